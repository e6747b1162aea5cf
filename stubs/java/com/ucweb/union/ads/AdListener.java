/* Stand-in for UC Union ads (com.ucweb.union.ads.AdListener). */
package com.ucweb.union.ads;

public interface AdListener {
    void onAdLoaded(UnionAd ad);

    void onAdClosed(UnionAd ad);

    void onAdOpened(UnionAd ad);

    void onAdClicked(UnionAd ad);

    void onAdError(UnionAd ad, AdError error);
}
