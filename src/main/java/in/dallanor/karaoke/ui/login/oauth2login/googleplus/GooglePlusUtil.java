/*
 * Static entry points for Google+ sign-in, sign-out and sharing. Sign-in and sign-out delegate to
 * the GooglePlusApp obtained from getInstall. Sharing builds ShareSDK parameters from ShareInfo
 * and passes them to ThirdPartyUtil.
 */
package in.dallanor.karaoke.ui.login.oauth2login.googleplus;

import android.content.Context;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.google.GooglePlus;
import cn.sharesdk.share.ShareCommonParams;

import com.google.android.gms.common.api.GoogleApiClient;

import in.dallanor.karaoke.ui.login.oauth2login.common.ShareInfo;
import in.dallanor.karaoke.utils.ThirdPartyUtil;

public class GooglePlusUtil {
    /**
     * Returns the client produced by GooglePlusApp and passes requestCode through unchanged.
     */
    public static GoogleApiClient signInGooglePlus(Context context, int requestCode) {
        GooglePlusApp googlePlusApp = GooglePlusApp.getInstall();
       return googlePlusApp.signInGooglePlus(context, requestCode);
    }

    public static void shareGooglePlus(Context context, ShareInfo shareInfo, PlatformActionListener
            platformActionListener) {
        ShareCommonParams shareParams = new ShareCommonParams(GooglePlus.NAME);
        shareParams.setTitle(shareInfo.getTitle());
        // The URL is placed in the text after the description because no separate link field is
        // set. A null description or URL appears as the word "null".
        shareParams.setText(shareInfo.getDescription() + " " + shareInfo.getUrl());
        ThirdPartyUtil.share(context, GooglePlus.NAME, shareParams, platformActionListener);
    }

    public static void logoutGooglePlus() {
        GooglePlusApp googlePlusApp = GooglePlusApp.getInstall();
        googlePlusApp.logoutGooglePlus();
    }
}
