/*
 * Shows the user's Facebook friends, fetched from the app's own server with a Facebook access
 * token. The token comes either from the Facebook login flow started here or from the host
 * activity through setFacebookToken. The token field is the shared state: once it is non-empty,
 * showing the fragment, tapping the permission control or tapping the empty view calls
 * getListFromServer. That method runs GetFacebookFriendsTask and switches between the not-bound,
 * permission, no-data and list layouts. Follow-status changes arriving on the EventBus are written
 * into the loaded entries, and the host must be a FindFriendsActivity because it is cast to one.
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

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.adapter.FindFriendsAdapter;
import in.dallanor.karaoke.commbean.EventMessage;
import in.dallanor.karaoke.commbean.UserProfileInfo;
import in.dallanor.karaoke.constants.ResponseCode;
import in.dallanor.karaoke.constants.enums.LoginType;
import in.dallanor.karaoke.net.task.GetFacebookFriendsTask;
import in.dallanor.karaoke.ui.base.BaseFragment;
import in.dallanor.karaoke.ui.settings.SettingActivity;
import in.dallanor.karaoke.utils.AFUtils;
import in.dallanor.karaoke.utils.ConnectUtil;
import in.dallanor.karaoke.utils.FlurryUtils;
import in.dallanor.karaoke.utils.GoogleAnalyticsUtils;
import in.dallanor.karaoke.utils.logger.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class FacebookFriendsFragment extends BaseFragment implements View.OnClickListener {

    private RelativeLayout get_permission_layout;
    private RelativeLayout no_data_layout;
    private RelativeLayout mNobind_layout;

    private CallbackManager mCallbackManager;
    private ListView listview;
    private FindFriendsAdapter adapter;
    /**
     * Backing list handed to the adapter at creation; it is only ever appended to and updated in
     * place, so each change needs notifyDataSetChanged, and while it is empty a known token
     * triggers a reload.
     */
    private List<UserProfileInfo> datas = new ArrayList<>();

    /**
     * Facebook access token; empty means none is known. It is set by login, by setFacebookToken,
     * and cleared back to empty when the server answers RESP_VERIFYFAIL, so the next permission
     * tap starts the login flow again.
     */
    private String token="";


    public FacebookFriendsFragment() {

    }

    @Override
    public View onCreateView(Bundle savedInstanceState, LayoutInflater inflater, ViewGroup container) {
        // Registered on every view creation and unregistered only in onDestroy, so follow-status
        // events keep reaching the list while the fragment is hidden behind another tab.
        EventBus.getDefault().register(this);
        hideTitleBar();
        View view = inflater.inflate(R.layout.fragment_facebook_friends, null);

        mNobind_layout = (RelativeLayout) view.findViewById(R.id.nobind_layout);
        get_permission_layout = (RelativeLayout) view.findViewById(R.id.get_permission_layout);
        no_data_layout = (RelativeLayout) view.findViewById(R.id.no_data_layout);
        TextView tv_getpermission = (TextView) view.findViewById(R.id.tv_getpermission);
        TextView tv_go_bind = (TextView) view.findViewById(R.id.tv_go_bind);
        listview = (ListView) view.findViewById(R.id.facebook_friends_listview);

        adapter = new FindFriendsAdapter(mContext, datas, 3, "facebook");
        listview.setAdapter(adapter);

        tv_getpermission.setOnClickListener(this);
        tv_go_bind.setOnClickListener(this);

        //   判断用户是否绑定facebook
        if (!((FindFriendsActivity) mContext).isBindFacebook()) {
            // When the host reports no Facebook binding, the bind prompt replaces the permission
            // prompt; otherwise the layout file's default visibility stands.
            mNobind_layout.setVisibility(View.VISIBLE);
            get_permission_layout.setVisibility(View.GONE);
        }

        // This manager only works if onActivityResult below forwards results to it; without that
        // the login callbacks never run.
        mCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // A successful login stores the new token and fetches the first page (page 0) at
                // once.
                token = String.valueOf(loginResult.getAccessToken().getToken());
                GoogleAnalyticsUtils.countLoginFacebook(mContext);
                getListFromServer(token, LoginType.FACEBOOK + "", 0);
            }

            @Override
            public void onCancel() {
                showToast(R.string.quxiao);
            }

            @Override
            public void onError(FacebookException e) {
                showToast(R.string.authorization_fail);
            }
        });

        // Covers a token that arrived through setFacebookToken before this view existed: with a
        // token and nothing loaded, fetch immediately.
        if (!token.isEmpty() && datas.isEmpty()) {
            getListFromServer(token, LoginType.FACEBOOK + "", 0);
        }

        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Tabs are switched by hide and show, so becoming visible again is when a token delivered
        // while hidden gets used; an already loaded list is not fetched again.
        if (!hidden) {
            if (!token.isEmpty() && datas.isEmpty()) {

                getListFromServer(token, LoginType.FACEBOOK + "", 0);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the login activity result to the Facebook callback manager so the callback
        // registered in onCreateView fires.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onLeftBtnClick(View v) {

    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.tv_getpermission:
                getPermission();
                break;
            case R.id.tv_go_bind:
                AFUtils.logEvent_findfriends_connect(mContext, "FACEBOOK".toLowerCase());
                FlurryUtils.logEvent_findfriends_connect("FACEBOOK".toLowerCase());
                // Started through the host with request code 17 so the result reaches
                // FindFriendsActivity.onActivityResult, which returns any token here via
                // setFacebookToken.
                Intent intent = new Intent(mContext, SettingActivity.class);
                ((FindFriendsActivity) mContext).startActivityForResult(intent, 17);
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    public void getPermission() {

        // Without network only a toast is shown. With no token, Facebook login asks for
        // public_profile and user_friends and its success callback does the fetch; with a token
        // the fetch starts directly.
        if (!ConnectUtil.isNetworkAvailable(mContext)) {
            showToast(R.string.net_no_connected);
        } else {
            if (TextUtils.isEmpty(token)) {
                LoginManager
                        .getInstance()
                        .logInWithReadPermissions(this, Arrays.asList("public_profile", "user_friends"));
            } else {
                getListFromServer(token, LoginType.FACEBOOK + "", 0);
            }
        }

    }

    //连接服务器后台获取数据
    public void getListFromServer(String access_token, String third_party, int page) {
        // Both prompts are hidden before the request so only the loading dialog is visible while
        // it runs, whatever the outcome.
        mNobind_layout.setVisibility(View.GONE);
        get_permission_layout.setVisibility(View.GONE);
        showLoadingDialog();
        new GetFacebookFriendsTask(mContext, access_token, third_party, page) {
            @Override
            public void onTaskSucceed(List<UserProfileInfo> obj) {
                get_permission_layout.setVisibility(View.GONE);
                dismissLoadingDialog();

                // A null or empty result shows the no-data layout; otherwise the results are
                // appended after any entries already in datas and the list is made visible.
                if (obj == null || obj.isEmpty()) {
                    no_data_layout.setVisibility(View.VISIBLE);
                } else {
                    listview.setVisibility(View.VISIBLE);
                    datas.addAll(obj);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onTaskErr(Exception e) {
                dismissLoadingDialog();
                // The handling is chosen by the exception message: RESP_NO_SHOW is only logged,
                // RESP_VERIFYFAIL re-shows the permission prompt and clears the token,
                // RESP_NOLOGIN opens the app's login dialog, and anything else shows a toast plus
                // the empty view, whose tap retries through onClickEmptyView.
                if (ResponseCode.RESP_NO_SHOW.equals(e.getMessage())) {
                    Logger.e("强制更新导致的请求失败，不做处理");
                } else if (ResponseCode.RESP_VERIFYFAIL.equals(e.getMessage())) {
                    get_permission_layout.setVisibility(View.VISIBLE);
                    showToast(R.string.failed_to_get_friends);
                    token = "";
                } else if (ResponseCode.RESP_NOLOGIN.equals(e.getMessage())) {
                    in.dallanor.karaoke.ui.login.LoginManager.loadLoginPageWithDialog((FindFriendsActivity) FacebookFriendsFragment.this.mContext);
                } else {
                    showToast(R.string.alert_2);
                    setEmptyView(listview);
                }
            }
        }.execute();
    }

    /**
     * Runs on the main thread for events tagged "gaao_check_friends_follow_status"; the extras
     * must hold a String under "uid" and an Integer under "followStatus", which is unboxed to int.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "gaao_check_friends_follow_status")
    public void updateFollowNumber(EventMessage event) {
        if (event != null) {
            String uid = (String) event.getExtra().get("uid");
            int followStatus = (Integer) event.getExtra().get("followStatus");
            checkListData(uid, followStatus);
        }
    }

    private void checkListData(String uid, int followStatus) {
        // Only the first entry with the matching UID and a different status is updated and
        // redrawn; if nothing matches, or the status already equals followStatus, the list is left
        // untouched.
        for (UserProfileInfo userProfileInfo : datas) {
            if (userProfileInfo.getmUID().equals(uid) && userProfileInfo.getmIsFollowed() != (followStatus)) {
                userProfileInfo.setmIsFollowed(followStatus);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    protected void onClickEmptyView(View view) {
        if (!ConnectUtil.isNetworkAvailable(mContext)) {
            showToast(R.string.net_no_connected);
        } else {
         // Retries the first page with whatever token is currently stored.
         getListFromServer(token, LoginType.FACEBOOK+"", 0);
        }
    }

    /**
     * Called by the host activity, possibly before onCreateView has run, hence the null check; the
     * fetch itself happens later in onCreateView, in onHiddenChanged, or by the host when this
     * fragment is visible.
     */
    public void setFacebookToken(String token) {
        this.token = token;
        if(mNobind_layout != null)
            mNobind_layout.setVisibility(View.GONE);
    }

}
