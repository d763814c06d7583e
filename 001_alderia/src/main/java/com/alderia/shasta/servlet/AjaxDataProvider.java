/*
 * Serves a browser's polling requests for RAID device data as JSON text, and only to sessions that
 * hold a signed-in user. GET and POST both reach one dispatcher, which checks the session and then
 * picks a handler by the type parameter. The tree handler walks the ProductBean stored in the
 * servlet context from hosts down to drives. Each progress handler resolves one drive from the
 * reqObj parameter through getRequestDeviceObj, which walks the same bean, and reports that
 * drive's background activity. When the drive is not found, the handler returns a JSON object with
 * no status key.
 */
package com.alderia.shasta.servlet;

import com.alderia.Debug;
import com.alderia.function.PMString;
import com.alderia.raid.ArraySet;
import com.alderia.raid.Controller;
import com.alderia.raid.ControllerSet;
import com.alderia.raid.Host;
import com.alderia.raid.HostSet;
import com.alderia.raid.LogicalDrive;
import com.alderia.raid.OtherDrive;
import com.alderia.raid.OtherDriveSet;
import com.alderia.raid.PhysicalDrive;
import com.alderia.raid.PhysicalDriveSet;
import com.alderia.raid.SpareDriveSet;
import com.alderia.raid.Subsystem;
import com.alderia.raid.SubsystemSet;
import com.alderia.shasta.javabean.ProductBean;
import com.alderia.shasta.javabean.UserBean;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.servlet.Servlet;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.jdom.JDOMException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields, so every request reads device state afresh from the productBean context
 * attribute.
 */
public class AjaxDataProvider extends HttpServlet implements Servlet
{	
	/**
	 * Both HTTP verbs delegate to doResponse, so clients may send type and reqObj either way.
	 */
	protected void doGet( HttpServletRequest request, HttpServletResponse response ) throws ServletException, IOException
	{
		doResponse( request, response, "GET" );
	}
	
	protected void doPost( HttpServletRequest request, HttpServletResponse response ) throws ServletException, IOException
	{
		doResponse( request, response, "POST" );
	}
	
	/**
	 * Checks the caller's session, then writes at most one handler's result as UTF-8 text. If the
	 * session check fails or type is not recognised, the body is empty.
	 */
	private void doResponse( HttpServletRequest request, HttpServletResponse response, String method ) throws ServletException, IOException
	{
		// The encoding must be set before the first getParameter call, or the parameters are
		// decoded with the container default.
		request.setCharacterEncoding( "utf-8" );
		response.setContentType( "text/html" );
		
		String type = request.getParameter( "type" );
		// reqObj is read for every type but is only used by the progress handlers; the tree
		// handler ignores it.
		String reqObg = request.getParameter( "reqObj" );
		
		ServletOutputStream output = response.getOutputStream();
		OutputStreamWriter ow = new OutputStreamWriter( output, "utf-8" );
		
		boolean userChecked = false;
		// Passing false means no session is created, so a request without one counts as not signed
		// in.
		HttpSession session = request.getSession( false );
		if ( session != null )
		{
			UserBean userBean = ( UserBean ) session.getAttribute( "userBean" );
			// A bean whose user ID is still null counts as not signed in.
			if ( userBean != null && userBean.getUserID() != null )
			{
				userChecked = true;				
			}
		}
		
		// The rejected request gets status 403, no handler runs and the body stays empty.
		if ( !userChecked )
		{
			response.setStatus( HttpServletResponse.SC_FORBIDDEN ); 
		}
		else if ( "tree".equalsIgnoreCase( type ) )
		{
			ow.write( getTreeInfo().toString() );
		}
		else if ( "pdPatrolProgress".equalsIgnoreCase( type ) )
		{
			ow.write( getPdMediaPatrolStatus( reqObg ) );
		}
		else if ( "ldMigrationProgress".equalsIgnoreCase( type ) )
		{
			ow.write( getLdMigrationStatus( reqObg ) );
		}
		else if ( "ldRebuildProgress".equalsIgnoreCase( type ) )
		{
			ow.write( getLdRebuildStatus( reqObg ) );
		}
		else if ( "ldBackupProgress".equalsIgnoreCase( type ) )
		{
			ow.write( getLdBackupStatus( reqObg ) );
		}
		else if ( "ldSyncProgress".equalsIgnoreCase( type ) )
		{
			ow.write( getLdSyncStatus( reqObg ) );
		}	
		else if ( "ldInitProgress".equalsIgnoreCase( type ) )
		{
			ow.write( getLdInitStatus( reqObg ) );
		}
		
		// The flush and both closes run on every path, including the 403 path, so the stream is
		// always closed.
		ow.flush();
		ow.close();
		output.close();
	}
	
	/** get request PD patrol read progress
	 * 	return patrol read status as JSON
	 */
	private String getPdMediaPatrolStatus( String reqObj )
	{
		// reqObj must name a pd; a logical drive or set would fail this cast with a
		// ClassCastException that nothing here catches.
		PhysicalDrive pd = ( PhysicalDrive )getRequestDeviceObj( reqObj );
		
		JSONObject j_pdStatus = new JSONObject();
		try
		{
			if ( pd == null )
			{
				// org.json removes a key that is put with a null value, so the client receives the
				// empty object {}.
				j_pdStatus.put( "status", (String) null );
				return j_pdStatus.toString();
			}
			
			String activity = pd.getActivity();
			
			// Only these three activity codes yield a status. For example, activity "3" produces
			// progress plus status "paused", while activity "2" falls to the else branch and gives
			// {}.
			if ( "1".equals( activity ) || "3".equals( activity ) || "4".equals( activity ) ) {
				
				String startTime = pd.getBgActStartTime();
				
				String elapsedTime = pd.getBgActElapsedTime();
				
				// Both times are added only when a start time exists; a null elapsed time would
				// itself be dropped by put.
				if (startTime != null) {
					j_pdStatus.put( "startTime", startTime );
					j_pdStatus.put( "elapsedTime", elapsedTime );
				}
				
				// Progress is read as the raw string attribute and passed through unchanged.
				j_pdStatus.put( "progress", pd.getAttributeStaticOrg( "patrolProgress" ) );
				
				if ( "1".equals( activity ) )
				{
					j_pdStatus.put( "status", "running" );
				}
				else if ( "3".equals( activity ) )
				{
					j_pdStatus.put( "status", "paused" );
				}
				else if ( "4".equals( activity ) )
				{
					j_pdStatus.put( "status", "autopaused" );
				}
			}
			else
			{
				j_pdStatus.put( "status", (String) null );
			}
		}
		catch ( JSONException ex )
		{}

		return j_pdStatus.toString();
	}
	
	/** get request LD migration progress
	 * 	return migration status as JSON
	 */
	private String getLdMigrationStatus( String reqObj )
	{
		// reqObj must name an ld for this cast to succeed.
		LogicalDrive ld = ( LogicalDrive )getRequestDeviceObj( reqObj );
		
		JSONObject j_ldStatus = new JSONObject();
		try
		{
			if ( ld == null )
			{
				j_ldStatus.put( "status", (String) null );
				return j_ldStatus.toString();
			}
			
			String activity = ld.getActivity();
			String mpProgress;
			
			// Only activity "3" is reported as migration; any other activity gives {}.
			if ( "3".equalsIgnoreCase( activity ) )
			{
				String startTime = ld.getBgActStartTime();
				
				String elapsedTime = ld.getBgActElapsedTime();
				
				if (startTime != null) {
					j_ldStatus.put( "startTime", startTime );
					j_ldStatus.put( "elapsedTime", elapsedTime );
				}
				
				// For logical drives the status word comes from driveActivityState, not from the
				// activity code that selected this branch.
				String driveActivityState = ld.getAttributeStaticOrg( "driveActivityState" );
				mpProgress = ld.getAttributeStaticOrg( "migrationProgress" );
				j_ldStatus.put( "progress", mpProgress );
				// A state other than 1, 3 or 4 leaves progress in the object with no status key.
				if ( "1".equals( driveActivityState ) )
				{
					j_ldStatus.put( "status", "running" );
				}
				else if ( "3".equals( driveActivityState ) )
				{
					j_ldStatus.put( "status", "paused" );
				}
				else if ( "4".equals( driveActivityState ) )
				{
					j_ldStatus.put( "status", "autopaused" );
				}
			}
			else
			{
				j_ldStatus.put( "status", (String) null );
			}
		}
		catch ( JSONException ex )
		{}
		return j_ldStatus.toString();
	}
	
	/** get request LD rebuild progress
	 * 	return rebuild status as JSON
	 */
	private String getLdRebuildStatus( String reqObj )
	{
		LogicalDrive ld = ( LogicalDrive )getRequestDeviceObj( reqObj );
		
		JSONObject j_ldStatus = new JSONObject();
		try
		{
			if ( ld == null )
			{
				j_ldStatus.put( "status", (String) null );
				return j_ldStatus.toString();
			}
			
			String activity = ld.getActivity();
			String rbProgress;
			
			// Only activity "2" is reported as rebuild.
			if ( "2".equalsIgnoreCase( activity ) )
			{
				String startTime = ld.getBgActStartTime();
				
				String elapsedTime = ld.getBgActElapsedTime();
				
				if (startTime != null) {
					j_ldStatus.put( "startTime", startTime );
					j_ldStatus.put( "elapsedTime", elapsedTime );
				}
				
				String driveActivityState = ld.getAttributeStaticOrg( "driveActivityState" );
				rbProgress = ld.getAttributeStaticOrg( "rebuildProgress" );
				j_ldStatus.put( "progress", rbProgress );
				if ( "1".equals( driveActivityState ) )
				{
					j_ldStatus.put( "status", "running" );
				}
				else if ( "2".equals( driveActivityState ) )
				{
					j_ldStatus.put( "status", "waitrestart" );
				}
				else if ( "3".equals( driveActivityState ) )
				{
					j_ldStatus.put( "status", "paused" );
				}
				else if ( "4".equals( driveActivityState ) )
				{
					j_ldStatus.put( "status", "autopaused" );
				}
			}
			else
			{
				j_ldStatus.put( "status", (String) null );
			}
		}
		catch ( JSONException ex )
		{}

		return j_ldStatus.toString();
	}
	
	/** get request LD backup progress
	 * 	return backup status as JSON
	 */
	private String getLdBackupStatus( String reqObj )
	{
		LogicalDrive ld = ( LogicalDrive )getRequestDeviceObj( reqObj );
		
		JSONObject j_ldStatus = new JSONObject();
		try 
		{
			if ( ld == null )
			{
				j_ldStatus.put( "status", (String) null );
				return j_ldStatus.toString();
			}
			
			String activity = ld.getActivity();
			String bkProgress;
			
			// Only activity "6" is reported as backup, and unlike the other handlers this one
			// never adds startTime or elapsedTime.
			if ( "6".equalsIgnoreCase( activity ) )
			{
				String driveActivityState = ld.getAttributeStaticOrg( "driveActivityState" );
				bkProgress = ld.getAttributeStaticOrg( "backupProgress" );
				j_ldStatus.put( "progress", bkProgress );
				if ( "1".equals( driveActivityState ) )
				{
					j_ldStatus.put( "status", "running" );
				}
				else if ( "3".equals( driveActivityState ) )
				{
					j_ldStatus.put( "status", "paused" );
				}
				else if ( "4".equals( driveActivityState ) )
				{
					j_ldStatus.put( "status", "autopaused" );
				}
			}
			else
			{
				j_ldStatus.put( "status", (String) null );
			}
		}
		catch ( JSONException ex )
		{}
		return j_ldStatus.toString();
	}
	
	/** get request LD initialize progress
	 * 	return initialize status as JSON
	 */
	private String getLdInitStatus( String reqObj ) {
		LogicalDrive ld = ( LogicalDrive )getRequestDeviceObj( reqObj );
		
		JSONObject j_ldStatus = new JSONObject();
		try
		{
			if ( ld == null )
			{
				j_ldStatus.put( "status", (String) null );
				return j_ldStatus.toString();
			}
			
			String activity = ld.getActivity();
			// Only activity "4" is reported as initialization; for a state outside 1, 3 and 4 the
			// result holds the times and progress but no status.
			if ( "4".equalsIgnoreCase( activity ) )
			{
				String startTime = ld.getBgActStartTime();
				
				String elapsedTime = ld.getBgActElapsedTime();
				
				if (startTime != null) {
					j_ldStatus.put( "startTime", startTime );
					j_ldStatus.put( "elapsedTime", elapsedTime );
				}
				
				String initProgress = ld.getAttributeStaticOrg( "initProgress" );
				String driveActivityState = ld.getAttributeStaticOrg( "driveActivityState" );
				j_ldStatus.put( "progress", initProgress );
				
				if ( "1".equals( driveActivityState ) ) {
					j_ldStatus.put( "status", "running" );
				}
				else if ( "3".equals( driveActivityState ) ) {
					j_ldStatus.put( "status", "paused" );
				}
				else if ( "4".equals( driveActivityState ) )
				{
					j_ldStatus.put( "status", "autopaused" );					
				}
				
			}
			else {
				j_ldStatus.put( "status", (String) null );
			}
		}
		catch ( JSONException ex )
		{}
		return j_ldStatus.toString();
	}
	
	/** get request LD sync progress
	 * 	return sync status as JSON
	 */
	private String getLdSyncStatus( String reqObj )
	{
		LogicalDrive ld = ( LogicalDrive )getRequestDeviceObj( reqObj );
		
		JSONObject j_ldStatus = new JSONObject();
		try
		{
			if ( ld == null )
			{
				j_ldStatus.put( "status", (String) null );
				return j_ldStatus.toString();
			}
			
			String activity = ld.getActivity();
			String stProgress;
			
			// Activities "1" and "5" are both reported as sync, with the same progress attribute
			// and status mapping.
			if ( "1".equalsIgnoreCase( activity ) || "5".equalsIgnoreCase( activity ) )
			{
				String startTime = ld.getBgActStartTime();
				
				String elapsedTime = ld.getBgActElapsedTime();
				
				if (startTime != null) {
					j_ldStatus.put( "startTime", startTime );
					j_ldStatus.put( "elapsedTime", elapsedTime );
				}
				
				String driveActivityState = ld.getAttributeStaticOrg( "driveActivityState" );
				stProgress = ld.getAttributeStaticOrg( "syncProgress" );
				j_ldStatus.put( "progress", stProgress );
				if ( "1".equals( driveActivityState ) )
				{
					j_ldStatus.put( "status", "running" );
				}
				else if ( "3".equals( driveActivityState ) )
				{
					j_ldStatus.put( "status", "paused" );
				}
				else if ( "4".equals( driveActivityState ) )
				{
					j_ldStatus.put( "status", "autopaused" );
				}
			}
			else
			{
				j_ldStatus.put( "status", (String) null );
			}
		}
		catch ( JSONException ex )
		{}
		return j_ldStatus.toString();
	}
	
	/** get device tree info
	 * 	return JSON array of subsystems
	 */
	private StringBuffer getTreeInfo()
	{
		ServletContext application = getServletContext();
		
		// If the attribute is missing, productBean is null and the first call below throws the
		// NullPointerException handled at the end.
		ProductBean productBean = ( ProductBean )application.getAttribute( "productBean" );
		
		JSONArray j_all_sub = new JSONArray();
			
		try
		{
			HostSet hostSet = productBean.getHostSet();
			
			Hashtable allHost = hostSet.getAllHost();
			
			// Hashtable enumeration order is not defined, so subsystems and controllers may appear
			// in a different order between calls.
			Enumeration hostKeys = allHost.keys();
			while ( hostKeys.hasMoreElements() )
			{
				String hostKey = ( String )hostKeys.nextElement();
								
				Host host = ( Host )allHost.get( hostKey );
				
				SubsystemSet subSet = host.getSubsystemSet();
				// A host without a subsystem set, or a subsystem without a controller set, is
				// skipped rather than emitted as an empty entry.
				if ( subSet == null )
				{
					continue;
				}
				
				Hashtable allSub = subSet.getAllSubsystem();
				
				Enumeration subKeys = allSub.keys();
				while ( subKeys.hasMoreElements() )
				{
					String subKey = ( String )subKeys.nextElement();
					
					Subsystem sub = ( Subsystem )allSub.get( subKey );
					
					ControllerSet ctrlSet = sub.getControllerSet();
					if ( ctrlSet == null )
					{
						continue;
					}
					
					Hashtable allCtrl = ctrlSet.getAllController();
					
					Enumeration ctrlKeys = allCtrl.keys();

					// The subsystem object is appended only after all its controllers are built,
					// so an exception partway through drops the whole subsystem.
					JSONObject j_sub = new JSONObject();
					JSONArray j_all_ctrl = new JSONArray();
					try {
						j_sub.put("name", sub.getDeviceID());
						j_sub.put("id", subKey);
					}
					catch (JSONException ex1) {}
					
					while ( ctrlKeys.hasMoreElements() )
					{
						JSONObject j_ctrl = new JSONObject();
						
						String ctrlKey = ( String )ctrlKeys.nextElement();
						
						Controller ctrl = ( Controller )allCtrl.get( ctrlKey );

						ctrl.refreshPd(); // refresh the pd status before reading it
						
						try
						{
							j_ctrl.put( "id", ctrlKey );
						}
						catch( JSONException ex7 )
						{}
						
						PhysicalDriveSet pdSet = ctrl.getPhysicalDriveSet();
						
						// The allPd and allPdStatus keys are present only when the controller has
						// a physical drive set; the client must allow them to be missing.
						if ( pdSet != null )
						{	
							String pdSet_status = pdSet.getStatus();
							JSONArray j_allPd = new JSONArray();
							// Physical drive order comes from getSortedHashtableByValue, and each
							// entry key is cast to String for the id.
							Map.Entry[] set = pdSet.getSortedHashtableByValue();							
							
							for ( int i=0; i< set.length; i++ ) {
								JSONObject j_pd = new JSONObject();
								
								PhysicalDrive pd = ( PhysicalDrive )set[i].getValue();
								String pd_status = pd.getStatus();
							
								try
								{
									j_pd.put( "name", pd.getDeviceID() );
									j_pd.put( "status", pd_status );
									j_pd.put( "id", (String)set[i].getKey() );
								}
								catch( JSONException ex3 )
								{}
								j_allPd.put( j_pd );
							}
							
							try
							{
								j_ctrl.put( "allPd", j_allPd );
								j_ctrl.put( "allPdStatus", pdSet_status );
							}
							catch( JSONException ex )
							{}
						}

						OtherDriveSet odSet = ctrl.getOtherDriveSet();
						if ( odSet != null )
						{	
							Hashtable allOd = odSet.getAllOtherDrive();
							Enumeration odKeys = allOd.keys();
							// Other drive keys are copied into a list so that they can be sorted;
							// the sort uses String order, so keys "0", "10", "2" come out as "0",
							// "10", "2".
							List odKeysList = Collections.list( odKeys );
							
							Collections.sort( odKeysList );
							JSONArray j_allOd = new JSONArray();
							for ( int i = 0; i < odKeysList.size(); i++ )
							{
								JSONObject j_od = new JSONObject();
								
								String odID = ( String )odKeysList.get( i );
							
								OtherDrive od = ( OtherDrive )allOd.get( odID );
							
								try
								{
									j_od.put( "name", od.getDeviceID() );
									j_od.put( "id", odID );
								}
								catch( JSONException ex4 )
								{}
								j_allOd.put( j_od );
							}
							
							try
							{
								j_ctrl.put( "allOd", j_allOd );
							}
							catch( JSONException ex )
							{}
						}

						ArraySet daSet = ctrl.getArraySet();
						if( daSet != null )
						{				
							Hashtable allLd = daSet.getAllLogicalDrive();
							Enumeration ldKeys = allLd.keys();
							List daKeysList = Collections.list( ldKeys );
							// Logical drives are sorted the same way, as strings, which places
							// "10" before "9".
							Collections.sort( daKeysList );

							String daSet_status = daSet.getStatus();
							
							JSONArray j_allLd = new JSONArray();
							for ( int i = 0; i < daKeysList.size(); i++ )
							{
								JSONObject j_ld = new JSONObject();
								
								String daID = ( String )daKeysList.get( i );
								
								LogicalDrive ld = ( LogicalDrive )allLd.get( daID );
																
								try
								{
									j_ld.put( "name", ld.getDeviceID() );
									j_ld.put( "status", ld.getStatus() );
									j_ld.put( "id", daID );
								}
								catch( JSONException ex5 )
								{}									
								j_allLd.put( j_ld );
							}

							try
							{
								j_ctrl.put( "allLd", j_allLd );
								j_ctrl.put( "allLdStatus", daSet_status );
							}
							catch( JSONException ex )
							{}
						}
						ctrl.getSpareDriveSet();
						
						// The controller is appended even when it has none of the three sets, in
						// which case it carries only its id.
						j_all_ctrl.put( j_ctrl );
					}
					try
					{
						j_sub.put( "allctrl", j_all_ctrl );
					}
					catch( JSONException ex2 )
					{}
					j_all_sub.put( j_sub );
				}
			}
		}
		catch( NullPointerException nullex )
		{
			//The Array and disk have changed from last discovery
			//we need to do rediscovery
			Debug.trace("NullPointerException occurred in getTreeInfo" + nullex.getMessage());	
			// Rediscovery runs in the request thread, and its IOException and JDOMException are
			// discarded, so the response is still written.
			try
			{ 
				DiscoverRaid.discover();
			}
			catch( IOException dripex )
			{}
			catch( JDOMException dison ){}
			new StringBuffer( "[]" );
		}
		
		// After a NullPointerException this returns the subsystems completed before the failure;
		// if none were completed, the result is [].
		return new StringBuffer( j_all_sub.toString() );
	}
	
	/**	get request device object
	 * Return device object
	 */
	private Object getRequestDeviceObj( String reqObj )
	{
		ServletContext application = getServletContext();

		ProductBean productBean = ( ProductBean )application.getAttribute( "productBean" );
		
		//we use objname_hostid_subsystemid_controllerid_deviceid to find device object	
		String[] objInfo = PMString.split( reqObj, '_' );
		// The fields are indexed outside the try block, so a string with fewer than five parts
		// throws ArrayIndexOutOfBoundsException to the caller. For example, ld_0_1_2_5 gives
		// objName ld, host 0, subsystem 1, controller 2 and device 5.
		String objName = objInfo[0];
		String hostID = objInfo[1];
		String subID = objInfo[2];
		String ctrlID = objInfo[3];
		String deviceId = objInfo[4];

		try
		{
			//always we need to get controller object 
			HostSet hostSet = productBean.getHostSet();
			Hashtable allHost = hostSet.getAllHost();
			// An unknown host, subsystem or controller ID makes get return null, so the next call
			// throws a NullPointerException, which the catch below turns into a null result.
			Host host = ( Host )allHost.get( hostID );
			
			SubsystemSet subSet = host.getSubsystemSet();
			Hashtable allSub = subSet.getAllSubsystem();
			Subsystem sub = ( Subsystem )allSub.get( subID );
			
			ControllerSet ctrlSet = sub.getControllerSet();
			Hashtable allCtrl = ctrlSet.getAllController();
			Controller ctrl = ( Controller )allCtrl.get( ctrlID );
			
			if ( "pd".equalsIgnoreCase( objName ) )
			{
				PhysicalDriveSet pdSet = ctrl.getPhysicalDriveSet();
				Hashtable allPD = pdSet.getAllPhysicalDrive();
				// An unknown deviceId is not an exception: Hashtable.get returns null, and the
				// caller sees the same null as any other failed lookup.
				PhysicalDrive pd = ( PhysicalDrive )allPD.get( deviceId );
			
				return pd;
			} 
			else if ( "ld".equalsIgnoreCase( objName ) )
			{
				ArraySet daSet = ctrl.getArraySet();
				Hashtable allLD = daSet.getAllLogicalDrive();
				LogicalDrive ld = ( LogicalDrive )allLD.get( deviceId );
			
				return ld;
			}
			else if ( "daSet".equalsIgnoreCase( objName ) )
			{
				// The three set branches return the controller's set as is, which may be null when
				// the controller has none.
				ArraySet daSet = ctrl.getArraySet();
				
				return daSet;
			}
			else if ( "sdSet".equalsIgnoreCase( objName ) )
			{
				SpareDriveSet sdSet = ctrl.getSpareDriveSet();
				
				return sdSet;
			}
			else if ( "odSet".equalsIgnoreCase( objName ) )
			{
				OtherDriveSet odSet = ctrl.getOtherDriveSet();
				
				return odSet;
			}
			else
			{
				return null;
			}
		}
		catch( NullPointerException ex )
		{
			// Only NullPointerException is handled here; other runtime failures propagate to
			// doResponse.
			Debug.trace( "Ajax ---- Request obj doesn't exist" );
			return null;
		}
	}	
}
