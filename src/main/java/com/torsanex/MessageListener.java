/*
 * Receives each room message of its type, on the SDK executor.
 */
package com.torsanex;

public interface MessageListener {
  void onMessage(Message message);
}
