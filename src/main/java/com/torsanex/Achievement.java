package com.torsanex;

/**
 * One achievement of the player, with its progress.
 */
public class Achievement {
  private String id;
  private int progress;

  Achievement(TorsaNexChannelGenerated.Achievement achievement) {
    Read(achievement);
  }

  /**
   * Takes the values of the given achievement, in place.
   */
  void Read(TorsaNexChannelGenerated.Achievement achievement) {
    id = achievement.Identifier;
    progress = achievement.Progress;
  }

  public String getId() {
    return id;
  }

  public int getProgress() {
    return progress;
  }
}
