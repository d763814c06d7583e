package com.alderia.raid;

import com.alderia.Debug;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import org.xml.sax.InputSource;

/**
 * isRefresh starts true, so the first getControllerSet() call discovers controllers. Afterwards
 * the cached set is returned until refresh() is called again.
 */
public class Subsystem extends PMRaid {
	private Host host = null;
	private String subID = null;
	private ControllerSet ctrlSet = null;
	private boolean isRefresh = true;
	private String schemaPath = null;
	
	public String getSchemaPath() {
		return schemaPath;
	}

	public void setSchemaPath(String schemaPath) {
		this.schemaPath = schemaPath;
	}

	public String getSubID() {
		return subID;
	}

	/**
	 * Mirrors the controller set status: "0" or "2" pass through and anything else becomes "1".
	 * Throws NullPointerException if getControllerSet() has never run, since ctrlSet is still
	 * null.
	 */
	public String getStatus() {
		String status = "1";
		String subSetStatus = this.ctrlSet.getStatus();
		if ("0".equals(subSetStatus)) {
			status = "0";
			return status;
		} else if ("2".equals(subSetStatus))
			status = "2";
		return status;
	}

	public Host getParent() {
		return host;
	}

	public Subsystem(Host host, String subID) {
		this.host = host;
		this.subID = subID;
		// deviceID is read through getAttributeOrg once, at construction, after subID is set.
		deviceID = getAttributeOrg("modelName");
	}

	/* (non-Javadoc)
	 * @see com.alderia.raid.PMRaid#refresh()
	 */
	public void refresh() {
		// Only marks the cached controllers as stale; the next getControllerSet() call does the
		// native rediscovery.
		isRefresh = true;
		this.attributeRefresh();
	}

	public Controller findController(String ctrlID) {
		Hashtable allCtrl = ctrlSet.getAllController();
		return (Controller) allCtrl.get(ctrlID);
	}

	private native String apiGetUISchema(String subID);

	private native int apiGetAttribute(String subID, Hashtable nameSet);

	private native int apiSetAttribute(String subID, Hashtable nameSet);

	private native int apiAction(String subID, String name, String xmlAction);

	private native int apiDiscover(String subID, List ids);

	public String getUISchemaAttribute() {
		return apiGetUISchema(subID);
	}

	/***************************************************************************
	 * Get the UI root node of this subsystem
	 * 
	 * @return UI root Node
	 **************************************************************************/
	public InputSource getUISchema() {
		String schemaFileName = null;
		File schemaFile = null;
		
		try {
			schemaFileName = apiGetUISchema(subID);
			schemaFile = new File(schemaPath,schemaFileName);
			if (!schemaFile.exists()) { // fall back to the default schema file
				schemaFile = new File(schemaPath,"SB650Series-AMD.xml");
			}

			// Calls the native lookup a second time just to log the name.
			Debug.trace("------- apiGetUISchema: " + apiGetUISchema(subID)); // show schema file name
			
		} catch (Exception ex) {
			Debug.trace("------- getUISchema error --------!");
		}
		try {
			return new InputSource(new FileInputStream(schemaFile));
		} catch (FileNotFoundException e) {
			return null;
		}
	}

	/* (non-Javadoc)
	 * @see com.alderia.raid.PMRaid#getAttribute(java.util.Hashtable)
	 */
	public int getAttribute(Hashtable nameSet) {
		return apiGetAttribute(subID, nameSet);
	}

	/* (non-Javadoc)
	 * @see com.alderia.raid.PMRaid#setAttribute(java.util.Hashtable)
	 */
	public int setAttribute(Hashtable nameSet) {
		return apiSetAttribute(subID, nameSet);
	}

	/* (non-Javadoc)
	 * @see com.alderia.raid.PMRaid#action(java.lang.String, java.lang.String)
	 */
	public int action(String name, String xmlAction) {
		// Exceptions from the native call are reported as -1.
		try {
		return apiAction(subID, name, xmlAction);
		} catch(Exception ioe){
			return -1;
		}
	}

	/***************************************************************************
	 * Get controller set of this subsystem
	 * 
	 * @return Controller set
	 **************************************************************************/
	public ControllerSet getControllerSet() {
		if (isRefresh == false)
			return ctrlSet;

		List ids = new ArrayList();
		apiDiscover(subID, ids); /* NATIVE */

		if (ctrlSet == null) {
			ctrlSet = new ControllerSet();

			for (int i = 0; i < ids.size(); i++) {
				String id = (String) ids.get(i);
				Controller ctrl = new Controller(this, subID, id);
				ctrl.setCtrlSN(id); // the number events name it by, "Controller 1"
				ctrlSet.addController(ctrl);
			}
		} else {
			Hashtable allCtrl = ctrlSet.getAllController();
			// remove controllers non-exist any more
			Enumeration ctrlKeys = allCtrl.keys();
			while (ctrlKeys.hasMoreElements()) {
				String ctrlKey = (String) ctrlKeys.nextElement();
				// Removing through the table while walking its keys() enumeration is allowed for
				// Hashtable, unlike iterating the keySet. A dropped controller is released, or its
				// event timer polls on.
				if (!ids.contains(ctrlKey))
					((Controller) allCtrl.remove(ctrlKey)).release();
			}
			// add controllers or refresh controllers
			for (int i = 0; i < ids.size(); i++) {
				String id = (String) ids.get(i);
				if (allCtrl.containsKey(id)) {
					Controller ctrl = (Controller) allCtrl.get(id);
					ctrl.refresh();
				} else {
					Controller ctrl = new Controller(this, subID, id);
					ctrl.setCtrlSN(id);
					ctrlSet.addController(ctrl);
				}
			}
		}
		// Clearing the flag only after reconciliation means an exception above leaves the next
		// call to rediscover.
		isRefresh = false;
		return ctrlSet;
	}
}
