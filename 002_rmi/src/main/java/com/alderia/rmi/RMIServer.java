package com.alderia.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Every method runs in the server's process and opens its windows on that machine's screen.
 * Methods that show modal dialogs keep the remote call pending until the user answers. For
 * showBackupAskingDialog, defaultOption must be a valid index into options.
 */
public interface RMIServer extends Remote {
	
    /**
     * This operation is for event display. Will reset the time field and event description field and show the dialog.
     * @param time: event timestamp
     * @param msg: event description
     * @throws RemoteException
     */
    public void showEventMessage(long time, String msg) throws RemoteException;
    
    /**
     * Stop current RMI server system and exit the process.
     * @throws RemoteException
     */
    public void stop() throws RemoteException;
       
    /**
     * This remote method is used for displaying back up operation asking information.
     * @param title: information dialog title
     * @param msg: Back up asking description
     * @param options: all of button's information
     * @param defaultOption: index of default button for current dialog
     * @return index of the chosen option
     * @throws RemoteException
     */
    public int showBackupAskingDialog(String title, String msg, Object[] options, int defaultOption) throws RemoteException;
    
    /**
     * Display error message at system tray
     * @param msg: message need to display
     * @param type: message type (Warning, info or error message)
     * @throws RemoteException
     */
    public void showMessageDialog(String msg, int type) throws RemoteException;
    
    /**
     * Password input popup dialog
     * @param title
     * @param msg
     * @param type
     * @return the entered password, or null if none was entered
     * @throws RemoteException
     */
    public String showPasswordInputDialog(String title, String msg, int type) throws RemoteException;
    
    /**
     * Test the status of RMI server
     * @return boolean
     * @throws RemoteException
     */
    public boolean isAlive() throws RemoteException;
}
