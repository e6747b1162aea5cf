/*
 * Holds one interstitial ad per shared instance. Loading replaces any earlier ad, and showing
 * works only once the current ad reports loaded, so callers load first and show later.
 */
package in.dallanor.karaoke.utils;

import android.content.Context;

import com.facebook.ads.InterstitialAd;

public class AdsUtil {
    public static final String ADMOB_APPID = "ADMOB_APP_ID_PLACEHOLDER";

    private final String FB_INTERSTITIALAD_UNITID = "FB_PLACEMENT_ID_PLACEHOLDER";

    private static AdsUtil adsUtil;
    private InterstitialAd interstitialAd;

    public AdsUtil() {
    }

    public static AdsUtil getInstance() {
        if (adsUtil == null) {
            adsUtil = new AdsUtil();
        }
        return adsUtil;
    }

    public void loadFbInterstitialAds(Context context) {
        // Destroying the previous ad first keeps one live ad per instance when load is called
        // repeatedly.
        destoryFbInterstitialAds();
        interstitialAd = new InterstitialAd(context, FB_INTERSTITIALAD_UNITID);
        interstitialAd.loadAd();
    }

    public void showFbInterstitialAds() {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }

    public void destoryFbInterstitialAds() {
        if (interstitialAd != null) interstitialAd.destroy();
    }
}
