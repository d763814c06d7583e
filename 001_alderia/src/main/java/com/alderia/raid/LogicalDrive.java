/*
 * Represents one logical drive on a RAID controller, addressed by subsystem, controller and drive
 * ID strings, and reaches the hardware through three native calls that read attributes, write
 * attributes and run actions. Membership is not stored: each query walks every physical drive's
 * extent set on the controller and keeps the extents whose array ID equals this drive's ID, and
 * most counts, sizes and lists below start from that walk. The display lists build one Hashtable
 * per disk, holding per-extent text, HTML tooltip and colour taken from UserBean messages, for the
 * view, migration and rebuild pages. The show and can predicates combine drive status, activity,
 * RAID level and the controller's supportBackup feature to decide which operations are offered.
 * getAttribute also rewrites raidLevel and driveStatus as they come back, so a drive can be
 * reported as RAID Ready.
 */
package com.alderia.raid;

import com.alderia.Debug;
import com.alderia.raid.util.RAIDLevel;
import com.alderia.shasta.javabean.UserBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

public class LogicalDrive extends PMRaid {
  /**
   * Codes compared with the parsed "raidLevel" attribute. RAIDLEVEL_RAIDREADY is 4101 in decimal,
   * the "4101" literal used in the string checks below, and JBOD and SPAN are 10 and 8.
   * RAIDLEVEL_RAID10 is 16, so a string test against "10" matches JBOD, not RAID 10.
   */
  public static final int RAIDLEVEL_JBOD = 0x0A;
  public static final int RAIDLEVEL_SPAN = 0x08;
  public static final int RAIDLEVEL_RAIDREADY = 0x1005;
  public static final int RAIDLEVEL_RAID0 = 0;
  public static final int RAIDLEVEL_RAID1 = 1;
  public static final int RAIDLEVEL_RAID5 = 5;
  public static final int RAIDLEVEL_RAID6 = 6;
  public static final int RAIDLEVEL_RAID10 = 0x10;
  public static final int RAIDLEVEL_RAID50 = 0x50;
  public static final int RAIDLEVEL_RAID60 = 0x60;

  /**
   * Activity codes as held in "driveActivity". The show methods test the same values as string
   * literals: "3" for migration, "2" for rebuild, "1" and "5" for synchronization, "4" for
   * initialization.
   */
  public static final int STATE_IDLE = 0;
  public static final int STATE_SYNCHRONIZING = 1;
  public static final int STATE_REBUILDING = 2;
  public static final int STATE_MIGRATING = 3;
  public static final int STATE_INITIALIZING = 4;
  public static final int STATE_REDUNDANCYCHECKING = 5;

  /**
   * driveStatus strings. getAttribute writes R1_BACKUP_CRITICAL in place of "2" for RAID Ready
   * drives when backup is supported, and isRAIDReadyPresented compares the drive's activity with
   * the same "6".
   */
  public static final String R1_BACKUP_FUNCTIONAL = "1"; // functional
  public static final String R1_BACKUP_CRITICAL = "6"; // critical

  /**
   * subID, ctrlID and ldID are passed unchanged to every native call, and ldID is also the array
   * ID that extents are matched against.
   */
  private String subID = null;
  private String ctrlID = null;
  private String ldID = null;
  /**
   * Numeric form of ldID. isOsDrive compares it with the target field of the OS drive addresses.
   */
  private int arrayId = -1;
  /**
   * Start of the current background activity in milliseconds. getBgActStartTime sets it and
   * getBgActElapsedTime reads it, so the elapsed time is only meaningful after the start time has
   * been fetched. Until then it stays 0, and the elapsed time counts from the epoch.
   */
  private long bgActStartTime = 0;

  /**
   * Integer.valueOf throws NumberFormatException unless ldID is a decimal integer. This
   * constructor does not assign ctrl, which most methods below dereference.
   */
  public LogicalDrive(String subID, String ctrlID, String ldID) {
    this.subID = subID;
    this.ctrlID = ctrlID;
    this.ldID = ldID;
    arrayId = Integer.valueOf(ldID).intValue();
  }

  /**
   * Same as the three-argument form, and also binds the controller whose drive sets, features and
   * RAID level table the queries use.
   */
  public LogicalDrive(String subID, String ctrlID, String ldID, Controller ctrl) {
    this.subID = subID;
    this.ctrlID = ctrlID;
    this.ldID = ldID;
    arrayId = Integer.valueOf(ldID).intValue();
    this.ctrl = ctrl;
  }

  /**
   * A missing or empty driveStatus is reported as "0", which the show methods treat as offline, so
   * callers never receive null here.
   */
  @Override
  public String getStatus() {
    String status = "";
    status = getAttributeOrg("driveStatus");
	if (status == null || status.length() == 0) {
	  status = "0";
	}
    return status;
  }

  public String getActivity() {
    return getAttributeOrg("driveActivity");
  }

  public String getActivityState() {
    return getAttributeOrg("driveActivityState");
  }

  /**
   * The device ID is the drive's display name attribute. The tooltips use it to name the drive
   * that owns an extent.
   */
  @Override
  public String getDeviceID() {
    return getAttributeOrg("driveName");
  }
  
  /**
   * A missing or non-numeric attribute makes Long.parseLong throw, and the result becomes 0. With
   * 0, every capacity >= comparison against this value passes.
   */
  public long getMinDriveSize() {
	  long minDriveSize = 0;
	  try {
		  minDriveSize = Long.parseLong(getAttributeOrg("minDriveSize"));
	  } catch (Exception e) {	
		  minDriveSize = 0;
	  } 
	  return minDriveSize;
  }

  public String getLdID() {
    return ldID;
  }

  public int getI2LdID() {
    return arrayId;
  }

  /**
   * Re-reading is left entirely to the inherited attributeRefresh.
   */
  @Override
  public void refresh() {
    attributeRefresh();
  }

  public void bgActStart() {
  }

  /**
   * The attribute holds seconds, which are scaled to milliseconds. Any parse failure, including an
   * absent attribute, leaves the field at 0, and the method then returns null.
   */
  public String getBgActStartTime() {
    SimpleDateFormat dateFmt;
    String bgaStartTime;
    
    try {
    	bgaStartTime = getAttributeOrg("bgaStartTime");
    	bgActStartTime = Long.parseLong(bgaStartTime) * 1000;
    } catch (Exception e) {
    	bgActStartTime = 0;
    }
	if (bgActStartTime == 0) {
		return null;
	} 
	// Subtracting the raw zone offset before formatting in the default zone prints the stored
	// seconds as if they were already local wall-clock time. Example in UTC+8: 3600 s gives
	// 3,600,000 ms, minus 28,800,000 ms is -25,200,000 ms, which formats as 1970/01/01 01:00:00.
	// The raw offset ignores daylight saving, and the shifted value stays in the field for the
	// elapsed-time calculation.
	bgActStartTime -= TimeZone.getDefault().getRawOffset();
    dateFmt = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    return dateFmt.format(new Date(bgActStartTime));
  }

  /**
   * Subtracts the stored start from the current time and splits the result into hours, minutes and
   * seconds with no zero padding. Example: 3,725,000 ms is 3725 s, giving sec 5, then 62 min,
   * which gives min 2 and hour 1, so the result is "1:2:5". Hours are not wrapped at 24.
   */
  public String getBgActElapsedTime() {
    long nowTime = Calendar.getInstance().getTimeInMillis();
    long bgActElapsedTime = nowTime - bgActStartTime;
    // A start later than now, such as one shifted by the zone offset, is clamped to zero instead
    // of printing negative parts.
    if (bgActElapsedTime < 0) {
      Debug.trace("------------- :" + bgActElapsedTime);
	  bgActElapsedTime = 0;
    }
    long tmpTime = (long)(bgActElapsedTime / 1000);
    long elapsedSec, elapsedMin, elapsedHur;
    elapsedSec = tmpTime % 60;
    tmpTime = tmpTime / 60;
    elapsedMin = tmpTime % 60;
    tmpTime = tmpTime / 60;
    elapsedHur = tmpTime;
    return elapsedHur + ":" + elapsedMin + ":" + elapsedSec;
  }
  
  /**
   * Uses decimal units of 1000. Each division by 1000 moves up one unit until the quotient reaches
   * zero, and anything of a TB or more is shown in TB. The shown value is truncated to hundredths
   * by integer division before the division by 100.0, so it is never rounded up.
   */
  public String computeCapacityWithUnit(long capacity) {
	  long tmpCapacity = capacity;
	    long tmpCapacity1 = tmpCapacity;
	    long tmpCapacity2 = 0;
	    
	    // Values under 1000, including negatives above -1000 such as an unused capacity of -500,
	    // are returned as plain bytes.
	    tmpCapacity2 = tmpCapacity1 / 1000;
	    if (tmpCapacity2 == 0) { //B
	      return Long.toString(tmpCapacity) + " B";
	    }
	    DecimalFormat numFrm = new DecimalFormat("0.00");
	    tmpCapacity1 = tmpCapacity2;
	    tmpCapacity2 = tmpCapacity1 / 1000;
	    if (tmpCapacity2 == 0) { //KB
	      // Example: 1,234,567 passes the KB test because 1234/1000 is 1, then stops at MB because
	      // 1/1000 is 0. 1,234,567/10,000 is 123, divided by 100.0 gives "1.23 MB".
	      return numFrm.format(tmpCapacity / 10 / 100.0) + " KB";
	    }
	    tmpCapacity1 = tmpCapacity2;
	    tmpCapacity2 = tmpCapacity1 / 1000;
	    if (tmpCapacity2 == 0) { //MB
	      return numFrm.format(tmpCapacity / 10000 / 100.0) + " MB";
	    }
	    tmpCapacity1 = tmpCapacity2;
	    tmpCapacity2 = tmpCapacity1 / 1000;
	    if (tmpCapacity2 == 0) { //GB
	      return numFrm.format(tmpCapacity / 10000000 / 100.0) + " GB";
	    }
	    return numFrm.format(tmpCapacity / 10000000000L / 100.0) + " TB";
  }

  /**
   * The native layer fills nameSet with values for the names it holds. getAttribute reads them
   * back as Strings right after this call.
   */
  private native int apiGetAttribute(String subId,
                                     String ctrlId,
                                     String ldId,
                                     Hashtable nameSet);

  /**
   * Writes the name/value pairs in nameSet to the drive identified by the three ID strings and
   * returns the native result code.
   */
  private native int apiSetAttribute(String subId,
                                     String ctrlId,
                                     String ldId,
                                     Hashtable nameSet);

  /**
   * Runs a named action on this drive, with its parameters as an XML string, and returns the
   * native result code.
   */
  private native int apiAction(String subId,
                               String ctrlId,
                               String ldId,
                               String name,
                               String xmlAction);

  /**
   * The native return code is passed through unchanged. The two rewrites only change values in
   * nameSet. The supportBackup feature is queried before either key is checked, and a null feature
   * counts as unsupported.
   */
  @Override
  public int getAttribute(Hashtable nameSet) {
    int rtn = apiGetAttribute(subID, ctrlID, ldID, nameSet); // Call the native method
    	Object feature = ctrl.queryFeature("supportBackup");
    	boolean supportBackup = (feature == null) ? false : ((Boolean)feature).booleanValue();
    // When the controller presents this drive as RAID Ready, the requested raidLevel is replaced
    // with "4101". Integer.parseInt throws if the native layer returned a non-numeric level.
    if (nameSet.containsKey("raidLevel")) {
      String raidLevel = (String)nameSet.get("raidLevel");
      if (isRAIDReadyPresented(Integer.parseInt(raidLevel)))
        nameSet.put("raidLevel", String.valueOf(LogicalDrive.RAIDLEVEL_RAIDREADY));
    }
	// For a RAID Ready drive on a controller with backup support, a status of "2" is reported as
	// "6" instead. The level is read through getAttributeOrg, not from nameSet, so this works even
	// when raidLevel was not requested.
	if (supportBackup && nameSet.containsKey("driveStatus")) {
	  String raidLevel = getAttributeOrg("raidLevel");
	  if (isRAIDReadyPresented(Integer.parseInt(raidLevel))) {
		  if ("2".equals((String)nameSet.get("driveStatus")))
			  nameSet.put("driveStatus", LogicalDrive.R1_BACKUP_CRITICAL);
	  }
	}
    return rtn;
  }

  /**
   * Passes nameSet straight to the native layer. No translation of the raidLevel or driveStatus
   * values is done in this direction.
   */
  @Override
  public int setAttribute(Hashtable nameSet) {
    return apiSetAttribute(subID, ctrlID, ldID, nameSet);
  }

  /**
   * Any exception from the call is reported as -1, including the NullPointerException that a null
   * name causes at the comparison.
   */
  @Override
  public int action(String name, String xmlAction) {
    try {
      if (name.equalsIgnoreCase("migrationStart")) {
      }
      return apiAction(subID, ctrlID, ldID, name, xmlAction);
    }
    catch (Exception ioe) {
      return -1;
    }
  }

  /**
   * Parses the action XML, and for each physicalDrive attribute asks that disk's extent to split
   * at the size of this drive's first extent. Each split that succeeds is recorded in the XML, and
   * the document is then serialized again. If parsing fails, the input XML is returned unchanged.
   */
  private StringBuffer splitExtentMapToPD(String xmlAction) throws IOException {
    StringBuffer newExtList = new StringBuffer();
    int iPositionOfExtInLD = getPositionOfExt();
    long lSizeOfFirstExtInLD = getSizeOfFirstExtent();
    // lOffset : size of the first extent in 512-byte units, rounded up
    long lOffset = (lSizeOfFirstExtInLD + 511) / 512;
    // Declares a local ctrl taken from getController() for the lookups in this method.
    Controller ctrl = getController();
    Hashtable allPDs = ctrl.getPhysicalDriveSet().getAllPhysicalDrive();

    // Build XML // Start
    Document doc = null;
    Element rootTag = null;
    try {
      // getBytes uses the platform default charset, so non-ASCII input is decoded according to
      // that charset.
      ByteArrayInputStream inActXML = new ByteArrayInputStream(xmlAction.getBytes());
      SAXBuilder builder = new SAXBuilder();
      // With this Xerces feature set, any document containing a DOCTYPE fails to build and takes
      // the fallback path below.
      builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
      builder.setIgnoringElementContentWhitespace(true);
      doc = builder.build(inActXML);
      rootTag = doc.getRootElement();
    }
    catch (Exception e) {
      Debug.trace("Build actionXML failed: " + e.toString());
      newExtList.append(xmlAction);
      return newExtList;
    }
    // Build XML // End

    int maxExtentPerDisk = ctrl.getMaxExtentPerDisk();
    // Only direct children named "attribute" are inspected, and only those whose name is
    // "physicalDrive" lead to a split.
    List tagAllAttrs = rootTag.getChildren("attribute");
    for (int i = 0; i < tagAllAttrs.size(); i++) {
      Element tagAttr = (Element)tagAllAttrs.get(i);
      String name = tagAttr.getAttributeValue("name");
      if ("physicalDrive".equals(name)) {
        String pdIdInExt = tagAttr.getAttributeValue("value");
        String extIdInExt = tagAttr.getAttributeValue("extent");
        PhysicalDrive pdOfExt = (PhysicalDrive)allPDs.get(pdIdInExt);

        Hashtable allExtsInPdOfExt = pdOfExt.getExtendSet().getAllExtent();
        // A split adds an extent to the disk, so it is only attempted while the disk holds fewer
        // extents than the controller's per-disk maximum. Disks at the limit keep their XML entry
        // unchanged.
        if (allExtsInPdOfExt.size() < maxExtentPerDisk) {
          Extend extInPdOfExt = (Extend)allExtsInPdOfExt.get(extIdInExt);
          // Builds the extentSplit request. lOffset is the first extent's size in 512-byte units,
          // rounded up. Example: 1,000,000 bytes gives (1,000,000 + 511) / 512 = 1954.
          StringBuffer actBuf = new StringBuffer("<?xml version='1.0' encoding='iso-8859-1'?>");
          actBuf.append("<action name='extentSplit'>");
          actBuf.append("<attribute name='offset' value='" + lOffset + "'/>");
          actBuf.append("</action>");
          int rtn = extInPdOfExt.action("extentSplit", actBuf.toString());
          if (rtn == 0) {
            // A return code of 0 is taken as success. The extent attribute then names this drive's
            // extent position, which getPositionOfExt returns, instead of the original extent ID.
            tagAttr.setAttribute("extent", Integer.toString(iPositionOfExtInLD));
          }
        }
      }
    }

    // to String value
    XMLOutputter outp = new XMLOutputter();
    ByteArrayOutputStream tmpOut = new ByteArrayOutputStream();
    // XMLOutputter writes with its default format, and toString decodes the bytes with the
    // platform default charset.
    outp.output(doc, tmpOut);
    newExtList.append(tmpOut.toString());

    return newExtList;
  }

  /**
   * Builds a new map on every call by scanning all extents of all physical drives on the
   * controller. Many methods below call it several times, and each call repeats the full scan.
   */
  public Hashtable getAllExtent() {
    Hashtable allExt = new Hashtable();

    PhysicalDriveSet pdSet = ctrl.getPhysicalDriveSet();
    Hashtable allPd = pdSet.getAllPhysicalDrive();
    Enumeration pdKeys = allPd.keys();
    while (pdKeys.hasMoreElements()) {
      String pdKey = (String)pdKeys.nextElement();
      PhysicalDrive pd = (PhysicalDrive)allPd.get(pdKey);
      ExtendSet extSet = pd.getExtendSet();
      Hashtable allExtExt = extSet.getAllExtent();
      Enumeration extKeys = allExtExt.keys();
      while (extKeys.hasMoreElements()) {
        String extKey = (String)extKeys.nextElement();
        Extend ext = (Extend)allExtExt.get(extKey);

        // An extent belongs to this drive when its array ID string equals ldID exactly, except a
        // backup taken of it (status 5 or 6), which carries its ID too. The map key is
        // "pdID*extID", so one disk can contribute several entries.
        String extStatus = ext.getStatus();
        if (ldID.equals(ext.getArrayID()) && !"5".equals(extStatus) && !"6".equals(extStatus)) {
          allExt.put((ext.getPdID() + "*" + ext.getExtID()), ext);
        }
      }
    }
    return allExt;
  }

    /**
     * Stricter than getAllExtent: only extents whose getStatus is "1" are kept. Extents that carry
     * this drive's ID with any other status, such as dedicated spares, are left out.
     */
    public Hashtable getAllExtentsRealAssigned(){
        Hashtable allExt = new Hashtable();

        PhysicalDriveSet pdSet = ctrl.getPhysicalDriveSet();
        Hashtable allPd = pdSet.getAllPhysicalDrive();
        Enumeration pdKeys = allPd.keys();
        while (pdKeys.hasMoreElements()) {
            String pdKey = (String) pdKeys.nextElement();
            PhysicalDrive pd = (PhysicalDrive) allPd.get(pdKey);
            ExtendSet extSet = pd.getExtendSet();
            Hashtable allExtExt = extSet.getAllExtent();
            Enumeration extKeys = allExtExt.keys();
            while (extKeys.hasMoreElements()) {
                String extKey = (String) extKeys.nextElement();
                Extend ext = (Extend) allExtExt.get(extKey);

                String extStatus = ext.getStatus();

                // The key uses the same "pdID*extID" form as getAllExtent, so the two maps can be
                // compared key by key.
                if (ldID.equals(ext.getArrayID()) && extStatus.equals("1")) {
                    allExt.put((ext.getPdID() + "*" + ext.getExtID()), ext);
                }
            }
        }
        return allExt;
    }

  /**
   * Returns the parent disk of each member extent. A disk that holds two extents of this drive
   * appears twice.
   */
  public List getAllPdInLd() {
    List pdList = new ArrayList();

    Hashtable allLdExts = getAllExtent();
    Enumeration ldExtKeys = allLdExts.keys();
    List ldExtKeysList = Collections.list(ldExtKeys);
    // The keys are sorted as strings, so "10*000" comes before "2*000". The order is
    // lexicographic, not numeric.
    Collections.sort(ldExtKeysList);
    for (int i = 0; i < ldExtKeysList.size(); i++) {
      String ldExtKey = (String)ldExtKeysList.get(i);
      Extend ldExt = (Extend)allLdExts.get(ldExtKey);
      PhysicalDrive pd = ldExt.getParent();
      pdList.add(pd);
    }
    return pdList;
  }

  /**
   * For each member extent, in the order ExtendSet.getSortedExtSetByPort returns, describes every
   * extent on that extent's disk, including extents of other drives. Each disk map holds
   * allExtSize, pdID, pdPortNo, capacity, capacityGB and the extent list. Each extent map holds
   * extID, capacity, extColor, extText and extTitle, plus usedCapacity and unusedCapacityMB for
   * this drive's own extents.
   */
  public List getAllPdInLd(UserBean userBean) {
    List pdList = new ArrayList();
    // Integer.parseInt throws if raidLevel is missing, so the page cannot be built for a drive
    // without that attribute.
    int iRaidLevel = Integer.parseInt(getAttributeOrg("raidLevel"));
    Hashtable allLdExts = getAllExtent();
    Map.Entry[] set = ExtendSet.getSortedExtSetByPort(allLdExts);
    for (int i = 0; i < set.length; i++) {
      Extend ldExt = (Extend)set[i].getValue();

      PhysicalDrive pd = ldExt.getParent();
      long pdCapacity = pd.getCapacity();

      List extList = new ArrayList();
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
        String extArrayID = ext.getArrayID();
        long extCapacity = ext.getCapacity();

        StringBuffer extTitle = new StringBuffer();
        extTitle.append(userBean.getMessage("The block information:") + "<br>");
        Hashtable tmpExt = new Hashtable();
        tmpExt.put("extID", ext.getExtID());
        tmpExt.put("capacity", new Long(extCapacity));
        // "255" as an array ID means the extent is not in any array. The owner is looked up by its
        // ID string, and an ID with no matching logical drive is shown as "Invalid Logical Drive".
        if (!"255".equals(extArrayID) && !"0".equals(extStatus)) {
          LogicalDrive ld = (LogicalDrive)ctrl.getArraySet().getAllLogicalDrive().get(extArrayID);
          extTitle.append(userBean.getMessage("Assigned to") + " ");
          if (ld != null)
            extTitle.append(ld.getDeviceID());
          else
            extTitle.append(userBean.getMessage("Invalid Logical Drive"));
          extTitle.append("<br>");
        }
        // Only functional status values "0" and "1" add a line. Any other value leaves the status
        // line out.
        if ("0".equals(extFunctionalStatus)) {
          extTitle.append(userBean.getMessage("Status") + ": " +
                          userBean.getMessage("Offline") + "<br>");
        }
        else if ("1".equals(extFunctionalStatus)) {
          extTitle.append(userBean.getMessage("Status") + ": " +
                          userBean.getMessage("Functional") + "<br>");
        }
        // Maintenance codes 0 to 7 each add one background activity label, and this list says
        // "Idle" for 0. Any other code adds nothing.
        if ("0".equals(extMaintenanceStatus))
          extTitle.append(userBean.getMessage("Background Activity") + ": " +
                          userBean.getMessage("Idle"));
        else if ("1".equals(extMaintenanceStatus))
          extTitle.append(userBean.getMessage("Background Activity") + ": " +
                          userBean.getMessage("Synchronization"));
        else if ("2".equals(extMaintenanceStatus))
          extTitle.append(userBean.getMessage("Background Activity") + ": " +
                          userBean.getMessage("Rebuild"));
        else if ("3".equals(extMaintenanceStatus))
          extTitle.append(userBean.getMessage("Background Activity") + ": " +
                          userBean.getMessage("Migration"));
        else if ("4".equals(extMaintenanceStatus))
          extTitle.append(userBean.getMessage("Background Activity") + ": " +
                          userBean.getMessage("Initialization"));
        else if ("5".equals(extMaintenanceStatus))
          extTitle.append(userBean.getMessage("Background Activity") + ": " +
                          userBean.getMessage("Redundancy Check"));
        else if ("6".equals(extMaintenanceStatus))
          extTitle.append(userBean.getMessage("Background Activity") + ": " +
                          userBean.getMessage("Need Rebuild"));
        else if ("7".equals(extMaintenanceStatus))
          extTitle.append(userBean.getMessage("Background Activity") + ": " +
                          userBean.getMessage("Backup"));

        StringBuffer extText = new StringBuffer();
        // Extent status codes map to label and colour: 0 free or single disk (white), 1 assigned,
        // 2 dedicated spare and 3 global spare (orange), 4 invalid (gray), 5 and 6 backup
        // (purple). A status with no branch gets no colour key.
        if ("0".equals(extStatus)) {
          if (!"255".equals(extArrayID))
            extText.append(userBean.getMessage("Single Disk"));
          else
            extText.append(userBean.getMessage("Free"));
          tmpExt.put("extColor", "white");
        }
        else if ("1".equals(extStatus)) {
          extText.append(userBean.getMessage("Assigned") + " ");

          // The test uses this drive's RAID level, not the owner's, so on a JBOD drive every
          // assigned extent is labelled JBOD. Otherwise the label is 1-based, so array ID "0"
          // becomes "LD 1-" followed by the extent's disk map.
          if(iRaidLevel == 0x0A){
            extText.append("JBOD");
          }  else {
          String extDiskMapInLd = ext.getDiskMapInLd();

            extText.append("LD " + ( (Integer.parseInt(extArrayID) + 1) + "-" + extDiskMapInLd));
          }

          // Extents of this drive are green and extents of other drives are blue. Only green
          // extents get the used and unused capacity lines.
          if (getLdID().equals(extArrayID)) {
            tmpExt.put("extColor", "green");
            try {
            // The capacity line is appended inside the try, so it survives even when the parse
            // below fails. Any exception here leaves out the used and unused lines and their map
            // keys.
            extTitle.append("<br>" + userBean.getMessage("Capacity") + ": " +
                            extCapacityWithUnit);
          
		    String ldMinDriveSize = getAttributeOrg("minDriveSize");
			long lLdMinDriveSize = Long.parseLong(ldMinDriveSize);
			// For SPAN (8) and JBOD (10) the whole extent counts as used, so the unused capacity
			// is 0. Other levels use only minDriveSize of each member.
			if((iRaidLevel == 8) || (iRaidLevel == 10)){
				lLdMinDriveSize = ext.getCapacity();
			}
			long lExtCapacity = ext.getCapacity();
            // Example: a 500,000,000,000-byte extent with a minDriveSize of 400,000,000,000 shows
            // Used "400.00 GB" and Unused "100.00 GB". unusedCapacityMB holds that formatted
            // string, not a number.
            long lUnusedCapacity = lExtCapacity - lLdMinDriveSize;
            String usedCapacityGB = computeCapacityWithUnit(lLdMinDriveSize);
            String unusedCapacityGB = computeCapacityWithUnit(lUnusedCapacity);
                    
            tmpExt.put("usedCapacity", new Long(lLdMinDriveSize));
            tmpExt.put("unusedCapacityMB", unusedCapacityGB);
                    
            extTitle.append("<br>" + userBean.getMessage("Used") + ": " +
                     usedCapacityGB);
            extTitle.append("<br>" + userBean.getMessage("Unused") + ": " +
                     unusedCapacityGB);
            } catch (Exception e) {}
          }
          else {
            tmpExt.put("extColor", "blue");
          }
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
        
        // The byte count uses String.format with the default locale's grouping, so 1234567 prints
        // as "1,234,567" under an English locale.
        extText.append("<br>" + extCapacityWithUnit);
        extText.append(" (" + String.format("%,d", extCapacity) + " B)");

        tmpExt.put("extText", extText.toString());
        tmpExt.put("extTitle", extTitle.toString());

        extList.add(tmpExt);
      }
      // allExtSize counts every extent on the disk, not only this drive's extents.
      Hashtable tmpPd = new Hashtable();
      tmpPd.put("allExtSize", new Integer(allExt.size()));
      tmpPd.put("pdID", pd.getPdID());
      tmpPd.put("pdPortNo", pd.getAttributeOrg("portNumber"));
      tmpPd.put("capacity", new Long(pdCapacity));
      tmpPd.put("capacityGB", pd.getCapacityWithUnit());
      tmpPd.put("extent", extList);
      pdList.add(tmpPd);
    }

    return pdList;
  }

  /**
   * Offers disks that could be added to this drive. Each available disk, in sorted key order, is
   * listed when it has a free extent at least as large as minDriveSize and none of its extents is
   * part of this drive or a backup.
   */
  public List getAllPdCanBeMigrated(UserBean userBean) {
    List pdList = new ArrayList();
    // A missing minDriveSize yields 0 here, so every free extent then counts as large enough.
    long lMinSizOfPdInLD = getMinDriveSize();
    int iRaidLevel = Integer.parseInt(getAttributeOrg("raidLevel"));
    Hashtable allPds = ctrl.getPhysicalDriveSet().getAllPhysicalDrive();

    Enumeration pdKeys = allPds.keys();
    List pdKeysList = Collections.list(pdKeys);
    Collections.sort(pdKeysList);
    for (int i = 0; i < pdKeysList.size(); i++) {
      String pdKey = (String)pdKeysList.get(i);
      PhysicalDrive pd = (PhysicalDrive)allPds.get(pdKey);

      // Disks that isAvailable rejects are skipped before any of their extents are examined.
      if (pd.isAvailable()) {
        List extList = new ArrayList();
        boolean bUnused = false;
        Hashtable allExts = pd.getExtendSet().getAllExtent();
        Enumeration extKeys = allExts.keys();
        List extKeysList = Collections.list(extKeys);
        Collections.sort(extKeysList);
        for (int j = 0; j < extKeysList.size(); j++) {
          String extKey = (String)extKeysList.get(j);
          Extend ext = (Extend)allExts.get(extKey);
          String extStatus = ext.getAttributeStaticOrg("status");
          String extFunctionalStatus = ext.getAttributeStaticOrg("functionalStatus");
          String extMaintenanceStatus = ext.getAttributeStaticOrg("maintenanceStatus");
          String extCapacityWithUnit = ext.getCapacityWithUnit();
          long extCapacity = ext.getCapacity();
          String extArrayID = ext.getArrayID();

          StringBuffer extTitle = new StringBuffer();
          extTitle.append(userBean.getMessage("The block information:") + "<br>");
          // This lookup uses the disk's own controller through a local variable that shadows the
          // ctrl field.
          if (!"255".equals(extArrayID) && !"0".equals(extStatus)) {
            Controller ctrl = pd.getController();
            ArraySet daSet = ctrl.getArraySet();
            Hashtable allLd = daSet.getAllLogicalDrive();
            LogicalDrive ld = (LogicalDrive) allLd.get(extArrayID);
            extTitle.append(userBean.getMessage("Assigned to") + " ");
            if (ld != null)
              extTitle.append(ld.getDeviceID());
            else
              extTitle.append(userBean.getMessage("Invalid Logical Drive"));
            extTitle.append("<br>");
          }
          if ("0".equals(extFunctionalStatus)) {
            extTitle.append(userBean.getMessage("Status") + ": " +
                            userBean.getMessage("Offline") + "<br>");
          }
          else if ("1".equals(extFunctionalStatus)) {
            extTitle.append(userBean.getMessage("Status") + ": " +
                            userBean.getMessage("Functional") + "<br>");
          }
          if ("0".equals(extMaintenanceStatus))
            extTitle.append(userBean.getMessage("Background Activity") + ": " +
                            userBean.getMessage("None"));
          else if ("1".equals(extMaintenanceStatus))
            extTitle.append(userBean.getMessage("Background Activity") + ": " +
                            userBean.getMessage("Synchronization"));
          else if ("2".equals(extMaintenanceStatus))
            extTitle.append(userBean.getMessage("Background Activity") + ": " +
                            userBean.getMessage("Rebuild"));
          else if ("3".equals(extMaintenanceStatus))
            extTitle.append(userBean.getMessage("Background Activity") + ": " +
                            userBean.getMessage("Migration"));
          else if ("4".equals(extMaintenanceStatus))
            extTitle.append(userBean.getMessage("Background Activity") + ": " +
                            userBean.getMessage("Initialization"));
          else if ("5".equals(extMaintenanceStatus))
            extTitle.append(userBean.getMessage("Background Activity") + ": " +
                            userBean.getMessage("Redundancy Check"));
          else if ("6".equals(extMaintenanceStatus))
            extTitle.append(userBean.getMessage("Background Activity") + ": " +
                            userBean.getMessage("Need Rebuild"));
          else if ("7".equals(extMaintenanceStatus))
            extTitle.append(userBean.getMessage("Background Activity") + ": " +
                            userBean.getMessage("Backup"));

          StringBuffer extText = new StringBuffer();
          Hashtable tmpExt = new Hashtable();
          tmpExt.put("extID", ext.getExtID());
          tmpExt.put("capacity", new Long(ext.getCapacity()));
          tmpExt.put("extTitle", extTitle.toString());

          if ("0".equals(extStatus)) {
           	if (!"255".equals(extArrayID))
              extText.append(userBean.getMessage("Single Disk"));
            else
              extText.append(userBean.getMessage("Free"));
            // Free extents below the size limit are shown gray and do not qualify the disk.
            if (ext.getCapacity() >= lMinSizOfPdInLD) {
              bUnused = true;
              tmpExt.put("extColor", "white");
            }
            else {
              tmpExt.put("extColor", "gray");
            }
          }
          else if ("1".equals(extStatus)) {
            extText.append(userBean.getMessage("Assigned")+ " ");
            if(iRaidLevel == 0x0A){
              extText.append("JBOD");
            }else{
            String extDiskMapInLd = ext.getDiskMapInLd();

            extText.append("LD&nbsp;" + ( (Integer.parseInt(extArrayID)+ 1) + "-" + extDiskMapInLd));
            }
            
            // A break clears the flag, so an own extent excludes the disk whether it comes before
            // or after a qualifying free extent. Extents after the break are not added, which does
            // not matter because the disk is dropped.
            if (getLdID().equals(extArrayID)) {
              bUnused = false; // Exclude drives already in this LD
              break;
            }
            else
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
            bUnused = false; // a backup drive is not offered for the LD
            break;
          }
          else if ("6".equals(extStatus)) {
            bUnused = false; // the latest backup drive is not offered for the LD
            break;
          }

          extText.append("<br>" + extCapacityWithUnit);
          extText.append(" (" + String.format("%,d", extCapacity) + " B)");

          tmpExt.put("extText", extText.toString());

          extList.add(tmpExt);
        }
        // Only qualifying disks are added. A disk with no free extent, or only small ones, never
        // reaches the list.
        if (bUnused) {
          Hashtable tmpPd = new Hashtable();
          tmpPd.put("allExtSize", new Integer(allExts.size()));
          tmpPd.put("pdID", pd.getPdID());
          tmpPd.put("pdPortNo", pd.getAttributeOrg("portNumber"));
          tmpPd.put("capacity", new Long(pd.getCapacity()));
          tmpPd.put("capacityGB", pd.getCapacityWithUnit());
          tmpPd.put("extent", extList);
          pdList.add(tmpPd);
        }
      }
    }

    return pdList;
  }

  /**
   * Statuses "1", "2" and "3" each produce a list, and any other status returns an empty list. For
   * "1", the disks already in this drive are described without filtering. For "2" and "3", other
   * available disks that have room or a usable spare are offered instead.
   */
  public List getAllPdCanBeRebuilt(UserBean userBean) {
    List pdList = new ArrayList();

    String status = getStatus();
    int iRaidLevel = Integer.parseInt(getAttributeOrg("raidLevel"));
    // A disk holding two of this drive's extents is described twice, and disks that are not
    // available are skipped.
    if ("1".equals(status)) { // Functional
      Hashtable allLdExts = getAllExtent();
      Enumeration ldExtKeys = allLdExts.keys();
      List ldExtKeysList = Collections.list(ldExtKeys);
      Collections.sort(ldExtKeysList);
      for (int i = 0; i < ldExtKeysList.size(); i++) {
        String ldExtKey = (String)ldExtKeysList.get(i);
        Extend ldExt = (Extend)allLdExts.get(ldExtKey);

        PhysicalDrive pd = ldExt.getParent();

        if (pd.isAvailable()) {
          List extList = new ArrayList();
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

            StringBuffer extTitle = new StringBuffer();
            extTitle.append(userBean.getMessage("The block information:") + "<br>");
            if (!"255".equals(extArrayID) && !"0".equals(extStatus)) {
              LogicalDrive ld = (LogicalDrive)ctrl.getArraySet().
                                getAllLogicalDrive().get(extArrayID);
              extTitle.append(userBean.getMessage("Assigned to") + " ");
              if (ld != null)
                extTitle.append(ld.getDeviceID());
              else
                extTitle.append(userBean.getMessage("Invalid Logical Drive"));
              extTitle.append("<br>");
            }
            if ("0".equals(extFunctionalStatus)) {
              extTitle.append(userBean.getMessage("Status") + ": " +
                              userBean.getMessage("Offline") + "<br>");
            }
            else if ("1".equals(extFunctionalStatus)) {
              extTitle.append(userBean.getMessage("Status") + ": " +
                              userBean.getMessage("Functional") + "<br>");
            }
            if ("0".equals(extMaintenanceStatus))
              extTitle.append(userBean.getMessage("Background Activity") + ": " +
                              userBean.getMessage("None"));
            else if ("1".equals(extMaintenanceStatus))
              extTitle.append(userBean.getMessage("Background Activity") + ": " +
                              userBean.getMessage("Synchronization"));
            else if ("2".equals(extMaintenanceStatus))
              extTitle.append(userBean.getMessage("Background Activity") + ": " +
                              userBean.getMessage("Rebuild"));
            else if ("3".equals(extMaintenanceStatus))
              extTitle.append(userBean.getMessage("Background Activity") + ": " +
                              userBean.getMessage("Migration"));
            else if ("4".equals(extMaintenanceStatus))
              extTitle.append(userBean.getMessage("Background Activity") + ": " +
                              userBean.getMessage("Initialization"));
            else if ("5".equals(extMaintenanceStatus))
              extTitle.append(userBean.getMessage("Background Activity") + ": " +
                              userBean.getMessage("Redundancy Check"));
            else if ("6".equals(extMaintenanceStatus))
              extTitle.append(userBean.getMessage("Background Activity") + ": " +
                              userBean.getMessage("Need Rebuild"));
            else if ("7".equals(extMaintenanceStatus))
              extTitle.append(userBean.getMessage("Background Activity") + ": " +
                              userBean.getMessage("Backup"));

            StringBuffer extText = new StringBuffer();
            Hashtable tmpExt = new Hashtable();
            tmpExt.put("extID", ext.getExtID());
            tmpExt.put("capacity", new Long(ext.getCapacity()));
            tmpExt.put("extTitle", extTitle.toString());

            // In this branch free extents are gray, because the functional case only displays the
            // member disks and offers nothing new.
            if ("0".equals(extStatus)) {
              if (!"255".equals(extArrayID))
                extText.append(userBean.getMessage("Single Disk"));
              else
                extText.append(userBean.getMessage("Free"));

              tmpExt.put("extColor", "gray");
            }
            else if ("1".equals(extStatus)) {

              extText.append(userBean.getMessage("Assigned")+ " ");

              if(iRaidLevel == 0x0A){
                extText.append("JBOD");
              }else{
              String extDiskMapInLd = ext.getDiskMapInLd();

                extText.append("LD&nbsp;" + ( (Integer.parseInt(
                    extArrayID) + 1) + "-" + extDiskMapInLd));
              }
              // Own extents are green and other drives' extents are blue, the same colouring as
              // the view page.
              if (getLdID().equals(extArrayID)) {
                tmpExt.put("extColor", "green");
              }
              else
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

            extText.append("<br>" + extCapacityWithUnit);
            extText.append(" (" + String.format("%,d", extCapacity) + " B)");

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
      }
    }
    else if ("2".equals(status) || "3".equals(status)) {
      // This branch uses the same rules as the migration list, and also accepts spares that are
      // large enough.
      long lMinSizOfPdInLD = getMinDriveSize();
      Hashtable allPds = ctrl.getPhysicalDriveSet().getAllPhysicalDrive();
      Enumeration pdKeys = allPds.keys();
      List pdKeysList = Collections.list(pdKeys);
      Collections.sort(pdKeysList);
      for (int i = 0; i < pdKeysList.size(); i++) {
        String pdKey = (String)pdKeysList.get(i);
        PhysicalDrive pd = (PhysicalDrive)allPds.get(pdKey);
        if (pd.isAvailable()) {
          List extList = new ArrayList();
          boolean bUnused = false;
          Hashtable allExts = pd.getExtendSet().getAllExtent();
          Enumeration extKeys = allExts.keys();
          List extKeysList = Collections.list(extKeys);
          Collections.sort(extKeysList);
          for (int j = 0; j < extKeysList.size(); j++) {
            String extKey = (String)extKeysList.get(j);
            Extend ext = (Extend)allExts.get(extKey);
            String extStatus = ext.getAttributeStaticOrg("status");
            String extFunctionalStatus = ext.getAttributeStaticOrg("functionalStatus");
            String extMaintenanceStatus = ext.getAttributeStaticOrg("maintenanceStatus");
            String extCapacityWithUnit = ext.getCapacityWithUnit();
            String extArrayID = ext.getArrayID();

            StringBuffer extTitle = new StringBuffer();
            extTitle.append(userBean.getMessage("The block information:") + "<br>");
            if (!"255".equals(extArrayID) && !"0".equals(extStatus)) {
              Controller ctrl = pd.getController();
              ArraySet daSet = ctrl.getArraySet();
              Hashtable allLd = daSet.getAllLogicalDrive();
              LogicalDrive ld = (LogicalDrive) allLd.get(extArrayID);

              extTitle.append(userBean.getMessage("Assigned to") + " ");
              if (ld != null)
                extTitle.append(ld.getDeviceID());
              else
                extTitle.append(userBean.getMessage("Invalid Logical Drive"));
              extTitle.append("<br>");
            }
            if ("0".equals(extFunctionalStatus)) {
              extTitle.append(userBean.getMessage("Status") + ": " +
                              userBean.getMessage("Offline") + "<br>");
            }
            else if ("1".equals(extFunctionalStatus)) {
              extTitle.append(userBean.getMessage("Status") + ": " +
                              userBean.getMessage("Functional") + "<br>");
            }
            if ("0".equals(extMaintenanceStatus))
              extTitle.append(userBean.getMessage("Background Activity") + ": " +
                              userBean.getMessage("None"));
            else if ("1".equals(extMaintenanceStatus))
              extTitle.append(userBean.getMessage("Background Activity") + ": " +
                              userBean.getMessage("Synchronization"));
            else if ("2".equals(extMaintenanceStatus))
              extTitle.append(userBean.getMessage("Background Activity") + ": " +
                              userBean.getMessage("Rebuild"));
            else if ("3".equals(extMaintenanceStatus))
              extTitle.append(userBean.getMessage("Background Activity") + ": " +
                              userBean.getMessage("Migration"));
            else if ("4".equals(extMaintenanceStatus))
              extTitle.append(userBean.getMessage("Background Activity") + ": " +
                              userBean.getMessage("Initialization"));
            else if ("5".equals(extMaintenanceStatus))
              extTitle.append(userBean.getMessage("Background Activity") + ": " +
                              userBean.getMessage("Redundancy Check"));
            else if ("6".equals(extMaintenanceStatus))
              extTitle.append(userBean.getMessage("Background Activity") + ": " +
                              userBean.getMessage("Need Rebuild"));
            else if ("7".equals(extMaintenanceStatus))
              extTitle.append(userBean.getMessage("Background Activity") + ": " +
                              userBean.getMessage("Backup"));

            StringBuffer extText = new StringBuffer();
            Hashtable tmpExt = new Hashtable();
            tmpExt.put("extID", ext.getExtID());
            tmpExt.put("capacity", new Long(ext.getCapacity()));
            tmpExt.put("extTitle", extTitle.toString());

            if ("0".equals(extStatus)) {
              if (!"255".equals(extArrayID))
                extText.append(userBean.getMessage("Single Disk"));
              else
                extText.append(userBean.getMessage("Free"));
              if (ext.getCapacity() >= lMinSizOfPdInLD) {
                bUnused = true;
                tmpExt.put("extColor", "white");
              }
              else {
                tmpExt.put("extColor", "gray");
              }
            }
            else if ("1".equals(extStatus)) {
              extText.append(userBean.getMessage("Assigned")+ " ");
              if(iRaidLevel == 0x0A){
                extText.append("JBOD");
              }else{
              String extDiskMapInLd = ext.getDiskMapInLd();

                extText.append("LD&nbsp;" + ( (Integer.parseInt(
                    extArrayID) + 1) + "-" + extDiskMapInLd));
              }
              if (getLdID().equals(extArrayID)) {
                bUnused = false; // Exclude drives already in this LD
                break;
              }
              else
                tmpExt.put("extColor", "blue");
            }
            else if ("2".equals(extStatus)) {
              extText.append(userBean.getMessage("Dedicated Spare"));
              // A dedicated spare qualifies only if it is reserved for this drive, meaning its
              // array ID equals ldID, and is large enough. A spare reserved for another drive
              // stays orange.
              if (ext.getCapacity() >= lMinSizOfPdInLD &&
                  getLdID().equals(extArrayID)) {
                bUnused = true;
                tmpExt.put("extColor", "white");
              }
              else {
                tmpExt.put("extColor", "orange");
              }
            }
            else if ("3".equals(extStatus)) {
              extText.append(userBean.getMessage("Global Spare"));
              // A global spare of sufficient size qualifies whichever drive it is reserved for.
              if (ext.getCapacity() >= lMinSizOfPdInLD) {
                bUnused = true;
                tmpExt.put("extColor", "white");
              }
              else {
                tmpExt.put("extColor", "orange");
              }
            }
            else if ("4".equals(extStatus)) {
              extText.append(userBean.getMessage("Invalid"));
              tmpExt.put("extColor", "gray");
            }
            else if ("5".equals(extStatus)) {
              bUnused = false; // a backup drive is not offered for the LD
              break;
            }
            else if ("6".equals(extStatus)) {
              bUnused = false; // the latest backup drive is not offered for the LD
              break;
            }

            // Unlike the other lists, the text here has no exact byte count after the capacity.
            extText.append("<br>" + extCapacityWithUnit);
            tmpExt.put("extText", extText.toString());

            extList.add(tmpExt);
          }
          if (bUnused) {
            Hashtable tmpPd = new Hashtable();
            tmpPd.put("allExtSize", new Integer(allExts.size()));
            tmpPd.put("pdID", pd.getPdID());
            tmpPd.put("pdPortNo", pd.getAttributeOrg("portNumber"));
            tmpPd.put("capacity", new Long(pd.getCapacity()));
            tmpPd.put("capacityGB", pd.getCapacityWithUnit());
            tmpPd.put("extent", extList);
            pdList.add(tmpPd);
          }
        }
      }
    }

    return pdList;
  }

  // ----------------------------------------------------------
  // Additional methods
  public int getNumOfAdvailablePDs() {
    // A size of 0 means any free extent qualifies.
    return getNumOfAdvailablePDs(0);
  }

  /**
   * Counts member extents, not disks, whose disk has at least one free extent of at least lSize. A
   * disk holding two member extents is counted twice. The inner break stops after the first
   * qualifying extent of each disk.
   */
  public int getNumOfAdvailablePDs(long lSize) {
    int iCnt = 0;
    Hashtable allExts = getAllExtent();

    Enumeration extElems = allExts.elements();
    while (extElems.hasMoreElements()) {
      Extend ext = (Extend)extElems.nextElement();
      PhysicalDrive pd = ext.getParent();
      Hashtable allExtsInPd = pd.getExtendSet().getAllExtent();
      Enumeration extElemsInPd = allExtsInPd.elements();
      while (extElemsInPd.hasMoreElements()) {
        Extend extInPd = (Extend)extElemsInPd.nextElement();
        String statusOfExtInPd = extInPd.getStatus();

        if ("0".equals(statusOfExtInPd) &&
            extInPd.getCapacity() >= lSize) {
          iCnt++;
          break;
        }
      }
    }
    return iCnt;
  }

  /**
   * Returns the smallest disk size relevant to this drive, or Long.MAX_VALUE when it has no member
   * extents. The case depends on getPositionOfExt, which looks at whichever member extent the
   * Hashtable yields first.
   */
  public long getMinSizeOfPD() {
    int iPosition = getPositionOfExt();
    Hashtable allExts = getAllExtent();
    Enumeration extElems = allExts.elements();

    if (iPosition == 0) {
      String anoArrayID = getAnotherIdOfLD();

      long lTmpSize = Long.MAX_VALUE;
      while (extElems.hasMoreElements()) {
        Extend ext = (Extend)extElems.nextElement();
        PhysicalDrive pd = ext.getParent();
        long lSizeOfPD = 0;

        // When no other array shares the member disks, only each disk's extent "000" is measured.
        // When another array does share them, the whole disk capacity is used.
        if ("".equals(anoArrayID)) {
          Hashtable allExtsInPD = pd.getExtendSet().getAllExtent();
          if (allExtsInPD.size() > 0) {
            Extend extInPD = (Extend) allExtsInPD.get("000");
            long lSizeOfExtInPD = extInPD.getCapacity();
            lSizeOfPD = lSizeOfExtInPD;
          }
        }
        else {
          lSizeOfPD = pd.getCapacity();
        }

        if (lTmpSize > lSizeOfPD) {
          lTmpSize = lSizeOfPD;
        }
      }
      return lTmpSize;
    }

    long lMinSizeAtOneExt = Long.MAX_VALUE;
    long lMinSizeAtManyExts = Long.MAX_VALUE;

    while (extElems.hasMoreElements()) {
      Extend ext = (Extend)extElems.nextElement();
      PhysicalDrive pd = ext.getParent();
      Hashtable allExtsInPD = pd.getExtendSet().getAllExtent();
      Enumeration allExtElemsInPD = allExtsInPD.elements();
      long lSizeOfPD = 0;
      while (allExtElemsInPD.hasMoreElements()) {
        Extend extInPD = (Extend)allExtElemsInPD.nextElement();
        long lSizeOfExtInPD = extInPD.getCapacity();

        lSizeOfPD = lSizeOfPD + lSizeOfExtInPD;
      }
      // Disks with one extent and disks with several are tracked separately, and the minimum over
      // multi-extent disks wins whenever one exists. Example: a single-extent disk of 1000 and a
      // disk with extents 400 + 700 gives 1100, not 1000.
      if (allExtsInPD.size() == 1) {
        if (lMinSizeAtOneExt > lSizeOfPD) {
          lMinSizeAtOneExt = lSizeOfPD;
        }
      }
      else {
        if (lMinSizeAtManyExts > lSizeOfPD) {
          lMinSizeAtManyExts = lSizeOfPD;
        }
      }
    }

    if (lMinSizeAtManyExts == Long.MAX_VALUE) {
      return lMinSizeAtOneExt;
    }
    else {
      return lMinSizeAtManyExts;
    }
  }

  /**
   * Hashtable enumeration order is unspecified, so "first" means whichever member extent it
   * yields. Extent IDs such as "001" parse to 1, and an empty drive gives 0.
   */
  public int getPositionOfExt() {
    int iPositionOfExt = 0;
    Hashtable allExts = getAllExtent();
    Enumeration extElems = allExts.elements();
    if (extElems.hasMoreElements()) {
      Extend ext = (Extend)extElems.nextElement();
      String extIdInExt = ext.getExtID();
      iPositionOfExt = Integer.parseInt(extIdInExt);
    }
    return iPositionOfExt;
  }

  public long getSizeOfFirstExtent() {
    Hashtable allExts = getAllExtent();
    Enumeration extElems = allExts.elements();
    // nextElement throws NoSuchElementException when the drive has no member extents.
    Extend ext = (Extend) extElems.nextElement();
    PhysicalDrive pd = ext.getParent();
    Hashtable allExtsInPD = pd.getExtendSet().getAllExtent();
    // Measures extent "000" of that disk, which may belong to another array, not the member extent
    // that was found.
    Extend ext0InPD = (Extend) allExtsInPD.get("000");
    return ext0InPD.getCapacity();
  }

  /**
   * Returns the first array ID, other than this drive's and "255", found on any member disk, or ""
   * when the member disks hold no other array. The local ldID shadows the field with the same
   * value.
   */
  public String getAnotherIdOfLD() {
    String ldID = getLdID();
    Hashtable allExts = getAllExtent();
    Enumeration extElems = allExts.elements();

    while (extElems.hasMoreElements()) {
      Extend extInLD = (Extend)extElems.nextElement();
      PhysicalDrive pdInLD = extInLD.getParent();
      Hashtable allExtsInPD = pdInLD.getExtendSet().getAllExtent();
      Enumeration extElemsInPD = allExtsInPD.elements();

      while (extElemsInPD.hasMoreElements()) {
        Extend extInPD = (Extend)extElemsInPD.nextElement();
        String arrayIdInExtInPD = extInPD.getArrayID();
        // "255" is skipped as the no-array marker, so only extents of real arrays are returned.
        if (!"255".equals(arrayIdInExtInPD) && !ldID.equals(arrayIdInExtInPD)) {
          return arrayIdInExtInPD;
        }
      }
    }

    return "";
  }

  /**
   * Lists disks, in sorted key order, whose activity is "0" and whose only extent is a free "000",
   * meaning the whole disk is unused.
   */
  public static List getAdvailableIdlePhysicalDrive(Controller ctrl) {
    List pdList = new ArrayList();

    Hashtable allPds = ctrl.getPhysicalDriveSet().getAllPhysicalDrive();
    Enumeration pdKeys = allPds.keys();
    List pdKeysList = Collections.list(pdKeys);
    Collections.sort(pdKeysList);
    for (int i = 0; i < pdKeysList.size(); i++) {
      String pdKey = (String)pdKeysList.get(i);

      PhysicalDrive pd = (PhysicalDrive)allPds.get(pdKey);
      String status = pd.getActivity();
      if ("0".equals(status)) { // idle
        Hashtable allExts = pd.getExtendSet().getAllExtent();
        if (allExts.size() == 1) {
          Extend ext = (Extend)allExts.get("000");
          String extStatus = ext.getStatus();
          if ("0".equals(extStatus)) {
            pdList.add(pd);
          }
        }
      }
    }
    return pdList;
  }

  /**
   * Same filter as getAdvailableIdlePhysicalDrive, but returns a count in unordered key order.
   */
  public static int getAdvailableIdlePhysicalDriveCount(Controller ctrl) {
    int iPdCnt = 0;
    Hashtable allPds = ctrl.getPhysicalDriveSet().getAllPhysicalDrive();
    Enumeration pdKeys = allPds.keys();
    while (pdKeys.hasMoreElements()) {
      String pdKey = (String)pdKeys.nextElement();

      PhysicalDrive pd = (PhysicalDrive)allPds.get(pdKey);
      String status = pd.getActivity();
      if ("0".equals(status)) { // idle
        Hashtable allExts = pd.getExtendSet().getAllExtent();
        if (allExts.size() == 1) {
          Extend ext = (Extend)allExts.get("000");
          String extStatus = ext.getStatus();
          if ("0".equals(extStatus)) {
            iPdCnt++;
          }
        }
      }
    }
    return iPdCnt;
  }

  /**
   * Same whole-disk-free test as the idle list, without the activity check.
   */
  public static List getAdvailablePhysicalDrive(Controller ctrl) {
    List pdList = new ArrayList();
    Hashtable allPds = ctrl.getPhysicalDriveSet().getAllPhysicalDrive();
    Enumeration pdKeys = allPds.keys();
    List pdKeysList = Collections.list(pdKeys);
    Collections.sort(pdKeysList);
    for (int i = 0; i < pdKeysList.size(); i++) {
      String pdKey = (String)pdKeysList.get(i);
      PhysicalDrive pd = (PhysicalDrive)allPds.get(pdKey);
      Hashtable allExts = pd.getExtendSet().getAllExtent();
      if (allExts.size() == 1) {
        Extend ext = (Extend)allExts.get("000");
        String extStatus = ext.getStatus();
        if ("0".equals(extStatus)) {
          pdList.add(pd);
        }
      }
    }

    return pdList;
  }

  /**
   * Counts disks that have at least one free extent. When the controller supports RAID Ready, the
   * count is returned only if some disk is entirely free, or some logical drive has at least two
   * member extents on disks with free space. Otherwise 0 is returned.
   */
  public static int getAdvailableExtentCount(Controller ctrl) {
    int iExtCnt = 0;
    Hashtable allPds = ctrl.getPhysicalDriveSet().getAllPhysicalDrive();
    Enumeration pdKeys = allPds.keys();
    
    RAIDLevel objRaidLevel = ctrl.getRAIDLevel();  
    boolean isSupportRAIDReady = objRaidLevel.supportedRAIDLevel(LogicalDrive.RAIDLEVEL_RAIDREADY);
    boolean isFitRAIDReady = false;
    while (pdKeys.hasMoreElements()) {
      String pdKey = (String) pdKeys.nextElement();
      PhysicalDrive pd = (PhysicalDrive) allPds.get(pdKey);
      Hashtable allExts = pd.getExtendSet().getAllExtent();
      // Once any disk is found with only a free "000" extent, isFitRAIDReady stays true for the
      // rest of the scan.
      if(allExts != null && allExts.size() == 1){
        Extend ext = (Extend)allExts.get("000");          
          if("0".equals(ext.getStatus()))
            isFitRAIDReady = true; 
      }  

      Enumeration extKeys = allExts.keys();
      while (extKeys.hasMoreElements()) {
        String extKey = (String) extKeys.nextElement();
        Extend ext = (Extend) allExts.get(extKey);
        String extStatus = ext.getStatus();
        if ("0".equals(extStatus)) {
              iExtCnt++;
              break;
        }
      }
    }
    // Without RAID Ready support the plain count is returned. With support and no entirely free
    // disk, the logical drives are checked one by one.
    if (isSupportRAIDReady) {
      if(isFitRAIDReady)
          return iExtCnt;
      else {
          Hashtable allLds = ctrl.getArraySet().getAllLogicalDrive();
          Enumeration ldElems = allLds.elements();
          while (ldElems.hasMoreElements()) {
            LogicalDrive ld = (LogicalDrive) ldElems.nextElement();
            int  iNumOfAdvPds = ld.getNumOfAdvailablePDs();
            if(iNumOfAdvPds >= 2 )
               return iExtCnt;
          }
          return 0;
      }
    }
    else {
      return iExtCnt;
    }
  }

  /**
   * Uses isAvailable instead of the activity check, and otherwise counts disks whose only extent
   * is a free "000".
   */
  public static int getAdvailablePhysicalDriveCount(Controller ctrl) {
    int iPdCnt = 0;
    Hashtable allPds = ctrl.getPhysicalDriveSet().getAllPhysicalDrive();
    Enumeration pdKeys = allPds.keys();
    while (pdKeys.hasMoreElements()) {
      String pdKey = (String)pdKeys.nextElement();
      PhysicalDrive pd = (PhysicalDrive)allPds.get(pdKey);
      if (!pd.isAvailable()) {
        continue;
      }

      Hashtable allExts = pd.getExtendSet().getAllExtent();
      if (allExts.size() == 1) {
        Extend ext = (Extend)allExts.get("000");
        String extStatus = ext.getStatus();
        if ("0".equals(extStatus)) {
          iPdCnt++;
        }
      }
    }
    return iPdCnt;
  }

  /**
   * Despite the name, counts disks, not extents. A disk counts when it is not used by a backup, is
   * available, has a free extent at least as large as minDriveSize, and holds no non-free extent
   * of this drive.
   */
  public int getUnusedExtentCount() {
    int iExtCnt = 0;
    Hashtable allPds = ctrl.getPhysicalDriveSet().getAllPhysicalDrive();
    Enumeration pdKeys = allPds.keys();
    while (pdKeys.hasMoreElements()) {
      String pdKey = (String)pdKeys.nextElement();
      PhysicalDrive pd = (PhysicalDrive)allPds.get(pdKey);
      if (pd.isUsedByBackup()) {
        continue;
      }
      if (!pd.isAvailable()) {
        continue;
      }

      boolean bUnused = false;
      Hashtable allExts = pd.getExtendSet().getAllExtent();
      Enumeration extKeys = allExts.keys();

      while (extKeys.hasMoreElements()) {
        String extKey = (String)extKeys.nextElement();
        Extend ext = (Extend)allExts.get(extKey);
        // getLdID and getMinDriveSize are re-read for every extent but return the same values
        // throughout the scan.
        String ldLdID = getLdID();
        long ldMinDriveSize = getMinDriveSize();

        String extStatus = ext.getStatus();
        String extLdID = ext.getArrayID();
        long extCapacity = ext.getCapacity();

        if ("0".equals(extStatus)) {
          if (extCapacity >= ldMinDriveSize)
            bUnused = true;
        }
        else if (ldLdID.equals(extLdID)) {
          // A non-free extent of this drive excludes the disk, whichever order it comes in,
          // because the flag is cleared and the loop ends.
          bUnused = false;
          break;
        }
      }
      if (bUnused)
        iExtCnt++;
    }
    return iExtCnt;
  }

  /**
   * Counts disks that could take part in a rebuild. Free extents and global spares qualify, as do
   * dedicated spares reserved for this drive, when each is at least minDriveSize. Any other extent
   * of this drive excludes the disk.
   */
  public int getNumberOfExtentCanBeRebuild() {
    int iExtCnt = 0;
    Hashtable allPds = ctrl.getPhysicalDriveSet().getAllPhysicalDrive();
    Enumeration pdKeys = allPds.keys();
    while (pdKeys.hasMoreElements()) {
      String pdKey = (String)pdKeys.nextElement();
      PhysicalDrive pd = (PhysicalDrive)allPds.get(pdKey);
      if (pd.isUsedByBackup()) {
        continue;
      }
      if (!pd.isAvailable()) {
        continue;
      }

      boolean bUnused = false;
      Hashtable allExts = pd.getExtendSet().getAllExtent();
      Enumeration extKeys = allExts.keys();

      while (extKeys.hasMoreElements()) {
        String extKey = (String)extKeys.nextElement();
        Extend ext = (Extend)allExts.get(extKey);
        String ldLdID = getLdID();
        long ldMinDriveSize = getMinDriveSize();

        String extStatus = ext.getStatus();
        String extLdID = ext.getArrayID();
        long extCapacity = ext.getCapacity();

        if ("0".equals(extStatus) || "3".equals(extStatus)) {
          if (extCapacity >= ldMinDriveSize)
            bUnused = true;
        }
        else if ("2".equals(extStatus) && ldLdID.equals(extLdID)) {
          // A dedicated spare qualifies only when its array ID is this drive's. Spares reserved
          // for other drives neither qualify nor exclude.
          if (extCapacity >= ldMinDriveSize)
            bUnused = true;
        }
        else if (ldLdID.equals(extLdID)) {
          // An extent of this drive in any other status, such as assigned, clears the flag and
          // stops the scan of this disk.
          bUnused = false;
          break;
        }
      }
      if (bUnused)
        iExtCnt++;
    }
    return iExtCnt;
  }

  /**
   * Counts disks at least as large as getMinSizeOfPD whose non-free extents all belong to the
   * other array sharing this drive's disks, and that have at least one free extent.
   */
  public int getNumOfExtInFree() {
    int iExtCnt = 0;
    long lMinSizOfPdInLD = getMinSizeOfPD();
    String anotherArrayIdInLD = getAnotherIdOfLD();

    Hashtable allPds = ctrl.getPhysicalDriveSet().getAllPhysicalDrive();
    Enumeration pdKeys = allPds.keys();
    while (pdKeys.hasMoreElements()) {
      String pdKey = (String)pdKeys.nextElement();
      PhysicalDrive pd = (PhysicalDrive)allPds.get(pdKey);

      long lSizeOfPD = pd.getCapacity();
      // Whole-disk capacity is compared, so a large disk passes this test even if its free extents
      // are small.
      if (lSizeOfPD < lMinSizOfPdInLD)
        continue;

      boolean bUnused = false;
      Hashtable allExts = pd.getExtendSet().getAllExtent();
      Enumeration extKeys = allExts.keys();

      while (extKeys.hasMoreElements()) {
        String extKey = (String)extKeys.nextElement();
        Extend ext = (Extend)allExts.get(extKey);
        String extStatus = ext.getStatus();
        String extArrayID = ext.getArrayID();

        // Free extents set the flag. Extents of the other array leave it unchanged, and a disk
        // with only those extents is not counted.
        if ("0".equals(extStatus)) {
          bUnused = true;
        }
        else if (ldID.equals(extArrayID)) {
          // Any extent of this drive clears the flag and ends the scan of this disk.
          bUnused = false;
          break;
        }
        else if (! (anotherArrayIdInLD.equals(extArrayID))) {
          // Any extent of a third array excludes the disk. When getAnotherIdOfLD returned "",
          // every non-free extent with a real ID ends up here.
          bUnused = false;
          break;
        }
      }
      if (bUnused)
        iExtCnt++;
    }
    return iExtCnt;
  }

  /**
   * While a migration runs (activity "3") the tab stays visible unless the drive is offline.
   * Otherwise it appears only when a migration could start.
   */
  public boolean showMigrationTab() {
    String activity = getAttributeStaticOrg("driveActivity");
    if ("3".equals(activity)) {
      String status = getAttributeStaticOrg("driveStatus");
      if ("0".equals(status)) { // offline
        return false;
      }
      else {
        return true;
      }
    }
    else {
      return canBeMigrated();
    }
  }

  /**
   * While a rebuild runs (activity "2") the tab stays visible unless the drive is offline.
   * Otherwise it depends on canBeRebuilt.
   */
  public boolean showRebuildTab() {
    String activity = getAttributeStaticOrg("driveActivity");
    if ("2".equals(activity)) {
      String status = getAttributeStaticOrg("driveStatus");
      if ("0".equals(status)) { // offline
        return false;
      }
      else {
        return true;
      }
    }
    else {
      return canBeRebuilt();
    }
  }

  public boolean showSynchronizationTab() {
    String activity = getAttributeStaticOrg("driveActivity");
    // Activity "1" (synchronizing) or "5" (redundancy check) keeps the tab visible only for a
    // functional drive, which is stricter than the other tabs' offline-only test.
    if ("1".equals(activity) || "5".equals(activity)) {
      String status = getAttributeStaticOrg("driveStatus");
      if ("1".equals(status)) {
        return true;
      }
      else {
        return false;
      }
    }
    else {
      return canBeSynchronized();
    }
  }

  /**
   * The tab is shown only while initialization runs (activity "4") on a drive that is not offline.
   * canBeInitiated is not consulted, so the tab never appears for an idle drive.
   */
  public boolean showInitializationTab() {
    String activity = getAttributeStaticOrg("driveActivity");
    if ("4".equals(activity)) {
      String status = getAttributeStaticOrg("driveStatus");
      if ("0".equals(status)) { // offline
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
  
  public boolean showBackupTab() {
	  // Backup is offered only when the os.name property starts with "windows", ignoring case.
	  if (!System.getProperty("os.name").toLowerCase().startsWith("windows"))
	  	  return false;
	  // The feature object is cast to Boolean, and a null feature means unsupported.
	  Object feature = ctrl.queryFeature("supportBackup");
	  boolean supportBackup = (feature == null) ? false : ((Boolean)feature).booleanValue();
	  if (!supportBackup)
		  return false;
	  String activity = getAttributeStaticOrg("driveActivity");
	  // Activity "6" has no STATE constant. While it is set, the tab shows unless the drive is
	  // offline, and otherwise canDoBackup decides.
	  if ("6".equals(activity)) {
		  String status = getAttributeStaticOrg("driveStatus");
		  if ("0".equals(status)) { // offline
			  return false;
		  } else {
			  return true;
		  }	  		  
	  }
	  else {
		  return canDoBackup();
	  }
  }

  /**
   * Migration needs a functional, idle drive that has not been backed up when backup is supported,
   * and that is below the controller's per-array disk limit. The final decision is left to
   * RAIDLevel.sourceTo with the current member count and a count of candidate disks.
   */
  public boolean canBeMigrated() {
    String status = getAttributeStaticOrg("driveStatus");

    Object feature = ctrl.queryFeature("supportBackup");
    boolean supportBackup = (feature == null) ? false : ((Boolean)feature).booleanValue();
    if (!"1".equals(status)) {
      return false;
    }

    String activity = getAttributeStaticOrg("driveActivity");
    if (!"0".equals(activity)) {
      return false;
    }
    if (supportBackup) {
      String hasBeenBackuped = getAttributeStaticOrg("driveBackuped");
      if ("1".equals(hasBeenBackuped)) {
        return false;
      }
    }
    RAIDLevel objRaidLevel = ctrl.getRAIDLevel();
    int iUnusedExt = getUnusedExtentCount();
    int iUsedExt = getAllExtent().size();

    int raidLevel = Integer.parseInt(getAttributeOrg("raidLevel"));

    // The disk limit check is skipped for RAID 10 (16). The member count comes from getAllExtent,
    // so extents that only carry this drive's ID also count.
    if (raidLevel != LogicalDrive.RAIDLEVEL_RAID10 &&
      iUsedExt >= objRaidLevel.getMaxDisksPreArray())
      return false;

    int iNumOfAdvPDsInFree = ctrl.getNumOfAdvPDsInFree();

    // Spanned drives are checked against the controller's count of free disks, not against
    // getUnusedExtentCount.
    if (raidLevel == LogicalDrive.RAIDLEVEL_SPAN) {
      return objRaidLevel.sourceTo(raidLevel, iUsedExt, iNumOfAdvPDsInFree, 2);
    }
    else
    if (raidLevel == LogicalDrive.RAIDLEVEL_RAIDREADY) {
      // A RAID Ready drive on a controller that also supports SPAN passes if either candidate
      // count satisfies sourceTo.
      if (objRaidLevel.supportedRAIDLevel(LogicalDrive.RAIDLEVEL_SPAN)) {
        return objRaidLevel.sourceTo(raidLevel, iUsedExt, iUnusedExt, 2) ||
            objRaidLevel.sourceTo(raidLevel, iUsedExt, iNumOfAdvPDsInFree, 2);
      }
      else {
        return objRaidLevel.sourceTo(raidLevel, iUsedExt, iUnusedExt, 2);
      }
    }
    else {
      return objRaidLevel.sourceTo(raidLevel, iUsedExt, iUnusedExt, 2);
    }
  }

  /**
   * Rebuild needs an idle drive at a level other than "0", "4101", "10" (JBOD) or "8" (SPAN), and
   * one that has not been backed up when backup is supported. A functional drive always qualifies,
   * and other statuses are handled below.
   */
  public boolean canBeRebuilt() {
    String activity = getAttributeStaticOrg("driveActivity");
      
    Object feature = ctrl.queryFeature("supportBackup");
    boolean supportBackup = (feature == null) ? false : ((Boolean)feature).booleanValue();
    if (!"0".equals(activity)) {
      return false;
    }

    String raidLevel = getAttributeOrg("raidLevel");
    // These are decimal strings of the attribute, so "10" here is JBOD (0x0A). RAID 10 reports
    // "16" and is not excluded.
    if ("0".equals(raidLevel) || "4101".equals(raidLevel) || "10".equals(raidLevel) || "8".equals(raidLevel))
      return false;
    if (supportBackup) {
        String hasBeenBackuped = getAttributeStaticOrg("driveBackuped");
        if ("1".equals(hasBeenBackuped)) {
          return false;
        }
    }
      
    // A functional drive qualifies without checking for spare disks.
    String status = getAttributeStaticOrg("driveStatus");
    if ("1".equals(status)) { // functional
      return true;
    }
    else if ("2".equals(status) || "3".equals(status)) {
      // For statuses "2" and "3", at least one disk accepted by getNumberOfExtentCanBeRebuild is
      // needed. Any other status returns false.
      int iExtentCanBeRebuild = getNumberOfExtentCanBeRebuild();
      if (iExtentCanBeRebuild >= 1)
          return true;
          else
          return false;

    }
    else {
      return false;
    }
  }
      
  /**
   * Synchronization needs a functional, idle drive that is not RAID0, RAID Ready, JBOD or SPAN and
   * has not been backed up. The checks run in that order, but any failure returns false.
   */
  public boolean canBeSynchronized() {
    String status = getAttributeStaticOrg("driveStatus");
    Object feature = ctrl.queryFeature("supportBackup");
	boolean supportBackup = (feature == null) ? false : ((Boolean)feature).booleanValue();
	if (!"1".equals(status)) { // functional
		return false;
	}
    String raidLevel = getAttributeOrg("raidLevel");
    if ("0".equals(raidLevel) || "4101".equals(raidLevel) || "10".equals(raidLevel) || "8".equals(raidLevel))
      return false;
    if (supportBackup) {
        String hasBeenBackuped = getAttributeStaticOrg("driveBackuped");
        if ("1".equals(hasBeenBackuped)) {
          return false;
        }
    }      
    String activity = getAttributeStaticOrg("driveActivity");
    if (!"0".equals(activity)) { // idle
      return false;
    }        
    return true;
  }

  /**
   * Unlike rebuild and synchronization, SPAN ("8") is not excluded here, only "0", "4101" and
   * "10".
   */
  public boolean canBeInitiated() {
    String status = getAttributeStaticOrg("driveStatus");
    if (!"1".equals(status)) {
      return false;
    }
    String raidLevel = getAttributeOrg("raidLevel");
    if ("0".equals(raidLevel) || "4101".equals(raidLevel) || "10".equals(raidLevel))
      return false;
	String activity = getAttributeStaticOrg("driveActivity");
   if (!"0".equals(activity)) {
      return false;
   }
   return true;
  }

  /**
   * Only RAID Ready drives qualify. A functional, idle drive that has not been backed up needs at
   * least one free disk of at least minDriveSize. A drive in status "6" that is idle needs the
   * same, without the backed-up check.
   */
  public boolean canDoBackup() {
	  String driveStatus = getAttributeStaticOrg("driveStatus");
	  String driveActivity = getAttributeStaticOrg("driveActivity");
	  String raidLevel = getAttributeOrg("raidLevel");
	  String ldMinDriveSize = getAttributeOrg("minDriveSize");
	  // minDriveSize is parsed before the level check, so a missing or non-numeric value throws
	  // NumberFormatException even for drives that would return false.
	  long lLdMinDriveSize = Long.parseLong(ldMinDriveSize);
	  if (!"4101".equals(raidLevel)) {
		  return false;
	  }
	  //only raidready logical drive can be backuped
      String hasBeenBackuped = getAttributeStaticOrg("driveBackuped");
      // The nested if binds its else to the inner test, so a functional, idle drive that was
      // already backed up returns false without counting free disks.
      if (("1".equals(driveStatus) && "0".equals(driveActivity)))
      	  if (!"1".equals(hasBeenBackuped)) {
      		  int cntFreedisks = ctrl.getNumOfAdvPDsInFree(lLdMinDriveSize);
      	      return (cntFreedisks >= 1) ? true: false;
      	  } else {
      		return false;
      	  }
      else if (("6".equals(driveStatus) && "0".equals(driveActivity)))
          {
      			int cntFreedisks = ctrl.getNumOfAdvPDsInFree(lLdMinDriveSize);
      		    return (cntFreedisks >= 1) ? true : false;
          }
      else
            return false;
  }
  
  //added for fast backup
  public boolean canDoBackupEx(long freeDiskCapacity) {
	  	  
	  // Checks the same conditions as canDoBackup, but against a capacity the caller supplies
	  // instead of counting free disks, and logs the reason for each refusal.
	  if (!System.getProperty("os.name").toLowerCase().startsWith("windows"))
	  	 return false;
	  
	  String driveStatus = getAttributeStaticOrg("driveStatus");
	  String driveActivity = getAttributeStaticOrg("driveActivity");
	  String raidLevel = getAttributeOrg("raidLevel");
	  if (!"4101".equals(raidLevel)) {
		  Debug.trace("------- Fast Backup check :LD is not RAIDReady level");
		  return false;
	  }
	  
	  if (!("1".equals(driveStatus) || "6".equals(driveStatus)) || !"0".equals(driveActivity)) {
		  Debug.trace("------- Fast Backup check :Status is not allowable (need functional and Idel)");
		  return false;
	  }
	  //only raidready logical drive can be backuped
	  String hasBeenBackuped = getAttributeStaticOrg("driveBackuped");
	  // Requires driveBackuped to be exactly "0", so a missing value also refuses. canDoBackup
	  // refuses only on "1".
	  if (!"0".equals(hasBeenBackuped)) {
		  Debug.trace("------- Fast Backup check :LD has been backuped");
		  return false;
	  }	   
	  String ldMinDriveSize = getAttributeOrg("minDriveSize");
	  long lLdMinDriveSize = Long.parseLong(ldMinDriveSize);
	  // Equal sizes pass. Example: a free capacity of 500,000,000,000 with a minDriveSize of
	  // 500,000,000,000 is allowed.
	  if (freeDiskCapacity < lLdMinDriveSize) {
		  Debug.trace("------- Fast Backup check :The free disk does not has enough capacity");
		  return false;
	  }
      Debug.trace("------- Fast Backup check :canDoBackupEx ok");
	  return true;
  }

  /**
   * Returns true only when the controller supports backup, the level is RAID Ready and
   * driveBackuped is "1".
   */
  public boolean hasBeenBackuped() {
	    Object feature = ctrl.queryFeature("supportBackup");
	    boolean supportBackup = (feature == null) ? false : ((Boolean)feature).booleanValue();
	    if (!supportBackup)
	    	return false;
	    
	    String raidLevel = getAttributeOrg("raidLevel");
        String hasBeenBackuped = getAttributeStaticOrg("driveBackuped");        
        if (!"4101".equals(raidLevel))
        	return false;
        if (!"1".equals(hasBeenBackuped))
        	return false;
        return true;
  }

  /**
   * Counts the entries of drivesMapping after dropping its last character. Example: "0,1,2,"
   * becomes "0,1,2", which gives 3.
   */
  public int getExtentCount() {
	  int ret = 0;
	  try {
	       String drivesMapping = getAttributeOrg("drivesMapping");
	       // A null attribute or an empty string makes this line throw, and the count then falls
	       // back to the number of member extents.
	       String[] allPdIDs = drivesMapping.substring(0, drivesMapping.length() - 1).split(",");
		   ret = allPdIDs.length;
	  } catch (Exception e) { // without drivesMapping, fall back to the number of extents
	      ret = getAllExtent().size();
	  }
	  return ret;
  }
  
  /**
   * Returns true when any member disk holds at least the controller's maximum number of extents
   * per disk, and false when there are no members.
   */
  public boolean isAnyPdWithMaxAllowableExtents() {
	  Hashtable allExts = getAllExtent();
	  Enumeration extElems = allExts.elements();
	  int maxExtSize = ctrl.getMaxExtentPerDisk();
	  while (extElems.hasMoreElements()) {
        Extend ext = (Extend)extElems.nextElement();
        PhysicalDrive pd = ext.getParent();
        if (pd.getExtendSet().getAllExtent().size() >= maxExtSize) {
          return true;
        }
      }
      return false;
  }
  
  /**
   * Counts member extents, so a disk holding two extents of this drive counts twice.
   */
  public int getPdCountInLd() {
      Hashtable allExts = getAllExtent();
      return allExts.size();
  }
  
  /**
   * Only controllers that support RAID Ready present any level as RAID Ready. The drive's own RAID
   * Ready level always qualifies, and every other level returns false.
   */
  public boolean isRAIDReadyPresented(int raidLevel) {
	 boolean ret = false;
	 RAIDLevel objRaidLevel = ctrl.getRAIDLevel();
     boolean isRaidReadySupport = objRaidLevel.supportedRAIDLevel(LogicalDrive.RAIDLEVEL_RAIDREADY);
     Object feature = ctrl.queryFeature("supportBackup");
	 boolean supportBackup = (feature == null) ? false : ((Boolean)feature).booleanValue();
     int extentmemberCount = getExtentCount();
     if (isRaidReadySupport) {
    	   switch (raidLevel) {
    	      // A RAID0 drive built from exactly one member is presented as RAID Ready.
    	      case LogicalDrive.RAIDLEVEL_RAID0: if (extentmemberCount == 1) {
    		  	                               ret = true;
    		                                 }
    	                                     break;
    	      // A RAID1 drive is presented as RAID Ready only with backup support, and only when
    	      // its activity is "6" or either backup attribute is "1".
    	      case LogicalDrive.RAIDLEVEL_RAID1: if (supportBackup) {
    	    	                                   if (LogicalDrive.R1_BACKUP_CRITICAL.equalsIgnoreCase(getActivity()) ||
    	    	                                       "1".equalsIgnoreCase(getAttributeStaticOrg("driveBackuped")) ||
    	    	                                       "1".equalsIgnoreCase(getAttributeStaticOrg("driveBackup"))) {
    	                                                  ret = true;
    	                                               }
    	            	                            }
    	                                         break;      		              
     		      case LogicalDrive.RAIDLEVEL_RAIDREADY: ret = true;
     		                                        break;
     		}
      }
      return ret;
  }
  
  /**
   * Sends extentFree, with an empty XML string, to each extent of this drive whose getStatus is
   * "1" and whose static status attribute is "2". The result reflects only the last action sent.
   * Example: codes -1 then 0 give true, and no matching extent gives false.
   */
  public boolean delDedicatedSpareOfSelf() {
	  int retCode = -1;
	  PhysicalDriveSet pdSet = ctrl.getPhysicalDriveSet();
	  Hashtable allPd = pdSet.getAllPhysicalDrive();
	  Enumeration pdKeys = allPd.keys();
	  while (pdKeys.hasMoreElements()) {
	    String pdKey = (String) pdKeys.nextElement();
	    PhysicalDrive pd = (PhysicalDrive) allPd.get(pdKey);
	    ExtendSet extSet = pd.getExtendSet();
	    Hashtable allExtExt = extSet.getAllExtent();
	    Enumeration extKeys = allExtExt.keys();
	    while (extKeys.hasMoreElements()) {
	    	String extKey = (String) extKeys.nextElement();
	      	Extend ext = (Extend) allExtExt.get(extKey);
	      	if (ext == null) continue;
	      	String extStatus = ext.getStatus();
	      	boolean isDedicatedSpare = ext.getAttributeStaticOrg("status").equalsIgnoreCase("2");
	      	if (ldID.equals(ext.getArrayID()) && extStatus.equals("1") && isDedicatedSpare)  {
	      		retCode = ext.action("extentFree", "");
	      	}
	        }
	      }
	  return (retCode==0) ? true: false;
	  
  }
  
  public boolean isJBODOnEstaPort(String eSataPort) {
	  boolean ret = false;
      return ret;
  }
  
  public boolean isOsDrive() {  
	  if (!System.getProperty("os.name").toLowerCase().startsWith("windows"))
		  return false;
	  // The OS drive addresses come from the controller's grandparent. A null array means none are
	  // known.
	  String[] osAddr = ctrl.getParent().getParent().getOSDriveAddr();
	  if (osAddr == null)
		 return false;
	  for (int i=0; i < osAddr.length; i++ ) {
          // Fields 1 and 3 of each colon-separated address are used. An address with fewer than
          // four fields throws ArrayIndexOutOfBoundsException.
          String[] iAddr = osAddr[i].split(":"); 
          if ( iAddr[1] != null &&  iAddr[3] != null) {
        	 int targetId = Integer.valueOf(iAddr[3]).intValue();
        	 // Matches when field 1 equals the controller's SCSI port ID, ignoring case, and field
        	 // 3 parses to this drive's numeric ID. Example: an address whose fields 1 and 3 are
        	 // "2" and "1" matches port "2" and array 1.
        	 if (ctrl.getScsiPortId().equalsIgnoreCase(iAddr[1]) && arrayId == targetId)
        	   return true;
          }
      }
	  return false;
  }

}
