/*
 * Keeps one socket to a room server. The constructor sends a join frame, then a daemon thread
 * reads frames and queues each on the SDK executor, which calls the listeners for that type and
 * for "*". Listener lists are behind the object's lock and are copied before use, so listeners may
 * be added during dispatch. When reading fails, the connection is marked not connected and the
 * disconnect listeners run on the executor.
 */
package com.torsanex;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A connection to a multiplayer room. Incoming messages go to the listeners of their type and of
 * "*", and a closed socket to the disconnect listeners, all on the SDK's executor.
 */
public class Connection {
  private final Socket socket;
  private final DataOutputStream out;
  private final Map<String, List<MessageListener>> messageListeners = new HashMap<String, List<MessageListener>>();
  private final List<DisconnectListener> disconnectListeners = new ArrayList<DisconnectListener>();
  /**
   * Starts true and only turns false, when the reader thread's loop fails; volatile so that other
   * threads see the change.
   */
  private volatile boolean connected = true;

  /**
   * Connects to the room server and joins with the key that createJoinRoom gave.
   */
  Connection(String host, int port, String joinKey) throws IOException {
    socket = new Socket(host, port);
    out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
    Message join = Message.create("join");
    join.add(joinKey);
    join.write(out);
    // The reader is a daemon thread, so it does not keep the process alive, and it starts only
    // after the join frame has been written and flushed.
    Thread reader = new Thread(new Runnable() {
      @Override
      public void run() {
        receive();
      }
    }, "TorsaNex connection");
    reader.setDaemon(true);
    reader.start();
  }

  private void receive() {
    try {
      DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
      while (true) {
        // Blocks until a whole frame arrives; because the SDK executor is single-threaded,
        // listeners get messages one at a time and in arrival order.
        final Message message = Message.read(in);
        TorsaNex.getExecutor().execute(new Runnable() {
          @Override
          public void run() {
            dispatch(message);
          }
        });
      }
    } catch (IOException e) {
      connected = false;
      TorsaNex.getExecutor().execute(new Runnable() {
        @Override
        public void run() {
          for (DisconnectListener listener : disconnectListeners()) {
            listener.onDisconnect();
          }
        }
      });
    }
  }

  private synchronized List<DisconnectListener> disconnectListeners() {
    return new ArrayList<DisconnectListener>(disconnectListeners);
  }

  private synchronized List<MessageListener> messageListeners(String type) {
    List<MessageListener> result = new ArrayList<MessageListener>();
    for (String key : new String[] {type, "*"}) {
      if (messageListeners.containsKey(key)) {
        result.addAll(messageListeners.get(key));
      }
    }
    return result;
  }

  private void dispatch(Message message) {
    for (MessageListener listener : messageListeners(message.getType())) {
      listener.onMessage(message);
    }
  }

  public synchronized void addMessageListener(String type, MessageListener listener) {
    if (!messageListeners.containsKey(type)) {
      messageListeners.put(type, new ArrayList<MessageListener>());
    }
    messageListeners.get(type).add(listener);
  }

  public synchronized void addDisconnectListener(DisconnectListener listener) {
    disconnectListeners.add(listener);
  }

  /**
   * Synchronized so frames sent from different threads never interleave; a failed write is only
   * logged.
   */
  public synchronized void send(Message message) {
    try {
      message.write(out);
    } catch (IOException e) {
      Log.w("TorsaNex", "Could not send " + message, e);
    }
  }

  public boolean isConnected() {
    return connected;
  }

  public void disconnect() {
    try {
      socket.close();
    } catch (IOException e) {
      Log.w("TorsaNex", "Could not close the connection", e);
    }
  }
}
