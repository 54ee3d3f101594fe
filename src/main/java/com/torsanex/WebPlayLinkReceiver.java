package com.torsanex;

import android.app.Activity;
import android.os.Bundle;

/**
 * An Activity that receives play link intents.
 */
public class WebPlayLinkReceiver extends Activity {

    /**
     * Passes the incoming play link to TorsaNex, then launches the app's main activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TorsaNex.handlePlayLinkWithIntent(this, getIntent());

        startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
        finish();
    }
}
