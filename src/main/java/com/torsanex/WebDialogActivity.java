/*
 * Shows a full-screen web dialog: onCreate builds a blue frame holding a white container with a
 * WebView and a centred spinner, then loads the URL from the intent extra "url" after substituting
 * its capabilities placeholder. The page talks back through a JavaScript bridge whose messages set
 * the closable and back-navigation flags, reveal the page once it reports loaded, and on complete
 * finish the activity and pass the result to the callback of WebViewDialogBox.currentDialog. Back
 * presses are handled by view key handlers; each back-key close reports DialogClosed to any
 * callback and clears currentDialog. Orientation is locked on resume and restored on pause.
 */
package com.torsanex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.Map;

public class WebDialogActivity extends Activity {
    /**
     * Stays false until the page sends "loaded" and goes back to false on "loading"; while it is
     * false, the two container key handlers turn the first back press into a close.
     */
    private boolean webViewLoaded = false;
    /**
     * Both flags are rewritten from the arguments of every bridge message, and a missing value or
     * anything other than "True" in any case gives false.
     */
    private boolean closable = false;
    private boolean backNavigatable = false;
    private ProgressBar loadingIndicator = null;
	
	/**
	 * Holds the requested orientation saved by lockOrientation so that onPause can restore it; it
	 * is -1 until the first resume.
	 */
	private int prevOrientation = -1;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        final Activity activity = this;

		// Window features must be requested before setContentView at the end of onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        CookieSyncManager.createInstance(this);
        
		PackageManager pm = this.getPackageManager();
		
        // Capability tokens start with "c", gain ".e" when some activity can handle the probe
        // email intent and ".t" for the text intent, so a device with both gives "c.e.t".
        StringBuilder supports = new StringBuilder("c");
        
        // The probe intent is only resolved with flags 0 and never started, so its address,
        // subject and body are never sent.
        if (pm.queryIntentActivities(JavascriptBridge.getEmailIntent("test@mail.example", "test email subject", "test e-mail body"), 0).size() > 0) {
            supports.append(".e");
        }
        
        if (pm.queryIntentActivities(JavascriptBridge.getTextIntent(null, "test text body"), 0).size() > 0) {
            supports.append(".t");
        }
        
        final String supportsString = supports.toString();
        
        final String url = getIntent().getStringExtra("url");

		final WebView webView = new WebView(this);
        webView.getSettings().setUserAgentString("AndroidWebView");
        // Clearing with true also drops cached disk files, so each dialog fetches the page fresh.
        webView.clearCache(true);
		webView.setFocusable(true);
		
		webView.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only key-down is handled, so the matching key-up does not trigger a second step.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					WebView webView = (WebView)v;
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
                        // With back navigation on, back first walks the WebView history and closes
                        // only when no history is left and the dialog is closable; with it off,
                        // back closes at once if closable and otherwise falls through unhandled.
                        if (backNavigatable) {
                            if (webView.canGoBack()) {
                                webView.goBack();
                                return true;
                            } else {
                                if (closable) {
                                    finish();
                                    if (WebViewDialogBox.getDialogCallback() != null) {
                                        WebViewDialogBox.getDialogCallback().onError(new TorsaNexError(ErrorCode.DialogClosed, "Dialog closed."));
                                    }
                                    WebViewDialogBox.currentDialog = null;
                                    return true;
                                }
                            }
                        } else {
                            if (closable) {
                                finish();
                                if (WebViewDialogBox.getDialogCallback() != null) {
                                    WebViewDialogBox.getDialogCallback().onError(new TorsaNexError(ErrorCode.DialogClosed, "Dialog closed."));
                                }
                                WebViewDialogBox.currentDialog = null;
                                return true;
                            }
                        }
					}
				}
				return false;
			}
		});
        
		webView.addJavascriptInterface(new JavascriptBridge(new IMessageCallback() {
			public void onMessage(Map<String, String> dict) {
				
				// The outer map carries "type" plus an encoded "arguments" string, which
				// StringForm decodes into the map used for flags, sizes and the final result.
				Map<String, String> inner = StringForm.decodeStringDictionary(dict.get("arguments"));
                
                closable = "True".equalsIgnoreCase(inner.get("closable"));
                backNavigatable = "True".equalsIgnoreCase(inner.get("backNavigatable"));
				
				String type = dict.get("type");
                Log.i("type", type);
				
				if (type.equals("loaded")) {
                    webViewLoaded = true;

					final Map<String, String> i = inner;
                    
					// The bridge callback may run off the UI thread, so view changes are posted to
					// the UI thread.
					activity.runOnUiThread(new Runnable() {
						
						public void run() {
							
							DisplayMetrics metrics = new DisplayMetrics();
							activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
							
							float ratio = Float.parseFloat(i.get("devicePixelRatio"));
							// The width is capped by the screen minus 5 points (at 72 per inch) on
							// each side, in page pixels; for example, 1080 px at 480 xdpi gives
							// 1080 - 66.67 = 1013.33, and dividing by a ratio of 3 gives 337.
							int w = Math.min(Integer.parseInt(i.get("width")), (int)((metrics.widthPixels - 5 * metrics.xdpi / 72 * 2) / ratio));
							int h = Math.min(Integer.parseInt(i.get("height")), (int)((metrics.heightPixels - 5 * metrics.ydpi / 72 * 2) / ratio));
							
							Log.i("webview", "w: " + w + "    h: " + h + "    ratio: " + ratio);
							
							webView.setVisibility(View.VISIBLE);
							webView.requestFocus();
                            loadingIndicator.setVisibility(View.INVISIBLE);
						}
					});
				} else if (type.equals("resize")) {
				} else if (type.equals("loading")) {
                    webViewLoaded = false;
                } else if (type.equals("complete")) {
					// On completion the decoded arguments are the result passed to onSuccess, and
					// currentDialog is left set.
					finish();
                    if (WebViewDialogBox.getDialogCallback() != null) {
                        WebViewDialogBox.getDialogCallback().onSuccess(inner);
                    }
				}
			}
		}, this), "__UWebViewAndroidJavascriptBridge__");
		
		webView.setWebChromeClient(new WebChromeClient() {});
		
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());

        // Attach loading indicator in a layout.
        loadingIndicator = new ProgressBar(this);
        loadingIndicator.getIndeterminateDrawable().setColorFilter(0xff1491d2, PorterDuff.Mode.MULTIPLY);
        loadingIndicator.setIndeterminate(true);

        // Set up the main FrameLayout.
		FrameLayout layout = new FrameLayout(this) {
            // Before the page has loaded, the first back key-down with a callback present finishes
            // the dialog with an error; without a callback, the event goes through normal
            // dispatch.
            public boolean dispatchKeyEvent(KeyEvent event) {
                if (!webViewLoaded && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                    if (WebViewDialogBox.getDialogCallback() != null) {
                        finish();
                        WebViewDialogBox.getDialogCallback().onError(new TorsaNexError(ErrorCode.DialogClosed, "Dialog closed before it was fully loaded or shown"));
                        WebViewDialogBox.currentDialog = null;
                        return true;
                    }
                }

                return super.dispatchKeyEvent(event);
            }
        };
		layout.setBackgroundColor(Color.rgb(20, 145, 210));
		layout.setFocusable(true);

        // Set up the container that will hold the WebView.
        RelativeLayout webViewContainer = new RelativeLayout(this) {
            // Same guard as the outer frame, so the early close still works when the key event
            // reaches the container.
            public boolean dispatchKeyEvent(KeyEvent event) {
                if (!webViewLoaded && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                    if (WebViewDialogBox.getDialogCallback() != null) {
                        finish();
                        WebViewDialogBox.getDialogCallback().onError(new TorsaNexError(ErrorCode.DialogClosed, "Dialog closed before it was fully loaded or shown"));
                        WebViewDialogBox.currentDialog = null;
                        return true;
                    }
                }

                return super.dispatchKeyEvent(event);
            }
        };
        webViewContainer.setBackgroundColor(Color.WHITE);
        webViewContainer.setFocusable(true);

		// The WebView fills the container, and the spinner is added after it so it is drawn
		// centred on top.
		ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        webViewContainer.addView(webView, layoutParams);

        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((RelativeLayout.LayoutParams)layoutParams).addRule(RelativeLayout.CENTER_IN_PARENT);

        webViewContainer.addView(loadingIndicator, layoutParams);

		FrameLayout.LayoutParams flayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
        // The 2-pixel top and bottom margins leave thin strips of the blue frame visible around
        // the white container.
        flayoutParams.setMargins(0, 2, 0, 2);
        layout.addView(webViewContainer, flayoutParams);
		
		setContentView(layout);

		runOnUiThread(new Runnable() {
			public void run() {
                // The placeholder written into the URL by WebViewDialogBox is replaced with this
                // device's capability string before loading.
                webView.loadUrl(url.replace("torsanex.extension.supports", supportsString));
			}
		});
	}

	public void onResume() {
		super.onResume();
		TorsaNex.adTrack.onResumeActivity(this);
		
		// Orientation is fixed to the current one while the dialog is in the foreground, and
		// onPause restores the saved value.
		lockOrientation();
	}
	
	public void onPause() {
		super.onPause();
		TorsaNex.adTrack.onPauseActivity(this);
		
		unlockOrientation();
	}
	
	/**
	 * Left empty so the system back action never finishes the activity; closing goes only through
	 * the key handlers above.
	 */
	public void onBackPressed() {
	}
	
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	private void lockOrientation() {

	    prevOrientation = getRequestedOrientation();

	    Display display = getWindowManager().getDefaultDisplay();
	    int rotation = display.getRotation();
	    int height;
	    int width;
	    
	    // Before API 13, the older width and height getters are used because Display.getSize is
	    // not available.
	    if (Build.VERSION.SDK_INT < 13) {
	        height = display.getHeight();
	        width = display.getWidth();
	    } else {
	        Point size = new Point();
	        display.getSize(size);
	        height = size.y;
	        width = size.x;
	    }

	    // Rotation alone cannot tell natural-portrait devices from natural-landscape ones, so the
	    // current width and height choose the side; for example, ROTATION_90 with width greater
	    // than height locks landscape, and otherwise reverse portrait.
	    switch (rotation) {
	    case Surface.ROTATION_90:
	        if (width > height)
	            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	        else
	            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
	        break;
	    case Surface.ROTATION_180:
	        if (height > width)
	            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
	        else
	            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
	        break;
	    case Surface.ROTATION_270:
	        if (width > height)
	            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
	        else
	            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	        break;
	    default:
	        if (height > width)
	            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	        else
	            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	    }
	}

	private void unlockOrientation() {
	    setRequestedOrientation(prevOrientation);
	}
}
