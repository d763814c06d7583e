/*
 * Serves an AJAX endpoint for logged-in users that returns event-log data as JSON text. doPost
 * checks that the session holds a user bean with a user ID, then uses queryType to pick one of two
 * paths. One path returns a paged, filtered and sorted event listing, and may first delete the
 * matching rows. The other is a banner feed of events from the one the browser last saw onward.
 * The banner path tracks progress in an evtDisplayedId cookie and the last event it sent in the
 * user bean, and both paths build the same JSON fields for each EventLog row.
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
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AjaxEventDataProvider extends HttpServlet implements Servlet
{

    /**
     * GET requests are handled exactly as POST, so query strings and form bodies reach the same
     * dispatch.
     */
    protected void doGet(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException
    {
        doPost(request, response);
    }

    protected void doPost(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException
    {
        // The UTF-8 decoding has to be set before PMParameter reads any parameter, because the
        // request encoding cannot change once parameters have been parsed.
        request.setCharacterEncoding("utf-8");
        // The body written below is JSON text, although the declared content type is text/html.
        response.setContentType("text/html");
        ServletOutputStream out = response.getOutputStream();
        OutputStreamWriter ow = new OutputStreamWriter(out,"utf-8");
        boolean userChecked = false;
        // getSession(false) does not create a session for an anonymous call; a caller passes only
        // if a session exists and its userBean has a non-null user ID.
        HttpSession session = request.getSession(false);
        if (session != null) {
           UserBean userBean = (UserBean)session.getAttribute("userBean");
           if (userBean != null) {
               String tempUser = userBean.getUserID();
               if (tempUser != null) {
                   userChecked = true;
               }
           }
        }
        if (userChecked == true) {
           PMParameter req = new PMParameter(request);
           // queryType defaults to "0"; "1" selects the banner feed, and any other value falls
           // back to the event-log listing.
           String requestType = req.getString("queryType","0");
           if ("0".equalsIgnoreCase(requestType)) {
              ow.write(getEventLogInfo(request,response));
           } else if ("1".equalsIgnoreCase(requestType)) {
              ow.write(getEventBannerInfo(request,response));
           } else {
               ow.write(getEventLogInfo(request,response));
           }
        } else {
            // Rejected callers get status 403 with an empty body.
            response.setStatus(HttpServletResponse.SC_FORBIDDEN);
        }
        // The writer is flushed before closing so that buffered UTF-8 text reaches the response
        // stream.
        ow.flush();
        ow.close();
        out.close();
    }

    /**
     * Builds one page of the event log as JSON. It turns the request filters into a SQL filter
     * string, deletes the matching rows when a clear parameter is present, and loads every
     * matching row with the chosen sort. It then slices out the 20 rows of the requested page and
     * adds paging details and the echoed inputs.
     */
    private String getEventLogInfo(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException {
        HttpSession session = request.getSession();
        UserBean userBean = (UserBean)session.getAttribute("userBean");

        PMParameter req = new PMParameter(request);
        req.getString("requestPage", "logview");
        String reqDelAllEventLog = req.getString("clear",null);
        String reqEntSort = req.getString("entSort", "time");
        String reqEntOrder = req.getString("entSortOrder", "desc");
        String reqStartTime = req.getString("startTime", "");
        String reqEndTime = req.getString("endTime", "");
        // eventLevel -1 means no level filter, -2 selects every non-zero eventType, and any other
        // value must equal eventType exactly.
        int  reqEventLevel = req.getInt("eventLevel", -1);
        int reqPage = req.getInt("page", 0);
        String startTime = null;
        String endTime = null;

        // Sort column and order are placed directly into the ORDER BY clause.
        if (reqEntSort == null || !reqEntSort.matches("[A-Za-z_][A-Za-z0-9_]*")) {
            reqEntSort = "time";
        }
        // Any order other than asc, including a missing one, becomes desc.
        if (!"asc".equalsIgnoreCase(reqEntOrder)) {
            reqEntOrder = "desc";
        }

        // Dates arrive as MM/dd/yyyy and are widened to whole days, so "03/05/2020" becomes
        // 20200305000000 for the start and 20200305235959 for the end. A date that fails to
        // parse leaves only its own bound null.
        try {
          Date timeStart = PMDate.toDate(reqStartTime + " 00:00:00","MM/dd/yyyy HH:mm:ss");
          startTime = PMDate.format(timeStart,"yyyyMMddHHmmss");
        } catch (Exception e) {
        }
        try {
          Date timeEnd = PMDate.toDate(reqEndTime + " 23:59:59","MM/dd/yyyy HH:mm:ss");
          endTime = PMDate.format(timeEnd,"yyyyMMddHHmmss");
        } catch (Exception e) {
        }

        // Build the SQL filter expression.
        String sqlFilter = null;

        // Conditions are joined with "and"; with no level and no parseable dates, sqlFilter stays
        // null and the unfiltered finders are used. Example: eventLevel 2 and start date
        // 03/05/2020 give eventType=2 and time >= '20200305000000'.
        if (reqEventLevel != -1) {
           if (reqEventLevel == -2) {
               sqlFilter = "eventType<>0";
           }else {
               sqlFilter = "eventType=" + reqEventLevel;
           }
        }
        if (startTime != null) {
           if (sqlFilter != null) {
               sqlFilter = sqlFilter + " and time >= '" + startTime + "'";
           }else {
               sqlFilter = "time >= '" + startTime + "'";
           }
        }
        if (endTime != null) {
           if (sqlFilter != null) {
               sqlFilter = sqlFilter + " and time <= '" + endTime + "'";
           }else {
               sqlFilter = "time <= '" + endTime + "'";
           }
        }

        // Any value of clear, even an empty one, deletes the rows matching the current filter
        // before the listing is read, or every row when there is no filter. A failed delete is
        // absorbed and the listing still runs.
        if (reqDelAllEventLog != null) {
            boolean rtn = true;
            try {
              if (sqlFilter == null) {
                  rtn = EventLog.removeAll();
              }else {
                  rtn = EventLog.removeByFilter(sqlFilter);             //设置删除条件
              }
            }catch (Exception e) {
               rtn = false;
            }
        }

        List allEvtLog = null;
        try {
          if (sqlFilter == null) {
              // A time sort adds batchNo in the same direction to break ties between rows with
              // equal time.
              if ("time".equals(reqEntSort)){
                  allEvtLog = EventLog.findAll( "time " + reqEntOrder + ",batchNo " + reqEntOrder);
              }else {
                  allEvtLog = EventLog.findAll(reqEntSort + " " + reqEntOrder);
              }
          }else {
              if ("time".equals(reqEntSort)){
                  allEvtLog = EventLog.findByFilter(sqlFilter,"time " + reqEntOrder + ",batchNo " + reqEntOrder);
              }else {
                  allEvtLog = EventLog.findByFilter(sqlFilter,reqEntSort + " " + reqEntOrder);
              }
          }
        }catch (SQLException e){
            Debug.trace("SQLException during AjaxEventDataProvider----------------" + e.getMessage());
        }

        // Pages hold 20 rows and reqPage is zero-based. Example: 45 rows give 2 full pages plus 5,
        // so 3 pages; a request for page 7 is clamped to 2, which covers rows 40 to 44.
        int iPageSize = 20;
        int iTotalRows = allEvtLog.size();
        int iTotalPages = iTotalRows / iPageSize;
        if (iTotalRows % iPageSize > 0) {
            iTotalPages++;
        }
        if (reqPage > (iTotalPages - 1)) {
            reqPage = iTotalPages - 1;
        }
        // With no rows, reqPage was just clamped to -1. Here the page count is raised to 1 and
        // reqPage to 0, giving the empty slice 0 to 0.
        if (iTotalPages <= 0) {
            iTotalPages = 1;
        }
        if (reqPage < 0) {
            reqPage = 0;
        }
        int iStartRow = reqPage * iPageSize;
        int iEndRow = iStartRow + iPageSize;
        if (iEndRow > iTotalRows) {
            iEndRow = iTotalRows;
        }

        JSONObject j_result = new JSONObject();
        try {
          j_result.put("totalPage", iTotalPages);
          j_result.put("totalNumber", iTotalRows);
          j_result.put("reqPage", reqPage);
          j_result.put("sortBy", reqEntSort);
          j_result.put("sortOrder", reqEntOrder);
          j_result.put("eventLevel", reqEventLevel);
          // Only the raw date inputs are HTML-escaped when echoed back; sortBy, sortOrder and
          // eventLevel are already limited to a name pattern, asc/desc or an integer.
          j_result.put("startTime", escapeHtml(reqStartTime));
          j_result.put("endTime", escapeHtml(reqEndTime));
          j_result.put("sql", sqlFilter);
          // clear is always reported as false, even when a deletion ran.
          j_result.put("clear", false);
        } catch (JSONException ex1) {}

        JSONArray j_all_events = new JSONArray();
        // "no" is the 1-based position in the full result, so numbering carries on across pages:
        // the first row of page 2 shows as 21.
        for (int i=iStartRow;i<iEndRow;i++) {
            JSONObject j_event = new JSONObject();
            EventLog evtLog = (EventLog)allEvtLog.get(i);
            String srcDevID = evtLog.getAttribute("srcDevID");
            String eventType = evtLog.getAttribute("eventType");
            String time = evtLog.getAttribute("time");
            String params = evtLog.getParams();
            int iEvtType = evtLog.getEventType();
            int iEventID = (int)evtLog.getEventID();
            // Type 1 is shown orange, type 2 red, and any other type the default blue.
            String evtTypeColor = "#0066CC";
            switch(iEvtType) {
               case 1: evtTypeColor = "orange";break;
               case 2: evtTypeColor = "red";break;
            }
            String description = "";
            // A new NapaEvent is built for each row; if building the description from the event ID
            // and params throws, the stored description attribute is used instead.
            EventSource evtSource = new NapaEvent(userBean);
            try {
                evtSource.setCurrentEvent(iEventID);
                description = evtSource.getDescription(params,0,"");
            }catch(Exception e){
                description = evtLog.getAttribute("description");
            }
            try {
              j_event.put("no", String.valueOf(i+1));
              j_event.put("source", srcDevID);
              // severity is the user bean's message for the raw eventType attribute string.
              j_event.put("severity", userBean.getMessage(eventType));
              j_event.put("time", time);
              j_event.put("color", evtTypeColor);
              j_event.put("description", description);
            } catch (JSONException ex) {}
            j_all_events.put(j_event);
        }
        try {
        j_result.put("allEvents", j_all_events);
        } catch (JSONException ex2) {}
        return j_result.toString();
    }

    /**
     * Replaces the five HTML-special characters with entities. & goes first so the ampersands of
     * the later entities are not escaped again, and null passes through as null.
     */
    private static String escapeHtml(String s) {
        if (s == null) {
            return null;
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    /**
     * Builds the banner feed. It compares the newest eventLogID in the table with the
     * evtDisplayedId cookie and returns the rows from the cookie's ID onward. It then resets the
     * cookie to the newest ID for the next poll.
     */
    private String getEventBannerInfo(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException {
        HttpSession session = request.getSession();
        UserBean userBean = (UserBean)session.getAttribute("userBean");
        Cookie cookies[] = request.getCookies();

        EventSource evtSource = new NapaEvent(userBean);
        // If the lookup fails, eventLogID stays 0, which the status logic below treats the same as
        // an empty table.
        int eventLogID = 0;
        try {
           eventLogID = EventLog.getMaxEventLogID();
        }catch (SQLException se) {
           Debug.trace("SQLException --- EventLog.getMaxEventLogID()" + se.getMessage());
           eventLogID = 0;
        }
        // Without the cookie, the start ID equals the newest ID, so a first poll returns only the
        // newest event.
        int evtRefreshID = eventLogID;
        for (int i=0;cookies != null && i<cookies.length;i++) {
           Cookie cookie = cookies[i];
           if ("evtDisplayedId".equals(cookie.getName())) {
               evtRefreshID =  Integer.parseInt(cookie.getValue());
               break;
           }
        }

        List allEvt = null;
        try {
           // ">=" includes the event at the start ID itself. Example: newest 57 and cookie 50
           // return events 50 to 57; the next poll, with cookie 57, returns event 57 again.
           allEvt = EventLog.findByFilter("eventLogID >= "+evtRefreshID,"eventLogID asc");
        }catch (SQLException se) {
           Debug.trace("SQLException ------" + se.getMessage());
           allEvt = new ArrayList();
        }

        JSONObject result = new JSONObject();
        try {
            
            // status 0 means there is no newest ID, and the event last shown to this user is
            // appended again. 1 means nothing is newer than the cookie, 2 means new events exist.
            // When the cookie is ahead of the newest ID, no status is set.
            if (eventLogID == 0) {
               result.put("status", 0);
               if (userBean != null && userBean.getLatestDisplayEvent() != null) {
                   allEvt.add(userBean.getLatestDisplayEvent());
               }
            } else if (eventLogID == evtRefreshID) {
               result.put("status", 1);
            } else if (eventLogID > evtRefreshID) {
               result.put("status", 2);
            } 
        }catch (JSONException ex1) {}

        // The cookie is always rewritten with the newest ID, including 0 when the lookup failed or
        // the table is empty.
        Cookie cookieNextRefreshID = new Cookie("evtDisplayedId",String.valueOf(eventLogID));
        response.addCookie(cookieNextRefreshID);

        JSONArray j_all_events = new JSONArray();
        for (int i=0;i<allEvt.size();i++) {
            JSONObject j_event = new JSONObject();
            EventLog evtLog = (EventLog)allEvt.get(i);
            // The last row sent is kept in the user bean, and it is what the status 0 case appends
            // on a later poll.
            if (i==(allEvt.size()-1)) {
                userBean.setLatestDisplayEvent(evtLog);
            }
            String srcDevID = evtLog.getAttribute("srcDevID");
            String eventType = evtLog.getAttribute("eventType");
            String time = evtLog.getAttribute("time");
            String params = evtLog.getParams();
            int iEvtType = evtLog.getEventType();
            int iEventID = (int)evtLog.getEventID();
            String evtTypeColor = "#0066CC";
            switch(iEvtType) {
               case 1: evtTypeColor = "orange";break;
               case 2: evtTypeColor = "red";break;
            }
            String description = "";

            // One NapaEvent is reused for all rows and is pointed at each event ID before its
            // description is built; on failure the stored description is used.
            try {
                evtSource.setCurrentEvent(iEventID);
                description = evtSource.getDescription(params,0,"");
            }catch(Exception e){
                description = evtLog.getAttribute("description");
            }
            try {
              j_event.put("no", String.valueOf(i+1));
              j_event.put("source", srcDevID);
              j_event.put("severity", userBean.getMessage(eventType));
              j_event.put("time", time);
              j_event.put("color", evtTypeColor);
              j_event.put("description", description);
            } catch (JSONException ex) {}
            j_all_events.put(j_event);
        }
        try {
        result.put("all", j_all_events);
        } catch (JSONException ex2) {}
        return result.toString();
    }
}
