/*
 * Converts string maps and string arrays to and from one flat string. Each starts with a
 * one-letter marker ("A" for maps, "B" for arrays), and every item is written as ":length:text".
 * The decoders skip the first two characters and do not check the marker. They read the length
 * digits up to the next colon, then take exactly that many characters, so the text itself may
 * contain colons.
 */
package com.torsanex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class StringForm {
  private static String MarkerStringDictionary = "A";
  private static String MarkerStringArray = "B";

  /**
   * Items alternate between key and value. A key with no value after it is dropped. Any parse
   * failure, such as a non-numeric length or a cut-off string, returns a map holding only an
   * "error" entry with the exception text.
   */
  public static Map<String, String> decodeStringDictionary(String encodedString) {
    Map<String, String> result;

    try {
      result = new HashMap<String, String>();
      // A:4:name:5:value:5:key2:6:value2
      String currentKey = null;
      for (int i = 2; i < encodedString.length(); ) {
        int indexOfColon = encodedString.indexOf(":", i);
        int length = Integer.parseInt(encodedString.substring(i, indexOfColon));
        String currentString = encodedString.substring(indexOfColon + 1, indexOfColon + 1 + length);
        // Moves the cursor past the text and the separator colon after it.
        i = indexOfColon + 1 + length + 1;
        if (currentKey == null) {
          currentKey = currentString;
        } else {
          result.put(currentKey,currentString);
          currentKey = null;
        }
      }
    } catch (Exception e) {
      result = new HashMap<String, String>();
      result.put("error", e.toString());
    }
    return result;
  }

  public static String encodeStringDictionary(Map<String, String> dictionary) {
    // A null or empty map encodes to just "A", which decodes back to an empty map.
    StringBuilder result = new StringBuilder(MarkerStringDictionary);
    if (dictionary != null) {
      for (Map.Entry<String, String> kv : dictionary.entrySet()) {
        result.append(":").append(kv.getKey().length()).append(":").append(kv.getKey());
        result.append(":").append(kv.getValue().length()).append(":").append(kv.getValue());
      }
    }
    return result.toString();
  }

  public static boolean isNullOrEmpty(String source) {
    return source == null || source.equals("");
  }

  public static String encodeStringArray(String[] strings) {
    StringBuilder result = new StringBuilder(MarkerStringArray);
    if (strings != null) {
      for (String s : strings) {
        result.append(":").append(s.length()).append(":").append(s);
      }
    }
    return result.toString();
  }

  /**
   * Unlike the map decoder, this one catches nothing, so a bad length throws to the caller. A null
   * input gives null, and "B" gives an empty array.
   */
  public static String[] decodeStringArray(String encodedString) {
    String[] result;
    if (encodedString == null) {
      result = null;
    } else {
      final ArrayList<String> list = new ArrayList<String>();
      // For "B:2:ab:1:c", i=2 finds the colon at 3 and length 2, giving "ab" and i=7. The colon at
      // 8 then gives "c" and i=11, which ends the loop.
      for (int i = 2; i < encodedString.length(); ) {
        int indexOfColon = encodedString.indexOf(":", i);
        int length = Integer.parseInt(encodedString.substring(i, indexOfColon));
        String s = encodedString.substring(indexOfColon + 1, indexOfColon + 1 + length);
        i = indexOfColon + 1 + length + 1;
        list.add(s);
      }
      result = list.toArray(new String[list.size()]);
    }
    return result;
  }
}
