/*
 * Keeps the physical drives of one view in a Hashtable keyed by drive ID. From them it derives a
 * combined status, a bulk refresh, a lookup by port number and two orderings by port then target.
 * Drives enter only through addPhysicalDrive, and getAllPhysicalDrive hands out that same table,
 * so a caller that changes it changes this set. The attribute and action overrides do no work and
 * return 0.
 */
package com.alderia.raid;

import com.alderia.Debug;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

public class PhysicalDriveSet extends PMRaid {
	/**
	 * Maps drive ID to PhysicalDrive. Hashtable rejects null keys and values, so every value read
	 * back is a drive.
	 */
	private Hashtable pdSet = new Hashtable();

	/**
	 * Folds the drive statuses into one. Any "0" wins and ends the scan; otherwise any "2" gives
	 * "2"; otherwise the result is "1", also for an empty set. A "2" does not stop the loop, so a
	 * later "0" still overrides it: drives reading "2", "1", "0" give "0", and drives reading "2",
	 * "1" give "2".
	 */
	public String getStatus() {
		String status = "1";
		
		Enumeration elementKeys = this.pdSet.keys();
		String key;
		PhysicalDrive element;
		while (elementKeys.hasMoreElements()) {
			key = (String) elementKeys.nextElement();
			element = (PhysicalDrive) pdSet.get(key);
			String ldStatus = element.getStatus();
			if ("0".equals(ldStatus)) {
				status = "0";
				break;
			} else if ("2".equals(ldStatus))
				status = "2";
		}
		
		return status;
	}

	public PhysicalDriveSet() {
		// A fixed label stored in the inherited deviceID, not taken from any drive.
		deviceID = "Physical Drive View";
	}

	/* (non-Javadoc)
	 * @see com.alderia.raid.PMRaid#getAttribute(java.util.Hashtable)
	 */
	public int getAttribute(Hashtable nameSet) {
		
		
		// Like setAttribute and action below, it leaves its arguments untouched and returns 0
		// whatever is passed.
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
		// Refreshes each drive in the table's enumeration order; an exception from one drive stops
		// the rest.
		Enumeration pdKeys = pdSet.keys();
		PhysicalDrive pd = null;
		while (pdKeys.hasMoreElements()) {
			pd = (PhysicalDrive) pdSet.get(pdKeys.nextElement());
			pd.refresh();
		}
	}

	/***************************************************************************
	 * Add a physical drive object into this physical drive set
	 * 
	 * @param pd
	 *            Physical drive object to be added
	 **************************************************************************/
	public void addPhysicalDrive(PhysicalDrive pd) {
		// Keyed by getPdID(), so a second drive with the same ID replaces the first, and a null ID
		// makes Hashtable throw NullPointerException.
		pdSet.put(pd.getPdID(), pd);
	}

	/***************************************************************************
	 * Get all physical drive objects set
	 * 
	 * @return Physical drive set
	 **************************************************************************/
	public Hashtable getAllPhysicalDrive() {
		// Returns the live table itself, not a copy.
		return pdSet;
	}

	/**
	 * Linear scan comparing portId case-insensitively with each drive's portNumber attribute. It
	 * returns the first match in enumeration order, or null when none matches; portId itself must
	 * not be null.
	 */
	public PhysicalDrive searchByPortId(String portId) {
		Enumeration pdKeys = pdSet.keys();
		PhysicalDrive pd = null;
		while (pdKeys.hasMoreElements()) {
			pd = (PhysicalDrive) pdSet.get(pdKeys.nextElement());
			if (portId.equalsIgnoreCase(pd.getAttributeOrg("portNumber")))
				return pd;
		}
		return null;
	}
	
	
	/**
	 * Orders the drives by port number, then by target ID, both parsed as ints and sorted
	 * ascending. For example, (port 1, target 2), (0, 5) and (1, 0) sort to (0, 5), (1, 0), (1,
	 * 2). A missing or non-numeric attribute throws NumberFormatException out of the sort.
	 */
	public Map.Entry[] getSortedHashtableByValue() {  
       Set set = pdSet.entrySet();  
       // Sorting this array reorders only the array, never the Hashtable's own iteration.
       Map.Entry[] entries = (Map.Entry[]) set.toArray(new Map.Entry[set.size()]);  
       Arrays.sort(entries, new Comparator() {  
           public int compare(Object arg0, Object arg1) {  
        	   PhysicalDrive pd0 = (PhysicalDrive) ((Map.Entry) arg0).getValue();
        	   PhysicalDrive pd1 = (PhysicalDrive) ((Map.Entry) arg1).getValue();
        	  
        	   int pdPortID0 = Integer.valueOf(pd0.getAttributeOrg("portNumber")).intValue(); 
        	   int pdPortID1 = Integer.valueOf(pd1.getAttributeOrg("portNumber")).intValue();
        	   
        	   if ( pdPortID0 == pdPortID1 ) {
        		   // if portID are equal, check targetID
        		   int targID0 = Integer.valueOf(pd0.getAttributeOrg("targetID")).intValue();; 
        		   int targID1 = Integer.valueOf(pd1.getAttributeOrg("targetID")).intValue();;
        		   if ( targID0 == targID1) 
        			   return 0; 
        		   else if ( targID0 > targID1 ) 
        			   return 1;
        		   else
        			   return -1;
        	   } else {
        		   // if not equal, just check portID
        		   if ( pdPortID0 > pdPortID1 ) 
        			   return 1;
        		   else
        			   return -1;
        		   
        	   }
           }  
       });  

       return (entries);  
     }  
	
	 /**
	  * Uses the same port-then-target order as getSortedHashtableByValue, but it is static and
	  * works over whatever table is passed in. Any exception in a comparison, a parse failure
	  * included, is traced and printed, and that pair compares as -1 instead of aborting the sort.
	  */
	 public static Map.Entry[] getSortedPdSetByPort(Hashtable pdGroup) {  
		    
		 
	     Set set = pdGroup.entrySet();  
	     Map.Entry[] entries = (Map.Entry[]) set.toArray(new Map.Entry[set.size()]);  
	     Arrays.sort(entries, new Comparator() {  
	         public int compare(Object arg0, Object arg1) {  
	             
	        	 try {   
	     		    PhysicalDrive pd0 = (PhysicalDrive) ((Map.Entry) arg0).getValue();
	         	   	PhysicalDrive pd1 = (PhysicalDrive) ((Map.Entry) arg1).getValue();
	         	   	// A null value on either side makes arg0 compare as smaller.
	         	   	if (pd0 == null || pd1 == null)
	         	   		return -1;
	         	   	int pdPortID0 = Integer.valueOf(pd0.getAttributeOrg("portNumber")).intValue(); 
	         	   	int pdPortID1 = Integer.valueOf(pd1.getAttributeOrg("portNumber")).intValue();
	         	   
	         	   	if ( pdPortID0 == pdPortID1 ) {
	         	   		// if portID are equal, check targetID
	         	   		int targID0 = Integer.valueOf(pd0.getAttributeOrg("targetID")).intValue();; 
	         	   		int targID1 = Integer.valueOf(pd1.getAttributeOrg("targetID")).intValue();;
	         	   		if ( targID0 == targID1) 
	         	   			return 0; 
	         	   		else if ( targID0 > targID1 ) 
	         	   			return 1;
	         	   		else
	         	   			return -1;
	         	   	} else {
	         	   		// if not equal, just check portID
	         	   		if ( pdPortID0 > pdPortID1 ) 
	         	   			return 1;
	         	   		else
	         	   			return -1;
	         	   	}
	              } catch (Exception ex) {
	                  Debug.trace("------- getSortedPdSetByPort() Exception occurred! ");
	                  ex.printStackTrace();   
	              }   
	        		   
	            return -1;
	        
	        	   
	    	} 
	       });  

	      return (entries);  
	    }  
	
	
	
	
}
