/*
 * Encodes and decodes messages in the protobuf wire format by reflection, with no generated code.
 * Field numbers come from sorting a class's public non-static fields by name, so writer and reader
 * agree only while both see the same set of fields. Adding or renaming a field renumbers every
 * field that sorts after it. On the way out, serialize runs write and writeValue, and each nested
 * message is encoded into its own byte array by toBytes. On the way in, read first puts empty
 * lists into repeated fields, then reads tag by tag, checking each wire type and recursing into
 * nested messages.
 */
package com.torsanex;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.WireFormat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Writes and reads messages in the protobuf wire format. A message's fields are its public
 * instance fields sorted by name, numbered from 1: Strings, ints, floats, booleans, messages and
 * ArrayLists of Strings or messages (repeated fields). Null fields are left out.
 */
class _Serializer {

  /**
   * Class.getFields also returns inherited public fields, so a subclass's numbers interleave with
   * its parent's by name.
   */
  private static Field[] fields(Class<?> type) {
    List<Field> result = new ArrayList<Field>();
    for (Field f : type.getFields()) {
      // Robolectric adds __robo_data__ to the classes it instruments.
      if (!Modifier.isStatic(f.getModifiers()) && !f.getName().equals("__robo_data__")) {
        result.add(f);
      }
    }
    Field[] sorted = result.toArray(new Field[0]);
    // The sort is what makes numbering stable, because getFields returns fields in no particular
    // order. Fields named A, C and B become A=1, B=2 and C=3.
    Arrays.sort(sorted, Comparator.comparing(Field::getName));
    return sorted;
  }

  static void serialize(OutputStream out, _IProtobufMessage message) throws IOException {
    CodedOutputStream coded = CodedOutputStream.newInstance(out);
    write(coded, message);
    // CodedOutputStream buffers its writes, so without this flush the bytes may never reach out.
    // The stream itself is left open.
    coded.flush();
  }

  /**
   * A nested message is encoded separately so that its full length is known before it is written
   * as one length-delimited value.
   */
  private static byte[] toBytes(_IProtobufMessage message) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    serialize(bytes, message);
    return bytes.toByteArray();
  }

  private static void write(CodedOutputStream out, _IProtobufMessage message) throws IOException {
    Field[] fields = fields(message.getClass());
    // A null field still uses up its number i+1, which keeps the writer's numbers aligned with the
    // reader's index into the same sorted array.
    for (int i = 0; i < fields.length; i++) {
      Object value;
      try {
        value = fields[i].get(message);
      } catch (IllegalAccessException e) {
        throw new IllegalStateException(e);
      }
      // A list writes one unpacked record per element under the same number. An empty list writes
      // nothing at all, exactly as a null field does.
      if (value instanceof List) {
        for (Object element : (List<?>) value) {
          writeValue(out, i + 1, element);
        }
      } else if (value != null) {
        writeValue(out, i + 1, value);
      }
    }
  }

  /**
   * Primitive fields arrive here boxed by Field.get. Any value that is not a String, Integer,
   * Float or Boolean is cast to _IProtobufMessage, and the cast throws ClassCastException if it is
   * not one.
   */
  private static void writeValue(CodedOutputStream out, int number, Object value) throws IOException {
    if (value instanceof String) {
      out.writeString(number, (String) value);
    } else if (value instanceof Integer) {
      out.writeInt32(number, (Integer) value);
    } else if (value instanceof Float) {
      out.writeFloat(number, (Float) value);
    } else if (value instanceof Boolean) {
      out.writeBool(number, (Boolean) value);
    } else {
      out.writeByteArray(number, toBytes((_IProtobufMessage) value));
    }
  }

  /**
   * Reads the whole stream into message and returns it. Malformed data throws an
   * IllegalArgumentException; a failing stream, an IOException.
   */
  static <O extends _IProtobufMessage> O deserialize(InputStream in, O message) throws IOException {
    // Only InvalidProtocolBufferException is converted. Other IOExceptions, and the
    // IllegalArgumentException thrown by read, pass through unchanged.
    try {
      read(CodedInputStream.newInstance(in), message);
    } catch (InvalidProtocolBufferException e) {
      throw new IllegalArgumentException(e.getMessage(), e);
    }
    return message;
  }

  @SuppressWarnings("unchecked")
  private static void read(CodedInputStream in, _IProtobufMessage message) throws IOException {
    Field[] fields = fields(message.getClass());
    try {
      for (Field f : fields) {
        // Every repeated field gets a fresh empty list, which replaces any list it held before. An
        // absent repeated field therefore reads as empty, and the add below always has a list to
        // add to.
        if (f.getType() == ArrayList.class) {
          f.set(message, new ArrayList<Object>());
        }
      }
      int tag;
      // readTag returns 0 at the end of the input, and that ends the loop.
      while ((tag = in.readTag()) != 0) {
        int number = WireFormat.getTagFieldNumber(tag);
        // Numbers outside 1..fields.length are skipped rather than rejected.
        if (number < 1 || number > fields.length) {
          in.skipField(tag);
          continue;
        }
        Field f = fields[number - 1];
        boolean repeated = f.getType() == ArrayList.class;
        // The element type is taken from the declared ArrayList<X>, so a repeated field must be
        // declared with a concrete class argument.
        Class<?> type = repeated
            ? (Class<?>) ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0] : f.getType();
        // A mismatched wire type aborts the whole read. If a non-repeated number appears twice,
        // the later value overwrites the earlier one.
        if (WireFormat.getTagWireType(tag) != wireType(type)) {
          throw new IllegalArgumentException("Field " + f.getName() + " has the wrong wire type in tag " + tag);
        }
        if (repeated) {
          ((ArrayList<Object>) f.get(message)).add(readValue(in, type));
        } else {
          f.set(message, readValue(in, type));
        }
      }
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * The mapping uses primitive classes, so scalar fields must be declared as int, float or boolean
   * to be read. A field declared as Integer would expect a length-delimited value.
   */
  private static int wireType(Class<?> type) {
    if (type == int.class || type == boolean.class) {
      return WireFormat.WIRETYPE_VARINT;
    }
    return type == float.class ? WireFormat.WIRETYPE_FIXED32 : WireFormat.WIRETYPE_LENGTH_DELIMITED;
  }

  private static Object readValue(CodedInputStream in, Class<?> type) throws IOException, ReflectiveOperationException {
    if (type == String.class) {
      return in.readString();
    } else if (type == int.class) {
      return in.readInt32();
    } else if (type == float.class) {
      return in.readFloat();
    } else if (type == boolean.class) {
      return in.readBool();
    }
    _IProtobufMessage nested = (_IProtobufMessage) type.getDeclaredConstructor().newInstance();
    // The nested bytes get their own stream, so the inner read loop stops at the end of the nested
    // message, when readTag returns 0, instead of running on into the outer fields.
    CodedInputStream inner = CodedInputStream.newInstance(in.readByteArray());
    read(inner, nested);
    return nested;
  }
}
