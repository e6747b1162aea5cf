/* Stand-in for UC Union ads (com.ucweb.union.ads.BannerAdView): an empty view; every load reports no ad. */
package com.ucweb.union.ads;

import android.content.Context;
import android.view.View;

public class BannerAdView extends View implements UnionAd {
    private AdListener mListener;

    public BannerAdView(Context context) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public void loadAd(AdRequest request) {
        mListener.onAdError(this, new AdError());
    }
}
