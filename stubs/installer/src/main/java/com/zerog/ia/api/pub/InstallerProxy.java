/*
 * Stand-in for the installer's custom-code API: the installer's variables, as a custom action sees them.
 */
package com.zerog.ia.api.pub;

import java.util.Hashtable;

public class InstallerProxy
{
	private Hashtable variables = new Hashtable();

	public void setVariable(String name, Object value)
	{
		variables.put(name, value);
	}

	public Object getVariable(String name)
	{
		return variables.get(name);
	}
}
