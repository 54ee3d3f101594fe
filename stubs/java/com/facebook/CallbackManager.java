// Stand-in for the Facebook SDK's callback manager: routes an activity result to the callback
// registered for its request code (OK: onSuccess, cancelled: onCancel, an "error" extra: onError).
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public class CallbackManager {
    private final Map<Integer, Function<Integer, Boolean>> callbacks = new HashMap<>();
    private Intent data;

    public <T> void registerCallback(int requestCode, final FacebookCallback<T> callback, final Function<Intent, T> result) {
        callbacks.put(requestCode, resultCode -> {
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else if (data != null && data.hasExtra("error")) {
                callback.onError(new FacebookException(data.getStringExtra("error")));
            } else {
                callback.onSuccess(result.apply(data));
            }
            return true;
        });
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Function<Integer, Boolean> callback = callbacks.get(requestCode);
        if (callback == null) {
            return false;
        }
        this.data = data;
        return callback.apply(resultCode);
    }
}
