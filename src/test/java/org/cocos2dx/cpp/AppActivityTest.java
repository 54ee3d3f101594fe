/*
 * Tests walk AppActivity through its lifecycle and check side effects through Robolectric shadows
 * and logs. They cover the static activity references, the Flurry session and interstitial ad, the
 * registration receiver, the reminder alarms, and the Play services resolution dialog. Game.create
 * resets the GCM init flag and can install the Play services package before onCreate, so each test
 * starts as in a new process.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;

import com.flurry.Flurry;
import com.flurry.android.FlurryAgent;
import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdInterstitialListener;
import com.jalnelin.NotificationService;
import com.jalnelin.QuickstartPreferences;
import com.pelvarex.facebook.Facebook;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    /**
     * LocalBroadcastManager.sendBroadcast returns true only when some registered receiver matched
     * the action, so this tells whether a REGISTRATION_COMPLETE receiver is registered.
     */
    private static boolean registrationReceiverListens() {
        return LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .sendBroadcast(new Intent(QuickstartPreferences.REGISTRATION_COMPLETE));
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void lifecycleStartsAndStopsTheBridges() {
        ActivityController<AppActivity> game = Game.create(true);
        assertSame(game.get(), AppActivity._activity);
        assertSame(game.get(), Facebook.getActivity());
        // Only that this line is among the Kochava logs is checked, not its position.
        assertTrue(logs("Kochava").contains("OnCreate KChava Android KOCHAVA_APP_ID"));

        game.start();
        assertTrue(FlurryAgent.isSessionOpen());
        assertEquals("FLURRY_API_KEY", FlurryAgent.getApiKey());
        // The display call appears in the log only once posted main-thread work runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("display FLURRY_AD_SPACE"), logs("FlurryAdInterstitial"));
        // The listener and ad instance are read from Flurry's private static fields to fire a
        // FETCH error by hand. After that, stop and restart log a destroy and then a fresh
        // display, three entries in all.
        FlurryAdInterstitialListener ads = ReflectionHelpers.getStaticField(Flurry.class, "interstitialAdListener");
        ads.onError(ReflectionHelpers.getStaticField(Flurry.class, "mFlurryAdInterstitial"), FlurryAdErrorType.FETCH, 1);
        game.stop().restart();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("display FLURRY_AD_SPACE", "destroy FLURRY_AD_SPACE", "display FLURRY_AD_SPACE"),
                logs("FlurryAdInterstitial"));

        game.resume();
        // The receiver is registered in resume and unregistered in pause, so it listens only while
        // the activity is resumed.
        assertTrue(registrationReceiverListens());
        game.pause();
        assertFalse(registrationReceiverListens());

        game.stop();
        // stop ends the Flurry session that start opened.
        assertFalse(FlurryAgent.isSessionOpen());
        game.destroy();
        assertTrue(logs("FlurryAdInterstitial").contains("destroy FLURRY_AD_SPACE"));
    }

    @Test
    public void playServicesLetOnCreateScheduleTheStopPlayingReminders() {
        AppActivity activity = Game.create(true).get();
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        long now = SystemClock.elapsedRealtime();
        List<ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        // Three alarms are expected, with request codes 2, 3 and 4, firing now plus 10, 30 and 50
        // days. For example, the first fires at now + 10 × 86400000 = now + 864000000 ms. The
        // exact equality holds only because the clock does not move between onCreate and the read
        // above.
        assertEquals(3, scheduled.size());
        int[] days = {10, 30, 50};
        for (int i = 0; i < 3; i++) {
            ScheduledAlarm alarm = scheduled.get(i);
            assertEquals(i + 2, shadowOf(alarm.operation).getRequestCode());
            assertEquals(now + days[i] * 86400000L, alarm.triggerAtTime);
            assertEquals("PUSHN_STOP_PLAYING_" + days[i],
                    shadowOf(alarm.operation).getSavedIntent().getStringExtra(NotificationService.BODY_KEY));
        }
    }

    @Test
    public void missingPlayServicesShowTheResolutionDialogAndCancellingClosesTheGame() {
        AppActivity activity = Game.create(false).get();
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // Without Play services, onCreate schedules none of the reminders.
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        // The game stays open while the dialog shows; cancelling it and idling the looper finishes
        // the activity.
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
