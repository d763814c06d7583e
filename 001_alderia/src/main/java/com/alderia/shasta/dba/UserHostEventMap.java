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

/**
 * One row of the UserHostEventMap table: the user who is mailed when the event with this ID
 * comes from this host.
 */
public class UserHostEventMap
{
	private String userID = null;

	public String getUserID() { return userID; }

	/**
	 * Naming errors pass through unwrapped. The caller wraps them.
	 */
	private static Connection getConnection()
		throws NamingException, SQLException
	{
		Context ctx = new InitialContext();
		DataSource ds = (DataSource) ctx.lookup("java:/comp/env/jdbc/database");
		return ds.getConnection();
	}

	/**
	 * The users mapped to this event of this host; an empty list when there are none.
	 */
	public static List findByHostIDEventID(String host, long eventID)
		throws SQLException
	{
		Connection conn = null;
		PreparedStatement stmts = null;
		ResultSet rs = null;
		try
		{
			// The connection is obtained before the main try, so the finally block always has a
			// non-null conn to close.
			conn = getConnection();
		}
		catch (Exception e)
		{
			throw new SQLException("Get Connection error: "+e.toString());
		}
		try
		{
			stmts = conn.prepareStatement(
				"select userID from UserHostEventMap where host=? and eventID=? order by userID");
			stmts.clearParameters();
			stmts.setString(1, host);
			stmts.setLong(2, eventID);
			rs = stmts.executeQuery();
			List result = new ArrayList();
			while (rs.next())
			{
				// Each row becomes an object that carries only the user ID.
				UserHostEventMap tmpMap = new UserHostEventMap();
				tmpMap.userID = rs.getString("userID");
				result.add(tmpMap);
			}
			return result;
		}
		catch (SQLException sqle)
		{
			throw new SQLException("find from table error: "+sqle.toString());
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
