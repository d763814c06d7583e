/*
 * Groups the extents of spare drives in a Hashtable keyed by drive and extent ID, combines their
 * functional statuses into one, and refreshes them all. getAllExtent returns the live table; the
 * attribute and action overrides do nothing and return 0.
 */
package com.alderia.raid;

import java.util.Enumeration;
import java.util.Hashtable;

public class SpareDriveSet extends PMRaid {
	/**
	 * Maps the key "pdID*extID" to an Extend; entries are added only by addExtent.
	 */
	private Hashtable extSet = new Hashtable();

	/**
	 * The scan stops at the first extent whose functional status is "0" or "2", so when both occur
	 * the enumeration order decides. With neither value present, or with no extents at all, the
	 * result is "1".
	 */
	public String getStatus() {
		String status = "1";
		
		Enumeration elementKeys = this.extSet.keys();
		String key;
		Extend element;
		String extFuncStatus;
		while (elementKeys.hasMoreElements()) {
			key = (String) elementKeys.nextElement();
			element = (Extend) extSet.get(key);
			extFuncStatus = element.getFunctionalStatus();
			
			if ( "0".equals(extFuncStatus) ) {
				status = "0";
				break;
			} else if ( "2".equals(extFuncStatus) ) {
				status = "2";
				break;
			}
		}
		
		return status;
	}

	public SpareDriveSet() {
		deviceID = "Spare Drive View";
	}

	/* (non-Javadoc)
	 * @see com.alderia.raid.PMRaid#getAttribute(java.util.Hashtable)
	 */
	public int getAttribute(Hashtable nameSet) {
		
		
		return 0;
	}

	/* (non-Javadoc)
	 * @see com.alderia.raid.PMRaid#setAttribute(java.util.Hashtable)
	 */
	public int setAttribute(Hashtable nameSet) {
		
		return 0;
	}

	/* (non-Javadoc)
	 * @see com.alderia.raid.PMRaid#action(java.lang.String, java.lang.String)
	 */
	public int action(String name, String xmlAction) {
		return 0;
	}

	/* (non-Javadoc)
	 * @see com.alderia.raid.PMRaid#refresh()
	 */
	public void refresh() {
		// Calls refresh on every extent in turn, stopping if one throws.
		Enumeration sdKeys = extSet.keys();
		Extend sd = null;
		while (sdKeys.hasMoreElements()) {
			sd = (Extend) extSet.get(sdKeys.nextElement());
			sd.refresh();
		}
	}

	/***************************************************************************
	 * Add a extent object into this spare drive set
	 * 
	 * @param ext
	 *            Extent object to be added
	 **************************************************************************/
	public void addExtent(Extend ext) {
		// Joining the two IDs with "*" keeps the same extent ID on different drives apart: drive
		// "3" with extent "001" gives the key "3*001". A repeated pair replaces the earlier
		// extent.
		extSet.put(ext.getPdID()+"*"+ext.getExtID(), ext);
	}

	/***************************************************************************
	 * Get all extent objects set
	 * 
	 * @return Extent object set
	 **************************************************************************/
	public Hashtable getAllExtent() {
		return extSet;
	}
}
