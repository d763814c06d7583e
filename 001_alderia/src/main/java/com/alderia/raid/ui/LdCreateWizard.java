package com.alderia.raid.ui;

import com.alderia.raid.ArraySet;
import com.alderia.raid.Controller;
import com.alderia.raid.LogicalDrive;
import com.alderia.raid.util.RAIDLevel;
import com.alderia.raid.util.T3RAIDLevel;
import com.alderia.servlet.PMParameter;
import com.alderia.shasta.javabean.UserBean;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;

import org.jdom.Element;

/**
 * This is the five-step wizard for creating a logical drive. Every step is a form that posts back
 * to objMod.jsp with the next step number and carries earlier choices in hidden fields. Only
 * Finish in the last step posts to actLdWizard.jsp.
 */
public class LdCreateWizard {
/**
 * These are message keys in step order. drawStepPanel reads index i-1 for panel step i.
 */
private static String[] stepDesc = new String[5];
    static{
        stepDesc[0] = "Select RAID Level";
        stepDesc[1] = "Select Drive Group";
        stepDesc[2] = "Select Drives";
        stepDesc[3] = "Assign a Name";
        stepDesc[4] = "Final Settings";
    }
    public static StringBuffer drawCreateArray( UserBean userBean,
                                                Element currentTab,
                                                Controller ctrl,
                                                String reqObject,
                                                int reqTab,
                                                String rights,
                                                PMParameter req) {
        // The request steps run 0 to 4, while the step panel numbers them 1 to 5. A missing or
        // unknown step falls back to step 0.
        int reqStep = req.getInt("step", 0);

        switch (reqStep) {
        case 0: //Select RAID Level
            return drawCreateArray0(userBean, ctrl, reqObject, reqTab, req);
        case 1: //Select Drive Group
            return drawCreateArray1(userBean, ctrl, reqObject, reqTab, req);
        case 2: //Select Drives
            return drawCreateArray2(userBean, ctrl, reqObject, reqTab, rights, req);
        case 3: //Assign a Name
            return drawCreateArray3(userBean, ctrl, reqObject, reqTab, req);
        case 4: //Final Settings
           return drawCreateArray4(userBean, currentTab, ctrl, reqObject, reqTab, rights, req);
        default:
            return drawCreateArray0(userBean, ctrl, reqObject, reqTab, req);
        }
    }

    public static StringBuffer drawCreateArray0( UserBean userBean,
                                                 Controller ctrl,
                                                 String reqObject,
                                                 int reqTab,
                                                 PMParameter req) {
        // Request parameters
        StringBuffer out = new StringBuffer();
        int     reqRaidLevel   = req.getInt( "raidLevel", -1 );
        String  reqDriveType   = req.getString( "driveType", "" );
        double  reqArraySize   = req.getDouble( "arraySize", 0 );
        String  reqArrayName   = req.getString( "arrayName", "" );
        String  reqPhysicalDrive = req.getString( "physicalDrive", "" );
        RAIDLevel objRaidLevel = ctrl.getRAIDLevel();
        // This is true when the controller's RAID level object is a T3RAIDLevel. It changes the
        // RAID 10 rule from exactly 4 drives to any even count of at least 4, and changes the
        // matching texts.
        boolean isPDC42819 = objRaidLevel instanceof T3RAIDLevel;

        HashSet allowableRaidMode = ctrl.canBeCreatLDPlus();
        // With no level that can be created, a message is written and the page is sent back to tab
        // 0 of the same object.
        if (allowableRaidMode.size() == 0) {
            out.append("<tr width=100%><td bgcolor=#FFFFFF class=text5>");
            out.append(userBean.getMessage("No drive available."));
            out.append("</tr></td>");
            out.append("<script type='text/javascript'>");
            out.append("location.href='objMod.jsp?object=" + escapeJs(reqObject) + "&tab=0';");
            out.append("</script>");
            return out;
        }
        out.append("<form name='createLdSetp0' method='post' action='objMod.jsp?object=" + escapeHtml(reqObject) + "&tab="+ reqTab + "'>");
        out.append("<input type='hidden' name='step' value=''>");
        // Step 1 compares this with the newly chosen raidLevel to decide whether the stored
        // driveType still applies.
        out.append("<input type='hidden' name='lastRaidLevel' value='" + reqRaidLevel + "'>");
        out.append("<input type='hidden' name='driveType' value='" + escapeHtml(reqDriveType) + "'>");
        out.append("<input type='hidden' name='arraySize' value='" + reqArraySize + "'>");
        out.append("<input type='hidden' name='arrayName' value='" + escapeHtml(reqArrayName) + "'>");
        out.append("<input type='hidden' name='physicalDrive' value='" + escapeHtml(reqPhysicalDrive) +"'>");

        out.append("<tr>");
        out.append("<td valign=\"top\" width=\"25%\">");
        drawStepPanel(userBean, out, 1);
        out.append("</td>");
        out.append("<td>");

        out.append("<table width=\"99%\" cellpadding=\"\" cellspacing=\"3\" style=\"padding:2px 5px 5px 5px;border:1px solid #999999;\">");
        out.append("<tr>");
        out.append("<td colspan=\"2\" class=\"wizardStepTitle\">");
        out.append(userBean.getMessage("Select RAID Level"));
        out.append("<hr color=\"#FFBF00\"/>");
        out.append("</td>");
        out.append("</tr>");
        out.append("<tr>");
        out.append("<td colspan=\"2\" class=\"wizard_step_brief_Desc\">");
        out.append(userBean.getMessage("Redundant Array of Independent Disks (RAID) combines multiple physical drives to form one logical drive."));
        out.append("</td>");
        out.append("</tr>");

        //RAID Ready
        boolean isRAIDReadySupport = objRaidLevel.supportedRAIDLevel(4101);
        //init
        int    iSelectedRAIDLevel = reqRaidLevel;
        // With no level posted, the first allowed level of 5, 1, RAID Ready (4101) or 0 is
        // preselected. If none of these is allowed, for example only 6, the value stays -1 and no
        // radio is checked.
        boolean notSelectedRaidLevel = ( iSelectedRAIDLevel == -1 );
        // displayIndex counts rendered rows so that only the last one gets the "raidDesc" class
        // instead of "raidDescSeparated". For example, with {0, 1, 5} allowed, the RAID 5 row is
        // number 3 and gets "raidDesc". This relies on each allowed code producing exactly one row
        // below.
        int    displayIndex = 0, totalAllowableRaidMode = allowableRaidMode.size();
        // When RAID Ready is supported, RAID 0 needs two drives instead of one. Steps 1 and 2
        // apply the same minimum.
        String sDescOnRAID0 = isRAIDReadySupport ? "two" : "one";
        if (notSelectedRaidLevel) {
            if (allowableRaidMode.contains(5))  iSelectedRAIDLevel = 5;
            else if (allowableRaidMode.contains(1))  iSelectedRAIDLevel = 1;
            else if (allowableRaidMode.contains(4101))  iSelectedRAIDLevel = 4101;
            else if (allowableRaidMode.contains(0))  iSelectedRAIDLevel = 0;
        }

        if (allowableRaidMode.contains(4101)) {
            displayIndex ++;
            out.append("<tr>");
            out.append("<td nowrap=\"nowrap\"  width=\"20%\">");
            out.append("<input id=\"raidReady\" type='radio' name='raidLevel' value='4101' /");
            if ( iSelectedRAIDLevel == 4101) {
                out.append(" checked='true'");
            }
            out.append(">");
            out.append("<label class=\"" + (iSelectedRAIDLevel == 4101 ? "raidLevelSelected" : "raidLevel") + "\" for=\"raidReady\">RAID Ready</label>");
            out.append("</td>");
            out.append("<td class=\"" + (displayIndex ==  totalAllowableRaidMode ? "raidDesc": "raidDescSeparated") + "\">");
            out.append(userBean.getMessage("Single disk drive reserved for RAID creation"));
            out.append("</td>");
            out.append("</tr>");
        }

        //RAID 0
        if (allowableRaidMode.contains(0)) {
            displayIndex ++;
            out.append("<tr>");
            out.append("<td nowrap=\"nowrap\" width=\"20%\">");
            out.append("<input id=\"raid0\" type='radio' name='raidLevel' value='0' /");
            if ( iSelectedRAIDLevel == 0 ) {
                out.append(" checked='true'");
            }
            out.append(">");
            out.append("<label class=\"" + (iSelectedRAIDLevel == 0 ? "raidLevelSelected" : "raidLevel") + "\" for=\"raid0\">RAID 0</label>");
            out.append("</td>");
            out.append("<td class=\"" + (displayIndex ==  totalAllowableRaidMode ? "raidDesc": "raidDescSeparated") + "\">");
            out.append(userBean.getMessage("Data striped across " + sDescOnRAID0 + " or more drives for increased performance but no data protection"));
            out.append("</td>");
            out.append("</tr>");
    }

        //RAID 1
        if (allowableRaidMode.contains(1)) {
        displayIndex ++;
        out.append("<tr>");
        out.append("<td nowrap=\"nowrap\"  width=\"20%\">");
        out.append("<input id=\"raid1\" type='radio' name='raidLevel' value='1' /");
        if ( iSelectedRAIDLevel == 1 ) {
            out.append(" checked='true'");
        }
            out.append(">");
        out.append("<label class=\"" + (iSelectedRAIDLevel == 1 ? "raidLevelSelected" : "raidLevel") + "\" for=\"raid1\">RAID 1</label>");
        out.append("</td>");
            out.append("<td class=\"" + (displayIndex ==  totalAllowableRaidMode ? "raidDesc": "raidDescSeparated") + "\">");
        out.append(userBean.getMessage("Mirrored pairs of drives for data protection with increased read performance"));
        out.append("</td>");
        out.append("</tr>");
    }

        //RAID 5
        if (allowableRaidMode.contains(5)) {
        displayIndex ++;
        out.append("<tr>");
        out.append("<td nowrap=\"nowrap\"  width=\"20%\">");
        out.append("<input id=\"raid5\" type='radio' name='raidLevel' value='5' /");
        if ( iSelectedRAIDLevel == 5 ) {
            out.append(" checked='true'");
        }
            out.append(">");
        out.append("<label class=\"" + (iSelectedRAIDLevel == 5 ? "raidLevelSelected" : "raidLevel") + "\" for=\"raid5\">RAID 5</label>");
        out.append("</td>");
            out.append("<td class=\"" + (displayIndex ==  totalAllowableRaidMode ? "raidDesc": "raidDescSeparated") + "\">");
            out.append(userBean.getMessage("Striped parity on 3 or more drives, ultimate data protection, capacity and performance balance"));
        out.append("</td>");
        out.append("</tr>");
    }

        //RAID 6
        if (allowableRaidMode.contains(6)) {
        displayIndex ++;
        out.append("<tr>");
        out.append("<td nowrap=\"nowrap\"  width=\"20%\" >");
        out.append("<input id=\"raid6\" type='radio' name='raidLevel' value='6' /");
        if ( iSelectedRAIDLevel == 6 ) {
            out.append(" checked='true'");
        }
            out.append(">");
        out.append("<label class=\"" + (iSelectedRAIDLevel == 6 ? "raidLevelSelected" : "raidLevel") + "\" for=\"raid6\">RAID 6</label>");
        out.append("</td>");
            out.append("<td class=\"" + (displayIndex ==  totalAllowableRaidMode ? "raidDesc": "raidDescSeparated") + "\">");
        out.append(userBean.getMessage("Dual parity striped on 3 or more drives, ultimate data protection, capacity and performance balance"));
        out.append("</td>");
        out.append("</tr>");
    }
        //RAID 10
        if (allowableRaidMode.contains(16)) {
        displayIndex ++;
        out.append("<tr>");
        out.append("<td nowrap=\"nowrap\"  width=\"20%\">");
            out.append("<input id=\"raid10\" type='radio' name='raidLevel' value='16' /");
            if ( iSelectedRAIDLevel == 16 ) {
            out.append(" checked='true'");
        }
            out.append(">");
            out.append("<label class=\"" + (iSelectedRAIDLevel == 16 ? "raidLevelSelected" : "raidLevel") + "\" for=\"raid10\">RAID 10</label>");
        out.append("</td>");
            out.append("<td class=\"" + (displayIndex ==  totalAllowableRaidMode ? "raidDesc": "raidDescSeparated") + "\">");
        if ( !isPDC42819 ) {
            out.append(userBean.getMessage("Data mirrored then striped across 4 drives, for double drive failure protection"));
            } else {
            out.append(userBean.getMessage("Data mirrored then striped across 4 or more drives, for double drive failure protection"));
        }
        out.append("</td>");
        out.append("</tr>");
    }

        //RAID 50
        if (allowableRaidMode.contains(80)) {
        displayIndex ++;
        out.append("<tr>");
        out.append("<td nowrap=\"nowrap\"  width=\"20%\">");
        out.append("<input id=\"raid50\" type='radio' name='raidLevel' value='80' /");
        if ( iSelectedRAIDLevel ==  80) {
            out.append(" checked='true'");
            }
            out.append(">");
        out.append("<label class=\"" + (iSelectedRAIDLevel == 80 ? "raidLevelSelected" : "raidLevel") + "\" for=\"raid50\">RAID 50</label>");
        out.append("</td>");
            out.append("<td class=\"" + (displayIndex ==  totalAllowableRaidMode ? "raidDesc": "raidDescSeparated") + "\">");
        out.append(userBean.getMessage("RAID 5 arrays striped over 6 or more drive, for double drive failure protection"));
        out.append("</td>");
        out.append("</tr>");
    }

        //JBOD
        if (allowableRaidMode.contains(10)) {
        displayIndex ++;
        out.append("<tr>");
        out.append("<td nowrap=\"nowrap\"  width=\"20%\">");
        out.append("<input id=\"JBOD\" type='radio' name='raidLevel' value='10' /");
        if ( iSelectedRAIDLevel == 10 ) {
            out.append(" checked='true'");
        }
            out.append(">");
        out.append("<label class=\"" + (iSelectedRAIDLevel == 10 ? "raidLevelSelected" : "raidLevel") + "\" for=\"JBOD\">JBOD</label>");
        out.append("</td>");
            out.append("<td class=\"" + (displayIndex ==  totalAllowableRaidMode ? "raidDesc": "raidDescSeparated") + "\">");
        out.append(userBean.getMessage("Just a Bunch Of Drives: independent connected drives with no RAID interconnection"));
        out.append("</td>");
        out.append("</tr>");
    }

        //SPAN
        if (allowableRaidMode.contains(8)) {
        displayIndex ++;
        out.append("<tr>");
        out.append("<td nowrap=\"nowrap\"  width=\"20%\">");
        out.append("<input id=\"SPAN\" type='radio' name='raidLevel' value='8' /");
        if ( iSelectedRAIDLevel ==  8) {
            out.append(" checked='true'");
            }
            out.append(">");
        out.append("<label class=\"" + (iSelectedRAIDLevel == 8 ? "raidLevelSelected" : "raidLevel") + "\" for=\"SPAN\">JBOD</label>");
        out.append("</td>");
            out.append("<td class=\"" + (displayIndex ==  totalAllowableRaidMode ? "raidDesc": "raidDescSeparated") + "\">");
        out.append(userBean.getMessage("Just a Bunch Of Drives: Combines disk capacities into one large volume"));
        out.append("</td>");
        out.append("</tr>");
    }

        // next button
        out.append("<tr> ");
        out.append("<td colspan=\"2\" align=\"center\">");
        out.append("<hr color=\"#FFBF00\"/>");
          out.append("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\">");
            out.append("<tr>");
            out.append("<td><img src=\"images/Btn_N_L.gif \"  alt=\"\" /></td>");
            out.append("<td nowrap=\"nowrap\"  class=\"btn\" >");
            // Next writes the step into document.forms[0], so this form must be the first on the
            // page. The same holds in every step.
            out.append("<input class=\"raidxpert_btn\" type='submit' value=\"" + userBean.getMessage("Next &gt;&gt;") + "\" onclick='JavaScript:document.forms[0].step.value=1;'/>");
            out.append("</td>");
            out.append("<td><img src=\"images/Btn_N_R.gif \"  alt=\"\" /></td>");
            out.append("</tr>");
          out.append("</table>");
        out.append("</td> ");
        out.append("</tr>");
        out.append("</table>");


        out.append("</td>");
        out.append("</tr>");
        out.append("</form>");
    return out;
}
    public static StringBuffer drawCreateArray1( UserBean userBean,
                                                Controller ctrl,
                                                String reqObject,
                                                int reqTab,
                                                PMParameter req) {

        // Request parameters
        String  reqRaidLevel   = req.getString( "raidLevel", "" );
        String  reqLastRaidLevel   = req.getString( "lastRaidLevel", null );
        String  reqDriveType   = req.getString( "driveType", "" );
        double  reqArraySize   = req.getDouble( "arraySize", 0 );
        String  reqArrayName   = req.getString( "arrayName", "" );
        String  reqPhysicalDrive = req.getString( "physicalDrive", "" );
        // lastRaidLevel is posted only by the step 0 form. A changed RAID level therefore clears
        // the earlier drive group, so a group that may not fit the new level is not preselected.
        // Arriving from step 2 leaves lastRaidLevel null and keeps driveType.
        if (reqLastRaidLevel != null && !reqRaidLevel.equals(reqLastRaidLevel)) {
        	reqDriveType   = "";
        }
        StringBuffer out = new StringBuffer();
        out.append("<form method='post' action='objMod.jsp?object=" + escapeHtml(reqObject) + "&tab=" + reqTab + "'>");
        out.append("<input type='hidden' name='step' value=''>");
        out.append("<input type='hidden' name='raidLevel' value='" + escapeHtml(reqRaidLevel) + "'>");
        out.append("<input type='hidden' name='arraySize' value='" + reqArraySize + "'>");
        out.append("<input type='hidden' name='arrayName' value='" + escapeHtml(reqArrayName) + "'>");
        out.append("<input type='hidden' name='physicalDrive' value='" + escapeHtml(reqPhysicalDrive) +"'>");

        out.append("<tr>");
        out.append("<td valign=\"top\" width=\"25%\">");
       drawStepPanel(userBean, out, 2);
        out.append("</td>");
        out.append("<td>");
        out.append("<table width=\"99%\" cellpadding=\"\" cellspacing=\"3\" style=\"padding:2px 5px 5px 5px;border:1px solid #999999;\">");
        out.append("<tr>");
        out.append("<td class=\"wizardStepTitle\">");
        out.append(userBean.getMessage("Select Drive Group"));
        out.append("<hr color=\"#FFBF00\"/>");
        out.append("</td>");
        out.append("</tr>");
        out.append("<tr>");
        out.append("<td  class=\"wizard_step_brief_Desc\">");
        out.append(userBean.getMessage("Please select a free drive(s) or one logical drive that has free space."));
        out.append("</td>");
        out.append("</tr>");
        out.append("<tr>");
        out.append("<td class=\"raidDesc\">");
        out.append(userBean.getMessage("Select one of the following groups:"));
        out.append("</td>");
        out.append("</tr>");
        boolean isRAID0 = "0".equals(reqRaidLevel);
        boolean isRAIDReady = "4101".equals(reqRaidLevel);
        boolean isJBOD = "10".equals(reqRaidLevel);
        boolean isSPAN = "8".equals(reqRaidLevel);
        RAIDLevel objRaidLevel = ctrl.getRAIDLevel();
        boolean isPDC42819 = objRaidLevel instanceof T3RAIDLevel;
        // These are the minimum drive counts per level. RAID 0 needs 1, or 2 when RAID Ready is
        // supported. RAID 1 needs 2, RAID 5 and 6 need 3, RAID 10 needs 4, RAID 50 needs 6, JBOD
        // needs 1, SPAN needs 2 and RAID Ready needs 1. Any other level keeps 1.
        int iMinNumOfAdvPDsInRaidLevel = 1;
        //check the number of available Physical Drive Of selected RAIDlevel
        if ( isRAID0) {
            boolean isRAIDReadySupport = objRaidLevel.supportedRAIDLevel(4101);
            if ( isRAIDReadySupport)  iMinNumOfAdvPDsInRaidLevel = 2;
            else iMinNumOfAdvPDsInRaidLevel = 1;
        } else if ( "1".equals( reqRaidLevel )) {
            iMinNumOfAdvPDsInRaidLevel = 2;
        } else if ( "5".equals( reqRaidLevel )) {
            iMinNumOfAdvPDsInRaidLevel = 3;
        } else if ( "6".equals( reqRaidLevel )) {
            iMinNumOfAdvPDsInRaidLevel = 3;
        } else if ("16".equals(reqRaidLevel)) {
            iMinNumOfAdvPDsInRaidLevel = 4;
        } else if ("80".equals( reqRaidLevel )) {
            iMinNumOfAdvPDsInRaidLevel = 6;
        } else if (   isJBOD ) {
            iMinNumOfAdvPDsInRaidLevel = 1;
        } else if (   isSPAN )  {
            iMinNumOfAdvPDsInRaidLevel = 2;
        } else if (isRAIDReady) {
            iMinNumOfAdvPDsInRaidLevel = 1;
        }

        // This keeps at most one radio preselected. The first option matching the earlier
        // driveType is checked, or the first option shown when there was none.
        boolean bChecked = false;

        int iNumOfAdvPDsInFree = ctrl.getNumOfAdvPDsInFree();
        int iNumOfAdvPDsInFreeOnEsata = iNumOfAdvPDsInFree;
        int iNumOfAdvPDsInFreeOnSata = iNumOfAdvPDsInFree;
        // print single Disk
        if (iNumOfAdvPDsInFreeOnSata >= iMinNumOfAdvPDsInRaidLevel) {
            out.append("<tr><td><input id=\"free\" type='radio' name='driveType' value='255'");
            if ( reqDriveType.length() != 0 ) {
                if (  ( 255 + "" ).equals( reqDriveType ) ) {
                    bChecked = true;
                    out.append(" checked='true'");
                }
            } else {
                bChecked = true;
                out.append(" checked='true'");
            }
            out.append(">");
            out.append("<label title=\"" + userBean.getMessage("Select all free (unassigned) disk drives") +
                       "\" class=\"raidLevel\" for=\"free\">");
            out.append(userBean.getMessage("Single Disk(s)"));
            out.append("</label>");
            out.append("</td></tr>");
        }


        // JBOD, SPAN and RAID Ready are offered only whole free drives, never the free space of an
        // existing logical drive.
        if ( !isJBOD && !isSPAN && !isRAIDReady) {
            // print logical drive.
            Hashtable allLds = ctrl.getArraySet().getAllLogicalDrive();
            Enumeration ldElems = allLds.elements();
            while(ldElems.hasMoreElements()) {
                LogicalDrive ld = (LogicalDrive)ldElems.nextElement();
                String ldID = ld.getLdID();
                String raidLevel = ld.getAttributeOrg( "raidLevel" );
                // Logical drives of the RAID Ready, JBOD and SPAN levels are never offered as a
                // source of free space.
                if ("4101".equalsIgnoreCase(raidLevel)||
                        "10".equalsIgnoreCase(raidLevel)||
                        "8".equalsIgnoreCase(raidLevel)) continue;
                int iNumOfAdvPds = ld.getNumOfAdvailablePDs();
                boolean bDisplayThisLD = false;
                // Some levels demand an exact or even drive count from the source logical drive.
                // RAID 1 needs exactly 2. RAID 10 needs exactly 4, or any even count of at least 4
                // when isPDC42819. RAID 50 needs an even count of at least 6. Other levels need
                // only the minimum. For example, a drive with 5 available drives qualifies for
                // RAID 5 but not for RAID 10 or RAID 50.
                if ( "1".equals( reqRaidLevel ) ) {
                    if ( iNumOfAdvPds == iMinNumOfAdvPDsInRaidLevel ) {
                        bDisplayThisLD = true;
                    }
                } else if ( "16".equals( reqRaidLevel )) {
                    if ( !isPDC42819 ) {
                        if ( iNumOfAdvPds == 4 ) {
                            bDisplayThisLD = true;
                        }
                    } else {
                        if ((iNumOfAdvPds >= iMinNumOfAdvPDsInRaidLevel) &&
                                ((iNumOfAdvPds %2)==0)) {
                            bDisplayThisLD = true;
                        }
                    }
                } else if ( "80".equals( reqRaidLevel )) {
                		 if ((iNumOfAdvPds >= iMinNumOfAdvPDsInRaidLevel) &&
                             ((iNumOfAdvPds %2)==0)) {
                         bDisplayThisLD = true;
                     }
                }else if ( iNumOfAdvPds >= iMinNumOfAdvPDsInRaidLevel ) {
                    bDisplayThisLD = true;
                }

                if (bDisplayThisLD) {
                    String deviceId = escapeHtml(ld.getDeviceID());
                    // The radio value is the logical drive ID, which is matched against driveType
                    // here and used as a key in later steps. The escaped device ID serves only as
                    // element id and label.
                    out.append("<tr><td><input id=\"" + deviceId + "\" type='radio' name='driveType' value='" + ld.getLdID() + "' ");
                    if ( ! bChecked ) {
                        if ( reqDriveType.length() != 0 ) {
                            if ( reqDriveType.equals( ldID ) ) {
                                bChecked = true;
                                out.append(" checked='true'");
                            }
                        } else {
                            bChecked = true;
                            out.append(" checked='true'");
                        }
                    }
                    out.append(" />");
                    StringBuffer title = new StringBuffer(userBean.getMessage("Select the free portion of disk drives whose other portion is assigned to"));
                    title.append(" &lt;");
                    title.append(deviceId);
                    title.append("&gt;");
                    out.append("<label title=\"" + title.toString() +"\" class=\"raidLevel\" for=\"" + deviceId+ "\">");
                    out.append(deviceId);
                    out.append("</label>");
                    out.append("</td></tr>");
                }
            }
        }

        // next button
        out.append("<tr> ");
        out.append("<td align=\"center\">");
        out.append("<hr color=\"#FFBF00\"/>");

        out.append("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\">");
        out.append("<tr>");
        out.append("<td><img src=\"images/Btn_N_L.gif \"  alt=\"\" /></td>");
        out.append("<td nowrap=\"nowrap\"  class=\"btn\" >");
        // Prev posts raidLevel without lastRaidLevel, so step 0 preselects the level chosen
        // before.
        out.append("<input class=\"raidxpert_btn\" type='button' value=\"" + userBean.getMessage("&lt;&lt; Prev") + "\" onclick='JavaScript:document.forms[0].step.value=0;this.form.submit();'/>");
        out.append("</td>");
        out.append("<td><img src=\"images/Btn_N_R.gif \"  alt=\"\" /></td>");

        out.append("<td><img src=\"images/Btn_N_L.gif \"  alt=\"\" /></td>");
        out.append("<td nowrap=\"nowrap\"  class=\"btn\" >");
        out.append("<input class=\"raidxpert_btn\" type='submit' value=\"" + userBean.getMessage("Next &gt;&gt;") + "\" onclick='JavaScript:document.forms[0].step.value=2;'/>");
        out.append("</td>");
        out.append("<td><img src=\"images/Btn_N_R.gif \"  alt=\"\" /></td>");

        out.append("</tr>");
        out.append("</table>");
        out.append("<td> ");
        out.append("<tr>");
        out.append("</table>");

        out.append("</td>");
        out.append("</tr>");
        out.append("</form>");
        return out;
    }








    public static StringBuffer drawCreateArray2( UserBean userBean,
                                                 Controller ctrl,
                                                 String reqObject,
                                                 int reqTab,
                                                 String rights,
                                                 PMParameter req) {
        String  reqRaidLevel   = req.getString( "raidLevel", "" );
        String  reqDriveType   = req.getString( "driveType", "" );
        // The default is -0.1, not 0, so a missing arraySize is not read as "maximum capacity".
        // Only an explicit 0 ticks Use Maximum Capacity below; -0.1 just shows 0.0 in the text
        // box.
        double  reqArraySize   = req.getDouble( "arraySize", -0.1 );
        String  reqArrayName   = req.getString( "arrayName", "" );
        String  reqPhysicalDrive = req.getString( "physicalDrive", "" );

        StringBuffer out = new StringBuffer();
        RAIDLevel objRaidLevel = ctrl.getRAIDLevel();
        boolean isPDC42819 = objRaidLevel instanceof T3RAIDLevel;

                //RAID Ready
        boolean isRAIDReadySupport = objRaidLevel.supportedRAIDLevel(4101);
        boolean isSPANSupport = objRaidLevel.supportedRAIDLevel(8);
        // Returning false stops the browser's own submit. The form is posted only by the explicit
        // submit at the end of check(), after every validation passes.
        out.append("<form method='post' action='objMod.jsp?object=" + escapeHtml(reqObject) + "&tab=" + reqTab + "' onsubmit=\"check();return false;\">");
        out.append("<input type='hidden' name='object' value='" + escapeHtml(reqObject) + "'>");
        out.append("<input type='hidden' name='tab' value='" + reqTab + "'>");
        out.append("<input type='hidden' name='rights' value='" + escapeHtml(rights) + "'>");
        out.append("<input type='hidden' name='step' value=''>");
        out.append("<input type='hidden' name='raidLevel' value='" + escapeHtml(reqRaidLevel) + "'>");
        out.append("<input type='hidden' name='driveType' value='" + escapeHtml(reqDriveType) + "'>");
        out.append("<input type='hidden' name='arrayName' value='" + escapeHtml(reqArrayName) + "'>");
        // This field is left blank here. check() or the Prev button fills it from
        // objPdSet.getExtList() just before posting.
        out.append("<input type='hidden' name='physicalDrive' value=''>");
        // The 3 is only a placeholder. check() overwrites it with the real selected count, which
        // step 4 uses to bound the parity choices.
        out.append("<input type='hidden' name='selectedExts' value='3'>");
        out.append("<input type=hidden name='act' value='logicalDriveCreateByExtent'>");


        out.append("<tr>");
        out.append("<td valign=\"top\" width=\"25%\">");
        drawStepPanel(userBean, out, 3);
        out.append("</td>");
        out.append("<td>");

        out.append("<table width=\"99%\" cellpadding=\"\" cellspacing=\"3\" style=\"padding:2px 5px 5px 5px;border:1px solid #999999;\">");
        out.append("<tr>");
        out.append("<td colspan=\"2\"  class=\"wizardStepTitle\">");
        out.append(userBean.getMessage("Select Drives"));
        out.append("<hr color=\"#FFBF00\"/>");
        out.append("</td>");
        out.append("</tr>");
        out.append("<tr>");
        out.append("<td colspan=\"2\" class=\"wizard_step_brief_Desc\">");

        boolean isJBOD = "10".equals(reqRaidLevel);
        boolean isSPAN = "8".equals(reqRaidLevel);

        boolean isRAIDReady = "4101".equals(reqRaidLevel);
        if ( "0".equals( reqRaidLevel )) {
            if (isRAIDReadySupport) {
                out.append("RAID 0 Stripe: " + userBean.getMessage("Data striped across two or more drives for increased performance but no data protection"));
            } else {
                out.append(userBean.getMessage("RAID 0 Stripe: Data is striped across one or more drives for increased performance but no redundancy."));
            }
        } else if ( "1".equals( reqRaidLevel )) {
            out.append(userBean.getMessage("RAID 1 Mirror: Data is mirrored over a pair of drives for redundancy and increased read performance."));
        } else if ( "16".equals( reqRaidLevel )) {
            if ( !isPDC42819 ) {
                out.append(userBean.getMessage("RAID 10 Mirror + Stripe: Data is mirrored then striped across 4 or more drives for redundancy and increased performance."));
            } else {
                out.append(userBean.getMessage("RAID 10 Mirror + Stripe: Data is mirrored then striped across 4 drives for redundancy and increased performance."));
            }
        } else if ( "5".equals( reqRaidLevel )) {
            out.append(userBean.getMessage("RAID 5 Striped Parity: Data is striped over 3 or more drives, parity provides redundancy using less space. Best overall balance of performance, capacity and protection."));
        } else if ( "6".equals( reqRaidLevel )) {
            out.append(userBean.getMessage("RAID 6 Striped Parity: Data is dual parity striped over 3 or more drives, parity provides redundancy using less space. Best overall balance of performance, capacity and protection."));
        } else if ( "80".equals( reqRaidLevel )) {
            out.append(userBean.getMessage("RAID 50 RAID5 stripe set: RAID 5 arrays striped over 6 or more drives for redundancy and increased performance."));
        } else if ( isJBOD ) {
            out.append(userBean.getMessage("Just a Bunch of Drives (JBOD): Drives operate alone with no RAID features."));
        } else if ( isSPAN ) {
            String descMsg = MessageFormat.format(userBean.getMessage("Just a Bunch of Drives (JBOD): Supports 2 to {0} HDDs with online capacity expansion."), String.valueOf( objRaidLevel.getMaxDisksPreArray() ));
            out.append(descMsg);
        } else if (isRAIDReady) {
            out.append("RAID Ready: " + userBean.getMessage("Single disk drive reserved for RAID creation"));
        }
        out.append("</td>");
        out.append("</tr>");

        String arraySizeDisabled = "";
        String chkMaxDisabled = "";
        String chkMaxChecked  = "";

        int maxExtSize = ctrl.getMaxExtentPerDisk();
        // 255 means free single disks and 256 means all free space. For JBOD, SPAN and RAID Ready
        // the maximum is always forced. For other levels it is forced when a disk can hold at most
        // one extent, since the whole free space must then be used.
        if ( ( 255 + "" ).equals( reqDriveType ) || ( 256 + "" ).equals( reqDriveType ) ) {
            // 255 -> Use Single Disks  256 -> select all space.
            if ( isJBOD || isSPAN || isRAIDReady) {
                chkMaxDisabled = " disabled='true'";
                chkMaxDisabled = " disabled='true'";
                chkMaxChecked  = " checked='true'";
            } else {
                if ( maxExtSize <= 1 ) {
                    chkMaxDisabled = " disabled='true'";
                    chkMaxChecked  = " checked='true'";
                }
            }
        } else {
            // select one LD.
            LogicalDrive ld = (LogicalDrive)ctrl.getArraySet().getAllLogicalDrive().get( reqDriveType );
            if ( ld != null && ld.isAnyPdWithMaxAllowableExtents() ) {
                chkMaxDisabled  = " disabled='true'";
                chkMaxChecked   = " checked='true'";
            }
        }

        // Throughout the wizard an array size of 0 means maximum capacity. Step 4 shows it as
        // "Maximum Capacity", and check() turns a ticked box into '0'.
        if ( reqArraySize == 0 ) chkMaxChecked   = " checked='true'";
        // A disabled arraySize input is left out of the browser's post. Step 3 then reads the
        // default 0, which again means maximum capacity.
        if ( chkMaxChecked.length() > 0 ) arraySizeDisabled = " disabled='true'";

        out.append("<tr><td width=\"20%\" nowrap=\"nowrap\" class=\"raidxpert_text12B\">" + userBean.getMessage( "Logical Drive Size" ));
        out.append("</td>");
        // Only a positive size is shown as entered. A zero or the -0.1 default shows 0.0.
        if ( reqArraySize > 0 ) out.append("<td class=\"raidxpert_text12\"><input type='text' class=\"input_capacity\" size=9 name='arraySize' value='" + reqArraySize + "'" + arraySizeDisabled + "/> GB" );
        else out.append("<td class=\"raidxpert_text12\"><input type='text' class=\"input_capacity\" size=9 name='arraySize' value='0.0'" + arraySizeDisabled + "/> GB" );
        out.append("(<input id=\"useMax\" type='checkbox' name='chkMax'" + chkMaxChecked + " onclick='chkMaxCapacity()'" + chkMaxDisabled + "/>" );
        out.append("<label for=\"useMax\"><font class=\"raidxpert_text12B\">" + userBean.getMessage( "Use Maximum Capacity" ) + "</font></label>" );
        out.append(")</td></tr>");
        out.append("<tr><td class=\"raidxpert_text12B\" colspan=\"2\" id=tdSelExt>" );
        if ( "0".equals( reqRaidLevel ) ) {
            String descMsg = null;
            if (isRAIDReadySupport) descMsg = MessageFormat.format(userBean.getMessage("Please select at least {0} drive(s) for {1}"), "2", "RAID 0");
            else descMsg = MessageFormat.format(userBean.getMessage("Please select at least {0} drive(s) for {1}"), "1", "RAID 0");
            out.append( descMsg );
        } else if ( "1".equals( reqRaidLevel ) ) {
            out.append( userBean.getMessage( "Please select 2 drives for RAID 1." ) );
        } else if ( "16".equals( reqRaidLevel ) ) {
            if ( !isPDC42819 ) {
                String descMsg = MessageFormat.format(userBean.getMessage("Please select {0} drive(s) for {1}"), "4", "RAID 10");
                out.append( descMsg );
            } else {
                out.append( userBean.getMessage( "Please select 4 or more drives for RAID 10." ) );
            }
        } else if ( "5".equals( reqRaidLevel ) ) {
            out.append( userBean.getMessage( "Please select at least 3 drives for RAID 5." ) );
        } else if ( "6".equals( reqRaidLevel ) ) {
            out.append( userBean.getMessage( "Please select at least 3 drives for RAID 6." ) );
        } else if ( "80".equals( reqRaidLevel ) ) {
            out.append( userBean.getMessage( "Please select 6 or more drives for RAID 50." ) );
        } else if (   isJBOD ) {
            out.append( userBean.getMessage( "Please select 1 drive for JBOD." ) );
        } else if ( isSPAN) {
            String descMsg = MessageFormat.format(userBean.getMessage("Please select at least {0} drive(s) for {1}"), "2", "JBOD" );
            out.append( descMsg );
        } else if (isRAIDReady) {
            out.append( userBean.getMessage( "Please select 1 drive for RAID Ready." ) );
        }
        out.append("</td></tr>");
        out.append( "<tr><td colspan=\"2\">" );
        // createLd writes the script that defines objPdSet. It must come before the selectExts
        // call below and before any check() run, since both use objPdSet.
        out.append( createLd( userBean, ctrl, reqDriveType, reqRaidLevel ) );
        out.append( "</td></tr>" );
        // physicalDrive carries the extent list saved when leaving this step. Reapplying it
        // restores the user's earlier drive selection when they come back with Prev.
        if ( reqPhysicalDrive.length() != 0 ) {
            out.append( "<script type='text/javascript'>" );
            out.append( "objPdSet.selectExts( '" + escapeJs(reqPhysicalDrive) + "');" );
            out.append( "</script>" );
        }

        out.append("<tr> ");
        out.append("<td colspan=\"2\" align=\"center\">");
        out.append("<hr color=\"#FFBF00\"/>");
        out.append("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\">");
        out.append("<tr>");
            out.append("<td><img src=\"images/Btn_N_L.gif \"  alt=\"\" /></td>");
            out.append("<td nowrap=\"nowrap\"  class=\"btn\" >");
            // Prev saves the current extent selection into physicalDrive, so returning from step 1
            // can reselect it.
            out.append("<input class=\"raidxpert_btn\" type='button' value=\"" + userBean.getMessage("&lt;&lt; Prev") + "\" onclick='JavaScript:document.forms[0].step.value=1; document.forms[0].physicalDrive.value=objPdSet.getExtList();this.form.submit();'/>");
            out.append("</td>");
            out.append("<td><img src=\"images/Btn_N_R.gif \"  alt=\"\" /></td>");
        String btnDisplayName = null;
        btnDisplayName = "Next &gt;&gt;";
            out.append("<td><img src=\"images/Btn_N_L.gif \"  alt=\"\" /></td>");
            out.append("<td nowrap=\"nowrap\"  class=\"btn\" >");
            out.append("<input class=\"raidxpert_btn\" type='submit' value=\"" + userBean.getMessage(btnDisplayName) + "\"/>");
            out.append("</td>");
            out.append("<td><img src=\"images/Btn_N_R.gif \"  alt=\"\" /></td>");
        out.append("</tr>");
        out.append("</table>");
        out.append("</td> ");
        out.append("</tr>");
        out.append("</table>");


        out.append("</td>");
        out.append("</tr>");
        out.append("</form>");


        out.append("<script type='text/javascript'>");
        out.append("function check() {");
        out.append("document.forms[0].physicalDrive.value = objPdSet.getExtList();");
        out.append("var iSelExt = objPdSet.getSelectedCount();");
        out.append("var lExtMinSize = objPdSet.getMinSizeInSelected();");
        out.append("var lLdMaxSize = 0;");

        // The maximum size is built from the smallest selected extent times the usable drive count
        // for the level. RAID 0 uses n, RAID 1 uses 1, RAID 5 uses n-1, RAID 6 uses n-2, RAID 10
        // uses n/2 and RAID 50 uses n-2. For example, four extents whose smallest is 500 GB give
        // 1500 GB for RAID 5 and 1000 GB for RAID 10.
        if ( "0".equals(reqRaidLevel))   {
            if (isRAIDReadySupport) out.append("if ( iSelExt < 2 ) { alert( \"" + userBean.getMessage( "New LD needs at least" ) + " 2 " + userBean.getMessage( "drives." ) + "\" ); return false; }" );
            else out.append("if ( iSelExt < 1 ) { alert( \"" + userBean.getMessage( "New LD needs at least" ) + " 1 " + userBean.getMessage( "drive(s)." ) + "\" ); return false; }" );
            out.append("lLdMaxSize = lExtMinSize * iSelExt;");
        } else if ( "1".equals(reqRaidLevel)) {
            String errorMsg = MessageFormat.format(userBean.getMessage("Please select {0} drive(s) for {1}"), "2", "RAID1");
            out.append("if ( iSelExt != 2 ) { alert( \"" + errorMsg + "\" ); return false; }");
            out.append("lLdMaxSize = lExtMinSize;");
        } else if ("5".equals(reqRaidLevel)){
            out.append("if ( iSelExt < 3 ) { alert( \"" + userBean.getMessage( "New LD needs at least" ) + " 3 " + userBean.getMessage( "drives." ) + "\" ); return false; }" );
            out.append("lLdMaxSize = lExtMinSize * ( iSelExt - 1 );");
        } else if ("6".equals(reqRaidLevel)){
            out.append("if ( iSelExt < 3 ) { alert( \"" + userBean.getMessage( "New LD needs at least" ) + " 3 " + userBean.getMessage( "drives." ) + "\" ); return false; }" );
            out.append("lLdMaxSize = lExtMinSize * ( iSelExt - 2 );");
        } else if ("16".equals(reqRaidLevel)){
            if ( !isPDC42819 ) {
                String errorMsg = MessageFormat.format(userBean.getMessage("Please select {0} drive(s) for {1}"), "4", "RAID10");
                out.append( "if ( iSelExt != 4 ) { alert( \"" + errorMsg + "\" ); return false; }" );
            } else {
                out.append( "if ( iSelExt < 4 || ( ( iSelExt % 2 ) != 0 ) ) { alert( \"" + userBean.getMessage( "New LD needs to be an even number of drives and at least 4 drives." ) + "\" ); return false; }" );
            }
            out.append("lLdMaxSize = lExtMinSize * ( iSelExt / 2 );");
        } else if ("80".equals(reqRaidLevel)) {
            out.append( "if ( iSelExt < 6 || ( ( iSelExt % 2 ) != 0 ) ) { alert( \"" + userBean.getMessage( "New LD needs to be an even number of drives and at least 6 drives." ) + "\" ); return false; }" );
            // RAID 50 here is two RAID 5 sub-arrays, each giving up one extent to parity. Six
            // extents of 500 GB therefore give 2000 GB.
            out.append("lLdMaxSize = lExtMinSize * ( iSelExt - 2 );");
        } else if (   isJBOD ) {
            out.append( "if ( iSelExt < 1 ) { alert( \"" + userBean.getMessage( "New LD needs at least" ) + " 1 " + userBean.getMessage( "drive(s)." ) + "\" ); return false; }" );
        } else if (   isSPAN ) {
            out.append( "if ( iSelExt < 2 ) { alert( \"" + userBean.getMessage( "New LD needs at least" ) + " 2 " + userBean.getMessage( "drive(s)." ) + "\" ); return false; }" );
        } else if (isRAIDReady) {
            out.append( "if ( iSelExt != 1 ) { alert( \"" + userBean.getMessage( "Please select 1 drive." ) + "\" ); return false; }" );
            out.append("lLdMaxSize = lExtMinSize * iSelExt;");
        }

        // The upper bound from getMaxDisksPreArray applies to every level.
        out.append( "if ( iSelExt > " + objRaidLevel.getMaxDisksPreArray() + " ) { " );
        String errorMsg = MessageFormat.format(userBean.getMessage("New LD can not contain more than {0} drive(s)."), String.valueOf( objRaidLevel.getMaxDisksPreArray() ));
        out.append("alert( \"" + errorMsg + "\" ); return false; }\n" );

        out.append( "if ( !document.forms[0].chkMax.checked ) {" );
        out.append("\tif ( isNaN( document.forms[0].arraySize.value ) ) {" );
        out.append("\t\talert( \"" + userBean.getMessage( "Logical Drive size must be a number.") + "\" ); return false;" );
        out.append("\t}" );
        out.append("\tif ( document.forms[0].arraySize.value < 0 ) {" );
        out.append("\t\talert( \"" +  userBean.getMessage( "Logical Drive size must be greater than zero.") + "\" ); return false;" );
        out.append( "\t}" ) ;
        // The entered value is taken in GB of 10^9, so 1.5 is compared as 1500000000 against
        // lLdMaxSize.
        out.append("\tif ( ( document.forms[0].arraySize.value * 1000000000 ) > lLdMaxSize ) {" );
        // The user can accept switching to maximum capacity or cancel the submit. On accept the
        // box is ticked, and the field is disabled and reset so the size is sent as '0'.
        out.append( "\t\tif ( !confirm( \"" +  userBean.getMessage( "The input capacity is too large. Will you automatically change it to maximum capacity ?") + "\" ) ) {" );
        out.append( "\t\t\treturn false;" );
        out.append( "\t\t}" );
        out.append("\t\tdocument.forms[0].chkMax.checked = true;" );
        out.append("\t\tdocument.forms[0].arraySize.disabled = true;" );
        out.append("\t\tdocument.forms[0].arraySize.value = '0.0';" );
        out.append("\t}");
        out.append("}");
        // A ticked box or an entered 0 is sent as '0', the maximum-capacity marker that steps 3
        // and 4 read.
        out.append("document.forms[0].arraySize.value = ( ( document.forms[0].chkMax.checked == true ) || ( document.forms[0].arraySize.value == 0 ) ) ? '0' :document.forms[0].arraySize.value;" );
        out.append("document.forms[0].selectedExts.value = objPdSet.getSelectedCount();" );
        out.append("document.forms[0].step.value=3;" );
        out.append( "document.forms[0].submit();" );
        out.append( "}" );
        out.append( "</script>" );
        out.append( "<script type='text/javascript'>" );
        out.append( "var arraySize = document.getElementsByName( 'arraySize' )[0];" );
        out.append( "var chkMax    = document.getElementsByName( 'chkMax' )[0];" );

        out.append("function chkMaxCapacity() {" );
        out.append("if ( chkMax.checked == true ) {" );
        out.append( "arraySize.disabled = true;" );
        out.append( "arraySize.value = '0.0';" );
        out.append("} else {" );
        out.append("arraySize.disabled =  false;" );
        out.append("}");
        out.append("}" );
        out.append( "</script>" );

        return out;
    }



    public static StringBuffer drawCreateArray3( UserBean userBean,
                                                 Controller ctrl,
                                                 String reqObject,
                                                 int reqTab,
                                                 PMParameter req) {
               // Request parameters
        String  reqRaidLevel   = req.getString( "raidLevel", "" );
        String  reqDriveType   = req.getString( "driveType", "" );
        double  reqArraySize   = req.getDouble( "arraySize", 0 );
        String  reqArrayName   = req.getString( "arrayName", "" );
        String  reqPhysicalDrive = req.getString( "physicalDrive", "" );

        // The default of 3 matches step 2's placeholder. The value is passed on so step 4 can cap
        // the parity count.
        int reqSelectedExts = req.getInt( "selectedExts", 3 );

                StringBuffer out = new StringBuffer();


        out.append("<script language=JavaScript>");

        out.append("function checkArrayName() {");
        out.append("var arrayName = document.forms[0].arrayName.value;");
        out.append("\t\tif (!checkAlias(arrayName,");
        out.append("\"" + userBean.getMessage("Please input 1 to 32 characters into Assigned Name field.")  + "\",");
        out.append("\"" + userBean.getMessage("The beginning or end of string can not be space.")  + "\",");
        out.append("\"" + userBean.getMessage("The assigned name can not contain the following characters:")  + "\"");
        out.append(")");
        out.append(")");
        out.append("return false;");
            // This is reached only when the name check passes. Returning false above cancels the
            // submit.
            out.append("document.forms[0].selectedExts.value = " + reqSelectedExts + ";");
            out.append("document.forms[0].step.value=4;");

        out.append("return true;");
        out.append("}");
        out.append("function ifIeEnterSubmit(e){");
        out.append("var keycode;");
        out.append("if(window.event){");
        out.append("keycode = window.event.keyCode;");
        out.append("if(keycode==13)");
            out.append("checkArrayName();");

        out.append("}");

        out.append("return false;");
        out.append("}");

        out.append("</script>");


        out.append("<form method='post' action='objMod.jsp?object=" + escapeHtml(reqObject) + "&tab=" + reqTab + "'>");
        out.append("<input type='hidden' name='step' value=''>");
        out.append("<input type='hidden' name='raidLevel' value='" + escapeHtml(reqRaidLevel) + "'>");
        out.append("<input type='hidden' name='driveType' value='" + escapeHtml(reqDriveType) + "'>");
        out.append("<input type='hidden' name='arraySize' value='" + reqArraySize + "'>");
        out.append("<input type='hidden' name='physicalDrive' value='" + escapeHtml(reqPhysicalDrive) + "'>");
        out.append("<input type='hidden' name='selectedExts' value='" + reqSelectedExts + "'>");



        out.append("<tr>");
        out.append("<td valign=\"top\" width=\"25%\">");
         drawStepPanel(userBean, out, 4);
        out.append("</td>");
        out.append("<td>");
        out.append("<table width=\"99%\" cellpadding=\"\" cellspacing=\"3\" style=\"padding:2px 5px 5px 5px;border:1px solid #999999;\">");

        out.append("<tr>");
        out.append("<td colspan=\"2\" class=\"wizardStepTitle\">");
        out.append(userBean.getMessage("Assign a Name"));
        out.append("<hr color=\"#FFBF00\"/>");
        out.append("</td>");
        out.append("</tr>");

        out.append("<tr>");
        out.append("<td  colspan=\"2\" class=\"wizard_step_brief_Desc\">");
        out.append(userBean.getMessage("Assign a name to the logical drive."));
        out.append("</td>");
        out.append("</tr>");
        ArraySet daSet = ctrl.getArraySet();
        // find the lowest number not yet used in a "Logical Drive N" name
        Hashtable allLd = daSet.getAllLogicalDrive();
        boolean isFound = false;
        int ldId = 1;
        // The outer loop ends by N = number of logical drives + 1 at the latest. For example,
        // existing "Logical Drive 1" and "Logical Drive 3" give 2.
        while(true) {
            isFound = true;
            Enumeration ldsEles = allLd.elements();
            while (ldsEles.hasMoreElements()) {
                LogicalDrive ld = (LogicalDrive) ldsEles.nextElement();
                String ldName = ld.getDeviceID();
                if(("Logical Drive " + ldId).equals(ldName)) {
                    isFound = false;
                    break;
                }
            }
            if (isFound) break;
            ldId++;
        }

        // Assigned Name
        out.append("<tr><td nowrap=\"nowrap\" class=\"raidxpert_text12B\">" + userBean.getMessage( "Assigned Name" ) + "</td>");
        out.append("<td><input class=\"ldName\" type='text' name='arrayName'  maxlength='32' value=\"");
        // With no name yet, JBOD gets "None" and closes the value attribute early to add disabled.
        // The disabled field is not posted, so step 4 receives an empty name. Other levels get the
        // generated default name.
        if ( reqArrayName.length() == 0 ) {
            if ( "10".equals( reqRaidLevel ) ) {
                out.append("None\" disabled=\"true");
            } else {
                out.append("Logical Drive " + ldId);
            }
        } else {
            out.append(escapeHtml(reqArrayName));
        }
        out.append("\"  onKeyPress='ifIeEnterSubmit(event)'/>");
        out.append("<font class=\"raidxpert_text12\">" + userBean.getMessage( "(1-32 character(s))") +"</font>");
        out.append("</td></tr>");

        // next, prev button
        out.append("<tr> ");
        out.append("<td colspan=\"2\" align=\"center\">");
        out.append("<hr color=\"#FFBF00\"/>");
        out.append("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\">");
        out.append("<tr>");
        out.append("<td><img src=\"images/Btn_N_L.gif \"  alt=\"\" /></td>");
        out.append("<td nowrap=\"nowrap\"  class=\"btn\" >");
            // Going back relies on the posted physicalDrive so step 2 can reselect the same
            // extents.
            out.append("<input class=\"raidxpert_btn\" type='button' value=\"" + userBean.getMessage("&lt;&lt; Prev") + "\" onclick='JavaScript:document.forms[0].step.value=2;this.form.submit()'/>");
        out.append("</td>");
        out.append("<td><img src=\"images/Btn_N_R.gif \"  alt=\"\" /></td>");

        out.append("<td><img src=\"images/Btn_N_L.gif \"  alt=\"\" /></td>");
        out.append("<td nowrap=\"nowrap\"  class=\"btn\" >");
        out.append("<input class=\"raidxpert_btn\" type='submit' value=\"" + userBean.getMessage("Next &gt;&gt;") + "\" onclick='return checkArrayName();'/>");
        out.append("</td>");
        out.append("<td><img src=\"images/Btn_N_R.gif \"  alt=\"\" /></td>");
        out.append("</tr>");
        out.append("</table>");
        out.append("<td> ");
        out.append("<tr>");
        out.append("</table>");

        out.append("</td>");
        out.append("</tr>");
        out.append("</form>");

        return out;
    }
    public static StringBuffer drawCreateArray4( UserBean userBean,
                                                 Element currentTab,
                                                 Controller ctrl,
                                                 String reqObject,
                                                 int reqTab,
                                                 String rights,
                                                 PMParameter req) {
        String  reqRaidLevel   = req.getString( "raidLevel", "" );
        String  reqDriveType   = req.getString( "driveType", "" );
        double  reqArraySize   = req.getDouble( "arraySize", 0 );
        String  reqArrayName   = req.getString( "arrayName", "" );
        String  reqPhysicalDrive = req.getString( "physicalDrive", "" );
        int reqSelectedExts = req.getInt( "selectedExts", 3 );
        RAIDLevel objRaidLevel = ctrl.getRAIDLevel();
        boolean isPDC42819 = objRaidLevel instanceof T3RAIDLevel;
        // The parity choices start at 2 and go up to 3, capped at one less than the selected
        // extent count. For example, 3 extents give only 2, while 5 extents give 2 and 3.
        int maxParityNumber = 3;
        int iPdsSize = 0;
        String phd = reqPhysicalDrive;
        String phs[] = phd.split( ";" );
        iPdsSize = phs.length;

        boolean isJBOD = "10".equals( reqRaidLevel );
        boolean isSPAN = "8".equals( reqRaidLevel );
        boolean isRAIDReady= "4101".equals( reqRaidLevel );
        boolean isRAID0 = "0".equals( reqRaidLevel );
        boolean isRAID1 = "1".equals( reqRaidLevel );
        boolean isRAID5 = "5".equals( reqRaidLevel );
        boolean  isRAID6 = "6".equals( reqRaidLevel );
        boolean isRAID10 = "16".equals( reqRaidLevel );
        boolean isRAID50  = "80".equals( reqRaidLevel );

        StringBuffer out = new StringBuffer();


        out.append("<form method='post' action='objMod.jsp?object=" + escapeHtml(reqObject) + "&tab=" + reqTab + "'>");
        out.append("<input type='hidden' name='object' value='" + escapeHtml(reqObject) + "'>");
        out.append("<input type='hidden' name='tab' value='" + reqTab + "'>");
        out.append("<input type='hidden' name='rights' value='" + escapeHtml(rights) + "'>");
        out.append("<input type='hidden' name='step' value=''>");
        out.append("<input type='hidden' name='raidLevel' value='" + escapeHtml(reqRaidLevel) + "'>");
        out.append("<input type='hidden' name='driveType' value='" + escapeHtml(reqDriveType) + "'>");
        out.append("<input type='hidden' name='arraySize' value='" + reqArraySize + "'>");
        out.append("<input type='hidden' name='arrayName' value='" + escapeHtml(reqArrayName) + "'>");
        out.append("<input type='hidden' name='physicalDrive' value='" + escapeHtml(reqPhysicalDrive) + "'>");
        out.append("<input type=hidden name='act' value='logicalDriveCreateByExtent'>");



        out.append("<tr>");
        out.append("<td valign=\"top\" width=\"25%\">");
        drawStepPanel(userBean, out, 5);
        out.append("</td>");
        out.append("<td>");
        out.append("<table width=\"99%\" cellpadding=\"\" cellspacing=\"3\" style=\"padding:2px 5px 5px 5px;border:1px solid #999999;\" border=\"0\">");

          out.append("<tr>");
          out.append("<td colspan=\"2\" class=\"wizardStepTitle\">");
          out.append(userBean.getMessage("Final Settings"));
          out.append("<hr color=\"#FFBF00\"/>");
          out.append("</td>");
          out.append("</tr>");

          out.append("<tr>");
          out.append("<td  colspan=\"2\"   class=\"wizard_step_brief_Desc\">");
          out.append(userBean.getMessage("Confirm your choices. Make any changes here."));
          out.append("</td>");
          out.append("</tr>");

        // name
        out.append("<tr><td nowrap=\"nowrap\" class=\"raidxpert_text12B\" width=\"15%\">" + userBean.getMessage( "Name" ) + "</td>");
        out.append("<td class=\"raidDescSeparated\">" + escapeHtml(reqArrayName) + "</td></tr>");

        // RAID Level
        out.append("<tr><td class=\"raidxpert_text12B\">" + userBean.getMessage( "RAID Level" ) + "</td>");

        out.append("<td class=\"raidDescSeparated\">");
        if ( isRAID0) out.append("RAID 0");
        else if ( isRAID1) out.append("RAID 1");
        else if ( isRAID5) out.append("RAID 5");
        else if ( isRAID6) out.append("RAID 6");
        else if ( isRAID10) out.append("RAID 10");
        else if ( isRAID50 ) out.append("RAID 50");
        else if ( isJBOD )  out.append("JBOD");
        else if (isSPAN) out.append("JBOD");
        else if (isRAIDReady) out.append("RAID Ready");
        out.append("</td></tr>");

        // Logical Drive Size
        out.append("<tr><td nowrap=\"nowrap\" class=\"raidxpert_text12B\">" + userBean.getMessage( "Logical Drive Size" ) + "</td>");
        out.append("<td class=\"raidDescSeparated\">" + ( reqArraySize == 0 ? userBean.getMessage( "Maximum Capacity" ) : ( reqArraySize + " GB" ) ) + "</td></tr>");

        // Each settings row is driven by the attribute elements of currentTab's attributeSet. A
        // currentTab without an attributeSet child makes getChild return null, which then throws a
        // NullPointerException.
        List elmAttrs = currentTab.getChild( "attributeSet" ).getChildren( "attribute" );
        for ( int attrCnt = 0; attrCnt < elmAttrs.size(); ++attrCnt ) {
            Element attr = (Element)elmAttrs.get( attrCnt );
            String name    = attr.getAttributeValue( "name" );
            String displayName = attr.getAttributeValue( "displayName" );
            String defaultValue = attr.getAttributeValue( "defaultValue" );
            boolean noFullInit = false;
            String disabled = "";
            // For JBOD every settings select is disabled, and disabled selects are not posted.
            if (isJBOD) {
                disabled = " disabled='true'";
            } else if ((isRAID0||isRAIDReady||isSPAN) && "initMethod".equals(name)) {
                noFullInit = true;
            }else if (isRAID1 && "stripeBlockSize".equals(name)) {
                disabled = " disabled='true'";
            }

            // parityCount is shown only for RAID 6 and subArrayCount only for RAID 50, fixed at 2.
            // For other levels these rows are not written at all.
            if ( "parityCount".equals( name ) ) {
                if ( isRAID6) {
                    out.append("<tr><td nowrap=\"nowrap\"  class=\"raidxpert_text12B\">" + userBean.getMessage( displayName ) + "</td>");
                    out.append("<td class=\"raidDescSeparated\">");
                    out.append("<select class=selectField name='" + name + "'" + disabled + ">");
                    out.append("<option value='2' selected>2</option>");
                    if ( maxParityNumber > reqSelectedExts - 1 ) maxParityNumber = reqSelectedExts - 1;
                    for ( int i = 3; i <= maxParityNumber; ++i ) {
                        out.append("<option value='" + i + "'>" + i + "</option>");
                    }
                    out.append("</select>");
                    out.append("</td></tr>");
                }
            } else if( "subArrayCount".equals( name ) ) {
                if ( isRAID50   ) {
                    out.append("<tr><td nowrap=\"nowrap\"  class=\"raidxpert_text12B\">" + userBean.getMessage( displayName ) + "</td>");
                    out.append("<td class=\"raidDescSeparated\">");
                    out.append("<select class=selectField name='" + name + "'" + disabled + ">");
                    out.append("<option value='2' selected>2</option>");
                    out.append("</select>");
                    out.append("</td></tr>");
                }
          } else if ("gigabyteBoundary".equals(name)&&(reqArraySize!=0 || isSPAN)) {
              out.append("<tr><td nowrap=\"nowrap\"  class=\"raidxpert_text12B\">" + userBean.getMessage( displayName ) + "</td>");
                out.append("<td class=\"raidDescSeparated\">");
              out.append("<select class=selectField name='" + name + "' disabled='true'>");
              out.append("<option value='0' selected>None</option>");
                out.append("</select>");
                out.append("</td></tr>");
            } else if ("stripeBlockSize".equals(name) && (isRAID1 || isSPAN || isRAIDReady)) {
                out.append("<tr><td nowrap=\"nowrap\"  class=\"raidxpert_text12B\">" + userBean.getMessage(displayName) + "</td>");
                out.append("<td class=\"raidDescSeparated\">");
              out.append("<select class=selectField name='" + name + "' disabled='true'>");
                out.append("<option value='64' selected>64 KB</option>");
                out.append("</select>");
                out.append("</td></tr>");
            } else if ("writeCache".equals(name) && isSPAN) {
                out.append("<tr><td nowrap=\"nowrap\"  class=\"raidxpert_text12B\">" + userBean.getMessage(displayName) + "</td>");
                out.append("<td class=\"raidDescSeparated\">");
                out.append("<select class=selectField name='" + name + "' disabled='true'>");
                out.append("<option value='0' selected>" + userBean.getMessage("Write Through") + "</option>");
                out.append("</select>");
                out.append("</td></tr>");
            } else {
                out.append("<tr><td nowrap=\"nowrap\"  class=\"raidxpert_text12B\">" + userBean.getMessage( displayName ) + "</td>");
                out.append("<td class=\"raidDescSeparated\">");
                out.append("<select class=selectField name='" + name + "'" + disabled + ">");
                List allItems = attr.getChildren( "item" );
                for ( int itemCnt = 0; itemCnt < allItems.size(); ++itemCnt ) {
                    Element item = (Element)allItems.get( itemCnt );
                    String value = item.getAttributeValue( "value" );
                    String disName = item.getAttributeValue( "displayName" );
                    if(noFullInit && "4".equals(value))continue;
                    // RAID Ready drops the gigabyteBoundary item whose value is 0.
                    if(isRAIDReady&&("0".equals(value))&&"gigabyteBoundary".equalsIgnoreCase(name))continue;
                    // The item whose value equals the attribute's defaultValue is preselected.
                    if ( value.equals( defaultValue ) ) {
                        out.append("<option value='" + value + "' selected>" + userBean.getMessage( disName ) + "</option>");
                    } else {
                        out.append("<option value='" + value + "'>" + userBean.getMessage( disName ) + "</option>");
                    }

                }
                out.append("</select>");
                out.append("</td></tr>");
            }
        }

        out.append("<tr> ");
        out.append("<td colspan=\"2\" align=\"center\">");
        out.append("<hr color=\"#FFBF00\"/>");
          out.append("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\">");
            out.append("<tr>");

            out.append("<td><img src=\"images/Btn_N_L.gif \"  alt=\"\" /></td>");
            out.append("<td nowrap=\"nowrap\"  class=\"btn\" >");
            out.append("<input class=\"raidxpert_btn\" type='button' value=\"" + userBean.getMessage("&lt;&lt; Prev") + "\" onclick='JavaScript:document.forms[0].step.value=3;this.form.submit();'/>");
            out.append("</td>");
            out.append("<td><img src=\"images/Btn_N_R.gif \"  alt=\"\" /></td>");

            out.append("<td><img src=\"images/Btn_N_L.gif \"  alt=\"\" /></td>");
            out.append("<td nowrap=\"nowrap\"  class=\"btn\" >");
            // Finish points the form at actLdWizard.jsp instead of objMod.jsp. It also disables
            // the button so a second click cannot post the create request again.
            out.append("<input class=\"raidxpert_btn\" type='submit' value=\"" + userBean.getMessage("Finish") + "\" onclick='JavaScript:document.forms[0].action=\"actLdWizard.jsp\";this.disabled=true;showOnProcessAnimation(document.forms[0]);'/>");
            out.append("</td>");
            out.append("<td><img src=\"images/Btn_N_R.gif \"  alt=\"\" /></td>");

            out.append("</tr>");
          out.append("</table>");
        out.append("</td> ");
        out.append("</tr>");
        out.append("</table>");

        out.append("</td>");
        out.append("</tr>");
        out.append("</form>");
        return out;
    }

    private static StringBuffer createLd( UserBean userBean,
                                          Controller ctrl,
                                          String reqDriveType,
                                          String reqRaidLevel ) {

        StringBuffer out = new StringBuffer();

        int maxExtSize = ctrl.getMaxExtentPerDisk();
        out.append( "<script language=JavaScript>" );

        // ext_onSelectOrNot is defined only when a disk can hold more than one extent. With one
        // extent per disk the size is already fixed to maximum in step 2.
        if ( maxExtSize > 1 ) {
            out.append( "function ext_onSelectOrNot() {" );
            out.append( "if ( objPdSet.onlyUseMaxSize() ) {" );
            out.append( "document.forms[0].chkMax.checked = true;" );
            out.append( "document.forms[0].chkMax.disabled = true;" );
            out.append( "document.forms[0].arraySize.disabled = true;" );
            out.append( "} else {" );
            if ( !"4101".equals(reqRaidLevel)&&!"10".equals(reqRaidLevel)&&!"8".equals(reqRaidLevel) ) { // RAID Ready, JBOD and span only support maximum size
                out.append( "document.forms[0].chkMax.disabled = false;" );
                out.append( "document.forms[0].arraySize.disabled = document.forms[0].chkMax.checked;" );
            }
            out.append( "}" );
            out.append( "}" );
        }
        out.append( "var objPdSet = new PDSetGraphic();" );
        out.append( "objPdSet.setLocalizedString( \"" + userBean.getMessage( "Available" ) + "\", \"" + userBean.getMessage( "Assigned" ) + "\", \"" + userBean.getMessage( "Spare" ) + "\", \"" + userBean.getMessage( "Invalid" ) + "\", \"" + userBean.getMessage( "Assigned to" ) + "\", \"" + userBean.getMessage( "Selected" ) + "\", \"" + userBean.getMessage( "Unused space:" ) + "\", \"" + userBean.getMessage( "Drive on Port" ) + "\" );" );

        List pdList = null;
        // operated is "true" for free drives or free space. It is "false" when the extents come
        // from one existing logical drive: its drives are then all selected automatically, and if
        // selectAllPDs returns false the size is fixed to maximum.
        String operated = "true";

        if ( "255".equals(reqDriveType) ) { // 255 -> Use Single Disks(s)
            pdList = ctrl.getAdvPDsInFree(userBean);
        } else if ( "256".equals(reqDriveType)) { // 256 -> Select all space
            pdList = ctrl.getFreeExtPd(userBean);
        } else { // select one LD.

            LogicalDrive ld = (LogicalDrive)ctrl.getArraySet().getAllLogicalDrive().get( reqDriveType );
            // An unknown logical drive ID still leaves objPdSet defined, but with no drives added
            // or drawn.
            if ( ld == null ) {
                out.append( "</script>" );
                return out;
            }
            pdList = ld.getAllPdInLd(userBean);
            operated = "false";
        }

        // Each entry is a Hashtable with pdID and pdPortNo Strings, a Long capacity, and an extent
        // List of Hashtables. A missing capacity throws a NullPointerException.
        for ( int pdIdx = 0; pdIdx < pdList.size(); ++pdIdx ) {
            Hashtable pdHt = (Hashtable)pdList.get( pdIdx );
            String pdID        = (String)pdHt.get( "pdID" );
            String pdPortNo    = (String)pdHt.get( "pdPortNo" );
            Long pdCapacity    = (Long)pdHt.get( "capacity" );
            List extList = (List)pdHt.get( "extent" );


            // pdID becomes part of the script variable name obj_pd_<pdID>. pdPortNo is written
            // unquoted as a script expression.
            out.append( "var obj_pd_" + pdID + " = new PDGraphic( \"pd_" + pdID + "\", " + pdCapacity.toString() + ", " + pdPortNo +  " );" );
            out.append( "objPdSet.addPD( obj_pd_" + pdID + " );" );

            for ( int extIdx = 0; extIdx < extList.size(); ++extIdx ) {
                Hashtable extHt = (Hashtable)extList.get( extIdx );
                String extID        = (String)extHt.get( "extID" );
                String arrayID   = (String)extHt.get( "arrayID" );
                String extTitle     = (String)extHt.get( "extTitle" );
                String extText      = (String)extHt.get( "extText" );
                String extColor     = (String)extHt.get( "extColor" );
                Long extCapacity    = (Long)extHt.get( "capacity" );

                // Quotes in title and text are turned into entities before being placed inside
                // double-quoted script strings.
                extTitle    = extTitle.replaceAll( "'", "&#39;" );
                extTitle    = extTitle.replaceAll( "\"", "&#34;" );
                extText     = extText.replaceAll(  "'", "&#39;" );
                extText     = extText.replaceAll(  "\"", "&#34;" );


                out.append( "var obj_ext_" + pdID + "_" + extID + " = new ExtGraphic( \"ext_" + pdID + "_" + extID + "\",\"" + arrayID + "\"," );
                out.append( extCapacity.toString() + ", " + extCapacity.toString() + ", \"" + extColor+ "\", \"" + extText + "\", \"" + extTitle +"\", " + operated + " );" );
                out.append( "obj_pd_" + pdID + ".addEXT( obj_ext_" + pdID + "_" + extID + " );" );
            }

        }

        // Drawing happens only after every drive and extent has been added.
        out.append( "objPdSet.drawInBeSelected();" );

        if ( "false".equals( operated ) ) {
            out.append( "var isLast = objPdSet.selectAllPDs();" );
            out.append( "if ( !isLast ) {" );
            out.append( "document.forms[0].chkMax.checked = true;" );
            out.append( "document.forms[0].chkMax.disabled = true;" );
            out.append( "document.forms[0].arraySize.disabled = true;" );
            out.append( "}" );
            }
        out.append( "</script>" );
        return out;
    }

    private void jbInit() throws Exception {
    }

    /**
     * This escapes a string for HTML text and quoted attributes. Null is returned as null.
     */
    private static String escapeHtml(String s) {
        if (s == null) return null;
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '&': sb.append("&amp;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '"': sb.append("&#34;"); break;
            case '\'': sb.append("&#39;"); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private static String escapeJs(String s) {
        if (s == null) return null;
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&'
                    || c < 0x20 || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }



    /**
     * step is 1-based. A value outside 1 to 5 draws the panel with no current step.
     */
    private static void drawStepPanel(UserBean ub, StringBuffer out, int step) {

        //steps to follow
        out.append("<table  border=\"0\" cellpadding=\"0\" cellspacing=\"0\">");
        for(int i=1; i<=5; i++) {
            String step_icon_src = "images/Step/Step" + String.valueOf(i)  + ".gif";
            String step_bar_cssClass = "step";
            if (step==i) {
                step_icon_src = "images/Step/Step" + String.valueOf(i)  + "_Current" + ".gif";
                step_bar_cssClass = "current_step";
            }
            out.append("<tr>");
            out.append("<td><img src=\"" + step_icon_src + "\" /></td>");
            out.append("<td  class=\"" + step_bar_cssClass + "\">");
            out.append(ub.getMessage(stepDesc[i-1]));
            out.append("</td>");
            out.append("</tr>");
        }
        out.append("</table>");
    }
}
