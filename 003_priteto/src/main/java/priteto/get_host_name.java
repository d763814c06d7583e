package priteto;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class get_host_name extends CustomCodeAction
{ 
	public String getInstallStatusMessage() {return "";}
	public String getUninstallStatusMessage() {return "";} 

	public void install(InstallerProxy ip) throws InstallException
	{
		String tmpaddress=null;
		try {
   			 tmpaddress = java.net.InetAddress.getLocalHost().getHostName();
			 
				// a host name containing an underscore is not usable
		   if (tmpaddress.indexOf('_')>=0) {tmpaddress=null;}}
	   	 catch(java.net.UnknownHostException uhe)
			// but if we get a java.net.UnknownHostException
 			 {tmpaddress=null;}
			try
        {
        	// The ifconfig fallback runs only when no usable name was found or the name is the
        	// loopback address.
        	if ((tmpaddress==null)||("127.0.0.1".equals(tmpaddress))) {

						// Get name of operating system
						String os = System.getProperty( "os.name" );

						// If we are not running under Windows, take the address from the ifconfig output
						if ( !os.toLowerCase( ).startsWith("windows") ) {
							// Run ifconfig

							try {
								Runtime r = Runtime.getRuntime();
								Process p = r.exec( "ifconfig" );
	
								BufferedReader in =  new BufferedReader(
									new InputStreamReader(p.getInputStream() ) );
				
								String inL;
	
								// Use the first "inet addr:" entry, up to the next space
								while ( ( inL = in.readLine() ) != null ) {
									int beg = inL.indexOf( "inet addr:" );
									// Searches from beg + 10, the length of "inet addr:", so the
									// address runs from there to the next space.
									int end = inL.indexOf( " ", beg + 10 );
									// Requires the marker after column 0; output lacking "inet
									// addr:" leaves tmpaddress null.
									if ( beg > 0 ) {
										inL = inL.substring( beg + 10, end );
										tmpaddress=inL;
										break;
									}
								}
	
								in.close();
							} catch ( IOException e ) {
							}
						}
   					}
   				}catch (java.lang.Exception ie) {
   				}
		// Any failure above leaves tmpaddress null, so the variable is never set to null.
		boolean tmpcomp=(tmpaddress==null);
   		if (tmpcomp) {tmpaddress="127.0.0.1";}
  		ip.setVariable("$HOST_NAME$", tmpaddress);  		
	}

	public void uninstall(UninstallerProxy up) throws InstallException
	{ 
	} 
}
