/*
 * Tests drive the web dialog flow under Robolectric and read results from one shared callback.
 * open() has a plain activity call WebViewDialogBox.show and checks that the launch intent targets
 * WebDialogActivity with a login URL. It then builds that activity from the same intent. Tests
 * find the dialog's WebView through its view tree, post page messages into its JavaScript bridge
 * as StringForm dictionaries, and compare what the callback appended to results. Each test runs on
 * a fresh instance, so results starts empty; the last test covers the play-link receiver on its
 * own.
 */
package com.torsanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WebDialogTest {
    /**
     * Success maps and "code message" error strings go in arrival order, so a single list
     * comparison checks both which callback fired and how many times.
     */
    private final List<Object> results = new ArrayList<>();
    private final Callback<Map<String, String>> callback = new Callback<Map<String, String>>() {
        public void onSuccess(Map<String, String> value) {
            results.add(value);
        }

        public void onError(TorsaNexError error) {
            // An error becomes its errorCode, a space, then its message, e.g. "DialogClosed Dialog
            // closed." in the back-key test.
            results.add(error.errorCode + " " + error.getMessage());
        }
    };

    private WebDialogActivity open() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewDialogBox.show(game, "login", Map.of("game", "g1"), "token1", callback);
        // The intent that show() started is taken from the shadow instead of being launched, and
        // the test builds the activity from it itself.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(WebDialogActivity.class.getName(), intent.getComponent().getClassName());
        // "login" passed to show() must appear as the path segment after dialog/, followed by a
        // query string.
        assertTrue(intent.getStringExtra("url").startsWith("https://torsanex.yahoo.com/dialog/login?"));
        return Robolectric.buildActivity(WebDialogActivity.class, intent).setup().get();
    }

    private static WebView webView(WebDialogActivity dialog) {
        ViewGroup content = dialog.findViewById(android.R.id.content);
        // Depends on the layout nesting: content's first child holds a container whose first child
        // has the WebView at index 0; any change to that nesting breaks this cast.
        return (WebView) ((ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getChildAt(0);
    }

    private static void post(WebView webView, String type, String arguments) {
        // The bridge is found under the name the activity registered on the WebView. postMessage
        // takes a StringForm dictionary whose arguments entry is itself an encoded dictionary.
        JavascriptBridge bridge = (JavascriptBridge) shadowOf(webView).getJavascriptInterface("__UWebViewAndroidJavascriptBridge__");
        bridge.postMessage(StringForm.encodeStringDictionary(Map.of("type", type, "arguments", arguments)));
    }

    @Test
    public void pageMessagesArriveThroughTheBridge() {
        WebDialogActivity dialog = open();
        WebView webView = webView(dialog);
        // The URL the dialog loaded must carry a supports query parameter equal to "c".
        assertEquals("c", Uri.parse(shadowOf(webView).getLastLoadedUrl()).getQueryParameter("supports"));

        post(webView, "loaded", StringForm.encodeStringDictionary(Map.of("devicePixelRatio", "1", "width", "300", "height", "200")));
        // Idling the main looper runs the work queued by the loaded message; only after that must
        // the WebView be visible.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, webView.getVisibility());
        post(webView, "complete", StringForm.encodeStringDictionary(Map.of("result", "ok")));
        // complete both finishes the activity and hands the result map to onSuccess, once.
        assertTrue(dialog.isFinishing());
        assertEquals(List.of(Map.of("result", "ok")), results);
    }

    @Test
    public void closingTheDialogReportsDialogClosed() {
        WebView webView = webView(open());
        post(webView, "loaded", StringForm.encodeStringDictionary(Map.of("devicePixelRatio", "1", "width", "300", "height", "200", "closable", "true")));
        // View has no getter for its key listener, so it is read from the private mListenerInfo.
        // Calling it directly sends back to the WebView after a load that said closable true.
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(webView, "mListenerInfo"), "mOnKeyListener");
        keys.onKey(webView, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(List.of("DialogClosed Dialog closed."), results);
    }

    @Test
    public void closingBeforeItLoadsReportsDialogClosed() {
        WebDialogActivity dialog = open();
        ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)
                .dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back sent to the root before any loaded message also finishes the activity, but reports
        // a different message than closing after load.
        assertTrue(dialog.isFinishing());
        assertEquals(List.of("DialogClosed Dialog closed before it was fully loaded or shown"), results);
    }

    @Test
    public void malformedStringFormGivesAnErrorEntry() {
        // Malformed input does not throw; decoding reports it as an "error" key in the returned
        // map.
        assertTrue(StringForm.decodeStringDictionary("A:9:short").containsKey("error"));
    }

    @Test
    public void playLinkReachesTorsaNexAndOpensTheGame() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("torsanex://playlink?game=g1&room=r7"));
        // create() alone suffices, since the receiver must start AppActivity and finish during
        // onCreate.
        WebPlayLinkReceiver receiver = Robolectric.buildActivity(WebPlayLinkReceiver.class, link).create().get();
        assertEquals(AppActivity.class.getName(), shadowOf(receiver).getNextStartedActivity().getComponent().getClassName());
        assertTrue(receiver.isFinishing());
        // get(1) reads the second line logged under TorsaNex, so one line must come before it; the
        // room argument is logged as key=value.
        assertEquals("Play link argument room=r7", ShadowLog.getLogsForTag("TorsaNex").get(1).msg);
    }
}
