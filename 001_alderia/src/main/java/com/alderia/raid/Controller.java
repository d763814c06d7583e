/*
 * Represents one RAID controller inside a Subsystem and caches what is discovered behind it: the
 * battery, physical and other drives, spare extents, enclosures, and disk arrays with their
 * logical drives. Most getters run native discovery only while a matching refresh flag is set,
 * then clear the flag. refresh() and the event rescan hints set those flags again. A timer started
 * in the constructor calls runEvent every three seconds; runEvent turns native event XML into
 * EventLog records, hands them to the registered listeners, marks caches for rescanning and may
 * open a fast backup dialog whose answer reaches process(). The remaining methods count usable
 * drives and extents to decide which RAID level codes can be offered, and release() must be called
 * to stop the timer.
 */
package com.alderia.raid;

import com.alderia.Debug;
import com.alderia.function.PMDate;
import com.alderia.function.PMString;
import com.alderia.raid.ui.IAskingDlgListener;
import com.alderia.raid.util.EventBase;
import com.alderia.raid.util.EventSource;
import com.alderia.raid.util.ICtrlEventListener;
import com.alderia.raid.util.NapaEvent;
import com.alderia.raid.util.RAIDLevel;
import com.alderia.raid.util.T3RAIDLevel;
import com.alderia.shasta.dba.EventLog;
import com.alderia.shasta.dba.UtilityCfg;
import com.alderia.shasta.javabean.UserBean;
import com.alderia.shasta.servlet.DiscoverRaid;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class Controller extends PMRaid implements IAskingDlgListener {
    /**
     * Value that the isRaidFeatureEnable attribute must parse to before setRAIDLevel applies the
     * RaidFeature bit mask.
     */
    public static final int BIOS_RAID_FEATURE_ENABLED=0x55;
    /**
     * Bits of the RaidFeature attribute. Each set bit makes setRAIDLevel drop one level code from
     * the default list. For example, a mask of 0x9 has RAID0_DISABLED and RAID5_DISABLED set and
     * removes codes 0 and 5.
     */
    public final static int RAID0_DISABLED = 0x1;
    public final static int RAID1_DISABLED = 0x2;
    public final static int RAID10_DISABLED = 0x4;
    public final static int RAID5_DISABLED = 0x8;
    public final static int SPAN_DISABLED = 0x10;
    public final static int RAIDREADY_DISABLED = 0x20;


    /**
     * Set once in the constructor. subID and ctrlID scope every native call this class makes.
     */
    private Subsystem sub=null;
    private String subID=null;
    private String ctrlID=null;
    private String ctrlSN=null;
    private String scsiPortId=null;
    /**
     * Caches built by the getters below. They stay null until the matching getter first runs.
     * getStatus, process and doesFastBackupDlgDisplay read these fields directly instead of
     * calling the getters.
     */
    private Battery ba=null;
    private PhysicalDriveSet pdSet=null;
    private OtherDriveSet odSet=null;
    private SpareDriveSet sdSet=null;
    private EnclosureSet ecSet=null;
    private ArraySet daSet=null;
    /**
     * All flags start true so that the first getter call discovers. Each getter clears its own
     * flag; refresh(), refreshPd() and discoverRaid set flags again.
     */
    private boolean isBaRefresh=true;
    private boolean isPdRefresh=true;
    private boolean isSdRefresh=true;
    private boolean isEcRefresh=true;
    private boolean isDaRefresh=true;
    /**
     * Lock expiry in milliseconds since the epoch. The initial -1 is already in the past, so
     * getLockUserId returns null until setLock is called.
     */
    private long lLockTime=-1;//lock releaset time
    String lockUserID=null;
    /**
     * Used only to build the NapaEvent source, which runEvent asks for event levels and rescan
     * hints. The methods that take a UserBean parameter use their own argument instead.
     */
    private UserBean userBean=null;
    private EventSource evtSource=null;
    RAIDLevel _raidLevel=null;
    /**
     * Named feature objects. setRAIDLevel stores raidLevel here, and runEvent reads supportBackup
     * as a Boolean. addFeature replaces any value already stored under the same name.
     */
    private HashMap raidFeature=new HashMap();

    private Timer eventTimer=null;
    /**
     * Polling period of the event timer, 3000 ms.
     */
    private static final long restTime = 1000 * 3; // 3 s
    /**
     * Keeps a second fast backup dialog from opening while one is in progress. backupParam holds
     * the Ld and Pd ids chosen for that dialog, which process reads back.
     */
    private Boolean isBackupInteractivRunning = false;
    private HashMap backupParam = new HashMap();

    /**
     * Bridge to the native RAID library, scoped by subsystem and controller id. apiDiscover is
     * called with an object type such as BA, PD, EC, DA or LD, and the callers then read ids from
     * the list they passed in.
     */
    private native int apiGetAttribute(String subID,String ccID,Hashtable nameSet);
    private native int apiSetAttribute(String subID,String ccID,Hashtable nameSet);
    private native int apiAction(String subID,String ctrlID,String name,String xmlAction);
    private native int apiDiscover(String subID,String ctrlID,String objType,List objIDs);
    /**
     * Returns this controller's pending events as XML. runEvent treats an empty string as no
     * events.
     */
    private native String getEvents(String subID, String ctrlID);

    /**Map<String, ICtrlEventListener>*/
    private Map registeredCtrlEventListener =Collections.synchronizedMap(new HashMap());

    /**
     * Reads scsiPortId and adapterName through getAttributeOrg, which is why subID and ctrlID are
     * assigned first. Both listeners are registered before the task is scheduled. The first poll
     * runs at once (delay 0) and then every restTime, so that first poll already notifies EventLog
     * and the subsystem's parent.
     */
    public Controller(Subsystem sub,String subID,String ctrlID){
	this.sub=sub;
	this.subID=subID;
	this.ctrlID=ctrlID;
	Debug.trace("------- Controller on SCSI port:"+this.getAttributeOrg("scsiPortId"));
	this.scsiPortId=this.getAttributeOrg("scsiPortId");

	this.deviceID=this.getAttributeOrg("adapterName");
	this.userBean = new UserBean();
	this.evtSource = new NapaEvent(this.userBean);
	// A java.util.Timer created with a name runs on a non-daemon thread. It keeps calling runEvent
	// until release() cancels it.
	this.eventTimer = new Timer("EventTimer");
        this.addEventListener("EventLog", new EventLog());
        this.addEventListener("Host Event Notifier",this.sub.getParent());
	// The task runs on the timer thread. runEvent, and any getter or refresh it reaches, therefore
	// runs alongside callers on other threads that use the same caches.
	this.eventTimer.schedule(new TimerTask() {
	    public void run() {
		runEvent();
	    }
    }, 0, restTime);
    }
    public String getCtrlID(){
	return this.ctrlID;
    }
    public void setCtrlSN(String sn){
	this.ctrlSN=sn;
    }
    public String getCtrlSN(){
	return this.ctrlSN;
    }
    public String getScsiPortId(){
	return this.scsiPortId;
    }
    /**
     * Combines the four set statuses in the order physical, spare, enclosure, array. The first "0"
     * is returned at once, a "2" is remembered, and "1" is returned when neither appears. Example:
     * pd "2" then sd "0" returns "0"; pd "2" with the rest "1" returns "2". All four fields must
     * already be non-null because they are read without their getters.
     */
    public String getStatus(){
        String status = "1";

        String pdSetStatus = this.pdSet.getStatus();
        if ("0".equals(pdSetStatus)) {
            status = "0";
            return status;
        } else if ("2".equals(pdSetStatus)) {
            status = "2";
        }

	String sdSetStatus = this.sdSet.getStatus();
        if ("0".equals(sdSetStatus)) {
            status = "0";
            return status;
        } else if ("2".equals(sdSetStatus)) {
            status = "2";
        }

	String ecSetStatus = this.ecSet.getStatus();
        if ("0".equals(ecSetStatus)) {
            status = "0";
            return status;
        } else if ("2".equals(ecSetStatus)) {
            status = "2";
        }

	String daSetStatus =this.daSet.getStatus();
        if ("0".equals(daSetStatus)) {
            status = "0";
            return status;
        } else if ("2".equals(daSetStatus)) {
            status = "2";
        }

        return status;
    }
    /**
     * Falls back to 1 when maxExtentPerDisk is missing or not an integer; the parse exception is
     * only traced.
     */
    public int getMaxExtentPerDisk(){
	int maxExtentPerDisk=1;
	try{
	    maxExtentPerDisk=Integer.parseInt(this.getAttributeOrg("maxExtentPerDisk"));
	}catch (Exception e){
	    Debug.trace("------- Exception in getMaxExtentPerDisk()"+e.getMessage());
	}
	return maxExtentPerDisk;
    }
    /**
     * Same pattern with a default of 8. canBeCreatLD compares the current logical drive count
     * against this limit.
     */
    public int getMaxMaxLDSupport(){
	int maxLDSupport=8;
	try{
	    maxLDSupport=Integer.parseInt(this.getAttributeOrg("maxLDSupport"));
	}catch (Exception e){
	    Debug.trace("------- Exception in getMaxMaxLDSupport()"+e.getMessage());
	}
	return maxLDSupport;
    }

    /**
     * The lock ends the given number of minutes from now. For example, 5 minutes sets the expiry
     * 300000 ms after the current time, and the caller's id is stored alongside.
     */
    public void setLock(int minutes,String lockUserID){
	lLockTime=new Date().getTime()+minutes*60*1000;
	this.lockUserID=lockUserID;
    }
    /**
     * Returns the lock holder only before the expiry instant. From that instant on it returns
     * null, although lockUserID itself is kept.
     */
    public String getLockUserId(){
	if (new Date().getTime()>=this.lLockTime){
	    return null;
	}
	return this.lockUserID;
    }
    /**
     * Formats the stored expiry even after it has passed. Before any setLock, it formats the -1
     * sentinel.
     */
    public String getLockReleaseTime(){
	return PMDate.format(new Date(this.lLockTime),"yyyy/MM/dd HH:mm:ss");
    }

    public Subsystem getParent(){
	return this.sub;
    }
    public RAIDLevel  getRAIDLevel(){
	return this._raidLevel;
    }
    /**
     * Stores under featureName and replaces any earlier value with that name.
     */
    public void addFeature(String featureName,Object featureObj){
	raidFeature.put(featureName,featureObj);
    }
    public Object queryFeature(String featureName){
	return this.raidFeature.get(featureName);
    }
    public void displayFeature(){
	Debug.trace("------- "+this.raidFeature);
    }
    /**
     * Loads com.alderia.raid.util.<objRaidLevelName> by reflection. Any failure is only traced, so
     * _raidLevel may stay null or only partly configured.
     */
    public void setRAIDLevel(String objRaidLevelName,String referenceFilename){
	Properties props = null;

	try{
	    Debug.trace("------- objRaidLevelName:"+objRaidLevelName);
	    // Appends the given simple name to the fixed com.alderia.raid.util package and
	    // instantiates it with its no-argument constructor. A class that is not a RAIDLevel fails
	    // the cast and lands in the generic catch.
	    _raidLevel =(RAIDLevel)java.lang.Class.forName("com.alderia.raid.util."+objRaidLevelName).newInstance();
	    // Registered before any filtering, so the raidLevel feature is the same object that the
	    // later steps modify.
	    this.addFeature("raidLevel",this._raidLevel);
	    // BIOS raid feature
            if (Integer.parseInt(getAttributeOrg("isRaidFeatureEnable")) == BIOS_RAID_FEATURE_ENABLED){
	        Debug.trace("------- BIOS RAID FEATURE ENABLED");
		int raidFeature = Integer.parseInt(getAttributeOrg("RaidFeature"));
	        // Removal uses Integer objects, so List.remove(Object) deletes by value; an int
	        // argument would remove by index instead. Example: RaidFeature 0x21 sets the RAID0 and
	        // RAIDREADY bits and removes codes 0 and 4101.
	        List raidLevel=this._raidLevel.getDefaultRAIDLevel();
		if ((raidFeature & RAID0_DISABLED) == RAID0_DISABLED){
		    raidLevel.remove(new Integer(0));
		}
		if ((raidFeature & RAID1_DISABLED) == RAID1_DISABLED){
		    raidLevel.remove(new Integer(1));
		}
		if ((raidFeature & RAID10_DISABLED) == RAID10_DISABLED){
		    raidLevel.remove(new Integer(16));
		}
		if ((raidFeature & RAID5_DISABLED) == RAID5_DISABLED){
		    raidLevel.remove(new Integer(5));
		}
		if ((raidFeature & SPAN_DISABLED) == SPAN_DISABLED){
		    raidLevel.remove(new Integer(8));
		}
                if ((raidFeature & RAIDREADY_DISABLED) == RAIDREADY_DISABLED){
                    raidLevel.remove(new Integer(4101));
                }
		// Unboxes the remaining codes into an int array and installs it as the level list. For
		// example, if the default list held 0, 1 and 5, mask 0x8 leaves [0, 1].
		int[] newRAIDLevel = new int[raidLevel.size()];
		for (int k=0;k<raidLevel.size();k++){
        	    newRAIDLevel[k]= (Integer)(raidLevel.get(k));
		}
                this._raidLevel.setRAIDLevel(newRAIDLevel);
	    }
	    // create feature property
	    if (referenceFilename != null) {
		// The file is resolved against the subsystem's schema path. A missing file throws into the
		// generic catch after the BIOS step has already run. Each feature.* value equal to yes,
		// ignoring case, adds one level code, and these additions are applied after the BIOS
		// removals.
		final String YES = "yes";
		props = new Properties();
		props.load(new FileInputStream(new File(sub.getSchemaPath(), referenceFilename)));

		// Key-to-code mapping: JBOD 10, RAID0 0, RAID1 1, RAID10 16, RAID5 5, RAIDReady 4101,
		// Spanned 8. canBeCreatLDPlus tests the same codes.
		if (YES.equalsIgnoreCase((String)props.get("feature.JBOD"))) {
		    this._raidLevel.addRAIDLevel(10);
		}

		if (YES.equalsIgnoreCase((String)props.get("feature.RAID0"))) {
		    this._raidLevel.addRAIDLevel(0);
		}

		if (YES.equalsIgnoreCase((String)props.get("feature.RAID1"))) {
		    this._raidLevel.addRAIDLevel(1);
		}

		if (YES.equalsIgnoreCase((String)props.get("feature.RAID10"))) {
		    this._raidLevel.addRAIDLevel(16);
		}

		if (YES.equalsIgnoreCase((String)props.get("feature.RAID5"))) {
		    this._raidLevel.addRAIDLevel(5);
		}

		if (YES.equalsIgnoreCase((String)props.get("feature.RAIDReady"))) {
		    this._raidLevel.addRAIDLevel(4101);
		}
		if (YES.equalsIgnoreCase((String)props.get("feature.Spanned"))) {
		    this._raidLevel.addRAIDLevel(8);
		}
	    }
	}catch(java.lang.InstantiationException e){
	    Debug.trace("-------InstantiationException- Load RAIDLevel fail."+e.getMessage());
	}catch(ClassNotFoundException e){
	    Debug.trace("-------ClassNotFoundException- Load RAIDLevel fail."+e.getMessage());
        }catch(Exception e){
	    Debug.trace("------- Load RAIDLevel fail."+e.getMessage());
	}
    }

    /**
     * The event timer's task holds this object, so it is not finalized while the timer runs:
     * whoever drops a controller calls release().
     */
    protected void finalize() {
        release();
    }

    /**
     * Cancelling stops all future polls; a poll that is already running still completes. The
     * constructor's timer is used only here.
     */
    public void release(){
        this.eventTimer.cancel();
    }

    /**
     * This method reads events from the library, creates an @EventLog for each
     * and passes them to the registered ICtrlEventListener.
     * If a disk plug-in event arrives, the fast backup dialog may be started.
     */
    public void runEvent() {
        ByteArrayInputStream bufStream = null;

        try {
            // Native call made on the timer thread. An empty result ends this round without
            // notifying any listener.
            String entXml = getEvents(subID, ctrlID);
            if (entXml.length() == 0) {
                return;
            }

            // The XML string is encoded as UTF-8 bytes so that SAXBuilder can read it as a stream.
            bufStream = new ByteArrayInputStream(entXml.getBytes("utf-8"));

            // parse xml, to transfer to Events
            SAXBuilder builder = new SAXBuilder();
            builder.setIgnoringElementContentWhitespace(true);
            Document doc = builder.build(bufStream);
            Element rootTag = doc.getRootElement();

            // Each event element must have id, severity, arrayName and info children, with id
            // parsing as a long and severity as an int. A missing child or a non-numeric value
            // throws and abandons the whole batch through the catch blocks below.
            List allEvtTag = rootTag.getChildren("event");
            List allEventLog = new ArrayList(); /// List<EventLog>
	    List evtRescanList=new ArrayList();
	    String evtRescan=null;
	    EventBase.Event event=null;
            // Only the first disk plug-in event in a batch is kept; later ones in the same batch
            // are ignored.
            boolean hasDiskPluginEvent = false;
            String plugin_diskId = null;
	    // Set when the backup dialog path runs, which does its own refresh and discovery. In that
	    // case the rescan step at the end is skipped.
	    boolean reScanFlag=false;
            for (int evtCnt = 0; evtCnt < allEvtTag.size(); evtCnt++) {
                Element eventTag = (Element) allEvtTag.get(evtCnt);
                String id = eventTag.getChild("id").getValue();
                String severity = eventTag.getChild("severity").getValue();
                String arrayName = eventTag.getChild("arrayName").getValue();
                String info = eventTag.getChild("info").getValue();
                List allParams = eventTag.getChildren("parameter");

                long lEventID = Long.parseLong(id);
                int iEventType = Integer.parseInt(severity);
                // Params text is arrayName followed by each parameter's value attribute and a
                // trailing comma. For example, arrayName A1 with values 3 and 7 gives "A1;3,7,".
                StringBuffer sParams = new StringBuffer(arrayName + ";");
                Iterator itParams = allParams.iterator();
                while (itParams.hasNext()) {
                    Element obj = (Element) itParams.next();
                    sParams.append(obj.getAttributeValue("value")).append(",");
                }
                EventLog evtLog = new EventLog();
                Host host = ctrl.getParent().getParent();
                evtLog.setHost(host.getHostAddress());
                evtLog.setEventID(lEventID);
                // The time comes from the host clock when the batch is read, not from the event
                // XML.
                evtLog.setTime(Host.getNativeLocalTime());

                // The batch number is the event's position in this batch, so it restarts at 0 on
                // every poll.
                evtLog.setBatchNo(evtCnt);
                evtLog.setDescription(info);
                evtLog.setParams(sParams.toString());
                // The source is the subsystem device id plus the serial set through setCtrlSN;
                // before setCtrlSN it shows null.
                evtLog.setSrcDevID(this.getSubsystem().getDeviceID() + " - Controller " + getCtrlSN());
                evtLog.setDeviceID("---");
                // When the event source knows this id, its level replaces the XML severity as the
                // event type. Its comma-separated rescan hints are merged into evtRescanList
                // without duplicates: hints "pd-1,ld-0" and then "pd-1" leave [pd-1, ld-0].
                event=this.evtSource.getEventById(lEventID);
                if (event!=null){
                    severity=String.valueOf(event.getLevel());
                    evtRescan=event.getRescan();
                    if (evtRescan!=null){
                    	String[] evtRescans=PMString.split(evtRescan,',');
                    	for(int rescanCnt=0;rescanCnt<evtRescans.length;rescanCnt++){
                    	    if (!evtRescanList.contains(evtRescans[rescanCnt])){
				evtRescanList.add(evtRescans[rescanCnt]);
                    	    }
                    	}
                    }

                    iEventType=event.getLevel();
                }
                evtLog.setEventType(iEventType);

                // For event 851978, the value attribute of the first parameter is kept as the disk
                // id. Such an event with no parameter throws from get(0) and ends the batch.
                if (lEventID == 851978 && !hasDiskPluginEvent) {
                    hasDiskPluginEvent = true;
                    plugin_diskId = ((Element) allParams.get(0)).getAttributeValue("value");
                }
		// Event 786433 opens the host's reboot dialog right away, inside the loop and before any
		// listener is notified.
		if (lEventID == 786433){
		    getParent().getParent().displayRebootDialog(evtLog);
		}

                allEventLog.add(evtLog);
            }
            // Closing here and nulling the variable keeps the finally block from closing the
            // stream a second time.
            if (bufStream != null) {
                bufStream.close();
                bufStream = null;
            }

            // Fast copy counts as enabled only when the utility config loads and its flag is y,
            // ignoring case. A failed load leaves it off.
            UtilityCfg cfg = new UtilityCfg();
            boolean fastCopyEnable = false;
            if (cfg.load()) {
                fastCopyEnable = "y".equalsIgnoreCase(cfg.getFastCopyEnable());
            }

            Object feature = this.queryFeature("supportBackup");
            // A missing supportBackup feature means no backup. A value that is not a Boolean
            // throws ClassCastException into the generic catch.
            boolean supportBackup = (feature == null) ? false : ((Boolean) feature).booleanValue();

            // All five conditions must hold, including a Windows host. When they do, the dialog
            // path replaces the normal rescan for this poll.
            if (hasDiskPluginEvent && plugin_diskId != null && fastCopyEnable && supportBackup &&
                    this.getParent().getParent().isOSWindows()) {
                this.startBackupInterativeDlg(plugin_diskId);
		reScanFlag=true;
            }


            //do registered event listener
            Set allListenerKey = this.registeredCtrlEventListener.keySet();
            // Iterating a synchronized map's key set needs the map's own lock, held here. Every
            // listener gets the same list, which is empty when the XML had no event elements.
            synchronized (registeredCtrlEventListener) {
                Iterator ketIt = allListenerKey.iterator();
                while (ketIt.hasNext()) {
                    String listenerName = (String) ketIt.next();
                    ICtrlEventListener listener = (ICtrlEventListener) registeredCtrlEventListener.get(listenerName);
                    if (listener != null) {
                        listener.processEvent(allEventLog);
                    }
                }
            }
	    // Rescan hints only mark caches stale or trigger a full rediscovery; the objects
	    // themselves are rebuilt by the next getter calls.
	    if (!reScanFlag){
		this.discoverRaid(evtRescanList);
	    }
        }
	catch (org.jdom.JDOMException jdomEx) {
            // Every failure is traced and the poll ends; the timer calls again after restTime. A
            // failure before the listener loop means no listener sees that batch.
            Debug.trace("runEvent JDOMException exception: " + jdomEx.toString());
            return;
        } catch (java.io.IOException ioEx) {
            Debug.trace("runEvent IOException exception: " + ioEx.toString());
            return;
        } catch (Exception e) {
            Debug.trace("runEvent Exception exception: " + e.toString());
            return;
        } finally {
            // The stream is still set here only when an exception skipped the close after the
            // loop.
            if (bufStream != null) {
                try {
                    bufStream.close();
                } catch (IOException exp) {
                }
                bufStream = null;
            }
        }
    }

    /**
     * A "tree" hint overrides the others: it refreshes the whole subsystem and runs a full
     * rediscovery. Otherwise each hint is cut by PMString.left at '-', and the result picks a
     * cache flag. pdSet and pd mark physical drives, daSet and ld mark arrays, ecSet and ec mark
     * enclosures, and ba marks the battery. Unknown prefixes are ignored, and no prefix sets
     * isSdRefresh.
     */
    private void discoverRaid(List evtRescanList){ //Array<rescan>
	String rescan=null;
	String rescanObj=null;
	if (evtRescanList.contains("tree")){
	    this.sub.refresh();
	    DiscoverRaid.discoverEx();
	}else{
	    for (int rescanListCnt=0;rescanListCnt< evtRescanList.size();rescanListCnt++){
    		rescan=(String)evtRescanList.get(rescanListCnt);
		rescanObj=PMString.left(rescan,'-');
		if ("pdSet".equals(rescanObj)){
		    this.isPdRefresh=true;
		}else if ("pd".equals(rescanObj)){
		    this.isPdRefresh=true;
		}else if ("daSet".equals(rescanObj)){
		    this.isDaRefresh=true;
		}else if ("ld".equals(rescanObj)){
		    this.isDaRefresh=true;
		}else if ("ecSet".equals(rescanObj)){
		    this.isEcRefresh=true;
		}else if ("ec".equals(rescanObj)){
		    this.isEcRefresh=true;
		}else if ("ba".equals(rescanObj)){
		    this.isBaRefresh=true;
		}else if ("...".equals(rescanObj)){
		}
	    }
	}
    }
    /**
     * Marks every cache stale and refreshes this object's own attributes. Rediscovery happens
     * lazily in the next getter call.
     */
    public void refresh(){
	this.isPdRefresh=true;
	this.isSdRefresh=true;
	this.isEcRefresh=true;
	this.isDaRefresh=true;
	this.isBaRefresh=true;
	this.attributeRefresh();
    }
    /**
     * Marks only the physical drives. getSpareDriveSet rebuilds only when its own flag is set.
     */
    public void refreshPd(){
	this.isPdRefresh=true;
    }
    /**
     * Forwards nameSet together with this controller's subsystem and controller ids, and returns
     * the native status code.
     */
    public int getAttribute(Hashtable nameSet){
	return this.apiGetAttribute(this.subID,this.ctrlID,nameSet);
    }
    public int setAttribute(Hashtable nameSet){
	return this.apiSetAttribute(this.subID,this.ctrlID,nameSet);
    }
    /**
     * For logicalDriveCreateBySize, the exact text of a raidLevel 4101 attribute in single quotes
     * is rewritten to level 0 before the native call. Any other spelling of that attribute passes
     * through unchanged.
     */
    public int action(String name,String xmlAction){
	if ("logicalDriveCreateBySize".equals(name)){
	    xmlAction=xmlAction.replaceAll("<attribute name='raidLevel' value='4101'/>","<attribute name='raidLevel' value='0'/>");
	}
	return this.apiAction(this.subID,this.ctrlID,name,xmlAction);
    }
    /**
     * While isBaRefresh is clear, returns the cached battery without a native call, even when that
     * cache is null. On refresh only the first BA id is used, and no id leaves ba null.
     */
    public Battery getBattery(){
	if (!this.isBaRefresh){
	    return this.ba;
	}
	this.ba=null;

	List ids=new ArrayList();
	this.apiDiscover(this.subID,this.ctrlID,"BA",ids);
	if (ids.size()>0){
	    this.ba=new Battery(this.subID,this.ctrlID,(String)ids.get(0));
	}
	this.isBaRefresh=false;
	return this.ba;
    }
    /**
     * The first build sorts drives by type: "0" goes into pdSet, "1" is wrapped as an OtherDrive
     * in odSet, and any other type is dropped. Later builds prune both sets to the discovered ids,
     * refresh known physical drives, leave known other drives untouched, and add new ids by their
     * static pdType attribute.
     */
    public PhysicalDriveSet getPhysicalDriveSet(){
	if (!this.isPdRefresh){
	    return this.pdSet;
	}

	List ids=new ArrayList();
	this.apiDiscover(this.subID,this.ctrlID,"PD",ids);
	// A null pdSet marks the first build. odSet is created alongside it, which is why
	// getOtherDriveSet goes through this method.
	if (pdSet==null){
	    this.pdSet=new PhysicalDriveSet();
	    this.odSet=new OtherDriveSet();
	    for (int i=0;i<ids.size();i++){
		String id=(String)ids.get(i);
		PhysicalDrive pd=new PhysicalDrive(this.subID,this.ctrlID,id,this);
		String pdType = pd.getPdType();
		if ("0".equals(pdType))
		{
		    pdSet.addPhysicalDrive(pd);
		}else if ("1".equals(pdType))
		{
		    OtherDrive od=new OtherDrive(pd);
		    odSet.addOtherDrive(od);
		    Debug.trace("ATAPI Id " + id);
		}
	    }
	}else{
	    Hashtable allOd=this.odSet.getAllOtherDrive();
	    Hashtable allPd=this.pdSet.getAllPhysicalDrive();
	    Enumeration pdKeys=allPd.keys();
	    Enumeration odKeys=allOd.keys();
	    String pdKey=null;
	    String odKey=null;
	    /// remove pd
            while (pdKeys.hasMoreElements()) {
                // Hashtable's keys() enumeration does not throw ConcurrentModificationException,
                // so entries can be removed while it is being walked.
                pdKey = (String) pdKeys.nextElement();
                if (!ids.contains(pdKey)) {
		    allPd.remove(pdKey);
                }
            }
	    /// remove od
	    while (odKeys.hasMoreElements()) {
                odKey = (String) odKeys.nextElement();
                if (!ids.contains(odKey)) {
		    allOd.remove(odKey);
                }
            }

	    for (int i=0;i<ids.size();i++){
		String id=(String)ids.get(i);
		if (allPd.containsKey(id)){
		    PhysicalDrive pd=(PhysicalDrive)allPd.get(id);
		    pd.refresh();
		}else if (allOd.containsKey(id)){
		  // A known other drive is neither refreshed nor replaced.
		  Debug.trace("Old_APAPI"+id);
		}else {
		    PhysicalDrive pd = new PhysicalDrive(this.subID, this.ctrlID, id,this);
		    String pdType = pd.getAttributeStaticOrg("pdType");
		    if ("0".equals(pdType)) {
		        pdSet.addPhysicalDrive(pd);
		    } else if ("1".equals(pdType)) {
		      OtherDrive od = new OtherDrive(pd);
		        odSet.addOtherDrive(od);
		    }
		}
	    }
	}
	// The flag is cleared only after the whole pass. An exception leaves it set, and the next call
	// tries again.
	this.isPdRefresh=false;
	return this.pdSet;
    }

    /**
     * Calls getPhysicalDriveSet only for its side effect, since odSet is built and pruned there.
     */
    public OtherDriveSet getOtherDriveSet()
    {
       this.getPhysicalDriveSet();
       return this.odSet;

    }

    /**
     * Rebuilds the spare extents from every physical drive, collecting extents whose status is "2"
     * or "3" (labelled dedicated and global spare in getFreeExtPd). Only refresh() sets
     * isSdRefresh again, so drive changes reach this set only after refresh().
     */
    public SpareDriveSet getSpareDriveSet(){
	if (!this.isSdRefresh){
	    return this.sdSet;
	}

	if (this.sdSet==null){
	    this.sdSet=new SpareDriveSet();
	}else{
	    // Clearing the existing set keeps references handed out earlier pointing at the same
	    // object while its content is replaced.
	    this.sdSet.getAllExtent().clear();
	}

	// The local pdSet shadows the field and names the same object after this call. The call may
	// trigger drive discovery if isPdRefresh is set.
	PhysicalDriveSet pdSet=getPhysicalDriveSet();
	Hashtable allPd=pdSet.getAllPhysicalDrive();

	String pdKey=null;
	String extKey=null;
	PhysicalDrive pd=null;
	Enumeration pdKeys=allPd.keys();
	while (pdKeys.hasMoreElements()){
	    pdKey=(String)pdKeys.nextElement();
	    pd=(PhysicalDrive)allPd.get(pdKey);
	    ExtendSet extSet=pd.getExtendSet();
	    Hashtable allExt=extSet.getAllExtent();
	    Enumeration extKeys=allExt.keys();
	    Extend ext=null;
	    while (extKeys.hasMoreElements()){
        	extKey=(String)extKeys.nextElement();
		ext=(Extend)allExt.get(extKey);
		String extStatus=ext.getStatus();
		if ("2".equals(extStatus) || "3".equals(extStatus)){
		    this.sdSet.addExtent(ext);
		}
	    }
	}
	this.isSdRefresh=false;
	return this.sdSet;
    }
    /**
     * Once the set exists, this calls ecSet.refresh() when isEcRefresh is set and returns the same
     * set. Enclosures are therefore discovered by id only on the call that creates the set.
     */
    public EnclosureSet getEnclosureSet(){
	if (this.ecSet != null) {
	    if(this.isEcRefresh){
		this.ecSet.refresh();
	    }
	    return this.ecSet;
	}

	// First call: discover EC ids and wrap each one as an Enclosure.
	List ids=new ArrayList();
	this.apiDiscover(this.subID, this.ctrlID, "EC", ids);

	if (this.ecSet==null){
	    this.ecSet=new EnclosureSet();
	    Enclosure ec=null;
	    for (int i=0;i<ids.size();i++){
		String id=(String)ids.get(i);
		ec=new Enclosure(this.subID,this.ctrlID,id);
		this.ecSet.addEnclosure(ec);
	    }
	}else{
	    Hashtable allEc=this.ecSet.getAllEnclosure();
	    Enumeration ecKeys=allEc.keys();
	    Enclosure ec=null;
	    String ecKey=null;

	    while (ecKeys.hasMoreElements()){
        	ecKey=(String)ecKeys.nextElement();
		if (!ids.contains(ecKey)){
		    allEc.remove(ecKey);
		}
	    }
	    for (int i=0;i<ids.size();i++){
		String id=(String)ids.get(i);
		if (allEc.containsKey(id)){
		    ec=(Enclosure)allEc.get(id);
		    ec.refresh();
		}else{
		    ec=new Enclosure(this.subID,this.ctrlID,id);
		    ecSet.addEnclosure(ec);
		}
	    }
	}
	this.isEcRefresh=false;
	return this.ecSet;
    }
    /**
     * Arrays and logical drives are discovered together and held in one ArraySet. Later passes
     * prune ids that have gone, refresh known arrays and add new ones. Logical drives are pruned
     * through removeLogicalDrive(key, true).
     */
    public ArraySet getArraySet(){
	if (!this.isDaRefresh){
	    return this.daSet;
	}

	List daIDs=new ArrayList();
	this.apiDiscover(this.subID, this.ctrlID, "DA", daIDs);

	List ldIDs=new ArrayList();
	this.apiDiscover(this.subID, this.ctrlID, "LD", ldIDs);
	if (this.daSet==null){
	    this.daSet=new ArraySet();
	    DiskArray da=null;
	    String id=null;
	    for (int i=0;i<daIDs.size();i++){
		id=(String)daIDs.get(i);
		da=new DiskArray(this.subID,this.ctrlID,id);
		this.daSet.addDiskArray(da);
	    }
	    LogicalDrive ld=null;
	    for (int i=0;i<ldIDs.size();i++){
		id=(String)ldIDs.get(i);
		ld=new LogicalDrive(this.subID,this.ctrlID,id,this);
		this.daSet.addLogicalDrive(ld);
	    }
	}else{
	    Hashtable allDa=this.daSet.getAllDiskArray();
	    Enumeration daKeys=allDa.keys();
	    DiskArray da=null;
	    String daKey=null;

	    while (daKeys.hasMoreElements()){
        	daKey=(String)daKeys.nextElement();
		if (!daIDs.contains(daKey)){
		    allDa.remove(daKey);
		}
	    }
	    String id=null;
	    for (int i=0;i<daIDs.size();i++){
		id=(String)daIDs.get(i);
		if (allDa.containsKey(id)){
		    da=(DiskArray)allDa.get(id);
		    da.refresh();
		}else{
		    da=new DiskArray(this.subID,this.ctrlID,id);
		    this.daSet.addDiskArray(da);
		}
	    }

	    Hashtable allLd=this.daSet.getAllLogicalDrive();
	    Enumeration ldKeys=allLd.keys();
	    String ldKey=null;
	    LogicalDrive ld=null;
	    while (ldKeys.hasMoreElements()){
        	ldKey=(String)ldKeys.nextElement();
		if (!ldIDs.contains(ldKey)){
		    this.daSet.removeLogicalDrive(ldKey,true);
		}
	    }
	    for (int i=0;i<ldIDs.size();i++){
		id=(String)ldIDs.get(i);
		// A known logical drive whose static raidLevel is "10" is removed with
		// removeLogicalDrive(id, false) instead of being refreshed.
		if (allLd.containsKey(id)){
		    ld=(LogicalDrive)allLd.get(id);
		    String raidLevel=ld.getAttributeStaticOrg("raidLevel");
		    if ("10".equalsIgnoreCase(raidLevel)){
			this.daSet.removeLogicalDrive(id,false);
		    }else{
			ld.refresh();
		    }
		}else{
		    ld=new LogicalDrive(this.subID,this.ctrlID,id,this);
		    this.daSet.addLogicalDrive(ld);
		}
	    }
	}
	// As with the other getters, an exception before this line leaves the flag set so the next
	// call retries.
	this.isDaRefresh=false;
	return this.daSet;
    }

    /**
     * A minimum of 0 lets any free extent count as usable.
     */
    public List getFreeExtPd(UserBean userBean) {
        return getFreeExtPd(userBean, 0);
    }

    /**
     * This method is to get the available disks which have at least one usable extent.
     * A free extent smaller than minExtSize is not counted as usable.
     * @param minExtSize    minimum size of a usable free extent
     * @return List<Hashtable pdInfo>, pdInfo contains 6 elements
     * allExtSize,Integer<br>
     * pdID,String<br>
     * pdPortNo,String<br>
     * capacity,Long<br>
     * capacityGB,String<br>
     * extent,ArrayList<br>
     */
    public List getFreeExtPd(UserBean userBean, long minExtSize) {
        // Each list entry describes one drive with its extents. Extent titles and texts are HTML
        // fragments built from the user's localized messages.
        List pdList = new ArrayList();
        List extList = null;

        PhysicalDriveSet pdSet = this.getPhysicalDriveSet();
        // Drives come in the order that getSortedHashtableByValue returns. Unavailable drives are
        // skipped entirely.
        Map.Entry[] set = pdSet.getSortedHashtableByValue();
        for (int i = 0; i < set.length; i++) {
            PhysicalDrive pd = (PhysicalDrive) set[i].getValue();
            if (!pd.isAvailable()) {
                continue;
            }

            extList = new ArrayList(); // may have free extent
            // cnt counts unusable extents. The drive is listed when cnt is below its extent count,
            // meaning at least one free extent reaches minExtSize.
            int cnt = 0;
            ExtendSet extSet = pd.getExtendSet();
            Hashtable allExt = extSet.getAllExtent();

            Enumeration extKeys = allExt.keys();
            // Extent keys are sorted as strings, so each entry's extent list follows key order,
            // such as 000 before 001.
            List extKeysList = Collections.list(extKeys);
            Collections.sort(extKeysList);

            for (int j = 0; j < extKeysList.size(); j++) {
                String extKey = (String) extKeysList.get(j);
                Extend ext = (Extend) allExt.get(extKey);

                long extCapacity = ext.getCapacity();
                String extStatus = ext.getAttributeOrg("status");
                String extFunctionalStatus = ext.getAttributeOrg("functionalStatus");
                String extMaintenanceStatus = ext.getAttributeOrg("maintenanceStatus");

                String extCapacityWithUnit = ext.getCapacityWithUnit();
                String extArrayID = ext.getArrayID();

                StringBuffer extTitle = new StringBuffer();
                extTitle.append(userBean.getMessage("The block information:") + "<br>");

                // A non-free extent with an array id other than 255 gets an "Assigned to" line.
                // That line names the logical drive looked up under that id, or says Invalid
                // Logical Drive when none is found.
                if (!"255".equals(extArrayID) && !"0".equals(extStatus)) {
                    // Looks up arrays through the drive's own controller. getArraySet may
                    // rediscover arrays if isDaRefresh is set.
                    Controller ctrl = pd.getController();
                    ArraySet daSet = ctrl.getArraySet();
                    Hashtable allLd = daSet.getAllLogicalDrive();
                    LogicalDrive ld = (LogicalDrive) allLd.get(extArrayID);

                    extTitle.append(userBean.getMessage("Assigned to") + " ");
                    if (ld != null) {
                        extTitle.append(ld.getDeviceID());
                    } else {
                        extTitle.append(userBean.getMessage("Invalid Logical Drive"));
                    }
                    extTitle.append("<br>");
                }

                // Functional and maintenance codes outside the listed values add nothing to the
                // title.
                if ("0".equals(extFunctionalStatus)) {
                    extTitle.append(userBean.getMessage("Status") + ": " + userBean.getMessage("Offline") + "<br>");
                } else if ("1".equals(extFunctionalStatus)) {
                    extTitle.append(userBean.getMessage("Status") + ": " + userBean.getMessage("Functional") +
                                    "<br>");
                }

                if ("0".equals(extMaintenanceStatus)) {
                    extTitle.append(userBean.getMessage("Background Activity") + ": " + userBean.getMessage("None"));
                } else if ("1".equals(extMaintenanceStatus)) {
                    extTitle.append(userBean.getMessage("Background Activity") + ": " +
                                    userBean.getMessage("Synchronization"));
                } else if ("2".equals(extMaintenanceStatus)) {
                    extTitle.append(userBean.getMessage("Background Activity") + ": " +
                                    userBean.getMessage("Rebuild"));
                } else if ("3".equals(extMaintenanceStatus)) {
                    extTitle.append(userBean.getMessage("Background Activity") + ": " +
                                    userBean.getMessage("Migration"));
                } else if ("4".equals(extMaintenanceStatus)) {
                    extTitle.append(userBean.getMessage("Background Activity") + ": " +
                                    userBean.getMessage("Initialization"));
                } else if ("5".equals(extMaintenanceStatus)) {
                    extTitle.append(userBean.getMessage("Background Activity") + ": " +
                                    userBean.getMessage("Redundancy Check"));
                } else if ("6".equals(extMaintenanceStatus)) {
                    extTitle.append(userBean.getMessage("Background Activity") + ": " +
                                    userBean.getMessage("Need Rebuild"));
                } else if ("7".equals(extMaintenanceStatus)) {
                    extTitle.append(userBean.getMessage("Background Activity") + ": " +
                                    userBean.getMessage("Backup"));
                }

                StringBuffer extText = new StringBuffer();
                Hashtable tmpExt = new Hashtable();
                tmpExt.put("extID", ext.getExtID());
                tmpExt.put("arrayID", extArrayID);
                tmpExt.put("capacity", new Long(ext.getCapacity()));
                tmpExt.put("extTitle", extTitle.toString());
                // Status "0" is the only status that can count as usable. Its label is Single Disk
                // unless the array id is 255, in which case it is Free. Statuses "1" to "6" always
                // count as unusable. Any other status adds no label, no color and no count, so it
                // counts as usable.
                if ("0".equals(extStatus)) {
		    if(!"255".equals(extArrayID)){
                	extText.append(userBean.getMessage("Single Disk"));
		    }else{
			extText.append(userBean.getMessage("Free"));
		    }
                    tmpExt.put("extColor", "white");
                    // Example: with minExtSize 100 and extents [free 80, assigned 200], cnt
                    // reaches 2 of 2 and the drive is left out. With minExtSize 0, cnt is 1 of 2
                    // and the drive is listed.
                    if (extCapacity < minExtSize)
                        cnt++; // that extent is invalid one
                } else if ("1".equals(extStatus)) {
                    extText.append(userBean.getMessage("Assigned"));
                    tmpExt.put("extColor", "blue");
                    cnt++; // that extent is invalid one
                } else if ("2".equals(extStatus)) {
                    extText.append(userBean.getMessage("Dedicated Spare"));
                    tmpExt.put("extColor", "orange");
                    cnt++; // that extent is invalid one
                } else if ("3".equals(extStatus)) {
                    extText.append(userBean.getMessage("Global Spare"));
                    tmpExt.put("extColor", "orange");
                    cnt++; // that extent is invalid one
                } else if ("4".equals(extStatus)) {
                    extText.append(userBean.getMessage("Invalid"));
                    tmpExt.put("extColor", "gray");
                    cnt++; // that extent is invalid one
                } else if ("5".equals(extStatus)) {
                    extText.append(userBean.getMessage("Backup drive"));
                    tmpExt.put("extColor", "#A23AE7");
                    cnt++; // that extent is invalid one
                } else if ("6".equals(extStatus)) {
                    extText.append(userBean.getMessage("Backup drive (latest updated)"));
                    tmpExt.put("extColor", "#A23AE7");
                    cnt++; // that extent is invalid one
                }

                extText.append("<br>" + extCapacityWithUnit);
                // The byte count is grouped per the default locale; 1500000000 prints as
                // 1,500,000,000 in an English locale.
                extText.append(" (" + String.format("%,d", Long.valueOf(extCapacity)) + " B)");
                tmpExt.put("extText", extText.toString());
                extList.add(tmpExt);
            }

            // A drive with no extents gives 0 < 0, so it is never listed by this method.
            if (cnt < extKeysList.size()) {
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
        return pdList;

    }

    /**
     * A minimum of 0 lets any free extent qualify.
     */
    public List getAdvPDsInFree(UserBean userBean) {
        return getAdvPDsInFree(userBean, 0);
    }

    /**
     * This method is to get Advance PD.
     * Advance PD is an available PD which has at most one extent, where that
     * extent is free and its size is no less than minExtSize.
     * @param minExtSize    minimum size of the free extent
     * @return List<Hashtable pdInfo>, pdInfo contains 6 elements
     * allExtSize, Integer<br>
     * pdID, String<br>
     * pdPortNo, String<br>
     * capacity, Long<br>
     * capacityGB, String<br>
     * extent, ArrayList<br>
     */
    public List getAdvPDsInFree(UserBean userBean, long minExtSize) {
        // Same extent labelling as getFreeExtPd, with a stricter rule for which drives are listed.
        List pdList = new ArrayList();
        List extList = null;

        PhysicalDriveSet pdSet = this.getPhysicalDriveSet();
        Map.Entry[] set = pdSet.getSortedHashtableByValue();
        for (int cntPdKeys = 0; cntPdKeys < set.length; cntPdKeys++) {

            PhysicalDrive pd = (PhysicalDrive) set[cntPdKeys].getValue();
            if (!pd.isAvailable()) {
                continue;
            }

            ExtendSet extSetTmp = pd.getExtendSet();
            Hashtable allExts = extSetTmp.getAllExtent();
            // Only drives with at most one extent and a status other than "0" are examined. A
            // drive with no extents passes and is listed with an empty extent list, because cnt
            // stays 0.
            if (allExts.size() <= 1 && !"0".equals(pd.getStatus())) {
                extList = new ArrayList(); // may have free extent
                int cnt = 0;

                Enumeration extKeys = allExts.keys();
                List extKeysList = Collections.list(extKeys);
                Collections.sort(extKeysList);

                for (int j = 0; j < extKeysList.size(); j++) {
                    String extKey = (String) extKeysList.get(j);
                    Extend ext = (Extend) allExts.get(extKey);

                    long extCapacity = ext.getCapacity();
                    String extStatus = ext.getAttributeOrg("status");
                    String extFunctionalStatus = ext.getAttributeOrg("functionalStatus");
                    String extMaintenanceStatus = ext.getAttributeOrg("maintenanceStatus");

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
                        if (ld != null) {
                            extTitle.append(ld.getDeviceID());
                        } else {
                            extTitle.append(userBean.getMessage("Invalid Logical Drive"));
                        }
                        extTitle.append("<br>");
                    }

                    if ("0".equals(extFunctionalStatus)) {
                        extTitle.append(userBean.getMessage("Status") + ": " + userBean.getMessage("Offline") +
                                        "<br>");
                    } else if ("1".equals(extFunctionalStatus)) {
                        extTitle.append(userBean.getMessage("Status") + ": " +
                                        userBean.getMessage("Functional") + "<br>");
                    }

                    if ("0".equals(extMaintenanceStatus)) {
                        extTitle.append(userBean.getMessage("Background Activity") + ": " +
                                        userBean.getMessage("None"));
                    } else if ("1".equals(extMaintenanceStatus)) {
                        extTitle.append(userBean.getMessage("Background Activity") + ": " +
                                        userBean.getMessage("Synchronization"));
                    } else if ("2".equals(extMaintenanceStatus)) {
                        extTitle.append(userBean.getMessage("Background Activity") + ": " +
                                        userBean.getMessage("Rebuild"));
                    } else if ("3".equals(extMaintenanceStatus)) {
                        extTitle.append(userBean.getMessage("Background Activity") + ": " +
                                        userBean.getMessage("Migration"));
                    } else if ("4".equals(extMaintenanceStatus)) {
                        extTitle.append(userBean.getMessage("Background Activity") + ": " +
                                        userBean.getMessage("Initialization"));
                    } else if ("5".equals(extMaintenanceStatus)) {
                        extTitle.append(userBean.getMessage("Background Activity") + ": " +
                                        userBean.getMessage("Redundancy Check"));
                    } else if ("6".equals(extMaintenanceStatus)) {
                        extTitle.append(userBean.getMessage("Background Activity") + ": " +
                                        userBean.getMessage("Need Rebuild"));
                    } else if ("7".equals(extMaintenanceStatus)) {
                        extTitle.append(userBean.getMessage("Background Activity") + ": " +
                                        userBean.getMessage("Backup"));
                    }

                    StringBuffer extText = new StringBuffer();
                    Hashtable tmpExt = new Hashtable();
                    tmpExt.put("extID", ext.getExtID());
                    tmpExt.put("arrayID", extArrayID);
                    tmpExt.put("capacity", new Long(ext.getCapacity()));
                    tmpExt.put("extTitle", extTitle.toString());
                    if ("0".equals(extStatus)) {
                        if (!"255".equals(extArrayID)) {
                            extText.append(userBean.getMessage("Single Disk"));
                        } else {
                            extText.append(userBean.getMessage("Free"));
                        }

                        tmpExt.put("extColor", "white");

                        if (extCapacity < minExtSize)
                            cnt++; // that extent is invalid one
                    } else if ("1".equals(extStatus)) {
                        extText.append(userBean.getMessage("Assigned"));

                        tmpExt.put("extColor", "blue");

                        cnt++; // that extent is invalid one
                    } else if ("2".equals(extStatus)) {
                        extText.append(userBean.getMessage("Dedicated Spare"));

                        tmpExt.put("extColor", "orange");

                        cnt++; // that extent is invalid one
                    } else if ("3".equals(extStatus)) {
                        extText.append(userBean.getMessage("Global Spare"));

                        tmpExt.put("extColor", "orange");

                        cnt++; // that extent is invalid one
                    } else if ("4".equals(extStatus)) {
                        extText.append(userBean.getMessage("Invalid"));

                        tmpExt.put("extColor", "gray");

                        cnt++; // that extent is invalid one
                    } else if ("5".equals(extStatus)) {
                        extText.append(userBean.getMessage("Backup drive"));

                        tmpExt.put("extColor", "#A23AE7");

                        cnt++; // that extent is invalid one
                    } else if ("6".equals(extStatus)) {
                        extText.append(userBean.getMessage("Backup drive (latest updated)"));

                        tmpExt.put("extColor", "#A23AE7");

                        cnt++; // that extent is invalid one
                    }

                    extText.append("<br>" + extCapacityWithUnit);
                    extText.append(" (" + String.format("%,d", Long.valueOf(extCapacity)) + " B)");
                    tmpExt.put("extText", extText.toString());
                    extList.add(tmpExt);
                }

                // cnt < 1 requires every extent to be usable. With at most one extent, that single
                // extent must be free and at least minExtSize.
                if (cnt < 1) {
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
     * Variant of getAdvPDsInFree with several differences. Drives are ordered by sorted key string
     * instead of getSortedHashtableByValue, and isAvailable is not checked. Drives whose
     * portNumber attribute equals eSataPort, ignoring case, are skipped, so eSataPort must not be
     * null. Free extents are always labelled Free, and the extent text has no byte count.
     */
    public List getAdvPDsInFreeNotOnESataPort(UserBean userBean, long minExtSize, String eSataPort) {
        List pdList = new ArrayList();
        List extList = null;

        Hashtable allPDs =  this.getPhysicalDriveSet().getAllPhysicalDrive();
	Enumeration pdKeys = allPDs.keys();
	List pdKeysList=Collections.list(pdKeys);
	Collections.sort(pdKeysList);
		for (int cntPdKeys = 0; cntPdKeys < pdKeysList.size(); cntPdKeys++) {
          PhysicalDrive pd = (PhysicalDrive) allPDs.get((String)pdKeysList.get(cntPdKeys));
          boolean isOnEsataPort =
            eSataPort.equalsIgnoreCase(pd.getAttribute("portNumber"));
          Hashtable allExts = pd.getExtendSet().getAllExtent();
              if (allExts.size() <= 1 && !"0".equals(pd.getStatus()) && !isOnEsataPort) {
                  extList = new ArrayList(); // may have free extent

                  int cnt = 0;

                  Enumeration extKeys = allExts.keys();
                  List extKeysList = Collections.list(extKeys);
                  Collections.sort(extKeysList);


                  for (int j = 0; j < extKeysList.size(); j++) {
                      String extKey = (String) extKeysList.get(j);
                      Extend ext = (Extend) allExts.get(extKey);

                      long extCapacity = ext.getCapacity();
                      String extStatus = ext.getAttributeOrg("status");
                      String extFunctionalStatus = ext.getAttributeOrg("functionalStatus");
                      String extMaintenanceStatus = ext.getAttributeOrg("maintenanceStatus");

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
                          if (ld != null) {
                              extTitle.append(ld.getDeviceID());
                          } else {
                              extTitle.append(userBean.getMessage("Invalid Logical Drive"));
                          }
                          extTitle.append("<br>");
                      }

                      if ("0".equals(extFunctionalStatus)) {
                          extTitle.append(userBean.getMessage("Status") + ": " + userBean.getMessage("Offline") +
                                          "<br>");
                      } else if ("1".equals(extFunctionalStatus)) {
                          extTitle.append(userBean.getMessage("Status") + ": " +
                                          userBean.getMessage("Functional") + "<br>");
                      }

                      if ("0".equals(extMaintenanceStatus)) {
                          extTitle.append(userBean.getMessage("Background Activity") + ": " +
                                          userBean.getMessage("None"));
                      } else if ("1".equals(extMaintenanceStatus)) {
                          extTitle.append(userBean.getMessage("Background Activity") + ": " +
                                          userBean.getMessage("Synchronization"));
                      } else if ("2".equals(extMaintenanceStatus)) {
                          extTitle.append(userBean.getMessage("Background Activity") + ": " +
                                          userBean.getMessage("Rebuild"));
                      } else if ("3".equals(extMaintenanceStatus)) {
                          extTitle.append(userBean.getMessage("Background Activity") + ": " +
                                          userBean.getMessage("Migration"));
                      } else if ("4".equals(extMaintenanceStatus)) {
                          extTitle.append(userBean.getMessage("Background Activity") + ": " +
                                          userBean.getMessage("Initialization"));
                      } else if ("5".equals(extMaintenanceStatus)) {
                          extTitle.append(userBean.getMessage("Background Activity") + ": " +
                                          userBean.getMessage("Redundancy Check"));
                      } else if ("6".equals(extMaintenanceStatus)) {
                          extTitle.append(userBean.getMessage("Background Activity") + ": " +
                                          userBean.getMessage("Need Rebuild"));
                      } else if ("7".equals(extMaintenanceStatus)) {
                          extTitle.append(userBean.getMessage("Background Activity") + ": " +
                                          userBean.getMessage("Backup"));
                      }

                      StringBuffer extText = new StringBuffer();
                      Hashtable tmpExt = new Hashtable();
                      tmpExt.put("extID", ext.getExtID());
                      tmpExt.put("arrayID", extArrayID);
                      tmpExt.put("capacity", new Long(ext.getCapacity()));
                      tmpExt.put("extTitle", extTitle.toString());
                      if ("0".equals(extStatus)) {
                              extText.append(userBean.getMessage("Free"));

                          tmpExt.put("extColor", "white");

                          if (extCapacity < minExtSize)
                              cnt++; // that extent is invalid one
                      } else if ("1".equals(extStatus)) {
                          extText.append(userBean.getMessage("Assigned"));

                          tmpExt.put("extColor", "blue");

                          cnt++; // that extent is invalid one
                      } else if ("2".equals(extStatus)) {
                          extText.append(userBean.getMessage("Dedicated Spare"));

                          tmpExt.put("extColor", "orange");

                          cnt++; // that extent is invalid one
                      } else if ("3".equals(extStatus)) {
                          extText.append(userBean.getMessage("Global Spare"));

                          tmpExt.put("extColor", "orange");

                          cnt++; // that extent is invalid one
                      } else if ("4".equals(extStatus)) {
                          extText.append(userBean.getMessage("Invalid"));

                          tmpExt.put("extColor", "gray");

                          cnt++; // that extent is invalid one
                      } else if ("5".equals(extStatus)) {
                          extText.append(userBean.getMessage("Backup drive"));

                          tmpExt.put("extColor", "#A23AE7");

                          cnt++; // that extent is invalid one
                      } else if ("6".equals(extStatus)) {
                          extText.append(userBean.getMessage("Backup drive (latest updated)"));

                          tmpExt.put("extColor", "#A23AE7");

                          cnt++; // that extent is invalid one
                      }

                      extText.append("<br>" + extCapacityWithUnit);
                      tmpExt.put("extText", extText.toString());
                      extList.add(tmpExt);
                  }

                  // As in getAdvPDsInFree, the drive is listed only when none of its extents is
                  // unusable.
                  if (cnt < 1) {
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
     * This method is to return the number of PDs which have only 1 avaliable
     * extent, and the extent is in 'free'.
     * @return int
     */
    public int getNumOfAdvPDsInFree() {
        return getNumOfAdvPDsInFree(0);
    }

    /**
     * Counts available drives that have exactly one extent, where that extent is free ("0") and at
     * least lSize. Unlike getAdvPDsInFree, it ignores the drive status and never counts drives
     * without extents. Example: one drive with a single free extent of 500, one with a single
     * assigned extent and one with two extents give 1 for lSize 0 and 0 for lSize 600.
     */
    public int getNumOfAdvPDsInFree(long lSize) {
        int iNumOfAdvPDs = 0;
        Hashtable allPDs = this.getPhysicalDriveSet().getAllPhysicalDrive();
        Enumeration pdElems = allPDs.elements();
        while (pdElems.hasMoreElements()) {
            PhysicalDrive pd = (PhysicalDrive) pdElems.nextElement();
            if (!pd.isAvailable()) {
                continue;
            }
            Hashtable allExts =(Hashtable) pd.getExtendSet().getAllExtent();
            if (allExts.size() == 1) {
                // With exactly one extent, the first element of the enumeration is that extent.
                Extend ext = (Extend) allExts.elements().nextElement();
                String extStatus = ext.getStatus();
                if ("0".equals(extStatus) && ext.getCapacity() >= lSize) {
                    iNumOfAdvPDs++;
                }
            }
        }
        return iNumOfAdvPDs;
    }


    /**
     * This method is to return the number of PDs which have only
     * 1 extent, and the extent is in 'free' and on the given eSATA port.
     * @return int
     */
    public int getNumOfAdvPDsInFreeOnEsata(String eSataPort) {
        return getNumOfAdvPDsInFreeOnEsata(eSataPort, 0);
    }
    /**
     * Same test, applied only to drives whose portNumber matches eSataPort ignoring case, and
     * without the isAvailable check.
     */
    public int getNumOfAdvPDsInFreeOnEsata(String eSataPort, long lSize) {
      int iNumOfAdvPDs = 0;
      Hashtable allPDs = this.getPhysicalDriveSet().getAllPhysicalDrive();
      Enumeration pdElems = allPDs.elements();
      while (pdElems.hasMoreElements()) {
          PhysicalDrive pd = (PhysicalDrive) pdElems.nextElement();
          if (!eSataPort.equalsIgnoreCase(pd.getAttribute("portNumber"))) {
              continue;
          }
          Hashtable allExts =(Hashtable) pd.getExtendSet().getAllExtent();
          if (allExts.size() == 1) {
              Extend ext = (Extend) allExts.elements().nextElement();
              String extStatus = ext.getStatus();
              if ("0".equals(extStatus) && ext.getCapacity() >= lSize) {
                  iNumOfAdvPDs++;
              }
          }
      }
      return iNumOfAdvPDs;
    }

    /**
     * This method is to check if there is LD which is able to create raid 10 when adding disks.
     * @param isSBSeries
     * @return boolean
     */
    public boolean canCreateRaid10InAllLd(boolean isSBSeries){
      return canCreateRaid10InAllLd(0, isSBSeries);
    }
    /**
     * Scans the logical drives in ctrl's array set. With isSBSeries, a drive must report exactly 4
     * available drives; otherwise an even count of at least 4 is enough. A count of 6 passes only
     * without isSBSeries, and 5 never passes.
     */
    public boolean canCreateRaid10InAllLd(long lSize, boolean isSBSeries){
      Hashtable allLDs=ctrl.getArraySet().getAllLogicalDrive();
      Enumeration ldElems=allLDs.elements();
      while (ldElems.hasMoreElements()){
          LogicalDrive ld=(LogicalDrive)ldElems.nextElement();
          int iNumOfAdvPdsInLd=ld.getNumOfAdvailablePDs(lSize);

          if (isSBSeries){
             if (iNumOfAdvPdsInLd==4){
                return true;
             }
          }else{
             if (iNumOfAdvPdsInLd>=4 && iNumOfAdvPdsInLd%2==0){
                return true;
             }
          }
      }

      return false;
    }

    public int getMaxNumOfAdvPDs(){
      return getMaxNumOfAdvPDs(0);
    }
    /**
     * Returns the larger of the free-drive count and the best per-logical-drive count, skipping
     * logical drives whose raidLevel attribute is 4101. Example: 2 free drives and logical drives
     * reporting 3 and 1 give 3.
     */
    public int getMaxNumOfAdvPDs(long lSize){
      int iMaxNumOfAdvPDs=0;
      iMaxNumOfAdvPDs=this.getNumOfAdvPDsInFree(lSize);
      Hashtable allLDs=ctrl.getArraySet().getAllLogicalDrive();
      Enumeration ldElems=allLDs.elements();
      while (ldElems.hasMoreElements()){
          LogicalDrive ld=(LogicalDrive)ldElems.nextElement();
	     String raidLevel=ld.getAttributeOrg("raidLevel");
	     if ("4101".equalsIgnoreCase(raidLevel)){
		continue;
	     }

          int iNumOfAdvPdsInLd=ld.getNumOfAdvailablePDs(lSize);
          if (iNumOfAdvPdsInLd>iMaxNumOfAdvPDs){
              iMaxNumOfAdvPDs=iNumOfAdvPdsInLd;
          }
      }

      return iMaxNumOfAdvPDs;
    }

    public int getMaxNumOfAdvPDsInAllLDs(){
      return getMaxNumOfAdvPDsInAllLDs(0);
    }
    /**
     * Like getMaxNumOfAdvPDs without the free-drive count. It returns 0 when there are no logical
     * drives or all of them are 4101.
     */
    public int getMaxNumOfAdvPDsInAllLDs(long lSize){
      int iMaxNumOfAdvPDs=0;

      Hashtable allLDs=ctrl.getArraySet().getAllLogicalDrive();
      Enumeration ldElems=allLDs.elements();
      while (ldElems.hasMoreElements()){
          LogicalDrive ld=(LogicalDrive)ldElems.nextElement();
	     String raidLevel=ld.getAttributeOrg("raidLevel");
	     if ("4101".equalsIgnoreCase(raidLevel)){
		continue;
	     }

          int iNumOfAdvPdsInLd=ld.getNumOfAdvailablePDs(lSize);
          if (iNumOfAdvPdsInLd>iMaxNumOfAdvPDs){
              iMaxNumOfAdvPDs=iNumOfAdvPdsInLd;
          }
      }

      return iMaxNumOfAdvPDs;
    }

    public boolean isHasLdOnlyWithNumAvailablePds(int num){
      return isHasLdOnlyWithNumAvailablePds(0,num);
    }
    /**
     * Returns true as soon as a logical drive other than 4101 reports exactly num available
     * drives; for num 2, a drive reporting 3 does not match. Otherwise returns false.
     */
    public boolean isHasLdOnlyWithNumAvailablePds(long lSize,int num){
      boolean isOnly2AvailablePDs=false;
      Hashtable allLDs=ctrl.getArraySet().getAllLogicalDrive();
      Enumeration ldElems=allLDs.elements();
      while (ldElems.hasMoreElements()){
          LogicalDrive ld=(LogicalDrive)ldElems.nextElement();
	     String raidLevel=ld.getAttributeOrg("raidLevel");
	     if ("4101".equalsIgnoreCase(raidLevel)){
		continue;
	     }

          int iNumOfAdvPdsInLd=ld.getNumOfAdvailablePDs(lSize);
          if (iNumOfAdvPdsInLd==num){
             return true;
          }
      }

      return isOnly2AvailablePDs;
    }


    /**
     * Prepares and starts the fast backup question for a plugged-in disk. The subsystem refresh
     * and DiscoverRaid.discover run on the calling thread, with their IOException and
     * JDOMException ignored, so the checks in the new thread see the rediscovered drives. The
     * dialog work runs on its own thread so the caller returns at once.
     */
    private void startBackupInterativeDlg(final String plugin_diskId) {

        // Bits 8 to 15 of the plug-in id select the disk. For example, 513 (0x0201) masks to
        // 0x0200, and shifting right by 8 gives 2, so doesFastBackupDlgDisplay then looks up port
        // id 3. A non-numeric id throws here, before any refresh.
        int iDiskID = (Integer.parseInt(plugin_diskId) & 0xFF00) >> 8;
        sub.refresh();
        try {
             DiscoverRaid.discover();
        } catch (IOException ex) {
        } catch (JDOMException ex) {

        }
        Thread interactionThread =
            new Thread(new Runnable() {
                public void run() {
                    // The flag check and every step up to showing the dialog run under this
                    // monitor.
                    synchronized (isBackupInteractivRunning) {

                        if (!isBackupInteractivRunning) {
                            backupParam.clear();
                            // Only an administrator on Windows sees the dialog. For any other user
                            // the block ends and the cleanup lines below still run.
                            if (getParent().getParent().isCurrentUserAdminOnWindows()) {
                                // This check also stores the Ld and Pd ids in backupParam. When it
                                // fails, run returns at once and the cleanup lines below are
                                // skipped.
                                if (!doesFastBackupDlgDisplay(iDiskID)){
                                    return;
                                }

                                setBackupInteractivRunning(true);
                                getParent().getParent().addAskingDlgListener("Fast Backup dialog", Controller.this);
                                // The user's answer is handled by process(), the
                                // IAskingDlgListener method of the listener registered just before
                                // under the name Fast Backup dialog.
                                getParent().getParent().displayAskingDialog(
                                        "Array Manager",
                                        "A free disk has been plugged into your system<br> Do you want to create a backup copy using this disk ?",
                                        0);
                            }
                        }
                    }
                    // Runs after displayAskingDialog returns. It clears the running flag and
                    // unregisters the dialog listener.
                    setBackupInteractivRunning(false);
                    getParent().getParent().removeAskingDlgListener("Fast Backup dialog");
                }
            });
        interactionThread.start();
    }

    /**
     * Handles the answer of the fast backup dialog and starts the backup if accepted.
     * @param response int
     * @return boolean
     */
    public boolean process(int response) {


        // Any response other than 6 returns true without action. For 6, the logical drive named by
        // backupParam Ld comes from ctrl's array set, and the drive comes from the cached pdSet by
        // port id Pd. If either is missing, or a drive or capacity check fails, the result is
        // false.
        if (response != 6) {
            return true;
        }
        String PDId = (String) backupParam.get("Pd");
        String LDId = (String) backupParam.get("Ld");

        Hashtable allLDs = ctrl.getArraySet().getAllLogicalDrive();
        LogicalDrive ld = ( LogicalDrive) allLDs.get(LDId);
        if(ld==null)
        {
            return false;
        }
        PhysicalDrive pd =  this.pdSet.searchByPortId(PDId);
        if(pd==null)
        {
           return false;
        }

        if (pd.canBeUsedForBackup() && ld.canDoBackupEx(pd.getCapacity())) {
            String pdIdStr = pd.getPdID();
            // The drive id is parsed to int before it is written into the action XML, so "02"
            // would be sent as 2 and a non-numeric id throws.
            int pdId = Integer.parseInt(pdIdStr);

            StringBuffer actBuf = new StringBuffer("<?xml version='1.0' encoding='iso-8859-1'?>");
            actBuf.append("<action name='backupStart'>");
            actBuf.append("<attribute name='targetCount' value='1'/>");
            actBuf.append("<attribute name='physicalDrive' value='" + pdId + "'/>");
            actBuf.append("</action>");

            // A native return of 0 shows the success message and returns true. Any other value
            // shows the failure message and falls through to return false.
            int rtn = ld.action("backupStart", actBuf.toString());
            if (rtn == 0) {
                this.getParent().getParent().displayMessageDialog("Array Manager",
                        "Backup operation started successfully", 0);
                return true;
            } else {
                this.getParent().getParent().displayMessageDialog("Array Manager",
                        "The backup operation failed <br>System will pop up an event notification for more details,or you can view the events from Array Manager",
                        2);
            }
        }
        return false;
    }
    /**
     * If there is exactly one RAIDReady LD and a new pd, (first level filter) check if the new pd
     * can be used to back up the RAIDReady LD.
     * @param pdid int, the port id of the pd is pdid + 1
     * @return boolean
     */
    public boolean doesFastBackupDlgDisplay(int pdid)
    {
        // Exactly one logical drive with raidLevel 4101 must exist; none, or two or more, return
        // false. The drive is then found by port id pdid + 1.
        Hashtable allLDs = ctrl.getArraySet().getAllLogicalDrive();
        Enumeration ldElems = allLDs.elements();
        LogicalDrive ld = null;
        LogicalDrive targetLd=null;
        String targetLdId=null;


        int raidReadyCount = 0;
        while (ldElems.hasMoreElements()) {
            ld = (LogicalDrive) ldElems.nextElement();
            String raidLevel = ld.getAttributeOrg("raidLevel");

            if ("4101".equals(raidLevel)) {
                raidReadyCount++;
                targetLd=ld;
                targetLdId=ld.getLdID();
            }
        }

        if(raidReadyCount!=1)
      {
      return false;
      }

         String pdIdClient = String.valueOf(pdid + 1);

        PhysicalDrive pd = pdSet.searchByPortId(pdIdClient);

        if(pd==null)
        {
            return false;
        }

        // backupParam is filled before the capacity checks, so it holds these ids even when the
        // method returns false.
        setBackupParam(targetLdId,pdIdClient);
        if (pd.canBeUsedForBackup() )
      {
            // The answer is whether that single 4101 logical drive can be backed up onto a drive
            // of this capacity.
            return targetLd.canDoBackupEx(pd.getCapacity());
        }

    return false;
    }
    /**
     * Replaces the field with the boxed value of status.
     */
    public void setBackupInteractivRunning(boolean status) {
	isBackupInteractivRunning = status;
    }

    /**
     * process reads these keys back when the dialog is answered.
     */
    public void setBackupParam(String ldId, String pdId) {
	backupParam.put("Ld", ldId);
	backupParam.put("Pd", pdId);
    }

    /**
     * Needs a configured RAIDLevel, so setRAIDLevel must have succeeded first. Returns false once
     * the logical drive count reaches getMaxMaxLDSupport, for example 8 drives against the default
     * limit of 8.
     */
    public boolean canBeCreatLD()
    {
        int iExtCnt=0;

        RAIDLevel objRaidLevel = this.getRAIDLevel();

                boolean isSupportRAIDReady = objRaidLevel.supportedRAIDLevel(4101);
	
		Hashtable allPds=this.getPhysicalDriveSet().getAllPhysicalDrive();
		Hashtable allLds=this.getArraySet().getAllLogicalDrive();

		if (allLds.size()>=getMaxMaxLDSupport()){
		    return false;
		}

		String pdKey=null;
		Enumeration pdKeys=allPds.keys();
		while (pdKeys.hasMoreElements()){
		    pdKey=(String)pdKeys.nextElement();
		    PhysicalDrive pd=(PhysicalDrive)allPds.get(pdKey);

                    Hashtable allExts=pd.getExtendSet().getAllExtent();
                    // A drive with exactly one extent is expected to key it "000". If that extent
                    // is free, the answer is true at once, before the RAIDReady rule below.
                    if (allExts!=null && allExts.size()==1){
			Extend ext=(Extend)allExts.get("000");
			if ("0".equals(ext.getStatus())){
			    return true;
			}
                    }

		    String extKey=null;
		    Enumeration extKeys=allExts.keys();
		    // The break makes iExtCnt count drives with at least one free extent, not the free
		    // extents themselves.
		    while (extKeys.hasMoreElements()){
			extKey=(String)extKeys.nextElement();
			Extend ext=(Extend)allExts.get(extKey);
			String extStatus=ext.getStatus();
			if ("0".equals(extStatus)){
			    iExtCnt++;
			    break;
			}
		    }
		}

                // When level 4101 is supported, iExtCnt is ignored. Only a logical drive that is
                // not 4101 and reports two or more available drives makes the result true.
                if (isSupportRAIDReady)
                    {
                        // need a non-RAIDReady LD with at least two available PDs
                        Enumeration ldElems=allLds.elements();
                        while (ldElems.hasMoreElements()){
                            LogicalDrive ld=(LogicalDrive)ldElems.nextElement();
                            String raidLevel=ld.getAttributeOrg("raidLevel");
                            if ("4101".equalsIgnoreCase(raidLevel)){
                                continue;
                            }

                            int iNumOfAdvPds=ld.getNumOfAdvailablePDs();
                            if(iNumOfAdvPds>=2)
                            {
                                return true;
                            }
                        }
                        return false;
                    }

		// Without 4101 support, any drive with a free extent is enough.
		return (iExtCnt>0);
    }

    /**
     * Collects the level codes that can be created now, from the supported levels and the drive
     * counts. The SATA and eSATA counts both start from the same getNumOfAdvPDsInFree value, so
     * each pair of tests below compares the same number.
     */
    public HashSet canBeCreatLDPlus()
    {
        HashSet allowableRaidMode = new HashSet();
        RAIDLevel objRaidLevel = this.getRAIDLevel();
        int iNumOfAdvPDsInFree = ctrl.getNumOfAdvPDsInFree();
        int iNumOfAdvPDsInFreeOnSata = iNumOfAdvPDsInFree;
        int iNumOfAdvPDsInFreeOnEsata = iNumOfAdvPDsInFree;

        int iMaxNumOfAdvPDsInAllLDs = ctrl.getMaxNumOfAdvPDsInAllLDs();
        boolean isHasLdOnlyWith2AvailablePds = ctrl.isHasLdOnlyWithNumAvailablePds(2);
        // The series flag is true unless the RAIDLevel object is a T3RAIDLevel. For any other
        // level object, a RAID10 fit through a logical drive therefore needs exactly 4 available
        // drives.
        boolean hasFitRaid10InAllLd = ctrl.canCreateRaid10InAllLd(!(objRaidLevel instanceof T3RAIDLevel));

        boolean isRAIDReadySupport = objRaidLevel.supportedRAIDLevel(4101);
        boolean isRAID0Support = objRaidLevel.supportedRAIDLevel(0);
        boolean isRAID1Support = objRaidLevel.supportedRAIDLevel(1);
        boolean isRAID10Support = objRaidLevel.supportedRAIDLevel(16);

        boolean isRAID5Support = objRaidLevel.supportedRAIDLevel(5);
        boolean isRAID6Support = objRaidLevel.supportedRAIDLevel(6);
        boolean isRAID50Support = objRaidLevel.supportedRAIDLevel(80);

        boolean isJBODSupport = objRaidLevel.supportedRAIDLevel(10);
        boolean isSPANSupport = objRaidLevel.supportedRAIDLevel(8);


        // RAID0 needs 2 free drives when 4101 is supported and 1 otherwise.
        int freeCountOnRAID0 = isRAIDReadySupport ? 2 : 1;

        // Example with every level supported, 3 free drives and no logical drives: 5, 1, 4101, 0,
        // 6, 10 and 8 are added, while 16 needs 4 free drives and 80 needs 6.
        if (isRAID5Support) { // check if meet RAID5's requirement
            boolean hasFitEtInFreePD = iNumOfAdvPDsInFreeOnSata >= 3 || iNumOfAdvPDsInFreeOnEsata >= 3;
            boolean hasFitEtInAnyLD = iMaxNumOfAdvPDsInAllLDs >= 3;
            if (hasFitEtInFreePD || hasFitEtInAnyLD) {
                allowableRaidMode.add(5);
            }
        }

        if (isRAID1Support) { // check if meet RAID1's requirement
            boolean hasFitEtInFreePD = iNumOfAdvPDsInFreeOnSata >= 2 || iNumOfAdvPDsInFreeOnEsata >= 2;
            // Through a logical drive, RAID1 needs one with exactly 2 available drives, not at
            // least 2.
            boolean hasFitEtInAnyLD = isHasLdOnlyWith2AvailablePds;
                if (hasFitEtInFreePD || hasFitEtInAnyLD) {
                allowableRaidMode.add(1);
            }
        }

        if (isRAIDReadySupport) { // check if meet RAIDREADY's requirement
            boolean hasFitEtInFreePD = iNumOfAdvPDsInFreeOnSata >= 1 || iNumOfAdvPDsInFreeOnEsata >= 1;
            if (hasFitEtInFreePD ) {
                allowableRaidMode.add(4101);
            }
        }

        if (isRAID0Support) { // check if meet RAID0's requirement
            boolean hasFitEtInFreePD = iNumOfAdvPDsInFreeOnSata >= freeCountOnRAID0 || iNumOfAdvPDsInFreeOnEsata >= freeCountOnRAID0;
            boolean hasFitEtInAnyLD = iMaxNumOfAdvPDsInAllLDs >= freeCountOnRAID0;
            if (hasFitEtInFreePD || hasFitEtInAnyLD) {
                allowableRaidMode.add(0);
            }
        }

        if (isRAID6Support) { // check if meet RAID6's requirement
            boolean hasFitEtInFreePD = iNumOfAdvPDsInFreeOnSata >= 3 || iNumOfAdvPDsInFreeOnEsata >= 3;
            boolean hasFitEtInAnyLD = iMaxNumOfAdvPDsInAllLDs >= 3;
            if (hasFitEtInFreePD || hasFitEtInAnyLD) {
                allowableRaidMode.add(6);
            }
        }

        if (isRAID10Support) { // check if meet RAID10's requirement
            boolean hasFitEtInFreePD = iNumOfAdvPDsInFreeOnSata >= 4 || iNumOfAdvPDsInFreeOnEsata >= 4;
            if (hasFitEtInFreePD || hasFitRaid10InAllLd) {
                allowableRaidMode.add(16);
            }
        }

        if (isRAID50Support) { // check if meet RAID50's requirement
            boolean hasFitEtInFreePD = iNumOfAdvPDsInFreeOnSata >= 6 || iNumOfAdvPDsInFreeOnEsata >= 6;
            boolean hasFitEtInAnyLD = iMaxNumOfAdvPDsInAllLDs >= 6;
            // Through a logical drive, RAID50 needs the largest per-drive count to be at least 6
            // and even, such as 6 or 8 but not 7.
            boolean isEtEvenInAnyLD = iMaxNumOfAdvPDsInAllLDs % 2 == 0;
            if (hasFitEtInFreePD || (hasFitEtInAnyLD && isEtEvenInAnyLD)) {
                allowableRaidMode.add(80);
            }
        }

        if (isJBODSupport) {
            boolean hasFitEtInFreePD = iNumOfAdvPDsInFreeOnSata >= 1 || iNumOfAdvPDsInFreeOnEsata >= 1;
            if (hasFitEtInFreePD) {
                allowableRaidMode.add(10);
            }
        }

        if (isSPANSupport) {
            boolean hasFitEtInFreePD = iNumOfAdvPDsInFreeOnSata >= 2 || iNumOfAdvPDsInFreeOnEsata >= 2;
            if (hasFitEtInFreePD) {
                allowableRaidMode.add(8);
            }
        }

        // The set holds boxed Integer codes, so callers must test membership with Integer values.
        return allowableRaidMode;
    }

    /**
     * Watch for add other listener who is interested in controller event
     * @param name String
     * @param listener ICtrlEventListener
     */
    public void addEventListener(String name, ICtrlEventListener listener) {
        // put replaces any listener already registered under the name. A non-null previous value
        // is traced as already existing; a new name is traced as added.
        Object flag = this.registeredCtrlEventListener.put(name, listener);
        if (flag != null) {
            Debug.trace("------- Listener-" + name + " is already existed");
        } else {
            Debug.trace("------- Listener-" + name + " is already added");
        }
    }

    /**
     * Removal runs on a separate thread because the synchronized map's remove waits for the map's
     * lock, which runEvent holds while notifying. This lets a listener ask to be removed from
     * inside processEvent without changing the key set during iteration. The listener may still
     * receive the batch being delivered.
     */
    public void removeEventListener(final String name) {
        Thread remove = new Thread(new Runnable() {
            public void run() {
                Object flag = registeredCtrlEventListener.remove(name);
                if (flag == null) {
                    Debug.trace("------- Listener-" + name + " is not found");
                } else {
                    Debug.trace("------- Listener-" + name + " is already deleted");
                }
            }
        }, "removeEventListener");
        remove.start();
    }

}
