/*
 * Represents one extent on a physical drive, identified by subID, ctrlID, pdID and extID.
 * Attribute reads go through the parent drive found in the controller's drive set, while writes
 * and actions go straight to native calls. The capacity helpers format the byte size in decimal
 * units. getLD and getDiskMapInLd relate the extent to a logical drive through its arrayID, and
 * the two static methods list drives whose last extent may be split or deleted.
 */
package com.alderia.raid;

import com.alderia.Debug;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class Extend extends PMRaid{
  private String subID = null;
  private String ctrlID = null;
  private String pdID = null;
  private String extID = null;

    public Extend(String subID, String ctrlID, String pdID, String extID){
        this.subID = subID;
        this.ctrlID = ctrlID;
        this.pdID = pdID;
        this.extID = extID;
        this.deviceID = "EXT"+extID;
    }

    /**
     * Unlike the four-argument constructor, this one sets ctrl, which getParent, and therefore
     * getAttribute, uses to find the parent drive.
     */
    public Extend(String subID, String ctrlID, String pdID, String extID, Controller ctrl){
        this.subID = subID;
        this.ctrlID = ctrlID;
        this.pdID = pdID;
        this.extID = extID;
        this.ctrl = ctrl;
        this.deviceID = "EXT"+extID;
    }

	public String getSubID() {
		return subID;
	}

	public String getCtrlID() {
		return ctrlID;
	}

	public String getPdID() {
		return pdID;
	}

	public String getExtID() {
		return extID;
	}

	public String getArrayID() {
		return getAttributeOrg("arrayID");
	}

	/**
	 * A missing or empty status is reported as "0".
	 */
	public String getStatus() {
		String status = getAttributeOrg("status");
		if(status == null || status.length() == 0)
			return "0";
		return status;
	}

	public String getFunctionalStatus() {
		return getAttributeOrg("functionalStatus");
	}

	/**
	 * Size in bytes, or -1 when the size attribute is missing or not a number.
	 */
	public long getCapacity() {
		String size = getAttributeOrg("size");
		try {
			return Long.parseLong(size);
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Uses powers of 1000 and truncates to two decimals instead of rounding. For example, 1234567
	 * B in "MB" gives 1234567*100/1000000 = 123, shown as "1.23 MB". A null unit returns the bare
	 * byte count, and an unknown unit returns the text "No Such Unit".
	 */
	public String getCapacity(String unit) {
		if(unit==null)
			return Long.toString(getCapacity());
		if("B".equals(unit))
			return Long.toString(getCapacity())+" B";
		else if("KB".equals(unit)){
			DecimalFormat numFrm  = new DecimalFormat("0.00");
			long tmpCapacity = getCapacity();
			tmpCapacity = tmpCapacity *100/1000;
			return numFrm.format(((double)tmpCapacity)/100)+" KB";
		} else if("MB".equals(unit)){
			DecimalFormat numFrm  = new DecimalFormat("0.00");
			long tmpCapacity = getCapacity();
			tmpCapacity = tmpCapacity *100/1000000;
			return numFrm.format(((double)tmpCapacity)/100)+" MB";
		} else if("GB".equals(unit)){
			DecimalFormat numFrm  = new DecimalFormat("0.00");
			long tmpCapacity = getCapacity();
			tmpCapacity = tmpCapacity *100/1000000000;
			return numFrm.format(((double)tmpCapacity)/100)+" GB";
		} else if("TB".equals(unit)){
			DecimalFormat numFrm  = new DecimalFormat("0.00");
			long tmpCapacity = getCapacity();
			tmpCapacity = tmpCapacity *100/1000000000000L;
			return numFrm.format(((double)tmpCapacity)/100)+" TB";
		} else
			return "No Such Unit";
	}

    public String getCapacityWithUnit(){
        long tmpCapacity = getCapacity();
        return computeCapacityWithUnit(tmpCapacity);
    }

    /**
     * Picks the largest unit whose whole value is at least 1 by dividing by 1000 step by step,
     * then scales the original byte count to hundredths of that unit and truncates. For
     * 2500000000, the quotients 2500000, 2500 and 2 are non-zero and the next is 0, so it prints
     * 2500000000/10000000 = 250 as "2.50 GB". Values under 1000, including -1, come back as bytes,
     * such as "999 B"; TB is the largest unit.
     */
    public String computeCapacityWithUnit(long capacity){
        long tmpCapacity = capacity;
        long tmpCapacity1 = tmpCapacity;
        long tmpCapacity2 = tmpCapacity1/1000;
        if(tmpCapacity2==0)
            return Long.toString(tmpCapacity)+" B";
        DecimalFormat numFrm  = new DecimalFormat("0.00");
        tmpCapacity1 = tmpCapacity2;
        tmpCapacity2 = tmpCapacity1/1000;
        if(tmpCapacity2==0)
            return numFrm.format(((double)(tmpCapacity/10))/100)+" KB";
        tmpCapacity1 = tmpCapacity2;
        tmpCapacity2 = tmpCapacity1/1000;
        if(tmpCapacity2==0)
            return numFrm.format(((double)(tmpCapacity/10000))/100)+" MB";
        tmpCapacity1 = tmpCapacity2;
        tmpCapacity2 = tmpCapacity1/1000;
        if(tmpCapacity2==0)
            return numFrm.format(((double)(tmpCapacity/10000000))/100)+" GB";
        return numFrm.format(((double)(tmpCapacity/10000000000L))/100)+" TB";
    }

    /**
     * An arrayID of "255" returns null without a lookup. Otherwise it returns the logical drive
     * keyed by arrayID in the controller's array set, or null when there is none.
     */
    public LogicalDrive getLD() {
    	String extArrayID = getArrayID();
        if("255".equals(extArrayID))
            return null;
    	Controller ctrl = getController();
    	ArraySet daSet = ctrl.getArraySet();
    	Hashtable allLd = daSet.getAllLogicalDrive();
    	LogicalDrive ld = (LogicalDrive)allLd.get(extArrayID);
    	if(ld == null) // can not find the related LD
    		return null;
    	else
    		return ld;
    }

    /**
     * drivesMapping is a comma-separated list of drive IDs; its last character is dropped before
     * splitting. Returns the 1-based position of the parent drive's ID as two digits, so "3,7,9,"
     * with parent 7 gives "02". No match, a null mapping or any exception (no LD, no parent, a
     * non-numeric ID) gives "??".
     */
    public String getDiskMapInLd() {
        try{
        	LogicalDrive ld = getLD();
        	String drivesMapping = ld.getAttributeOrg("drivesMapping");
        	if(drivesMapping == null)
        		return "??";
        	String[] allPdIDs = drivesMapping.substring(0,drivesMapping.length()-1).split(",");
        	int pdIDInExt = Integer.valueOf(getParent().getPdID()).intValue();
        	for(int i=0;i<allPdIDs.length;i++){
        		int pdIdInLd = Integer.valueOf(allPdIDs[i]).intValue();
        		if(pdIDInExt == pdIdInLd)
        			return String.format("%02d", (i+1));
        	}
    		return "??";
        }catch(Exception e){}
        return "??";
    }

	/**
	 * Looks up pdID in the controller's drive set. A null ctrl or set makes this return null
	 * through the caught NullPointerException.
	 */
	public PhysicalDrive getParent() {
		try {
			PhysicalDriveSet pdSet = this.ctrl.getPhysicalDriveSet();
			Hashtable allPd = pdSet.getAllPhysicalDrive();
			PhysicalDrive parent = (PhysicalDrive) allPd.get(pdID);
			return parent;
		} catch (NullPointerException e) {
			return null;
		}
	}

    public void refresh(){
        this.attributeRefresh();
    }

    native private int apiGetAttribute(String subID, String ctrlID, String pdID, String extID, Hashtable nameSet);
    native private int apiSetAttribute(String subID, String ctrlID, String pdID, String extID, Hashtable nameSet);
    native private int apiAction(String subID, String ctrlID, String pdID, String extID, String name, String xmlAction);

	/**
	 * Reads through the parent drive's extent attributes instead of apiGetAttribute, and returns
	 * -1 when the parent cannot be found.
	 */
	public int getAttribute(Hashtable nameSet) {
		PhysicalDrive pd = getParent();
		if(pd == null)
			return -1;
		return pd.getExtentAttribute(extID, nameSet);
	}

    public int setAttribute(Hashtable nameSet){
        return apiSetAttribute(subID, ctrlID, pdID, extID, nameSet);
    }

    public int action(String name, String xmlAction){
        return apiAction(subID, ctrlID, pdID, extID, name, xmlAction);
    }

    /**
     * Walks drives in the string order of their keys. If a drive's controller allows at most one
     * extent per disk, the rows gathered so far are returned at once. A drive qualifies when it
     * has fewer extents than the maximum and every extent has status "0". An exception while
     * checking statuses is traced and that drive is skipped. Each row describes the drive and its
     * last extent, found by formatting size-1 as three digits, so three extents give "002".
     */
    public static List canBeSplitExtent(Hashtable allPds) {
    	List result = new ArrayList();
    	Enumeration pdKeys = allPds.keys();
    	List pdKeysList = Collections.list(pdKeys);
    	Collections.sort(pdKeysList);
    	for(int i=0;i<pdKeysList.size();i++){
    		String pdKey = (String)pdKeysList.get(i);
    		PhysicalDrive pd = (PhysicalDrive)allPds.get(pdKey);
    		int maxExtentPerDisk = pd.getController().getMaxExtentPerDisk();
    		if(maxExtentPerDisk<=1) // no need to split
    			return result;
    		ExtendSet extSet = pd.getExtendSet();
    		Hashtable allExt = extSet.getAllExtent();
    		if(allExt.size()< maxExtentPerDisk){
        		try {
        			boolean isAssigned = false;
        			Enumeration enumExt = allExt.elements();
    				while (enumExt.hasMoreElements()) { // PhysicalDrive has at least 1 Extent
    					Extend ext = (Extend) enumExt.nextElement();
    					String extStatus = ext.getAttributeStaticOrg("status");
    					if(!"0".equals(extStatus))
    						isAssigned = true;
    				}
    				if(isAssigned)
    					continue;
    			} catch (Exception e) {
    				Debug.trace("Number of Extent is 0. "+e.toString());
    				continue;
    			}
        		DecimalFormat df = new DecimalFormat("000");
        		Extend ext = (Extend)allExt.get(df.format(allExt.size()-1));
        		Hashtable tmpPd = new Hashtable();
            	tmpPd.put("pdID", pd.getPdID());
            	tmpPd.put("extID", ext.getExtID());
            	tmpPd.put("pdPortNo", pd.getAttributeOrg("portNumber"));
            	tmpPd.put("pdSize", pd.getCapacityWithUnit());
            	tmpPd.put("pdStatus", pd.getStatus());
            	result.add(tmpPd);
    		}
    	}
    	return result;
    }

    /**
     * Uses the same walk and row format as canBeSplitExtent, but a drive qualifies when it holds
     * more than one extent, all with status "0". Exceptions here are not caught.
     */
    public static List canBeDeletedExtent(Hashtable allPds) {
    	List result = new ArrayList();
    	Enumeration pdKeys = allPds.keys();
    	List pdKeysList = Collections.list(pdKeys);
    	Collections.sort(pdKeysList);
    	for(int i=0;i<pdKeysList.size();i++){
    		String pdKey = (String)pdKeysList.get(i);
    		PhysicalDrive pd = (PhysicalDrive)allPds.get(pdKey);
    		int maxExtentPerDisk = pd.getController().getMaxExtentPerDisk();
    		if(maxExtentPerDisk<=1) // disks cannot hold more than one extent
    			return result;
    		ExtendSet extSet = pd.getExtendSet();
    		Hashtable allExt = extSet.getAllExtent();
    		if(allExt.size()>1){
        		boolean isAssigned = false;
        		Enumeration enumExt = allExt.elements();
        		while (enumExt.hasMoreElements()) {
        			Extend ext = (Extend) enumExt.nextElement();
    				String extStatus = ext.getAttributeStaticOrg("status");
    				if(!"0".equals(extStatus))
    					isAssigned = true;
    			}
    			if(isAssigned)
    				continue;
    			DecimalFormat df = new DecimalFormat("000");
        		Extend ext = (Extend)allExt.get(df.format(allExt.size()-1));
        		Hashtable tmpPd = new Hashtable();
            	tmpPd.put("pdID", pd.getPdID());
            	tmpPd.put("extID", ext.getExtID());
            	tmpPd.put("pdPortNo", pd.getAttributeOrg("portNumber"));
            	tmpPd.put("pdSize", pd.getCapacityWithUnit());
            	tmpPd.put("pdStatus", pd.getStatus());
            	result.add(tmpPd);
    		}
    	}
    	return result;
    }
}
