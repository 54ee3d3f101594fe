/*
 * Bundles, for one authenticated user, an object per service area, built once and kept for the
 * client's life. Each area except file storage shares the one channel; file storage works from the
 * game id alone.
 */
package com.torsanex;

/**
 * An authenticated user's access to the TorsaNex services.
 */
public class Client {
  private final String connectUserId;

  public final Achievements achievements;
  public final OneScore oneScore;
  public final PlayerInsight playerInsight;
  public final Multiplayer multiplayer;
  public final PayVault payVault;
  public final GameFS gameFS;
  public final ErrorLog errorLog;
  public final Notifications notifications;

  /**
   * Only code in this package constructs a client, after authentication has produced the user id
   * and the insight state, which goes straight to PlayerInsight.
   */
  Client(TorsaNexChannelGenerated channel, String gameId, String connectUserId, TorsaNexChannelGenerated.PlayerInsightState playerInsightState) {
    this.connectUserId = connectUserId;
    this.achievements = new Achievements(channel);
    this.oneScore = new OneScore(channel);
    this.playerInsight = new PlayerInsight(channel, playerInsightState);
    this.multiplayer = new Multiplayer(channel);
    this.payVault = new PayVault(channel);
    this.gameFS = new GameFS(gameId);
    this.errorLog = new ErrorLog(channel);
    this.notifications = new Notifications(channel);
  }

  public String getConnectUserId() {
    return connectUserId;
  }
}
