/*
 * Lets the user grant Instagram access, then lists the friends the server returns for that token,
 * with follow states kept current through the event bus. When the host FindFriendsActivity reports
 * no bound Instagram account, a bind prompt replaces the permission prompt. getPermission either
 * opens the OAuth dialog or, if a token is already held in tokenResponse, goes straight to
 * getListFromServer. The dialog listener stores the returned token and makes the same call. A
 * RESP_VERIFYFAIL error clears the token, so the next tap asks for authorization again.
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
import in.dallanor.karaoke.ui.login.oauth2login.common.AppContext;
import in.dallanor.karaoke.ui.login.oauth2login.common.GenericDialogListener;
import in.dallanor.karaoke.ui.login.oauth2login.common.WebService;
import in.dallanor.karaoke.ui.login.oauth2login.instagram.InstagramOAuthDialog;
import in.dallanor.karaoke.ui.settings.SettingActivity;
import in.dallanor.karaoke.utils.ConnectUtil;
import in.dallanor.karaoke.utils.GoogleAnalyticsUtils;
import in.dallanor.karaoke.utils.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class InstagarmFriendsFragment extends BaseFragment implements View.OnClickListener {
	private RelativeLayout no_data_layout;
	private FindFriendsAdapter adapter;
	private ListView listview;
	private List<UserProfileInfo> datas = new ArrayList<>();
	private RelativeLayout get_permission_layout;

	@Override
	public View onCreateView(Bundle savedInstanceState, LayoutInflater inflater, ViewGroup container) {
		EventBus.getDefault().register(this);
		hideTitleBar();
		View view = inflater.inflate(R.layout.fragment_instagram_friends, null);
		RelativeLayout nobind_layout = (RelativeLayout) view.findViewById(R.id.nobind_layout);
		get_permission_layout = (RelativeLayout) view.findViewById(R.id.get_permission_layout);
		no_data_layout = (RelativeLayout) view.findViewById(R.id.no_data_layout);
		TextView tv_getpermission = (TextView) view.findViewById(R.id.tv_getpermission_instagram);
		TextView tvGoBind = (TextView) view.findViewById(R.id.tv_go_bind);
		tvGoBind.setOnClickListener(this);
		listview = (ListView) view.findViewById(R.id.instagram_friends_listview);
		adapter = new FindFriendsAdapter(mContext, datas, 3, "instagram");
		listview.setAdapter(adapter);
		tv_getpermission.setOnClickListener(this);
		// Requires the host context to be a FindFriendsActivity; the cast throws otherwise.
		if (!((FindFriendsActivity) mContext).isBindInstagram()) {
			nobind_layout.setVisibility(View.VISIBLE);
			get_permission_layout.setVisibility(View.GONE);
		}
		return view;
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
		// The trace enter and exit calls bracket the whole switch, so both click branches are
		// traced.
		NBSEventTraceEngine.onClickEventEnter(view, this);
		switch (view.getId()) {
			case R.id.tv_go_bind:
				Intent intent = new Intent(mContext, SettingActivity.class);
				startActivity(intent);
				break;
			case R.id.tv_getpermission_instagram:
				getPermission();
				break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}


	public void getPermission() {
		// A null or empty token, checked with TextUtils.isEmpty, means the OAuth dialog is needed;
		// otherwise the stored token is reused without prompting.
		if (!ConnectUtil.isNetworkAvailable(mContext)) {
			showToast(R.string.net_no_connected);
		} else {
			if (TextUtils.isEmpty(tokenResponse)) {
				getInstagramToken();
			} else {
				getListFromServer(tokenResponse, LoginType.INSTAGRAM + "", 0);
			}
		}
	}

	private void getInstagramToken() {
		webService = new WebService();
		// A new WebService is created on every authorization attempt, replacing any previous one
		// in the field.
		webService.clearCookies();
		// response_type=token asks for the token directly in the redirect, with no code exchange.
		// The scopes are AppContext.INSTAGRAM_PERMISSIONS joined with plus signs.
		String authRequestRedirect = "https://instagram.com/oauth/authorize/?client_id=YOUR_INSTAGRAM_CLIENT_ID"
				+ "&response_type=token&display=touch&scope="
				+ TextUtils.join("+", AppContext.INSTAGRAM_PERMISSIONS)
				+ "&redirect_uri=http://203.0.113.40:9090/public/oauth/sucess.html";
		new InstagramOAuthDialog(mContext,
				authRequestRedirect, new Oauth2DialogListener()).show();
	}

	/**
	 * Both callers pass 0 for thirdPartId and the string form of LoginType.INSTAGRAM as type.
	 */
	private void getListFromServer(String accessToken, String type, int thirdPartId) {
		showLoadingDialog();
		new GetFacebookFriendsTask(mContext, accessToken, type, thirdPartId) {

			@Override
			public void onTaskSucceed(List<UserProfileInfo> datas) {
				// The permission prompt is hidden on any success. An empty result then shows the
				// no-data layout and leaves the list as it was.
				get_permission_layout.setVisibility(View.GONE);
				dismissLoadingDialog();

				if (datas == null || datas.isEmpty()) {
					no_data_layout.setVisibility(View.VISIBLE);
				} else {
					listview.setVisibility(View.VISIBLE);
					// Qualified with the outer instance because the parameter datas shadows the
					// field. Rows are appended to whatever the field already holds.
					InstagarmFriendsFragment.this.datas.addAll(datas);
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onTaskErr(Exception e) {
				dismissLoadingDialog();
				setEmptyView(listview);
				// RESP_VERIFYFAIL clears tokenResponse, so the next getPermission opens the OAuth
				// dialog instead of reusing the rejected token. RESP_NOLOGIN opens the login
				// dialog, and any other error except RESP_NO_SHOW shows a generic toast. The empty
				// view is set in every case.
				if (ResponseCode.RESP_NO_SHOW.equals(e.getMessage())) {
					Logger.e("强制更新导致的请求失败，不做处理");
				}else if (ResponseCode.RESP_VERIFYFAIL.equals(e.getMessage())) {
					showToast(R.string.failed_to_get_friends);
					tokenResponse = "";
				} else if (ResponseCode.RESP_NOLOGIN.equals(e.getMessage())) {
					LoginManager.loadLoginPageWithDialog((FindFriendsActivity) mContext);
				} else {
					showToast(R.string.alert_2);
				}
			}
		}.execute();
	}

	/**
	 * Holds the OAuth access token between taps. It is null until the dialog succeeds and empty
	 * after a verification failure; both count as no token.
	 */
	private String tokenResponse;

	public WebService webService;

	/**
	 * Receives the OAuth dialog outcome. Success stores the token and loads the list, while error
	 * and cancel only show a toast.
	 */
	private class Oauth2DialogListener extends GenericDialogListener {
		@Override
		public void onComplete(Bundle values) {
			try {
				// Bundle.getString yields null for a missing access_token key rather than
				// throwing. Any exception from reading the token, the analytics call or starting
				// the request ends in the authorization-failed toast.
				tokenResponse = values.getString("access_token");
				GoogleAnalyticsUtils.countLoginInstagram(mContext);
				getListFromServer(tokenResponse, LoginType.INSTAGRAM + "", 0);
			} catch (Exception e) {
				showToast(R.string.authorization_fail);
			}
		}

		@Override
		public void onError(String message) {
			showToast(R.string.authorization_fail);
		}


		@Override
		public void onCancel() {
			showToast(R.string.quxiao);
		}

	}

	@Subscriber(mode = ThreadMode.MAIN, tag = "gaao_check_friends_follow_status")
	public void updateFollowNumber(EventMessage event) {
		if (event != null) {
			String uid = (String) event.getExtra().get("uid");
			// followStatus must be present as an Integer; a null value fails on unboxing.
			int followStatus = (Integer) event.getExtra().get("followStatus");
			checkListData(uid, followStatus);
		}
	}

	private void checkListData(String uid, int followStatus) {
		for (UserProfileInfo recommendFriendsBean : datas) {
			if (recommendFriendsBean.getmUID().equals(uid)) {
				// Updates and redraws only the first row whose status actually changes, then
				// stops.
				if (recommendFriendsBean.getmIsFollowed() != followStatus) {
					recommendFriendsBean.setmIsFollowed(followStatus);
					adapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}
}
