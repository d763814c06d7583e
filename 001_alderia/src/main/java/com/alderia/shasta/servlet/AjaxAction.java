/*
 * Receives JSON commands over GET or POST and checks that the caller's existing session holds a
 * user bean with a user id. It then dispatches on the "actName" field to a handler for logical
 * drives, physical drives or extents. Each handler finds its target device from the "reqObject"
 * path through the product bean kept in the servlet context, builds an XML action document when
 * the device needs parameters, and calls action on the device. A zero return refreshes the
 * affected device or set, usually followed by a DiscoverRaid.discover pass. Handlers report by
 * writing resultCode and resultDesc into one shared JSONObject, which handleRequest writes out as
 * the response body once dispatch ends.
 */
package com.alderia.shasta.servlet;

import com.alderia.Debug;
import com.alderia.function.PMString;
import com.alderia.raid.ArraySet;
import com.alderia.raid.Controller;
import com.alderia.raid.ControllerSet;
import com.alderia.raid.Extend;
import com.alderia.raid.ExtendSet;
import com.alderia.raid.Host;
import com.alderia.raid.HostSet;
import com.alderia.raid.LogicalDrive;
import com.alderia.raid.OtherDriveSet;
import com.alderia.raid.PhysicalDrive;
import com.alderia.raid.PhysicalDriveSet;
import com.alderia.raid.SpareDriveSet;
import com.alderia.raid.Subsystem;
import com.alderia.raid.SubsystemSet;
import com.alderia.shasta.dba.ScheduleData;
import com.alderia.shasta.javabean.ProductBean;
import com.alderia.shasta.javabean.UserBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.util.Hashtable;

import javax.servlet.Servlet;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.jdom.JDOMException;
import org.json.JSONException;
import org.json.JSONObject;

public class AjaxAction extends HttpServlet implements Servlet
{
  /**
   * Prepended to every action document built here, so each device call receives this header
   * followed by one action element holding attribute elements.
   */
  private static final String XML_HEADER = "<?xml version='1.0' encoding='iso-8859-1'?>";
  /**
   * raidLevel values compared in createLD: JBOD2IDR is rewritten to RAID0 before the XML is built,
   * and JBOD or SPAN select creation by extent instead of by size.
   */
  private static final int RAID0 = 0;
  private static final int SPAN = 8;
  private static final int JBOD = 10;
  private static final int JBOD2IDR = 4101;

  /**
   * GET and POST share one handler, so a client may send the JSON body with either method.
   */
  protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
  {
      handleRequest(request, response);
  }

  protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
  {
      handleRequest(request, response);
  }


  /**
   * Always writes a JSON body. It is {"resultCode":-1} with status 403 when no logged-in user is
   * found, and {} when the body can't be parsed, a required key is missing or the action name
   * matches no branch. Otherwise it is whatever the chosen handler put into resultJsonObj.
   */
  private void handleRequest(HttpServletRequest request, HttpServletResponse response)
  {
      try
      {
          // The encoding has to be set before readJSONString calls getReader; once the reader is
          // obtained the container no longer applies it, and the body would be decoded with its
          // default charset.
          request.setCharacterEncoding("utf-8");
      }
      catch (UnsupportedEncodingException ex)
      {
          Debug.trace("Encoding Not Supported");
      }
      JSONObject resultJsonObj = new JSONObject();
      try
      {
          ServletOutputStream output = response.getOutputStream();
          OutputStreamWriter ow = new OutputStreamWriter(output, "utf-8");
          UserBean userBean = null;
          boolean userChecked = false;
          // With false, no session is created, so a request without a login session gets null here
          // and falls through to the forbidden branch.
          HttpSession session = request.getSession(false); // use existing session only
          if (session != null)
          {
              userBean = (UserBean) session.getAttribute("userBean"); // get user bean from the user session
              if (userBean != null)
              {
                  if (userBean.getUserID() != null)
                  {
                      // A caller counts as logged in only when the session, its "userBean"
                      // attribute and that bean's user id are all non-null.
                      userChecked = true;
                  }
              }
          }
          if (!userChecked)
          {
              response.setStatus(HttpServletResponse.SC_FORBIDDEN);
              try
              {
                  // -1 is the only code a rejected caller sees: the request body is never read and
                  // no handler runs.
                  resultJsonObj.put("resultCode", -1);
              }
              catch (JSONException ex3)
              {
              }
          }
          else
          {
              try
              {
                  // The body must be a JSON object with "reqObject", "actName" and an object under
                  // "parameter". A missing key throws JSONException, which skips dispatch and
                  // leaves the reply as {}.
                  JSONObject jsonObject = new JSONObject(readJSONString(request));
                  String reqObject = jsonObject.getString("reqObject");
                  String actionName = jsonObject.getString("actName");
                  JSONObject param = jsonObject.getJSONObject("parameter");
                  // Action names are compared ignoring case, so "BACKUPSTART" reaches the same
                  // handler; the handlers repeat their comparisons the same way.
                  if (actionName.equalsIgnoreCase("logicalDriveCreateByExtent"))
                  {
                      createLD(reqObject, param, resultJsonObj, userBean);
                  }
                  else if (actionName.equalsIgnoreCase("logicalDriveDelete"))
                  {
                      deleteLD(actionName, reqObject, param, resultJsonObj, userBean);
                  }
                  else if (actionName.equalsIgnoreCase("backupStart"))
                  {
                      doLDBackupAction(actionName, reqObject, param, resultJsonObj, userBean);
                  }
                  else if (actionName.equalsIgnoreCase("logicalDriveActivate"))
                  {
                      doLDActivateAction(actionName, reqObject, param, resultJsonObj, userBean);
                  }
                  else if (actionName.equalsIgnoreCase("initStart") ||
                      actionName.equalsIgnoreCase("initPause") ||
                      actionName.equalsIgnoreCase("initResume") ||
                      actionName.equalsIgnoreCase("initAbort"))
                  {
                      doLDInitAction(actionName, reqObject, param, resultJsonObj, userBean);
                  }
                  else if (actionName.equalsIgnoreCase("syncStart") ||
                      actionName.equalsIgnoreCase("syncPause") ||
                      actionName.equalsIgnoreCase("syncResume") ||
                      actionName.equalsIgnoreCase("syncAbort"))
                  {
                      doLDSyncAction(actionName, reqObject, param, resultJsonObj, userBean);
                  }
                  else if (actionName.equalsIgnoreCase("rebuildStart") ||
                      actionName.equalsIgnoreCase("rebuildPause") ||
                      actionName.equalsIgnoreCase("rebuildResume") ||
                      actionName.equalsIgnoreCase("rebuildRestart") ||
                      actionName.equalsIgnoreCase("rebuildAbort"))
                  {
                      doLDRebuildAction(actionName, reqObject, param, resultJsonObj, userBean);
                  }
                  else if (actionName.equalsIgnoreCase("migrationStart") ||
                      actionName.equalsIgnoreCase("migrationPause") ||
                      actionName.equalsIgnoreCase("migrationResume"))
                  {
                      doLDMigrateAction(actionName, reqObject, param, resultJsonObj, userBean);
                  }
                  else if (actionName.equalsIgnoreCase("patrolStart") ||
                      actionName.equalsIgnoreCase("patrolPause") ||
                      actionName.equalsIgnoreCase("patrolResume") ||
                      actionName.equalsIgnoreCase("patrolAbort") ||
                      actionName.equalsIgnoreCase("delBackup"))
                  {
                      // delBackup goes to the physical drive handler along with the patrol
                      // actions, so its reqObject must name a "pd" device.
                      doPDAction(actionName, reqObject, param, resultJsonObj, userBean);
                  }
                  else if (actionName.equalsIgnoreCase("extentDelete") ||
                      actionName.equalsIgnoreCase("extentFree") ||
                      actionName.equalsIgnoreCase("extentSpare"))
                  {
                      // The three extent actions share one handler, but extentDelete expects
                      // reqObject to name a "pdSet" and the other two a "sdSet".
                      doExtAction(actionName, reqObject, param, resultJsonObj, userBean);
                  }
              }
              catch (JSONException ex2)
              {
              }
          }
          // The reply is written as UTF-8 through the servlet stream, and closing the writer and
          // stream ends the response. An IOException from getting or writing the stream is
          // swallowed, so the client may then receive no body.
          ow.write(resultJsonObj.toString());
          ow.flush();
          ow.close();
          output.close();
      }
      catch (IOException ex1)
      {
      }
  }

  /**
   * Creates a logical drive in the array set named by a "daSet" reqObject, filling each missing
   * field with the default given to getValue. resultCode is the controller's return value, or -2
   * when the array set can't be resolved.
   */
  private void createLD(String reqObject, JSONObject paramPackage, JSONObject resultJsonObj, UserBean userBean)
  {
      try
      {
          ArraySet daSet = (ArraySet) getRequestDeviceObj(reqObject);
          if (daSet != null)
          {
              int rtn = -1;
              Controller ctrl = daSet.getController();
              String arrayName = (String)getValue(paramPackage, "arrayName", String.class, "");
              int raidLevel = ((Integer)getValue(paramPackage, "raidLevel", Integer.class, 0)).intValue();
              // After this rewrite the JBOD and SPAN test below sees 0, so a JBOD2IDR request is
              // created by size.
              if (raidLevel == JBOD2IDR) raidLevel = RAID0;

              // The size is multiplied by 1000 and truncated to a long: 1.5 becomes 1500 and
              // 0.0004 becomes 0. An integer such as 2 fails the Double cast, getValue converts it
              // to 2.0, and 2000 is sent.
              double dArraySize = ((Double)getValue(paramPackage, "arraySize", Double.class, 0.0)).doubleValue();
              long lArraySize = (long)(dArraySize * 1000);
              // These fields must arrive as JSON integers. A value sent as a string such as "512",
              // or as 512.0, fails the Integer cast and silently takes the default.
              int sectorSize = ((Integer)getValue(paramPackage, "sectorSize", Integer.class, 512)).intValue();
              int stripeBlockSize = ((Integer)getValue(paramPackage, "stripeBlockSize", Integer.class, 64)).intValue();
              int parityCount = ((Integer)getValue(paramPackage, "parityCount", Integer.class, 2)).intValue();
              int subArrayCount = ((Integer)getValue(paramPackage, "subArrayCount", Integer.class, 2)).intValue();
              // String fields are passed through escapeXml before going into attribute values; the
              // int fields are written directly because they print only digits and a sign.
              String writeCache = (String)getValue(paramPackage, "writeCache", String.class, "1");
              String gigabyteBoundary = (String)getValue(paramPackage, "gigabyteBoundary", String.class, "0");
              String initMethod = (String)getValue(paramPackage, "initMethod", String.class, "1");
              String physicalDrive = (String)getValue(paramPackage, "physicalDrive", String.class, "");
              StringBuffer actBuf = new StringBuffer(XML_HEADER);
              actBuf.append("<action name='logicalDriveCreate'>");
              actBuf.append("<attribute name='arrayName' value='"+escapeXml(arrayName)+"'/>");
              actBuf.append("<attribute name='arraySize' value='"+lArraySize+"'/>");
              actBuf.append("<attribute name='raidLevel' value='"+raidLevel+"'/>");
              actBuf.append("<attribute name='sectorSize' value='"+sectorSize+"'/>");
              actBuf.append("<attribute name='stripeBlockSize' value='"+stripeBlockSize+"'/>");
              actBuf.append("<attribute name='writeCache' value='"+escapeXml(writeCache)+"'/>");
              actBuf.append("<attribute name='gigabyteBoundary' value='"+escapeXml(gigabyteBoundary)+"'/>");
              actBuf.append("<attribute name='parityCount' value='"+parityCount+"'/>");
              actBuf.append("<attribute name='subArrayCount' value='"+subArrayCount+"'/>");
              actBuf.append("<attribute name='initMethod' value='"+escapeXml(initMethod)+"'/>");
              // physicalDrive lists extents as ';'-separated entries of three '_'-separated parts:
              // the second part is the physical drive id and the third is the extent id. For
              // "pd_3_000;pd_4_001" this gives drive 3 extent 000 and drive 4 extent 001. The
              // first part is not used, and the first entry without exactly three parts ends the
              // list.
              String[] exts = PMString.split(physicalDrive, ';');
              for(int i=0;i<exts.length;i++)
              {
                  String[] ids = PMString.split(exts[i], '_');
                  if(ids.length!=3) break;
                  String pdID = ids[1];
                  String extID = ids[2];
                  actBuf.append("<attribute name='physicalDrive' value='"+escapeXml(pdID)+"' extent='"+escapeXml(extID)+"'/>");
              }
              actBuf.append("</action>");
              boolean isJBOD = (raidLevel == JBOD);
              boolean isSPAN = (raidLevel == SPAN);

              // The same XML, raidLevel included, is sent either way; only the action name passed
              // to the controller differs.
              if (isJBOD || isSPAN)// JBOD and span are created by extent, not by size
                  rtn = ctrl.action("logicalDriveCreateByExtent", actBuf.toString());
              else
                  rtn = ctrl.action("logicalDriveCreateBySize", actBuf.toString());

              // On success the array set is refreshed and discovery is rerun. Discovery errors are
              // ignored, so the reply still carries the controller's code.
              if(rtn==0)
              {
                  daSet.refresh();
              	  try {
		      DiscoverRaid.discover();
		  } catch (IOException ex) {
		  } catch (JDOMException ex) {
		  }

              }
              resultJsonObj.put("resultCode",rtn);
              // resultDesc echoes the request's parameter object back; it is not a message from
              // the controller.
              resultJsonObj.put("resultDesc",paramPackage.toString());

          }
          else
              {
              // -2 marks a reqObject that getRequestDeviceObj returned null for; every handler
              // uses this code for that case.
              resultJsonObj.put("resultCode",-2);
              resultJsonObj.put("resultDesc",paramPackage.toString());
          }
      }
      catch (JSONException ex)
          {
          Debug.trace("May be the format is not correct");
      }
  }

  /**
   * Runs patrol actions and backup-disk deletion on the physical drive named by a "pd" reqObject.
   * rtn stays -1, and nothing is refreshed, when actName matches no branch.
   */
  private void doPDAction(String actName, String reqObject, JSONObject paramPackage, JSONObject resultJsonObj, UserBean userBean)
  {
      PhysicalDrive pd = (PhysicalDrive) getRequestDeviceObj(reqObject);
      try
      {
          if (pd != null)
          {
              int rtn = -1;
              if (actName.equalsIgnoreCase("patrolStart"))
              {
                  // Before a patrol starts, extent "000" of the drive is looked up and freed when
                  // its original status attribute is "0". The return of that free is not checked,
                  // and the patrol is started either way.
                  Extend ext = (Extend) pd.getExtendSet().getAllExtent().get("000");
                  String extStatus = ext.getAttributeOrg("status");
                  if ("0".equals(extStatus)) ext.action("extentFree", "");	// free the extent first when its status is 0
                  rtn = pd.action("patrolStart", "");
              }
              else if (actName.equalsIgnoreCase("patrolPause"))
              {
                  rtn = pd.action("patrolPause", "");
              }
              else if (actName.equalsIgnoreCase("patrolResume"))
              {
                  rtn = pd.action("patrolResume", "");
              }
              else if (actName.equalsIgnoreCase("patrolAbort"))
              {
                  rtn = pd.action("patrolAbort", "");
              }
              else if (actName.equalsIgnoreCase("delBackup"))// delete backup disk
              {
                  rtn = pd.action("deleteBackupDisk", "");
                  // Deleting a backup disk changes the controller's drive list, so the whole
                  // physical drive set is refreshed first, and then the drive itself below.
                  if (rtn == 0) pd.getController().getPhysicalDriveSet().refresh();
              }
              if (rtn == 0)
                  pd.refresh();



              resultJsonObj.put("resultCode", rtn);
              resultJsonObj.put("resultDesc", paramPackage.toString());
          }
          else
          {
              resultJsonObj.put("resultCode", -2);
              resultJsonObj.put("resultDesc", paramPackage.toString());
          }
      }
      catch (JSONException ex)
          {
          Debug.trace("May be the format is not correct");
      }
  }

  /**
   * Starts, pauses, resumes or aborts synchronization on the logical drive named by an "ld"
   * reqObject. Success refreshes the owning controller only, with no discovery pass, unlike the
   * other logical drive handlers.
   */
  private void doLDSyncAction(String actName, String reqObject, JSONObject paramPackage, JSONObject resultJsonObj, UserBean userBean)
  {
      LogicalDrive ld = (LogicalDrive) getRequestDeviceObj(reqObject);
      try
      {
          if (ld != null)
          {
              int rtn = -1;
              if (actName.equalsIgnoreCase("syncStart"))
              {
                  // Only start takes a parameter: the client's syncType, default "0", is sent to
                  // the device under the attribute name syncKind.
                  String syncType = (String)getValue(paramPackage, "syncType", String.class, "0");
                  StringBuffer actBuf = new StringBuffer(XML_HEADER);
                  actBuf.append("<action name='syncStart'>");
                  actBuf.append("<attribute name='syncKind' value='"+escapeXml(syncType)+"'/>");
                  actBuf.append("</action>");
                  rtn = ld.action("syncStart", actBuf.toString());
              }
              else if (actName.equalsIgnoreCase("syncPause"))
              {
                  rtn = ld.action("syncPause", "");
              }
              else if (actName.equalsIgnoreCase("syncResume"))
              {
                  rtn = ld.action("syncResume", "");
              }
              else if (actName.equalsIgnoreCase("syncAbort"))
              {
                  rtn = ld.action("syncAbort", "");
              }
              if (rtn == 0)
                  ld.getController().refresh();
              resultJsonObj.put("resultCode", rtn);
              resultJsonObj.put("resultDesc", paramPackage.toString());
          }
          else
          {
              resultJsonObj.put("resultCode", -2);
              resultJsonObj.put("resultDesc", paramPackage.toString());
          }
      }
      catch (JSONException ex)
          {
          Debug.trace("May be the format is not correct");
      }
  }

  /**
   * Starts, pauses, resumes, aborts or restarts a rebuild on the logical drive named by an "ld"
   * reqObject. A successful call refreshes the controller and reruns discovery.
   */
  private void doLDRebuildAction(String actName, String reqObject, JSONObject paramPackage, JSONObject resultJsonObj, UserBean userBean)
  {
      LogicalDrive ld = (LogicalDrive) getRequestDeviceObj(reqObject);
      try
      {
          if (ld != null)
          {
              int rtn = -1;
              if (actName.equalsIgnoreCase("rebuildStart"))
              {
                  String activity = ld.getActivity();
                  // A start request on a drive whose activity is already "2" is answered with
                  // resultCode -3 and makes no device call.
                  if("2".equals(activity))//AW REBUILD=2
                  {
                      resultJsonObj.put("resultCode",-3);
                      resultJsonObj.put("resultDesc",paramPackage.toString());
                      return;
                  }
                  String physicalDrive = (String)getValue(paramPackage, "physicalDrive", String.class, "");
                  StringBuffer actBuf = new StringBuffer(XML_HEADER);
                  actBuf.append("<action name='rebuildStart'>");

                  String[] exts = PMString.split(physicalDrive, ';');
                  // targetCount is the number of ';' entries in physicalDrive, for example 2 for
                  // "pd_3_000;pd_4_000".
                  actBuf.append("<attribute name='targetCount' value='"+exts.length+"'/>");
                  for(int i=0;i<exts.length;i++)
                  {
                      // Entries use the same three-part format as in createLD, and the first
                      // malformed entry ends the list.
                      String[] ids = PMString.split(exts[i], '_');
                      if(ids.length!=3) break;
                      String pdID = ids[1];
                      String extID = ids[2];
                      actBuf.append("<attribute name='physicalDrive' value='"+escapeXml(pdID)+"' extent='"+escapeXml(extID)+"'/>");
                  }
                  actBuf.append("</action>");
                  rtn = ld.action("rebuildStart", actBuf.toString());
              }
              else if (actName.equalsIgnoreCase("rebuildPause"))
              {
                  rtn = ld.action("rebuildPause", "");
              }
              else if (actName.equalsIgnoreCase("rebuildResume"))
              {
                  rtn = ld.action("rebuildResume", "");
              }
              else if (actName.equalsIgnoreCase("rebuildAbort"))
              {
                  rtn = ld.action("rebuildAbort", "");
              }
              else if (actName.equalsIgnoreCase("rebuildRestart"))
                  {
                  rtn = ld.action("rebuildRestart", "");
              }
              if (rtn == 0)
              {
                  ld.getController().refresh();
              	  try {
		      DiscoverRaid.discover();
		  } catch (IOException ex) {
		  } catch (JDOMException ex) {
		  }
              }
              resultJsonObj.put("resultCode", rtn);
              resultJsonObj.put("resultDesc", paramPackage.toString());
          }
          else
          {
              resultJsonObj.put("resultCode", -2);
              resultJsonObj.put("resultDesc", paramPackage.toString());
          }
      }
      catch (JSONException ex)
          {
          Debug.trace("May be the format is not correct");
      }
  }

  /**
   * Starts, pauses or resumes a RAID level migration on the logical drive named by an "ld"
   * reqObject. Success refreshes the controller and reruns discovery.
   */
  private void doLDMigrateAction(String actName, String reqObject, JSONObject paramPackage, JSONObject resultJsonObj, UserBean userBean)
  {
      LogicalDrive ld = (LogicalDrive) getRequestDeviceObj(reqObject);
      try
      {
          if (ld != null)
          {
              int rtn = -1;
              if (actName.equalsIgnoreCase("migrationStart"))
              {
                  String physicalDrive = (String)getValue(paramPackage, "physicalDrive", String.class, "");
                  // Unlike in createLD, these fields are read as strings. A raidLevel sent as the
                  // number 6 fails the String cast and becomes "", so neither optional attribute
                  // below is added.
                  String raidLevel = escapeXml((String)getValue(paramPackage, "raidLevel", String.class, ""));
                  String parityCount = escapeXml((String)getValue(paramPackage, "parityCount", String.class, "2"));
                  String subArrayCount = escapeXml((String)getValue(paramPackage, "subArrayCount", String.class, "2"));

                  StringBuffer actBuf = new StringBuffer(XML_HEADER);
                  actBuf.append("<action name='migrationStart'>");
                  actBuf.append("<attribute name='raidLevel' value='"+raidLevel+"'/>");
                  // parityCount is sent only for raidLevel "6" and subArrayCount only for "80";
                  // any other level sends just the level and the extents.
                  if("6".equals(raidLevel))
		  {
			  actBuf.append("<attribute name='parityCount' value='"+parityCount+"'/>");
		  }
		  else if("80".equals(raidLevel))
		  {
			actBuf.append("<attribute name='subArrayCount' value='"+subArrayCount+"'/>");
		  }
                  String[] exts = PMString.split(physicalDrive, ';');
                  for(int i=0;i<exts.length;i++)
                  {
                      String[] ids = PMString.split(exts[i], '_');
                      if(ids.length!=3) break;
                      String pdID = ids[1];
                      String extID = ids[2];
                      actBuf.append("<attribute name='physicalDrive' value='"+escapeXml(pdID)+"' extent='"+escapeXml(extID)+"'/>");
                  }
                  actBuf.append("</action>");
                  rtn = ld.action("migrationStart", actBuf.toString());
              }
              else if (actName.equalsIgnoreCase("migrationPause"))
              {
                  rtn = ld.action("migrationPause", "");
              }
              else if (actName.equalsIgnoreCase("migrationResume"))
              {
                  rtn = ld.action("migrationResume", "");
              }
              if (rtn == 0)
              {
                  ld.getController().refresh();
              	  try {
		      DiscoverRaid.discover();
		  } catch (IOException ex) {
		  } catch (JDOMException ex) {
		  }
              }
              resultJsonObj.put("resultCode", rtn);
              resultJsonObj.put("resultDesc", paramPackage.toString());
          }
          else
          {
              resultJsonObj.put("resultCode", -2);
              resultJsonObj.put("resultDesc", paramPackage.toString());
          }
      }
      catch (JSONException ex)
          {
          Debug.trace("May be the format is not correct");
      }
  }

  /**
   * Starts a backup of the logical drive named by an "ld" reqObject onto one physical drive.
   * Success refreshes the controller and reruns discovery.
   */
  private void doLDBackupAction(String actName, String reqObject, JSONObject paramPackage, JSONObject resultJsonObj, UserBean userBean)
  {
      LogicalDrive ld = (LogicalDrive) getRequestDeviceObj(reqObject);
      try
      {
          if (ld != null)
          {
              int rtn = -1;
              if (actName.equalsIgnoreCase("backupStart"))
              {
                  String physicalDrive = (String)getValue(paramPackage, "physicalDrive", String.class, "");

                  // physicalDrive holds a single entry, and its second '_' part is parsed as an
                  // int, so "pd_07" sends value 7. The target count is therefore fixed at 1.
                  String[] ids = PMString.split(physicalDrive, '_');

                  String pdID = ids[1];
                  int ipdId=Integer.parseInt(pdID);
                  StringBuffer actBuf = new StringBuffer(XML_HEADER);
                  actBuf.append("<action name='backupStart'>");
                  actBuf.append("<attribute name='targetCount' value='1'/>");
                  actBuf.append("<attribute name='physicalDrive' value='"+ipdId+"'/>");
                  actBuf.append("</action>");
                  rtn = ld.action("backupStart", actBuf.toString());
              }
              // For any other action name rtn stays -1, so nothing is refreshed.
              if (rtn == 0)
              {
                  ld.getController().refresh();
                  //need re-discover
              	  try {
		      DiscoverRaid.discover();
		  } catch (IOException ex) {
		  } catch (JDOMException ex) {
		  }
              }
              resultJsonObj.put("resultCode", rtn);
              resultJsonObj.put("resultDesc", paramPackage.toString());
          }
          else
          {
              resultJsonObj.put("resultCode", -2);
              resultJsonObj.put("resultDesc", paramPackage.toString());
          }
      }
      catch (JSONException ex)
          {
          Debug.trace("May be the format is not correct");
      }
  }

  /**
   * Sends logicalDriveActivate with no XML to the drive named by an "ld" reqObject; success
   * refreshes the controller and reruns discovery.
   */
  private void doLDActivateAction(String actName, String reqObject, JSONObject paramPackage, JSONObject resultJsonObj, UserBean userBean)
  {
      LogicalDrive ld = (LogicalDrive) getRequestDeviceObj(reqObject);
      try
      {
          if (ld != null)
          {
              int rtn = -1;
              if (actName.equalsIgnoreCase("logicalDriveActivate"))
              {
                  rtn = ld.action("logicalDriveActivate", "");
              }

              if (rtn == 0)
              {
                  ld.getController().refresh();
              	  try {
		      DiscoverRaid.discover();
		  } catch (IOException ex) {
		  } catch (JDOMException ex) {
		  }
              }
              resultJsonObj.put("resultCode", rtn);
              resultJsonObj.put("resultDesc", paramPackage.toString());
          }
          else
          {
              resultJsonObj.put("resultCode", -2);
              resultJsonObj.put("resultDesc", paramPackage.toString());
          }
      }
      catch (JSONException ex)
          {
          Debug.trace("May be the format is not correct");
      }
  }

  /**
   * Starts, pauses, resumes or aborts initialization of the logical drive named by an "ld"
   * reqObject. Success refreshes the controller and reruns discovery.
   */
  private void doLDInitAction(String actName, String reqObject, JSONObject paramPackage, JSONObject resultJsonObj, UserBean userBean)
  {
      LogicalDrive ld = (LogicalDrive) getRequestDeviceObj(reqObject);

      try
      {
          if (ld != null)
          {
              int rtn = -1;
              if (actName.equalsIgnoreCase("initStart"))
              {
                  // Only start takes a parameter: the client's initType, default "0", is sent to
                  // the device under the attribute name initKind.
                  String initType = (String)getValue(paramPackage, "initType", String.class, "0");
                  StringBuffer actBuf = new StringBuffer(XML_HEADER);
                  actBuf.append("<action name='initStart'>");
                  actBuf.append("<attribute name='initKind' value='"+escapeXml(initType)+"'/>");
                  actBuf.append("</action>");
                  rtn = ld.action("initStart", actBuf.toString());
              }
              else if (actName.equalsIgnoreCase("initPause"))
              {
                  rtn = ld.action("initPause", "");
              }
              else if (actName.equalsIgnoreCase("initResume"))
              {
                  rtn = ld.action("initResume", "");
              }
              else if (actName.equalsIgnoreCase("initAbort"))
              {
                  rtn = ld.action("initAbort", "");
              }
              if (rtn == 0)
              {
                  ld.getController().refresh();
              	  try {
		      DiscoverRaid.discover();
		  } catch (IOException ex) {
		  } catch (JDOMException ex) {
		  }
              }
              resultJsonObj.put("resultCode", rtn);
              resultJsonObj.put("resultDesc", paramPackage.toString());
          }
          else
          {
              resultJsonObj.put("resultCode", -2);
              resultJsonObj.put("resultDesc", paramPackage.toString());
          }
      }
      catch (JSONException ex)
          {
          Debug.trace("May be the format is not correct");
      }
  }

  /**
   * Applies one extent action to each extent listed in physicalDrive, finding each extent through
   * the controller's physical drives. Every pass overwrites resultCode and resultDesc, so the
   * reply reports the last extent handled. Each success triggers its own controller refresh and
   * discovery pass.
   */
  private void doExtAction(String actName, String reqObject, JSONObject paramPackage, JSONObject resultJsonObj, UserBean userBean) {
      try {
          Controller ctrl = null;
          Hashtable allPd = null;
          Hashtable allSd = null;

          // A reqObject that resolves to null makes getController throw NullPointerException. That
          // exception is caught at the end of this method and logged, and the reply stays {}.
          if (actName.equalsIgnoreCase("extentDelete")) {
              PhysicalDriveSet pdSet = (PhysicalDriveSet) getRequestDeviceObj(reqObject);//physicalDriveSet
              ctrl = pdSet.getController();
              allPd = pdSet.getAllPhysicalDrive();
          }
          else {
             SpareDriveSet sdSet = (SpareDriveSet) getRequestDeviceObj(reqObject);//spareDriveSet
             ctrl = sdSet.getController();
             allPd = ctrl.getPhysicalDriveSet().getAllPhysicalDrive();
             allSd = sdSet.getAllExtent();
          }
         // parse physicalDrive and logicalDrive ID
         String pdList = (String) getValue(paramPackage, "physicalDrive", String.class, ";");
         // logicalDrive defaults to "255" and is read only by the extentSpare branch.
         String logicalDrive = (String) getValue(paramPackage, "logicalDrive", String.class, "255");
         // This uses String.split rather than PMString.split. The default ";" splits to an empty
         // array, so a missing list runs no action and the reply stays {}.
         String[] extList = pdList.split(";");
         Debug.trace("extList.length-------------------" + extList.length);
         try
         {
             for (int i=0;i<extList.length;i++)
             {
                 String[] ids = PMString.split(extList[i], '_');
                 // A malformed entry returns at once. Actions already applied stay done, and the
                 // reply keeps the previous entry's result, or {} if this was the first entry.
                 if (ids.length!=3) return;
                 String pdID = ids[1];
                 String extID = ids[2];
                 PhysicalDrive pd = (PhysicalDrive)allPd.get(pdID);
                 Extend ext = null;
                 if (pd!=null)
                 {
                     ExtendSet extSet = pd.getExtendSet();
                     Hashtable allExt = extSet.getAllExtent();
                     ext = (Extend)allExt.get(extID);
                 }
                 if (ext!=null)
                 {
                     // The spare drive set keys its extents as drive id, '*', extent id, for
                     // example "3*001". extentFree acts on that entry rather than on the drive's
                     // own extent object, which only has to exist.
                     String extIdInSpareDriveSet = pdID+"*"+extID;
                     int rtn = -1;
                     if (actName.equalsIgnoreCase("extentDelete"))
                     {
                         rtn = ext.action("extentDelete","");
                     }
                     else if(actName.equalsIgnoreCase("extentFree"))
                     {
                        Extend ext1 = (Extend)allSd.get(extIdInSpareDriveSet);
                        if(ext1 == null) rtn = -1;
                        else rtn = ext1.action("extentFree","");
                     }
                     else if (actName.equalsIgnoreCase("extentSpare"))
                     {
                        StringBuffer actBuf = new StringBuffer(XML_HEADER);
                        actBuf.append("<action name='extentSpare'>");
                        // The target logical drive id goes to the extent inside the action XML;
                        // the other two extent actions send an empty string.
                        actBuf.append("<attribute name='logicalDrive' value='" + escapeXml(logicalDrive) + "'/>");
                        actBuf.append("</action>");
                        rtn = ext.action("extentSpare", actBuf.toString());
                     }
                     if (rtn == 0)
                     {
                         ctrl.refresh();
                    	  try {
				DiscoverRaid.discover();
			} catch (IOException ex) {
			} catch (JDOMException ex) {
			}
                     }
                     // The physical drive set is not resolved when the action came in through a
                     // spare drive set, so ctrl is the only thing refreshed here.
                     resultJsonObj.put("resultCode",rtn);
                     resultJsonObj.put("resultDesc",paramPackage.toString());
                 }
                 else
                 {
                     // Here -2 means the listed drive or its extent wasn't found, not that the
                     // device set couldn't be resolved.
                     resultJsonObj.put("resultCode",-2);
                     resultJsonObj.put("resultDesc",paramPackage.toString());
                 }
             }
         }

         catch (JSONException ex)
         {
             Debug.trace("May be the format is not correct");
         }

      }
      catch (NullPointerException e) {
          Debug.trace("NullPointerException----------" + e.getMessage());
     }

  }
  /**
   * Deletes each logical drive listed in the ';'-separated logicalDrive field from the array set
   * named by a "daSet" reqObject. actName is passed to the device exactly as the client typed it.
   * As in doExtAction, the reply holds only the last drive's result. Refresh and discovery run
   * once after the loop, and only if at least one delete succeeded.
   */
  private void deleteLD(String actName, String reqObject, JSONObject paramPackage, JSONObject resultJsonObj, UserBean userBean)
  {
      try
    {
          // If the array set resolves to null, the next lines throw NullPointerException. It is
          // swallowed by the outer catch, so the reply stays {}.
          ArraySet daSet = (ArraySet)getRequestDeviceObj(reqObject);
          String ldList = (String)getValue(paramPackage, "logicalDrive", String.class, ";");
          // The default ";" splits to an empty array, so a missing list deletes nothing and leaves
          // the reply {}.
          String[] ldIds = ldList.split(";");
          Hashtable allLd = daSet.getAllLogicalDrive();
          boolean doRefresh = false;
          for(int i=0;i<ldIds.length;i++)
          {
              String ldID = PMString.lastRight(ldIds[i], '_');
              LogicalDrive ld = (LogicalDrive)allLd.get(ldID);
              int rtn = -1;
              try
              {
                  if(ld!=null)
                  {
                      //if logical drive is in sync, rebuild, migrate, init. We need pause it before delete it.
                      String driveActivity=ld.getActivity();

                      // A running activity is paused first, with the pause action chosen by the
                      // activity code. The pause's return is ignored, and the delete is attempted
                      // whether or not it worked.
                      if("1".equals(driveActivity))//sync
                      {
                          ld.action("syncPause", "");
                      } else if("2".equals(driveActivity))//rebuild
                      {
                          ld.action("rebuildPause", "");

                      } else if("3".equals(driveActivity))//migrate
                      {
                          ld.action("migrationPause", "");
                      } else if("4".equals(driveActivity))//init
                      {
                          ld.action("initPause", "");
                      }
                      // now we can delete the ld
                      rtn = ld.action(actName,"");
                      // Each successful delete sets doRefresh, which is what triggers the single
                      // refresh after the loop.
                      if (rtn == 0)
                      {
                          doRefresh = true;
                          // clean up schedule info stored in scheduleData.db.
                          try
                          {
                              // Schedule rows are removed using the full list entry rather than
                              // the extracted drive id. A database error is ignored and does not
                              // change the reported result.
                              ScheduleData.removeByObject(ldIds[i]);
                          }
                          catch (SQLException ex)
                          {
                          }
                      }
                      Debug.trace("resultCode-------------------"+rtn);
                      resultJsonObj.put("resultCode", rtn);
                      resultJsonObj.put("resultDesc", paramPackage.toString());
                  }
                  else
                  {
                      resultJsonObj.put("resultCode", -2);
                      resultJsonObj.put("resultDesc", paramPackage.toString());
                  }
              }
              catch (JSONException ex)
              {
              }

          }

          // One refresh and one discovery pass cover all drives deleted in the loop.
          if(doRefresh)
          {
              daSet.refresh();
          	  try {
			DiscoverRaid.discover();
		  } catch (IOException ex) {
		  } catch (JDOMException ex) {
		  }
          }

    }
      catch (NullPointerException e) {
      }
  }


  /**
   * Joins the body's lines with no separators between them. A read error is logged and the text
   * read so far is returned; an empty result makes the JSONObject constructor in handleRequest
   * throw, so the reply is {}.
   */
  private String readJSONString(HttpServletRequest request)
  {
      StringBuffer json = new StringBuffer();
      String line = null;
      try
  {
          BufferedReader reader = request.getReader();
          while ((line = reader.readLine()) != null)
          {
              json.append(line);
          }
      }
      catch (Exception e)
      {
          Debug.trace(e.toString());
      }
      return json.toString();
  }


  /**
   * Resolves a path of the form "name_host_subsystem_controller[_device]" by walking the host,
   * subsystem and controller tables of the product bean in the servlet context. "ld_1_0_0_002"
   * gives logical drive "002" on controller 0 of subsystem 0 of host 1. "pd" and "ld" return one
   * drive, while "pdSet", "daSet", "sdSet" and "odSet" return a set of that controller. Any other
   * name, or an id absent from its table, returns null.
   */
  private Object getRequestDeviceObj(String reqObj)
  {
      ServletContext application = getServletContext();
      ProductBean productBean = (ProductBean)application.getAttribute("productBean");
      String[] objInfo = PMString.split(reqObj, '_');
      String objName = objInfo[0];
      String hostID = objInfo[1];
      String subID = objInfo[2];
      String ctrlID = objInfo[3];
      // Set paths carry only four parts, so the device id falls back to "000". Only the "pd" and
      // "ld" branches use it.
      String deviceId = "000";
      if (objInfo.length >= 5) {
          deviceId = objInfo[4];
      }
      try
  {
          HostSet hostSet = productBean.getHostSet();

          Hashtable allHost = hostSet.getAllHost();
          Host host = (Host)allHost.get(hostID);
          SubsystemSet subSet = host.getSubsystemSet();

          Hashtable allSub = subSet.getAllSubsystem();
          Subsystem sub = (Subsystem)allSub.get(subID);
          ControllerSet ctrlSet = sub.getControllerSet();

          Hashtable allCtrl = ctrlSet.getAllController();
          Controller ctrl = (Controller)allCtrl.get(ctrlID);

          // A host, subsystem or controller id that isn't found leaves a null, and the next call
          // on it throws NullPointerException. The catch below logs that and returns null.
          if ("pd".equalsIgnoreCase(objName))
          {
              PhysicalDriveSet pdSet = ctrl.getPhysicalDriveSet();
              Hashtable allPD = pdSet.getAllPhysicalDrive();
              PhysicalDrive pd = (PhysicalDrive)allPD.get(deviceId);
              return pd;
          }
          if ("ld".equalsIgnoreCase(objName))
          {
              ArraySet daSet = ctrl.getArraySet();
              Hashtable allLD = daSet.getAllLogicalDrive();
              LogicalDrive ld = (LogicalDrive)allLD.get(deviceId);
              return ld;
          }
          if ("pdSet".equalsIgnoreCase(objName))
          {
              PhysicalDriveSet pdSet = ctrl.getPhysicalDriveSet();
              return pdSet;
          }
          if ("daSet".equalsIgnoreCase(objName))
          {
              ArraySet daSet = ctrl.getArraySet();
              return daSet;
          }
          if ("sdSet".equalsIgnoreCase(objName))
          {
              SpareDriveSet sdSet = ctrl.getSpareDriveSet();
              return sdSet;
          }
          if ("odSet".equalsIgnoreCase(objName))
          {
              OtherDriveSet odSet = ctrl.getOtherDriveSet();
              return odSet;
          }
      }
      catch (NullPointerException ex)
          {
          Debug.trace("Ajax ---- Request obj doesn't exist");
      }
      return null;
  }

  // union the getValue() for all attribute
  private Object getValue(JSONObject paramPackage, String attrName, Class type, Object def) {
      // Returns the field cast to type, or def when the field is absent or JSON null, the cast
      // fails, or reading throws. Callers cast the result straight back, so def must already be of
      // that type.
      Object retObj = null;

      Object tmp = null;
      try {
          if (paramPackage.isNull(attrName))
              return def;
          tmp = paramPackage.get(attrName);
          retObj = type.cast(tmp);
      }
      catch (ClassCastException ex) {
          Debug.trace("Cast Error :" + attrName + " to " + type.getName());
          // This is the only conversion done: an Integer asked for as a Double, so 2 becomes 2.0.
          // Every other mismatch, such as a String asked for as an Integer, gives def.
          if (tmp instanceof Integer && type.equals(Double.class))
              return Double.valueOf(((Integer)tmp).toString());
          return def;
      }
      catch (JSONException ex) {
          Debug.trace("getValue()--------Format Error");
          return def;
      }
      catch (Exception ex) {
          Debug.trace("getValue()--------Exception Error");
          return def;
      }
      return retObj;
  }

  // escape user text placed inside an XML attribute value
  private static String escapeXml(String value)
  {
      // Replaces the five XML-special characters with entities, so a quote in user text doesn't
      // end the quoted attribute: "a'b<c" becomes "a&apos;b&lt;c". A null input is returned as
      // null.
      if (value == null) return null;
      StringBuffer buf = new StringBuffer(value.length());
      for (int i = 0; i < value.length(); i++)
      {
          char c = value.charAt(i);
          switch (c)
          {
              case '&': buf.append("&amp;"); break;
              case '<': buf.append("&lt;"); break;
              case '>': buf.append("&gt;"); break;
              case '\'': buf.append("&apos;"); break;
              case '"': buf.append("&quot;"); break;
              default: buf.append(c);
          }
      }
      return buf.toString();
  }
}
