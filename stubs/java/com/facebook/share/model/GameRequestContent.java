// Stand-in for the Facebook SDK's game request content.
package com.facebook.share.model;

import android.content.Intent;

public class GameRequestContent {
    private final String to;
    private final String message;
    private final String data;

    private GameRequestContent(Builder builder) {
        to = builder.to;
        message = builder.message;
        data = builder.data;
    }

    /**
     * toIntent exists only in this stub, not the SDK; the request dialog stub sends these fields
     * as extras.
     */
    public Intent toIntent(String action) {
        return new Intent(action).putExtra("to", to).putExtra("message", message).putExtra("data", data);
    }

    public static class Builder {
        private String to;
        private String message;
        private String data;

        public Builder setTo(String to) {
            this.to = to;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setData(String data) {
            this.data = data;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
