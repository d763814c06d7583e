package com.alderia.raid.util;

import java.util.List;

/**
 * Receives controller events; each event entry takes four lines, laid out in the comment below.
 */
public interface ICtrlEventListener
{
    // newEvent is in the format
    // number of successfully processed entries at beginning of eventList
    // list is ended by two "\n"
    // an entry is in the format
    //     <class Id:2 hex><severity:2 decimal><EventID:4 hex>\n
    //     <date, naive time w/o tzone:[-]YYYY-MM-DD HH:MM:SS>\n
    //     <eventparm1 in hex>:<eventparm2>:...:<eventparmn>\n
    //     <context string>\n
    public void processEvent( List newEvent );

}
