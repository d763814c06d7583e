/*
 * Runs a loopback-only RMI service through which another process pops up desktop dialogs: event
 * notices, messages, yes/no questions and password prompts. Loading the class creates the registry
 * on port 8818 and the single server object, and main then binds that object under a fixed name.
 * Each remote method hands its arguments to a dialog, reusing the two shared non-modal dialogs and
 * building a new modal password dialog per request.
 */
package com.alderia.rmi;

import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.ServerSocket;
import java.rmi.Naming;
import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;

import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class RMIServerImpl extends UnicastRemoteObject implements RMIServer {
	
	private static EventNotificationDlg eventDisplayDlg = new EventNotificationDlg();
	private static MessageDlg messageDisplayDlg = new MessageDlg();
	private static final RMIServerSocketFactory LOOPBACK_SSF = new RMIServerSocketFactory() {
		public ServerSocket createServerSocket(int port) throws IOException {
			return new ServerSocket(port, 0, InetAddress.getByName("127.0.0.1"));
		}
	};
	private static Registry rmiengin = null;
	
	static
	{
	   try 
	    {
	        // Callers are told the address the sockets listen on, not the host name's address.
	        System.setProperty("java.rmi.server.hostname", "127.0.0.1");
	        // The registry is created during class initialization, before main runs, and any
	        // failure here exits with status 100.
	        rmiengin = LocateRegistry.createRegistry(8818, null, LOOPBACK_SSF);
	        Server = new RMIServerImpl();
	        System.out.println("RMI registry ready.");
	    } catch (Exception e) 
	    {
	         System.out.println("Exception starting RMI registry:");
	        e.printStackTrace();
	         System.exit(100);
	    }
	}
	
    RMIServerImpl() throws RemoteException {
    	super(0, null, LOOPBACK_SSF);
    }
   
    public void showEventMessage(long time, String msg) throws RemoteException {
    	eventDisplayDlg.displayEventLogs(time, msg);
    	System.out.println("Excute garbage collection..");
		Runtime.getRuntime().gc();
    }
    
    public void stop() throws RemoteException
    {
    	// The exit runs on its own thread after a 500 ms pause, so this remote call can return to
    	// its caller before the JVM ends.
    	Thread stopRMI = new Thread(new Runnable()
        {
            public void run()
            {
                try
                {
                	Thread.sleep(500L);
                }
                catch(InterruptedException e)
                {
                    System.out.println("InterruptedException URL: "+e.toString());
                }

                try 
                {
                   UnicastRemoteObject.unexportObject(rmiengin, true);
                }
                catch(NoSuchObjectException e1)
                {
                   System.out.println("NoSuchObjectException: "+e1.toString());
                }
                System.exit(0);
            }
            
        }, "Thread Stop RMI");
    	stopRMI.start();

    }

    public int showBackupAskingDialog(String title, String msg, Object[] options, int defaultOption) throws RemoteException {
		// This blocks the calling RMI thread until the user answers, then returns the chosen
		// index, or -1 if the box is closed. defaultOption must be a valid index into options.
		int n = JOptionPane.showOptionDialog(null
				, msg
				, title
				, JOptionPane.YES_NO_OPTION
				, JOptionPane.QUESTION_MESSAGE
				, null
				, options
				, options[defaultOption]);
    	
    	return n;
    }
    
    public void showMessageDialog(String msg, int type) throws RemoteException {
		messageDisplayDlg.display(msg, type);
    }
	
	public String showPasswordInputDialog(String title, String msg, int type) throws RemoteException {
		// The modal dialog's constructor returns only after the dialog closes, so the response is
		// ready here.
		return new PasswordInputDlg(title, msg, type).getResponse();
	}
	
	public boolean isAlive() throws RemoteException {
		return true;
	}
    
    // Assigned in the static initializer above; no initializer here so it is not reset.
    private static RMIServerImpl Server;

    public static void main(String[] args) {
    	try { UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName()); }
    	  	catch (UnsupportedLookAndFeelException e) {}
    	  	catch (ClassNotFoundException e) {}
    	  	catch (InstantiationException e) {}
    	  	catch (IllegalAccessException e) {}
        try
        {
             if(System.getSecurityManager() == null)
            	 System.setSecurityManager(new SecurityManager());

             // This binds the object created by the static initializer, and rebind replaces any
             // earlier binding of the name. Exit codes 101 to 103 distinguish the kinds of
             // failure.
             Naming.rebind("rmi://127.0.0.1:8818/" + "SAMPLE-SERVER", Server);
             System.out.println("Server waiting.....");
             Runtime.getRuntime().gc();
        }
        catch(MalformedURLException me)
        {
             System.out.println("Malformed URL: " + me.toString());    
             System.exit(101);
        }
        catch(RemoteException re)
        {
             System.out.println("Remote exception: " + re.toString());      
             System.exit(102);
        }
        catch(Exception e) 
        {
             System.out.println("Exception: " + e.toString());                      
             System.exit(103);
        }
    }
}
