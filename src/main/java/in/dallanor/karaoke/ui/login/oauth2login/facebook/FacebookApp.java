/*
 * Wraps the Facebook SDK login and share flows and turns SDK callbacks into calls on the app's
 * LoginListener and ShareListener. One CallbackManager is created lazily and shared by the login
 * and share registrations. Each init method returns that manager so the caller can hand activity
 * results to it. Only the init methods attach listeners, so one must run before singInFacebook is
 * called or a share dialog is shown. Login asks for the public profile and friends read
 * permissions, and logout ends the SDK session.
 */
package in.dallanor.karaoke.ui.login.oauth2login.facebook;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.widget.ShareDialog;

import in.dallanor.karaoke.ui.login.oauth2login.common.LoginListener;
import in.dallanor.karaoke.ui.login.oauth2login.common.ShareListener;
import in.dallanor.karaoke.utils.LogUtils;

import java.util.Arrays;

public class FacebookApp {
    public final static String FRIENDS_PERMISSION = "user_friends";//赋权好友信息
    public final static String USER_PERMISSION = "public_profile";//赋权公开信息

    /**
     * Created on the first init call and then reused, so login and share callbacks go through the
     * same manager.
     */
    private CallbackManager mCallbackManager;
    private LoginListener mLoginListener;
    private ShareListener mShareListener;

    private void initCallBackManager() {
        if (mCallbackManager == null)
            mCallbackManager = CallbackManager.Factory.create();
    }

    /**
     * Registers on the SDK's shared LoginManager. On success it forwards the access token string
     * and its user id. On error it forwards only the exception message, which may be null.
     */
    public CallbackManager initFacebookSignIn(final LoginListener loginListener) {
        initCallBackManager();
        mLoginListener = loginListener;
        LoginManager.getInstance().registerCallback(mCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        if (loginListener != null)
                            mLoginListener.onSuccess(loginResult.getAccessToken().getToken(), loginResult.getAccessToken().getUserId());
                    }

                    @Override
                    public void onCancel() {
                        mLoginListener.onCancel();
                    }

                    @Override
                    public void onError(FacebookException error) {
                        mLoginListener.onError(error.getMessage());
                    }
                });
        // The caller must pass onActivityResult data to this manager, or none of the callbacks
        // above will fire.
        return mCallbackManager;
    }

    /**
     * Attaches share callbacks to the given dialog. The listener gets no result data on success.
     */
    public CallbackManager initFacebookShare(ShareDialog shareDialog, ShareListener shareListener) {
        initCallBackManager();

        this.mShareListener = shareListener;
        shareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                String postId = result.getPostId();
                // The post id may be null or empty, so it is logged only when present.
                if (!TextUtils.isEmpty(postId)) {
                    LogUtils.d("facebook share result postId:" + postId);
                }
                mShareListener.onSuccess();
            }

            @Override
            public void onCancel() {
                mShareListener.onCancel();
            }

            @Override
            public void onError(FacebookException error) {
                mShareListener.onError(error.getMessage());
            }
        });
        return mCallbackManager;
    }

    /**
     * Starts the login flow from a fragment. Results come back through the manager returned by
     * initFacebookSignIn.
     */
    public void singInFacebook(Fragment context) {
        LoginManager.getInstance().logInWithReadPermissions(context, Arrays.asList(USER_PERMISSION, FRIENDS_PERMISSION));
    }

    /**
     * Activity form of the same login request, with the same two permissions.
     */
    public void singInFacebook(Activity context) {
        LoginManager.getInstance().logInWithReadPermissions(context, Arrays.asList(USER_PERMISSION, FRIENDS_PERMISSION));
    }

    /**
     * Ends the SDK session without notifying any listener.
     */
    public void logoutFacebook() {
        LoginManager.getInstance().logOut();
    }
}
