/*
 * Integration tests of the login form through an HtmlUnit browser. A successful administrator
 * login must reach main.jsp with the tree and content frames filled from the device. A refused
 * login must leave neither the tree data nor an object page reachable.
 */
package com.alderia.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.htmlunit.html.FrameWindow;
import org.htmlunit.html.HtmlForm;
import org.htmlunit.html.HtmlPage;
import org.junit.jupiter.api.Test;

class LoginIT
{
	@Test
	void adminLogsInAndTheTreeShowsTheDevice() throws Exception
	{
		// The assertions require admin() to leave the window on main.jsp, with the tree frame
		// naming the subsystem, a controller, a disk model and the Mirror drive, and the content
		// frame showing the Subsystem tab.
		try (Browser browser = Browser.admin()) {
			HtmlPage main = (HtmlPage) browser.getCurrentWindow().getEnclosedPage();
			assertTrue(main.getUrl().toString().endsWith("main.jsp"), main.getUrl().toString());
			FrameWindow tree = main.getFrameByName("treefrm");
			String text = ((HtmlPage) tree.getEnclosedPage()).asNormalizedText();
			assertTrue(text.contains("SB650 Series"), text);
			assertTrue(text.contains("Controller 1"), text);
			assertTrue(text.contains("WDC WD5000AAKS"), text);
			assertTrue(text.contains("Mirror"), text);
			HtmlPage tabs = (HtmlPage) main.getFrameByName("contentfrm").getEnclosedPage();
			assertTrue(tabs.asNormalizedText().contains("Subsystem"), tabs.asNormalizedText());
		}
	}

	@Test
	void wrongPasswordIsRefusedAndNothingIsStored() throws Exception
	{
		try (Browser browser = new Browser()) {
			HtmlPage login = browser.getPage(Browser.URL);
			HtmlForm form = login.getFormByName("login");
			form.getInputByName("userID").setValue("admin");
			form.getInputByName("password").setValue("wrong");
			HtmlPage again = form.getInputByValue("Log in").click();
			assertTrue(again.asNormalizedText().contains("Invalid user ID or password."));
			// Neither check passes if the refused login still counts as logged in: the tree data
			// must answer 403, and an object page must send the browser back to index.jsp.
			assertEquals(403, browser.get("servlet/AjaxDataProvider?type=tree").getStatusCode());
			HtmlPage page = browser.getPage(Browser.URL + "objMod.jsp?object=ctrl_" + Browser.CTRL + "&tab=0");
			assertTrue(page.getUrl().toString().endsWith("index.jsp"), page.getUrl().toString());
		}
	}
}
