/*
 * Wraps a PhysicalDrive, taking its id, its driveModel attribute as the device ID, its attribute
 * refresh and its attribute reads from that drive. Writing attributes and running actions are
 * refused with -1.
 */
package com.alderia.raid;

import java.util.Hashtable;

public class OtherDrive extends PMRaid
{	
	private PhysicalDrive pd = null;


	public OtherDrive(PhysicalDrive pd)
	{		
		this.pd = pd;
	}
	
	public String getOdID()
	{
		return pd.getPdID();
	}
	
	public String getDeviceID()
	{
		return pd.getAttributeOrg("driveModel");
	}
	
	public String getStatus()
	{
		return "1";
	}
	
	public void refresh()
	{
		pd.attributeRefresh();		
	}
	
	public int getAttribute(Hashtable nameSet) 
	{
		// The drive's own return value is ignored; this always reports 0.
		pd.getAttribute(nameSet);		
		return 0;
	}
	
	public int setAttribute(Hashtable nameSet) 
	{			
		return -1;
	}
	
	public int action(String name, String xmlAction)
	{	
		return -1;
	}
}
