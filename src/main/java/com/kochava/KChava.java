/*
 * Starts the tracker Feature with the app id from resources and attribution requested, and passes
 * data between it and native code. onCreate turns on debug output and registers a Handler that
 * parses the attribution JSON and hands its fields to nativeProcessMsg. It then builds the
 * tracker. send strips hyphens from a value and reports it as a named event.
 */
package com.kochava;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.and.games505.chefemma.R;
import com.kochava.android.tracker.Feature;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

//
// Activity 접근 가능한 native 함수 작성용 class
//

public class KChava {

	static private Cocos2dxActivity activity = null;
	
	private static Feature kTracker = null;
	
	public static void onCreate( Cocos2dxActivity _activity ){
		activity = _activity;
		
	    Feature.enableDebug( true );
	    Feature.setErrorDebug( true );

	    // Created with no arguments, so it is bound to the Looper of the thread that calls
	    // onCreate, and attribution messages are handled on that thread.
	    Handler aHandler = new Handler() {
	    	
	        @Override
	        public void handleMessage( Message msg ) {	        
	            String attributionBundle = msg.getData().getString( "attributionData" );
	        	
	            // A missing value or the literal string "false" means no attribution result, and
	            // nothing is passed on.
	            if ( attributionBundle != null && !"false".equals( attributionBundle ) ) {
	            	
	                // Every key is required: getString and getLong throw JSONException when one is
	                // missing. A partial result is therefore only printed and never reaches native
	                // code.
	                try {
	                	
	                    JSONObject jsobject = new JSONObject( attributionBundle );
	                    String campaign = jsobject.getString( "campaign" );
	                    String tier = jsobject.getString( "tier" );
	                    String kUri = jsobject.getString( "uri" );
	                    String kCreativeId = jsobject.getString( "tracker_id" );
	                    String site = jsobject.getString( "site" );
	                    long timestamp = jsobject.getLong( "timestamp" );
	                    
	                    String ko_click_id = jsobject.getString( "ko_click_id" );
	                    
	                    nativeProcessMsg( campaign, tier, kUri, kCreativeId, site, ko_click_id, timestamp );
	                    
	                } catch ( JSONException e ) {
	                    e.printStackTrace();
	                }
	            }
	        }
	    };
	    
	    // Registered before the tracker is built, because the tracker is created with
	    // request_attribution set to true.
	    Feature.setAttributionHandler( aHandler );
	    
	    HashMap<String,Object> datamap = new HashMap<String,Object>();
	    datamap.put( "kochava_app_id", _activity.getResources().getString( R.string.appIdKochavaAndroid ) );
	    datamap.put( "request_attribution", true );
	    kTracker = new Feature( activity, datamap );
	    
		logger( "OnCreate KChava Android " + _activity.getResources().getString( R.string.appIdKochavaAndroid ) );
	}
	
	public static void send( String eventName, String value ){
		// Removes every hyphen, so "12-34" is sent as "1234".
		value = value.replace( "-", "" );
		
		logger( "KChava send " + eventName + ":" + value );
		
		// Events sent before onCreate has built the tracker are logged but dropped.
		if( kTracker != null )
			kTracker.event( eventName, value );
	}
	
	public static void logger( String _log ){
		Log.i( "Kochava", _log );
	}
	
	private static native void nativeProcessMsg( String campaign, String tier, String kUri, String kCreativeId, String site, String ko_click_id, long timestamp  );
}
