/*
 * Turns a create-or-join room call into a live Connection. The channel returns the room server's
 * host, port and join key, and this class opens the socket with them before it reports to the
 * caller.
 */
package com.torsanex;

import java.io.IOException;
import java.util.Map;

/**
 * Creates or joins multiplayer rooms.
 */
public class Multiplayer {
  private final TorsaNexChannelGenerated channel;

  Multiplayer(TorsaNexChannelGenerated channel) {
    this.channel = channel;
  }

  /**
   * Creates the room if it doesn't exist, joins it and hands the connection to the callback.
   */
  public void createJoinRoom(String roomId, String roomType, boolean visible, Map<String, String> roomData,
                             Map<String, String> joinData, final Callback<Connection> callback) {
    channel.multiplayerCreateJoinRoom(roomId, roomType, visible, roomData, joinData,
        new Callback<TorsaNexChannelGenerated.CreateJoinRoomOutput>() {
          @Override
          public void onSuccess(TorsaNexChannelGenerated.CreateJoinRoomOutput output) {
            Connection connection;
            try {
              // The socket opens on the thread that delivers the channel callback, so connecting
              // blocks that thread; a failure to connect is reported as GeneralError carrying the
              // exception's text.
              connection = new Connection(output.Host, output.Port, output.JoinKey);
            } catch (IOException e) {
              callback.onError(new TorsaNexError(ErrorCode.GeneralError, "Could not connect to the room: " + e.getMessage()));
              return;
            }
            callback.onSuccess(connection);
          }

          @Override
          public void onError(TorsaNexError error) {
            callback.onError(error);
          }
        });
  }
}
