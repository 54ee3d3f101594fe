package com.pelvarex.facebook;

import android.app.Activity;

import com.facebook.CallbackManager;

/**
 * Holds the activity that the Facebook bridges work on and the callback manager that their dialogs
 * register with; AppActivity sets both in onCreate.
 */
public class Facebook {

    private static Activity m_activity;
    private static CallbackManager m_callback;

    public static void onCreate(Activity _activity) {
        m_activity = _activity;
        m_callback = new CallbackManager();
    }

    public static Activity getActivity() {
        return m_activity;
    }

    public static CallbackManager getCallback() {
        return m_callback;
    }
}
