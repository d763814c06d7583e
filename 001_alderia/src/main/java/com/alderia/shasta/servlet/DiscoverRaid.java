/*
 * Walks the RAID hierarchy and builds the UI schema of each component. init shares one ProductBean
 * through the servlet context and stores its host set and the real path of /data/ in static
 * fields, which the static discover methods then use. The walk visits hosts, subsystems,
 * controllers and each controller's battery, physical drives with their extents, other drives,
 * disk arrays with logical drives, enclosures and spare drive set, calling buildUISchema on each.
 * On subsystems with either of two named schema files it also clears NCQEnabled on hard disks, and
 * a free drive with one extent is set up as JBOD.
 */
package com.alderia.shasta.servlet;

import com.alderia.Debug;
import com.alderia.raid.ArraySet;
import com.alderia.raid.Battery;
import com.alderia.raid.Controller;
import com.alderia.raid.ControllerSet;
import com.alderia.raid.DiskArray;
import com.alderia.raid.Enclosure;
import com.alderia.raid.EnclosureSet;
import com.alderia.raid.Extend;
import com.alderia.raid.ExtendSet;
import com.alderia.raid.Host;
import com.alderia.raid.HostSet;
import com.alderia.raid.LogicalDrive;
import com.alderia.raid.LogicalDriveSet;
import com.alderia.raid.OtherDrive;
import com.alderia.raid.OtherDriveSet;
import com.alderia.raid.PhysicalDrive;
import com.alderia.raid.PhysicalDriveSet;
import com.alderia.raid.SpareDriveSet;
import com.alderia.raid.Subsystem;
import com.alderia.raid.SubsystemSet;
import com.alderia.shasta.dba.HostData;
import com.alderia.shasta.javabean.ProductBean;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServlet;

import org.jdom.JDOMException;

public class DiscoverRaid extends HttpServlet
{
    /**
     * These static fields are shared by every instance and by the static discover methods, and
     * only init assigns them.
     */
    private static ProductBean productBean = null;
    private static HostSet  hostSet  = null;
    private static String   schemaPath = null;

    public void init(ServletConfig config) {
        ServletContext application = config.getServletContext();
        synchronized (application) {
           // Holding the context lock makes the check and create of productBean a single step for
           // servlets that initialise at the same time.
           productBean = (ProductBean)application.getAttribute("productBean");
           if (productBean == null) {
              productBean = new ProductBean();
              application.setAttribute("productBean", productBean);
              // hostSet is taken only in the branch that creates the bean; if productBean was
              // already in the context, this field keeps its earlier value.
              try {
                hostSet = productBean.getHostSet();
              }catch (Exception e) {
                  Debug.trace("DiscoverRaid init()---" + e.toString());
              }
           }
        }
        // getRealPath can return null when the web application is not expanded on disk; whatever
        // it returns becomes every subsystem's schema path.
        schemaPath = application.getRealPath("/data/");
    }

    /**
     * Starts discovery on a new thread at priority 6 and returns at once. Every exception is
     * swallowed, so the end trace is the only sign that the run finished.
     */
    public static void discoverEx() {
        freeMemory();
        Thread TdiscoverEx = new Thread(
                new Runnable() {
                    public void run() {
                        try {
                            discover(hostSet, schemaPath);
                        }catch(IOException ex){
                        }catch(JDOMException ex){
                        }catch(Exception ex){
                        }
                        Debug.trace("------- End calling discoverEx");
                    }
                }
        );
        Debug.trace("------- Start calling discoverEx");
        TdiscoverEx.setPriority(6);
        TdiscoverEx.start();
    }

    /**
     * Runs discovery on the calling thread and lets JDOM and I/O errors reach the caller.
     */
    public static void discover() throws JDOMException, IOException {
        freeMemory();
        Debug.trace("------- Start calling discover");
        discover(hostSet,schemaPath);
        Debug.trace("------- End calling discover");
    }

    /**
     * Being static synchronized, this locks on the class, so the threaded and direct entry points
     * never walk the hierarchy at the same time.
     */
    public static synchronized void discover(HostSet hostSet, String schemaPath)
    throws JDOMException, IOException{
        // An empty host set is seeded with a host of ID "0" whose address and display name come
        // from HostData, so there is at least one host to walk.
        if (hostSet.getSize() == 0){
            Debug.trace("------- No host existed,add localhost as new one");
            HostData host = new HostData();
            hostSet.addHost(new Host(Integer.toString(0),host.getHost(),host.getDisplayName()));
       }
       // A null host table ends discovery without error.
       Hashtable allHost = hostSet.getAllHost();
       if (allHost == null) {
            return;
       }
       Enumeration hostKeys = allHost.keys();
       while(hostKeys.hasMoreElements()) {
           String hostKey = (String)hostKeys.nextElement();
           Host host = (Host)allHost.get(hostKey);
           SubsystemSet subSet = host.getSubsystemSet();
           if (subSet == null) {
               continue;
           }
           Hashtable allSub = subSet.getAllSubsystem();
           Enumeration subKeys = allSub.keys();
           while(subKeys.hasMoreElements()) {
              String subKey = (String)subKeys.nextElement();
              Subsystem sub = (Subsystem)allSub.get(subKey);

              // The subsystem's own schema is built first, because its UI schema attribute decides
              // the NCQ rule below and the subsystem is passed to every child's buildUISchema.
              sub.setSchemaPath(schemaPath);
              sub.buildUISchema(sub, null);
              boolean isNapa = false;
              String uiSchema = sub.getUISchemaAttribute();
              if ("SX4300Series.xml".equals(uiSchema) ||
                  "SX8300Series.xml".equals(uiSchema)) {
                     isNapa = true;
              }

              // A subsystem without a controller set is skipped once its own schema is built.
              ControllerSet ctrlSet = sub.getControllerSet();
              if (ctrlSet == null) {
                  continue;
              }
              Hashtable allCtrl = ctrlSet.getAllController();
              Enumeration ctrlKeys = allCtrl.keys();
              while(ctrlKeys.hasMoreElements()) {
                  String ctrlKey = (String)ctrlKeys.nextElement();
                  Controller ctrl = (Controller)allCtrl.get(ctrlKey);

                  ctrl.buildUISchema(sub, ctrl);
                  Battery ba = ctrl.getBattery();
                  if (ba != null) {
                      ba.buildUISchema(sub,ctrl);
                  }

                  PhysicalDriveSet pdSet = ctrl.getPhysicalDriveSet();
                  if (pdSet != null) {
                      pdSet.buildUISchema(sub, ctrl);
                      Hashtable allPd = pdSet.getAllPhysicalDrive();
                      Enumeration pdKeys = allPd.keys();
                      while(pdKeys.hasMoreElements()) {
                         String pdKey = (String)pdKeys.nextElement();
                         PhysicalDrive pd = (PhysicalDrive)allPd.get(pdKey);
                         pd.buildUISchema(sub,ctrl);

                         //on Napa subsystems, reset NCQEnabled to "0" for hard disks that report it enabled
                         if (isNapa) {
                             // The change is made only when NCQ is supported ("1"), the device ID
                             // starts with HD and NCQEnabled is "1". It is written through
                             // setAttribute with a one-entry map.
                             String ncqSupport = pd.getAttributeOrg("NCQSupport");
                             if ("1".equals(ncqSupport)) {         //NCQ is supported
                                 String devID = pd.getDeviceID();
                                 if (devID.startsWith("HD")) {     //hard disk
                                       String ncqEnabled = pd.getAttributeOrg("NCQEnabled");
                                       if ("1".equals(ncqEnabled)) {
                                           Hashtable nameSet = new Hashtable();
                                           nameSet.put("NCQEnabled","0");
                                           pd.setAttribute(nameSet); //modify the value to "0"
                                       }
                                 }
                             }
                         }

                         // continue moves on to the next physical drive, so a drive with no extent
                         // set skips both the JBOD step and the extent schemas.
                         ExtendSet extSet = pd.getExtendSet();
                         if (extSet == null) {
                             continue;
                         }
                         // The drive is converted and refreshed before its extents are walked;
                         // extSet itself was fetched before the refresh.
                         if (pd.isFreeWithOneExtend()) {  //a free Pd with a single extent
                             pd.createdAsJBOD();          //is set up as JBOD
                             pd.refresh();
                         }

                         Hashtable allExt = extSet.getAllExtent();
                         Enumeration extKeys = allExt.keys();
                         while(extKeys.hasMoreElements()) {
                             String extKey = (String)extKeys.nextElement();
                             Extend ext = (Extend)allExt.get(extKey);
                             ext.buildUISchema(sub, ctrl);
                         }

                      }
                  }

                  OtherDriveSet odSet = ctrl.getOtherDriveSet();
                  if (odSet != null) {
                      odSet.buildUISchema(sub, ctrl);
                      Hashtable allOd = odSet.getAllOtherDrive();
                      Enumeration odKeys = allOd.keys();
                      while(odKeys.hasMoreElements()) {
                         String odKey = (String)odKeys.nextElement();
                         OtherDrive od = (OtherDrive)allOd.get(odKey);
                         od.buildUISchema(sub, ctrl);
                      }
                  }

                  ArraySet daSet = ctrl.getArraySet();
                  if (daSet != null) {
                      daSet.buildUISchema(sub, ctrl);
                      Hashtable allDa = daSet.getAllDiskArray();
                      Enumeration daKeys = allDa.keys();
                      while(daKeys.hasMoreElements()) {
                         String daKey = (String)daKeys.nextElement();
                         DiskArray da = (DiskArray)allDa.get(daKey);
                         da.buildUISchema(sub, ctrl);
                         // Logical drives are reached both through each array's own set and
                         // through the array set's collection below, and both paths call
                         // buildUISchema.
                         LogicalDriveSet ldSet = da.getLogicalDriveSet();
                         if (ldSet != null) {
                             Hashtable allLd = ldSet.getAllLogicalDrive();
                             Enumeration ldKeys = allLd.keys();
                             while(ldKeys.hasMoreElements()) {
                                 String ldKey = (String)ldKeys.nextElement();
                                 LogicalDrive ld = (LogicalDrive)allLd.get(ldKey);
                                 ld.buildUISchema(sub, ctrl);
                             }
                         }
                      }

                      Hashtable allLd = daSet.getAllLogicalDrive();
                      Enumeration ldKeys = allLd.keys();
                      while(ldKeys.hasMoreElements()) {
                         String ldKey = (String)ldKeys.nextElement();
                         LogicalDrive ld = (LogicalDrive)allLd.get(ldKey);
                         ld.buildUISchema(sub, ctrl);
                      }
                  }

                  EnclosureSet ecSet = ctrl.getEnclosureSet();
                  if (ecSet != null) {
                      ecSet.buildUISchema(sub, ctrl);
                      Hashtable allEc = ecSet.getAllEnclosure();
                      Enumeration ecKeys = allEc.keys();
                      while(ecKeys.hasMoreElements()) {
                         String ecKey = (String)ecKeys.nextElement();
                         Enclosure ec = (Enclosure)allEc.get(ecKey);
                         ec.buildUISchema(sub, ctrl);
                      }
                  }

                  // For spare drives only the set-level schema is built; the walk does not visit
                  // its members.
                  SpareDriveSet sdSet = ctrl.getSpareDriveSet();
                  if (sdSet != null) {
                      sdSet.buildUISchema(sub, ctrl);
                  }

              }
           }
       }
    }

    /**
     * Asks the JVM to run pending finalizers and then collect garbage; both are only requests.
     * Both discover entry points call this before starting.
     */
    public static void freeMemory() {
        System.runFinalization();
        System.gc();
    }

}
