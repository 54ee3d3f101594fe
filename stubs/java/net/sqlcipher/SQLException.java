// Stand-in for SQLCipher's SQLException (SQLCipher has no JVM build here).
package net.sqlcipher;

public class SQLException extends android.database.SQLException {
    public SQLException(String message, Throwable cause) {
        super(message, cause);
    }
}
