/*
 * Runs a background thread, started as soon as the servlet is constructed, that asks the shared
 * host set for all hosts every 60 seconds. init fetches that host set from the productBean context
 * attribute; until then, or when no bean exists, each cycle does nothing. destroy interrupts the
 * thread to end it.
 */
package com.alderia.shasta.servlet;

import com.alderia.Debug;
import com.alderia.raid.HostSet;
import com.alderia.shasta.javabean.ProductBean;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServlet;

public class AttributeRefresh extends HttpServlet implements Runnable
{
    private Thread thread = null;
    private long   autoRefreshTime = 60000L;
    private HostSet hostSet = null;

    public AttributeRefresh ()
    {
        thread = new Thread(this, "AttributeRefresh");
        thread.start();
    }

    public void run() {
        // The loop runs until the thread is interrupted by destroy(); the interruption is logged.
        while (true) {
            try {
                // Thread.sleep is static and pauses the calling thread, which here is the refresh
                // thread itself.
                thread.sleep(autoRefreshTime);
                discover();
            }catch (InterruptedException ire) {
                Debug.trace("ire: " + ire.toString());
                return;
            }
        }
    }

    public void destroy() {
        thread.interrupt();
        super.destroy();
    }

    public void init(ServletConfig config) {
        ServletContext application = config.getServletContext();
        ProductBean productBean = null;
        synchronized (application) {
            productBean = (ProductBean)application.getAttribute("productBean");
            if (productBean != null) {
                hostSet = productBean.getHostSet();
            }
        }
    }

    // Periodically re-reads the host list.
    private void discover() {
        if (hostSet == null) {
            return;
        }
        hostSet.getAllHost();
    }

}
