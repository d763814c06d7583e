package priteto;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zerog.ia.api.pub.InstallerProxy;
import java.net.InetAddress;
import org.junit.jupiter.api.Test;

class GetHostNameTest
{
	@Test
	void installSetsHostNameVariable() throws Exception
	{
		InstallerProxy ip = new InstallerProxy();
		new get_host_name().install(ip);
		String name = InetAddress.getLocalHost().getHostName();
		String expected = name.indexOf('_') >= 0 ? "127.0.0.1" : name;
		assertEquals(expected, ip.getVariable("$HOST_NAME$"));
	}
}
