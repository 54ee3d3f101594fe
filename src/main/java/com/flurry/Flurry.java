/*
 * Ties the Flurry analytics agent and one interstitial ad to a Cocos2d-x activity through static
 * methods. onCreate stores the activity, starts the agent and builds the interstitial with the
 * shared listener. onStart opens a session and fetches an ad, onStop ends the session, and
 * onDestroy destroys the current interstitial. The listener shows each ad as soon as it is
 * fetched. On error it swaps in a fresh interstitial built from the stored activity. onCreate must
 * run before the other three, since they use the interstitial and the activity it sets.
 */
package com.flurry;

import android.util.Log;

import com.and.games505.chefemma.R;
import com.flurry.android.FlurryAgent;
import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdInterstitial;
import com.flurry.android.ads.FlurryAdInterstitialListener;

import org.cocos2dx.lib.Cocos2dxActivity;

public class Flurry {
	
    /**
     * Set only by onCreate; the error handler reads it to build a replacement interstitial, so it
     * must be set before any ad error arrives.
     */
    private static Cocos2dxActivity activity = null;
	private static final String TAG = "Flurry";
       
    
    /**
     * The single live interstitial: onStart fetches it, onDestroy destroys it, and the error
     * handler replaces it.
     */
    private static FlurryAdInterstitial mFlurryAdInterstitial = null;
    
    /**
     * Every interstitial this class builds gets this same listener, so each replacement keeps the
     * show-on-fetch behaviour.
     */
    static FlurryAdInterstitialListener interstitialAdListener = (new FlurryAdInterstitialListener() {
		@Override
		public void onFetched(FlurryAdInterstitial interstitialAd) {
			// Displays the ad at once, so each fetch started in onStart ends with an ad on screen
			// once it loads.
			interstitialAd.displayAd();
			}
		@Override
		public void onRendered(FlurryAdInterstitial interstitialAd) {
			}			
		@Override
			public void onVideoCompleted(FlurryAdInterstitial adInterstitial) {}
			@Override
			public void onDisplay(FlurryAdInterstitial interstitialAd) {}
			@Override
			public void onClose(FlurryAdInterstitial interstitialAd) {
				}
			@Override
			public void onAppExit(FlurryAdInterstitial interstitialAd) {}
			@Override
			public void onClicked(FlurryAdInterstitial interstitialAd) {}
			@Override
			public void onError(FlurryAdInterstitial interstitialAd, FlurryAdErrorType adErrorType, int errorCode) {
				// Destroy the ad interstitial ad to avoid further processing; a new one takes its
				// place, so the next onStart fetches again and onDestroy ends a live ad.
				interstitialAd.destroy();
				mFlurryAdInterstitial = new FlurryAdInterstitial( activity, activity.getResources().getString(R.string.apiAdFlurry) );
				mFlurryAdInterstitial.setListener( interstitialAdListener );
			}
		});
    
	public static void onCreate( Cocos2dxActivity _activity )
	{
		activity = _activity;		
		FlurryAgent.setLogEnabled( true );
		FlurryAgent.init( _activity, _activity.getResources().getString(R.string.apiKeyFlurry) );
	    //flurry advert
        mFlurryAdInterstitial = new FlurryAdInterstitial( _activity, _activity.getResources().getString(R.string.apiAdFlurry) );
        
        mFlurryAdInterstitial.setListener( interstitialAdListener );
        logger( "Init Flurry " + _activity.getResources().getString(R.string.apiKeyFlurry) + " : " + _activity.getResources().getString(R.string.apiAdFlurry) );
	}
	
    public static void onStart( Cocos2dxActivity _activity )
    {
    	 FlurryAgent.onStartSession( _activity, _activity.getResources().getString(R.string.apiKeyFlurry) );
    	 mFlurryAdInterstitial.fetchAd();
    }
    
    public static void onStop(  Cocos2dxActivity _activity )
    {
    	 FlurryAgent.onEndSession( _activity );
    }
    
    public static void onDestroy()
    {    	
     	mFlurryAdInterstitial.destroy();
    }
	
	public static void logger(String _log){
		Log.i(TAG, _log);
	}
}
