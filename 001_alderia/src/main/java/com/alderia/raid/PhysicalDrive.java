/*
 * Models one physical drive behind a RAID controller, addressed by subsystem, controller and drive
 * ids that the native methods receive with every call. getAttribute, setAttribute and action
 * forward to native methods, and getExtendSet discovers the drive's extents natively and caches
 * them in an ExtendSet until refresh() marks the cache stale, so most status checks go through
 * that cache. Many predicates treat drive status "1" as functional and read the extent keyed "000"
 * as the single or first extent. Static builders turn drives and their extents into lists of
 * Hashtables holding localized HTML titles, labels, colors and formatted capacities for display.
 * getBgActStartTime must run before getBgActElapsedTime, because the latter measures from the
 * start time the former stores in a field.
 */
package com.alderia.raid;

import com.alderia.Debug;
import com.alderia.shasta.javabean.UserBean;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * The controller reference ctrl and the attribute table attrSet used below are inherited from
 * PMRaid, not declared here.
 */
public class PhysicalDrive extends PMRaid {

    /**
     * The three ids address this drive in every native call; they are set only in the constructors
     * and have no setters.
     */
    private String subID            = null;
    private String ctrlID           = null;
    private String pdID             = null;
    /**
     * Cached extent set; built on the first getExtendSet call and reconciled in place, not
     * rebuilt, on calls made after refresh().
     */
    private ExtendSet extSet        = null;
    /**
     * True when the next getExtendSet call must ask the native layer for the current extent ids;
     * it starts true so the first call discovers, and it is cleared after each completed
     * discovery.
     */
    private boolean isRefresh       = true;
    /**
     * Start of the patrol activity in milliseconds, written only by getBgActStartTime and read by
     * getBgActElapsedTime; while it is 0 the elapsed time is measured from the epoch.
     */
    private long bgActStartTime     = 0;
    /**
     * Computed once in the constructor from isSingleDiskWithOS; refresh() does not recompute it.
     */
    private boolean isAvailable     = true;

    /**
     * Leaves the inherited ctrl as the superclass set it, so the OS-disk check below works with
     * that controller; any exception inside the check makes it return false, leaving the drive
     * available.
     */
    public PhysicalDrive(String subID, String ctrlID, String pdID) {
        super();
        this.subID = subID;
        this.ctrlID = ctrlID;
        this.pdID = pdID;
        if (isSingleDiskWithOS()) {
            isAvailable = false;
        }
    }

    public PhysicalDrive(String subID, String ctrlID, String pdID, Controller ctrl) {
        super();
        this.subID = subID;
        this.ctrlID = ctrlID;
        this.pdID = pdID;
        this.ctrl = ctrl;
        // The controller is stored before this check because isSingleDiskWithOS walks from ctrl to
        // the OS drive addresses and the controller's SCSI port id.
        if (isSingleDiskWithOS()) {
            isAvailable = false;
        }
    }

    public String getPdID() {
        return pdID;
    }

    public String getSubID() {
        return subID;
    }

    public String getCtrlID() {
        return ctrlID;
    }

    @Override
    public String getDeviceID() {
        // The model string with surrounding whitespace removed; isNCQSupport relies on this
        // trimming for its prefix test.
        return getAttributeOrg("driveModel").trim();
    }

    /**
     * Reads driveSize as a byte count. A null or non-numeric value makes parseLong throw, and the
     * catch reports 1 rather than 0, which computeCapacityWithUnit renders as "1 B".
     */
    public long getCapacity() {
        String driveSize = getAttributeOrg("driveSize");
        long capacity = 0;
        try {
            capacity = Long.parseLong(driveSize);
        }
        catch (Exception e) {
            capacity = 1;
        }
        return capacity;
    }

    /**
     * Formats the capacity in a caller-chosen decimal unit (powers of 1000, not 1024). Unit names
     * are case-sensitive, null returns the bare number and any other string returns "No Such
     * Unit".
     */
    public String getCapacity(String unit) {
        long capacity = this.getCapacity();

        if (unit == null) {
            return Long.toString(capacity);
        }
        if ("B".equals(unit)) {
            return Long.toString(capacity) + " B";
        }
        else if ("KB".equals(unit)) {
            DecimalFormat numFrm = new DecimalFormat("0.00");
            // Multiplying by 100 before the integer division keeps two decimals and truncates the
            // rest: 1,234,567 B in KB gives 123456700/1000 = 123456, shown as 1234.56 KB.
            long tmpCapacity = capacity*100/1000;
            return numFrm.format((tmpCapacity / 100.0)) + " KB";
        }
        else if ("MB".equals(unit)) {
            DecimalFormat numFrm = new DecimalFormat("0.00");
            // Same scheme: 1,234,567 B gives 123456700/1000000 = 123, shown as 1.23 MB.
            long tmpCapacity = capacity*100/1000000;
            return numFrm.format((tmpCapacity / 100.0)) + " MB";
        }
        else if ("GB".equals(unit)) {
            DecimalFormat numFrm = new DecimalFormat("0.00");
            // The product capacity*100 is a long, so this scheme holds for capacities up to about
            // 9.2e16 bytes before the multiplication overflows.
            long tmpCapacity = capacity*100/1000000000;
            return numFrm.format((tmpCapacity / 100.0)) + " GB";
        }
        else if ("TB".equals(unit)) {
            DecimalFormat numFrm = new DecimalFormat("0.00");
            // This divisor needs the L suffix because 10^12 exceeds the int range; the smaller
            // divisors fit in an int and are widened to long.
            long tmpCapacity = capacity*100/1000000000000L;
            return numFrm.format((tmpCapacity / 100.0)) + " TB";
        }
        else {
            return "No Such Unit";
        }
    }

    /**
     * Uses the automatic unit choice of computeCapacityWithUnit; the getAllExtIn builders store
     * this string under the key capacityGB even when the unit is not GB.
     */
    public String getCapacityWithUnit() {
        long tmpCapacity = this.getCapacity();
        return this.computeCapacityWithUnit(tmpCapacity);
    }

    /**
     * Picks the largest decimal unit in which the value is at least 1 by dividing by 1000 until
     * the quotient reaches 0, then shows two truncated decimals. Trace for 1,234,567: the
     * divisions give 1234 and 1, the third gives 0, so the MB branch prints 1234567/10000 = 123 as
     * 1.23 MB. Values of 10^12 bytes or more stay in TB.
     */
    public String computeCapacityWithUnit(long capacity) {

        long tmpCapacity, tmpCapacity1, tmpCapacity2;
        tmpCapacity = capacity;
        tmpCapacity1 = tmpCapacity;
        tmpCapacity2 = tmpCapacity1/1000;
        // Fewer than 1000 bytes print as whole bytes with no decimals, e.g. 999 gives "999 B".
        if (tmpCapacity2 == 0) {
            return Long.toString(tmpCapacity) + " B";
        }
        else {
            DecimalFormat numFrm = new DecimalFormat("0.00");

            // In order to show 2 points value
            tmpCapacity1 = tmpCapacity2;
            tmpCapacity2 = tmpCapacity1/1000;

            if (tmpCapacity2 == 0) {
                // Dividing by 10 leaves hundredths of a KB: 1,500 B gives 150, printed as 1.50 KB.
                return numFrm.format((tmpCapacity / 10)/100.0) + " KB";
            }
            tmpCapacity1 = tmpCapacity2;
            tmpCapacity2 = tmpCapacity1/1000;
            if (tmpCapacity2 == 0) {
                return numFrm.format((tmpCapacity / 10000)/100.0) + " MB";
            }
            tmpCapacity1 = tmpCapacity2;
            tmpCapacity2 = tmpCapacity1/1000;
            if (tmpCapacity2 == 0) {
                return numFrm.format((tmpCapacity / 10000000)/100.0) + " GB";
            }
            // No larger unit exists, so 2,000,000,000,000 B gives 200 and "2.00 TB", and 10^15
            // bytes would print as 1000.00 TB.
            return numFrm.format((tmpCapacity / 10000000000L)/100.0) + " TB";
        }
    }

    @Override
    public String getStatus() {
        // A null or empty driveStatus is reported as "0"; the other methods treat only "1" as
        // functional, so such a drive counts as not functional.
        String status = this.getAttributeOrg("driveStatus");
        if ((status == null) || (status.length() == 0)) {
            status = "0";
        }
        return status;
    }

    public String getPdType() {
        return this.getAttributeOrg("pdType");
    }

    public String getActivity() {
        // Returns the raw patrolState code that getBgActivity folds into its result.
        return this.getAttributeOrg("patrolState");
    }

    /**
     * Merges the patrol state and every extent's maintenanceStatus into one code: "-2" while
     * patrol runs, "-3" for a patrol state that is neither "0" nor "1", the shared extent code
     * when all active extents agree, "-1" when they differ, and null when nothing is active.
     * Example: patrol "0" with extents "2" and "2" gives "2", with "2" and "5" gives "-1"; patrol
     * "1" with an extent at "2" gives "-1" because "2" differs from "-2".
     */
    public String getBgActivity() {
        String pdBgActivity = null;
        String pdActivity = this.getActivity();
        if ("1".equals(pdActivity)) {
            pdBgActivity = "-2";            // pd is producing patrol read ?
        }
        else if ( ! "0".equals(pdActivity)) {
            pdBgActivity = "-3";            // pd is producing patrol read OFF ?
        }

        // get all extent's status, and calculate
        ExtendSet extSet = this.getExtendSet();
        Hashtable allExt = extSet.getAllExtent();
        Enumeration extKeys = allExt.keys();
        while (extKeys.hasMoreElements()) {
            String extID = (String)extKeys.nextElement();
            Extend ext = (Extend)allExt.get(extID);
            String extBgActivity = ext.getAttributeOrg("maintenanceStatus");
            // ignore "None"
            if ("0".equals(extBgActivity)) {
                continue;
            }
            // ignore "Need Rebuild" while the patrol state is "-3"
            else if (("-3".equals(pdBgActivity)) && ("6".equals(extBgActivity))) {
                continue;
            }
            // The first active extent sets the result when the patrol state contributed nothing;
            // each later active extent must match it.
            if (pdBgActivity == null) {
                pdBgActivity = extBgActivity;
            }
            else {
                if ( ! pdBgActivity.equals(extBgActivity)) {
                    pdBgActivity = "-1";
                    // Once the result is "-1", no further extent can change it, so the walk stops.
                    break;
                }
            }
        }

        return pdBgActivity;
    }

    public String getEnclosureDevID() {
        try {
            // Resolves the enclosure by enclosureID in the controller's enclosure set and returns
            // its device id; any exception during the lookup is traced with the enclosure id and
            // turned into "None".
            String ecId = this.getEnclosureID();
            Enclosure ec = (Enclosure)ctrl.getEnclosureSet().getAllEnclosure().get(ecId);
            String ecDevID = ec.getDeviceID();
            return ecDevID;
        } catch(Exception e) {
            Debug.trace("getEnclosureDevID() -- " + this.getEnclosureID() + ": " + e.toString());
            return "None";
        }
    }

    public String getPdAndLdStatus() {
        // For a functional drive (status "1") lists the names of its extents' active maintenance
        // operations in sorted extent-id order, joined by " / "; codes outside 1 to 7 add nothing.
        // With none active it returns "Functional", and any other drive status yields an HTML
        // fragment showing Offline in red.
        String status = this.getStatus();
        if ("1".equals(status)) {
            // PD is Functional, please refer Logical Drive's Background Activity
            StringBuffer result = new StringBuffer();
            Hashtable allExts = this.getExtendSet().getAllExtent();
            Enumeration extKeys = allExts.keys();
            // Hashtable keys come in no fixed order, so they are copied into a list and sorted as
            // strings, e.g. "000" before "001", which gives a stable output order.
            List extKeysList = Collections.list(extKeys);
            Collections.sort(extKeysList);
            // The list holds every key of the table, so its size equals allExts.size().
            for (int i = 0; i <  allExts.size(); i++) {
                String extKey = (String)extKeysList.get(i);
                Extend ext = (Extend)allExts.get(extKey);
                String extMaintenanceStatus = ext.getAttributeOrg("maintenanceStatus");
                if (!"0".equals(extMaintenanceStatus)) {
                    // PD's Act is not none
                    if ("1".equals(extMaintenanceStatus)) {
                        // Synchronization
                        result.append("Synchronization / ");
                    }
                    else if ("2".equals(extMaintenanceStatus)) {
                        // Rebuild
                        result.append("Rebuild / ");
                    }
                    else if ("3".equals(extMaintenanceStatus)) {
                        // Migration
                        result.append("Migration / ");
                    }
                    else if ("4".equals(extMaintenanceStatus)) {
                        // Initialization
                        result.append("Initialization / ");
                    }
                    else if ("5".equals(extMaintenanceStatus)) {
                        // Redundancy Check
                        result.append("Redundancy Check / ");
                    }
                    else if ("6".equals(extMaintenanceStatus)) {
                        // Need Rebuild
                        result.append("Need Rebuild / ");
                    }
                    else if ("7".equals(extMaintenanceStatus)) {
                        // Backup
                        result.append("Backup / ");
                    }
                }
            }
            if (result.length()==0) {
                return "Functional";
            }
            else {
                // Every appended name ends with " / ", so dropping the last three characters
                // removes only the final separator: "Rebuild / Backup / " becomes "Rebuild /
                // Backup".
                return result.substring(0, result.length()-3);
            }
        }
        else {
            return "<font color='red'>Offline</font>";
        }
    }
    public String getEnclosureID() {
        // Raw enclosure id; canBeLocate refuses the value "255".
        return this.getAttributeOrg("enclosureID");
    }

    public String getCarrierIDInEnclosure() {
        // Only a null value is replaced by "-1"; an empty string is returned unchanged.
        String carrierIDInEnclosure = this.getAttributeOrg("carrierIDInEnclosure");
        if (carrierIDInEnclosure == null) {
            carrierIDInEnclosure = "-1";
        }
        return carrierIDInEnclosure;
    }

    public boolean isSingleDisk() {
        // Only the attribute text "1" counts as true.
        return "1".equalsIgnoreCase(this.getAttributeOrg("isSingleDisk"));
    }

    /**
     * True only for a functional drive with exactly one extent, stored under the key "000", that
     * has status "0" and array id "255", the same combination getAllExtInPd labels as Free.
     */
    public boolean isFreeWithOneExtend() {
        Hashtable allExts = this.getExtendSet().getAllExtent();
        if (allExts.size() != 1) {
            return false;
        }
        String status = this.getStatus();
        if ("1".equals(status)) {
            // PD is Functional, please refer Logical Drive's Background Activity
            Extend ext = (Extend)allExts.get("000");
            String extStatus = ext.getAttributeStaticOrg("status");
            String extArrayID = ext.getArrayID();
            if ( "255".equals(extArrayID) && "0".equals(extStatus) ) {
                // the PD is free
                return true;
            }
            else {
                return false;
            }
        }
        else {
            return false;
        }
    }

    /**
     * Reports NCQ as supported only when the NCQSupport attribute is "1" and the trimmed model
     * name starts with neither "HD" nor "Hitachi"; the prefix test is case-sensitive, so a model
     * beginning with "hitachi" still counts as supported.
     */
    public boolean isNCQSupport() {
        String ncqSupport = this.getAttributeOrg("NCQSupport");
        String devID = null;
        if ("1".equals(ncqSupport)) {
            // models starting with "HD" or "Hitachi" are reported as unsupported
            devID = this.getDeviceID();
            if ((devID.startsWith("HD")) || (devID.startsWith("Hitachi"))) {
                return false;
            }
            else {
                return true;
            }
        }
        else {
            return false;
        }
    }

    /**
     * Returns "0" for no command queuing, "1" when only TCQ is flagged and "2" when NCQ is
     * flagged; NCQ is checked last, so it wins when both attributes are "1". Unlike isNCQSupport,
     * no model names are excluded here.
     */
    public String getCommanQueue() {
        String rn = "0";

        if("1".equals(getAttributeOrg("TCQSupport"))) {
            rn="1";
        }

        if("1".equals(getAttributeOrg("NCQSupport"))) {
            rn="2";
        }

        return rn;
    }

    @Override
    public void refresh() {
        // Marks the extent cache stale before refreshing the attributes, so the next getExtendSet
        // call rediscovers extents; the cached ExtendSet object itself is kept and reconciled.
        isRefresh = true;
        this.attributeRefresh();
    }

    public void bgActStart() {
    }

    /**
     * using the start time of the PD's Background activity for calculating the elapsed time
     *
     * @return a string representing the start time of the PD's Background activity
     */
    public String getBgActStartTime() {
        try {
            // patrolStartTime holds seconds. A null or non-numeric value, or 0, leaves the field
            // at 0 and returns null, so a following getBgActElapsedTime call counts from the
            // epoch.
            String bgaStartTime = this.getAttributeOrg("patrolStartTime");
            bgActStartTime = Long.parseLong(bgaStartTime) * 1000;
        }
        catch(Exception e) {
            bgActStartTime = 0;
        }

        if (bgActStartTime == 0) {
            return null;
        }

        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        cal.setTimeInMillis(bgActStartTime);

        // Copies the GMT wall-clock fields into a calendar in the default time zone, so the
        // printed time equals the GMT time while the stored millisecond value is shifted by the
        // local offset. Example: patrolStartTime 3600 prints 1970/01/01 01:00:00 in any zone.
        Calendar cal1 = Calendar.getInstance();
        cal1.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE),
                 cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
        cal1.set(Calendar.MILLISECOND, cal.get(Calendar.MILLISECOND));
        // This shifted value, not the parsed one, is what getBgActElapsedTime measures from, so
        // this method must run first for the elapsed time to be current.
        bgActStartTime = cal1.getTimeInMillis();

        // Locale.ENGLISH fixes the digits and symbols, and the formatter uses the default time
        // zone, matching cal1.
        SimpleDateFormat dateFmt = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);

        return dateFmt.format(cal1.getTime());
    }

    /**
     * the elapsed time of the PD's Background activity
     *
     * @return  a string represent the   elapsed time of the PD's Background activity
     */
    public String getBgActElapsedTime() {
        // Calculate elapsed time and return
        long nowTime = Calendar.getInstance().getTimeInMillis();
        // Depends on bgActStartTime as stored by the last getBgActStartTime call; a start later
        // than now gives a negative difference, which is traced and clamped to 0.
        long bgActElapsedTime = nowTime - bgActStartTime;
        if (bgActElapsedTime < 0) {
            Debug.trace("------------- :" + bgActElapsedTime);
            bgActElapsedTime = 0;
        }

        // Splits whole seconds into h:m:s without zero padding and without a day field: 3725 s
        // gives "1:2:5" and 90000 s gives "25:0:0".
        long tmpTime = bgActElapsedTime / 1000;

        long elapsedSec = tmpTime % 60;         // second
        tmpTime = tmpTime / 60;                 // minute
        long elapsedMin = tmpTime % 60;         // minute
        tmpTime = tmpTime / 60;                 // hour
        long elapsedHur = tmpTime;              // hour

        return elapsedHur + ":" + elapsedMin + ":" + elapsedSec;
    }

    /**
     * Native entry points, each given this drive's three ids. The attribute calls take the
     * Hashtable to fill or to apply, apiAction takes an action name and an XML document, and
     * getExtendSet reads the extent ids from the list after apiDiscover returns.
     */
    private native int apiGetAttribute(String subId, String ctrlId, String pdId, Hashtable nameSet);
    private native int apiSetAttribute(String subId, String ctrlId, String pdId, Hashtable nameSet);
    private native int apiAction(String subId, String ctrlId, String pdId, String name, String xmlAction);
    private native int apiDiscover(String subId, String ctrlId, String pdId, List ids);

    @Override
    public int getAttribute(Hashtable nameSet) {
        // The native result is not passed on: this override returns 0 regardless of what
        // apiGetAttribute reports.
        apiGetAttribute(subID, ctrlID, pdID, nameSet);

        return 0;
    }

    @Override
    public int setAttribute(Hashtable nameSet) {
        // Unlike getAttribute, the native result code is returned unchanged.
        return apiSetAttribute(subID, ctrlID, pdID, nameSet);
    }

    @Override
    public int action(String name, String xmlAction) {
        int ret = -1;

        // An Exception from the native call is mapped to -1; Errors, such as a missing native
        // library, are not caught here.
        try {
            ret = apiAction(subID, ctrlID, pdID, name, xmlAction);
        }
        catch(Exception ioe) {
            ret = -1;
        }

        return ret;
    }

    /**
     * Extracts one extent's attributes from this drive's attribute table, where they are read
     * under keys of the form "ext<extID>:<name>". Example: with extID "001", "ext001:status" is
     * copied into nameSet as "status"; the colon in the prefix keeps "ext00" from matching keys of
     * extent "001". Returns 0 in every case.
     */
    public int getExtentAttribute(String extID, Hashtable nameSet) {
        // The table is filled on demand only when it is empty; a non-empty table is used as it
        // stands.
        if (attrSet.isEmpty()) {
            this.getAttribute(attrSet);
        }

        String extPrefix = "ext" + extID + ":";
        int idxExtPrefix = extPrefix.length();

        Enumeration keys = attrSet.keys();
        while (keys.hasMoreElements()) {
            String key = (String)keys.nextElement();
            if (key.startsWith(extPrefix)) {
                String extKey = key.substring(idxExtPrefix);
                String extValue = (String)attrSet.get(key);
                nameSet.put(extKey, extValue);
            }
        }
        return 0;
    }

    /**
     * Returns the cached set until refresh() sets isRefresh; otherwise asks the native layer for
     * the current extent ids and brings the cache in line with them. The set object is created
     * once and then kept, so an ExtendSet a caller already holds stays the one being updated.
     */
    public ExtendSet getExtendSet() {
        if ( ! isRefresh) {
            return extSet;
        }

        List ids = new ArrayList();
        apiDiscover(subID, ctrlID, pdID, ids);

        // First discovery: one Extend per reported id, each constructed with the controller.
        if (extSet == null) {
            extSet = new ExtendSet();
            for (int i = 0; i < ids.size(); i++) {
                String id = (String)ids.get(i);
                Extend ext = new Extend(subID, ctrlID, pdID, id, ctrl);
                extSet.addExtent(ext);
            }
        }
        else {
            // delete extent without exist in the list of api
            Hashtable allExt = extSet.getAllExtent();
            // Removing from the Hashtable while walking its keys Enumeration does not throw,
            // because Hashtable enumerations are not fail-fast.
            Enumeration extKeys = allExt.keys();
            while (extKeys.hasMoreElements()) {
                String extKey = (String)extKeys.nextElement();
                if ( ! ids.contains(extKey)) {
                    allExt.remove(extKey);
                }
            }

            // refresh extent if existed, and add extent if not exist
            for (int i = 0; i < ids.size(); i++) {
                String id = (String)ids.get(i);
                if (allExt.containsKey(id)) {
                    Extend ext = (Extend)allExt.get(id);
                    ext.refresh();
                }
                else {
                    Extend ext = new Extend(subID, ctrlID, pdID, id);
                    extSet.addExtent(ext);
                }
            }
        }
        // Cleared only after reconciliation completes, so an exception above leaves the next call
        // to try again.
        isRefresh = false;
        return extSet;
    }

    /**
     * Walks this one drive's extents in sorted id order and turns each into a map of display
     * strings; getAllExtInPdSet repeats the same construction for many drives and getAllExtInSdSet
     * a reduced form of it, so a change to labels or colors has to be made in each.
     */
    public static List getAllExtInPd(UserBean userBean, PhysicalDrive pd) {
        /**
         * primary return structure allExtList
         * [
         *        {
         *        "allExtSize" , int allExtSize ,
         *        "pdID" , String pdID,
         *        "pdPortNo" , String pdPortNo,
         *        "capacity" , Long PDCapacityStr,
         *        "capacityGB" , String PDCapacityGBStr,
         *        "extent" , [
         *                    { "extID":String, "capacity":long, "extTitle":String,"extText",:String "extColor":String },
         *                    { "extID":String, "capacity":long, "extTitle":String,"extText",:String "extColor":String },
         *                    { "extID":String, "capacity":long, "extTitle":String,"extText",:String "extColor":String }
         *                  ]
         *         }
         */

        List pdList = new ArrayList();
        List extList = new ArrayList();

        // getExtendSet may rediscover extents here if the drive was refreshed.
        ExtendSet extSet = pd.getExtendSet();
        Hashtable allExt = extSet.getAllExtent();
        Enumeration extKeys = allExt.keys();
        List extKeysList = Collections.list(extKeys);
        Collections.sort(extKeysList);
        for (int j = 0; j < extKeysList.size(); j++) {
            String extKey = (String)extKeysList.get(j);
            Extend ext = (Extend)allExt.get(extKey);
            String extStatus = ext.getAttributeStaticOrg("status");
            String extFunctionalStatus = ext.getAttributeStaticOrg("functionalStatus");
            String extMaintenanceStatus = ext.getAttributeStaticOrg("maintenanceStatus");
            String extCapacityWithUnit = ext.getCapacityWithUnit();
            Long extCapacity = ext.getCapacity();
            String extArrayID = ext.getArrayID();

            // Extent Title
            StringBuffer extTitle = new StringBuffer();
            extTitle.append(userBean.getMessage("The block information:")+"<br>");
            // Stays -1 unless the extent's logical drive is found; only the value 10 changes the
            // text built below.
            int iRaidLevel = -1;
            // Only an extent whose array id is not "255" and whose status is not "0" is looked up
            // as part of a logical drive, with the array id used as the key into the controller's
            // logical-drive table.
            if (!"255".equals(extArrayID) && !"0".equals(extStatus)) {
                Controller ctrl = pd.getController();
                ArraySet daSet = ctrl.getArraySet();
                Hashtable allLd = daSet.getAllLogicalDrive();
                LogicalDrive ld = (LogicalDrive)allLd.get(extArrayID);
                extTitle.append(userBean.getMessage("Assigned to")+" ");
                if (ld != null) {
                    // Precondition: raidLevel parses as an int, otherwise NumberFormatException
                    // leaves this method.
                    iRaidLevel = Integer.parseInt(ld.getAttributeOrg("raidLevel"));
                    extTitle.append(ld.getDeviceID());
                } else {
                    extTitle.append(userBean.getMessage("Invalid Logical Drive"));
                }
                extTitle.append("<br>");
            }
            // Functional codes other than "0" and "1", and maintenance codes outside 0 to 7, add
            // no line to the title.
            if ("0".equals(extFunctionalStatus)) {
                extTitle.append(userBean.getMessage("Status")+": "+userBean.getMessage("Offline")+"<br>");
            }
            else if ("1".equals(extFunctionalStatus)) {
                extTitle.append(userBean.getMessage("Status")+": "+userBean.getMessage("Functional")+"<br>");
            }
            if ("0".equals(extMaintenanceStatus)) {
                extTitle.append(userBean.getMessage("Background Activity")+": "+userBean.getMessage("None"));
            }
            else if ("1".equals(extMaintenanceStatus)) {
                // Synchronization
                extTitle.append(userBean.getMessage("Background Activity")+": "+userBean.getMessage("Synchronization"));
            }
            else if ("2".equals(extMaintenanceStatus)) {
                // Rebuild
                extTitle.append(userBean.getMessage("Background Activity")+": "+userBean.getMessage("Rebuild"));
            }
            else if ("3".equals(extMaintenanceStatus)) {
                // Migration
                extTitle.append(userBean.getMessage("Background Activity")+": "+userBean.getMessage("Migration"));
            }
            else if ("4".equals(extMaintenanceStatus)) {
                // Initialization
                extTitle.append(userBean.getMessage("Background Activity")+": "+userBean.getMessage("Initialization"));
            }
            else if ("5".equals(extMaintenanceStatus)) {
                // Redundancy Check
                extTitle.append(userBean.getMessage("Background Activity")+": "+userBean.getMessage("Redundancy Check"));
            }
            else if ("6".equals(extMaintenanceStatus)) {
                // Need Rebuild
                extTitle.append(userBean.getMessage("Background Activity")+": "+userBean.getMessage("Need Rebuild"));
            }
            else if ("7".equals(extMaintenanceStatus)) {
                // Backup
                extTitle.append(userBean.getMessage("Background Activity")+": "+userBean.getMessage("Backup"));
            }

            // Extent Text and Color
            StringBuffer extText = new StringBuffer();
            Hashtable tmpExt = new Hashtable();
            tmpExt.put("extID", ext.getExtID());
            // capacity is stored as a Long byte count next to the formatted text built below.
            tmpExt.put("capacity", new Long(ext.getCapacity()));
            tmpExt.put("extTitle", extTitle.toString());
            if ("0".equals(extStatus)) {
                // Status "0" splits on the array id: "255" shows Free, any other id shows Single
                // Disk.
                if (!"255".equals(extArrayID)) {
                    extText.append(userBean.getMessage("Single Disk"));
                } else {
                    extText.append(userBean.getMessage("Free"));
                }
                tmpExt.put("extColor", "white");
            }
            else if ("1".equals(extStatus)) {
                extText.append(userBean.getMessage("Assigned")+" ");
                // Raid level 10 is shown as JBOD, the same level createdAsJBOD requests; otherwise
                // the text shows the logical drive number and the extent's disk map.
                if (iRaidLevel == 10) {
                    extText.append("JBOD");
                } else {
                    String extDiskMapInLd = ext.getDiskMapInLd();
                    // The displayed LD number is the array id plus one: array "0" with disk map
                    // "2" gives "LD&nbsp;1-2". The array id must parse as an int here.
                    extText.append("LD&nbsp;"+(Integer.parseInt(extArrayID)+1)+"-"+extDiskMapInLd);
                }
                tmpExt.put("extColor", "blue");
            }
            else if ("2".equals(extStatus)) {
                extText.append(userBean.getMessage("Dedicated Spare"));
                tmpExt.put("extColor", "orange");
            }
            else if ("3".equals(extStatus)) {
                extText.append(userBean.getMessage("Global Spare"));
                tmpExt.put("extColor", "orange");
            }
            else if ("4".equals(extStatus)) {
                extText.append(userBean.getMessage("Invalid"));
                tmpExt.put("extColor", "gray");
            }
            else if ("5".equals(extStatus)) {
                extText.append(userBean.getMessage("Backup drive"));
                tmpExt.put("extColor", "#A23AE7");
            }
            else if ("6".equals(extStatus)) {
                extText.append(userBean.getMessage("Latest backup drive"));
                tmpExt.put("extColor", "#A23AE7");
            }
            // Every extent, including one whose status matched no branch and so has no extColor,
            // ends with its capacity, e.g. "<br>1.23 MB (1,234,567 B)"; the grouping separator
            // follows the default locale.
            extText.append("<br>"+extCapacityWithUnit);
            extText.append(" ("+String.format("%,d", extCapacity)+" B)");
            tmpExt.put("extText", extText.toString());
            extList.add(tmpExt);
        }
        Hashtable tmpPd = new Hashtable();
        // allExtSize equals the number of entries in the extent list.
        tmpPd.put("allExtSize", new Integer(allExt.size()));
        tmpPd.put("pdID", pd.getPdID());
        tmpPd.put("pdPortNo", pd.getAttributeOrg("portNumber"));
        tmpPd.put("capacity", new Long(pd.getCapacity()));
        // Despite the key name, the value carries the automatic unit from computeCapacityWithUnit.
        tmpPd.put("capacityGB", pd.getCapacityWithUnit());
        tmpPd.put("extent", extList);

        pdList.add(tmpPd);

        return pdList;
    }

    /**
     * Same per-extent construction as getAllExtInPd, repeated for every drive in allPds in the
     * order returned by PhysicalDriveSet.getSortedPdSetByPort, with one map per drive.
     */
    public static List getAllExtInPdSet(UserBean userBean, Hashtable allPds) {

        List pdList = new ArrayList();
        Map.Entry[] set = PhysicalDriveSet.getSortedPdSetByPort(allPds);
        for (int i = 0; i < set.length; i++) {
            PhysicalDrive pd = (PhysicalDrive)set[i].getValue();

            List extList = new ArrayList();

            // Each drive's getExtendSet call may trigger a native rediscovery.
            ExtendSet extSet = pd.getExtendSet();
            Hashtable allExt = extSet.getAllExtent();

            Enumeration extKeys = allExt.keys();
            List extKeysList = Collections.list(extKeys);
            Collections.sort(extKeysList);
            for (int j = 0; j < extKeysList.size(); j++) {
                String extKey = (String)extKeysList.get(j);
                Extend ext = (Extend)allExt.get(extKey);

                // Get the status
                String extStatus = ext.getAttributeStaticOrg("status");
                String extFunctionalStatus = ext.getAttributeStaticOrg("functionalStatus");
                String extMaintenanceStatus = ext.getAttributeStaticOrg("maintenanceStatus");

                // Extent Title
                String extCapacityWithUnit = ext.getCapacityWithUnit();
                Long extCapacity = ext.getCapacity();
                String extArrayID = ext.getArrayID();
                StringBuffer extTitle = new StringBuffer();

                extTitle.append(userBean.getMessage("The block information:")+"<br>");
                int iRaidLevel = -1;
                if (!"255".equals(extArrayID) && !"0".equals(extStatus)) {
                    Controller ctrl = pd.getController();
                    ArraySet daSet = ctrl.getArraySet();
                    Hashtable allLd = daSet.getAllLogicalDrive();
                    LogicalDrive ld = (LogicalDrive)allLd.get(extArrayID);
                    extTitle.append(userBean.getMessage("Assigned to")+" ");
                    if (ld != null) {
                        extTitle.append(ld.getDeviceID());
                        iRaidLevel = Integer.parseInt(ld.getAttributeOrg("raidLevel"));
                    } else {
                        extTitle.append(userBean.getMessage("Invalid Logical Drive"));
                    }
                    extTitle.append("<br>");
                }
                if ("0".equals(extFunctionalStatus)) {
                    extTitle.append(userBean.getMessage("Status")+": "+userBean.getMessage("Offline")+"<br>");
                }
                else if ("1".equals(extFunctionalStatus)) {
                    extTitle.append(userBean.getMessage("Status")+": "+userBean.getMessage("Functional")+"<br>");
                }
                if ("0".equals(extMaintenanceStatus)) {
                    extTitle.append(userBean.getMessage("Background Activity")+": "+userBean.getMessage("None"));
                }
                else if ("1".equals(extMaintenanceStatus)) {
                    // Synchronization
                    extTitle.append(userBean.getMessage("Background Activity")+": "+userBean.getMessage("Synchronization"));
                }
                else if ("2".equals(extMaintenanceStatus)) {
                    // Rebuild
                    extTitle.append(userBean.getMessage("Background Activity")+": "+userBean.getMessage("Rebuild"));
                }
                else if ("3".equals(extMaintenanceStatus)) {
                    // Migration
                    extTitle.append(userBean.getMessage("Background Activity")+": "+userBean.getMessage("Migration"));
                }
                else if ("4".equals(extMaintenanceStatus)) {
                    // Initialization
                    extTitle.append(userBean.getMessage("Background Activity")+": "+userBean.getMessage("Initialization"));
                }
                else if ("5".equals(extMaintenanceStatus)) {
                    // Redundancy Check
                    extTitle.append(userBean.getMessage("Background Activity")+": "+userBean.getMessage("Redundancy Check"));
                }
                else if ("6".equals(extMaintenanceStatus)) {
                    // Need Rebuild
                    extTitle.append(userBean.getMessage("Background Activity")+": "+userBean.getMessage("Need Rebuild"));
                }
                else if ("7".equals(extMaintenanceStatus)) {
                    // Backup
                    extTitle.append(userBean.getMessage("Background Activity")+": "+userBean.getMessage("Backup"));
                }

                // Extent Text and Color
                StringBuffer extText = new StringBuffer();
                Hashtable tmpExt = new Hashtable();
                tmpExt.put("extID", ext.getExtID());
                tmpExt.put("capacity", new Long(ext.getCapacity()));
                tmpExt.put("extTitle", extTitle.toString());
                if ("0".equals(extStatus)) {
                    if (!"255".equals(extArrayID)) {
                        extText.append(userBean.getMessage("Single Disk"));
                    } else {
                        extText.append(userBean.getMessage("Free"));
                    }
                    tmpExt.put("extColor", "white");
                }
                else if ("1".equals(extStatus)) {
                    extText.append(userBean.getMessage("Assigned")+" ");
                    // Same rule as getAllExtInPd: raid level 10 replaces the LD number with JBOD.
                    if (iRaidLevel == 10) {
                        extText.append("JBOD");
                    } else {
                        String extDiskMapInLd = ext.getDiskMapInLd();
                        extText.append("LD&nbsp;"+(Integer.parseInt(extArrayID)+1)+"-"+extDiskMapInLd);
                    }
                    tmpExt.put("extColor", "blue");
                }
                else if ("2".equals(extStatus)) {
                    extText.append(userBean.getMessage("Dedicated Spare"));
                    tmpExt.put("extColor", "orange");
                }
                else if ("3".equals(extStatus)) {
                    extText.append(userBean.getMessage("Global Spare"));
                    tmpExt.put("extColor", "orange");
                }
                else if ("4".equals(extStatus)) {
                    extText.append(userBean.getMessage("Invalid"));
                    tmpExt.put("extColor", "gray");
                }
                else if ("5".equals(extStatus)) {
                    extText.append(userBean.getMessage("Backup drive"));
                    tmpExt.put("extColor", "#A23AE7");
                }
                else if ("6".equals(extStatus)) {
                    extText.append(userBean.getMessage("Latest backup drive"));
                    tmpExt.put("extColor", "#A23AE7");
                }
                extText.append("<br>"+extCapacityWithUnit);
                extText.append(" ("+String.format("%,d", extCapacity)+" B)");
                tmpExt.put("extText", extText.toString());
                extList.add(tmpExt);
            }

            Hashtable tmpPd = new Hashtable();
            // One entry per drive, added even when the drive has no extents, in which case extent
            // holds an empty list.
            tmpPd.put("allExtSize", new Integer(allExt.size()));
            tmpPd.put("pdID", pd.getPdID());
            tmpPd.put("pdPortNo", pd.getAttributeOrg("portNumber"));
            tmpPd.put("capacity", new Long(pd.getCapacity()));
            tmpPd.put("capacityGB", pd.getCapacityWithUnit());
            tmpPd.put("extent", extList);

            pdList.add(tmpPd);

        }

        return pdList;
    }

    // Get all extent information in SD Set
    public static List getAllExtInSdSet(UserBean userBean, Hashtable allSdExts) {

        // Starts from a set of extents ordered by ExtendSet.getSortedExtSetByPort and reports each
        // extent's parent drive once, in order of first appearance, listing all of that drive's
        // extents rather than only those in allSdExts.
        List pdList = new ArrayList();
        List tmpPdList = new ArrayList();
        Map.Entry[] set = ExtendSet.getSortedExtSetByPort(allSdExts);
        for (int i = 0; i < set.length; i++) {
            Extend sdSetExt = (Extend) set[i].getValue();
            PhysicalDrive pd = sdSetExt.getParent();

            // Avoid duplicating PD instance
            if (tmpPdList.contains(pd)) {
                continue;
            }
            tmpPdList.add(pd);

            List extList = new ArrayList();

            ExtendSet extSet = pd.getExtendSet();
            Hashtable allExt = extSet.getAllExtent();

            Enumeration extKeys = allExt.keys();
            List extKeysList = Collections.list(extKeys);
            Collections.sort(extKeysList);
            for (int j = 0; j < extKeysList.size(); j++) {
                String extKey = (String)extKeysList.get(j);
                Extend ext = (Extend)allExt.get(extKey);

                // Get the status
                String extStatus = ext.getAttributeStaticOrg("status");
                String extFunctionalStatus = ext.getAttributeStaticOrg("functionalStatus");
                String extMaintenanceStatus = ext.getAttributeStaticOrg("maintenanceStatus");

                // Extent Title
                String extCapacityWithUnit = ext.getCapacityWithUnit();
                long extCapacity = ext.getCapacity();
                String extArrayID = ext.getArrayID();
                StringBuffer extTitle = new StringBuffer();

                extTitle.append(userBean.getMessage("The block information:")+"<br>");
                // Unlike the other two builders, no raid level is read, so assigned extents are
                // labelled just Assigned, without an LD number or JBOD text.
                if (!"255".equals(extArrayID) && !"0".equals(extStatus)) {
                    Controller ctrl = pd.getController();
                    ArraySet daSet = ctrl.getArraySet();
                    Hashtable allLd = daSet.getAllLogicalDrive();
                    LogicalDrive ld = (LogicalDrive)allLd.get(extArrayID);
                    extTitle.append(userBean.getMessage("Assigned to")+" ");
                    if (ld != null) {
                        extTitle.append(ld.getDeviceID());
                    } else {
                        extTitle.append(userBean.getMessage("Invalid Logical Drive"));
                    }
                    extTitle.append("<br>");
                }
                if ("0".equals(extFunctionalStatus)) {
                    extTitle.append(userBean.getMessage("Status")+": "+userBean.getMessage("Offline")+"<br>");
                }
                else if ("1".equals(extFunctionalStatus)) {
                    extTitle.append(userBean.getMessage("Status")+": "+userBean.getMessage("Functional")+"<br>");
                }
                if ("0".equals(extMaintenanceStatus)) {
                    extTitle.append(userBean.getMessage("Background Activity")+": "+userBean.getMessage("None"));
                }
                else if ("1".equals(extMaintenanceStatus)) {
                    // Synchronization
                    extTitle.append(userBean.getMessage("Background Activity")+": "+userBean.getMessage("Synchronization"));
                }
                else if ("2".equals(extMaintenanceStatus)) {
                    // Rebuild
                    extTitle.append(userBean.getMessage("Background Activity")+": "+userBean.getMessage("Rebuild"));
                }
                else if ("3".equals(extMaintenanceStatus)) {
                    // Migration
                    extTitle.append(userBean.getMessage("Background Activity")+": "+userBean.getMessage("Migration"));
                }
                else if ("4".equals(extMaintenanceStatus)) {
                    // Initialization
                    extTitle.append(userBean.getMessage("Background Activity")+": "+userBean.getMessage("Initialization"));
                }
                else if ("5".equals(extMaintenanceStatus)) {
                    // Redundancy Check
                    extTitle.append(userBean.getMessage("Background Activity")+": "+userBean.getMessage("Redundancy Check"));
                }
                else if ("6".equals(extMaintenanceStatus)) {
                    // Need Rebuild
                    extTitle.append(userBean.getMessage("Background Activity")+": "+userBean.getMessage("Need Rebuild"));
                }
                else if ("7".equals(extMaintenanceStatus)) {
                    // Backup
                    extTitle.append(userBean.getMessage("Background Activity")+": "+userBean.getMessage("Backup"));
                }

                // Extent Text and Color
                StringBuffer extText = new StringBuffer();
                Hashtable tmpExt = new Hashtable();
                tmpExt.put("extID", ext.getExtID());
                tmpExt.put("capacity", new Long(ext.getCapacity()));
                tmpExt.put("extTitle", extTitle.toString());
                if ("0".equals(extStatus)) {
                    if (!"255".equals(extArrayID)) {
                        extText.append(userBean.getMessage("Single Disk"));
                    } else {
                        extText.append(userBean.getMessage("Free"));
                    }
                    tmpExt.put("extColor", "white");
                }
                else if ("1".equals(extStatus)) {
                    extText.append(userBean.getMessage("Assigned"));
                    tmpExt.put("extColor", "blue");
                }
                else if ("2".equals(extStatus)) {
                    extText.append(userBean.getMessage("Dedicated Spare"));
                    tmpExt.put("extColor", "orange");
                }
                else if ("3".equals(extStatus)) {
                    extText.append(userBean.getMessage("Global Spare"));
                    tmpExt.put("extColor", "orange");
                }
                else if ("4".equals(extStatus)) {
                    extText.append(userBean.getMessage("Invalid"));
                    tmpExt.put("extColor", "gray");
                }
                // Status codes "5" and "6" have no branch here, so backup extents get neither a
                // label nor a color, only the capacity.
                extText.append("<br>"+extCapacityWithUnit);
                extText.append(" ("+String.format("%,d", extCapacity)+" B)");
                tmpExt.put("extText", extText.toString());
                extList.add(tmpExt);

            }

            Hashtable tmpPd = new Hashtable();
            tmpPd.put("allExtSize", new Integer(allExt.size()));
            tmpPd.put("pdID", pd.getPdID());
            tmpPd.put("pdPortNo", pd.getAttributeOrg("portNumber"));
            tmpPd.put("capacity", new Long(pd.getCapacity()));
            tmpPd.put("capacityGB", pd.getCapacityWithUnit());
            tmpPd.put("extent", extList);

            pdList.add(tmpPd);
        }

        return pdList;
    }

    public boolean showPatrolTab() {
        // Patrol tab visibility follows canBePatrol exactly.
        return this.canBePatrol();
    }

    public boolean showLocateTab() {
        // Locate tab visibility follows canBeLocate exactly.
        return this.canBeLocate();
    }

    /**
     * Patrol is allowed on a functional drive with two or more extents, or with a single extent
     * "000" that is free (its array id not found by getAllLogicalDriveEx) or belongs to a logical
     * drive whose raidLevel is not "10". Every other case, including any exception such as a
     * missing "000" extent, returns false, the exception after tracing.
     */
    public boolean canBePatrol() {
        try {
            String status = this.getStatus();
            if ("1".equals(status)) {
                // PD is Functional, please refer Logical Drive's Background Activity
                Hashtable allExts = this.getExtendSet().getAllExtent();
                if (allExts.size() > 1) {
                    // PD is Functional with at least two extents
                    return true;
                } else {
                    // PD is Functional with one extent
                    Extend ext = (Extend)allExts.get("000");

                    // Get Array ID
                    String arrID = ext.getArrayID();
                    // This check uses getAllLogicalDriveEx, while the display builders use
                    // getAllLogicalDrive.
                    LogicalDrive ld = (LogicalDrive)ctrl.getArraySet().getAllLogicalDriveEx().get(arrID);
                    if (ld == null) {
                        // Free PD
                        return true;
                    }
                    String raidLevel = ld.getAttributeOrg("raidLevel");
                    if (!"10".equals(raidLevel)) {
                        // not part of a JBOD
                        return true;
                    }
                }
            }

        } catch (Exception e) {
            Debug.trace("canBePatrol e: " + e.toString());
        }

        return false;
    }

    public boolean canBeLocate() {
        String ecId = this.getEnclosureID();
        // Only the enclosure id "255" disables locating; any other value, null included, allows
        // it.
        if ("255".equals(ecId)) {
            return false;
        }
        else {
            return true;
        }
    }

    public boolean canBeUsedForBackup() {
        // A drive qualifies for backup only when it is functional, has exactly one extent, and
        // extent "000" has status "0", functional status "1" and maintenance status "0"; each
        // comparison ignores case.
        String status = this.getStatus();
        if ("1".equals(status)) {
            Hashtable allExts = this.getExtendSet().getAllExtent();
            if (allExts.size() != 1) {
                // Traces why the check failed; the other failing paths return false without
                // tracing.
                Debug.trace("------- Fast Backup check :Plug-in PD is not with only one extent");
                return false;
            } else {
                Extend ext = (Extend)allExts.get("000");
                String extStatus = ext.getAttributeStaticOrg("status");
                String extFunctionalStatus = ext.getAttributeStaticOrg("functionalStatus");
                String extMaintenanceStatus = ext.getAttributeStaticOrg("maintenanceStatus");

                if ("0".equalsIgnoreCase(extStatus) && "1".equalsIgnoreCase(extFunctionalStatus) && "0".equalsIgnoreCase(extMaintenanceStatus)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isUsedByBackup() {
        // True when extent "000" of a functional drive has status "5" or "6", the codes
        // getAllExtInPd labels as backup drive and latest backup drive. The status comes from
        // Extend.getStatus, not from getAttributeStaticOrg as in canBeUsedForBackup.
        String status = this.getStatus();
        if ("1".equals(status)) {
            Hashtable allExts = this.getExtendSet().getAllExtent();
            Extend ext = (Extend)allExts.get("000");
            String extStatus = ext.getStatus();
            if ("5".equalsIgnoreCase(extStatus) || "6".equalsIgnoreCase(extStatus)) {
                return true;
            }
        }
        return false;
    }

    public boolean isLatestBackupDisk() {
        // Narrower than isUsedByBackup: only status "6", which getAllExtInPd labels as latest
        // backup drive.
        String status = this.getStatus();
        if ("1".equals(status)) {
            Hashtable allExts = this.getExtendSet().getAllExtent();
            Extend ext = (Extend)allExts.get("000");
            String extStatus = ext.getStatus();
            if ("6".equalsIgnoreCase(extStatus)) {
                return true;
            }
        }
        return false;
    }

    public String getLatestBackupTime() {
        // Returns the last backup time of a backup drive formatted in GMT, or "None" when the
        // drive is not functional, extent "000" has no backup status, or the timestamp is 0.
        // latestBackupTime holds seconds, so "86400" gives 1970/01/02 00:00:00.
        String status = this.getStatus();
        String lastUpdateTimeStamp = "0";
        String lastUpdateTimeStr = "None";
        if ("1".equals(status)) {
            Hashtable allExts = this.getExtendSet().getAllExtent();
            Extend ext = (Extend)allExts.get("000");
            String extStatus = ext.getStatus();
            if ("5".equalsIgnoreCase(extStatus) || "6".equalsIgnoreCase(extStatus)) {
                lastUpdateTimeStamp = ext.getAttributeOrg("latestBackupTime");
            }
        }

        // Not wrapped in a try, so a null or non-numeric latestBackupTime propagates
        // NumberFormatException to the caller.
        long timeStamp = Long.parseLong(lastUpdateTimeStamp) * 1000;

        if (timeStamp != 0) {
            SimpleDateFormat timeFmt = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            // The formatter is set to GMT explicitly, whereas getBgActStartTime prints the GMT
            // wall-clock fields through a default-zone calendar; both show the GMT wall-clock
            // time.
            timeFmt.setTimeZone(TimeZone.getTimeZone("GMT"));
            lastUpdateTimeStr = timeFmt.format(new Date(timeStamp));
        }
        return lastUpdateTimeStr;
    }

    public HashMap getFirstExtentInfo(UserBean userBean) {
        // Collects the assignment, functional and maintenance codes of extent "000" for a
        // functional drive, plus ArrayName when that extent is assigned to an array (id not "255",
        // status not "0"); a drive that is not functional yields an empty map. HashMap accepts
        // null values, so missing attributes appear as null entries.
        HashMap tmp = new HashMap();
        String status = this.getStatus();
        if ("1".equals(status)) {
            Hashtable allExts = this.getExtendSet().getAllExtent();
            Extend ext = (Extend)allExts.get("000");
            // Get the status
            String extStatus = ext.getAttributeStaticOrg("status");
            String extFunctionalStatus = ext.getAttributeStaticOrg("functionalStatus");
            String extMaintenanceStatus = ext.getAttributeStaticOrg("maintenanceStatus");

            // Extent Title
            String extArrayID = ext.getArrayID();
            String targetArray = null;
            // ArrayName is the logical drive's device id, or the localized Invalid Logical Drive
            // text when the id is not in the table.
            if (!"255".equals(extArrayID) && !"0".equals(extStatus)) {
                ArraySet daSet = ctrl.getArraySet();
                Hashtable allLd = daSet.getAllLogicalDrive();
                LogicalDrive ld = (LogicalDrive)allLd.get(extArrayID);
                if (ld != null) {
                    targetArray = ld.getDeviceID();
                }else {
                    targetArray = userBean.getMessage("Invalid Logical Drive");
                }
                tmp.put("ArrayName", targetArray);
            }
            tmp.put("AssignStatus", extStatus);
            tmp.put("FunctionalStatus", extFunctionalStatus);
            tmp.put("MaintenanceStatus", extMaintenanceStatus);
        }
        // Returns a fresh HashMap copy of the collected entries.
        return new HashMap(tmp);
    }

    /**
     * Works on an extent attribute table with keys status and arrayID for a drive with at most one
     * extent. For status "1" it returns true, and when the array id is not "255" and names a
     * logical drive with raidLevel "10", it also rewrites the caller's status to "0" in place.
     * Drives with several extents, and other statuses, return false with the table unchanged.
     */
    private boolean fakeSingleDiskAsFree(Hashtable attr) {
        // Get All Extent information in Physical Drive
        ExtendSet extSet = this.getExtendSet();
        Hashtable allExt = extSet.getAllExtent();
        // Checked before attr is read, so a multi-extent drive never has its table modified.
        if (allExt.size() > 1) {
            return false;
        }

        String extStatus = (String)attr.get("status");
        String arrayId = (String)attr.get("arrayID");
        if ("1".equalsIgnoreCase(extStatus)) {
            if ( ! "255".equalsIgnoreCase(arrayId)) {
                ArraySet daSet = ctrl.getArraySet();
                Hashtable allLd = daSet.getAllLogicalDriveEx();
                LogicalDrive ld = (LogicalDrive)allLd.get(arrayId);
                if (ld != null) {
                    if ("10".equalsIgnoreCase(ld.getAttributeOrg("raidLevel"))) {
                        // JBOD member: report it as free
                        attr.put("status", "0");
                    }
                }
            }

            return true;
        }

        return false;
    }

    /**
     * Asks the controller, not this drive, to create a JBOD logical drive from extent 0 of this
     * drive: the action XML fixes arrayName JBOD, raidLevel 10 and the other creation attributes,
     * and the controller's return code is passed through.
     */
    public int createdAsJBOD() {
        int ret = -1;
        // The XML declaration states iso-8859-1 encoding, and pdID is inserted directly as
        // attribute text.
        StringBuffer actBuf = new StringBuffer("<?xml version='1.0' encoding='iso-8859-1'?>");
        actBuf.append("<action name='logicalDriveCreateByExtent'>");
        actBuf.append("<attribute name='arrayName' value='JBOD'/>");
        actBuf.append("<attribute name='raidLevel' value='10'/>");
        actBuf.append("<attribute name='stripeBlockSize' value='64'/>");
        actBuf.append("<attribute name='writeCache' value='1'/>");
        actBuf.append("<attribute name='gigabyteBoundary' value='1'/>");
        actBuf.append("<attribute name='initMethod' value='0'/>");
        // The extent attribute is the literal "0", so only the drive's first extent is named in
        // the request.
        actBuf.append("<attribute name='physicalDrive' value='"+pdID+"' extent='"+"0"+"'/>");
        actBuf.append("</action>");
        ret = ctrl.action("logicalDriveCreateByExtent", actBuf.toString());

        return ret;
    }

    public int removeMDD() {
        int ret = -1;
        // Sends the removeDiskMDD action with an empty XML body through this drive's own action,
        // so an Exception from the native call yields -1.
        ret = this.action("removeDiskMDD", "");

        return ret;
    }

    public boolean isAvailable() {
        // Fixed at construction: false only when the drive was found to be the single disk holding
        // the OS at that time.
        return isAvailable;
    }

    /**
     * True only on Windows, for a drive flagged isSingleDisk "1", when one of the OS drive
     * addresses from the controller's grandparent names this controller's SCSI port in field 1 and
     * this drive's singleDiskArrayId in field 3 of its colon-separated form; both compare ignoring
     * case. Example: an entry whose fields 1 and 3 are "2" and "0" matches port "2" and array id
     * "0".
     */
    public boolean isSingleDiskWithOS() {
        try {
            if ("1".equalsIgnoreCase(this.getAttributeOrg("isSingleDisk"))) {
                if (System.getProperty("os.name").toLowerCase().startsWith("windows")) {
                    String[] osAddr = ctrl.getParent().getParent().getOSDriveAddr();
                    if (osAddr != null) {
                        for (int i=0; i < osAddr.length; i++) {
                            // An entry with fewer than four fields makes the index access throw;
                            // like any exception in this method it is traced, printed and turns
                            // the result into false.
                            String[] iAddr = osAddr[i].split(":");
                            if (iAddr[1] != null && iAddr[3] != null) {
                                String arrayId = this.getAttributeOrg("singleDiskArrayId");
                                // A different port skips the entry, and a matching port with
                                // another array id also moves on to the next entry.
                                if (ctrl.getScsiPortId().equalsIgnoreCase(iAddr[1])) {
                                    if (arrayId.equalsIgnoreCase(iAddr[3])) {
                                        return true;
                                    }
                                } else {
                                    continue;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Debug.trace("------- isSingleDiskWithOS exception occurred");
            e.printStackTrace();
        }
        return false;
    }
}
