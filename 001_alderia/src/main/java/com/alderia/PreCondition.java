/*
 * Interface constants holding build switches and fixed display text shared across the program.
 * Java inlines static final primitive and String constants into the classes that read them, so any
 * class using a value must be recompiled after that value changes.
 */
package com.alderia;

public interface PreCondition {
    public static final boolean DEBUG = false;

    /**
     * Of the six flags in this group, only T3PLUGIN is on.
     */
    public static final boolean AMD_DELL = false;
    public static final boolean AMD_DELL_ZIDANE = false;
    public static final boolean AMD_DELL_GENEVA = false;
    public static final boolean AMD_HP    = false;
    public static final boolean AMD_TEST = false;
    public static final boolean T3PLUGIN = true;



    public static final String RELEASED_DATE = "Mar 30, 2009";
    /**
     * Kept with its trailing dot, so any text appended after it must not add another dot.
     */
    public static final String MAJOR_MINOR_CODE = "2.4.";
    public static final String SOFTWARENAME = "RAIDXpert";
    /**
     * Both a leading and a trailing slash are part of the value, so callers join file names
     * directly onto it.
     */
    public static final String LANG_DIR = "/data/LANG_RAIDXPERT/";
    public static final String EMAIL_SUBJECT = "RAIDXpert Email Notification";
    public static final String COMPANY = "Example Vendor";
    public static final String Help_Btn_Src = "G_Help_Btn_";

    /**
     * These two switches are set opposite to each other: dialog messages are off and balloon
     * messages are on.
     */
    public static final boolean DIALOG_MSG_ENABLE = false;
    public static final boolean BALLOON_MSG_ENABLE = true;

    public static final boolean AJAXEnable = true;
    public static final long delayStartSeconds = 120000l;
    public static final boolean AMD = true;
    public static final boolean EMAIL = true;
    public static final boolean NETSEND = false;                                  // NETSEND disable
    public static final boolean LOGIN = true;
    public static final boolean MULTI_HELP = true;
    public static final boolean CHECK_LOCAL = false;
    public static final boolean ONLYLOCAL = false;
    public static final boolean HOST_IP_FOLLOW_LOGIN_IP = true;
    public static final boolean DESKTOP_EVENTDIALOG = true;
    public static final boolean BROWSER_EVENT_ALERT = false;

    /**
     * Contains the HTML entity &copy;, so it displays as intended only in HTML output.
     */
    public static final String COPYRIGHT = "&copy; 2009 Example Vendor, Inc. All rights reserved.";
    public static final String COMPANY_WEBSITE = "http://vendor.example/";
    public static final String OEMC0DE_BUILD_VER = "1540.26";        //build number added in help page
    public static final String HELP_DIR = "help/RAIDXpert_Help/";    //help direcoty path, used when copy help file
    public static final String EVENT_CLASSIFICATION_FILE = "eventNotification.xml";
    /**
     * Stored as a String, matching the String port parameter that
     * ArraySet.getAllLogicalDriveNotOnEsata takes.
     */
    public static final String ESATAPORT = "4";
    public static final boolean SINGLEDISK = true;                       //for enabling single disk detection
}
