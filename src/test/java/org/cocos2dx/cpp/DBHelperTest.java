/*
 * Drives DBHelper's static single-cursor API against an SQLCipher database. execDML returns 0 on
 * success and 1 on a failed statement. createQuery opens a cursor already on the first row, the
 * field getters read the current row, next advances it, and getEOF reports when rows have run out.
 * finalizeQuery and closeDB release the cursor and the database between queries and tests.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    @Test
    public void runsDmlAndReadsAQueryRowByRow() {
        Game.create(true);
        DBHelper.InitializeSQLCipher("game.db", "secret");
        assertEquals(0, DBHelper.execDML("CREATE TABLE levels (name TEXT, stars INTEGER, best INTEGER, time REAL);"));
        // 5000000000 is above Integer.MAX_VALUE (2147483647), so it is read back with
        // getInt64Field.
        assertEquals(0, DBHelper.execDML("INSERT INTO levels VALUES ('one', 3, 5000000000, 0.5)"));
        // A semicolon inside a string literal and a statement without a trailing semicolon are
        // both accepted.
        assertEquals(0, DBHelper.execDML("INSERT INTO levels VALUES ('two;2', 1, 7, 0.1)"));
        // A statement on a missing table returns 1 instead of throwing.
        assertEquals(1, DBHelper.execDML("INSERT INTO missing VALUES (1)"));

        DBHelper.createQuery("SELECT name, stars, best, time FROM levels ORDER BY stars DESC;");
        assertEquals(4, DBHelper.columnCount());
        // Column indexes start at 0, so index 2 is the third selected column.
        assertEquals("best", DBHelper.columnName(2));
        assertEquals(Cursor.FIELD_TYPE_STRING, DBHelper.columnType(0));
        assertEquals(Cursor.FIELD_TYPE_FLOAT, DBHelper.columnType(3));
        // The cursor is already on the first row after createQuery, with no call to next; rows
        // come in stars order, 3 then 1.
        assertFalse(DBHelper.getEOF());
        assertEquals("one", DBHelper.getStringField(0));
        assertEquals(3, DBHelper.getIntField(1));
        assertEquals(5000000000L, DBHelper.getInt64Field(2));
        assertEquals(0.5, DBHelper.getFloatField(3), 0);
        // next returns true while it lands on a row; after the second row it returns false and
        // getEOF turns true.
        assertTrue(DBHelper.next());
        assertEquals("two;2", DBHelper.getStringField(0));
        assertEquals(0.1, DBHelper.getFloatField(3), 0);
        assertFalse(DBHelper.next());
        assertTrue(DBHelper.getEOF());
        DBHelper.finalizeQuery();

        DBHelper.createQuery("SELECT stars FROM levels WHERE name = 'two;2';");
        // The single matching row is read directly after createQuery.
        assertEquals(1, DBHelper.getIntField(0));
        DBHelper.finalizeQuery();
        DBHelper.createQuery("SELECT name FROM levels");
        // A new query is opened over an unfinished one, then a query on a missing table;
        // afterwards getEOF answers true rather than throwing.
        DBHelper.createQuery("SELECT name FROM missing");
        assertTrue(DBHelper.getEOF());
        DBHelper.closeDB();
    }

    @Test
    public void emptyResultIsEofAtOnce() {
        Game.create(true);
        DBHelper.InitializeSQLCipher("empty.db", "secret");
        DBHelper.execDML("CREATE TABLE t (a INTEGER)");
        DBHelper.createQuery("SELECT a FROM t");
        // A query with no rows is EOF at once, before any next.
        assertTrue(DBHelper.getEOF());
        DBHelper.finalizeQuery();
        DBHelper.closeDB();
    }
}
