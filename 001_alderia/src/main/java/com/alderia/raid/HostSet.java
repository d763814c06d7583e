package com.alderia.raid;

import java.util.Hashtable;

/**
 * The class mainly store some objects of class Host.
 */
public class HostSet
{
	private Hashtable hostSet = new Hashtable();
	
	/**
	 * Constructor.
	 */
	public HostSet()
	{		
	}
	
	/**
	 * Add host into hash table.
	 * 
	 * @param host Host
	 * @see Host
	 */
	public void addHost(Host host)
	{
		// Hosts are keyed by host ID; adding one with an existing ID replaces the older entry.
		hostSet.put(host.getHostID(), host);
	}
	
	/**
	 * Get hash table.
	 * 
	 * @return Hash table
	 */
	public Hashtable getAllHost()
	{
		return hostSet;
	}
	
	public int getSize() {
		return hostSet.size();
	}
}
