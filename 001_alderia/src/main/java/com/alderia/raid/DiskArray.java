/*
 * Represents one disk array and keeps a cached set of its logical drives in step with discovery.
 * The attribute, action and discovery helpers here return fixed values. A queried deviceID reads
 * "DA0" and every other key reads "...". Discovery always reports the single drive "ld0".
 * getLogicalDriveSet rediscovers only after refresh sets isRefresh, and returns the cached set
 * between refreshes.
 */
package com.alderia.raid;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class DiskArray extends PMRaid {

    private String subID = null;
    private String ctrlID = null;
    private String daID = null;
    private LogicalDriveSet ldSet = null;
    private boolean isRefresh = true;
    
	public String getDaID() {
		return daID;
	}

    public String getStatus() {
        String status = getAttributeOrg("driveStatus");
        // A null or empty driveStatus is reported as "0".
        if (status==null || status.length()==0) {
            return "0";
        }else{
    		return status;
    	}
    }

    public DiskArray(String subID, String ctrlID, String daID) {
        this.subID = subID;
        this.ctrlID = ctrlID;
        this.daID = daID;

		// The IDs must be assigned before this query, because getAttribute passes them on. The
		// device label comes back through the same table.
		Hashtable nameSet = new Hashtable();
		nameSet.put("deviceID", "");
		getAttribute(nameSet);
		deviceID = (String)nameSet.get("deviceID");
    }

    /**
     * Fills the caller's table in place. Values of existing keys are replaced and no keys are
     * added, so walking the keys while writing them is fine. The method returns 0 in every case.
     */
    public int apiGetAttribute(String subID, String ctrlID, String daID, Hashtable nameSet) {

		Enumeration key = nameSet.keys();
		while (key.hasMoreElements()) {
			String sKey = (String)key.nextElement();
			if ("deviceID".equals(sKey)) {
				nameSet.put("deviceID","DA0");
				continue;
			}
			nameSet.put(sKey, "...");
		}
        return 0;
    }

    private int apiSetAttribute(String subID, String ctrlID, String daID, Hashtable nameSet) {
        return 0;
    }

	private int apiAction(String subID, String ctrlID, String daID, String name, String xmlAction) {
        return 0;
    }

	/**
	 * Appends "ld0" to the caller's list; getLogicalDriveSet ignores the count it returns.
	 */
	private int apiDiscoverLD(String subID, String ctrlID, String daID, List ids) {
		ids.add("ld0");
		return 1;
    }

    public int getAttribute(Hashtable nameSet) {
        return apiGetAttribute(subID, ctrlID, daID, nameSet);
    }

	public int setAttribute(Hashtable nameSet) {
        return apiSetAttribute(subID, ctrlID, daID, nameSet);
    }

	public int action(String name, String xmlAction) {
		return apiAction(subID, ctrlID, daID, name, xmlAction);
	}

	/**
	 * The first call builds one LogicalDrive for each discovered ID. A call after refresh
	 * reconciles the existing set: IDs no longer reported are removed, known IDs are refreshed,
	 * and new IDs are added. isRefresh is cleared afterwards, so later calls return the set
	 * without rediscovering.
	 */
	public LogicalDriveSet getLogicalDriveSet() {
		if (!isRefresh)
			return ldSet;

		List ids = new ArrayList();
		apiDiscoverLD(subID, ctrlID, daID, ids);
		if (ldSet==null) {
			ldSet = new LogicalDriveSet();
			for (int i = 0; i<ids.size(); i++) {
				String id = (String)ids.get(i);
				LogicalDrive ld = new LogicalDrive(subID, ctrlID, id);
				ldSet.addLogicalDrive(ld);
			}
		}else {
			// Removals go through the table that getAllLogicalDrive returns from the cached set.
			Hashtable allLd = ldSet.getAllLogicalDrive();
			//Clear the deleted drive
			for (Enumeration e = allLd.keys(); e.hasMoreElements();) {
				String ldKey = (String)e.nextElement();
				if (!ids.contains(ldKey))
					allLd.remove(ldKey);
			}
			//Refresh or add a new drive
			for (int i = 0; i<ids.size(); i++) {
				String id = (String)ids.get(i);
				if (allLd.containsKey(id)) {
					LogicalDrive ld = (LogicalDrive)allLd.get(id);
					ld.refresh();
				}else {
					LogicalDrive ld = new LogicalDrive(subID, ctrlID, id);
					ldSet.addLogicalDrive(ld);
				}
			}
		}
		isRefresh = false;
		return ldSet;
    }

    public void refresh() {
		// Marks the drive set stale, so the next getLogicalDriveSet call rediscovers it, then
		// reloads this array's own attributes.
		isRefresh = true;
		attributeRefresh();
    }

}
