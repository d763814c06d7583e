/*
 * Gathers facts about the local machine and holds the native API session for it: the no-argument
 * constructor picks a message language from the default locale, builds the UserBean and event
 * source that depend on it, then calls apiInitiate, and release calls apiFinalize. initHost, which
 * only the three-argument constructor calls, fills in the OS name, the OS drive extents, the host
 * name and an address that is not loopback. getSubsystemSet asks native code for subsystem ids and
 * keeps the resulting set until refresh marks it stale. The display methods turn event logs and
 * message keys into localized text for native Windows balloons and dialogs, or for
 * SystemEventDialog elsewhere, and asking-dialog answers come back through
 * askingDlgResponseHandler to listeners registered by name.
 */
package com.alderia.raid;

import com.alderia.Debug;
import com.alderia.raid.ui.IAskingDlgListener;
import com.alderia.raid.util.EventSource;
import com.alderia.raid.util.ICtrlEventListener;
import com.alderia.raid.util.NapaEvent;
import com.alderia.raid.util.SystemEventDialog;
import com.alderia.shasta.dba.EventLog;
import com.alderia.shasta.dba.UtilityCfg;
import com.alderia.shasta.javabean.UserBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * The class mainly finds all subsystem and records some information of host.
 */
public class Host implements ICtrlEventListener
{
	/**
	 * Filled once by initHost from the native OS name, with a System property fallback, and
	 * returned as is by getOSName.
	 */
	private String OSName = null;	
	/**
	 * Stays null off Windows, or when the native lookup throws or returns null.
	 */
	private String[] OSDriveAddr = null;
        
	private static String PDC42819_SUBID = "14102";	
	
    
	/**
	 * Built by the first getSubsystemSet call and reconciled in place on later ones, so callers
	 * keep the same SubsystemSet object.
	 */
	private SubsystemSet subSet = null;	
	/**
	 * Starts true, so the first getSubsystemSet call always runs discovery; refresh sets it back
	 * to true.
	 */
	private boolean isRefresh = true;	
	
	private String hostID = null;
	private String host = null;	
	/**
	 * Null until initHost runs, which the no-argument constructor never does.
	 */
	private String hostAddress = null;		
	private String hostName = null;	
	
	/**
	 * Copied from hostAddress at the end of initHost, so the two are always equal after it.
	 */
	private String deviceID = null;		
		
    /**
     * Set in the no-argument constructor before apiInitiate, from isOSVista's native version
     * check.
     */
    public boolean isOSVista = false;
	
    //locale in Host	
	private Locale host_locale = null;
	//UserBean for Host
	private UserBean	hostUserBean = null;
	//message handler
	private  EventSource evtSource = null;
        
    // the dialog used to display event info
    private SystemEventDialog evtDialog = null;
        
        
    private static final SimpleDateFormat dateFmt = new SimpleDateFormat(
			"[yyyy/MM/dd HH:mm:ss]");
	
    /**
     * Starts false, so no balloon is shown until notifyWinBalloonMsgServerReady(true) is called.
     */
    private Boolean winBalloonMsgServerStatus = Boolean.FALSE;
	
    /**
     * Keyed by listener name, so adding a name that is already present replaces its listener;
     * askingDlgResponseHandler locks this map while it walks it.
     */
    private Map<String, IAskingDlgListener> registeredAskingDlgListener = Collections.synchronizedMap(new HashMap<String, IAskingDlgListener>());
	
	//Native methods
	private native int apiInitiate();
	private native int apiFinalize();
	/**
	 * Fills the given list with subsystem ids; getSubsystemSet casts each entry to String.
	 */
	private native int apiDiscover(List ids);
    private native String apiGetHostOSName();
    private native String  apiGetSystemLocation();
    private native String[]  apiGetVolumeDiskExtentsAddress(String volumeLocation);
    private native int  apiCheckWindowsOSVersion();
    private native boolean  apiIsCurrentLogonUserAdmin();
    
    private native void showBalloonMsg(String title, String msg, int severity);
    private native void showMessageDialog(String title, String msg, int severity);
    /**
     * callbackMethod is passed as a method name, and the callers here always name
     * askingDlgResponseHandler.
     */
    private native void showAskingDialog(String title, String msg, String callbackMethod, int buttonType);
    private static native void showRebootDialog(String title, 
        String message);
    public static native String getNativeLocalTime();
    public static native int getNativeDayInWeek();
	
	
	/**
	 * Constructor
	 */
	public Host()
	{	
		// The locale must be read first because the language code, the UserBean and the event
		// source are each built from the one before.
		host_locale = Locale.getDefault();	
		
		String hostLang =getAllLocalHostMsg(host_locale.toString());
		
		hostUserBean = new UserBean(hostLang);	
		
		//message handler source
		evtSource = new NapaEvent(hostUserBean);
		
        // Any Exception from the version check or from native start-up is only traced, so the
        // object is still built without a native session.
        try
        {
            isOSVista = isOSVista();
            Debug.trace("------- Initialize i2api");
            apiInitiate();
        }
        catch (Exception e)
        {
            Debug.trace("e: " + e.toString());
        } 
	}
	
	/**
	 * Constructor
	 * 
	 * @param hostID hostID
	 * @param host host
	 * @param displayName display name (not used)
	 */
	public Host(String hostID, String host, String displayName)
	{
		// Runs locale, UserBean and native start-up before the ids are stored and host details are
		// gathered.
		this();
		
		this.hostID = hostID;
		this.host = host;
        
		// initialize host info
		initHost();
	}
	
	public void initHost()
	{
		// The OS name and drive extents are read before the network lookups and do not depend on
		// them.
		OSName = _getOSName();
        // get os drive extend address
        OSDriveAddr = _getOsLocation();

		
		String osName = System.getProperty("os.name");
		// Fallback address, kept when no other address is found.
		String tmpaddress = "127.0.0.1";
		
		// Off Windows, the address comes from the first line of ifconfig output that carries an
		// "inet addr:" marker.
		if (!osName.toLowerCase().startsWith("windows")) {
			try {

				hostName = InetAddress.getLocalHost().getHostName();
				Runtime runtime = Runtime.getRuntime();
				
				// take the first "inet addr:" entry reported by ifconfig
				Process process = runtime.exec("ifconfig");				
				BufferedReader buffIn = new BufferedReader(
						new InputStreamReader(process.getInputStream()));

				String str = "";
				int n = 0;
                int n1;
				while ((str = buffIn.readLine()) != null) {
					n = str.indexOf("inet addr:");
					// n + 10 skips the ten characters of "inet addr:"; for example, with the
					// marker at index 10 the address starts at 20 and ends just before the next
					// space.
					n1 = str.indexOf(" ", n + 10);
					// Only a marker found after position 0 counts; a line without it gives -1 and
					// is skipped.
					if (n > 0) {
						str = str.substring(n + 10, n1);
						tmpaddress = str;
                        break;
					}
				}
                // Only the reader is closed; the ifconfig process is not waited for.
                buffIn.close();
			}
			catch (IOException e) {
				Debug.trace(e.toString());
				hostName = "localhost";
			}

		} else {
		    try {			    			    			
                hostName = InetAddress.getLocalHost().getHostName();
                // On Windows, every address bound to the host name is tried, and the first one not
                // starting with 127.0.0. is taken, so a host with only loopback entries keeps
                // 127.0.0.1.
                InetAddress allAddress[] = InetAddress.getAllByName(hostName);
                for (int i = 0; i < allAddress.length; i++)
                {            
                    InetAddress ip = allAddress[i];
                    String address = ip.getHostAddress();
                    
                    if (!address.startsWith("127.0.0.")){            
                        tmpaddress = address;
                        break;
                    }                
                }             
            } catch (Exception e) {
                Debug.trace("e: " + e.toString());
                hostName = "localhost";
            }
		}
		hostAddress = tmpaddress;
		
		// These null checks cover paths where the address or name was never set, such as an
		// exception thrown before hostName was assigned.
		if (null == hostAddress) hostAddress = "127.0.0.1";
		if (null == hostName) hostName = "localhost";

		deviceID = hostAddress;
	}
	
	protected void finalize() throws Throwable
	{
		super.finalize();
	}
	
	public void release()
	{
		Debug.trace("------- release i2api");
		// Ends the native session started by apiInitiate in the no-argument constructor.
		apiFinalize();
	}
	
	/**
	 * Get host identifier
	 * 
	 * @return Host identifier
	 */
	public String getHostID()
	{
		return hostID;
	}				

	public String getDeviceID()
	{
		return deviceID;
	}	
	
	/**
	 * Get host
	 * 
	 * @return host
	 */
	public String getHost()
	{
		return host;
	}
	
	/**
	 * Get host address
	 * 
	 * @return Host address
	 */
	public String getHostAddress()
	{
		return hostAddress;
	}
	
	/**
	 * Get host name
	 * 
	 * @return Host name
	 */
	public String getHostName()
	{
		return hostName;
	}
	
	public String getStatus()
	{
		// subSet must already exist from a getSubsystemSet call, or this throws
		// NullPointerException.
		String status = "1";
		String subSetStatus = subSet.getStatus();
		// "0" is checked first and "2" second; any other value from the subsystem set, null
		// included, gives "1".
		if ("0".equals(subSetStatus))
		{
			status = "0";
			return "0";
		}
		else if ("2".equals(subSetStatus))
			status = "2";
		
		return status;
	}
    
    /**
     * Get the dialog used to display event info
     */
    private SystemEventDialog getEventDialog()
    {
        // Built lazily; if construction throws, the field stays null and the next call tries
        // again.
        if(evtDialog == null)
        {
            try
            {
                evtDialog = new SystemEventDialog();
            }
            catch(Exception e)
            {
                Debug.trace("Cannot create SystemEventDialog:" + e.toString());
                evtDialog = null;
            }
        }
        return evtDialog;
    }
	
	
	public SubsystemSet getSubsystemSet()
	{	
		// While the cache is fresh, the last set is returned without asking native code again.
		if (!isRefresh) return subSet;
	        
		List ids = new ArrayList();		
		apiDiscover (ids);
		                
		// First build: one Subsystem for each discovered id, in discovery order.
		if (subSet == null)
		{
			subSet = new SubsystemSet();
			for (int i = 0; i < ids.size(); i++)
			{
				String id = (String) ids.get(i);
				Long.valueOf(Long.parseLong(id) & 0xffff);
				Subsystem sub = new Subsystem (this, id);
				subSet.addSubsystem(sub);
			}
		}
		else
		{
			// Reconciling relies on the subsystem table being keyed by the same id strings that
			// apiDiscover reports.
			Hashtable allSub = subSet.getAllSubsystem();
			Enumeration subKeys = allSub.keys();
			while (subKeys.hasMoreElements())
			{
				String subKey = (String) subKeys.nextElement();
				
				// Removing while walking a Hashtable Enumeration does not throw, unlike an
				// Iterator over the same table. A dropped subsystem's controllers are released, or
				// their event timers poll on.
				if (!ids.contains(subKey))
				{
					// The removed subsystem's controllers are taken from the object that remove
					// returns.
					Enumeration allCtrls = ((Subsystem) allSub.remove(subKey)).getControllerSet().getAllController().elements();
					while (allCtrls.hasMoreElements())
						((Controller) allCtrls.nextElement()).release();
				}
			}
			// Ids already known are refreshed in place; new ids get a new Subsystem, so the set
			// ends up matching the discovered ids exactly.
			for (int i = 0; i < ids.size(); i++)
			{
				String id = (String) ids.get(i);
				Subsystem sub = null;
				if (allSub.containsKey(id))
				{						
					sub = (Subsystem) allSub.get(id);
					sub.refresh();					
				}
				else
				{
					sub = new Subsystem (this, id);
					subSet.addSubsystem(sub);
				}
			}
		}
		
		// Cleared only after a successful pass, so an exception in discovery or refresh leaves the
		// next call to try again.
		isRefresh = false;
		return subSet;
	}
	
	public void refresh()
	{
		isRefresh = true;
	}
	
	/**
	 * Builds an OS description from /etc/issue; if the file is missing the result is the argument
	 * joined to os.version with no space, for example "Linux" and "5.4" give "Linux5.4", and on a
	 * read error the argument is returned unchanged.
	 */
	public String getLinuxOS(String Linux)
    {
        String osname = Linux;
        try
        {
            File file = new File("/etc/issue");
            if (file.exists())
            {
                BufferedReader bfr = new BufferedReader(new FileReader(file));
                String readStr = "";
                String tmpStr = "";
                int n = 0;
                while ((readStr = bfr.readLine()) != null)
                {
                    // Drops the greeting text and cuts each line just after "Kernel" (n + 6 is its
                    // length), so "Kernel \r on an \m" becomes "Kernel".
                    readStr = readStr.replaceAll("Welcome to", "");
                    n = readStr.indexOf("Kernel");
                    if ((n > 0) ||readStr.startsWith("Kernel"))
                        readStr = readStr.substring( 0, n + 6);
                    // Lines are joined with no separator between them.
                    tmpStr = tmpStr + readStr;           
                }
                bfr.close();
                
                osname = tmpStr + " " + Linux + getOSVersion();                
            }
            else osname = Linux + getOSVersion();
        }        
        catch (FileNotFoundException ex)
        {
            Debug.trace("------ open error " + ex.toString());
        }        
        catch (IOException ex)
        {
            Debug.trace("------ open error " + ex.toString());
        }            
        catch (NullPointerException npe)
        {
            Debug.trace("------ open error " + npe.toString());
        }            
        return osname;
    }
    
    private String _getOSName()
    {      
        String osName = "";
        try
        {
            // The native name is used when available; an Exception sends it to the System
            // property, with /etc/issue text added on non-Windows systems.
            osName = apiGetHostOSName();
        }
        catch (Exception e)
        {
            osName = System.getProperty("os.name");
            if (!osName.toLowerCase().startsWith("windows"))
            {            
                osName = getLinuxOS(osName);
            } 
        }
        return osName;
    }
	
	public String getOSName()
    {        
        return OSName;
    }    
    
    public String[] getOSDriveAddr(){
        return OSDriveAddr;
    }
	
	public String getOSVersion()
	{
		return System.getProperty("os.version");
	}
	
	public String getJVMName()
	{
		return System.getProperty("java.vm.name");
	}	
	
	public String getJVMVersion()
	{
		return System.getProperty("java.vm.version");
	}
	
	public String getJVMVender()
	{
		return System.getProperty("java.vm.vendor");
	}
	
	public String getVersion()
	{	
		// A fixed string, not read from the system or the native library.
		return "2.4.1540.26";
	}
	
	public String getUserLoginIp(String loginHostName)
	{           
        // Each of the four groups is checked only for having one to three digits.
        String IPV4 = "^\\d{1,3}(\\.\\d{1,3}){3}$";
        String IPV6 = "^\\[.+\\]$";
        
        if (Pattern.matches(IPV4, loginHostName) ||
            Pattern.matches(IPV6, loginHostName))
            return loginHostName;
        else        
		    return hostAddress;
	}
	
    public boolean isOSVista()
    {
        if (System.getProperty("os.name").toLowerCase().startsWith("windows"))
        {
            // Native version codes of 100 or more count as true; non-Windows systems always give
            // false.
            int version = apiCheckWindowsOSVersion();
            return (version >= 100) ? true:false; 
        }
        else return false;
    }
    
    public boolean isOSWindows(){
        return System.getProperty("os.name").toLowerCase().startsWith("windows");
    }
    
    public boolean isCurrentUserAdminOnWindows()
    {
        // Non-Windows systems are always reported as admin without any check.
        if (System.getProperty("os.name").toLowerCase().startsWith("windows"))
            return apiIsCurrentLogonUserAdmin();
        else return true;
    }
    
    /**
     * Maps a locale string to a three-letter language code by prefix, so "en_US" gives "enu" and
     * any unlisted locale also gives "enu".
     */
    private String getAllLocalHostMsg( String localeStr){
		String lang = null;
		if (localeStr.indexOf("ar") == 0) {
			lang = "ara";
		} else if (localeStr.indexOf("zh_CN") == 0) {
			lang = "chs";
		} else if (localeStr.indexOf("zh") == 0) {
			lang = "cht";
		} else if (localeStr.indexOf("cs")  == 0) {
			lang = "csy";
		} else if (localeStr.indexOf("da") == 0) {
			lang = "dan";
		} else if (localeStr.indexOf("de") == 0) {
			lang = "deu";
		} else if (localeStr.indexOf("el") == 0) {
			lang = "ell";
		} else if (localeStr.indexOf("en") == 0) {
			lang = "enu";
		} else if (localeStr.indexOf("es") == 0) {
			lang = "esp";
		} else if (localeStr.indexOf("fi") == 0) {
			lang = "fin";
		} else if (localeStr.indexOf("fr") == 0) {
			lang = "fra";
		} else if (localeStr.indexOf("he") == 0) {
			lang = "heb";
		} else if (localeStr.indexOf("hu") == 0) {
			lang = "hun";
		} else if (localeStr.indexOf("it") == 0) {
			lang = "ita";
		} else if (localeStr.indexOf("ja") == 0) {
			lang = "jpn";
		} else if (localeStr.indexOf("ko") == 0) {
			lang = "kor";
		} else if (localeStr.indexOf("nl") == 0) {
			lang = "nld";
		} else if (localeStr.indexOf("no") == 0) {
			lang = "nor";
		} else if (localeStr.indexOf("pl") == 0) {
			lang = "plk";
		} else if (localeStr.indexOf("pt_BR") == 0) {
			lang = "ptb";
		} else if (localeStr.indexOf("ru") == 0) {
			lang = "rus";
		} else if (localeStr.indexOf("sl") == 0) {
			lang = "slv";
		} else if (localeStr.indexOf("sv") == 0) {
			lang = "sve";
		} else if (localeStr.indexOf("th") == 0) {
			lang = "tha";
		} else if (localeStr.indexOf("tr") == 0) {
			lang = "trk";
		}
		else{
			lang = "enu";
		}				
		return lang;
		
	}
    
/****** all the display info window utilities here ******/
	private String getLocalHostMsg(String key)
	{
		// The argument is a message key looked up in the host's language, not display text.
		return hostUserBean.getMessage(key);
	}
	public void notifyWinBalloonMsgServerReady(boolean status)
	{
		// Balloon display in displayEventNotification and displayEventNotificationEx reads this
		// flag and skips the balloon while it is false.
		synchronized (winBalloonMsgServerStatus) {
			winBalloonMsgServerStatus = status;
			if (status)
				Debug.trace("------- Windows Balloon Message Server Ready !");
			else
				Debug.trace("------- Windows Balloon Message Server Not Ready !");
		}
	}	
    
    public void displayAskingDialog(String title, String message, int severity)
    {
        if (System.getProperty("os.name").toLowerCase().startsWith("windows"))
        {
            // The message is a key; its localized text has <br> turned into newlines before going
            // to the native dialog.
            String msg = getLocalHostMsg(message).replaceAll("<br>", "\n");
            // severity + 1 is passed as the button type; the answer later arrives at
            // askingDlgResponseHandler, so that method name and this string must stay in step.
            showAskingDialog(title, msg, "askingDlgResponseHandler", (severity+1));
        }
        else Debug.trace("------- displayAskingDialog in unix");
    }
    
    public void displayAskingDialogWithThread(final String title, final String message, final int severity)
    {
        if (System.getProperty("os.name").toLowerCase().startsWith("windows"))
        {
            final String msg = getLocalHostMsg(message).replaceAll("<br>", "\n");        
            // Same as displayAskingDialog, but the native call runs on a new thread, so this
            // method returns without waiting for it.
            Thread askingDlgThread = new Thread(new Runnable()
            {                
                public void run()
                {
                    showAskingDialog(title, msg, "askingDlgResponseHandler", (severity+1));
                }
            });
            askingDlgThread.start();            
        }
        else Debug.trace("------- displayAskingDialog in unix");
    }
	
	public void displayMessageDialog(String title, String message, int severity)
	{
        if (System.getProperty("os.name").toLowerCase().startsWith("windows"))
        {
            // Windows only; on other systems the call does nothing and logs nothing.
            String msg = getLocalHostMsg(message);
            msg = msg.replaceAll("<br>", "\n");
            showMessageDialog(title, msg, (severity+1));
        }	
	}
	
	public void displayEventNotification(EventLog evtLog)
	{
        // The flag to decide display event info on GUI
        boolean SystemEventDlgEnable = false;
        
        // get the flag value from persistent saved configure file
        UtilityCfg cfg = new UtilityCfg();
		// The setting is reloaded on every event, and display stays off when the load fails or the
		// value is anything but "y" in any case.
		if (cfg.load())
        {
		    SystemEventDlgEnable = "y".equalsIgnoreCase(cfg.getSystemEventDlgEnable());
		}
        
        // if it is disabled, no event info will be displayed
        if(!SystemEventDlgEnable) return;
        
        // On Windows a balloon is shown only while the balloon server is ready; other systems use
        // the event dialog instead.
        if (System.getProperty("os.name").toLowerCase().startsWith("windows")){
			if(winBalloonMsgServerStatus){
				showBalloonMessage(evtLog);
			}
		}
        else
        {
			showEventDialog(evtLog);
        }
	}
	
    public void displayEventNotificationEx(List allLog)
    {
        // The flag to decide display event info on GUI
        boolean SystemEventDlgEnable = false;
        
        // get the flag value from persistent saved configure file
        UtilityCfg cfg = new UtilityCfg();
        // Same gate as displayEventNotification, read once for the whole list.
        if (cfg.load())
        {
    		SystemEventDlgEnable = "y".equalsIgnoreCase(cfg.getSystemEventDlgEnable());
    	}
        
        // if it is disabled, no event info will be displayed
        if(!SystemEventDlgEnable) return;
        
        // Unlike displayEventNotification, this shows balloons on Windows only; other systems show
        // nothing, and an empty list shows nothing.
        for(int i = 0; i < allLog.size(); i++)
        {
            EventLog evtLog = (EventLog)allLog.get(i);
            if (System.getProperty("os.name").toLowerCase().startsWith("windows"))
            {
                if(winBalloonMsgServerStatus)
                {
                    showBalloonMessage(evtLog);
                }
            }            
        } 
    }
	private void showBalloonMessage(EventLog evtLog){
		String title = "AMD RAIDXpert";
		long eventID = evtLog.getEventID();
		// The balloon text is "[time]", a newline, then the event description built from the event
		// id and its parameters.
		StringBuffer sb = new StringBuffer("[" + evtLog.getFormatTimeStr() + "]");
		String params = evtLog.getParams();
		evtSource.setCurrentEvent((int)eventID);
		String info = evtSource.getDescription(params, 0, "");
		sb.append("\n");
		sb.append(info);
		
		int severity = evtLog.getEventType();
		
		// Keeps the balloon under 250 characters: the full text if it fits, else the description
		// alone, else the first 250 characters; for example a 240-character description plus a
		// 22-character time line totals 262, so only the description is shown.
		if (sb.toString().length() < 250)
		{
			showBalloonMsg(title, sb.toString(), (severity+1) );
		}
		else if (info.length() < 250)
		{
			showBalloonMsg(title, info, (severity+1) );
		}
		else
		{
			showBalloonMsg(title, sb.toString().substring(0, 250), (severity+1));
		}
	}	
    private void showEventDialog(EventLog evtLog){
		long eventID = evtLog.getEventID();
		String params = evtLog.getParams();
		evtSource.setCurrentEvent((int)eventID);
		String info = evtSource.getDescription(params, 0, "");
        // If the dialog cannot be created, the event is dropped after the trace in getEventDialog.
        if(null == evtDialog)
            getEventDialog();
        if(null != evtDialog)
            evtDialog.displayEventLogs(evtLog.getFormatTimeStr(), info);		
	}
    private void askingDlgResponseHandler(int response)
    {       
        Set allListenerKey = registeredAskingDlgListener.keySet();        
         // The lock is held while walking the key set, as Collections.synchronizedMap requires, so
         // listener add and remove threads wait until every listener has run.
         synchronized(registeredAskingDlgListener)
         {
            Iterator ketIt = allListenerKey.iterator();
            while (ketIt.hasNext())
            {
                String listenerName = (String)ketIt.next();
                IAskingDlgListener listener = (IAskingDlgListener)registeredAskingDlgListener.get(listenerName);
                if (null != listener)
                {
                    // Every registered listener gets the same response, in key-set order.
                    listener.process(response);
                }
            }
         }                 
    }
    public void addAskingDlgListener(final String name, final IAskingDlgListener listener) {
		// The put runs on a new thread, so the listener may not be registered yet when this method
		// returns and can miss a response that arrives first.
		Thread add = new Thread(new Runnable() {
			public void run() {
                // put returns the previous listener for this name, so a non-null result means one
                // was replaced.
                Object flag = registeredAskingDlgListener.put(name, listener);
				if(null != flag){
					Debug.trace("------- Listener-" + name +  " is already existed");
				}
				else{
					Debug.trace("------- Listener-" + name +  " is already added");
				}
			}
		}, "addEventListener");
		add.start();
	}

	public void removeAskingDlgListener(final String name) {
		// Removal also runs on its own thread, so a response arriving right after this call can
		// still reach the listener.
		Thread remove = new Thread(new Runnable() {
			public void run() {
				Object flag = registeredAskingDlgListener.remove(name);
				if(null == flag){
					Debug.trace("------- Listener-" + name +  " is not found");					
				}
				else{
					Debug.trace("------- Listener-" + name +  " is already deleted");					
				}
			}
		}, "removeEventListener");
		remove.start();
	} 
    
	public void processEvent(List allEvents) {
		// Event callback from ICtrlEventListener; it shows the whole batch through
		// displayEventNotificationEx.
		displayEventNotificationEx(allEvents);
	}
    
    private String[] _getOsLocation(){
        // Windows only: finds the system volume, then its disk extent addresses; other systems
        // return null.
        if (System.getProperty("os.name").toLowerCase().startsWith("windows")){
            try
            {   
                String device = apiGetSystemLocation();
                Debug.trace("------- apiGetSystemLocation:" + device);
                String addr[] = apiGetVolumeDiskExtentsAddress(device);
                if (null != addr)
                {
                    for (int i=0; i<addr.length; i++)
                    {
                        Debug.trace("------- " + addr[i]);
                    }
                }
                // May return null when the native call finds no extents; any Exception also gives
                // null.
                return addr;
            }
            catch (Exception e)
            {
                Debug.trace("Host(636)-_getOsLocation error!");
                return null;
            }                
        }
        return null;
    }
    
    // show reboot dialog if needed from the backend
	public void displayRebootDialog(EventLog evtLog)
	{	    		
        // Windows only; on other systems the reboot notice is silently skipped.
        if (System.getProperty("os.name").toLowerCase().startsWith("windows"))
        {            
            final StringBuffer message = new StringBuffer();
            
            long eventID = evtLog.getEventID();
            String params = evtLog.getParams();
            evtSource.setCurrentEvent((int)eventID);
            String info = evtSource.getDescription(params, 0, "");
            
            message.append(info + "\n");
            // The reboot hint is a message key looked up in the host's language and added on its
            // own line after the event description.
            message.append(getLocalHostMsg("Maybe you need to reboot your computer.")); 
            
            // The native dialog is shown on a named thread, so the caller does not wait for it.
            Thread rebootDialogThread = new Thread(new Runnable()
            {                
                public void run()
                {
                    showRebootDialog("AMD RAIDXpert", message.toString());
                }
            });
            rebootDialogThread.setName("RAIDXpert_Reboot_Dialog_Thread");
            rebootDialogThread.start();            
        }
	}
}
