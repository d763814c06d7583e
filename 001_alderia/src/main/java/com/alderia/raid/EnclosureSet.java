/*
 * Groups Enclosure objects keyed by enclosure ID under the deviceID "Enclosure View", combines
 * their statuses and forwards refresh to each one; its attribute and action methods do nothing and
 * return 0.
 */
package com.alderia.raid;

import java.util.Enumeration;
import java.util.Hashtable;

public class EnclosureSet extends PMRaid {
	private Hashtable ecSet = new Hashtable();
    /**
     * A "0" from any enclosure wins and ends the scan; otherwise any "2" sticks. An empty set
     * gives "1".
     */
    public String getStatus(){
          String status = "1";
          Enumeration ecKeys = this.ecSet.keys();
          while(ecKeys.hasMoreElements()) {
				String ecKey = (String) ecKeys.nextElement();
				Enclosure ec = (Enclosure) ecSet.get(ecKey);
				String ecStatus = ec.getStatus();
				if ("0".equals(ecStatus)) {
					status = "0";
					break;
				} else if ("2".equals(ecStatus)) {
					status = "2";
				}
			}
        return status;
    }

    public EnclosureSet(){
        this.deviceID = "Enclosure View";
    }
    public int getAttribute(Hashtable nameSet){
        return 0;
    }
    public int setAttribute(Hashtable nameSet){
        return 0;
    }
    public int action(String name, String xmlAction){
        return 0;
    }
	public void refresh() {
		Enumeration ecKeys = this.ecSet.keys();
		while (ecKeys.hasMoreElements()) {
			Enclosure ec = (Enclosure) ecSet.get(ecKeys.nextElement());
			ec.refresh();
		}
	}

	/**
	 * An enclosure with an ID already present replaces the earlier one.
	 */
	public void addEnclosure(Enclosure ec) {
		this.ecSet.put(ec.getEcID(), ec);
	}

	public Hashtable getAllEnclosure() {
		return ecSet;
	}
}
