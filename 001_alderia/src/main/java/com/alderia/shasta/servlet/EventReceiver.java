/*
 * Runs a background thread that keeps calling the native getEvents from the eventSender library.
 * The thread starts when the servlet is constructed and stops looping once destroy clears the
 * running flag.
 */
package com.alderia.shasta.servlet;

import com.alderia.Debug;

import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServlet;

public class EventReceiver extends HttpServlet implements Runnable {

	private Thread thread = null;
	/**
	 * Volatile so the loop thread sees destroy's write of false. The flag is checked only between
	 * getEvents calls.
	 */
	private volatile boolean running = true;
 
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
	    while (running)
	    {
	        try
	        {
				// The returned String is discarded. Each call's effect lies only in the native
				// code.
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

    public void destroy()
    {
        running = false;
        if (thread != null)
        {
            thread.interrupt();
        }
    }
}
