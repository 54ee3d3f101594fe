/*
 * Base for the channels that send calls to the backend. Subclasses provide the blocking and
 * callback-based call and keep the player token. The shared GetError turns an error response body
 * into a TorsaNexError.
 */
package com.torsanex;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/*
 * Abstract class used to hide multiple
 * TorsaNexChannel implementations behind a single common interface.
 */
abstract class TorsaNexChannel {
  /**
   * Reads 16 KB chunks until read returns -1, so the stream is drained to its end.
   */
  private byte[] convertInputStreamToByteArray(final InputStream is) throws IOException {
    final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    final byte[] data = new byte[16384];
    int nRead;
    while ((nRead = is.read(data, 0, data.length)) != -1) {
      buffer.write(data, 0, nRead);
    }
    buffer.flush();
    return buffer.toByteArray();
  }

  public TorsaNexError GetError(final InputStream is, final int methodId) throws IOException {
	  
    // The body is buffered first so that the same bytes can be parsed and, if parsing fails,
    // logged in Base64.
    final byte[] errorData = convertInputStreamToByteArray(is);
    final InputStream errorStream = new ByteArrayInputStream(errorData);
    TorsaNexError e;
    try {
      switch (methodId) {
        // Method id 403 replies with a registration error that also carries per-field username,
        // password, email and captcha messages. Every other id uses the plain error format.
        case 403: {
          final TorsaNexChannelGenerated.TorsaNexRegistrationErrorPB rErr = new TorsaNexChannelGenerated.TorsaNexRegistrationErrorPB();
          _Serializer.deserialize(errorStream, rErr);
          e = new TorsaNexRegistrationError(ErrorCode.get(rErr.ErrorCode), rErr.Message, rErr.UsernameError, rErr.PasswordError, rErr.EmailError, rErr.CaptchaError);
          break;
        }
        default: {
          final TorsaNexChannelGenerated.TorsaNexErrorPB err = new TorsaNexChannelGenerated.TorsaNexErrorPB();
          _Serializer.deserialize(errorStream, err);
          e = new TorsaNexError(ErrorCode.get(err.ErrorCode), err.Message);
          break;
        }
      }
    } catch (RuntimeException ex) {
      final String errorMsg = "An unexpected error occurred while parsing error message from backend servers. Details: " + ex.toString()
                               + "\nBytes:\n" + Base64.encode(errorData);
      Log.e("TorsaNex", errorMsg);
      e = new TorsaNexError(ErrorCode.GeneralError, errorMsg);
    }
    return e;
  }

  public abstract <O extends _IProtobufMessage> O call(int methodId, _IProtobufMessage model, final O m) throws TorsaNexError;

  public abstract <O extends _IProtobufMessage> void call(int methodId, _IProtobufMessage model, final O m, final Callback<O> callback);

  public abstract void setToken(String token);
  public abstract String getToken();
}
