/*
 * Reads phone numbers from the device contacts, normalizes them to a ten-digit local form, and
 * asks the server which of them belong to users, listing those with follow buttons. Creating the
 * view registers with EventBus and starts an asynchronous contacts query. The query's completion
 * handler fills mContacts and then calls requestPhoneFriends. That method shows a hint layout in
 * place of the list when no usable number was found or the server returns nothing. Otherwise it
 * runs PhoneFriendsTask, one request at a time under the isRequest flag.
 */
package in.dallanor.karaoke.ui.message.invite;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.adapter.MessageAddUserListAdapter;
import in.dallanor.karaoke.commbean.EventMessage;
import in.dallanor.karaoke.commbean.RecommendFriendsBean;
import in.dallanor.karaoke.commbean.RecommendFriendsNetBean;
import in.dallanor.karaoke.constants.ResponseCode;
import in.dallanor.karaoke.net.task.PhoneFriendsTask;
import in.dallanor.karaoke.ui.base.BaseFragment;
import in.dallanor.karaoke.utils.ConnectUtil;
import in.dallanor.karaoke.utils.StringUtil;
import in.dallanor.karaoke.utils.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

// 本地通讯录好友
public class PhoneFriendsFragment extends BaseFragment {
	private ListView mListView;
	private RelativeLayout mRelativeLayoutNoPhone;
	private TextView mTextViewHint;
	private MessageAddUserListAdapter mMessageAddUserListAdapter;
	/**
	 * True while PhoneFriendsTask is running; it is set after execute and cleared in both
	 * callbacks.
	 */
	private boolean isRequest = false;
	/**
	 * Normalized numbers without duplicates, filled only by the query handler and sent whole to
	 * PhoneFriendsTask.
	 */
	private List<String> mContacts = new ArrayList<String>();
	private List<RecommendFriendsBean> mData = new ArrayList<RecommendFriendsBean>();

	@Override
	public View onCreateView(Bundle savedInstanceState, LayoutInflater inflater,
			ViewGroup container) {
		EventBus.getDefault().register(this);
		View view = inflater.inflate(R.layout.fragment_phone_friends, null);
		mListView = (ListView) view.findViewById(R.id.phone_friends_listview);
		mTextViewHint = (TextView) view.findViewById(R.id.phone_friends_hint_tv);
		mRelativeLayoutNoPhone = (RelativeLayout) view
				.findViewById(R.id.phone_friends_nobind);
		// Starts with the list shown and the hint hidden; requestPhoneFriends swaps them when
		// there is nothing to show.
		mRelativeLayoutNoPhone.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
		mMessageAddUserListAdapter = new MessageAddUserListAdapter(mContext,
				mData, 3);
		mListView.setAdapter(mMessageAddUserListAdapter);
		// The contacts load runs asynchronously; the server request starts only from
		// onQueryComplete, after the numbers are collected.
		getContacts();
		return view;
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}


	private void getContacts() {
		Uri uri = Phone.CONTENT_URI;
		String[] projection = { Phone._ID, Phone.NUMBER };
		ContactsAsyncQueryHandler query = new ContactsAsyncQueryHandler(
				mContext.getContentResolver());
		// Token 0 and a null cookie are passed through unused. With no selection, every phone row
		// is read, ordered by sort_key with localized collation.
		query.startQuery(0, null, uri, projection, null, null,
				"sort_key COLLATE LOCALIZED asc");
	}

	@Override
	public void onLeftBtnClick(View v) {

	}

	private void requestPhoneFriends() {
		// An empty contact list skips the network call and shows the no-friends hint in place of
		// the list.
		if (mContacts.size() == 0) {
			mTextViewHint.setText(mContext.getString(R.string.phone_no_friends));
			mRelativeLayoutNoPhone.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		} else {
			if (!isRequest) {
				showLoadingDialog();
				new PhoneFriendsTask(mContext, mContacts) {

					@Override
					public void onTaskSucceed(RecommendFriendsNetBean netBean) {
						dismissLoadingDialog();
						isRequest = false;
						if (netBean != null && netBean.getResults() != null
								&& netBean.getResults().size() > 0) {
							// Results are appended to mData, so a later successful request adds to
							// the rows already shown.
							mData.addAll(netBean.getResults());
							mMessageAddUserListAdapter.notifyDataSetChanged();
						} else {
							// A null or empty server result shows the no-recommendation hint in
							// place of the list.
							mTextViewHint.setText(mContext
									.getString(R.string.no_recommend));
							mRelativeLayoutNoPhone
									.setVisibility(View.VISIBLE);
							mListView.setVisibility(View.GONE);
						}
					}

					@Override
					public void onTaskErr(Exception e) {
						dismissLoadingDialog();
						isRequest = false;
						// Every error sets the empty view, and a tap on it retries through
						// onClickEmptyView when a network is available. Only RESP_NO_SHOW is also
						// logged.
						setEmptyView(mListView);
						if (ResponseCode.RESP_NO_SHOW.equals(e.getMessage())) {
							Logger.e("强制更新导致的请求失败，不做处理");
						}
					}
				}.execute();
				// Blocks another request until a callback clears the flag.
				isRequest = true;
			}
		}
	}

	@Override
	protected void onClickEmptyView(View view) {
		if (!ConnectUtil.isNetworkAvailable(mContext)) {
			showToast(R.string.net_no_connected);
		} else {
			requestPhoneFriends();
		}
	}

	@Subscriber(mode = ThreadMode.MAIN, tag = "gaao_check_friends_follow_status")
	public void updateFollowNumber(EventMessage event) {
		if (event != null) {
			String uid = (String) event.getExtra().get("uid");
			int followStatus = (Integer) event.getExtra().get("followStatus");
			// followStatus must be an Integer in the extras; a null value fails on unboxing.
			checkListData(uid, followStatus);
		}
	}

	private void checkListData(String uid, int followStatus) {
		for (RecommendFriendsBean recommendFriendsBean : mData) {
			if (recommendFriendsBean.getUid().equals(uid)) {
				// Updates and redraws only the first row whose status actually changes, then
				// stops.
				if (recommendFriendsBean.getmIsFollowed() != followStatus) {
					recommendFriendsBean.setmIsFollowed(followStatus);
					mMessageAddUserListAdapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}

	private class ContactsAsyncQueryHandler extends AsyncQueryHandler {
		public ContactsAsyncQueryHandler(ContentResolver cr) {
			super(cr);
		}

		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			// Column index 1 is Phone.NUMBER, following the projection order in getContacts.
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);
					String mobile = cursor.getString(1);
					// A null number becomes an empty string, so the replace and prefix checks
					// below cannot throw.
					if (mobile == null) {
						mobile = "";
					}
					mobile = mobile.replace(" ", "");
					// Example: "+91 98765 43210" loses its spaces to "+919876543210", then its
					// "+91", giving "9876543210". "919876543210" has length 12, so its leading 91
					// is dropped too. A ten-digit number that merely starts with 91 is left whole
					// by the length check.
					if (mobile.startsWith("+91")) {
						mobile = mobile.substring(3);
					} else if (mobile.startsWith("91") && mobile.length() == 12) {
						mobile = mobile.substring(2);
					}
					// The duplicate check runs after normalization, so the "+91", "91" and bare
					// forms of one number are stored once, and only if StringUtil.isPhoneByIndia
					// accepts it.
					if (!mContacts.contains(mobile) && StringUtil.isPhoneByIndia(mobile)) {
						mContacts.add(mobile);
					}
				}
			}

			// The cursor is closed here whether or not it held rows.
			if (cursor != null) {
				cursor.close();
			}

			// Runs even for a null or empty cursor, which leaves mContacts empty and shows the
			// no-friends hint.
			requestPhoneFriends();
			super.onQueryComplete(token, cookie, cursor);
		}
	}

}
