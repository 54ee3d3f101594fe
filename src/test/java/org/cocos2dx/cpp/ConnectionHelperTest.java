/*
 * Checks that ConnectionHelper.isConnected turns the active network into a code: 1 for connected
 * Wi-Fi, 2 for another connected type, 0 for a disconnected or missing network. The helper takes
 * no argument, so an AppActivity is created first.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ConnectionHelperTest {

    private static NetworkInfo network(int type, boolean connected) {
        // Detailed state and state are set to agree, with subtype 0 and available true.
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    @Test
    public void answersWifiOtherOrNone() {
        AppActivity activity = Game.create(true).get();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

        shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, true));
        assertEquals(1, ConnectionHelper.isConnected());
        shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, true));
        assertEquals(2, ConnectionHelper.isConnected());
        // A Wi-Fi network that is not connected gives 0, so the type alone does not decide the
        // answer.
        shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, false));
        assertEquals(0, ConnectionHelper.isConnected());
        // No active network at all also gives 0 rather than an exception.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(0, ConnectionHelper.isConnected());
    }
}
