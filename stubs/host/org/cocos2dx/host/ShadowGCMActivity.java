// Stand-in for the native side of GCMActivity: getString answers its key.
package org.cocos2dx.host;

import com.jalnelin.GCMActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GCMActivity.class)
public class ShadowGCMActivity {
    @Implementation
    protected static String getString(String key) {
        NativeCalls.record("getString", key);
        return key;
    }
}
