package com.torsanex;

/**
 * Told when a download has been saved.
 */
public interface AsyncResponse {
  void processFinish();
}
