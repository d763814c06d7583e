/*
 * Builds HTML table rows and inline JavaScript for the logical drive pages: the graphic drive map,
 * the backup, synchronization, activation, initialization, rebuild and migration tabs, and two
 * schedule forms that those tabs embed. Each public method returns a StringBuffer of markup for
 * the caller to place inside its own table. Most forms post to actLdAction.jsp, and a hidden act
 * field, set by button handlers just before submission, names the operation. While a background
 * job runs, a tab draws a progress bar and a script that polls servlet/AjaxDataProvider through
 * bgaStatusRetriever, first after 5 seconds and then every 10 seconds, and reloads the tab once
 * the reply lacks a status or progress. When no job runs, a tab draws selectable drive extents
 * through expExt or rbExt, adds a schedule section, and inserts "yes"/"no" markers into a list the
 * caller passes in.
 */
package com.alderia.raid.ui;

import com.alderia.Debug;
import com.alderia.raid.Controller;
import com.alderia.raid.LogicalDrive;
import com.alderia.raid.PhysicalDrive;
import com.alderia.raid.util.RAIDLevel;
import com.alderia.raid.util.T3RAIDLevel;
import com.alderia.shasta.dba.ScheduleData;
import com.alderia.shasta.javabean.UserBean;

import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdom.Element;

/**
 * This class <code>LdAction</code> is to let the user to manipulate the Logical Drive.
 * User can use this class to draw disk mapping, drive allocation, Schedule.
 *
 */
public class LdAction {

    /**
     * Encodes a text value for use inside a quoted HTML attribute.
     */
    private static String escapeHtml( String s ) {
        // A null input returns null, so a caller that concatenates the result writes the four
        // characters "null" into the markup and gets no exception. Any other input yields a new
        // string that is never shorter than the input.
        if ( s == null ) {
            return null;
        }
        // The buffer is sized to the input because each character maps either to itself or to a
        // longer entity, so the output can only grow. For example "a<b" grows from 3 to 6
        // characters as '<' becomes "&lt;".
        StringBuffer sb = new StringBuffer( s.length( ) );
        for ( int i = 0; i < s.length( ); i++ ) {
            char c = s.charAt( i );
            // Only the five characters that can end an attribute or start markup are rewritten.
            // Both quote styles are covered, so the result fits single-quoted attributes such as
            // the hidden inputs below (value='...') as well as double-quoted ones. All other
            // characters, including non-ASCII, are copied unchanged.
            switch ( c ) {
                case '&': sb.append( "&amp;" ); break;
                case '<': sb.append( "&lt;" ); break;
                case '>': sb.append( "&gt;" ); break;
                case '"': sb.append( "&quot;" ); break;
                case '\'': sb.append( "&#39;" ); break;
                default: sb.append( c );
            }
        }
        return sb.toString( );
    }

    /**
     * Encodes a text value for use inside a quoted JavaScript string literal.
     */
    private static String escapeJs( String s ) {
        // As in escapeHtml, null comes back as null rather than as an empty string. Callers pass
        // the result straight into string concatenation.
        if ( s == null ) {
            return null;
        }
        StringBuffer sb = new StringBuffer( s.length( ) );
        for ( int i = 0; i < s.length( ); i++ ) {
            char c = s.charAt( i );
            // The rewritten set is the control characters below 0x20, the backslash, both quotes,
            // the three markup characters and the two Unicode line and paragraph separators. The
            // markup characters are included because the literal sits inside a script element,
            // where a raw closing tag would end the script. The separators are included because
            // older JavaScript engines treat them as line ends inside string literals.
            if ( c < 0x20 || c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&' || c == '\u2028' || c == '\u2029' ) {
                String hex = Integer.toHexString( c );
                sb.append( "\\u" );
                for ( int j = hex.length( ); j < 4; j++ ) {
                    sb.append( '0' );
                }
                sb.append( hex );
            } else {
                // Any character outside the rewritten set is copied as is, so ordinary text such
                // as a device or object name passes through unchanged.
                sb.append( c );
            }
        }
        return sb.toString( );
    }

    /**
     * <p>
     * [Overview] Draws the graphic view that maps the Logical Drive to its physical drives.
     * </p>
     * <p>
     * [Return value] StringBuffer type HTML screen contents, or null if the drive mapping cannot be split.
     * </p>
     */
    public static StringBuffer drawDiskMapping( UserBean userBean, Element currentTab, Controller ctrl, LogicalDrive ld, String reqObject, int reqTab, String rights ) {
        // The fragment has two nested parts. A header row carries a toggle image whose onclick
        // passes 'diskMapping' to foldTable. Below it, a body table has that same id and holds one
        // row per drive slot. The caller must supply the enclosing table, because the fragment
        // starts with a bare tr.
        StringBuffer out = new StringBuffer( );
        out.append( "<tr width=100% >" );
        out.append( "<td class=\"tableBg\">" );
        out.append( "<table width=100% cellpadding=0 cellspacing=1 border=0>" );
        out.append( "<tr width=100% >" );
        out.append( "<td class=\"tableBg\">" );
        out.append( "<table width=100% cellpadding=1 cellspacing=1 border=0>" );
        out.append( "<tr width=100% class=\"tableBg\">" );
        out.append( "<td>" );
        out.append( "&nbsp;<img src='images/ball-dn.gif' align=absmiddle style='cursor:pointer' " );
        // The visible header text, like every label in this class, is looked up through
        // userBean.getMessage, so the literal passed here acts as a message key.
        out.append( "onclick=foldTable('diskMapping') name=diskMappingi>&nbsp;&nbsp;" + userBean.getMessage( "Graphic View" ) );
        out.append( "</td>" );
        out.append( "</tr>" );
        out.append( "</table>" );
        out.append( "</td>" );
        out.append( "</tr>" );
        out.append( "<tr width=100% >" );
        out.append( "<td class=\"tableBg\">" );
        out.append( "<table width=100% cellpadding=2 cellspacing=1 border=0 id=diskMapping>" );
        out.append( "<tr>" );
        out.append( "<td bgcolor=#FFFFFF>" );
        /**
         * The drive mapping is a comma separated list of drive IDs with a trailing separator;
         * the ID 255 marks a bad slot.
         */
        String drivesMapping = ld.getAttributeStaticOrg( "drivesMapping" );
        // Dropping the final character removes the trailing separator before the split. "3,5,255,"
        // becomes "3,5,255" and then the array ["3","5","255"]. An empty attribute makes
        // substring(0, -1) throw StringIndexOutOfBoundsException, and a null attribute throws
        // NullPointerException before the split is reached.
        String allPdIDs[] = drivesMapping.substring( 0, drivesMapping.length( ) - 1 ).split( "," );
        if ( allPdIDs == null ) {
            Debug.trace( "drivesMapping is null error: " + drivesMapping );
            return null;
        }
        /**
         * Get all drives which are configured by the controller.
         */
        Hashtable allPds = ctrl.getPhysicalDriveSet( ).getAllPhysicalDrive( );

        // Slots are listed in the order of the mapping string. The first row also carries a
        // raid10Map image with rowspan=4, so the picture sits beside the first four slots whatever
        // the slot count.
        out.append( "<table border='0' cellspacing='0' cellpadding='0' class=text5>" );
        for ( int i = 0; i < allPdIDs.length; i++ ) {
            String pdDesc = null;
            // An ID of exactly "255" gets the bad-slot image and no link. Every other ID is looked
            // up by its text in the controller's drive table, so its text must equal the table key
            // character for character, with no padding or leading zeros.
            if ( "255".equals( allPdIDs[i] ) ) {
                pdDesc = "<img src='images/mapDisk-bad.gif'/>";
            } else {
                // Hashtable.get compares keys with equals. If the ID is not in the table, pd is
                // null and the getSubsystem call on the next lines throws NullPointerException.
                PhysicalDrive pd = (PhysicalDrive) allPds.get( allPdIDs[i] );
                // The host part of the link is always "0". The object parameter joins host,
                // subsystem, controller and drive IDs with underscores, so subsystem 1, controller
                // 0 and drive 3 give pd_0_1_0_3, and the link opens that drive on tab 0.
                String hostID = "0";
                String subID = pd.getSubsystem( ).getSubID( );
                String ctrlID = pd.getController( ).getCtrlID( );
                String pdID = pd.getPdID( );
                String pdDevID = pd.getDeviceID( );
                String pdPortNo = pd.getAttribute( "portNumber" );
                // The cell shows a linked drive icon whose tooltip is a translated message, then
                // the drive's device ID and its portNumber attribute after the words "on Port".
                pdDesc = "<a href='objMod.jsp?object=pd_" + hostID + "_" + subID + "_" + ctrlID + "_" + pdID + "&tab=0'><img src='images/mapDisk.gif' border='0' style='cursor: pointer;' title=\"" + userBean.getMessage( "Link to a Physical Drive." ) + "\"/></a>&nbsp;" + pdDevID + " on Port " + pdPortNo;
            }
            // Only the first row opens with the rowspan image cell. Later rows hold a single cell,
            // which the browser places in the column to the right of the spanning image.
            if ( i == 0 ) {
                out.append( "<tr valign='middle'>" );
                out.append( "<td rowspan=4><img src='images/raid10Map.gif'/></td>" );
                out.append( "<td>" + pdDesc + "</td>" );
                out.append( "</tr>" );
            } else {
                out.append( "<tr valign='middle'><td>" + pdDesc + "</td></tr>" );
            }

        }
        // The closing tags run in the reverse of the opening order: the slot table, then the cell,
        // row and table of the body, then the outer cell and row that began the fragment.
        out.append( "</table>" );
        out.append( "</td>" );
        out.append( "</tr>" );
        out.append( "</table>" );
        out.append( "</td>" );
        out.append( "</tr>" );
        return out;

    }

    /**
     * <p>
     * [Overview] Appends the free drives that are not already migratable to the migratable list, marking them with "Flag" so they start hidden.
     * </p>
     * <p>
     * [Return value] The merged list of drives.
     * </p>
     */
    private static List compareOverlap( List allPdCanBeMigrated, List advPDsInFree ) {
        // pdKey holds the pdID strings of the migratable drives so each free drive can be tested
        // with one lookup. The set is not updated in the second loop, so two free entries that
        // share a pdID are both appended.
        Set pdKey = new HashSet( );
        // With no migratable drives, the empty list is returned at once and no free drives are
        // merged. A type 2 listing in expExt then finds size 0 and returns null.
        if ( allPdCanBeMigrated.size( ) == 0 ) {
            return allPdCanBeMigrated;
        }
        for ( int pdIdx = 0; pdIdx < allPdCanBeMigrated.size( ); pdIdx++ ) {
            Hashtable pdHt = (Hashtable) allPdCanBeMigrated.get( pdIdx );
            String pdID = (String) pdHt.get( "pdID" );
            Debug.trace( "------- allPdCanBeMigrated:" + pdID );
            pdKey.add( pdID );
        }
        // Example: migratable pdIDs {3,5} and free pdIDs {5,7} give the list [3,5,7], where only
        // the entry for 7 carries "Flag". The list passed in is extended in place and is the same
        // object that is returned.
        for ( int pdIdx = 0; pdIdx < advPDsInFree.size( ); pdIdx++ ) {
            Hashtable pdHt = (Hashtable) advPDsInFree.get( pdIdx );
            String pdID = (String) pdHt.get( "pdID" );
            Debug.trace( "------- advPDsInFree:" + pdID );
            if ( !pdKey.contains( pdID ) ) {
                // "Flag" is put into the free list's own Hashtable before a copy is made, so the
                // source map keeps the key too. new Hashtable(pdHt) copies only the top-level
                // mappings, so the nested extent list is shared between the two maps.
                pdHt.put( "Flag", "1" );
                allPdCanBeMigrated.add( new Hashtable( pdHt ) );
            }
        }
        return allPdCanBeMigrated;
    }

    /**
     * <p>
     * [Overview] Draws the selectable extents of the drives, block by block.
     * </p>
     * <p>
     * [Argument] type: 0 drives the Logical Drive can migrate to, 1 free drives not smaller than freePdCapacityLimit, 2 both of them.
     * </p>
     * <p>
     * [Return value] StringBuffer type HTML contents, or null if there is no drive to show or the type is unknown.
     * </p>
     */
    private static StringBuffer expExt( UserBean userBean, Controller ctrl, LogicalDrive ld, String attName, int type, long freePdCapacityLimit ) {

        // The hidden input's name and id are both attName. Every table and cell id below starts
        // with the same prefix, for example physicalDrive_0_2 for drive index 0 and extent index
        // 2, so page scripts can tie cells to the input by prefix.
        StringBuffer out = new StringBuffer( );
        out.append( "<input type='hidden' name='" + attName + "' id='" + attName + "'><table width=100%><tr><td>" );

        // The capacity limit is used only by type 1. Type 2 calls the one-argument
        // getAdvPDsInFree, so freePdCapacityLimit has no effect there, and type 0 ignores the
        // controller entirely.
        List pdList = null;
        if ( type == 0 ) {
            pdList = ld.getAllPdCanBeMigrated( userBean );
        } else if ( type == 1 ) {
            pdList = ctrl.getAdvPDsInFree( userBean, freePdCapacityLimit );
        } else if ( type == 2 ) {
            pdList = compareOverlap( ld.getAllPdCanBeMigrated( userBean ), ctrl.getAdvPDsInFree( userBean ) );
        } else {
            return null;
        }
        // A null return covers both an unknown type and an empty list. The markup already in out
        // is then dropped, and callers check for null to print their "There are no drives
        // available." message instead.
        if ( pdList.size( ) == 0 ) {
            return null;
        }
        out.append( "<script type='text/javascript'>" );
        if ( "RAIDXpert".equalsIgnoreCase( "RAIDXpert" ) ) {
            out.append( "setBlockBgColor(\"#C0E9D5\");" );
        } else {
            out.append( "setBlockBgColor(\"#D8E0EF\");" );
        }
        out.append( "</script>" );
        // Each drive becomes its own table with id attName_pdIdx. Drives marked with "Flag" by
        // compareOverlap start with display:none. Because pdIdx is the list position, the ids
        // follow list order, not drive IDs.
        for ( int pdIdx = 0; pdIdx < pdList.size( ); pdIdx++ ) {
            Hashtable pdHt = (Hashtable) pdList.get( pdIdx );
            String pdID = (String) pdHt.get( "pdID" );
            String pdPortNo = (String) pdHt.get( "pdPortNo" );
            // Each drive map must hold pdID, pdPortNo, capacity as a Long, capacityGB, allExtSize
            // as an Integer, and extent as a List of maps. Any other type fails the cast with
            // ClassCastException, and a missing allExtSize fails at toString below.
            Long pdCapacity = (Long) pdHt.get( "capacity" );
            String pdCapacityGB = (String) pdHt.get( "capacityGB" );
            Integer allExtSize = (Integer) pdHt.get( "allExtSize" );
            List extList = (List) pdHt.get( "extent" );
            boolean flag = pdHt.containsKey( "Flag" );
            String cssDisplay = flag ? "display:none" : "";
            out.append( "<table id=\"" + attName + "_" + pdIdx + "\" border=0 style='border-color: blue;" + cssDisplay + ";' width=100%>" );

            // The header cell spans allExtSize columns, so the drive title covers the whole row of
            // extent cells beneath it. That count should match the number of cells the inner loop
            // emits.
            out.append( "<tr><td colspan=" + allExtSize.toString( ) + " class=\"diskOnPortBar\">" );
            out.append( "<img src=icons/disk.gif>" );
            out.append( userBean.getMessage( "Drive on Port" ) + " " + pdPortNo + " - " + pdCapacityGB + "</td></tr><tr>" );
            for ( int extIdx = 0; extIdx < extList.size( ); extIdx++ ) {
                Hashtable extHt = (Hashtable) extList.get( extIdx );
                String extID = (String) extHt.get( "extID" );
                String extTitle = (String) extHt.get( "extTitle" );
                String extText = (String) extHt.get( "extText" );
                String extColor = (String) extHt.get( "extColor" );
                Long extCapacity = (Long) extHt.get( "capacity" );

                // Both quote characters in the title and text are turned into numeric character
                // references. The title lands in a double-quoted JavaScript string inside a
                // single-quoted onmouseover attribute, so a raw quote of either kind would end one
                // of them. For example, the text 5" disk becomes 5&#34; disk.
                extTitle = extTitle.replaceAll( "'", "&#39;" );
                extTitle = extTitle.replaceAll( "\"", "&#34;" );
                extText = extText.replaceAll( "'", "&#39;" );
                extText = extText.replaceAll( "\"", "&#34;" );
                // Only extents whose extColor is exactly "white" get an onclick that calls selChk
                // with the cell's id. Every other color is drawn as a bordered cell in that color,
                // with no click handler.
                if ( "white".equals( extColor ) ) {
                    // The width is the extent's share of the drive as a whole percent, computed in
                    // long arithmetic and truncated. 250 of 1000 gives 25% and 333 of 1000 gives
                    // 33%, so a row can add up to slightly less than 100%. A zero drive capacity
                    // throws ArithmeticException. The axis value ext_pdID_extID names the extent
                    // apart from its position.
                    out.append( "<td width='" + extCapacity * 100 / pdCapacity + "%' id='" + attName + "_" + pdIdx + "_" + extIdx + "' axis='ext_" + pdID + "_" + extID + "' style=\"cursor:default;border-width:2px;border-style: solid;border-color:white\" onclick='selChk( \"" + attName + "_" + pdIdx + "_" + extIdx + "\" )'>" );

                    out.append( "<div class=\"extentDesc\" onmouseover='showTip( \"" + extTitle + "\" )' onmouseout='hideTip()'>" );
                    out.append( extText + "</div></td>" );
                } else {
                    // Cells that are not white share the same width, id and axis scheme, but they
                    // use the extentBlockBorder class, an inline border in extColor, and the same
                    // tooltip handlers. This is what shows them as assigned, spare or invalid
                    // space without making them selectable.
                    out.append( "<td class=\"extentBlockBorder\" valign='middle' width='" + extCapacity * 100 / pdCapacity + "%' id='" + attName + "_" + pdIdx + "_" + extIdx + "' axis='ext_" + pdID + "_" + extID + "' style='cursor: default; border-style: solid; border-width: thin; border-color: " + extColor + "'><div class=\"extentDesc\"  onmouseover='showTip( \"" + extTitle + "\" )' onmouseout='hideTip()'>" + extText + "</div></td>" );
                }
            }
            out.append( "</tr></table>" );

        }
        // The legend lists six block states (Selected, Available, Assigned, Backup, Spare,
        // Invalid) through CSS classes named blockIcon_*. The label text comes from message keys,
        // so the key spelled "Assigened" must exist in the message catalog as written.
        out.append( "<table border='0'><tr>" );
        out.append( "<td class=\"blockIcon_selected\">&nbsp;</td><td class=\"blockIconText\">" + userBean.getMessage( "Selected" ) + "</font>&nbsp;&nbsp;</td>" );
        out.append( "<td class=\"blockIcon_available\" >&nbsp;</td><td class=\"blockIconText\">" + userBean.getMessage( "Available" ) + "&nbsp;&nbsp;</td>" );
        out.append( "<td class=\"blockIcon_assigned\">&nbsp;</td><td class=\"blockIconText\">" + userBean.getMessage( "Assigened" ) + "&nbsp;&nbsp;</td>" );
        out.append( "<td class=\"blockIcon_backup\">&nbsp;</td><td class=\"blockIconText\">" + userBean.getMessage( "Backup" ) + "&nbsp;&nbsp;</td>" );
        out.append( "<td class=\"blockIcon_spare\">&nbsp;</td><td class=\"blockIconText\">" + userBean.getMessage( "Spare" ) + "&nbsp;&nbsp;</td>" );
        out.append( "<td class=\"blockIcon_invalid\">&nbsp;</td><td class=\"blockIconText\">" + userBean.getMessage( "Invalid" ) + "&nbsp;&nbsp;</td>" );
        out.append( "</tr></table>" );
        out.append( "</td></tr></table>" );
        return out;
    }

    /**
     * <p>
     * [Overview] Draws the extents of the drives that can be used to rebuild the Logical Drive.
     * </p>
     * <p>
     * [Return value] StringBuffer type HTML contents, or null if there is no such drive.
     * </p>
     */
    private static StringBuffer rbExt( UserBean userBean, Controller ctrl, LogicalDrive ld, String attName ) {

        StringBuffer out = new StringBuffer( );

        // Rebuild candidates come from the logical drive itself. There is no type switch and no
        // hidden "Flag" drives, and an empty list returns null before the hidden input is emitted.
        List PdList = ld.getAllPdCanBeRebuilt( userBean );
        if ( PdList.size( ) == 0 ) {
            return null;
        }

        out.append( "<input type='hidden' name='" + attName + "' id='" + attName + "' />" );
        out.append( "<table width=100%><tr><td>" );
        // Each drive becomes a table without an id, unlike in expExt. The cells inside still carry
        // ids of the form attName_pdIdx_extIdx, which is what selChk receives.
        for ( int pdIdx = 0; pdIdx < PdList.size( ); pdIdx++ ) {
            Hashtable pdHt = (Hashtable) PdList.get( pdIdx );
            String pdID = (String) pdHt.get( "pdID" );
            String pdPortNo = (String) pdHt.get( "pdPortNo" );
            Long pdCapacity = (Long) pdHt.get( "capacity" );
            String pdCapacityGB = (String) pdHt.get( "capacityGB" );
            Integer allExtSize = (Integer) pdHt.get( "allExtSize" );
            List extList = (List) pdHt.get( "extent" );

            out.append( "<table border=0 width=100%>" );
            out.append( "<tr><td colspan=" + allExtSize.toString( ) + " class=\"diskOnPortBar\">" );
            out.append( "<img src=icons/disk.gif>" );
            out.append( userBean.getMessage( "Drive on Port" ) + " " + pdPortNo + " - " + pdCapacityGB + "</td></tr><tr>" );
            for ( int extIdx = 0; extIdx < extList.size( ); extIdx++ ) {
                Hashtable extHt = (Hashtable) extList.get( extIdx );
                String extID = (String) extHt.get( "extID" );
                String extTitle = (String) extHt.get( "extTitle" );
                String extText = (String) extHt.get( "extText" );
                String extColor = (String) extHt.get( "extColor" );
                Long extCapacity = (Long) extHt.get( "capacity" );
                // Selection follows the same rule as expExt: only white extents are clickable,
                // through selChk with the cell id.
                if ( "white".equals( extColor ) ) {
                    // The width is the same truncated percentage as in expExt. For example, 500 of
                    // 2000 units gives 25%, and a zero drive capacity throws ArithmeticException.
                    out.append( "<td   width='" + extCapacity * 100 / pdCapacity + "%' id='" + attName + "_" + pdIdx + "_" + extIdx + "' axis='ext_" + pdID + "_" + extID + "' style=\"cursor:default;border-width:2px;border-style: solid;border-color:white\" onclick='selChk( \"" + attName + "_" + pdIdx + "_" + extIdx + "\" )'>" );

                    out.append( "<div class=\"extentDesc\" onmouseover='showTip( \"" + extTitle + "\" )' onmouseout='hideTip()'>" );
                    out.append( extText + "</div></td>" );
                } else {
                    out.append( "<td class=\"extentBlockBorder\" width='" + extCapacity * 100 / pdCapacity + "%' id='" + attName + "_" + pdIdx + "_" + extIdx + "' axis='ext_" + pdID + "_" + extID + "' style='border-color: " + extColor + "'><div class=\"extentDesc\" onmouseover='showTip( \"" + extTitle + "\" )' onmouseout='hideTip()'>" + extText + "</div></td>" );
                }
            }
            out.append( "</tr></table>" );

        }
        // The legend here shows only three states (Selected, Available, Invalid), because rebuild
        // candidates are drawn only as free or unusable space.
        out.append( "<table border=0><tr>" );
        out.append( "<td class=\"blockIcon_selected\" >&nbsp;</td><td class=\"blockIconText\" >" + userBean.getMessage( "Selected" ) + "&nbsp;&nbsp;</td>" );
        out.append( "<td class=\"blockIcon_available\"  >&nbsp;</td><td class=\"blockIconText\" >" + userBean.getMessage( "Available" ) + "&nbsp;&nbsp;</td>" );
        out.append( "<td class=\"blockIcon_invalid\"  >&nbsp;</td><td class=\"blockIconText\" >" + userBean.getMessage( "Invalid" ) + "&nbsp;&nbsp;</td>" );
        out.append( "</tr></table>" );
        out.append( "</td></tr></table>" );
        return out;
    }

    /**
     * <p>
     * [Overview] Draws the backup tab: the backup progress while a backup runs, otherwise the free drive selection.
     * </p>
     * <p>
     * [Return value] StringBuffer type HTML screen contents
     * </p>
     */
    public static StringBuffer drawBackup( UserBean userBean, Element currentTab, Controller ctrl, LogicalDrive ld, String reqObject, int reqTab, String rights, List status ) {
        // When showBackupTab is false, a script sends the browser back to tab 0 of the same
        // object. The method does not return here, so the rest of the tab is still appended after
        // that script.
        StringBuffer out = new StringBuffer( );
        if ( !ld.showBackupTab( ) ) {
            out.append( "<script type='text/javascript'>" );
            out.append( "location.href='objMod.jsp?object=" + escapeJs( reqObject ) + "&tab=0';" );
            out.append( "</script>" );
        }
        // The device ID is sent back as the hidden arrayName field. The smallest member-drive size
        // becomes the capacity limit passed to expExt type 1, so the free-drive list offered for
        // backup is filtered against it.
        String arrayName = ld.getDeviceID( );
        String activity = ld.getActivity( );
        long lMinSizOfPdInLD = ld.getMinDriveSize( );

        // Activity "6" selects the progress view. Every other activity value falls through to the
        // drive-selection form.
        if ( "6".equals( activity ) ) {// a backup is running: show its progress
            // List.add at an index inserts and shifts any existing entries right. Index 0 lines up
            // with the single collapsible section, subContent0, that each branch draws.
            status.add( 0, "yes" );
            String bkProgress = ld.getAttributeStaticOrg( "backupProgress" );
            out.append( "<tr>" );
            out.append( "<td>" );
            out.append( " <span onclick=\"ExpandOrCollapse(0,this);\" class=\"subTitle\">" + userBean.getMessage( "Backup Progress" ) + "</span>" );
            out.append( " <br clear=\"all\"/>" );
            out.append( " <img style=\"margin-top:3px;\" src=\"images/RAIDXPERT/Line.png\" width=\"100%\" height=\"5px\" alt=\"\" />" );

            out.append( "<br clear=\"all\"/>" );
            out.append( "<div style=\"display:block;overflow:hidden;\" id=\"subContent0\">" );
            out.append( "<table width=\"100%\" border=\"0\" class=\"subContentPanel\">" );
            out.append( "<tr>" );
            out.append( "<td  colspan=\"2\"  style=\"border:1px solid #FFFFFF;\">" );
            // A progress of exactly "0" draws a hidden bar at 1% width rather than a zero-width
            // bar. The polling script below applies the same rule to later updates.
            if ( "0".equals( bkProgress ) ) {
                out.append( "<span id=\"MP_ProgressBar\" style=\"width:1%;visibility:hidden;\">" );
                out.append( "</span>" );
            } else {
                // Integer.parseInt turns the attribute into the bar width, so "42" gives width:42%
                // and "07" gives width:7%. A non-numeric or null value throws
                // NumberFormatException, which propagates to the caller. The text below still
                // shows the raw string.
                out.append( "<span id=\"MP_ProgressBar\" style=\"width:" + Integer.parseInt( bkProgress ) + "%;\">" );
                out.append( "</span>" );
            }
            out.append( "</td>" );
            out.append( "</tr>" );
            out.append( "<tr>" );
            out.append( "<td class=\"table_cell_alignC\"><span id=\"progressText\">" + bkProgress + "%</span></td>" );
            out.append( "</tr>" );
            out.append( "</table>" );
            out.append( "</div>" );
            out.append( "</td>" );
            out.append( "</tr>" );

            // The polling script keeps one request object, the bar element and one timer handle as
            // page globals. handle1 is the callback that bgaStatusRetriever receives, so each
            // reply updates the bar and schedules the next poll itself.
            out.append( "<script type='text/javascript'>" );
            out.append( "var xmlHttp=createXMLHttpRequestObject();" );
            out.append( "var bar=document.getElementById('MP_ProgressBar');" );
            out.append( "var BgaTimer=null;" );
            out.append( "function handle1(){" );
            out.append( "try{" );
            out.append( "if(xmlHttp.readyState == 4) {" );
            out.append( " if(xmlHttp.status == 200) {" );
            out.append( " var resultStr=xmlHttp.responseText;" );
            out.append( " var statusObj=resultStr.parseJSON();" );
            // A reply without status or without progress is taken to mean the job has ended. The
            // pending timer is cleared, and the tab is reloaded with the same object and tab
            // number so that the server draws the state that follows.
            out.append( "if(statusObj.status==null || statusObj.progress==null){" );

            out.append( "if(BgaTimer){" );
            out.append( "window.clearTimeout(BgaTimer);" );
            out.append( "}" );
            out.append( "location.href='objMod.jsp?object=" + escapeJs( reqObject ) + "&tab=" + reqTab + "';" );
            out.append( "}else{" );
            // A positive progress widens and shows the bar. Zero or less keeps it hidden at 1%,
            // matching the way the server-side branch above draws a "0" progress.
            out.append( "if(statusObj.progress>0){" );
            out.append( "bar.style.width=statusObj.progress+'%';" );
            out.append( "bar.style.visibility='visible';" );
            out.append( "}else{" );
            out.append( "bar.style.width='1%';" );
            out.append( "bar.style.visibility='hidden';" );
            out.append( "}" );
            out.append( "document.getElementById('progressText').innerHTML=statusObj.progress+'%';" );
            // The next poll is scheduled only from inside a successful 200 reply. Any other HTTP
            // status neither schedules another poll nor reloads the page, so polling stops.
            out.append( "BgaTimer=window.setTimeout(function(){bgaStatusRetriever(xmlHttp,\"servlet/AjaxDataProvider\",\"ldBackupProgress\",\"" + escapeJs( reqObject ) + "\",handle1);},10*1000 );" );
            out.append( "}" );
            out.append( "}" );
            out.append( "}" );
            // Any exception in the handler, such as a reply that cannot be parsed, clears the
            // timer and reloads the tab, just like a reply without status or progress.
            out.append( "}catch(e){" );
            out.append( "if(BgaTimer){" );
            out.append( "window.clearTimeout(BgaTimer);" );
            out.append( "}" );
            out.append( "location.href='objMod.jsp?object=" + escapeJs( reqObject ) + "&tab=" + reqTab + "';" );
            out.append( "}" );
            out.append( "}" );
            // The first poll is scheduled 5 seconds after the page loads. Later polls come 10
            // seconds after each successful reply. All of them request the data set named
            // "ldBackupProgress" for this object.
            out.append( "BgaTimer=window.setTimeout(function(){bgaStatusRetriever(xmlHttp,\"servlet/AjaxDataProvider\",\"ldBackupProgress\",\"" + escapeJs( reqObject ) + "\",handle1);},5*1000 );" );
            out.append( "</script>" );
        } else { // no backup running: let the user pick a free drive
            // The selection branch also inserts "yes" at index 0 for its single section.
            status.add( 0, "yes" );
            out.append( "<form onsubmit=\"showOnProcessAnimation(null)\" name='ldBackup' method=post action='actLdAction.jsp'>" );

            // The hidden fields echo the request's object, tab, rights and array name back to
            // actLdAction.jsp. The object, rights and array name values pass through escapeHtml
            // because they are placed inside single-quoted attributes.
            out.append( "<input type=hidden name='object' value='" + escapeHtml( reqObject ) + "'>" );
            out.append( "<input type=hidden name='tab' value='" + reqTab + "'>" );
            out.append( "<input type=hidden name='rights' value='" + escapeHtml( rights ) + "'>" );
            out.append( "<input type=hidden name='arrayName' value='" + escapeHtml( arrayName ) + "'>" );
            // act starts empty and is set to 'backupStart' only by chkExtAndSubmit. The button
            // below is type=button, so the form is handed on only by that script, never by an
            // ordinary click submit.
            out.append( "<input type=hidden name='act' value=''>" );
            out.append( "<tr>" );
            out.append( "<td>" );
            out.append( " <span onclick=\"ExpandOrCollapse(0,this);\" class=\"subTitle\">" + userBean.getMessage( "Select one free drive for backup." ) + "</span>" );
            out.append( " <br clear=\"all\"/>" );
            out.append( " <img style=\"margin-top:3px;\" src=\"images/RAIDXPERT/Line.png\" width=\"100%\" height=\"5px\" alt=\"\" />" );

            out.append( "<br clear=\"all\"/>" );
            out.append( "<div style=\"display:block;overflow:hidden;\" id=\"subContent0\">" );
            out.append( "<table width=\"100%\" border=\"0\" class=\"subContentPanel\">" );
            out.append( "<tr>" );
            out.append( "<td>" );
            // Type 1 lists free drives checked against lMinSizOfPdInLD. A null result draws the
            // "no drives" message in place of the extent table, but the Start Now button below is
            // emitted either way.
            StringBuffer expExt = expExt( userBean, ctrl, ld, "physicalDrive", 1, lMinSizOfPdInLD );
            if ( expExt == null ) {
                out.append( userBean.getMessage( "There are no drives available." ) );
            } else {
                out.append( expExt );
            }
            out.append( "</td>" );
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
            out.append( "<input class=\"raidxpert_btn\" type=\"button\" name='backupStart' value=\"" + userBean.getMessage( "Start Now" ) + "\" onclick='chkExtAndSubmit()'>" );
            out.append( "</td>" );
            out.append( "<td><img src=\"images/Btn_N_R.gif \"  alt=\"\" /></td>" );
            out.append( "</tr>" );
            out.append( "</table>" );
            out.append( "</td>" );
            out.append( "</tr>" );

            out.append( "<script language='JavaScript'>" );
            // The handlers refer to document.forms[0], so they expect this form to be the first
            // form on the page. The order is: count check, then act is set, then confirmation.
            // Cancelling the confirm dialog leaves act at 'backupStart', but the form is not
            // handed to showOnProcessAnimation.
            out.append( "function chkExtAndSubmit() {" );
            out.append( "if ( !chkExt() ) {return false;}" );
            out.append( "document.forms[0].act.value='backupStart';" );

            // The Java escape "\\n" puts a backslash and an n into the key. Inside the generated
            // JavaScript string these read as a newline, so the dialog shows two lines.
            String msg = "WARNING: ALL DATA on the selected drive(s) will be permanently ERASED.\\nPlease click OK to make sure that you want to proceed to the next step.";
            out.append( "if(!confirm(\"" + userBean.getMessage( msg ) + "\")){" );
            out.append( "return false;" );
            out.append( "}" );
            out.append( "showOnProcessAnimation(document.forms[0]);" );
            out.append( "}" );
            out.append( "function chkExt() {" );
            // A backup needs exactly one selected extent. Zero, or two or more, raise the same
            // alert and return false.
            out.append( "var iSelExt = selectedCount( 'physicalDrive' );" );
            out.append( "if ( iSelExt != 1 ) { " );
            out.append( "alert( \"" + userBean.getMessage( "Please select 1 drive." ) + "\" );" );
            out.append( "return false; " );
            out.append( "}else{ " );
            out.append( "return true;" );
            out.append( "}" );
            out.append( "}" );
            out.append( "</script>" );
        }

        return out;
    }

    /**
     * <p>
     * [Overview] Make a synchronization tab window.
     * </p>
     * <p>
     * [Return value] StringBuffer type HTML screen contents
     * </p>
     */
    public static StringBuffer drawRAIDXpertScheduleAllSync( UserBean userBean, Element currentTab, Controller ctrl, String reqObject, int reqTab, String rights, List satus ) {
        // The form is named allLdsSync, and the schedule script emitted below finds it by that
        // name. The controller, tab element and logical drive are not read, so the page acts on
        // all logical drives rather than on one.
        StringBuffer out = new StringBuffer( );
        out.append( "<form  onsubmit=\"showOnProcessAnimation(null)\"  name='allLdsSync' method=post action='actLdAction.jsp'>" );
        out.append( "<input type=hidden name='object' value='" + escapeHtml( reqObject ) + "'>" );
        out.append( "<input type=hidden name='tab' value='" + reqTab + "'>" );
        out.append( "<input type=hidden name='rights' value='" + escapeHtml( rights ) + "'>" );
        out.append( "<input type=hidden name='act' value=''>" );
        // Two entries are inserted, one for each of the two sections drawn below: index 0 for the
        // policy section (subContent0) and index 1 for the schedule section (subContent1).
        satus.add( 0, "yes" );
        satus.add( 1, "yes" );
        out.append( "<tr>" );
        out.append( "<td>" );
        out.append( " <span onclick=\"ExpandOrCollapse(0,this);\" class=\"subTitle\">" + userBean.getMessage( "An automated process of checking data and parity." ) + "</span>" );
        out.append( " <br clear=\"all\"/>" );
        out.append( " <img style=\"margin-top:3px;\" src=\"images/RAIDXPERT/Line.png\" width=\"100%\" height=\"5px\" alt=\"\" />" );
        out.append( "<br clear=\"all\"/>" );
        out.append( "<div style=\"display:block;overflow:hidden;\" id=\"subContent0\">" );

        out.append( "<table width=\"100%\" border=\"0\" class=\"subContentPanel\">" );
        out.append( "<tr>" );
        out.append( "<td class=\"table_head\" width=\"20%\">" + userBean.getMessage( "Policy" ) + "</td>" );
        out.append( "<td class=\"table_cell_alignL\">" );
        // Option value 0 means Fix and 1 means Redundancy Check. The schedule section below may
        // reselect a saved value by finding the first element named 'syncKind', so this select
        // must be emitted before that section.
        out.append( "<select class='selectField' name='syncKind'>" );
        out.append( "<option value=0 selected>" + userBean.getMessage( "Fix" ) + "</option>" );
        out.append( "<option value=1>" + userBean.getMessage( "Redundancy Check" ) + "</option>" );
        out.append( "</select>" );
        out.append( "</td>" );
        out.append( "</tr>" );
        out.append( "</table>" );
        out.append( "</div>" );
        out.append( "</td>" );
        out.append( "</tr>" );

        out.append( "<tr>" );
        out.append( "<td>" );
        out.append( " <span onclick=\"ExpandOrCollapse(1,this);\" class=\"subTitle\">" + userBean.getMessage( "Scheduled" ) + "</span>" );
        out.append( " <br clear=\"all\"/>" );
        out.append( " <img style=\"margin-top:3px;\" src=\"images/RAIDXPERT/Line.png\" width=\"100%\" height=\"5px\" alt=\"\" />" );
        out.append( "<br clear=\"all\"/>" );
        out.append( "<div style=\"display:block;overflow:hidden;\" id=\"subContent1\">" );
        out.append( "<table width=\"100%\" border=\"0\" class=\"subContentPanel\">" );
        // The saved schedule is looked up under the action name "syncStart", and a scheduled
        // submission sets act to "allLdsSyncSche". The form name lets the schedule script find
        // this form's fields.
        out.append( drawRAIDXpertScheduleByPeriod( userBean, "allLdsSync", reqObject, "syncStart", "allLdsSyncSche" ) );
        out.append( "</table>" );
        out.append( "</div>" );
        out.append( "</td>" );
        out.append( "</tr>" );

        // The form closes only after the schedule rows, so the policy select and the schedule
        // controls are posted together.
        out.append( "</form>" );
        return out;
    }

    /**
     * <p>
     * [Overview] Make an activation tab window.
     * </p>
     * <p>
     * [Return value] StringBuffer type HTML screen contents
     * </p>
     */
    public static StringBuffer drawRAIDXpertActivate( UserBean userBean, Element currentTab, Controller ctrl, LogicalDrive ld, String reqObject, int reqTab, String rights, List status ) {
        StringBuffer out = new StringBuffer( );
        // One entry for the single Activate section. Unlike the other tabs, this marker is
        // inserted before any markup is built.
        status.add( 0, "yes" );
        out.append( "<form onsubmit=\"showOnProcessAnimation(null)\"  name='ldAct' method=post action='actLdAction.jsp'>" );
        out.append( "<input type=hidden name='object' value='" + escapeHtml( reqObject ) + "'>" );
        out.append( "<input type=hidden name='tab' value='" + reqTab + "'>" );
        out.append( "<input type=hidden name='rights' value='" + escapeHtml( rights ) + "'>" );
        out.append( "<input type=hidden name='act' value=''>" );
        out.append( "<tr>" );
        out.append( "<td>" );
        out.append( " <span onclick=\"ExpandOrCollapse(0,this);\" class=\"subTitle\">" + userBean.getMessage( "Activate" ) + "</span>" );
        out.append( " <br clear=\"all\"/>" );
        out.append( " <img style=\"margin-top:3px;\" src=\"images/RAIDXPERT/Line.png\" width=\"100%\" height=\"5px\" alt=\"\" />" );
        out.append( "<br clear=\"all\"/>" );
        out.append( "<div style=\"display:block;overflow:hidden;\" id=\"subContent0\">" );
        out.append( "<table width=\"100%\" border=\"0\" class=\"subContentPanel\">" );
        out.append( "<tr>" );
        out.append( "<td class=\"table_head\">" + userBean.getMessage( "The function will help you to activate a Logical Drive." ) + "</td>" );
        out.append( "</tr>" );
        out.append( "</table>" );
        out.append( "</div>" );
        out.append( "</td>" );
        out.append( "</tr>" );
        out.append( "<tr>" );
        out.append( "<td align=\"center\">" );
        out.append( "<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\">" );
        out.append( "<tr>" );
        out.append( "<td><img src=\"images/Btn_N_L.gif \"  alt=\"\" /></td>" );
        out.append( "<td nowrap=\"nowrap\"  class=\"btn\" >" );
        // The submit button names the form ldAct directly in its onclick and sets act to
        // 'logicalDriveActivate' before the browser submits. No count check or confirmation is
        // involved.
        out.append( "<input class=\"raidxpert_btn\" type=submit name='logicalDriveActivate' value=\"" + userBean.getMessage( "Activate" ) + "\" onclick='JavaScript:ldAct.act.value=\"logicalDriveActivate\";'>" );
        out.append( "</td>" );
        out.append( "<td><img src=\"images/Btn_N_R.gif \"  alt=\"\" /></td>" );
        out.append( "</tr>" );
        out.append( "</table>" );
        out.append( "</td>" );
        out.append( "</tr>" );
        out.append( "</form>" );
        return out;

    }

    /**
     * <p>
     * [Overview] Make an initialization tab window showing the progress of a running initialization.
     * </p>
     * <p>
     * [Return value] StringBuffer type HTML screen contents
     * </p>
     */

    public static StringBuffer drawRAIDXpertInitialization( UserBean userBean, Element currentTab, Controller ctrl, LogicalDrive ld, String reqObject, int reqTab, String rights, List status ) {
        StringBuffer out = new StringBuffer( );
        status.add( 0, "yes" );
        // When the tab should not be shown, a redirect script to tab 0 is the whole output. The
        // "yes" marker has already been inserted at this point.
        if ( !ld.showInitializationTab( ) ) {
            out.append( "<script type='text/javascript'>" );
            out.append( "location.href='objMod.jsp?object=" + escapeJs( reqObject ) + "&tab=0';" );
            out.append( "</script>" );
            return out;
        }
        String activity = ld.getActivity( );
        // Only activity "4" draws anything. The "0" branch is empty, so for "0" and any other
        // value the method returns an empty buffer after inserting its marker.
        if ( "4".equals( activity ) ) {
            // refresh runs before any attribute is read in this branch, so the progress, start
            // time, elapsed time and drive activity state all come from what it loads.
            ld.refresh( );
            String initProgress = ld.getAttributeStaticOrg( "initProgress" );
            String startTime = ld.getBgActStartTime( );
            String elapsedTime = ld.getBgActElapsedTime( );
            out.append( "<form  onsubmit=\"showOnProcessAnimation(null)\"  name='ldInit' method=post action='actLdAction.jsp'>" );
            out.append( "<input type=hidden name='object' value='" + escapeHtml( reqObject ) + "'>" );
            out.append( "<input type=hidden name='tab' value='" + reqTab + "'>" );
            out.append( "<input type=hidden name='rights' value='" + escapeHtml( rights ) + "'>" );
            out.append( "<input type=hidden name='act' value=''>" );
            out.append( "<tr>" );
            out.append( "<td>" );
            out.append( " <span onclick=\"ExpandOrCollapse(0,this);\" class=\"subTitle\">" + userBean.getMessage( "Initialization Progress" ) + "</span>" );
            out.append( " <br clear=\"all\"/>" );
            out.append( " <img style=\"margin-top:3px;\" src=\"images/RAIDXPERT/Line.png\" width=\"100%\" height=\"5px\" alt=\"\" />" );
            out.append( "<br clear=\"all\"/>" );
            out.append( "<div style=\"display:block;overflow:hidden;\" id=\"subContent0\">" );
            out.append( "<table width=\"100%\" border=\"0\" class=\"subContentPanel\">" );
            out.append( "<tr>" );
            out.append( "<td  colspan=\"2\"  style=\"border:1px solid #FFFFFF;\">" );
            if ( "0".equals( initProgress ) ) {
                out.append( "<span id=\"MP_ProgressBar\" style=\"width:1%;visibility:hidden;\">" );
                out.append( "</span>" );
            } else {
                out.append( "<span id=\"MP_ProgressBar\" style=\"width:" + Integer.parseInt( initProgress ) + "%;\">" );
                out.append( "</span>" );
            }
            out.append( "</td>" );
            out.append( "</tr>" );
            out.append( "<tr>" );
            // When the start time is null, the elapsedTime span is not emitted. The polling script
            // checks the same condition before touching that span, so it never looks up a missing
            // element.
            if ( startTime == null ) {
                out.append( "<td colspan=\"2\" class=\"table_cell_alignC\"><span id=\"progressText\">" + initProgress + "%</span></td>" );
            } else {
                out.append( "<td colspan=\"2\" class=\"table_cell_alignC\"><span id=\"progressText\">" + initProgress + "%</span>" + "(" + userBean.getMessage( "Start Time:" ) + " " + startTime + ", " + userBean.getMessage( "Elapsed Time:" ) + "<span id=\"elapsedTime\"> " + elapsedTime + "</span>)" + "</td>" );
            }
            out.append( "</tr>" );
            out.append( "</table>" );
            out.append( "</div>" );
            out.append( "</td>" );
            out.append( "</tr>" );

            out.append( "<tr>" );
            out.append( "<td align=\"center\">" );
            out.append( "<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\">" );
            out.append( "<tr>" );
            // The drive activity state decides which control button is live. Pause has a handler
            // only when the state is "1". Resume has one only when the state is "3" or "4". Any
            // other state leaves both buttons disabled and greyed.
            String driveActivityState = ld.getAttributeStaticOrg( "driveActivityState" );
            out.append( "<td><img src=\"images/Btn_N_L.gif\"  alt=\"\" /></td>" );
            out.append( "<td nowrap=\"nowrap\"  class=\"btn\" >" );
            out.append( "<input id=\"pause_btn\" class=\"raidxpert_btn\" type=\"submit\" name='initPause' value=\"" + userBean.getMessage( "Pause" ) + "\" " + ( "1".equals( driveActivityState ) ? "onclick='JavaScript:ldInit.act.value=\"initPause\";'" : "disabled style=\"color:#333333\"" ) + ">" );
            out.append( "</td>" );
            out.append( "<td><img src=\"images/Btn_N_R.gif \"  alt=\"\" /></td>" );

            out.append( "<td><img src=\"images/Btn_N_L.gif\"  alt=\"\" /></td>" );
            out.append( "<td nowrap=\"nowrap\"  class=\"btn\" >" );
            out.append( "<input id=\"resume_btn\" class=\"raidxpert_btn\" type=\"submit\" name='initResume' value=\"" + userBean.getMessage( "Resume" ) + "\" " + ( ( "3".equals( driveActivityState ) || "4".equals( driveActivityState ) ) ? "onclick='JavaScript:ldInit.act.value=\"initResume\";'" : "disabled style=\"color:#333333\"" ) + ">" );
            out.append( "</td>" );
            out.append( "<td><img src=\"images/Btn_N_R.gif \"  alt=\"\" /></td>" );
            out.append( "</tr>" );
            out.append( "</table>" );
            out.append( "</td>" );
            out.append( "</tr>" );
            out.append( "</form>" );

            out.append( "<script type='text/javascript'>" );
            out.append( "var xmlHttp=createXMLHttpRequestObject();" );
            out.append( "var bar=document.getElementById('MP_ProgressBar');" );
            out.append( "var pause_btn=document.getElementById('pause_btn');" );
            out.append( "var resume_btn=document.getElementById('resume_btn');" );
            out.append( "var BgaTimer=null;" );
            // The setters write act through document.forms[0], so this form is expected to be the
            // first on the page. The running branch of handle1 binds setPauseAct to the pause
            // button with bindEvent.
            out.append( "function setPauseAct(){" );
            out.append( "document.forms[0].act.value='initPause'" );
            out.append( "}" );
            out.append( "function setResumeAct(){" );
            out.append( "document.forms[0].act.value='initResume'" );
            out.append( "}" );
            out.append( "function handle1(){" );
            out.append( "try{" );
            out.append( "if(xmlHttp.readyState == 4) {" );
            out.append( " if(xmlHttp.status == 200) {" );
            out.append( " var resultStr=xmlHttp.responseText;" );
            out.append( " var statusObj=resultStr.parseJSON();" );
            out.append( "if( statusObj.status==null || statusObj.progress==null){" );
            out.append( "if(BgaTimer){" );
            out.append( "window.clearTimeout(BgaTimer);" );
            out.append( "}" );
            out.append( "location.href='objMod.jsp?object=" + escapeJs( reqObject ) + "&tab=" + reqTab + "';" );
            out.append( "}else{" );

            // A paused or autopaused reply presets act to 'initResume' and flips the two buttons,
            // so pressing Enter in the form also submits a resume.
            out.append( "if(statusObj.status=='paused' || statusObj.status=='autopaused'){" );
            out.append( "document.forms[0].act.value=\"initResume\";pause_btn.disabled=true;pause_btn.style.color=\"#333333\";resume_btn.disabled=false;resume_btn.style.color=\"#ffffff\";" );
            out.append( "}else if(statusObj.status=='running'){" );
            // A running reply enables pause, binds setPauseAct to its click and disables resume.
            // Any other status leaves the buttons as they are and only updates the bar.
            out.append( "pause_btn.disabled=false;pause_btn.style.color=\"#ffffff\";bindEvent(pause_btn,\"click\",setPauseAct);resume_btn.disabled=true;resume_btn.style.color=\"#333333\";" );
            out.append( "}" );

            out.append( "if(statusObj.progress>0){" );
            out.append( "bar.style.width=statusObj.progress+'%';" );
            out.append( "bar.style.visibility='visible';" );
            out.append( "}else{" );
            out.append( "bar.style.width='1%';" );
            out.append( "bar.style.visibility='hidden';" );
            out.append( "}" );
            out.append( "document.getElementById('progressText').innerHTML=statusObj.progress+'%';" );
            // The elapsed time is refreshed only when the reply carries a truthy elapsedTime and
            // the page has the span, which the server-side startTime check decides.
            if ( startTime != null ) {
                out.append( "if(statusObj.elapsedTime){ document.getElementById('elapsedTime').innerHTML=statusObj.elapsedTime;}" );
            }
            // Polls for this tab request the data set "ldInitProgress". The 5-second first poll
            // and the 10-second follow-up match the backup tab.
            out.append( "BgaTimer=window.setTimeout(function(){bgaStatusRetriever(xmlHttp,\"servlet/AjaxDataProvider\",\"ldInitProgress\",\"" + escapeJs( reqObject ) + "\",handle1);},10*1000 );" );
            out.append( "}" );
            out.append( "}" );
            out.append( "}" );
            out.append( "}catch(e){" );
            out.append( "if(BgaTimer){" );
            out.append( "window.clearTimeout(BgaTimer);" );
            out.append( "}" );
            out.append( "location.href='objMod.jsp?object=" + escapeJs( reqObject ) + "&tab=" + reqTab + "';" );
            out.append( "}" );
            out.append( "}" );
            out.append( "BgaTimer=window.setTimeout(function(){bgaStatusRetriever(xmlHttp,\"servlet/AjaxDataProvider\",\"ldInitProgress\",\"" + escapeJs( reqObject ) + "\",handle1);},5*1000 );" );
            out.append( "</script>" );

        } else if ( "0".equals( activity ) ) {
        }

        return out;
    }

    /**
     * Draws the synchronization tab. Activity "1" or "5" shows the progress of a running job with
     * pause, resume and abort buttons and a polling script. Activity "0" shows the policy
     * selector, a Start Now button and a periodic schedule. Any other activity returns an empty
     * buffer without touching the status list. "1" and "5" share one view that differs only in its
     * heading: Synchronization Progress versus Redundancy Check Progress.
     */
    public static StringBuffer drawRAIDXpertSynchronization( UserBean userBean, Element currentTab, Controller ctrl, LogicalDrive ld, String reqObject, int reqTab, String rights, List status ) {
        StringBuffer out = new StringBuffer( );
        String activity = ld.getActivity( );
        // isSync starts as true and stays so for activity "1". Only "5" clears it, and the flag is
        // read only when isProcess has been set.
        boolean isProcess = false;
        boolean isSync = true;
        if ( "1".equals( activity ) ) {
            isProcess = true;
            isSync = true;
        } else if ( "5".equals( activity ) ) {
            isProcess = true;
            isSync = false;
        }
        if ( isProcess ) {
            status.add( 0, "yes" );
            ld.refresh( );
            // Both running modes read the same syncProgress attribute. As in the other tabs,
            // parseInt below throws on non-numeric text and "0" draws a hidden 1% bar.
            String syncProgress = ld.getAttributeStaticOrg( "syncProgress" );
            String startTime = ld.getBgActStartTime( );
            String elapsedTime = ld.getBgActElapsedTime( );
            String progressMsg = null;
            if ( isSync ) {
                progressMsg = "Synchronization Progress";
            } else {
                progressMsg = "Redundancy Check Progress";
            }
            out.append( "<form  onsubmit=\"showOnProcessAnimation(null)\" name='ldSync' method=post action='actLdAction.jsp'>" );
            out.append( "<input type=hidden name='object' value='" + escapeHtml( reqObject ) + "'>" );
            out.append( "<input type=hidden name='tab' value='" + reqTab + "'>" );
            out.append( "<input type=hidden name='rights' value='" + escapeHtml( rights ) + "'>" );
            out.append( "<input type=hidden name='act' value=''>" );
            out.append( "<tr>" );
            out.append( "<td>" );
            out.append( " <span onclick=\"ExpandOrCollapse(0,this);\" class=\"subTitle\">" + userBean.getMessage( progressMsg ) + "</span>" );
            out.append( " <br clear=\"all\"/>" );
            out.append( " <img style=\"margin-top:3px;\" src=\"images/RAIDXPERT/Line.png\" width=\"100%\" height=\"5px\" alt=\"\" />" );

            out.append( "<br clear=\"all\"/>" );
            out.append( "<div style=\"display:block;overflow:hidden;\" id=\"subContent0\">" );
            out.append( "<table width=\"100%\" border=\"0\" class=\"subContentPanel\">" );
            out.append( "<tr>" );
            out.append( "<td  colspan=\"2\"  style=\"border:1px solid #FFFFFF;\">" );
            if ( "0".equals( syncProgress ) ) {
                out.append( "<span id=\"MP_ProgressBar\" style=\"width:1%;visibility:hidden;\">" );
                out.append( "</span>" );
            } else {
                out.append( "<span id=\"MP_ProgressBar\" style=\"width:" + Integer.parseInt( syncProgress ) + "%;\">" );
                out.append( "</span>" );
            }
            out.append( "</td>" );
            out.append( "</tr>" );
            out.append( "<tr>" );
            if ( startTime == null ) {
                out.append( "<td class=\"table_cell_alignC\"><span id=\"progressText\">" + syncProgress + "%</span></td>" );
            } else {
                out.append( "<td class=\"table_cell_alignC\"><span id=\"progressText\">" + syncProgress + "%</span> (" + userBean.getMessage( "Start Time:" ) + " " + startTime + ", " + userBean.getMessage( "Elapsed Time:" ) + "<span id=\"elapsedTime\"> " + elapsedTime + "</span>)" + "</td>" );
            }
            out.append( "</tr>" );
            out.append( "</table>" );
            out.append( "</div>" );
            out.append( "</td>" );
            out.append( "</tr>" );

            out.append( "<tr>" );
            out.append( "<td align=\"center\">" );
            out.append( "<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\">" );
            out.append( "<tr>" );
            String driveActivityState = ld.getAttributeStaticOrg( "driveActivityState" );
            out.append( "<td><img src=\"images/Btn_N_L.gif\"  alt=\"\" /></td>" );
            out.append( "<td nowrap=\"nowrap\"  class=\"btn\" >" );
            // Pause and abort share the same condition: both are live only when the drive activity
            // state is "1". Resume is live for "3" or "4". Each live button sets act through
            // document.forms[0] before the submit.
            out.append( "<input id=\"pause_btn\" class=\"raidxpert_btn\" type=submit name='syncPause' value=\"" + userBean.getMessage( "Pause" ) + "\" " + ( "1".equals( driveActivityState ) ? "onclick='JavaScript:document.forms[0].act.value=\"syncPause\";'" : "disabled style=\"color:#333333\"" ) + ">" );

            out.append( "</td>" );
            out.append( "<td><img src=\"images/Btn_N_R.gif \"  alt=\"\" /></td>" );

            out.append( "<td><img src=\"images/Btn_N_L.gif\"  alt=\"\" /></td>" );
            out.append( "<td nowrap=\"nowrap\"  class=\"btn\" >" );
            out.append( "<input id=\"resume_btn\"  class=\"raidxpert_btn\" type=submit name='syncResume' value=\"" + userBean.getMessage( "Resume" ) + "\" " + ( ( "3".equals( driveActivityState ) || "4".equals( driveActivityState ) ) ? "onclick='JavaScript:document.forms[0].act.value=\"syncResume\";'" : "disabled style=\"color:#333333\"" ) + ">" );

            out.append( "</td>" );
            out.append( "<td><img src=\"images/Btn_N_R.gif \"  alt=\"\" /></td>" );

            out.append( "<td><img src=\"images/Btn_N_L.gif\"  alt=\"\" /></td>" );
            out.append( "<td nowrap=\"nowrap\"  class=\"btn\" >" );
            out.append( "<input id=\"abort_btn\"  class=\"raidxpert_btn\" type=submit name='syncAbort' value=\"" + userBean.getMessage( "Abort" ) + "\" " + ( "1".equals( driveActivityState ) ? "onclick='JavaScript:document.forms[0].act.value=\"syncAbort\";'" : "disabled style=\"color:#333333\"" ) + ">" );

            out.append( "</td>" );
            out.append( "<td><img src=\"images/Btn_N_R.gif \"  alt=\"\" /></td>" );
            out.append( "</tr>" );
            out.append( "</table>" );
            out.append( "</td>" );
            out.append( "</tr>" );

            out.append( "</form>" );

            out.append( "<script type='text/javascript'>" );
            out.append( "var xmlHttp=createXMLHttpRequestObject();" );
            out.append( "var bar=document.getElementById('MP_ProgressBar');" );
            out.append( "var pause_btn=document.getElementById('pause_btn');" );
            out.append( "var resume_btn=document.getElementById('resume_btn');" );
            out.append( "var abort_btn=document.getElementById('abort_btn');" );
            out.append( "var BgaTimer=null;" );
            out.append( "function setPauseAct(){" );
            out.append( "document.forms[0].act.value='syncPause'" );
            out.append( "}" );
            out.append( "function setResumeAct(){" );
            out.append( "document.forms[0].act.value='syncResume'" );
            out.append( "}" );
            out.append( "function setAbortAct(){" );
            out.append( "document.forms[0].act.value='syncAbort'" );
            out.append( "}" );

            out.append( "function handle1(){" );
            out.append( "try{" );
            out.append( "if(xmlHttp.readyState == 4) {" );
            out.append( " if(xmlHttp.status == 200) {" );
            out.append( " var resultStr=xmlHttp.responseText;" );
            out.append( " var statusObj=resultStr.parseJSON();" );
            out.append( "if(statusObj.status==null || statusObj.progress==null){" );
            out.append( "if(BgaTimer){" );
            out.append( "window.clearTimeout(BgaTimer);" );
            out.append( "}" );
            out.append( "location.href='objMod.jsp?object=" + escapeJs( reqObject ) + "&tab=" + reqTab + "';" );
            out.append( "}else{" );

            // A paused reply also disables abort, so while the job is paused, only resume can be
            // sent.
            out.append( "if(statusObj.status=='paused' || statusObj.status=='autopaused'){" );
            out.append( "document.forms[0].act.value=\"syncResume\";pause_btn.disabled=true;pause_btn.style.color=\"#333333\";resume_btn.disabled=false;resume_btn.style.color=\"#ffffff\";abort_btn.disabled=true;abort_btn.style.color=\"#333333\";" );
            out.append( "}else if(statusObj.status=='running'){" );
            // A running reply re-enables pause and abort and binds their setters with bindEvent,
            // so a click sets act to 'syncPause' or 'syncAbort' even when the buttons were drawn
            // disabled.
            out.append( "pause_btn.disabled=false;pause_btn.style.color=\"#ffffff\";bindEvent(pause_btn,\"click\",setPauseAct);resume_btn.disabled=true;resume_btn.style.color=\"#333333\";abort_btn.disabled=false;abort_btn.style.color=\"#ffffff\";bindEvent(abort_btn,\"click\",setAbortAct);" );
            out.append( "}" );

            out.append( "if(statusObj.progress>0){" );
            out.append( "bar.style.width=statusObj.progress+'%';" );
            out.append( "bar.style.visibility='visible';" );
            out.append( "}else{" );
            out.append( "bar.style.width='1%';" );
            out.append( "bar.style.visibility='hidden';" );
            out.append( "}" );
            out.append( "document.getElementById('progressText').innerHTML=statusObj.progress+'%';" );

            if ( startTime != null ) {
                out.append( "if(statusObj.elapsedTime) {document.getElementById('elapsedTime').innerHTML=statusObj.elapsedTime;}" );
            }

            // Polls for this tab request "ldSyncProgress". The failure and reload handling matches
            // the other progress tabs.
            out.append( "BgaTimer=window.setTimeout(function(){bgaStatusRetriever(xmlHttp,\"servlet/AjaxDataProvider\",\"ldSyncProgress\",\"" + escapeJs( reqObject ) + "\",handle1);},10*1000 );" );
            out.append( "}" );
            out.append( "}" );
            out.append( "}" );
            out.append( "}catch(e){" );
            out.append( "if(BgaTimer){" );
            out.append( "window.clearTimeout(BgaTimer);" );
            out.append( "}" );
            out.append( "location.href='objMod.jsp?object=" + escapeJs( reqObject ) + "&tab=" + reqTab + "';" );
            out.append( "}" );
            out.append( "}" );
            out.append( "BgaTimer=window.setTimeout(function(){bgaStatusRetriever(xmlHttp,\"servlet/AjaxDataProvider\",\"ldSyncProgress\",\"" + escapeJs( reqObject ) + "\",handle1);},5*1000 );" );
            out.append( "</script>" );

        } else if ( "0".equals( activity ) ) {

            // Index 0 gets "yes" for the policy section and index 1 gets "no" for the schedule
            // section. The schedule section is drawn with the subTitle_Collapse class.
            status.add( 0, "yes" );
            status.add( 1, "no" );
            out.append( "<form onsubmit=\"showOnProcessAnimation(null)\"  name='ldSync' method=\"post\" action=\"actLdAction.jsp\">" );
            out.append( "<input type=hidden name='object' value='" + escapeHtml( reqObject ) + "'>" );
            out.append( "<input type=hidden name='tab' value='" + reqTab + "'>" );
            out.append( "<input type=hidden name='rights' value='" + escapeHtml( rights ) + "'>" );
            out.append( "<input type=hidden name='act' value=''>" );
            out.append( "<tr>" );
            out.append( "<td>" );
            out.append( " <span onclick=\"ExpandOrCollapse(0,this);\" class=\"subTitle\">" + userBean.getMessage( "An automated process of checking data and parity." ) + "</span>" );
            out.append( " <br clear=\"all\"/>" );
            out.append( " <img style=\"margin-top:3px;\" src=\"images/RAIDXPERT/Line.png\" width=\"100%\" height=\"5px\" alt=\"\" />" );

            out.append( "<br clear=\"all\"/>" );
            out.append( "<div style=\"display:block;overflow:hidden;\" id=\"subContent0\">" );
            out.append( "<table width=\"100%\" border=\"0\" class=\"subContentPanel\">" );
            out.append( "<tr>" );
            out.append( "<td class=\"table_head\" width='30%'>" + userBean.getMessage( "Policy" ) + "</td>" );
            out.append( "<td class=\"table_cell_alignL\">" );
            out.append( "<select class='selectField' name='syncKind'>" );
            out.append( "<option value=0 selected>" + userBean.getMessage( "Fix" ) + "</option>" );
            out.append( "<option value=1>" + userBean.getMessage( "Redundancy Check" ) + "</option>" );
            out.append( "</select>" );
            out.append( "</td>" );
            out.append( "<tr>" );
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
            // The Start Now button is a submit whose onclick sets act to 'syncStart' through
            // document.forms[0]. The syncKind select travels with the form, so the chosen policy
            // is posted with the action.
            out.append( "<input class=\"raidxpert_btn\" type=\"submit\" name='syncStart' value=\"" + userBean.getMessage( "Start Now" ) + "\" onclick='JavaScript:document.forms[0].act.value=\"syncStart\"';>" );
            out.append( "</td>" );
            out.append( "<td><img src=\"images/Btn_N_R.gif \"  alt=\"\" /></td>" );
            out.append( "</tr>" );
            out.append( "</table>" );
            out.append( "</td>" );
            out.append( "</tr>" );

            out.append( "<tr>" );
            out.append( "<td>" );
            out.append( " <span onclick=\"ExpandOrCollapse(1,this);\" class=\"subTitle_Collapse\">" + userBean.getMessage( "Schedule" ) + "</span>" );
            out.append( " <br clear=\"all\"/>" );
            out.append( " <img style=\"margin-top:3px;\" src=\"images/RAIDXPERT/Line.png\" width=\"100%\" height=\"5px\" alt=\"\" />" );

            out.append( "<br clear=\"all\"/>" );
            out.append( "<div style=\"display:block;overflow:hidden;\" id=\"subContent1\">" );
            out.append( "<table width=\"100%\" border=\"0\" class=\"subContentPanel\">" );
            // The periodic schedule is stored under action name "syncStart", and a scheduled
            // submission sets act to "syncSche". Its saved-policy script finds the syncKind select
            // drawn just above.
            out.append( drawRAIDXpertScheduleByPeriod( userBean, "ldSync", reqObject, "syncStart", "syncSche" ) );
            out.append( "</table>" );
            out.append( "</div>" );
            out.append( "</td>" );
            out.append( "</tr>" );
            out.append( "</form>" );
        }

        return out;
    }

    /**
     * Draws the rebuild tab. Activity "2" shows rebuild progress with pause, resume and abort
     * buttons and a polling script that also handles a 'waitrestart' status. Activity "0" lists
     * the drives the rebuild can use, a Start Now button, a drive-count check that depends on RAID
     * level, and a one-time schedule. Any other activity returns an empty buffer.
     */
    public static StringBuffer drawRAIDXpertRebuild( UserBean userBean, Element currentTab, Controller ctrl, LogicalDrive ld, String reqObject, int reqTab, String rights, List op_status ) {
        StringBuffer out = new StringBuffer( );
        String activity = ld.getActivity( );
        // In the progress branch, refresh runs before the marker is inserted and before the
        // progress attributes are read.
        if ( "2".equals( activity ) ) {
            ld.refresh( );
            op_status.add( 0, "yes" );
            String rbProgress = ld.getAttributeStaticOrg( "rebuildProgress" );
            String startTime = ld.getBgActStartTime( );
            String elapsedTime = ld.getBgActElapsedTime( );
            out.append( "<form onsubmit=\"showOnProcessAnimation(null)\"  name='ldRebuild' method=post action='actLdAction.jsp'>" );
            out.append( "<input type=hidden name='object' value='" + escapeHtml( reqObject ) + "'>" );
            out.append( "<input type=hidden name='tab' value='" + reqTab + "'>" );
            out.append( "<input type=hidden name='rights' value='" + escapeHtml( rights ) + "'>" );
            out.append( "<input type=hidden name='act' value=''>" );
            out.append( "<tr>" );
            out.append( "<td>" );
            out.append( " <span onclick=\"ExpandOrCollapse(0,this);\" class=\"subTitle\">" + userBean.getMessage( "Rebuild Progress" ) + "</span>" );
            out.append( " <br clear=\"all\"/>" );
            out.append( " <img style=\"margin-top:3px;\" src=\"images/RAIDXPERT/Line.png\" width=\"100%\" height=\"5px\" alt=\"\" />" );

            out.append( "<br clear=\"all\"/>" );
            out.append( "<div style=\"display:block;overflow:hidden;\" id=\"subContent0\">" );
            out.append( "<table width=\"100%\" border=\"0\" class=\"subContentPanel\">" );
            out.append( "<tr>" );
            out.append( "<td  colspan=\"2\"  style=\"border:1px solid #FFFFFF;\">" );
            if ( "0".equals( rbProgress ) ) {
                out.append( "<span id=\"MP_ProgressBar\" style=\"width:1%;visibility:hidden;\">" );
                out.append( "</span>" );
            } else {
                out.append( "<span id=\"MP_ProgressBar\" style=\"width:" + Integer.parseInt( rbProgress ) + "%;\">" );
                out.append( "</span>" );
            }
            out.append( "</td>" );
            out.append( "</tr>" );
            out.append( "<tr>" );
            if ( startTime == null ) {
                out.append( "<td class=\"table_cell_alignC\"><span id=\"progressText\">" + rbProgress + "%</span></td>" );
            } else {
                out.append( "<td class=\"table_cell_alignC\"><span id=\"progressText\">" + rbProgress + "%</span> (" + userBean.getMessage( "Start Time:" ) + " " + startTime + ", " + userBean.getMessage( "Elapsed Time:" ) + "<span id=\"elapsedTime\"> " + elapsedTime + "</span>)" + "</td>" );
            }
            out.append( "</tr>" );
            out.append( "</table>" );
            out.append( "</div>" );
            out.append( "</td>" );
            out.append( "</tr>" );

            String driveActivityState = ld.getAttributeStaticOrg( "driveActivityState" );
            out.append( "<tr>" );
            out.append( "<td align=\"center\">" );
            out.append( "<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\">" );
            out.append( "<tr>" );
            out.append( "<td><img src=\"images/Btn_N_L.gif\"  alt=\"\" /></td>" );
            out.append( "<td nowrap=\"nowrap\"  class=\"btn\" >" );
            // Each button sets act to the rebuild-specific value ('rebuildPause', 'rebuildResume'
            // or 'rebuildAbort'). The enabling rules are the same as on the synchronization tab:
            // state "1" for pause and abort, "3" or "4" for resume.
            out.append( "<input id=\"pause_btn\" class=\"raidxpert_btn\" type=submit name='rbPause' value=\"" + userBean.getMessage( "Pause" ) + "\" " + ( "1".equals( driveActivityState ) ? "onclick='JavaScript:document.forms[0].act.value=\"rebuildPause\";'" : "disabled style=\"color:#333333\"" ) + ">" );
            out.append( "</td>" );
            out.append( "<td><img src=\"images/Btn_N_R.gif \"  alt=\"\" /></td>" );

            out.append( "<td><img src=\"images/Btn_N_L.gif\"  alt=\"\" /></td>" );
            out.append( "<td nowrap=\"nowrap\"  class=\"btn\" >" );
            out.append( "<input id=\"resume_btn\"  class=\"raidxpert_btn\" type=submit name='rbResume' value=\"" + userBean.getMessage( "Resume" ) + "\" " + ( ( "3".equals( driveActivityState ) || "4".equals( driveActivityState ) ) ? "onclick='JavaScript:document.forms[0].act.value=\"rebuildResume\";'" : "disabled style=\"color:#333333\"" ) + ">" );
            out.append( "</td>" );
            out.append( "<td><img src=\"images/Btn_N_R.gif \"  alt=\"\" /></td>" );

            out.append( "<td><img src=\"images/Btn_N_L.gif\"  alt=\"\" /></td>" );
            out.append( "<td nowrap=\"nowrap\"  class=\"btn\" >" );
            out.append( "<input id=\"abort_btn\"  class=\"raidxpert_btn\" type=submit name='rbAbort' value=\"" + userBean.getMessage( "Abort" ) + "\" " + ( "1".equals( driveActivityState ) ? "onclick='JavaScript:document.forms[0].act.value=\"rebuildAbort\";'" : "disabled style=\"color:#333333\"" ) + ">" );
            out.append( "</td>" );
            out.append( "<td><img src=\"images/Btn_N_R.gif \"  alt=\"\" /></td>" );
            out.append( "</tr>" );
            out.append( "</table>" );
            out.append( "</td>" );
            out.append( "</tr>" );

            out.append( "</form>" );

            out.append( "<script type='text/javascript'>" );
            out.append( "var xmlHttp=createXMLHttpRequestObject();" );
            out.append( "var bar=document.getElementById('MP_ProgressBar');" );
            out.append( "var pause_btn=document.getElementById('pause_btn');" );
            out.append( "var resume_btn=document.getElementById('resume_btn');" );
            out.append( "var abort_btn=document.getElementById('abort_btn');" );
            out.append( "var BgaTimer=null;" );
            out.append( "function setPauseAct(){" );
            out.append( "document.forms[0].act.value='rebuildPause'" );
            out.append( "}" );
            out.append( "function setResumeAct(){" );
            out.append( "document.forms[0].act.value='rebuildResume'" );
            out.append( "}" );
            out.append( "function setAbortAct(){" );
            out.append( "document.forms[0].act.value='rebuildAbort'" );
            out.append( "}" );
            // setRestartAct is bound to the abort button only when a 'waitrestart' reply arrives.
            // In that branch the same button is also disabled.
            out.append( "function setRestartAct(){" );
            out.append( "document.forms[0].act.value='rebuildRestart'" );
            out.append( "}" );

            out.append( "function handle1(){" );
            out.append( "try{" );
            out.append( "if(xmlHttp.readyState == 4) {" );
            out.append( " if(xmlHttp.status == 200) {" );
            out.append( " var resultStr=xmlHttp.responseText;" );
            out.append( " var statusObj=resultStr.parseJSON();" );
            out.append( "if(statusObj.status==null || statusObj.progress==null){" );
            out.append( "if(BgaTimer){" );
            out.append( "window.clearTimeout(BgaTimer);" );
            out.append( "}" );
            out.append( "location.href='objMod.jsp?object=" + escapeJs( reqObject ) + "&tab=" + reqTab + "';" );
            out.append( "}else{" );

            out.append( "if(statusObj.status=='paused' || statusObj.status=='autopaused'){" );
            out.append( "document.forms[0].act.value=\"rebuildResume\";pause_btn.disabled=true;pause_btn.style.color=\"#333333\";resume_btn.disabled=false;resume_btn.style.color=\"#ffffff\";abort_btn.disabled=true;abort_btn.style.color=\"#333333\";" );
            out.append( "}else if(statusObj.status=='running'){" );
            out.append( "pause_btn.disabled=false;pause_btn.style.color=\"#ffffff\";bindEvent(pause_btn,\"click\",setPauseAct);resume_btn.disabled=true;resume_btn.style.color=\"#333333\";abort_btn.disabled=false;abort_btn.style.color=\"#ffffff\";bindEvent(abort_btn,\"click\",setAbortAct);" );
            // In 'waitrestart', all three buttons are disabled and greyed, so the page only keeps
            // polling until the status changes.
            out.append( "}else if(statusObj.status=='waitrestart'){" );
            out.append( "pause_btn.disabled=true;pause_btn.style.color=\"#333333\";resume_btn.disabled=true;resume_btn.style.color=\"#333333\";bindEvent(abort_btn,\"click\",setRestartAct);abort_btn.disabled=true;abort_btn.style.color=\"#333333\";" );
            out.append( "}" );

            out.append( "if(statusObj.progress>0){" );
            out.append( "bar.style.width=statusObj.progress+'%';" );
            out.append( "bar.style.visibility='visible';" );
            out.append( "}else{" );
            out.append( "bar.style.width='1%';" );
            out.append( "bar.style.visibility='hidden';" );
            out.append( "}" );
            out.append( "document.getElementById('progressText').innerHTML=statusObj.progress+'%';" );

            if ( startTime != null ) {
                out.append( "if(statusObj.elapsedTime) {document.getElementById('elapsedTime').innerHTML=statusObj.elapsedTime;}" );
            }

            // Polls for this tab request "ldRebuildProgress".
            out.append( "BgaTimer=window.setTimeout(function(){bgaStatusRetriever(xmlHttp,\"servlet/AjaxDataProvider\",\"ldRebuildProgress\",\"" + escapeJs( reqObject ) + "\",handle1);},10*1000 );" );
            out.append( "}" );
            out.append( "}" );
            out.append( "}" );
            out.append( "}catch(e){" );
            out.append( "if(BgaTimer){" );
            out.append( "window.clearTimeout(BgaTimer);" );
            out.append( "}" );
            out.append( "location.href='objMod.jsp?object=" + escapeJs( reqObject ) + "&tab=" + reqTab + "';" );
            out.append( "}" );
            out.append( "}" );
            out.append( "BgaTimer=window.setTimeout(function(){bgaStatusRetriever(xmlHttp,\"servlet/AjaxDataProvider\",\"ldRebuildProgress\",\"" + escapeJs( reqObject ) + "\",handle1);},5*1000 );" );
            out.append( "</script>" );
        } else if ( "0".equals( activity ) ) {
            // As on the sync tab, index 0 is "yes" for the drive section and index 1 is "no" for
            // the schedule section.
            op_status.add( 0, "yes" );
            op_status.add( 1, "no" );
            out.append( "<form onsubmit=\"showOnProcessAnimation(null)\"  name='ldRebuild' method=post action='actLdAction.jsp'>" );
            out.append( "<input type=hidden name='object' value='" + escapeHtml( reqObject ) + "'>" );
            out.append( "<input type=hidden name='tab' value='" + reqTab + "'>" );
            out.append( "<input type=hidden name='rights' value='" + escapeHtml( rights ) + "'>" );
            out.append( "<input type=hidden name='act' value=''>" );
            out.append( "<tr>" );
            out.append( "<td>" );
            out.append( " <span onclick=\"ExpandOrCollapse(0,this);\" class=\"subTitle\">" + userBean.getMessage( "Select one available drive to rebuild." ) + "</span>" );
            out.append( " <br clear=\"all\"/>" );
            out.append( " <img style=\"margin-top:3px;\" src=\"images/RAIDXPERT/Line.png\" width=\"100%\" height=\"5px\" alt=\"\" />" );

            out.append( "<br clear=\"all\"/>" );
            out.append( "<div style=\"display:block;overflow:hidden;\" id=\"subContent0\">" );
            out.append( "<table width=\"100%\" border=\"0\" class=\"subContentPanel\">" );
            out.append( "<tr>" );
            StringBuffer rbExt = rbExt( userBean, ctrl, ld, "physicalDrive" );
            // When no drive can be used for the rebuild, the message cell uses the
            // table_head_align_C class. The Start button, schedule and count script are then left
            // out entirely, unlike on the backup tab.
            if ( rbExt == null ) {
                out.append( "<td class=\"table_head_align_C\" >" );
                out.append( userBean.getMessage( "There are no drives available." ) );
            } else {
                out.append( "<td>" );
                out.append( rbExt );
            }
            out.append( "</td>" );
            out.append( "<tr>" );
            out.append( "</table>" );
            out.append( "</div>" );
            out.append( "</td>" );
            out.append( "</tr>" );

            if ( rbExt != null ) {
                out.append( "<tr>" );
                out.append( "<td align=\"center\">" );
                out.append( "<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\">" );
                out.append( "<tr>" );
                out.append( "<td><img src=\"images/Btn_N_L.gif\"  alt=\"\" /></td>" );
                out.append( "<td nowrap=\"nowrap\"  class=\"btn\" >" );
                out.append( "<input class=\"raidxpert_btn\" type=button name='rbStart' value=\"" + userBean.getMessage( "Start Now" ) + "\" onclick='chkExtAndSubmit()'>" );
                out.append( "</td>" );
                out.append( "<td><img src=\"images/Btn_N_R.gif \"  alt=\"\" /></td>" );
                out.append( "<tr>" );
                out.append( "</table>" );
                out.append( "</td>" );
                out.append( "</tr>" );
                out.append( "<tr>" );
                out.append( "<td>" );
                out.append( " <span onclick=\"ExpandOrCollapse(1,this);\" class=\"subTitle_Collapse\">" + userBean.getMessage( "Schedule" ) + "</span>" );
                out.append( " <br clear=\"all\"/>" );
                out.append( " <img style=\"margin-top:3px;\" src=\"images/RAIDXPERT/Line.png\" width=\"100%\" height=\"5px\" alt=\"\" />" );

                out.append( "<br clear=\"all\"/>" );
                out.append( "<div style=\"display:block;overflow:hidden;\" id=\"subContent1\">" );
                out.append( "<table width=\"100%\" border=\"0\" class=\"subContentPanel\">" );
                // The one-time schedule is stored under "rebuildStart", and a scheduled submission
                // sets act to "rebuildSche". Passing "physicalDrive" lets a saved schedule
                // reselect its extents in the same cells that rbExt drew. Its check() function
                // calls the chkExt function emitted a few lines below.
                out.append( drawRAIDXpertSchedule( userBean, "ldRebuild", reqObject, "rebuildStart", "rebuildSche", "physicalDrive" ) );
                out.append( "</table>" );
                out.append( "</div>" );
                out.append( "</td>" );
                out.append( "</tr>" );
                out.append( "<script language='JavaScript'>" );
                out.append( "function chkExtAndSubmit() {" );

                // The message key carries a literal backslash and an n. The replaceAll then turns
                // any real newline in the translated text into a backslash and an n, so the
                // JavaScript string literal stays on one source line. For example, the text A,
                // newline, B is written out as A\nB.
                String msg = userBean.getMessage( "WARNING: ALL DATA on the selected drive(s) will be permanently ERASED.\\nPlease click OK to make sure that you want to proceed to the next step." );

                msg = msg.replaceAll( "\n", "\\\\n" );
                // Here the confirmation comes before the drive-count check, which is the reverse
                // of the backup tab. The user is asked to confirm even when the selection is then
                // rejected.
                out.append( "var ans=confirm(\"" + msg + "\")\n" );
                out.append( "if (!ans) {\n" );
                out.append( "return;\n" );
                out.append( "}\n" );
                out.append( "if ( !chkExt() ) {" );
                out.append( "return;" );
                out.append( "}" );
                out.append( "document.forms[0].act.value='rebuildStart';" );
                out.append( "showOnProcessAnimation(document.forms[0]);" );
                out.append( "}" );
                out.append( "function chkExt() {" );
                out.append( "var iSelExt = selectedCount( 'physicalDrive' );" );
                // The count rule depends on the source level. For RAID 6 with driveStatus "1",
                // between 1 and parityCount extents are allowed. For RAID 6 in any other state,
                // the limit is the extent count minus the extents already present. Every other
                // level needs exactly 1.
                String raidLevel = ld.getAttributeOrg( "raidLevel" );
                String status = ld.getAttributeStaticOrg( "driveStatus" );
                if ( "6".equals( raidLevel ) ) {
                    if ( "1".equals( status ) ) {
                        String parityCount = ld.getAttributeOrg( "parityCount" );
                        // parityCount is written into the script as raw text, so "2" produces the
                        // test iSelExt > 2. A missing attribute writes the word null into the
                        // comparison.
                        out.append( "if ( iSelExt < 1 || iSelExt > " + parityCount + " ) { alert( \"" + userBean.getMessage( "Please select less than or equal to" ) + " " + parityCount + " " + userBean.getMessage( "drive(s)" ) + ".\" ); return false; }" );
                    } else {
                        int iExtentCount = ld.getExtentCount( );
                        int iTotalExts = ld.getAllExtent( ).size( );
                        // Example: getExtentCount 6 and getAllExtent().size() 4 allow 1 to 2
                        // selected extents. When the difference is 0 or less, every selection
                        // fails the test.
                        out.append( "if ( iSelExt < 1 || iSelExt > " + ( iExtentCount - iTotalExts ) + " ) { alert( \"" + userBean.getMessage( "Please select less than or equal to" ) + " " + ( iExtentCount - iTotalExts ) + " " + userBean.getMessage( "drive(s)" ) + ".\" ); return false; }" );
                    }
                } else {
                    // Every source level other than RAID 6 needs exactly one extent selected.
                    out.append( "if ( iSelExt != 1 ) { alert( \"" + userBean.getMessage( "Please select 1 drive." ) + "\" ); return false; }" );
                }
                out.append( "return true;" );
                out.append( "}" );
                out.append( "</script>" );
            }
            out.append( "</form>" );
            out.append( "<script language='JavaScript'>" );
            out.append( "if ( selectedCount( 'physicalDrive' ) == 0 ) {" );
            out.append( "}" );
            out.append( "</script>" );
        }
        return out;
    }

    /**
     * Draws the migration tab. When the tab should not be shown, the output is only a redirect to
     * tab 0. Activity "3" shows migration progress with pause and resume and a polling script.
     * Activity "0" offers the target RAID levels allowed from the current level, the candidate
     * extents, a Start Now button, a one-time schedule and a client-side drive-count check chosen
     * by source and target level. Any other activity returns an empty buffer.
     */
    public static StringBuffer drawRAIDXpertMigration( UserBean userBean, Element currentTab, Controller ctrl, LogicalDrive ld, String reqObject, int reqTab, String rights, List op_status ) {
        StringBuffer out = new StringBuffer( );
        if ( !ld.showMigrationTab( ) ) {
            out.append( "<script type='text/javascript'>" );
            out.append( "location.href='objMod.jsp?object=" + escapeJs( reqObject ) + "&tab=0';" );
            out.append( "</script>" );
            return out;
        }
        String activity = ld.getActivity( );
        if ( "3".equals( activity ) ) {// a migration is running: show its progress
            // The marker goes in before refresh, and the progress, start time and elapsed time are
            // read only after refresh.
            op_status.add( 0, "yes" );
            ld.refresh( );
            String mpProgress = ld.getAttributeStaticOrg( "migrationProgress" );
            String startTime = ld.getBgActStartTime( );
            String elapsedTime = ld.getBgActElapsedTime( );
            out.append( "<form onsubmit=\"showOnProcessAnimation(null)\"  name='ldMigration' method=post action='actLdAction.jsp'>" );
            out.append( "<input type=hidden name='object' value='" + escapeHtml( reqObject ) + "'>" );
            out.append( "<input type=hidden name='tab' value='" + reqTab + "'>" );
            out.append( "<input type=hidden name='rights' value='" + escapeHtml( rights ) + "'>" );
            out.append( "<input type=hidden name='act' value=''>" );
            out.append( "<tr>" );
            out.append( "<td>" );
            out.append( " <span onclick=\"ExpandOrCollapse(0,this);\" class=\"subTitle\">" + userBean.getMessage( "Migration Progress" ) + "</span>" );
            out.append( " <br clear=\"all\"/>" );
            out.append( " <img style=\"margin-top:3px;\" src=\"images/RAIDXPERT/Line.png\" width=\"100%\" height=\"5px\" alt=\"\" />" );

            out.append( "<br clear=\"all\"/>" );
            out.append( "<div style=\"display:block;overflow:hidden;\" id=\"subContent0\">" );
            out.append( "<table width=\"100%\" border=\"0\" class=\"subContentPanel\">" );
            out.append( "<tr>" );
            out.append( "<td  colspan=\"2\"  style=\"border:1px solid #FFFFFF;\">" );
            if ( "0".equals( mpProgress ) ) {
                out.append( "<span id=\"MP_ProgressBar\" style=\"width:1%;visibility:hidden;\">" );
                out.append( "</span>" );
            } else {
                out.append( "<span id=\"MP_ProgressBar\" style=\"width:" + Integer.parseInt( mpProgress ) + "%;\">" );
                out.append( "</span>" );
            }
            out.append( "</td>" );
            out.append( "</tr>" );
            out.append( "<tr>" );
            if ( startTime == null ) {
                out.append( "<td class=\"table_cell_alignC\"><span id=\"progressText\">" + mpProgress + "%</span></td>" );
            } else {
                out.append( "<td class=\"table_cell_alignC\"><span id=\"progressText\">" + mpProgress + "%</span> (" + userBean.getMessage( "Start Time:" ) + " " + startTime + ", " + userBean.getMessage( "Elapsed Time:" ) + "<span id=\"elapsedTime\"> " + elapsedTime + "</span>)" + "</td>" );
            }
            out.append( "</tr>" );
            out.append( "</table>" );
            out.append( "</div>" );
            out.append( "</td>" );
            out.append( "</tr>" );

            String driveActivityState = ld.getAttributeStaticOrg( "driveActivityState" );
            out.append( "<tr>" );
            out.append( "<td align=\"center\">" );
            out.append( "<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\">" );
            out.append( "<tr>" );
            out.append( "<td><img src=\"images/Btn_N_L.gif\"  alt=\"\" /></td>" );
            out.append( "<td nowrap=\"nowrap\"  class=\"btn\" >" );
            // The migration view has pause and resume only, with no abort button. The enabling
            // rules are the same as on the other tabs: state "1" for pause, "3" or "4" for resume.
            out.append( "<input id=\"pause_btn\" class=\"raidxpert_btn\" type=submit name='mpPause' value=\"" + userBean.getMessage( "Pause" ) + "\" " + ( "1".equals( driveActivityState ) ? "onclick='JavaScript:document.forms[0].act.value=\"migrationPause\";'" : "disabled style=\"color:#333333\"" ) + ">" );
            out.append( "</td>" );
            out.append( "<td><img src=\"images/Btn_N_R.gif \"  alt=\"\" /></td>" );

            out.append( "<td><img src=\"images/Btn_N_L.gif\"  alt=\"\" /></td>" );
            out.append( "<td nowrap=\"nowrap\"  class=\"btn\" >" );
            out.append( "<input id=\"resume_btn\" class=\"raidxpert_btn\" type=submit name='mpResume' value=\"" + userBean.getMessage( "Resume" ) + "\" " + ( ( "3".equals( driveActivityState ) || "4".equals( driveActivityState ) ) ? "onclick='JavaScript:document.forms[0].act.value=\"migrationResume\";'" : "disabled style=\"color:#333333\"" ) + ">" );
            out.append( "</td>" );
            out.append( "<td><img src=\"images/Btn_N_R.gif \"  alt=\"\" /></td>" );
            out.append( "<tr>" );
            out.append( "</table>" );
            out.append( "</td>" );
            out.append( "</tr>" );

            out.append( "</form>" );
            out.append( "<script type='text/javascript'>" );
            out.append( "var xmlHttp=createXMLHttpRequestObject();" );
            out.append( "var bar=document.getElementById('MP_ProgressBar');" );
            out.append( "var pause_btn=document.getElementById('pause_btn');" );
            out.append( "var resume_btn=document.getElementById('resume_btn');" );
            out.append( "var BgaTimer=null;" );
            out.append( "function handle1(){" );
            out.append( "try{" );
            out.append( "if(xmlHttp.readyState == 4) {" );
            out.append( " if(xmlHttp.status == 200) {" );
            out.append( " var resultStr=xmlHttp.responseText;" );
            out.append( " var statusObj=resultStr.parseJSON();" );
            out.append( "if(statusObj.status==null || statusObj.progress==null){" );
            out.append( "if(BgaTimer){" );
            out.append( "window.clearTimeout(BgaTimer);" );
            out.append( "}" );
            out.append( "location.href='objMod.jsp?object=" + escapeJs( reqObject ) + "&tab=" + reqTab + "';" );
            out.append( "}else{" );
            // Unlike the sync and rebuild scripts, any status that is not paused falls into the
            // else branch. That branch presets act to 'migrationPause' and enables pause, so a
            // status other than 'running' is handled as running here.
            out.append( "if(statusObj.status=='paused' || statusObj.status=='autopaused'){" );
            out.append( "document.forms[0].act.value=\"migrationResume\";pause_btn.disabled=true;pause_btn.style.color=\"#333333\";resume_btn.disabled=false;resume_btn.style.color=\"#ffffff\";" );
            out.append( "}else{" );
            out.append( "document.forms[0].act.value=\"migrationPause\";pause_btn.disabled=false;resume_btn.disabled=true;pause_btn.style.color=\"#ffffff\";resume_btn.style.color=\"#333333\";" );
            out.append( "}" );

            out.append( "if(statusObj.progress>0){" );
            out.append( "bar.style.width=statusObj.progress+'%';" );
            out.append( "bar.style.visibility='visible';" );
            out.append( "}else{" );
            out.append( "bar.style.width='1%';" );
            out.append( "bar.style.visibility='hidden';" );
            out.append( "}" );
            out.append( "document.getElementById('progressText').innerHTML=statusObj.progress+'%';" );

            if ( startTime != null ) {
                out.append( "if(statusObj.elapsedTime){ document.getElementById('elapsedTime').innerHTML=statusObj.elapsedTime;}" );
            }

            out.append( "BgaTimer=window.setTimeout(function(){bgaStatusRetriever(xmlHttp,\"servlet/AjaxDataProvider\",\"ldMigrationProgress\",\"" + escapeJs( reqObject ) + "\",handle1);},10*1000 );" );
            out.append( "}" );
            out.append( "}" );
            out.append( "}" );
            out.append( "}catch(e){" );
            out.append( "if(BgaTimer){" );
            out.append( "window.clearTimeout(BgaTimer);" );
            out.append( "}" );
            out.append( "location.href='objMod.jsp?object=" + escapeJs( reqObject ) + "&tab=" + reqTab + "';" );
            out.append( "}" );
            out.append( "}" );
            // Polls for this tab request "ldMigrationProgress".
            out.append( "BgaTimer=window.setTimeout(function(){bgaStatusRetriever(xmlHttp,\"servlet/AjaxDataProvider\",\"ldMigrationProgress\",\"" + escapeJs( reqObject ) + "\",handle1);},5*1000 );" );
            out.append( "</script>" );
        } else if ( "0".equals( activity ) ) {
            // Only index 0 is inserted here. Index 1 ("no") is added further down, and only when
            // the Start and schedule section is drawn.
            op_status.add( 0, "yes" );
            out.append( "<form onsubmit=\"showOnProcessAnimation(null)\"  name='ldMigration' method=post action='actLdAction.jsp'>" );
            out.append( "<input type=hidden name='object' value='" + escapeHtml( reqObject ) + "'>" );
            out.append( "<input type=hidden name='tab' value='" + reqTab + "'>" );
            out.append( "<input type=hidden name='rights' value='" + escapeHtml( rights ) + "'>" );
            out.append( "<input type=hidden name='act' value=''>" );
            out.append( "<tr>" );
            out.append( "<td>" );
            out.append( " <span onclick=\"ExpandOrCollapse(0,this);\" class=\"subTitle\">" + userBean.getMessage( "Migration Parameters" ) + "</span>" );
            out.append( " <br clear=\"all\"/>" );
            out.append( " <img style=\"margin-top:3px;\" src=\"images/RAIDXPERT/Line.png\" width=\"100%\" height=\"5px\" alt=\"\" />" );

            out.append( "<br clear=\"all\"/>" );
            out.append( "<div style=\"display:block;overflow:hidden;\" id=\"subContent0\">" );
            out.append( "<table width=\"100%\" border=\"0\" class=\"subContentPanel\">" );
            out.append( "<tr>" );
            out.append( "<td class=\"table_head\" width='40%'>" + userBean.getMessage( "Migrate RAID level to" ) + "</td>" );
            out.append( "<td class=\"table_cell_alignL\">" );
            // The controller's RAID level object decides which targets are offered. Its class also
            // picks between two drive-count rules for RAID 10 below: isPDC42819 is true exactly
            // when it is a T3RAIDLevel.
            RAIDLevel objRaidLevel = ctrl.getRAIDLevel( );
            boolean isPDC42819 = ( objRaidLevel instanceof T3RAIDLevel );
            boolean raid6Supported = objRaidLevel.supportedRAIDLevel( 6 );

            // Most targets are tested against the unused extent count. JBOD is tested against the
            // number of free drives instead. iUsedExt is also written into the client script as
            // the current member count.
            int iUnusedExt = ld.getUnusedExtentCount( );
            int iUsedExt = ld.getAllExtentsRealAssigned( ).size( );
            int iNumOfAdvPDsInFree = ctrl.getNumOfAdvPDsInFree( );
            // parseInt throws NumberFormatException when the raidLevel attribute is null or not
            // numeric. The values compared below are 8 for span and 4101 for the level the switch
            // labels raid ready.
            int raidLevel = Integer.parseInt( ld.getAttributeOrg( "raidLevel" ) );

            boolean isSpan = ( raidLevel == 8 );
            boolean isRaidReady = ( raidLevel == 4101 );
            Boolean RaidReadyToSpanOnly = null;

            int iSelectedRaidLevel = -1;

            // RAID 5 is preselected whenever it is a valid target
            /* raid 5 */
            if ( objRaidLevel.supportedRAIDLevel( 5 ) && objRaidLevel.sourceToTarget( raidLevel, 5, iUsedExt, iUnusedExt, 2 ) ) {
                // Choosing 5 first stops every branch below from marking its own option selected.
                // The RAID 5 option itself is appended after RAID 0 and RAID 1, so the list order
                // is 0, 1, 5, 10, 6, 50, JBOD, however the preselection turns out.
                iSelectedRaidLevel = 5;
            }
            // A change of target calls setField, which shows the parity row only for RAID 6, and
            // changeGraphicView, which passes true to changeGraphicViewDisplay only for target 8.
            out.append( "<select class=selectField name=raidLevel onChange='setField(this);changeGraphicView(this)'>" );
            /* raid 0 */
            if ( objRaidLevel.supportedRAIDLevel( 0 ) && objRaidLevel.sourceToTarget( raidLevel, 0, iUsedExt, iUnusedExt, 2 ) ) {
                // Example: if the source allows RAID 0 and RAID 5, iSelectedRaidLevel is already
                // 5, so RAID 0 is appended without selected. If RAID 5 is not allowed, RAID 0
                // becomes the selected first option.
                if ( iSelectedRaidLevel == -1 ) {
                    iSelectedRaidLevel = 0;
                    out.append( "<option value=0 selected>RAID 0</option>" );
                } else {
                    out.append( "<option value=0>RAID 0</option>" );
                }
            }
            /* raid 1 */
            if ( objRaidLevel.supportedRAIDLevel( 1 ) && objRaidLevel.sourceToTarget( raidLevel, 1, iUsedExt, iUnusedExt, 2 ) ) {
                if ( iSelectedRaidLevel == -1 ) {
                    iSelectedRaidLevel = 1;
                    out.append( "<option value=1 selected>RAID 1</option>" );
                } else {
                    out.append( "<option value=1>RAID 1</option>" );
                }
            }
            /* raid 5 */
            if ( objRaidLevel.supportedRAIDLevel( 5 ) && objRaidLevel.sourceToTarget( raidLevel, 5, iUsedExt, iUnusedExt, 2 ) ) {
                // When this test passes, the test at the top of the method passed too, so the RAID
                // 5 option is always the selected one whenever it appears.
                out.append( "<option value=5 selected>RAID 5</option>" );
            }
            /* raid 10 */
            if ( objRaidLevel.supportedRAIDLevel( 16 ) && objRaidLevel.sourceToTarget( raidLevel, 16, iUsedExt, iUnusedExt, 2 ) ) {
                // Level code 16 is offered as RAID 10. It becomes the preselected option only when
                // none of 5, 0 and 1 is valid.
                if ( iSelectedRaidLevel == -1 ) {
                    iSelectedRaidLevel = 16;
                    out.append( "<option value=16 selected>RAID 10</option>" );
                } else {
                    out.append( "<option value=16>RAID 10</option>" );
                }
            }
            /* raid 6 */
            if ( objRaidLevel.supportedRAIDLevel( 6 ) && objRaidLevel.sourceToTarget( raidLevel, 6, iUsedExt, iUnusedExt, 2 ) ) {
                // A preselected RAID 6 here also causes the script below to show the parity count
                // row as soon as the page loads.
                if ( iSelectedRaidLevel == -1 ) {
                    iSelectedRaidLevel = 6;
                    out.append( "<option value=6 selected>RAID 6</option>" );
                } else {
                    out.append( "<option value=6>RAID 6</option>" );
                }
            }
            /* raid 50 */
            if ( objRaidLevel.supportedRAIDLevel( 80 ) && objRaidLevel.sourceToTarget( raidLevel, 80, iUsedExt, iUnusedExt, 2 ) ) {
                // Level code 80 is offered as RAID 50 and is preselected only when no earlier
                // level qualified.
                if ( iSelectedRaidLevel == -1 ) {
                    iSelectedRaidLevel = 80;
                    out.append( "<option value=80 selected>RAID 50</option>" );
                } else {
                    out.append( "<option value=80>RAID 50</option>" );
                }
            }
            /* span, counted against the free drives */
            if ( objRaidLevel.supportedRAIDLevel( 8 ) && ( objRaidLevel.sourceToTarget( raidLevel, 8, iUsedExt, iNumOfAdvPDsInFree, 2 ) ) ) {
                // RaidReadyToSpanOnly becomes TRUE only when JBOD is the first valid target, which
                // means no other level was offered. It stays null when JBOD is not offered at all.
                if ( iSelectedRaidLevel == -1 ) {
                    iSelectedRaidLevel = 8;
                    RaidReadyToSpanOnly = Boolean.TRUE;
                    out.append( "<option value=8 selected>JBOD</option>" );
                } else {
                    RaidReadyToSpanOnly = Boolean.FALSE;
                    out.append( "<option value=8>JBOD</option>" );
                }
            }

            out.append( "</select>" );
            out.append( "</td>" );
            out.append( "</tr>" );
            // The parity row is drawn only when the controller supports RAID 6, and it starts
            // hidden. If it is absent, setField returns at once and chkExt falls back to a parity
            // of 2.
            if ( raid6Supported ) {
                out.append( "<tr id='parityCountField' style='display: none;'>" );
                out.append( "<td class=\"table_head\" width='40%'>" + userBean.getMessage( "Parity Count" ) + "</td>" );
                out.append( "<td class=\"table_cell_alignL\">" );
                out.append( "<select id='parityCount' class=selectField name='parityCount'>" );
                out.append( "<option value=2 selected>2</option>" );
                out.append( "<option value=3>3</option>" );
                out.append( "</select>" );
                out.append( "</td>" );
                out.append( "</tr>" );
            }
            out.append( "<script type='text/javascript'>" );
            out.append( "var parityCountField = document.getElementById( 'parityCountField' );" );
            // parityCountField is looked up when the script runs, which is right after the row is
            // emitted, so the lookup finds the row whenever raid6Supported added it.
            out.append( "function setField(s){" );
            out.append( "\tif ( parityCountField == null ) {" );
            out.append( "\t\treturn;" );
            out.append( "\t}" );
            out.append( "\tvar raidLevel = s.options[ s.selectedIndex ].value;" );
            out.append( "\tif ( raidLevel == 6 ) {" );
            out.append( "\t\tylib_show(parityCountField);" );
            out.append( "\t} else {" );
            out.append( "\t\tylib_hide(parityCountField);" );
            out.append( "\t}" );
            out.append( "}" );
            // changeGraphicView is called from the select's onChange, together with setField. It
            // passes true to changeGraphicViewDisplay for JBOD (8) and false for every other
            // level.
            out.append( "function changeGraphicView(s){" );
            out.append( "\tvar raidLevel = s.options[ s.selectedIndex ].value;" );
            out.append( "\tif ( raidLevel == 8 ) {" );
            out.append( "\t\tchangeGraphicViewDisplay(\"physicalDrive\",true);" );
            out.append( "\t} else {" );
            out.append( "\t\tchangeGraphicViewDisplay(\"physicalDrive\",false);" );
            out.append( "\t}" );
            out.append( "}" );
            // The bare ylib_show call runs during page load, so a preselected RAID 6 shows the
            // parity row without waiting for a change event.
            if ( iSelectedRaidLevel == 6 ) {
                out.append( "\tylib_show(parityCountField);" );
            }
            out.append( "</script>" );
            // A null value, meaning JBOD was not offered, is treated as FALSE, so the unboxing in
            // the conditions below cannot throw.
            RaidReadyToSpanOnly = RaidReadyToSpanOnly == null ? Boolean.FALSE : RaidReadyToSpanOnly;
            int displayType = 0;

            // Display type follows from the source and the JBOD result. A span source (8), or a
            // source whose only target is JBOD, gets type 1 (free drives only). A raid ready
            // source (4101) with other targets gets type 2 (merged list). Any other source gets
            // type 0 (migratable drives).
            if ( !RaidReadyToSpanOnly && !isSpan ) {
                if ( isRaidReady && !RaidReadyToSpanOnly ) {
                    displayType = 2;
                } else {
                    displayType = 0;
                }
            } else {
                displayType = 1;
            }
            out.append( "<tr>" );
            // A limit of 0 is passed, and type 1 uses it as the free-drive capacity bound. Types 0
            // and 2 ignore it.
            StringBuffer expExt = expExt( userBean, ctrl, ld, "physicalDrive", displayType, 0 );
            if ( expExt == null ) {
                out.append( "<td colspan=\"2\" class=\"table_head\">" );
                out.append( userBean.getMessage( "There are no drives available." ) );
            } else {
                out.append( "<td colspan=\"2\">" );
                out.append( expExt );
            }
            out.append( "</td>" );
            out.append( "</tr>" );
            out.append( "</table>" );
            out.append( "</div>" );
            out.append( "</td>" );
            out.append( "</tr>" );

            // Sources RAID 10 (16) and RAID 1 get the Start button even when no extents are
            // listed. Their client check for target RAID 0 accepts a migration with no new drive
            // selected.
            if ( expExt != null || raidLevel == 16 || raidLevel == 1 ) {
                out.append( "<tr>" );
                out.append( "<td align=\"center\">" );
                out.append( "<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\">" );
                out.append( "<tr>" );
                out.append( "<td><img src=\"images/Btn_N_L.gif\"  alt=\"\" /></td>" );
                out.append( "<td nowrap=\"nowrap\"  class=\"btn\" >" );
                out.append( "<input class=\"raidxpert_btn\" type=button name='expStart' value=\"" + userBean.getMessage( "Start Now" ) + "\" onclick='chkExtAndSubmit()'>" );
                out.append( "</td>" );
                out.append( "<td><img src=\"images/Btn_N_R.gif \"  alt=\"\" /></td>" );
                out.append( "</tr>" );
                out.append( "</table>" );
                out.append( "</td >" );
                out.append( "</tr>" );
                // Index 1 is inserted only when the schedule section is drawn, so the list has a
                // second entry only in that case.
                op_status.add( 1, "no" );
                out.append( "<tr>" );
                out.append( "<td>" );
                out.append( " <span onclick=\"ExpandOrCollapse(1,this);\" class=\"subTitle_Collapse\">" + userBean.getMessage( "Schedule" ) + "</span>" );
                out.append( " <br clear=\"all\"/>" );
                out.append( " <img style=\"margin-top:3px;\" src=\"images/RAIDXPERT/Line.png\" width=\"100%\" height=\"5px\" alt=\"\" />" );
                out.append( "<br clear=\"all\"/>" );
                out.append( "<div style=\"display:block;overflow:hidden;\" id=\"subContent1\">" );
                out.append( "<table width=\"100%\" border=\"0\" class=\"subContentPanel\">" );
                // The saved schedule is stored under "migrationStart", and a scheduled submission
                // sets act to "migrationSche". When the saved data carries a raidLevel, the
                // schedule script sets the select drawn above and calls setField for it.
                out.append( drawRAIDXpertSchedule( userBean, "ldMigration", reqObject, "migrationStart", "migrationSche", "physicalDrive" ) );
                out.append( "</table>" );
                out.append( "</div>" );
                out.append( "</td>" );
                out.append( "</tr>" );
                out.append( "\n" );
                out.append( "<script language='JavaScript'>\n" );
                // raidLevel in the page script is the first element named 'raidLevel', the target
                // select drawn above. It is read at submit time, so the count check always sees
                // the current choice.
                out.append( "var raidLevel = document.getElementsByName( 'raidLevel' )[0];\n" );
                out.append( "function chkExtAndSubmit() {\n" );
                out.append( "if ( !chkExt() ) {\n" );
                out.append( "return;\n" );
                out.append( "}\n" );

                String msg = userBean.getMessage( "WARNING: ALL DATA on the selected drive(s) will be permanently ERASED.\\nPlease click OK to make sure that you want to proceed to the next step." );
                msg = msg.replaceAll( "\n", "\\\\n" );

                // only ask for confirmation when drives are selected
                out.append( "var iSelExt = selectedCount( 'physicalDrive' );\n" );
                // chkExt runs before the confirmation here, which is the reverse of the rebuild
                // tab. A selection that fails the count check is never confirmed.
                out.append( "if(iSelExt!=null && iSelExt >0){" );
                out.append( "var ans=confirm(\"" + msg + "\")\n" );
                out.append( "if (!ans) {\n" );
                out.append( "return;\n" );
                out.append( "}\n" );
                out.append( "}\n" );

                out.append( "document.forms[0].act.value='migrationStart';\n" );
                out.append( "showOnProcessAnimation(document.forms[0]);" );
                out.append( "}\n" );
                out.append( "function chkExt() {\n" );
                out.append( "var iSelExt = selectedCount( 'physicalDrive' );\n" );
                // iUsedExt is written into the script as a number when the page is drawn.
                // iTotalExt is the size the new drive would have. Subtracting 0 turns the parity
                // option's text into a number, so "3" becomes 3.
                out.append( "var iUsedExt = " + iUsedExt + ";\n" );
                out.append( "var iTotalExt = iUsedExt + iSelExt;\n" );
                out.append( "var isTotalEven = ( ( iTotalExt % 2 ) == 0 );\n" );
                out.append( "var parityCount = document.getElementById( 'parityCount' );\n" );
                out.append( "if ( parityCount != null ) {\n" );
                out.append( "var iParity = parityCount.options[parityCount.selectedIndex].value - 0;\n" );
                out.append( "} else {\n" );
                out.append( "var iParity = 2;\n" );
                out.append( "}" );

                // drive count checks depend on the source RAID level
                switch ( raidLevel ) {
                    /* migrate raid 0 */
                    case 0:
                        // The client switch compares the selected option value as a string, such
                        // as '5'. A target that is not listed falls to the default branch, which
                        // returns false without an alert.
                        out.append( "switch ( raidLevel.options[raidLevel.selectedIndex].value ) {\n" );
                        out.append( "\tcase '0':\n" );
                        // From RAID 0 to RAID 0, at least one extent must be added. With 2
                        // members, the total must reach 3 or more.
                        out.append( "\t\tvar expectedTotalExts = iUsedExt + 1;\n" );
                        out.append( "\t\tif ( iTotalExt < expectedTotalExts ) { alert( \"" + userBean.getMessage( "New LD needs at least" ) + "\" + expectedTotalExts + \" " + userBean.getMessage( "drive(s)." ) + "\" ); return false; }\n" );
                        out.append( "\t\tbreak;\n" );
                        out.append( "\tcase '1':\n" );
                        // From RAID 0 to RAID 1, exactly one extent must be selected, whatever the
                        // current member count.
                        out.append( "\t\tif ( iSelExt != 1  ) { alert( \"" + userBean.getMessage( "Please select 1 drive." ) + "\" ); return false; }\n" );
                        out.append( "\t\tbreak;\n" );
                        /* expand migrate */
                        out.append( "\tcase '5':\n" );
                        // From RAID 0 to RAID 5, the target is the member count plus one, with a
                        // floor of 3. 2 members give 3, and 4 members give 5.
                        out.append( "\t\tvar expectedTotalExts = iUsedExt + 1;\n" );
                        out.append( "\t\tif ( expectedTotalExts < 3 ) { expectedTotalExts = 3; }\n" );
                        out.append( "\t\tif ( iTotalExt < expectedTotalExts ) { alert( \"" + userBean.getMessage( "New LD needs at least" ) + " \" + expectedTotalExts + \" " + userBean.getMessage( "drive(s)." ) + "\" ); return false; }\n" );
                        out.append( "\t\tbreak;\n" );
                        out.append( "\tcase '16':\n" );
                        if ( !isPDC42819 ) {
                            String descMsg = MessageFormat.format( userBean.getMessage( "New LD needs just {0} drive(s)" ), "4" );
                            // Without a T3RAIDLevel, RAID 10 must have exactly 4 members, so 1
                            // member needs 3 selected. With a T3RAIDLevel, the total must be even
                            // and at least twice the member count, with a floor of 4. 3 members
                            // give 6.
                            out.append( "\t\tvar expectedTotalExts = 4;\n" );
                            out.append( "\t\tif ( iTotalExt != expectedTotalExts )  { alert( \"" + descMsg + "\" ); return false;}\n" );
                        } else {
                            out.append( "\t\tvar expectedTotalExts = 2 * iUsedExt;" );
                            out.append( "\t\tif ( expectedTotalExts < 4 ) { expectedTotalExts = 4; }" );
                            out.append( "\t\tif ( !isTotalEven || ( iTotalExt < expectedTotalExts ) ) { alert( \"" + userBean.getMessage( "New LD needs to be an even number of drives and at least" ) + " \" + expectedTotalExts + \" " + userBean.getMessage( "drive(s)." ) + "\" ); return false; }" );
                        }
                        out.append( "\t\tbreak;" );
                        out.append( "\tcase '80':" );
                        // RAID 50 needs an even total of at least the member count plus 2, with a
                        // floor of 6. 3 members need 6, and 5 members need 7 and therefore 8 to be
                        // even.
                        out.append( "\t\tvar expectedTotalExts = iUsedExt + 2;" );
                        out.append( "\t\tif ( expectedTotalExts < 6 ) { expectedTotalExts = 6; }" );
                        out.append( "\t\tif ( !isTotalEven || ( iTotalExt < expectedTotalExts ) ) { alert( \"" + userBean.getMessage( "New LD needs to be an even number of drives and at least" ) + " \" + expectedTotalExts + \" " + userBean.getMessage( "drive(s)." ) + "\" ); return false; }" );
                        out.append( "\t\tbreak;" );
                        out.append( "\tcase '6':" );
                        // RAID 6 needs the member count plus the chosen parity. 3 members with a
                        // parity of 2 need a total of 5 or more.
                        out.append( "\t\tvar expectedTotalExts = iUsedExt + iParity;" );
                        out.append( "\t\tif ( iTotalExt < expectedTotalExts ) { alert( \"" + userBean.getMessage( "New LD needs at least" ) + " \" + expectedTotalExts + \" " + userBean.getMessage( "drive(s)." ) + "\" ); return false; }" );
                        out.append( "\t\tbreak;" );
                        out.append( "\tdefault:" );
                        out.append( "\t\treturn false;" );
                        out.append( "}" );
                        break; // end migrate raid 0
                    /* migrate raid 1 */
                    case 1:
                        out.append( "switch ( raidLevel.options[raidLevel.selectedIndex].value ) {" );
                        out.append( "\tcase '0':" );
                        if ( !isPDC42819 ) {
                            // From RAID 1 to RAID 0 without a T3RAIDLevel, any selected extent is
                            // refused. With a T3RAIDLevel, no check is emitted for this target.
                            out.append( "\t\tif ( iSelExt > 0 ) { alert( \"" + userBean.getMessage( "New LD can't select drive." ) + "\" ); return false; }" );
                        }
                        out.append( "\t\tbreak;" );
                        out.append( "\tcase '5':" );
                        out.append( "\t\tvar expectedTotalExts = iUsedExt + 1;" );
                        out.append( "\t\tif ( iTotalExt < expectedTotalExts ) { alert( \"" + userBean.getMessage( "New LD needs at least" ) + " \" + expectedTotalExts + \" " + userBean.getMessage( "drive(s)." ) + "\" ); return false; }" );
                        out.append( "\t\tbreak;" );
                        out.append( "\tcase '16':" );
                        if ( !isPDC42819 ) {
                            String descMsg = MessageFormat.format( userBean.getMessage( "New LD needs just {0} drive(s)" ), "4" );
                            out.append( "\t\tvar expectedTotalExts = 4;" );
                            out.append( "\t\tif ( iTotalExt != expectedTotalExts )  { alert( \"" + descMsg + "\" ); return false;}" );
                        } else {
                            // With a T3RAIDLevel, RAID 1 to RAID 10 needs an even total of at
                            // least 4 that is larger than the current member count. 2 members need
                            // 2 more.
                            out.append( "\t\tvar expectedTotalExts = 4;" );
                            out.append( "\t\tif ( !isTotalEven || ( iTotalExt < expectedTotalExts ) || ( iTotalExt <= iUsedExt ) ) { " );
                            out.append( "alert( \"" + userBean.getMessage( "New LD needs to be an even number of drives and at least" ) + " \" + expectedTotalExts + \" " + userBean.getMessage( "drive(s)." ) + "\" ); return false; }" );
                        }
                        out.append( "\t\tbreak;" );
                        out.append( "\tcase '80':" );
                        // From RAID 1 to RAID 50, the total must be even and at least 6, whatever
                        // the current count.
                        out.append( "\t\tif ( !isTotalEven || ( iTotalExt < 6 ) ) { alert( \"" + userBean.getMessage( "New LD needs to be an even number of drives and at least 6 drives." ) + "\" ); return false; }" );
                        out.append( "\t\tbreak;" );
                        out.append( "\tcase '6':" );
                        // The test needs a total of at least parity plus one, but the number shown
                        // in the alert is parity plus one minus the members. With a parity of 2
                        // and 2 members, a total below 3 is refused and the alert shows 1.
                        out.append( "\t\tif ( iTotalExt < ( 1 + iParity )  ) { alert( \"" + userBean.getMessage( "New LD needs at least " ) + " \" + ( iParity + 1 - " + iUsedExt + " ) + \" " + userBean.getMessage( "drive(s)." ) + "\" ); return false; }" );
                        out.append( "\t\tbreak;" );
                        out.append( "\tdefault:" );
                        out.append( "\t\treturn false;" );
                        out.append( "}" );
                        break; // end migrate raid 1
                    /* migrate raid 5 */
                    case 5:
                        out.append( "switch ( raidLevel.options[raidLevel.selectedIndex].value ) {" );
                        out.append( "\tcase '0':" );
                        out.append( "\t\tbreak;" );
                        /* expand migrate */
                        out.append( "\tcase '5':" );
                        out.append( "\t\tvar expectedTotalExts = iUsedExt + 1;" );
                        out.append( "\t\tif ( iTotalExt < expectedTotalExts ) { alert( \"" + userBean.getMessage( "New LD needs at least" ) + " \" + expectedTotalExts + \" " + userBean.getMessage( "drive(s)." ) + "\" ); return false; }" );
                        out.append( "\t\tbreak;" );
                        out.append( "\tcase '16':" );
                        // From RAID 5 to RAID 10, the target is twice one less than the member
                        // count, and the total must be even. 3 members give 4, and 4 members give
                        // 6.
                        out.append( "\t\tvar expectedTotalExts = 2 * ( iUsedExt - 1 );" );
                        out.append( "\t\tif ( !isTotalEven || ( iTotalExt < expectedTotalExts ) ) { alert( \"" + userBean.getMessage( "New LD needs to be an even number of drives and at least" ) + " \" + expectedTotalExts + \" " + userBean.getMessage( "drive(s)." ) + "\" ); return false; }" );
                        out.append( "\t\tbreak;" );
                        out.append( "\tcase '80':" );
                        // From RAID 5 to RAID 50, the target uses members plus 2 when the total is
                        // even and members plus 1 when it is odd, with a floor of 6. An odd total
                        // is refused anyway by the isTotalEven test.
                        out.append( "\t\tvar expectedTotalExts = (  isTotalEven ) ? iUsedExt + 2 : iUsedExt + 1;" );
                        out.append( "\t\tif ( expectedTotalExts < 6 ) { expectedTotalExts = 6; }" );
                        out.append( "\t\tif ( !isTotalEven || ( iTotalExt < expectedTotalExts ) ) { alert( \"" + userBean.getMessage( "New LD needs to be an even number of drives and at least" ) + " \" + expectedTotalExts + \" " + userBean.getMessage( "drive(s)." ) + "\" ); return false; }" );
                        out.append( "\t\tbreak;" );
                        out.append( "\tcase '6':" );
                        // RAID 5 to RAID 6 needs members minus one plus parity. 4 members with a
                        // parity of 2 need 5. The alert shows parity minus one as the count.
                        out.append( "\t\tif ( iTotalExt < ( iUsedExt - 1 + iParity )  ) { alert( \"" + userBean.getMessage( "New LD needs at least" ) + " \" + ( iParity - 1 ) + \" " + userBean.getMessage( "drive(s)." ) + "\" ); return false; }" );
                        out.append( "\t\tbreak;" );
                        out.append( "\tdefault:" );
                        out.append( "\t\treturn false;" );
                        out.append( "}" );
                        break; // end migrate raid 5
                    /* migrate raid 6 */
                    case 6:
                        out.append( "switch ( raidLevel.options[raidLevel.selectedIndex].value ) {" );
                        out.append( "\tcase '0':" );
                        out.append( "\t\tbreak;" );
                        out.append( "\tcase '5':" );
                        out.append( "\t\tvar expectedTotalExts = iUsedExt + 1;" );
                        out.append( "\t\tif ( iTotalExt < expectedTotalExts ) { alert( \"" + userBean.getMessage( "New LD needs at least" ) + " \" + expectedTotalExts + \" " + userBean.getMessage( "drive(s)." ) + "\" ); return false; }" );
                        out.append( "\t\tbreak;" );
                        out.append( "\tcase '16':" );
                        // From RAID 6, the RAID 10 and RAID 50 targets use fixed floors of 4 and 6
                        // with an even total, whatever the current member count.
                        out.append( "\t\tif ( !isTotalEven || ( iTotalExt < 4 ) ) { alert( \"" + userBean.getMessage( "New LD needs to be an even number of drives and at least 4 drives." ) + "\" ); return false; }" );
                        out.append( "\t\tbreak;" );
                        out.append( "\tcase '80':" );
                        out.append( "\t\tif ( !isTotalEven || ( iTotalExt < 6 ) ) { alert( \"" + userBean.getMessage( "New LD needs to be an even number of drives and at least 6 drives." ) + "\" ); return false; }" );
                        out.append( "\t\tbreak;" );
                        out.append( "\tcase '6':" );
                        /* expand migrate */
                        out.append( "\t\tvar expectedTotalExts = iUsedExt + 1;" );
                        out.append( "\t\tif ( iTotalExt < expectedTotalExts ) { alert( \"" + userBean.getMessage( "New LD needs at least" ) + " \" + expectedTotalExts + \" " + userBean.getMessage( "drive(s)." ) + "\" ); return false; }" );
                        out.append( "\t\tbreak;" );
                        out.append( "\tdefault:" );
                        out.append( "\t\treturn false;" );
                        out.append( "}" );
                        break; // end migrate raid 6
                    /* migrate raid 10 */
                    case 16:
                        out.append( "switch ( raidLevel.options[raidLevel.selectedIndex].value ) {\n" );
                        if ( !isPDC42819 ) {
                            // Without a T3RAIDLevel, RAID 10 to RAID 0 refuses any selected
                            // extent. With a T3RAIDLevel, the case only breaks, so any selection
                            // passes.
                            out.append( "\tcase '0':\n" );
                            out.append( "\t\tif ( iSelExt > 0 ) { alert( \"" + userBean.getMessage( "New LD can't select drive." ) + "\" ); return false; }\n" );
                        } else {
                            out.append( "\tcase '0':\n" );
                        }
                        out.append( "\t\tbreak;\n" );
                        /* expand migrate */
                        out.append( "\tcase '5':\n" );
                        out.append( "\t\tbreak;\n" );
                        out.append( "\tcase '16':\n" );
                        // Expanding RAID 10 within RAID 10 needs two more extents and an even
                        // total. 4 members need 6.
                        out.append( "\t\tvar expectedTotalExts = iUsedExt + 2;\n" );
                        out.append( "\t\tif ( !isTotalEven || ( iTotalExt < expectedTotalExts ) ) { alert( \"" + userBean.getMessage( "New LD needs to be an even number of drives and at least" ) + " \" + expectedTotalExts + \" " + userBean.getMessage( "drive(s)." ) + "\" ); return false; }\n" );
                        out.append( "\t\tbreak;\n" );
                        out.append( "\tcase '80':\n" );
                        // RAID 10 to RAID 50 needs an even total of at least the member count,
                        // with a floor of 6. 4 members need 6, and 8 members need 8.
                        out.append( "\t\tvar expectedTotalExts = iUsedExt;\n" );
                        out.append( "\t\tif ( expectedTotalExts < 6 ) { expectedTotalExts = 6; }\n" );
                        out.append( "\t\tif ( !isTotalEven || ( iTotalExt < expectedTotalExts ) ) { alert( \"" + userBean.getMessage( "New LD needs to be an even number of drives and at least" ) + " \" + expectedTotalExts + \" " + userBean.getMessage( "drive(s)." ) + "\" ); return false; }\n" );
                        out.append( "\t\tbreak;\n" );
                        out.append( "\tcase '6':\n" );
                        // JavaScript division is not truncated, so an odd member count gives a
                        // fractional target. 4 members with a parity of 2 give 4, and 5 members
                        // give 4.5, which a total of 5 meets.
                        out.append( "\t\tvar expectedTotalExts = ( iUsedExt / 2 ) + iParity;\n" );
                        out.append( "\t\tif ( iTotalExt < expectedTotalExts ) { alert( \"" + userBean.getMessage( "New LD needs at least " ) + " \" + expectedTotalExts + \" " + userBean.getMessage( "drive(s)." ) + "\" ); return false; }\n" );
                        out.append( "\t\tbreak;\n" );
                        out.append( "\tdefault:\n" );
                        out.append( "\t\treturn false;\n" );
                        out.append( "}\n" );
                        break; // end migrate raid 10
                    /* migrate raid 50 */
                    case 80:
                        // From RAID 50, the RAID 0, RAID 5 and RAID 6 targets pass with no count
                        // check. RAID 10 only needs an even total.
                        out.append( "switch ( raidLevel.options[raidLevel.selectedIndex].value ) {" );
                        out.append( "\tcase '0':" );
                        out.append( "\t\tbreak;" );
                        /* expand migrate */
                        out.append( "\tcase '5':" );
                        out.append( "\t\tbreak;" );
                        out.append( "\tcase '16':" );
                        out.append( "\t\tif ( !isTotalEven ) { alert( \"" + userBean.getMessage( "New LD needs to be an even number of drives." ) + "\" ); return false; }" );
                        out.append( "\t\tbreak;" );
                        out.append( "\tcase '80':" );
                        out.append( "\t\tvar expectedTotalExts = iUsedExt + 2;" );
                        out.append( "\t\tif ( !isTotalEven || ( iTotalExt < expectedTotalExts ) ) { alert( \"" + userBean.getMessage( "New LD needs to be an even number of drives and at least" ) + " \" + expectedTotalExts + \" " + userBean.getMessage( "drive(s)." ) + "\" ); return false; }" );
                        out.append( "\t\tbreak;" );
                        out.append( "\tcase '6':" );
                        out.append( "\t\tbreak;" );
                        out.append( "\tdefault:" );
                        out.append( "\t\treturn false;" );
                        out.append( "}" );
                        break; // end migrate raid 50
                    /* migrate span */
                    case 8:
                        // A span source offers only the JBOD target here, and at least one extent
                        // must be added. Any other value reaches default and is refused.
                        out.append( "switch ( raidLevel.options[raidLevel.selectedIndex].value ) {" );
                        out.append( "\tcase '8':" );
                        out.append( "\t\tvar expectedTotalExts = iUsedExt + 1;" );
                        out.append( "\t\tif ( iTotalExt < expectedTotalExts ) { alert( \"" + userBean.getMessage( "Please select 1 drive or more." ) + "\" ); return false; }" );
                        out.append( "\t\tbreak;" );
                        out.append( "\tdefault:" );
                        out.append( "\t\treturn false;" );
                        out.append( "}" );
                        break; // end migrate raid span

                    /* migrate raid ready */
                    case 4101:
                        // The raid ready source (4101) gets its own rules for every target,
                        // including JBOD, which is not checked for any other source.
                        out.append( "switch ( raidLevel.options[raidLevel.selectedIndex].value ) {" );
                        out.append( "\tcase '0':" ); /* migrate raid 0 */
                        out.append( "\t\tvar expectedTotalExts = iUsedExt + 1;" );
                        out.append( "\t\tif ( iTotalExt < expectedTotalExts ) { alert( \"" + userBean.getMessage( "New LD needs at least" ) + " \" + expectedTotalExts + \" " + userBean.getMessage( "drive(s)." ) + "\" ); return false; }" );
                        out.append( "\t\tbreak;" );
                        out.append( "\tcase '1':" ); /* migrate raid 1 */
                        out.append( "\t\tif ( iSelExt != 1  ) { alert( \"" + userBean.getMessage( "Please select 1 drive." ) + "\" ); return false; }" );
                        out.append( "\t\tbreak;" );
                        out.append( "\tcase '5':" ); /* migrate raid 5 */
                        out.append( "\t\tvar expectedTotalExts = iUsedExt + 1;" );
                        out.append( "\t\tif ( expectedTotalExts < 3 ) { expectedTotalExts = 3; }" );
                        out.append( "\t\tif ( iTotalExt < expectedTotalExts ) { alert( \"" + userBean.getMessage( "New LD needs at least" ) + " \" + expectedTotalExts + \" " + userBean.getMessage( "drive(s)." ) + "\" ); return false; }" );
                        out.append( "\t\tbreak;" );
                        out.append( "\tcase '16':" ); /* migrate raid 10 */
                        String descMsg = MessageFormat.format( userBean.getMessage( "New LD needs just {0} drive(s)" ), "4" );
                        // RAID 10 from this source needs exactly 4 members in total. The message
                        // fills its {0} placeholder with "4".
                        out.append( "\t\tvar expectedTotalExts = 4;" );
                        out.append( "\t\tif ( iTotalExt != expectedTotalExts  ) {  alert( \"" + descMsg + "\" ); return false; }" );
                        out.append( "\t\tbreak;" );
                        out.append( "\tcase '80':" ); /* migrate raid 50 */
                        out.append( "\t\tvar expectedTotalExts = iUsedExt + 2;" );
                        out.append( "\t\tif ( expectedTotalExts < 6 ) { expectedTotalExts = 6; }" );
                        out.append( "\t\tif ( !isTotalEven || ( iTotalExt < expectedTotalExts ) ) { alert( \"" + userBean.getMessage( "New LD needs to be an even number of drives and at least" ) + " \" + expectedTotalExts + \" " + userBean.getMessage( "drive(s)." ) + "\" ); return false; }" );
                        out.append( "\t\tbreak;" );
                        out.append( "\tcase '6':" ); /* migrate raid 6 */
                        out.append( "\t\tvar expectedTotalExts = iUsedExt + iParity;" );
                        out.append( "\t\tif ( iTotalExt < expectedTotalExts ) { alert( \"" + userBean.getMessage( "New LD needs at least" ) + " \" + expectedTotalExts + \" " + userBean.getMessage( "drive(s)." ) + "\" ); return false; }" );
                        out.append( "\t\tbreak;" );
                        out.append( "\tcase '8':" ); /* migrate span */
                        // JBOD from this source needs 2 or more members in total. 1 member plus 1
                        // selected extent passes.
                        out.append( "\t\tvar expectedTotalExts = 2;" );
                        out.append( "\t\tif ( iTotalExt < expectedTotalExts  ) {  alert( \"" + userBean.getMessage( "New LD needs at least" ) + "\" + expectedTotalExts + \" " + userBean.getMessage( "drive(s)." ) + "\" ); return false; }" );
                        out.append( "\t\tbreak;" );
                        out.append( "\tdefault:" );
                        out.append( "\t\treturn false;" );
                        out.append( "}" );
                        break; // end migrate raid ready

                    // For any other source level, no client switch is emitted, so only the
                    // maximum-size test below applies.
                    default:
                        break;
                } //end switch
                // The controller's drive limit is written into the script as a number, and this
                // test runs after whichever switch was emitted. With a limit of 8, a total of 9 is
                // refused.
                out.append( "if ( iTotalExt > " + objRaidLevel.getMaxDisksPreArray( ) + " ) { " );
                // MessageFormat replaces {0} in the translated text with the limit. The limit is
                // passed as a String, so it is inserted as is without number formatting.
                String errorMsg = MessageFormat.format( userBean.getMessage( "New LD can not contain more than {0} drive(s)." ), String.valueOf( objRaidLevel.getMaxDisksPreArray( ) ) );
                out.append( "alert( \"" + errorMsg + "\" ); return false; }\n" );
                out.append( "return true;" );

                out.append( "}" );
                out.append( "</script>" );
            }
            out.append( "</form>" );
        }
        return out;
    }

    /**
     * <p>
     * [Overview] Draws the periodic schedule (by day, by week or by month) for the given action, filled from a saved schedule if one exists.
     * </p>
     * <p>
     * [Return value] StringBuffer type HTML screen contents
     * </p>
     */
    public static StringBuffer drawRAIDXpertScheduleByPeriod( UserBean userBean, String frmName, String object, String actName, String scheName ) {
        // Every schedule field starts at -1. These values remain when no saved schedule is found,
        // and they then match none of the option values drawn below.
        StringBuffer out = new StringBuffer( );
        int runType = -1;
        int minute = -1;
        int hour = -1;
        int week = -1;
        int day = -1;
        int month = -1;
        int year = -1;
        String syncKindXML = null;

        ScheduleData scheData = new ScheduleData( );

        // The saved schedule is looked up by object and action name. When the lookup fails, rtn
        // stays false and every field keeps -1.
        boolean rtn = scheData.loadByObjectActName( object, actName );
        if ( rtn ) {
            minute = scheData.getMinute( );
            hour = scheData.getHour( );
            week = scheData.getWeek( );
            day = scheData.getDay( );
            month = scheData.getMonth( );
            year = scheData.getYear( );
            runType = scheData.getRunType( );
            syncKindXML = scheData.getSyncKindXML( );
        }

        // This script runs where it is emitted and uses the first element named 'syncKind'. The
        // caller therefore has to emit that select before this method's output, which both sync
        // tabs do.
        if ( syncKindXML != null ) {
            out.append( "<script type='text/JavaScript'>" );
            out.append( "var syncKind = document.getElementsByName( 'syncKind' )[0];" );
            out.append( "for ( var i = 0; i < syncKind.length; i++ ) {" );
            // The saved value is compared as a JavaScript string with each option value, and the
            // first match is selected. When nothing matches, the select keeps its default.
            out.append( "if ( syncKind.options[i].value == \"" + escapeJs( syncKindXML ) + "\" ) {" );
            out.append( "syncKind.options[i].selected = true;" );
            out.append( "break;" );
            out.append( "}" );
            out.append( "}" );
            out.append( "</script>" );
        }

        out.append( "<tr>" );
        out.append( "<td>" );
        out.append( "<table border='0' width='100%'>" ); // Start Time
        out.append( "<tr>" );
        // The Disable radio has value -1 and Enable has value 1. The one-time schedule uses 0 for
        // Enable, so the runType posted tells the two forms apart.
        out.append( "<td align=\"center\" colspan='2'>" + "<input id=\"s_enabled\" type='radio' name='runType' value='-1' onclick='scheCheck( \"disable\" )'/>" + "<font class=\"raidxpert_text12B\">" + userBean.getMessage( "Disable" ) + "</font>" + "&nbsp;&nbsp;" + "<input type='radio' id='runType' name='runType' value='1' onclick='scheCheck( \"enable\" )'/>" + "<font class=\"raidxpert_text12B\">" + userBean.getMessage( "Enable" ) + "</font>" + "</td>" );
        out.append( "</tr>" );

        out.append( "<tr id='byDay'>" + "<td class=\"table_head\">" );
        // The saved fields pick the checked mode. Week and day both below 0 mean By Day, week 0 or
        // more with day below 0 means By Week, and day 0 or more with month below 0 means By
        // Month. For example, week 3 and day -1 check By Week with Tuesday selected.
        if ( rtn && week < 0 && day < 0 ) {
            out.append( "<input type='radio' id='byType' name='byType' value='0' checked='true'/>" + userBean.getMessage( "By Day" ) + "</td>" + "<td class=\"table_cell_alignL\">" + userBean.getMessage( "Start At" ) + "&nbsp;" );
            out.append( "<select name='dayHrs' onkeypress='JavaScript:return false;' title=\"" + userBean.getMessage( "Hour" ) + "\">" );
            // Hours run from 0 to 23, and the saved hour is marked selected when it matches.
            for ( int i = 0; i < 24; i++ ) {
                out.append( "<option value='" + i + "'" + ( i == hour ? " selected" : "" ) + ">" + i + "</option>" );
            }
            out.append( "</select>&nbsp;<b>:</b>&nbsp;" );
            out.append( "<select name='dayMin' onkeypress='JavaScript:return false;' title=\"" + userBean.getMessage( "Minute" ) + "\">" );
            // Minutes are offered in steps of 15: 0, 15, 30 and 45. A saved minute such as 10
            // matches none of them, and the browser then shows the first option.
            for ( int i = 0; i < 60; i += 15 ) {
                out.append( "<option value='" + i + "'" + ( i == minute ? " selected" : "" ) + ">" + i + "</option>" );
            }
            out.append( "</select>&nbsp;" );
        } else {
            out.append( "<input type='radio' id='byType' name='byType' value='0'/>" + userBean.getMessage( "By Day" ) + "</td>" + "<td class=\"table_cell_alignL\">" + userBean.getMessage( "Start At" ) + "&nbsp;" );
            out.append( "<select name='dayHrs' onkeypress='JavaScript:return false;' title=\"" + userBean.getMessage( "Hour" ) + "\">" );
            for ( int i = 0; i < 24; i++ ) {
                out.append( "<option value='" + i + "'>" + i + "</option>" );
            }
            out.append( "</select>&nbsp;<b>:</b>&nbsp;" );
            out.append( "<select name='dayMin' onkeypress='JavaScript:return false;' title=\"" + userBean.getMessage( "Minute" ) + "\">" );
            for ( int i = 0; i < 60; i += 15 ) {
                out.append( "<option value='" + i + "'>" + i + "</option>" );
            }
            out.append( "</select>&nbsp;" );
        }
        out.append( "</td>" + "</tr>" );

        out.append( "<tr id='byWeek'>"
                + "<td class=\"table_head\">" );
        if ( rtn && week >= 0 && day < 0 ) {
            out.append( "<input type='radio' id='byType' name='byType' value='1' checked='true'/>" + userBean.getMessage( "By Week" ) + "</td>" + "<td class=\"table_cell_alignL\">" + userBean.getMessage( "Start At" ) + "&nbsp;" );
            out.append( "<select name='weekHrs' onkeypress='JavaScript:return false;' title=\"" + userBean.getMessage( "Hour" ) + "\">" );
            for ( int i = 0; i < 24; i++ ) {
                out.append( "<option value='" + i + "'" + ( i == hour ? " selected" : "" ) + ">" + i + "</option>" );
            }
            out.append( "</select>&nbsp;<b>:</b>&nbsp;" );
            out.append( "<select name='weekMin' onkeypress='JavaScript:return false;' title=\"" + userBean.getMessage( "Minute" ) + "\">" );
            for ( int i = 0; i < 60; i += 15 ) {
                out.append( "<option value='" + i + "'" + ( i == minute ? " selected" : "" ) + ">" + i + "</option>" );
            }
            out.append( "</select>&nbsp;" );
            // Week values 1 to 7 map to Sunday through Saturday in that order, and the saved value
            // picks the selected option.
            out.append( userBean.getMessage( "Every" ) + "&nbsp;<select id='week' name='week' title=\"" + userBean.getMessage( "Week" ) + "\">" + "<option value='1' " + ( week == 1 ? "selected" : "" ) + ">" + userBean.getMessage( "Sunday" ) + "</option>" + "<option value='2' " + ( week == 2 ? "selected" : "" ) + ">" + userBean.getMessage( "Monday" ) + "</option>" + "<option value='3' " + ( week == 3 ? "selected" : "" ) + ">" + userBean.getMessage( "Tuesday" ) + "</option>" + "<option value='4' " + ( week == 4 ? "selected" : "" ) + ">" + userBean.getMessage( "Wednesday" ) + "</option>" + "<option value='5' " + ( week == 5 ? "selected" : "" ) + ">" + userBean.getMessage( "Thursday" ) + "</option>" + "<option value='6' " + ( week == 6 ? "selected" : "" ) + ">" + userBean.getMessage( "Friday" ) + "</option>" + "<option value='7' " + ( week == 7 ? "selected" : "" ) + ">" + userBean.getMessage( "Saturday" ) + "</option>" + "</select>" );

        } else {
            out.append( "<input type='radio' id='byType' name='byType' value='1'/>" + userBean.getMessage( "By Week" ) + "</td>" + "<td class=\"table_cell_alignL\">" + userBean.getMessage( "Start At" ) + "&nbsp;" );
            out.append( "<select name='weekHrs' onkeypress='JavaScript:return false;' title=\"" + userBean.getMessage( "Hour" ) + "\">" );
            for ( int i = 0; i < 24; i++ ) {
                out.append( "<option value='" + i + "'>" + i + "</option>" );
            }
            out.append( "</select>&nbsp;<b>:</b>&nbsp;" );
            out.append( "<select name='weekMin' onkeypress='JavaScript:return false;' title=\"" + userBean.getMessage( "Minute" ) + "\">" );
            for ( int i = 0; i < 60; i += 15 ) {
                out.append( "<option value='" + i + "'>" + i + "</option>" );
            }
            out.append( "</select>&nbsp;" );
            // Without a saved by-week schedule, the week select defaults to value 1 (Sunday).
            out.append( userBean.getMessage( "Every" ) + "&nbsp;<select id='week' name='week' title=\"" + userBean.getMessage( "Week" ) + "\">" + "<option value='1' selected>" + userBean.getMessage( "Sunday" ) + "</option>" + "<option value='2'>" + userBean.getMessage( "Monday" ) + "</option>" + "<option value='3'>" + userBean.getMessage( "Tuesday" ) + "</option>" + "<option value='4'>" + userBean.getMessage( "Wednesday" ) + "</option>" + "<option value='5'>" + userBean.getMessage( "Thursday" ) + "</option>" + "<option value='6'>" + userBean.getMessage( "Friday" ) + "</option>" + "<option value='7'>" + userBean.getMessage( "Saturday" ) + "</option>" + "</select>" );
        }
        out.append( "</td>" + "</tr>" );

        out.append( "<tr id='byMon'>"
                + "<td class=\"table_head\">" );
        // By Month is checked only when a saved day is 0 or more and the month is below 0. Its
        // hour, minute and day selects then show the saved values.
        if ( rtn && day >= 0 && month < 0 ) {
            out.append( "<input type='radio' id='byType' name='byType' value='2' checked='true'/>" + userBean.getMessage( "By Month" ) + "</td>" + "<td class=\"table_cell_alignL\">" + userBean.getMessage( "Start At" ) + "&nbsp;" );
            out.append( "<select name='monHrs' onkeypress='JavaScript:return false;' title=\"" + userBean.getMessage( "Hour" ) + "\">" );
            for ( int i = 0; i < 24; i++ ) {
                out.append( "<option value='" + i + "'" + ( i == hour ? " selected" : "" ) + ">" + i + "</option>" );
            }
            out.append( "</select>&nbsp;<b>:</b>&nbsp;" );
            out.append( "<select name='monMin' onkeypress='JavaScript:return false;' title=\"" + userBean.getMessage( "Minute" ) + "\">" );
            for ( int i = 0; i < 60; i += 15 ) {
                out.append( "<option value='" + i + "'" + ( i == minute ? " selected" : "" ) + ">" + i + "</option>" );
            }
            out.append( "</select>&nbsp;" );
            out.append( userBean.getMessage( "On the" ) + "&nbsp;<select id='day' name='day'>" );
            // The suffix rules apply only to 1 to 3 and 21 to 31, so 11, 12 and 13 keep "th". 21
            // gives "st", 22 "nd", 23 "rd" and 31 "st", while 24 to 30 end in digits with no rule
            // and keep "th".
            for ( int i = 1; i <= 31; i++ ) {
                String numTail = "th";
                if ( i <= 3 || i >= 21 ) {
                    int iTail = i % 10;
                    if ( iTail == 1 ) {
                        numTail = "st";
                    } else if ( iTail == 2 ) {
                        numTail = "nd";
                    } else if ( iTail == 3 ) {
                        numTail = "rd";
                    }
                }
                out.append( "<option value='" + i + "' " + ( day == i ? "selected" : "" ) + ">" + i + numTail + "</option>" );
            }
            out.append( "</select>" );

        } else {
            out.append( "<input type='radio' id='byType' name='byType' value='2'/>" + userBean.getMessage( "By Month" ) + "</td>" + "<td class=\"table_cell_alignL\">" + userBean.getMessage( "Start At" ) + "&nbsp;" );
            out.append( "<select name='monHrs' onkeypress='JavaScript:return false;' title=\"" + userBean.getMessage( "Hour" ) + "\">" );
            for ( int i = 0; i < 24; i++ ) {
                out.append( "<option value='" + i + "'>" + i + "</option>" );
            }
            out.append( "</select>&nbsp;<b>:</b>&nbsp;" );
            out.append( "<select name='monMin' onkeypress='JavaScript:return false;' title=\"" + userBean.getMessage( "Minute" ) + "\">" );
            for ( int i = 0; i < 60; i += 15 ) {
                out.append( "<option value='" + i + "'>" + i + "</option>" );
            }
            out.append( "</select>&nbsp;" );
            // Without a saved monthly schedule, the 1st is written out first as the selected
            // option, and the loop fills 2 to 31 with the same suffix rules.
            out.append( userBean.getMessage( "On the" ) + "&nbsp;<select id='day' name='day'>" + "<option value='1' selected>1st</option>" );
            for ( int i = 2; i <= 31; i++ ) {
                String numTail = "th";
                if ( i <= 3 || i >= 21 ) {
                    int iTail = i % 10;
                    if ( iTail == 1 ) {
                        numTail = "st";
                    } else if ( iTail == 2 ) {
                        numTail = "nd";
                    } else if ( iTail == 3 ) {
                        numTail = "rd";
                    }
                }
                out.append( "<option value='" + i + "'>" + i + numTail + "</option>" );
            }
            out.append( "</select>" );

        }
        out.append( "</td>" + "</tr>" );

        out.append( "<tr>"
                + "<td class=\"table_head\">&nbsp;&nbsp;" + userBean.getMessage( "Example" ) + "</td>" + "<td class=\"table_cell_alignL\">10:30(hh:mm)</td>"
                + "</tr>"
        );

        out.append( "</table>" );
        out.append( "<script language='JavaScript'>" );
        // The schedule script finds its form by the name passed in, taking the first match. It
        // uses form fields by name, so the caller's form must contain this method's controls and
        // an act field.
        out.append( "var frm = document.getElementsByName( '" + frmName + "' )[0];" );
        // The byType indices 0, 1 and 2 follow the order of the radios drawn above: day, week and
        // month. Disabling greys every time control so that only the runType choice remains.
        out.append( "function scheCheck( type ) {" );
        out.append( "if ( type == 'disable' ) {" );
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
        // With no saved schedule, choosing Disable also disables and greys the Schedule button.
        // With a saved schedule, the button stays live so that a Disable choice can still be
        // posted.
        out.append( ( !rtn ? "frm.schedule_btn.disabled = true;" : "" ) );
        out.append( ( !rtn ? "frm.schedule_btn.style.color='#333333';" : "" ) );
        out.append( "} else if ( type == 'enable' ) {" );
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
        out.append( "frm.schedule_btn.disabled = false;" );
        out.append( "frm.schedule_btn.style.color='#FFFFFF';" );
        out.append( "}" );
        out.append( "}" );
        // An enabled schedule needs one of the three modes checked. A disabled schedule skips that
        // test and is still posted with act set to the scheduling action.
        out.append( "function check() { " );
        out.append( "if ( frm.runType[1].checked == true ) {" );
        out.append( "if ( frm.byType[0].checked == false && frm.byType[1].checked == false && frm.byType[2].checked == false ) { " );
        out.append( "alert( \"" + userBean.getMessage( "Please select 'By Day' or 'By Week' or 'By Month'" ) + "\" );" );
        out.append( "return;" );
        out.append( "}" );
        out.append( "}" );
        out.append( "frm.act.value='" + scheName + "';" );
        out.append( "showOnProcessAnimation(frm);" );
        out.append( "}" );
        out.append( "</script>" );

        out.append( "</td>" + "</tr>" );
        out.append( "<tr>" );
        out.append( "<td align=\"center\" colspan=\"2\" style=\"background-color:#000000;\">" );
        out.append( "<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\">" );
        out.append( "<tr>" );
        out.append( "<td><img src=\"images/Btn_N_L.gif\" alt=\"\" /></td>" );
        out.append( "<td nowrap=\"nowrap\" class=\"btn\" >" );
        // The Schedule button is drawn disabled. The scheCheck call at the end of the fragment
        // enables it when a saved schedule is enabled, or when the user clicks Enable.
        out.append( "<input disabled=\"disabled\" name=\"schedule_btn\" class=\"raidxpert_btn\" type=button value=\"" + userBean.getMessage( "Schedule" ) + "\" onclick='check()'>" );
        out.append( "</td>" );
        out.append( "<td><img src=\"images/Btn_N_R.gif \"  alt=\"\" /></td>" );
        out.append( "</tr>" );
        out.append( "</table>" );
        out.append( "</td>" );
        out.append( "</tr>" );
        out.append( "<script language='JavaScript'>" );
        // A runType of -1, the default when no schedule was saved, draws the form disabled. Any
        // other saved value draws it enabled, with the controls set from the saved fields.
        out.append( "scheCheck('" + ( runType == -1 ? "disable" : "enable" ) + "');" );

        out.append( "</script>" );

        return out;
    }

    /**
     * <p>
     * [Overview] Draws a one-time schedule (time and date) for the given action, filled from a saved schedule if one exists.
     * </p>
     * <p>
     * [Return value] StringBuffer type HTML screen contents
     * </p>
     */
    public static StringBuffer drawRAIDXpertSchedule( UserBean userBean, String frmName, String object, String actName, String scheName, String attName ) {
        // The fields and defaults are the same as in drawRAIDXpertScheduleByPeriod. This form uses
        // a single start time and a calendar date in place of a repeating period.
        StringBuffer out = new StringBuffer( );
        int runType = -1;
        int minute = -1;
        int hour = -1;
        int week = -1;
        int day = -1;
        int month = -1;
        int year = -1;
        Map extInActXML = null;
        ScheduleData scheData = new ScheduleData( );

        boolean rtn = scheData.loadByObjectActName( object, actName );
        if ( rtn ) {
            minute = scheData.getMinute( );
            hour = scheData.getHour( );
            week = scheData.getWeek( );
            day = scheData.getDay( );
            month = scheData.getMonth( );
            year = scheData.getYear( );
            runType = scheData.getRunType( );
            extInActXML = scheData.getExtInActXML( );
        }

        // A saved schedule may carry the extents and RAID settings of the original request. This
        // script replays them into the page as soon as it runs, so the extent cells and the
        // raidLevel select must already be in the document.
        if ( extInActXML != null ) {
            out.append( "<script type='text/JavaScript'>" );
            List pdList = (List) extInActXML.get( "physicalDrive" );
            String raidLevel = (String) extInActXML.get( "raidLevel" );
            String parityCount = (String) extInActXML.get( "parityCount" );
            String subArrayCount = (String) extInActXML.get( "subArrayCount" );
            if ( pdList != null ) {
                for ( int i = 0; i < pdList.size( ); i++ ) {
                    Map pdAttrs = (Map) pdList.get( i );
                    String pdID = (String) pdAttrs.get( "pdID" );
                    String extID = (String) pdAttrs.get( "extID" );
                    // Each saved extent is reselected with the attName prefix plus its pdID and
                    // extID. These are the same two parts that expExt and rbExt put into each
                    // cell's axis attribute.
                    out.append( "selByAxis( '" + attName + "', '" + escapeJs( pdID ) + "', '" + escapeJs( extID ) + "' );" );
                }
            }
            if ( raidLevel != null ) {
                out.append( "var raidLevel = document.getElementsByName( 'raidLevel' )[0];" );
                // The saved RAID level is written as an escaped JS string literal.
                out.append( "raidLevel.value = '" + escapeJs( raidLevel ) + "';" );
                // After the select is set, setField is called so the parity count row shows or
                // hides to match the restored level. The page therefore has to define setField,
                // which the migration script does.
                out.append( "setField( raidLevel );" );
            }
            out.append( "</script>" );
        }
        out.append( "<script type='text/JavaScript'>" );
        // The day-name array is filled from translated short names, from Sunday to Saturday, and
        // given to the calendar popup. showCal positions the popup at the click and writes the
        // chosen date in MM/dd/yyyy form.
        out.append( "var dayHead=new Array(\"" + userBean.getMessage( "Sun" ) + "\",\"" + userBean.getMessage( "Mon" ) + "\",\"" + userBean.getMessage( "Tue" ) + "\",\"" + userBean.getMessage( "Wed" ) + "\",\"" + userBean.getMessage( "Thu" ) + "\",\"" + userBean.getMessage( "Fri" ) + "\",\"" + userBean.getMessage( "Sat" ) + "\");" );
        out.append( "var calendar = new CalendarPopup(\"calendar\",dayHead);" );
        out.append( "function showCal(e,target,anchor){" );
        out.append( "var pos=getPosOfEventHappen(e);" );
        out.append( "calendar.setAssignedPosition(pos.x,pos.y);" );
        out.append( "calendar.select(target,anchor,'MM/dd/yyyy');" );

        out.append( "}" );
        out.append( "</script>" );
        out.append( "<tr>" );
        out.append( "<td>" );
        out.append( "<table border='0' width='100%'>" ); // Start Time
        out.append( "<tr>" );
        // Enable has value 0 in this form, where the periodic form uses 1. scheCheck below uses
        // runType[0] and runType[1] by position, so the Disable radio must stay first.
        out.append( "<td align=\"center\" colspan='2'>" + "<input id=\"s_enabled\" type='radio' name='runType' value='-1' onclick='scheCheck( \"disable\" )'/>" + "<font class=\"raidxpert_text12B\">" + userBean.getMessage( "Disable" ) + "</font>" + "&nbsp;&nbsp;" + "<input type='radio' id='runType' name='runType' value='0' onclick='scheCheck( \"enable\" )'/>" + "<font class=\"raidxpert_text12B\">" + userBean.getMessage( "Enable" ) + "</font>" + "</td>" );
        out.append( "</tr>" );

        out.append( "<tr id='byTime'>" + "<td class=\"table_head\">" + userBean.getMessage( "Start At" ) + "</td>" + "<td class=\"table_cell_alignL\">" );
        // With a saved schedule, the date field is prefilled and opens show_calendar with
        // frmName.tmDate. Without one, it starts empty and opens showCal at the anchor link below.
        if ( rtn ) {
            out.append( "<select name='tmHrs' onkeypress='JavaScript:return false;' title=\"" + userBean.getMessage( "Hour" ) + "\">" );
            for ( int i = 0; i < 24; i++ ) {
                out.append( "<option value='" + i + "'" + ( i == hour ? " selected" : "" ) + ">" + i + "</option>" );
            }
            out.append( "</select>&nbsp;<b>:</b>&nbsp;" );
            out.append( "<select name='tmMin' onkeypress='JavaScript:return false;' title=\"" + userBean.getMessage( "Minute" ) + "\">" );
            for ( int i = 0; i < 60; i += 15 ) {
                out.append( "<option value='" + i + "'" + ( i == minute ? " selected" : "" ) + ">" + i + "</option>" );
            }
            out.append( "</select>&nbsp;" );
            // The date text is month plus one, then day, then year, separated by slashes. A stored
            // month of 8 and day 5 is written as 9/5/ followed by the year. With no saved schedule
            // this branch is not used, so the -1 defaults never appear.
            out.append( "<input type='text' size='16' maxlength='16' name='tmDate' onclick='javascript:show_calendar(\""
                    + frmName
                    + ".tmDate\");' onkeypress='JavaScript:return false;' title='Date' value='"
                    + ( month + 1 ) + "/" + day + "/" + year + "'>"
            );

        } else {
            out.append( "<select name='tmHrs' onkeypress='JavaScript:return false;' title=\"" + userBean.getMessage( "Hour" ) + "\">" );
            for ( int i = 0; i < 24; i++ ) {
                out.append( "<option value='" + i + "'>" + i + "</option>" );
            }
            out.append( "</select>&nbsp;<b>:</b>&nbsp;" );
            out.append( "<select name='tmMin' onkeypress='JavaScript:return false;' title=\"" + userBean.getMessage( "Minute" ) + "\">" );
            for ( int i = 0; i < 60; i += 15 ) {
                out.append( "<option value='" + i + "'>" + i + "</option>" );
            }
            out.append( "</select>&nbsp;" );
            out.append( "<input type='text' size='16' maxlength='16' name='tmDate'"
                    + "onclick=\"showCal(event,this,'anchor');\""
                    + "onkeypress='JavaScript:return false;'" + " title=\"" + userBean.getMessage( "Date" ) + "\">" );

        }
        out.append( "</td>" + "</tr>" );

        out.append( "<tr>"
                + "<td class=\"table_head\">&nbsp;&nbsp;" + userBean.getMessage( "Example" ) + "</td>"
                + "<td class=\"table_cell_alignL\">"
                + "10:30 09/21/2004(hh:mm MM/dd/yyyy)"
                + "<a style=\"cursor:text;text-decoration:none;color:black\" HREF=\"#\"  NAME=\"anchor\" ID=\"anchor\" onclick=\"return false;\">&nbsp;&nbsp;</a>"
                + "</td>"
                + "</tr>"
        );

        out.append( "</table>" );
        out.append( "<script language='JavaScript'>" );
        out.append( "var frm = document.getElementsByName( '" + frmName + "' )[0];" );
        out.append( "function scheCheck( type ) {" );
        out.append( "if ( type == 'disable' ) {" );
        out.append( "frm.runType[0].checked = true;" );
        out.append( "frm.tmHrs.disabled = true;" );
        out.append( "frm.tmMin.disabled = true;" );
        out.append( "frm.tmDate.disabled = true;" );
        out.append( ( !rtn ? "frm.schedule_btn.disabled = true;" : "" ) );
        out.append( ( !rtn ? "frm.schedule_btn.style.color='#333333';" : "" ) );
        out.append( "} else if ( type == 'enable' ) {" );
        out.append( "frm.runType[1].checked = true;" );
        out.append( "frm.tmHrs.disabled = false;" );
        out.append( "frm.tmMin.disabled = false;" );
        out.append( "frm.tmDate.disabled = false;" );
        out.append( "frm.schedule_btn.disabled = false;" );
        out.append( "frm.schedule_btn.style.color='#FFFFFF';" );
        out.append( "}" );
        out.append( "}" );
        out.append( "function check() { " );
        // Unless Disable is checked, chkExt must pass first. The page has to define chkExt, which
        // the rebuild and migration scripts do for their selected extents.
        out.append( "if ( !frm.runType[0].checked ) {" );
        out.append( "if ( !chkExt() ) {" );
        out.append( "return;" );
        out.append( "} }" );

        out.append( "if ( frm.runType[1].checked == true ) {" );
        out.append( "if ( frm.tmDate.value == '' ) { " );
        out.append( "alert( \"" + userBean.getMessage( "Please put a date in the date field." ) + "\" );" );
        out.append( "return;" );
        out.append( "}" );
        out.append( "var scheDates = frm.tmDate.value.split( '/' );" );
        // The typed date is split on '/' into month, day and year, and the month is lowered by one
        // for the Date constructor. A value such as 3/7/ with a year, at 10:30, builds the 7th of
        // the third month at 10:30 local time, and a moment already past is refused.
        out.append( "var scheDate = new Date( scheDates[2] , scheDates[0] - 1, scheDates[1], frm.tmHrs.value, frm.tmMin.value, 0 );" );
        out.append( "var nowDate = new Date();" );
        out.append( "if ( scheDate.getTime() < nowDate.getTime() ) {" );
        out.append( "\talert( \"" + userBean.getMessage( "Please select a date/time in the future." ) + "\" );" );
        out.append( "\treturn;" );
        out.append( "}" );
        out.append( "}" );
        out.append( "frm.act.value='" + scheName + "';" );
        out.append( "showOnProcessAnimation(frm);" );
        out.append( "}" );

        out.append( "</script>" );
        out.append( "</td>" + "</tr>" );
        out.append( "<tr>" );
        out.append( "<td align=\"center\" colspan=\"2\" style=\"background-color:#000000;\">" );
        out.append( "<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\">" );
        out.append( "<tr>" );
        out.append( "<td><img src=\"images/Btn_N_L.gif\" alt=\"\" /></td>" );
        out.append( "<td nowrap=\"nowrap\" class=\"btn\" >" );
        out.append( "<input disabled=\"disabled\" name=\"schedule_btn\" class=\"raidxpert_btn\" type=button value=\"" + userBean.getMessage( "Schedule" ) + "\" onclick='check()'>" );
        out.append( "</td>" );
        out.append( "<td><img src=\"images/Btn_N_R.gif \"  alt=\"\" /></td>" );
        out.append( "</tr>" );
        out.append( "</table>" );
        out.append( "</td>" );
        out.append( "</tr>" );
        out.append( "<script language='JavaScript'>" );
        // As in the periodic form, a saved runType other than -1 draws the form enabled. A missing
        // schedule draws it disabled with the Schedule button greyed.
        out.append( "scheCheck('" + ( runType == -1 ? "disable" : "enable" ) + "');" );

        out.append( "</script>" );

        return out;
    }

}
