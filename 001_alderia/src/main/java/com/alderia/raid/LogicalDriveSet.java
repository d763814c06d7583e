/*
 * Holds logical drives keyed by getLdID and passes refresh on to each of them. It reports a fixed
 * status of "1" and a fixed view label as its device ID, and its attribute and action calls do
 * nothing and return 0.
 */
package com.alderia.raid;

import java.util.Enumeration;
import java.util.Hashtable;

public class LogicalDriveSet extends PMRaid
{
	private Hashtable ldSet = new Hashtable();
	
	public LogicalDriveSet()
	{
		deviceID = "Logical Drive View";
	}
	
	public String getStatus()
	{
		return "1";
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
		Enumeration ldKeys = ldSet.keys();
		while (ldKeys.hasMoreElements())
		{
			LogicalDrive ld = (LogicalDrive) ldSet.get(ldKeys.nextElement());
			ld.refresh();
		}
	}
		
	public void addLogicalDrive(LogicalDrive ld)
	{
		// A drive with an id already present replaces the earlier one.
		ldSet.put(ld.getLdID(), ld);
	}
	public Hashtable getAllLogicalDrive()
	{
		return ldSet;
	}

	
}
