/* Stand-in for the Facebook SDK (com.facebook.share.model.ShareHashtag): nothing is shared (see ShareDialog). */
package com.facebook.share.model;

public class ShareHashtag {
    public static class Builder {
        public Builder setHashtag(String hashtag) {
            return this;
        }

        public ShareHashtag build() {
            return new ShareHashtag();
        }
    }
}
