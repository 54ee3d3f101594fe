// Stand-in for the native side of PIO: nativeHash computes the hash that the server stand-in
// checks too (hash); the other natives are recorded.
package org.cocos2dx.host;

import com.torsanex.PIO;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PIO.class)
public class ShadowPIO {
    public static String hash(String text) {
        return Integer.toHexString(("pio:" + text).hashCode());
    }

    @Implementation
    protected static String nativeHash(String text) {
        return hash(text);
    }

    @Implementation
    protected static void nativeDisconnect() {
        NativeCalls.record("nativeDisconnect");
    }

    @Implementation
    protected static void nativeProcessMsg(String msgType, String str1, String str2, int infoInt1, int infoInt2) {
        NativeCalls.record("PIO.nativeProcessMsg", msgType, str1, str2, infoInt1, infoInt2);
    }

    @Implementation
    protected static void nativeFinishDownload(String file) {
        NativeCalls.record("nativeFinishDownload", file);
    }
}
