/*
 * Builds the spare-drive creation page as an HTML fragment with embedded JavaScript, collected in
 * a StringBuffer that the caller places in the page. drawRAIDXpertCreate is the entry point. When
 * no physical drive is available, it writes only a redirect. Otherwise it writes client-side
 * handlers, a form posting to actSdAction.jsp, a drop-down of eligible logical drives and the
 * drive graphic from createDrive. The emitted functions use the objPdSet variable and the hidden
 * physicalDrive input that createDrive writes, so those names must stay in step.
 */
package com.alderia.raid.ui;

import com.alderia.raid.Controller;
import com.alderia.raid.LogicalDrive;
import com.alderia.shasta.javabean.UserBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import org.jdom.Element;

public class SdAction {

  /**
   * Replaces the five HTML-special characters with entities so a value can sit inside a quoted
   * attribute, and copies every other character unchanged. For example, a'b becomes a&#39;b. A
   * null argument becomes the text "null" through String.valueOf.
   */
  private static String escapeAttr( String value ) {
    String s = String.valueOf( value );
    StringBuffer sb = new StringBuffer( s.length() );
    for ( int i = 0; i < s.length(); ++i ) {
      char c = s.charAt( i );
      switch ( c ) {
        case '&': sb.append( "&amp;" ); break;
        case '<': sb.append( "&lt;" ); break;
        case '>': sb.append( "&gt;" ); break;
        case '"': sb.append( "&#34;" ); break;
        case '\'': sb.append( "&#39;" ); break;
        default: sb.append( c );
      }
    }
    return sb.toString();
  }

  /**
   * Form-encodes a value as UTF-8 for a query string. Every Java platform must support UTF-8, so
   * the checked exception is rethrown unchecked instead of being declared.
   */
  private static String encodeUrlParam( String value ) {
    try {
      return URLEncoder.encode( String.valueOf( value ), "UTF-8" );
    } catch ( UnsupportedEncodingException e ) {
      throw new IllegalStateException( e.getMessage() );
    }
  }

  /**
   * Writes a hidden input whose name and id are attName. It then writes a script that builds
   * objPdSet with localized labels and adds a PDGraphic for each drive from getFreeExtPd, with
   * that drive's extents as ExtGraphic children. chkExt later copies the selection into the hidden
   * input.
   */
  private static StringBuffer createDrive( UserBean userBean, Controller ctrl, String attName ) {
    StringBuffer out = new StringBuffer();

    out.append( "<input type='hidden' name='" + attName + "' id='" + attName + "'/>" );
    out.append( "<script type='text/javascript'>" );
		if( "RAIDXpert".equalsIgnoreCase( "RAIDXpert" ) ) {
			out.append( "setBlockBgColor(\"#C0E9D5\");" );
		} else {
			out.append( "setBlockBgColor(\"#D8E0EF\");" );
		}
    out.append( "var objPdSet = new PDSetGraphic();" );
    // The eight labels are passed by position in this fixed order.
    out.append( "objPdSet.setLocalizedString( \"" + userBean.getMessage("Available") + "\", " );
    out.append( "\"" + userBean.getMessage("Assigned") + "\", " );
    out.append( "\"" + userBean.getMessage("Spare") + "\", " );
    out.append( "\"" + userBean.getMessage("Invalid") + "\", " );
    out.append( "\"" + userBean.getMessage("Assigned to") + "\", " );  
    out.append( "\"" + userBean.getMessage("Selected") + "\", " ); 
    out.append( "\"" + userBean.getMessage("Unused space:") + "\", " );        
    out.append( "\"" + userBean.getMessage("Drive on Port") + "\" );" );
    
    // Each entry is a Hashtable with pdID, pdPortNo, a Long capacity and an extent List of
    // Hashtables, and the casts below depend on those types.
    List pdList = ctrl.getFreeExtPd( userBean );

    for ( int pdIdx = 0; pdIdx < pdList.size(); ++pdIdx ) {
      Hashtable pdHt = (Hashtable)pdList.get( pdIdx );
      String pdID = (String)pdHt.get( "pdID" );
      String pdPortNo = (String)pdHt.get( "pdPortNo" );
    	Long pdCapacity = (Long)pdHt.get( "capacity" );
      List extList = (List)pdHt.get( "extent" );

      // Drives with more than one extent are left out, so only drives with zero or one extent are
      // drawn; a drive with two extents is skipped entirely.
      if ( extList.size() > 1 ) {
        continue;
      }

      // pdID becomes part of JavaScript variable names such as obj_pd_3, and pdPortNo is written
      // as a bare literal.
      out.append( "var obj_pd_" + pdID + " = new PDGraphic( 'pd_" + pdID + "', " + pdCapacity.toString() + ", " + pdPortNo + " );" );
      out.append( "objPdSet.addPD( obj_pd_" + pdID + " );" );

      for ( int extIdx = 0; extIdx < extList.size(); ++extIdx ) {
         Hashtable extHt = (Hashtable)extList.get( extIdx );
         String extID = (String)extHt.get( "extID" );
         String arrayID = (String)extHt.get( "arrayID" );
         String extTitle = (String)extHt.get( "extTitle" );
         String extText = (String)extHt.get( "extText" );
         String extColor = (String)extHt.get( "extColor" );
         Long extCapacity = (Long)extHt.get( "capacity" );

         // Quotes become character references because title and text are written inside
         // single-quoted JavaScript literals below, where an apostrophe would end the literal
         // early.
         extTitle = extTitle.replaceAll( "'", "&#39;" );
         extTitle = extTitle.replaceAll( "\"", "&#34;" );
         extText = extText.replaceAll( "'", "&#39;" );
         extText = extText.replaceAll( "\"", "&#34;" );
  	   	  
         out.append( "var obj_ext_" + pdID + "_" + extID +" = new ExtGraphic( 'ext_" + pdID + "_" + extID + "','" + arrayID + "'," );
         out.append( extCapacity.toString() + ", " + extCapacity.toString() + ", '" + extColor + "', '" + extText + "', '" + extTitle + "', true );" );
         out.append( "obj_pd_" + pdID + ".addEXT( obj_ext_" + pdID + "_" + extID + " );" );
       }
    }

    out.append( "objPdSet.drawInBeSelected();" );
    out.append( "</script>" );
    return out;
  }

  public static StringBuffer drawRAIDXpertCreate( UserBean userBean, Element currentTab, Controller ctrl, String reqObject, int reqTab, String rights, List status ) {
    StringBuffer out = new StringBuffer();
    int allPdsCnt = LogicalDrive.getAdvailablePhysicalDriveCount( ctrl );
		// "yes" goes to the front of status before the drive count is checked, so callers get it
		// on the redirect path too. status must be modifiable, or add throws
		// UnsupportedOperationException.
		status.add( 0, "yes" );

		// With no available drive, the fragment is just a script that sends the browser to tab 0
		// of objMod.jsp for the same object.
		if ( allPdsCnt <= 0 ) {
			out.append( "<script type='text/javascript'>" );
			out.append( "location.href='objMod.jsp?object=" + encodeUrlParam( reqObject ) + "&tab=0';" );
			out.append( "</script>" );
			return out;
		}

    out.append( "<script type='text/javascript'>" );
    
    out.append( "var xmlHttp=createXMLHttpRequestObject();" );
    out.append( "var requestPackage=new Object();" );

    // handler acts on a finished request. On HTTP 200 it parses the JSON body and shows the
    // success message when resultCode is 0, and the failure message otherwise. Any exception while
    // doing this reloads the page.
    out.append( "function handler() {" );
    out.append( "try{" );
    out.append( "if(xmlHttp.readyState == 4) {" );
    out.append( " if(xmlHttp.status == 200) {" );
    out.append( " var resultStr=xmlHttp.responseText;" );
    out.append( " var statusObj=resultStr.parseJSON();" );
    out.append( "if(statusObj.resultCode==0){" );
    out.append( "t_lightBox.showMessage(\"" + userBean.getMessage( "Spare Drive created." ) + "\",1)" );
    out.append( "}else{" );
    out.append( "t_lightBox.showMessage(\"" + userBean.getMessage( "Spare Drive creation failed." ) + "\",0)" );
    out.append( "}" );
    out.append( "}" );
    out.append( "}" );
    out.append( "}catch(e){window.location.reload();}" );
    out.append( "}" );

		// chkExt runs from the Create button. It sets act to extentSpare and stops with an alert
		// when no drive is selected. Otherwise it copies the selection into the hidden
		// physicalDrive input and hands the form to showOnProcessAnimation.
		out.append( "function chkExt() {" );
		out.append( "document.forms[0].act.value=\"extentSpare\";" );
		out.append( "if ( objPdSet.getSelectedCountPd() == 0 ) {" );
		out.append( "alert( \"" + userBean.getMessage( "Please select at least 1 drive." ) + "\" );" );
		out.append( "return;" );
		out.append( "}" );
		out.append( "document.forms[0].physicalDrive.value=objPdSet.getExtList();" );
		out.append( "showOnProcessAnimation(document.forms[0])" );
		out.append( "}" );

    // Value 255 is the Global Spare option and shows every drive. Any other option carries a title
    // key_capacity, written further down, which is split on '_' for showArrayIdMinSize; for
    // example, "2_500000" gives ldKey 2 and ldCapacity 500000.
    out.append( "function hideOrShow(s) {" );
    out.append( "var opt = s.options[s.selectedIndex];" );
    out.append( "if ( opt.value == 255 ) {" );
    out.append( "objPdSet.reset();" );
    out.append( "objPdSet.showAllPds();" );
    out.append( "} else {" );
    out.append( "objPdSet.hideAllPds();" );
    out.append( "objPdSet.reset();" );
    out.append( "var params = opt.title.split( '_' );" );
    out.append( "var ldKey = params[0];" );
    out.append( "var ldCapacity = params[1];" );
    out.append( "objPdSet.showArrayIdMinSize( ldKey, ldCapacity );" );
    out.append( "}" );
    out.append( "}" );    
    
    out.append( "</script>" );
    // The Create button has type button and calls chkExt instead of submitting the form directly.
    out.append( "<form onsubmit=\"showOnProcessAnimation(null)\"  name='sdCreation' method=\"post\" action='actSdAction.jsp'>" );
    out.append( "<input type=hidden name='object' value='" + escapeAttr( reqObject ) + "'>" );
    out.append( "<input type=hidden name='tab' value='" + reqTab + "'>" );
    out.append( "<input type=hidden name='rights' value='" + escapeAttr( rights ) + "'>" );
    out.append( "<input type=hidden name='act' value=''>" );
    out.append( "<tr>" );
    out.append( "<td>" );
    out.append( " <span onclick=\"ExpandOrCollapse(0,this);\" class=\"subTitle\">" + userBean.getMessage( "Spare Drive Parameters" ) + "</span>" );
    out.append( " <br clear=\"all\"/>" );
    out.append( " <img style=\"margin-top:3px;\" src=\"images/RAIDXPERT/Line.png\" width=\"100%\" height=\"5px\" alt=\"\" />" );  
    out.append( "<br clear=\"all\"/>" );
    out.append( "<div style=\"display:block;overflow:hidden;\" id=\"subContent0\">" );    
    out.append( "<table width=\"100%\" border=\"0\" class=\"subContentPanel\">" );
    out.append( "<tr>" );
    out.append( "<td nowrap=\"nowrap\" class=\"table_head\" width=\"30%\">" + userBean.getMessage( "Spare Drive Type" ) + "</td>" );
    out.append( "<td class=\"table_cell_alignL\">" );
    out.append( "<select id=\"ld\" class=\"selectField\" name=\"logicalDrive\" onchange='hideOrShow(this)'>" );
    out.append( "<option value=255 selected>" + userBean.getMessage( "Global Spare" ) + "</option>" );

    // Keys are copied into a list and sorted so the options come out in a fixed order, since
    // Hashtable enumeration order is unspecified. Keys sort as Strings, so "10" comes before "2".
    Hashtable allLd = ctrl.getArraySet().getAllLogicalDrive();
    if ( allLd.size() > 0 ) {
      Enumeration ldKeys = allLd.keys();
      List ldKeysList = Collections.list(ldKeys);
      Collections.sort( ldKeysList );
      for ( int ldIdx = 0; ldIdx < ldKeysList.size(); ++ldIdx ) {
        String ldKey = (String)ldKeysList.get( ldIdx );
        LogicalDrive ld = (LogicalDrive)allLd.get( ldKey );

        long ldCapacity = ld.getMinDriveSize();
        // A logical drive is skipped when getNumOfAdvPDsInFree returns zero or less for its
        // minimum drive size.
        if ( ctrl.getNumOfAdvPDsInFree( ldCapacity ) <= 0 ) {
          continue;
        }

        String ldStatus = ld.getAttributeOrg( "raidLevel" );
        // Logical drives whose raidLevel attribute is 0, 4101, 10 or 8 are never offered, while
        // one at level "1" that passes the size check is.
        if ( "0".equals( ldStatus ) || "4101".equals( ldStatus ) || "10".equals( ldStatus ) || "8".equals( ldStatus ) ) {
          continue;
        }

        String ldName = ld.getDeviceID();

        // The title joins the key and the minimum drive size with '_', which is the form that
        // hideOrShow splits.
        out.append( "<option value='" + ldKey + "' title='" + ldKey + "_" + ldCapacity + "'>" + ldName + "</option>" );
      }
    }

    out.append( "</select>" );
    out.append( "</td>" );
    out.append( "</tr>" );
    out.append( "<tr>" );
    out.append("<td colspan='2'>");
    // The graphic sits inside the form so its hidden physicalDrive input is submitted with the
    // other fields.
    out.append( createDrive( userBean, ctrl, "physicalDrive" ) );
    out.append("</td>");
    out.append( "</tr>" );
    
    out.append( "</table>" );
    out.append( "</div>" ); 
    out.append( "</td>" );
    out.append( "</tr>" );

    out.append( "<tr>" );
    out.append( "<td align=\"center\">" );
    out.append( "<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\">" );
    out.append( "<tr>" );
    out.append( "<td><img src=\"images/Btn_N_L.gif\"  alt=\"\" /></td>" );
    out.append( "<td nowrap=\"nowrap\"  class=\"btn\" >" );
    out.append( "<input class=\"raidxpert_btn\" type=\"button\" name='extSpare' value=\"" + userBean.getMessage( "Create" ) + "\" onclick='chkExt()'>" );
    out.append( "</td>" );
    out.append( "<td><img src=\"images/Btn_N_R.gif \"  alt=\"\" /></td>" );    
    out.append( "</tr>" );
    out.append( "</table>" );
    out.append( "</td>" );
    out.append( "</tr>" );

    out.append( "</form>" );

    return out;
  }
}
