/*
 * Holds extents keyed by extent ID, where a later extent with the same ID replaces the earlier
 * one. It also offers a static sort of any extent table by each parent drive's port number and
 * then target ID.
 */
package com.alderia.raid;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

public class ExtendSet{
    private Hashtable extSet = new Hashtable();
	public void addExtent(Extend ext) {
    	this.extSet.put(ext.getExtID(),ext);
	}
    
	public Hashtable getAllExtent() {
    	return extSet;
	}
	
	/**
	 * Returns the entries of the given extent set sorted by port number, then target ID
	 * @param ExtGroup
	 * @return the sorted array of entries
	 */
	public static Map.Entry[] getSortedExtSetByPort(Hashtable ExtGroup){
		Set set = ExtGroup.entrySet();
		// Copying the entries into an array lets them be ordered without touching the table.
		Map.Entry[] entries = (Map.Entry[])set.toArray(new Map.Entry[set.size()]);
	
	    Arrays.sort(entries, new Comparator () {
	    	// Compares the values as integers, so port 10 sorts after port 9. Each comparison
	    	// looks up both parents again, and a missing parent or a non-numeric attribute throws
	    	// out of Arrays.sort.
	    	public int compare(Object arg0,Object arg1){
	    		PhysicalDrive pd0 = ((Extend)((Map.Entry)arg0).getValue()).getParent();
	    		PhysicalDrive pd1 = ((Extend)((Map.Entry)arg1).getValue()).getParent();
	    		int port0 = Integer.valueOf(pd0.getAttributeOrg("portNumber")).intValue();
	    		int port1 = Integer.valueOf(pd1.getAttributeOrg("portNumber")).intValue();
	    		if( port0 == port1){
		    		int targetId0 = Integer.valueOf(pd0.getAttributeOrg("targetID")).intValue();
		    		int targetId1 = Integer.valueOf(pd1.getAttributeOrg("targetID")).intValue();
		    		if(targetId0 == targetId1)
		    			return 0;
		    		else if (targetId0 > targetId1)
		    			return 1;
		    		else
		    			return -1;
	    		} else if (port0 > port1){
	    			return 1;
	    		}
	    		return -1;
	    	}
	    });		
		return entries;	
	}
}
