// Stand-in for the native side of the Facebook WebDialog bridge.
package org.cocos2dx.host;

import com.pelvarex.facebook.WebDialog;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WebDialog.class)
public class ShadowWebDialog {
    @Implementation
    protected static void nativeCompleteAppRequest(long requestCode, int errorCode, String errorMessage, String errorExtra) {
        NativeCalls.record("nativeCompleteAppRequest", requestCode, errorCode, errorMessage, errorExtra);
    }
}
