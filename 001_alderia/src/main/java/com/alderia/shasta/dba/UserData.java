/*
 * Maps one UserData row, keyed by userID, onto a mutable bean and handles login checks, update,
 * insert, delete and lookups through JDBC. The password field does not hold plain text:
 * setPassword and load(userID, password) pass the text through DataDigest.makeDigest and
 * Base64-encode the result, and that encoded string is what is compared, stored and read back.
 * Each database method opens its own connection via getConnection and closes its statement and
 * connection in a finally block. Instance methods return false and leave a message in errorMsg,
 * while the static remove, find, findAll and showMetaData throw SQLException.
 */
package com.alderia.shasta.dba;

import com.alderia.Debug;
import com.alderia.secure.DataDigest;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import java.util.Base64;

public class UserData {
    private String   userID  = null;
    /**
     * Base64 text of the password digest, as produced by setPassword or read from the password
     * column.
     */
    private String   password  = null;
    private String   displayName  = null;
    private String   eMail = null;
    private String   netSendIP = null;

    /**
     * Shared by setPassword and load so both encode the digest the same way; a plain password
     * checked later must produce the same text that create or store wrote earlier.
     */
    private Base64.Encoder base64Enc = Base64.getEncoder();

    /**
     * Latest failure message; it is not reset on success, so check it only after a false return.
     */
    private String   errorMsg = null;
    /**
     * Kept only in memory: none of the queries in this class read or write it.
     */
    private String[] eMailCc = null;

    public UserData() {
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setPassword(String password) {
        // String.getBytes uses the platform default charset, so a password must be encoded under
        // the same charset to match later; a null password throws NullPointerException.
        this.password = base64Enc.encodeToString(DataDigest.makeDigest(password.getBytes()));
    }

    public String getPassword() {
        return password;
    }

    /**
     * Takes an already encoded value, as read from the database, so it is stored without being
     * digested again.
     */
    public void setBase64Password(String base64Password) {
        this.password = base64Password;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getEMail() {
        return eMail;
    }

    public void setEMail(String eMail) {
        this.eMail = eMail;
    }

    public String getNetSendIP() {
        return netSendIP;
    }

    public void setNetSendIP(String netSendIP) {
        this.netSendIP = netSendIP;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setEMailCc(String[] eMailCc) {
        this.eMailCc = eMailCc;
    }

    /**
     * Treats a single empty entry as no addresses: {""} returns null, while {"a", ""} or {"a"} is
     * returned as set.
     */
    public String[] getEMailCc() {
        if (( eMailCc!=null )&&
            ( eMailCc.length==1 )&&
            ( eMailCc[0].equalsIgnoreCase("")==true ))
            return null;

        return eMailCc;
    }

    private static Connection getConnection() throws NamingException, SQLException {
        Context ctx = new InitialContext();
        DataSource ds = (DataSource)ctx.lookup("java:/comp/env/jdbc/database");
        return ds.getConnection();
    }

    /**
     * Uses the password field as is, so it must already hold the encoded form, set through
     * setPassword or setBase64Password.
     */
    public boolean load() {
        return loadBase64(userID,password);
    }

    /**
     * Encodes the plain password exactly as setPassword does before delegating, so callers here
     * pass plain text.
     */
    public boolean load(String userID, String password) {
        return loadBase64(userID,
                          base64Enc.encodeToString(DataDigest.makeDigest(password.getBytes())));
    }

    /**
     * Looks the user up by userID alone, then compares the encoded password with the stored column
     * by exact, case-sensitive string equality; the two failure messages, invalid userID and
     * invalid password, tell the cases apart.
     */
    public boolean loadBase64(String userID, String base64Password) {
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
            stmts = conn.prepareStatement("select userID,password,displayName,eMail,netSendIP"+
                                          " from UserData"+
                                          " where userID=?");
            stmts.clearParameters();
            stmts.setString(1,userID);
            rs = stmts.executeQuery();

            if (rs.next() == false) {
                errorMsg = "invalid userID";
                return false;
            }

            String storedUserID   = rs.getString("userID");
            String storedPassword = rs.getString("password");

            // A null base64Password throws NullPointerException here, which the catch below does
            // not handle, so it propagates after the finally block closes the resources.
            if (base64Password.equals(storedPassword)==false) {
                errorMsg = "invalid password";
                return false;
            }

            // Fields are assigned only after the password check passes, so a failed load leaves
            // the bean's earlier values untouched.
            this.userID       = storedUserID;
            this.password     = storedPassword;
            this.displayName  = rs.getString("displayName");
            this.eMail        = rs.getString("eMail");
            this.netSendIP    = rs.getString("netSendIP");

            return true;
        }
        catch (SQLException sqle) {
            errorMsg = "Query table error: "+sqle.toString();
            return false;
        }
        finally {
            // A close failure only overwrites errorMsg; the value already chosen for return
            // stands.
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
     * Rewrites password, displayName, eMail and netSendIP for the row matching userID; the
     * password is written in its encoded form, and zero matched rows gives false with Update into
     * table fail.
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
            stmts = conn.prepareStatement("update UserData"+
                                          " set password=?,displayName=?,eMail=?,netSendIP=?"+
                                          " where userID=?");
            stmts.clearParameters();

            stmts.setString(1,password);
            stmts.setString(2,displayName);
            stmts.setString(3,eMail);
            stmts.setString(4,netSendIP);

            stmts.setString(5,userID);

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
     * Inserts all five fields as a new row; call setPassword or setBase64Password first, since the
     * password parameter is bound to whatever the field holds, including null.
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
            stmts = conn.prepareStatement( "insert into UserData"+
                                           "(userID,password,displayName,eMail,netSendIP)"+
                                           " values"+
                                           "(?,?,?,?,?)");
            stmts.clearParameters();
            stmts.setString(1,userID);
            stmts.setString(2,password);
            stmts.setString(3,displayName);
            stmts.setString(4,eMail);
            stmts.setString(5,netSendIP);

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
     * Deletes by the userID field through the static remove and turns its exception into false
     * plus the exception text.
     */
    public boolean remove() {
        try {
            return remove(userID);
        }
        catch (SQLException e) {
            errorMsg = e.toString();
            return false;
        }
    }

    /**
     * Zero deleted rows raises Delete data fail., which the catch rewraps, giving Remove data from
     * table error: java.sql.SQLException: Delete data fail.
     */
    public static boolean remove(String userID) throws SQLException {
        Connection conn = null;
        try {
            conn = getConnection();
        }
        catch (Exception e) {
            throw new SQLException("Get Connection error: "+e.toString());
        }

        PreparedStatement stmts = null;
        try {
            stmts = conn.prepareStatement("delete from UserData where userID=?");
            stmts.clearParameters();
            stmts.setString(1,userID);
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
     * Returns a fresh bean built from the matching row without any password check, keeping the
     * stored encoded password via setBase64Password so it is not digested twice; an unknown userID
     * throws find from table error: java.sql.SQLException: No such user.
     */
    public static UserData find(String userID) throws SQLException {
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
            stmts = conn.prepareStatement("select userID,password,displayName,eMail,netSendIP"+
                                          " from UserData where userID=?");
            stmts.clearParameters();
            stmts.setString(1,userID);
            rs    = stmts.executeQuery();

            if (rs.next() == false)
                throw new SQLException("No such user.");

            UserData  tmpUserData = new UserData();
            tmpUserData.setUserID(rs.getString("userID"));
            tmpUserData.setBase64Password(rs.getString("password"));
            tmpUserData.setDisplayName(rs.getString("displayName"));
            tmpUserData.setEMail(rs.getString("eMail"));
            tmpUserData.setNetSendIP(rs.getString("netSendIP"));

            return tmpUserData;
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

    /**
     * Returns every user ordered by displayName as a raw List of UserData; an empty table throws
     * No such row., wrapped like the other errors, instead of returning an empty list.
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
            stmts = conn.prepareStatement("select userID,password,displayName,eMail,netSendIP"+
                                          " from UserData"+
                                          " order by displayName");
            stmts.clearParameters();
            rs    = stmts.executeQuery();

            ArrayList result = new ArrayList();
            UserData  tmpUserData;
            for (int i=0; rs.next(); ++i) {
                tmpUserData = new UserData();

                tmpUserData.setUserID(rs.getString("userID"));
                // setBase64Password keeps the column value as is; setPassword here would digest
                // the already encoded text.
                tmpUserData.setBase64Password(rs.getString("password"));
                tmpUserData.setDisplayName(rs.getString("displayName"));
                tmpUserData.setEMail(rs.getString("eMail"));
                tmpUserData.setNetSendIP(rs.getString("netSendIP"));

                result.add(tmpUserData);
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

    /**
     * Prints one line per column of the table queried below, as table.column, a tab-bar-tab
     * separator, then passes the type name to Debug.trace; JDBC columns are numbered from 1, hence
     * the loop bounds.
     */
    public static void showMetaData() throws SQLException {
        Connection conn = null;
        try {
            conn = getConnection();
        }
        catch (Exception e) {
            throw new SQLException("Get Connection error: "+e.toString());
        }

        Statement stmt = null;
        ResultSet result = null;
        try {
            stmt = conn.createStatement();
            result = stmt.executeQuery("SELECT * FROM userdata");
            ResultSetMetaData metadata = result.getMetaData();

            for (int i=1; i <= metadata.getColumnCount(); i++) {
                System.out.print(metadata.getTableName(i)+".");
                System.out.print(metadata.getColumnName(i)+"\t|\t");
                Debug.trace(metadata.getColumnTypeName(i));
            }
        }
        finally {
            // The nested finally closes the connection even when closing the result set or
            // statement throws; with no catch here, query errors reach the caller unwrapped.
            try {
                if (result!=null) result.close();
                if (stmt!=null)   stmt.close();
            }
            finally {
                conn.close();
            }
        }
    }
}
