/*
 * Robolectric tests for GCMActivity.scheduleRefillLives against the shadow AlarmManager.
 * Scheduling again replaces the pending reminder rather than adding a second one. Firing the alarm
 * posts an auto-cancelling notification that opens AppActivity, and a delay of 0 seconds removes
 * the reminder without scheduling a new one.
 */
package com.jalnelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.Game;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class GCMActivityTest {

    /**
     * The reminder is recognized by its PendingIntent request code, 1. The method returns null
     * when no such alarm is scheduled.
     */
    private static ScheduledAlarm refillAlarm(ShadowAlarmManager alarms) {
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getRequestCode() == 1) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void refillLivesReminderFiresAndShowsItsNotification() {
        AppActivity activity = Game.create(true).get();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));

        GCMActivity.scheduleRefillLives("Your 5 lives are back!", 45);
        GCMActivity.scheduleRefillLives("Lives are full", 90);
        ScheduledAlarm alarm = refillAlarm(alarms);
        // The second call wins: its 90 seconds gives elapsedRealtime plus 90000 ms.
        assertEquals(SystemClock.elapsedRealtime() + 90000, alarm.triggerAtTime);
        // A total of four alarms, against three in the zero-seconds test, shows that the replaced
        // 45-second reminder was not kept next to the new one.
        assertEquals(4, alarms.getScheduledAlarms().size());

        alarms.fireAlarm(alarm);
        // The fired alarm's broadcast runs on the main looper, so the notification exists only
        // after the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification note = shadowOf(manager).getNotification(0);
        assertEquals("Lives are full", note.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(note.extras.getCharSequence(Notification.EXTRA_TITLE));
        assertTrue((note.flags & Notification.FLAG_AUTO_CANCEL) != 0);

        Intent opened = shadowOf(note.contentIntent).getSavedIntent();
        assertEquals(AppActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void zeroSecondsOnlyCancelsTheReminder() {
        AppActivity activity = Game.create(true).get();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));

        GCMActivity.scheduleRefillLives("Lives are full", 90);
        GCMActivity.scheduleRefillLives("Lives are full", 0);
        assertNull(refillAlarm(alarms));
        // Three alarms remain, the same count as before any reminder was scheduled in the other
        // test.
        assertEquals(3, alarms.getScheduledAlarms().size());
    }
}
