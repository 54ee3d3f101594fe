// Stand-in for the Facebook SDK's Open Graph object.
package com.facebook.share.model;

import java.util.TreeMap;

public class ShareOpenGraphObject {
    private final TreeMap<String, String> properties;

    private ShareOpenGraphObject(TreeMap<String, String> properties) {
        this.properties = properties;
    }

    /**
     * Unlike the SDK's, toString here gives the properties sorted by key.
     */
    @Override
    public String toString() {
        return properties.toString();
    }

    public static class Builder {
        private final TreeMap<String, String> properties = new TreeMap<>();

        public Builder putString(String key, String value) {
            properties.put(key, value);
            return this;
        }

        public ShareOpenGraphObject build() {
            return new ShareOpenGraphObject(properties);
        }
    }
}
