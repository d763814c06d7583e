/*
 * A first-in, first-out queue of pending RAID actions, filled by Schedule and drained on a timer
 * by runQueue. Each item is started only if the object's background-activity attribute allows it,
 * and every outcome is written as a new EventLog entry. Pushes and removals lock the list, and
 * isRunning stops drains from overlapping.
 */
package com.alderia.shasta.servlet;

import com.alderia.Debug;
import com.alderia.function.PMDate;
import com.alderia.raid.Host;
import com.alderia.raid.LogicalDrive;
import com.alderia.raid.PMRaid;
import com.alderia.raid.PhysicalDrive;
import com.alderia.shasta.dba.EventLog;

import java.util.LinkedList;
import java.util.List;

public class ScheduleQueue {
	private LinkedList scheduleQueue = new LinkedList();
	private Boolean isRunning = false;

	public void runQueue() {
		synchronized (isRunning) {
			if (isRunning) {
				return;
			}
			isRunning = true;
		}
		try {
			// The size is taken once, so items pushed during a drain wait for the next run.
			int schedCnt = scheduleQueue.size();
			while (schedCnt-- > 0) {
				ScheduleItem scheduleItem;
				synchronized (scheduleQueue) {
					scheduleItem = (ScheduleItem) scheduleQueue
							.getFirst();
					scheduleQueue.removeFirst();
				}
				Host host = scheduleItem.getHost();
				PMRaid raidObj = scheduleItem.getRaidObject();
				String actName = scheduleItem.getActionName();
				String actAlias = scheduleItem.getActionAlias();
				String actXml = scheduleItem.getActionXml();
				int rtn = -1;
				// Patrol runs only when patrolState is "0". An active patrol counts as started
				// (rtn 0). For other actions, driveActivity "0" runs the action; "1" with
				// syncStart counts as started; any other case leaves rtn at -1 and logs a failure.
				if ("patrolStart".equals(actName)) {
					String bgActicity = raidObj
							.getAttributeStaticOrg("patrolState");
					if ("0".equals(bgActicity)) {
						rtn = raidObj.action(actName, actXml);
					} else {
						rtn = 0;
					}
				} else {
					String bgActicity = raidObj
							.getAttributeStaticOrg("driveActivity");
					if ("0".equals(bgActicity)) {
						rtn = raidObj.action(actName, actXml);
					} else if ("1".equals(bgActicity)
							&& "syncStart".equals(actName)) {
						rtn = 0;
					}
				}

				EventLog evtLog = new EventLog();
				evtLog.setHost(host.getHostAddress());
				evtLog.setEventID(16842496L);
				evtLog.setTime(PMDate.format("yyyyMMddHHmmss"));
				evtLog.setSrcDevID(raidObj.getSubsystem().getDeviceID()
						+ " - Controller "
						+ raidObj.getController().getCtrlSN());
				// A result of 0 logs event type 0 ("has started"), and anything else logs type 1.
				// Non-patrol items are cast to LogicalDrive, so they must be logical drives.
				if (rtn == 0) {
					evtLog.setEventType(0);
					if ("patrolStart".equals(actName)) {
						PhysicalDrive pd = (PhysicalDrive) raidObj;
						evtLog.setDescription("Scheduled Media Patrol has "
								+ "started on Drive on port "
								+ pd.getAttributeOrg("portNumber") + ".");
					} else {
						LogicalDrive ld = (LogicalDrive) raidObj;
						evtLog.setDescription("Scheduled " + actAlias
								+ " has started on Logical Drive \""
								+ ld.getDeviceID() + "\".");
					}
				} else {
					Debug.trace("Schedule fail: " + rtn);
					Debug.trace("actionName: " + actName);
					Debug.trace("actionXML: " + actXml);
					evtLog.setEventType(1);
					if ("patrolStart".equals(actName)) {
						PhysicalDrive pd = (PhysicalDrive) raidObj;
						evtLog.setDescription("Scheduled Media Patrol can "
								+ "not start on Drive on port "
								+ pd.getAttributeOrg("portNumber") + ".");
					} else {
						LogicalDrive ld = (LogicalDrive) raidObj;
						evtLog.setDescription("Scheduled " + actAlias
								+ " can not start on Logical Drive \""
								+ ld.getDeviceID() + "\".");
					}
				}
				evtLog.setDeviceID("---");
				evtLog.create();
			}// while
		} catch (Exception e) {
			Debug.trace("ScheduleQueue.run() e: " + e.toString());
		} finally {
			isRunning = false;
		}
	}

	public void push(ScheduleItem item) {
		synchronized (scheduleQueue) {
			scheduleQueue.add(item);
		}
	}

	public void push(Host host, PMRaid raidObject, String actName,
			String actAlias, String actXml) {
		ScheduleItem item = new ScheduleItem(host, raidObject, actName,
				actAlias, actXml);
		synchronized (scheduleQueue) {
			scheduleQueue.add(item);
		}
	}

	/**
	 * subList returns a view backed by the live list, so later pushes and drains change what the
	 * caller sees.
	 */
	public List getAllSchedules() {
		return scheduleQueue.subList(0, scheduleQueue.size());
	}
}
