/*
 * Collects a controller's disk arrays and logical drives into one view and combines their states
 * into a single status string. Disk arrays are keyed by array ID. Logical drives are keyed by
 * drive ID in two tables: ldSetEx receives every drive added, while ldSet leaves out drives whose
 * raidLevel is "10". The getters hand out the live tables, and the filtered getters build new
 * tables from ldSet. Attribute access and actions are unsupported and return -1.
 */
package com.alderia.raid;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class ArraySet extends PMRaid {

	private Hashtable daSet = new Hashtable();
	private Hashtable ldSet = new Hashtable();
	private Hashtable ldSetEx = new Hashtable();//All LDs, including the RAID 10 ones left out of ldSet

	/**
	 * The first "0" from any array or drive is returned at once. Otherwise the result is "2" if
	 * any of them reports "2", and "1" if not. For example, arrays "1" and "2" with drives all "1"
	 * give "2". Only ldSet is scanned, so RAID 10 drives never affect the result.
	 */
	public String getStatus() {
        String status = "1";
		Enumeration daKeys = daSet.keys();
		while (daKeys.hasMoreElements()) {
			String daKey = (String)daKeys.nextElement();
			DiskArray da = (DiskArray)daSet.get(daKey);
			String daStatus = da.getStatus();
			if ("0".equals(daStatus)) {
                status = "0";
				return "0";
			}else if ("2".equals(daStatus)) {
                status = "2";
            }
		}

		Enumeration ldKeys = ldSet.keys();
		while (ldKeys.hasMoreElements()) {
			String ldKey = (String)ldKeys.nextElement();
			LogicalDrive ld = (LogicalDrive)ldSet.get(ldKey);
			String ldStatus = ld.getStatus();
			if ("0".equals(ldStatus)) {
                status = "0";
				return "0";
			}else if ("2".equals(ldStatus)) {
                status = "2";
            }
		}

		return status;
	}

    public Controller getController() {
        return ctrl;
    }

	public ArraySet() {
		// A fixed label stands in for a hardware ID, because this view is not a single device.
		deviceID = "Logical Drive View";
	}

	public int getAttribute(Hashtable nameSet) {
		return -1;
	}

	public int setAttribute(Hashtable nameSet) {
		return -1;
	}

	public int action(String name, String xmlAction) {
		return -1;
	}

	public void refresh() {
		ctrl.refresh();
	}

    public void addDiskArray(DiskArray da) {
        daSet.put(da.getDaID(), da);
    }

	public Hashtable getAllDiskArray() {
		return daSet;
	}

    public void addLogicalDrive(LogicalDrive ld) {
        // The level comparison ignores letter case, and every drive reaches ldSetEx before the
        // RAID 10 check.
        String raidLevel = ld.getAttributeStaticOrg("raidLevel");
        ldSetEx.put(ld.getLdID(), ld);
        // RAID 10 drives are kept only in ldSetEx
		if ("10".equalsIgnoreCase(raidLevel))
			return;
        // Written under this object's lock, the same lock that removeLogicalDrive and
        // getAllLogicalDrive hold.
        synchronized (this) {
            ldSet.put(ld.getLdID(), ld);
        }
    }

    /**
     * A false notExisted removes the drive only from ldSet and leaves it listed in ldSetEx.
     */
    public synchronized void removeLogicalDrive(String ldKey, boolean notExisted) {
        ldSet.remove(ldKey);
        if (notExisted)
        	ldSetEx.remove(ldKey);
    }

    synchronized public Hashtable getAllLogicalDrive() {
    	return this.ldSet;
    }

    public synchronized Hashtable getAllLogicalDriveEx() {
    	return this.ldSetEx;
    }

    public Hashtable getAllLogicalDriveNotOnEsata(String eSataport) {
    	Hashtable ldSetNotOnEsata = new Hashtable();

    	Hashtable allLd = getAllLogicalDrive();
    	Enumeration ldKeys = allLd.keys();
        // The keys are copied into a list first, so the loop walks a snapshot of ldSet.
        List ldKeysList = Collections.list(ldKeys);
        for (int i = 0; i < ldKeysList.size(); i++) {
        	String ldKey = (String)ldKeysList.get(i);
			LogicalDrive ld = (LogicalDrive)allLd.get(ldKey);
			// Keeps only drives for which both isJBODOnEstaPort(eSataport) and isOsDrive() return
			// false.
			if (!ld.isJBODOnEstaPort(eSataport) && !ld.isOsDrive())
				ldSetNotOnEsata.put(ldKey, ld);
        }
        return ldSetNotOnEsata;
    }

    /**
     * The new table holds the same drive objects as ldSet, minus those for which isOsDrive() is
     * true.
     */
    public Hashtable getAllLogicalDriveExcludeOS() {
        Hashtable allLd = getAllLogicalDrive();
        Hashtable ldSetNotWithOS = new Hashtable();

		for (Enumeration e = allLd.keys(); e.hasMoreElements();) {
            String ldKey = (String)e.nextElement();
			LogicalDrive ld = (LogicalDrive)allLd.get(ldKey);

			if (!ld.isOsDrive() ) {
				ldSetNotWithOS.put(ldKey, ld);
			}
		}
        return ldSetNotWithOS;
    }
}
