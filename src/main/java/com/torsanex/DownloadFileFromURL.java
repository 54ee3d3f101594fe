package com.torsanex;

import android.os.AsyncTask;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Saves the body of a URL (the first argument) to a file (the second), then calls
 * processFinish on the main thread. A failed download is logged and not reported.
 */
public class DownloadFileFromURL extends AsyncTask<String, Void, Boolean> {
  private final AsyncResponse response;

  public DownloadFileFromURL(AsyncResponse response) {
    this.response = response;
  }

  @Override
  protected Boolean doInBackground(String... args) {
    try (InputStream in = new URL(args[0]).openStream(); OutputStream out = new FileOutputStream(args[1])) {
      byte[] buffer = new byte[16384];
      int n;
      while ((n = in.read(buffer)) != -1) {
        out.write(buffer, 0, n);
      }
      return true;
    } catch (IOException e) {
      Log.e("torsanex", "Download of " + args[0] + " failed: " + e);
      return false;
    }
  }

  @Override
  protected void onPostExecute(Boolean saved) {
    if (saved) {
      response.processFinish();
    }
  }
}
