package com.torsanex;

/**
 * Writes to the game's error log on the server.
 */
public class ErrorLog {
  private final TorsaNexChannelGenerated channel;

  ErrorLog(TorsaNexChannelGenerated channel) {
    this.channel = channel;
  }

  public void writeError(String error) {
    channel.errorLogWriteError(error, null);
  }
}
