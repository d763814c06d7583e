/*
 * Base for event sources that select one event record as currentEvent and answer title, message,
 * level and rescan queries from it. Subclasses fill eventData and choose the current event through
 * the abstract methods. The shared getters then read currentEvent, passing title and message
 * through userBean.getMessage. A getter called before an event is selected throws
 * NullPointerException, and isSupportedEvent reports whether one is selected.
 */
package com.alderia.raid.util;

import com.alderia.Debug;
import com.alderia.shasta.javabean.UserBean;

import java.util.Map;

public abstract class EventBase implements EventSource {

    protected UserBean userBean;

    /**
     * Declared here but neither written nor read by this class's own methods.
     */
    protected Map eventData;

    protected Event currentEvent;

    public EventBase(UserBean userBean) {
        this.userBean = userBean;
    }

    /**
     * initEventData
     *
     */
    public abstract void initEventData();

    /**
     * getDescription
     *
     * @param eventClass String
     * @param eventLevel int
     * @param eventID String
     * @return String
     */
    public abstract String getDescription(String eventClass, int eventLevel,
                                          String eventID);

    public abstract void setCurrentEvent(int eventID);

    /**
     * getEventByClassAndID
     *
     * @param eventClass String
     * @param eventID int
     * @return Event
     */
    public abstract Event getEventByClassAndID(String eventClass, int eventID);

    public abstract Event getEventById(long eventId);

    /**
     * getMessage
     *
     * @return String
     */
    public String getMessage() {
        // The stored message is used as the argument to userBean.getMessage, so callers get
        // whatever the bean returns for it rather than the raw field.
        return userBean.getMessage(currentEvent.getMessage());
    }

    /**
     * getRescan
     *
     * @return String
     */
    public String getRescan() {
        return currentEvent.getRescan();
    }

    /**
     * getSupportedEventIDs
     *
     * @return int[]
     */
    public int[] getSupportedEventIDs() {
        return null;
    }

    /**
     * getTitle
     *
     * @return String
     */
    public String getTitle() {
        return userBean.getMessage(currentEvent.getTitle());
    }

    /**
     * getLevel
     *
     * @return int
     */
    public int getLevel() {
        return currentEvent.getLevel();
    }

    /**
     * isSupportedEvent
     *
     * @return boolean
     */
    public boolean isSupportedEvent() {
        if (currentEvent != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Parses decimal and prints hex: "255" gives "ff" and "-1" gives "ffffffff". A value beyond
     * int range, such as "3000000000", fails here and is retried by toHexLong, which gives
     * "b2d05e00".
     */
    public final String toHexInt(String temp) {
        String tmp = "";
        int i = 0;
        try {
            i = Integer.parseInt(temp);
            tmp = Integer.toHexString(i);
        } catch (NumberFormatException ex) {
            Debug.trace("Integer.parseInt Exception===========" + ex.getMessage());
            tmp = toHexLong(temp);
        }
        return tmp;
    }

    public final String toHexLong(String temp) {
        long i = 0;
        try {
            i = Long.parseLong(temp);
        } catch (NumberFormatException ex) {
            Debug.trace("Long.parseLong Exception===========" + ex.getMessage());
        }
        // If parsing failed, including for null or empty input, i stays 0 and the result is "0",
        // so neither helper throws on bad text.
        return Long.toHexString(i);
    }

    /**
     * Inner rather than static, so each Event needs an enclosing EventBase instance. Its fields
     * are set once in a constructor and only read afterwards.
     */
    public class Event {
        private int id;

        private int level;

        private String title;

        private String message;

        private String rescan;

        public int getID() {
            return id;
        }

        public int getLevel() {
            return level;
        }

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }

        public String getRescan() {
            return rescan;
        }

        public Event(int id, int level, String title, String message,
                     String rescan) {
            this.id = id;
            this.level = level;
            this.title = title;
            this.message = message;
            this.rescan = rescan;
        }

        public Event(String id, String level, String title, String message,
                     String rescan) {
            // The id string is read as hex but the level as decimal, so ("1A", "2") gives id 26
            // and level 2. Bad input throws NumberFormatException, which is not caught here.
            this.id = Integer.parseInt(id, 16);
            this.level = Integer.parseInt(level);
            this.title = title;
            this.message = message;
            this.rescan = rescan;
        }
    }
}
