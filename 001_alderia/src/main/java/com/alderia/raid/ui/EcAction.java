/*
 * Builds an HTML fragment holding a multipart upload form that posts a chosen file, plus hidden
 * context fields, to actEncFlash.jsp. drawFlash writes the form and its foldable table, runs
 * caller strings through escapeAttr, and takes visible labels from userBean.getMessage.
 */
package com.alderia.raid.ui;

import com.alderia.raid.Controller;
import com.alderia.raid.Enclosure;
import com.alderia.shasta.javabean.UserBean;

import org.jdom.Element;

public class EcAction {

  /**
   * Encodes the five HTML-sensitive characters, including the single quote, because the hidden
   * inputs below put values in single-quoted attributes; for example a'b becomes a&#39;b.
   * String.valueOf turns a null into the text "null" instead of throwing.
   */
  private static String escapeAttr(String value) {
    String s = String.valueOf(value);
    StringBuffer buf = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '&': buf.append("&amp;"); break;
        case '<': buf.append("&lt;"); break;
        case '>': buf.append("&gt;"); break;
        case '"': buf.append("&quot;"); break;
        case '\'': buf.append("&#39;"); break;
        default: buf.append(c);
      }
    }
    return buf.toString();
  }

  /**
   * Returns a fresh buffer whose fragment starts with a form followed by a table row, so the
   * caller has to place it inside an enclosing table.
   */
  public static StringBuffer drawFlash(UserBean userBean,Element currentTab, Controller ctrl, Enclosure enc, String reqObject, int reqTab, String rights) {
    StringBuffer out = new StringBuffer();
    out.append(
        "<form name='encFlash' method=\"post\" action=\"actEncFlash.jsp\" ENCTYPE='multipart/form-data'>"
    );
    out.append("<input type=hidden name='object' value='"+escapeAttr(reqObject)+"'>");
    // reqTab is an int, so its text cannot break out of the attribute and needs no escaping.
    out.append("<input type=hidden name='tab' value='"+reqTab+"'>");
    out.append("<input type=hidden name='rights' value='"+escapeAttr(rights)+"'>");
    out.append("<input type=hidden name='act' value='encFlash'>");

    out.append("<tr width=100% >");
    out.append("<td bgcolor=#ADBEDA>");
    out.append("<table width=100% cellpadding=0 cellspacing=1 border=0>");
    out.append("<tr width=100% >");
    out.append("<td bgcolor=#ADBEDA>");
    out.append("<table width=100% cellpadding=1 cellspacing=1 border=0>");
    out.append("<tr width=100% class=text3 bgcolor=#ADBEDA>");
    out.append("<td>");
    // The onclick passes the id encFlash, which matches the id of the inner table opened at 57, so
    // clicking the ball image folds that table.
    out.append("&nbsp;<img src='images/ball-dn.gif' align=absmiddle class=\"mouseHandCursor\" ");
    out.append("onclick=foldTable('encFlash') name=encFlashi>&nbsp;&nbsp;"+userBean.getMessage("Flash Parameter"));
    out.append("</td>");
    out.append("</tr>");
    out.append("</table>");
    out.append("</td>");
    out.append("</tr>");

    out.append("<tr width=100%>");
    out.append("<td bgcolor=#ADBEDA>");
    out.append("<table width=100% cellpadding=2 cellspacing=1 border=0 id=encFlash>");


    out.append("<tr>");
    out.append("<td class=text4 bgcolor=#D8E0EF width='30%'>"+userBean.getMessage("Flash Image")+"</td>");
    // The multipart enctype on the form is what lets the browser send this file's contents under
    // the name flashFile.
    out.append("<td class=text5 bgcolor=#FFFFFF><input class='editField' type='file' name='flashFile'/></td>");
    out.append("</tr>");

    out.append("<tr>");
    out.append("<td class=text4 bgcolor=#D8E0EF width='30%'>"+userBean.getMessage("Hit")+"</td>");
    out.append("<td class=text5 bgcolor=#FFFFFF>"+userBean.getMessage("You need to restart your computer after flashing")+"</td>");
    out.append("</tr>");

    out.append("<tr>");
    out.append("<td bgcolor=#ADBEDA align=center colspan='2'>");
    out.append(
        "<input class=input-p type=submit name='flash' value=\""+userBean.getMessage("Flash")+"\" >");

    out.append("</td>");
    out.append("</tr>");

    out.append("</table>");
    out.append("</td>");
    out.append("</tr>");

    out.append("</table>");
    out.append("</td>");
    out.append("</tr>");

    // Every row, cell and table opened at 39 and 55 is closed before the form ends, keeping the
    // nesting balanced.
    out.append("</form>");
    return out;
  }

}
