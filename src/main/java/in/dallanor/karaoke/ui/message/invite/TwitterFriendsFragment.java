/*
 * Shows the signed-in user's Twitter friends in a list and moves the screen between three states:
 * not bound, needs permission, and loaded or empty. A Twitter authorization produces a token,
 * which getListFromServer sends to the server; the result is appended to the list the adapter
 * shows. The token can also be supplied by the host activity through setTwitterToken, even before
 * the view exists, and onCreateView and onHiddenChanged then load the list. Follow-state changes
 * made elsewhere arrive as event-bus events and update matching rows in place.
 */
package in.dallanor.karaoke.ui.message.invite;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.adapter.FindFriendsAdapter;
import in.dallanor.karaoke.commbean.EventMessage;
import in.dallanor.karaoke.commbean.UserProfileInfo;
import in.dallanor.karaoke.constants.ResponseCode;
import in.dallanor.karaoke.constants.enums.LoginType;
import in.dallanor.karaoke.net.task.GetFacebookFriendsTask;
import in.dallanor.karaoke.ui.base.BaseFragment;
import in.dallanor.karaoke.ui.login.LoginManager;
import in.dallanor.karaoke.ui.login.oauth2login.twitter.TwitterApp;
import in.dallanor.karaoke.ui.settings.SettingActivity;
import in.dallanor.karaoke.utils.AFUtils;
import in.dallanor.karaoke.utils.ConnectUtil;
import in.dallanor.karaoke.utils.FlurryUtils;
import in.dallanor.karaoke.utils.GoogleAnalyticsUtils;
import in.dallanor.karaoke.utils.LogUtils;
import in.dallanor.karaoke.utils.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class TwitterFriendsFragment extends BaseFragment implements View.OnClickListener {
    /**
     * The same list object is handed to the adapter, so rows change only through addAll or
     * in-place follow-status edits followed by notifyDataSetChanged.
     */
    private List<UserProfileInfo> datas = new ArrayList<>();
    private FindFriendsAdapter adapter;
    private ListView listview;
    private RelativeLayout get_permission_layout;
    private RelativeLayout no_data_layout;
    private RelativeLayout mNobind_layout;
    /**
     * Holds "accessToken,tokenSecret" once authorized; the empty string means no usable
     * authorization, and getPermission then starts the Twitter login.
     */
    private String token = "";
    private TwitterApp mTwitter;

    @Override
    public View onCreateView(Bundle bundle, LayoutInflater inflater, ViewGroup container) {
        // Registration lets updateFollowNumber receive its tagged events; the matching unregister
        // is in onDestroy.
        EventBus.getDefault().register(this);
        hideTitleBar();
        View view = inflater.inflate(R.layout.fragment_twitter_friends, null);
        mNobind_layout = (RelativeLayout) view.findViewById(R.id.nobind_layout);
        get_permission_layout = (RelativeLayout) view.findViewById(R.id.get_permission_layout);
        no_data_layout = (RelativeLayout) view.findViewById(R.id.no_data_layout);
        TextView tv_getpermission = (TextView) view.findViewById(R.id.tv_getpermission_twitter);
        TextView tv_go_bind = (TextView) view.findViewById(R.id.tv_go_bind);
        listview = (ListView) view.findViewById(R.id.twitter_friends_listview);
        adapter = new FindFriendsAdapter(mContext, datas, 3, "twitter");
        listview.setAdapter(adapter);
        tv_getpermission.setOnClickListener(this);
        tv_go_bind.setOnClickListener(this);
        // The host must be a FindFriendsActivity; if it reports Twitter as not bound, the bind
        // prompt replaces the permission prompt.
        if (!(((FindFriendsActivity) mContext).isBindTwitter())) {//没有绑定twitter
            mNobind_layout.setVisibility(View.VISIBLE);
            get_permission_layout.setVisibility(View.GONE);
        }
        // The first instance is used only for resetAccessToken; the instance kept in mTwitter is
        // the one that gets the login listener.
        mTwitter = new TwitterApp(mContext, "YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");
        mTwitter.resetAccessToken();
        mTwitter = new TwitterApp(mContext, "YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");
        mTwitter.setListener(mTwLoginDialogListener);
        // Covers a token set through setTwitterToken before the view was built: the list is
        // fetched as soon as the views exist, but only if nothing is loaded yet.
        if (!token.isEmpty() && datas.isEmpty()) {
            getListFromServer(token, LoginType.TWITTER + "", 0);
        }
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            // Refetches when the fragment becomes visible again with a token but no rows.
            if (!token.isEmpty() && datas.isEmpty()) {
                getListFromServer(token, LoginType.TWITTER + "", 0);
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onLeftBtnClick(View v) {

    }


    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.tv_getpermission_twitter:
                getPermission();
                break;
            case R.id.tv_go_bind:
                AFUtils.logEvent_findfriends_connect(mContext, LoginType.TWITTER.name().toLowerCase());
                FlurryUtils.logEvent_findfriends_connect(LoginType.TWITTER.name().toLowerCase());
                Intent intent = new Intent(mContext, SettingActivity.class);
                ((FindFriendsActivity) mContext).startActivityForResult(intent, 18);
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }


    public void getPermission() {
        // No network gives a toast; no token starts authorization, whose listener fetches on
        // completion; otherwise the existing token is reused directly.
        if (!ConnectUtil.isNetworkAvailable(mContext)) {
            showToast(R.string.net_no_connected);
        } else if (TextUtils.isEmpty(token)) {
            mTwitter.authorize();
        } else {
            getListFromServer(token, LoginType.TWITTER + "", 0);
        }
    }

    private final TwitterApp.TwDialogListener mTwLoginDialogListener = new TwitterApp.TwDialogListener() {
        @Override
        public void onComplete(String value) {
            GoogleAnalyticsUtils.countLoginTwitter(mContext);
            // Joins token and secret with a comma, giving the single string the server request
            // takes as its access token.
            token = mTwitter.getmAccessToken().getToken() + "," + mTwitter.getmAccessToken().getTokenSecret();
            getListFromServer(token, LoginType.TWITTER + "",0);
        }

        @Override
        public void onError(String value) {
            LogUtils.e("twitter error:" + value);
            showToast(R.string.authorization_fail);
        }
    };

    /**
     * Both prompts are hidden before the request, so one of them reappears only through the error
     * path; the third-party id is always 0 from this fragment.
     */
    public void getListFromServer(String accessToken, String authType, int thirdPartId) {
        mNobind_layout.setVisibility(View.GONE);
        get_permission_layout.setVisibility(View.GONE);
        showLoadingDialog();
        new GetFacebookFriendsTask(mContext, accessToken, authType,thirdPartId) {
            @Override
            public void onTaskSucceed(List<UserProfileInfo> obj) {
                get_permission_layout.setVisibility(View.GONE);
                dismissLoadingDialog();
                // A null or empty result shows the no-data layout and leaves the list and adapter
                // untouched.
                if (obj == null || obj.isEmpty()) {
                    no_data_layout.setVisibility(View.VISIBLE);
                } else {
                    listview.setVisibility(View.VISIBLE);
                    // Rows are appended, not replaced.
                    datas.addAll(obj);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onTaskErr(Exception error) {
                dismissLoadingDialog();
                if (ResponseCode.RESP_NO_SHOW.equals(error.getMessage())) {
                    Logger.e("强制更新导致的请求失败，不做处理");
                } else if (ResponseCode.RESP_VERIFYFAIL.equals(error.getMessage())) {
                    get_permission_layout.setVisibility(View.VISIBLE);
                    showToast(R.string.failed_to_get_friends);
                    // Clearing the token makes the next getPermission tap run authorization again
                    // instead of resending the rejected token.
                    token = "";
                } else if (ResponseCode.RESP_NOLOGIN.equals(error.getMessage())) {
                    LoginManager.loadLoginPageWithDialog((FindFriendsActivity) mContext);
                } else {
                    showToast(R.string.alert_2);
                    // Other failures install the empty view, whose tap runs onClickEmptyView to
                    // retry with the current token.
                    setEmptyView(listview);
                }
            }
        }.execute();
    }

    /**
     * Runs on the main thread, so the adapter can be notified directly.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "gaao_check_friends_follow_status")
    public void updateFollowNumber(EventMessage event) {
        if (event != null) {
            String uid = (String) event.getExtra().get("uid");
            // The extras must hold "uid" and a non-null Integer "followStatus"; the cast unboxes,
            // so a missing value throws.
            int followStatus = (int) event.getExtra().get("followStatus");
            checkListData(uid, followStatus);
        }
    }

    private void checkListData(String uid, int followStatus) {
        for (UserProfileInfo userProfileInfo : datas) {
            if (userProfileInfo.getmUID().equals(uid)) {
                // Only the first row whose status differs is changed, and the loop then stops;
                // rows already at the new status are skipped.
                if (userProfileInfo.getmIsFollowed() != followStatus) {
                    userProfileInfo.setmIsFollowed(followStatus);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    protected void onClickEmptyView(View view) {
        if (!ConnectUtil.isNetworkAvailable(mContext)) {
            showToast(R.string.net_no_connected);
        } else {
            getListFromServer(token, LoginType.TWITTER + "", 0);
        }
    }

    public void setTwitterToken(String token) {
        this.token = token;
        // The view may not be created yet when the host passes the token, so the layout is touched
        // only when it exists.
        if (mNobind_layout != null)
            mNobind_layout.setVisibility(View.GONE);
    }
}
