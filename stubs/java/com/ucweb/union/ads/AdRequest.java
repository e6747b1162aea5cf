/* Stand-in for UC Union ads (com.ucweb.union.ads.AdRequest). */
package com.ucweb.union.ads;

public class AdRequest {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public Builder pub(String pubId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
