/*
 * Loads the pmsjni native library once, when the class is first loaded, and exits the JVM with
 * status 2 if the library cannot be found. init makes sure the servlet context holds one shared
 * LocalizationBean under "localizationBean".
 */
package com.alderia.shasta.servlet;

import com.alderia.Debug;
import com.alderia.shasta.javabean.LocalizationBean;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServlet;

public class Initiate extends HttpServlet
{
    static
    {
        Debug.trace("------- Start Loading pmsjni library .......");
        try
        {
            System.loadLibrary("pmsjni");
        }
        catch (UnsatisfiedLinkError lib_ex)
        {
            Debug.trace("------- Loading pmsjni library .......failed because not found");
            // System.exit stops the whole JVM, and with it the servlet container, not just this
            // servlet.
            System.exit(2);
        }
        Debug.trace("------- Loading pmsjni library .......ok");
    }


    public void init(ServletConfig config)
    {
        ServletContext application = config.getServletContext();
        
        LocalizationBean localizationBean = null;
        // Locking the context makes the check and the store one step, so concurrent inits create
        // at most one bean.
        synchronized (application)
        {
            localizationBean = (LocalizationBean)application.getAttribute("localizationBean");
            
            // An existing bean is kept as is, so repeated init calls do not replace it.
            if (localizationBean == null)
            {
                localizationBean = new LocalizationBean();
                application.setAttribute("localizationBean", localizationBean);
            }
        }
    }
}
