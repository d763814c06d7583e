package com.alderia.shasta.servlet;

import com.alderia.Debug;

import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServlet;

public class EventReceiver extends HttpServlet implements Runnable {

	private Thread thread = null;
 
    static {
    	System.loadLibrary("eventSender");
    }
    
    private native String getEvents();

    public EventReceiver()
    {
    	thread = new Thread(this, "EventReceiver");
        thread.start();
    }
    
    public void run()
    {
	    while (true)
	    {
	        try
	        {
				getEvents();
	        }    
	        catch (Exception e)
	        {
	            Debug.trace("EventReceiver.run() e: " + e.toString());
	        }
	    }
    }
    public void init(ServletConfig config)
    {
        config.getServletContext();
    }
}
