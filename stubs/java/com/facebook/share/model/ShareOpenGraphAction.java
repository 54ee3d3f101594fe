// Stand-in for the Facebook SDK's Open Graph action.
package com.facebook.share.model;

public class ShareOpenGraphAction {
    private final String text;

    private ShareOpenGraphAction(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }

    public static class Builder {
        private String actionType;
        private final StringBuilder objects = new StringBuilder();

        public Builder setActionType(String actionType) {
            this.actionType = actionType;
            return this;
        }

        /**
         * A repeated key appears twice here; the SDK keeps only its last value.
         */
        public Builder putObject(String key, ShareOpenGraphObject object) {
            objects.append(' ').append(key).append('=').append(object);
            return this;
        }

        public ShareOpenGraphAction build() {
            return new ShareOpenGraphAction(actionType + objects);
        }
    }
}
