package com.torsanex;

/**
 * The error codes of the TorsaNex API and of the client.
 */
public enum ErrorCode {
  GeneralError(0),
  AccessDenied(1),
  InvalidArgument(2),
  UnknownConnection(3),
  UnknownAchievement(4),
  AchievementsNotLoaded(5),
  OneScoreNotLoaded(6),
  DialogClosed(7),
  ServiceUnavailable(1001),
  ServiceTimedOut(1005);

  public final int code;

  ErrorCode(int code) {
    this.code = code;
  }

  /**
   * The constant for a numeric code; an unknown code is a GeneralError.
   */
  public static ErrorCode get(int code) {
    for (ErrorCode e : values()) {
      if (e.code == code) {
        return e;
      }
    }
    return GeneralError;
  }
}
