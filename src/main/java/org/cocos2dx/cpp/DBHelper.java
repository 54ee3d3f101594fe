/*
 * Wraps one SQLCipher database and one shared result cursor behind static calls, so only one query
 * can be read at a time. InitializeSQLCipher must run first and opens the file in the app's files
 * directory. execDML runs statements that return no rows, and createQuery opens m_cursor on its
 * first row. Callers then read fields, test getEOF, advance with next, and end with finalizeQuery.
 * When a read fails, most field getters log it and return 0 or an empty string.
 */
package org.cocos2dx.cpp;

import android.util.Log;

import java.io.File;

import net.sqlcipher.Cursor;
import net.sqlcipher.MatrixCursor;
import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;

public class DBHelper {

    /**
     * Set by InitializeSQLCipher; every other database call assumes it is already open.
     */
    private static SQLiteDatabase m_database;
    /**
     * Shared by all the read methods; each createQuery overwrites it.
     */
    private static Cursor m_cursor;

    public static void InitializeSQLCipher(String dbName, String passKey){

        m_database = SQLiteDatabase.openOrCreateDatabase(AppActivity._activity.getFilesDir().getPath() + File.separator + dbName, passKey, null);
    }

    /**
     * Returns 0 on success and 1 on SQLException; other exception types are not caught here.
     */
    public static int execDML(String sql){

        try {
            // Removes a trailing ';'; one inside a quoted value stays: 'a;b' is kept.
            m_database.execSQL(sql.replaceAll(";\\s*$", ""));
            return 0;
        }
        catch (SQLException ex){

            Log.e(ex.toString(), ex.getMessage());
            return 1;

        }
    }

    public static void releaseMemory() {
        SQLiteDatabase.releaseMemory();
    }

    public static void createQuery(String sql) {
        // Strips a trailing ';' and any whitespace after it, so "SELECT 1; " becomes "SELECT 1".
        String statement = sql.replaceAll(";\\s*$", "");
        AppActivity._activity.logger("Exec rawquery: " + statement);
        try {
            m_cursor = m_database.rawQuery(statement, null);
            // Starts on the first row, so fields can be read without calling next. If rawQuery
            // throws, m_cursor becomes an empty cursor, so the failed query reads as EOF.
            m_cursor.moveToFirst();
        } catch (Exception ex) {
            AppActivity._activity.logger("Exception rawquery");
            m_cursor = new MatrixCursor(new String[0]);
        }

    }

    /**
     * When the lookup throws, it returns an empty string instead of propagating the exception.
     */
    public static String columnName(int col) {
        String csname = "";
        try {
            csname = m_cursor.getColumnName(col);
        } catch (Exception ex) {
            AppActivity._activity.logger("Exception columnName");
        }
        return csname;
    }

    /**
     * Unlike the field getters, columnType and columnCount have no fallback and throw if the
     * cursor call fails.
     */
    public static int columnType(int col) {
        return m_cursor.getType(col);
    }

    public static int columnCount() {
        return m_cursor.getColumnCount();
    }

    public static int getIntField(int nfield) {
        int intData = 0;
        try {
            intData = m_cursor.getInt(nfield);
        } catch (Exception ex) {
            AppActivity._activity.logger("Exception getIntField");
        }
        return intData;
    }

    public static long getInt64Field(int nfield) {
        long intData = 0;
        try {
            intData = m_cursor.getLong(nfield);
        } catch (Exception ex) {
            AppActivity._activity.logger("Exception getInt64Field");
        }
        return intData;
    }

    public static double getFloatField(int nfield) {
        double float64Data = 0;
        try {
            float64Data = m_cursor.getDouble(nfield);
        } catch (Exception ex) {
            AppActivity._activity.logger("Exception getFloatField");
        }
        return float64Data;
    }

    public static String getStringField(int nfield) {
        String strData = "";
        try {
            strData = m_cursor.getString(nfield);
        } catch (Exception ex) {
            AppActivity._activity.logger("Exception getStringField");
        }
        return strData;
    }

    /**
     * An empty cursor, including the one left by a failed createQuery, reads as EOF at once;
     * otherwise EOF turns true after next moves past the last row.
     */
    public static boolean getEOF() {
        if (m_cursor.getCount() <= 0) {
            return true;
        } else {
            return m_cursor.isAfterLast();
        }
    }

    /**
     * Returns false when the cursor moves past the last row, which getEOF then reports.
     */
    public static boolean next() {
        return m_cursor.moveToNext();
    }

    /**
     * Only an SQLException from close is caught, and m_cursor still refers to the closed cursor
     * afterwards.
     */
    public static void finalizeQuery() {
        AppActivity._activity.logger("End query");
        try {
            m_cursor.close();
        }
        catch (SQLException ex){
            Log.e(ex.toString(), ex.getMessage());
        }
    }

    public static void closeDB() {
        m_database.close();
    }
}
