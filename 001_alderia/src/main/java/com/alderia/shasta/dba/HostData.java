/*
 * Maps one row of the HostData table, keyed by host, onto a mutable bean and runs its select,
 * update, insert and delete through JDBC. Each database method opens its own connection via
 * getConnection, binds the bean's fields or an argument to a prepared statement, and closes what
 * it opened in a finally block. Instance methods report failure by returning false and leaving a
 * message in errorMsg, while the static remove and findAll throw SQLException instead. Set host
 * before load, store or remove, and call create before store, since store only updates a row that
 * already exists.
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

public class HostData {
    private String   host = null;
    private int      port  = 0;
    private String   displayName  = null;
    /**
     * Holds the message from the latest failure; nothing here clears it on success, so it is
     * meaningful only right after a method returns false.
     */
    private String   errorMsg = null;

    public HostData() {
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * Looks the DataSource up through JNDI on every call, so each database method gets and closes
     * its own connection; a naming or pool failure surfaces as NamingException or SQLException.
     */
    private static Connection getConnection() throws NamingException, SQLException {
        Context ctx = new InitialContext();
        DataSource ds = (DataSource)ctx.lookup("java:/comp/env/jdbc/database");
        return ds.getConnection();
    }

    /**
     * Reloads the row for the host already set on this bean, so host must be set before calling.
     */
    public boolean load() {
        return load(host);
    }

    /**
     * On a match, copies the first returned row into the fields and returns true; when no row
     * matches or the query fails, the fields keep their old values and false is returned with
     * errorMsg set.
     */
    public boolean load(String host) {
        Connection conn = null;
        try {
            conn = getConnection();
        }
        catch (Exception e) {
            errorMsg = "Get Connection error: "+e.toString();
            return false;
        }

        PreparedStatement stmts = null;
        ResultSet rs    = null;
        try {
            stmts = conn.prepareStatement("select host,port,displayName from HostData where host=?");
            stmts.clearParameters();
            stmts.setString(1,host);
            rs = stmts.executeQuery();

            // Example: load("db1") with no db1 row sets errorMsg to No such HostData(db1). and
            // returns false.
            if (rs.next() == false) {
                errorMsg = "No such HostData("+host+").";
                return false;
            }

            this.host = rs.getString("host");
            this.port = rs.getInt   ("port");
            this.displayName = rs.getString("displayName");
            return true;
        }
        catch (SQLException sqle) {
            errorMsg = "Query table error: "+sqle.toString();
            return false;
        }
        finally {
            // Runs after either return; a close failure only overwrites errorMsg, so a successful
            // load can still return true with errorMsg set.
            try {
                if (rs!=null)    rs.close();
                if (stmts!=null) stmts.close();
                conn.close();
            }
            catch (SQLException se) {
                errorMsg = "Close ResultSet, Statment or Connection error: "+se.toString();
            }
        }
    }

    /**
     * Writes port and displayName to the row whose host equals the host field; zero matched rows,
     * as for a host never created, gives false with Update into table fail.
     */
    public boolean store() {
        Connection conn = null;
        try {
            conn = getConnection();
        }
        catch (Exception e) {
            errorMsg = "Get Connection error: "+e.toString();
            return false;
        }

        PreparedStatement stmts = null;
        try {
            stmts = conn.prepareStatement("update HostData set port=?,displayName=? where host=?");
            stmts.clearParameters();
            stmts.setInt(1,port);
            stmts.setString(2,displayName);
            stmts.setString(3,host);
            int updateRow = stmts.executeUpdate();
            if (updateRow <= 0) {
                errorMsg = "Update into table fail.";
                return false;
            }

            return true;
        }
        catch (SQLException sqle) {
            errorMsg = "Update table error: "+sqle.toString();
            return false;
        }
        finally {
            try {
                if (stmts!=null) stmts.close();
                conn.close();
            }
            catch (SQLException se) {
                errorMsg = "Close Statment or connection error: "+se.toString();
            }
        }
    }

    /**
     * Inserts the current host, port and displayName as a new row; a driver error is reported as
     * Create data error: followed by the exception text.
     */
    public boolean create() {
        Connection conn = null;
        try {
            conn = getConnection();
        }
        catch (Exception e) {
            errorMsg = "Get Connection error: "+e.toString();
            return false;
        }

        PreparedStatement stmts = null;
        try {
            stmts = conn.prepareStatement("insert into HostData(host,port,displayName) values(?,?,?)");
            stmts.clearParameters();
            stmts.setString(1,host);
            stmts.setInt(2,port);
            stmts.setString(3,displayName);
            int updateRow = stmts.executeUpdate();
            if (updateRow <= 0) {
                errorMsg = "Insert into table fail.";
                return false;
            }

            return true;
        }
        catch (SQLException sqle) {
            errorMsg = "Create data error: "+sqle.toString();
            return false;
        }
        finally {
            try {
                if (stmts!=null) stmts.close();
                conn.close();
            }
            catch (SQLException se) {
                errorMsg = "Close Statment or connection error: "+se.toString();
            }
        }
    }

    /**
     * Deletes the row for the host field through the static remove, turning its exception into a
     * false return with the exception text in errorMsg.
     */
    public boolean remove() {
        try {
            return remove(host);
        }
        catch (SQLException e) {
            errorMsg = e.toString();
            return false;
        }
    }

    /**
     * Throws rather than returning false: deleting zero rows raises Delete data fail., which the
     * catch below rewraps, so the caller sees Remove data from table error: java.sql.SQLException:
     * Delete data fail.
     */
    public static boolean remove(String host) throws SQLException {
        Connection conn = null;
        try {
            conn = getConnection();
        }
        catch (Exception e) {
            throw new SQLException("Get Connection error: "+e.toString());
        }

        PreparedStatement stmts = null;
        try {
            stmts = conn.prepareStatement("delete from HostData where host=?");
            stmts.clearParameters();
            stmts.setString(1,host);
            int updateRow = stmts.executeUpdate();
            if (updateRow <= 0) {
                throw new SQLException("Delete data fail.");
            }

            return true;
        }
        catch (SQLException sqle) {
            throw new SQLException("Remove data from table error: "+sqle.toString());
        }
        finally {
            try {
                if (stmts!=null) stmts.close();
                conn.close();
            }
            catch (SQLException se) {
                throw new SQLException("Close Statment or connection error: "+se.toString());
            }
        }
    }

    /**
     * Builds a new HostData for every row, ordered by displayName, and returns them in a raw List;
     * an empty table gives not an empty list but an SQLException reading find from table error:
     * java.sql.SQLException: No such row.
     */
    public static List findAll() throws SQLException {
        Connection conn = null;
        try {
            conn = getConnection();
        }
        catch (Exception e) {
            throw new SQLException("Get Connection error: "+e.toString());
        }

        PreparedStatement stmts = null;
        ResultSet rs   = null;
        try {
            stmts = conn.prepareStatement("select host,port,displayName from HostData order by displayName");
            stmts.clearParameters();
            rs    = stmts.executeQuery();

            ArrayList result = new ArrayList();
            HostData  tmpHostData;
            for (int i=0; rs.next(); ++i) {
                tmpHostData = new HostData();

                tmpHostData.setHost(rs.getString("host"));
                tmpHostData.setPort(rs.getInt("port"));
                tmpHostData.setDisplayName(rs.getString("displayName"));

                result.add(tmpHostData);
            }

            if (result.size() <= 0) {
                result = null;
                throw new SQLException("No such row.");
            }

            return result;
        }
        catch (SQLException sqle) {
            throw new SQLException("find from table error: "+sqle.toString());
        }
        catch (ClassCastException aa) {
            throw new SQLException("find from table error: "+aa.toString());
        }
        finally {
            try {
                if (rs!=null)    rs.close();
                if (stmts!=null) stmts.close();
                conn.close();
            }
            catch (SQLException se) {
                throw new SQLException("close ResultSet or Statment or connection error: "+se.toString());
            }
        }
    }
}
