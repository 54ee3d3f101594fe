/*
 * Robolectric tests for the Java bridges in com.pelvarex.facebook. They cover app events being
 * logged, each one followed by a flush, and an Open Graph story assembled from its arguments. Game
 * requests go out as an activity for result and come back through AppActivity.onActivityResult,
 * with the request code, to native code. Invites open their dialog as a plain activity.
 */
package com.pelvarex.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.GameRequestDialog;

import java.util.List;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.Game;
import org.cocos2dx.host.NativeCalls;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    private AppActivity activity;

    @Before
    public void startGame() {
        // Game.create runs AppActivity.onCreate, and with it Facebook.onCreate. Clearing
        // NativeCalls leaves only the calls each test makes.
        activity = Game.create(true).get();
        NativeCalls.clear();
    }

    @Test
    public void appEventsAreLoggedAndEachIsFlushed() {
        List<List<String>> flushed = AppEventsLogger.getFlushed();
        // Earlier batches are skipped by index, so only the batches flushed by this test are
        // compared.
        int before = flushed.size();
        EventsAndroid.achievedLevel(12);
        EventsAndroid.completedTutorial(2);
        EventsAndroid.customEvent("opened_shop");
        EventsAndroid.purchaseCompleted(3, "EUR", "coins_100");
        // Each event sits in its own single-element batch, which shows a flush after every call.
        // For example, purchaseCompleted(3, "EUR", "coins_100") becomes a purchase of 3 EUR with
        // content_id coins_100.
        assertEquals(List.of(List.of("achieved_level{level=12}"), List.of("completed_tutorial{content_id=2}"),
                List.of("opened_shop{}"), List.of("purchase 3 EUR{content_id=coins_100}")),
                flushed.subList(before, flushed.size()));
    }

    @Test
    public void openGraphSharesTheStoryBuiltFromItsArguments() {
        // The last argument does not appear in the logged story.
        OpenGraphAndroid.send("game", "beat", "level", "Level 3", "Three stars", "http://example.com/3", "ignored.png");
        // This reads the second entry logged under AppActivity's tag.
        String last = ShadowLog.getLogsForTag("AppActivity").get(1).msg;
        assertTrue(last, last.startsWith("OG Success: shared game:beat level={og:description=Three stars, "));
        // The og:type game:level joins the first argument and the third, and the story's
        // properties appear in key order.
        assertTrue(last, last.endsWith("og:title=Level 3, og:type=game:level, og:url=http://example.com/3} preview=level"));
    }

    /**
     * An apprequests dialog is started for result as a GameRequestDialog, carrying the to and
     * message parameters as extras. The request is returned so a result can be fed back to it.
     */
    private ShadowActivity.IntentForResult showGameRequest() {
        Bundle parameters = new Bundle();
        parameters.putString("to", "friend1");
        parameters.putString("message", "Help me");
        parameters.putString("data", "lives");
        WebDialog.show(42, "apprequests", parameters);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GameRequestDialog.ACTION, request.intent.getAction());
        assertEquals("friend1", request.intent.getStringExtra("to"));
        assertEquals("Help me", request.intent.getStringExtra("message"));
        return request;
    }

    @Test
    public void gameRequestSuccessReachesNativeCodeWithItsRequestCode() {
        // receiveResult goes through AppActivity.onActivityResult to the bridge's callback.
        shadowOf(activity).receiveResult(showGameRequest().intent, Activity.RESULT_OK, new Intent());
        // On success, native code receives the request code 42, then 0, then two empty strings.
        assertEquals(List.of("nativeCompleteAppRequest[42, 0, , ]"), NativeCalls.calls());
    }

    @Test
    public void gameRequestErrorReachesNativeCodeWithItsMessage() {
        Intent error = new Intent().putExtra("error", "not logged in");
        shadowOf(activity).receiveResult(showGameRequest().intent, Activity.RESULT_OK, error);
        String call = NativeCalls.calls().get(0);
        assertTrue(call, call.startsWith("nativeCompleteAppRequest[42, ") && call.endsWith(", not logged in, ]"));
        // On error, the second argument is something other than 0, and the error text arrives
        // third.
        assertTrue(call, !call.startsWith("nativeCompleteAppRequest[42, 0,"));
    }

    @Test
    public void inviteOpensTheInviteDialog() {
        WebDialog.showInvite(5, "invite", new Bundle());
        // An invite is started as a plain activity, not one for result.
        Intent invite = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppInviteDialog.ACTION, invite.getAction());
        assertEquals("https://fb.me/YOUR_APP_LINK_ID", invite.getStringExtra("applink_url"));
    }
}
