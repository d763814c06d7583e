/*
 * Holds one schedule row and reads and writes it through a JNDI data source. The static finders
 * send a where clause to find, which builds one ScheduleData per row through read, always in
 * scheduleID order. create deletes the object's earlier row for the same action, takes the last
 * listed ID plus one and inserts, all under a class-wide lock. Instance methods report failure by
 * returning false or null and leaving text in errorMsg, while the static ones throw SQLException.
 * getAttribute, getSyncKindXML and getExtInActXML parse actionXML with JDOM on each call to build
 * display text and values.
 */
package com.alderia.shasta.dba;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * One row of the ScheduleData table: an action to run on a RAID object at a time. Minute, hour,
 * week (1 = Sunday), day, month (0-based) and year are -1 for "any". Run type -1 is disabled, 0
 * runs once, other values repeat. There is at most one schedule for an object and action.
 */
public class ScheduleData {

	/**
	 * Indexed by week - 1, since week 1 is Sunday.
	 */
	private static final String[] WEEK_NAMES = { "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday" };
	/**
	 * Indexed by month itself, since month is 0-based.
	 */
	private static final String[] MONTH_NAMES = { "January", "February", "March", "April", "May", "June", "July",
			"August", "September", "October", "November", "December" };
	/**
	 * Used by both the select in find and the insert in create, so the insert's eleven
	 * placeholders must follow this order.
	 */
	private static final String COLUMNS = "scheduleID,runType,sMinute,sHour,sWeek,sDay,sMonth,sYear,raidObject,actionName,actionXML";

	/**
	 * Stays -1 until loadByObjectActName copies a row or create assigns one.
	 */
	private int scheduleID = -1;
	private int runType = 0;
	private int minute = -1;
	private int hour = -1;
	private int week = -1;
	private int day = -1;
	private int month = -1;
	private int year = -1;
	private String raidObject = null;
	private String actionName = null;
	private String actionXML = null;
	/**
	 * Set by instance methods when they fail and never cleared, so after a later success it may
	 * still hold an older message.
	 */
	private String errorMsg = null;

	public int getScheduleID() { return scheduleID; }

	public int getRunType() { return runType; }

	public void setRunType( int runType ) { this.runType = runType; }

	public int getMinute() { return minute; }

	public void setMinute( int minute ) { this.minute = minute; }

	public int getHour() { return hour; }

	public void setHour( int hour ) { this.hour = hour; }

	public int getWeek() { return week; }

	public void setWeek( int week ) { this.week = week; }

	public int getDay() { return day; }

	public void setDay( int day ) { this.day = day; }

	public int getMonth() { return month; }

	public void setMonth( int month ) { this.month = month; }

	public int getYear() { return year; }

	public void setYear( int year ) { this.year = year; }

	public String getRaidObject() { return raidObject; }

	public void setRaidObject( String raidObject ) { this.raidObject = raidObject; }

	public String getActionName() { return actionName; }

	public void setActionName( String actionName ) { this.actionName = actionName; }

	public String getActionXML() { return actionXML; }

	public void setActionXML( String actionXML ) { this.actionXML = actionXML; }

	public String getErrorMsg() { return errorMsg; }

	/**
	 * The display text of a field: "actionName" gives the action's name as users know it, "week"
	 * the day's name, "day" the day of the month as "1st", "2nd", and "month" the month's name.
	 */
	public String getAttribute( String attribute ) {
		if ( "actionName".equals( attribute ) ) {
			// Only syncKind "1" gives the check; any other value, or XML that is missing or
			// unreadable (null), gives "Synchronization".
			if ( "syncStart".equals( actionName ) ) return "1".equals( getSyncKindXML() ) ? "Redundancy Check" : "Synchronization";
			else if ( "patrolStart".equals( actionName ) ) return "Media Patrol";
			else if ( "rebuildStart".equals( actionName ) ) return "Rebuild";
			else if ( "migrationStart".equals( actionName ) ) return "Migration";
			// Other action names, null included, are returned unchanged.
			return actionName;
		} else if ( "week".equals( attribute ) ) {
			// -1 ("any") and any value outside 1 to 7 give "".
			return week >= 1 && week <= 7 ? WEEK_NAMES[week - 1] : "";
		} else if ( "day".equals( attribute ) ) {
			// -1 ("any") gives ""; 0 is not caught here and gives "0th".
			if ( day < 0 ) return "";
			int ones = day % 10;
			// day / 10 == 1 sends 10 to 19 to "th". Examples: 22 has ones 2 and gives "22nd", 12
			// gives "12th", 31 gives "31st", 20 has ones 0 and gives "20th".
			String suffix = ( day / 10 == 1 || ones > 3 || ones == 0 ) ? "th" : ( ones == 1 ? "st" : ones == 2 ? "nd" : "rd" );
			return day + suffix;
		} else if ( "month".equals( attribute ) ) {
			return month >= 0 && month < 12 ? MONTH_NAMES[month] : "";
		}
		// An attribute name not handled above gives null, not "".
		return null;
	}

	/**
	 * The syncKind value in the action XML; null when it has none.
	 */
	public String getSyncKindXML() {
		// Parses the XML again on each call; nothing is cached.
		Element action = parseActionXML();
		if ( action == null ) return null;
		// Scans only direct "attribute" children of the root, and the first one named syncKind
		// wins.
		Iterator it = action.getChildren( "attribute" ).iterator();
		while ( it.hasNext() ) {
			Element attr = ( Element ) it.next();
			if ( "syncKind".equals( attr.getAttributeValue( "name" ) ) ) return attr.getAttributeValue( "value" );
		}
		return null;
	}

	/**
	 * The action XML's values: "physicalDrive" is a List of Map with "pdID" and "extID"; the
	 * other attributes ("raidLevel", "parityCount", "subArrayCount", ...) map to their values.
	 * Null when the XML can't be read.
	 */
	public Map getExtInActXML() {
		Element action = parseActionXML();
		if ( action == null ) return null;
		Map result = new HashMap();
		// Drive entries keep their order in the XML.
		List pdList = new ArrayList();
		Iterator it = action.getChildren( "attribute" ).iterator();
		while ( it.hasNext() ) {
			Element attr = ( Element ) it.next();
			String name = attr.getAttributeValue( "name" );
			if ( "physicalDrive".equals( name ) ) {
				Map pd = new HashMap();
				pd.put( "pdID", attr.getAttributeValue( "value" ) );
				pd.put( "extID", attr.getAttributeValue( "extent" ) );
				pdList.add( pd );
			} else {
				// If a non-drive name repeats, its last value wins.
				result.put( name, attr.getAttributeValue( "value" ) );
			}
		}
		// The key is always present, holding an empty list when the XML names no drive.
		result.put( "physicalDrive", pdList );
		return result;
	}

	private Element parseActionXML() {
		// Null or empty XML returns null without setting errorMsg; only a failed parse records a
		// message.
		if ( actionXML == null || actionXML.length() == 0 ) return null;
		try {
			return new SAXBuilder().build( new StringReader( actionXML ) ).getRootElement();
		} catch ( Exception e ) {
			errorMsg = "Parse action XML error: " + e.toString();
			return null;
		}
	}

	/**
	 * Wraps every failure, naming errors included, as SQLException, so callers handle one
	 * exception type.
	 */
	private static Connection getConnection() throws SQLException {
		try {
			Context ctx = new InitialContext();
			DataSource ds = ( DataSource ) ctx.lookup( "java:/comp/env/jdbc/database" );
			return ds.getConnection();
		} catch ( Exception e ) {
			throw new SQLException( "Get Connection error: " + e.toString() );
		}
	}

	/**
	 * Reads columns by name, so it does not depend on the order in COLUMNS.
	 */
	private static ScheduleData read( ResultSet rs ) throws SQLException {
		ScheduleData sche = new ScheduleData();
		sche.scheduleID = rs.getInt( "scheduleID" );
		sche.runType = rs.getInt( "runType" );
		sche.minute = rs.getInt( "sMinute" );
		sche.hour = rs.getInt( "sHour" );
		sche.week = rs.getInt( "sWeek" );
		sche.day = rs.getInt( "sDay" );
		sche.month = rs.getInt( "sMonth" );
		sche.year = rs.getInt( "sYear" );
		sche.raidObject = rs.getString( "raidObject" );
		sche.actionName = rs.getString( "actionName" );
		sche.actionXML = rs.getString( "actionXML" );
		return sche;
	}

	/**
	 * Runs the query with the given string parameters and returns the rows; an empty list when
	 * none match.
	 */
	private static List find( String where, String[] params ) throws SQLException {
		// Taken before the try, so a failed lookup leaves nothing to close.
		Connection conn = getConnection();
		PreparedStatement stmts = null;
		ResultSet rs = null;
		try {
			// where must be empty or begin with a space, because it follows the table name
			// directly. The order by scheduleID is what lets create treat the last row as the
			// largest ID.
			stmts = conn.prepareStatement( "select " + COLUMNS + " from ScheduleData" + where + " order by scheduleID" );
			stmts.clearParameters();
			// Every parameter is bound as a string, at positions starting from 1.
			for ( int i = 0; i < params.length; i++ ) stmts.setString( i + 1, params[i] );
			rs = stmts.executeQuery();
			List result = new ArrayList();
			while ( rs.next() ) result.add( read( rs ) );
			return result;
		} catch ( SQLException sqle ) {
			throw new SQLException( "find from table error: " + sqle.toString() );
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
	 * Binds with setObject, so int columns take Integer values. Returns the number of affected
	 * rows.
	 */
	private static int update( String sql, Object[] params ) throws SQLException {
		Connection conn = getConnection();
		PreparedStatement stmts = null;
		try {
			stmts = conn.prepareStatement( sql );
			stmts.clearParameters();
			for ( int i = 0; i < params.length; i++ ) stmts.setObject( i + 1, params[i] );
			return stmts.executeUpdate();
		} finally {
			try {
				if ( stmts != null ) stmts.close();
				conn.close();
			} catch ( SQLException se ) {
				throw new SQLException( "Close Statment or connection error: " + se.toString() );
			}
		}
	}

	public static List findAll() throws SQLException {
		return find( "", new String[0] );
	}

	/**
	 * The schedules whose object matches the LIKE pattern.
	 */
	public static List findLikeObject( String likeObject ) throws SQLException {
		// The caller supplies any wildcards. The pattern is bound as a parameter and not spliced
		// into the SQL.
		return find( " where raidObject like ?", new String[] { likeObject } );
	}

	public boolean loadByObjectActName( String raidObject, String actionName ) {
		try {
			// If several rows match, only the first one, which has the lowest scheduleID, is
			// copied.
			List found = find( " where raidObject=? and actionName=?", new String[] { raidObject, actionName } );
			if ( found.size() == 0 ) {
				errorMsg = "No such schedule.";
				return false;
			}
			ScheduleData sche = ( ScheduleData ) found.get( 0 );
			// Overwrites every field set before the call with the stored values.
			scheduleID = sche.scheduleID;
			runType = sche.runType;
			minute = sche.minute;
			hour = sche.hour;
			week = sche.week;
			day = sche.day;
			month = sche.month;
			year = sche.year;
			this.raidObject = sche.raidObject;
			this.actionName = sche.actionName;
			actionXML = sche.actionXML;
			return true;
		} catch ( SQLException e ) {
			errorMsg = e.toString();
			return false;
		}
	}

	/**
	 * Stores this schedule, replacing the object's earlier schedule for the same action.
	 */
	public boolean create() {
		// The class lock stops two create calls in this JVM from reading the same largest ID. The
		// delete, scan and insert each run on their own connection, not in one transaction.
		synchronized ( ScheduleData.class ) {
			try {
				// Deleting first keeps at most one schedule for an object and action.
				update( "delete from ScheduleData where raidObject=? and actionName=?", new Object[] { raidObject, actionName } );
				List all = findAll();
				// Rows come sorted by ID, so the last one holds the largest. IDs 1, 2 and 5 give
				// 6, and an empty table gives 1. Because the delete runs first, a replaced row
				// that held the largest ID has that ID reused.
				int maxID = all.size() == 0 ? 0 : ( ( ScheduleData ) all.get( all.size() - 1 ) ).scheduleID;
				scheduleID = maxID + 1;
				update( "insert into ScheduleData(" + COLUMNS + ") values(?,?,?,?,?,?,?,?,?,?,?)", new Object[] {
						Integer.valueOf( scheduleID ), Integer.valueOf( runType ), Integer.valueOf( minute ), Integer.valueOf( hour ),
						Integer.valueOf( week ), Integer.valueOf( day ), Integer.valueOf( month ), Integer.valueOf( year ),
						raidObject, actionName, actionXML } );
				return true;
			} catch ( SQLException e ) {
				errorMsg = "Create data error: " + e.toString();
				return false;
			}
		}
	}

	public boolean remove() {
		try {
			// Before a load or create the ID is -1, which matches no row, so the call fails and
			// records the message.
			return remove( scheduleID );
		} catch ( SQLException e ) {
			errorMsg = e.toString();
			return false;
		}
	}

	public static boolean remove( int scheduleID ) throws SQLException {
		// Deleting no row is reported as an exception, unlike in removeByObject.
		if ( update( "delete from ScheduleData where scheduleID=?", new Object[] { Integer.valueOf( scheduleID ) } ) > 0 ) return true;
		throw new SQLException( "Delete data fail." );
	}

	/**
	 * Removes every schedule of the object; none is not an error.
	 */
	public static void removeByObject( String raidObject ) throws SQLException {
		// The deleted count is ignored.
		update( "delete from ScheduleData where raidObject=?", new Object[] { raidObject } );
	}
}
