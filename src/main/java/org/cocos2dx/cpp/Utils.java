package org.cocos2dx.cpp;

import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;

/**
 * Facts about the app and the device, read through AppActivity._activity.
 */
public class Utils {

    /** The manifest's versionName. */
    public static String getBundleVersion() {
        try {
            return AppActivity._activity.getPackageManager()
                    .getPackageInfo(AppActivity._activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** Where a downloaded file is kept: its name in the app's own storage. */
    public static String getDownloadDir(String file) {
        return AppActivity._activity.getFilesDir().getPath() + File.separator + file;
    }
}
