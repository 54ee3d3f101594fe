// Stand-in for the native side of KChava.
package org.cocos2dx.host;

import com.kochava.KChava;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(KChava.class)
public class ShadowKChava {
    /**
     * Records and logs the call instead of running native code.
     */
    @Implementation
    protected static void nativeProcessMsg(String campaign, String tier, String kUri, String kCreativeId,
                                           String site, String koClickId, long timestamp) {
        NativeCalls.record("KChava.nativeProcessMsg", campaign, tier, kUri, kCreativeId, site, koClickId, timestamp);
    }
}
