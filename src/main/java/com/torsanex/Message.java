/*
 * Builds, reads and serializes the value lists that Connection sends and receives. write and read
 * mirror each other over Data streams, so both ends must use exactly this framing. Values keep
 * their insertion order and are read back by index.
 */
package com.torsanex;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A multiplayer message: a type and a list of String, int and boolean values. On the socket it is
 * framed as the type, the value count, then each value as a tag byte ('S', 'I' or 'B') and its
 * data; strings are a length and UTF-8 bytes.
 */
public class Message {
  private final String type;
  /**
   * Holds only String, Integer and Boolean, as the add overloads allow; write relies on this.
   */
  private final List<Object> values = new ArrayList<Object>();

  private Message(String type) {
    this.type = type;
  }

  public static Message create(String type) {
    return new Message(type);
  }

  public void add(String value) {
    values.add(value);
  }

  public void add(int value) {
    values.add(value);
  }

  public void add(boolean value) {
    values.add(value);
  }

  public String getType() {
    return type;
  }

  Object get(int index) {
    return values.get(index);
  }

  public String getString(int index) {
    return (String) values.get(index);
  }

  public int getInt(int index) {
    // Throws ClassCastException if the value at that index is not an int, and
    // IndexOutOfBoundsException past the end; getString behaves the same way.
    return (Integer) values.get(index);
  }

  public int size() {
    return values.size();
  }

  @Override
  public String toString() {
    return type + values;
  }

  private static void writeString(DataOutputStream out, String value) throws IOException {
    // The length is the UTF-8 byte count, not the char count: "é" is one char but is written as
    // length 2 followed by 2 bytes.
    byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
    out.writeInt(bytes.length);
    out.write(bytes);
  }

  private static String readString(DataInputStream in) throws IOException {
    // readFully blocks until all the bytes arrive and throws EOFException if the stream ends
    // first.
    byte[] bytes = new byte[in.readInt()];
    in.readFully(bytes);
    return new String(bytes, StandardCharsets.UTF_8);
  }

  /**
   * Example: type "move" with values 3 and true is written as int 4, the bytes of "move", int 2,
   * 'I', int 3, 'B', then one boolean byte.
   */
  void write(DataOutputStream out) throws IOException {
    writeString(out, type);
    out.writeInt(values.size());
    for (Object value : values) {
      if (value instanceof String) {
        out.writeByte('S');
        writeString(out, (String) value);
      } else if (value instanceof Integer) {
        out.writeByte('I');
        out.writeInt((Integer) value);
      } else {
        out.writeByte('B');
        out.writeBoolean((Boolean) value);
      }
    }
    // The flush pushes the whole frame through the buffered stream at once.
    out.flush();
  }

  static Message read(DataInputStream in) throws IOException {
    Message message = new Message(readString(in));
    // A count of zero or less reads no values.
    for (int count = in.readInt(); count > 0; count--) {
      byte tag = in.readByte();
      if (tag == 'S') {
        message.values.add(readString(in));
      } else if (tag == 'I') {
        message.values.add(in.readInt());
      } else if (tag == 'B') {
        message.values.add(in.readBoolean());
      } else {
        // An unknown tag leaves the stream in the middle of a frame, so it is raised as an
        // IOException, which ends Connection's read loop.
        throw new IOException("Unknown value tag " + tag);
      }
    }
    return message;
  }
}
