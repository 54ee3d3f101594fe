// Stand-in for the Facebook SDK's app invite dialog: it starts the invite activity.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {
    public static final String ACTION = "com.facebook.APP_INVITE";

    public static boolean canShow() {
        return true;
    }

    public static void show(Activity activity, AppInviteContent content) {
        activity.startActivity(content.toIntent(ACTION));
    }
}
