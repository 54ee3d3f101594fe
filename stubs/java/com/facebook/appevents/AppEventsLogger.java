// Stand-in for the Facebook SDK's event logger (no Facebook service here): keeps what it logs and,
// for each flush, the batch that the flush sends.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.TreeMap;

public class AppEventsLogger {
    private static final List<List<String>> flushed = new ArrayList<>();
    private final List<String> pending = new ArrayList<>();

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        logEvent(eventName, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        TreeMap<String, Object> values = new TreeMap<>();
        if (parameters != null) {
            for (String key : parameters.keySet()) {
                values.put(key, parameters.get(key));
            }
        }
        pending.add(eventName + values);
        Log.i("AppEventsLogger", eventName + values);
    }

    /**
     * Unlike the SDK, which logs one purchase event with the amount as its value, this folds
     * amount and currency into the event name.
     */
    public void logPurchase(BigDecimal amount, Currency currency, Bundle parameters) {
        logEvent("purchase " + amount + " " + currency.getCurrencyCode(), parameters);
    }

    public void flush() {
        flushed.add(new ArrayList<>(pending));
        pending.clear();
    }

    public static List<List<String>> getFlushed() {
        return flushed;
    }
}
