/*
 * Stand-in for the installer itself: creates the custom action named on the command line,
 * calls its install with a proxy, and prints the installer variables it set.
 */
package installer;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;

public class RunCustomCode
{
	public static void main(String[] args) throws Exception
	{
		CustomCodeAction action = (CustomCodeAction) Class.forName(args[0]).getDeclaredConstructor().newInstance();
		InstallerProxy ip = new InstallerProxy();
		action.install(ip);
		System.out.println("$HOST_NAME$=" + ip.getVariable("$HOST_NAME$"));
	}
}
