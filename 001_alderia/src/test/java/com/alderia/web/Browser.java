package com.alderia.web;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import org.htmlunit.BrowserVersion;
import org.htmlunit.HttpMethod;
import org.htmlunit.Page;
import org.htmlunit.WebClient;
import org.htmlunit.WebRequest;
import org.htmlunit.WebResponse;
import org.htmlunit.html.HtmlForm;
import org.htmlunit.html.HtmlPage;
import org.json.JSONArray;
import org.json.JSONObject;

/** A browser on the application that the build started (it.url), logged in as admin. */
class Browser extends WebClient
{
	/**
	 * The it.url system property overrides this default.
	 */
	static final String URL = System.getProperty("it.url", "http://127.0.0.1:18080/");
	/**
	 * Object IDs are built from this, for example "ld_" + CTRL + "_0" and "daSet_" + CTRL.
	 */
	static final String CTRL = "0_13593_1";

	/**
	 * Alert texts are kept in arrival order for tests to check.
	 */
	final List alerts = new ArrayList();
	private HtmlPage main;

	static {
		// the scripts' own errors still fail a test; the log of what a page could not load is
		// left out
		java.util.logging.Logger.getLogger("org.htmlunit").setLevel(java.util.logging.Level.OFF);
	}

	Browser()
	{
		super(BrowserVersion.CHROME);
		getOptions().setCssEnabled(false);
		// the style sheets and some scripts a page names are not shipped, as a browser skips them
		getOptions().setThrowExceptionOnFailingStatusCode(false);
		// Alerts are recorded instead of shown.
		setAlertHandler((page, message) -> alerts.add(message));
		// Every confirmation is answered yes, so actions such as Clear go ahead.
		setConfirmHandler((page, message) -> true);
	}

	static Browser admin() throws Exception
	{
		Browser browser = new Browser();
		HtmlPage login = browser.getPage(URL);
		HtmlForm form = login.getFormByName("login");
		form.getInputByName("userID").setValue("admin");
		form.getInputByName("password").setValue("password");
		// The page after login is the frameset that tree() and content() read.
		browser.main = form.getInputByValue("Log in").click();
		// discovery runs a few seconds after the application starts: the tree shows it
		for (int i = 0; i < 60 && browser.tree().getElementById("ld_" + CTRL + "_0") == null; i++)
			Thread.sleep(500);
		return browser;
	}

	/** The navigation tree's page. */
	HtmlPage tree()
	{
		return (HtmlPage) main.getFrameByName("treefrm").getEnclosedPage();
	}

	/** What the content frame shows. */
	Page content()
	{
		return main.getFrameByName("contentfrm").getEnclosedPage();
	}

	/** An object's page on a tab, opened in the main page's content frame as the tree opens it. */
	HtmlPage object(String object, int tab) throws Exception
	{
		// Loaded into the content frame so the page's scripts see the same frames as when the tree
		// opens it.
		return getPage(main.getFrameByName("contentfrm"), new WebRequest(new URL(URL + "objMod.jsp?object=" + object + "&tab=" + tab)));
	}

	/**
	 * An object's page once it shows the element with this ID: a job's events make the program
	 * discover the device again in the background, and a page drawn meanwhile may not show it yet.
	 */
	HtmlPage objectWith(String object, int tab, String id) throws Exception
	{
		HtmlPage page = object(object, tab);
		// Up to 20 × 500 ms = 10 s. The last page is returned even if it still lacks the element.
		for (int i = 0; i < 20 && page.getElementById(id) == null; i++) {
			Thread.sleep(500);
			page = object(object, tab);
		}
		return page;
	}

	/** A form's post, as a page posts it, in the content frame. */
	HtmlPage post(String page, String body) throws Exception
	{
		WebRequest request = new WebRequest(new URL(URL + page), HttpMethod.POST);
		// The body is set raw, so the form encoding has to be declared.
		request.setAdditionalHeader("Content-Type", "application/x-www-form-urlencoded");
		request.setRequestBody(body);
		return getPage(main.getFrameByName("contentfrm"), request);
	}

	/** A response of the application, outside the pages. */
	WebResponse get(String path) throws Exception
	{
		return loadWebResponse(new WebRequest(new URL(URL + path)));
	}

	/** The JSON action interface: {reqObject, actName, parameter} posted to servlet/AjaxAction. */
	JSONObject action(String reqObject, String actName, JSONObject parameter) throws Exception
	{
		WebRequest request = new WebRequest(new URL(URL + "servlet/AjaxAction"), HttpMethod.POST);
		request.setRequestBody(new JSONObject().put("reqObject", reqObject).put("actName", actName)
				.put("parameter", parameter).toString());
		return new JSONObject(loadWebResponse(request).getContentAsString());
	}

	/** The ID of the logical drive with this name in the navigation tree's data, or null. */
	String logicalDrive(String name) throws Exception
	{
		// Only the first host's first controller is searched.
		JSONArray lds = new JSONArray(get("servlet/AjaxDataProvider?type=tree").getContentAsString())
				.getJSONObject(0).getJSONArray("allctrl").getJSONObject(0).getJSONArray("allLd");
		for (int i = 0; i < lds.length(); i++)
			if (name.equals(lds.getJSONObject(i).getString("name"))) return lds.getJSONObject(i).getString("id");
		return null;
	}

	/**
	 * The logical drive's ID once the tree lists it: the program discovers a change again on the
	 * device's event, and a discovery under way may have missed it.
	 */
	String listedLogicalDrive(String name) throws Exception
	{
		String id = logicalDrive(name);
		// Up to 20 × 500 ms = 10 s. The result is null if the drive is never listed.
		for (int i = 0; i < 20 && id == null; i++) {
			Thread.sleep(500);
			id = logicalDrive(name);
		}
		return id;
	}

	/** Creates a logical drive through the JSON interface; its ID. */
	String createLogicalDrive(String name, int raidLevel, String extents) throws Exception
	{
		JSONObject result = action("daSet_" + CTRL, "logicalDriveCreateByExtent", new JSONObject().put("arrayName", name)
				.put("raidLevel", raidLevel).put("physicalDrive", extents).put("initMethod", "0"));
		// A non-zero resultCode fails at once instead of waiting for the drive to be listed.
		if (result.getInt("resultCode") != 0) throw new AssertionError("create " + name + ": " + result);
		return listedLogicalDrive(name);
	}

	void deleteLogicalDrive(String name) throws Exception
	{
		// A drive that is not listed is skipped, so this can run in a finally block after a failed
		// create.
		String id = logicalDrive(name);
		if (id != null)
			action("daSet_" + CTRL, "logicalDriveDelete", new JSONObject().put("logicalDrive", "ld_" + CTRL + "_" + id));
	}
}
