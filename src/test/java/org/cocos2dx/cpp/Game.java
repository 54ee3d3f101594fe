package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.jalnelin.GCMActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Creates AppActivity as Android does in a new process, on a device with or without Play services. */
public class Game {
    public static ActivityController<AppActivity> create(boolean playServices) {
        // A new process: GCMActivity's flag from an earlier test would hide what onCreate does.
        ReflectionHelpers.setStaticField(GCMActivity.class, "m_isInitialized", false);
        if (playServices) {
            PackageInfo info = new PackageInfo();
            info.packageName = "com.google.android.gms";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        return Robolectric.buildActivity(AppActivity.class).create();
    }
}
