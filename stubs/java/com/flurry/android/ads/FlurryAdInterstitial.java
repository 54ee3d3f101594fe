// Stand-in for Flurry's interstitial ad (no ad service here): a fetch is delivered as onFetched
// through the main looper; display and destroy are recorded.
package com.flurry.android.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class FlurryAdInterstitial {
    private final String adSpace;
    private FlurryAdInterstitialListener listener;
    private boolean destroyed;

    public FlurryAdInterstitial(Context context, String adSpace) {
        this.adSpace = adSpace;
    }

    public void setListener(FlurryAdInterstitialListener listener) {
        this.listener = listener;
    }

    public void fetchAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onFetched(FlurryAdInterstitial.this);
                }
            }
        });
    }

    public void displayAd() {
        Log.i("FlurryAdInterstitial", "display " + adSpace);
    }

    public void destroy() {
        destroyed = true;
        Log.i("FlurryAdInterstitial", "destroy " + adSpace);
    }
}
