/*
 * Holds one row of the EventLog table and the JDBC code that reads and writes that table.
 * Instances are filled through setters or by the finder methods. create() inserts a new row,
 * store() updates three columns and remove() deletes by id, while the static methods query or
 * delete rows directly. Each database method opens its own connection through getConnection() and
 * closes it in a finally block. Before inserting, create() deletes the lowest eventLogID once the
 * row count has reached defaultMaxEventNum, and processEvent runs create() for a whole batch while
 * holding the class lock.
 */
package com.alderia.shasta.dba;

import com.alderia.function.PMString;
import com.alderia.raid.util.ICtrlEventListener;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

public class EventLog implements ICtrlEventListener {

	/**
	 * Default cap on the number of rows; create() compares the current row count against
	 * defaultMaxEventNum, which starts at this value.
	 */
	public static final int MAXEVENTLOG = 500; // if greate this num , remove the oldest log
	/**
	 * Public, static and not final, so assigning it changes the cap that create() uses for every
	 * instance; getEventMaxNum() returns this field, not MAXEVENTLOG.
	 */
	public static int defaultMaxEventNum = MAXEVENTLOG; //預設的最大Event筆數
	
	/**
	 * Stays -1 unless a finder sets it through the private setter; create() writes max+1 to the
	 * new row but never copies that id back here, so only objects from a finder carry a real row
	 * id for store() and remove().
	 */
	private int eventLogID = -1;
	private String host = null;
	private String srcDevID = null;
	private String deviceID = null;
	private String subID = null;
	private long eventID = 0;
	private int eventType = 0;
	/**
	 * Expected to be a 14-digit yyyyMMddHHmmss string; setTime(long) produces that format, and
	 * setTime(String) stores its argument unchecked.
	 */
	private String time = null;
	private int batchNo = 0;
	private String sendMailTime = null;
	private String description = null;
	private String params = null;
	/**
	 * Set by store(), create() and remove() to describe why they returned false; a failure while
	 * closing also writes here without changing the returned value.
	 */
	private String errorMsg = null;

	/**
	 * Maps an attribute name to a display string; any unknown name falls through to null, and the
	 * comparisons are case-sensitive.
	 */
	public String getAttribute( String attribute ) {
		if ( "host".equals( attribute ) ) return host;
		else if ( "srcDevID".equals( attribute ) ) return srcDevID;
		else if ( "deviceID".equals( attribute ) ) return deviceID;
		else if ( "eventID".equals( attribute ) ) return PMString.format( Long.toHexString( eventID ).toUpperCase(), "0x00000000" );
		else if ( "eventType".equals( attribute ) ) {
			// Codes 0, 1 and 2 map to fixed labels; any other value is echoed, so 3 gives "No Such
			// Type(3)".
			switch ( eventType ) {
				case 0:
					return "Information";
				case 1:
					return "Warning";
				case 2:
					return "Error";
				default:
					return "No Such Type(" + eventType + ")";
			}
		} else if ( "time".equals( attribute ) )
			return time.substring( 0, 4 ) + "/" + time.substring( 4, 6 ) + "/" + time.substring( 6, 8 )
					+ " " + time.substring( 8, 10 ) + ":" + time.substring( 10, 12 ) + ":" + time.substring( 12 );
		else if ( "sendMailTime".equals( attribute ) )
			return sendMailTime.substring( 0, 4 ) + "/" + sendMailTime.substring( 4, 6 ) + "/" + sendMailTime.substring( 6, 8 )
					+ " " + sendMailTime.substring( 8, 10 ) + ":" + sendMailTime.substring( 10, 12 ) + ":" + sendMailTime.substring( 12 );
		else if ( "description".equals( attribute ) ) return description;
		return null;
	}

	public int getEventLogID() { return eventLogID; }

	private void setEventLogID( int eventLogID ) { this.eventLogID = eventLogID; }

	public String getHost() { return host; }

	public void setHost( String host ) { this.host = host; }

	public String getSrcDevID() { return srcDevID; }

	public void setSrcDevID( String srcDevID ) { this.srcDevID = srcDevID; }

	public String getDeviceID() { return deviceID; }

	public void setDeviceID( String deviceID ) { this.deviceID = deviceID; }

	public long getEventID() { return eventID; }

	public void setEventID( long eventID ) { this.eventID = eventID; }

	public int getEventType() { return eventType; }

	public void setEventType( int eventType ) { this.eventType = eventType; }

	public String getTime() { return time; }

	public int getBatchNo() { return batchNo; }
	
	public void setBatchNo( int batchNo ) { this.batchNo = batchNo ; }

	public String getSendMailTime() { return sendMailTime; }

	public void setSendMailTime( String sendMailTime ) { this.sendMailTime = sendMailTime; }

	/**
	 * Builds the same yyyy/MM/dd HH:mm:ss text as getAttribute("time") but cuts seconds at index
	 * 14, so time needs at least 14 characters, and any extra characters are dropped.
	 */
	public String getFormatTimeStr(){
		StringBuffer formatTime = new StringBuffer();
		formatTime.append(time.substring( 0, 4 ));
		formatTime.append("/");
		formatTime.append(time.substring( 4, 6 ));
		formatTime.append("/");
		formatTime.append(time.substring( 6, 8 ));
		formatTime.append(" ");
		formatTime.append(time.substring( 8, 10 ));
		formatTime.append(":");
		formatTime.append(time.substring( 10, 12 ));
		formatTime.append(":");
		formatTime.append(time.substring( 12, 14 ));	
		return formatTime.toString();
	}

	public void setTime( String time ) { this.time = time; } // assume correct format and range

	// stores the millisecond timestamp as yyyyMMddHHmmss
	public void setTime( long lTime ) {
		Date dateTime = new Date( lTime );
		// A new SimpleDateFormat per call uses the JVM default time zone, so the same millisecond
		// value can give different digits on hosts with different zones.
		SimpleDateFormat dateFmt = new SimpleDateFormat( "yyyyMMddHHmmss" );
		time = dateFmt.format( dateTime );
	}

	// stores the millisecond timestamp as yyyyMMddHHmmss
	public void setSendMailTime( long lSendMailTime ) {
		Date dateTime = new Date( lSendMailTime );
		// Uses the same per-call formatter and default time zone as setTime(long), so both columns
		// are written in the same local format.
		SimpleDateFormat dateFmt = new SimpleDateFormat( "yyyyMMddHHmmss" );
		sendMailTime = dateFmt.format( dateTime );
	}

	public String getDescription() { return description; }

	public void setDescription( String description ) { this.description = description; }

	public String getParams() { return params; }

	public void setParams( String params ) { this.params = params; }

	public String getErrorMsg() { return errorMsg; }

	/**
	 * Each call creates a fresh InitialContext and a new connection from the JNDI data source; the
	 * caller owns the connection and must close it.
	 */
	private static Connection getConnection() throws NamingException, SQLException {
		Context ctx = new InitialContext();
		DataSource ds = ( DataSource ) ctx.lookup( "java:/comp/env/jdbc/database" );
		return ds.getConnection();
	}

	/**
	 * Returns the largest eventLogID in the table; on an empty table MAX yields SQL NULL, which
	 * getInt reads as 0.
	 */
	public static int getMaxEventLogID() throws SQLException {
		Connection conn = null;
		try {
			conn = getConnection();
		} catch ( Exception e ) {
			// NamingException and any other lookup failure are re-thrown as SQLException, so
			// callers handle a single exception type.
			throw new SQLException( "Get Connection error: " + e.toString() );
		}
		PreparedStatement stmts = null;
		ResultSet rs = null;
		try {
			int eventLogID = 0;
			stmts = conn.prepareStatement( "select max( eventLogID ) as eventLogID from EventLog" );
			rs = stmts.executeQuery();
			if ( rs.next() ) eventLogID = rs.getInt( "eventLogID" );
			return eventLogID;
		} catch ( SQLException sqle ) {
			throw new SQLException( "Get max EventLogID error: " + sqle.toString() );
		} finally {
			try {
				if ( rs != null ) rs.close();
				if ( stmts != null ) stmts.close();
				conn.close();
			} catch ( SQLException se ) {
				// An exception thrown from this finally block replaces any result or earlier
				// exception from the try block.
				throw new SQLException( "Close Statment or connection error: " + se.toString() );
			}
		}
	}

	/**
	 * Writes back only eventType, sendMailTime and description for the row matching eventLogID;
	 * the other fields are left untouched in the database.
	 */
	public boolean store() {
		Connection conn = null;
		try {
			conn = getConnection();
		} catch ( Exception e ) {
			errorMsg = "Get Connection error: " + e.toString();
			return false;
		}
		PreparedStatement stmts = null;
		try {
			stmts = conn.prepareStatement( "update EventLog set eventType=?,sendMailTime=?,description=? where eventLogID=?" );
			stmts.clearParameters();
			stmts.setInt( 1, eventType );
			stmts.setString( 2, sendMailTime );
			stmts.setString( 3, description );
			stmts.setInt( 4, eventLogID );
			int updateRow = stmts.executeUpdate();
			// Zero affected rows means no row has this eventLogID; an object built with setters
			// keeps -1, so store() on it returns false with "Update into table fail.".
			if ( updateRow > 0 ) return true;
			else
				errorMsg = "Update into table fail.";
			return false;
		} catch ( SQLException sqle ) {
			errorMsg = "Update table error: " + sqle.toString();
			return false;
		} finally {
			try {
				if ( stmts != null ) stmts.close();
				conn.close();
			} catch ( SQLException se ) {
				errorMsg = "Close Statment or connection error: " + se.toString();
			}
		}
	}

	/**
	 * Inserts this object as a new row whose id is one more than the current maximum; returns
	 * false and sets errorMsg on any failure instead of throwing.
	 */
	public boolean create() {
		Connection conn = null;
		try {
			conn = getConnection();
		} catch ( Exception e ) {
			errorMsg = "Get Connection error: " + e.toString();
			return false;
		}
		PreparedStatement stmts = null;
		ResultSet rs = null;
		try {
			int maxEventLogID = 0;
			int minEventLogID = 0;
			int totalEventLog = 0;
			// A single query fetches the count, max and min, so the cap check and the new id come
			// from the same snapshot.
			stmts = conn.prepareStatement( "select count( eventLogID ) as totalEventLog, max( eventLogID ) as maxEventLogID, min( eventLogID ) as minEventLogID from EventLog" );
			rs = stmts.executeQuery();
			if ( rs.next() ) {
				maxEventLogID = rs.getInt( "maxEventLogID" );
				minEventLogID = rs.getInt( "minEventLogID" );
				totalEventLog = rs.getInt( "totalEventLog" );
			}
			// Only one row is deleted per insert. Example: with 500 rows and ids 7..506, row 7 is
			// removed and the new row gets 507, so the count stays at 500. If that delete fails,
			// its SQLException is caught below and nothing is inserted.
			if ( totalEventLog >= defaultMaxEventNum ) remove( minEventLogID ); //目前的Event高過最大筆數,remove the oldest log
			stmts = conn.prepareStatement(
					"insert into EventLog(" +
							"eventLogID," +
							"host," +
							"srcDevID," +
							"deviceID," +
							"eventID," +
							"eventType," +
							"time," +
							"batchNo," +
							"description," +
							"params" +
					") values(?,?,?,?,?,?,?,?,?,?)" );
			stmts.clearParameters();
			// The pre-increment makes the stored id max+1, and an empty table gives id 1 because
			// max was read as 0. Two inserts running at once could read the same max, which is why
			// processEvent serialises its calls.
			stmts.setInt( 1, ++maxEventLogID ); // maxEventLogID = max( eventLogID ) + 1
			stmts.setString( 2, host );
			stmts.setString( 3, srcDevID );
			stmts.setString( 4, deviceID );
			stmts.setLong( 5, eventID );
			stmts.setInt( 6, eventType );
			// The time string is stored as given; sendMailTime is not in the column list, so it is
			// left to the database default until store() sets it.
			stmts.setString( 7, time );
			stmts.setInt( 8, batchNo );
			stmts.setString( 9, description );
			stmts.setString( 10, params );
			int updateRow = stmts.executeUpdate();
			// A successful insert returns true, but errorMsg may still be set if a close in the
			// finally block fails.
			if ( updateRow > 0 ) return true;
			else
				errorMsg = "Insert into table fail.";
			return false;
		} catch ( SQLException sqle ) {
			errorMsg = "Create data error: " + sqle.toString();
			return false;
		} finally {
			try {
				if ( rs != null ) rs.close();
				if ( stmts != null ) stmts.close();
				conn.close();
			} catch ( SQLException se ) {
				errorMsg = "Close Statment or connection error: " + se.toString();
			}
		}
	}

	/**
	 * Stores each EventLog of a controller's event batch. Serialised, because each controller's
	 * timer calls it and create() numbers the rows from the current maximum.
	 */
	public void processEvent( List newEvent ) {
		// The lock is the class object shared by all instances, so batches from different
		// listeners never interleave their create() calls. Each element is cast to EventLog, so
		// any other type throws ClassCastException and stops the loop. A failed create() only
		// records errorMsg on that element and the loop continues.
		synchronized ( EventLog.class ) {
			for ( int i = 0; i < newEvent.size(); i++ ) {
				( ( EventLog ) newEvent.get( i ) ).create();
			}
		}
	}

	/**
	 * Instance wrapper that turns the static remove's exception into errorMsg and false; it uses
	 * this.eventLogID, so it works only for objects loaded by a finder.
	 */
	public boolean remove() {
		try {
			return remove( this.eventLogID );
		} catch ( SQLException e ) {
			errorMsg = e.toString();
			return false;
		}
	}

	/**
	 * Deletes one row by id and throws when nothing was deleted. The "Delete data fail." exception
	 * is caught by the catch just below and wrapped again, so callers see "Remove data from table
	 * error: java.sql.SQLException: Delete data fail.".
	 */
	public static boolean remove( int eventLogID ) throws SQLException {
		Connection conn = null;
		try {
			conn = getConnection();
		} catch ( Exception e ) {
			throw new SQLException( "Get Connection error: " + e.toString() );
		}
		PreparedStatement stmts = null;
		try {
			stmts = conn.prepareStatement( "delete from EventLog where eventLogID=?" );
			stmts.clearParameters();
			stmts.setInt( 1, eventLogID );
			int updateRow = stmts.executeUpdate();
			if ( updateRow > 0 ) return true;
			else
				throw new SQLException( "Delete data fail." );
		} catch ( SQLException sqle ) {
			throw new SQLException( "Remove data from table error: " + sqle.toString() );
		} finally {
			try {
				if ( stmts != null ) stmts.close();
				conn.close();
			} catch ( SQLException se ) {
				throw new SQLException( "Close Statment or connection error: " + se.toString() );
			}
		}
	}
	
	//將EventLog清空
	public static boolean removeAll() throws SQLException {
		Connection conn = null;
		try {
			conn = getConnection();
		} catch ( Exception e ) {
			throw new SQLException( "Get Connection error: " + e.toString() );
		}
		PreparedStatement stmts = null;
		try {
			stmts = conn.prepareStatement( "delete from EventLog" );
			int updateRow = stmts.executeUpdate();
			// Unlike remove(int), an empty table still returns true, because zero affected rows
			// passes the >= 0 test.
			if ( updateRow >= 0 ) return true;
			else
				throw new SQLException( "Delete data fail." );
		} catch ( SQLException sqle ) {
			throw new SQLException( "Remove data from table error: " + sqle.toString() );
		} finally {
			try {
				if ( stmts != null ) stmts.close();
				conn.close();
			} catch ( SQLException se ) {
				throw new SQLException( "Close Statment or connection error: " + se.toString() );
			}
		}
	}
	
	//刪除EventLog符合filter條件的資料
	public static boolean removeByFilter( String filter, Object... args ) throws SQLException {
		Connection conn = null;
		try {
			conn = getConnection();
		} catch ( Exception e ) {
			throw new SQLException( "Get Connection error: " + e.toString() );
		}
		PreparedStatement stmts = null;
		try {
			// The filter text is placed after where as written, and its ? placeholders are bound
			// from args in order starting at 1. For example, filter "host=? and eventType=?" with
			// args ("h", 2) binds "h" to 1 and 2 to 2. A mismatch between placeholders and args
			// raises SQLException.
			stmts = conn.prepareStatement( "delete from EventLog where " + filter );
			for ( int i = 0; i < args.length; i++ ) stmts.setObject( i + 1, args[i] );
			int updateRow = stmts.executeUpdate();
			if ( updateRow >= 0 ) return true;
			else
				throw new SQLException( "Delete data fail." );
		} catch ( SQLException sqle ) {
			throw new SQLException( "Remove data from table error: " + sqle.toString() );
		} finally {
			try {
				if ( stmts != null ) stmts.close();
				conn.close();
			} catch ( SQLException se ) {
				throw new SQLException( "Close Statment or connection error: " + se.toString() );
			}
		}
	}

	/**
	 * Loads every row in the order given by sort, which is appended verbatim after order by, so it
	 * must be a valid column list; an empty table returns an empty list, never null.
	 */
	public static List findAll( String sort ) throws SQLException { // find选Event Log
		Connection conn = null;
		try {
			conn = getConnection();
		} catch ( Exception e ) {
			throw new SQLException( "Get Connection error: " + e.toString() );
		}
		PreparedStatement stmts = null;
		ResultSet rs = null;
		int i;
		try {
			stmts = conn.prepareStatement(
					"select " +
							"eventLogID," +
							"host," +
							"srcDevID," +
							"deviceID," +
							"eventID," +
							"eventType," +
							"time," +
							"batchNo," +
							"sendMailTime," +
							"description," +
							"params " +
					"from EventLog order by " + sort );
			stmts.clearParameters();
			rs = stmts.executeQuery();
			List result = new ArrayList();
			// Each row becomes a new EventLog set through the same setters callers use, plus the
			// private id setter, so returned objects can be passed to store() and remove().
			for ( i = 0; rs.next(); i++ ) {
				EventLog tmpEventLog = new EventLog();
				tmpEventLog.setEventLogID( rs.getInt( "eventLogID" ) );
				tmpEventLog.setHost( rs.getString( "host" ) );
				tmpEventLog.setSrcDevID( rs.getString( "srcDevID" ) );
				tmpEventLog.setDeviceID( rs.getString( "deviceID" ) );
				tmpEventLog.setEventID( rs.getLong( "eventID" ) );
				tmpEventLog.setEventType( rs.getInt( "eventType" ) );
				tmpEventLog.setTime( rs.getString( "time" ) );
				tmpEventLog.setBatchNo( rs.getInt( "batchNo" ) );
				tmpEventLog.setSendMailTime( rs.getString( "sendMailTime" ) );
				tmpEventLog.setDescription( rs.getString( "description" ) );
				tmpEventLog.setParams( rs.getString( "params" ) );
				result.add( tmpEventLog );
			}
			return result;
		} catch ( SQLException sqle ) {
			throw new SQLException( "find from table error: " + sqle.toString() );
		} catch ( ClassCastException aa ) {
			throw new SQLException( "ClassCastException : " + aa.toString() );
		} finally {
			try {
				if ( rs != null ) rs.close();
				if ( stmts != null ) stmts.close();
				conn.close();
			} catch ( SQLException se ) {
				throw new SQLException( "close ResultSet or Statment or connection error: " + se.toString() );
			}
		}
	}
	//It lists all of the non-sent event within the sendMailTime for mail service query
	public static List findAllEventForMail() throws SQLException { // find選Event Log
		Connection conn = null;
		try {
			conn = getConnection();
		} catch ( Exception e ) {
			throw new SQLException( "Get Connection error: " + e.toString() );
		}
		PreparedStatement stmts = null;
		ResultSet rs = null;
		int i;
		try {
			// Keeps rows whose sendMailTime is NULL or differs from the literal in the where
			// clause, ordered by time and then batchNo, so events of one batch stay together in
			// insertion order.
			stmts = conn.prepareStatement(
					"select " +
							"eventLogID," +
							"host," +
							"srcDevID," +
							"deviceID," +
							"eventID," +
							"eventType," +
							"time," +
							"batchNo," +
							"sendMailTime," +
							"description," +
							"params " +
					"from EventLog where sendMailTime <> '00000000000000' or sendMailTime is NULL order by time,batchNo" );
			stmts.clearParameters();
			rs = stmts.executeQuery();
			List result = new ArrayList();
			for ( i = 0; rs.next(); i++ ) {
				EventLog tmpEventLog = new EventLog();
				tmpEventLog.setEventLogID( rs.getInt( "eventLogID" ) );
				tmpEventLog.setHost( rs.getString( "host" ) );
				tmpEventLog.setSrcDevID( rs.getString( "srcDevID" ) );
				tmpEventLog.setDeviceID( rs.getString( "deviceID" ) );
				tmpEventLog.setEventID( rs.getLong( "eventID" ) );
				tmpEventLog.setEventType( rs.getInt( "eventType" ) );
				tmpEventLog.setTime( rs.getString( "time" ) );
				tmpEventLog.setBatchNo( rs.getInt( "batchNo" ) );
				tmpEventLog.setSendMailTime( rs.getString( "sendMailTime" ) );
				tmpEventLog.setDescription( rs.getString( "description" ) );
				tmpEventLog.setParams( rs.getString( "params" ) );
				result.add( tmpEventLog );
			}
			return result;
		} catch ( SQLException sqle ) {
			throw new SQLException( "find from table error: " + sqle.toString() );
		} catch ( ClassCastException aa ) {
			throw new SQLException( "ClassCastException : " + aa.toString() );
		} finally {
			try {
				if ( rs != null ) rs.close();
				if ( stmts != null ) stmts.close();
				conn.close();
			} catch ( SQLException se ) {
				throw new SQLException( "close ResultSet or Statment or connection error: " + se.toString() );
			}
		}
	}

	/**
	 * Same mapping as findAll but limited to one host, which is bound as parameter 1; sort is
	 * still appended as raw text.
	 */
	public static List findByHost( String host, String sort ) throws SQLException { // find with specific host
		Connection conn = null;
		try {
			conn = getConnection();
		} catch ( Exception e ) {
			throw new SQLException( "Get Connection error: " + e.toString() );
		}
		PreparedStatement stmts = null;
		ResultSet rs = null;
		int i;
		try {
			stmts = conn.prepareStatement( 
					"select " +
							"eventLogID," +
							"host," +
							"srcDevID," +
							"deviceID," +
							"eventID," +
							"eventType," +
							"time," +
							"batchNo," +
							"sendMailTime," +
							"description," +
							"params " +
					"from EventLog where host=? order by " + sort );
			stmts.clearParameters();
			stmts.setString( 1, host );
			rs = stmts.executeQuery();
			List result = new ArrayList();
			for ( i = 0; rs.next(); i++ ) {
				EventLog tmpEventLog = new EventLog();
				tmpEventLog.setEventLogID( rs.getInt( "eventLogID" ) );
				tmpEventLog.setHost( rs.getString( "host" ) );
				tmpEventLog.setSrcDevID( rs.getString( "srcDevID" ) );
				tmpEventLog.setDeviceID( rs.getString( "deviceID" ) );
				tmpEventLog.setEventID( rs.getLong( "eventID" ) );
				tmpEventLog.setEventType( rs.getInt( "eventType" ) );
				tmpEventLog.setTime( rs.getString( "time" ) );
				tmpEventLog.setBatchNo( rs.getInt( "batchNo" ) );
				tmpEventLog.setSendMailTime( rs.getString( "sendMailTime" ) );
				tmpEventLog.setDescription( rs.getString( "description" ) );
				tmpEventLog.setParams( rs.getString( "params" ) );
				result.add( tmpEventLog );
			}
			return result;
		} catch ( SQLException sqle ) {
			throw new SQLException( "find from table error: " + sqle.toString() );
		} catch ( ClassCastException aa ) {
			throw new SQLException( "find from table error: " + aa.toString() );
		} finally {
			try {
				if ( rs != null ) rs.close();
				if ( stmts != null ) stmts.close();
				conn.close();
			} catch ( SQLException se ) {
				throw new SQLException( "close ResultSet or Statment or connection error: " + se.toString() );
			}
		}
	}
	
	/**
	 * Combines removeByFilter's placeholder binding with findAll's ordering: args fill the
	 * filter's ? marks in order, and sort follows order by as text, so sort must contain no
	 * placeholders.
	 */
	public static List findByFilter( String filter, String sort, Object... args ) throws SQLException {
		Connection conn = null;
		try {
			conn = getConnection();
		} catch ( Exception e ) {
			throw new SQLException( "Get Connection error: " + e.toString() );
		}
		PreparedStatement stmts = null;
		ResultSet rs = null;
		int i;
		try {
			stmts = conn.prepareStatement( 
					"select " +
							"eventLogID," +
							"host," +
							"srcDevID," +
							"deviceID," +
							"eventID," +
							"eventType," +
							"time," +
							"batchNo," +
							"sendMailTime," +
							"description," +
							"params " +
					"from EventLog where " + filter + " order by " + sort );
			stmts.clearParameters();
			// The loop counter i is reused by the row loop below, which starts again from 0.
			for ( i = 0; i < args.length; i++ ) stmts.setObject( i + 1, args[i] );
			rs = stmts.executeQuery();
			List result = new ArrayList();
			for ( i = 0; rs.next(); i++ ) {
				EventLog tmpEventLog = new EventLog();
				tmpEventLog.setEventLogID( rs.getInt( "eventLogID" ) );
				tmpEventLog.setHost( rs.getString( "host" ) );
				tmpEventLog.setSrcDevID( rs.getString( "srcDevID" ) );
				tmpEventLog.setDeviceID( rs.getString( "deviceID" ) );
				tmpEventLog.setEventID( rs.getLong( "eventID" ) );
				tmpEventLog.setEventType( rs.getInt( "eventType" ) );
				tmpEventLog.setTime( rs.getString( "time" ) );
				tmpEventLog.setBatchNo( rs.getInt( "batchNo" ) );
				tmpEventLog.setSendMailTime( rs.getString( "sendMailTime" ) );
				tmpEventLog.setDescription( rs.getString( "description" ) );
				tmpEventLog.setParams( rs.getString( "params" ) );
				result.add( tmpEventLog );
			}
			return result;
		} catch ( SQLException sqle ) {
			throw new SQLException( "find from table error: " + sqle.toString() );
		} catch ( ClassCastException aa ) {
			throw new SQLException( "find from table error: " + aa.toString() );
		} finally {
			try {
				if ( rs != null ) rs.close();
				if ( stmts != null ) stmts.close();
				conn.close();
			} catch ( SQLException se ) {
				throw new SQLException( "close ResultSet or Statment or connection error: " + se.toString() );
			}
		}
	}
	/**
	 * This method can get the setting of maximum event numbers.
	 * @return int
	 */
	public static int getEventMaxNum() {
		// Reads the mutable static cap, so it reflects any value assigned to defaultMaxEventNum,
		// not necessarily MAXEVENTLOG.
		return defaultMaxEventNum;
	}

}
