package com.alderia.raid;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The class mainly store some objects of class Subsystem.
 */
public class SubsystemSet
{
	/**
	 * Hashtable rejects null keys and values, so a subsystem with a null ID throws on add.
	 */
	private Hashtable subSet = new Hashtable();

	public SubsystemSet()
	{
	}

	/**
	 * Keyed by subsystem ID; adding one with an existing ID replaces the older entry.
	 */
	public void addSubsystem(Subsystem sub)
	{
		subSet.put(sub.getSubID(), sub);
	}

	/**
	 * Returns the live table rather than a copy.
	 */
	public Hashtable getAllSubsystem()
	{
		return subSet;
	}

	/**
	 * "0" as soon as any subsystem reports "0"; else "2" if any reported "2"; else "1".
	 */
	public String getStatus()
	{
		// With no subsystems the result is "1". A "0" wins whatever the enumeration order.
		String status = "1";
		Enumeration subKeys = subSet.keys();
		while (subKeys.hasMoreElements()) {
			String subStatus = ((Subsystem) subSet.get(subKeys.nextElement())).getStatus();
			if ("0".equals(subStatus)) {
				return "0";
			} else if ("2".equals(subStatus)) {
				status = "2";
			}
		}
		return status;
	}
}
