/*
 * Opens every object page of the device's web console and checks its text and tab links. It then
 * drives the forms that change a controller setting, rename a logical drive and delete list
 * entries, loading the page again each time to confirm the change. Objects are addressed by ids
 * built from a type prefix and Browser.CTRL, such as ctrl_<CTRL> or pd_<CTRL>_3. The rename and
 * delete tests undo their changes in finally blocks, so later tests find the names and extents
 * they expect.
 */
package com.alderia.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import org.htmlunit.html.HtmlAnchor;
import org.htmlunit.html.HtmlCheckBoxInput;
import org.htmlunit.html.HtmlElement;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.html.HtmlSelect;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** Every object's page and tab (objMod.jsp), and the generic forms (raidAct.jsp). */
class PagesIT
{
	/**
	 * Controller number shared by every object id below.
	 */
	private static final String C = Browser.CTRL;

	/**
	 * Returns the text of the anchors whose class attribute equals tabLink exactly, in document
	 * order. An anchor carrying a second class is not counted. Callers compare the result as an
	 * ordered list, so a change in tab order fails them.
	 */
	static List tabs(HtmlPage page)
	{
		List names = new ArrayList();
		for (HtmlAnchor tab : page.getAnchors())
			if ("tabLink".equals(tab.getAttribute("class"))) names.add(tab.asNormalizedText());
		return names;
	}

	/** The object's page shows the text; its tabs are these (the current one aside), and each opens. */
	private static void check(Browser browser, String object, String text, String... tabNames) throws Exception
	{
		// Tab 0 is loaded first. Its tab names must match the expected ones in the same order.
		HtmlPage page = browser.object(object, 0);
		assertTrue(page.asNormalizedText().contains(text), object + ": " + page.asNormalizedText());
		assertEquals(List.of(tabNames), tabs(page), object);
		// Every tab link is clicked from the same tab-0 page. Each opened page must answer 200 and
		// still carry object=<id> in its URL.
		for (HtmlAnchor tab : page.getAnchors()) {
			if (!"tabLink".equals(tab.getAttribute("class"))) continue;
			HtmlPage opened = tab.click();
			assertEquals(200, opened.getWebResponse().getStatusCode(), object + " " + tab.asNormalizedText());
			assertTrue(opened.getUrl().toString().contains("object=" + object), object + " " + tab.asNormalizedText());
		}
	}

	/**
	 * Clicks the first input whose value attribute equals the given text, such as Submit or
	 * Delete, and returns the page the click leads to. The text is placed inside single quotes in
	 * the XPath, so it must contain none. With no match, the cast value is null and the call
	 * throws NullPointerException.
	 */
	static HtmlPage click(HtmlPage page, String value) throws Exception
	{
		return ((HtmlElement) page.getFirstByXPath("//input[@value='" + value + "']")).click();
	}

	@Test
	void everyObjectAndTabOpensWithTheDevicesValues() throws Exception
	{
		try (Browser browser = Browser.admin()) {
			// Calls with no tab names expect a page without any tabLink anchors, as for the
			// subsystem, battery and extent pages.
			check(browser, "sub_0_13593", "SB650 Series");
			check(browser, "ctrl_" + C, "SB650 SATA RAID Controller", "Settings", "Schedule", "Lock");
			check(browser, "ba_" + C, "4.20");
			check(browser, "pdSet_" + C, "WDC WD5000AAKS", "Media Patrol");
			check(browser, "pd_" + C + "_3", "5QM03351", "Settings", "Media Patrol", "Bad Sector Log");
			check(browser, "pd_" + C + "_9", "Latest backup drive", "Settings", "Media Patrol", "Bad Sector Log", "Backup Drive");
			check(browser, "ext_" + C + "_3_001", "Free");
			check(browser, "odSet_" + C, "DVD-RW GH20NS10");
			check(browser, "od_" + C + "_10", "DVD-RW GH20NS10");
			check(browser, "sdSet_" + C, "Global Spare", "Create Spare");
			check(browser, "ecSet_" + C, "SuperSwap 4600/4100");
			check(browser, "ec_" + C + "_0", "4200");
			check(browser, "daSet_" + C, "Mirror", "Create", "Synchronization");
			check(browser, "ld_" + C + "_0", "Mirror", "Settings", "Synchronization", "Rebuild", "Migration");
			// Tab 3 of disk 3 is its bad sector log, which must list this entry.
			assertTrue(browser.object("pd_" + C + "_3", 3).asNormalizedText().contains("0x0000000000A3F1C0"));

			// the links of the lists open their objects, the spare list's extents too
			HtmlPage spares = browser.object("sdSet_" + C, 0);
			// The first cell_link of the spare list opens an extent page, which must still mention
			// Global Spare.
			HtmlPage extent = ((HtmlAnchor) spares.getFirstByXPath("//a[@class='cell_link']")).click();
			assertTrue(extent.asNormalizedText().contains("Global Spare"), extent.asNormalizedText());
			HtmlPage enclosures = browser.object("ecSet_" + C, 0);
			HtmlPage enclosure = ((HtmlAnchor) enclosures.getFirstByXPath("//a[@class='cell_link']")).click();
			assertTrue(enclosure.asNormalizedText().contains("4200"), enclosure.asNormalizedText());
		}
	}

	@Test
	void aControllerSettingIsSavedAndReadBack() throws Exception
	{
		try (Browser browser = Browser.admin()) {
			HtmlPage page = browser.object("ctrl_" + C, 1);
			// smartEnabled starts checked and is turned off along with rebuild rate 2. Both values
			// must survive a fresh page load. smartEnabled is then checked again so later runs
			// find it on, while the rebuild rate stays at 2.
			assertTrue(((HtmlCheckBoxInput) page.getElementByName("smartEnabled")).isChecked());
			((HtmlCheckBoxInput) page.getElementByName("smartEnabled")).setChecked(false);
			((HtmlSelect) page.getElementByName("rebuildRate")).setSelectedAttribute("2", true);
			assertTrue(click(page, "Submit").asNormalizedText().contains("Setting(s) Completed Successfully"));
			page = browser.object("ctrl_" + C, 1);
			assertEquals("2", ((HtmlSelect) page.getElementByName("rebuildRate")).getSelectedOptions().get(0).getValueAttribute());
			assertFalse(((HtmlCheckBoxInput) page.getElementByName("smartEnabled")).isChecked());
			((HtmlCheckBoxInput) page.getElementByName("smartEnabled")).setChecked(true);
			click(page, "Submit");
			assertTrue(((HtmlCheckBoxInput) browser.object("ctrl_" + C, 1).getElementByName("smartEnabled")).isChecked());
		}
	}

	@Test
	void aLogicalDriveIsRenamedAndAnInvalidNameRefused() throws Exception
	{
		try (Browser browser = Browser.admin()) {
			// The finally block renames the drive back to Mirror even after a failure, since the
			// login and page tests look for that name.
			try {
				HtmlPage page = browser.object("ld_" + C + "_0", 1);
				page.getElementByName("driveName").setAttribute("value", "Mirror Two");
				assertTrue(click(page, "Submit").asNormalizedText().contains("Setting(s) Completed Successfully"));
				assertTrue(browser.object("ld_" + C + "_0", 0).asNormalizedText().contains("Mirror Two"));

				page = browser.object("ld_" + C + "_0", 1);
				page.getElementByName("driveName").setAttribute("value", "bad*name");
				// An invalid name must not leave the page: the click returns the same page object,
				// and the refusal shows up only as the first alert the browser collected.
				assertEquals(page, click(page, "Submit"));
				assertTrue(((String) browser.alerts.get(0)).startsWith("The assigned name can not contain the following characters:"));
				assertTrue(browser.object("ld_" + C + "_0", 0).asNormalizedText().contains("Mirror Two"));
			} finally {
				HtmlPage page = browser.object("ld_" + C + "_0", 1);
				page.getElementByName("driveName").setAttribute("value", "Mirror");
				click(page, "Submit");
			}
		}
	}

	@Test
	void listActionsDeleteLogicalDrivesAndFreeSpares() throws Exception
	{
		try (Browser browser = Browser.admin()) {
			try {
				// The returned id forms the row value ld_<CTRL>_<id>. That row's checkbox is
				// ticked and deleted, and the name lookup must then find nothing.
				String id = browser.createLogicalDrive("Scratch", 4101, "ext_8_000");
				HtmlPage list = browser.objectWith("daSet_" + C, 0, "ld_" + C + "_" + id);
				((HtmlCheckBoxInput) list.getFirstByXPath("//input[@value='ld_" + C + "_" + id + "']")).setChecked(true);
				assertTrue(click(list, "Delete").asNormalizedText().contains("Deleted Successfully"));
				assertNull(browser.logicalDrive("Scratch"));

				// The same extent is then made a global spare through the JSON action and freed
				// through the spare list. ext_3_000 must stay listed, which shows that Delete
				// removed only the ticked extent.
				JSONObject spare = browser.action("sdSet_" + C, "extentSpare", new JSONObject().put("physicalDrive", "ext_8_000"));
				assertEquals(0, spare.getInt("resultCode"), spare.toString());
				HtmlPage spares = browser.object("sdSet_" + C, 0);
				((HtmlCheckBoxInput) spares.getFirstByXPath("//input[@value='ext_8_000']")).setChecked(true);
				HtmlPage freed = click(spares, "Delete");
				assertTrue(freed.asNormalizedText().contains("Deleted Successfully"));
				assertNull(freed.getFirstByXPath("//input[@value='ext_8_000']"));
				assertNotNull(freed.getFirstByXPath("//input[@value='ext_3_000']"));
			} finally {
				// Runs even after a failure midway, deleting Scratch and freeing ext_8_000 once
				// more.
				browser.deleteLogicalDrive("Scratch");
				browser.action("sdSet_" + C, "extentFree", new JSONObject().put("physicalDrive", "ext_8_000"));
			}
		}
	}
}
