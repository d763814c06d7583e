/*
 * Walks the create wizard for logical drives page by page, submitting each step through its first
 * submit input. toExtentStep passes the level step and optionally picks an existing drive's free
 * space. toNameStep clicks free extents, and finish types the name and clicks Finish; create
 * chains the two. The tests build RAID 0 and RAID 1 from free disks, build a drive from the space
 * another drive left free, and check the alert shown for an empty name.
 */
package com.alderia.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.htmlunit.html.HtmlElement;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.html.HtmlRadioButtonInput;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** The create wizard of the logical drive set: five steps, then actLdWizard.jsp. */
class WizardIT
{
	/**
	 * Clicks the first submit input and returns the page that the click loads.
	 */
	private static HtmlPage next(HtmlPage page) throws Exception
	{
		return ((HtmlElement) page.getFirstByXPath("//input[@type='submit']")).click();
	}

	/**
	 * Steps 0 and 1: the level, then the single disks or the free part of a logical drive's disks.
	 * A step drawn while the program discovers the device again may not offer the group yet.
	 */
	private static HtmlPage toExtentStep(Browser browser, String level, String group) throws Exception
	{
		HtmlPage page = null;
		// Makes at most 20 tries, with 500 ms between them (about 10 seconds in all). It repeats
		// only while no page exists yet or a requested group radio is still missing; with group
		// null it runs exactly once.
		for (int i = 0; i < 20 && (page == null || group != null && page.getElementById(group) == null); i++) {
			if (page != null) Thread.sleep(500);
			// Each try reloads the level step from the start rather than reusing an old page.
			page = browser.objectWith("daSet_" + Browser.CTRL, 1, level);
			((HtmlRadioButtonInput) page.getElementById(level)).setChecked(true);
			page = next(page);
		}
		if (group != null) ((HtmlRadioButtonInput) page.getElementById(group)).setChecked(true);
		return next(page);
	}

	/** Steps 0 to 2: the level, the single disks, the extents picked. The name step is next. */
	private static HtmlPage toNameStep(Browser browser, String level, String... extents) throws Exception
	{
		HtmlPage page = toExtentStep(browser, level, null);
		// Each extent id is clicked once, in the given order.
		for (String extent : extents)
			((HtmlElement) page.getElementById(extent)).click();
		return next(page);
	}

	private static HtmlPage create(Browser browser, String name, String level, String... extents) throws Exception
	{
		return finish(toNameStep(browser, level, extents), name);
	}

	private static HtmlPage finish(HtmlPage page, String name) throws Exception
	{
		page.getFormByName("").getInputByName("arrayName").setValue(name);
		page = next(page);
		// Submitting the name step leads to a confirmation page whose Finish button performs the
		// creation.
		return ((HtmlElement) page.getFirstByXPath("//input[@value='Finish']")).click();
	}

	@Test
	void raid0AndRaid1FromFreeDrivesAppearInTheTreeAndTheList() throws Exception
	{
		try (Browser browser = Browser.admin()) {
			try {
				assertTrue(create(browser, "Stripe", "raid0", "ext_5_000", "ext_6_000").asNormalizedText().contains("Created Successfully"));
				assertTrue(create(browser, "Pair", "raid1", "ext_7_000", "ext_8_000").asNormalizedText().contains("Created Successfully"));
				assertNotNull(browser.listedLogicalDrive("Stripe"));
				assertNotNull(browser.listedLogicalDrive("Pair"));
				String list = browser.object("daSet_" + Browser.CTRL, 0).asNormalizedText();
				// The stripe lists 500.00 and the mirror 250.00 because RAID 0 adds up its two
				// disks while RAID 1 keeps only one disk's capacity.
				assertTrue(list.contains("Stripe\tRAID 0\t500.00\tFunctional"), list);
				assertTrue(list.contains("Pair\tRAID 1\t250.00\tFunctional"), list);
			} finally {
				browser.deleteLogicalDrive("Stripe");
				browser.deleteLogicalDrive("Pair");
			}
		}
	}

	@Test
	void theFreePartOfALogicalDrivesDisksMakesAnother() throws Exception
	{
		try (Browser browser = Browser.admin()) {
			try {
				HtmlPage page = toExtentStep(browser, "raid0", null);
				((HtmlElement) page.getElementById("useMax")).click();
				// A 120 RAID 0 across two disks uses 60 of each, which leaves the free part that
				// the next drive takes.
				page.getFormByName("").getInputByName("arraySize").setValue("120");
				((HtmlElement) page.getElementById("ext_7_000")).click();
				((HtmlElement) page.getElementById("ext_8_000")).click();
				assertTrue(finish(next(page), "Part").asNormalizedText().contains("Created Successfully"));
				browser.listedLogicalDrive("Part");

				// Passing "Part" as the group selects that drive's free space and skips choosing
				// disks. On 250 disks the leftover is 250 - 60 = 190, which matches the Rest size
				// checked below.
				page = next(toExtentStep(browser, "raid1", "Part"));
				assertTrue(finish(page, "Rest").asNormalizedText().contains("Created Successfully"), page.asNormalizedText());
				assertNotNull(browser.listedLogicalDrive("Rest"));
				String list = browser.object("daSet_" + Browser.CTRL, 0).asNormalizedText();
				assertTrue(list.contains("Rest\tRAID 1\t190.00\tFunctional"), list);
				assertTrue(list.contains("Part\tRAID 0\t120.00\tFunctional"), list);
			} finally {
				browser.deleteLogicalDrive("Rest");
				browser.deleteLogicalDrive("Part");
				// Once both drives are deleted, this also removes the extents ext_7_001 and
				// ext_8_001 through the physical-drive set.
				browser.action("pdSet_" + Browser.CTRL, "extentDelete", new JSONObject().put("physicalDrive", "ext_7_001;ext_8_001"));
			}
		}
	}

	@Test
	void anEmptyNameIsRefusedAtTheNameStep() throws Exception
	{
		try (Browser browser = Browser.admin()) {
			HtmlPage page = toNameStep(browser, "raid1", "ext_6_000", "ext_7_000");
			page.getFormByName("").getInputByName("arrayName").setValue("");
			HtmlPage same = next(page);
			// Getting the same page object back shows that the submit was blocked; the reason is
			// read from the first recorded alert.
			assertEquals(page, same);
			assertEquals("Please input 1 to 32 characters into Assigned Name field.", browser.alerts.get(0));
		}
	}
}
