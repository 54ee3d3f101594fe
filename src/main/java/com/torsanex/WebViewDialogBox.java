/*
 * Builds the query-string URL for a web dialog and starts WebDialogActivity with it, keeping the
 * newest dialog in static currentDialog so the activity can reach its callback through
 * getDialogCallback. show is the entry point: it turns null options into an empty map and
 * overwrites currentDialog on every call. Static helpers read, clear and sync WebView cookies, and
 * getCookiesAsMap parses the cookie header into a map.
 */
package com.torsanex;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

class WebViewDialogBox {
	
	public String dialogType;
	public Map<String, String> dialogOptions;
	public String dialogToken;
	public Callback<Map<String, String>> dialogCallback;
	
	/**
	 * Set by show and cleared by the activity on a back-key close; while it is null,
	 * getDialogCallback returns null.
	 */
	static WebViewDialogBox currentDialog;
	
	static Callback<Map<String, String>> getDialogCallback() {
		return currentDialog != null ? currentDialog.dialogCallback : null;
	}

	private WebViewDialogBox(Activity activity, String dialogType, Map<String, String> dialogOptions, String apiToken, Callback<Map<String, String>> callback) {
		
		// Without an activity nothing is started, and only a non-null callback hears about it.
		if (activity == null) {
			if (callback != null) {
				callback.onError(new TorsaNexError(ErrorCode.InvalidArgument, "Displaying dialogs requires a valid Activity to be passed in"));
			}
			return;
		}
		
		this.dialogType = dialogType;
		this.dialogOptions = dialogOptions;
	    this.dialogToken = apiToken;
	    this.dialogCallback = callback;
	    
	   	
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		String url = "https://torsanex.yahoo.com/dialog/" + dialogType;
		
		Map<String, String> args = new HashMap<String, String>();
        args.put("communicationMethod", "uwebviewandroidjsbridge");
        // A fresh random UUID with hyphens removed gives a 32-character channel id for each
        // dialog.
        args.put("communicationChannel", UUID.randomUUID().toString().replace("-", ""));
		args.put("apiToken", apiToken);
		args.put("host", "android");
        args.put("layout", "mobile");
		// 5 points at 72 per inch are removed from each side; the height also loses 1 more point
		// per side.
		args.put("width", "" + (int)(metrics.widthPixels - 5 * metrics.xdpi / 72 * 2));
        args.put("height", "" + (int)(metrics.heightPixels - 5 * metrics.ydpi / 72 * 2 - 1 * metrics.ydpi / 72 * 2));
		args.put("dpi", "" + metrics.density);
		args.put("arguments", StringForm.encodeStringDictionary(dialogOptions));
        // This literal is the placeholder that WebDialogActivity swaps for its capability tokens.
        args.put("supports", "torsanex.extension.supports");
        // The current time in milliseconds keeps each dialog URL unique.
        args.put("ncache", "" + new Date().getTime());

        // HashMap order is unspecified, so parameter order varies, and only the first entry gets
        // "?".
        boolean first = true;
		for (Map.Entry<String, String> kv : args.entrySet()) {
			try {
				String value = kv.getValue();
				url += (first ? "?" : "&") + kv.getKey() + "=" + URLEncoder.encode(value == null ? "" : value, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				// UTF-8 is always supported
			}
            first = false;
		}
		
		Intent intent = new Intent(activity, WebDialogActivity.class);
		intent.putExtra("url", url);
		activity.startActivity(intent);	    
	}
	
	static void show(Activity activity, String dialogType, Map<String, String> dialogOptions, String apiToken, Callback<Map<String, String>> callback){
		if(dialogOptions == null)
			dialogOptions = new HashMap<String, String>();
		currentDialog = new WebViewDialogBox(activity, dialogType, dialogOptions, apiToken, callback);
	}
	
	public static String getCookies(String domain) {
		return StringForm.encodeStringDictionary(getCookiesAsMap(domain));
	}
	
	public static Map<String, String> getCookiesAsMap(String domain) {
		String cookieString = CookieManager.getInstance().getCookie(domain);

		HashMap<String, String> cookies = new HashMap<String, String>();
		if(cookieString != null){
			try {
				// For "a=1; b=x=y", the parts are "a=1" and " b=x=y", giving keys "a" and "b" with
				// values "1" and "x=y"; keys are trimmed, values are not, and parts without "="
				// are skipped.
				Pattern pattern = Pattern.compile(";");
				String[] parts = pattern.split(cookieString);
	
				for (String part : parts) {
					int idx = part.indexOf('=');
					if (idx >= 0) {
						String key = part.substring(0,idx).trim();
						String value = part.substring(idx + 1, part.length());
						cookies.put(key, value);
					}
				}
			} catch (Exception ex) {
				Log.w("TorsaNex", "Unable to parse cookie string", ex);
			}
		}
		return cookies;
	}
	
	public static void initCookieManager(Activity activity){
		CookieSyncManager.createInstance(activity);
	}
	
	public static void removeAllCookies(){
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
	}
	
	@SuppressWarnings("deprecation")
	public static void syncCookies(Activity activity){
		CookieSyncManager.createInstance(activity);
		CookieSyncManager.getInstance().sync();
	}
}
