/*
 * Robolectric tests for the KChava bridge. They check that the tracker starts with the app id,
 * that send strips hyphens from the event value, and that attribution data reaches native code, as
 * recorded by NativeCalls, only when it is a complete JSON object.
 */
package com.kochava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.kochava.android.tracker.Feature;

import org.cocos2dx.cpp.Game;
import org.cocos2dx.host.NativeCalls;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class KChavaTest {

    private static final String ATTRIBUTION = "{\"campaign\":\"spring\",\"tier\":\"t1\",\"uri\":\"app://go\",\"tracker_id\":\"k9\","
            + "\"site\":\"web\",\"timestamp\":1700000000000,\"ko_click_id\":\"c7\"}";

    @Before
    public void startGame() {
        // Game.create runs AppActivity.onCreate and with it KChava.onCreate. Clearing NativeCalls
        // afterwards leaves only the calls each test makes.
        Game.create(true);
        NativeCalls.clear();
    }

    /**
     * The Handler is called directly instead of being posted to, so the message is handled
     * synchronously before the test asserts.
     */
    private static void deliverAttribution(String data) {
        Handler handler = Feature.getAttributionHandler();
        Message msg = handler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putString("attributionData", data);
        msg.setData(bundle);
        handler.handleMessage(msg);
    }

    @Test
    public void trackerStartsWithTheAppIdAndSendStripsHyphens() {
        assertTrue(ShadowLog.getLogsForTag("Feature").get(0).msg.contains("kochava_app_id=KOCHAVA_APP_ID"));
        KChava.send("first_purchase", "2015-06-01");
        // The value 2015-06-01 is sent as 20150601.
        assertEquals("first_purchase=20150601", Feature.getEvents().get(Feature.getEvents().size() - 1));
    }

    @Test
    public void attributionReachesNativeCode() {
        deliverAttribution(ATTRIBUTION);
        // The native arguments come in this order: campaign, tier, uri, tracker_id, site,
        // ko_click_id, then timestamp.
        assertEquals("[KChava.nativeProcessMsg[spring, t1, app://go, k9, web, c7, 1700000000000]]",
                NativeCalls.calls().toString());
    }

    @Test
    public void falseOrIncompleteAttributionDoesNotReachNativeCode() {
        deliverAttribution("false");
        // Each of these inputs produces no native call: the literal false, an object missing its
        // site key, and a null value.
        deliverAttribution(ATTRIBUTION.replace("\"site\":\"web\",", ""));
        deliverAttribution(null);
        assertEquals(0, NativeCalls.calls().size());
    }
}
