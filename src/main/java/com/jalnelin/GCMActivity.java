package com.jalnelin;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import org.cocos2dx.lib.Cocos2dxActivity;

//
// Activity 접근 가능한 native 함수 작성용 class
//

public class GCMActivity {

    private static Activity m_activity;

    private static final String TAG = "GCMActivity";

    private static boolean m_isInitialized = false;

    private static BroadcastReceiver mRegistrationBroadcastReceiver;

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /* REGISTERING */

    public static void onCreate( Cocos2dxActivity _activity ) {

        // Must be set before checkPlayServices, which reads it.
        m_activity = _activity;

        // Check device for Play Services APK.
        if ( checkPlayServices() ) {

            // 등록 완료 알림을 위한 BroadcastReceiver 생성
            mRegistrationBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                    boolean sentToken = sharedPreferences.getBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false);
                }
            };


            // Gates onResume, onPause and every scheduled notification. It stays false when Play
            // Services is unavailable, so none of them act. Set before scheduling, which it gates.
            m_isInitialized = true;

            // stop playing 푸시 예약
            scheduleStopPlaying();
        }
    }

    //-------------------------------------------------------------------------------

    public static void onResume() {

        // The receiver exists only after a successful onCreate, hence the guard; registration here
        // is paired with unregistering in onPause.
        if ( isInitialized() ) {

            // 액티티에서 지속적으로 등록된 리시버를 수신하기 위함
            LocalBroadcastManager.getInstance( m_activity.getApplicationContext() )
                .registerReceiver( mRegistrationBroadcastReceiver,
                                    new IntentFilter( QuickstartPreferences.REGISTRATION_COMPLETE ) );
        }
    }

    //-------------------------------------------------------------------------------

    public static void onPause() {

        if ( isInitialized() ) {

            // 액티티에서 지속적인 리시버 수신 중지
            LocalBroadcastManager.getInstance( m_activity.getApplicationContext() )
                .unregisterReceiver( mRegistrationBroadcastReceiver );
        }
    }

    //-------------------------------------------------------------------------------

    public static boolean checkPlayServices() {

        // Returns true only on SUCCESS. A recoverable error shows the resolution dialog and an
        // unrecoverable one is logged; both return false.
        int resultCode =
            GooglePlayServicesUtil.isGooglePlayServicesAvailable( m_activity.getApplicationContext() );

        boolean enabled = false;

        if ( resultCode != ConnectionResult.SUCCESS ) {

            if ( GooglePlayServicesUtil.isUserRecoverableError( resultCode ) ) {

                DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {

                        // Cancelling the resolution dialog closes the activity.
                        m_activity.finish();
                    }
                };

                GooglePlayServicesUtil.getErrorDialog( resultCode,
                                                        m_activity,
                                                        PLAY_SERVICES_RESOLUTION_REQUEST,
                                                        cancelListener ).show();

            } else {

                Log.i( TAG, "This device is not supported." );
            }

        } else {

            enabled = true;
        }

        return enabled;
    }

    /* TIME RELATED METHODS */

    public static void scheduleRefillLives( String _text, int _time ) {

        // Id 1 is the refill-lives slot, and ids 2 to 4 are stop-playing. _time is in seconds;
        // zero or less only cancels what is pending for that id.
        sendNotification( 1,  _text, _time );
    }

    //-------------------------------------------------------------------------------

    public static void scheduleStopPlaying() {

        if ( isInitialized() ) {

            // Delays are in seconds: 60*60*24*10 = 864000 s, i.e. 10 days; the next two are 30 and
            // 50 days.
            sendNotification( 2, getString( "PUSHN_STOP_PLAYING_10" ), 60 * 60 * 24 * 10 );
            sendNotification( 3, getString( "PUSHN_STOP_PLAYING_30" ), 60 * 60 * 24 * 30 );
            sendNotification( 4, getString( "PUSHN_STOP_PLAYING_50" ), 60 * 60 * 24 * 50 );
        }
    }

    /* SEND LOCAL MESSAGE */

    private static void sendNotification( int _id, String _text, long _seconds ) {

        if ( isInitialized() ) {

            // NotificationService를 위한 PendingIntent 생성
            Intent intent = new Intent( m_activity.getApplicationContext(),    NotificationService.class );
            intent.putExtra( NotificationService.BODY_KEY, _text );

            // Set an alarm, to fire the intent after *_seconds*
            AlarmManager alarmMgr = (AlarmManager) m_activity.getSystemService( Activity.ALARM_SERVICE );

            // The request code _id tells the alarms apart. Extras don't, so the same id always
            // matches the same PendingIntent; FLAG_UPDATE_CURRENT gives it the new body.
            PendingIntent alarmIntent = PendingIntent.getBroadcast( m_activity.getApplicationContext(), _id, intent, PendingIntent.FLAG_UPDATE_CURRENT );

            // Cancelling first makes a new schedule replace the pending alarm for this id instead
            // of adding a second one.
            alarmMgr.cancel( alarmIntent );

            if ( _seconds > 0 ) {

                // _seconds is a long, so the product doesn't overflow: 50 days is 4,320,000,000 ms,
                // beyond int range. ELAPSED_REALTIME counts from boot and does not wake the
                // device.
                alarmMgr.set( AlarmManager.ELAPSED_REALTIME,
                                SystemClock.elapsedRealtime() + 1000 * _seconds,
                                alarmIntent );
            }
        }
    }

    /* GETTERS */

    public static boolean isInitialized() { return m_isInitialized; }

    //-------------------------------------------------------------------------------

    private static native String getString( String _key );
}
