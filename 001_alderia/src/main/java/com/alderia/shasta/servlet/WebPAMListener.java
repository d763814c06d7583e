/*
 * Sets up and tears down the background work when the web application starts and stops. At start
 * it creates or reuses the two named timers that Schedule reads and sets the language file path.
 * After a delay it runs RAID discovery once and starts the schedule timers. At stop it releases
 * hosts and controllers, cancels both timers and shuts down the embedded Derby database.
 */
package com.alderia.shasta.servlet;

import com.alderia.Debug;
import com.alderia.raid.Controller;
import com.alderia.raid.Host;
import com.alderia.raid.Subsystem;
import com.alderia.shasta.javabean.LocalizationBean;
import com.alderia.shasta.javabean.ProductBean;

import java.io.IOException;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Timer;
import java.util.TimerTask;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.jdom.JDOMException;

public class WebPAMListener implements ServletContextListener {

	public void contextInitialized(ServletContextEvent sce) {
		Debug.trace("------- WebPAM init start ");
		final ServletContext application = sce.getServletContext();
		synchronized (application) {
			Timer timerScheduler = (Timer) application
					.getAttribute("timer.Scheduler");
			if (timerScheduler == null) {
				timerScheduler = new Timer("SchedulerTimer");
			}
			// These attribute names are the ones Schedule.startRunSchedule looks up, so they must
			// match.
			application.setAttribute("timer.Scheduler", timerScheduler);

			Timer timerScheduleQueue = (Timer) application
					.getAttribute("timer.ScheduleQueue");
			if (timerScheduleQueue == null) {
				timerScheduleQueue = new Timer("ScheduleQueueTimer");
			}
			application.setAttribute("timer.ScheduleQueue", timerScheduleQueue);
		}
		final String dataPath = application.getRealPath("/data/LANG_RAIDXPERT/");
		LocalizationBean.setLangFilePath(dataPath);
		Debug.trace("------- WebPAM init end ");
		// A separate one-off timer performs the delayed start.
		Timer timer = new Timer();
		long delayTime = 2 * 60 * 1000;
		// The start delay is 2 minutes on Windows and 3 seconds elsewhere.
		if (!System.getProperty("os.name").toLowerCase().startsWith("windows")) {
			delayTime = 3 * 1000;
		}
		timer.schedule(new TimerTask() {
			public void run() {
				WebPAMListener.this.delayStart(application);
			}
		}, delayTime);
	}

	public void contextDestroyed(ServletContextEvent sce) {
		Debug.trace("------- WebPAM destroy start ");
		ServletContext application = sce.getServletContext();
		try {
			ProductBean productBean = (ProductBean) application
					.getAttribute("productBean");
			Enumeration allHosts = productBean.getHostSet().getAllHost()
					.elements();
			while (allHosts.hasMoreElements()) {
				Host host = (Host) allHosts.nextElement();
				// Each host is released, then every controller of every subsystem under it. Any
				// exception stops the rest of the release but not the timer cancellation below.
				host.release();
				Enumeration allSubs = host.getSubsystemSet().getAllSubsystem()
						.elements();
				while (allSubs.hasMoreElements()) {
					Subsystem sub = (Subsystem) allSubs.nextElement();
					Enumeration allCtrls = sub.getControllerSet()
							.getAllController().elements();
					while (allCtrls.hasMoreElements()) {
						Controller ctrl = (Controller) allCtrls.nextElement();
						ctrl.release();
					}
				}
			}
		} catch (Exception e) {
			Debug.trace("------- Release controller fail:" + e.toString());
		}
		try {
			Timer timerScheduler = (Timer) application
					.getAttribute("timer.Scheduler");
			if (timerScheduler != null) {
				// Cancelling stops all further runs of the Schedule and ScheduleQueue tasks.
				timerScheduler.cancel();
			}
			Timer timerScheduleQueue = (Timer) application
					.getAttribute("timer.ScheduleQueue");
			if (timerScheduleQueue != null) {
				timerScheduleQueue.cancel();
			}
		} catch (Exception e) {
			Debug.trace("--- Cancle schedule fail:" + e.toString());
		}
		Debug.trace("------- Shut down derby database ");
		try {
			// Embedded Derby reports a successful system shutdown by throwing SQLException, so the
			// exception is ignored.
			DriverManager
					.getConnection("jdbc:derby:;shutdown=true");
		} catch (SQLException ex) {
		}
		Debug.trace("------- WebPAM destroy End ");
	}

	/**
	 * The isDiscovered attribute makes discovery and scheduler start happen once per context. If
	 * discovery throws IOException or JDOMException, the flag stays unset and the scheduler does
	 * not start. startRunSchedule needs Schedule's init to have stored its config.
	 */
	private void delayStart(ServletContext application) {
		synchronized (application) {
			Boolean isDiscovered = (Boolean) application
					.getAttribute("isDiscovered");
			if (isDiscovered == null) {
				try {
					Debug.trace("------- RAIDXpert Delay started");
					DiscoverRaid.discover();
					Schedule.startRunSchedule();
					application.setAttribute("isDiscovered", true);
				} catch (IOException ex) {
				} catch (JDOMException ex) {
				}
			}
		}
	}
}
