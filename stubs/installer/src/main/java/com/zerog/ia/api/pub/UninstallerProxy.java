/*
 * Stand-in for the installer's custom-code API: what the uninstaller hands a custom action.
 */
package com.zerog.ia.api.pub;

public class UninstallerProxy
{
}
