/*
 * Turns controller event records into readable messages: a catalogue of known events, grouped into
 * six classes, plus a large switch that formats the text for each event. A caller first calls
 * setCurrentEvent with a numeric ID, which searches the classes in a fixed order and stores the
 * match in the inherited currentEvent field. It then calls getDescription, which splits the raw
 * parameter string, picks out positional values for that event and fills a message pattern
 * obtained from userBean. The event lists are static, so they are built once and every instance's
 * eventData map points at the same Event objects. The constructor calls initEventData, so an
 * instance is ready for lookups as soon as it exists.
 */
package com.alderia.raid.util;

import com.alderia.shasta.javabean.UserBean;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Fills in the event catalogue and message formatting that EventBase leaves to subclasses;
 * eventData, currentEvent, userBean and toHexInt are not declared here, so they come from the
 * superclass.
 */
public class NapaEvent extends EventBase {
    /**
     * Severity names in index order 0, 1, 2; the second Event argument in the lists below also
     * only ever takes the values 0, 1 or 2.
     */
    static public List allEventLevel;
    static {
        // Filled once when the class is loaded, so the three names exist before any instance is
        // built.
        allEventLevel = new ArrayList();
        allEventLevel.add("Information");
        allEventLevel.add("Warning");
        allEventLevel.add("Error");
    }
    
    /**
     * The six lists below stay null until the first initEventData call builds them; after that
     * every instance reuses them through its own eventData map.
     */
    static public List diskEvents = null;
    static public List arrayEvents = null;
    static public List enclosureEvents = null;
    static public List batteryEvents = null;
    static public List pciMemEvents = null;
    static public List otherEvents = null;

    /**
     * The superclass is set up with the user bean first, so userBean is available by the time
     * getDescription runs.
     */
    public NapaEvent(UserBean ub) {
        super(ub);
        // Builds or reuses the catalogue right away, because setCurrentEvent and the lookups read
        // eventData without checking it for null.
        initEventData();
    }

    /**
     * Builds the shared event lists once and maps them by event class.
     */
    @Override
    public void initEventData() {
        // A fresh map is made on every call, but it is filled with the shared static lists, so two
        // instances' maps hold the same list objects.
        eventData = new HashMap();
        
        // The null check builds each list only on the first call across all instances; later calls
        // skip straight to the map puts.
        if (diskEvents == null) {
            diskEvents = new ArrayList();
            // Each Event takes the numeric ID, a value from 0 to 2, a display name, an optional
            // extra text (null here) and a comma-separated token string or null. Lookups compare
            // the first argument, so IDs within a list should stay distinct: only the first match
            // is ever returned.
            diskEvents.add(new Event(0x000D000A, 0, "Disk Plugged In", null, "tree,pdSet-0,ldSet-0,ld-0,ecSet-0,ec-0"));
            diskEvents.add(new Event(0x000D000F, 0, "Disk BSL Update", null, null));
            diskEvents.add(new Event(0x000D0015, 0, "Disk BSL Cleared", null, null));
            diskEvents.add(new Event(0x000D0016, 0, "Disk Error Fixed", null, null));
            diskEvents.add(new Event(0x000D0017, 0, "Disk BSL Accessed", null, null));
            diskEvents.add(new Event(0x000B0008, 0, "Disk Patrol Progress", null, "pd-2"));
            diskEvents.add(new Event(0x000B0000, 0, "Disk Media Patrol Started", null, "tree,pdSet-0,pd-0,pd-2,ec-0"));
            diskEvents.add(new Event(0x000B0001, 0, "Disk Media Patrol Completed", null, "tree,pdSet-0,pd-0,pd-2,ec-0"));
            diskEvents.add(new Event(0x000B0002, 0, "Disk Media Patrol Paused", null, "pd-2"));
            diskEvents.add(new Event(0x000B0003, 0, "Disk Media Patrol Resumed", null, "pd-2"));
            diskEvents.add(new Event(0x000B0004, 0, "Disk Media Patrol Aborted", null, "tree,pdSet-0,pd-0,pd-2,ec-0"));
            diskEvents.add(new Event(0x000D000B, 1, "Disk Unplugged", null, "tree,pdSet-0,ldSet-0,ld-0,ecSet-0,ec-0"));
            diskEvents.add(new Event(0x000D0011, 1, "Disk Timeout", null, null));
            diskEvents.add(new Event(0x000D000D, 1, "Task Error", null, null));
            diskEvents.add(new Event(0x000B0006, 1, "Disk Media Patrol Aborted with Error", null, "pd-2"));
            diskEvents.add(new Event(0x000D0010, 1, "Bad Block Remapped", null, null));
            diskEvents.add(new Event(0x000D0018, 1, "Disk Pre Fail", null, null));
            diskEvents.add(new Event(0x000D0001, 2, "Disk Setdown", null, "tree,pdSet-0,ldSet-0,ld-0,ecSet-0,ec-0"));
            diskEvents.add(new Event(0x000D0014, 2, "Disk NON ECC Error", null, null));
            diskEvents.add(new Event(0x00100000, 2, "Disk S.M.A.R.T. Error", null, "pd-0"));
        }
        
        // Array events are listed by operation. Each operation repeats the same started,
        // completed, paused, resumed, aborted and progress pattern, and its error variants come
        // later under Exception.
        if (arrayEvents == null) {
            arrayEvents = new ArrayList();
            arrayEvents.add(new Event(0x00090002, 0, "Array Online", null, "tree,pdSet-0,pd-0,daSet-0,ld-0,ec-0"));
            // Only the Created, Deleted and Migration Completed entries carry the second text
            // argument; every other entry passes null there.
            arrayEvents.add(new Event(0x00090000, 0, "Array Created", "Maybe you need to reboot your computer.", "tree,pdSet-0,pd-0,daSet-0,ec-0"));
            arrayEvents.add(new Event(0x00090001, 0, "Array Deleted", "Maybe you need to reboot your computer.", "tree,pdSet-0,pd-0,daSet-0,ec-0"));
            arrayEvents.add(new Event(0x00090006, 0, "Array Cache Mode Changed", null, "ld-1"));
            arrayEvents.add(new Event(0x00090007, 0, "Array Auto Cache Mode Change", null, "ld-1"));
            
            // Synchronization
            arrayEvents.add(new Event(0x00120000, 0, "Synchronization Started", null, "tree,pdSet-0,pd-0,daSet-0,ld-0,ld-4,ec-0"));
            arrayEvents.add(new Event(0x00120001, 0, "Synchronization Completed", null, "tree,pdSet-0,pd-0,daSet-0,ld-0,ld-4,ec-0"));
            arrayEvents.add(new Event(0x00120002, 0, "Synchronization Paused", null, "tree,ld-4"));
            arrayEvents.add(new Event(0x00120003, 0, "Synchronization Resumed", null, "tree,ld-4"));
            arrayEvents.add(new Event(0x00120004, 0, "Synchronization Aborted", null, "tree,pdSet-0,pd-0,daSet-0,ld-0,ld-4,ec-0"));
            arrayEvents.add(new Event(0x00120007, 0, "Synchronization Progress", null, "ld-0,ld-4"));
            arrayEvents.add(new Event(0x00120009, 0, "Synchronization Inconsistency Fixed", null, "ld-4"));
            // redundancy check
            arrayEvents.add(new Event(0x00030000, 0, "Redundancy Check Started", null, "tree,pdSet-0,pd-0,daSet-0,ld-0,ld-4,ec-0"));
            arrayEvents.add(new Event(0x00030001, 0, "Redundancy Check Completed", null, "tree,pdSet-0,pd-0,daSet-0,ld-0,ld-4,ec-0"));
            arrayEvents.add(new Event(0x00030002, 0, "Redundancy Check Paused", null, "tree,ld-4"));
            arrayEvents.add(new Event(0x00030003, 0, "Redundancy Check Resumed", null, "tree,ld-4"));
            arrayEvents.add(new Event(0x00030004, 0, "Redundancy Check Aborted", null, "tree,pdSet-0,pd-0,daSet-0,ld-0,ld-4,ec-0"));
            arrayEvents.add(new Event(0x00030009, 0, "Redundancy Check Progress", null, "ld-0,ld-4"));
            // Rebuild
            arrayEvents.add(new Event(0x000F0000, 0, "Rebuild Started", null, "tree,pdSet-0,pd-0,daSet-0,ld-0,ld-3,ec-0"));
            arrayEvents.add(new Event(0x000F0001, 0, "Rebuild Completed", null, "tree,pdSet-0,pd-0,daSet-0,ld-0,ld-3,ec-0"));
            arrayEvents.add(new Event(0x000F0002, 0, "Rebuild Paused", null, "tree,ld-3"));
            arrayEvents.add(new Event(0x000F0003, 0, "Rebuild Resumed", null, "tree,ld-3"));
            arrayEvents.add(new Event(0x000F0004, 0, "Rebuild Aborted", null, "tree,pdSet-0,pd-0,daSet-0,ld-0,ld-3,ec-0"));
            arrayEvents.add(new Event(0x000F000B, 0, "Rebuild Restarted", null, "tree,pdSet-0,pd-0,daSet-0,ld-0,ld-3,ec-0"));
            arrayEvents.add(new Event(0x000F000A, 0, "Rebuild Progress", null, "ld-0,ld-3"));
            
            // Foreground Initialization
            arrayEvents.add(new Event(0x0008000E, 0, "Foreground Initialization Progress", null, "ld-0,ld-5"));
            arrayEvents.add(new Event(0x00080000, 0, "Foreground Initialization Started", null, "tree,pdSet-0,pd-0,daSet-0,ld-0,ld-5,ec-0"));
            arrayEvents.add(new Event(0x00080001, 0, "Foreground Initialization Completed", null, "tree,pdSet-0,pd-0,daSet-0,ld-0,ld-5,ec-0"));
            arrayEvents.add(new Event(0x00080002, 0, "Foreground Initialization Paused", null, "tree,ld-5"));
            arrayEvents.add(new Event(0x00080003, 0, "Foreground Initialization Resumed", null, "tree,ld-5"));
            arrayEvents.add(new Event(0x00080004, 0, "Foreground Initialization Aborted", null, "tree,pdSet-0,pd-0,daSet-0,ld-0,ld-5,ec-0"));
            
            // Background Initialization
            arrayEvents.add(new Event(0x0008000F, 0, "Background Initialization Progress", null, "ld-0,ld-5"));
            arrayEvents.add(new Event(0x00080007, 0, "Background Initialization Started", null, "tree,pdSet-0,pd-0,daSet-0,ld-0,ld-5,ec-0"));
            arrayEvents.add(new Event(0x00080008, 0, "Background Initialization Completed", null, "tree,pdSet-0,pd-0,daSet-0,ld-0,ld-5,ec-0"));
            arrayEvents.add(new Event(0x00080009, 0, "Background Initialization Paused", null, "tree,ld-5"));
            arrayEvents.add(new Event(0x0008000A, 0, "Background Initialization Resumed", null, "tree,ld-5"));
            arrayEvents.add(new Event(0x0008000B, 0, "Background Initialization Aborted", null, "tree,pdSet-0,pd-0,daSet-0,ld-0,ld-5,ec-0"));
                                                
            // Migration
            arrayEvents.add(new Event(0x000C0000, 0, "Migration Started", null, "tree,pdSet-0,pd-0,daSet-0,ld-0,ld-2,ec-0"));
            arrayEvents.add(new Event(0x000C0001, 0, "Migration Completed", "Maybe you need to reboot your computer.", "tree,pdSet-0,pd-0,daSet-0,ld-0,ld-2,ec-0"));
            arrayEvents.add(new Event(0x000C0002, 0, "Migration Paused", null, "tree,ld-2"));
            arrayEvents.add(new Event(0x000C0003, 0, "Migration Resumed", null, "tree,ld-2"));
            arrayEvents.add(new Event(0x000C0004, 0, "Migration Aborted", null, "tree,pdSet-0,pd-0,daSet-0,ld-0,ld-2,ec-0"));
            arrayEvents.add(new Event(0x000C0008, 0, "Migration Progress", null, "ld-0,ld-2"));
            
            // Exception
            arrayEvents.add(new Event(0x000C0006, 2, "Migration Aborted with Error", null, "tree,ld-2"));
            // Exception entries use the values 1 and 2 in the second argument, while the normal
            // lifecycle entries above use 0.
            arrayEvents.add(new Event(0x00090004, 1, "Array Critical", null, "tree,pdSet-0,pd-0,daSet-0,ec-0"));
            arrayEvents.add(new Event(0x0009000D, 1, "Array Degrade", null, "tree,pdSet-0,pd-0,daSet-0,ec-0"));
            arrayEvents.add(new Event(0x00120008, 1, "Synchronization Requested", null, "ld-0,ld-4"));
            arrayEvents.add(new Event(0x0003000A, 1, "Redundancy Check Rejected", null, "ld-4"));
            arrayEvents.add(new Event(0x00090003, 2, "Array Offline", null, "tree,pdSet-0,pd-0,daSet-0,ec-0"));
            arrayEvents.add(new Event(0x00120005, 2, "Synchronization Aborted with Error", null, "tree,ld-4"));
            arrayEvents.add(new Event(0x00030006, 2, "Redundancy Check Aborted with Error", null, "tree,ld-4"));
            arrayEvents.add(new Event(0x0003000B, 2, "Redundancy Check Inconsistency Found", null, null));
            arrayEvents.add(new Event(0x000F0007, 2, "Rebuild Aborted with Error", null, "tree,ld-3"));
            // The display name is kept exactly as written; nothing in this class searches events
            // by name, only by ID.
            arrayEvents.add(new Event(0x000F000C, 2, "Rebuild Error Aborte on Stream", null, "tree,ld-3"));
            arrayEvents.add(new Event(0x00080006, 2, "Foreground Initialization Aborted with Error", null, "tree,ld-5"));
            arrayEvents.add(new Event(0x0008000D, 2, "Background Initialization Aborted with Error", null, "tree,ld-5"));
                                                
            // Backup and Fast copy
            arrayEvents.add(new Event(0x00180005, 0, "Backup Progress", null, "ld-0"));
            arrayEvents.add(new Event(0x00180001, 0, "Backup Completed", null, "tree"));
            arrayEvents.add(new Event(0x00180000, 0, "Backup Started", null, "tree"));
            arrayEvents.add(new Event(0x00180003, 0, "Backup Resumed", null, "tree"));
            arrayEvents.add(new Event(0x00180006, 0, "Backup Drive Deleted", null, "tree"));
            arrayEvents.add(new Event(0x00180007, 2, "Backup Aborted", null, "tree"));
            arrayEvents.add(new Event(0x00190005, 0, "Fast Copy Progress", null, "ld-0"));
            arrayEvents.add(new Event(0x00190001, 0, "Fast Copy Completed", null, "tree"));
            arrayEvents.add(new Event(0x00190000, 0, "Fast Copy Started", null, "tree"));
            arrayEvents.add(new Event(0x00190003, 0, "Fast Copy Resumed", null, "tree"));
            arrayEvents.add(new Event(0x00190006, 2, "Fast Copy Aborted", null, "tree"));
        }
        
        if (enclosureEvents == null) {
            enclosureEvents = new ArrayList();
            // Every enclosure event uses the same token string, and each one's message reads the
            // enclosure index from parameter 1 and the reading from parameter 4.
            enclosureEvents.add(new Event(0x001B0001, 1, "Fan Error", null, "tree,ecSet-0,ec-0"));
            enclosureEvents.add(new Event(0x001B0002, 1, "Voltage3.3 Out Of Range", null, "tree,ecSet-0,ec-0"));
            enclosureEvents.add(new Event(0x001B0003, 1, "Voltage5 Out Of Range", null, "tree,ecSet-0,ec-0"));
            enclosureEvents.add(new Event(0x001B0004, 1, "Voltage12 Out Of Range", null, "tree,ecSet-0,ec-0"));
            enclosureEvents.add(new Event(0x001B0005, 1, "Temperature Above Threshold", null, "tree,ecSet-0,ec-0"));
        }
        
        if (batteryEvents == null) {
            batteryEvents = new ArrayList();
            // Every battery entry uses the value 1, including Becomes Normal, and their messages
            // take no parameters.
            batteryEvents.add(new Event(0x00010011, 1, "Becomes Normal", null, "tree,ba-0"));
            batteryEvents.add(new Event(0x00010012, 1, "Temperature Out Of Range", null, "tree,ba-0"));
            batteryEvents.add(new Event(0x00010013, 1, "Temperature Unstable", null, "tree,ba-0"));
            batteryEvents.add(new Event(0x00010014, 1, "Voltage Out Of Range", null, "tree,ba-0"));
            batteryEvents.add(new Event(0x00010015, 1, "Voltage Unstable", null, "tree,ba-0"));
            batteryEvents.add(new Event(0x00010016, 1, "Communication Error", null, "tree,ba-0"));
            batteryEvents.add(new Event(0x00010007, 1, "Not Functioning", null, "tree,ba-0"));
            batteryEvents.add(new Event(0x00010017, 1, "Not Detected", null, "tree,ba-0"));
        }
        
        if (pciMemEvents == null) {
            pciMemEvents = new ArrayList();
            // PCI and memory entries carry no token string; single-bit and parity errors use 1,
            // while system and multi-bit errors use 2.
            pciMemEvents.add(new Event(0x001C0001, 1, "PCI Parity Error", null, null)); 
            pciMemEvents.add(new Event(0x001C0003, 1, "Memory Single Bit Error", null, null)); 
            pciMemEvents.add(new Event(0x001C0002, 2, "PCI System Error", null, null)); 
            pciMemEvents.add(new Event(0x001C0004, 2, "Memory Multi Bit Error", null, null)); 
        }
        
        if (otherEvents == null) {
            otherEvents = new ArrayList();
             // 0xFFFFFFFF written as an int literal is -1, so an event ID of -1 resolves to this
             // Unknown entry. getDescription has no case for -1 and falls to its default message.
             otherEvents.add(new Event(0xFFFFFFFF, 2, "Unknown", null, null));
        }
        
        // These six keys are the only class names getEventByClassAndID accepts. setCurrentEvent
        // repeats them literally, so renaming a key here means changing the matching string there
        // too.
        eventData.put("Disk", diskEvents);
        eventData.put("Array", arrayEvents);
        eventData.put("Enclosure", enclosureEvents);
        eventData.put("Battery", batteryEvents);
        // The key is spelled as it stands, "PIC Memery", and setCurrentEvent uses the identical
        // spelling to reach the PCI and memory list.
        eventData.put("PIC Memery", pciMemEvents);
        eventData.put("Other", otherEvents);
    }

    @Override
    public void setCurrentEvent(int eventID) {
        // Classes are tried in a fixed order: Disk, Array, Enclosure, Battery, PIC Memery, Other.
        // The first hit returns at once, so if the same ID appeared in two lists, the earlier
        // class would win.
        currentEvent = getEventByClassAndID("Disk", eventID);
        if (currentEvent != null)
            return;

        // Each step overwrites currentEvent, so a miss in one class leaves null there until a
        // later class matches.
        currentEvent = getEventByClassAndID("Array", eventID);
        if (currentEvent != null)
            return;

        currentEvent = getEventByClassAndID("Enclosure", eventID);
        if (currentEvent != null)
            return;

        currentEvent = getEventByClassAndID("Battery", eventID);
        if (currentEvent != null)
            return;

        currentEvent = getEventByClassAndID("PIC Memery", eventID);
        if (currentEvent != null)
            return;

        // If no class holds the ID, currentEvent stays null after this last assignment.
        // getDescription then returns the "Unknown Event" message instead of formatting anything.
        currentEvent = getEventByClassAndID("Other", eventID);
        if (currentEvent != null)
            return;

    }

    @Override
    public Event getEventByClassAndID(String eventClass, int eventID) {
        // The eventClass argument must be one of the six keys put in initEventData. Any other
        // string makes get return null, and the next line throws a NullPointerException.
        List evtList = (List) eventData.get(eventClass);
        Iterator evtIt = evtList.iterator();

        // A linear scan that stops at the first Event whose ID equals the request. A list of n
        // entries costs up to n comparisons, which is at most a few dozen here.
        while (evtIt.hasNext()) {
            Event evt = (Event) evtIt.next();
            if (eventID == evt.getID())
                return evt;
        }
        // Reached when the class exists but holds no matching ID; setCurrentEvent relies on this
        // null to move on to the next class.
        return null;
    }

    @Override
    public String getDescription(String params, int driverErrCode, String arrayName) {

        // params is "<arrayName>;<comma separated values>"
        int idx = params.indexOf(';');
        // The arrayName argument is always replaced by the text before the first ';'. A params
        // string with no ';' gives idx = -1, and substring(0, -1) throws
        // StringIndexOutOfBoundsException before any event check runs. Example: "Data1;0,5,37"
        // gives arrayName "Data1".
        arrayName = params.substring(0, idx);
        // Everything after the first ';' is kept, further ';' characters included, so
        // "Data1;0,5,37" leaves "0,5,37".
        params = params.substring(idx + 1);

        // String.split drops trailing empty fields, so "0,5,," yields only two elements. A case
        // that reads a higher index than the event actually supplied throws
        // ArrayIndexOutOfBoundsException.
        String[] allParams = params.split(",");

        // Splitting happens before this check, so bad params still throw even for an unknown
        // event. A null currentEvent means setCurrentEvent found no match, or was never called on
        // this instance.
        if (currentEvent == null)
            return userBean.getMessage("Unknown Event");

        // The switch uses the ID of the event chosen by setCurrentEvent, not anything in params.
        // The parameter layout differs by event: paused and aborted cases read progress at index
        // 4, while progress cases read index 2.
        int evtID = currentEvent.getID();
        // Each pattern comes from userBean.getMessage and is then used by MessageFormat, so the
        // returned text must keep the same {n} placeholders. Argument order must match those
        // numbers, not the order the placeholders appear in the text.
        switch (evtID) {
            case 0x00120000: //Synchronization Started
                return MessageFormat.format(userBean.getMessage("Synchronization on logical drive \"{0}\" started"), arrayName);
                
            case 0x00120001: //Synchronization Completed
                return MessageFormat.format(userBean.getMessage("Synchronization on logical drive \"{0}\" completed"), arrayName);
            
            case 0x00120002: { //Synchronization Paused
                // Index 4 holds the percentage for paused and aborted events. For
                // "Data1;a,b,c,d,42" the message ends "paused at 42%".
                String progress = allParams[4];
                return MessageFormat.format(userBean.getMessage("Synchronization on logical drive \"{0}\" paused at {1}%"), arrayName, progress);
            }
                
            case 0x00120003: //Synchronization Resumed
                return MessageFormat.format(userBean.getMessage("Synchronization on logical drive \"{0}\" resumed"), arrayName);
            
            case 0x00120004: { //Synchronization Aborted
                String progress = allParams[4];
                return MessageFormat.format(userBean.getMessage("Synchronization on logical drive \"{0}\" aborted at {1}%"), arrayName, progress);
            }
            
            case 0x00120008: //Synchronization Requested
                return MessageFormat.format(userBean.getMessage("Synchronization is requested to perform on the logical drive \"{0}\" that has never been initialized."), arrayName);
            
            case 0x00120005: { //Synchronization Aborted with Error
                String progress = allParams[4];
                return MessageFormat.format(userBean.getMessage("Synchronization on logical drive \"{0}\" aborted at {1}% because of error"), arrayName, progress);
            }
            
            case 0x00120007: { //Synchronization Progress
                // Progress events put the percentage at index 2. Tracing "Data1;0,5,37" gives
                // "Synchronization on logical drive "Data1" 37%".
                String progress = allParams[2];
                return MessageFormat.format(userBean.getMessage("Synchronization on logical drive \"{0}\" {1}%"), arrayName, progress);
            }
            
            case 0x00120009: { //Synchronization inconsistency fixed
                // The LBA arrives as two values, high at index 2 and low at index 1. Each is
                // converted by toHexInt, and the two results are written side by side after the
                // literal "0x" in the pattern.
                String lbaHigh = toHexInt(allParams[2]);
                String lbaLow = toHexInt(allParams[1]);
                // Placeholder {0} is the array name, while {1} and {2} are the high and low LBA
                // parts, in the order passed after the pattern.
                return MessageFormat.format(userBean.getMessage("Inconsistency at LBA 0x{1}{2} fixed on logical drive \"{0}\"."), arrayName, lbaHigh, lbaLow);
            }
            
            case 0x00030000: //Redundancy Check Started
                return MessageFormat.format(userBean.getMessage("Redundancy Check on logical drive \"{0}\" started"), arrayName);
            
            case 0x00030001: //Redundancy Check Completed
                return MessageFormat.format(userBean.getMessage("Redundancy Check on logical drive \"{0}\" completed"), arrayName);
            
            case 0x00030002: { //Redundancy Check Paused
                String progress = allParams[4];
                return MessageFormat.format(userBean.getMessage("Redundancy Check on logical drive \"{0}\" paused at {1}%"), arrayName, progress);
            }
            
            case 0x00030003: //Redundancy Check Resumed
                return MessageFormat.format(userBean.getMessage("Redundancy Check on logical drive \"{0}\" resumed"), arrayName);
            
            case 0x00030004: { //Redundancy Check Aborted
                String progress = allParams[4];
                return MessageFormat.format(userBean.getMessage("Redundancy Check on logical drive \"{0}\" aborted at {1}%"), arrayName, progress);
            }
            
            case 0x00030009: { //Redundancy Check Progress
                String progress = allParams[2];
                return MessageFormat.format(userBean.getMessage("Redundancy Check on logical drive \"{0}\" {1}%"), arrayName, progress);
            }
            
            case 0x0003000A: //Redundancy Check Rejected
                return MessageFormat.format(userBean.getMessage("Redundancy Check was rejected because the logical drive \"{0}\" has never been initialized."), arrayName);
            
            case 0x00030006: { //Redundancy Check Aborted with Error
                String progress = allParams[4];
                return MessageFormat.format(userBean.getMessage("Redundancy Check on logical drive \"{0}\" aborted at {1}% because of error"), arrayName, progress);
            }
            
            case 0x0003000B: { //Redundancy Check found inconsistency
                // Same LBA layout as the synchronization inconsistency case: high part at index 2,
                // low part at index 1.
                String lbaHigh = toHexInt(allParams[2]);
                String lbaLow = toHexInt(allParams[1]);
                return MessageFormat.format(userBean.getMessage("Inconsistency at LBA 0x{1}{2} found on logical drive \"{0}\"."), arrayName, lbaHigh, lbaLow);
            }
            
            case 0x000F0000: //Rebuild Started
                return MessageFormat.format(userBean.getMessage("Rebuild on logical drive \"{0}\" started"), arrayName);
            
            case 0x000F0001: //Rebuild Completed
                return MessageFormat.format(userBean.getMessage("Rebuild on logical drive \"{0}\" completed"), arrayName);
            
            case 0x000F0002: { //Rebuild Paused
                String progress = allParams[4];
                return MessageFormat.format(userBean.getMessage("Rebuild on logical drive \"{0}\" paused at {1}%"), arrayName, progress);
            }
            
            case 0x000F0003: //Rebuild Resumed
                return MessageFormat.format(userBean.getMessage("Rebuild on logical drive \"{0}\" resumed"), arrayName);
            
            case 0x000F0004: { //Rebuild Aborted
                String progress = allParams[4];
                return MessageFormat.format(userBean.getMessage("Rebuild on logical drive \"{0}\" aborted at {1}%"), arrayName, progress);
            }
            
            case 0x000F0007: { //Rebuild Aborted with Error
                String progress = allParams[4];
                return MessageFormat.format(userBean.getMessage("Rebuild on logical drive \"{0}\" aborted at {1}% because of error"), arrayName, progress);
            }
            
            case 0x000F000A: { //Rebuild Progress
                String progress = allParams[2];
                return MessageFormat.format(userBean.getMessage("Rebuild on logical drive \"{0}\" {1}%"), arrayName, progress);
            }
            
            case 0x000F000B: //Rebuild Restarted
                return MessageFormat.format(userBean.getMessage("Rebuild on logical drive \"{0}\" restart"), arrayName);
            
            case 0x000F000C: { //Rebuild Error Aborted on Stream
                // Only this rebuild case reads the stream number from index 1 and the percentage
                // from index 2; the other rebuild abort cases use index 4.
                String tmp = allParams[1];
                String progress = allParams[2];
                return MessageFormat.format(userBean.getMessage("Logical drive \"{0}\" rebuild on stream {1} aborted at {2}%"), arrayName, tmp, progress);
            }
            
            case 0x00080000: //Foreground Initialization Started
                return MessageFormat.format(userBean.getMessage("Foreground Initialization on logical drive \"{0}\" started"), arrayName);
            
            case 0x00080001: //Foreground Initialization Completed
                return MessageFormat.format(userBean.getMessage("Foreground Initialization on logical drive \"{0}\" completed"), arrayName);
            
            case 0x00080002: { //Foreground Initialization Paused
                String progress = allParams[4];
                return MessageFormat.format(userBean.getMessage("Foreground Initialization on logical drive \"{0}\" paused at {1}%"), arrayName, progress);
            }
            
            case 0x00080003: //Foreground Initialization Resumed
                return MessageFormat.format(userBean.getMessage("Foreground Initialization on logical drive \"{0}\" resumed"), arrayName);
            
            case 0x00080004: { //Foreground Initialization Aborted
                String progress = allParams[4];
                return MessageFormat.format(userBean.getMessage("Foreground Initialization on logical drive \"{0}\" aborted at {1}%"), arrayName, progress);
            }
            
            case 0x00080006: { //Foreground Initialization Aborted with Error
                String progress = allParams[4];
                return MessageFormat.format(userBean.getMessage("Foreground Initialization on logical drive \"{0}\" aborted at {1}% because of error"), arrayName, progress);
            }
            
            case 0x00080007: //Background Initialization Started
                return MessageFormat.format(userBean.getMessage("Background Initialization on logical drive \"{0}\" started"), arrayName);
            
            case 0x00080008: //Background Initialization Completed
                return MessageFormat.format(userBean.getMessage("Background Initialization on logical drive \"{0}\" completed"), arrayName);
            
            case 0x00080009: { //Background Initialization Paused
                String progress = allParams[4];
                return MessageFormat.format(userBean.getMessage("Background Initialization on logical drive \"{0}\" paused at {1}%"), arrayName, progress);
            }
            
            case 0x0008000A: //Background Initialization Resumed
                return MessageFormat.format(userBean.getMessage("Background Initialization on logical drive \"{0}\" resumed"), arrayName);
            
            case 0x0008000B: { //Background Initialization Aborted
                String progress = allParams[4];
                return MessageFormat.format(userBean.getMessage("Background Initialization on logical drive \"{0}\" aborted at {1}%"), arrayName, progress);
            }
            
            case 0x0008000D: { //Background Initialization Aborted with Error
                String progress = allParams[4];
                return MessageFormat.format(userBean.getMessage("Background Initialization on logical drive \"{0}\" aborted at {1}% because of error"), arrayName, progress);
            }
            
            // Initialization progress cases appear after the paused and aborted cases, but they
            // use the same index 2 for the percentage as the other progress events.
            case 0x0008000E: { //Foreground Initialization Progress                
                String progress = allParams[2];
                return MessageFormat.format(userBean.getMessage("Foreground Initialization on logical drive \"{0}\" {1}%"), arrayName, progress);
            }
            
            case 0x0008000F: { //Background Initialization Progress
                String progress = allParams[2];
                return MessageFormat.format(userBean.getMessage("Background Initialization on logical drive \"{0}\" {1}%"), arrayName, progress);
            }
            
            case 0x000C0000: //Migration Started
                return MessageFormat.format(userBean.getMessage("Migration on logical drive \"{0}\" started"), arrayName);
            
            case 0x000C0001: //Migration Completed
                return MessageFormat.format(userBean.getMessage("Migration on logical drive \"{0}\" completed"), arrayName);
            
            case 0x000C0002:{ //Migration Paused
                String progress = allParams[4];
                return MessageFormat.format(userBean.getMessage("Migration on logical drive \"{0}\" paused at {1}%"), arrayName, progress);
            }
            
            case 0x000C0003: //Migration Resumed
                return MessageFormat.format(userBean.getMessage("Migration on logical drive \"{0}\" resumed"), arrayName);
            
            case 0x000C0004: { //Migration Aborted
                String progress = allParams[4];
                return MessageFormat.format(userBean.getMessage("Migration on logical drive \"{0}\" aborted at {1}%"), arrayName, progress);
            }
            
            case 0x000C0008: { //Migration Progress
                String progress = allParams[2];
                return MessageFormat.format(userBean.getMessage("Migration on logical drive \"{0}\" {1}%"), arrayName, progress);
            }
            
            case 0x000C0006:{ //Migration Aborted with Error
                String progress = allParams[4];
                return MessageFormat.format(userBean.getMessage("Migration on logical drive \"{0}\" aborted at {1}% because of error"), arrayName, progress);
            }

            case 0x00180000: { //Backup Started
                // Backup and fast copy cases use braces even where they declare no locals; the
                // braces only scope variables and do not change control flow.
                return MessageFormat.format(userBean.getMessage("Backup on logical drive \"{0}\" started"), arrayName);
            }
            
            case 0x00180001: { //Backup Completed
                return MessageFormat.format(userBean.getMessage("Backup on logical drive \"{0}\" completed"), arrayName);
            }
            
            case 0x00180003: { //Backup Resumed
                return MessageFormat.format(userBean.getMessage("Backup on logical drive \"{0}\" resumed"), arrayName);
            }
            
            case 0x00180005: { //Backup Progress
                String progress = allParams[2];
                return MessageFormat.format(userBean.getMessage("Backup on logical drive \"{0}\" {1}%"), arrayName, progress);
            }
            
            case 0x00180006: { //Backup Drive Deleted
                // Parameter 0 is parsed as a decimal integer, so a non-numeric value throws
                // NumberFormatException here.
                int iDiskID = Integer.parseInt(allParams[0]);
                // Bits 8 to 15 of the disk value give the port, shifted down and made 1-based.
                // Example: 258 is 0x0102, so the port is (0x0100 >> 8) + 1 = 2.
                String portID = String.valueOf(((iDiskID & 0xFF00) >> 8) + 1);
                // The low 8 bits give the target, also 1-based; for 258 this is 0x02 + 1 = 3. This
                // message uses only the disk location and ignores arrayName.
                String targetID = String.valueOf((iDiskID & 0xFF) + 1);
                return MessageFormat.format(userBean.getMessage("Backup drive (Port Number {0},Target ID {1}) deleted"), portID,
                        targetID);
            }
            
            case 0x00180007: { //Backup Aborted
                // Backup Aborted is listed with the value 2, and its message always says "because
                // of error"; it reads the percentage from index 4, like other abort events.
                String progress = allParams[4];
                return MessageFormat.format(userBean.getMessage("Backup on logical drive \"{0}\" aborted at {1}% because of error"), arrayName, progress);
            }

            case 0x00190000: { //Fast Copy Started
                return MessageFormat.format(userBean.getMessage("Fast copy on logical drive \"{0}\" started"), arrayName);
            }
            
            case 0x00190001: { //Fast Copy Completed
                return MessageFormat.format(userBean.getMessage("Fast copy on logical drive \"{0}\" completed"), arrayName);
            }
            
            case 0x00190003: { //Fast Copy Resumed
                return MessageFormat.format(userBean.getMessage("Fast copy on logical drive \"{0}\" resumed"), arrayName);
            }
            
            case 0x00190005: { //Fast Copy Progress
                String progress = allParams[2];
                return MessageFormat.format(userBean.getMessage("Fast copy on logical drive \"{0}\" {1}%"), arrayName, progress);
            }
            
            case 0x00190006: { //Fast Copy Aborted
                String progress = allParams[4];
                return MessageFormat.format(userBean.getMessage("Fast copy on logical drive \"{0}\" aborted at {1}% because of error"), arrayName, progress);
            }
            
            case 0x00090000: //Array Created
                return MessageFormat.format(userBean.getMessage("Logical drive \"{0}\" created"), arrayName);
            
            case 0x00090001: //Array Deleted
                return MessageFormat.format(userBean.getMessage("Logical drive \"{0}\" deleted"), arrayName);
            
            case 0x00090002: //Array Online
                return MessageFormat.format(userBean.getMessage("Logical drive \"{0}\" goes online"), arrayName);

            case 0x00090004: //Array Critical
                return MessageFormat.format(userBean.getMessage("Logical drive \"{0}\" goes critical"), arrayName);
                
            case 0x0009000D: //Array Degrade
                return MessageFormat.format(userBean.getMessage("Logical drive \"{0}\" goes degrade"), arrayName);
                
            case 0x00090003: //Array Offline
                return MessageFormat.format(userBean.getMessage("Logical drive \"{0}\" goes offline"), arrayName);
            // There is no return after the three comparisons, so a value other than "0", "1" or
            // "2" falls through into the next case. That case then sees neither "0" nor "1" and
            // returns the "goes online" message.
            case 0x00090006: { //Array Cache Mode Changed
                // allParams[1]: 0 = WB, 1 = WT, 2 = BP
                String writeCache = allParams[1];
                // Modes are compared as exact strings, so " 0" or "00" would not match and would
                // take the fall-through path.
                if ("0".equals(writeCache))
                    return MessageFormat.format(userBean.getMessage("Cache write mode of logical drive \"{0}\" is changed to write back"), arrayName);
                else if ("1".equals(writeCache))
                    return MessageFormat.format(userBean.getMessage("Cache write mode of logical drive \"{0}\" is changed to write through"), arrayName);
                else if ("2".equals(writeCache))
                    return MessageFormat.format(userBean.getMessage("Cache write mode of logical drive \"{0}\" is changed to by pass"), arrayName);
            }
                
            // Only two modes are recognised here. Any other value at index 1, including one that
            // fell through from the case above, gives the online message.
            case 0x00090007: {//Array Auto Cache Mode Changed
                // allParams[1]: 0 = WB, 1 = WT
                String writeCache = allParams[1];
                if ("0".equals(writeCache))
                    return MessageFormat.format(userBean.getMessage("AutoCache write mode of logical drive \"{0}\" is changed to write back"), arrayName);
                else if ("1".equals(writeCache))
                    return MessageFormat.format(userBean.getMessage("AutoCache write mode of logical drive \"{0}\" is changed to write through"), arrayName);
                // any other mode falls back to the online message
                return MessageFormat.format(userBean.getMessage("Logical drive \"{0}\" goes online"), arrayName);
            }

            case 0x000B0000: { //Disk Media Patrol Started
                // All disk cases decode parameter 0 into a 1-based port and target the same way as
                // the Backup Drive Deleted case. For example, 0 becomes port 1 and target 1.
                int iDiskID = Integer.parseInt(allParams[0]);
                String portID = String.valueOf(((iDiskID & 0xFF00) >> 8) + 1);
                String targetID = String.valueOf((iDiskID & 0xFF) + 1);

                return MessageFormat.format(userBean.getMessage("Media patrol on disk (Port Number {0},Target ID {1}) started"), portID, targetID);
            }

            case 0x000B0001: { //Disk Media Patrol Completed
                int iDiskID = Integer.parseInt(allParams[0]);
                String portID = String.valueOf(((iDiskID & 0xFF00) >> 8) + 1);
                String targetID = String.valueOf((iDiskID & 0xFF) + 1);

                return MessageFormat.format(userBean.getMessage("Media patrol on disk (Port Number {0},Target ID {1}) completed"), portID, targetID);
            }

            case 0x000B0002: { //Disk Media Patrol Paused
                int iDiskID = Integer.parseInt(allParams[0]);
                String portID = String.valueOf(((iDiskID & 0xFF00) >> 8) + 1);
                String targetID = String.valueOf((iDiskID & 0xFF) + 1);
                String progress = allParams[2];

                // The pattern numbers its placeholders out of text order: {0} is the port, {1} the
                // percentage and {2} the target. The arguments therefore go port, progress,
                // target.
                return MessageFormat.format(userBean.getMessage("Media patrol on disk (Port Number {0},Target ID {2}) paused at {1}%"), portID,
                        progress, targetID);
            }

            case 0x000B0003: { //Disk Media Patrol Resumed
                int iDiskID = Integer.parseInt(allParams[0]);
                String portID = String.valueOf(((iDiskID & 0xFF00) >> 8) + 1);
                String targetID = String.valueOf((iDiskID & 0xFF) + 1);

                return MessageFormat.format(userBean.getMessage("Media patrol on disk (Port Number {0},Target ID {1}) resumed"), portID, targetID);
            }

            case 0x000B0004: { //Disk Media Patrol Aborted
                int iDiskID = Integer.parseInt(allParams[0]);
                String portID = String.valueOf(((iDiskID & 0xFF00) >> 8) + 1);
                String targetID = String.valueOf((iDiskID & 0xFF) + 1);
                String progress = allParams[2];

                return MessageFormat.format(userBean.getMessage("Media patrol on disk (Port Number {0},Target ID {2}) aborted at {1}%"), portID,
                        progress, targetID);
            }

            case 0x000B0006: { //Disk Media Patrol Aborted with Error
                int iDiskID = Integer.parseInt(allParams[0]);
                String portID = String.valueOf(((iDiskID & 0xFF00) >> 8) + 1);
                String targetID = String.valueOf((iDiskID & 0xFF) + 1);
                String progress = allParams[2];

                return MessageFormat.format(userBean.getMessage("Media patrol on disk (Port Number {0},Target ID {2}) aborted at {1}% because of error"),
                        portID, progress, targetID);
            }

            case 0x000B0008: { //Disk Patrol Progress
                int iDiskID = Integer.parseInt(allParams[0]);
                String portID = String.valueOf(((iDiskID & 0xFF00) >> 8) + 1);
                String targetID = String.valueOf((iDiskID & 0xFF) + 1);
                // Patrol progress reads the percentage from index 1, unlike the paused and aborted
                // patrol cases, which read index 2.
                String progress = allParams[1];

                return MessageFormat.format(userBean.getMessage("Media patrol on disk (Port Number {0},Target ID {2}) {1}%"), portID,
                        progress, targetID);
            }

            case 0x000D000F: { //Disk BSL Update
                int iDiskID = Integer.parseInt(allParams[0]);
                String portID = String.valueOf(((iDiskID & 0xFF00) >> 8) + 1);
                String targetID = String.valueOf((iDiskID & 0xFF) + 1);
                // Disk LBA cases read the high part from index 2 and the low part from index 1,
                // just like the array inconsistency cases.
                String lbaHigh = toHexInt(allParams[2]);
                String lbaLow = toHexInt(allParams[1]);

                // The target is {3}, after the two LBA parts, so it is passed last even though it
                // appears second in the text.
                return MessageFormat.format(userBean.getMessage("BSL update on disk (Port Number {0},Target ID {3}) at LBA 0x{1}{2}"), portID,
                        lbaHigh, lbaLow, targetID);
            }

            case 0x000D0015: { //Disk BSL Log Cleared
                int iDiskID = Integer.parseInt(allParams[0]);
                String portID = String.valueOf(((iDiskID & 0xFF00) >> 8) + 1);
                String targetID = String.valueOf((iDiskID & 0xFF) + 1);
                String lbaHigh = toHexInt(allParams[2]);
                String lbaLow = toHexInt(allParams[1]);

                return MessageFormat.format(userBean.getMessage("BSL log disk (Port Number {0},Target ID {3}) at LBA 0x{1}{2} cleared"),
                        portID, lbaHigh, lbaLow, targetID);
            }

            case 0x000D0016: { //Disk Error Fixed
                int iDiskID = Integer.parseInt(allParams[0]);
                String portID = String.valueOf(((iDiskID & 0xFF00) >> 8) + 1);
                String targetID = String.valueOf((iDiskID & 0xFF) + 1);
                String lbaHigh = toHexInt(allParams[2]);
                String lbaLow = toHexInt(allParams[1]);

                return MessageFormat.format(userBean.getMessage("Disk error at LBA 0x{1}{2} on disk (Port Number {0},Target ID {3}) fixed"),
                        portID, lbaHigh, lbaLow, targetID);
            }
            
            case 0x000D0017: { //Disk BSL Accessed
                int iDiskID = Integer.parseInt(allParams[0]);
                String portID = String.valueOf(((iDiskID & 0xFF00) >> 8) + 1);
                String targetID = String.valueOf((iDiskID & 0xFF) + 1);
                String lbaHigh = toHexInt(allParams[2]);
                String lbaLow = toHexInt(allParams[1]);

                // Unlike the other BSL cases, this pattern numbers the target {1} and the LBA
                // parts {2} and {3}, so the argument order differs too.
                return MessageFormat.format(userBean.getMessage("BSL accessed on disk (Port Number {0},Target ID {1}) at LBA 0x{2}{3}"), portID,
                        targetID, lbaHigh, lbaLow);
            }

            case 0x000D0001: { //Disk Setdown
                int iDiskID = Integer.parseInt(allParams[0]);
                String portID = String.valueOf(((iDiskID & 0xFF00) >> 8) + 1);
                String targetID = String.valueOf((iDiskID & 0xFF) + 1);

                return MessageFormat.format(userBean.getMessage("Disk (Port Number {0},Target ID {1}) Setdown"), portID, targetID);
            }

            case 0x000D000A: { //Disk Plugged In
                int iDiskID = Integer.parseInt(allParams[0]);
                String portID = String.valueOf(((iDiskID & 0xFF00) >> 8) + 1);
                String targetID = String.valueOf((iDiskID & 0xFF) + 1);

                return MessageFormat.format(userBean.getMessage("Disk (Port Number {0},Target ID {1}) plugged in"), portID, targetID);
            }

            case 0x000D000B: { //Disk Unplugged
                int iDiskID = Integer.parseInt(allParams[0]);
                String portID = String.valueOf(((iDiskID & 0xFF00) >> 8) + 1);
                String targetID = String.valueOf((iDiskID & 0xFF) + 1);

                return MessageFormat.format(userBean.getMessage("Disk (Port Number {0},Target ID {1}) unplugged"), portID, targetID);
            }

            case 0x000D0018: { //Disk Pre Fail
                int iDiskID = Integer.parseInt(allParams[0]);
                String portID = String.valueOf(((iDiskID & 0xFF00) >> 8) + 1);
                String targetID = String.valueOf((iDiskID & 0xFF) + 1);
                // Index 1 is inserted unchanged as {1}, so whatever the caller put there shows up
                // verbatim before "disk error logged".
                String tmp = allParams[1];

                return MessageFormat.format(userBean.getMessage("Warning: {1} disk error logged on disk (Port Number {0},Target ID {2})"), portID, tmp, targetID);
            }

            case 0x00100000: { //Disk S.M.A.R.T. Error
                int iDiskID = Integer.parseInt(allParams[0]);
                String portID = String.valueOf(((iDiskID & 0xFF00) >> 8) + 1);
                String targetID = String.valueOf((iDiskID & 0xFF) + 1);

                return MessageFormat.format(userBean.getMessage("S.M.A.R.T threshold exceeded on disk (Port Number {0},Target ID {1})"), portID,
                        targetID);
            }

            case 0x000D000D: { //Task Error
                int iDiskID = Integer.parseInt(allParams[0]);
                String portID = String.valueOf(((iDiskID & 0xFF00) >> 8) + 1);
                String targetID = String.valueOf((iDiskID & 0xFF) + 1);
                // Task and timeout cases shift the LBA one slot up: command at index 1, low LBA at
                // 2, high LBA at 3, length at 4.
                String command = toHexInt(allParams[1]);
                String lbaHigh = toHexInt(allParams[3]);
                String lbaLow = toHexInt(allParams[2]);
                String count = toHexInt(allParams[4]);
                // Index 5 packs two values. Its low byte becomes the status, printed as lowercase
                // hex without padding. Example: 20801 is 0x5141, so the status is "41".
                String status = Integer.toHexString(Integer.parseInt(allParams[5]) & 0xFF);
                // The error register is index 5 shifted right by 8; for 20801 this gives 0x51,
                // printed as "51".
                String errorRegister = Integer.toHexString(Integer.parseInt(allParams[5]) >> 8);

                // Eight arguments fill {0} through {7}; the target is {7}, so it is passed last.
                return MessageFormat
                        .format(
                                userBean
                                        .getMessage("Task {1} disk error on disk (Port Number {0},Target ID {7}) at LBA 0x{2}{3} (Length 0x{4}) with status {5}; Error register: {6}"),
                                portID, command, lbaHigh, lbaLow, count, status, errorRegister, targetID);
            }

            case 0x000D0011: { //Disk Timeout
                int iDiskID = Integer.parseInt(allParams[0]);
                String portID = String.valueOf(((iDiskID & 0xFF00) >> 8) + 1);
                String targetID = String.valueOf((iDiskID & 0xFF) + 1);
                String command = toHexInt(allParams[1]);
                String lbaHigh = toHexInt(allParams[3]);
                String lbaLow = toHexInt(allParams[2]);
                String count = toHexInt(allParams[4]);

                return MessageFormat.format(
                        userBean
                                .getMessage("Task {1} timeout on disk (Port Number {0},Target ID {5}) at LBA 0x{2}{3} (Length 0x{4})"),
                        portID, command, lbaHigh, lbaLow, count, targetID);
            }

            case 0x000D0014: { //Disk MDD Error
                int iDiskID = Integer.parseInt(allParams[0]);
                String portID = String.valueOf(((iDiskID & 0xFF00) >> 8) + 1);
                String targetID = String.valueOf((iDiskID & 0xFF) + 1);
                // Like the task cases, this reads the high LBA from index 3, the low LBA from 2
                // and the length from 4, and it never reads index 1.
                String lbaHigh = toHexInt(allParams[3]);
                String lbaLow = toHexInt(allParams[2]);
                String count = toHexInt(allParams[4]);

                return MessageFormat.format(userBean
                        .getMessage("Disk MDD Error on port {0} target {1} at LBA 0x{2}{3} (Length 0x{4})"), portID, targetID, lbaHigh,
                        lbaLow, count);
            }

            case 0x000D0010: { //Bad Block Remapped
                // This case starts at index 0, with no disk location: the bad LBA is indexes 1 and
                // 0, the count is 4 and the new LBA is 3 and 2. Its pattern adds no "0x" prefix.
                String lbaHigh = toHexInt(allParams[1]);
                String lbaLow = toHexInt(allParams[0]);
                String count = toHexInt(allParams[4]);
                String reLbaHigh = toHexInt(allParams[3]);
                String reLlbaLow = toHexInt(allParams[2]);

                return MessageFormat.format(userBean
                        .getMessage("Bad block {0}{1} ({2}) was remapped to {3}{4}"), lbaHigh, lbaLow, count, reLbaHigh, reLlbaLow);
            }

            case 0x001B0001: { //Fan Error
                // Enclosure messages show parameter 1 plus one, so a raw 0 is shown as enclosure
                // 1.
                int iEcID = Integer.parseInt(allParams[1]) + 1;
                String ecID = String.valueOf(iEcID);
                // The fan speed at index 4 is inserted as given, without parsing or scaling.
                String fanSpeed = allParams[4];

                return MessageFormat.format(userBean
                        .getMessage("Enclosure Fan Error on Enclosure {0}; Fan Speed: {1}"), ecID, fanSpeed);
            }

            case 0x001B0002: { //Voltage3.3 Out Of Range
                int iEcID = Integer.parseInt(allParams[1]) + 1;
                String ecID = String.valueOf(iEcID);
                // The raw voltage is an integer that is divided by 1000 below, so it must parse as
                // a decimal int or NumberFormatException is thrown.
                int iVoltage = Integer.parseInt(allParams[4]);
                DecimalFormat numFrm = new DecimalFormat("0.00");
                // Dividing by 1000 and formatting with "0.00" keeps two decimals using
                // DecimalFormat's default half-even rounding. Example: 3312 becomes 3.312 and
                // prints as "3.31"; 12000 prints as "12.00".
                String voltage = numFrm.format(((double) iVoltage) / 1000);

                return MessageFormat.format(userBean
                        .getMessage("Enclosure Voltage3.3 out of range happened on Enclosure {0}; Voltage : {1} V"), ecID, voltage);
            }

            case 0x001B0003: { //Voltage5 Out Of Range
                int iEcID = Integer.parseInt(allParams[1]) + 1;
                String ecID = String.valueOf(iEcID);
                int iVoltage = Integer.parseInt(allParams[4]);
                DecimalFormat numFrm = new DecimalFormat("0.00");
                String voltage = numFrm.format(((double) iVoltage) / 1000);

                return MessageFormat.format(userBean
                        .getMessage("Enclosure Voltage5 out of range happened on Enclosure {0}; Voltage :  {1} V"), ecID, voltage);
            }

            case 0x001B0004: { //Voltage12 Out Of Range
                int iEcID = Integer.parseInt(allParams[1]) + 1;
                String ecID = String.valueOf(iEcID);
                int iVoltage = Integer.parseInt(allParams[4]);
                DecimalFormat numFrm = new DecimalFormat("0.00");
                String voltage = numFrm.format(((double) iVoltage) / 1000);
                return MessageFormat.format(userBean
                        .getMessage("Enclosure Voltage12 out of range happened on Enclosure {0}; Voltage :  {1} V"), ecID, voltage);
            }

            case 0x001B0005: { //Temperature Above Threshold
                int iEcID = Integer.parseInt(allParams[1]) + 1;
                String ecID = String.valueOf(iEcID);
                // The temperature at index 4 is shown as given, followed by " C", with no
                // conversion.
                String temperature = allParams[4];

                return MessageFormat.format(userBean
                        .getMessage("Enclosure temperature above threshold happened on Enclosure {0}: Temperature : {1} C"), ecID,
                        temperature);
            }

                // battery
            case 0x00010011: { //Battery Becomes Normal
                // Battery messages use no parameters, but params has already been split above, so
                // it still needs its ';' separator.
                return userBean.getMessage("Battery becomes normal");
            }

            case 0x00010012: { //Battery Temperature Out Of Range
                return userBean.getMessage("Battery temperature is out of range");
            }

            case 0x00010013: { //Battery Temperature Unstable
                return userBean.getMessage("Battery temperature is unstable");
            }

            case 0x00010014: { //Battery Voltage Out Of Range
                return userBean.getMessage("Battery voltage is out of range");
            }

            case 0x00010015: { //Battery Voltage Unstable
                return userBean.getMessage("Battery voltage is unstable");
            }

            case 0x00010016: { //Battery Communication Error
                return userBean.getMessage("Battery communication error");
            }

            case 0x00010007: { //Battery Not Functioning
                return userBean.getMessage("Battery is not functioning");
            }

            case 0x00010017: { //Battery Not Detected
                return userBean.getMessage("Battery cannot be detected");
            }

            // pci and memory
            case 0x001C0001: { //PCI Parity Error
                // PCI and memory messages are fixed texts with no placeholders, so they are
                // returned straight from getMessage without MessageFormat.
                return userBean.getMessage("PCI parity error");
            }

            case 0x001C0002: { //PCI System Error
                return userBean.getMessage("PCI system error");
            }

            case 0x001C0003: { //Memory Single Bit Error
                return userBean.getMessage("Memory single bit error");
            }

            case 0x001C0004: { //Memory Multi Bit Error
                return userBean.getMessage("Memory multi bit error");
            }

            // Reached for any ID without its own case, including the -1 Unknown entry and Array
            // Degrade's neighbours that were never added here.
            default:
                return userBean.getMessage("Unknown Event");
        }
    }

    @Override
    public Event getEventById(long id) {
        // Searches every class list, in whatever order the HashMap gives. Since no ID repeats
        // across the current lists, the order does not change the result.
        Iterator it = eventData.values().iterator();

        while (it.hasNext()) {
            // The cast to ArrayList holds because initEventData only ever stores ArrayList
            // instances in eventData.
            List events = (ArrayList) it.next();
            Iterator it2 = events.iterator();

            while (it2.hasNext()) {
                Event e = (Event) it2.next();
                // The comparison is against a long, so an int ID is widened with its sign first.
                // The Unknown entry's -1 therefore matches an id of -1L, not 4294967295L.
                if (e.getID() == id)
                    return e;
            }
        }
        // Null means no list holds the ID; unlike setCurrentEvent, this does not change
        // currentEvent.
        return null;
    }
    
    /**
     * Returns the instance's own eventData map, not a copy. Its values are the shared static
     * lists, so changing a list here changes the catalogue for every instance.
     */
    public Map getAllEventData() {
        return eventData;
    }
}
