/*
 * Builds HTML fragments, with inline JavaScript, for physical-drive action pages: making a JBOD
 * from idle drives, locating a drive, showing and deleting backup details, listing logged bad
 * sectors, and running or scheduling media patrol. Each public method appends markup to a new
 * StringBuffer and returns it for the caller to place in a page. Most of them open a form that
 * posts to actPdAction.jsp with hidden object, tab, rights and act fields, and onclick handlers
 * fill act before the form is submitted. The patrol view and the all-drive schedule view hand the
 * schedule editor to drawRAIDXpertScheduleByPeriod, which reads a stored schedule through
 * ScheduleData. Methods given a status list insert "yes" or "no" at its index 0 on the paths that
 * draw content. reqObject and rights go through escapeAttribute inside attributes and through
 * escapeScript inside script strings.
 */
package com.alderia.raid.ui;

import com.alderia.Debug;
import com.alderia.raid.ArraySet;
import com.alderia.raid.Controller;
import com.alderia.raid.Extend;
import com.alderia.raid.LogicalDrive;
import com.alderia.raid.PhysicalDrive;
import com.alderia.shasta.dba.ScheduleData;
import com.alderia.shasta.javabean.UserBean;

import java.io.ByteArrayInputStream;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Holds only static renderers and no fields, so each call depends only on its arguments and the
 * objects it queries.
 */
public class PdAction
{
    /**
     * draw create JBOD showing available physical drives
     */
    public static StringBuffer drawCreatJBOD( UserBean u, Element currentTab, Controller ctrl,String reqObject,int reqTab,String rights)
    {
        StringBuffer out     = new StringBuffer();

    	// Only the drives in this list are offered as checkboxes, so the list decides what the
    	// user can pick.
    	List allAdvPd = LogicalDrive.getAdvailableIdlePhysicalDrive(ctrl);
    	// An empty list produces no form at all, only a script that sends the browser back to tab
    	// 0 of the same object.
    	if ( allAdvPd.size() == 0 )
    	{
    		out.append("<script type='text/javascript'>");
			// reqObject sits inside a single-quoted JavaScript string, so it goes through
			// escapeScript and not escapeAttribute; the tab is fixed at 0 here, not reqTab.
			out.append("location.href='objMod.jsp?object="+escapeScript(reqObject)+"&tab=0';");
			out.append("</script>");
            return out;
    	}

    	// One id links the fold toggle to its table: the table gets id fldPdList, the toggle image
    	// gets the name fldPdListi, and foldTable is passed the bare id.
    	String folderID   = "fldPdList";
    	out.append( "<form onsubmit=\"showOnProcessAnimation(null)\"  name='frmCreatJBOD' monthd=post action='actPdAction.jsp'>" );
    	out.append("<input type=hidden name='object' value='"+escapeAttribute(reqObject)+"'>");
    	out.append("<input type=hidden name='tab' value='"+reqTab+"'>");
		out.append("<input type=hidden name='rights' value='"+escapeAttribute(rights)+"'>");
		// This form's act is fixed when it is drawn; unlike the identify and patrol forms, no
		// onclick changes it before submit.
		out.append("<input type=hidden name='act' value='removeDiskMDD'>");
		out.append("<tr width=100% >");
		out.append("<td class=\"tableBg\">");
		out.append("<table width=100% cellpadding=1 cellspacing=1 border=0>");
			out.append("<tr width=100% class=\"tableBg\">");
				out.append("<td>");
					out.append("&nbsp;<img src='images/ball-dn.gif' align=absmiddle style='cursor:pointer' " );
					out.append("onclick=foldTable('"+folderID+"') name=" + folderID + "i>&nbsp;&nbsp;" + u.getMessage("Physical Drive List") );
				out.append("</td>");
			out.append("</tr>");
		out.append("</table>");
		out.append("</td>");
		out.append("</tr>");
		out.append("<tr width=100% >");
		out.append("<td class=\"tableBg\">");
		out.append("<table width=100% cellpadding=2 cellspacing=1 border=0 id="+folderID+">");
			out.append("<tr class=\"ItemNameBold\">");
				out.append("<td>" + u.getMessage("Select") + "</td>");
				out.append("<td>" +u.getMessage("Port No.") + "</td>");
				out.append("<td>" + u.getMessage("Capacity") + "</td>");
			out.append("</tr>");

			// Builds one table row per available drive, in list order.
			for ( int i = 0 ; i < allAdvPd.size() ; i ++ )
        	{
        		PhysicalDrive advPd = ( PhysicalDrive ) allAdvPd.get(i);
        		String pdID     = advPd.getPdID();
                String pdPortNo = advPd.getAttributeOrg( "portNumber" );
                // Capacity is asked for in the unit "GB" and printed exactly as returned.
                String pdSize   = advPd.getCapacity( "GB" );

                // Even indexes get WhiteBgWithBlackFont and odd ones ItemNameBlack, so rows 0, 1,
                // 2 alternate as white, other, white.
                out.append("<tr class=" + ( i % 2 == 0 ? "WhiteBgWithBlackFont" : "ItemNameBlack" ) + " >");
                	// Every checkbox shares the name chkbx, so each ticked drive adds one more
                	// chkbx value holding its pdID to the post.
                	out.append("<td><input type=checkBox name=chkbx value=" + pdID + "></td>");
                	out.append("<td>" + pdPortNo + "</td>");
                	out.append("<td>" + pdSize + "</td>");
                out.append("</tr>");
        	}

		out.append("</table>");
		out.append("</td>");
		out.append("</tr>");
		out.append("<tr align=center>");
			out.append("<td>");

			// The submit button is named createJBOD; the reset button only clears the checkboxes
			// on the client.
			out.append("<input class=\"btn\" type=submit name='createJBOD' value=\""+u.getMessage("Submit")+"\">");
			out.append("<input class=\"btn\" type=reset name='reset' value=\""+u.getMessage("Reset")+"\">");
			out.append("</td>");
		out.append("</tr>");
        out.append("</form>");
		return out;
    }
    
    /**
     * draw Identify showing identify information
     */
    public static StringBuffer drawIdentify( UserBean u, Element currentTab, Controller ctrl,PhysicalDrive pd,String reqObject,int reqTab,String rights)
    {
        StringBuffer out       = new StringBuffer();
        
        // identifyState decides which button is live: "0" enables Locate Drive, "1" enables
        // Located Release, and any other value, null included, leaves both disabled.
        String state = pd.getAttributeStaticOrg( "identifyState" );  // identify state
        out.append( "<form onsubmit=\"showOnProcessAnimation(null)\"  name='pdIden' monthd=post action='actPdAction.jsp'>" );
    	out.append("<input type=hidden name='object' value='"+escapeAttribute(reqObject)+"'>");
    	out.append("<input type=hidden name='tab' value='"+reqTab+"'>");
		out.append("<input type=hidden name='rights' value='"+escapeAttribute(rights)+"'>");
		// act starts empty; both buttons submit this one form, so the enabled button's onclick
		// writes identifyStart or identifyStop into act just before the post.
		out.append("<input type=hidden name='act' value=''>");
		out.append("<tr width=100% >");
		out.append("<td class=\"tableBg\">");
		out.append("<table width=100% cellpadding=0 cellspacing=1 border=0>");
		out.append("<tr width=100% >");
		out.append("<td class=\"tableBg\">");
		out.append("<table width=100% cellpadding=1 cellspacing=1 border=0>");
		out.append("<tr width=100% class=\"tableBg\">");
				out.append("<td>");
					out.append("&nbsp;<img src='images/ball-dn.gif' align=absmiddle style='cursor:pointer' " );
					// The toggle image is named pdIdentifyi and the table below has id pdIdentify,
					// which is the pairing foldTable expects.
					out.append("onclick=foldTable('pdIdentify') name=pdIdentifyi>&nbsp;&nbsp;" + u.getMessage("Locate Drive") );
				out.append("</td>");
			out.append("</tr>");
		out.append("</table>");
		out.append("</td>");
		out.append("</tr>");
			out.append("<tr width=100%>");
			out.append("<td class=\"tableBg\">");
		out.append("<table width=100% cellpadding=2 cellspacing=1 border=0 id=pdIdentify>");
		
			out.append("<tr class=text4>");
				
              out.append("<td class=\"ItemName\">" + u.getMessage("This function will help you to locate a physical drive in an enclosure.") + "</td>");
			
			out.append("</tr>");
			out.append("<tr>");
				out.append("<td class=\"tableBg\" align=center>");
						// The onclick reaches the field as pdIden.act, which depends on the form
						// name pdIden set above; renaming the form breaks both buttons.
						out.append("<input class=\"btn\" type=submit name='identifyStart' value=\"" + u.getMessage("Locate Drive") + "\" " +
                        ( "0".equals( state ) ? "onclick='JavaScript:pdIden.act.value=\"identifyStart\";'" : "disabled" ) + ">");
                        out.append("<input class=\"btn\" type=submit name='identifyStop' value=\"" + u.getMessage("Located Release") + "\" " +
                        ( "1".equals( state ) ? "onclick='JavaScript:pdIden.act.value=\"identifyStop\";'" : "disabled" ) + ">"); 
				out.append("</td>");
			out.append("</tr>");
		out.append("</table>");
		out.append("</td>");
		out.append("</tr>");
		out.append("</table>");
		out.append("</td>");
		out.append("</tr>");
		out.append("</form>");
		return out;
    }

    /**
     * draw backup information
     */
    public static StringBuffer drawBackupInfo( UserBean u, Element currentTab, Controller ctrl,PhysicalDrive pd,String reqObject,int reqTab,String rights,List status)
    {
        StringBuffer out = new StringBuffer();
        
        // Inserts "yes" at index 0 of the caller's list and shifts earlier entries right, so the
        // list must support add.
        status.add(0,"yes");
        
        // act is set to delBackup in advance; the Delete button further down has type button, so
        // the button by itself posts nothing.
        out.append( "<form onsubmit=\"showOnProcessAnimation(null)\"  name='pdBackupForm' method=post action='actPdAction.jsp'>" );
    	out.append("<input type=hidden name='object' value='"+escapeAttribute(reqObject)+"'>");
    	out.append("<input type=hidden name='tab' value='"+reqTab+"'>");
    	out.append("<input type=hidden name='rights' value='"+escapeAttribute(rights)+"'>");
    	out.append("<input type=hidden name='act' value='delBackup'>");
        
        out.append("<tr>");
        out.append("<td>");
        out.append(" <span onclick=\"ExpandOrCollapse(0,this);\" class=\"subTitle\">"+ u.getMessage("Backup Information") + "</span>");
        out.append(" <br clear=\"all\"/>");
        out.append(" <img style=\"margin-top:3px;\" src=\"images/RAIDXPERT/Line.png\" width=\"100%\" height=\"5px\" alt=\"\" />");
        out.append("<br clear=\"all\"/>");
        // The div id subContent0 pairs with the 0 passed to ExpandOrCollapse on the title span,
        // which is how the toggle finds its panel.
        out.append("<div style=\"display:block;overflow:hidden;\" id=\"subContent0\">");
        out.append("<table width=\"100%\" border=\"0\" class=\"subContentPanel\">");
        
        // Only the latest backup disk gets the Name row that links to its logical drive; any other
        // backup shows only the time row.
        if(pd.isLatestBackupDisk()){
            // reqObject must split on "_" into at least four parts, or parts[3] throws
            // ArrayIndexOutOfBoundsException; parts[0] is dropped and replaced by "ld". Example:
            // "pd_1_2_3_9" builds "ld_1_2_3_".
            String[] parts = reqObject.split("_");
            StringBuffer ld_hostID_subID_ctrlID_ldID = new StringBuffer();
            ld_hostID_subID_ctrlID_ldID.append("ld_");
            ld_hostID_subID_ctrlID_ldID.append(parts[1]);//hostId
            ld_hostID_subID_ctrlID_ldID.append("_");
            ld_hostID_subID_ctrlID_ldID.append(parts[2]);//subId
            ld_hostID_subID_ctrlID_ldID.append("_");
            ld_hostID_subID_ctrlID_ldID.append(parts[3]);//ctrlID
            ld_hostID_subID_ctrlID_ldID.append("_");
              
            // The array ID comes from the extent stored under key "000"; the code needs that entry
            // to exist, because a missing one gives null and a NullPointerException on getArrayID.
            Hashtable allExts = pd.getExtendSet().getAllExtent();       
            Extend ext = (Extend)allExts.get("000");
            String arrId = ext.getArrayID();
            // An array ID of "255" skips the lookup and the Name row; so does an ID that has no
            // logical drive in the controller's ArraySet.
            if(!"255".equals(arrId)){
                ArraySet daSet     = ctrl.getArraySet();
                Hashtable allLd = daSet.getAllLogicalDrive();
                LogicalDrive ld = (LogicalDrive)allLd.get(arrId);
                if(ld != null){
                    // The array ID completes the link target only once a drive is found, for
                    // example "ld_1_2_3_" plus "4" gives "ld_1_2_3_4".
                    ld_hostID_subID_ctrlID_ldID.append(arrId);
                    String arrName = ld.getDeviceID(); 

                    out.append("<tr >");
                    out.append("<td width=30% class=\"table_head\">" + u.getMessage("Name") + "</td>");
                    out.append("<td class=\"table_cell_alignL\">" );
                    out.append("<a class=\"cell_link\" href=\"objMod.jsp?object=" + escapeAttribute(ld_hostID_subID_ctrlID_ldID.toString()) + "\">" + arrName + "</a>");
                    out.append("</td>");
                    out.append("<td class=\"table_cell_desc\">&nbsp;" );
                    out.append(u.getMessage("the name of target logical drive"));
                    out.append("</td>");
                    out.append("</tr>");
                }
            }   
        }

        out.append("<tr width=100%>");

        out.append("<td width=30% class=\"table_head\">" + u.getMessage("Time") + "</td>");
        out.append("<td class=\"table_cell_alignL\">" + u.getMessage(pd.getLatestBackupTime()) + "</td>");
        out.append("<td class=\"table_cell_desc\">&nbsp;" + u.getMessage("the time of backup completion") + "</td>");

        out.append("</tr>");
        
        out.append("</table>");
        out.append("</div>");
        out.append("</td>");
        out.append("</tr>");
        
        StringBuffer confirmMsg = new StringBuffer();
        // The map from getFirstExtentInfo supplies ArrayName and MaintenanceStatus, and these two
        // values choose the warning line of the confirm text.
        Map statusMap = pd.getFirstExtentInfo(u);
        if (pd.isLatestBackupDisk()) {
            // MessageFormat puts the array name wrapped in &quot; entities into {0} and the backup
            // time into {1}; a name LD1 becomes &quot;LD1&quot;, and a missing name becomes
            // &quot;null&quot;. A single quote in the translated pattern is read by MessageFormat
            // as a quoting mark.
            confirmMsg.append(MessageFormat.format( u.getMessage("This backup drive is the latest backup for logical drive {0} at {1}"),
                                   "&quot;" + (String) statusMap.get("ArrayName") + "&quot;",
                                   pd.getLatestBackupTime() ) );
            // Appends the two characters backslash and n, not a real newline; they turn into a
            // line break once they sit inside the JavaScript string literal written out below.
            confirmMsg.append("\\n");
        } else {                
            String arrayName = (String) statusMap.get("ArrayName");
            String extMaintenanceStatus = (String) statusMap.get("MaintenanceStatus");
            // Status "7" picks the being-built text, naming the drive when ArrayName is present
            // and using the shorter form when it is absent; any other status gets the
            // may-be-important warning.
            if ("7".equals(extMaintenanceStatus) && arrayName != null) {
                confirmMsg.append(MessageFormat.format( u.getMessage("This backup drive is being built on progress for logical drive {0}"),
                                       "&quot;" + (String) statusMap.get("ArrayName") + "&quot;" ));
                confirmMsg.append("\\n");
            } else if ("7".equals(extMaintenanceStatus)) {
                confirmMsg.append(u.getMessage("This backup drive is being built on progress"));
                confirmMsg.append("\\n");
            } else {
                confirmMsg.append(u.getMessage("This backup drive may be an important backup"));
                confirmMsg.append("\\n");
            }
        }
        // The question always comes last, after exactly one warning line and its line break.
        confirmMsg.append(u.getMessage("Are you sure you want to delete this backup drive ?"));
        
        out.append("<tr>");
        out.append("<td align=\"center\">");
        out.append("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\">");
        out.append("<tr>");
        out.append("<td><img src=\"images/Btn_N_L.gif \"  alt=\"\" /></td>");
        out.append("<td nowrap=\"nowrap\"  class=\"btn\" >");
        // The confirm text already holds "\\n" pairs and &quot; entities. It is passed through
        // encodeHTML so that a quote in a translated message does not end the showConfirmMsg
        // string.
        out.append("<input class=\"raidxpert_btn\" type=\"button\" value=\"" + u.getMessage("Delete") 
                + "\" onclick=\"showConfirmMsg(this,'"+ encodeHTML(confirmMsg.toString())+"')\">");
        out.append("</td>");
        out.append("<td><img src=\"images/Btn_N_R.gif \"  alt=\"\" /></td>");
        out.append("</tr>");
        out.append("</table>");
        out.append("</td>");
        out.append("</tr>");

        out.append("</form>");
        return out;
    }

    /**
     * Puts a backslash before each single quote and copies every other char unchanged, so "it's"
     * becomes it, backslash, quote, s; this keeps the text inside the single-quoted showConfirmMsg
     * argument. Double quotes, ampersands and backslashes are passed through as they are. A null
     * argument throws NullPointerException at text.length().
     */
    private static String encodeHTML(String text){
        StringBuffer buf = new StringBuffer();
        for(int i=0;i<text.length();i++){
            char c = text.charAt(i);
            if(c == '\''){
                buf.append('\\');
            }
            buf.append(c);
        }
        return buf.toString();
    }

    /**
     * Escapes the five HTML-special chars so a value can sit inside a single- or double-quoted
     * attribute. '&' becomes "&amp;", so escaping twice would show "&amp;amp;". A null input
     * returns null, which concatenation prints as "null".
     */
    private static String escapeAttribute(String text){
        if(text == null){
            return null;
        }
        StringBuffer buf = new StringBuffer();
        for(int i=0;i<text.length();i++){
            char c = text.charAt(i);
            switch(c){
                case '&':  buf.append("&amp;");  break;
                case '<':  buf.append("&lt;");   break;
                case '>':  buf.append("&gt;");   break;
                case '"':  buf.append("&quot;"); break;
                case '\'': buf.append("&#39;");  break;
                default:   buf.append(c);
            }
        }
        return buf.toString();
    }

    /**
     * Keeps letters, digits, underscore, hyphen and dot, and writes every other char as a
     * JavaScript unicode escape, that is a backslash, the letter u and four hex digits.
     * Character.isLetterOrDigit also accepts non-ASCII letters, so those pass through unchanged. A
     * null input returns null, which concatenation prints as null.
     */
    private static String escapeScript(String text){
        if(text == null){
            return null;
        }
        StringBuffer buf = new StringBuffer();
        for(int i=0;i<text.length();i++){
            char c = text.charAt(i);
            if(Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.'){
                buf.append(c);
            }else{
                buf.append("\\u");
                // toHexString gives lowercase hex with no leading zeros, so the loop pads it to
                // four digits: '&' is 26 and becomes 0026, a space is 20 and becomes 0020. A char
                // is 16 bits, so it never needs more than four digits.
                String hex = Integer.toHexString(c);
                for(int k=hex.length();k<4;k++){
                    buf.append('0');
                }
                buf.append(hex);
            }
        }
        return buf.toString();
    }
   /**
     * draw BSL for RAID Xpert
     */
    public static StringBuffer drawRAIDXpertBSL( UserBean u, Element currentTab, Controller ctrl,PhysicalDrive pd,String reqObject,int reqTab,String rights,List status)
    {
        StringBuffer out = new StringBuffer();
        
        // The id matches the 0 passed to ExpandOrCollapse on the title span, as in the other
        // collapsible sections.
        String subContentId = "subContent0";
        status.add(0,"yes");
        out.append("<tr>");
        out.append("<td>");
        out.append(" <span onclick=\"ExpandOrCollapse(0,this);\" class=\"subTitle\">"+ u.getMessage("Bad Sector Log List") + "</span>");
        out.append(" <br clear=\"all\"/>");
        out.append(" <img style=\"margin-top:3px;\" src=\"images/RAIDXPERT/Line.png\" width=\"100%\" height=\"5px\" alt=\"\" />");
        out.append("<br clear=\"all\"/>");
        out.append("<div style=\"display:block;overflow:hidden;\" id=\"" + subContentId + "\">");
        out.append("<table width=\"100%\" border=\"0\" class=\"subContentPanel\">");
                
        // BSLLog holds an XML document as a string; the BSLLog children of its root element are
        // the individual log entries.
        String pdBSL = pd.getAttributeStaticOrg( "BSLLog" );
        Element tagRoot         = null;
        try
        {
            SAXBuilder builder = new SAXBuilder();
            // Both external-entity features are switched off, so the parser neither fetches nor
            // expands entities defined outside the string.
            builder.setIgnoringElementContentWhitespace( true );
            builder.setFeature( "http://xml.org/sax/features/external-general-entities", false );
            builder.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
            // getBytes uses the platform default charset. A null BSLLog throws
            // NullPointerException here, and the catch turns it into the same null return as a
            // parse error.
            Document doc = builder.build( new ByteArrayInputStream( pdBSL.getBytes() ) );
            tagRoot = doc.getRootElement();
        }
        catch ( Exception e )
        {
            Debug.trace( "Parse BSL XML error: " + e.toString() );
            // On any parse failure the method returns null instead of the partly built buffer, so
            // callers must check for null; by this point the status list has already received
            // "yes".
            return null;
        }
        // Only direct children named BSLLog count as entries; when there are none, a single
        // no-bad-sector row is printed inside the table.
        List tagAllBSLs = tagRoot.getChildren( "BSLLog" );
        if ( tagAllBSLs == null || tagAllBSLs.size() == 0 )
        {
            out.append("<tr>");
            out.append("<td class=\"table_head\">" + u.getMessage("No Bad Sector(s) logged.") + "</td>");
            out.append("</tr>");
        }
        else
        {
            for ( int i = 0; i < tagAllBSLs.size(); i ++ )
            {
                Element tagBSL = ( Element ) tagAllBSLs.get( i );
                List tagAllBSLFields = tagBSL.getChildren();
                // The header row comes from the child element names of the first entry only, so
                // every entry is taken to list its fields in the same order. Example: a first
                // entry with children A and B gives the headers A and B, and each later entry
                // fills those two columns by position.
                if( i == 0 )
                {
                    out.append("<tr>");
                    for ( int j = 0; j < tagAllBSLFields.size(); j ++ )
                    {
                        Element tagBSLField = ( Element ) tagAllBSLFields.get( j );
                        String tagBSLFieldName = tagBSLField.getName();
                        out.append("<td nowrap=\"nowrap\" class=\"table_head\">" + tagBSLFieldName + "</td>");
                    }
                    out.append("</tr>");
                }
                
                out.append("<tr>");
                    for ( int j = 0; j < tagAllBSLFields.size(); j ++ )
                    {
                        Element tagBSLField = (Element)tagAllBSLFields.get(j);
                        // Each cell holds the field's text with the surrounding whitespace
                        // removed, placed under the header at the same position.
                        String tagBSLFieldDesc = tagBSLField.getTextTrim();
                        out.append("<td class=\"table_cell_alignL\">"+tagBSLFieldDesc+"</td>");
                    }
                out.append("</tr>");
            }
        }       
        
        out.append("</table>");
        out.append("</div>");
        out.append("</td>");
        out.append("</tr>");
        
        return out;
    }
    
     /**
     * draw Patrol for RAID Xpert
     */
    public static StringBuffer drawRAIDXpertPatrol( UserBean u, Element currentTab, Controller ctrl,PhysicalDrive pd,String reqObject,int reqTab,String rights,List status)
    {
        StringBuffer out       = new StringBuffer();
        
        // The activity string chooses the branch: "1", "3" and "4" show progress and controls, "0"
        // and "2" show start and scheduling, and any other value returns an empty buffer and
        // leaves the status list untouched.
        String activity = pd.getActivity();
        String subContentId = "subContent0";
        
        if("1".equals(activity) || "3".equals(activity) || "4".equals(activity)){   // Medial patrol is in progress
            // refresh is called before patrolProgress and the counters are read, so every
            // attribute read below comes from the refreshed drive.
            pd.refresh();
            String mpProgress = pd.getAttributeStaticOrg( "patrolProgress" );
            
            status.add(0,"yes");
            
            String patrolLoopCount     = pd.getAttributeStaticOrg( "patrolLoopCount" );
            String patrolErrorCount    = pd.getAttributeStaticOrg( "patrolErrorCount" );
            String startTime                        = pd.getBgActStartTime();
            String elapsedTime                    = pd.getBgActElapsedTime();
            
            // act starts empty; each enabled control button writes its own action into act on
            // click, because all three buttons submit this one form.
            out.append( "<form onsubmit=\"showOnProcessAnimation(null)\" name='pdMp' monthd=post action='actPdAction.jsp'>" );
            out.append("<input type=hidden name='object' value='"+escapeAttribute(reqObject)+"'>");
            out.append("<input type=hidden name='tab' value='"+reqTab+"'>");
            out.append("<input type=hidden name='rights' value='"+escapeAttribute(rights)+"'>");
            out.append("<input type=hidden name='act' value=''>");
            
            out.append("<tr>");
            out.append("<td>");
            
            out.append(" <span onclick=\"ExpandOrCollapse(0,this);\" class=\"subTitle\">"+ u.getMessage("Medial Patrol Progress") + "</span>");
            out.append(" <br clear=\"all\"/>");
            out.append(" <img style=\"margin-top:3px;\" src=\"images/RAIDXPERT/Line.png\" width=\"100%\" height=\"5px\" alt=\"\" />");
            out.append("<br clear=\"all\"/>");
            out.append("<div style=\"display:block;overflow:hidden;\" id=\"" + subContentId + "\">");
            out.append("<table width=\"100%\" border=\"0\" class=\"subContentPanel\">");
            
            out.append("<tr>");
                out.append("<td  colspan=\"2\"  style=\"border:1px solid #FFFFFF;\">");
                // A progress of "0" draws a hidden bar 1% wide; any other value is parsed as an
                // int and used as the width, so "45" gives width:45%. A non-numeric value throws
                // NumberFormatException.
                if( "0".equals( mpProgress ) )
                {
                     out.append("<span id=\"MP_ProgressBar\" style=\"width:1%;visibility:hidden;\">" );
                     out.append("</span>" );
                }
                else
                {
                    out.append("<span id=\"MP_ProgressBar\" style=\"width:" + Integer.parseInt(mpProgress) + "%;\">" );
                    out.append("</span>" );
                }
                out.append("</td>");
            out.append("</tr>");
            out.append("<tr>");
            // The text sits in a span with id progressText, which the script updates.
            if( startTime == null ){
                 out.append("<td colspan=\"2\" class=\"table_cell_alignC\"><span id=\"progressText\">" + mpProgress + "%</span></td>");
            }else{
                out.append("<td colspan=\"2\" class=\"table_cell_alignC\"><span id=\"progressText\">" + mpProgress + "%</span> (" + u.getMessage("Start Time:") 
                    + " "+ startTime + ", " + u.getMessage("Elapsed Time:") 
                    + "<span id=\"elapsedTime\"> " + elapsedTime + "</span>)</td>");
            }
            out.append("</tr>");
            out.append("<tr>");
                out.append("<td nowrap=\"nowrap\" class=\"table_head\" width='30%'>" + u.getMessage("Media Patrol Loop Count") + "</td>");
                out.append("<td class=\"table_cell_alignL\">" + patrolLoopCount + "</td>");
            out.append("</tr>");
            out.append("<tr>");
                out.append("<td nowrap=\"nowrap\" class=\"table_head\">" + u.getMessage("Media Patrol Error Count") + "</td>");
                out.append("<td class=\"table_cell_alignL\">" + patrolErrorCount + "</td>");
            out.append("</tr>");
            
            out.append("</table>");
            out.append("</div>");
            out.append("</td>");
            out.append("</tr>");

            out.append("<tr>");
                out.append("<td align=\"center\">");
                out.append("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\">");
                    out.append("<tr>");
                        out.append("<td><img src=\"images/Btn_N_L.gif\"  alt=\"\" /></td>");
                        out.append("<td nowrap=\"nowrap\"  class=\"btn\" >");
                        // Pause and Abort are live only for activity "1", and Resume only for "3"
                        // or "4". Using document.forms[0] means this form has to be the first form
                        // on the page.
                        out.append("<input id=\"pause_btn\" class=\"raidxpert_btn\" type=submit name='patrolPause' value=\"" + u.getMessage("Pause") + "\" "
                                       + ("1".equals(activity) ? "onclick='JavaScript:document.forms[0].act.value=\"patrolPause\";'" : "disabled style=\"color:#333333\"") + ">");
                        out.append("</td>");
                        out.append("<td><img src=\"images/Btn_N_R.gif \"  alt=\"\" /></td>");
                        
                        out.append("<td><img src=\"images/Btn_N_L.gif\"  alt=\"\" /></td>");
                        out.append("<td nowrap=\"nowrap\"  class=\"btn\" >");
                        // Resume is the only live button while the activity is "3" or "4", so it
                        // is the only action that can be posted in that state.
                        out.append("<input id=\"resume_btn\" class=\"raidxpert_btn\" type=submit name='patrolResume' value=\"" + u.getMessage("Resume") + "\" "
                                    + ( "3".equals(activity)  || "4".equals(activity) ?  "onclick='JavaScript:document.forms[0].act.value=\"patrolResume\";'"  : "disabled style=\"color:#333333\"" ) + ">");
                        out.append("</td>");
                        out.append("<td><img src=\"images/Btn_N_R.gif \"  alt=\"\" /></td>");
                        
                        out.append("<td><img src=\"images/Btn_N_L.gif\"  alt=\"\" /></td>");
                        out.append("<td nowrap=\"nowrap\"  class=\"btn\" >");
                        out.append("<input id=\"abort_btn\" class=\"raidxpert_btn\" type=submit name='patrolAbort' value=\"" + u.getMessage("Abort") + "\" "
                            + ("1".equals(activity) ? "onclick='JavaScript:document.forms[0].act.value=\"patrolAbort\";'" : "disabled style=\"color:#333333\"") + ">");
                        out.append("</td>");
                        out.append("<td><img src=\"images/Btn_N_R.gif \"  alt=\"\" /></td>");
                    out.append("</tr>");
                out.append("</table>");
                out.append("</td>");
            out.append("</tr>");

            out.append("</form>");

            // The script asks for pdPatrolProgress through bgaStatusRetriever every 15 seconds
            // (15*1000 ms), with handle1 as the callback, and updates the buttons, the bar and the
            // text without reloading the page.
            out.append("<script type='text/javascript'>");
            
            out.append("var bar=document.getElementById('MP_ProgressBar');");
            out.append("var xmlHttp=createXMLHttpRequestObject();");
            out.append("var pause_btn=document.getElementById('pause_btn');");
            out.append("var abort_btn=document.getElementById('abort_btn');");
            out.append("var resume_btn=document.getElementById('resume_btn');");
            // BgaTimer holds the pending timeout, so handle1 can cancel it before it sends the
            // browser elsewhere.
            out.append("var BgaTimer=null;");
            
            // These helpers are attached with bindEvent when the status is running, so a click on
            // Pause or Abort sets the matching act before submit.
            out.append("function setPauseAct(){");
            out.append("document.forms[0].act.value='patrolPause'");
            out.append("}");
            out.append("function setAbortAct(){");
            out.append("document.forms[0].act.value='patrolAbort'");
            out.append("}");

            out.append("function handle1(){");
            out.append("try{");
            
            // Only a finished request (readyState 4) with HTTP status 200 is handled; any other
            // finished status sets no new timer, so polling ends there.
            out.append("if(xmlHttp.readyState == 4) {");
            out.append(" if(xmlHttp.status == 200) {");
            out.append(" var resultStr=xmlHttp.responseText;");
            out.append(" var statusObj=resultStr.parseJSON();");
            // A reply with no status or no progress cancels the timer and reloads the same object
            // and tab, and the server then draws the view for the drive's current activity.
            out.append("if(statusObj.status==null || statusObj.progress==null){");
            out.append("if(BgaTimer){");
            out.append("window.clearTimeout(BgaTimer);");
            out.append("}");
            out.append("location.href='objMod.jsp?object="+escapeScript(reqObject)+"&tab="+reqTab+"';");
            out.append("}else{");
            // For paused or autopaused, act is set to patrolResume in advance, Resume is enabled,
            // and Pause and Abort are greyed out.
            out.append("if(statusObj.status=='paused' || statusObj.status=='autopaused'){");
            out.append("document.forms[0].act.value=\"patrolResume\";pause_btn.disabled=true;pause_btn.style.color=\"#333333\";resume_btn.disabled=false;resume_btn.style.color=\"#ffffff\";abort_btn.disabled=true;abort_btn.style.color=\"#333333\";");
            out.append("}else if(statusObj.status=='running'){");
            // For running, Pause and Abort are enabled with their act setters attached and Resume
            // is greyed out; any other status leaves the buttons as they were.
            out.append("pause_btn.disabled=false;pause_btn.style.color=\"#ffffff\";bindEvent(pause_btn,\"click\",setPauseAct);resume_btn.disabled=true;resume_btn.style.color=\"#333333\";abort_btn.disabled=false;abort_btn.style.color=\"#ffffff\";bindEvent(abort_btn,\"click\",setAbortAct);");
            out.append("}");
            // The same rule as on the server side: a positive progress shows the bar at that
            // width, anything else hides it at 1%.
            out.append("if(statusObj.progress>0){");
            out.append("bar.style.width=statusObj.progress+'%';");
            out.append("bar.style.visibility='visible';");
            out.append("}else{");
            out.append("bar.style.width='1%';");
            out.append("bar.style.visibility='hidden';");
            out.append("}");
            out.append("document.getElementById('progressText').innerHTML=statusObj.progress+'%';");
            if(startTime != null){
            out.append("if(statusObj.elapsedTime) {document.getElementById('elapsedTime').innerHTML=statusObj.elapsedTime;}");
            }
            // Each handled reply sets up the next poll, so polling goes on for as long as replies
            // keep arriving whole.
            out.append("BgaTimer=window.setTimeout(function(){bgaStatusRetriever(xmlHttp,\"servlet/AjaxDataProvider\",\"pdPatrolProgress\",\""+escapeScript(reqObject)+"\",handle1);},15*1000 );");
        
            out.append("}");    
            out.append("}");
            out.append("}");

            // Any script error, such as a reply that parseJSON cannot read, stops polling and
            // reloads the page.
            out.append("}catch(e){");
            out.append("if(BgaTimer){");
            out.append("window.clearTimeout(BgaTimer);");
            out.append("}");
            out.append("location.href='objMod.jsp?object="+escapeScript(reqObject)+"&tab="+reqTab+"';}");
            out.append("}");

            // Starts the first poll once the page loads; every later poll is set up by handle1.
            out.append("BgaTimer=window.setTimeout(function(){bgaStatusRetriever(xmlHttp,\"servlet/AjaxDataProvider\",\"pdPatrolProgress\",\""+escapeScript(reqObject)+"\",handle1);},15*1000 );");
        
            out.append("</script>");  
  
        }
        else if("0".equals(activity) || "2".equals(activity)){     // Medial patrol not running: offer start and schedule
            // Inserts "no" at index 0, unlike the running branch, so the caller can tell the two
            // states apart.
            status.add(0,"no");
            
            // The drive serial number travels with the post as the hidden field sn.
            String sn = pd.getAttributeStaticOrg("driveSN");
    
            out.append("<form onsubmit=\"showOnProcessAnimation(null)\" name='pdMp' monthd=post action='actPdAction.jsp'>");
            out.append("<input type=hidden name='object' value='"+escapeAttribute(reqObject)+"'>");
            out.append("<input type=hidden name='tab' value='"+reqTab+"'>");
            out.append("<input type=hidden name='rights' value='"+escapeAttribute(rights)+"'>");
            out.append("<input type=hidden name='sn' value='"+sn+"'>");
            out.append("<input type=hidden name='act' value=''>");
            
            out.append("<tr>");
            out.append("<td align=\"center\">");
            out.append("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\">");
                out.append("<tr>");
                    out.append("<td><img src=\"images/Btn_N_L.gif\" alt=\"\" /></td>");
                    out.append("<td nowrap=\"nowrap\" class=\"btn\" >");
                    // Start Now writes patrolStart into act before this form is submitted.
                    out.append("<input class=\"raidxpert_btn\" type=submit name='patrolStart' value=\"" + u.getMessage("Start Now") + "\" onclick='JavaScript:document.forms[0].act.value=\"patrolStart\"';>"); 
                    out.append("</td>");
                    out.append("<td><img src=\"images/Btn_N_R.gif \"  alt=\"\" /></td>");
                out.append("</tr>");
            out.append("</table>");
            out.append("</td>");
            out.append("</tr>");
        
            out.append("<tr>");
            out.append("<td>");

        // This title uses the class subTitle_Collapse, while the other sections use subTitle.
        out.append(" <span onclick=\"ExpandOrCollapse(0,this);\" class=\"subTitle_Collapse\">"+ u.getMessage("Schedule List") + "</span>");
        out.append(" <br clear=\"all\"/>");
        out.append(" <img style=\"margin-top:3px;\" src=\"images/RAIDXPERT/Line.png\" width=\"100%\" height=\"5px\" alt=\"\" />");
        out.append("<br clear=\"all\"/>");
        out.append("<div style=\"display:block;overflow:hidden;\" id=\"" + subContentId + "\">");
        out.append("<table width=\"100%\" border=\"0\" class=\"subContentPanel\">");
                       
            // The editor's script finds its form by the name pdMp, so that name has to match the
            // form tag above; the stored schedule is looked up by reqObject and the action
            // patrolStart, and saving sets act to patrolSche.
            out.append(drawRAIDXpertScheduleByPeriod( u, "pdMp", reqObject, "patrolStart", "patrolSche" ));
            out.append("</table>");
            out.append("</div>");
            out.append("</td>");
            out.append("</tr>");
            out.append("</form>");

        }

        return out;
        
    }


    /**
     * draw Schedule by group
     */
    public static StringBuffer drawRAIDXpertScheduleAllMP( UserBean u, Element currentTab, Controller ctrl,String reqObject,int reqTab,String rights,List status)
    {
        StringBuffer out = new StringBuffer();
        String subContentId = "subContent0";
        // Always inserts "yes" at index 0 of the caller's list.
        status.add(0,"yes");
        
        // This form has no onsubmit animation; the editor's check function calls
        // showOnProcessAnimation itself.
        out.append( "<form name='allPdsMp' method=\"post\" action='actPdAction.jsp'>" );
        out.append("<input type=hidden name='object' value='"+escapeAttribute(reqObject)+"'>");
        out.append("<input type=hidden name='tab' value='"+reqTab+"'>");
        out.append("<input type=hidden name='rights' value='"+escapeAttribute(rights)+"'>");
        out.append("<input type=hidden name='act' value=''>");
        
        out.append("<tr>");
        out.append("<td>");

        out.append(" <span onclick=\"ExpandOrCollapse(0,this);\" class=\"subTitle\">"+ u.getMessage("Schedule List") + "</span>");
        out.append(" <br clear=\"all\"/>");
        out.append(" <img style=\"margin-top:3px;\" src=\"images/RAIDXPERT/Line.png\" width=\"100%\" height=\"5px\" alt=\"\" />");
        out.append("<br clear=\"all\"/>");
        out.append("<div style=\"display:block;overflow:hidden;\" id=\"" + subContentId + "\">");
        out.append("<table width=\"100%\" border=\"0\" class=\"subContentPanel\">");
        
                
        // The same editor as in the per-drive view, but tied to the form allPdsMp and the save
        // action allPdsMpSche, with the stored schedule looked up by this page's reqObject and
        // patrolStart.
        out.append(drawRAIDXpertScheduleByPeriod( u, "allPdsMp", reqObject, "patrolStart", "allPdsMpSche" ));
        out.append("</table>");
        out.append("</div>");
        out.append("</td>");
        out.append("</tr>");
        out.append("</form>");
        return out;
    }

   /*
    * show the schedule form by day, week or month
    *
    */
    public static StringBuffer drawRAIDXpertScheduleByPeriod( UserBean u, String frmName, String object, String actName, String scheName )
    {
        StringBuffer out = new StringBuffer();
        // Every field starts at -1, which the row tests below read as unset; they keep that value
        // when no schedule is stored.
        int runType        = -1;                                                                        // Disable
        int    minute            = -1;
        int    hour                = -1;
        int    week            = -1;
        int    day                = -1;
        int    month            = -1;
        int    year                = -1;
        ScheduleData scheData = new ScheduleData();
        // rtn says whether a schedule exists for this object and action; it decides both the
        // preselected period radio and how Disable treats the Schedule button.
        boolean rtn = scheData.loadByObjectActName( object, actName );
        if ( rtn )
        {
            minute                = scheData.getMinute();
            hour                = scheData.getHour();
            week                = scheData.getWeek();
            day                    = scheData.getDay();
            month                = scheData.getMonth();
            year                = scheData.getYear();
            runType            = scheData.getRunType();
        }

        out.append( "<script language='JavaScript'>" );
        // frm is looked up while the page is being parsed, so the caller must already have written
        // a form tag named frmName, and it has to be the first element on the page with that name.
        out.append( "var frm = document.getElementsByName( '" + frmName + "' )[0];" );

        out.append( "function scheCheck( type ) {" );
            out.append( "if ( type == 'disable' ) {" );
                
                // With no stored schedule, Disable greys the Schedule button out again; with one
                // stored, Disable leaves the button as it was, so once Enable has switched it on,
                // a Disable choice can still be submitted.
                if(!rtn){
                    out.append( "document.getElementById('schedule_btn').disabled=true;" );
                    out.append( "document.getElementById('schedule_btn').style.color='#333333';" );
                }
                // runType[0] is the Disable radio and runType[1] the Enable radio, in the order
                // they are written below; byType[0], [1] and [2] are By Day, By Week and By Month.
                out.append( "frm.runType[0].checked = true;" );
                out.append( "frm.byType[0].disabled = true;" );
                out.append( "frm.dayHrs.disabled = true;" );
                out.append( "frm.dayMin.disabled = true;" );

                out.append( "frm.byType[1].disabled = true;" );
                out.append( "frm.weekHrs.disabled = true;" );
                out.append( "frm.weekMin.disabled = true;" );
                out.append( "frm.week.disabled = true;" );

                out.append( "frm.byType[2].disabled = true;" );
                out.append( "frm.monHrs.disabled = true;" );
                out.append( "frm.monMin.disabled = true;" );
                out.append( "frm.day.disabled = true;" );
            out.append( "} else if ( type == 'enable' ) {" );
                    out.append( "document.getElementById('schedule_btn').disabled=false;" );
                    out.append( "document.getElementById('schedule_btn').style.color='#FFFFFF';" );
                out.append( "frm.runType[1].checked = true;" );
                out.append( "frm.byType[0].disabled = false;" );
                out.append( "frm.dayHrs.disabled = false;" );
                out.append( "frm.dayMin.disabled = false;" );

                out.append( "frm.byType[1].disabled = false;" );
                out.append( "frm.weekHrs.disabled = false;" );
                out.append( "frm.weekMin.disabled = false;" );
                out.append( "frm.week.disabled = false;" );

                out.append( "frm.byType[2].disabled = false;" );
                out.append( "frm.monHrs.disabled = false;" );
                out.append( "frm.monMin.disabled = false;" );
                out.append( "frm.day.disabled = false;" );
            out.append( "}" );
        out.append( "}" );



        out.append( "function check() { " );
            // Validation runs only when Enable is chosen: if no period radio is checked it shows
            // an alert and returns without setting act, while with Disable chosen the form goes on
            // without any period check.
            out.append( "if ( frm.runType[1].checked == true ) {" );
                out.append( "if ( frm.byType[0].checked == false && frm.byType[1].checked == false && frm.byType[2].checked == false ) { " );
                out.append( "alert( \"" + u.getMessage( "Please select 'By Day' or 'By Week' or 'By Month'" ) + "\" );" );
                out.append( "return;" );
                out.append( "}" );
            out.append( "}" );

        // scheName tells the two callers apart on submit, for example patrolSche from the
        // per-drive view and allPdsMpSche from the group view.
        out.append( "frm.act.value='" + scheName + "';" );
        out.append("showOnProcessAnimation(frm);");
        out.append( "}" );
        out.append( "</script>" );
        
        out.append("<tr>");
        out.append("<td>");
        out.append( "<table border='0' width='100%'>" );
        

        out.append( "<tr>" );
            out.append( "<td align=\"center\" colspan='2'>" );
                // The submitted runType is -1 for Disable and 1 for Enable.
                out.append( "<input id=\"s_enabled\" type='radio' name='runType' value='-1' onclick='scheCheck( \"disable\" )'/>" );
                out.append("<font class=\"raidxpert_text12B\">"+ u.getMessage("Disable")+"</font>");
                out.append("&nbsp;&nbsp;&nbsp;&nbsp;" );
                out.append( "<input id=\"s_disabled\" type='radio' name='runType' value='1' onclick='scheCheck( \"enable\" )'/>" );
                out.append("<font class=\"raidxpert_text12B\">"+u.getMessage("Enable")+"</font>");
            out.append( "</td>" );
        out.append( "</tr>" );

           
        out.append( "<tr id='byDay'>" );
            out.append( "<td class=\"table_head\">" );

                // By Day is preselected when a schedule exists and both week and day are negative.
                // By Week needs week >= 0 with day < 0, and By Month needs day >= 0 with month <
                // 0; for example week 3 with day -1 picks By Week, and day 15 with month -1 picks
                // By Month. If day and month are both non-negative, none of the three is checked.
                if ( rtn && week < 0 && day < 0 )
                {
                    out.append( "<input type='radio' id='byDayType' name='byType' value='0' checked='true'/>" );
                    out.append( "<label for\"byDayType\" >" + u.getMessage( "By Day" ) + "</label>" );
                    
                    out.append( "</td>" );
                    out.append( "<td class=\"table_cell_alignL\">" );
                        out.append( u.getMessage( "Start At" ) + "&nbsp;" );
                        out.append( "<select name='dayHrs' onkeypress='JavaScript:return false;' title=\""+u.getMessage("Hour")+"\">" );
                            for ( int i = 0 ; i < 24 ; i ++ )
                            {
                                // Each option is compared with the stored hour; -1, the value with
                                // no schedule, matches none of them, so the browser shows 0.
                                out.append( "<option value='"+i+"'" + ( i == hour ? " selected" : "" ) + ">" + i + "</option>" );
                            }
                        out.append( "</select>&nbsp;<b>:</b>&nbsp;" );
                        out.append( "<select name='dayMin' onkeypress='JavaScript:return false;' title=\""+u.getMessage("Minute")+"\">" );
                            // Minutes go up in steps of 15, giving 0, 15, 30 and 45; a stored
                            // minute outside those, such as 10, selects nothing and the first
                            // option shows.
                            for ( int i = 0 ; i < 60 ; i += 15 )
                            {
                                out.append( "<option value='"+i+"'" + ( i == minute ? " selected" : "" ) + ">" + i + "</option>" );
                            }
                        out.append( "</select>&nbsp;" );
                }
                else
                {
                    out.append( "<input type='radio' id='byDayType' name='byType' value='0'/>" );
                    out.append( "<label for\"byDayType\" >" + u.getMessage( "By Day" )+ "</label>" );
                    
                    out.append( "</td>" );
                    out.append( "<td class=\"table_cell_alignL\">" );
                        out.append( u.getMessage( "Start At" ) + "&nbsp;" );
                        out.append( "<select name='dayHrs' onkeypress='JavaScript:return false;' title=\""+u.getMessage("Hour")+"\">" );
                            for ( int i = 0 ; i < 24 ; i ++ )
                            {
                                out.append( "<option value='"+i+"'>" + i + "</option>" );
                            }
                        out.append( "</select>&nbsp;<b>:</b>&nbsp;" );
                        out.append( "<select name='dayMin' onkeypress='JavaScript:return false;' title=\""+u.getMessage("Minute")+"\">" );
                            for ( int i = 0 ; i < 60 ; i += 15 )
                            {
                                out.append( "<option value='"+i+"'>" + i + "</option>" );
                            }
                        out.append( "</select>&nbsp;" );
                }

            out.append( "</td>" );
        out.append( "</tr>" );

        // by week
        out.append( "<tr id='byWeek'>" );
            out.append( "<td class=\"table_head\">" );

                if ( rtn && week >= 0 && day < 0 )
                {
                    out.append( "<input type='radio' id='byWeekType' name='byType' value='1' checked='true'/>" );
                    out.append( "<label for\"byWeekType\" >" + u.getMessage( "By Week" ) + "</label>" );
                    
                    out.append( "</td>" );
                    out.append( "<td class=\"table_cell_alignL\">" );
                        out.append( u.getMessage( "Start At" ) + "&nbsp;" );
                        out.append( "<select name='weekHrs' onkeypress='JavaScript:return false;' title=\""+u.getMessage("Hour")+"\">" );
                            for ( int i = 0 ; i < 24 ; i ++ )
                            {
                                out.append( "<option value='"+i+"'" + ( i == hour ? " selected" : "" ) + ">" + i + "</option>" );
                            }
                        out.append( "</select>&nbsp;<b>:</b>&nbsp;" );
                        out.append( "<select name='weekMin' onkeypress='JavaScript:return false;' title=\""+u.getMessage("Minute")+"\">" );
                            for ( int i = 0 ; i < 60 ; i += 15 )
                            {
                                out.append( "<option value='"+i+"'" + ( i == minute ? " selected" : "" ) + ">" + i + "</option>" );
                            }
                        out.append( "</select>&nbsp;" );
                        // Weekdays are numbered 1 for Sunday through 7 for Saturday, and the
                        // stored week is matched against those numbers.
                        out.append( u.getMessage( "Every" ) + "&nbsp;<select id='week' name='week' title=\""+u.getMessage("Week")+"\">" );
                            out.append( "<option value='1' " + ( week == 1 ? "selected" : "" ) + ">" + u.getMessage( "Sunday" ) + "</option>" );
                            out.append( "<option value='2' " + ( week == 2 ? "selected" : "" ) + ">" + u.getMessage( "Monday" ) + "</option>" );
                            out.append( "<option value='3' " + ( week == 3 ? "selected" : "" ) + ">" + u.getMessage( "Tuesday" ) + "</option>" );
                            out.append( "<option value='4' " + ( week == 4 ? "selected" : "" ) + ">" + u.getMessage( "Wednesday" ) + "</option>" );
                            out.append( "<option value='5' " + ( week == 5 ? "selected" : "" ) + ">" + u.getMessage( "Thursday" ) + "</option>" );
                            out.append( "<option value='6' " + ( week == 6 ? "selected" : "" ) + ">" + u.getMessage( "Friday" ) + "</option>" );
                            out.append( "<option value='7' " + ( week == 7 ? "selected" : "" ) + ">" + u.getMessage( "Saturday" ) + "</option>" );
                        out.append( "</select>" );
                }
                else
                {
                    out.append( "<input type='radio' id='byWeekType' name='byType' value='1'/>" );
                    out.append( "<label for\"byWeekType\" >" + u.getMessage( "By Week" )+ "</label>" );
                    
                    out.append( "</td>" );
                    out.append( "<td class=\"table_cell_alignL\">" );
                        out.append( u.getMessage( "Start At" ) + "&nbsp;" );
                        out.append( "<select name='weekHrs' onkeypress='JavaScript:return false;' title=\""+u.getMessage("Hour")+"\">" );
                            for ( int i = 0 ; i < 24 ; i ++ )
                            {
                                out.append( "<option value='"+i+"'>" + i + "</option>" );
                            }
                        out.append( "</select>&nbsp;<b>:</b>&nbsp;" );
                        out.append( "<select name='weekMin' onkeypress='JavaScript:return false;' title=\""+u.getMessage("Minute")+"\">" );
                            for ( int i = 0 ; i < 60 ; i += 15 )
                            {
                                out.append( "<option value='"+i+"'>" + i + "</option>" );
                            }
                        out.append( "</select>&nbsp;" );
                        out.append( u.getMessage( "Every" ) + "&nbsp;<select id='week' name='week' title=\""+u.getMessage("Week")+"\">" );
                            // When By Week is not the stored choice, Sunday is marked selected by
                            // default.
                            out.append( "<option value='1' selected>" + u.getMessage( "Sunday" ) + "</option>" );
                            out.append( "<option value='2'>" + u.getMessage( "Monday" ) + "</option>" );
                            out.append( "<option value='3'>" + u.getMessage( "Tuesday" ) + "</option>" );
                            out.append( "<option value='4'>" + u.getMessage( "Wednesday" ) + "</option>" );
                            out.append( "<option value='5'>" + u.getMessage( "Thursday" ) + "</option>" );
                            out.append( "<option value='6'>" + u.getMessage( "Friday" ) + "</option>" );
                            out.append( "<option value='7'>" + u.getMessage( "Saturday" ) + "</option>" );
                        out.append( "</select>" );
                }

            out.append( "</td>" );
        out.append( "</tr>" );

        // by month
        out.append( "<tr id='byMon'>" );
            out.append( "<td class=\"table_head\">" );

                if ( rtn && day >= 0 && month < 0 )
                {
                    out.append( "<input type='radio' id='byMonType' name='byType' value='2' checked='true'/>" );
                    out.append( "<label for\"byMonType\" >" + u.getMessage( "By Month" ) + "</label>" );
                    
                    out.append( "</td>" );
                    out.append( "<td class=\"table_cell_alignL\">" );
                        out.append( u.getMessage( "Start At" )+"&nbsp;" );
                        out.append( "<select name='monHrs' onkeypress='JavaScript:return false;' title=\""+u.getMessage("Hour")+"\">" );
                            for ( int i = 0 ; i < 24 ; i ++ )
                            {
                                out.append( "<option value='"+i+"'" + ( i == hour ? " selected" : "" ) + ">" + i + "</option>" );
                            }
                        out.append( "</select>&nbsp;<b>:</b>&nbsp;" );
                        out.append( "<select name='monMin' onkeypress='JavaScript:return false;' title=\""+u.getMessage("Minute")+"\">" );
                            for ( int i = 0 ; i < 60 ; i += 15 )
                            {
                                out.append( "<option value='"+i+"'" + ( i == minute ? " selected" : "" ) + ">" + i + "</option>" );
                            }
                        out.append( "</select>&nbsp;" );
                        out.append( u.getMessage( "On the" )+"&nbsp;<select id='day' name='day'>" );
                            for ( int i = 1 ; i <= 31 ; i ++ )
                            {
                                String numTail = "th";
                                // Days 1 to 3 and 21 to 31 take st, nd or rd from their last
                                // digit, and all others keep th. Traces: 1st, 2nd, 3rd, 11th
                                // (outside the range test), 21st, 22nd, 23rd, 24th, 31st.
                                if ( i <= 3 || i >= 21 )
                                {
                                    int iTail = i % 10;
                                    if (iTail == 1 )
                                    {
                                        numTail = "st";
                                    }
                                    else if ( iTail == 2 )
                                    {
                                        numTail = "nd";
                                    }
                                    else if ( iTail == 3 )
                                    {
                                        numTail = "rd";
                                    }
                                }
                                
                                out.append( "<option value='"+i+"' " + ( day == i ? "selected" : "" ) + ">" + i + numTail + "</option>" );
                            }
                        out.append( "</select>" );
                }
                else
                {
                    out.append( "<input type='radio' id='byMonType' name='byType' value='2'/>" );
                    out.append( "<label for\"byMonType\" >" + u.getMessage( "By Month" ) + "</label>" );
                    
                    out.append( "</td>" );
                    out.append( "<td class=\"table_cell_alignL\">" );
                        out.append( u.getMessage( "Start At" )+"&nbsp;" );
                        out.append( "<select name='monHrs' onkeypress='JavaScript:return false;' title=\""+u.getMessage("Hour")+"\">" );
                            for ( int i = 0 ; i < 24 ; i ++ )
                            {
                                out.append( "<option value='"+i+"'>" + i + "</option>" );
                            }
                        out.append( "</select>&nbsp;<b>:</b>&nbsp;" );
                        out.append( "<select name='monMin' onkeypress='JavaScript:return false;' title=\""+u.getMessage("Minute")+"\">" );
                            for ( int i = 0 ; i < 60 ; i += 15 )
                            {
                                out.append( "<option value='"+i+"'>" + i + "</option>" );
                            }
                        out.append( "</select>&nbsp;" );
                        out.append( u.getMessage( "On the" )+"&nbsp;<select id='day' name='day'>" );
                            // Day 1 is written on its own so it can carry selected, and the loop
                            // below starts at 2.
                            out.append( "<option value='1' selected>" + 1 + "st</option>" );
                            for ( int i = 2 ; i <= 31 ; i ++ )
                            {
                                String numTail = "th";
                                if ( i <= 3 || i >= 21 )
                                {
                                    int iTail = i % 10;
                                    if (iTail == 1 )
                                    {
                                        numTail = "st";
                                    }
                                    else if ( iTail == 2 )
                                    {
                                        numTail = "nd";
                                    }
                                    else if ( iTail == 3 )
                                    {
                                        numTail = "rd";
                                    }
                                }
                                
                                out.append( "<option value='"+i+"'>" + i + numTail + "</option>" );
                            }
                        out.append( "</select>" );
                }

            out.append( "</td>" );
        out.append( "</tr>" );

        out.append("<tr>");
            out.append("<td class=\"table_head\">&nbsp;&nbsp;" + u.getMessage("Example") + "</td>");
            out.append("<td class=\"table_cell_alignL\">10:30(hh:mm)</td>");
        out.append("</tr>");
        
        out.append( "</table>" );
        out.append( "</td>" );
        out.append( "</tr>" );
        
        out.append( "<tr>" );
            out.append( "<td align=\"center\" colspan=\"2\" style=\"background-color:#000000;\">" );
                out.append("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\">");
                    out.append("<tr>");
                        out.append("<td><img src=\"images/Btn_N_L.gif\" alt=\"\" /></td>");
                        out.append("<td nowrap=\"nowrap\" class=\"btn\" >");
                        // schedule_btn starts out disabled; only a scheCheck('enable') call, made
                        // at load time for a stored enabled schedule or when the user clicks
                        // Enable, switches it on.
                        out.append( "<input id=\"schedule_btn\" class=\"raidxpert_btn\" type=\"button\" value=\"" + u.getMessage( "Schedule" ) + "\" disabled=\"disabled\" onclick='check()'>" );
                        out.append("</td>");
                        out.append("<td><img src=\"images/Btn_N_R.gif \"  alt=\"\" /></td>");
                    out.append("</tr>");
                out.append("</table>");
            out.append( "</td>" );
        out.append( "</tr>" );
        out.append( "<script language='JavaScript'>" );
            // Runs after all the inputs and the button exist, setting the radios and fields from
            // the stored runType: -1, which is also the value when no schedule exists, chooses
            // disable, and any other value chooses enable.
            out.append( "scheCheck('" + (runType == -1 ? "disable" : "enable") + "');" );
        out.append( "</script>" );

        return out;
    }
}
