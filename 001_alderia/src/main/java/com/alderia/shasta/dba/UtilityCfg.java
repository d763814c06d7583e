/*
 * Reads and writes application settings kept in the UtilityCfg table: email sender, server and
 * subject, an event refresh value and two string switches. load copies the first row into the
 * fields, store overwrites every row with the fields, and create inserts one row. Each uses its
 * own connection and reports failure through a false result and errorMsg. When load finds
 * fastcopyenable set to "X", it resolves a value from a properties file and writes it back with
 * store before load finishes.
 */
package com.alderia.shasta.dba;

import com.alderia.Debug;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

public class UtilityCfg
{
	private String emailSender = null;
	private String emailServer = null;
	private String emailSubject = null;
	/**
	 * Defaults kept until load overwrites them. An "X" in fastcopyenable makes load resolve that
	 * switch from the config file.
	 */
	private int eventRefresh = 30;
	private String fastCopyEnable = "X";
	private String systemEventDlgEnable = "Y";

	private String errorMsg = null;

	/**
	 * Refresh choices. The default eventRefresh of 30 is one of them, but setEventRefresh and load
	 * accept any integer.
	 */
	public static int refreshTime[] = { 5, 10, 30, 60, 120, 180, 240, 300 };

	public String getEmailSender() { return emailSender; }
	public void setEmailSender(String emailSender) { this.emailSender = emailSender; }
	public String getEmailServer() { return emailServer; }
	public void setEmailServer(String emailServer) { this.emailServer = emailServer; }
	public String getEmailSubject() { return emailSubject; }
	public void setEmailSubject(String emailSubject) { this.emailSubject = emailSubject; }
	public int getEventRefresh() { return eventRefresh; }
	public void setEventRefresh(int eventRefresh) { this.eventRefresh = eventRefresh; }
	public String getErrorMsg() { return errorMsg;}

	public String getFastCopyEnable() { return fastCopyEnable; }
	public void setFastCopyEnable(String fastCopyEnable) { this.fastCopyEnable = fastCopyEnable; }
	public String getSystemEventDlgEnable() { return systemEventDlgEnable; }
	public void setSystemEventDlgEnable(String systemEventDlgEnable) { this.systemEventDlgEnable = systemEventDlgEnable; }

	private static Connection getConnection()
		throws NamingException, SQLException
	{
    	Context ctx = new InitialContext();
		DataSource ds = (DataSource) ctx.lookup("java:/comp/env/jdbc/database");
        return ds.getConnection();
	}

	public boolean load()
	{
		// Obtain a database connection
		Connection conn = null;
		PreparedStatement stmts = null;
		ResultSet rs = null;
		try
		{
			conn = getConnection();
		}
		catch (Exception e)
		{
			errorMsg = "Get Connection error: "+e.toString();
			return false;
		}
		try
		{
			// There is no where clause, so the table is read as holding a single row, and only the
			// first row returned is used.
			stmts = conn.prepareStatement(
				"select emailSender,emailServer,emailSubject,eventRefresh,fastcopyenable,systemeventdlgenable from UtilityCfg");
			rs = stmts.executeQuery();
			if (!rs.next())
			{
				errorMsg = "No such item.";
				return false;
			}
			this.emailSender = rs.getString("emailSender");
			this.emailServer = rs.getString("emailServer");
			this.emailSubject = rs.getString("emailSubject");
			// A null subject column gets a fixed default subject in memory only. The database
			// keeps null until store is called.
			if(emailSubject == null)
				emailSubject = "RAIDXpert Email Notification";

			this.fastCopyEnable = rs.getString("fastcopyenable");
			if(fastCopyEnable.equalsIgnoreCase("X"))
			{
				Debug.trace("------- Set SimplifyBackupDlg default valus----");
				// CheckSimplifyBackupDlg calls store(), which writes all six fields on a second
				// connection while this one is still open. eventRefresh and systemEventDlgEnable
				// are assigned only after this call, so store writes their earlier values, 30 and
				// "Y" on a new object, not the row's values.
				CheckSimplifyBackupDlg();
			}
			this.eventRefresh = rs.getInt("eventRefresh");
			this.systemEventDlgEnable = rs.getString("systemeventdlgenable");
		}
		catch (SQLException sqle)
		{
			errorMsg = "Query table error: "+sqle.toString();
			return false;
		}
		finally
		{
			try
			{
				if (rs != null) rs.close();
				if (stmts != null) stmts.close();
				conn.close();
			}
			catch (SQLException se)
			{
				errorMsg = "Close ResultSet, Statment or Connection error: "+se.toString();
			}
		}
		return true;
	}

	public boolean store()
	{
		// Obtain a database connection
		Connection conn = null;
		PreparedStatement stmts = null;
		try
		{
			conn = getConnection();
		}
		catch (Exception e)
		{
			errorMsg = "Get Connection error: "+e.toString();
			return false;
		}
		try
		{
			// With no where clause, every row is overwritten. On an empty table the count is 0 and
			// store returns false, so create must have run first.
			stmts = conn.prepareStatement(
				"update UtilityCfg set emailSender=?,emailServer=?,emailSubject=?,eventRefresh=?,fastcopyenable=?,systemeventdlgenable=?" );
			stmts.clearParameters();
			stmts.setString(1, emailSender);
			stmts.setString(2, emailServer);
			stmts.setString(3, emailSubject);
			stmts.setInt(4, eventRefresh);
			stmts.setString(5, fastCopyEnable);
			stmts.setString(6, systemEventDlgEnable);
			int updateRow = stmts.executeUpdate();
			if (updateRow <= 0)
			{
				errorMsg = "Update into table fail.";
				return false;
			}
		}
		catch (SQLException sqle)
		{
			errorMsg = "Update table error: "+sqle.toString();
			return false;
		}
		finally
		{
			try
			{
				if (stmts != null) stmts.close();
				conn.close();
			}
			catch (SQLException se)
			{
				errorMsg = "Close Statment or connection error: "+se.toString();
			}
		}
		return true;
	}

	public boolean create()
	{
		// Obtain a database connection
		Connection conn = null;
		PreparedStatement stmts = null;
		try
		{
			conn = getConnection();
		}
		catch (Exception e)
		{
			errorMsg = "Get Connection error: "+e.toString();
			return false;
		}
		try
		{
			// Adds a row regardless of existing ones, while load reads only whichever row the
			// query returns first.
			stmts = conn.prepareStatement(
				"insert into UtilityCfg(emailSender,emailServer,emailSubject,eventRefresh,fastcopyenable,systemeventdlgenable)"+
				" values(?,?,?,?,?,?)" );
			stmts.clearParameters();
			stmts.setString(1, emailSender);
			stmts.setString(2, emailServer);
			stmts.setString(3, emailSubject);
			stmts.setInt(4, eventRefresh);
			stmts.setString(5, fastCopyEnable);
			stmts.setString(6, systemEventDlgEnable);
			int updateRow = stmts.executeUpdate();
			if (updateRow <= 0)
			{
				errorMsg = "Insert into table fail.";
				return false;
			}
		}
		catch (SQLException sqle)
		{
			errorMsg = "Create data error: "+sqle.toString();
			return false;
		}
		finally
		{
			try
			{
				if (stmts != null) stmts.close();
				conn.close();
			}
			catch (SQLException se)
			{
				errorMsg = "Close Statment or connection error: "+se.toString();
			}
		}
		return true;
	}

	private void CheckSimplifyBackupDlg() {
		// The name is resolved against the jetty.home system property. If that property is unset,
		// File treats the parent as absent and the path becomes relative to the working directory.
		String configuredFilename = "../config.cfg";
		String defaultValue = "N";

		Properties configuredProperties = new Properties();
		File fileProperties = null;
		InputStream fProperties = null;

		try {
			Debug.trace(System.getProperty("jetty.home"));
			fileProperties = new File(System.getProperty("jetty.home"), configuredFilename);
		
			// A missing file and a file without the SimplifyBackupDlgEnable key both yield "N".
			if(!fileProperties.exists()) {
				Debug.trace("------- Property file does not exists ! ----");
				defaultValue = "N";
			} else {	
				fProperties = new FileInputStream(fileProperties);
				configuredProperties.load(fProperties);
				defaultValue = configuredProperties.getProperty("SimplifyBackupDlgEnable", "N");
			}

			setFastCopyEnable(defaultValue);
			Debug.trace("CheckSimplifyBackupDlg=======" + defaultValue);
			// A failed store is only traced. The in-memory value stays set, and load carries on.
			boolean rtn = store();
			if (!rtn) Debug.trace("CheckSimplifyBackupDlg DB operation fail! ");
		} catch (Exception e) {
			Debug.trace("CheckSimplifyBackupDlg error: " + e.toString());
		} finally {
			try {
				if(fProperties != null)
					fProperties.close();
			} catch (Exception e) {}
		}
	}

}
