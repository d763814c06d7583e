/*
 * Callback interface whose process method receives an int dialog result code and returns a
 * boolean. It defines four codes: OK=1, CANCEL=2, YES=6 and NO=7.
 */
package com.alderia.raid.ui;

public interface IAskingDlgListener
{
	static public final int OK = 1;
	static public final int NO = 6 + 1;
	static public final int YES = 6;
	static public final int CANCEL = 2;
	
	abstract public boolean process( int iRet ); 
}
