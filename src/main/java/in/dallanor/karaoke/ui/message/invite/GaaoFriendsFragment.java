/*
 * Shows a list of recommended users from the server and keeps each row's follow status in step
 * with follow changes published on the event bus. Creating the view registers with EventBus, then
 * either shows the empty view when there is no network or starts the request; onDestroy
 * unregisters. requestRecommendList picks a language code and hands it to request, which runs
 * RecommendFriendsTask and replaces the rows on a non-empty result. The isLoading flag blocks a
 * second request while one is running and is cleared in both task callbacks.
 */
package in.dallanor.karaoke.ui.message.invite;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.adapter.MessageAddUserListAdapter;
import in.dallanor.karaoke.commbean.EventMessage;
import in.dallanor.karaoke.commbean.RecommendFriendsBean;
import in.dallanor.karaoke.commbean.RecommendFriendsNetBean;
import in.dallanor.karaoke.constants.ResponseCode;
import in.dallanor.karaoke.net.task.RecommendFriendsTask;
import in.dallanor.karaoke.ui.base.BaseFragment;
import in.dallanor.karaoke.ui.login.LoginManager;
import in.dallanor.karaoke.utils.ConnectUtil;
import in.dallanor.karaoke.utils.LanguageUtil;
import in.dallanor.karaoke.utils.logger.Logger;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class GaaoFriendsFragment extends BaseFragment {
	private ListView listView;
	private boolean isLoading;
	/**
	 * Changed in place and followed by adapter.notifyDataSetChanged, never reassigned.
	 */
	private List<RecommendFriendsBean> datas = new ArrayList<RecommendFriendsBean>();
	private MessageAddUserListAdapter adapter;
	/**
	 * Passed to the adapter as its request code; PhoneFriendsFragment passes the same value 3 as a
	 * literal.
	 */
	public static final int REQUEST_CODE = 3;

	@Override
	public View onCreateView(Bundle savedInstanceState, LayoutInflater inflater,
			ViewGroup container) {
		EventBus.getDefault().register(this);
		hideTitleBar();
		View view = inflater.inflate(R.layout.fragment_ising_friends, null);
		mContext = getActivity();
		listView = (ListView) view.findViewById(R.id.ising_friends_listview);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		adapter=new MessageAddUserListAdapter(mContext, datas, REQUEST_CODE);
		listView.setAdapter(adapter);

		if (!ConnectUtil.isNetworkAvailable(mContext)) {
			setEmptyView(listView);
		} else {
			requestRecommendList();
		}
		return view;
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}


	private void requestRecommendList() {
		// Ignores the call while a request is running; request sets the flag after execute and
		// both callbacks reset it.
		if (!isLoading) {
			// 进行网络请求，传递语言类型
			LanguageUtil util = new LanguageUtil() {

				@Override
				public void en() {
					request("EN");
				}

				@Override
				public void hi_IN() {
					request("IN");
				}

				@Override
				public void others() {
					request("EN");
				}
			};

			// The callbacks map hi_IN to the code IN, and both en and others to EN.
			util.dispatchLanguage();
		}
	}

	private void request(String lang) {
		showLoadingDialog();
		new RecommendFriendsTask(mContext, lang, "") {

			@Override
			public void onTaskSucceed(RecommendFriendsNetBean netBean) {
				dismissLoadingDialog();
				isLoading = false;
				// Only a non-empty result replaces the rows; a null or empty result leaves any
				// earlier rows on screen.
				if (netBean != null && netBean.getResults() != null
						&& netBean.getResults().size() > 0) {
					datas.clear();
					datas.addAll(netBean.getResults());
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onTaskErr(Exception e) {
				dismissLoadingDialog();
				isLoading = false;
				setEmptyView(listView);
				// The empty view is set for every error. RESP_NO_SHOW is only logged. Any
				// IOException, including SocketTimeoutException, shows the load-failed toast.
				// Other errors open the login dialog when the message is RESP_NOLOGIN and are
				// otherwise silent.
				if (ResponseCode.RESP_NO_SHOW.equals(e.getMessage())) {
					Logger.e("强制更新导致的请求失败，不做处理");
				} else if (!(e instanceof SocketTimeoutException)
						&& !(e instanceof IOException)) {
					if (ResponseCode.RESP_NOLOGIN.equals(e.getMessage())) {
						LoginManager.loadLoginPageWithDialog((Activity) mContext);
					}
				} else {
					showToast(R.string.load_recommend_failed);
				}
			}
		}.execute();
		// Marks the request as running so requestRecommendList ignores further calls until a
		// callback clears the flag.
		isLoading = true;
	}

	@Override
	public void onLeftBtnClick(View v) {

	}

	@Override
	protected void onClickEmptyView(View view) {
		// Retries only when a network is available; otherwise it just shows the no-connection
		// toast.
		if (!ConnectUtil.isNetworkAvailable(mContext)) {
			showToast(R.string.net_no_connected);
		} else {
			requestRecommendList();
		}
	}


	@Subscriber(mode = ThreadMode.MAIN, tag = "gaao_check_friends_follow_status")
	public void updateFollowNumber(EventMessage event) {
		if (event != null) {
			String uid = (String) event.getExtra().get("uid");
			// Expects the extras map to hold uid as a String and followStatus as an Integer; a
			// missing followStatus fails when it is unboxed to int.
			int followStatus = (Integer) event.getExtra().get("followStatus");
			checkListData(uid, followStatus);
		}
	}

	private void checkListData(String uid, int followStatus) {
		for (RecommendFriendsBean recommendFriendsBean : datas) {
			if (recommendFriendsBean.getUid().equals(uid)) {
				// Only a row whose stored status differs is updated and redrawn, and the loop
				// stops after that first change; a matching uid with the same status is passed
				// over.
				if (recommendFriendsBean.getmIsFollowed() != followStatus) {
					recommendFriendsBean.setmIsFollowed(followStatus);
					adapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}
}
