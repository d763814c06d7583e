package com.alderia.shasta.servlet;

import com.alderia.raid.Host;
import com.alderia.raid.PMRaid;

/**
 * One queued scheduled action: the RAID object, the action with its display name and XML, and
 * the host it runs on.
 */
public class ScheduleItem {
	private Host host;
	private PMRaid raidObject;
	private String actName;
	private String actAlias;
	private String actXml;

	/**
	 * Every field is set only here and nothing changes it, so an item is fixed once made. actAlias
	 * is the action's display name.
	 */
	public ScheduleItem(Host host, PMRaid raidObject, String actName, String actAlias, String actXml) {
		this.host = host;
		this.raidObject = raidObject;
		this.actName = actName;
		this.actAlias = actAlias;
		this.actXml = actXml;
	}

	public Host getHost() {
		return host;
	}

	public PMRaid getRaidObject() {
		return raidObject;
	}

	public String getActionName() {
		return actName;
	}

	public String getActionAlias() {
		return actAlias;
	}

	public String getActionXml() {
		return actXml;
	}
}
