/*
 * Encodes bytes as one line of standard Base64, with no line breaks.
 */
package com.torsanex;

class Base64 {
  static String encode(byte[] data) {
    return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
  }
}
