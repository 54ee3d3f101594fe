/*
 * Hosts the game and forwards its lifecycle to the Java bridges. onCreate publishes the instance
 * in the static _activity for code that has no Activity reference, such as Utils, and then starts
 * the bridges. Start and resume are forwarded after super, while pause, stop and destroy are
 * forwarded before it.
 */
package org.cocos2dx.cpp;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.flurry.Flurry;
import com.jalnelin.GCMActivity;
import com.kochava.KChava;
import com.pelvarex.facebook.Facebook;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: its lifecycle drives the Java bridges that native code calls.
 */
public class AppActivity extends Cocos2dxActivity {

    private static final String TAG = "AppActivity";

    /**
     * Holds the most recently created instance and is assigned only in onCreate.
     */
    public static AppActivity _activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is assigned before any bridge's onCreate runs, so it is already in place when they
        // start.
        _activity = this;

        Facebook.onCreate(this);
        Flurry.onCreate(this);
        GCMActivity.onCreate(this);
        // On the main thread: KChava makes a Handler on this looper.
        KChava.onCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Flurry.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GCMActivity.onResume();
    }

    @Override
    protected void onPause() {
        GCMActivity.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        Flurry.onStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Flurry.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is handed to the callback from Facebook.getCallback, after super
        // has handled it.
        Facebook.getCallback().onActivityResult(requestCode, resultCode, data);
    }

    public void logger(String _log) {
        Log.i(TAG, _log);
    }
}
