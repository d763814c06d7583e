/*
 * Drives the event log page in a headless browser as admin. The first test creates a logical drive
 * and starts its synchronization so that events exist, then checks the listed entries, the sort
 * order, the level and end-date filters, the download link and clearing. The helpers all work on
 * one HtmlPage that page scripts refresh in place. The second test starts a local SMTP server
 * before creating a drive and expects one mail to admin@localhost. Both tests delete their drive
 * in a finally block.
 */
package com.alderia.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import jakarta.mail.internet.MimeMessage;
import org.htmlunit.html.HtmlAnchor;
import org.htmlunit.html.HtmlElement;
import org.htmlunit.html.HtmlInput;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.html.HtmlSelect;
import org.htmlunit.html.HtmlTable;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** The event log page (events.jsp), its download, and event mail. */
class EventsIT
{
	private static final String C = Browser.CTRL;

	/**
	 * Opens the log through the tree link and waits up to 2 seconds for background script, so the
	 * events table is filled before anyone reads it.
	 */
	private static HtmlPage events(Browser browser) throws Exception
	{
		browser.tree().getAnchorByText("Event Log").click();
		HtmlPage page = (HtmlPage) browser.content();
		browser.waitForBackgroundJavaScript(2000);
		return page;
	}

	/**
	 * Returns the page it was given, because the Show button refreshes the table by script;
	 * callers can keep using one page object across filter changes.
	 */
	private static HtmlPage show(Browser browser, HtmlPage page) throws Exception
	{
		((HtmlElement) page.getFirstByXPath("//input[@value='Show']")).click();
		browser.waitForBackgroundJavaScript(2000);
		return page;
	}

	private static String firstRow(HtmlPage page)
	{
		HtmlTable table = (HtmlTable) page.getElementById("events");
		// Row 0 is the header, so an empty string means that no event matched, and the tests
		// compare against it.
		return table.getRowCount() > 1 ? table.getRow(1).asNormalizedText() : "";
	}

	@Test
	void eventsAreListedFilteredSortedDownloadedAndCleared() throws Exception
	{
		try (Browser browser = Browser.admin()) {
			String ld = "ld_" + C + "_" + browser.createLogicalDrive("Logged", 1, "ext_7_000;ext_8_000");
			try {
				assertEquals(0, browser.action(ld, "syncStart", new JSONObject()).getInt("resultCode"));
				Thread.sleep(4000); // the controller hands its events over every 3 seconds
				HtmlPage page = events(browser);
				String log = page.getElementById("events").asNormalizedText();
				assertTrue(log.contains("SB650 Series - Controller 1\tInformation\t"), log);
				assertTrue(log.contains("\tSynchronization on logical drive \"Logged\" started"), log);
				assertTrue(log.contains("\tLogical drive \"Logged\" created"), log);

				// The first row under the default order, recorded so that the last filter step can
				// prove the original view is back.
				String newest = firstRow(page);
				((HtmlSelect) page.getElementByName("entSortOrder")).setSelectedAttribute("asc", true);
				// Ascending order must move a different row to the top; this log holds at least
				// two events, the creation and the sync start.
				assertNotEquals(newest, firstRow(show(browser, page)));
				((HtmlSelect) page.getElementByName("eventLevel")).setSelectedAttribute("2", true);
				assertEquals("", firstRow(show(browser, page)));
				((HtmlSelect) page.getElementByName("eventLevel")).setSelectedAttribute("0", true);
				((HtmlSelect) page.getElementByName("entSortOrder")).setSelectedAttribute("desc", true);
				HtmlInput to = page.getElementByName("endTime");
				// An end date of 01/01/2000 lies before every logged event, so both the table and
				// the download link below must come up empty.
				to.setValue("01/01/2000");
				assertEquals("", firstRow(show(browser, page)));
				String none = browser.get(((HtmlAnchor) page.getElementById("download")).getHrefAttribute()).getContentAsString();
				assertFalse(none.contains("Synchronization"), none);
				// Clearing the date while level 0 and descending order are selected again must
				// restore the newest row.
				to.setValue("");
				assertEquals(newest, firstRow(show(browser, page)));

				HtmlAnchor download = (HtmlAnchor) page.getElementById("download");
				String file = browser.get(download.getHrefAttribute()).getContentAsString();
				assertTrue(file.contains("Synchronization on logical drive \"Logged\" started"), file);

				((HtmlElement) page.getFirstByXPath("//input[@value='Clear']")).click();
				browser.waitForBackgroundJavaScript(2000);
				assertEquals("", firstRow(page));
				// After Clear, the page text ends with the event count "(0)".
				assertTrue(page.getElementById("pageText").asNormalizedText().endsWith("(0)"));
			} finally {
				// The sync is aborted before the drive is deleted.
				browser.action(ld, "syncAbort", new JSONObject());
				browser.deleteLogicalDrive("Logged");
			}
		}
	}

	@Test
	void aSubscribedUserIsMailedTheEvent() throws Exception
	{
		// The port comes from the system property it.smtp.port, with 3025 as the default. The
		// server is bound to loopback and started before the drive is created, so the mail cannot
		// arrive before it listens.
		GreenMail smtp = new GreenMail(new ServerSetup(Integer.getInteger("it.smtp.port", 3025), "127.0.0.1", "smtp"));
		smtp.start();
		try (Browser browser = Browser.admin()) {
			// admin (admin@localhost) is mapped to the event of a created logical drive
			browser.createLogicalDrive("Mailed", 4101, "ext_8_000");
			try {
				// Waits up to 90 seconds for exactly one message.
				assertTrue(smtp.waitForIncomingEmail(90000, 1));
				MimeMessage mail = smtp.getReceivedMessages()[0];
				assertEquals("admin@localhost", mail.getAllRecipients()[0].toString());
				String body = GreenMailUtil.getBody(mail);
				assertTrue(body.contains("description=Created on logical drive Mailed."), body);
			} finally {
				browser.deleteLogicalDrive("Mailed");
			}
		} finally {
			// This sits in the outer finally, so the SMTP server stops even if the admin login
			// fails.
			smtp.stop();
		}
	}
}
