// Stand-in for the native game library: the shadows of the bridges' native methods record each
// call here, where a test can read it, and log it.
package org.cocos2dx.host;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NativeCalls {
    private static final List<String> calls = new ArrayList<>();

    public static synchronized void record(String method, Object... args) {
        String call = method + Arrays.toString(args);
        calls.add(call);
        Log.i("native", call);
    }

    public static synchronized List<String> calls() {
        return new ArrayList<>(calls);
    }

    public static synchronized void clear() {
        calls.clear();
    }
}
