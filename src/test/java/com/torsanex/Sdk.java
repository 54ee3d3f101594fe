/*
 * Turns the SDK's callback-style calls into blocking calls that return a value or throw, and logs
 * users in with a user id so tests can write one-line setups and error checks.
 */
package com.torsanex;

import static org.junit.Assert.assertThrows;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.junit.function.ThrowingRunnable;

/** Waits for the SDK's asynchronous calls, and authenticates users against the stand-in server. */
public class Sdk {
    @SuppressWarnings("unchecked")
    public static <T> T await(Consumer<Callback<T>> call) throws Exception {
        CompletableFuture<Object> result = new CompletableFuture<>();
        call.accept(new Callback<T>() {
            public void onSuccess(T value) {
                result.complete(value);
            }

            public void onError(TorsaNexError error) {
                result.complete(error);
            }
        });
        Object value = result.get(10, TimeUnit.SECONDS);
        if (value instanceof TorsaNexError) {
            throw (TorsaNexError) value;
        }
        return (T) value;
    }

    public static Client login(String userId, String... segments) throws Exception {
        // Logs in through connection public with a userId argument, passing any segments on.
        return await(cb -> TorsaNex.authenticate(null, "game", "public", Map.of("userId", userId), segments, cb));
    }

    public static ErrorCode errorOf(ThrowingRunnable call) {
        // The test fails if the call throws no TorsaNexError.
        return assertThrows(TorsaNexError.class, call).errorCode;
    }
}
