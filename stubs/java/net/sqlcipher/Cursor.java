// Stand-in for SQLCipher's Cursor: the platform's cursor interface.
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
