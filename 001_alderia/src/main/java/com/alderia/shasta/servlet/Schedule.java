/*
 * Every 30 seconds, on timers taken from the servlet context, this servlet checks stored schedule
 * records against the host's native clock. It pushes each RAID action that is due onto a
 * ScheduleQueue, which a second timer drains. It then mails pending event log entries to the users
 * allowed to receive them. init must run before startRunSchedule, because that method reads the
 * static config and the queue that init sets. lastRunTime carries over between passes, so a
 * recurring schedule fires only once for each due minute.
 */
package com.alderia.shasta.servlet;

import com.alderia.Debug;
import com.alderia.mail.MailSender;
import com.alderia.raid.ArraySet;
import com.alderia.raid.Host;
import com.alderia.raid.HostSet;
import com.alderia.raid.LogicalDrive;
import com.alderia.raid.PMRaid;
import com.alderia.raid.PhysicalDrive;
import com.alderia.raid.PhysicalDriveSet;
import com.alderia.shasta.dba.EventLog;
import com.alderia.shasta.dba.ScheduleData;
import com.alderia.shasta.dba.UserData;
import com.alderia.shasta.dba.UserHostEventMap;
import com.alderia.shasta.dba.UserHostMap;
import com.alderia.shasta.dba.UtilityCfg;
import com.alderia.shasta.javabean.ProductBean;

import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServlet;

public class Schedule extends HttpServlet {
	/**
	 * Period in milliseconds (30 s) of both timer tasks started in startRunSchedule.
	 */
	private static final long restTime = 30 * 1000;

	/**
	 * Wait of one hour after a failed mail attempt before the same event is mailed again, measured
	 * from the event's stored send-mail time.
	 */
	private static final long reMailTime = 60 * 60 * 1000;
	/**
	 * Millisecond time of the previous completed actionSchedule pass. A recurring schedule fires
	 * only when its due time is after this value and not after now.
	 */
	private static long lastRunTime = 0;
	private static ServletConfig config = null;
	private static ProductBean productBean = null;
	private static ScheduleQueue schedQueue = null;
	/**
	 * Set while a runSchedule pass is in progress, so that a timer tick arriving during a slow
	 * pass returns at once.
	 */
	private static Boolean isRunning = false;

	/**
	 * Stored as the send-mail time after at least one mail succeeds. eventNotification skips any
	 * entry whose stored time starts with "0000".
	 */
	public static final String BLANK_TIME_STAMP = "00000000000000";

	// Initialise lastRunTime from the host's native local time
	static {
		// The native time string is read as yyyyMMddHHmmss: year in characters 0-4, then two
		// characters each for month, day, hour, minute and second.
		Calendar nowCld = Calendar.getInstance();
		String currTimeStr = Host.getNativeLocalTime();
		int nowYear = Integer.parseInt(currTimeStr.substring(0, 4));
		int nowMonth = Integer.parseInt(currTimeStr.substring(4, 6));
		int nowDay = Integer.parseInt(currTimeStr.substring(6, 8));
		int nowHour = Integer.parseInt(currTimeStr.substring(8, 10));
		int nowMinute = Integer.parseInt(currTimeStr.substring(10, 12));
		int nowSecond = Integer.parseInt(currTimeStr.substring(12, 14));
		Host.getNativeDayInWeek();
		// Calendar months are zero-based, hence the -1.
		nowCld.set(nowYear, nowMonth - 1, nowDay, nowHour, nowMinute, nowSecond);
		// Starting from the load time means a recurring schedule whose due minute passed before
		// startup is not fired.
		lastRunTime = nowCld.getTimeInMillis();
	}

	/**
	 * Reuses or creates the context-wide ProductBean while holding the context lock, so every
	 * component shares one host set. A fresh queue replaces any earlier one.
	 */
	public void init(ServletConfig config) {
		Schedule.config = config;
		ServletContext application = config.getServletContext();
		synchronized (application) {
			productBean = (ProductBean) application.getAttribute("productBean");
			if (productBean == null) {
				productBean = new ProductBean();
				application.setAttribute("productBean", productBean);
			}
			schedQueue = new ScheduleQueue();
		}
	}

	/**
	 * Both tasks start at once and repeat every restTime. A timer missing from the context leaves
	 * that half unstarted. The method needs init to have set config first.
	 */
	public static void startRunSchedule() {
		ServletContext application = config.getServletContext();
		Debug.trace("------- Scheduler init Start");
		Timer timerScheduler = (Timer) application
				.getAttribute("timer.Scheduler");
		if (timerScheduler != null) {
			Debug.trace("------- Scheduler init End");
			timerScheduler.schedule(new TimerTask() {
				public void run() {
					runSchedule();
				}
			}, 0, restTime);
		} else {
			Debug.trace("------- Scheduler not start.");
		}

		Debug.trace("------- ScheduleQueue init Start");
		Timer timerScheduleQueue = (Timer) application
				.getAttribute("timer.ScheduleQueue");
		if (timerScheduleQueue != null) {
			Debug.trace("------- ScheduleQueue init End");
			timerScheduleQueue.schedule(new TimerTask() {
				public void run() {
					schedQueue.runQueue();
				}
			}, 0, restTime);
		} else {
			Debug.trace("------- ScheduleQueue not start.");
		}
	}

	private static void runSchedule() {
		synchronized (isRunning) {
			// Only one pass runs at a time; an overlapping tick is simply dropped.
			if (isRunning) {
				return;
			}

			isRunning = true;
		}
		try {
			// If actionSchedule throws, eventNotification is skipped for that pass. The finally
			// block still clears isRunning, so the next tick can run.
			actionSchedule();
			eventNotification();
		} catch (Exception e) {
			Debug.trace("ScheduleThread.run() e: " + e.toString());
		} finally {
			isRunning = false;
		}
	}

	/**
	 * Queues actions for schedules due now. A negative minute, hour, day, month or year field means
	 * "any" and takes the current value; a non-negative week must match today.
	 */
	private static void actionSchedule() throws Exception {
		Calendar nowCld = Calendar.getInstance();
		String currTimeStr = Host.getNativeLocalTime();
		Debug.trace("currTimeStr ---" + currTimeStr);
		int nowYear = Integer.parseInt(currTimeStr.substring(0, 4));
		// Stored schedule months go to Calendar unchanged, so they are read as zero-based, like
		// nowMonth here.
		int nowMonth = Integer.parseInt(currTimeStr.substring(4, 6)) - 1;
		int nowDay = Integer.parseInt(currTimeStr.substring(6, 8));
		int nowHour = Integer.parseInt(currTimeStr.substring(8, 10));
		int nowMinute = Integer.parseInt(currTimeStr.substring(10, 12));
		int nowSecond = Integer.parseInt(currTimeStr.substring(12, 14));
		int nowWeek = Host.getNativeDayInWeek();
		nowCld.set(nowYear, nowMonth, nowDay, nowHour, nowMinute, nowSecond);

		long nowMsTime = nowCld.getTimeInMillis();
		List allSche = ScheduleData.findAll();

		for (int i = 0; i < allSche.size(); i++) {
			Debug.trace("------- There are " + allSche.size()
					+ " Schedule Data");
			ScheduleData sche = (ScheduleData) allSche.get(i);
			int year = sche.getYear();
			int runType = sche.getRunType();
			int minute = sche.getMinute();
			int hour = sche.getHour();
			int week = sche.getWeek();
			int day = sche.getDay();
			int month = sche.getMonth();

			// A run type of -1 marks a disabled schedule.
			if (runType == -1) {
				continue;
			}

			if (minute < 0) {
				minute = nowMinute;
			}

			if (hour < 0) {
				hour = nowHour;
			}

			if (day < 0) {
				day = nowDay;
			}

			if (month < 0) {
				month = nowMonth;
			}

			if (year < 0) {
				year = nowYear;
			}

			// The week is matched against Host.getNativeDayInWeek, not against Calendar's own
			// weekday.
			if (week >= 0 && week != nowWeek) {
				continue;
			}

			Calendar cld = Calendar.getInstance();
			// Seconds are zeroed, so the due time is the start of the minute. For example, a
			// schedule with hour 2, minute 0 and every other field negative gives today at
			// 02:00:00. At 02:00:20 it is due and later than lastRunTime (about 01:59:50), so it
			// fires. At 02:00:50 lastRunTime is 02:00:20, so it is skipped.
			cld.set(year, month, day, hour, minute, 0);

			long msTime = cld.getTimeInMillis();
			Debug.trace("Current Time " + nowMsTime);
			Debug.trace("Schedule Time " + msTime);
			Debug.trace("Diff Time" + (nowMsTime - msTime));
			// Run type 0 is one-shot. It fires whenever its time is at or before now, even long
			// past, and is removed after queuing.
			if (runType == 0) {
				if (msTime > nowMsTime) {
					continue;
				}
			} else {
				if (msTime > nowMsTime || msTime <= lastRunTime) {
					continue;
				}
			}

			String raidObject = sche.getRaidObject();
			String actionName = sche.getActionName();
			String actionXML = sche.getActionXML();
			String sActionName = sche.getAttribute("actionName");
			HostSet hostSet = productBean.getHostSet();
			// Actions run against the host stored under key "0" in the host set.
			Host host = (Host) hostSet.getAllHost().get("0");
			PMRaid pmRaid = PMRaid.getRaidObject(hostSet, raidObject);
			// A schedule whose RAID object no longer resolves is deleted, and any failure to
			// delete it is ignored.
			if (pmRaid == null) {
				try {
					sche.remove();
				} catch (Exception e) {
				}
			} else {
				// A drive set expands to every drive that can be patrolled, and an array set to
				// every logical drive that can be synchronized. Any other object is queued as it
				// is.
				if (pmRaid instanceof PhysicalDriveSet) {
					PhysicalDriveSet pdSet = (PhysicalDriveSet) pmRaid;
					Hashtable allPds = pdSet.getAllPhysicalDrive();
					Enumeration allPdsElement = allPds.elements();
					while (allPdsElement.hasMoreElements()) {
						PhysicalDrive pd = (PhysicalDrive) allPdsElement
								.nextElement();
						if (pd.canBePatrol()) {
							schedQueue.push(host, pd, actionName, sActionName,
									actionXML);
						}
					}
				} else if (pmRaid instanceof ArraySet) {
					ArraySet daSet = (ArraySet) pmRaid;
					Hashtable allLds = daSet.getAllLogicalDrive();
					Enumeration allLdsElement = allLds.elements();
					while (allLdsElement.hasMoreElements()) {
						LogicalDrive ld = (LogicalDrive) allLdsElement
								.nextElement();
						if (ld.canBeSynchronized()) {
							schedQueue.push(host, ld, actionName, sActionName,
									actionXML);
						}
					}
				} else {
					schedQueue.push(host, pmRaid, actionName, sActionName,
							actionXML);
				}

				if (runType == 0) {
					sche.remove();
				}
			}
		}

		// Reached only when the loop finishes. An exception leaves lastRunTime unchanged, so
		// recurring schedules due in that window can fire on a later pass.
		lastRunTime = nowMsTime;
	}

	/**
	 * Mails each pending event to the users mapped to its host and event. The outcome is recorded
	 * in the event's send-mail time, which decides whether later passes skip, wait or retry.
	 */
	private static void eventNotification() throws Exception {
		UtilityCfg cfg = new UtilityCfg();
		cfg.load();
		String mailServer = cfg.getEmailServer();
		String mailSender = cfg.getEmailSender();
		String mailSubject = cfg.getEmailSubject();

		List allEvent = EventLog.findAllEventForMail();
		Debug.trace("------- Total Mail needed to be sent :" + allEvent.size());
		// With no server configured the method returns before anything is marked, so every event
		// stays pending.
		if (mailServer.trim().length() == 0) {
			Debug.trace("------- Mail Server Not Set !");
			return;
		}

		Calendar nowCld = Calendar.getInstance();
		String currTimeStr = Host.getNativeLocalTime();
		int nowYear = Integer.parseInt(currTimeStr.substring(0, 4));
		int nowMonth = Integer.parseInt(currTimeStr.substring(4, 6)) - 1;
		int nowDay = Integer.parseInt(currTimeStr.substring(6, 8));
		int nowHour = Integer.parseInt(currTimeStr.substring(8, 10));
		int nowMinute = Integer.parseInt(currTimeStr.substring(10, 12));
		int nowSecond = Integer.parseInt(currTimeStr.substring(12, 14));
		nowCld.set(nowYear, nowMonth, nowDay, nowHour, nowMinute, nowSecond);
		long lNowTime = nowCld.getTimeInMillis();

		for (int i = 0; i < allEvent.size(); i++) {
			boolean sendMailRet = false;
			EventLog eventLog = (EventLog) allEvent.get(i);
			String host = eventLog.getAttribute("host");

			String srcDevID = eventLog.getAttribute("srcDevID");
			long eventID = eventLog.getEventID();
			String time = eventLog.getAttribute("time");
			String description = eventLog.getAttribute("description");
			String sendMailTime = eventLog.getSendMailTime();
			StringBuffer descriptionBuf = new StringBuffer();
			descriptionBuf.append("Dear Sir/Madam,\r\n");
			descriptionBuf.append("\tPlease check the following event.\r\n");
			descriptionBuf.append("receiveTime=" + time + "\r\n");
			descriptionBuf.append("hostName=" + host + "\r\n");
			descriptionBuf.append("productType=" + srcDevID + "\r\n");
			descriptionBuf.append("description=" + description + ".\r\n");

			// A 14-character time starting with "0000" means already sent. Any other 14-character
			// value is the time of a failed attempt and starts the retry wait. A null value or
			// another length goes straight to sending.
			if (sendMailTime != null && sendMailTime.length() == 14) {

				if ("0000".equalsIgnoreCase(sendMailTime.substring(0, 4))) {
					Debug.trace("------- This Eventlog has already been send");
					continue;
				}

				int year = Integer.parseInt(sendMailTime.substring(0, 4));
				int month = Integer.parseInt(sendMailTime.substring(4, 6)) - 1;
				int day = Integer.parseInt(sendMailTime.substring(6, 8));
				int hour = Integer.parseInt(sendMailTime.substring(8, 10));
				int minute = Integer.parseInt(sendMailTime.substring(10, 12));
				int second = Integer.parseInt(sendMailTime.substring(12, 14));
				Calendar cld = Calendar.getInstance();

				cld.set(year, month, day, hour, minute, second);
				long lTime = cld.getTimeInMillis();

				// For example, a failure stored at 10:00:00 is skipped at 10:30:00 (30 minutes is
				// under an hour) and retried at 11:00:10.
				if ((lNowTime - lTime) < reMailTime) {
					continue;
				}
			}

			MailSender mail = new MailSender("iso-8859-1");
			List allUsrHostEvent = UserHostEventMap.findByHostIDEventID(host,
					eventID);
			for (int j = 0; j < allUsrHostEvent.size(); j++) {
				UserHostEventMap usrHostEvt = (UserHostEventMap) allUsrHostEvent
						.get(j);
				String userID = usrHostEvt.getUserID();
				UserHostMap usrHost = new UserHostMap();
				usrHost.load(userID, host);
				int evtPermission = usrHost.getEventNotification();

				// Users whose host mapping denies event notification are skipped.
				if (evtPermission == UserHostMap.NOPERMISSION) {
					continue;
				}

				UserData user = UserData.find(userID);

				String recvEMail = user.getEMail();
				// The only check on an address is that it contains '@'.
				if (recvEMail == null || recvEMail.indexOf('@') < 0) {
					continue;
				}

				boolean rtn = false;
				if (mailServer != null && mailServer.trim().length() > 1) {
					rtn = mail.sendText(mailServer, mailSender, recvEMail,
							null, null, mailSubject, descriptionBuf.toString());
				}

				if (!rtn) {
					Debug.trace("------- mail.sendText() fail: "
							+ mail.getErrorMsg());
				} else {
					Debug.trace("------- Schedule - email send success");
					sendMailRet = true;
				}
			}

			// One success among the recipients marks the event as sent. If none succeeded, or
			// there was no eligible recipient, the current time is stored and the event is retried
			// after reMailTime.
			if (!sendMailRet) {
				eventLog.setSendMailTime(currTimeStr);
			} else {
				eventLog.setSendMailTime(BLANK_TIME_STAMP);
			}

			// A failed store ends this pass, and the remaining events wait for the next tick.
			boolean rtn = eventLog.store();
			if (!rtn) {
				Debug.trace("------- eventLog.store() fail: "
						+ eventLog.getErrorMsg());
				return;
			}
		}
	}
}
