package com.torsanex;

/**
 * An error from the TorsaNex API or from the client itself; errorCode tells which.
 */
public class TorsaNexError extends Exception {
  public final ErrorCode errorCode;

  public TorsaNexError(ErrorCode errorCode, String message) {
    super(message);
    this.errorCode = errorCode;
  }
}
