/*
 * Drives a running application through a logged-in Browser to start, pause, resume and abort
 * logical drive tasks, by clicking the tab buttons or posting their forms, and checks the result
 * message and the polled progress. Each started task is aborted or paused, and each drive a test
 * creates is deleted, in a finally block, so a failed assertion does not leave them behind. The
 * last test calls the JSON action interface directly for its result codes and checks that a client
 * that has not logged in is refused.
 */
package com.alderia.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.htmlunit.HttpMethod;
import org.htmlunit.WebRequest;
import org.htmlunit.html.HtmlElement;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.html.HtmlSelect;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** The logical drive's task tabs (actLdAction.jsp) and their progress. */
class LdTasksIT
{
	private static final String C = Browser.CTRL;
	/**
	 * The tab indexes passed to objMod.jsp for each task.
	 */
	private static final int SYNCHRONIZATION = 2, REBUILD = 4, MIGRATION = 5;

	static HtmlPage button(HtmlPage page, String name) throws Exception
	{
		// Clicks the first input with this name and returns the page the click leads to.
		return ((HtmlElement) page.getFirstByXPath("//input[@name='" + name + "']")).click();
	}

	static String message(HtmlPage page)
	{
		return page.getElementById("resultMsg").asNormalizedText();
	}

	/** The percentage the page shows after its script has asked for the progress a few times. */
	static int progressAfterPolling(Browser browser, HtmlPage page, long millis) throws Exception
	{
		// Lets the page's scripts poll for up to the given milliseconds, then reads the shown
		// text, for example "37 %" gives 37.
		browser.waitForBackgroundJavaScript(millis);
		return Integer.parseInt(page.getElementById("progressText").asNormalizedText().replace("%", "").trim());
	}

	/** Selects the extent cell of the task's table and starts the task with the button. */
	static HtmlPage startWithExtent(HtmlPage page, String axis, String button) throws Exception
	{
		((HtmlElement) page.getFirstByXPath("//td[@axis='" + axis + "']")).click();
		return LdTasksIT.button(page, button);
	}

	@Test
	void synchronizationShowsRisingProgressAndPausesResumesAborts() throws Exception
	{
		try (Browser browser = Browser.admin()) {
			String ld = "ld_" + C + "_0";
			// Waits until the tab shows the runType element before it clicks start.
			HtmlPage page = button(browser.objectWith(ld, SYNCHRONIZATION, "runType"), "syncStart");
			try {
				assertEquals("Started Successfully", message(page));
				assertTrue(progressAfterPolling(browser, page, 7000) > 0, page.asNormalizedText());
				page = button(page, "syncPause");
				assertEquals("Paused Successfully", message(page));
				page = button(page, "syncResume");
				assertEquals("Resumed Successfully", message(page));
			} finally {
				// Waits for the abort button, since the tab redrawn after the events may not show
				// it yet.
				page = button(browser.objectWith(ld, SYNCHRONIZATION, "abort_btn"), "syncAbort");
			}
			assertEquals("Aborted Successfully", message(page));
			// After an abort the start button is offered again, exactly once.
			assertTrue(page.getElementsByName("syncStart").size() == 1);
		}
	}

	@Test
	void aRebuildOntoAFreeExtentAndAMigrationStartAndShowProgress() throws Exception
	{
		try (Browser browser = Browser.admin()) {
			String ld = "ld_" + C + "_1";
			// Rebuilds onto extent 001 of drive 3.
			HtmlPage page = startWithExtent(browser.objectWith(ld, REBUILD, "physicalDrive"), "ext_3_001", "rbStart");
			try {
				assertEquals("Started Successfully", message(page));
				assertTrue(progressAfterPolling(browser, page, 7000) > 0, page.asNormalizedText());
			} finally {
				page = button(browser.objectWith(ld, REBUILD, "abort_btn"), "rbAbort");
			}
			assertEquals("Aborted Successfully", message(page));

			// A two-extent RAID 1 drive whose ID is taken from the tree once it is listed.
			String pair = "ld_" + C + "_" + browser.createLogicalDrive("Grow", 1, "ext_6_000;ext_7_000");
			try {
				page = browser.objectWith(pair, MIGRATION, "physicalDrive");
				((HtmlSelect) page.getElementsByName("raidLevel").get(0)).setSelectedAttribute("5", true);
				page = startWithExtent(page, "ext_8_000", "expStart");
				assertEquals("Started Successfully", message(page));
				assertTrue(progressAfterPolling(browser, page, 7000) > 0, page.asNormalizedText());
				assertEquals("Paused Successfully", message(button(browser.objectWith(pair, MIGRATION, "pause_btn"), "mpPause")));
			} finally {
				// Runs even when an assertion fails, so no drive named "Grow" is left behind.
				browser.deleteLogicalDrive("Grow");
			}
		}
	}

	@Test
	void backupAndActivateRun() throws Exception
	{
		try (Browser browser = Browser.admin()) {
			// the backup tab is offered on Windows hosts, the activate tab to an offline drive: their
			// forms are posted as the tabs post them, for the drive's first tab
			String ready = "ld_" + C + "_" + browser.createLogicalDrive("Ready", 4101, "ext_6_000");
			try {
				// Posts the backup form straight to actLdAction.jsp as tab 0 of the new drive,
				// with extent 000 of drive 7 as the target.
				HtmlPage page = browser.post("actLdAction.jsp", "object=" + ready + "&tab=0&act=backupStart&physicalDrive=ext_7_000");
				assertEquals("Started Successfully", message(page));
				// The progress provider must already report the backup as running.
				JSONObject progress = new JSONObject(browser.get("servlet/AjaxDataProvider?type=ldBackupProgress&reqObj=" + ready).getContentAsString());
				assertEquals("running", progress.getString("status"));
			} finally {
				browser.deleteLogicalDrive("Ready");
			}
			// Activates the first drive through the same post.
			HtmlPage page = browser.post("actLdAction.jsp", "object=ld_" + C + "_0&tab=0&act=logicalDriveActivate");
			assertEquals("Started Successfully", message(page));
		}
	}

	@Test
	void theJsonInterfaceAnswersItsErrors() throws Exception
	{
		try (Browser browser = Browser.admin()) {
			// Drive 31 of the controller answers -2.
			JSONObject missing = browser.action("ld_" + C + "_31", "syncStart", new JSONObject());
			assertEquals(-2, missing.getInt("resultCode"));
			String ld = "ld_" + C + "_0";
			JSONObject rebuild = browser.action(ld, "rebuildStart", new JSONObject().put("physicalDrive", "ext_3_001"));
			assertEquals(0, rebuild.getInt("resultCode"), rebuild.toString());
			try {
				// A second rebuild start while the first is running answers -3.
				JSONObject again = browser.action(ld, "rebuildStart", new JSONObject().put("physicalDrive", "ext_3_001"));
				assertEquals(-3, again.getInt("resultCode"), again.toString());
			} finally {
				// Aborts the rebuild started above even when the assertion fails.
				browser.action(ld, "rebuildAbort", new JSONObject());
			}
		}
		// Built without admin(), so this client never logs in.
		try (Browser stranger = new Browser()) {
			WebRequest request = new WebRequest(new java.net.URL(Browser.URL + "servlet/AjaxAction"), HttpMethod.POST);
			request.setRequestBody("{\"reqObject\":\"ld_" + C + "_0\",\"actName\":\"syncStart\",\"parameter\":{}}");
			org.htmlunit.WebResponse response = stranger.loadWebResponse(request);
			// The servlet answers 403, and the body still carries resultCode -1.
			assertEquals(403, response.getStatusCode());
			assertEquals(-1, new JSONObject(response.getContentAsString()).getInt("resultCode"));
		}
	}
}
