/*
 * Builds HTML fragments for pages that split or delete extents on physical drives. Each public
 * draw method gets every physical drive from the controller and filters them through Extend. If
 * the filter returns nothing, the method emits only a redirect script to objMod.jsp tab 0.
 * Otherwise it emits a form that posts to actExtAction.jsp, with hidden object, tab, rights and
 * act fields and one checkbox row per extent. escapeHtml and escapeScript encode the caller's
 * object and rights strings before they are placed in attributes or script literals.
 */
package com.alderia.raid.ui;

import com.alderia.raid.Controller;
import com.alderia.raid.Extend;
import com.alderia.raid.PhysicalDriveSet;
import com.alderia.shasta.javabean.UserBean;

import java.util.Hashtable;
import java.util.List;

import org.jdom.Element;

// extend action page.
public class ExtAction
{
	// draw extent split page.
	public static StringBuffer drawExtentSplit( UserBean userBean, Element currentTab, Controller ctrl, String reqObject, int reqTab, String rights )
	{
		StringBuffer out = new StringBuffer();

		PhysicalDriveSet pdSet = ctrl.getPhysicalDriveSet();
		Hashtable allPd = pdSet.getAllPhysicalDrive();
		// Each list element is a Hashtable whose pdID, extID, pdPortNo and pdSize entries are read
		// and cast to String in the row loop below.
		List allAdvPd = Extend.canBeSplitExtent( allPd );

		// With nothing to split, the page is only a redirect back to tab 0 of the same object.
		// reqObject sits inside a single-quoted JavaScript literal, so it is script-escaped rather
		// than HTML-escaped.
		if (allAdvPd.size() == 0)
		{
			out.append("<script type='text/javascript'>")
			   .append("location.href='objMod.jsp?object=" + escapeScript( reqObject ) + "&tab=0';")
			   .append("</script>");
			return out;
		}
		String folderID;
		// One id serves both the drive table and its toggle image, whose name is this id plus "i",
		// so foldTable(folderID) collapses that table.
		folderID = "fldExtList";

		// act=extentSplit tells actExtAction.jsp which operation to run. object and rights go into
		// single-quoted attributes and are HTML-escaped; reqTab is an int and needs no encoding.
		out.append( "<form name='frmExtList' monthd=post action='actExtAction.jsp'>")
		   .append( "<input type=hidden name='object' value='" + escapeHtml( reqObject ) + "'>" )
		   .append( "<input type=hidden name='tab' value='" + reqTab + "'>" )
		   .append( "<input type=hidden name='rights' value='" + escapeHtml( rights ) + "'>" )
		   .append( "<input type=hidden name='act' value='extentSplit'>" );
		
		// Section header whose image toggles the table with id extOffset, built in the next block.
		out.append( "<tr width=100% >" ).
			append( "<td bgcolor=#ADBEDA>" ).
			append( "<table width=100% cellpadding=1 cellspacing=1 border=0>" ).
			append( "<tr width=100% class=text3 bgcolor=#ADBEDA>" ).
			append( "<td>" ).
			append( "&nbsp;<img src='images/ball-dn.gif' align=absmiddle style='cursor:pointer' " ).
			append( "onclick=foldTable('extOffset') name=extOffseti>&nbsp;&nbsp;" + userBean.getMessage("Split Parameters") ).
			append( "</td>" ).
			append( "</tr>" ).
			append( "</table>" ).
			append( "</td>" ).
			append( "</tr>" );

		// The split size field is named offset and defaults to 0 in GB units; check() reads it by
		// that name.
		out.append( "<tr width=100% >" ).
			append( "<td bgcolor=#ADBEDA>" ).
			append( "<table width=100% cellpadding=2 cellspacing=1 border=0 id=extOffset>" ).
			append( "<tr>" ).
			append( "<td bgcolor=#D8E0EF class=text4b>" + userBean.getMessage("Split Size") + "</td>" ).
			append( "<td bgcolor=#FFFFFF class=text5><input type=text name=offset class=text5 value='0'>GB</td>" ).
			append( "</tr>" ).
			append( "</table>" ).
			append( "</td>" ).
			append( "</tr>" );

		out.append( "<tr width=100% >" ).
			append( "<td bgcolor=#ADBEDA>" ).
			append( "<table width=100% cellpadding=1 cellspacing=1 border=0>" ).
			append( "<tr width=100% class=text3 bgcolor=#ADBEDA>" ).
			append( "<td>" ).
			append( "&nbsp;<img src='images/ball-dn.gif' align=absmiddle style='cursor:pointer' " ).
			append( "onclick=foldTable('" + folderID + "') name=" + folderID + "i>&nbsp;&nbsp;" + userBean.getMessage("Physical Drive Overview") ).
			append( "</td>" ).
			append( "</tr>" ).
			append( "</table>" ).
			append( "</td>" ).
			append( "</tr>" );

		out.append( "<tr width=100% >" ).
			append( "<td bgcolor=#ADBEDA>" ).
			append( "<table width=100% cellpadding=2 cellspacing=1 border=0 id=" + folderID + ">" );

		out.append( "<tr bgcolor=#D8E0EF class=text4b>" ).
			append( "<td>" + userBean.getMessage("Select") + "</td>" ).
			append( "<td>" + userBean.getMessage("Port Number") + "</td>" ).
			append( "<td>" + userBean.getMessage("Capacity") + "</td>" ).
			append( "</tr>" );

		// Rows alternate colours by index parity: row 0 white, row 1 #D8E0EF, row 2 white, and so
		// on.
		for ( int i = 0; i < allAdvPd.size(); i++ )
		{
			Hashtable advPd = (Hashtable) allAdvPd.get( i );
			String pdID = (String) advPd.get( "pdID" );
			String extID = (String) advPd.get( "extID" );
			String pdPortNo = (String) advPd.get( "pdPortNo" );
			String pdSize = (String) advPd.get( "pdSize" );
			out.append( "<tr bgcolor=" + ( i % 2 == 0 ? "#FFFFFF" : "#D8E0EF" ) + " class=text5>" ).
				append( "<td><input type=checkBox name=chkbx value=ext_" + pdID + "_" + extID + " alt='" + pdSize + "'></td>" ).
				append( "<td>" + pdPortNo + "</td>" ).
				append( "<td>" + pdSize + "</td>" ).
				append( "</tr>" );
		}
		out.append( "</table>" ).
			append( "</td>" ).
			append( "</tr>" );

		// The Submit button is type=button, so it does not submit the form itself; it only calls
		// check(). The td and tr opened here are closed after the script.
		out.append( "<tr align=center>" ).
			append( "<td>" ).
			append( "<input class=\"btn\" type=button name='extSplit' value=\"" + userBean.getMessage("Submit") + "\" onclick='check()'>" ).
			append( "<input class=\"btn\" type=reset name='reset' value=\"" + userBean.getMessage("Reset") + "\">" );

		// check() rejects a non-numeric or negative offset. It takes the first space-separated
		// token of each checked box's alt as capacity (an alt of "120 GB" gives 120) and alerts if
		// the offset exceeds it. It has two branches because a single checkbox is returned as one
		// element with no length, while several are returned as a collection. Only when all checks
		// pass does it call showOnProcessAnimation(frmExtList).
		out.append("<script type='text/javascript'>")
			.append( "var frmExtList = document.getElementsByName( 'frmExtList' )[0];" ).
			append( "function check() {" ).
			append( "var objOptions = frmExtList.chkbx;" ).
			
			append( "if ( isNaN( frmExtList.offset.value ) ) {" ).
			append( "alert( \""+userBean.getMessage("Split Size must be a number.")+"\" ); return;" ).
			append( "}" ).
			
			append( "if ( frmExtList.offset.value < 0 ) {" ).
			append( "alert( \""+userBean.getMessage("Split Size must be greater than zero.")+"\" ); return;" ).
			append( "}" ).
			
			append( "var offset = new Number( frmExtList.offset.value );" ).
			append( "if ( objOptions.length == null ) {" ).
			append( "	if ( objOptions.checked ) {" ).
			append( "		var sizes = objOptions.alt.split( ' ' );" ).
			append( "		var size = sizes[0];" ).
			append( "		if ( offset.valueOf() > size ) {" ).
			append( "			alert( 'Split Size is larger than drive capacity!' ); return;" ).
			append( "		}" ).
			append( "	} else {" ).
			append( "		alert( 'Please select some drive(s)!' ); return;" ).
			append( "	}" ).
			append( "} else {" ).
			append( "	var bChk = false;" ).
			append( "	for ( var i = 0; i < objOptions.length; i++ ) {" ).
			append( "		var option = objOptions[i];" ).
			append( "		var sizes = option.alt.split( ' ' );" ).
			append( "		var size = sizes[0];" ).
			append( "		if ( option.checked ) {" ).
			append( "			bChk = true;" ).
			append( "			if ( offset.valueOf() > size ) {" ).
			append( "			   alert( 'Split Size is larger than drive capacity!' ); return;" ).
			append( "			}" ).
			append( "		}" ).
			append( "	}" ).
			append( "	if ( !bChk ) {" ).
			append( "		alert( 'Please select at least 1 drive!' ); return;" ).
			append( "	}" ).
			append( "}" ).
			append( "showOnProcessAnimation(frmExtList);" ).
			
			append( "}" ).
			append( "</script>" );

		// Closes the cell and row opened for the buttons, then the form.
		out.append( "</td>" ).
			append( "</tr>" ).
			append( "</form>" );

		return out;
	}
	
	
	// draw extent delete page.
	public static StringBuffer drawExtentDelete( UserBean userBean, Element currentTab, Controller ctrl, String reqObject, int reqTab, String rights )
	{
		StringBuffer out = new StringBuffer();

		PhysicalDriveSet pdSet = ctrl.getPhysicalDriveSet();
		Hashtable allPd = pdSet.getAllPhysicalDrive();
		// Uses the deletable-extent filter; its entries are read with the same four keys as in the
		// split page.
		List allAdvPd = Extend.canBeDeletedExtent( allPd );
		
		// Same redirect as the split page when no extent qualifies.
		if (allAdvPd.size() == 0)
		{
			out.append("<script type='text/javascript'>")
			   .append("location.href='objMod.jsp?object=" + escapeScript( reqObject ) + "&tab=0';")
			   .append("</script>");
			   
			return out;
		}
		
		String folderID;
		folderID = "fldExtList";
		// Unlike the split page, the button is a real submit and the form's onsubmit runs
		// showOnProcessAnimation(null). No client-side check runs, so whatever selection exists is
		// posted with act=extentDelete.
		out.append( "<form  onsubmit=\"showOnProcessAnimation(null)\"  name='frmExtList' monthd=post action='actExtAction.jsp'>" ).
			append( "<input type=hidden name='object' value='" + escapeHtml( reqObject ) + "'>" ).
			append( "<input type=hidden name='tab' value='" + reqTab + "'>" ).
			append( "<input type=hidden name='rights' value='" + escapeHtml( rights ) + "'>" ).
			append( "<input type=hidden name='act' value='extentDelete'>" );
		out.append( "<tr width=100% >" ).
			append( "<td bgcolor=#ADBEDA>" ).
			append( "<table width=100% cellpadding=1 cellspacing=1 border=0>" ).
			append( "<tr width=100% class=text3 bgcolor=#ADBEDA>" ).
			append( "<td>" ).
			append( "&nbsp;<img src='images/ball-dn.gif' align=absmiddle style='cursor:pointer' " ).
			append( "onclick=foldTable('" + folderID + "') name=" + folderID + "i>&nbsp;&nbsp;" + userBean.getMessage("Physical Drive Overview") ).
			append( "</td>" ).
			append( "</tr>" ).
			append( "</table>" ).
			append( "</td>" ).
			append( "</tr>" );
		out.append( "<tr width=100% >" ).
			append( "<td bgcolor=#ADBEDA>" ).
			append( "<table width=100% cellpadding=2 cellspacing=1 border=0 id=" + folderID + ">" );
		out.append( "<tr bgcolor=#D8E0EF class=text4b>" ).
			append( "<td>" + userBean.getMessage("Select") + "</td>" ).
			append( "<td>" + userBean.getMessage("Port Number") + "</td>" ).
			append( "<td>" + userBean.getMessage("Capacity") + "</td>" ).
			append( "</tr>" );
		for ( int i = 0; i < allAdvPd.size(); i++ )
		{
			Hashtable advPd = (Hashtable) allAdvPd.get( i );
			String pdID = (String) advPd.get( "pdID" );
			String extID = (String) advPd.get( "extID" );
			String pdPortNo = (String) advPd.get( "pdPortNo" );
			String pdSize = (String) advPd.get( "pdSize" );
			out.append( "<tr bgcolor=" + ( i % 2 == 0 ? "#FFFFFF" : "#D8E0EF" ) + " class=text5>" ).
				append( "<td><input type=checkBox name=chkbx value=ext_" + pdID + "_" + extID + "></td>" ).
				append( "<td>" + pdPortNo + "</td>" ).
				append( "<td>" + pdSize + "</td>" ).
				append( "</tr>" );
		}
		out.append( "</table>" ).
			append( "</td>" ).
			append( "</tr>" );
		out.append( "<tr align=center>" ).
			append( "<td>" ).
			append( "<input class=\"btn\" type=submit name='extDelete' value=\"" + userBean.getMessage("Submit") + "\">" ).
			append( "<input class=\"btn\" type=reset name='reset' value=\"" + userBean.getMessage("Reset") + "\">" ).
			append( "</td>" ).
			append( "</tr>" ).
			append( "</form>" );

		return out;
	}
	
	// draw extent delete page.
	public static StringBuffer drawRAIDXpertExtentDelete( UserBean userBean, Element currentTab, Controller ctrl, String reqObject, int reqTab, String rights,List status )
	{
		StringBuffer out = new StringBuffer();
		// Inserts "yes" at index 0 before anything else, so the caller sees it even on the
		// redirect path. The list must be non-null and must allow add.
		status.add(0,"yes");
		PhysicalDriveSet pdSet = ctrl.getPhysicalDriveSet();
		Hashtable allPd = pdSet.getAllPhysicalDrive();
		// Same filter and redirect logic as drawExtentDelete.
		List allAdvPd = Extend.canBeDeletedExtent( allPd );
		
		if (allAdvPd.size() == 0)
		{
			out.append("<script type='text/javascript'>")
			   .append("location.href='objMod.jsp?object="+escapeScript(reqObject)+"&tab=0';")
			   .append("</script>");
			return out;
		}

		
		// check() scans every input element on the page, not just this form, and returns true at
		// the first checked checkbox. Otherwise it alerts and returns false, which cancels the
		// submit through onclick="return check()".
		out.append("<script type='text/javascript'>")
		   .append("function check() {")
		   .append("var allItems= document.getElementsByTagName('input');")
		   .append("for(var i=0;i<allItems.length;i++){")
		   .append("if(allItems[i].type=='checkbox')")
		   .append("if(allItems[i].checked)")
		   .append("return true;")
		   .append("}")
		   .append("alert( \""+userBean.getMessage("Please select the virtual drives to be merged.")+"\" );")
		   .append("return false;")
		   .append("}")
		   .append("</script>");

		// Posts the same hidden fields and act=extentDelete as drawExtentDelete, so both pages
		// drive the same server action.
		out.append("<form onsubmit=\"showOnProcessAnimation(null)\"  name=\"frmExtList\" method=\"post\" action='actExtAction.jsp'>");
		out.append("<input type=hidden name='object' value='" + escapeHtml(reqObject) + "'>");
		out.append("<input type=hidden name='tab' value='" + reqTab + "'>");
		out.append("<input type=hidden name='rights' value='" + escapeHtml(rights) + "'>");
		out.append("<input type=hidden name='act' value='extentDelete'>");
		
		out.append("<tr>")
		   .append("<td>");
		   
	    // ExpandOrCollapse(0) pairs with the div id subContent0 below; the index in the call must
	    // match the id suffix.
	    out.append(" <span onclick=\"ExpandOrCollapse(0);\" class=\"subTitle\">"+userBean.getMessage("Spare Drive Parameters")+"</span>")
	       .append(" <br clear=\"all\"/>")
		   .append(" <img style=\"margin-top:3px;\" src=\"images/RAIDXPERT/Line.png\" width=\"100%\" height=\"5px\" alt=\"\" />");
		out.append("<br clear=\"all\"/>")	   
		   .append("<div style=\"display:block;overflow:hidden;\" id=\"subContent0\">")
		   .append("<table width=\"100%\" border=\"0\" class=\"subContentPanel\">")
		   .append("<tr>")
		   .append("<td class=\"table_head\">" + userBean.getMessage("Select") + "</td>")
		   .append("<td class=\"table_head\">" + userBean.getMessage("Port Number") + "</td>")
		   .append("<td class=\"table_head\">" + userBean.getMessage("Capacity") + "</td>")
		   .append("</tr>");
		for ( int i = 0; i < allAdvPd.size(); i++ )
		{
			Hashtable advPd = (Hashtable) allAdvPd.get( i );
			String pdID = (String) advPd.get( "pdID" );
			String extID = (String) advPd.get( "extID" );
			String pdPortNo = (String) advPd.get( "pdPortNo" );
			String pdSize = (String) advPd.get( "pdSize" );
			out.append( "<tr>" )
			   .append( "<td class=\"table_cell_alignL\"><input type=\"checkBox\" name=\"pd\" value=ext_" + pdID + "_" + extID + "></td>" )
			   .append( "<td class=\"table_cell_alignL\">" + pdPortNo + "</td>" )
			   .append( "<td class=\"table_cell_alignL\">" + pdSize + "</td>" )
			   .append( "</tr>" );
		}
		out.append("</table>")
		   .append("</div>")
		   .append("</td>")
		   .append("</tr>");
		   
		out.append("<tr>")
		   .append("<td align=\"center\">")
		   .append("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\">")
		   .append("<tr>")
		   .append("<td><img src=\"images/Btn_N_L.gif\" alt=\"\" /></td>")
		   .append("<td nowrap=\"nowrap\" class=\"btn\" >")
		   .append("<input class=\"raidxpert_btn\" type=submit name='extDelete' value=\"" + userBean.getMessage("Submit") + "\" onclick=\"return check()\">")
		   .append("</td>")
		   .append("<td><img src=\"images/Btn_N_R.gif \"  alt=\"\" /></td>")
		   .append("<td><img src=\"images/Btn_N_L.gif\" alt=\"\" /></td>")
		   .append("<td nowrap=\"nowrap\" class=\"btn\" >")
		   .append("<input class=\"raidxpert_btn\" type=reset name='reset' value=\"" + userBean.getMessage("Reset") + "\">")
		   .append("</td>")
		   .append("<td><img src=\"images/Btn_N_R.gif \"  alt=\"\" /></td>")
		   .append("</tr>")
		   .append("</table>")
		   .append("</td>")
		   .append("</tr>");
		out.append("</form>");

		return out;
	}

	// encode a value for use in HTML text or attribute values.
	private static String escapeHtml( String value )
	{
		// String.valueOf turns a null input into the text "null" instead of throwing.
		String s = String.valueOf( value );
		StringBuffer sb = new StringBuffer( s.length() );
		for ( int i = 0; i < s.length(); i++ )
		{
			char c = s.charAt( i );
			// Each character is mapped on its own, so an already-encoded "&amp;" becomes
			// "&amp;amp;". For example, a'b yields a&#39;b.
			switch ( c )
			{
				case '&': sb.append( "&amp;" ); break;
				case '<': sb.append( "&lt;" ); break;
				case '>': sb.append( "&gt;" ); break;
				case '"': sb.append( "&quot;" ); break;
				case '\'': sb.append( "&#39;" ); break;
				default: sb.append( c );
			}
		}
		return sb.toString();
	}

	// encode a value for use inside a JavaScript string literal.
	private static String escapeScript( String value )
	{
		String s = String.valueOf( value );
		StringBuffer sb = new StringBuffer( s.length() );
		for ( int i = 0; i < s.length(); i++ )
		{
			char c = s.charAt( i );
			// Quotes, backslash and control characters would end or corrupt the literal. Angle
			// brackets and & are encoded so text such as </script> cannot close the surrounding
			// script block. U+2028 and U+2029 are line terminators in JavaScript source.
			if ( c < 0x20 || c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&' || c == 0x2028 || c == 0x2029 )
			{
				// A Java char is at most 0xFFFF, so the hex form is never longer than four digits.
				String hex = Integer.toHexString( c );
				sb.append( "\\u" );
				for ( int j = hex.length(); j < 4; j++ )
				{
					sb.append( '0' );
				}
				sb.append( hex );
			}
			else
			{
				sb.append( c );
			}
		}
		return sb.toString();
	}
}
