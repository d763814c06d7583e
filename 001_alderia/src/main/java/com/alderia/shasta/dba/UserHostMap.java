/*
 * Persists per-user, per-host permission flags in the UserHostMap table, with one object per row.
 * The instance methods load, store, create and remove act on the row named by this object's userID
 * and host. They report failure by returning false and leave the reason in errorMsg. The static
 * remove and find methods throw SQLException instead, and the finders build a fresh object for
 * each row through the setters. Every method takes its own connection from getConnection and
 * closes it, with its statement and result set, in a finally block, so objects hold no open
 * database state between calls.
 */
package com.alderia.shasta.dba;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

public class UserHostMap
{
	/**
	 * Values for the four permission fields. Each field starts at NOPERMISSION (0), and load
	 * copies whatever integer the column holds, with no check that it is 0 or 1.
	 */
	public static int NOPERMISSION = 0;
	public static int PERMISSION = 1;

	private String userID = null;
	private String host = null;
    private int creation = NOPERMISSION;
    private int deletion = NOPERMISSION;
    private int maintenance = NOPERMISSION;
    private int eventNotification = NOPERMISSION;

    /**
     * Set by the instance methods on each failure and never cleared on success, so it can still
     * hold the message of an earlier failed call.
     */
    private String errorMsg = null;

	public String getUserID() { return userID; }
	public void setUserID(String userID) { this.userID = userID; }
	public String getHost() { return host; }
	public void setHost(String host) { this.host = host; }
	public int getCreation() { return creation; }
	public void setCreation(int creation) { this.creation = creation; }
	public int getDeletion() { return deletion; }
	public void setDeletion(int deletion) { this.deletion = deletion; }
	public int getMaintenance() { return maintenance; }
	public void setMaintenance(int maintenance) { this.maintenance = maintenance; }
	public int getEventNotification() { return eventNotification; }
	public void setEventNotification(int eventNotification) { this.eventNotification = eventNotification; }
	public String getErrorMsg() { return errorMsg;}

	/**
	 * Looks up the container data source through JNDI on each call and returns a new connection.
	 * The caller owns that connection and must close it, as every method here does in its finally
	 * block.
	 */
	private static Connection getConnection()
		throws NamingException, SQLException
	{
    	Context ctx = new InitialContext();
		DataSource ds = (DataSource) ctx.lookup("java:/comp/env/jdbc/database");
        return ds.getConnection();
	}

	/**
	 * Fills this object from the first row whose userID and host match. When no row matches, the
	 * fields keep their earlier values and the method returns
	 * false.
	 */
	public boolean load(String userID, String host)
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
			// Returning here, before the second try, means the finally block below never runs with
			// conn still null.
			errorMsg = "Get Connection error: "+e.toString();
			return false;
		}
		try
		{
			stmts = conn.prepareStatement(
				"select userID,host,creation,deletion,maintenance,eventNotification from UserHostMap where userID=? and host=?");
			stmts.clearParameters();
			stmts.setString(1, userID);
			stmts.setString(2, host);

			rs = stmts.executeQuery();
			// Only the first matching row is read. Any further rows for the same userID and host
			// are ignored.
			if (!rs.next())
			{
				errorMsg = "No such item.";
				return false;
			}
			// The key fields are overwritten from the row too, so they take the form the database
			// stored rather than the arguments passed in.
			this.userID = rs.getString("userID");
			this.host = rs.getString("host");
			this.creation = rs.getInt("creation");
			this.deletion = rs.getInt("deletion");
			this.maintenance = rs.getInt("maintenance");
			this.eventNotification = rs.getInt("eventNotification");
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
				// A failure while closing only replaces errorMsg. The method still goes on to
				// return true after a successful read.
				errorMsg = "Close ResultSet, Statment or Connection error: "+se.toString();
			}
		}
		return true;
	}

	/**
	 * Overwrites the four flags on the row with this userID and host. Returns false if no row matched, so
	 * it cannot be used in place of create().
	 */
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
			// Only the four flag columns are written. userID and host select the row and are never
			// changed, so changing a key takes remove() followed by create().
			stmts = conn.prepareStatement(
				"update UserHostMap set creation=?,deletion=?,maintenance=?,eventNotification=? where userID=? and host=?");
			stmts.clearParameters();
			stmts.setInt(1, creation);
			stmts.setInt(2, deletion);
			stmts.setInt(3, maintenance);
			stmts.setInt(4, eventNotification);
			stmts.setString(5, userID);
			stmts.setString(6, host);

			int updateRow = stmts.executeUpdate();
			// A zero count means no row had this userID and host. The update itself did not fail.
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

	/**
	 * Inserts a row from all six fields without first checking for an existing one. An insert the
	 * database rejects returns false, with the SQLException text in errorMsg.
	 */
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
			stmts = conn.prepareStatement(
				"insert into UserHostMap(userID,host,creation,deletion,maintenance,eventNotification)" +
				" values(?,?,?,?,?,?)");
			stmts.clearParameters();
			stmts.setString(1, userID);
			stmts.setString(2, host);
			stmts.setInt(3, creation);
			stmts.setInt(4, deletion);
			stmts.setInt(5, maintenance);
			stmts.setInt(6, eventNotification);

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

	/**
	 * Delegates to the two-argument static remove and turns its exception into a false result,
	 * with the exception text in errorMsg. Deleting a row that does not exist therefore returns
	 * false here.
	 */
	public boolean remove()
	{
		try
		{
			return remove(userID,host);
		}
		catch (SQLException e)
		{
			errorMsg = e.toString();
		}
		return false;
	}

	/**
	 * Deletes every row for userID across all hosts and returns true even when none existed. Only
	 * connection, statement or close failures throw.
	 */
	public static boolean remove(String userID)
		throws SQLException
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
			throw new SQLException("Get Connection error: "+e.toString());
		}
		try
		{
			stmts = conn.prepareStatement(
				"delete from UserHostMap where userID=?");
			stmts.clearParameters();
			stmts.setString(1, userID);

			stmts.executeUpdate();
		}
		catch (SQLException sqle)
		{
			throw new SQLException("Remove data from table error: "+sqle.toString());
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
				throw new SQLException("Close Statment or connection error: "+se.toString());
			}
		}
		return true;
	}

	/**
	 * Unlike the one-argument overload, this throws when no row was deleted. Only rows matching
	 * both userID and host are deleted.
	 */
	public static boolean remove(String userID, String host)
		throws SQLException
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
			throw new SQLException("Get Connection error: "+e.toString());
		}
		try
		{
			stmts = conn.prepareStatement(
				"delete from UserHostMap where userID=? and host=?");
			stmts.clearParameters();
			stmts.setString(1, userID);
			stmts.setString(2, host);

			// A zero count is thrown as "Delete data fail." and caught by the handler just below,
			// so the caller sees it wrapped as "Remove data from table error:
			// java.sql.SQLException: Delete data fail.".
			int updateRow = stmts.executeUpdate();
			if (updateRow <= 0)
				throw new SQLException("Delete data fail.");
		}
		catch (SQLException sqle)
		{
			throw new SQLException("Remove data from table error: "+sqle.toString());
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
				// An exception thrown from finally replaces any result or exception coming out of
				// the try block, so a close failure hides an earlier delete error.
				throw new SQLException("Close Statment or connection error: "+se.toString());
			}
		}
		return true;
	}

	/**
	 * Returns every row as a raw List of new UserHostMap objects, sorted by userID and then by
	 * host.
	 */
	public static List find()
		throws SQLException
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
			throw new SQLException("Get Connection error: "+e.toString());
		}
		try
		{
			stmts = conn.prepareStatement(
				"select userID,host,creation,deletion,maintenance,eventNotification from UserHostMap order by userID,host");
			stmts.clearParameters();

			rs = stmts.executeQuery();
			List result = new ArrayList();
			for (int i=0; rs.next(); i++)
			{
				UserHostMap tmpUserHostMap = new UserHostMap();
				tmpUserHostMap.setUserID(rs.getString("userID"));
				tmpUserHostMap.setHost(rs.getString("host"));
				tmpUserHostMap.setCreation(rs.getInt("creation"));
				tmpUserHostMap.setDeletion(rs.getInt("deletion"));
				tmpUserHostMap.setMaintenance(rs.getInt("maintenance"));
				tmpUserHostMap.setEventNotification(rs.getInt("eventNotification"));
				result.add(tmpUserHostMap);
			}
			if (result.size() <= 0)
			{
				result = null;
				// This exception is caught by the SQLException handler below, so an empty table
				// surfaces as "find from table error: java.sql.SQLException: No any row.".
				throw new SQLException("No any row.");
			}
			return result;
		}
		catch (SQLException sqle)
		{
			throw new SQLException("find from table error: "+sqle.toString());
		}
		catch (ClassCastException aa)
		{
			throw new SQLException("find from table error: "+aa.toString());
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
				throw new SQLException("close ResultSet or Statment or connection error: "+se.toString());
			}
		}
	}

	/**
	 * Returns the rows for one userID. The sort on userID leaves rows with the same userID in the
	 * order the database returns them.
	 */
	public static List findByUserID(String userID)
		throws SQLException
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
			throw new SQLException("Get Connection error: "+e.toString());
		}
		try
		{
			stmts = conn.prepareStatement(
				"select userID,host,creation,deletion,maintenance,eventNotification from UserHostMap where userID=? order by userID");
			stmts.clearParameters();
			stmts.setString(1, userID);
			rs = stmts.executeQuery();
			List result = new ArrayList();
			for (int i=0; rs.next(); i++)
			{
				UserHostMap tmpUserHostMap = new UserHostMap();
				tmpUserHostMap.setUserID(rs.getString("userID"));
				tmpUserHostMap.setHost(rs.getString("host"));
				tmpUserHostMap.setCreation(rs.getInt("creation"));
				tmpUserHostMap.setDeletion(rs.getInt("deletion"));
				tmpUserHostMap.setMaintenance(rs.getInt("maintenance"));
				tmpUserHostMap.setEventNotification(rs.getInt("eventNotification"));
				result.add(tmpUserHostMap);
			}
			if (result.size() <= 0)
			{
			}
			// When nothing matches, this returns an empty list rather than throwing as find and
			// findByHostID do. Callers must check the size, not catch an exception.
			return result;
		}
		catch (SQLException sqle)
		{
			throw new SQLException("find from table error: "+sqle.toString());
		}
		catch (ClassCastException aa)
		{
			throw new SQLException("find from table error: "+aa.toString());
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
				throw new SQLException("close ResultSet or Statment or connection error: "+se.toString());
			}
		}
	}

	/**
	 * Returns the rows for the given host, sorted by host, and throws when no row matches.
	 */
	public static List findByHostID(String host)
		throws SQLException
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
			throw new SQLException("Get Connection error: "+e.toString());
		}
		try
		{
			stmts = conn.prepareStatement(
				"select userID,host,creation,deletion,maintenance,eventNotification from UserHostMap where host=?" +
				" order by host");
			stmts.clearParameters();
			stmts.setString(1, host);

			rs = stmts.executeQuery();
			List result = new ArrayList();
			for (int i=0; rs.next(); i++)
			{
				UserHostMap tmpUserHostMap = new UserHostMap();
				tmpUserHostMap.setUserID(rs.getString("userID"));
				tmpUserHostMap.setHost(rs.getString("host"));
				tmpUserHostMap.setCreation(rs.getInt("creation"));
				tmpUserHostMap.setDeletion(rs.getInt("deletion"));
				tmpUserHostMap.setMaintenance(rs.getInt("maintenance"));
				tmpUserHostMap.setEventNotification(rs.getInt("eventNotification"));
				result.add(tmpUserHostMap);
			}
			if (result.size() <= 0)
			{
				result = null;
				// As in find, this is caught just below and rethrown with the "find from table
				// error: " prefix.
				throw new SQLException("No any row.");
			}
			return result;
		}
		catch (SQLException sqle)
		{
			throw new SQLException("find from table error: "+sqle.toString());
		}
		catch (ClassCastException aa)
		{
			throw new SQLException("find from table error: "+aa.toString());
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
				throw new SQLException("close ResultSet or Statment or connection error: "+se.toString());
			}
		}
	}
}
