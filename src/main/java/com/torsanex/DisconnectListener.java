/*
 * Called on the SDK executor after a room connection stops reading.
 */
package com.torsanex;

public interface DisconnectListener {
  void onDisconnect();
}
