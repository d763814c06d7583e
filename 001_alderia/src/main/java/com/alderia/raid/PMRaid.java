/*
 * Base for the RAID model objects (subsystem, controller, battery, drive sets, drives, extents,
 * enclosures, arrays and logical drives) that turns each of them into a web page and turns posted
 * forms back into calls on them. Objects are found from underscore-joined id strings, and
 * attribute values come from the subclass getAttribute(Hashtable) and are kept in the per-object
 * attrSet cache. The page layout comes from an XML UI schema that only the Subsystem parses; every
 * other listed kind reuses its root element. buildUISchema must run before processAction and
 * before a page is drawn, though drawRAIDXpertHeader builds it lazily when objectTag is still
 * null. A request flows either through drawRAIDXpertHTML, which writes header, tab body and
 * footer, or through processAction, which maps the posted tab and classification to setAttribute
 * or action and then redraws the page with a result message.
 */
package com.alderia.raid;

import com.alderia.Debug;
import com.alderia.function.PMString;
import com.alderia.raid.ui.CtrlAction;
import com.alderia.raid.ui.DBView;
import com.alderia.raid.ui.ExtAction;
import com.alderia.raid.ui.LdAction;
import com.alderia.raid.ui.LdCreateWizard;
import com.alderia.raid.ui.PdAction;
import com.alderia.raid.ui.SdAction;
import com.alderia.servlet.PMParameter;
import com.alderia.shasta.dba.ScheduleData;
import com.alderia.shasta.javabean.UserBean;
import com.alderia.shasta.servlet.DiscoverRaid;

import java.io.IOException;
import java.math.BigInteger;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

abstract public class PMRaid {

	/**
	 * One minute in milliseconds: 60 * 1000 = 60000.
	 */
	protected static final long autoRefreshTime = 60 * 1000;

	/**
	 * The string "0" that attribute values use for off, the same form setAttribute writes for an
	 * unticked checkBox.
	 */
	protected static final String FALSE = "0";

	/**
	 * Owning subsystem and controller, both stored by buildUISchema; the instance getRaidObject,
	 * action, isTrue and the drawing code read them, so they are null until the schema has been
	 * built.
	 */
	protected Subsystem sub = null;
	protected Controller ctrl = null;

	/**
	 * Subclass fetch: callers put each wanted name as a key with an empty string value and read
	 * the filled-in values back from the same table; 0 means success and any other value is an
	 * error code that callers trace or return.
	 */
	public abstract int getAttribute( Hashtable attrSet );
	/**
	 * Subclass write: receives attribute names mapped to their new string values, only those that
	 * changed, and returns 0 on success; setAttribute(PMParameter, Element) turns any other code
	 * into errorMsg.
	 */
	public abstract int setAttribute( Hashtable attrSet );
	/**
	 * Runs a named operation on the device; actionXML is the <action> document built in
	 * action(PMParameter, List, StringBuffer), or an empty string for the delete, free and pause
	 * calls. 0 means success.
	 */
	public abstract int action( String engName, String actionXML );
	/**
	 * Supplies the value of any schema attribute whose preprocess is getStatus().
	 */
	public abstract String getStatus();
	/**
	 * Reloads the object's state; the action code calls it on the controller, on a physical drive
	 * and on the subsystem after changes.
	 */
	public abstract void refresh();

	public Controller getController() { return ctrl; }
	public Subsystem getSubsystem() { return sub;}

	/**
	 * Root element of the parsed UI schema; a Subsystem parses it itself, every other listed kind
	 * copies the subsystem's root in buildUISchema.
	 */
	private Element rootTag = null;
	/**
	 * This object kind's element under <objectSet>, such as <ld> for a logical drive; a non-null
	 * value marks the schema as built and stops buildUISchema from running again.
	 */
	private Element objectTag = null;
	/**
	 * Tab element chosen by drawRAIDXpertHeader and read back by drawRAIDXpertHTML inside the same
	 * synchronized block, since as a field it is shared by every page drawn for this object.
	 */
	private Element tmpCurrentTab = null;
	private int totalTabNum = 0;

	/**
	 * Get RAID Object by a encode_string like "ld_0_0_0"
	 * @param hostSet
	 * @param sRaidObj
	 */
	public static PMRaid getRaidObject( HostSet hostSet, String sRaidObj ) {

		// The string is kind_host_sub_ctrl followed by as many ids as the kind needs: pd, od, ec
		// and ld add one, ext adds a drive id and an extent id. For example ext_0_1_2_3_004
		// resolves host 0, subsystem 1, controller 2, physical drive 3 and extent 004. The string
		// must carry every part its kind reads, or the array index fails.
		String[] objInfo = PMString.split( sRaidObj, '_' );

		String obj = objInfo[0];

		String hostID = objInfo[1];
		Hashtable allHost = hostSet.getAllHost();
		// The host is looked up for every kind, but no branch returns it: a "host" string falls
		// through to the null at the end.
		Host host = ( Host )allHost.get( hostID );

		// "host...
		PMRaid raidObj = null;
		if ( !"host".equals( obj ) ) {

			// Each lookup below assumes the id exists; an unknown host, subsystem or controller id
			// gives a null that the next call dereferences.
			String subID = objInfo[2];

			SubsystemSet subSet = host.getSubsystemSet();
			Hashtable allSub = subSet.getAllSubsystem();
			Subsystem sub = ( Subsystem )allSub.get( subID );

			// "sub...
			if ( "sub".equals( obj ) ) {		
				raidObj = sub;
			}
			else {

				// Every remaining kind hangs off a controller, so the controller id at index 3 is
				// resolved before the kind is tested further.
				String ctrlID = objInfo[3];

				ControllerSet ctrlSet = sub.getControllerSet();
				Hashtable allCtrl = ctrlSet.getAllController();
				Controller ctrl = ( Controller )allCtrl.get( ctrlID );

				// "ctrl...
				if ( "ctrl".equals( obj ) ) {
					raidObj = ctrl;
				}
				else if( "ba".equals( obj ) ) {
					Battery ba = ctrl.getBattery();
					raidObj = ba;
				}
				else if( "pdSet".equals( obj ) ) {
					PhysicalDriveSet pdSet = ctrl.getPhysicalDriveSet();
					raidObj = pdSet;
				}
				else if( "pd".equals( obj ) ) {
					PhysicalDriveSet pdSet = ctrl.getPhysicalDriveSet();

					String pdID = objInfo[4];
					Hashtable allPD = pdSet.getAllPhysicalDrive();
					PhysicalDrive pd = ( PhysicalDrive )allPD.get( pdID );

					raidObj = pd;
				}
				else if( "ext".equals( obj ) ) {
					PhysicalDriveSet pdSet = ctrl.getPhysicalDriveSet();

					String pdID = objInfo[4];
					Hashtable allPD = pdSet.getAllPhysicalDrive();
					PhysicalDrive pd = ( PhysicalDrive )allPD.get( pdID );

					// Extents are found through their physical drive, so both the drive id at
					// index 4 and the extent id at index 5 are needed.
					String extID = objInfo[5];
					ExtendSet extSet = pd.getExtendSet();
					Hashtable allExt = extSet.getAllExtent();
					Extend ext = ( Extend )allExt.get( extID );

					raidObj = ext;
				}
				else if( "odSet".equals( obj ) ) {
					OtherDriveSet odSet = ctrl.getOtherDriveSet();
					raidObj = odSet;
				}
				else if( "od".equals( obj ) ) {
					OtherDriveSet odSet = ctrl.getOtherDriveSet();

					String odID = objInfo[4];
					Hashtable allOD = odSet.getAllOtherDrive();
					OtherDrive od = ( OtherDrive )allOD.get( odID );

					raidObj = od;
				}
				else if( "ecSet".equals( obj ) ) {
					raidObj = ctrl.getEnclosureSet();
				}
				else if( "ec".equals( obj ) ) {
					// Same kind of lookup as the od branch, written as one chained expression on
					// the enclosure set.
					raidObj = ( Enclosure )ctrl.getEnclosureSet().getAllEnclosure().get( objInfo[4] );
				}
				else if( "sdSet".equals( obj ) ) {
					SpareDriveSet sdSet = ctrl.getSpareDriveSet();
					raidObj = sdSet;
				}
				else {

					// Kinds not matched above reach the array set: daSet and ld are resolved,
					// while da, daLd and any unknown kind leave raidObj null.
					ArraySet daSet = ctrl.getArraySet();

					// "da..."
					if ( "daSet".equals( obj ) ) {
						raidObj = daSet;
					}
					// "ld..."
					else if( "ld".equals( obj ) ) {
						String ldID = objInfo[4];
						Hashtable allLD = daSet.getAllLogicalDrive();
						LogicalDrive ld = ( LogicalDrive )allLD.get( ldID );
						raidObj = ld;
					}
					else if ( "da".equals( obj ) || "daLd".equals( obj ) ) {
					}
				}
			}
		}

		// Null for host, da, daLd and unknown kinds.
		return raidObj;
	}

	/**
	 * Get RAID Object by a encode_string like "ld_0_0_0"
	 * @param sRaidObj
	 */
	public PMRaid getRaidObject( String sRaidObj ) {

		// Same id format as the static version, but resolution starts at this object's sub field
		// instead of the host set: the host id is read and not used, and the subsystem id only has
		// to be present. The string must therefore name an object under this object's own
		// subsystem, and buildUISchema must already have set sub.
		String[] objInfo = PMString.split( sRaidObj, '_' );

		String obj = objInfo[0];

		String hostID = objInfo[1];


		// "host...
		PMRaid raidObj = null;
		if ( !"host".equals( obj ) ) {

			String subID = objInfo[2];

			// "sub...
			if ( "sub".equals( obj ) ) {		
				// Returns the sub field whatever subsystem id the string carries.
				raidObj = sub;
			}
			else {

				String ctrlID = objInfo[3];

				// This local ctrl hides the field of the same name, so the object found belongs to
				// the controller named in the string, not necessarily to this object's own
				// controller.
				ControllerSet ctrlSet = sub.getControllerSet();
				Hashtable allCtrl = ctrlSet.getAllController();
				Controller ctrl = ( Controller )allCtrl.get( ctrlID );

				// "ctrl...
				if ( "ctrl".equals( obj ) ) {
					raidObj = ctrl;
				}
				else if( "ba".equals( obj ) ) {
					Battery ba = ctrl.getBattery();
					raidObj = ba;
				}
				else if( "pdSet".equals( obj ) ) {
					PhysicalDriveSet pdSet = ctrl.getPhysicalDriveSet();
					raidObj = pdSet;
				}
				else if( "pd".equals( obj ) ) {
					PhysicalDriveSet pdSet = ctrl.getPhysicalDriveSet();

					String pdID = objInfo[4];
					Hashtable allPD = pdSet.getAllPhysicalDrive();
					PhysicalDrive pd = ( PhysicalDrive )allPD.get( pdID );

					raidObj = pd;
				}
				else if( "ext".equals( obj ) ) {
					PhysicalDriveSet pdSet = ctrl.getPhysicalDriveSet();

					String pdID = objInfo[4];
					Hashtable allPD = pdSet.getAllPhysicalDrive();
					PhysicalDrive pd = ( PhysicalDrive )allPD.get( pdID );

					String extID = objInfo[5];
					ExtendSet extSet = pd.getExtendSet();
					Hashtable allExt = extSet.getAllExtent();
					Extend ext = ( Extend )allExt.get( extID );

					raidObj = ext;
				}
				else if( "odSet".equals( obj ) ) {
					OtherDriveSet odSet = ctrl.getOtherDriveSet();
					raidObj = odSet;
				}
				else if( "od".equals( obj ) ) {
					OtherDriveSet odSet = ctrl.getOtherDriveSet();

					String odID = objInfo[4];
					Hashtable allOD = odSet.getAllOtherDrive();
					OtherDrive od = ( OtherDrive )allOD.get( odID );

					raidObj = od;
				}
				else if( "ecSet".equals( obj ) ) {
					raidObj = ctrl.getEnclosureSet();
				}
				else if( "ec".equals( obj ) ) {
					raidObj = ( Enclosure )ctrl.getEnclosureSet().getAllEnclosure().get( objInfo[4] );
				}
				else if( "sdSet".equals( obj ) ) {
					SpareDriveSet sdSet = ctrl.getSpareDriveSet();
					raidObj = sdSet;
				}
				else {

					ArraySet daSet = ctrl.getArraySet();

					// "da..."
					if ( "daSet".equals( obj ) ) {
						raidObj = daSet;
					}
					// "ld..."
					else if( "ld".equals( obj ) ) {
						String ldID = objInfo[4];
						Hashtable allLD = daSet.getAllLogicalDrive();
						LogicalDrive ld = ( LogicalDrive )allLD.get( ldID );
						raidObj = ld;
					}
					else if ( "da".equals( obj ) || "daLd".equals( obj ) ) {
					}
				}
			}
		}

		// Null for host, da, daLd and unknown kinds, as in the static version.
		return raidObj;
	}

	/**
	 * Per-object cache of attribute name to value. A Hashtable cannot hold null, so a missing key
	 * simply means not fetched yet; each fetch path below fills it and the readers check it first.
	 */
	protected Hashtable attrSet = new Hashtable();

	public void attributeRefresh() {
		// Emptying the cache makes the next read of every attribute go back to the subclass
		// getAttribute(Hashtable).
		attrSet.clear();
	}

	protected String deviceID = null;

	/**
	 * Returns the deviceID
	 * @return
	 */
	public String getDeviceID() {
		// Never returns null, so callers such as the logical drive option labels can concatenate
		// the result directly.
		if ( deviceID == null )
			return "";
		else
			return deviceID;
	}

	public String getAttributeStaticOrg( String name ) {

		// Fetches one attribute straight from the subclass, bypassing the cache, and then caches
		// it.
		if ( name == null ) return null;

		Hashtable nameSet = new Hashtable();
		// The empty string is the placeholder the subclass overwrites; if the subclass leaves the
		// entry as it is, the empty string is what gets cached and returned.
		nameSet.put( name, "" );

		int rtn = getAttribute( nameSet );

		// A non-zero code is only traced: whatever values the table holds are still copied into
		// the cache.
		if ( rtn != 0 ) {
			Debug.trace( toString() );
			Debug.trace( "----name: " + name + ", value: null, rtn: " + rtn );
		}

		// get the value after getAttribute(nameSet)
		for ( Enumeration attrKeys = nameSet.keys(); attrKeys.hasMoreElements(); ) {
			String attrKey = ( String )attrKeys.nextElement();
			Object value = nameSet.get( attrKey );
			if ( value == null ) continue;

			attrSet.put( attrKey, value );
		}

		// Reads the value back through the cache, which the loop above has just filled.
		return getAttribute( name );
	}

	public String getAttributeOrg( String name ) {

		// Cache first; only on a miss does it ask the subclass through getAttributeStaticOrg.
		String value = (String)attrSet.get(name);
		if (value == null) {
			return getAttributeStaticOrg(name);
		} else {
			return value;
		}
	}

	public String getAttribute( String name ) {

		// A null name and the "#" placeholder name both give null without touching the cache or
		// the subclass; getAttribute(Element) also skips "#" names.
		if ( name == null ) return null;
		if ( "#".equalsIgnoreCase( name ) ) return null;

			String value = (String)attrSet.get(name);

			// On a miss this goes through getAttributeOrg, which checks the cache once more before
			// fetching.
			if ( value == null )
				value = getAttributeOrg( name );

			return value;

	}

	/**
	 * Prefetches, in one subclass call, every attribute an <attributeSet> element lists, so the
	 * drawing code can then read each value from the cache. Names and plain validated keys are
	 * fetched, while attributes carrying preprocess are computed here instead. Returns 0, or the
	 * subclass error code with nothing cached.
	 */
	public int getAttribute( Element attributeSet ) {

		Hashtable nameSet = new Hashtable();
		Hashtable tmpAttr = new Hashtable();//这个Hashtable用于记录特殊的包含preprocess属性的attribute
		// Only direct <attribute> children count, and each must have a name attribute, since
		// attrName is dereferenced without a null test.
		List allAttribute = attributeSet.getChildren( "attribute" );
		for ( int i = 0; i < allAttribute.size(); i++ ) {

			Element attribute = ( Element )allAttribute.get( i );
			String attrName = getNodeAttributeValue( attribute, "name" );
			if ( attrName.equalsIgnoreCase( "#" ) ) continue;

			// The type is read and discarded; it plays no part in the fetch.
			getNodeAttributeValue( attribute, "type" );
			String attrValidated = getNodeAttributeValue( attribute, "validated" );
			String attrPreprocess = getNodeAttributeValue( attribute, "preprocess" );

			// A preprocess value is computed by calling a method of this object cast to the
			// subclass that owns that method, so the schema may only put a given preprocess on
			// object kinds that have it, otherwise the cast throws. The value must end up
			// non-null, because Hashtable.put rejects null; an unrecognized preprocess name leaves
			// it null.
			if (attrPreprocess != null) {
				String value = null;
				if ("getStatus()".equals(attrPreprocess)) {
					value = this.getStatus();
				}
				else if ("getEnclosureDevID()".equals(attrPreprocess)) {
					PhysicalDrive pd = (PhysicalDrive)this;
					value = pd.getEnclosureDevID();
				}
				else if ("getPdAndLdStatus()".equals(attrPreprocess)) {
					PhysicalDrive pd = (PhysicalDrive)this;
					value = pd.getPdAndLdStatus();
				}
				else if ("getDegreCF()".equals(attrPreprocess)) {
					Battery ba = (Battery)this;
					value = ba.getDegreCF();
				}
				else if ("getTextVoltage()".equals(attrPreprocess)) {
					Battery ba = (Battery)this;
					value = ba.getTextVoltage();
				}
				else if ("getCommanQueue()".equals(attrPreprocess)) {
					PhysicalDrive pd = (PhysicalDrive)this;
					value = pd.getCommanQueue();
				}
				else if ("getTargetID()".equals(attrPreprocess)) {
					// Reads the raw targetID and shows it one higher: a stored "0" becomes "1",
					// "7" becomes "8". A value that is not an integer throws
					// NumberFormatException.
					PhysicalDrive pd = (PhysicalDrive)this;
					String value_temp = pd.getAttributeOrg("targetID");
					int value_int = Integer.parseInt(value_temp) + 1;
					value = String.valueOf(value_int);
				}
				
				tmpAttr.put(attrName, value);
			} else {

			// A validated condition naming a plain attribute makes that attribute part of the same
			// fetch, so isTrue later finds it in the cache; a condition containing "()" is
			// computed inside isTrue and needs nothing fetched.
			if ( attrValidated != null ) {
				if ( attrValidated.indexOf( "()" ) < 0 ) {//除了包括“()”的validated外，其他的validated将被转换为name
					attrValidated = PMString.left( attrValidated, 32 );
				}
				else {
					attrValidated = null;
				}
			}

			// With no usable validated key the second slot is null and the loop stops after the
			// name; a repeated name just overwrites the same Hashtable key.
			String[] names = { attrName, attrValidated };
			for ( int j = 0; j < names.length; j++ ) {
				if ( names[j] == null ) break;
				nameSet.put( names[j], "" );
			}

			}
		}
		// With no name to fetch the subclass is not called and 0 is returned straight away.
		if ( nameSet.size() <= 0 ) return 0;

		int rtn = getAttribute( nameSet );
		// On failure nothing from this set is cached, including the preprocess values.
		if ( rtn != 0 ) return rtn;

		for ( Enumeration keys = nameSet.keys(); keys.hasMoreElements(); ) {
			String key = ( String )keys.nextElement();
			String value = ( String )nameSet.get( key );
			if ( value == null ) continue;

			attrSet.put( key, value );
		}
		//特殊的put
		for ( Enumeration keys = tmpAttr.keys(); keys.hasMoreElements(); ) {
			// Preprocess values are copied last, so one that shares its name with a fetched value
			// replaces it in the cache.
			Object objKey = keys.nextElement();
			Object objValue = tmpAttr.get( objKey );
			attrSet.put( objKey, objValue );
		}
		return 0;
	}

	public int setAttribute( PMParameter req, Element attributeSet ) {

		// Collects only the changed, posted fields of one <attributeSet> and writes them through
		// the subclass in one call.
		Hashtable nameSet = new Hashtable();

		List allAttr = attributeSet.getChildren( "attribute" );

		for ( int i = 0; i < allAttr.size(); i++ ) {

			Element attr = ( Element )allAttr.get( i );
			// Each attribute must have a <displayType> child here, since getNodeAttributeValue
			// dereferences the element it is given.
			Element childOfAttr = attr.getChild( "displayType" );
			String type = getNodeAttributeValue( childOfAttr, "type" );
			String attrName = getNodeAttributeValue( attr, "name" );
			String attrValue = req.getString( attrName, null );

			// The current value is read before the skip test, so even fields that are then skipped
			// are fetched into the cache.
			String oldAttrValue = getAttribute( attrName );
			// Fields absent from the post and display-only fields are never written.
			if ( attrValue == null || "display".equals( type ) ) continue;

			// A ticked box posts "on", which maps to "1"; any other value, such as the "off" from
			// the hidden field drawn after the box, maps to "0".
			if ( "checkBox".equals( type ) ) {
				if ("on".equals(attrValue)) {
					attrValue = "1";
				} else {
					attrValue = "0";
				}
			}

			// Unchanged values are dropped: a cached "1" with a ticked box gives "1" again, and
			// nothing is sent for that field.
			if ( !attrValue.equals( oldAttrValue ) ) {
				nameSet.put( attrName, attrValue );
			}

		}

		// Called even when nameSet is empty, for example when nothing on the form changed.
		int rtn = setAttribute( nameSet );
		if (rtn != 0) {
			errorMsg = "setAttribute error. code: " + rtn;
			return rtn;
		}
		// Writes the accepted values into the cache so the redrawn page shows them without another
		// fetch.
		for ( Enumeration keys = nameSet.keys(); keys.hasMoreElements(); ) {
			String key = ( String )keys.nextElement();
			String value = ( String )nameSet.get( key );
			if ( value == null ) continue;

			attrSet.put( key, value );
		}
		return 0;
	}

	/**
	 * Message of the last failure in setAttribute or action; successful calls leave it unchanged.
	 */
	private String errorMsg = null;

	/**
	 * Returns the errorMsg
	 * @return
	 */
	public String getErrorMsg() {
		return errorMsg;
	}

	/**
	 * user tag "action" and "act"
	 * @param req
	 * @param allCls
	 * @param pActName
	 * @return
	 * @throws IOException
	 */
	public int action( PMParameter req, List allCls, StringBuffer pActName ) throws IOException {

		// set the actName
		String act = req.getString( "act", "" );
		// The act field holds the action name, optionally followed by _ and a type:
		// "extentSpare_schedule" gives actName extentSpare and actType schedule, "extentSpare"
		// leaves actType null, and an act with two or more underscores also leaves actType null.
		String[] acts = PMString.split( act, '_' );
		String actName = acts[0];
		String actType = null;
		if ( acts.length == 2 ) {
			actType = acts[1];
		}
		// The name is handed back before any branch runs, so processAction can pick its success or
		// failure wording whatever happens below.
		pActName.append( actName );

		// Deletes every ticked logical drive in turn; the ticked values have the form
		// ld_<cnt>_<ldID> written by the ArraySet list in drawRAIDXpertAttributeSet.
		if ( "logicalDriveDelete".equals( actName ) ) {

			// The ticked chkbx values arrive as one string joined by ';', or null when none was
			// posted.
			String reqChkBx = req.getStrings( "chkbx", ';' );
			if ( reqChkBx == null ) {
				errorMsg = "No Logical Drive selected.";
				return -1;
			}
			String[] ldIDs = PMString.split( reqChkBx, ';' );

			ArraySet daSet = ctrl.getArraySet();
			Hashtable allLd = daSet.getAllLogicalDrive();
			for ( int i = 0; i < ldIDs.length; i++ ) {

				// PMString.lastRight reduces the checkbox value to its trailing id for the logical
				// drive table lookup; the full value is kept for the schedule removal below.
				String ldID = PMString.lastRight( ldIDs[i], '_' );
				LogicalDrive ld = ( LogicalDrive )allLd.get( ldID );
				if ( ld == null ) {
					errorMsg = "This Logical Drive had disappeared.";
					return -1;
				}

				// A drive with a running activity is paused first: activity 1 pauses sync, 2
				// rebuild, 3 migration, 4 initialization, and any other value pauses nothing.
				String driveActivity = ld.getActivity();
				if ( "1".equals(driveActivity) ) {
					ld.action( "syncPause", "" );
				} else if ( "2".equals(driveActivity) ) {
					ld.action( "rebuildPause", "" );
				} else if ( "3".equals(driveActivity) ) {
					ld.action( "migrationPause", "" );
				} else if ( "4".equals(driveActivity) ) {
					ld.action( "initPause", "" );
				} 
				
				// The loop stops at the first failure; drives earlier in the list stay deleted.
				int rtn = ld.action( actName, "" );
				if ( rtn != 0 ) {
					errorMsg = "ld.action() logicalDriveDelete error: " + rtn;
					return rtn;
				}

				// The controller is refreshed after each deletion.
				ctrl.refresh();

				// for schedule
				try {
					// Schedules are removed by the full checkbox value, which has the same ld_...
					// form as an object string. A failure here returns -1 even though the drive
					// itself is already gone.
					ScheduleData.removeByObject( ldIDs[i] );
				} catch( Exception e ) {
					errorMsg = "ld.action() ScheduleData.removeByObject() error: " + e.toString();
					return -1;
				}
			}
		}
		else if ( "extentDelete".equals( actName ) ) {

			// Merging works on the physical drive this page shows, so any other object kind is
			// refused.
			if ( !(this instanceof PhysicalDrive) ) {
				errorMsg = "Not Physical Drive!";
				return -1;
			}

			PhysicalDrive pd = (PhysicalDrive)this;
			ExtendSet extSet = pd.getExtendSet();
			Hashtable allExt = extSet.getAllExtent();
			// Only the extent keyed "001" is passed to the action; when no such key exists the
			// message reports the extent as already merged.
			Extend ext = ( Extend )allExt.get( "001" );
			if ( ext == null ) {
				errorMsg = "This Extent had been merged.";
				return -1;
			}

			int rtn = ext.action( actName, "" );
			if ( rtn != 0 ) {
				errorMsg = "ext.action() extentDelete error: " + rtn;
				return rtn;
			}

		}
		else if ( "extentFree".equals( actName ) ) {

			// Frees ticked spare extents; each value has the form ext_<pdID>_<extID> written by
			// the spare drive list.
			String reqChkBx = req.getStrings( "chkbx", ';' );
			if ( reqChkBx == null ) {
				errorMsg = "Not Choice Spare Drive!";
				return -1;
			}
			String[] extIDs = PMString.split( reqChkBx, ';' );

			SpareDriveSet sdSet = ctrl.getSpareDriveSet();
			Hashtable allSd = sdSet.getAllExtent();
			for ( int i = 0; i < extIDs.length; i++ ) {

				String[] ids = PMString.split( extIDs[i], '_' );
				String pdID = ids[1];
				String extID = ids[2];
				// The spare drive table is keyed pdID*extID, so ext_3_001 is looked up as "3*001".
				String ID = pdID + "*" + extID;

				Extend ext = ( Extend )allSd.get( ID );
				if ( ext == null ) {
					errorMsg = "This Spare Drive had disappeared.";
					return -1;
				}

				int rtn = ext.action( actName, "" );
				if ( rtn != 0 ) {
					errorMsg = "ext.action() extentFree error: " + rtn;
					return rtn;
				}

				// The parent physical drive is refreshed so its extent layout reflects the freed
				// spare.
				PhysicalDrive pd = ext.getParent();
				pd.refresh();

			}
		} 
		else {
			
			// Every other action is described as XML: <action name='...'> holding one <attribute>
			// per schema attribute of the given classifications, each filled from the posted value
			// of the same name.
			StringBuffer actBuf = new StringBuffer ( "<?xml version='1.0' encoding='iso-8859-1'?>" );
			actBuf.append( "<action name='" + escapeXml( actName ) + "'>" );

			for ( int i = 0; i < allCls.size(); i++ ) {

				Element tmpCls = ( Element )allCls.get( i );

				Element attrSet = tmpCls.getChild( "attributeSet" );
				List allAttr = attrSet.getChildren( "attribute" );
				for ( int j = 0; j < allAttr.size(); j++ ) {
					Element attr = ( Element )allAttr.get( j );
					String attrName = getNodeAttributeValue( attr, "name" );
					// A field missing from the post becomes an empty value attribute rather than
					// being left out.
					String attrValue = req.getString( attrName, "" );

					// The physicalDrive field lists extents as ext_<pdID>_<extID> values joined by
					// ';', each turned into its own attribute: "ext_3_000;ext_4_001" gives
					// value='3' extent='000' and value='4' extent='001'. The first item without
					// exactly three parts ends the list.
					if ( "physicalDrive".equals( attrName ) ) {
						String[] exts = PMString.split( attrValue, ';' );
						for ( int k = 0; k < exts.length; k++ ) {
							
							String[] ids = PMString.split( exts[k], '_' );
							if ( ids.length != 3 ) {
								break;
							}
							String pdID = ids[1];
							String extID = ids[2];

							actBuf.append( "<attribute name='" + attrName + "' value='" + escapeXml( pdID ) + "' extent='" + escapeXml( extID ) + "'/>" );
						}
					}
					else {
						actBuf.append( "<attribute name='" + attrName + "' value='" + escapeXml( attrValue ) + "'/>" );
					}

				}
			}
			actBuf.append( "</action>" );

			Debug.trace( actBuf );

			// With the _schedule suffix the action is stored with its XML instead of run; time
			// parts not posted default to -1 and the run type to 0.
			if ( "schedule".equals( actType ) ) {

				ScheduleData sche = new ScheduleData();

				sche.setRunType( req.getInt( "runType", 0 ) );
				sche.setMinute( req.getInt( "minute", -1 ) );
				sche.setHour( req.getInt( "hour", -1 ) );
				sche.setWeek( req.getInt( "week", -1 ) );
				sche.setDay( req.getInt( "day", -1 ) );
				sche.setMonth( req.getInt( "month", -1 ) );
				sche.setRaidObject( req.getString( "object", "" ) );

				sche.setActionName( actName );
				sche.setActionXML( actBuf.toString() );

				// create() reports failure as false, and the detail comes from the schedule's own
				// message.
				boolean rtn = sche.create();
				if ( !rtn ) {
					errorMsg = "schedule error, mag: " + sche.getErrorMsg();
					return -1;
				}
			}
			else if ( "extentSpare".equals( actName ) ) {

				// Each listed extent receives the same full XML; here an item without three parts
				// is an error, unlike the XML building above, which just stops there.
				PhysicalDriveSet pdSet = ctrl.getPhysicalDriveSet();
				Hashtable allPd = pdSet.getAllPhysicalDrive();

				String attrValue = req.getString( "physicalDrive", "" );
				String[] exts = PMString.split( attrValue, ';' );

				for ( int i = 0; i < exts.length; i++ ) {

					String[] ids = PMString.split( exts[i], '_' );
					if ( ids.length != 3 ) {
						errorMsg = "ext.action() extentSpare error: " + exts[i] + "(" + attrValue + ")";
						return -1;
					}
					String pdID = ids[1];
					String extID = ids[2];

					// The drive and extent ids are assumed to exist in the controller's tables.
					PhysicalDrive pd = ( PhysicalDrive )allPd.get( pdID );
					ExtendSet extSet = pd.getExtendSet();
					Hashtable allExt = extSet.getAllExtent();
					Extend ext = ( Extend )allExt.get( extID );

					int rtn = ext.action( actName, actBuf.toString() );
					if ( rtn != 0 ) {
						errorMsg = "ext.action() extentSpare error: " + rtn;
						return rtn;
					}

				}
			}
			else if ( "extentSplit".equals( actName ) ) {

				// Splitting works on this physical drive and is refused once its extent count
				// reaches the controller's per-disk maximum: with a maximum of 4 and 4 extents the
				// split is rejected.
				if ( !(this instanceof PhysicalDrive) ) {
					errorMsg = "Not Physical Drive!";
					return -1;
				}

				PhysicalDrive pd = (PhysicalDrive)this;
				ExtendSet extSet = pd.getExtendSet();
				Hashtable allExt = extSet.getAllExtent();

				int maxExtentPerDisk = ctrl.getMaxExtentPerDisk();
				if ( allExt.size() >= maxExtentPerDisk ) {
					errorMsg = "Cannot split extent again.";
					return -1;
				}

				// The key is formed with three digits from the count minus one, so with 3 extents
				// it is "002", and that extent is the one split.
				DecimalFormat df = new DecimalFormat("000");
				Extend ext = ( Extend )allExt.get( df.format( allExt.size() - 1 ) );

				int rtn = ext.action( actName, actBuf.toString() );
				if ( rtn != 0 ) {
					errorMsg = "ext.action() extentSplit error: " + rtn;
					return rtn;
				}

			}
			else {
				// All remaining actions run on this object itself.
				int rtn = action( actName, actBuf.toString() );
				if ( rtn != 0 ) {
					errorMsg = "action() " + actName +" error: " + rtn;
					return rtn;
				}
			}
		}

		// 0 only when every step above succeeded.
		return 0;

	}

	/**
	 * Shared schema root; non-null only after buildUISchema has succeeded.
	 */
	public Element getRootTag() {
		return rootTag;
	}

	public void buildUISchema( Subsystem sub, Controller ctrl ) throws JDOMException, IOException {
		// Runs once per object: after objectTag is set, later calls return at once and the
		// arguments passed then are ignored.
		if ( objectTag != null ) return;

		// sub and ctrl are stored before any parsing, so they are set even if the parse below
		// throws.
		this.sub = sub;
		this.ctrl = ctrl;

		String obj = null;

		if ( this instanceof Subsystem ) {

			// Only the subsystem parses schema text, the value its getUISchema returns.
			SAXBuilder builder = new SAXBuilder();
			builder.setIgnoringElementContentWhitespace(true);
			try {
				Document doc = builder.build( sub.getUISchema() );
				rootTag = doc.getRootElement();
				obj = "sub";
			} catch( JDOMException je ) {
				// Both exceptions are rethrown as new ones that carry only the message.
				throw new JDOMException( je.getMessage() );
			} catch( IOException ioe ) {
				throw new IOException( ioe.getMessage() );
			}
		}
		else if ( this instanceof Controller ) {

			// The subsystem is built first, so its root exists before the controller copies it.
			sub.buildUISchema( sub, ctrl );

			rootTag = sub.getRootTag();
			obj = "ctrl";

			//-----------------Get and set the controller features (RAID level, backup support, ...)
			Element objectSet = rootTag.getChild("objectSet");
			Element objChild = objectSet.getChild(obj);
			Element featureSet = objChild.getChild("featureSet");
			List listFeature = featureSet.getChildren("feature");	
			Iterator itFeature = listFeature.iterator();
				
			while(itFeature.hasNext()){
				Element feature = (Element) itFeature.next();
				String name = feature.getAttributeValue("name");
				
				// A raidLevel feature passes its object name and the trimmed text of its
				// <reference> child.
				if("raidLevel".equals(name)){
					Element objRaidLevel = feature.getChild("object");
					String objRaidLevelName = objRaidLevel.getAttributeValue("name");
					String referenceObject = objRaidLevel.getChildTextTrim("reference");
					ctrl.setRAIDLevel(objRaidLevelName, referenceObject);
				}else if("supportBackup".equals(name)){
					String value = feature.getValue(); 
					ctrl.addFeature(name, Boolean.valueOf(value)); 
				}
				else{
					// Every other feature keeps its raw text value.
					String value = feature.getValue();
					ctrl.addFeature(name, value);
				}
			}	
			Debug.trace("-------  Controller feature dump:");
			ctrl.displayFeature();

		}
		else if ( this instanceof Battery ) {
			// The remaining kinds all take the same steps: build the subsystem, copy its root, and
			// record their element name.
			sub.buildUISchema( sub, ctrl );
			rootTag = sub.getRootTag();
			obj = "ba";
		}
		else if( this instanceof PhysicalDriveSet ) {
			sub.buildUISchema( sub, ctrl );
			rootTag = sub.getRootTag();
			obj = "pdSet";
		}
		else if( this instanceof PhysicalDrive ) {
			sub.buildUISchema( sub, ctrl );
			rootTag = sub.getRootTag();
			obj = "pd";
		}
		else if( this instanceof Extend ) {
			sub.buildUISchema( sub, ctrl );
			rootTag = sub.getRootTag();
			obj = "ext";
		}
		else if( this instanceof OtherDriveSet ) {
			sub.buildUISchema( sub, ctrl );
			rootTag = sub.getRootTag();
			obj = "odSet";
		}
		else if( this instanceof OtherDrive ) {
			sub.buildUISchema( sub, ctrl );
			rootTag = sub.getRootTag();
			obj = "od";
		}
		else if( this instanceof SpareDriveSet ) {
			sub.buildUISchema( sub, ctrl );
			rootTag = sub.getRootTag();
			obj = "sdSet";
		}
		else if( this instanceof EnclosureSet ) {
			sub.buildUISchema( sub, ctrl );
			rootTag = sub.getRootTag();
			obj = "ecSet";
		}
		else if( this instanceof Enclosure ) {
			sub.buildUISchema( sub, ctrl );
			rootTag = sub.getRootTag();
			obj = "ec";
		}
		else if ( this instanceof ArraySet ) {
			sub.buildUISchema( sub, ctrl );
			rootTag = sub.getRootTag();
			obj = "daSet";
		}
		else if ( this instanceof DiskArray ) {
			sub.buildUISchema( sub, ctrl );
			rootTag = sub.getRootTag();
			obj = "da";
		}
		else if ( this instanceof LogicalDrive ) {
			sub.buildUISchema( sub, ctrl );
			rootTag = sub.getRootTag();
			obj = "ld";
		}

		// objectTag is assigned last, so a parse failure leaves it null and the next call tries
		// again.
		objectTag = rootTag.getChild( "objectSet" ).getChild( obj );
	}

	/**
	 * Text of the named child, or null if the node has no such child; getValue joins the text of
	 * all its descendants.
	 */
	private String getNodeChildrenValue( Element node, String childrenName ) {
		Element children = node.getChild( childrenName );
		if ( children == null ) return null;

		return children.getValue();
	}

	/**
	 * Value of the named attribute, or null when absent; the node itself must not be null.
	 */
	private String getNodeAttributeValue( Element node, String attrName ) {

		Attribute attr = node.getAttribute( attrName );
		if ( attr == null ) return null;

		return attr.getValue();
	}

	// escapes a value for use inside a quoted XML attribute
	private static String escapeXml( String s ) {
		// Null passes through unchanged. Both quote kinds are escaped, so the result fits inside
		// single- or double-quoted attributes: a'b<c becomes a&apos;b&lt;c.
		if ( s == null ) return s;
		StringBuffer buf = new StringBuffer();
		for ( int i = 0; i < s.length(); i++ ) {
			char c = s.charAt( i );
			switch ( c ) {
				case '&': buf.append( "&amp;" ); break;
				case '<': buf.append( "&lt;" ); break;
				case '>': buf.append( "&gt;" ); break;
				case '\'': buf.append( "&apos;" ); break;
				case '"': buf.append( "&quot;" ); break;
				default: buf.append( c );
			}
		}
		return buf.toString();
	}

	// escapes a value for use inside a quoted JavaScript string
	private static String escapeJs( String s ) {
		// Null passes through unchanged.
		if ( s == null ) return s;
		StringBuffer buf = new StringBuffer();
		for ( int i = 0; i < s.length(); i++ ) {
			char c = s.charAt( i );
			if ( ( c >= 'a' && c <= 'z' ) || ( c >= 'A' && c <= 'Z' ) || ( c >= '0' && c <= '9' ) || c == '_' ) {
				buf.append( c );
			}
			else {
				String hex = Integer.toHexString( c );
				buf.append( "\\u" );
				for ( int j = hex.length(); j < 4; j++ ) buf.append( '0' );
				buf.append( hex );
			}
		}
		return buf.toString();
	}

	/**
	 * draw the page of the requested tab
	 */
	public StringBuffer drawHTML( UserBean userBean, String reqObject, int reqTab, String rights, String msg ) throws JDOMException, IOException, SQLException {
		// Draws without a request; a tab whose helpID is CreateLD1Help reads the step from the
		// request, so such tabs need drawRAIDXpertHTML with a real one.
		return drawRAIDXpertHTML( userBean, reqObject,  reqTab, rights, msg, null );
	}

	public StringBuffer drawRAIDXpertHTML( UserBean userBean, String reqObject, int reqTab, String rights, String msg, PMParameter req ) throws JDOMException, IOException, SQLException {

		// Builds the whole page as one buffer: head with styles and scripts, header with tabs, the
		// body of the chosen tab, and the footer that closes the tables the header opened.
		StringBuffer out = new StringBuffer();

		out.append("<html>");
		out.append("<head>");

		out.append("<title></title>");
		out.append("<meta http-equiv=Content-Type content='text/html; charset=utf-8'>");

		out.append("<link rel='stylesheet' href='css/help.css' type='text/css'>");
		out.append("<link rel='stylesheet' href='css/calendar.css' type='text/css'>");
		out.append("<link rel='stylesheet' href='css/plus.css' type='text/css'>");

		out.append("<script src='js/overlib.js'></script>");//for tips
		out.append("<script src='js/ua.js'></script>");//for tips
		out.append("<script src='js/plib.js'></script>");
		out.append("<script src='js/slib.js'></script>");
		out.append("<script src='js/date.js'></script>");
		out.append("<script src='js/json.js'></script>");
		out.append("<script src='js/CalendarPopup.js'></script>");
		out.append("<script src='js/plus.js'></script>");

		out.append("</head>");

		out.append("<body>");
		// The conditional comments give each browser one overDiv tooltip element, styled according
		// to the IE version.
		out.append("<!--[if (IE 5.5)|(IE 6)]>");
		out.append("<div id=\"overDiv\"");
		out.append(" style=\"position:absolute;visibility:hidden;z-index:1000;filter:progid:DXImageTransform.Microsoft.AlphaImageLoader(enabled='true',sizingMethod='scale',src='images/toolTipBg.png');\"></div>");
		out.append("<![endif]-->");
		out.append("<!--[if (lt IE 6)&(!IE 5.5)]>");
		out.append("<div id=\"overDiv\" class=\"overDiv5\""); 
		out.append("></div>");
		out.append("<![endif]-->");
		out.append("<!--[if gte IE 7]>");
		out.append("<div id=\"overDiv\" class=\"overDiv\"");
		out.append("></div>");
		out.append("<![endif]-->");
		out.append("<![if !IE]>");
		out.append("<div id=\"overDiv\" class=\"overDiv\"");
		out.append("></div>");
		out.append("<![endif]>");
		out.append("<DIV id=\"calendar\"></DIV>");

		Element currentTab = null;

		// for javascript -- sub-content
		ArrayList subContentStatus = new ArrayList();

  		// Drawing the header writes tmpCurrentTab and the page reads it back; holding the object's
  		// lock across both keeps a concurrent page for the same object from changing the tab in
  		// between.
  		synchronized( this ) {

			// draw header(with tabs)
			drawRAIDXpertHeader( out, userBean, reqObject, reqTab, rights, req, msg );

			currentTab = tmpCurrentTab;
		}

		// A tab with no name attribute is drawn from the schema itself; a named tab is drawn by
		// the ui helper for that name, and some names draw no body at all.
		String tabName = getNodeAttributeValue( currentTab, "name" );
		if ( tabName == null ) {

			// <form> ... </form>  start
			drawRAIDXpertFormStart( out, currentTab, reqObject, reqTab );

			// draw content(except tabs). Get information from schema
			drawRAIDXpertClassificationSet( out, userBean, currentTab, reqObject, reqTab, rights, subContentStatus );

			// draw action(submit, etc.)
			drawRAIDXpertTagAction( out, reqObject, userBean, currentTab, rights );

			// <form> ... </form>  end
			drawRAIDXpertFormEnd( out, currentTab );
		}
		else if ( "ctrlSchedule".equals( tabName ) ) {
			out.append( DBView.drawRAIDXpertSchedule( userBean, currentTab, this, reqObject, reqTab, rights, true, true, subContentStatus ) );
		}
		else if ( "ctrlLock".equals( tabName ) ) {
			out.append( CtrlAction.drawRAIDXpertLock( userBean, currentTab, ctrl, reqObject, reqTab, rights, subContentStatus ) );
		}
		else if( "ctrlRestore".equals( tabName ) ) {
		}
		else if ( "ldCreate".equals( tabName ) ) {
			out.append( LdCreateWizard.drawCreateArray( userBean, currentTab, ctrl, reqObject, reqTab, rights, req ) );
		}
		else if ( "sdCreate".equals( tabName ) ) {
			out.append( SdAction.drawRAIDXpertCreate( userBean, currentTab, ctrl, reqObject, reqTab, rights, subContentStatus ) );
		}
		else if ( "extentSplit".equals( tabName ) ) {
		}
		else if ( "extentDelete".equals( tabName ) ) {
			out.append( ExtAction.drawRAIDXpertExtentDelete( userBean, currentTab, ctrl, reqObject, reqTab, rights, subContentStatus ) );
		}
		else if ( "allPdsMp".equals( tabName ) ) {
			out.append( PdAction.drawRAIDXpertScheduleAllMP( userBean, currentTab, ctrl, reqObject, reqTab, rights, subContentStatus ) );
		}
		else if ( "createJBOD".equals( tabName ) ) {
		}
		else if ( "ldMigration".equals( tabName ) ) {
			// The ld tabs cast this object to LogicalDrive and the pd tabs to PhysicalDrive, so
			// those tab names may only appear on those object kinds.
			out.append( LdAction.drawRAIDXpertMigration( userBean, currentTab, ctrl, (LogicalDrive)this, reqObject, reqTab, rights, subContentStatus ) );
		}
		else if ( "ldRebuild".equals( tabName ) ) {
			out.append( LdAction.drawRAIDXpertRebuild( userBean, currentTab, ctrl, (LogicalDrive)this, reqObject, reqTab, rights, subContentStatus ) );
		}
		else if ( "ldBackup".equals( tabName ) ) {
			out.append( LdAction.drawBackup( userBean, currentTab, ctrl, (LogicalDrive)this, reqObject, reqTab, rights, subContentStatus ) );
		}
		else if ( "ldSynchronization".equals( tabName ) ) {
			out.append( LdAction.drawRAIDXpertSynchronization( userBean, currentTab, ctrl, (LogicalDrive)this, reqObject, reqTab, rights, subContentStatus ) );
		}
		else if ( "ldRedundancyCheck".equals( tabName ) ) {
		}
		else if ( "ldInitialization".equals( tabName ) ) {
			out.append( LdAction.drawRAIDXpertInitialization( userBean, currentTab, ctrl, (LogicalDrive)this, reqObject, reqTab, rights, subContentStatus ) );
		}
		else if ( "ldActivate".equals( tabName ) ) {
			out.append( LdAction.drawRAIDXpertActivate( userBean, currentTab, ctrl, (LogicalDrive)this, reqObject, reqTab, rights, subContentStatus ) );
		}
		else if ( "allLdsSync".equals( tabName ) ) {
			out.append( LdAction.drawRAIDXpertScheduleAllSync( userBean, currentTab, ctrl, reqObject, reqTab, rights, subContentStatus ) );
		}
		else if ( "ecInformation".equals( tabName ) ) {
		}
		else if ( "pdPatrol".equals( tabName ) ) {
			out.append( PdAction.drawRAIDXpertPatrol( userBean, currentTab, ctrl, (PhysicalDrive)this, reqObject, reqTab, rights, subContentStatus ) );
		}
		else if ( "pdIdentify".equals( tabName ) ) {
		}
		else if ( "pdBSL".equals( tabName ) ) {
			out.append( PdAction.drawRAIDXpertBSL( userBean, currentTab, ctrl, (PhysicalDrive)this, reqObject, reqTab, rights, subContentStatus ) );
		}
		else if ( "pdBackupInfo".equals( tabName ) ) {
			out.append( PdAction.drawBackupInfo( userBean, currentTab, ctrl, (PhysicalDrive)this, reqObject, reqTab, rights, subContentStatus ) );
		}

		// The action attribute is read and discarded.
		getNodeAttributeValue( currentTab, "action" );

		// draw footer
		drawRAIDXpertFooter( out, subContentStatus, reqObject );

		out.append("</body>");
		out.append("</html>");

		return out;

	}

	private void drawRAIDXpertFormStart( StringBuffer out, Element elm, String reqObject, int reqTab ) throws IOException {

		// A form is opened only for an element with an <actionSet>; drawRAIDXpertFormEnd makes the
		// same test so the tags stay paired.
		Element actionSet = elm.getChild( "actionSet" );
		if ( actionSet != null ) {
			String actSetName = getNodeAttributeValue( actionSet, "name" );

			String tagPos = null;
			// The tag field records where the action set sits so processAction can find it again:
			// a tab's displayName, or tabDisplayName_classDisplayName for a classification, for
			// example Settings_Cache. Display names must therefore not contain an underscore. Any
			// other parent leaves the tag as the text null.
			Element parent = (Element)actionSet.getParent();
			String parentTagName = parent.getName();
			if ( "tab".equals( parentTagName ) ) {
				Element tab = parent;
				String tabName = getNodeAttributeValue( tab, "displayName" );
				tagPos = tabName;
			}
			else if ( "classification".equals( parentTagName ) ) {
				Element classification = parent;
				String className = getNodeAttributeValue( classification, "displayName" );
				// A classification sits in a <classificationSet> whose parent is the tab.
				Element classificationSet = (Element)classification.getParent();
				Element tab = (Element)classificationSet.getParent();
				String tabName = getNodeAttributeValue( tab, "displayName" );
				tagPos = tabName + "_" + className;
			}

			// The form name is the action set name, which the submit scripts of
			// drawRAIDXpertTagAction use to find this form.
			out.append( "<form  onsubmit=\"showOnProcessAnimation(null)\" name=\"" + actSetName + "\" method=\"post\" action=\"raidAct.jsp\">" );
			out.append( "<input type=\"hidden\" name=\"object\" value=\"" + escapeXml( reqObject ) + "\">" );
			out.append( "<input type=\"hidden\" name=\"tab\" value=\"" + reqTab + "\">" );
			out.append( "<input type=\"hidden\" name=\"tag\" value=\"" + tagPos + "\">" );
			// act starts empty; the chosen button's script fills it in before the form goes on.
			out.append( "<input type=\"hidden\" name=\"act\" value=\"\">" );
		}

	}

	private void drawRAIDXpertTagAction( StringBuffer out, String reqObject, UserBean userBean, Element elm, String rights ) throws IOException {

		// rights holds four flags joined by '_' in the order creation, deletion, maintenance,
		// event notification; "1_0_1_1" denies deletion. A flag of "0" hides every action set that
		// needs it.
		String[] rightArray = PMString.split( rights, '_' );
		String creation = rightArray[0];
		String deletion = rightArray[1];
		String maintenance = rightArray[2];
		String eventNotification = rightArray[3];

		Element actionSet = elm.getChild( "actionSet" );
		if ( actionSet != null ) {
		//right
			String right = getNodeAttributeValue( actionSet, "right" );
			// An action set needing a denied right draws no buttons at all; one without a right
			// attribute is always drawn.
			if ( "creation".equals(right) ) {
				if ( "0".equals(creation) ) {
					return;
				}
			}
			else if ( "deletion".equals(right) ) {
				if ( "0".equals(deletion) ) {
					return;
				}
			}
			else if ( "maintenance".equals(right) ) {
				if ( "0".equals(maintenance) ) {
					return;
				}
			}
			else if ( "eventNotification".equals(right) ) {
				if ( "0".equals(eventNotification) ) {
					return;
				}
			}

			out.append("<tr>");
			out.append("<td align=\"center\">");
			out.append("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\">"); 
			out.append(" <tr>");

			String actSetName = getNodeAttributeValue( actionSet, "name" );
			// A <script> child is copied into the page unchanged.
			String scriptValue = getNodeChildrenValue( actionSet, "script" );
			if ( scriptValue != null ) {
				out.append( "<script type='text/javascript'>" );
				out.append( scriptValue );
				out.append( "</script>" );
			}

			// Each action becomes one button framed by left and right edge images.
			List allAction = actionSet.getChildren( "action" );
			for ( int i = 0; i < allAction.size(); i++ ) {
			out.append("<td><img src=\"images/Btn_N_L.gif\"  alt=\"\" /></td>");
			out.append("<td class=\"btn\">");
				Element action = ( Element )allAction.get( i );

				String actName = getNodeAttributeValue( action, "name" );
				String actDisplayName = userBean.getMessage( getNodeAttributeValue( action, "displayName" ) );
				String actType = getNodeAttributeValue( action, "type" );//button type
				String actCheck = userBean.getMessage( getNodeAttributeValue( action, "check" ) );
				String actScript = getNodeAttributeValue( action, "script" );
				String actConfirm = userBean.getMessage( getNodeAttributeValue( action, "confirm" ) );
				String actConfirm2 = userBean.getMessage( getNodeAttributeValue( action, "confirm2" ) );

				// A submit action gets a function smt_<name> that runs its checks in order,
				// checkbox, script, confirm, confirm2, and returns at the first that fails;
				// otherwise it sets act and passes the form to showOnProcessAnimation.
				if ( "submit".equals( actType ) ) {
					out.append("<input class=\"raidxpert_btn\" type=button value='" + actDisplayName + "' onclick='smt_" + actName + "()'>");
					out.append("<script type='text/javascript'>");
					out.append("\tfunction smt_" + actName + "() {");
					// With a check message the function demands at least one ticked chkbx in the
					// page's first form and otherwise shows the message.
					if ( actCheck != null ) {
						out.append("\t\tform = document.forms[0];" );
						out.append("\t\tvar anyCheckBoxesHasSelected = false;" );
						out.append("\t\tfor (i = 1; i < form.elements.length; i++)" );
						out.append("\t\t{" );
						out.append("\t\t\tif (form.elements[i].name == 'chkbx')" );
						out.append("\t\t\t{" );
						out.append("\t\t\t\tif (form.elements[i].checked == true)" );
						out.append("\t\t\t\t{" );
						out.append("\t\t\t\t\tanyCheckBoxesHasSelected = true;" );
						out.append("\t\t\t\t\tbreak;" );
						out.append("\t\t\t\t}" );
						out.append("\t\t\t}" );
						out.append("\t\t}" );
						out.append("\t\tif ( !anyCheckBoxesHasSelected ) {" );
						out.append("\t\t\talert( \"" + actCheck + "\" );" );
						out.append("\t\t\treturn;" );
						out.append("\t\t}" );
					}
					// The script attribute is a JavaScript condition that blocks the submit when
					// it is true.
					if ( actScript != null ) {
						// The ldSettings set instead validates the driveName field with
						// checkAlias, passing three translated messages, and blocks when the check
						// fails.
						if ( actSetName.equalsIgnoreCase("ldSettings") ) {
							out.append( "var arrayName = document.getElementsByName( 'driveName' )[0].value;" );
							out.append( "\t\tif (!checkAlias(arrayName," );
							out.append( "\"" + userBean.getMessage("Please input 1 to 32 characters into Assigned Name field.") + "\"," );
							out.append( "\"" +
								userBean.getMessage("The beginning or end of string can not be space.") + "\"," );
							out.append( "\"" +
								userBean.getMessage("The assigned name can not contain the following characters:") + "\"" );
							out.append( ")" );
							out.append( ")" );
							out.append( "{" );
						} else {
							out.append( "if ( " + actScript + " ) {" );
						}

							out.append( "\treturn;" );
						out.append( "}" );
					}
					// Each confirm message that is set asks once; cancelling either one stops the
					// submit.
					if ( actConfirm != null ) {
						out.append( "\t\tif ( !confirm( \"" + actConfirm + "\" ) ) {" );
						out.append( "\t\t\treturn;" );
						out.append( "\t\t}" );
					}
					if ( actConfirm2 != null ) {
						out.append( "\t\tif ( !confirm( \"" + actConfirm2 + "\" ) ) {" );
						out.append( "\t\t\treturn;" );
						out.append( "\t\t}" );
					}
					// The chosen action name goes into the act hidden field created by
					// drawRAIDXpertFormStart, which is how action() learns it on the server.
					out.append("document.forms['" + actSetName + "']['act'].value = '" + actName + "';showOnProcessAnimation(document.forms['" + actSetName + "'])");
					out.append("\t}");

					out.append("</script>");
				}
				else if ( "default".equals( actType ) ) {
					// A default button calls setDefaultValue, the function
					// drawRAIDXpertAttributeSet writes from the collected default-value script.
					out.append("<input class=\"raidxpert_btn\" type=button name='" + actName + "' value='" + actDisplayName + "' onclick='javascript:setDefaultValue();'>");
				}
				else {
					// Any other type becomes a plain input of that HTML type with no script.
					out.append("<input class=\"raidxpert_btn\" type=" + actType + " name='" + actName + "' value='" + actDisplayName + "'>");
				}

				out.append("</td>");
				out.append("<td><img src=\"images/Btn_N_R.gif\"  alt=\"\" /></td>");
			}

			out.append("</tr>");
			out.append("</table>");
			out.append("</td>");
			out.append("</tr>");

		}

	}

	private void drawRAIDXpertFormEnd( StringBuffer out, Element elm ) throws IOException {

		Element actionSet = elm.getChild( "actionSet" );
		if ( actionSet != null ) {
			out.append( "</form>" );
		}

	}

	/**
	 * Handles a posted form: the object, tab and tag fields locate the action set in the schema,
	 * its mode chooses between saving attributes and running an action, and the page is redrawn
	 * with a message of the form code,text where code 1 marks failure and 0 success.
	 */
	public StringBuffer processAction( UserBean userBean, PMParameter req, String rights ) throws JDOMException, IOException, SQLException {

		StringBuffer out = new StringBuffer();

		// DrawParameter
		String reqObject = req.getString( "object", "" );
		int reqTab = req.getInt( "tab", 0 );
		String reqTag = req.getString( "tag", "" );

		String[] objInfo = PMString.split( reqObject, '_' );
		// The first part of the object string is the kind, which names the element under
		// <objectSet>, for example ld for ld_0_1_2_3.
		String objName = objInfo[0];

		// The tag is split as written by drawRAIDXpertFormStart: Settings gives a tab only,
		// Settings_Cache a tab and a classification.
		String[] tagInfo = PMString.split( reqTag, '_' );
		String tabName = tagInfo[0];
		String clsName = null;
		if ( tagInfo.length == 2 ) {
			clsName = tagInfo[1];
		}

		// Uses rootTag, so buildUISchema must have run for this object.
		Element obj = rootTag.getChild( "objectSet" ).getChild( objName );
		Element tabSet = obj.getChild( "tabSet" );
		Element tab = null;
		List allTab = tabSet.getChildren( "tab" );
		for ( int i = 0; i < allTab.size(); i++ ) {
			Element tmpTab = ( Element )allTab.get( i );
			String tmpTabName = getNodeAttributeValue( tmpTab, "displayName" );
			// Tabs are matched on displayName; the tag must name an existing tab and, when
			// present, an existing classification, since the element found is used without a null
			// test.
			if ( tmpTabName.equals( tabName ) ) {
				tab = tmpTab;
				break;
			}
		}

		Element cls = null;
		Element actSet = null;

		if ( clsName != null ) {
			Element clsSet = tab.getChild( "classificationSet" );
			List allCls = clsSet.getChildren( "classification" );
			for ( int i = 0; i < allCls.size(); i++ ) {
				Element tmpCls = ( Element )allCls.get( i );
				String tmpClsName = getNodeAttributeValue( tmpCls, "displayName" );
				if ( tmpClsName.equals( clsName ) ) {
					cls = tmpCls;
					break;
				}
			}
			actSet = cls.getChild( "actionSet" );
		}
		else {
			actSet = tab.getChild( "actionSet" );
		}

		// The mode attribute of the action set decides the handling; any other value returns the
		// No Sush Action Mode text instead of a page.
		String actMode = getNodeAttributeValue( actSet, "mode" );

		// processing setAttribute
		if ( "setAttribute".equals( actMode ) ) {

			int rtn = setAttribute( req, tab, cls );
			if ( rtn != 0 ) {
				out.append( drawHTML( userBean, reqObject, reqTab, rights, "1,Setting failed. Check your parameters and try again." ) );
			}
			else {
				// After a successful save the tree frame is reloaded so it shows the new values.
				out.append( drawHTML( userBean, reqObject, reqTab, rights, "0,Setting(s) Completed Successfully" ) );
				out.append( "<script type='text/javascript'>" );
				out.append( "top.treefrm.window.location.reload();" );
				out.append( "</script>" );
			}

			return out;

		}
		else if ( "action".equals( actMode ) ) {

			StringBuffer actName = new StringBuffer();
			// action() writes the action name into actName, so the wording below is chosen even
			// when the action failed.
			int rtn = action( req, tab, cls, actName );
			String sActName = actName.toString();

			String operationDescSuccess = null;
			String operationDescFail = null;
			// Deletion, split, merge, spare creation and freeing get their own wording; all other
			// actions use the generic pair.
			if ( "logicalDriveDelete".equals( sActName ) ) {
				operationDescSuccess = "Deleted Successfully";
				operationDescFail = "Deletion Failed";
			}
			else if ( "extentSplit".equals( sActName ) ) {
				operationDescSuccess = "Split Successfully";
				operationDescFail = "Splitting Failed";
			}
			else if ( "extentDelete".equals( sActName ) ) {
				operationDescSuccess = "Merged Successfully";
				operationDescFail = "Merging Failed";
			}
			else if ( "extentSpare".equals( sActName ) ) {
				operationDescSuccess = "Created Successfully";
				operationDescFail = "Creation Failed";
			}
			else if ( "extentFree".equals( sActName ) ) {
				operationDescSuccess = "Deleted Successfully";
				operationDescFail = "Deletion Failed";
			}
			else {
				operationDescSuccess = "Operation Successful";
				operationDescFail = "Operation Failed";
			}

			if ( rtn != 0 ) {
				out.append( drawHTML( userBean, reqObject, reqTab, rights, "1," + operationDescFail + ". Check your parameters and try again." ) );
			}
			else {

				// After a successful action the subsystem is refreshed and discovery runs again
				// before the tree and the page are redrawn.
				sub.refresh();
				DiscoverRaid.discover();

				out.append( "<script type='text/javascript'>" );
				out.append( "top.treefrm.window.location.reload();" );
				out.append( "</script>" );

				// A spare drive set page is redrawn through the spare drive set the controller
				// holds after the refresh, not through this object.
				if ( this instanceof SpareDriveSet ) {
					SpareDriveSet sdSet = ctrl.getSpareDriveSet();
					out.append( sdSet.drawHTML( userBean, reqObject, reqTab, rights, "0," + operationDescSuccess ) );
				}
				else {
					out.append( drawHTML( userBean, reqObject, reqTab, rights, "0," + operationDescSuccess ) );
				}
			}
			return out;
		}

		return new StringBuffer( "No Sush Action Mode" );
	}

	private int setAttribute( PMParameter req, Element tab, Element cls ) throws JDOMException, IOException, SQLException {

		// A single classification saves only its own attribute set; without one every
		// classification of the tab is saved in order, and the first failure stops the rest with
		// earlier sets already written.
		if ( cls != null ) {
			Element attrSet = cls.getChild( "attributeSet" );
			int rtn = setAttribute( req, attrSet );
			if ( rtn != 0 ) return rtn;
		}
		else {
			Element clsSet = tab.getChild( "classificationSet" );
			List allCls = clsSet.getChildren( "classification" );
			for ( int i = 0; i < allCls.size(); i++ ) {
				Element tmpCls = ( Element )allCls.get( i );
				Element attrSet = tmpCls.getChild( "attributeSet" );
				int rtn = setAttribute( req, attrSet );
				if ( rtn != 0 ) return rtn;
			}
		}

		return 0;

	}

	private int action( PMParameter req, Element tab, Element cls, StringBuffer actName ) throws JDOMException, IOException, SQLException {

		List allCls = null;

		// One classification is wrapped in a list; otherwise every classification of the tab
		// contributes its attributes to the same action XML.
		if ( cls != null ) {
			allCls = new ArrayList();
			allCls.add( cls );
		}
		else {
			Element clsSet = tab.getChild( "classificationSet" );
			allCls = clsSet.getChildren( "classification" );
		}

		int rtn = action( req, allCls, actName );
		return rtn;

	}

	/**
	 * Evaluates a validated condition from the schema; the header uses it to disable tabs and the
	 * attribute drawing to leave out fields.
	 */
	private boolean isTrue( String sStatment ) {

		// No condition means the item is always valid.
		if ( sStatment == null ) return true;

		KeyValue[] keyValue = null;

		// The condition is space-separated: three tokens give key operator value, seven give two
		// such clauses joined by and or or, for example status == 1|2 or count > 0. Any other
		// token count counts as false.
		String[] tokens = PMString.split( sStatment, ' ' );
		if ( tokens.length == 3 ) {
			keyValue = new KeyValue[1];
			keyValue[0] = new KeyValue();

			// The first clause is always combined with and.
			keyValue[0].andOr = "and";
			keyValue[0].key = tokens[0];
			keyValue[0].operator = tokens[1];
			keyValue[0].value = tokens[2];
		}
		else if ( tokens.length == 7 ) {
			keyValue = new KeyValue[2];
			keyValue[0] = new KeyValue();

			keyValue[0].andOr = "and";
			keyValue[0].key = tokens[0];
			keyValue[0].operator = tokens[1];
			keyValue[0].value = tokens[2];

			keyValue[1] = new KeyValue();

			keyValue[1].andOr = tokens[3];
			keyValue[1].key = tokens[4];
			keyValue[1].operator = tokens[5];
			keyValue[1].value = tokens[6];
		}
		else {
			return false;
		}

		// Clauses are combined left to right starting from true, so a single clause decides the
		// result alone.
		boolean isTrue = true;

		for ( int idx = 0; idx < keyValue.length; idx++ ) {

			String andOr = keyValue[idx].andOr;
			String key = keyValue[idx].key;
			String operator = keyValue[idx].operator;
			String value = keyValue[idx].value;

			// The value may list alternatives separated by |, any of which can satisfy the
			// operator.
			String[] orValues = PMString.split( value, '|' );

			String attr = null;
			// A key ending in () is computed from the object model, either a count or a Boolean
			// turned into text, and some keys cast this object to a specific subclass; a key not
			// listed leaves attr null. A plain key is read through the cache.
			if ( key.endsWith( "()" ) ) {

				if ( "canBeSplitExtent()".equals( key ) ) {
					PhysicalDriveSet pdSet = ctrl.getPhysicalDriveSet();
					Hashtable allPd = pdSet.getAllPhysicalDrive();
					List allAdvExt = Extend.canBeSplitExtent( allPd );
					attr = Integer.toString( allAdvExt.size() );
				}
				else if ( "canBeDeletedExtent()".equals( key ) ) {
					PhysicalDriveSet pdSet = ctrl.getPhysicalDriveSet();
					Hashtable allPd = pdSet.getAllPhysicalDrive();
					List allAdvExt = Extend.canBeDeletedExtent( allPd );
					attr = Integer.toString( allAdvExt.size() );
				}
				else if ( "getAllLogicalDrive()".equals( key ) ) {
					ArraySet ldSet = (ArraySet)this;
					attr = Integer.toString( ldSet.getAllLogicalDriveExcludeOS().size() );
				}
				else if ( "getAllExtent()".equals( key ) ) {
					SpareDriveSet sdSet = (SpareDriveSet)this;
					attr = Integer.toString( sdSet.getAllExtent().size() );
				}
				else if ( "getAdvailablePhysicalDrive()".equals( key ) ) {
					attr = Integer.toString( LogicalDrive.getAdvailablePhysicalDriveCount( ctrl ) );
				}
				else if ( "getAdvailableExtent()".equals( key ) ) {
					attr = Integer.toString( LogicalDrive.getAdvailableExtentCount( ctrl ) );
				}
				else if ( "canBeCreateLD()".equals( key ) ) {
					attr = Boolean.toString( ctrl.canBeCreatLDPlus().size() > 0 );
				}
				else if ( "getNumberOfLD()".equals( key ) ) {
					ArraySet daSet = ctrl.getArraySet();
					Hashtable allLD = daSet.getAllLogicalDrive();
					attr = Integer.toString( allLD.size() );
				}
				else if ( "showMigrationTab()".equals( key ) ) {
					LogicalDrive ld = (LogicalDrive)this;
					attr = Boolean.toString( ld.showMigrationTab() );
				}
				else if ( "showRebuildTab()".equals( key ) ) {
					LogicalDrive ld = (LogicalDrive)this;
					attr = Boolean.toString( ld.showRebuildTab() );
				}
				else if ( "showSynchronizationTab()".equals( key ) ) {
					LogicalDrive ld = (LogicalDrive)this;
					attr = Boolean.toString( ld.showSynchronizationTab() );
				}
				else if ( "showInitializationTab()".equals( key ) ) {
					LogicalDrive ld = (LogicalDrive)this;
					attr = Boolean.toString( ld.showInitializationTab() );
				}
				else if ( "showPatrolTab()".equals( key ) ) {
					PhysicalDrive pd = (PhysicalDrive)this;
					attr = Boolean.toString( pd.showPatrolTab() );
				}
				else if ( "isJBOD()".equals( key ) ) {
					PhysicalDrive pd = (PhysicalDrive)this;
					attr = Boolean.toString( pd.isSingleDisk() );
				}
				else if ( "isUsedByBackup()".equals( key ) ) {
					PhysicalDrive pd = (PhysicalDrive)this;
					attr = Boolean.toString( pd.isUsedByBackup() );
				}
				else if ( "isNCQSupport()".equals( key ) ) {
					PhysicalDrive pd = (PhysicalDrive)this;
					attr = Boolean.toString( pd.isNCQSupport() );
				}
				else if ( "getAdvailableIdlePhysicalDriveCount()".equals( key ) ) {
					int advailableIdlePdCnt = LogicalDrive.getAdvailableIdlePhysicalDriveCount( ctrl );
					attr = Integer.toString( advailableIdlePdCnt );
				}
				else if ( "showBackupTab()".equals(key) ) {
					LogicalDrive ld = (LogicalDrive)this;
					attr = Boolean.toString( ld.showBackupTab() );
				}
				else if ( "hasBeenBackuped()".equals(key) ) {
					LogicalDrive ld = (LogicalDrive)this;
					attr = Boolean.toString( ld.hasBeenBackuped() );
				}

			}
			else {
					attr = getAttributeOrg( key );
			}

			boolean tmpIsTrue = false;
			// == holds when any alternative equals attr; != holds when none does.
			if ( "==".equals( operator ) ) {
				for ( int i = 0; i < orValues.length; i++ ) {
					if ( orValues[i].equals( attr ) ) {
						tmpIsTrue = true;
						break;
					}
				}
			}
			else if ( "!=".equals( operator ) ) {
				tmpIsTrue = true;
				for ( int i = 0; i < orValues.length; i++ ) {
					if ( orValues[i].equals( attr ) ) {
						tmpIsTrue = false;
						break;
					}
				}
			}
			else if ( ">".equals( operator ) ) {
				// > and < compare strings, not numbers: count > 0 with attr "3" holds because "0"
				// sorts before "3", but count > 9 with attr "10" is false because "10" sorts
				// before "9". attr must not be null for these two operators.
				for ( int i = 0; i < orValues.length; i++ ) {
					if ( orValues[i].compareTo(attr) < 0 ) {
						tmpIsTrue = true;
						break;
					}
				}
			}
			else if ( "<".equals( operator ) ) {
				for ( int i = 0; i < orValues.length; i++ ) {
					if ( orValues[i].compareTo(attr) > 0 ) {
						tmpIsTrue = true;
						break;
					}
				}
			}

			// An unknown joiner leaves the running result unchanged, and an unknown operator makes
			// its clause false.
			if ( "and".equals( andOr ) ) {
				isTrue = isTrue && tmpIsTrue;
			}
			else if ( "or".equals( andOr ) ) {
				isTrue = isTrue || tmpIsTrue;
			}

		}

		return isTrue;

	}

	/**
	 * Draws the title bar with its help button and the row of tabs filtered by rights, feature
	 * support and validated conditions, then opens the content tables that drawRAIDXpertFooter
	 * closes; it also picks the current tab.
	 */
	private void drawRAIDXpertHeader( StringBuffer out, UserBean userBean, String reqObject, int reqTab, String rights, PMParameter req, String msg ) {

		// Same four-flag rights string as in drawRAIDXpertTagAction.
		String[] rightArray = PMString.split( rights, '_' );
		String creation = rightArray[0];
		String deletion = rightArray[1];
		String maintenance = rightArray[2];
		String eventNotification = rightArray[3];

		StringBuffer helpFileLink = new StringBuffer("help.jsp?file=");
		// Builds the schema on first use; exceptions from it are caught and dropped here, so
		// objectTag may still be null afterwards.
		if(objectTag == null)
		{
			try {
				Debug.trace("call buildUISchema");
				Debug.trace("this.sub --------" + sub);
				Debug.trace("this.ctrl ---------" + ctrl);
				buildUISchema(sub,ctrl);
			} catch (IOException ex) {
			} catch (JDOMException ex) {
			}
		}
		
		String contentTitle = userBean.getMessage( getNodeAttributeValue( objectTag, "displayName" ) );
		Element tabSet = objectTag.getChild( "tabSet" );
		List allTab = tabSet.getChildren( "tab" );
		// reqTab indexes every tab in schema order, hidden or not, matching the tab=i links below;
		// an index outside the list throws.
		tmpCurrentTab = ( Element )allTab.get( reqTab );

		String helpID = getNodeAttributeValue( tmpCurrentTab, "helpID" );
		boolean isDisplayHelpFile = true;
		// Help file choice: no or empty helpID gives Help, none hides the button, CreateLD1Help
		// follows the wizard step (step 2 gives CreateLD3Help, and steps outside 0 to 4 leave the
		// file name empty), and anything else is used as given.
		if ( helpID == null ) helpFileLink.append("Help");
		else if ( helpID.length() == 0 ) helpFileLink.append("Help");
		else if ( helpID.equalsIgnoreCase("none") ) isDisplayHelpFile = false;
		else if ( "CreateLD1Help".equals(helpID) ) {
			int reqStep = req.getInt( "step", 0 );
			switch ( reqStep ) {
				case 0: helpFileLink.append("CreateLD1Help"); break;
				case 1: helpFileLink.append("CreateLD2Help"); break;
				case 2: helpFileLink.append("CreateLD3Help"); break;
				case 3: helpFileLink.append("CreateLD4Help"); break;
				case 4: helpFileLink.append("CreateLD5Help"); break;
				default: break;
			}
		}
		else helpFileLink.append(helpID);

		out.append("<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">");
		out.append("<tr>");
		 out.append("<td class=\"contentTopSize\" colspan=\"3\">");
		  out.append("<table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">");
           out.append("<tr>");
			out.append("<td width=\"20px\"><img src=\"images/C1B.gif\" alt=\"\" /></td>");			
			out.append("<td class=\"headerDecoration\">" + contentTitle + "</td>");
			if(isDisplayHelpFile){
				out.append("<td class=\"top_rightSize\"><img class=\"img_help\" onclick=openHelpWindow(\"" + helpFileLink.toString() + "\") src=\"images/help_btn.png\" alt=\"\" /></td>");
			}else{
				out.append("<td class=\"top_rightSize\">&nbsp;</td>");
			}			
		   out.append("</tr>");
		  out.append("</table>");//Header Separator
		 out.append("</td>");
		out.append("</tr>");

		out.append("<tr>");
		 out.append("<td class=\"rightSize\" colspan=\"3\">");	
		  out.append("<table id=\"tabTable\" align=\"left\" style=\"height:35px\"  border=\"0\" cellpadding=\"0\" cellspacing=\"0\">");//Show Tabs
		   out.append("<tr>");
			out.append(" <td class=\"leftSize\">&nbsp;</td>");
			for ( int i = 0; i < allTab.size(); i++ ) {

				Element tab = ( Element )allTab.get( i );

				boolean isCurrentTab = false;

				String displayName = userBean.getMessage( getNodeAttributeValue( tab, "displayName" ) );
				String information = userBean.getMessage( getNodeAttributeValue( tab, "information" ) );
				String right = getNodeAttributeValue( tab, "right" );
				String secondOfRefresh = getNodeAttributeValue( tab, "refresh" );
				String validated = getNodeAttributeValue( tab, "validated" );
				String depend = getNodeAttributeValue(tab,"depend");

				// right
				if ( "creation".equals(right) ) {
					if ( "0".equals(creation) ) {
						continue;
					}
				}
				else if ( "deletion".equals(right) ) {
					if ( "0".equals(deletion) ) {
						continue;
					}
				}
				else if ( "maintenance".equals(right) ) {
					if ( "0".equals(maintenance) ) {
						continue;
					}
				}
				else if ( "creation,deletion,maintenance".equals(right) ) {
					// A tab needing all three rights is shown to the admin user whatever the
					// flags, and to anyone else only if none of the three is 0.
					if ( !"admin".equals(userBean.getUserID())
						&& ("0".equals(creation) || "0".equals(deletion) || "0".equals(maintenance)) ) {
						continue;
					}
				}
				else if ( "eventNotification".equals(right) ) {
					if ( "0".equals(eventNotification) ) {
						continue;
					}
				}
				
				// A tab depending on backupSupport is hidden unless the controller's supportBackup
				// feature is Boolean true; an absent feature counts as false.
				if(depend != null && "backupSupport".equalsIgnoreCase(depend)){
					Object feature = ctrl.getController().queryFeature("supportBackup");
					boolean supportBackup = (feature == null) ? false : ((Boolean)feature).booleanValue();
					if(supportBackup == false){
					  continue;				
					}
				}
				

				if ( i == reqTab ) {
					isCurrentTab = true;

					// A refresh attribute on the current tab reloads the page every that many
					// seconds: "30" gives a 30000 ms interval.
					if ( secondOfRefresh != null ) {
						out.append( "<script type='text/javascript'>" );
						out.append( "setInterval( 'location.reload()', " + secondOfRefresh + " * 1000 );" );
						out.append( "</script>" );
					}
				}

				// Valid tabs are drawn as the current tab or as links; an invalid tab is drawn
				// disabled.
				if ( isTrue(validated) ) {
					if ( isCurrentTab ) {
						out.append("<td nowrap=\"nowrap\" class=\"current_tabL\" ><div style=\"width:10px;\"></div></td>");
						out.append("<td title=\"" + information + "\" nowrap=\"nowrap\" class=\"current_tabBg\">" + displayName + "</td>");
						out.append("<td class=\"current_tabR\"><div style=\"width:10px;\"></div></td>");						
						
					}
					else {
						out.append("<td nowrap=\"nowrap\" class=\"tabL\" ><div style=\"width:10px;\"></div></td>");
						out.append("<td title=\"" + information + "\" nowrap=\"nowrap\" class=\"tabBg\">");
						// Each link reopens this object on tab index i.
						out.append("<a href=\"objMod.jsp?object=" + escapeXml( reqObject ) + "&tab=" + i + "\" class=\"tabLink\">");
						out.append(displayName);
						out.append("</a>");
						out.append("</td>");
						out.append("<td class=\"tabR\"><div style=\"width:10px;\"></div></td>");
						
					}
				}
				else {
				
					  // the requested tab is not valid: go back to the first tab
					  if ( i == reqTab ) {
						 // If the requested tab itself is invalid, the page sends the browser to
						 // tab 0 of the same object.
						 out.append("<script type='text/javascript'>");
						 out.append("location.href='objMod.jsp?object=" + escapeJs( reqObject ) + "&tab=0';");
						 out.append("</" + "script>");
					  }

					 out.append("<td nowrap=\"nowrap\" class=\"disabled_tabL\" ><div style=\"width:10px;\"></div></td>");
					 out.append("<td title=\"" + information + "\" nowrap=\"nowrap\" class=\"disabled_tabBg\">" + displayName + "</td>");
					 out.append("<td class=\"disabled_tabR\"><div style=\"width:10px;\"></div></td>");
				}
			}
		   out.append("</tr>");
		  out.append("</table>");
		 out.append("</td>");
		out.append("</tr>");

		out.append("<tr>");
		 out.append("<td class=\"leftSize\" style=\"height:5px;line-height:10px;width:20%;\">&nbsp;</td>");
		 out.append("<td class=\"rightSize\" colspan=\"2\"></td>");
		out.append("</tr>");
		
		out.append("<tr>");//Show Contents
		 out.append("<td colspan=\"3\">");
		  out.append("<table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">");
			out.append("<tr>");
			out.append("<td class=\"leftSize\" width=\"5px\">&nbsp;</td>");
			out.append("<td class=\"rightSize\">");

		      if(msg != null){
			      showResultMessage(out,userBean,msg);
		      }			 
		    // This table and the cells around it stay open here; the content and
		    // drawRAIDXpertFooter close them.
		    out.append("<table width=\"98%\" style=\"border:1px solid #999999;\" cellspacing=\"10\" border=\"0\">");
			out.append("<script type=\"text/javascript\">");//To Enable the Sub Pannels
		    out.append("window_onload();");
		    out.append("</script>");	

	}
	   
	
	private void showResultMessage(StringBuffer out,UserBean userBean, String msg){
		
		 // msg is passed by processAction as a code and a text, such as 1,Setting failed...; a
		 // code of 1 picks the errorMsg style, anything else infoMsg, and the text is translated
		 // before display.
		 String msgType = PMString.left(msg, 44);
		 String msgDesc = PMString.right(msg, 44);
		 
		 String cssClass = "infoMsg";
		 
		 if("1".equals(msgType)){
			cssClass = "errorMsg";
		 }
		 
		 out.append("<div id=\"resultMsg\" class=\"" + cssClass + "\">");
		 
		 out.append(userBean.getMessage(msgDesc));
		
		 out.append("</div>");		    

	}

	private void drawRAIDXpertClassificationSet( StringBuffer out, UserBean userBean, Element currentTab, String reqObject, int reqTab, String rights, List subContentStatus ) throws IOException, SQLException {

		// Each classification becomes one collapsible section with its own form, fields and
		// buttons.
		Element classificationSet = currentTab.getChild( "classificationSet" );

		List allClassification = classificationSet.getChildren( "classification" );

		for ( int i = 0; i < allClassification.size(); i++ ) {
			Element classification = ( Element )allClassification.get( i );

			String classDisplayName = userBean.getMessage( getNodeAttributeValue( classification, "displayName" ) );
			String opened = getNodeAttributeValue( classification, "opened" );
			// The opened flag is stored at the section's index for the footer script, which
			// expands only sections flagged yes.
			subContentStatus.add(i,opened);
			String subContentId = "subContent" + String.valueOf(i);

			out.append("<tr>");
			 out.append("<td>");
			     // The index ties this title to the div with id subContent<i> that
			     // drawRAIDXpertAttributeSet writes.
			     out.append(" <span onclick=\"ExpandOrCollapse(" + String.valueOf(i) + ",this);\" class=\"subTitle\">" + classDisplayName + "</span>");
			     out.append(" <br clear=\"all\"/>");
				 out.append(" <img style=\"margin-top:3px;\" src=\"images/RAIDXPERT/Line.png\" width=\"100%\" height=\"5px\" alt=\"\" />");//SubSection Separator
			     out.append("<br clear=\"all\"/>");
			
			   drawRAIDXpertFormStart( out, classification, reqObject, reqTab );				
			   out.append( drawRAIDXpertAttributeSet( userBean, classification, reqObject,subContentId, rights ) );//SubContentPanel
			   drawRAIDXpertTagAction( out, reqObject, userBean, classification, rights );//ActionButton(s)
			   drawRAIDXpertFormEnd( out, classification );			 
			  
			 out.append("</td>");
			out.append("</tr>");
			
		}


	}

	private StringBuffer drawRAIDXpertAttributeSet( UserBean userBean, Element classification, String reqObject, String subContentId, String rights ) throws IOException, SQLException {

		StringBuffer out = new StringBuffer();
		StringBuffer outJavaScript = new StringBuffer();

        //Sub Content Start
        out.append("<div style=\"display:block;overflow:hidden;\" id=\"" + subContentId + "\">");
		out.append("<table width=\"100%\" border=\"0\" class=\"subContentPanel\">");//Table Panel For the Sub-Content		
		
		Element attributeSet = classification.getChild( "attributeSet" );
		// usefor only affects the ArraySet list, where deleteLd leaves out the OS logical drives.
		String useFor = getNodeAttributeValue( classification, "usefor" );
		useFor = useFor == null ? "" : useFor;
		String attrSetMode = getNodeAttributeValue( attributeSet, "mode" );
		Attribute attrSetDatasource = attributeSet.getAttribute( "datasource" );
		String ds = null;
		String dsType = null;
		// datasource has the form source/type, for example raidObject/physicalDriveSet; the source
		// and type choose where list rows come from.
		if ( attrSetDatasource != null ) {
			 String sAttrSetDatasource = attrSetDatasource.getValue();
			 ds = PMString.at( sAttrSetDatasource, '/', 0 );
			 dsType = PMString.at( sAttrSetDatasource, '/', 1 );
	    }


		// Fetches every attribute of the set for this object in one call, so the per-field reads
		// below find the values in the cache.
		getAttribute( attributeSet );

		// attributeSet.mode = info
		if ( "info".equals( attrSetMode) ) {

			// info mode draws a two-column row, label and value, for each valid attribute.
			List allAttribute = attributeSet.getChildren( "attribute" );

			for ( int i = 0; i < allAttribute.size(); i++ ) {
				Element attribute = ( Element )allAttribute.get( i );
				String attrName = getNodeAttributeValue( attribute, "name" );
				String attrDisplayName = userBean.getMessage( getNodeAttributeValue( attribute, "displayName" ) );
				String attrValidated = getNodeAttributeValue( attribute, "validated" );

				// Attributes whose validated condition fails are left out.
				if ( isTrue(attrValidated) ) {

					out.append("<tr>");
					out.append("<td class=\"table_head\" width=\"30%\">" + attrDisplayName + "</td>");

					out.append("<td class=\"table_cell_alignL\">");
					// A set with a datasource shows only a placeholder here.
					if ( attrSetDatasource == null ){
						
						String value = drawRAIDXpertChildrenOfAttribute( userBean, attribute, attrName, getAttribute( attrName ), outJavaScript, rights ).toString();
						out.append(value);						
					}else{
						 out.append("...");
					}
					    out.append("</td>");//Attribute Value Lists
					out.append("</tr>");
				}
			}

		}
		else if ( "show".equals( attrSetMode) ) {

			// show mode draws each valid attribute's content in a single cell.
			List allAttribute = attributeSet.getChildren( "attribute" );

			for ( int i = 0; i < allAttribute.size(); i++ ) {
				Element attribute = ( Element )allAttribute.get( i );
				String attrName = getNodeAttributeValue( attribute, "name" );
				userBean.getMessage( getNodeAttributeValue( attribute, "displayName" ) );
				String attrValidated = getNodeAttributeValue( attribute, "validated" );

				if ( isTrue(attrValidated) ) {
					out.append("<tr width=100% >");
					 out.append("<td>");
					if ( attrSetDatasource == null )
						out.append( drawRAIDXpertChildrenOfAttribute( userBean, attribute, attrName, getAttribute( attrName ), outJavaScript, rights ) );
					else{
						out.append("...");
					}
					out.append("</td>");
					out.append("</tr>");
				}
			}

		}
		else if ( "list".equals( attrSetMode) ) {

			//form list thead
			StringBuffer tmpOut = new StringBuffer();
			// list mode draws one row per child object, under a header row of translated display
			// names for the valid attributes.
			List allAttribute = attributeSet.getChildren( "attribute" );
			int colNum = allAttribute.size();
			
			tmpOut.append("<tr>");
			for (int i = 0; i < colNum; i++) {
				Element attribute = ( Element )allAttribute.get( i );
				String displayName = userBean.getMessage( getNodeAttributeValue( attribute, "displayName" ) );
				String attrValidated = getNodeAttributeValue( attribute, "validated" );

				if ( isTrue(attrValidated) ) {
					tmpOut.append("<td nowrap=\"nowrap\" class=\"table_head\" >" + displayName + "</td>");
				}
			}
			tmpOut.append("</tr>");

			if ( attrSetDatasource == null ){
				
				for (int i = 0; i < allAttribute.size(); i++) {
				    out.append("...");					
				}
				
			}else {				
				// cnt is the part of the object string that PMString.right returns, which the row
				// links below place between the kind and the child id.
				String cnt = escapeXml( PMString.right( reqObject, '_' ) );
				if ( "database".equals( ds ) ) {
					out.append("...");
				}
				else if ( "raidObject".equals( ds ) ) {

					if ( "ExtentSet".equals( dsType) ) {
						
					     out.append("...");	
					}
					// physicalDriveSet
					else if ( "physicalDriveSet".equals( dsType) ) {
						
						PhysicalDriveSet pdSet = (PhysicalDriveSet)this;
					    // Physical drives come in the order getSortedHashtableByValue returns.
					    Map.Entry[] set = pdSet.getSortedHashtableByValue();
					   
					    if ( set.length == 0 ) {
							out.append("<tr><td class=\"table_head\">" + userBean.getMessage("No available Physical Drive.") + "</td></tr>");
						}
						else{//Show Outer Physical Drive Set Detail Information table	 				   
							
						   // The header row is written only when there is at least one row; an
						   // empty set gives a single message row instead.
						   out.append(tmpOut);
						   for ( int i = 0; i < set.length; i++ ) {

								PhysicalDrive pd = (PhysicalDrive)set[i].getValue();
								// Each drive fetches the whole attribute set once before its cells
								// read the values with getAttributeOrg.
								pd.getAttribute( attributeSet );

				                out.append("<tr>");
							   for ( int j = 0; j < allAttribute.size(); j++ ) {

									Element attribute = ( Element )allAttribute.get( j );
									String attrName = getNodeAttributeValue( attribute, "name" );

								    out.append("<td class=\"table_cell_alignL\">");
									// The first column is a link that opens the drive's own page.
									if ( j == 0 ) {
										out.append("<a class=\"cell_link\" href='objMod.jsp?object=pd_" + cnt + "_" + pd.getPdID() + "'>" );
										out.append( drawRAIDXpertChildrenOfAttribute( userBean, attribute, attrName, pd.getAttributeOrg( attrName ), outJavaScript, rights) );
										out.append("</a>");
									}
									else {
			 							out.append( drawRAIDXpertChildrenOfAttribute( userBean, attribute, attrName, pd.getAttributeOrg( attrName ), outJavaScript, rights ) );
									}
									out.append("</td>");
								}
							    out.append("</tr>");
						   }
					   }//Show Outer Physical Drive Set Detail Information table
					}//physicalDriveSet
					// otherDriveSet
					else if ( "otherDriveSet".equals( dsType) ) {

						OtherDriveSet odSet = (OtherDriveSet)this;
						Hashtable allOd = odSet.getAllOtherDrive();

						Enumeration odKeys = allOd.keys();
						List odKeysList = Collections.list( odKeys );
						if ( odKeysList.size() == 0 ) {
							out.append("<tr><td class=\"table_head\">" + userBean.getMessage("No Available Other Drive.") + "</td></tr>");
						}
						else {
							out.append(tmpOut);
							// Keys are sorted as strings, so "10" comes before "2".
							Collections.sort( odKeysList );
								
				           for ( int i = 0; i < odKeysList.size(); i++ ) {
							  String odKey = (String)odKeysList.get( i );
							  OtherDrive od = (OtherDrive)allOd.get( odKey );
							  od.getAttribute( attributeSet );

							  out.append("<tr>");
							  for ( int j = 0; j < allAttribute.size(); j++ ) {
				               	Element attribute = ( Element )allAttribute.get( j );
								String attrName = getNodeAttributeValue( attribute, "name" );
								out.append("<td class=\"table_cell_alignL\">");
								if ( j == 0 ) {
									out.append("<a class=\"cell_link\" href='objMod.jsp?object=od_" + cnt + "_" + od.getOdID() + "'>" );
									out.append( drawRAIDXpertChildrenOfAttribute( userBean, attribute, attrName, od.getAttributeOrg( attrName ), outJavaScript, rights) );
									out.append("</a>");
								}else {
									out.append( drawRAIDXpertChildrenOfAttribute( userBean, attribute, attrName, od.getAttributeOrg( attrName ), outJavaScript, rights ) );
								}
								out.append("</td>");
							 }
							 out.append("</tr>");
						   }//For! Out To Show All the Other Drive Configurate Information
						}
					}
					// spareDriveSet
					else if ( "spareDriveSet".equals( dsType) ) {

						SpareDriveSet sdSet = (SpareDriveSet)this;
						Hashtable allSd = sdSet.getAllExtent();

						Enumeration sdKeys = allSd.keys();
						List sdKeysList = Collections.list( sdKeys );

						if ( sdKeysList.size() == 0 ) {
							out.append("<tr><td class=\"table_head\">" + userBean.getMessage("There is no Spare Drive available.") + "</td></tr>");
						}
						else {
							out.append(tmpOut);
							Collections.sort( sdKeysList );

						   for ( int i = 0; i < sdKeysList.size(); i++ ) {
							  String sdKey = (String)sdKeysList.get( i );
							  Extend ext = (Extend)allSd.get( sdKey );
							  ext.getAttribute( attributeSet );

							  out.append("<tr>");
							  for ( int j = 0; j < allAttribute.size(); j++ ) {
								Element attribute = ( Element )allAttribute.get( j );
								String attrName = getNodeAttributeValue( attribute, "name" );
								out.append("<td class=\"table_cell_alignL\">");
								// A chkbx column draws a checkbox whose value ext_<pdID>_<extID>
								// is what the extentFree action parses.
								if ( "chkbx".equals( attrName ) ) {
									Element displayTypeTag = attribute.getChild( "displayType" );									
									String dpTypeType = getNodeAttributeValue( displayTypeTag, "type" );
									if ( "checkBox".equals( dpTypeType) )
										out.append("<input type=\"checkBox\" name=\"chkbx\" value=ext_" + ext.getPdID() + "_" + ext.getExtID() + ">" );
								}
								else {
                                    if ( j == 0 ){
										 out.append("<a class=\"cell_link\" href='objMod.jsp?object=ext_" + cnt + "_" + ext.getPdID() + "_" + ext.getExtID() + "'>" );
										 out.append( drawRAIDXpertChildrenOfAttribute( userBean, attribute, attrName, ext.getAttributeOrg( attrName ), outJavaScript, rights ) );
										 out.append("</a>");
									  }else {
										out.append( drawRAIDXpertChildrenOfAttribute( userBean, attribute, attrName, ext.getAttributeOrg( attrName ), outJavaScript, rights ) );
									  }
								}
								out.append("</td>");
							 }
							 out.append("</tr>");
						   }//For! Out To Show All the Spare Drive(s) Info
						}
					}
					else if ( "enclosureSet".equals( dsType) ) {
						EnclosureSet ecSet = (EnclosureSet)this;

						Hashtable allEc = ecSet.getAllEnclosure();

						Enumeration ecKeys = allEc.keys();
						List ecKeysList = Collections.list( ecKeys );
						if ( ecKeysList.size() == 0 ) {
							out.append("<tr><td class=\"table_head\">" + userBean.getMessage("There is no enclosure available.") + "</td></tr>");
						}
						else {							
              				out.append(tmpOut);
							Collections.sort( ecKeysList );
				            for ( int i = 0; i < ecKeysList.size(); i++ ) {
							  String ecKey = (String)ecKeysList.get( i );
							  Enclosure ec = (Enclosure)allEc.get( ecKey );
							  ec.getAttribute( attributeSet );

							  out.append("<tr>");
							  for ( int j = 0; j < allAttribute.size(); j++ ) {
								
								Element attribute = ( Element )allAttribute.get( j );
								String attrName = getNodeAttributeValue( attribute, "name" );

								out.append("<td class=\"table_cell_alignL\">");
								if ( j == 0 ) {
									out.append("<a class=\"cell_link\" href='objMod.jsp?object=ec_" + cnt + "_" + ec.getEcID() + "'>" );
									out.append( drawRAIDXpertChildrenOfAttribute( userBean, attribute, attrName, ec.getAttribute( attrName ), outJavaScript, rights ) );
									out.append("</a>");
								}
								else {
									out.append( drawRAIDXpertChildrenOfAttribute( userBean, attribute, attrName, ec.getAttribute( attrName ), outJavaScript, rights ) );
								}
								out.append("</td>");
							
							 }
							 out.append("</tr>");
						   }//For! Out To Show All the List of Enclosure
						}
					}
					// ArraySet
					else if ( "ArraySet".equals( dsType) ) {
							ArraySet daSet = (ArraySet)this;
							Hashtable allLd = null;
							// For deleteLd lists the OS logical drives are left out.
							if (useFor.equalsIgnoreCase("deleteLd")) {
								allLd = daSet.getAllLogicalDriveExcludeOS();
							} else {
								allLd = daSet.getAllLogicalDrive();
							}

							Enumeration ldKeys = allLd.keys();
							List ldKeysList = Collections.list( ldKeys );
							if ( ldKeysList.size() == 0 ) {
								out.append("<tr><td class=\"table_head\">" + userBean.getMessage("No Logical Drive available.") + "</td></tr>");
							}
							else {

								out.append(tmpOut);
								Collections.sort( ldKeysList );
					            for ( int i = 0; i < ldKeysList.size(); i++ ) {
								   String ldKey = (String)ldKeysList.get( i );
								   LogicalDrive ld = (LogicalDrive)allLd.get( ldKey );
								   ld.getAttribute( attributeSet );
								
							       out.append("<tr>");
								   for ( int j = 0; j < allAttribute.size(); j++ ) {

									 Element attribute = ( Element )allAttribute.get( j );
									 String attrName = getNodeAttributeValue( attribute, "name" );

									 out.append("<td  class=\"table_cell_alignL\">");

									 // The checkbox value ld_<cnt>_<ldID> is what
									 // logicalDriveDelete parses and uses as its schedule key.
									 if ( "chkbx".equals( attrName ) ) {
										Element displayTypeTag = attribute.getChild( "displayType" );										
										String dpTypeType = getNodeAttributeValue( displayTypeTag, "type" );
										if ( "checkBox".equals( dpTypeType) )
											out.append("<input type=checkBox name=chkbx value=\"ld_" + cnt + "_" + ld.getLdID() + "\">" );
									 }
									 else {
										if ( j == 0 ) {
                                             out.append("<a  class=\"cell_link\" href='objMod.jsp?object=ld_" + cnt + "_" + ld.getLdID() + "'>" );
											 out.append( drawRAIDXpertChildrenOfAttribute( userBean, attribute, attrName, ld.getAttributeOrg( attrName ), outJavaScript, rights ) );
											 
											 out.append("</a>");
										}
										else {											
											 out.append( drawRAIDXpertChildrenOfAttribute( userBean, attribute, attrName, ld.getAttributeOrg( attrName ), outJavaScript, rights ) );
										}
									 }
									out.append("</td>");
								 }
								 out.append("</tr>");
							   }
							}
					}
					else if ( "aaa".equals( dsType) ) {
					}
				}
			}

		}
		else if ( "hidden".equals( attrSetMode) ) {

			// hidden mode writes each attribute's current value as a hidden form field, so it is
			// posted back with the form.
			List allAttr = attributeSet.getChildren( "attribute" );
			for ( int i = 0; i < allAttr.size(); i++ ) {
				Element attr = ( Element )allAttr.get( i );
				String attrName = getNodeAttributeValue( attr, "name" );
				String attrValue = getAttribute( attrName );
				out.append("<input type=hidden name=" + attrName + " value='" + attrValue + "'>");
			}

		}
		else if ( "schedule".equals( attrSetMode) ) {
			// schedule mode draws each attribute's children with an empty value.
			out.append("<tr width=100% >");
			 out.append("<td class=\"ItemName\">");
			  out.append("<pre>");
					List allAttribute = attributeSet.getChildren( "attribute" );
					for ( int i = 0; i < allAttribute.size(); i++ ) {
						Element attribute = ( Element )allAttribute.get( i );
						String attrName = getNodeAttributeValue( attribute, "name" );
						out.append(drawRAIDXpertChildrenOfAttribute( userBean, attribute, attrName, "", outJavaScript, rights ));
					}
			   out.append("</pre>");
			 out.append("</td>");
			out.append("</tr>");
		}
		else if ( "showText".equals( attrSetMode) ) {
			out.append("<tr width=100% >");
			 out.append("<td class=\"ItemName\">");
			  out.append("<pre class=text4>");
				// The text comes from the child named discription, translated.
				String description = userBean.getMessage( getNodeChildrenValue( attributeSet, "discription" ) );
				out.append(description);
			  out.append("</pre>");
			 out.append("</td>");
			out.append("</tr>");
		}
		else if ( "showImage".equals( attrSetMode) ) {
			// showImage draws images/<src>, with a map of titled areas when a <map> child is
			// present.
			Element img = attributeSet.getChild( "image" );
			String imgSrc = getNodeAttributeValue( img, "src" );

			Element map = attributeSet.getChild( "map" );

			out.append("<tr width=100% >");
			 out.append("<td>");
			  out.append("<table width='100%'>");
			     if ( map == null ) {
				   out.append("<tr>");
					 out.append("<td bgcolor=#FFFFFF align=center>");
					   out.append("<img src='images/" + imgSrc + "'>");
					 out.append("</td>");
				   out.append("</tr>");
			     }
			     else {
					String mapName = map.getAttributeValue( "name" );
					List allAreas = map.getChildren( "area" );
					out.append("<tr>");
				     	out.append("<td bgcolor=#FFFFFF align=center colspan='2'>");
				    	 	out.append("<map name='" + mapName + "'>");
					 			for ( int i = 0; i < allAreas.size(); i++ ) {
									Element area = ( Element )allAreas.get( i );
									String shape = area.getAttributeValue( "shape" );
									String coords = area.getAttributeValue( "coords" );
									String information = area.getAttributeValue( "information" );
									area.getAttributeValue( "description" );
									out.append("<area shape='" + shape + "' coords='" + coords + "' title='" + information);
									out.append("' style='cursor: pointer;'>");
								}
						out.append("</map>");
					    out.append("<img src='images/" + imgSrc + "' usemap='#" + mapName + "' border='0'/>");
				     out.append("</td>");
				    out.append("</tr>");
			    }
		 	   out.append("</table>");
			 out.append("</td>");
			out.append("</tr>");
		}

       out.append("</table>");//Sub-Content Table
	  out.append("</div>");//Sub Content End

		// The collected default-value statements become the body of setDefaultValue, which the
		// default button calls; nothing is written when no field produced any.
		if ( outJavaScript.length() > 0 ) {
			out.append("<script type='text/javascript'>");
				out.append("function setDefaultValue() {");
					out.append(outJavaScript);
				out.append("}");
			out.append("</script>");
		}

		return out;
	}

	/**
	 * Renders one schema attribute from its child elements: <description> adds translated text and
	 * <displayType> chooses how the value is shown or edited, while default-value statements are
	 * appended to outJavaScript for the setDefaultValue function.
	 */
	private StringBuffer drawRAIDXpertChildrenOfAttribute( UserBean userBean, Element attribute, String attrName, String attrValue, StringBuffer outJavaScript, String rights ) throws IOException {

		// Keeps the value as passed in, before any default or formatting replaces it;
		// displayOrgIntNum formats this copy.
		String originAttrValue = null;

		if ( attrValue != null) {
			originAttrValue = new String(attrValue);
		}

		StringBuffer out = new StringBuffer();

		List allChildrenOfAttribute = attribute.getChildren();

		// Without the maintenance right every input drawn here is disabled.
		String[] rightArray = PMString.split( rights, '_' );
		String formElmDisabled = "";
		String creation = rightArray[0];
		String deletion = rightArray[1];
		String maintenance = rightArray[2];
		String eventNotification = rightArray[3];
		if ( "0".equals(maintenance) ) {
			formElmDisabled = " disabled=disabled ";
		}

		for ( int i = 0; i < allChildrenOfAttribute.size(); i++ ) {
			Element childrenOfAttribute = ( Element )allChildrenOfAttribute.get( i );
			String tagName = childrenOfAttribute.getName();

			if ( "description".equals( tagName ) ){
				String description = userBean.getMessage( childrenOfAttribute.getValue() );
				// The description is translated twice: first the text, then the result of the
				// first lookup.
				out.append( userBean.getMessage( description ) );
			}
			else if ( "displayType".equals( tagName ) ) {

				String type = getNodeAttributeValue( childrenOfAttribute, "type" );
				String mode = getNodeAttributeValue( childrenOfAttribute, "mode" );
				String varType = getNodeAttributeValue( childrenOfAttribute, "varType" );
				String preprocess = getNodeAttributeValue( childrenOfAttribute, "preprocess" );
				String defaultValue = getNodeAttributeValue( childrenOfAttribute, "defaultValue" );
				String value = getNodeAttributeValue( childrenOfAttribute, "value" );

				// Value order: a fixed value attribute wins, then the passed value, with
				// defaultValue used when that is null or empty. When no defaultValue is set, the
				// current value becomes the default, so the default script restores what was
				// shown.
				if ( value != null ) {
					attrValue = value;
				}
				else if ( defaultValue != null ) {
					if ( attrValue == null ) {
						attrValue = defaultValue;
					}
					else if ( attrValue.length() == 0 ) {
						attrValue = defaultValue;
					}
				}
				else {
					defaultValue = attrValue;
				}

				// 0.00u8 numbers are divided as the preprocess pairs say and cut to two decimals:
				// "1536" with preprocess / 1024 gives 1.5 and is shown as 1.50.
				if ( "0.00u8".equals( varType) ) {

					double dAttrValue = 0;
					try {
						// An unparsable value is traced and treated as 0.
						dAttrValue = Double.parseDouble( attrValue );
					} catch( Exception e ) {
						Debug.trace( e.toString() + " -- dAttrValue: " + attrValue );
					}

					// preprocess is read as operator and number pairs; only / changes the value,
					// and each number must parse as an integer.
					String[] tokens = PMString.split( preprocess, ' ' );
					int j = 0;
					while ( j < tokens.length ) {
						String opration = tokens[j++];
						String opValue = tokens[j++];

						int iOpValue = Integer.parseInt( opValue );
						if ( "/".equals( opration) ) dAttrValue /= iOpValue;
					}
					// Truncates rather than rounds: 2.999 becomes 299.9, then 299, then 2.99.
					long lTmp = ( long )( dAttrValue * 100 );
					dAttrValue = (double)lTmp / 100;

					DecimalFormat numFrm = new DecimalFormat( "0.00" );
					attrValue = numFrm.format( dAttrValue );

				}
				// display shows the translated value. This if stands alone; the else-if chain
				// below starts at displayOrgIntNum.
				if ( "display".equals( type) )
					out.append( userBean.getMessage(attrValue) );
				if ( "displayOrgIntNum".equals( type) )
					if ( originAttrValue != null ) {
                        // Uses the untouched passed value with grouping from the default locale:
                        // 1234567 becomes 1,234,567 in an English locale. A value that is not an
                        // integer throws NumberFormatException, and a null value shows None.
                        BigInteger num = new BigInteger(originAttrValue);
						out.append( (userBean.getMessage(String.format("%,d", num)) ));
					}
					else
						out.append( userBean.getMessage("None") );
				else if ( "text".equals( type) ) {

					// Without a width, or with 0, the field uses the editField style; otherwise
					// width sets both maxlength and size.
					String disTypeWidth = getNodeAttributeValue( childrenOfAttribute, "width" );
					if ( "0".equals(disTypeWidth ) || disTypeWidth == null)
					out.append("<input class=editField");
					else
					out.append("<input maxlength=" + disTypeWidth + " size=" + disTypeWidth);
					out.append(" type=text name='" + attrName + "' value='" + escapeXml( attrValue ) + "' " + formElmDisabled + ">");

					// The default-value statement finds the first element with this name and sets
					// its text back to the default.
					outJavaScript.append("var _" + attrName + " = document.getElementsByName( '" + attrName + "' )[0];");
					outJavaScript.append("_" + attrName + ".value = '" + escapeJs( defaultValue ) + "';");
				}
				else if ( "checkBox".equals( type) ) {

					// A plain checkBox is ticked for any value other than "0", including null.
					if ( mode == null ) {
						if ( "0".equals(attrValue) )
							attrValue = "";
						else
							attrValue = "checked";

						out.append("<input type=checkBox name=" + attrName + " " + attrValue + " " + formElmDisabled + ">");
						// an unticked box posts nothing: this field, after it, posts "off" in its place
						out.append("<input type=hidden name=" + attrName + " value=off " + formElmDisabled + ">");
					} else if ( "choice".equals( mode) ) {
						// A choice checkbox posts its current value when ticked.
						out.append("<input type=checkBox name=" + attrName + " value='" + attrValue + "' " + formElmDisabled + ">");
					} else {
						out.append("???");
					}

				}
				else if ( "select".equals( type) ) {
					
					String disTypeWidth = getNodeAttributeValue( childrenOfAttribute, "width" );
					// range mode lists fixed items first and then the numbers from..to: from 1 to
					// 10 with increment 3 gives 1, 4, 7 and 10. from and to must be present
					// integers, and the increment must be positive for the loop to end.
					if ( "range".equals(mode) ) {

						// An unparsable value leaves 0, so the option 0 is selected when the range
						// contains it.
						int iValue=0;
						try{
							iValue = Integer.parseInt(attrValue);
						}catch(Exception ex){

						}
						List allItem = childrenOfAttribute.getChildren( "item" );

						String from = getNodeChildrenValue( childrenOfAttribute, "from" );
						String to = getNodeChildrenValue( childrenOfAttribute, "to" );
						String increment = getNodeChildrenValue( childrenOfAttribute, "increment" );

						int iFrom = Integer.parseInt(from);
						int iTo = Integer.parseInt(to);
						int iInc = 1;
						if ( increment != null )
							iInc = Integer.parseInt(increment);

						if ( "0".equals(disTypeWidth) || disTypeWidth == null)
							out.append("<select class=editField name=" + attrName + " " + formElmDisabled + ">");
						else
							out.append("<select size=" + disTypeWidth + " name=" + attrName + " " + formElmDisabled + ">");
							if ( allItem != null ) {
								for ( int j = 0; j < allItem.size(); j++ ) {

									Element item = ( Element )allItem.get( j );
									String itemDisplayName = userBean.getMessage( getNodeAttributeValue( item, "displayName" ) );
									String itemValue = getNodeAttributeValue( item, "value" );
									out.append("<option value=" + itemValue + (itemValue.equals( attrValue) ? " selected" : "") + ">" + itemDisplayName + "</option>");
								}
							}
								for (int j = iFrom; j <= iTo; j+=iInc) {
									out.append("<option value=" + j + (j == iValue ? " selected" : "") + ">" + j + "</option>");
								}

						out.append("</select>");

					} else if ( "list".equals( mode) ) {

						List allItem = childrenOfAttribute.getChildren( "item" );

						if ( "0".equals(disTypeWidth) || disTypeWidth == null )
							out.append("<select class=editField name=" + attrName + " " + formElmDisabled + ">");
						else
							out.append("<select size=" + disTypeWidth + " name=" + attrName + " " + formElmDisabled + ">");
						for ( int j = 0; j < allItem.size(); j++ ) {

							Element item = ( Element )allItem.get( j );
							String itemDisplayName = userBean.getMessage( getNodeAttributeValue( item, "displayName" ) );
							String itemValue = getNodeAttributeValue( item, "value" );

							String itemDatasource = getNodeAttributeValue( item, "datasource" );
							String ds = null;
							String dsType = null;
							// An item with a datasource is replaced by options from the
							// controller's physical drives or logical drives; a source other than
							// raidObject ends the whole attribute with a placeholder.
							if ( itemDatasource != null ) {
								ds = PMString.at( itemDatasource, '/', 0 );
								dsType = PMString.at( itemDatasource, '/', 1 );

								if ( !"raidObject".equals( ds) ) {
									out.append(".....");
									return out;
								}

									// physicalDriveSet
									if ( "physicalDriveSet".equals( dsType) ) {

										// The sets are read from the controller, so a subsystem
										// page draws an error text instead.
										if ( this instanceof Subsystem ) {
											out.append("error error!!");
											return out;
										}
										PhysicalDriveSet pdSet = ctrl.getPhysicalDriveSet();
										Hashtable allPd = pdSet.getAllPhysicalDrive();

										Enumeration pdKeys = allPd.keys();
										List pdKeysList = Collections.list( pdKeys );
										// Drive options are sorted by key as strings and labelled
										// id:capacity in GB.
										Collections.sort( pdKeysList );
										for ( int k = 0; k < pdKeysList.size(); k++ ) {
											String pdKey = (String)pdKeysList.get( k );
											PhysicalDrive pd = (PhysicalDrive)allPd.get( pdKey );

											String pdID = pd.getPdID();
											String capacity = pd.getCapacity("GB");

											out.append("<option value=" + pdID + ">" + pdID + ":" + capacity + "</option>");
										}
									}
									// ArraySet
									else if ( "ArraySet".equals( dsType) ) {
										if ( this instanceof Subsystem ) {
											out.append("error error!!");
											return out;
										}

										ArraySet daSet = ctrl.getArraySet();
										Hashtable allLd = daSet.getAllLogicalDrive();

										Enumeration ldKeys = allLd.keys();
										List ldKeysList = Collections.list( ldKeys );
										Collections.sort( ldKeysList );
										for ( int k = 0; k < ldKeysList.size(); k++ ) {
											String ldKey = (String)ldKeysList.get( k );
											LogicalDrive ld = (LogicalDrive)allLd.get( ldKey );

											String ldID = ld.getLdID();
											String devID = ld.getDeviceID();

											out.append("<option value=" + ldID + ">" + ldID + ":" + devID + "</option>");
										}
									}
							}
							else {
								out.append("<option value=" + itemValue + (itemValue.equals( attrValue) ? " selected" : "") + ">" + itemDisplayName + "</option>");
							}

						}
						out.append("</select>");


					} else if ( "multiple".equals( mode) ) {

						// multiple mode takes its options from the single <item> child, which must
						// exist; only raidObject/physicalDriveSet adds options, and other
						// datasources give an empty list.
						Element item = childrenOfAttribute.getChild( "item" );

						Attribute itemDatasource = item.getAttribute( "datasource" );
						String ds = null;
						String dsType = null;
						if ( itemDatasource != null ) {
							String sItemDatasource = itemDatasource.getValue();

							ds = PMString.at( sItemDatasource, '/', 0 );
							dsType = PMString.at( sItemDatasource, '/', 1 );

							out.append("<select size=" + disTypeWidth + " class=selectField multiple name=" + attrName + " " + formElmDisabled + ">");

							// physicalDriveSet
							if ( "raidObject".equals( ds) && "physicalDriveSet".equals( dsType) ) {

									if ( this instanceof Subsystem ) {
										out.append("error error!!");
										return out;
									}
									PhysicalDriveSet pdSet = ctrl.getPhysicalDriveSet();
									Hashtable allPd = pdSet.getAllPhysicalDrive();

									Enumeration pdKeys = allPd.keys();
									List pdKeysList = Collections.list( pdKeys );
									Collections.sort( pdKeysList );
									for ( int j = 0; j < pdKeysList.size(); j++ ) {
										String pdKey = (String)pdKeysList.get( j );
										PhysicalDrive pd = (PhysicalDrive)allPd.get( pdKey );

										pd.getDeviceID();
										String pdID = pd.getPdID();
										String capacity = pd.getCapacity("GB");

										out.append("<option value=" + pdID + ">" + pdID + ":" + capacity + "</option>");
									}
							}

							out.append("</select>");
						} else {
							out.append(".....");
						}
					}

					// default value
					outJavaScript.append("var _" + attrName + " = document.getElementsByName( '" + attrName + "' )[0];");
					// The default-value statement walks the first element's options and selects
					// the one whose value equals the default.
					outJavaScript.append("for ( var i = 0; i < _" + attrName + ".length; i++ ) {");
						outJavaScript.append("\tif ( _" + attrName + ".options[i].value == '" + defaultValue + "' ) {");
							outJavaScript.append("\t\t_" + attrName + ".options[i].selected = true;");
							outJavaScript.append("\t\tbreak;");
						outJavaScript.append("\t}");
					outJavaScript.append("}");

				}
				else if ( "radio".equals( type) ) {

					// radio draws one button per <option>.
					List allOption = childrenOfAttribute.getChildren( "option" );
					for ( int j = 0; j < allOption.size(); j++ ) {
						Element option = ( Element )allOption.get( j );
						String optDisplayName = userBean.getMessage( getNodeAttributeValue( option, "displayName" ) );
						String optValue = getNodeAttributeValue( option, "value" );

						int iAttrValue = -1;
						int iOptFrom = -1;
						int iOptTo = -1;

						// All three numbers are parsed in one try, so when the value is not an
						// integer no range is read either and every range test fails.
						try {
							iAttrValue = Integer.parseInt( attrValue );
							iOptFrom = Integer.parseInt( getNodeAttributeValue( option, "from" ) );
							iOptTo = Integer.parseInt( getNodeAttributeValue( option, "to" ) );
						} catch (Exception e) {

						}

						// an option with a from/to range is chosen when the value lies in that range
						if ( iOptFrom != -1 && iOptTo != -1 && iOptFrom <= iAttrValue && iOptTo >= iAttrValue ) {
							attrValue = optValue;
						}

						// After a range match attrValue holds the option's value, so only that
						// button is checked and later range tests fail because it no longer
						// parses: with value 7 and options low from 0 to 4 and high from 5 to 10,
						// high is checked.
						out.append("<input type='radio' name='" + attrName + "' value=" + optValue + (optValue.equals( attrValue) ? " checked" : "") + " " + formElmDisabled + ">" + userBean.getMessage(optDisplayName));
					}
					// default value
					outJavaScript.append("var _" + attrName + " = document.getElementsByName( '" + attrName + "' );");
					// The default-value statement checks the button whose value equals the
					// default.
					outJavaScript.append("for ( var i = 0; i < _" + attrName + ".length; i++ ) {");
						outJavaScript.append("\tif ( _" + attrName + "[i].value == '" + defaultValue + "' ) {");
							outJavaScript.append("\t\t_" + attrName + "[i].checked = true;");
							outJavaScript.append("\t\tbreak;");
						outJavaScript.append("\t}");
					outJavaScript.append("}");

				}

				else if ( "option".equals( type) ) {

					// option mode turns a code into a coloured label: the first option whose value
					// equals the current value supplies the text and the colour, white when none
					// is given.
					List allOption = childrenOfAttribute.getChildren( "option" );
					boolean isFound = false;
					for ( int j = 0; j < allOption.size(); j++ ) {
						Element option = ( Element )allOption.get( j );
						String optDisplayName = userBean.getMessage( getNodeAttributeValue( option, "displayName" ) );
						String optValue = getNodeAttributeValue( option, "value" );
						String optColor = getNodeAttributeValue( option, "color" );
						String optAddition = getNodeAttributeValue( option, "addition" );

						if ( !optValue.equals( attrValue) ) continue;
						if ( optColor == null ) optColor = "#ffffff";
						attrValue = "<font color='" + optColor + "'>" + optDisplayName;
						// addition names another attribute whose value is appended as a
						// percentage, for example Rebuilding (45%).
						if ( optAddition != null )
							attrValue += " (" + getAttributeOrg( optAddition) + "%)";
						attrValue += "</font>";
						isFound = true;
						break;
					}

					// With no matching option the <other> label is used if present; otherwise the
					// raw value is shown.
					if ( !isFound ) {

						Element tagOther = childrenOfAttribute.getChild( "other" );

						if ( tagOther != null ) {
							String otherDisplayName = userBean.getMessage( getNodeAttributeValue( tagOther, "displayName" ) );
							attrValue = otherDisplayName;
						}

					}
					out.append(attrValue);

				}
				else if ( "extID".equals( type) ) {

					String descNoDriver = null;
					List pdList = null;

					// The mode picks the drive list source; this object must be of the kind the
					// mode needs, otherwise nothing more is drawn, and a mode not listed ends with
					// the error text.
					if ( "pdShow".equals( mode) ) {
						if ( !(this instanceof PhysicalDrive) ) return out;
						descNoDriver = "No Physical Drive available.";
						PhysicalDrive pd = (PhysicalDrive)this;
						pdList = PhysicalDrive.getAllExtInPd( userBean, pd );
					}
					else if ( "pdSetShow".equals( mode) ) {
						if ( !(this instanceof PhysicalDriveSet) ) return out;
						descNoDriver = "No Physical Drive available.";
						PhysicalDriveSet pdSet = (PhysicalDriveSet)this;
						Hashtable allPd = pdSet.getAllPhysicalDrive();
						pdList = PhysicalDrive.getAllExtInPdSet( userBean, allPd );
					}
					else if ( "ldExtentShow".equals( mode) ) {
						if ( !(this instanceof LogicalDrive) ) return out;
						descNoDriver = "No drive available.";
						LogicalDrive ld = (LogicalDrive)this;
						pdList = ld.getAllPdInLd( userBean );
					}
					else if ( "sdSetExtentShow".equals( mode) ) {
						if ( !(this instanceof SpareDriveSet) ) return out;
						descNoDriver = "No Spare Drive available.";
						SpareDriveSet sdSet = (SpareDriveSet)this;
						Hashtable allSdExt = sdSet.getAllExtent();
						pdList = PhysicalDrive.getAllExtInSdSet( userBean, allSdExt );
					}
					else if ( "ecExtentShow".equals( mode) ) {
						if ( !(this instanceof Enclosure) ) return out;
						descNoDriver = "No drive available.";
						Enclosure ec = (Enclosure)this;
						PhysicalDriveSet pdSet = ec.getPhysicalDriveSet();
						Hashtable allPd = pdSet.getAllPhysicalDrive();
						pdList = PhysicalDrive.getAllExtInSdSet( userBean, allPd );				
					}
					if ( pdList == null ) {
						out.append("extent List error");
						return out;
					}

					// Each drive is a row of extent blocks sized by their share of capacity,
					// followed by a legend.
					out.append("<table width=100%><tr>");
					if ( pdList.size() == 0 ) {
						out.append("<td class=\"table_head\">");
						out.append(userBean.getMessage(descNoDriver));
					}
					else {
						out.append("<td>");
						for ( int pdIdx = 0; pdIdx < pdList.size(); pdIdx++ ) {
							Hashtable pdHt = (Hashtable)pdList.get( pdIdx );
							String pdID = (String)pdHt.get( "pdID" );
							String pdPortNo = (String)pdHt.get( "pdPortNo" );
							Long pdCapacity = (Long)pdHt.get( "capacity" );
							String pdCapacityGB = (String)pdHt.get( "capacityGB" );
							Integer allExtSize = (Integer)pdHt.get( "allExtSize" );
							List extList = (List)pdHt.get( "extent" );

							out.append("<table border=0 width=100%>");
							// The drive header spans one cell per extent, as given by allExtSize.
							out.append("<tr><td class=\"diskOnPortBar\" colspan=" + allExtSize.toString() + ">");
							out.append("<img src=icons/disk.gif>");
							out.append(userBean.getMessage("Drive on Port") + " " + pdPortNo + " - " + pdCapacityGB + "</td></tr>");
							out.append("<tr>");

							// A drive with no extents is drawn as a single Offline block.
							if ( extList.size() == 0 ) {
								out.append("<td nowrap class=\"extentBlockBorder\" valign='middle' width='100%' style='border-color: gray;'>");
								out.append("<div class=\"extentDesc\" onmouseover='showTip( \"Offline\" )' onmouseout='hideTip()' style='width: 100%'>" + userBean.getMessage("Offline") + "<br>&nbsp;</div>");
								out.append("</td>");
							}
							else {
								for ( int extIdx = 0; extIdx < extList.size(); extIdx++ ) {
									Hashtable extHt = (Hashtable)extList.get( extIdx );
									String extTitle = (String)extHt.get( "extTitle" );
									String extText = (String)extHt.get( "extText" );
									String extColor = (String)extHt.get( "extColor" );
									Long extCapacity = (Long)extHt.get("capacity");
									Long extUsedCapacity = (Long)extHt.get("usedCapacity");
									String extUnusedCapacityMB = (String)extHt.get("unusedCapacityMB");

									// escape quotes for the tooltip and text
									extTitle = extTitle.replaceAll("'","&#39;");
									extTitle = extTitle.replaceAll("\"","&#34;");
									extText = extText.replaceAll("'","&#39;");
									extText = extText.replaceAll("\"","&#34;");

									if ( extUsedCapacity == null ) {
										// Block width is the extent's share of the drive in whole
										// percent: 250 of 1000 gives 25%. The drive capacity must
										// not be 0.
										out.append("<td nowrap=\"nowrap\" class=\"extentBlockBorder\" valign=\"middle\" width=\"" + extCapacity.longValue() * 100 / pdCapacity.longValue() + "%\" style=\"border-color: " + extColor + "\">");
										out.append("<div class=\"extentDesc\" onmouseover='showTip( \"" + extTitle + "\" )' onmouseout='hideTip()' style=\"width: 100%\">" + extText + "</div>");
									}
									else {
										if ( extCapacity.longValue() == extUsedCapacity.longValue() ) {
											out.append("<td nowrap=\"nowrap\" class=\"extentBlockBorder\" valign=\"middle\" width=\"" + extCapacity.longValue() * 100 / pdCapacity.longValue() + "%\" style=\"border-color: " + extColor + "\"><div class=\"extentDesc\" style=\"width:100%;\" onmouseover='showTip( \"" + extTitle + "\" )' onmouseout='hideTip()'>" + extText + "</div>");
										}
										else {
											// A partly used extent gets an inner bar sized by used
											// over total capacity: 100 used of 250 gives 40%.
											out.append("<td nowrap=\"nowrap\" class=\"extentBlockBorder\" valign=\"middle\" width=\"" + extCapacity.longValue() * 100 / pdCapacity.longValue() + "%\" style=\"border-color: " + extColor + "\" onmouseover='showTip( \"" + extTitle + "\" )' onmouseout='hideTip()'>");
											out.append("<div class=\"extentPartialDesc\" style=\"width:" + extUsedCapacity.longValue() * 100 / extCapacity.longValue() + "%;\">" + extText + "</div>");
										}
									}

									out.append("</td>");
								}
							}

							out.append("</tr></table>");
						}

						out.append("<table border='0'>");//identifier
							out.append("<tr>");
								out.append("<td class=\"blockIcon_available\">&nbsp;</td><td class=\"blockIconText\">" + userBean.getMessage("Available") + "&nbsp;&nbsp;</td>");
								out.append("<td class=\"blockIcon_assigned\">&nbsp;</td><td class=\"blockIconText\">" + userBean.getMessage("Assigned") + "&nbsp;&nbsp;</td>");

								Object feature;
								boolean supportBackup;
								// The legend adds an Assigned to <device id> entry on a logical
								// drive page, and a Backup entry on logical drive, drive set and
								// drive pages when the controller's supportBackup feature is
								// Boolean true.
								if ( "ldExtentShow".equals( mode) ) {
									if ( !(this instanceof LogicalDrive) ) return out;
									LogicalDrive ld = (LogicalDrive)this;
									String ldName = ld.getDeviceID();
									out.append("<td class=\"blockIcon_assignedTo\">&nbsp;</td><td class=\"blockIconText\">" + userBean.getMessage("Assigned to") + " " + ldName + "&nbsp;&nbsp;</td>");
										
									feature = ld.getController().queryFeature("supportBackup");
									supportBackup = (feature == null) ? false : ((Boolean)feature).booleanValue();
									
									if ( supportBackup ){
										out.append("<td class=\"blockIcon_backup\">&nbsp;</td><td class=\"blockIconText\">" + userBean.getMessage("Backup") + "&nbsp;&nbsp;</td>");
									}
								}
								else if ( "pdSetShow".equals( mode) ) {
									if ( !(this instanceof PhysicalDriveSet) ) return out;
									PhysicalDriveSet pdSet = (PhysicalDriveSet)this;
									
									  feature = pdSet.getController().queryFeature("supportBackup");
									  supportBackup = (feature == null) ? false : ((Boolean)feature).booleanValue();
									
									if ( supportBackup ){
										out.append("<td class=\"blockIcon_backup\">&nbsp;</td><td class=\"blockIconText\">" + userBean.getMessage("Backup") + "&nbsp;&nbsp;</td>");
									}
								}
								else if ( "pdShow".equals( mode) ) {
									if ( !(this instanceof PhysicalDrive) ) return out;
									PhysicalDrive pd = (PhysicalDrive)this;
									
									feature = pd.getController().queryFeature("supportBackup");
									supportBackup = (feature == null) ? false : ((Boolean)feature).booleanValue();
									
									if ( supportBackup ){
										out.append("<td class=\"blockIcon_backup\">&nbsp;</td><td class=\"blockIconText\">" + userBean.getMessage("Backup") + "&nbsp;&nbsp;</td>");
									}
								}
								out.append("<td class=\"blockIcon_spare\">" + "&nbsp;</td><td class=\"blockIconText\">" + userBean.getMessage("Spare") + "&nbsp;&nbsp;</td>");
								out.append("<td class=\"blockIcon_invalid\">&nbsp;</td><td class=\"blockIconText\">" + userBean.getMessage("Invalid") + "&nbsp;&nbsp;</td>");
							out.append("</tr>");
						out.append("</table>");
					}

					out.append("</td>");
					out.append("</tr>");
					out.append("</table>");

				}

			}

		}

		return out;

	}

	private void drawRAIDXpertFooter( StringBuffer out, List subContentStatus, String reqObject ) {

	   // These closing tags finish the table, cell and row left open by drawRAIDXpertHeader.
	   out.append("</table>");//Table End
      out.append("</td>");//Right Face End
     out.append("</tr>");


    out.append("</table>");
    out.append("</td>");//Right Face End
   out.append("</tr>");
   out.append("<tr>");
    out.append("<td colspan=\"3\">");  	

		out.append("<table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">");
		 out.append("<tr>");
			out.append("<td class=\"contentCornerLB\">&nbsp;</td>");
			out.append("<td class=\"contentbottomSize\">&nbsp;</td>");
			out.append("<td class=\"contentCornerRB\">&nbsp;</td>");
		 out.append("</tr>");
		out.append("</table>");
		//Decoration End
	 out.append("</td>");
	out.append("</tr>");
   out.append("</table>");

  out.append("<script type=\"text/javascript\">");
   // Sections flagged yes start expanded; any other value, including a missing flag, starts
   // collapsed.
   if(subContentStatus.size() > 0){
	    out.append("var subContent=new Array;");
			for(int j=0; j < subContentStatus.size();j++){
				 String status = (String)subContentStatus.get(j);
				 if("yes".equalsIgnoreCase(status)){
					  status = "true";
				 }else{
					  status = "false";
				 }
		    out.append("subContent["+j+"]=" + status + ";");
		  }	    
		   out.append("preLoadsubContentBoxObj(subContent);");
		   out.append("hideMsg('resultMsg','emptyMsg');");
	 }
   
   //To Expand The Path Node
   out.append("if( top.treefrm.G_SelectNode ){");
   out.append(" setTimeout( \"top.treefrm.G_SelectNode('" + escapeJs( escapeJs( reqObject ) ) + "')\",200);");
   out.append("}");
   out.append("</script>");  
	
	}
	
	
	
	/**
	 * Writes the JavaScript handler() for an XMLHttpRequest held in a page variable named xmlHttp:
	 * when the request completes with status 200, the JSON reply's resultCode picks the translated
	 * okMsg for 0 or errorMsg otherwise for the t_lightBox message box. Any script error reloads
	 * the window.
	 */
	public static void commonAjaxActionHandler(StringBuffer out,UserBean userBean,String okMsg,String errorMsg){
		 out.append("function handler() {");
		 out.append("try{");
		  out.append("if(xmlHttp.readyState == 4) {");
		   out.append(" if(xmlHttp.status == 200) {");
		    out.append(" var resultStr=xmlHttp.responseText;");
		    out.append(" var statusObj=resultStr.parseJSON();");
		    out.append("if(statusObj.resultCode==0){");
		     out.append("t_lightBox.showMessage(\"" + userBean.getMessage(okMsg) + "\",1)");
		    out.append("}else{");
		     out.append("t_lightBox.showMessage(\"" + userBean.getMessage(errorMsg) + "\",0)");
		    out.append("}");
		   out.append("}");
		  out.append("}");
		 out.append("}catch(e){window.location.reload();}");
		 out.append("}");
		}
	

}
