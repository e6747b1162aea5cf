/*
 * Signs a user in to Twitter through twitter4j in three hops. A worker thread fetches a request
 * token, the main thread shows its authentication page in the shared OAuth dialog, and a second
 * worker thread trades the returned oauth_verifier for an access token. Results and failures come
 * back to the main thread through one Handler and reach the single listener, which must be set
 * before authorize().
 */
package in.dallanor.karaoke.ui.login.oauth2login.twitter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import in.dallanor.karaoke.ui.login.oauth2login.common.GenericDialogListener;
import in.dallanor.karaoke.ui.login.oauth2login.instagram.InstagramOAuthDialog;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Twitter sign-in (OAuth 1.0a through twitter4j): authorize() gets a request token, shows the
 * authorize page, and trades the verifier for an access token. The listener hears the outcome on
 * the main thread.
 */
public class TwitterApp {
    private static final String CALLBACK_URL = "http://www.sing-share.example/twitter/callback";

    private final Context mContext;
    private final Twitter mTwitter;
    /**
     * Bound to the main looper, so the dialog is built and listener calls run on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Null until an exchange succeeds, and null again after resetAccessToken.
     */
    private AccessToken mAccessToken;
    private TwDialogListener mListener;

    public TwitterApp(Context context, String consumerKey, String consumerSecret) {
        mContext = context;
        mTwitter = new TwitterFactory().getInstance();
        mTwitter.setOAuthConsumer(consumerKey, consumerSecret);
    }

    public void resetAccessToken() {
        mAccessToken = null;
        // Clears twitter4j's copy too, so later calls on mTwitter carry no user token.
        mTwitter.setOAuthAccessToken(null);
    }

    public void setListener(TwDialogListener listener) {
        mListener = listener;
    }

    public AccessToken getmAccessToken() {
        return mAccessToken;
    }

    public void authorize() {
        new Thread() {
            @Override
            public void run() {
                try {
                    // This is a network call, hence the worker thread; its failure goes through
                    // postResult like the later exchange.
                    final RequestToken requestToken = mTwitter.getOAuthRequestToken(CALLBACK_URL);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The dialog stops at the URL its redirect_uri parameter names.
                            new InstagramOAuthDialog(mContext, requestToken.getAuthenticationURL()
                                    + "&redirect_uri=" + CALLBACK_URL, new GenericDialogListener() {
                                // The redirect_uri is joined with '&', which expects the
                                // authentication URL to carry a query already. A missing
                                // oauth_verifier is passed on as null.
                                @Override
                                public void onComplete(Bundle values) {
                                    getAccessToken(requestToken, values.getString("oauth_verifier"));
                                }

                                @Override
                                public void onError(String error) {
                                    // Dialog callbacks already run on the main thread, so these
                                    // two call the listener directly instead of posting.
                                    mListener.onError(error);
                                }

                                @Override
                                public void onCancel() {
                                    // Closing the dialog is reported as the error text cancel.
                                    mListener.onError("cancel");
                                }
                            }).show();
                        }
                    });
                } catch (Exception e) {
                    // String.valueOf turns a null exception message into the text null.
                    postResult(false, String.valueOf(e.getMessage()));
                }
            }
        }.start();
    }

    private void getAccessToken(final RequestToken requestToken, final String verifier) {
        new Thread() {
            @Override
            public void run() {
                try {
                    mAccessToken = mTwitter.getOAuthAccessToken(requestToken, verifier);
                    // On success the listener receives the account's screen name.
                    postResult(true, mAccessToken.getScreenName());
                } catch (Exception e) {
                    postResult(false, String.valueOf(e.getMessage()));
                }
            }
        }.start();
    }

    private void postResult(final boolean ok, final String value) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    mListener.onComplete(value);
                } else {
                    mListener.onError(value);
                }
            }
        });
    }

    public interface TwDialogListener {
        void onComplete(String value);

        void onError(String value);
    }
}
