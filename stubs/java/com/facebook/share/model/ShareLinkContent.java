/* Stand-in for the Facebook SDK (com.facebook.share.model.ShareLinkContent): nothing is shared (see ShareDialog). */
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent extends ShareContent {
    public static class Builder {
        public Builder setContentTitle(String title) {
            return this;
        }

        public Builder setContentDescription(String description) {
            return this;
        }

        public Builder setContentUrl(Uri url) {
            return this;
        }

        public Builder setImageUrl(Uri url) {
            return this;
        }

        public Builder setShareHashtag(ShareHashtag hashtag) {
            return this;
        }

        /**
         * These setters drop their values, unlike the Facebook SDK builder, which keeps them.
         */
        public ShareLinkContent build() {
            return new ShareLinkContent();
        }
    }
}
