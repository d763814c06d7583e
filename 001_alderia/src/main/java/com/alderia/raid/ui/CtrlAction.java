/*
 * Builds the HTML for two controller maintenance panels and returns each one as a StringBuffer of
 * table rows wrapped in a form that posts to actCtrlAction.jsp. drawRestore writes a fixed
 * restore-defaults form. drawRAIDXpertLock reads the lock holder from the Controller, and whether
 * a lock is held decides both what the panel shows and which submit button is enabled. Both
 * methods echo the request's object, tab and rights back as hidden fields. The string values pass
 * through escapeAttr, so a quote in them cannot end the attribute value early. Each fragment
 * starts with a <tr>, so the caller must place it inside an enclosing table.
 */
package com.alderia.raid.ui;

import com.alderia.raid.Controller;
import com.alderia.shasta.javabean.UserBean;

import java.util.List;

import org.jdom.Element;

public class CtrlAction {
/**
 * Returns the restore form: a title row with a fold icon, one line of help text and one submit
 * button. The act field is fixed at ctrlRestore, so every post from this form requests a restore.
 */
public static StringBuffer drawRestore(UserBean userBean, Element currentTab, Controller ctrl, String reqObject, int reqTab, String rights) {
	StringBuffer out = new StringBuffer();

	out.append("<form name='pdIden' monthd=post action='actCtrlAction.jsp'>");
	// Object and rights are escaped before being placed in single-quoted attributes; tab is an int
	// and needs no escaping.
	out.append("<input type=hidden name='object' value='" + escapeAttr(reqObject) + "'>");
	out.append("<input type=hidden name='tab' value='" + reqTab + "'>");
	out.append("<input type=hidden name='rights' value='" + escapeAttr(rights) + "'>");
	out.append("<input type=hidden name='act' value='ctrlRestore'>");

	out.append("<tr width=100% >");
	out.append("<td class=\"tableBg\">");
	out.append("<table width=100% cellpadding=0 cellspacing=1 border=0>");
	out.append("<tr width=100% >");
	out.append("<td class=\"tableBg\">");
	out.append("<table width=100% cellpadding=1 cellspacing=1 border=0>");
	out.append("<tr width=100% class=\"tableBg\">");
	out.append("<td>");
	out.append("&nbsp;<img src='images/ball-dn.gif' align=absmiddle style='cursor:pointer' ");
	// The title's onclick passes ctrlRestore, which is also the id of the body table opened
	// further down.
	out.append("onclick=foldTable('ctrlRestore') name=ctrlRestorei>&nbsp;&nbsp;" + userBean.getMessage("Restore"));
	out.append("</td>");
	out.append("</tr>");
	out.append("</table>");
	out.append("</td>");
	out.append("</tr>");

	out.append("<tr width=100%>");
	out.append("<td class=\"tableBg\">");
	out.append("<table width=100% cellpadding=2 cellspacing=1 border=0 id=ctrlRestore>");

	out.append("<tr class=text4>");
	out.append("<td class=\"ItemName\">" + userBean.getMessage("This function will help you to restore to default settings.") + "</td>");
	out.append("</tr>");

	out.append("<tr>");
	out.append("<td class=\"tableBg\" align=center>");
	out.append("<input class=\"btn\" type=submit name='restore' value=\"" + userBean.getMessage("Restore") + "\" >");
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
 * Returns the lock panel. A null lock user id means no lock is held: the panel then offers a lock
 * length and enables only Lock. Otherwise it shows who holds the lock and when it is released, and
 * enables only Unlock.
 */
public static StringBuffer drawRAIDXpertLock(UserBean userBean, Element currentTab, Controller ctrl, String reqObject, int reqTab, String rights, List status) {
	StringBuffer out = new StringBuffer();
	String lockUsrId = ctrl.getLockUserId();
	
	String subContentId = "subContent0";
	// Inserts "yes" at the front of the caller's status list and shifts any earlier entries up by
	// one, so status must be a modifiable List.
	status.add(0, "yes");
	out.append("<form  onsubmit=\"showOnProcessAnimation(null)\"  name='ctrlLock' method=\"post\" action=\"actCtrlAction.jsp\">");
	out.append("<input type=hidden name='object' value='" + escapeAttr(reqObject) + "'>");
	out.append("<input type=hidden name='tab' value='" + reqTab + "'>");
	out.append("<input type=hidden name='rights' value='" + escapeAttr(rights) + "'>");
	// act starts empty. The enabled button's onclick fills it with ctrlLock or ctrlUnlock just
	// before the submit, so the posted act names the button that was pressed.
	out.append("<input type=hidden name='act' value=''>");

	out.append("<tr>");
	out.append("<td>");

	out.append(" <span onclick=\"ExpandOrCollapse(0,this);\" class=\"subTitle\">"+userBean.getMessage("Lock Controller")+"</span>"); //lock
    out.append(" <br clear=\"all\"/>");
    out.append(" <img style=\"margin-top:3px;\" src=\"images/RAIDXPERT/Line.png\" width=\"100%\" height=\"5px\" alt=\"\" />");
	
	out.append("<br clear=\"all\"/>");
	out.append("<div style=\"display:block;overflow:hidden;\" id=\""+subContentId+"\">");

	out.append("<table width=\"100%\" border=\"0\" class=\"subContentPanel\">");

	out.append("<tr>");

	if (lockUsrId == null) {
	    out.append("<td class=\"table_head\" width='30%'>" + userBean.getMessage("Lock Controller for") + "</td>");
	    out.append("<td class=\"table_cell_alignL\"><select class=selectField name='lockMin'>");

	    // Offers whole minutes 1 through 30 under the name lockMin. No option is marked selected,
	    // so the form submits 1 unless the user picks another value.
	    for (int i = 1; i <= 30; i++) {
		out.append("<option value='" + i + "'>" + i + "</option>");
	    }

	    out.append("</select>&nbsp;&nbsp;" + userBean.getMessage("Minute(s)") + "</td>");
	} else {
	    // The release time is fetched only while a lock is held, and it is printed exactly as the
	    // Controller returns it.
	    String releaseTime = ctrl.getLockReleaseTime();
	    out.append("<td class=\"table_head\" width='30%'>" + userBean.getMessage("Locked by") + "</td>");
	    // The lock holder's id is escaped before it is written as cell text.
	    out.append("<td class=\"table_cell_alignL\">" + escapeAttr(lockUsrId) + "</td>");
	    out.append("</tr><tr>");
	    out.append("<td class=\"table_head\" width='30%'>" + userBean.getMessage("Release Lock Time") + "</td>");
	    out.append("<td class=\"table_cell_alignL\">" + releaseTime + "</td>");
	}

	out.append("</tr>");

	out.append("</table>");
	out.append("</div>");
	out.append("</td>");
	out.append("</tr>");

	out.append("<tr>");
	out.append("<td align=\"center\">");

	out.append("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\">");
	out.append("<tr>");

	out.append("<td><img src=\"images/Btn_N_L.gif \"  alt=\"\" /></td>");
	out.append("<td nowrap=\"nowrap\"  class=\"btn\" >");
	// The two buttons mirror each other, so exactly one of them is enabled. Their onclick writes
	// to document.forms[0], which reaches this form's act field only if this form is the first
	// form on the page.
	out.append("<input class=\"raidxpert_btn\" type=\"submit\" name='ctrlLock' value=\"" + userBean.getMessage("Lock") + "\" " + ((lockUsrId == null) ? "onclick='JavaScript:document.forms[0].act.value=\"ctrlLock\";'"
		: "disabled") + ">");
	out.append("</td>");
	out.append("<td><img src=\"images/Btn_N_R.gif \"  alt=\"\" /></td>");

	out.append("<td><img src=\"images/Btn_N_L.gif \"  alt=\"\" /></td>");
	out.append("<td nowrap=\"nowrap\"  class=\"btn\" >");
	out.append("<input class=\"raidxpert_btn\" type=\"submit\" name='ctrlUnlock' value=\"" + userBean.getMessage("Unlock") + "\" " + ((lockUsrId != null) ? "onclick='JavaScript:document.forms[0].act.value=\"ctrlUnlock\";'"
		: "disabled") + ">");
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
 * HTML-escapes the five markup characters, e.g. a'b becomes a&#39;b; null passes through and
 * prints as "null" when concatenated.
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
