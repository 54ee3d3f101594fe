package com.torsanex;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Entry point of the TorsaNex SDK: authenticates a user and gives a Client for the API.
 */
public class TorsaNex {
  /**
   * Setting: the API's address, to which each call appends its method id.
   */
  public static String apiEndpoint = "https://api.torsanex.com/api";

  /**
   * Setting: the GameFS address, to which a file's game id and path are appended.
   */
  public static String gameFSEndpoint = "http://r.torsanex.com/r/";

  public static final AdTrack adTrack = new AdTrack();

  private static final Executor executor = Executors.newSingleThreadExecutor(r -> {
    Thread thread = new Thread(r, "TorsaNex");
    thread.setDaemon(true);
    return thread;
  });

  /**
   * The one executor that the channel's calls, and their callbacks, run on.
   */
  static Executor getExecutor() {
    return executor;
  }

  public static void authenticate(Activity activity, final String gameId, String connectionId,
                                  Map<String, String> authenticationArguments, String[] playerInsightSegments,
                                  final Callback<Client> callback) {
    final TorsaNexChannelProtobufHttp channel = new TorsaNexChannelProtobufHttp(apiEndpoint);
    channel.authenticate(gameId, connectionId, authenticationArguments, PlayerInsight.getSegments(playerInsightSegments),
        new Callback<TorsaNexChannelGenerated.AuthenticateOutput>() {
          @Override
          public void onSuccess(TorsaNexChannelGenerated.AuthenticateOutput output) {
            callback.onSuccess(new Client(channel, gameId, output.UserId, output.PlayerInsightState));
          }

          @Override
          public void onError(TorsaNexError error) {
            callback.onError(error);
          }
        });
  }

  /**
   * Reads the arguments of a play link (its query parameters) and logs them.
   */
  public static void handlePlayLinkWithIntent(Activity activity, Intent intent) {
    Uri link = intent.getData();
    if (link != null) {
      for (String name : link.getQueryParameterNames()) {
        Log.i("TorsaNex", "Play link argument " + name + "=" + link.getQueryParameter(name));
      }
    }
  }

  /**
   * Tracks which activity is in front, for ad attribution.
   */
  public static class AdTrack {
    public void onResumeActivity(Activity activity) {
      Log.v("TorsaNex", "AdTrack resumed " + activity.getClass().getSimpleName());
    }

    public void onPauseActivity(Activity activity) {
      Log.v("TorsaNex", "AdTrack paused " + activity.getClass().getSimpleName());
    }
  }
}
