// Stand-in for the Facebook SDK's Open Graph content.
package com.facebook.share.model;

public class ShareOpenGraphContent {
    private final String text;

    private ShareOpenGraphContent(String text) {
        this.text = text;
    }

    /**
     * Unlike the SDK's, toString here gives the action text and preview name.
     */
    @Override
    public String toString() {
        return text;
    }

    public static class Builder {
        private String previewPropertyName;
        private ShareOpenGraphAction action;

        public Builder setPreviewPropertyName(String previewPropertyName) {
            this.previewPropertyName = previewPropertyName;
            return this;
        }

        public Builder setAction(ShareOpenGraphAction action) {
            this.action = action;
            return this;
        }

        public ShareOpenGraphContent build() {
            return new ShareOpenGraphContent(action + " preview=" + previewPropertyName);
        }
    }
}
