/*
 * Drives the physical drive, spare, extent and controller lock pages through their buttons and
 * forms, checking the message or page each action returns. Tabs are addressed by the index
 * constants below. The helpers button, message and progressAfterPolling come from LdTasksIT, and
 * click comes from PagesIT. The media patrol and spare tests end their task or free their spares
 * in finally blocks.
 */
package com.alderia.web;

import static com.alderia.web.LdTasksIT.button;
import static com.alderia.web.LdTasksIT.message;
import static com.alderia.web.LdTasksIT.progressAfterPolling;
import static com.alderia.web.PagesIT.click;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.htmlunit.Page;
import org.htmlunit.html.HtmlCheckBoxInput;
import org.htmlunit.html.HtmlElement;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.html.HtmlSelect;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** The drive, spare, extent and lock pages: actPdAction, actSdAction, actExtAction, actCtrlAction. */
class PdTasksIT
{
	private static final String C = Browser.CTRL;
	/**
	 * Tab indexes on their own pages: PATROL, BAD_SECTORS and BACKUP on a drive, CREATE_SPARE on
	 * the spare set, DELETE_EXTENT on the drive set, and LOCK on the controller.
	 */
	private static final int PATROL = 2, BAD_SECTORS = 3, BACKUP = 4, CREATE_SPARE = 1, DELETE_EXTENT = 2, LOCK = 3;

	@Test
	void aMediaPatrolShowsRisingProgressPausesResumesAndAborts() throws Exception
	{
		try (Browser browser = Browser.admin()) {
			String pd = "pd_" + C + "_3";
			// The start happens before the try, so no abort is attempted if starting throws. Once
			// the patrol has started, any failure inside the try still reaches the abort.
			HtmlPage page = button(browser.objectWith(pd, PATROL, "schedule_btn"), "patrolStart");
			try {
				assertEquals("Started Successfully", message(page));
				// A progress above zero shows the patrol is moving before it is paused.
				assertTrue(progressAfterPolling(browser, page, 17000) > 0, page.asNormalizedText());
				assertEquals("Paused Successfully", message(button(browser.objectWith(pd, PATROL, "pause_btn"), "patrolPause")));
				assertEquals("Resumed Successfully", message(button(browser.objectWith(pd, PATROL, "resume_btn"), "patrolResume")));
			} finally {
				page = button(browser.objectWith(pd, PATROL, "abort_btn"), "patrolAbort");
			}
			// Checked after the finally, so an earlier failure propagates before this assertion
			// and is the one reported.
			assertEquals("Aborted Successfully", message(page));
		}
	}

	@Test
	void theBadSectorLogIsShownAndDownloadedForAllDrives() throws Exception
	{
		try (Browser browser = Browser.admin()) {
			assertTrue(browser.object("pd_" + C + "_3", BAD_SECTORS).asNormalizedText().contains("0x0000000000A3F1C0"));
			// The tree link turns the content frame into a download. The response must be an
			// attachment whose file name starts with BSL_ and must hold both log entries checked.
			browser.tree().getAnchorByText("Bad sector logs (download)").click();
			Page download = browser.content();
			String logs = download.getWebResponse().getContentAsString();
			assertTrue(download.getWebResponse().getResponseHeaderValue("Content-Disposition").startsWith("attachment;filename=BSL_"));
			assertTrue(logs.contains("0x0000000000A3F1C0") && logs.contains("0x0000000001B7E2A8"), logs);
		}
	}

	@Test
	void theBackupDriveIsDeletedAfterAConfirmation() throws Exception
	{
		try (Browser browser = Browser.admin()) {
			String pd = "pd_" + C + "_9";
			// the drive's backup tab is gone after the deletion, and the page shows its first tab
			click(browser.object(pd, BACKUP), "Delete");
			HtmlPage disk = browser.object(pd, 0);
			assertFalse(PagesIT.tabs(disk).contains("Backup Drive"), disk.asNormalizedText());
			assertFalse(disk.asNormalizedText().contains("Latest backup drive"), disk.asNormalizedText());
		}
	}

	@Test
	void freeExtentsBecomeGlobalAndDedicatedSpares() throws Exception
	{
		try (Browser browser = Browser.admin()) {
			try {
				// A global spare comes from clicking the extent alone. The dedicated spare below
				// differs only by first choosing logical drive 0 in the ld select.
				HtmlPage page = browser.objectWith("sdSet_" + C, CREATE_SPARE, "ext_8_000");
				((HtmlElement) page.getElementById("ext_8_000")).click();
				assertEquals("Spare Drive created.", message(click(page, "Create")));

				page = browser.objectWith("sdSet_" + C, CREATE_SPARE, "ext_7_000");
				((HtmlSelect) page.getElementById("ld")).setSelectedAttribute("0", true);
				((HtmlElement) page.getElementById("ext_7_000")).click();
				assertEquals("Spare Drive created.", message(click(page, "Create")));

				String spares = browser.object("sdSet_" + C, 0).asNormalizedText();
				// Both spares must show 250.00 in the cell after their type, which
				// asNormalizedText separates with a tab.
				assertTrue(spares.contains("Global Spare\t250.00") && spares.contains("Dedicated Spare\t250.00"), spares);
			} finally {
				// Both extents are freed in one action by joining their ids with a semicolon.
				browser.action("sdSet_" + C, "extentFree", new JSONObject().put("physicalDrive", "ext_8_000;ext_7_000"));
			}
		}
	}

	@Test
	void aFreeExtentIsDeleted() throws Exception
	{
		try (Browser browser = Browser.admin()) {
			// a logical drive of 100 GB on the 250 GB disk 8 leaves a second extent, free
			JSONObject created = browser.action("daSet_" + C, "logicalDriveCreateByExtent", new JSONObject()
					.put("arrayName", "Part").put("raidLevel", 4101).put("arraySize", 100).put("physicalDrive", "ext_8_000"));
			assertEquals(0, created.getInt("resultCode"), created.toString());
			browser.deleteLogicalDrive("Part");
			// Part is already deleted at this point, and ext_8_001, the disk's second extent, is
			// ticked on the drive set's delete tab.
			HtmlPage page = browser.objectWith("pdSet_" + C, DELETE_EXTENT, "subContent0");
			((HtmlCheckBoxInput) page.getFirstByXPath("//input[@name='pd' and @value='ext_8_001']")).setChecked(true);
			// no extent can be deleted after this one: the page shows the set's first tab
			click(page, "Submit");
			// Disk 8's page must still report 250.00 GB with the byte count in parentheses.
			HtmlPage disk = browser.object("pd_" + C + "_8", 0);
			assertTrue(disk.asNormalizedText().contains("250.00 GB (250,000,000,000 B)"), disk.asNormalizedText());
		}
	}

	@Test
	void theControllerLocksForFiveMinutesAndUnlocks() throws Exception
	{
		try (Browser browser = Browser.admin()) {
			// Locking for 5 minutes must show who holds the lock and the release time, and remove
			// the lockMin select. Unlock must bring the select back, which leaves the controller
			// unlocked for later tests.
			HtmlPage page = browser.object("ctrl_" + C, LOCK);
			((HtmlSelect) page.getElementByName("lockMin")).setSelectedAttribute("5", true);
			page = click(page, "Lock");
			String locked = page.asNormalizedText();
			assertTrue(locked.contains("Locked by\tadmin") && locked.contains("Release Lock Time"), locked);
			assertTrue(page.getElementsByName("lockMin").isEmpty());
			page = click(page, "Unlock");
			assertNotNull(page.getElementByName("lockMin"));
		}
	}
}
