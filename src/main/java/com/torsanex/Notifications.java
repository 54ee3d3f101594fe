/*
 * Registers a push notification endpoint for the user through the channel and reports only success
 * or failure.
 */
package com.torsanex;

import java.util.Map;

/**
 * Push notification endpoints of the user.
 */
public class Notifications {
  private final TorsaNexChannelGenerated channel;

  Notifications(TorsaNexChannelGenerated channel) {
    this.channel = channel;
  }

  public void registerEndpoint(String endpointType, String identifier, Map<String, String> configuration,
                               boolean enabled, final Callback<Void> callback) {
    // The caller's callback may be null, and then both outcomes go nowhere; success passes null
    // because the reply has no fields.
    channel.notificationsRegisterEndpoint(endpointType, identifier, configuration, enabled,
        new Callback<TorsaNexChannelGenerated.NoArgs>() {
          @Override
          public void onSuccess(TorsaNexChannelGenerated.NoArgs output) {
            if (callback != null) {
              callback.onSuccess(null);
            }
          }

          @Override
          public void onError(TorsaNexError error) {
            if (callback != null) {
              callback.onError(error);
            }
          }
        });
  }
}
