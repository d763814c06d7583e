/*
 * Renders the schedule list for a RAID object as an HTML fragment of table rows. It finds stored
 * schedules whose object contains part of the request's object, then resolves each schedule's
 * target through the PMRaid tree. For each schedule that resolves, it writes one row with a
 * checkbox holding the schedule id, the target, the action and a start-time description. When any
 * schedules are found, the rows are wrapped in a form that posts act delSchedule to actDbView.jsp,
 * and the Delete and Reset buttons appear as the flags allow. When none are found, the fragment
 * holds only a "No schedule." row and opens no form.
 */
package com.alderia.raid.ui;

import com.alderia.function.PMString;
import com.alderia.raid.ArraySet;
import com.alderia.raid.PMRaid;
import com.alderia.raid.PhysicalDriveSet;
import com.alderia.shasta.dba.ScheduleData;
import com.alderia.shasta.javabean.UserBean;

import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.List;

import org.jdom.Element;

public class DBView{
	
	/**
	 * The ScheduleData lookup can throw SQLException, which is passed on to the caller. status
	 * gets "yes" inserted at index 0, which shifts earlier entries, so the list must be
	 * modifiable.
	 */
	public static StringBuffer drawRAIDXpertSchedule(UserBean userBean, Element currentTab, PMRaid raid, String reqObject, int reqTab, String rights, boolean bResetBtn, boolean bDeleteBtn, List status) throws SQLException {
	    StringBuffer out = new StringBuffer();
	    String folderID="subContent0";
	    status.add(0,"yes");
	    // Keeps the object's text after its first '_' (95) and wraps it in % for a substring
	    // match, so the schedules of this controller's drives and sets are listed.
	    String likeObj = PMString.right(reqObject, 95);
	    List allSche = ScheduleData.findLikeObject("%" + likeObj + "%");

	    // The form is opened here and closed near the end under the same size test, so the opening
	    // and closing tags always pair up.
	    if (allSche.size() != 0) {
		out.append("<form onsubmit=\"showOnProcessAnimation(null)\"  name='frmSchedule' monthd=\"post\" action=\"actDbView.jsp\">");
		out.append("<input type=hidden name='object' value='" + escapeAttr(reqObject) + "'>");
		out.append("<input type=hidden name='tab' value='" + reqTab + "'>");
		out.append("<input type=hidden name='rights' value='" + escapeAttr(rights) + "'>");
		out.append("<input type=hidden name='act' value='delSchedule'>");
	    }

	    
		out.append("<tr>");
		out.append("<td>");
				
		out.append(" <span onclick=\"ExpandOrCollapse(0,this);\" class=\"subTitle\">"+userBean.getMessage("Schedule List")+"</span>");
	    out.append(" <br clear=\"all\"/>");
	    out.append(" <img style=\"margin-top:3px;\" src=\"images/RAIDXPERT/Line.png\" width=\"100%\" height=\"5px\" alt=\"\" />");
	    
		out.append("<br clear=\"all\"/>");
	    out.append("<div style=\"display:block;overflow:hidden;\" id=\""+folderID+"\">");
				
		out.append("<table width=\"100%\" border=\"0\" class=\"subContentPanel\">");
		
	    if (allSche.size() == 0) {
		out.append("<tr><td class=\"table_head\">" + userBean.getMessage("No schedule.") + "</td></tr>");
	    } else {
		out.append("<tr>");
		out.append("<td nowrap=\"nowrap\" class=\"table_head_align_C\" width=\"10%\">"+userBean.getMessage("Select")+"</td>");
		out.append("<td nowrap=\"nowrap\" class=\"table_head_align_C\" width='20%'>" + userBean.getMessage("Target") + "</td>");
		out.append("<td nowrap=\"nowrap\" class=\"table_head_align_C\" width='20%'>" + userBean.getMessage("Action Name") + "</td>");
		out.append("<td nowrap=\"nowrap\" class=\"table_head_align_C\">" + userBean.getMessage("Description") + "</td>");
		out.append("</tr>");

		// Each selected checkbox submits its schedule id under the shared name chkbx, so one
		// delete can carry several ids.
		for (int i = 0; i < allSche.size(); i++) {
		    ScheduleData sche = (ScheduleData) allSche.get(i);
		    int scheDataID = sche.getScheduleID();
		    String sActionName = sche.getAttribute("actionName");

		    String sRaidObj = sche.getRaidObject();
		    String sWeek = sche.getAttribute("week");
		    sche.getAttribute("month");
		    String sDay = sche.getAttribute("day");

		    int minute = sche.getMinute();
		    int hour = sche.getHour();
		    int week = sche.getWeek();
		    int day = sche.getDay();
		    int month = sche.getMonth();
		    int year = sche.getYear();
		    int runType = sche.getRunType();
		    // Pads to two digits, so hour 7 and minute 5 print as 07:05.
		    DecimalFormat numFrm = new DecimalFormat("00");
		    String s2Hour = numFrm.format(hour);
		    String s2Minute = numFrm.format(minute);
		    String s2Day = numFrm.format(day);
		    // Adds one before padding, so a stored month of 0 prints as 01 and a stored 11 prints
		    // as 12.
		    String s2Month = numFrm.format(month + 1);
		    PMRaid raidObj = raid.getRaidObject(sRaidObj);
		    
		    // A schedule whose object no longer resolves in the PMRaid tree is skipped and gets no
		    // row, so fewer rows than allSche.size() may appear.
		    if (raidObj != null) {
			String sRaidObjName = null;
			// Physical drive sets and array sets stand for whole groups, so they get fixed labels;
			// any other object shows its device id.
			if (raidObj instanceof PhysicalDriveSet)
			    sRaidObjName = "All Physical Drive(s)";
			else if (raidObj instanceof ArraySet)
			    sRaidObjName = "All Logical Drive(s)";
			else
			    sRaidObjName = raidObj.getDeviceID();

			out.append("<tr>");

			// The value is the bare numeric schedule id, which needs no quoting.
			out.append("<td class=\"table_cell_alignC\"><input type=checkBox name=chkbx value=" + scheDataID + "></td>");
			out.append("<td class=\"table_cell_alignL\">" + userBean.getMessage(sRaidObjName) + "</td>");
			out.append("<td  class=\"table_cell_alignL\">" + userBean.getMessage(sActionName));

			// a run type of -1 marks a disabled schedule
			if (runType == -1) {
			    out.append(userBean.getMessage("(disable)"));
			}

			out.append("</td>");
			// Start At

			if ("Synchronization".equals(sActionName) || "Redundancy Check".equals(sActionName) || "Media Patrol".equals(sActionName)) {
			    if (week < 0 && day < 0)
				out.append("<td  class=\"table_cell_alignL\">" + userBean.getMessage("Start at") + " " + s2Hour + ":" + s2Minute + " " + userBean.getMessage("every day") + ".</td>");
			    else if (week >= 0 && day < 0)
				out.append("<td  class=\"table_cell_alignL\">" + userBean.getMessage("Start at") + " " + s2Hour + ":" + s2Minute + " " + userBean.getMessage("every") + " " + userBean.getMessage(sWeek) + ".</td>");
			    else if (day >= 0 && month < 0)
				out.append("<td  class=\"table_cell_alignL\">" + userBean.getMessage("Start at") + " " + s2Hour + ":" + s2Minute + " " + userBean.getMessage("on the") + " " + sDay + " " + userBean.getMessage("every month") + ".</td>");
			} else {
			    // Every other action is shown as a single start time followed by month/day/year.
			    // For example, hour 14, minute 30, month 2 and day 5 print as 14:30 03/05 plus the
			    // year.
			    out.append("<td  class=\"table_cell_alignL\">" + userBean.getMessage("Start at") + " " + s2Hour + ":" + s2Minute + " " + s2Month + "/" + s2Day + "/" + year + ".</td>");
			}

			out.append("</tr>");
		    }
		} // for loop
	    } // else

	    out.append("</table>");
	    out.append("</div>");
	    
	    out.append("</td>");
		out.append("</tr>");
			
	    if (allSche.size() != 0) {
		out.append("<tr>");
		out.append("<td align=\"center\">");
			out.append("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\">");
			out.append("<tr>");
			
			// Delete and Reset are drawn separately from their own flags; when both flags are
			// false, the button row is an empty table.
			if(bDeleteBtn){
			out.append("<td><img src=\"images/Btn_N_L.gif\"  alt=\"\" /></td>");
			out.append("<td nowrap=\"nowrap\"  class=\"btn\" >");
			out.append("<input class=\"raidxpert_btn\" type=submit name='delSche' value=\"" + userBean.getMessage("Delete") + "\" />");
			out.append("</td>");
			out.append("<td><img src=\"images/Btn_N_R.gif \"  alt=\"\" /></td>");
			}
			
			if(bResetBtn){
			out.append("<td><img src=\"images/Btn_N_L.gif \"  alt=\"\" /></td>");
			out.append("<td nowrap=\"nowrap\"  class=\"btn\" >");
			out.append("<input class=\"raidxpert_btn\" type=reset name='reset' value=\"" + userBean.getMessage("Reset") + "\" />");
			out.append("</td>");
			out.append("<td><img src=\"images/Btn_N_R.gif \"  alt=\"\" /></td>");
			}
			out.append("</tr>");
			out.append("</table>");
			
		out.append("</td>");
		out.append("</tr>");
			
			
			
		out.append("</form>");
	    }

	    

	    return out;
	}

	/**
	 * Replaces &, <, >, " and ' with entities one character at a time, so a"b becomes a&quot;b.
	 * Null is returned unchanged.
	 */
	private static String escapeAttr(String s) {
	    if (s == null)
		return null;
	    StringBuffer sb = new StringBuffer(s.length());
	    for (int i = 0; i < s.length(); i++) {
		char c = s.charAt(i);
		switch (c) {
		case '&': sb.append("&amp;"); break;
		case '<': sb.append("&lt;"); break;
		case '>': sb.append("&gt;"); break;
		case '"': sb.append("&quot;"); break;
		case '\'': sb.append("&#39;"); break;
		default: sb.append(c);
		}
	    }
	    return sb.toString();
	}

}
