// Stand-in for the Facebook SDK's app invite content.
package com.facebook.share.model;

import android.content.Intent;

public class AppInviteContent {
    private final String applinkUrl;
    private final String previewImageUrl;

    private AppInviteContent(String applinkUrl, String previewImageUrl) {
        this.applinkUrl = applinkUrl;
        this.previewImageUrl = previewImageUrl;
    }

    /**
     * toIntent exists only in this stub, not the SDK; the invite dialog stub sends both URLs as
     * extras.
     */
    public Intent toIntent(String action) {
        return new Intent(action).putExtra("applink_url", applinkUrl).putExtra("preview_image_url", previewImageUrl);
    }

    public static class Builder {
        private String applinkUrl;
        private String previewImageUrl;

        public Builder setApplinkUrl(String applinkUrl) {
            this.applinkUrl = applinkUrl;
            return this;
        }

        public Builder setPreviewImageUrl(String previewImageUrl) {
            this.previewImageUrl = previewImageUrl;
            return this;
        }

        public AppInviteContent build() {
            return new AppInviteContent(applinkUrl, previewImageUrl);
        }
    }
}
