/*
 * Builds the HTML for a five-step wizard that creates a logical drive, returning each page as a
 * StringBuffer of table rows with embedded JavaScript. drawCreateArray reads the posted "step"
 * value and hands off to one of five page builders; each page posts back to objMod.jsp, and its
 * buttons set the hidden step field first, so Next and Prev move between pages. No server-side
 * state is kept between pages: choices made so far (raidLevel, driveType, arraySize, arraySize1,
 * arrayName, physicalDrive, selectedExts) travel in hidden or visible form fields and are read
 * again from the request on each page. Levels are passed as codes, with "16" shown as RAID 10,
 * "80" as RAID 50, "10" as JBOD and "8" as SPAN, while driveType "255" or "256" picks free drives
 * and any other value is a logical drive ID. Request text is passed through htmlEscape or jsEscape
 * before it is placed in markup or script.
 */
package com.alderia.raid.ui;

import com.alderia.raid.ArraySet;
import com.alderia.raid.Controller;
import com.alderia.raid.LogicalDrive;
import com.alderia.raid.util.RAIDLevel;
import com.alderia.raid.util.ShastaRAIDLevel;
import com.alderia.raid.util.Soft0001RAIDLevel;
import com.alderia.raid.util.Soft2PortRAIDLevel;
import com.alderia.raid.util.SoftRAIDLevel;
import com.alderia.raid.util.T3AcerRAIDLevel;
import com.alderia.raid.util.T3RAIDLevel;
import com.alderia.raid.util.T8RAIDLevel;
import com.alderia.servlet.PMParameter;
import com.alderia.shasta.javabean.UserBean;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import org.jdom.Element;

/**
 * Every drawing method is static and works only from its arguments, so callers need no instance.
 */
public class LdWizard {

	/**
	 * Any exception from jbInit is printed and swallowed. The jbInit body is empty, so
	 * construction does nothing else.
	 */
	public LdWizard() {
		try {
			jbInit();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Picks the page from the "step" parameter, which defaults to 0. Steps 0 to 4 map to
	 * drawCreateArray0 through drawCreateArray4, and any other value, negative ones included,
	 * redraws the first page. Only steps 2 and 4 get rights, and only step 4 gets currentTab.
	 */
	public static StringBuffer drawCreateArray(UserBean userBean, Element currentTab, Controller ctrl, String reqObject, int reqTab, String rights, PMParameter req) {
		int reqStep = req.getInt("step", 0);
		switch(reqStep) {
			case 0:
				return drawCreateArray0(userBean, ctrl, reqObject, reqTab, req);
			case 1:
				return drawCreateArray1(userBean, ctrl, reqObject, reqTab, req);
			case 2:
				return drawCreateArray2(userBean, ctrl, reqObject, reqTab, rights, req);
			case 3:
				return drawCreateArray3(userBean, ctrl, reqObject, reqTab, req);
			case 4:
				return drawCreateArray4(userBean, currentTab, ctrl, reqObject, reqTab, rights, req);
			default:
				return drawCreateArray0(userBean, ctrl, reqObject, reqTab, req);
		}

	}

	/**
	 * Draws step 1 of the wizard, the RAID level choice. Each radio button appears only when the
	 * controller supports that level and enough drives exist for it. Later choices are kept as
	 * hidden fields, so a user who comes back here with Prev does not lose them.
	 */
	public static StringBuffer drawCreateArray0(UserBean userBean, Controller ctrl, String reqObject, int reqTab, PMParameter req) {
		String reqRaidLevel = req.getString("raidLevel", "");
		String reqDriveType = req.getString("driveType", "");
		double reqArraySize = req.getDouble("arraySize", 0);
		double reqArraySize1 = req.getDouble("arraySize1", 0);
		String reqArrayName = req.getString("arrayName", "");
		String reqPhysicalDrive = req.getString("physicalDrive", "");

		StringBuffer out = new StringBuffer();
		int iMaxNumOfAdvPds = ctrl.getMaxNumOfAdvPDs();
		// With no usable drives the page shows a message and a script redirect to tab 0 of the
		// same object, then returns before any form is drawn.
		if (iMaxNumOfAdvPds <= 0) {
			out.append("<tr width=100%><td bgcolor=#FFFFFF class=text5>");
			out.append(userBean.getMessage("No drive available."));
			out.append("</tr></td>");
			out.append("<script type='text/javascript'>");
			// The object name sits inside a single-quoted JavaScript string, so it goes through
			// jsEscape rather than htmlEscape.
			out.append("location.href='objMod.jsp?object="+jsEscape(reqObject)+"&tab=0';");
			out.append("</script>");
			return out;
		}

		//get the free physical drive counts and ARRAY counts by ctrl
		int iNumOfAdvPDsInFree = ctrl.getNumOfAdvPDsInFree();
		// Together with the free-drive count read just above, these values gate the radio buttons
		// below. The free count covers new drives; the per-LD maximum, the two-drive flag and the
		// RAID 10 fit test let a level appear even when free drives alone are too few.
		int iMaxNumOfAdvPDsInAllLDs = ctrl.getMaxNumOfAdvPDsInAllLDs();
		boolean isHasLdOnlyWith2AvailablePds = ctrl.isHasLdOnlyWith2AvailablePds();
		boolean hasFitRaid10InAllLd = ctrl.canCreateRaid10InAllLd(false);
		//start to draw context.
		out.append("<tr width=100% >");
		out.append("<td bgcolor=#ADBEDA>");
		out.append("<form name='createLdSetp0' method='post' action='objMod.jsp?object="+htmlEscape(reqObject)+"&tab="+reqTab+"'>");
		out.append("<input type='hidden' name='step' value=''>");
		// lastRaidLevel records the level this page was drawn with. Step 2 compares it with the
		// newly chosen raidLevel to decide whether the old drive group still applies.
		out.append("<input type='hidden' name='lastRaidLevel' value='" + htmlEscape(reqRaidLevel) +"'>");
		out.append("<input type='hidden' name='driveType' value='" + htmlEscape(reqDriveType) +"'>");
		// The double is concatenated directly, so an absent size is sent on as "0.0".
		out.append("<input type='hidden' name='arraySize' value='" + reqArraySize +"'>");
		out.append("<input type='hidden' name='arraySize1' value='" + reqArraySize1 +"'>");
		out.append("<input type='hidden' name='arrayName' value='" + htmlEscape(reqArrayName) +"'>");
		out.append("<input type='hidden' name='physicalDrive' value='" + htmlEscape(reqPhysicalDrive) +"'>");
		out.append("<div id='step0'>");
		out.append("<table width='100%' cellpadding=20 cellspacing=1 border=0 bgcolor=#ADBEDA>");
			out.append("<tr>");
				out.append("<td width='30%' valign='top' bgcolor=#D8E0EF>");
				out.append("<table cellpadding=0 cellspacing=3 border=0 bgcolor=#D8E0EF>");
					out.append("<tr><td><font size='1'>&gt;&gt;</font></td><td bgcolor='yellow' class=text3>"+userBean.getMessage("Step 1. Select RAID Level")+"</td></tr>");
					out.append("<tr><td></td><td class=text4>"+userBean.getMessage("Step 2. Select Drive Group")+"</td></tr>");
					out.append("<tr><td></td><td class=text4>"+userBean.getMessage("Step 3. Select Drives")+"</td></tr>");
					out.append("<tr><td></td><td class=text4>"+userBean.getMessage("Step 4. Assign a Name")+"</td></tr>");
					out.append("<tr><td></td><td class=text4>"+userBean.getMessage("Step 5. Final Settings")+"</td></tr>");
				out.append("</table>");
				out.append("</td>");

				out.append("<td valign='top' bgcolor=#ADBEDA>");
				out.append("<table width='100%' cellpadding=10 cellspacing=1 border=1>");
					out.append("<tr bgcolor=#D8E0EF>");
					out.append("<td class=text4>");
					out.append("<h3>"+userBean.getMessage("Select RAID Level")+"</h3>");
					out.append(userBean.getMessage("Redundant Array of Independent Disks (RAID) combines multiple physical drives to form one logical drive."));
					out.append("<hr/>");

					out.append("<table width=100%>");
					// supportedRAIDLevel is asked with the same numeric codes that become the
					// radio values below, for example 16 for RAID 10 and 80 for RAID 50.
					RAIDLevel objRaidLevel = ctrl.getRAIDLevel();
					boolean isT8Series = ( objRaidLevel instanceof T8RAIDLevel ) ? true : false;
					boolean hasRaid0 = objRaidLevel.supportedRAIDLevel(0) ? true : false;
					boolean hasRaid1 = objRaidLevel.supportedRAIDLevel(1) ? true : false;
					boolean hasRaid10 = objRaidLevel.supportedRAIDLevel(16) ? true : false;
					boolean hasRaid5 = objRaidLevel.supportedRAIDLevel(5) ? true : false;
					boolean hasRaid6 = objRaidLevel.supportedRAIDLevel(6) ? true : false;
					boolean hasRaid50 = objRaidLevel.supportedRAIDLevel(80) ? true : false;
					boolean hasJBOD = objRaidLevel.supportedRAIDLevel(10) ? true : false;
					boolean hasSPAN = objRaidLevel.supportedRAIDLevel(8) ? true : false;
					// Every radio after RAID 0 is checked only while bChecked is still false, so
					// at most one level is pre-selected. When no rule matches, none is.
					boolean bChecked = false;

					if (hasRaid0) {
						String checked = "";
						// A previous choice wins when one was posted. With no previous choice,
						// RAID 0 is pre-selected only when the maximum usable drive count is
						// exactly 1.
						if (reqRaidLevel.length() != 0) {
							if ("0".equals(reqRaidLevel)) {
								checked = " checked='true'";
								bChecked = true;
							}
						}else if (iMaxNumOfAdvPds == 1) {
							checked = " checked='true'";
							bChecked = true;
						}
						out.append("<tr><td class=text4><input id=\"RL_R0\" type='radio' name='raidLevel' value='0' class=text5");
						out.append(checked + "><label for=\"RL_R0\"><b>RAID 0</b> - ");
						out.append(userBean.getMessage("Data striped across one or more drives for increased performance but no data protection"));
						out.append("</label></td></tr>");
					}

					if (hasRaid1) {
						// RAID 1 is listed when at least two drives are free, or when
						// isHasLdOnlyWith2AvailablePds reports true.
						if ( iNumOfAdvPDsInFree >= 2 || isHasLdOnlyWith2AvailablePds ) {
							String checked = "";
							if (!bChecked) {
								// When RAID 5 is also supported, RAID 1 becomes the default only
								// if the maximum drive count is exactly 2. Without RAID 5, RAID 1
								// is the default whenever nothing is checked yet and no other
								// level was chosen before. Example: no RAID 5, no previous choice,
								// 3 drives, so RAID 0 stays unchecked and RAID 1 is checked.
								if (hasRaid5) {
									if (reqRaidLevel.length() != 0) {
										if ("1".equals(reqRaidLevel)) {
											checked = " checked='true'";
											bChecked = true;
										}
									}else if (iMaxNumOfAdvPds == 2) {
										checked = " checked='true'";
										bChecked = true;
									}
								}
								else {
									checked = " checked='true'";
									bChecked = true;

									if (reqRaidLevel.length() != 0 ){
										if(!"1".equals(reqRaidLevel)){
											checked = "";
											bChecked = false;
										}
									}
								}
							}
							out.append("<tr><td class=text4><input id=\"RL_R1\" type='radio' name='raidLevel' value='1' class=text5");
							out.append(checked + "><label for=\"RL_R1\"><b>RAID 1</b> - ");
							out.append(userBean.getMessage("Mirrored pairs of drives for data protection with increased read performance"));
							out.append("</label></td></tr>");
						}
					}

					if (hasRaid5) {
						// Listed when three drives are free or some logical drive has at least
						// three. RAID 5 is the fallback default: with no previous choice and
						// nothing checked above it, it is selected. Example: 4 drives, no previous
						// level, RAID 0 and RAID 1 are skipped because the count is neither 1 nor
						// 2, so RAID 5 is checked.
						if (iNumOfAdvPDsInFree >= 3 || iMaxNumOfAdvPDsInAllLDs >= 3) {
							String checked = "";
							if (!bChecked) {

								checked = " checked='true'";
								bChecked = true;

								if (reqRaidLevel.length() != 0 ){
									if( !"5".equals(reqRaidLevel) ){
										checked = "";
										bChecked = false;
									}
								}
							}
							out.append("<tr><td class=text4><input id=\"RL_R5\" type='radio' name='raidLevel' value='5' class=text5");
							out.append(checked + "><label for=\"RL_R5\"><b>RAID 5</b> - ");
							out.append(userBean.getMessage("Striped parity on 3 or more drives, ultimate data protection, capacity and performance balance"));
							out.append("</label></td></tr>");
						}
					}

					// From RAID 6 onward a radio is checked only when it matches a previously
					// posted level. These levels are never chosen as the default.
					if (hasRaid6) {
						if (iNumOfAdvPDsInFree >= 3 || iMaxNumOfAdvPDsInAllLDs >= 3) {
							String checked = "";
							if (!bChecked) {
								if (reqRaidLevel.length() != 0){
									if ("6".equals(reqRaidLevel)) {
										checked = " checked='true'";
										bChecked = true;
									}
								}
							}
							out.append("<tr><td class=text4><input id=\"RL_R6\" type='radio' name='raidLevel' value='6' class=text5");
							out.append(checked + "><label for=\"RL_R6\"><b>RAID 6</b> - ");
							out.append(userBean.getMessage("Multiple parity striped on 3 or more drives, ultimate data protection with good capacity and performance"));
							out.append("</label></td></tr>");

						}
					}

					if (hasRaid10) {
						// Listed when four drives are free or canCreateRaid10InAllLd(false) is
						// true.
						if (iNumOfAdvPDsInFree >= 4 || hasFitRaid10InAllLd) {
							String checked = "";
							if (!bChecked) {
								if (reqRaidLevel.length() != 0){
									if ("16".equals(reqRaidLevel)) {
										checked = " checked='true'";
										bChecked = true;
									}
								}
							}
							out.append("<tr><td class=text4><input id=\"RL_R10\" type='radio' name='raidLevel' value='16' class=text5");
							out.append(checked + "><label for=\"RL_R10\"><b>RAID 10</b> - ");
							out.append(userBean.getMessage("Data mirrored then striped across 4 or more drives, for double drive failure protection"));
							out.append("</label></td></tr>");
						}
					}

					if (hasRaid50) {
						// Needs six free drives, or a logical drive whose usable count is at least
						// 6 and even. Example: a logical drive with 7 drives does not qualify by
						// itself.
						if (iNumOfAdvPDsInFree >= 6 || ( iMaxNumOfAdvPDsInAllLDs >= 6 && iMaxNumOfAdvPDsInAllLDs%2 == 0 ) ) {
							String checked = "";
							if (!bChecked) {
								if (reqRaidLevel.length() != 0){
									if ("80".equals(reqRaidLevel)) {
										checked = " checked='true'";
										bChecked = true;
									}
								}
							}
							out.append("<tr><td class=text4><input id=\"RL_R50\" type='radio' name='raidLevel' value='80' class=text5");
							out.append(checked + "><label for=\"RL_R50\"><b>RAID 50</b> - ");
							out.append(userBean.getMessage("RAID 5 arrays striped over 6 or more drive, for double drive failure protection"));
							out.append("</label></td></tr>");
						}
					}

					if (hasJBOD) {
						// JBOD needs at least one free drive and is not offered from existing
						// logical drives.
						if (iNumOfAdvPDsInFree >= 1) {
							String checked = "";
							if (!bChecked) {
								if (reqRaidLevel.length() != 0){
									if ("10".equals(reqRaidLevel)) {
										checked = " checked='true'";
										bChecked = true;
									}
								}
							}
							out.append("<tr><td class=text4><input id=\"RL_JBOD\" type='radio' name='raidLevel' value='10' class=text5");
							out.append(checked + "><label for=\"RL_JBOD\"><b>JBOD</b> - ");
							out.append(userBean.getMessage("Just a Bunch Of Drives: independent connected drives with no RAID interconnection"));
							out.append("</label></td></tr>");
						}
					}

					if (hasSPAN) {
						// The SPAN minimum is 1 drive on T8 controllers and 2 otherwise. The same
						// minimum is used in step 2 and in the step 3 drive check.
						boolean spanAllow = false;
						if(isT8Series){
							spanAllow = (iNumOfAdvPDsInFree >= 1) ? true : false;
						}
						else{
							spanAllow = (iNumOfAdvPDsInFree >= 2) ? true : false;
						}

						if (spanAllow) {
							String checked = "";
							if (!bChecked) {
								if (reqRaidLevel.length() != 0){
									if ("8".equals(reqRaidLevel)) {
										checked = " checked='true'";
										bChecked = true;
									}
								}
							}
							out.append("<tr><td class=text4><input id=\"RL_SPAN\" type='radio' name='raidLevel' value='8' class=text5");
							out.append(checked + "><label for=\"RL_SPAN\"><b>SPAN</b> - ");
							out.append(userBean.getMessage("SPAN-Combines disk capacities into one large volume"));
							out.append("</label></td></tr>");
						}
					}
				out.append("</td></tr></table>");

				out.append("<hr/>");
				out.append("<center>");
				// The first page has nothing before it, so Prev is rendered disabled.
				out.append("<input class=input-p type='button' value=\""+userBean.getMessage("<< Prev")+"\" disabled='true'/>");
				// The button writes 1 into the hidden step field before the normal submit, so the
				// dispatcher draws the drive-group page next. document.forms[0] must be this form.
				out.append("<input class=input-p type='submit' value=\""+userBean.getMessage("Next >>")+"\" onclick='JavaScript:document.forms[0].step.value=1;'/>");
				out.append("</center>");

				out.append("</td>");
				out.append("</tr>");
				out.append("</table>");
				out.append("</td>");
				out.append("</tr>");
			out.append("</table>");
		out.append("</div></form>");
				out.append("</td>");
			out.append("</tr>");
		out.append("</table>");
			out.append("</td>");
		out.append("</tr>");
		return out;
	}

	/**
	 * Draws step 2, choosing a drive group: either all free drives (value "255") or one existing
	 * logical drive that has enough usable drives for the chosen level. The choice is posted as
	 * driveType.
	 */
	public static StringBuffer drawCreateArray1(UserBean userBean, Controller ctrl, String reqObject, int reqTab, PMParameter req) {
		String reqRaidLevel = req.getString("raidLevel", "");
		String reqLastRaidLevel = req.getString("lastRaidLevel", null);
		String reqDriveType = req.getString("driveType", "");
		double reqArraySize = req.getDouble("arraySize", 0);
		double reqArraySize1 = req.getDouble("arraySize1", 0);
		String reqArrayName = req.getString("arrayName", "");
		String reqPhysicalDrive = req.getString("physicalDrive", "");

		// lastRaidLevel is only posted by the step 1 page. A level change made there discards the
		// old group. Coming back here with Prev from step 3 sends no lastRaidLevel, so the earlier
		// group stays selected.
		if ( reqLastRaidLevel!=null && !reqRaidLevel.equals(reqLastRaidLevel) ) {
			reqDriveType = "";
		}

		RAIDLevel objRaidLevel = ctrl.getRAIDLevel();
		boolean isT8Series = ( objRaidLevel instanceof T8RAIDLevel ) ? true : false;

		StringBuffer out = new StringBuffer();
		//start to draw context.
		out.append("<tr width=100% >");
		out.append("<td bgcolor=#ADBEDA>");
		out.append("<form method='post' action='objMod.jsp?object="+htmlEscape(reqObject)+"&tab="+reqTab+"'>");
		out.append("<input type='hidden' name='step' value=''>");
		// The level is now fixed, so it rides along hidden. driveType is not hidden here because
		// the radios below post it.
		out.append("<input type='hidden' name='raidLevel' value='"+htmlEscape(reqRaidLevel)+"'>");
		out.append("<input type='hidden' name='arraySize' value='"+reqArraySize+"'>");
		out.append("<input type='hidden' name='arraySize1' value='"+reqArraySize1+"'>");
		out.append("<input type='hidden' name='arrayName' value='"+htmlEscape(reqArrayName)+"'>");
		out.append("<input type='hidden' name='physicalDrive' value='"+htmlEscape(reqPhysicalDrive)+"'>");
		out.append("<div id='step1'>");
		out.append("<table width='100%' cellpadding=20 cellspacing=1 border=0 bgcolor=#ADBEDA>");
			out.append("<tr>");
				out.append("<td width='30%' valign='top' bgcolor=#D8E0EF>");
				out.append("<table cellpadding=0 cellspacing=3 border=0 bgcolor=#D8E0EF>");
					out.append("<tr><td></td><td class=text4>"+userBean.getMessage("Step 1. Select RAID Level")+"</td></tr>");
					out.append("<tr><td><font size='1'>&gt;&gt;</font></td><td bgcolor='yellow' class=text3>"+userBean.getMessage("Step 2. Select Drive Group")+"</td></tr>");
					out.append("<tr><td></td><td class=text4>"+userBean.getMessage("Step 3. Select Drives")+"</td></tr>");
					out.append("<tr><td></td><td class=text4>"+userBean.getMessage("Step 4. Assign a Name")+"</td></tr>");
					out.append("<tr><td></td><td class=text4>"+userBean.getMessage("Step 5. Final Settings")+"</td></tr>");
				out.append("</table>");
				out.append("</td>");

				out.append("<td valign='top' bgcolor=#ADBEDA>");
				out.append("<table width='100%' cellpadding=10 cellspacing=1 border=1>");
					out.append("<tr bgcolor=#D8E0EF>");
					out.append("<td class=text4>");
					out.append("<h3>"+userBean.getMessage("Select Drive Group")+"</h3>");
					out.append(userBean.getMessage("Please select a free drive(s) or one logical drive that has free space."));
					out.append("<hr/>");

					out.append("<table width=100%><tr><td class=text4>"+userBean.getMessage("Select one of the following groups:")+"</td></tr>");
					// Minimum drive counts per level. An empty or unknown level keeps the minimum
					// of 1.
					int iMinNumOfAdvPDsInRaidLevel = 1;
					if ("0".equals(reqRaidLevel)) {
						iMinNumOfAdvPDsInRaidLevel = 1;
					}else if ("1".equals(reqRaidLevel)) {
						iMinNumOfAdvPDsInRaidLevel = 2;
					}else if ("5".equals(reqRaidLevel)) {
						iMinNumOfAdvPDsInRaidLevel = 3;
					}else if ("6".equals(reqRaidLevel)) {
						iMinNumOfAdvPDsInRaidLevel = 3;
					}else if ("16".equals(reqRaidLevel)) {
						iMinNumOfAdvPDsInRaidLevel = 4;
					}else if ("80".equals(reqRaidLevel)) {
						iMinNumOfAdvPDsInRaidLevel = 6;
					}else if ("10".equals(reqRaidLevel)) {
						iMinNumOfAdvPDsInRaidLevel = 1;
					}else if ("8".equals(reqRaidLevel)) {
						if(isT8Series){
							iMinNumOfAdvPDsInRaidLevel = 1;
						}
						else{
							iMinNumOfAdvPDsInRaidLevel = 2;
						}

					}

					boolean bChecked = false;
					int iNumOfAdvPDsInFree = ctrl.getNumOfAdvPDsInFree();
					// The free-drives option appears only when enough drives are free. It is
					// pre-checked when no group was posted before or the previous group was "255".
					if (iNumOfAdvPDsInFree >= iMinNumOfAdvPDsInRaidLevel) {
						out.append("<tr><td class=text4 ><div title=\""+userBean.getMessage("Select all free (unassigned) disk drives")+"\"><input id=\"free_drive\" type='radio' name='driveType' value='255' class=text5");
						if (reqDriveType.length() != 0){
							if ("255".equals(reqDriveType)) {
								bChecked = true;
								out.append(" checked='true'");
							}
						} else {
							bChecked = true;
							out.append(" checked='true'");
						}
						out.append("><label for=\"free_drive\">"+userBean.getMessage("Free Drive(s)")+"</label></div></td></tr>");
					}

					// JBOD and SPAN are built only from free drives, so existing logical drives
					// are not listed for them.
					if ( !"10".equals(reqRaidLevel) && !"8".equals(reqRaidLevel) ) {
						// Hashtable enumeration has no defined order, so the order of the listed
						// drives, and which one is pre-checked by default, can differ from one
						// request to the next.
						Hashtable allLds = ctrl.getArraySet().getAllLogicalDrive();
						Enumeration ldElems = allLds.elements();
						while (ldElems.hasMoreElements()) {
							LogicalDrive ld = (LogicalDrive)ldElems.nextElement();
							String ldID = ld.getLdID();
							// RAID 1 needs exactly the minimum, 2. RAID 10 and RAID 50 need at
							// least the minimum and an even count. Other levels need at least the
							// minimum. Example: a logical drive with 5 usable drives is listed for
							// RAID 0, 5 and 6, but not for RAID 1 or RAID 10.
							int iNumOfAdvPds = ld.getNumOfAdvailablePDs();
							boolean bDisplayThisLD = false;
							if ("1".equals(reqRaidLevel)) {
								if (iNumOfAdvPds ==  iMinNumOfAdvPDsInRaidLevel) {
									bDisplayThisLD = true;
								}
							}else if ("16".equals(reqRaidLevel)) {
								if (iNumOfAdvPds >= iMinNumOfAdvPDsInRaidLevel && (iNumOfAdvPds%2) == 0) {
									bDisplayThisLD = true;
								}
							}else if ("80".equals(reqRaidLevel)) {
								if (iNumOfAdvPds >= iMinNumOfAdvPDsInRaidLevel && (iNumOfAdvPds%2) == 0) {
									bDisplayThisLD = true;
								}
							}
							else {
								if (iNumOfAdvPds >= iMinNumOfAdvPDsInRaidLevel) {
									bDisplayThisLD = true;
								}
							}

							if(bDisplayThisLD){
								String groupName = ld.getDeviceID();
								String ldId = ld.getLdID();
								// The radio value and element id are the logical drive ID. The
								// tooltip and label show its device ID, escaped for HTML.
								out.append("<tr><td class=text4><div title=\""+userBean.getMessage("Select the free portion of disk drives whose other portion is assigned to")+" &lt;" + htmlEscape(groupName) + "&gt;\"><input id=\"" + ldId + "\" type='radio' name='driveType' value='"+ld.getLdID()+"' class=text5");
								// Only one radio ends up checked. If free drives were already
								// checked, no logical drive is. Otherwise the first one listed is
								// checked when nothing was posted before, or the one whose ID
								// matches the posted group.
								if ( !bChecked ) {
									if (reqDriveType.length() != 0){
										if (reqDriveType.equals(ldID)) {
											bChecked = true;
											out.append(" checked='true'");
										}
									} else {
										bChecked = true;
										out.append(" checked='true'");
									}
								}
									out.append("><label for=\"" + ldId + "\">"+htmlEscape(groupName)+"</label></div></td></tr>");
							}
						}
					}
					out.append("</table>");

				out.append("<hr/>");
				out.append("<center>");
				// Prev resubmits with step 0. raidLevel goes back as a hidden field, so step 1
				// pre-selects the same level.
				out.append("<input class=input-p type='button' value=\""+userBean.getMessage("<< Prev")+"\" onclick='JavaScript:document.forms[0].step.value=0;this.form.submit()'/>");
				out.append("<input class=input-p type='submit' value=\""+userBean.getMessage("Next >>")+"\" onclick='JavaScript:document.forms[0].step.value=2;'/>");
				out.append("</center>");

				out.append("</td>");
				out.append("</tr>");
				out.append("</table>");
				out.append("</td>");
				out.append("</tr>");
			out.append("</table>");
		out.append("</div></form>");
				out.append("</td>");
			out.append("</tr>");
		out.append("</table>");
			out.append("</td>");
		out.append("</tr>");
		return out;
	}

	/**
	 * Draws step 3, drive and size selection. It emits a check() script that enforces the drive
	 * count for the level and computes the largest possible size. createLd then draws the
	 * clickable drive graphic, and the form is posted either to step 4 or, for one case, straight
	 * to the action page.
	 */
	public static StringBuffer drawCreateArray2(UserBean userBean, Controller ctrl, String reqObject, int reqTab, String rights, PMParameter req) {
		String reqRaidLevel = req.getString("raidLevel", "");
		String reqDriveType = req.getString("driveType", "");
		// The negative default separates "no size posted" from an explicit 0, which means maximum
		// capacity. Only an exact 0 forces the Max box on below, and any value of 0 or less shows
		// as 0.0 in the size field.
		double reqArraySize = req.getDouble("arraySize", -0.1);
		double reqArraySize1 = req.getDouble("arraySize1", 0);
		String reqArrayName = req.getString("arrayName", "");
		String reqPhysicalDrive = req.getString("physicalDrive", "");

		RAIDLevel objRaidLevel = ctrl.getRAIDLevel();
		// Shasta controllers creating a JBOD skip the naming and settings pages. This flag changes
		// both the submit target and the button label.
		boolean isShasta = objRaidLevel instanceof ShastaRAIDLevel;
		boolean isT8Series = ( objRaidLevel instanceof T8RAIDLevel ) ? true : false;

		StringBuffer out = new StringBuffer();
		out.append("<script type='text/javascript'>");

			// check() runs from the form's onsubmit. It copies the selected extents into
			// physicalDrive and reads the selected count and the smallest selected extent size
			// from objPdSet.
			out.append("function check() {");
				out.append("document.forms[0].physicalDrive.value = objPdSet.getExtList();");
				out.append("var iSelExt = objPdSet.getSelectedCount();");
				out.append("var lExtMinSize = objPdSet.getMinSizeInSelected();");
				out.append("var lLdMaxSize = 0;");

			// Maximum size, in bytes, from n selected drives whose smallest extent is m: RAID 0
			// m*n, RAID 1 m, RAID 10 m*n/2, RAID 50 m*(n-2), RAID 5 m*(n-1), RAID 6 m*(n-2).
			// Example: RAID 5 with 4 drives and m = 500e9 gives 1500e9, which is 1500 GB.
			if ("0".equals(reqRaidLevel)) {
				out.append("if ( iSelExt < 1 ) { alert( \""+userBean.getMessage("New LD needs at least 1 drive.")+"\" ); return false; }");
				out.append("lLdMaxSize = lExtMinSize * iSelExt;");
			}else if ("1".equals(reqRaidLevel)) {
				out.append("if ( iSelExt != 2 ) { alert( \""+userBean.getMessage("Please select 2 drives.")+"\" ); return false; }");
				out.append("lLdMaxSize = lExtMinSize;");
			}else if ("16".equals(reqRaidLevel)) {
				out.append("if ( iSelExt < 4 || ( ( iSelExt % 2 ) != 0 ) ) { alert( \""+userBean.getMessage("New LD needs to be an even number of drives and at least 4 drives.")+"\" ); return false; }");
				out.append("lLdMaxSize = lExtMinSize * ( iSelExt / 2 );");
			}else if ("80".equals(reqRaidLevel)) {
				out.append("if ( iSelExt < 6 || ( ( iSelExt % 2 ) != 0 ) ) { alert( \""+userBean.getMessage("New LD needs to be an even number of drives and at least 6 drives.")+"\" ); return false; }");
				out.append("lLdMaxSize = lExtMinSize * ( iSelExt - 2 );");
			}else if ("5".equals(reqRaidLevel)) {
				out.append("if ( iSelExt < 3 ) { alert( \""+userBean.getMessage("New LD needs at least ")+"3 "+userBean.getMessage("drives.")+"\" ); return false; }");
				out.append("lLdMaxSize = lExtMinSize * ( iSelExt - 1 );");
			}else if ("6".equals(reqRaidLevel)) {
				out.append("if ( iSelExt < 3 ) { alert( \""+userBean.getMessage("New LD needs at least ")+"3 "+userBean.getMessage("drive(s).")+"\" ); return false; }");
				out.append("lLdMaxSize = lExtMinSize * ( iSelExt - 2 );");
			}else if ("10".equals(reqRaidLevel)) {
				out.append("if ( iSelExt < 1 ) { alert( \""+userBean.getMessage("New LD needs at least 1 drive.")+"\" ); return false; }");
			}else if ("8".equals(reqRaidLevel)) {
				if(isT8Series){
					out.append("if ( iSelExt < 1 ) { alert( \""+userBean.getMessage("New LD needs at least 1 drive.")+"\" ); return false; }");
				}
				else{
					out.append("if ( iSelExt < 2 ) { alert( \""+userBean.getMessage("New LD needs at least 2 drive.")+"\" ); return false; }");
				}
			}
			// alertMsg is reused for the size-limit alert here and for the SPAN description
			// further down.
			String alertMsg = "";


				// Typed sizes are checked only while Max is off. Non-numbers are rejected, and
				// sizes under 0.1 other than "0" are rejected. A size over the maximum asks for
				// confirmation and then switches to Max. Example: 2000 GB against a 1500e9-byte
				// maximum, once confirmed, sets arraySize to '0.0' and arraySize1 to 1500.
				out.append("if ( !document.forms[0].chkMax.checked ) {");
					out.append("\tif ( isNaN( document.forms[0].arraySize.value ) ) {");
						out.append("\t\talert( \""+userBean.getMessage("Logical Drive size must be a number.")+"\" ); return false;");
					out.append("\t}");
					out.append("\tif ( document.forms[0].arraySize.value < 0.1 && document.forms[0].arraySize.value!=\"0\" ) {");
						// MessageFormat places the fixed limit text into {0} of the localized
						// message.
						alertMsg = MessageFormat.format(userBean.getMessage("Logical Drive size must be greater than {0}"), "100MB(0.1GB)");
						out.append("\t\talert( \""+alertMsg+"\" ); return false;");
					out.append("\t}");
					out.append("\tif ( ( document.forms[0].arraySize.value * 1000000000 ) > lLdMaxSize ) {");
						out.append("\t\tif ( !confirm( \""+userBean.getMessage("The input capacity is too large. Will automatically change to maximum capacity ?")+"\" ) ) {");
							out.append("\t\t\treturn false;");
						out.append("\t\t}");
						out.append("\t\tdocument.forms[0].chkMax.checked = true;");
						out.append("\t\tdocument.forms[0].arraySize.disabled = true;");
						out.append("\t\tdocument.forms[0].arraySize.value = '0.0';");
						out.append("\t\tdocument.forms[0].arraySize1.value = (lLdMaxSize/1000000000.0);");
					out.append("\t}");
				out.append("}");
				// After this step arraySize is '0' for maximum capacity and otherwise the typed GB
				// value. arraySize1 is always a concrete size in GB, the computed maximum or the
				// typed value. A disabled arraySize field is not submitted by the browser, and the
				// next page's default of 0 then also means maximum.
				out.append("document.forms[0].arraySize.value = ( ( document.forms[0].chkMax.checked == true ) || ( document.forms[0].arraySize.value == 0 ) ) ? '0' :document.forms[0].arraySize.value;");
				out.append("document.forms[0].arraySize1.value = ( ( document.forms[0].chkMax.checked == true ) || ( document.forms[0].arraySize.value == 0 ) ) ? (lLdMaxSize/1000000000.0) :document.forms[0].arraySize.value;");

				// The selected count is posted so later pages can default init and parity options
				// by it.
				out.append("document.forms[0].selectedExts.value = objPdSet.getSelectedCount();");
				// For Shasta JBOD the form goes straight to actLdWizard.jsp with
				// act=logicalDriveCreateByExtent. Every other case sets step 3 and returns to this
				// wizard.
				if ( (isShasta && "10".equals(reqRaidLevel)) ) { //Shasta creating a JBOD finishes on this page.
					out.append("document.forms[0].action='actLdWizard.jsp';");
				}
				else {
					out.append("document.forms[0].step.value=3;");
				}
				out.append("document.forms[0].submit();");
				out.append("return false;");
			out.append("}");


		out.append("\n//=======================\n");
		// Handles Enter, key code 13, by alerting and running check(). It reads the global event
		// object, not its parameter.
		out.append("function ifIeEnterSubmit(e){");
			out.append("var keycode;");
			out.append("if(event){");
				out.append("if (event.keyCode) keycode = event.keyCode;");
				out.append("else if (event.which) keycode = event.which;");
				out.append("if(keycode==13){");
					out.append("alert('Catch enter press');");
					out.append("check();");
				out.append("}");
			out.append("}");
			out.append("return false;");
		out.append("}");
		out.append("</script>");


		//start to draw context.
		out.append("<tr width=100% >");
		out.append("<td bgcolor=#ADBEDA>");

		// onsubmit calls check() and then cancels the native submit. check() submits through
		// form.submit(), which does not fire onsubmit again, so validation runs once.
		out.append("<form onsubmit=\"check();return false;\" method='post'  action='objMod.jsp?object="+htmlEscape(reqObject)+"&tab="+reqTab+"'>");
		out.append("<input type='hidden' name='object' value='"+htmlEscape(reqObject)+"'>");
		out.append("<input type='hidden' name='tab' value='"+reqTab+"'>");
		out.append("<input type='hidden' name='rights' value='"+htmlEscape(rights)+"'>");
		// step starts at 2, so a submit that bypasses check() redraws this same page.
		out.append("<input type='hidden' name='step' value='2'>");
		out.append("<input type='hidden' name='raidLevel' value='"+htmlEscape(reqRaidLevel)+"'>");
		out.append("<input type='hidden' name='driveType' value='"+htmlEscape(reqDriveType)+"'>");
		out.append("<input type='hidden' name='arrayName' value='"+htmlEscape(reqArrayName)+"'>");
		out.append("<input type='hidden' name='arraySize1' value='"+reqArraySize1+"'>");
		// Left empty in markup. check() and the Prev button fill it from objPdSet. An earlier
		// selection is restored by the selectExts script further down.
		out.append("<input type='hidden' name='physicalDrive' value=''>");
		// Placeholder count that check() overwrites with the real selected count.
		out.append("<input type='hidden' name='selectedExts' value='3'>");
		out.append("<input type=hidden name='act' value='logicalDriveCreateByExtent'>");

		out.append("<div id='step2'>");
		out.append("<table width='100%' cellpadding=20 cellspacing=1 border=0 bgcolor=#ADBEDA>");
			out.append("<tr>");
				out.append("<td width='30%' valign='top' bgcolor=#D8E0EF>");
				out.append("<table width='100%' cellpadding=0 cellspacing=3 border=0 bgcolor=#D8E0EF>");
					out.append("<tr><td></td><td class=text4>"+userBean.getMessage("Step 1. Select RAID Level")+"</td></tr>");
					out.append("<tr><td></td><td class=text4>"+userBean.getMessage("Step 2. Select Drive Group")+"</td></tr>");
					out.append("<tr><td><font size='1'>&gt;&gt;</font></td><td bgcolor='yellow' class=text3>"+userBean.getMessage("Step 3. Select Drives")+"</td></tr>");
					out.append("<tr><td></td><td class=text4>"+userBean.getMessage("Step 4. Assign a Name")+"</td></tr>");
					out.append("<tr><td></td><td class=text4>"+userBean.getMessage("Step 5. Final Settings")+"</td></tr>");
				out.append("</table>");
				out.append("</td>");

				out.append("<td valign='top' bgcolor=#ADBEDA>");
				out.append("<table width='100%' cellpadding=10 cellspacing=1 border=1>");
					out.append("<tr bgcolor=#D8E0EF>");
					out.append("<td class=text4>");
					out.append("<h3>"+userBean.getMessage("Select Drives")+"</h3>");
					out.append("<div id='divExtDesc'>");
					if("0".equals(reqRaidLevel)) {
						out.append(userBean.getMessage("RAID 0 Stripe: Data is striped across one or more drives for increased performance but no redundancy."));
					}else if ("1".equals(reqRaidLevel)) {
						out.append(userBean.getMessage("RAID 1 Mirror: Data is mirrored over a pair of drives for redundancy and increased read performance."));
					}else if ("5".equals(reqRaidLevel)) {
						out.append(userBean.getMessage("RAID 5 Striped Parity: Data is striped over 3 or more drives, parity provides redundancy using less space. Best overall balance of performance, capacity and protection."));
					}else if ("6".equals(reqRaidLevel)) {
						out.append(userBean.getMessage("RAID 6 Striped Parity: Data is multiple parity striped over 3 or more drives, ultimate data protection with good capacity and performance."));
					}else if ("16".equals(reqRaidLevel)) {
						out.append(userBean.getMessage("RAID 10 Mirror + Stripe: Data is mirrored then striped across 4 or more drives for redundancy and increased performance."));
					}else if ("80".equals(reqRaidLevel)) {
						out.append(userBean.getMessage("RAID 50 RAID5 stripe set: RAID 5 arrays striped over 6 or more drives for redundancy and increased performance."));
					}else if ("10".equals(reqRaidLevel)) {
						out.append(userBean.getMessage("Just a Bunch of Drives (JBOD): Drives operate alone with no RAID features."));
					}else if ("8".equals(reqRaidLevel)) {
						// SPAN's description states a range from the level minimum up to
						// maxDrivePreLogicalDrive. Example: on a non-T8 controller it reads from 2
						// up to that maximum.
						String minAllowDrive = "";
						if(isT8Series){
							minAllowDrive = "1";
						}
						else{
							minAllowDrive = "2";
						}
						String[] disResult = {minAllowDrive,String.valueOf(ctrl.getRAIDLevel().maxDrivePreLogicalDrive())};

						alertMsg = MessageFormat.format(userBean.getMessage("Supports {0} to {1} HDDs with online capacity expansion."), disResult);
						out.append(alertMsg);
					}
					out.append("</div>");
					out.append("<hr/>");
					out.append("<table width=100%>");

					// Rules for the Max box. With free drives ("255" or "256"), JBOD and SPAN
					// always force it on, and other levels force it only when at most one extent
					// per disk is allowed. With an existing logical drive, manual selection is
					// turned off and Max is forced when isAnyPdWithMaxAllowableExtents is true.
					String arraySizeDisabled = "";
					String chkMaxDisabled = "";
					String chkMaxChecked = "";
					boolean isAllowSelection = true;
					int maxExtSize = ctrl.getMaxExtentPerDisk();
					if( "255".equals(reqDriveType) || "256".equals(reqDriveType) ) {
						if ( "10".equals(reqRaidLevel) || "8".equals(reqRaidLevel) ) { //(JBOD/SPAN) always use the maximum capacity
							chkMaxDisabled = " disabled='true'";
							chkMaxChecked = " checked='true'";
						}
						else{
							if( maxExtSize <= 1 ) {//at most one extent per physical drive
								chkMaxDisabled = " disabled='true'";
								chkMaxChecked = " checked='true'";
							}
						}
					} else {
						isAllowSelection = false;

						// Hashtable.get returns null for an unknown ID, and the null check then
						// leaves Max unforced.
						LogicalDrive ld = (LogicalDrive)ctrl.getArraySet().getAllLogicalDrive().get(reqDriveType);
						if ( ld != null && ld.isAnyPdWithMaxAllowableExtents() ) {
							chkMaxDisabled = " disabled='true'";
							chkMaxChecked = " checked='true'";
						}
					}

					// Only an explicit posted 0 turns Max on here. A first visit, with the -0.1
					// default, does not.
					if ( reqArraySize == 0 ) {
						chkMaxChecked = " checked='true'";
					}
					// Whenever Max ends up checked, the size box is disabled, so the browser does
					// not submit it.
					if ( chkMaxChecked.length() > 0 ) {
						arraySizeDisabled = " disabled='true'";
					}
					out.append("<tr><td class=text4>"+userBean.getMessage("Logical Drive Size")+"</td>");
					// A previously chosen positive size is shown again. Otherwise the field shows
					// 0.0.
					if (reqArraySize > 0 ){
						out.append("<td class=text5><input type='text' class=text5 size=9 name='arraySize'  value='"+reqArraySize+"'"+arraySizeDisabled+"/> GB<br>");
					}else{
						out.append("<td class=text5><input type='text' class=text5 size=9 name='arraySize' value='0.0'"+arraySizeDisabled+"/> GB<br>");
					}

					// chkMaxCapacity is defined in the script after the form, and it runs only
					// when the box is clicked.
					out.append("<input type='checkbox' name='chkMax'" + chkMaxChecked + " onclick='chkMaxCapacity()'" + chkMaxDisabled + "/>");
					out.append(userBean.getMessage("Use Maximum Capacity")+"</td></tr>");

					out.append("<tr><td class=text4 colspan=2 id=tdSelExt>");
					if("0".equals(reqRaidLevel)) {
						out.append(userBean.getMessage("Please select at least 1 drive for RAID 0."));
					}else if ("1".equals(reqRaidLevel)) {
						out.append(userBean.getMessage("Please select 2 drives for RAID 1."));
					}else if ("5".equals(reqRaidLevel)) {
						out.append(userBean.getMessage("Please select at least 3 drives for RAID 5."));
					}else if ("6".equals(reqRaidLevel)) {
						out.append(userBean.getMessage("Please select at least 3 drives for RAID 6."));
					}else if ("16".equals(reqRaidLevel)) {
						out.append(userBean.getMessage("Please select 4 or more drives for RAID 10."));
					}else if ("80".equals(reqRaidLevel)) {
						out.append(userBean.getMessage("Please select 6 or more drives for RAID 50."));
					}else if ("10".equals(reqRaidLevel)) {
						out.append(userBean.getMessage("Please select 1 drive for JBOD."));
					}else if ("8".equals(reqRaidLevel)) {
						if(isT8Series){
							out.append(userBean.getMessage("Please select 1 or more drives for SPAN."));
						}
						else{
							out.append(userBean.getMessage("Please select 2 or more drives for SPAN."));
						}
					}
					out.append("</td></tr>");

					out.append("<tr><td colspan=2>");
					// "Select All" is usable only for free-drive groups. For a logical drive
					// group, createLd selects the drives itself.
					if( isAllowSelection )
						out.append("<input class=input-p type='button' value='"+userBean.getMessage("Select All Physical Drives")+"' onclick='JavaScript:objPdSet.selectAllPDs();'/>");
					else
						out.append("<input class='input-p' style='color:#cccccc;' type='button' value='"+userBean.getMessage("Select All Physical Drives")+"' disabled />");
					out.append("</td></tr>");

					out.append("<tr><td colspan=2>");
					// createLd's inline script creates objPdSet. It must be emitted before the
					// selectExts script below, which calls it while the page loads.
					out.append(createLd(userBean, ctrl, reqDriveType, reqRaidLevel));
					out.append("</td></tr></table>");

					// to keep previous drive selections.
					if (reqPhysicalDrive.length()!=0) {
						// The stored selection list goes inside a single-quoted script string, so
						// it is escaped with jsEscape.
						out.append("<script type='text/javascript'>");
							out.append("objPdSet.selectExts( '"+jsEscape(reqPhysicalDrive)+"');");
						out.append("</script>");
					}


				out.append("<hr/>");
				out.append("<center>");
				// Prev saves the current selection into physicalDrive before returning to step 2.
				// That page carries it as a hidden field, so coming back here restores the drives.
				out.append("<input class=input-p type='button' value=\""+userBean.getMessage("<< Prev")+"\" onclick='JavaScript:document.forms[0].step.value=1; document.forms[0].physicalDrive.value=objPdSet.getExtList();this.form.submit()'/>");
				String btnDisplayName = null;
				// The label is passed through getMessage, so "Finish" and "Next >>" are looked up
				// as message keys. Either button submits through check().
				if ( (isShasta && "10".equals(reqRaidLevel)) ) { //Shasta creating a JBOD finishes on this page.
					btnDisplayName = "Finish";
				}
				else {
					btnDisplayName = "Next >>";
				}
				out.append("<input class=input-p type='submit' value=\""+userBean.getMessage(btnDisplayName)+"\"/>");
				out.append("</center>");

				out.append("</td>");
				out.append("</tr>");
				out.append("</table>");
				out.append("</td>");
				out.append("</tr>");
			out.append("</table>");
			out.append("</div>");
		out.append("</div></form>");
				out.append("</td>");
			out.append("</tr>");
		out.append("</table>");
			out.append("<script type='text/javascript'>");
				// This script comes after the form so that getElementsByName finds the size field
				// and the Max box when it runs.
				out.append("var arraySize = document.getElementsByName( 'arraySize' )[0];");
				out.append("var chkMax    = document.getElementsByName( 'chkMax' )[0];");
				out.append("function chkMaxCapacity() {");
					out.append("if ( chkMax.checked == true ) {");
						out.append("arraySize.disabled = true;");
						out.append("arraySize.value = '0.0';");
					out.append("} else {");
						out.append("arraySize.disabled =  false;");
					out.append("}");
				out.append("}");
			out.append("</script>");
		out.append("</td>");
	out.append("</tr>");

		return out;
	}

	/**
	 * Draws step 4, the name page. It suggests the first unused "Logical Drive N" name and
	 * validates the name in the browser before moving to step 5.
	 */
	public static StringBuffer drawCreateArray3(UserBean userBean, Controller ctrl, String reqObject, int reqTab, PMParameter req) {
		String reqRaidLevel = req.getString("raidLevel", "");
		String reqDriveType = req.getString("driveType", "");
		double reqArraySize = req.getDouble("arraySize", 0);
		double reqArraySize1 = req.getDouble("arraySize1", 0);
		String reqArrayName = req.getString("arrayName", "");
		String reqPhysicalDrive = req.getString("physicalDrive", "");
		// With no posted count, 3 is used. The value is carried forward for the step 5 defaults.
		int reqSelectedExts = req.getInt("selectedExts", 3);

		StringBuffer out = new StringBuffer();
		out.append("<script language=JavaScript>");
			out.append("function checkArrayName() {");
			// Only letters, digits, underscore and space are allowed, and an empty name is
			// refused. The input's maxlength of 32 limits the length. Example: "Data-1" is
			// rejected because of the hyphen.
			out.append(" var illegalChars=/[^A-Za-z0-9_ ]/;");
				out.append("if ( document.forms[0].arrayName.value == '' ) {");
					out.append("alert('"+userBean.getMessage("Assigned Name cannot be null.")+"');");
					// On a failed check the hidden step stays 3, so a later submit redraws this
					// page.
					out.append("document.forms[0].step.value=3;");
					out.append("return false;");
				out.append("}");
				out.append("else if(illegalChars.test(document.forms[0].arrayName.value)){");
					out.append("alert('"+userBean.getMessage("Please input 1 to 32 characters into Assigned Name field.")+"');");
					out.append("document.forms[0].step.value=3;");
					out.append("return false;");
				out.append("}");
				// reqSelectedExts is an int, so it is written as a bare JavaScript number without
				// escaping.
				out.append("document.forms[0].selectedExts.value = " + reqSelectedExts + ";");
				out.append("document.forms[0].step.value=4;");
				out.append("document.forms[0].submit();");
				out.append("return false;");
			out.append("}");

			out.append("function ifIeEnterSubmit(e){");
				out.append("var keycode;");
				// Enter in the name field runs checkArrayName. It reads window.event, so where
				// that object is undefined the key press is ignored.
				out.append("if(window.event){");
					out.append("keycode = window.event.keyCode;");
					out.append("if(keycode==13)");
					out.append("checkArrayName();");
				out.append("}");
				out.append("return false;");
			out.append("}");
		out.append("</script>");

		//start to draw context.
		out.append("<tr width=100% >");
		out.append("<td bgcolor=#ADBEDA>");
		// This form has no onsubmit. Next calls checkArrayName and returns false, and
		// checkArrayName submits the form itself after setting step 4.
		out.append("<form method='post' action='objMod.jsp?object="+htmlEscape(reqObject)+"&tab="+reqTab+"'>");
		out.append("<input type='hidden' name='step' value='3'>");
		out.append("<input type='hidden' name='raidLevel' value='"+htmlEscape(reqRaidLevel)+"'>");
		out.append("<input type='hidden' name='driveType' value='"+htmlEscape(reqDriveType)+"'>");
		out.append("<input type='hidden' name='arraySize' value='"+reqArraySize+"'>");
		out.append("<input type='hidden' name='arraySize1' value='"+reqArraySize1+"'>");
		out.append("<input type='hidden' name='physicalDrive' value='"+htmlEscape(reqPhysicalDrive)+"'>");
		out.append("<input type='hidden' name='selectedExts' value='"+reqSelectedExts+"'>");

		out.append("<div id='step3'>");
		out.append("<table width='100%' cellpadding=20 cellspacing=1 border=0 bgcolor=#ADBEDA>");
			out.append("<tr>");
				out.append("<td width='30%' valign='top' bgcolor=#D8E0EF>");
				out.append("<table cellpadding=0 cellspacing=3 border=0 bgcolor=#D8E0EF>");
					out.append("<tr><td></td><td class=text4>"+userBean.getMessage("Step 1. Select RAID Level")+"</td></tr>");
					out.append("<tr><td></td><td class=text4>"+userBean.getMessage("Step 2. Select Drive Group")+"</td></tr>");
					out.append("<tr><td></td><td class=text4>"+userBean.getMessage("Step 3. Select Drives")+"</td></tr>");
					out.append("<tr><td><font size='1'>&gt;&gt;</font></td><td bgcolor='yellow' class=text3>"+userBean.getMessage("Step 4. Assign a Name")+"</td></tr>");
					out.append("<tr><td></td><td class=text4>"+userBean.getMessage("Step 5. Final Settings")+"</td></tr>");
				out.append("</table>");
				out.append("</td>");

				out.append("<td valign='top' bgcolor=#ADBEDA>");
				out.append("<table width='100%' cellpadding=10 cellspacing=1 border=1>");
					out.append("<tr bgcolor=#D8E0EF>");
					out.append("<td class=text4>");
					out.append("<h3>"+userBean.getMessage("Assign a Name")+"</h3>");
					out.append(userBean.getMessage("Assign a name to the logical drive."));
					out.append("<hr/>");

					out.append("<table width=100%>");
					ArraySet  daSet = ctrl.getArraySet();
					Hashtable allLd = daSet.getAllLogicalDrive();
					// Finds the smallest N from 1 upward such that no logical drive's device ID
					// equals "Logical Drive N". Each pass rescans every drive. Example: with
					// "Logical Drive 1" and "Logical Drive 3" present, N is 2. With no logical
					// drives, N is 1.
					int ldId = 1;
					boolean isFound = true;

					// find the first "Logical Drive N" name not used yet
					for(;;ldId++) {
						isFound = true;
						for (Enumeration ldsEles = allLd.elements(); ldsEles.hasMoreElements();) {
							LogicalDrive ld = (LogicalDrive)ldsEles.nextElement();
							String ldName = ld.getDeviceID();
							if (("Logical Drive "+ldId).equals(ldName)) {
								isFound = false;
								break;
							}
						}
						if (isFound) {
							break;
						}
					}

					out.append("<tr><td class=text4>"+userBean.getMessage("Assigned Name")+"</td>");
					out.append("<td class='text5'><input type='text' name='arrayName' class='text5' maxlength='32' value=\"");
					// A name posted before is shown again. For JBOD with no name, the text closes
					// the value attribute and adds a disabled attribute, giving value "None" that
					// the browser does not submit, so step 5 receives no arrayName.
					if (reqArrayName.length() == 0) {
						if ("10".equals(reqRaidLevel)) {
							out.append("None\" disabled=\"true");
						}
						else{
							out.append("Logical Drive "+ldId);
						}
					}else{
						out.append(htmlEscape(reqArrayName));
					}
					// The key handler lets Enter in the name field validate and submit.
					out.append("\" onKeyPress='ifIeEnterSubmit(event)'/><br/>"+userBean.getMessage("(1-32 character(s))")+"</td></tr>");
					out.append("</table>");

				out.append("<hr/>");
				out.append("<center>");
				// Prev returns to step 3. physicalDrive is carried hidden, so the drives chosen
				// there are selected again.
				out.append("<input class=input-p type='button' value=\""+userBean.getMessage("<< Prev")+"\" onclick='JavaScript:document.forms[0].step.value=2;this.form.submit()'/>");
				out.append("<input class=input-p type='submit' value=\""+userBean.getMessage("Next >>")+"\" onclick='checkArrayName();return false;'/>");
				out.append("</center>");

				out.append("</td>");
				out.append("</tr>");
				out.append("</table>");
				out.append("</td>");
				out.append("</tr>");
			out.append("</table>");
		out.append("</div>");
				out.append("</td>");
			out.append("</tr>");
		out.append("</table>");
			out.append("</td>");
		out.append("</tr>");

		return out;
	}

	/**
	 * Draws step 5, the summary and final settings. After the name, level and size, it renders one
	 * select per attribute element under currentTab's attributeSet. Options are removed, defaulted
	 * or disabled by RAID level and controller family, and Finish hands the values to the
	 * client-side ldFinalCheck.
	 */
	public static StringBuffer drawCreateArray4(UserBean userBean, Element currentTab, Controller ctrl, String reqObject, int reqTab, String rights,	PMParameter req) {
		String reqRaidLevel = req.getString("raidLevel", "");
		String reqDriveType = req.getString("driveType", "");
		double reqArraySize = req.getDouble("arraySize", 0);
		double reqArraySize1 = req.getDouble("arraySize1", 0);
		String reqArrayName = req.getString("arrayName", "");
		String reqPhysicalDrive = req.getString("physicalDrive", "");
		int reqSelectedExts = req.getInt("selectedExts", 3);

		int iPdsSize = reqPhysicalDrive.split(";").length;
		// The upper limit for the RAID 6 parity choice, lowered below to one less than the
		// selected count.
		int maxParityNumber = 3;

		boolean isJBOD = "10".equals(reqRaidLevel);
		boolean isSPAN = "8".equals(reqRaidLevel);
		boolean isRAID0 = "0".equals(reqRaidLevel);
		boolean isRAID1 = "1".equals(reqRaidLevel);
		boolean isRAID5 = "5".equals(reqRaidLevel);
		boolean isRAID6 = "6".equals(reqRaidLevel);
		boolean isRAID10 = "16".equals(reqRaidLevel);
		boolean isRAID50 = "80".equals(reqRaidLevel);

		boolean checkSectorSize = false;
		boolean needInitOnJBOD = false;

		RAIDLevel raidLvl = ctrl.getRAIDLevel();
		boolean isSoftRAID = raidLvl instanceof SoftRAIDLevel;
		boolean isSoftRAID2Port = raidLvl instanceof Soft2PortRAIDLevel;
		boolean isSoft0001RAIDLevel = raidLvl instanceof Soft0001RAIDLevel;
		boolean isT3 = raidLvl instanceof T3RAIDLevel;
		boolean isT3Acer = raidLvl instanceof T3AcerRAIDLevel;
		boolean isT8Serial = raidLvl instanceof T8RAIDLevel;

		// On these controller families a JBOD keeps its initMethod select enabled. On any other
		// controller every select is disabled for JBOD.
		needInitOnJBOD = isSoftRAID || isSoftRAID2Port || isSoft0001RAIDLevel || isT3 || isT3Acer || isT8Serial;

		StringBuffer out = new StringBuffer();
		//start to draw context.
		out.append("<tr width=100% >");
		out.append("<td bgcolor=#ADBEDA>");
		out.append("<form method='post' action='objMod.jsp?object="+htmlEscape(reqObject)+"&tab="+reqTab+"'>");
		out.append("<input type='hidden' name='object' value='"+htmlEscape(reqObject)+"'>");
		out.append("<input type='hidden' name='tab' value='"+reqTab+"'>");
		out.append("<input type='hidden' name='rights' value='"+htmlEscape(rights)+"'>");
		// Left empty; Prev writes 3 into it before submitting.
		out.append("<input type='hidden' name='step' value=''>");
		out.append("<input type='hidden' name='raidLevel' value='"+htmlEscape(reqRaidLevel)+"'>");
		out.append("<input type='hidden' name='driveType' value='"+htmlEscape(reqDriveType)+"'>");
		out.append("<input type='hidden' name='arraySize' value='"+reqArraySize+"'>");
		out.append("<input type='hidden' name='arraySize1' value='"+reqArraySize1+"'>");
		out.append("<input type='hidden' name='arrayName' value='"+htmlEscape(reqArrayName)+"'>");
		out.append("<input type='hidden' name='physicalDrive' value='"+htmlEscape(reqPhysicalDrive)+"'>");
		out.append("<input type=hidden name='act' value='logicalDriveCreateByExtent'>");

		out.append("<div id='step4'>");
		out.append("<table width='100%' cellpadding=20 cellspacing=1 border=0 bgcolor=#ADBEDA>");
			out.append("<tr>");
				out.append("<td width='30%' valign='top' bgcolor=#D8E0EF>");
				out.append("<table cellpadding=0 cellspacing=3 border=0 bgcolor=#D8E0EF>");
					out.append("<tr><td></td><td class=text4>"+userBean.getMessage("Step 1. Select RAID Level")+"</td></tr>");
					out.append("<tr><td></td><td class=text4>"+userBean.getMessage("Step 2. Select Drive Group")+"</td></tr>");
					out.append("<tr><td></td><td class=text4>"+userBean.getMessage("Step 3. Select Drives")+"</td></tr>");
					out.append("<tr><td></td><td class=text4>"+userBean.getMessage("Step 4. Assign a Name")+"</td></tr>");
					out.append("<tr><td><font size='1'>&gt;&gt;</font></td><td bgcolor='yellow' class=text3>"+userBean.getMessage("Step 5. Final Settings")+"</td></tr>");
				out.append("</table>");
				out.append("</td>");

				out.append("<td valign='top' bgcolor=#ADBEDA>");
				out.append("<table width='100%' cellpadding=10 cellspacing=1 border=1>");
					out.append("<tr bgcolor=#D8E0EF>");
					out.append("<td class=text4>");
					out.append("<h3>"+userBean.getMessage("Final Settings")+"</h3>");
					out.append(userBean.getMessage("Confirm your choices. Make any changes here."));
					out.append("<hr/>");

					out.append("<table width=100%>");
					out.append("<tr><td class=text4>"+userBean.getMessage("Name")+"</td>");
					out.append("<td class=text5>"+htmlEscape(reqArrayName)+"</td></tr>");

					out.append("<tr><td class=text4>"+userBean.getMessage("RAID Level")+"</td>");
					out.append("<td class=text5>");
					if (isRAID0) {
						out.append("RAID 0");
					}else if (isRAID1) {
						out.append("RAID 1");
					}else if (isRAID5) {
						out.append("RAID 5");
					}else if (isRAID6) {
						out.append("RAID 6");
					}else if (isRAID10) {
						out.append("RAID 10");
					}else if (isRAID50) {
						out.append("RAID 50");
					}else if (isJBOD) {
						out.append("JBOD");
					}else if (isSPAN) {
						out.append("SPAN");
					}
					out.append("</td></tr>");

					out.append("<tr><td class=text4>"+userBean.getMessage("Logical Drive Size")+"</td>");
					// A size of 0 means maximum capacity, as set by step 3. Example: 0 shows
					// "Maximum Capacity", and 250.0 shows "250.0 GB".
					out.append("<td class=text5>"+( (reqArraySize == 0 ) ? (userBean.getMessage("Maximum Capacity")) : ( reqArraySize+" GB" ) )+"</td></tr>");

					boolean notWindows = true;
					// os.name is the operating system of the JVM building the page. On anything
					// other than Windows the sectorSize attribute is left out below.
					if(System.getProperty("os.name").toLowerCase().startsWith("windows")){
						notWindows = false;
					}

					// currentTab must have an attributeSet child. Each attribute supplies name,
					// displayName and defaultValue attributes plus item children holding value and
					// displayName.
					List elmAttrs = currentTab.getChild("attributeSet").getChildren("attribute");
					for(int attrCnt=0;attrCnt<elmAttrs.size();attrCnt++) {
						Element attr = (Element)elmAttrs.get(attrCnt);
						String name = attr.getAttributeValue("name");
						String displayName = attr.getAttributeValue("displayName");
						String defaultValue = attr.getAttributeValue("defaultValue");
						boolean isInitMethod = "initMethod".equals(name);
						boolean bRaid0Init = false;
						String disabled = "";

						// For JBOD every select is disabled, except initMethod on the families
						// above. That one stays enabled, but option "4" is removed from it.
						if (isJBOD) {
							if ( needInitOnJBOD && isInitMethod ) {//Soft/T3/T8 series RAID
								bRaid0Init = true;
							}
							else {
								disabled = " disabled='true'";
							}
						}else if ( isInitMethod ) {
							if ( (isRAID0 || isSPAN) ) {
								bRaid0Init = true;
							}

							if ( (isRAID5 || isRAID6) && (reqSelectedExts > 4) ) {
								defaultValue = "4";
							}

						} else if ( (isRAID1 || isSPAN) && "stripeBlockSize".equals(name) ) {
							// For RAID 1 and SPAN the stripe block size is shown but cannot be
							// changed.
							disabled = " disabled='true'";
						} else if ( "sectorSize".equals(name) && notWindows) {
							// The sectorSize row is skipped entirely off Windows, and
							// checkSectorSize stays false.
							checkSectorSize = false;
							continue;
						}
						// The parity count row is drawn only for RAID 6 and offers 2, then 3 up to
						// maxParityNumber. Example: with 3 drives the limit becomes 2, so only "2"
						// appears. With 5 drives it offers 2 and 3.
						if ( "parityCount".equals(name) ) {
							if (isRAID6==true) { //raid 6 add for select parity Count
								out.append("<tr><td class=text4>"+userBean.getMessage(displayName)+"</td>");
								out.append("<td><select class=selectField name='"+name+"'"+disabled+">");
								out.append("<option value='2' selected>2</option>"); //default 2

								if (maxParityNumber > (reqSelectedExts - 1)) {
									maxParityNumber = reqSelectedExts - 1;
								}

								for(int i = 3; i <= maxParityNumber; i++) {
									out.append("<option value='"+i+"'>"+i+"</option>");
								}
								out.append("</select></td></tr>");
							}
						}else if ( "subArrayCount".equals(name) ) {
							// The subarray count row appears only for RAID 50 and is fixed at 2.
							if ( isRAID50 ) {
								out.append("<tr><td class=text4>"+userBean.getMessage(displayName)+"</td>");
								out.append("<td><select class=selectField name='"+name+"'"+disabled+">");
								out.append("<option value='2' selected>2</option>"); //default 2
								out.append("</select></td></tr>");
							}
						}else if ( "gigabyteBoundary".equals(name) && ( reqArraySize !=0 || isSPAN || isJBOD ) ) { //user-chosen size, SPAN or JBOD: no gigabyte boundary
							out.append("<tr><td class=text4>"+userBean.getMessage(displayName)+"</td>");
							out.append("<td><select class=selectField name='"+name+"' disabled='true'>");
							out.append("<option value='0' selected>None</option>");
							out.append("</select></td></tr>");
						}
						else {
							// The generic select lists the attribute's item children and marks the
							// one matching defaultValue as selected.
							out.append("<tr><td class=text4>"+userBean.getMessage(displayName)+"</td>");
							out.append("<td><select class=selectField name='"+name+"'"+disabled+">");
							List allItems = attr.getChildren("item");
							for(int itemCnt=0;itemCnt<allItems.size();itemCnt++) {
								Element item = (Element)allItems.get(itemCnt);
								String value = item.getAttributeValue("value");
								String disName = item.getAttributeValue("displayName");
								// Item "4" is omitted whenever bRaid0Init is set; all other items
								// are always listed.
								if ( !bRaid0Init || !"4".equals(value) ) {
									if (value.equals(defaultValue)) {
										out.append("<option value='"+value+"' selected>"+userBean.getMessage(disName)+"</option>");
									} else {
										out.append("<option value='"+value+"'>"+userBean.getMessage(disName)+"</option>");
									}
								}
							}
							out.append("</select></td></tr>");
						}
					}
					out.append("</table>");

				out.append("<hr/>");
				out.append("<center>");
				out.append("<input id=\"pre\" class=input-p type='button' value=\""+userBean.getMessage("<< Prev")+"\" onclick='JavaScript:document.forms[0].step.value=3;this.form.submit()'/>");
				// Finish calls ldFinalCheck with the sector-size flag, the GB size from arraySize1
				// and a localized message. It returns false so the browser does not submit by
				// itself. The hidden step stays empty.
				out.append("<input class=input-p type='submit' value=\""+userBean.getMessage("Finish")+"\" onclick='ldFinalCheck(this,"+checkSectorSize+","+reqArraySize1+",\""+userBean.getMessage("For the new logical drive,the selected sector size should not less than ")+"\");return false;'/>");
				out.append("</center>");

				out.append("</td>");
				out.append("</tr>");
				out.append("</table>");
				out.append("</td>");
				out.append("</tr>");
			out.append("</table>");
		out.append("</div></form>");
				out.append("</td>");
			out.append("</tr>");
		out.append("</table>");
				out.append("</td>");
			out.append("</tr>");

		return out;
	}

	/**
	 * Emits a script that builds objPdSet, a PDSetGraphic with one PDGraphic per drive and one
	 * ExtGraphic per extent. The drive list depends on driveType. For a logical drive group it
	 * then selects all drives and can force the Max box on.
	 */
	private static StringBuffer createLd(UserBean userBean, Controller ctrl, String reqDriveType, String reqRaidLevel) {
		StringBuffer out = new StringBuffer();
		out.append("<script type='text/javascript'>");
			int maxExtSize = ctrl.getMaxExtentPerDisk();
			// ext_onSelectOrNot is defined only when a disk may hold more than one extent. It
			// forces the Max box on when onlyUseMaxSize is true. Otherwise it re-enables the box,
			// except for JBOD and SPAN.
			if ( maxExtSize > 1 ) {
				out.append("function ext_onSelectOrNot() {");
					out.append("if ( objPdSet.onlyUseMaxSize() ) {");
						out.append("document.forms[0].chkMax.checked = true;");
						out.append("document.forms[0].chkMax.disabled = true;");
						out.append("document.forms[0].arraySize.disabled = true;");
					out.append("} else {");
							if (!"10".equals(reqRaidLevel) && !"8".equals(reqRaidLevel) ){ //(JBOD/SPAN)
								out.append("document.forms[0].chkMax.disabled = false;");
								out.append("document.forms[0].arraySize.disabled = document.forms[0].chkMax.checked;");
							}

					out.append("}");
				out.append("}");
			}
			out.append("var objPdSet = new PDSetGraphic();");

			out.append("objPdSet.setLocalizedString( \""+userBean.getMessage("Available")+"\", \""+userBean.getMessage("Assigned")+"\", \""+userBean.getMessage("Spare")+"\", \""+userBean.getMessage("Invalid")+"\", \""+userBean.getMessage("Assigned to")+"\", \""+userBean.getMessage("Selected")+"\", \""+userBean.getMessage("Unused space:")+"\", \""+userBean.getMessage("Drive on Port")+"\" );");


			List pdList = null;
			String operated = "true";

			// "255" uses getAdvPDsInFree and "256" uses getFreeExtPd. Anything else is looked up
			// as a logical drive ID, and its drives are drawn with operated "false". An unknown ID
			// closes the script with only an empty objPdSet created.
			if( "255".equals(reqDriveType) ) {
				pdList = ctrl.getAdvPDsInFree(userBean);
			} else if ( "256".equals(reqDriveType) ) {
				pdList = ctrl.getFreeExtPd(userBean);
			} else {
				LogicalDrive ld = (LogicalDrive)ctrl.getArraySet().getAllLogicalDrive().get(reqDriveType);
				if (ld == null) {
					out.append("</script>");
					return out;
				}
				pdList = ld.getAllPdInLd(userBean);
				operated = "false";
			}

			// Each list entry is a Hashtable with pdID and pdPortNo strings, a Long capacity, and
			// an "extent" list. Each extent Hashtable holds extID, arrayID, extTitle, extText,
			// extColor strings and a Long capacity.
			for(int pdIdx=0;pdIdx<pdList.size();pdIdx++) {
				Hashtable pdHt = (Hashtable)pdList.get(pdIdx);
				String pdID = (String)pdHt.get("pdID");
				String pdPortNo = (String)pdHt.get("pdPortNo");

				// On T3Acer controllers port "3" is labelled "2 (eSATA)" and port "4" is labelled
				// "1 (eSATA)". Other ports keep their number.
				if( ctrl.getRAIDLevel() instanceof T3AcerRAIDLevel ){
					if( pdPortNo.equalsIgnoreCase("3") ){
						pdPortNo = "2 (eSATA)";
					} else if( pdPortNo.equalsIgnoreCase("4") ){
						pdPortNo = "1 (eSATA)";
					}
				}

				Long pdCapacity = (Long)pdHt.get("capacity");
				List extList = (List)pdHt.get("extent");

				// Script names are built from the IDs. Example: pdID "3" gives variable obj_pd_3
				// with element id 'pd_3', and its extent "1" gives obj_ext_3_1.
				out.append("var obj_pd_"+pdID+" = new PDGraphic( 'pd_"+pdID+"', "+pdCapacity.toString()+", \""+pdPortNo+"\" );");
				out.append("objPdSet.addPD( obj_pd_"+pdID+" );");

				for(int extIdx=0;extIdx<extList.size();extIdx++) {
					Hashtable extHt = (Hashtable)extList.get(extIdx);
					String extID      = (String)extHt.get("extID");
					String arrayID    = (String)extHt.get("arrayID");
					String extTitle   = (String)extHt.get("extTitle");
					String extText    = (String)extHt.get("extText");
					String extColor   = (String)extHt.get("extColor");
					Long extCapacity  = (Long)extHt.get("capacity");

					out.append("var obj_ext_"+pdID+"_"+extID+" = new ExtGraphic( 'ext_"+pdID+"_"+extID+"','"+arrayID+"',");
					// The extent capacity is passed as both of the two size arguments, followed by
					// color, text, title and the operated flag.
					out.append(extCapacity.toString()+", "+extCapacity.toString()+", '"+extColor+"', '"+extText+"', '"+extTitle+"', "+operated+" );");
					out.append("obj_pd_"+pdID+".addEXT( obj_ext_"+pdID+"_"+extID+" );");
				}
			}
			// Drawing happens once, after all drives and extents have been added.
			out.append("objPdSet.drawInBeSelected();");
			// For a logical drive group all drives are selected at once. If selectAllPDs returns
			// false, Max is forced on and the size box is disabled.
			if( "false".equals(operated) ) {
				out.append("var isLast = objPdSet.selectAllPDs();");
				out.append("if ( !isLast ) {");
				out.append("document.forms[0].chkMax.checked = true;");
				out.append("document.forms[0].chkMax.disabled = true;");
				out.append("document.forms[0].arraySize.disabled = true;");
				out.append("}");
			}
		out.append("</script>");
		return out;
	}

	/**
	 * Replaces &, <, >, double quote and single quote with entities, so a value cannot close the
	 * quoted attribute or tag it is placed in. Example: "it's <b>" becomes "it&#39;s &lt;b&gt;".
	 * Null returns null, which string concatenation prints as "null".
	 */
	private static String htmlEscape(String s) {
		if (s == null) {
			return null;
		}
		// The length is only a starting capacity. Each escaped character grows the output, for
		// example "a&b" becomes "a&amp;b".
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

	private static String jsEscape(String s) {
		if (s == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c < 0x20 || c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&') {
				String hex = Integer.toHexString(c);
				sb.append("\\u");
				// Integer.toHexString gives no leading zeros, so zeros are added up to four
				// digits. Example: "a" becomes "000a".
				for (int k = hex.length(); k < 4; k++) {
					sb.append('0');
				}
				sb.append(hex);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Called only by the constructor, and it does nothing.
	 */
	private void jbInit() throws Exception {
	}
}
