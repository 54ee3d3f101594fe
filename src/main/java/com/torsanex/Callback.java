package com.torsanex;

/**
 * Receives the result of an asynchronous TorsaNex call, on the thread that completed it.
 */
public interface Callback<T> {
  void onSuccess(T value);

  void onError(TorsaNexError error);
}
