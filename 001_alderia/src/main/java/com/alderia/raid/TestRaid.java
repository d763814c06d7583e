/*
 * Exercises the RAID object model by hand against the local host. It builds a Host and walks down
 * from subsystems to controllers, then from each controller to its physical drives and their
 * extents, disk arrays and logical drives, enclosures and spare drives, printing keys and counts.
 * main runs testCase2, which repeats the walk until 'q' is read from standard input.
 * testGetAttribute and testSetAttribute drive the name/value Hashtable exchange of getAttribute
 * and setAttribute.
 */
package com.alderia.raid;

import com.alderia.Debug;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import org.jdom.JDOMException;

public class TestRaid {
	// ---------------------------------------------------------------------------
	// Member Fields
	// ---------------------------------------------------------------------------
	private Host host = null;

	// ---------------------------------------------------------------------------
	// Public Functions
	// ---------------------------------------------------------------------------
	public static void main(String args[]) throws IOException, JDOMException {
		// Initiate loads the library for the web application; run alone, the walk loads it here.
		System.loadLibrary("pmsjni");
		TestRaid testRaid = new TestRaid();
		// testCase2 returns only once 'q' is read, so the call after it runs at the end.
		testRaid.testCase2();
		testRaid.testCtrlSetting();
	}

	/**
	 * Empty; main still calls it after testCase2 returns.
	 */
	public void testCtrlSetting() {
	}

	// ---------------------------------------------------------------------------
	// Test Cases
	// ---------------------------------------------------------------------------
	public void testCase1() {
		// Runs the same walk as testCase2, but with a fixed absolute schema path and a UI schema
		// load. Every exception is caught and dropped, so a failure anywhere ends this test
		// without output.
		try {
			host = new Host("0", "127.0.0.1", "Napa Test Host");
			SubsystemSet subSet = host.getSubsystemSet();

			Hashtable allSub = subSet.getAllSubsystem();
			Enumeration subKeys = allSub.keys();
			while (subKeys.hasMoreElements()) {
				String subKey = (String) subKeys.nextElement();
				Subsystem sub = (Subsystem) allSub.get(subKey);
				sub.setSchemaPath("D:\\Workspace\\Develop\\WebPAM\\Web\\data");
				// The returned InputSource is discarded; only the loading and tracing inside
				// getUISchema take effect.
				sub.getUISchema();
				ControllerSet ctrlSet = sub.getControllerSet();
				Hashtable allCtrl = ctrlSet.getAllController();
				Enumeration ctrlKeys = allCtrl.keys();
				while (ctrlKeys.hasMoreElements()) {
					String ctrlKey = (String) ctrlKeys.nextElement();
					Controller ctrl = (Controller) allCtrl.get(ctrlKey);
					PhysicalDriveSet pdSet = ctrl.getPhysicalDriveSet();
					Hashtable allPd = pdSet.getAllPhysicalDrive();
					Enumeration pdKeys = allPd.keys();
					while (pdKeys.hasMoreElements()) {
						String pdKey = (String) pdKeys.nextElement();
						PhysicalDrive pd = (PhysicalDrive) allPd.get(pdKey);
					}
					ArraySet arraySet = ctrl.getArraySet();
					Hashtable allLd = arraySet.getAllLogicalDrive();
					Enumeration ldKeys = allLd.keys();
					while (ldKeys.hasMoreElements()) {
						String ldKey = (String) ldKeys.nextElement();
						LogicalDrive ld = (LogicalDrive) allLd.get(ldKey);
						// Here logical drives come straight from the array set, and each builds
						// its UI schema for this subsystem and controller.
						ld.buildUISchema(sub, ctrl);
						Hashtable allExt = ld.getAllExtent();
						Enumeration extKeys = allExt.keys();
						while (extKeys.hasMoreElements()) {
							String extKey = (String) extKeys.nextElement();
							Extend ext = (Extend) allExt.get(extKey);
						}
					}
					EnclosureSet ecSet = ctrl.getEnclosureSet();
					Hashtable allEc = ecSet.getAllEnclosure();
					Enumeration ecKeys = allEc.keys();
					while (ecKeys.hasMoreElements()) {
						String ecKey = (String) ecKeys.nextElement();
						Enclosure ec = (Enclosure) allEc.get(ecKey);
					}
					SpareDriveSet sdSet = ctrl.getSpareDriveSet();
					Hashtable allSd = sdSet.getAllExtent();
					Enumeration sdKeys = allSd.keys();
					while (sdKeys.hasMoreElements()) {
						String sdKey = (String) sdKeys.nextElement();
						PhysicalDrive sd = (PhysicalDrive) allSd.get(sdKey);
					}
				}
			}
		} catch (Exception e) {
		}
	}

	public void testCase2() throws IOException, JDOMException {
		// The body reruns after each byte read from standard input that is not 'q'. The newline
		// after a typed line is a byte too, so typing one letter and Enter gives at least two more
		// passes.
		do {
			// Each pass starts from a newly built Host rather than the objects of the previous
			// pass.
			host = new Host("0", "127.0.0.1", "Napa Test Host");
			SubsystemSet subSet = host.getSubsystemSet();

			Hashtable allSub = subSet.getAllSubsystem();
			Enumeration subKeys = allSub.keys();
			Debug.trace("-----allSub: " + allSub.size());
			while (subKeys.hasMoreElements()) {
				String subKey = (String) subKeys.nextElement();
				// Keys go to standard output on one line through print, while counts go through
				// Debug.trace.
				System.out.print(subKey + ", ");
				Subsystem sub = (Subsystem) allSub.get(subKey);
				// The UI schema of the web application, relative to 001_alderia; the controller's
				// part of it names the RAID levels that the logical drives are read with.
				sub.setSchemaPath("src/main/webapp/data");
				// The first getControllerSet call on a subsystem discovers its controllers. Later
				// calls return the cached set until refresh() is called on the subsystem.
				ControllerSet ctrlSet = sub.getControllerSet();
				Hashtable allCtrl = ctrlSet.getAllController();
				Enumeration ctrlKeys = allCtrl.keys();
				Debug.trace("-----allCtrl: " + allCtrl.size());
				while (ctrlKeys.hasMoreElements()) {
					String ctrlKey = (String) ctrlKeys.nextElement();
					System.out.print(ctrlKey + ", ");
					Controller ctrl = (Controller) allCtrl.get(ctrlKey);
					// Builds the controller's UI schema before any of its drive or array sets are
					// read below.
					ctrl.buildUISchema(sub, ctrl);
					PhysicalDriveSet pdSet = ctrl.getPhysicalDriveSet();
					Hashtable allPd = pdSet.getAllPhysicalDrive();
					Enumeration pdKeys = allPd.keys();
					Debug.trace("-----allPd: " + allPd.size());
					while (pdKeys.hasMoreElements()) {
						String pdKey = (String) pdKeys.nextElement();
						System.out.print(pdKey + ", ");
						PhysicalDrive pd = (PhysicalDrive) allPd.get(pdKey);

						// Extents are listed per drive here, while the spare drive set further
						// down lists extents from across drives.
						ExtendSet extSet = pd.getExtendSet();
						Hashtable allExt = extSet.getAllExtent();
						Enumeration extKeys = allExt.keys();
						Debug.trace("-----allExt: " + allExt.size());
						while (extKeys.hasMoreElements()) {
							String extKey = (String) extKeys.nextElement();
							System.out.print(extKey + ", ");
							Extend ext = (Extend) allExt.get(extKey);
						}
					}
					// Logical drives are listed twice: first per disk array, then through
					// getAllLogicalDrive on the whole array set.
					ArraySet daSet = ctrl.getArraySet();
					Hashtable allDa = daSet.getAllDiskArray();
					Enumeration daKeys = allDa.keys();
					Debug.trace("-----allDa: " + allDa.size());
					while (daKeys.hasMoreElements()) {
						String daKey = (String) daKeys.nextElement();
						System.out.print(daKey + ", ");
						DiskArray da = (DiskArray) allDa.get(daKey);
						LogicalDriveSet ldSet = da.getLogicalDriveSet();
						Hashtable allLd = ldSet.getAllLogicalDrive();
						Enumeration ldKeys = allLd.keys();
						Debug.trace("-----allLd: " + allLd.size());
						while (ldKeys.hasMoreElements()) {
							String ldKey = (String) ldKeys.nextElement();
							System.out.print(ldKey + ", ");
							LogicalDrive ld = (LogicalDrive) allLd.get(ldKey);
						}
					}
					Hashtable allLd = daSet.getAllLogicalDrive();
					Enumeration ldKeys = allLd.keys();
					Debug.trace("-----allLd: " + allLd.size());
					while (ldKeys.hasMoreElements()) {
						String ldKey = (String) ldKeys.nextElement();
						System.out.print(ldKey + ", ");
						LogicalDrive ld = (LogicalDrive) allLd.get(ldKey);
					}
					EnclosureSet ecSet = ctrl.getEnclosureSet();
					Hashtable allEc = ecSet.getAllEnclosure();
					Enumeration ecKeys = allEc.keys();
					Debug.trace("-----allEc: " + allEc.size());
					while (ecKeys.hasMoreElements()) {
						String ecKey = (String) ecKeys.nextElement();
						System.out.print(ecKey + ", ");
						Enclosure ec = (Enclosure) allEc.get(ecKey);
					}
					SpareDriveSet sdSet = ctrl.getSpareDriveSet();
					Hashtable allSd = sdSet.getAllExtent();
					Enumeration sdKeys = allSd.keys();
					Debug.trace("-----allSd: " + allSd.size());
					while (sdKeys.hasMoreElements()) {
						String sdKey = (String) sdKeys.nextElement();
						System.out.print(sdKey + ", ");
						Extend ext = (Extend) allSd.get(sdKey);
					}
				}
			}

			// These lookups use fixed keys for one known configuration: subsystem "13593",
			// controller "1", drive "3" with extents "000" and "001", logical drive "0" and
			// enclosure "0". A missing key yields null, and the next call on it throws
			// NullPointerException, which ends main.
			Subsystem sub = (Subsystem) host.getSubsystemSet().getAllSubsystem()
					.get("13593");
			Debug.trace("sub: " + sub);
			Controller ctrl = (Controller) sub.getControllerSet()
					.getAllController().get("1");
			Debug.trace("ctrl: " + ctrl);

			PhysicalDrive pd = (PhysicalDrive) ctrl.getPhysicalDriveSet()
					.getAllPhysicalDrive().get("3");
			Debug.trace("pd: " + pd);
			Extend ext0 = (Extend) pd.getExtendSet().getAllExtent().get("000");
			Debug.trace("ext0: " + ext0);
			Extend ext1 = (Extend) pd.getExtendSet().getAllExtent().get("001");
			Debug.trace("ext1: " + ext1);

			LogicalDrive ld = (LogicalDrive) ctrl.getArraySet()
					.getAllLogicalDrive().get("0");
			Debug.trace("ld: " + ld);

			Enclosure ec = (Enclosure) ctrl.getEnclosureSet().getAllEnclosure()
					.get("0");
			Debug.trace("ec: " + ec);

			Debug.trace("========================================================");
			// Prints only the size attribute of the two extents looked up above.
			Debug.trace("size: " + ext0.getAttributeStaticOrg("size"));
			Debug.trace("size: " + ext1.getAttributeStaticOrg("size"));
			Debug.trace("========================================================");
		} while (System.in.read() != 'q');
	}

	// ---------------------------------------------------------------------------
	// Other Functions
	// ---------------------------------------------------------------------------
	final String ctrlAttrs[] = { "adapterName", "driverVersion", "memoryType",
			"memorySize", "memorySpeed", "memoryECCType", "maxPortSupport",
			"maxPDSupport", "maxLDSupport", "maxPortSupport", "rebuildRate",
			"mediaPatrolRate", "mediaPatrolEnabled", "migrationRate",
			"initializationRate", "synchronizationRate", "onlineExpansionRate",
			"writeCacheEnabled", "smartEnabled", "smartCheckPollInterval",
			"enclosurePollInterval" };

	/**
	 * Holds the attribute names requested for each kind of object; testGetAttribute picks one of
	 * these lists by runtime type.
	 */
	final String pdAttrs[] = { "driveModel", "firmwareVersion", "driveSN",
			"driveStatus", "driveSize", "driveSector", "driveHead",
			"driveCylinder", "portNumber", "enclosureID", "smartEnabled",
			"smartSupport", "ultraDMAMode", "ultraDMASupport",
			"multiWordDMAMode", "multiWordDMASupport", "pioMode",
			"writeCacheEnabled", "writeCacheSupport" };

	final String extAttrs[] = { "startLBA", "size", "arrayID", "status" };

	final String ldAttrs[] = { "driveName", "raidLevel", "stripeSize",
			"driveSize", "driveStatus", "driveActivity", "drivesInLogicalDrive" };

	final String ecAttrs[] = { "fanSpeed", "temperature", "voltage5",
			"voltage12", "enclosureType" };

	/**
	 * Picks the name list by runtime type, checked in this order. Any other PMRaid leaves attrs
	 * null, and attrs.length then throws NullPointerException.
	 */
	public void testGetAttribute(PMRaid raid) {
		String attrs[] = null;
		if (raid instanceof Controller) {
			attrs = ctrlAttrs;
			Debug.trace("Controller getAttribute()=======================");
		} else if (raid instanceof PhysicalDrive) {
			attrs = pdAttrs;
			Debug.trace("PhysicalDrive getAttribute()=======================");
		} else if (raid instanceof Extend) {
			attrs = extAttrs;
			Debug.trace("Extend getAttribute()=======================");
		} else if (raid instanceof LogicalDrive) {
			attrs = ldAttrs;
			Debug.trace("LogicalDrive getAttribute()=======================");
		} else if (raid instanceof Enclosure) {
			attrs = ecAttrs;
			Debug.trace("Enclosure getAttribute()=======================");
		}

		// Each name goes in with an empty string because Hashtable rejects null values. Values are
		// read back from this same table after the call, so getAttribute has to fill them in
		// place. Repeated names collapse: the controller list has 21 entries with maxPortSupport
		// twice, which gives 20 keys.
		Hashtable nameSet = new Hashtable();
		for (int i = 0; i < attrs.length; i++)
			nameSet.put(attrs[i], "");

		int rtn = raid.getAttribute(nameSet);

		// Any non-zero return is taken as an error code, and only that code is printed.
		if (rtn != 0) {
			Debug.trace("getAttribute() error, code: " + rtn);
			return;
		}

		// Values print in the table's enumeration order, not in the order of the name list.
		Enumeration keys = nameSet.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			String value = (String) nameSet.get(key);
			Debug.trace(key + ": " + value);
		}
	}

	/**
	 * Sends a single name/value pair. A null key or value makes Hashtable.put throw
	 * NullPointerException before setAttribute is reached, and only a return of 0 counts as
	 * success.
	 */
	public void testSetAttribute(PMRaid raid, String key, String value) {
		Hashtable nameSet = new Hashtable();
		nameSet.put(key, value);

		int rtn = raid.setAttribute(nameSet);

		if (rtn != 0) {
			Debug.trace("setAttribute() error, code: " + rtn);
			return;
		}

		Debug.trace("setAttribute() success. " + key + ": " + value);
	}
}
