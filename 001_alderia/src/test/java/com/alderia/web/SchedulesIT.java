/*
 * Creates schedules from a logical drive's synchronization and rebuild tabs, reads them back from
 * the controller's schedule list and from the tabs, and deletes them. A second test posts a
 * schedule one minute ahead and polls until the synchronization it starts is running. The helpers
 * locate form controls by XPath on name and value, and both tests end in a finally block that
 * clears the controller's schedule list.
 */
package com.alderia.web;

import static com.alderia.web.LdTasksIT.message;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDateTime;
import java.util.List;
import org.htmlunit.html.HtmlCheckBoxInput;
import org.htmlunit.html.HtmlElement;
import org.htmlunit.html.HtmlInput;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.html.HtmlRadioButtonInput;
import org.htmlunit.html.HtmlSelect;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** Schedules: saved from the task tabs, listed on the controller's schedule tab, deleted, run. */
class SchedulesIT
{
	private static final String C = Browser.CTRL;
	/**
	 * SCHEDULE is a tab of the controller; SYNCHRONIZATION and REBUILD are tabs of a logical
	 * drive.
	 */
	private static final int SCHEDULE = 2, SYNCHRONIZATION = 2, REBUILD = 4;

	/**
	 * Clicks the radio button matching both name and value. Both strings are quoted in the XPath,
	 * so neither may contain a single quote.
	 */
	private static void radio(HtmlPage page, String name, String value) throws Exception
	{
		((HtmlRadioButtonInput) page.getFirstByXPath("//input[@name='" + name + "' and @value='" + value + "']")).click();
	}

	private static void select(HtmlPage page, String name, String value)
	{
		((HtmlSelect) page.getFirstByXPath("//select[@name='" + name + "']")).setSelectedAttribute(value, true);
	}

	private static HtmlPage schedule(HtmlPage page) throws Exception
	{
		return ((HtmlElement) page.getFirstByXPath("//input[@name='schedule_btn']")).click();
	}

	/** Deletes every schedule from the controller's list. */
	private static HtmlPage deleteAll(Browser browser) throws Exception
	{
		HtmlPage list = browser.object("ctrl_" + C, SCHEDULE);
		List boxes = list.getByXPath("//input[@name='chkbx']");
		// With no chkbx boxes, the schedule page itself is returned and no delete is clicked. A
		// caller that expects the Deleted Successfully message therefore needs at least one
		// schedule in the list.
		if (boxes.isEmpty()) return list;
		for (Object box : boxes) ((HtmlCheckBoxInput) box).setChecked(true);
		return ((HtmlElement) list.getFirstByXPath("//input[@name='delSche']")).click();
	}

	@Test
	void weeklyAndOneTimeSchedulesAreListedShownAgainAndDeleted() throws Exception
	{
		try (Browser browser = Browser.admin()) {
			try {
				HtmlPage sync = browser.objectWith("ld_" + C + "_0", SYNCHRONIZATION, "runType");
				// runType 1 with byType 1 is a weekly run. Hour 3, minute 15 and week value 3 must
				// come back in the list as 03:15 every Tuesday.
				radio(sync, "runType", "1");
				radio(sync, "byType", "1");
				select(sync, "weekHrs", "3");
				select(sync, "weekMin", "15");
				select(sync, "week", "3");
				assertEquals("Created Successfully", message(schedule(sync)));

				HtmlPage rebuild = browser.objectWith("ld_" + C + "_1", REBUILD, "physicalDrive");
				((HtmlElement) rebuild.getFirstByXPath("//td[@axis='ext_3_001']")).click();
				// runType 0 is a one-time run at 04:30 on the date picked below.
				radio(rebuild, "runType", "0");
				select(rebuild, "tmHrs", "4");
				select(rebuild, "tmMin", "30");
				// the date from the calendar: the 15th of next month
				((HtmlElement) rebuild.getElementByName("tmDate")).click();
				((HtmlElement) rebuild.getFirstByXPath("//div[@id='calendar']//a[text()='>']")).click();
				LocalDateTime next = LocalDateTime.now().plusMonths(1);
				// The month is zero-padded. For month 3, the field must read 03/15/<year>, and the
				// calendar day's id is day_03_15_<year>.
				String date = String.format("%02d/15/%d", next.getMonthValue(), next.getYear());
				((HtmlElement) rebuild.getElementById("day_" + date.replace('/', '_'))).click();
				assertEquals(date, ((HtmlInput) rebuild.getElementByName("tmDate")).getValue());
				assertEquals("Created Successfully", message(schedule(rebuild)));

				String list = browser.object("ctrl_" + C, SCHEDULE).asNormalizedText();
				// Each row is tab-separated into drive, task and timing; the rebuild row begins
				// with Degraded.
				assertTrue(list.contains("Mirror\tSynchronization\tStart at 03:15 every Tuesday."), list);
				assertTrue(list.contains("Degraded\tRebuild\tStart at 04:30 " + date + "."), list);

				sync = browser.object("ld_" + C + "_0", SYNCHRONIZATION);
				assertTrue(((HtmlRadioButtonInput) sync.getFirstByXPath("//input[@name='byType' and @value='1']")).isChecked());
				assertEquals("3", ((HtmlSelect) sync.getFirstByXPath("//select[@name='week']")).getSelectedOptions().get(0).getValueAttribute());
				rebuild = browser.object("ld_" + C + "_1", REBUILD);
				// Read back from the tab, the month is not zero-padded: month 3 must appear as
				// 3/15/<year>.
				assertEquals(next.getMonthValue() + "/15/" + next.getYear(), ((HtmlInput) rebuild.getElementByName("tmDate")).getValue());
			} finally {
				// Runs whether or not the checks above pass, and asserts the message on the page
				// deleteAll's click returns.
				assertEquals("Deleted Successfully", message(deleteAll(browser)));
			}
			assertTrue(browser.object("ctrl_" + C, SCHEDULE).asNormalizedText().contains("No schedule."));
		}
	}

	@Test
	void aScheduleDueInTheNextMinuteRunsByItself() throws Exception
	{
		try (Browser browser = Browser.admin()) {
			// The post carries the hour and minute one minute from now; at 10:59:40, for example,
			// that gives dayHrs=11 and dayMin=0.
			LocalDateTime due = LocalDateTime.now().plusMinutes(1);
			// the daily schedule as the synchronization tab posts it, at a minute of its own
			browser.post("actLdAction.jsp", "object=ld_" + C + "_0&tab=2&act=syncSche&syncKind=0&runType=1&byType=0&dayHrs="
					+ due.getHour() + "&dayMin=" + due.getMinute());
			try {
				String status = null;
				// Polls every 2 seconds for up to 75 tries, about 150 seconds, which leaves room
				// past the scheduled minute. The loop stops as soon as status reads running.
				for (int i = 0; i < 75 && !"running".equals(status); i++) {
					Thread.sleep(2000);
					status = new JSONObject(browser.get("servlet/AjaxDataProvider?type=ldSyncProgress&reqObj=ld_" + C + "_0")
							.getContentAsString()).optString("status");
				}
				assertEquals("running", status);
				String log = browser.get("servlet/AjaxEventDataProvider?queryType=0&eventLevel=0").getContentAsString();
				// The event log holds the drive name in escaped quotes, so the expected text
				// contains backslash-quote pairs.
				assertTrue(log.contains("Scheduled Synchronization has started on Logical Drive \\\"Mirror\\\"."), log);
			} finally {
				// Aborts the synchronization and removes the schedule even when polling failed, so
				// no synchronization keeps running into other tests.
				browser.action("ld_" + C + "_0", "syncAbort", new JSONObject());
				deleteAll(browser);
			}
		}
	}
}
