package com.torsanex;

import java.util.Map;

/**
 * Receives the messages that a dialog's page posts, decoded into a dictionary.
 */
interface IMessageCallback {
  void onMessage(Map<String, String> dict);
}
