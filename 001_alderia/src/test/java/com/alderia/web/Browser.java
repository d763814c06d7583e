package com.alderia.web;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import org.htmlunit.BrowserVersion;
import org.htmlunit.Page;
import org.htmlunit.WebClient;
import org.htmlunit.html.HtmlForm;
import org.htmlunit.html.HtmlPage;

/** A browser on the application that the build started (it.url), logged in as admin. */
class Browser extends WebClient
{
	static final String URL = System.getProperty("it.url", "http://127.0.0.1:18080/");
	static final String CTRL = "0_13593_1";

	final List alerts = new ArrayList();

	Browser()
	{
		super(BrowserVersion.CHROME);
		getOptions().setCssEnabled(false);
		// the style sheets and some scripts a page names are not shipped, as a browser skips them
		getOptions().setThrowExceptionOnFailingStatusCode(false);
		setAlertHandler((page, message) -> alerts.add(message));
		setConfirmHandler((page, message) -> true);
	}

	static Browser admin() throws Exception
	{
		Browser browser = new Browser();
		HtmlPage login = browser.getPage(URL);
		HtmlForm form = login.getFormByName("login");
		form.getInputByName("userID").setValue("admin");
		form.getInputByName("password").setValue("password");
		form.getInputByValue("Log in").click();
		return browser;
	}

	/** An object's page on a tab, as the tree and the tab row open it. */
	HtmlPage object(String object, int tab) throws Exception
	{
		return getPage(URL + "objMod.jsp?object=" + object + "&tab=" + tab);
	}

	Page get(String path) throws Exception
	{
		return getPage(new URL(URL + path));
	}
}
