/*
 * Shows a paged list of FriendInfo entries loaded by FollowsListTask and lets the user pick one to
 * receive the song described by the ShareInfo intent extra. Picking a row checks both block
 * directions in NewsDataBase and then asks for confirmation. On confirm, the message goes out
 * through WebSocketClientService, is saved locally and in the chat list, two EventBus refresh
 * events are posted, and the screen finishes after 500 ms. The adapter is built only after the
 * list's first layout, because it needs the measured height. That same layout triggers the first
 * page load. A Handler loop keeps polling for the service instance, starting the service while it
 * is missing.
 */
package in.dallanor.karaoke.ui.message.chat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.adapter.ShareSongByChatAdapter;
import in.dallanor.karaoke.app.GaaoApplication;
import in.dallanor.karaoke.commbean.ChatContent;
import in.dallanor.karaoke.commbean.ChatList;
import in.dallanor.karaoke.commbean.EventMessage;
import in.dallanor.karaoke.commbean.FriendInfo;
import in.dallanor.karaoke.constants.ResponseCode;
import in.dallanor.karaoke.customview.dialog.CustomConfirmDialog;
import in.dallanor.karaoke.customview.xlistview.LoadMoreListView;
import in.dallanor.karaoke.database.NewsDataBase;
import in.dallanor.karaoke.net.task.FollowsListTask;
import in.dallanor.karaoke.service.WebSocketClientService;
import in.dallanor.karaoke.ui.base.BaseActivity;
import in.dallanor.karaoke.ui.login.LoginManager;
import in.dallanor.karaoke.ui.login.oauth2login.common.ShareInfo;
import in.dallanor.karaoke.ui.profiles.ProfileActivity;
import in.dallanor.karaoke.utils.AFUtils;
import in.dallanor.karaoke.utils.CommbeanUtil;
import in.dallanor.karaoke.utils.FlurryUtils;
import in.dallanor.karaoke.utils.KeyBoardUtils;
import in.dallanor.karaoke.utils.NetUtil;
import in.dallanor.karaoke.utils.SaveChatListUtil;
import in.dallanor.karaoke.utils.ToastUtil;
import in.dallanor.karaoke.utils.logger.Logger;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class ShareSongByChatActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEditText;
    private ImageView mSearch;
    private SwipeRefreshLayout mSwipe;
    private LoadMoreListView mListView;

    /**
     * Backing list handed to the adapter, so changes here reach the screen after
     * notifyDataSetChanged. It is cleared only when page 1 arrives.
     */
    private List<FriendInfo> mData = new ArrayList<>();

    /**
     * Last page requested. getData increments it before each request, so setting it to 0 makes the
     * next request fetch page 1. A failed request decrements it again.
     */
    private int mPageNum;
    /**
     * Total count reported by the server in the first item of each page. Scrolling keeps loading
     * while mData.size() differs from it.
     */
    private int mDataTotal;
    /**
     * Set while a FollowsListTask is in flight so that scroll, refresh and retry cannot start a
     * second request. Both task callbacks clear it.
     */
    private boolean isLoading;
    /**
     * Stays null until the list's first layout, so every use checks it for null.
     */
    private ShareSongByChatAdapter mFriendsAdapter;
    private ShareInfo mShareInfo;
    //后台service
    private WebSocketClientService webSocketClientService;
    /**
     * Send timestamp shared by the confirm handler, packagingChatContent and packagingChatList. It
     * is computed as elapsedRealtime minus GaaoApplication.timeDifferenceWithServer.
     */
    private long sendDate;

    @Override
    public View onCreateView(Bundle savedInstanceState, LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.activity_share_song_by_chat, null);
        setTitleTextNoUpper(getString(R.string.choise_share_someone));
        // Every later share path reads this extra, including the dialog text, the message building
        // and the search intent.
        mShareInfo = (ShareInfo) getIntent().getSerializableExtra("shareInfo");
        intiView(view);
        setListener();
        setSendmessageStateChangListener();
        // Lets updateListData receive its tagged event. onDestroy undoes this registration.
        EventBus.getDefault().register(this);
        // Starts the Handler loop that obtains the WebSocketClientService instance, starting the
        // service if it is not available yet.
        mHandler.sendEmptyMessage(3);
        return view;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected boolean initToolBar(Toolbar toolbar) {
        toolbar.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);
        return true;
    }

    @Override
    public void onReturnClick(View v) {
        doFinish();
    }

    private void doFinish() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here and closes the screen. Other keys go to the base class.
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            doFinish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    private void intiView(View view) {
        mEditText = (EditText) view.findViewById(R.id.share_song_chat_edittext);
        mSearch = (ImageView) view.findViewById(R.id.share_song_chat_search);
        mSwipe = (SwipeRefreshLayout) view.findViewById(R.id.share_song_chat_swipe);
        mSwipe.setColorSchemeResources(R.color.gaao_orange);

        mListView = (LoadMoreListView) view.findViewById(R.id.share_song_chat_listview);
        // The adapter takes the list's measured height, which is only known after layout. The
        // listener removes itself, so the adapter is created and the first getData runs just once.
        mListView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                mFriendsAdapter = new ShareSongByChatAdapter(ShareSongByChatActivity.this, mData,
                        ShareSongByChatActivity.this, mListView.getMeasuredHeight());
                mListView.setAdapter(mFriendsAdapter);
                mListView.removeOnLayoutChangeListener(this);
                getData();
            }
        });
    }

    private void setListener() {
        mSearch.setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                NBSEventTraceEngine.onItemClickEnter(view, position, this);
                //点击时候判断是否拉黑
                NewsDataBase dataBase = NewsDataBase.getInstance(ShareSongByChatActivity.this);
                // A positive count means the logged-in user has blocked this person. The row is
                // then rejected with a toast before any dialog opens.
                long blackFromInitiative = dataBase.queryIsPullBlackFromInitiative(mData.get(position).mUserInfo.getmUID(), LoginManager.getLoginUserID());
                if (blackFromInitiative > 0) {
                    showToast(R.string.black_by_myself);//您已把对方加入黑名单
                    NBSEventTraceEngine.onItemClickExit();
                    return;
                }
                // The same check in the other direction, for when this person has blocked the
                // logged-in user.
                long blackFromPassivity = dataBase.queryIsPullBlackFromPassivity(mData.get(position).mUserInfo.getmUID(), LoginManager.getLoginUserID());
                if (blackFromPassivity > 0) {
                    showToast(R.string.black_by_others);//您已被对方加入黑名单
                    NBSEventTraceEngine.onItemClickExit();
                    return;
                }
                if (!mData.isEmpty()) {
                    new CustomConfirmDialog(mContext,
                            mContext.getString(R.string.share_song_by_chat_dialog_title),
                            !TextUtils.isEmpty(mShareInfo.getUserSongId()) ? mContext.getString(R.string.share_song_by_chat_dialog_hint) : mContext.getString(R.string.share_song_by_chat_dialog_hint1),
                            mContext.getString(R.string.queding), mContext.getString(R.string.quxiao), false, new CustomConfirmDialog.OnConfirmButtonCilckListener() {
                        @Override
                        public void onClick(CustomConfirmDialog dialog) {
                            sendDate = SystemClock.elapsedRealtime()
                                    - GaaoApplication.timeDifferenceWithServer;
                            // Only the analytics event differs: users flagged as followed
                            // (getmIsFollowed() == 1) log the follow event, and all others log the
                            // search event.
                            if (mData.get(position)!=null&&
                                    mData.get(position).mUserInfo != null && mData.get(position).mUserInfo.getmIsFollowed()==1){
                                AFUtils.logEvent_chooseshare_follow_user(mContext);
                                FlurryUtils.logEvent_chooseshare_follow_user();
                            }else{
                                AFUtils.logEvent_chooseshare_search_user(mContext);
                                FlurryUtils.logEvent_chooseshare_search_user();
                            }
                            ChatContent chatContent = CommbeanUtil.FriendInfo2ChatContent(mData.get(position), sendDate, mShareInfo, ShareSongByChatActivity.this);
                            // The service may still be null if the Handler loop has not found it
                            // yet. One more lookup is tried; if that fails, a toast is shown and
                            // nothing is sent, saved or posted.
                            if (webSocketClientService == null) {
                                webSocketClientService = WebSocketClientService.getInstance();
                                if (webSocketClientService == null) {
                                    showToast(R.string.jiazaishibai);
                                    return;
                                }
                            }
                            // The message is sent before its content is rewritten below, so the
                            // service receives the text exactly as CommbeanUtil built it.
                            webSocketClientService.sendMessage(chatContent.getContentType(), chatContent, LoginManager.getLoginUserID(), mShareInfo.getUserSongId());
                            // When a user song is shared, the locally kept copy shows the fixed
                            // share text instead of the generated content.
                            if (!TextUtils.isEmpty(mShareInfo.getUserSongId())) {
                                chatContent.setContent(getString(R.string.share_song_by_chat_content));
                            }
                            //替换服务器加斜杠
                            chatContent.setContent(chatContent.getContent().replace("\\n", "\n").replace("\\\"", "\""));
                            //本地保存消息
                            NewsDataBase.getInstance(ShareSongByChatActivity.this).saveMessages(chatContent);
                            //保存消息到列表
                            SaveChatListUtil.getInstance().saveNewChatList(ShareSongByChatActivity.this,
                                    CommbeanUtil.FriendInfo2ChatList(mData.get(position), sendDate, ShareSongByChatActivity.this, mShareInfo),
                                    LoginManager.getLoginUserID());

                            // The same map is posted under two tags so that both chat screens can
                            // refresh with the new message.
                            HashMap<String, Object> booleanChatContentHashMap = new HashMap<>();
                            booleanChatContentHashMap.put("chatContent", chatContent);
                            EventBus.getDefault().post(new EventMessage(false, booleanChatContentHashMap),
                                    "GAAO_REFRESH_CHAT_INFO");
                            EventBus.getDefault().post(new EventMessage(false, booleanChatContentHashMap),
                                    "GAAO_REFRESH_CHAT_INFO_WITH_CHATBOARD");
                            // The 500 ms delay lets the posted events be handled before Handler
                            // case 4 finishes this screen.
                            mHandler.sendEmptyMessageDelayed(4, 500);
                        }
                    }, new CustomConfirmDialog.OnConfirmButtonCilckListener() {
                        @Override
                        public void onClick(CustomConfirmDialog dialog) {
                            dialog.dismiss();
                        }
                    }, position).show();
                }
                NBSEventTraceEngine.onItemClickExit();
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // This runs when the last row is visible. For example, first=5, visible=10 and
                // total=15 gives 15 >= 15. The list must also be shown, non-empty and not loading.
                if (firstVisibleItem + visibleItemCount >= totalItemCount && mListView.isShown()) {
                    if (mData == null || mData.size() == 0 || isLoading) {
                        return;
                    }
                    // More pages remain while the loaded count differs from the server total.
                    // Pull-to-refresh is disabled during the load so that it cannot reset mPageNum
                    // mid-request.
                    if (mData.size() != mDataTotal) {
                        mListView.startLoadMore();
                        mSwipe.setEnabled(false);
                        getData();
                    } else {
                        // The end-of-list toast appears only past page 1 with more than 10 items,
                        // or when the rows overflow the screen. This avoids the toast on a short
                        // single page.
                        if (mPageNum > 1 && mData.size() > 10) {
                            showToast(getString(R.string.end_page));
                        } else if (totalItemCount > visibleItemCount) {
                            showToast(getString(R.string.end_page));
                        }
                    }
                }
            }
        });
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action is consumed. Blank input shows a toast instead
                // of searching.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!v.getText().toString().trim().isEmpty()) {
                        KeyBoardUtils.closeKeyboard(ShareSongByChatActivity.this);
                        searchUser();
                    } else {
                        showToast(R.string.shuruneirongbunengweikong);
                    }
                    return true;
                }
                return false;
            }
        });
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 0 makes getData request page 1, which replaces mData in
                // onTaskSucceed.
                mPageNum = 0;
                getData();
            }
        });
    }

    private void setSendmessageStateChangListener(){
    }

    private void getData() {
        // When offline, the failure state and a toast are shown. Execution still continues into
        // the request below.
        if (!NetUtil.isConnected(this)) {
            showToast(R.string.net_no_connected);
            loadHotFailed();
        }
        // The page is incremented before the request, so the task receives the new page number as
        // a string, for example "1" on first load.
        if (!isLoading) {
            mPageNum++;
            new FollowsListTask(this, LoginManager.getLoginUserID(), "" + mPageNum) {
                @Override
                public void onTaskSucceed(List<FriendInfo> obj) {
                    isLoading = false;
                    mSwipe.setRefreshing(false);
                    mSwipe.setEnabled(true);
                    mListView.stopLoadMore();
                    if (obj != null && !obj.isEmpty()) {
                        // Page 1 replaces the list, while later pages append. An empty or null
                        // result leaves mData untouched.
                        if (mPageNum == 1) {
                            mData.clear();
                        }
                        mDataTotal = obj.get(0).getTotal();
                        mData.addAll(obj);
                        if (mFriendsAdapter != null) {
                            mFriendsAdapter.notifyDataSetChanged();
                        }
                    }
                    // An empty list after a successful load puts the adapter into state 3.
                    if (mFriendsAdapter != null && mData.isEmpty()) {
                        mFriendsAdapter.setState(3);
                        mFriendsAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onTaskErr(Exception e) {
                    isLoading = false;
                    // The page counter is rolled back so that a retry asks for the same page. For
                    // example, a failed page 2 leaves mPageNum at 1, and the next getData requests
                    // 2 again.
                    if (mPageNum > 0) {
                        mPageNum--;
                    }
                    mSwipe.setRefreshing(false);
                    // Pull-to-refresh is re-enabled only when rows exist. With an empty list, the
                    // retry click on the failure view is the way back.
                    if (!mData.isEmpty()) {
                        mSwipe.setEnabled(true);
                    }
                    mListView.stopLoadMore();
                    loadHotFailed();
                    // The RESP_NO_SHOW message is only logged. RESP_NOLOGIN opens the login flow.
                    // A network error toast is shown only when rows are already on screen.
                    if (ResponseCode.RESP_NO_SHOW.equals(e.getMessage())) {
                        Logger.e("强制更新导致的请求失败，不做处理");
                    }else if (ResponseCode.RESP_NOLOGIN.equals(e.getMessage())) {
                        LoginManager.loadLoginPageWithDialog(ShareSongByChatActivity.this);
                    } else if (!mData.isEmpty()) {
                        if (e instanceof SocketTimeoutException || e instanceof IOException){
                            ToastUtil.showToast(getString(R.string.alert_2));
                        }
                    }
                }
            }.execute();
            // These flags are set right after the task is started. A success callback re-enables
            // refresh, and an error callback re-enables it only when rows exist.
            isLoading = true;
            mSwipe.setEnabled(false);
        }
    }

    private void loadHotFailed() {
        // The failure can occur before the first layout has created the adapter. In that case the
        // failure state is applied once, one second later, if the adapter exists by then.
        if (mFriendsAdapter == null) {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mFriendsAdapter != null) {
                        mFriendsAdapter.setState(2);
                        mFriendsAdapter.notifyDataSetChanged();
                    }
                }
            }, 1000);
        } else {
            mFriendsAdapter.setState(2);
            mFriendsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Case 3 reads the service instance and falls to case 2 when it is null. Case 2 starts the
     * service and re-checks after one second, so the loop repeats until an instance exists. Case 4
     * closes the screen after a share.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    Intent intent = new Intent(ShareSongByChatActivity.this, WebSocketClientService.class);
                    startService(intent);
                    mHandler.sendEmptyMessageDelayed(3, 1000);
                    break;
                case 3:
                    webSocketClientService = WebSocketClientService.getInstance();
                    if (webSocketClientService == null) {
                        mHandler.sendEmptyMessage(2);
                    }
                    break;
                case 4:
                    finish();
                    break;
            }
            return false;
        }
    });

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.share_song_chat_search:
                searchUser();
                break;
            // The failure view's retry reloads from page 1.
            case R.id.tag_detail_placeholder_failed_retry:
                mPageNum = 0;
                getData();
                break;
            case R.id.friend_avatar:
                // Any open ProfileActivity is finished before a new one is opened. The clicked
                // view's tag must hold the row's FriendInfo.
                GaaoApplication.finishActivity(ProfileActivity.class);
                Intent ntProfile = new Intent(this, ProfileActivity.class);
                ntProfile.putExtra("gaao_profile_info", ((FriendInfo) view.getTag()).mUserInfo);
                startActivity(ntProfile);
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    private void searchUser() {
        // Trimmed text must be non-empty. The keyword and the ShareInfo are passed on to
        // SearchUserToShareActivity.
        String userName = mEditText.getText().toString().trim();

        if (TextUtils.isEmpty(userName)) {
            showToast(R.string.shuruneirongbunengweikong);
        } else {
            Intent it = new Intent(this, SearchUserToShareActivity.class);
            it.putExtra("keyword", userName);
            it.putExtra("mShareInfo", mShareInfo);
            startActivity(it);
        }
    }

    /**
     * Builds a share ChatContent for the given friend, refreshing sendDate first. The content is
     * the share text followed by escaped JSON holding the user song id and song name. The song
     * fields are also copied into their own setters.
     */
    public ChatContent packagingChatContent(FriendInfo friendInfo) {
        sendDate = SystemClock.elapsedRealtime()
                - GaaoApplication.timeDifferenceWithServer;
        ChatContent chatContent = new ChatContent();
        chatContent.setUid(Long.valueOf(friendInfo.mUserInfo.getmUID()));
        chatContent.setOwnerId(Long.valueOf(LoginManager.getLoginUserID()));
        chatContent.setSenderName(friendInfo.mUserInfo.getmNickName());
        chatContent.setHeadImg(friendInfo.mUserInfo.getmAvatarPath());
        chatContent.setContentType("SHARE");
        chatContent.setContent(getString(R.string.share_song_by_chat_content_and_update) + ":{\\\"usersongid\\\":\\\"" + mShareInfo.getUserSongId() + "\\\",\\\"songname\\\":\\\"" + mShareInfo.getSongName() + "\\\"}");
        chatContent.setSendDate(sendDate);
        chatContent.setIsSender(1);
        chatContent.setIsRead(1);
        chatContent.setIsFollow(1);
        chatContent.setSendState(1);

        chatContent.setSendState(1);
        chatContent.setCode(301);
        chatContent.setUsersongid(mShareInfo.getUserSongId());
        chatContent.setSongname(mShareInfo.getSongName());
        chatContent.setSongpic(mShareInfo.getCoverUrl());
        chatContent.setSongdesc(mShareInfo.getSongDesc());

        return chatContent;
    }

    /**
     * Builds the chat-list row for the friend using the current sendDate. Calling
     * packagingChatContent first makes both objects carry the same timestamp.
     */
    public ChatList packagingChatList(FriendInfo friendInfo) {
        ChatList chatList = new ChatList();
        chatList.setCode(301);
        chatList.setHeadImage(friendInfo.mUserInfo.getmAvatarPath());
        chatList.setIsFollow(1);
        // The list preview always shows the fixed share text, whatever the message content is.
        chatList.setLatest_content(getString(R.string.share_song_by_chat_content));
        chatList.setSenderName(friendInfo.mUserInfo.getmNickName());
        chatList.setNoRead(0);
        //发送时间戳
        chatList.setSendDate(sendDate);
        chatList.setUid(Long.valueOf(friendInfo.mUserInfo.getmUID()));
        return chatList;
    }

    /**
     * Delivered on the main thread for the given tag. It reloads the list from page 1, unless a
     * request is already in flight, in which case getData does nothing.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "gaao_check_friends_follow_status")
    public void updateListData(EventMessage event) {
        if (event != null) {
            // 强制刷新这个关注列表
            mPageNum = 0;
            getData();
        }
    }


}
