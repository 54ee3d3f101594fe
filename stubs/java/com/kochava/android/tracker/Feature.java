// Stand-in for Kochava's tracker (no tracking service here): keeps the events it is sent and the
// attribution Handler, to which the host delivers attribution data.
package com.kochava.android.tracker;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Feature {
    private static boolean debug;
    private static Handler attributionHandler;
    private static final List<String> events = new ArrayList<String>();

    public Feature(Context context, HashMap<String, Object> settings) {
        Log.i("Feature", "tracker started " + settings);
    }

    public static void enableDebug(boolean enabled) {
        debug = enabled;
    }

    public static void setErrorDebug(boolean enabled) {
    }

    public static void setAttributionHandler(Handler handler) {
        attributionHandler = handler;
    }

    public static Handler getAttributionHandler() {
        return attributionHandler;
    }

    public static List<String> getEvents() {
        return events;
    }

    public void event(String name, String value) {
        events.add(name + "=" + value);
        if (debug) {
            Log.i("Feature", "event " + name + "=" + value);
        }
    }
}
