/*
 * Stand-in for the installer's custom-code API: the failure a custom action reports.
 */
package com.zerog.ia.api.pub;

public class InstallException extends Exception
{
}
