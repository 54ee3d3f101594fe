package com.torsanex;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/*
 * Represents a protobuf http channel.
 */
class TorsaNexChannelProtobufHttp extends TorsaNexChannelGenerated {
  private String endpoint;
  private String token;

  /**
   * @param endpoint base url that the method id is appended to
   */
  public TorsaNexChannelProtobufHttp(String endpoint) {
    this.endpoint = endpoint;
  }

  @Override
  public void setToken(String token) {
	this.token = token;  
  }
  
  @Override  
  public String getToken()
  {
	  return this.token;
  }
  
  /**
   * The URL is the endpoint, a slash and the method id. For example, endpoint "base" and method
   * 403 give "base/403".
   */
  private URLConnection getRequest(int methodId) throws IOException {
    final HttpURLConnection request = (HttpURLConnection)(new URL(endpoint + "/" + methodId)).openConnection();
    request.setConnectTimeout(35000);
    request.setRequestMethod("POST");
    request.setDoInput(true);
    request.setDoOutput(true);

    // The player token header is sent only once a token is known. readHeader replaces the token
    // whenever the server issues a new one.
    if (token != null) {
      request.setRequestProperty("playertoken", token);
    }

    return request;
  }
  
  /**
   * Call the specified method on the remote TorsaNex server. This is a
   * synchronous call that takes the parameters specified in model
   * and deserializes the response into m.
   *
   * @param methodId The integer id of the method to be called.
   * @param model The model of parameters to pass to the remote server.
   * @param m The output model to fill.
   * @return Completed output model object.
   * @throws TorsaNexError If there is a problem executing the call.
   */
  @Override
  public <O extends _IProtobufMessage> O call(final int methodId, final _IProtobufMessage model, final O m)
      throws TorsaNexError {
    InputStream in = null;
    OutputStream out = null;
    try {
      final URLConnection request = getRequest(methodId);
      // The body must be written before getInputStream, which completes the request and reads the
      // response.
      out = request.getOutputStream();
      _Serializer.serialize(out, model);
      request.connect();
      in = request.getInputStream();
      if (readHeader(in)) {
        return _Serializer.deserialize(in, m);
      }
      else {
        // GetError only builds the error, so it is thrown here. An IOException while reading it
        // falls into the catch below as a GeneralError.
        throw GetError(in, methodId);
      }
    } catch (IOException e) {
      // Transport failures reach callers as GeneralError carrying the IO message.
      throw new TorsaNexError(ErrorCode.GeneralError, e.getMessage());
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (IOException ex){

        }
      }
      if (out != null) {
        try {
          out.close();
        } catch (IOException ex) {
        }
      }
    }
  }

  /**
   * Call the specified method asynchronously on the remote TorsaNex server. This
   * takes the parameters specified in model, deserializes the response into output
   * and reports the result to the callback.
   *
   * @param methodId The integer id of the method to be called.
   * @param model The model of parameters to pass to the remote server.
   * @param output The output model to fill.
   * @param callback Receives the output model or the error.
   */
  @Override
  public <O extends _IProtobufMessage> void call(final int methodId, final _IProtobufMessage model, final O output, final Callback<O> callback) {
    // The work runs on the shared TorsaNex executor, so the callback fires on that executor's
    // thread, not on the caller's.
    TorsaNex.getExecutor().execute(new Runnable() {
      @Override
      public void run() {
        InputStream in = null;
        OutputStream out = null;
        try {
          final URLConnection request = getRequest(methodId);
          out = request.getOutputStream();
          _Serializer.serialize(out, model);
          request.connect();
          in = request.getInputStream();
          // Without a callback the request is still sent, but the response body is never read.
          if (callback != null) {
            if (readHeader(in)) {
              callback.onSuccess(_Serializer.deserialize(in, output));
            } else {
              callback.onError(GetError(in, methodId));
            }
          }
        } catch (IOException e) {
          if (callback != null) {
            callback.onError(new TorsaNexError(ErrorCode.GeneralError, e.getMessage()));
          }
        } finally {
          if (in != null) {
            try {
              in.close();
            } catch (IOException ex) {
            }
          }
          if (out != null) {
            try {
              out.close();
            } catch (IOException ex) {
            }
          }
        }
      }
    });
  }

  /**
   * Header layout: first byte 1 means a new token follows as a two-byte big-endian length plus
   * UTF-8 bytes. For example, 01 00 05 is followed by five token bytes. The final byte is 1 on
   * success; any other value means an error body follows. This updates the stored token as a side
   * effect.
   */
  private boolean readHeader(final InputStream responseStream) throws IOException {
    final boolean hasNewToken = (responseStream.read() == 1);

    if (hasNewToken){
      final int length = (responseStream.read() << 8) | responseStream.read();
      final byte[] stringBytes = new byte[length];
      new DataInputStream(responseStream).readFully(stringBytes, 0, length);
      token = new String(stringBytes, "UTF-8");
    }

    return responseStream.read() == 1;
  }
}
