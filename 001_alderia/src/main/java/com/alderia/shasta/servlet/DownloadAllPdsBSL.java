/*
 * Streams an HTML report of the bad-sector logs of every physical drive on the controller that
 * owns the requested drive set, sent as a downloadable attachment. It reads the session's UserBean
 * for localized labels and the application's ProductBean for the host set. It then resolves the
 * "object" parameter to a PhysicalDriveSet and walks the controller's drives in sorted key order.
 * For each drive it writes a title row naming the port, parses the drive's XML log, and renders a
 * nested table. That table's column headers come from the child element names of the first log
 * entry.
 */
package com.alderia.shasta.servlet;

import com.alderia.Debug;
import com.alderia.function.PMDate;
import com.alderia.raid.Controller;
import com.alderia.raid.HostSet;
import com.alderia.raid.PMRaid;
import com.alderia.raid.PhysicalDrive;
import com.alderia.raid.PhysicalDriveSet;
import com.alderia.shasta.javabean.ProductBean;
import com.alderia.shasta.javabean.UserBean;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class DownloadAllPdsBSL extends HttpServlet
{
	public void doPost( HttpServletRequest request,  HttpServletResponse response) throws UnsupportedEncodingException, ServletException, IOException 
    {
        // POST is served exactly like GET.
        doGet(request, response);
    }

	public void doGet( HttpServletRequest request,  HttpServletResponse response) throws UnsupportedEncodingException, ServletException, IOException 
	{
		// Must run before getParameter below, so "object" is decoded as ISO-8859-1.
		request.setCharacterEncoding("iso-8859-1");

		ServletConfig pageConfig = getServletConfig();
		ServletContext application = pageConfig.getServletContext();
		ServletOutputStream output = response.getOutputStream();
		HttpSession session = request.getSession();
		String reqObject = request.getParameter("object");

		UserBean userBean = null;
		// A missing userBean ends the request before anything is written to the response.
		synchronized (session) 
		{
			userBean = (UserBean) session.getAttribute("userBean");

			if (userBean == null)
			{
				Debug.trace("Cannot get userBean.");
				return;
			}
		}
		
		ProductBean productBean = null;
		synchronized (application) 
		{
			productBean = (ProductBean) application.getAttribute("productBean");
			
			if (productBean == null)
			{
				Debug.trace("Cannot get productBean.");
				return;
			}
		}
		
		HostSet hostSet = productBean.getHostSet();
		// The cast requires "object" to name a physical drive set, but only its controller is used
		// from here on. The report therefore lists the controller's own drive set.
		PhysicalDriveSet pdSet = (PhysicalDriveSet)PMRaid.getRaidObject(hostSet, reqObject);
		Controller ctrl = pdSet.getController();

		try 
		{
			response.setContentType("binary/plain");
			// The date pattern yields 14 digits, year down to second, so the file name has the
			// form BSL_ followed by those digits and .html.
			response.setHeader("Content-Disposition", "attachment;filename=BSL_" + PMDate.format("yyyyMMddHHmmss") + ".html");

			output.println("<html>");
			output.println("<head>");
			output.println("<title>AMD Advanced Storage Manager Bad Sector Log</title>");
			output.println("<style type='text/css'>");
			output.println(".text4b {color:#000066; font-family:'Arial'; font-size:11px; text-decoration:none; font-weight:bold }");
			output.println(".text5 {font-family:'Arial'; font-size:11px; color:#000000}");
			output.println("</style>");
			output.println("</head>");
			output.println("<body>");

			output.println("<table width=100% cellpadding=0 cellspacing=1 border=0>");
			
			// Keys are cast to String below, so the sort uses String order. For example, key "10"
			// would come before key "2".
			Hashtable allPDs = ctrl.getPhysicalDriveSet().getAllPhysicalDrive();
			Enumeration pdKeys = allPDs.keys();
			List pdKeysList= Collections.list(pdKeys);
			Collections.sort(pdKeysList);
			for(int iPdKeyCnt=0;iPdKeyCnt<pdKeysList.size();iPdKeyCnt++)
			{
				String pdKey = (String) pdKeysList.get(iPdKeyCnt);
				PhysicalDrive pd = (PhysicalDrive) allPDs.get(pdKey);
	
				String pdPortNo = pd.getAttributeOrg("portNumber");
	
				output.println("<tr width=100% >");
				output.println("<td bgcolor=#ADBEDA>");
				output.println("<table width=100% cellpadding=1 cellspacing=1 border=0>");
				output.println("<tr width=100% class=text3 bgcolor=#ADBEDA>");
				output.println("<td>");
				output.println("&nbsp;>>&nbsp;&nbsp;" + userBean.getMessage("Bad Sector Log List") + " - " + userBean.getMessage("Drive on Port ") + pdPortNo);
				output.println("</td>");
				output.println("</tr>");
				output.println("</table>");
				output.println("</td>");
				output.println("</tr>");
	
				// The log is one XML string per drive. getBytes uses the platform default charset,
				// which the parser then has to match.
				String pdBSL = pd.getAttributeStaticOrg("BSLLog");
				Element tagRoot = null;
				try 
				{
					SAXBuilder builder = new SAXBuilder();
					// Do not resolve external entities in the log XML
					builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
					builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					builder.setIgnoringElementContentWhitespace(true); // Remove
																		// white
																		// space
					Document doc = builder.build(new ByteArrayInputStream(pdBSL.getBytes()));
	
					tagRoot = doc.getRootElement();
				}
				catch (Exception e) 
				{
					Debug.trace("Parse BSL XML error: " + e.toString());
					// A parse failure ends the whole response here, so drives after this one are
					// not written.
					return;
				}
	
				// Only direct children of the root named BSLLog become table rows. Each of their
				// child elements becomes a cell.
				List tagAllBSLs = tagRoot.getChildren("BSLLog");
	
				output.println("<tr width=100%>");
				output.println("<td bgcolor=#ADBEDA>");
				// The port number is appended to the table id, for example pdBSL3 for port 3.
				output.println("<table width=100% cellpadding=2 cellspacing=1 border=0 id=pdBSL" + pdPortNo + ">");
	
				// A log with no BSLLog entries still gets a table, holding one localized message
				// row.
				if (tagAllBSLs == null || tagAllBSLs.size() == 0) 
				{
					output.println("<tr><td bgcolor=#D8E0EF class='text5'>" + userBean.getMessage("No Bad Sector(s) logged.") + "</td></tr>");
				}
				else 
				{
					for (int i = 0; i < tagAllBSLs.size(); i++) 
					{
						Element tagBSL = (Element) tagAllBSLs.get(i);
	
						List tagAllBSLFields = tagBSL.getChildren();
	
						// Headers are taken from entry 0 only. Every entry must have the same
						// child elements in the same order, or the cells won't line up under the
						// headers.
						if (i == 0) 
						{
							output.println("<tr bgcolor='#D8E0EF' class='text4b'>");
	
							for (int j = 0; j < tagAllBSLFields.size(); j++) 
							{
								Element tagBSLField = (Element) tagAllBSLFields.get(j);
	
								String tagBSLFieldName = tagBSLField.getName();
								output.println("<td>" + tagBSLFieldName + "</td>");
							}
	
							output
									.println("</tr>");
						}
	
						// Even-indexed rows are #FFFFFF and odd ones #D8E0EF. So the first data
						// row (i = 0) stands out from the #D8E0EF header row.
						output.println("<tr bgcolor='" + (i % 2 == 0 ? "#FFFFFF" : "#D8E0EF") + "' class='text5'>");
	
						for (int j = 0; j < tagAllBSLFields.size(); j++) 
						{
							Element tagBSLField = (Element) tagAllBSLFields.get(j);
	
							// Cell text is trimmed of surrounding whitespace and written as it
							// stands.
							String tagBSLFieldDesc = tagBSLField.getTextTrim();
							output.println("<td>" + tagBSLFieldDesc + "</td>");
						}
	
						output.println("</tr>");
					}
				}
	
				output.println("</table>");
				output.println("</td>");
				output.println("</tr>");
			}
			output.println("</table>");
			output.println("</body>");
			output.println("</html>");

			// Closing the stream ends the response body once the outer table and document are
			// finished.
			output.close();
		}
		catch (Exception ex) 
		{
			// Failures while writing are only logged. The client keeps whatever part of the page
			// was already sent.
			Debug.trace("exception error: " + ex.toString());
		}
	}
}
