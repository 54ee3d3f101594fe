/*
 * Receives the broadcasts fired by the alarms that GCMActivity.sendNotification sets, and posts a
 * notification whose text is the body extra, with a fixed title and the app icon. Tapping it opens
 * AppActivity and removes the notification.
 */
package com.jalnelin;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.and.games505.chefemma.R;

import org.cocos2dx.cpp.AppActivity;

//
// Local Message 발송용 class
//

public class NotificationService extends BroadcastReceiver {

    public static final String SUBJECT_KEY = "subject_key";
    public static final String TITLE_KEY = "TITLE_KEY";
    public static final String BODY_KEY = "body_key";

    @Override
    public void onReceive( Context context, Intent intent ) {

        // May be null when the intent carries no body extra.
        String body = intent.getStringExtra( BODY_KEY );

        // 이 Context가 앱으로 가기 위한 Intent
        PendingIntent pending =
            PendingIntent.getActivity( context, 0,
                                        new Intent( context, AppActivity.class ), 0 );

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder( context )
                        .setSmallIcon( R.drawable.icon )
                        .setContentTitle( "Chef Emma" )
                        .setContentText( body )
                        .setContentIntent( pending )
                        .setAutoCancel( true )
                        .setWhen( System.currentTimeMillis() );

        NotificationManager notificationManager =
                (NotificationManager)context.getSystemService( Context.NOTIFICATION_SERVICE );

        Notification note = builder.build();

        note.flags |= Notification.FLAG_AUTO_CANCEL;

        // The fixed id 0 means each new notification replaces any still showing, so only the
        // latest message is visible.
        notificationManager.notify( 0, note );
    }
}
