/*
 * Holds OtherDrive objects keyed by the id of their physical drive and passes refresh on to each
 * one. Status is fixed at "1", the device ID is a fixed view label, and the attribute and action
 * calls do nothing and return 0.
 */
package com.alderia.raid;

import java.util.Enumeration;
import java.util.Hashtable;

public class OtherDriveSet extends PMRaid
{
	private Hashtable odSet = new Hashtable();
	
	public String getStatus()
	{
		return "1";
	}
	public OtherDriveSet()
	{
		deviceID = "Other Drive View";
	}
	
	public int getAttribute(Hashtable nameSet) 
	{
		return 0;
	}
	
	public int setAttribute(Hashtable nameSet) 
	{
		return 0;
	}
	
	public int action(String name, String xmlAction)
	{
		return 0;
	}
		
	public void refresh()
	{
		Enumeration odKeys = odSet.keys();
		while (odKeys.hasMoreElements())
		{
			OtherDrive od = (OtherDrive) odSet.get(odKeys.nextElement());
			od.refresh();
		}
	}
	
	public void addOtherDrive(OtherDrive od)
	{
		// A second drive with the same physical-drive id replaces the first.
		odSet.put(od.getOdID(), od);
	}
	
	public Hashtable getAllOtherDrive()
	{
		return odSet;
	}
}
