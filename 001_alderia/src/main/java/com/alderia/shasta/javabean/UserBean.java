/*
 * Holds per-session state for one user: the display language, a lazily loaded message map, the
 * logged-in user record, and that user's host mappings. Most other methods pass through to the
 * data-access classes. Those methods report failure by returning false or null and leave a text in
 * errorMsg. errorMsg is never cleared on success, so it only describes the most recent failure. A
 * login through loadUser or loadBase64User must happen before findUserHostMap(hostID) can find
 * anything.
 */
package com.alderia.shasta.javabean;

import com.alderia.shasta.dba.EventLog;
import com.alderia.shasta.dba.HostData;
import com.alderia.shasta.dba.UserData;
import com.alderia.shasta.dba.UserHostMap;
import com.alderia.shasta.dba.UtilityCfg;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public class UserBean {
    /**
     * Message cache filled on first use by getMessage; it is not reloaded when the language
     * changes unless setLocalMessage(null) is called.
     */
    private HashMap currentMsg;
    private String currentLang;
    private UserData userData;
    /**
     * Host mappings of the user last loaded; it stays null until a login's mapping query succeeds.
     */
    private List allHostMap;
    private EventLog latestDisplayEvent;
    private String errorMsg;
    
    public UserBean() {
        this.currentMsg = null;
        this.currentLang = "";
        this.userData = new UserData();
        this.allHostMap = null;
        this.latestDisplayEvent = null;
        this.errorMsg = null;
        // The empty string assigned above is immediately replaced, so a default bean uses English.
        this.currentLang = "enu";
    }
    
    /**
     * lang should be non-null, because getMessage calls length() on it.
     */
    public UserBean(final String lang) {
        this.currentMsg = null;
        this.currentLang = "";
        this.userData = new UserData();
        this.allHostMap = null;
        this.latestDisplayEvent = null;
        this.errorMsg = null;
        this.currentLang = lang;
    }
    
    public String getUserID() {
        return this.userData.getUserID();
    }
    
    public void setUserID(final String userID) {
        this.userData.setUserID(userID);
    }
    
    public void setPassword(final String password) {
        this.userData.setPassword(password);
    }
    
    /**
     * Passing null forces getMessage to load the map again from currentLang on its next call.
     */
    public void setLocalMessage(final HashMap msg) {
        this.currentMsg = msg;
    }
    
    public void setLocalLang(final String lang) {
        this.currentLang = lang;
    }
    
    public String getLocalLang() {
        return this.currentLang;
    }
    
    /**
     * Lookups never fail. An empty language with no map, a missing or empty value, or a non-String
     * value all return the key itself. For example, an unknown key "title" returns "title".
     */
    public String getMessage(final String key) {
        if (key == null) {
            return null;
        }
        if (this.currentMsg == null && this.currentLang.length() > 0) {
            // Loads once from the properties files; an unknown language code yields the English
            // map.
            this.currentMsg = new LocalizationBean().getMessageByLang(this.currentLang);
        }
        else if (this.currentMsg == null) {
            return key;
        }
        try {
            final String sMsg = (String) this.currentMsg.get(key);
            if (sMsg != null && sMsg.length() > 0) {
                return sMsg;
            }
            return key;
        }
        catch (Exception e) {
            return key;
        }
    }
    
    public String getErrorMsg() {
        return this.errorMsg;
    }
    
    /**
     * On success the bean's userData holds the loaded user. A failed host-map query still returns
     * true with errorMsg set, and allHostMap keeps its previous value.
     */
    public boolean loadUser(final String userID, final String password) {
        final boolean rtn = this.userData.load(userID, password);
        if (!rtn) {
            this.errorMsg = this.userData.getErrorMsg();
            return false;
        }
        try {
            this.allHostMap = UserHostMap.findByUserID(userID);
        }
        catch (SQLException e) {
            this.errorMsg = "Loading all UserHostMap fail:" + e.toString();
        }
        return rtn;
    }
    
    /**
     * Same flow as loadUser, with the password checked through loadBase64.
     */
    public boolean loadBase64User(final String userID, final String password) {
        final boolean rtn = this.userData.loadBase64(userID, password);
        if (!rtn) {
            this.errorMsg = this.userData.getErrorMsg();
            return false;
        }
        try {
            this.allHostMap = UserHostMap.findByUserID(userID);
        }
        catch (SQLException e) {
            this.errorMsg = "Loading all UserHostMap fail:" + e.toString();
        }
        return rtn;
    }
    
    /**
     * Reloads the same bean's user with the new password, so a wrong password returns false but
     * leaves the old host mappings in place.
     */
    public boolean refresh(final String userID, final String newPassword) {
        final boolean rtn = this.loadUser(userID, newPassword);
        return rtn;
    }
    
    public boolean refreshBase64(final String userID, final String newPassword) {
        final boolean rtn = this.loadBase64User(userID, newPassword);
        return rtn;
    }
    
    /**
     * Works on a separate UserData, so the bean's logged-in user and host mappings are unchanged.
     */
    public boolean createUserData(final String userID, final String displayName, final String password, final String eMail) {
        final UserData user = new UserData();
        user.setUserID(userID);
        user.setDisplayName(displayName);
        user.setPassword(password);
        user.setEMail(eMail);
        final boolean rtn = user.create();
        if (!rtn) {
            this.errorMsg = user.getErrorMsg();
        }
        return rtn;
    }
    
    public boolean deleteUserData(final String userID) {
        try {
            UserData.remove(userID);
            return true;
        }
        catch (SQLException e) {
            this.errorMsg = "Delete user fail:" + e.toString();
            return false;
        }
    }
    
    /**
     * A query error returns null with errorMsg set.
     */
    public UserData findUserData(final String userID) {
        try {
            return UserData.find(userID);
        }
        catch (SQLException e) {
            this.errorMsg = "Find user fail:" + e.toString();
            return null;
        }
    }
    
    /**
     * Verifies the credentials on a fresh object without replacing the bean's userData or host
     * mappings.
     */
    public UserData findUserData(final String userID, final String password) {
        final UserData user = new UserData();
        final boolean rtn = user.load(userID, password);
        if (!rtn) {
            this.errorMsg = user.getErrorMsg();
            return null;
        }
        return user;
    }
    
    public List findUserData() {
        try {
            return UserData.findAll();
        }
        catch (SQLException e) {
            this.errorMsg = "Find user fail:" + e.toString();
            return null;
        }
    }
    
    /**
     * Failure text combines a fixed prefix with the HostData error message.
     */
    public HostData findHostData(final String hostID) {
        final HostData host = new HostData();
        final boolean rtn = host.load(hostID);
        if (!rtn) {
            this.errorMsg = "Find host fail:" + host.getErrorMsg();
            return null;
        }
        return host;
    }
    
    public List findHostData() {
        try {
            return HostData.findAll();
        }
        catch (SQLException e) {
            this.errorMsg = "findHostManagementRights error: " + e.toString();
            return null;
        }
    }
    
    public List findUserHostMapByUserID(final String userID) {
        try {
            return UserHostMap.findByUserID(userID);
        }
        catch (SQLException e) {
            this.errorMsg = "findHostManagementRights error: " + e.toString();
            return null;
        }
    }
    
    public List findUserHostMapByHost(final String hostID) {
        try {
            return UserHostMap.findByHostID(hostID);
        }
        catch (SQLException e) {
            this.errorMsg = "findHostManagementRights error: " + e.toString();
            return null;
        }
    }
    
    /**
     * Scans only the list cached at login and returns the first row whose host equals hostID. With
     * no list it returns null without setting errorMsg. hostID must be non-null when the list has
     * rows.
     */
    public UserHostMap findUserHostMap(final String hostID) {
        if (this.allHostMap == null) {
            return null;
        }
        for (int i = 0; i < this.allHostMap.size(); ++i) {
            final UserHostMap userHostMap = (UserHostMap) this.allHostMap.get(i);
            if (hostID.equals(userHostMap.getHost())) {
                return userHostMap;
            }
        }
        this.errorMsg = "No such userHostMap row.";
        return null;
    }
    
    /**
     * Queries storage directly for this user and host pair instead of using the cached list.
     */
    public UserHostMap findUserHostMap(final String userID, final String hostID) {
        final UserHostMap userHostMap = new UserHostMap();
        final boolean rtn = userHostMap.load(userID, hostID);
        if (rtn) {
            return userHostMap;
        }
        this.errorMsg = userHostMap.getErrorMsg();
        return null;
    }
    
    /**
     * sort is passed unchanged to EventLog.findAll.
     */
    public List findEventLog(final String sort) {
        try {
            return EventLog.findAll(sort);
        }
        catch (SQLException e) {
            this.errorMsg = "findEventLog error: " + e.toString();
            return null;
        }
    }
    
    public UtilityCfg loadUtilityCfg() {
        final UtilityCfg cfg = new UtilityCfg();
        final boolean rtn = cfg.load();
        if (rtn) {
            return cfg;
        }
        this.errorMsg = "findUtilityConfig error: " + cfg.getErrorMsg();
        return null;
    }
    
    /**
     * Stored only for later retrieval by getLatestDisplayEvent; nothing else in this bean reads
     * it.
     */
    public void setLatestDisplayEvent(final EventLog e) {
        this.latestDisplayEvent = e;
    }
    
    public EventLog getLatestDisplayEvent() {
        return this.latestDisplayEvent;
    }
}
