// Stand-in for Flurry's analytics agent: keeps the key it was given and whether a session is open.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {
    private static boolean logEnabled;
    private static String apiKey;
    private static boolean sessionOpen;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void init(Context context, String key) {
        apiKey = key;
        log("init " + key);
    }

    public static void onStartSession(Context context, String key) {
        apiKey = key;
        sessionOpen = true;
        log("session started " + key);
    }

    public static void onEndSession(Context context) {
        sessionOpen = false;
        log("session ended");
    }

    public static boolean isSessionOpen() {
        return sessionOpen;
    }

    /**
     * Not in Flurry's agent; it lets a test read the last key given.
     */
    public static String getApiKey() {
        return apiKey;
    }

    private static void log(String text) {
        if (logEnabled) {
            Log.i("FlurryAgent", text);
        }
    }
}
