/*
 * Reports the device's network state as an integer code, read from the connectivity service of the
 * running AppActivity. The broadcast callback has an empty body, and a native method for
 * connection changes is declared alongside it.
 */
package org.cocos2dx.cpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionHelper extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    // 0 = no connection, 1 = Wi-Fi, 2 = other network
    public static int isConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) AppActivity._activity.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Both cases return 0: no active network at all, and an active network that exists but is
        // not connected.
        boolean isConnected = (activeNetwork != null && activeNetwork.isConnected());
        if (isConnected) {
            boolean isWiFi = activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
            return isWiFi ? 1 : 2;
        }
        return 0;
    }

    private static native void nativeConnectionChange();
}
