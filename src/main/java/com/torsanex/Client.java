package com.torsanex;

/**
 * An authenticated user's access to the TorsaNex services.
 */
public class Client {
  private final String connectUserId;

  public final Achievements achievements;
  public final OneScore oneScore;
  public final PlayerInsight playerInsight;

  Client(TorsaNexChannelGenerated channel, String connectUserId, TorsaNexChannelGenerated.PlayerInsightState playerInsightState) {
    this.connectUserId = connectUserId;
    this.achievements = new Achievements(channel);
    this.oneScore = new OneScore(channel);
    this.playerInsight = new PlayerInsight(channel, playerInsightState);
  }

  public String getConnectUserId() {
    return connectUserId;
  }
}
