/*
 * Declares the numeric codes and display strings for event levels and event classes, plus the
 * contract an event source offers. A caller chooses a current event with setCurrentEvent, checks
 * it with isSupportedEvent, then reads its title, message, level and rescan value. getEventById
 * returns the record type nested in EventBase.
 */
package com.alderia.raid.util;

public interface EventSource {

    /*
     *  the level
     */
    public static final int EVENTLEVEL_INFORMATION = 0x0;

    public static final int EVENTLEVEL_WARNING = 0x1;

    public static final int EVENTLEVEL_ERROR = 0x2;

    /*
     *  the level description
     */
    public static final String EVENTLEVEL_INFORMATION_DESC = "Information";

    public static final String EVENTLEVEL_WARNING_DESC = "Warning";

    public static final String EVENTLEVEL_ERROR_DESC = "Error";

    /*
     *  the class
     */
    public static final int EVENTCLASS_DISK = 0x0;

    public static final int EVENTCLASS_ARRAY = 0x1;

    public static final int EVENTCLASS_ENCLOSE = 0x2;

    public static final int EVENTCLASS_BATTERY= 0x3;

    public static final int EVENTCLASS_PCIMEM = 0x4;
    
    public static final int EVENTCLASS_OTHER = 0x5;

    public static final String EVENTCLASS_DISK_DESC = "Disk";

    public static final String EVENTCLASS_ARRAY_DESC = "Array";

    public static final String EVENTCLASS_ENCLOSURE_DESC = "Enclosure";

    public static final String EVENTCLASS_BATTERY_DESC = "Battery";

    public static final String EVENTCLASS_PCIMEM_DESC = "PIC Memery";

    public static final String EVENTCLASS_OTHER_DESC = "Other";

    public static final int ID_OFFSET = 1;

    /**
     * setCurrentEvent
     *
     * @param eventID int
     */
    public void setCurrentEvent(int eventID);

    /**
     * getSupportedEventIDs
     *
     * @return int[]
     */
    public int[] getSupportedEventIDs();

    /**
     * isSupportedEvent
     *
     * @return boolean
     */
    public boolean isSupportedEvent();

    /**
     * getDescription
     *
     * @param eventClass String
     * @param eventLevel int
     * @param eventID String
     * @return String
     */
    public String getDescription(String eventClass, int eventLevel,
                                 String eventID);

    /**
     * getMessage
     *
     * @return String
     */
    public String getMessage();

    /**
     * getTitle
     *
     * @return String
     */
    public String getTitle();

    /**
     * getRescan
     *
     * @return String
     */
    public String getRescan();

    /**
     * Takes a long id, while setCurrentEvent takes an int.
     */
    public EventBase.Event getEventById(long id);

    /**
     * getLevel
     *
     * @return int
     */
    public int getLevel();
}
