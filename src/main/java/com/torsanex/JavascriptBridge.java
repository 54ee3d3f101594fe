/*
 * Exposes three methods to page script. Posted strings are decoded by StringForm and handed to the
 * callback, and mail or text requests become send-to intents started from the held activity.
 */
package com.torsanex;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

/**
 * The object that a dialog's page calls: it posts its messages (StringForm dictionaries with
 * "type" and "arguments") and asks for e-mails and texts to be sent.
 */
class JavascriptBridge {
  private final IMessageCallback callback;
  private final Activity activity;

  JavascriptBridge(IMessageCallback callback, Activity activity) {
    this.callback = callback;
    this.activity = activity;
  }

  /**
   * WebView calls these methods on one of its own background threads, not the main thread, so the
   * callback must not assume the UI thread.
   */
  @JavascriptInterface
  public void postMessage(String message) {
    callback.onMessage(StringForm.decodeStringDictionary(message));
  }

  @JavascriptInterface
  public void sendEmail(String to, String subject, String body) {
    activity.startActivity(getEmailIntent(to, subject, body));
  }

  @JavascriptInterface
  public void sendText(String to, String body) {
    activity.startActivity(getTextIntent(to, body));
  }

  static Intent getEmailIntent(String to, String subject, String body) {
    // The recipient is URI-encoded so that characters such as '?' or '&' stay part of the address.
    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + Uri.encode(to)));
    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
    intent.putExtra(Intent.EXTRA_TEXT, body);
    return intent;
  }

  static Intent getTextIntent(String to, String body) {
    // A null recipient gives a bare "smsto:" URI that leaves the number to the user; the body goes
    // in the "sms_body" extra.
    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (to == null ? "" : Uri.encode(to))));
    intent.putExtra("sms_body", body);
    return intent;
  }
}
