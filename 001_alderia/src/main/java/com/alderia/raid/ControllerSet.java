package com.alderia.raid;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The class mainly store some objects of class Controller.
 */
public class ControllerSet
{
	/**
	 * Hashtable rejects null keys and values, so a controller with a null ID throws on add.
	 */
	private Hashtable ctrlSet = new Hashtable();

	public ControllerSet()
	{
	}

	/**
	 * Keyed by controller ID; adding one with an existing ID replaces the older entry.
	 */
	public void addController(Controller ctrl)
	{
		ctrlSet.put(ctrl.getCtrlID(), ctrl);
	}

	/**
	 * Returns the live table rather than a copy.
	 */
	public Hashtable getAllController()
	{
		return ctrlSet;
	}

	/**
	 * "0" as soon as any controller reports "0"; else "2" if any reported "2"; else "1".
	 */
	public String getStatus()
	{
		// With no controllers the result is "1". A "0" wins whatever the enumeration order.
		String status = "1";
		Enumeration ctrlKeys = ctrlSet.keys();
		while (ctrlKeys.hasMoreElements()) {
			String ctrlStatus = ((Controller) ctrlSet.get(ctrlKeys.nextElement())).getStatus();
			if ("0".equals(ctrlStatus)) {
				return "0";
			} else if ("2".equals(ctrlStatus)) {
				status = "2";
			}
		}
		return status;
	}
}
