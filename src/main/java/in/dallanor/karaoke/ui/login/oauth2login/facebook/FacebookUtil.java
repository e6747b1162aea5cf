/*
 * Static helpers that build a Facebook link share from ShareInfo and start login or logout through
 * a new FacebookApp.
 */
package in.dallanor.karaoke.ui.login.oauth2login.facebook;

import android.app.Activity;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import in.dallanor.karaoke.ui.login.oauth2login.common.ShareInfo;

public class FacebookUtil {
    /**
     * Does nothing if no dialog can show link content, and in that case no share callback is ever
     * triggered.
     */
    public static void shareFacebook(ShareInfo shareInfo, ShareDialog shareDialog) {
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
            builder.setContentTitle(shareInfo.getTitle());
            builder.setContentDescription(shareInfo.getDescription());
            // Appends a source marker with the right separator: "page" becomes "page?sc=facebook",
            // and "page?b=1" becomes "page?b=1&sc=facebook".
            if (!TextUtils.isEmpty(shareInfo.getUrl()))
                builder.setContentUrl(Uri.parse(shareInfo.getUrl() + (shareInfo.getUrl().contains("?") ? "&sc=facebook" : "?sc=facebook")));
            if (!TextUtils.isEmpty(shareInfo.getCoverUrl()))
                builder.setImageUrl(Uri.parse(shareInfo.getCoverUrl()));

            //mobile_UGC - 用户 发布的歌曲  可带个shareHashtag
                if (!TextUtils.isEmpty(shareInfo.getUserSongId())) {
                    // The hashtag is added only to shares that carry a user song id.
                    builder.setShareHashtag(new ShareHashtag.Builder()
                            .setHashtag("#GaaoKaraoke").build());
                }

            ShareLinkContent linkContent = builder.build();
            // AUTOMATIC lets the SDK choose between the native app and a web dialog.
            shareDialog.show(linkContent, ShareDialog.Mode.AUTOMATIC);
        }
    }

    public static void singInFacebook(Activity activity) {
        // A new FacebookApp is enough here because login runs through the SDK's shared
        // LoginManager, so results still reach callbacks registered earlier by initFacebookSignIn.
        FacebookApp facebookApp = new FacebookApp();
        facebookApp.singInFacebook(activity);
    }

    public static void singInFacebook(Fragment activity) {
        FacebookApp facebookApp = new FacebookApp();
        facebookApp.singInFacebook(activity);
    }

    public static void logoutFacebook() {
        FacebookApp facebookApp = new FacebookApp();
        facebookApp.logoutFacebook();
    }
}
