/*
 * Exports the event log as a downloadable HTML table. It reads filter and sort parameters, builds
 * a SQL filter whose "?" placeholders are matched by entries in a parallel argument list, and
 * fetches the matching EventLog rows. It then writes a localized table through a UTF-8 writer and,
 * on request, deletes rows by the same filter once the download is closed. POST is handled exactly
 * like GET.
 */
package com.alderia.shasta.servlet;

import com.alderia.Debug;
import com.alderia.function.PMDate;
import com.alderia.raid.util.EventSource;
import com.alderia.raid.util.NapaEvent;
import com.alderia.servlet.PMParameter;
import com.alderia.shasta.dba.EventLog;
import com.alderia.shasta.javabean.UserBean;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class DownloadEventLog extends HttpServlet {

	public void doPost( HttpServletRequest request,  HttpServletResponse response) throws UnsupportedEncodingException, ServletException, IOException 
    {
        doGet(request, response);
    }

	public void doGet( HttpServletRequest request,  HttpServletResponse response) throws UnsupportedEncodingException, ServletException, IOException 
    {
    	// The writer encodes as UTF-8, which is the charset the generated page later declares in
    	// its meta tag.
    	ServletOutputStream output = response.getOutputStream();
        OutputStreamWriter ow = new OutputStreamWriter(output, "UTF-8");

        
        HttpSession session = request.getSession();

        PMParameter req = new PMParameter(request);

        // The default -1 means no level filter is applied.
        int reqEventLevel = req.getInt("eventLevel", -1);
        String reqStartTime = req.getString("startTime", "");
        String reqEndTime = req.getString("endTime", "");
        String reqEntSort = req.getString("entSort", "time");
        String reqEntOrder = req.getString("entSortOrder", "desc");


        // Deletion happens only when this is exactly "yes"; a missing parameter leaves it null.
        String reqIsDelete = req.getString("isDelete", null);

        // The event page's filter: a level (-1 none, -2 every non-zero type) and MM/dd/yyyy dates
        // widened to whole days, their values bound as parameters.
        String reqSqlFilter = null;
        List filterArgs = new ArrayList();
        if (reqEventLevel != -1) {
            reqSqlFilter = (reqEventLevel == -2 ? "eventType<>0" : "eventType=?");
            if (reqEventLevel != -2) filterArgs.add(Integer.valueOf(reqEventLevel));
        }
        // If the start date is empty or fails to parse, the exception is swallowed and neither the
        // argument nor the clause is added, so placeholders and arguments stay in step.
        try {
            filterArgs.add(PMDate.format(PMDate.toDate(reqStartTime + " 00:00:00", "MM/dd/yyyy HH:mm:ss"), "yyyyMMddHHmmss"));
            // The clause is appended only after the argument was added, keeping its "?" in the
            // same position as its value.
            reqSqlFilter = (reqSqlFilter == null ? "" : reqSqlFilter + " and ") + "time >= ?";
        } catch (Exception e) {
        }
        try {
            // The end date is widened to 23:59:59 so that events on the whole final day are
            // included.
            filterArgs.add(PMDate.format(PMDate.toDate(reqEndTime + " 23:59:59", "MM/dd/yyyy HH:mm:ss"), "yyyyMMddHHmmss"));
            reqSqlFilter = (reqSqlFilter == null ? "" : reqSqlFilter + " and ") + "time <= ?";
        } catch (Exception e) {
        }

        Debug.trace("SQL============" + reqSqlFilter + " " + filterArgs);
        
        try
        {
            // The sort column is concatenated into ORDER BY rather than bound, so only
            // identifier-like names are accepted; a value such as "host name" fails the pattern
            // and becomes "time". Direction is "asc" only for "asc" in any case; anything else
            // gives "desc".
            String reqOrderBy = (reqEntSort != null && reqEntSort.matches("[A-Za-z_][A-Za-z0-9_.]*") ? reqEntSort : "time")
                + " " + ("asc".equalsIgnoreCase(reqEntOrder) ? "asc" : "desc");
            List allEvtLog = null;
            // A null filter means no level or date criteria were given, so every row is read.
            if (reqSqlFilter == null)
                allEvtLog = EventLog.findAll(reqOrderBy);
            else
                allEvtLog = EventLog.findByFilter(reqSqlFilter, reqOrderBy, filterArgs.toArray());

            response.setContentType("application/download");

            // The timestamp is made of digits, so re-reading its UTF-8 bytes as ISO8859_1 leaves
            // the file name unchanged.
            String fileName = new String(PMDate.format("yyyyMMddHHmmss").getBytes("utf-8"), "ISO8859_1");
            response.setHeader("Content-Disposition", "attachment;filename=Log_" + fileName + ".html");


            // The session's user bean supplies the localized column headers, severity names and
            // event descriptions.
            UserBean userBean = (UserBean)session.getAttribute("userBean");
                        
            ow.write("<html>");
            ow.write("<head>");
            ow.write("<meta http-equiv=Content-Type content=\"text/html; charset=utf-8\">");
            ow.write("<title>AMD RAIDXpert Event Log</title>");
            ow.write("<style type='text/css'>");
            ow.write(".text4b {color:#000066; font-family:'Arial'; font-size:11px; text-decoration:none; font-weight:bold }");
            ow.write(".text5 {font-family:'Arial'; font-size:11px; color:#000000}");
            ow.write("</style>");
            ow.write("</head>");
            ow.write("<body>");
            ow.write("<table width=100% cellpadding=2 cellspacing=1 border=0>");
            ow.write("<tr bgcolor=#D8E0EF class=text4b>");            
            ow.write("<td width=3%>#</td>");
            ow.write("<td width=25%>" + userBean.getMessage("Source") + "</td>");
            ow.write("<td width=10%>" + userBean.getMessage("Severity") + "</td>");
            ow.write("<td width=17%>" + userBean.getMessage("Time") + "</td>");
            ow.write("<td width=*>" + userBean.getMessage("Description") + "</td>");
            ow.write("</tr>");
                        
            EventSource evtSource = new NapaEvent(userBean);
            
            for (int i = 0; i < allEvtLog.size(); i++)
            {
                EventLog evtLog = (EventLog)allEvtLog.get(i);

                String host = evtLog.getAttribute("host");
                String srcDevID = evtLog.getAttribute("srcDevID");
                String deviceID = evtLog.getAttribute("deviceID");
                long eventID = evtLog.getEventID();
                String eventType = evtLog.getAttribute("eventType");
                String time = evtLog.getAttribute("time");
                String params = evtLog.getParams();
                                
                // Events the source can't describe (no parameters) keep their stored text, as on
                // the event page.
                String description = null;
                try
                {
                    // The long event ID is narrowed to int before being passed to the event
                    // source.
                    evtSource.setCurrentEvent((int)eventID);
                    description = evtSource.getDescription(params, 0, "");
                }
                catch (Exception e)
                {
                    // This is the fallback when the source cannot build a description.
                    description = evtLog.getAttribute("description");
                }
                // Rows alternate in colour, starting with white for the first row.
                ow.write("<tr bgcolor=" + (i%2 == 0 ? "#FFFFFF" : "#EAEAEA") + " class=text5>");
                ow.write("<td>" + (i + 1) + "</td>");
                ow.write("<td>" + srcDevID + "</td>");
                // The stored eventType string is used as a message key to get the localized
                // severity name.
                ow.write("<td>" + userBean.getMessage(eventType) + "</td>");
                ow.write("<td>" + time + "</td>");
                ow.write("<td>" + description + "</td>");
                ow.write("</tr>");
            }

            ow.write("</table>");
            ow.write("</body>");
            ow.write("</html>");
            
            // The writer and stream are closed before any deletion, so rows are removed only after
            // the whole file has been written. If an error occurs earlier in the try block, the
            // delete is skipped.
            ow.flush();
		    ow.close();

            output.close();

            if ("yes".equals(reqIsDelete))
            {
                //Event delete
                boolean rtn = false;
                // The delete reuses the same filter string and arguments, so it removes rows by
                // the criteria used for the download.
                if (reqSqlFilter == null)
                    rtn = EventLog.removeAll();
                else
                    rtn = EventLog.removeByFilter(reqSqlFilter, filterArgs.toArray());
            }
        }
        catch (SQLException ex)
        {
            // Errors are only traced, and by this point part of the response may already have been
            // sent.
            Debug.trace("sql error: " + ex.toString());
        }
        catch (Exception e)
        {
            Debug.trace("Exception error: " + e.getMessage());
        }
    }
}
