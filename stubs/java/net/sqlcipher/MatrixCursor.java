// Stand-in for SQLCipher's MatrixCursor: the platform's in-memory cursor.
package net.sqlcipher;

public class MatrixCursor extends android.database.MatrixCursor implements Cursor {
    public MatrixCursor(String[] columnNames) {
        super(columnNames);
    }
}
