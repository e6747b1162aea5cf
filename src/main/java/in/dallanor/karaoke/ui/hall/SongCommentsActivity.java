/*
 * Shows the comments of one user song as a paged, pull-to-refresh list, and lets the signed-in
 * user post comments or replies and copy, report or delete comments. onCreateView reads the intent
 * extras and starts two requests: getUserSong fetches the song's FeedInfo in the background, and
 * loadCommentsData fetches the first comment page. Later pages load as the list is scrolled to its
 * end. The shared comment list carries the server's total count on its first element, and the
 * scroll listener, sendComment and deleteComment all read or update that value to decide when
 * paging stops. Posting runs through sendSongComment, which builds a local Comment, and then
 * sendComment, which uploads it and inserts it at the head of the list. On leaving, the activity
 * returns num_changed with RESULT_OK only if a post or delete succeeded.
 */
package in.dallanor.karaoke.ui.hall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.adapter.SongCommentsAdapter;
import in.dallanor.karaoke.app.GaaoApplication;
import in.dallanor.karaoke.commbean.BasicResponse;
import in.dallanor.karaoke.commbean.Comment;
import in.dallanor.karaoke.commbean.EventMessage;
import in.dallanor.karaoke.commbean.FeedInfo;
import in.dallanor.karaoke.commbean.UserProfileInfo;
import in.dallanor.karaoke.constants.ResponseCode;
import in.dallanor.karaoke.customview.CustomLinearLayout;
import in.dallanor.karaoke.customview.LengthFilter;
import in.dallanor.karaoke.customview.dialog.CustomConfirmDialog;
import in.dallanor.karaoke.customview.dialog.CustomOperateDialog;
import in.dallanor.karaoke.customview.xlistview.LoadMoreListView;
import in.dallanor.karaoke.database.NewsDataBase;
import in.dallanor.karaoke.net.AsynHttpConnection;
import in.dallanor.karaoke.net.task.FeedbackTask;
import in.dallanor.karaoke.net.task.ListenTask;
import in.dallanor.karaoke.net.task.SongCommentTask;
import in.dallanor.karaoke.player.IsingPlayerManager;
import in.dallanor.karaoke.ui.base.BaseActivity;
import in.dallanor.karaoke.ui.login.LoginManager;
import in.dallanor.karaoke.utils.AFUtils;
import in.dallanor.karaoke.utils.AndroidBug5497Workaround;
import in.dallanor.karaoke.utils.ConnectUtil;
import in.dallanor.karaoke.utils.DeviceUtil;
import in.dallanor.karaoke.utils.FlurryUtils;
import in.dallanor.karaoke.utils.GoogleAnalyticsUtils;
import in.dallanor.karaoke.utils.KeyBoardUtils;
import in.dallanor.karaoke.utils.StringUtil;
import in.dallanor.karaoke.utils.ToastUtil;
import in.dallanor.karaoke.utils.logger.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * Implements onKeyboardChange so AndroidBug5497Workaround can report keyboard show and hide
 * through openKeyboard and closeKeyboard.
 */
public class SongCommentsActivity extends BaseActivity implements View.OnClickListener, AndroidBug5497Workaround.onKeyboardChange {
    private LoadMoreListView mListView;
    /**
     * Backing list that the adapter shares. Loaded pages are appended, a refresh clears it first,
     * and its first element holds the server total that paging compares against.
     */
    private List<Comment> list = new ArrayList<Comment>();
    private SongCommentsAdapter adapter;
    private SwipeRefreshLayout mSwipe;
    private RelativeLayout empty_layout;
    private String mSongID;
    private FeedInfo feedInfo;
    private EditText mEditText;
    private ImageView mSendBtn;
    /**
     * The comment being posted. sendSongComment builds it, sendComment reads it, and it is set
     * back to null after a successful upload.
     */
    private Comment comment_temp;
    private CustomLinearLayout mLinearLayout;
    private String replyName = "", replyId = "";//评论回复专用
    private String replyComment = "";
    /**
     * Net count of successful posts minus deletes whose author differs from the song owner.
     * Changes are counted only once feedInfo has loaded, and the count is returned as the num
     * extra.
     */
    private int num_changed = 0;
    /**
     * Time of the last send tap. Every tap updates it, including taps that are ignored, so taps
     * less than one second apart keep being dropped.
     */
    private long send_time = 0;
    /**
     * Becomes true after any successful post or delete. Only then do onReturnClick and onKeyDown
     * set RESULT_OK.
     */
    private boolean sended = false;
    /**
     * Stays true until a response contains at least one comment. The scroll listener passes it as
     * isRefresh, so until then load-more requests page 1 again instead of the next page.
     */
    private boolean nullComments = true;

    /**
     * The comment whose action menu was opened last. Dialog listeners read this field at click
     * time.
     */
    private Comment mComment;

    private volatile boolean mIsLoading = false; // 是否正在加载更多
    private volatile boolean mIsLast = false; // 是否是最后一页
    /**
     * Set before each comments request and cleared in its callback. While it is set,
     * loadCommentsData ignores calls, so a refresh and a load-more never overlap.
     */
    private volatile boolean mIsRunning = false; // 是否正在刷新
    private boolean isBottom; // 列表滚到最底部

    private CustomOperateDialog commentDialog;
    private CustomConfirmDialog deleteDialog;
    /**
     * Blocks a second delete request until the first one's callback runs.
     */
    private boolean isDeleting;
    private String newsType;
    /**
     * A positive id makes the toolbar button play the song instead of reloading the comments.
     */
    private int newsID = -1;
    private int ownerID;
    private String newsPlayUrl;
    private IsingPlayerManager playerManager;
    /**
     * While true, getUserSong only stores feedInfo. rightRefresh sets it false so a later fetch
     * shows a dialog and opens the player.
     */
    private boolean firstLoad = true;
    /**
     * Guards sendComment against a second upload until the task reports success or error.
     */
    private Boolean isSendComment = false;
    private String songName;
    /**
     * Set when a non-first song fetch reports 404 or already-deleted. After that, report and
     * delete only show the song-deleted toast.
     */
    private boolean isDelete = false;
    /**
     * Lets only one ListenTask run at a time. The flag is set right after execute and cleared in
     * both callbacks.
     */
    private boolean isLoading;

    /**
     * Handles only the item with id 10001, which onCreateOptionsMenu adds. Returning false does
     * not consume the event.
     */
    private Toolbar.OnMenuItemClickListener onMenuItemClick = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case 10001:
                    // 刷新
                    rightRefresh();
                    break;
            }
            return false;
        }
    };

    /**
     * Hides the base title bar, shows the toolbar with an empty native title, and installs it as
     * the action bar so onCreateOptionsMenu can fill it.
     */
    @Override
    protected boolean initToolBar(Toolbar toolbar) {
        hideTitleBar();

        toolbar.setVisibility(View.VISIBLE);
        toolbar.setTitle("");
        setTitleText(R.string.songcomments_title);

        setSupportActionBar(toolbar);
        toolbar.setOnMenuItemClickListener(onMenuItemClick);
        return true;
    }

    /**
     * Reads the extras written by startIntent, starts the song fetch and the first comment page,
     * and wires refresh, scroll paging and the input length limit. firstLoad is still true here,
     * so the song fetch only stores its result.
     */
    @Override
    public View onCreateView(Bundle savedInstanceState, LayoutInflater inflater, ViewGroup container) {

        playerManager = IsingPlayerManager.getInstance(SongCommentsActivity.this);

        Intent intent = getIntent();
        mSongID = intent.getStringExtra("gaao_song_id");
        // A missing extra gives 0, which fails the newsID > 0 checks, so the toolbar button then
        // reloads the comments.
        newsID = getIntent().getIntExtra("gaao_key_news_id", 0);
        ownerID = intent.getIntExtra("in.dallanor.karaoke.uid", 0);
        newsPlayUrl = "";

        newsType = getIntent().getStringExtra("gaao_key_news_type");

        songName = getIntent().getStringExtra("gaao_key_song_name");

        getUserSong(mSongID);
        setTitleTextNoUpper(getResources().getString(R.string.songcomments_title));
        setTitlBarVisibility(View.VISIBLE, View.GONE, View.VISIBLE);
        setRightViewOnClickListener(this);
        View view = inflater.inflate(R.layout.activity_songcomments, container, false);
        // Registers for keyboard callbacks. closeKeyboard uses them to restore the default hint
        // when a reply is abandoned.
        AndroidBug5497Workaround.assistActivity(this).setOnKeyboardChange(this);

        if (!TextUtils.isEmpty(songName)) {
            mToolbarTextViewSubtitle.setText(songName);
            mToolbarTextViewSubtitle.setVisibility(View.VISIBLE);
        }

        mLinearLayout = (CustomLinearLayout) view.findViewById(R.id.songcomments_linearlayout);
        mListView = (LoadMoreListView) view.findViewById(R.id.songcomments_listview);
        mEditText = (EditText) view.findViewById(R.id.songcomments_edit);
        empty_layout = (RelativeLayout) view.findViewById(R.id.rl_comment_empty_layout);
        mSwipe = (SwipeRefreshLayout) view.findViewById(R.id.swipe);
        mSwipe.setColorSchemeResources(R.color.gaao_orange);
        mSendBtn = (ImageView) view.findViewById(R.id.songcomments_send);
        mSendBtn.setOnClickListener(this);

        // The adapter holds this same list, so later changes need only notifyDataSetChanged. The
        // adapter also keeps the page number and page size used by loadCommentsData.
        adapter = new SongCommentsAdapter(list, this);
        mListView.setAdapter(adapter);

        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Clears the last-page flag so paging can resume after a refresh that may return
                // new comments.
                mIsLast = false;
                loadCommentsData(true);
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // True once the last row is visible. For example, first 10 plus 5 visible against
                // 15 total gives 15 >= 15.
                if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {
                    if (mListView.isShown() && list != null && list.size() > 0 && !mIsLoading) {
                        // Compares the loaded count with the total stored on the first comment.
                        // For example, 20 of 45 keeps paging, while 45 of 45 goes to the
                        // end-of-list toast.
                        if (list.size() != list.get(0).getTotal()) {
                            if (!mIsLast) {
                                mListView.startLoadMore();
                                mIsLoading = true;
                                // While nullComments is still true this reloads page 1. Otherwise
                                // it appends the adapter's current page.
                                loadCommentsData(nullComments);
                            }
                        } else {
                            // 已加载全部评论，滚到底部时提示一次
                            if (!isBottom && totalItemCount >= visibleItemCount
                                    && view.getChildCount() > 0) {
                                int top = view.getChildAt(0).getTop();
                                if (top < 0) {
                                    showToast(getString(R.string.end_page));
                                    isBottom = true;
                                }
                            }
                        }
                    }
                } else {
                    isBottom = false;
                }
            }
        });

        // Shows the loading view for the first page. The request callback dismisses it whatever
        // the outcome.
        showLoadingView();
        loadCommentsData(nullComments);

        // Caps the draft at 150 characters and shows a toast when typing goes past the cap.
        mEditText.setFilters(new InputFilter[]{new LengthFilter(150) {
            @Override
            public void onCharsOerflow() {
                ToastUtil.showToast(getResourcesString(R.string.comments_text_overflow));
            }
        }});

        return view;
    }

    /**
     * Writes the extras under the keys that onCreateView reads back. The key strings must stay in
     * step on both sides.
     */
    public static void startIntent(Context context, String KEY_SONG_ID, int KEY_NEWS_ID, String KEY_NEWS_TYPE, String KEY_SONG_NAME, String KEY_NEWS_PLAY_URL, int uid) {
        Intent intent = new Intent(context, SongCommentsActivity.class);
        intent.putExtra("gaao_song_id", KEY_SONG_ID);
        intent.putExtra("gaao_key_news_id", KEY_NEWS_ID);
        intent.putExtra("gaao_key_news_type", KEY_NEWS_TYPE);
        intent.putExtra("gaao_key_song_name", KEY_SONG_NAME);
        intent.putExtra("gaao_key_news_play_url", KEY_NEWS_PLAY_URL);
        intent.putExtra("in.dallanor.karaoke.uid", uid);
        context.startActivity(intent);
    }

    /**
     * Posts userSongId, page and psize. A refresh asks for page 1 and resets the adapter page to
     * 1. Otherwise it asks for the adapter's current page, which each parsed response advances by
     * one. For example, after a refresh returns, the next load-more asks for page 2.
     */
    private void loadCommentsData(boolean isRefresh) {
        if (!mIsRunning) {
            mIsRunning = true;
            Map<String, String> params = new HashMap<String, String>();
            params.put("userSongId", mSongID);
            if (isRefresh) {
                params.put("page", "1");
                adapter.setPage(1);
            } else {
                params.put("page", "" + adapter.getPage());
            }
            params.put("psize", "" + adapter.getSize());
            AsynHttpConnection.getInstances().post_("http://api.songapp.example/user/song/comments", params, new AsynHttpConnection.HttpCallback() {
                @Override
                public void onResult(String result) {
                    // Every callback, whether it succeeds or fails, clears the running and loading
                    // flags and stops both spinners, so the next pull or scroll can start a
                    // request.
                    dismissLoadingView();
                    isBottom = false;
                    mIsRunning = false;
                    mIsLoading = false;
                    if (mListView != null) {
                        mListView.stopLoadMore();
                    }
                    mSwipe.setRefreshing(false);
                    try {
                        if (result != null) {
                            JSONObject json = new JSONObject(result);
                            // Code -114 posts a forced-update event under the gaao_update_force
                            // tag and leaves the list and page untouched.
                            if (json.has("code") && json.getInt("code") == -114) {
                                EventBus.getDefault().post(new EventMessage(true, null), "gaao_update_force");
                            } else {
                                // getJSONArray throws if results is missing, and the catch below
                                // then shows the alert_2 toast.
                                JSONArray array = json.getJSONArray("results");
                                if (array != null) {
                                    if (isRefresh) {
                                        // The list is cleared only after a response arrives, so a
                                        // failed refresh keeps the old comments on screen.
                                        list.clear();
                                    }
                                    for (int i = 0; i < array.length(); i++) {
                                        if (array.length() >= adapter.getSize()) {
                                        }
                                        JSONObject temp = array.getJSONObject(i);
                                        Comment comment = new Comment();
                                        comment.setId(temp.getLong("id"));
                                        comment.setDate(temp.getString("date"));
                                        // Server text goes through the same StringUtil check that
                                        // sendComment applies to a newly posted comment.
                                        comment.setContent(StringUtil.checkCommentOrLeaveMessage(temp.getString("content")));
                                        comment.setCreateAt(temp.getLong("createAt"));
                                        comment.setDateType(temp.getString("dateType"));
                                        JSONObject user = temp.getJSONObject("user");
                                        if (user != null) {
                                            comment.setUid(user.getLong("uid"));
                                            comment.setHeadImg(user.getString("headImg"));
                                            comment.setUsername(user.getString("name"));
                                        }
                                        // replyer is present only on replies, and only then are
                                        // the reply uid and name filled in.
                                        if (temp.has("replyer")) {
                                            JSONObject replyer = temp.getJSONObject("replyer");
                                            comment.setReplyUid(replyer.getLong("uid"));
                                            comment.setReplayName(replyer.getString("name"));
                                        }
                                        list.add(comment);
                                    }
                                    if (list.size() > 0) {
                                        // The total is stored on the first element only. optInt
                                        // gives 0 when the field is absent.
                                        list.get(0).setTotal(json.optInt("total"));
                                    }
                                    adapter.notifyDataSetChanged();
                                    // The page is still 1 here because it advances further down. A
                                    // first page re-attaches the adapter and jumps to the top.
                                    if (adapter.getPage() == 1 && list.size() > 0) {
                                        mListView.setAdapter(adapter);
                                        mListView.setSelection(0);
                                    }
                                    if (list != null && list.size() > 0) {
                                        // Once the loaded count equals the total, mIsLast stops
                                        // the scroll listener from asking for more.
                                        if (list != null && list.size() == list.get(0).getTotal()) {
                                            mIsLast = true;
                                        }
                                    }
                                    // An empty result hides the list and shows the empty layout.
                                    // Any content reverses this.
                                    if (list != null) {
                                        if (list.size() == 0) {
                                            empty_layout.setVisibility(View.VISIBLE);
                                            mSwipe.setVisibility(View.GONE);
                                        } else {
                                            empty_layout.setVisibility(View.GONE);
                                            mSwipe.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    // After the first non-empty response, load-more stops forcing
                                    // page 1.
                                    if (array.length() > 0 && nullComments) {
                                        nullComments = false;
                                    }
                                }
                                // Advanced after every parsed response that is not -114, including
                                // an empty page.
                                adapter.setPage(adapter.getPage() + 1);
                                mEditText.requestFocusFromTouch();
                            }
                        } else {
                            showToast(R.string.alert_2);
                        }
                    } catch (JSONException e) {
                        showToast(R.string.alert_2);
                    }
                }
            }, getApplicationContext());
        }
    }

    /**
     * Same exit path as the back key in onKeyDown. The num extra and RESULT_OK are set only if a
     * post or delete succeeded.
     */
    @Override
    public void onReturnClick(View v) {
        hideKeyboard();

        if (sended) {
            Intent intent = new Intent();
            intent.putExtra("num", num_changed);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.songcomments_send:
                // A tap within one second of the previous tap is dropped. Because send_time is
                // updated on every tap below, the user must pause one full second before a send
                // goes through.
                if (System.currentTimeMillis() - send_time > 1000) {
                    // A positive count from the local lookup of ownerID against the signed-in user
                    // shows the black_by_others toast and skips sending.
                    long isFull = NewsDataBase.getInstance(this).queryIsPullBlackFromPassivity("" + ownerID, LoginManager.getLoginUserID());
                    if (isFull > 0) {
                        showToast(R.string.black_by_others);
                        break;
                    } else {
                        sendSongComment();
                    }
                }
                send_time = System.currentTimeMillis();
                break;
            default:
                break;
        }
    }


    /**
     * Toolbar button action. For a news item it plays the song, fetching feedInfo first if it is
     * not loaded; clearing firstLoad makes getUserSong open the player when the fetch succeeds.
     * Otherwise it reloads page 1 if the network is available.
     */
    private void rightRefresh() {
        if (newsID > 0) {
            if (feedInfo == null) {
                firstLoad = false;
                getUserSong(mSongID);
            } else {
                toNewListenActivity();
            }
        } else {
            if (ConnectUtil.isNetworkAvailable(SongCommentsActivity.this)) {
                mIsLast = false;
                loadCommentsData(true);
                showLoadingView();
            } else {
                showToast(R.string.net_no_connected);
            }
        }
    }


    /**
     * Starts playback of feedInfo and opens the listen screen, reordering an existing instance to
     * the front rather than stacking a new one. When downloads are not allowed, the same two steps
     * are wrapped in a click listener on a throwaway view and handed to showNoWifiDialog instead
     * of running directly.
     */
    private void toNewListenActivity() {
        if (!GaaoApplication.isAllowDownload(mContext)) {
            View view = new View(mContext);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playerManager.playSingleSong(feedInfo);
                    Intent intent = new Intent(SongCommentsActivity.this, NewListenActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                }
            });
            showNoWifiDialog(view);
        } else {
            playerManager.playSingleSong(feedInfo);
            Intent intent = new Intent(SongCommentsActivity.this, NewListenActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
    }

    /**
     * Reply mode is read from the edit hint: it is on only while the hint starts with the text of
     * getAtStr for the current replyName. Resetting the hint, as closeKeyboard and a successful
     * send do, ends reply mode.
     */
    private boolean checkReply() {
        if (mEditText.getHint().toString().startsWith(getAtStr().toString())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checks the input and builds comment_temp, then hands it to sendComment. A signed-out user
     * gets the login dialog, and blank or whitespace-only text gets a toast. A missing cached
     * profile is loaded first; this method runs again on success, and the send is dropped on
     * failure.
     */
    private void sendSongComment() {
        if (LoginManager.needLogin()) {
            showLogin();
        } else {
            String str = getCommentContent();
            if (TextUtils.isEmpty(str.trim()) || str.trim().length() == 0) {
                showToast(R.string.notblank);
            } else {
                if (LoginManager.getLoginUserInfo() == null) {
                    showLoadingDialog();
                    LoginManager.loadLoginUserInfo(mContext, new LoginManager.Callback() {

                        @Override
                        public void onLoadSucceed(UserProfileInfo info) {
                            dismissLoadingDialog();
                            sendSongComment();
                        }

                        @Override
                        public void onLoadErr(Exception e) {
                            dismissLoadingDialog();
                        }
                    });
                } else {
                    comment_temp = new Comment();
                    comment_temp.setContent(str);
                    // The id field briefly holds the song id, which sendComment reads back as
                    // userSongId. The server's new comment id replaces it on success. mSongID must
                    // be a numeric string here.
                    comment_temp.setId(Long.parseLong(mSongID));
                    comment_temp.setCreateAt(Calendar.getInstance().getTimeInMillis());
                    // Marks the entry as created on the device. Server date values replace it only
                    // when the list is next reloaded.
                    comment_temp.setDate("0");
                    comment_temp.setDateType("local");
                    if (LoginManager.getLoginUserInfo() != null && LoginManager.getLoginUserInfo().mAvatarPath != null) {
                        comment_temp.setHeadImg(LoginManager.getLoginUserInfo().mAvatarPath);
                    } else {
                        comment_temp.setHeadImg("");
                    }
                    // Reply fields are added only in reply mode. replyId holds a uid copied in
                    // reply(), so it parses as a number.
                    if (checkReply()) {
                        comment_temp.setReplayName(replyName);
                        comment_temp.setReplyUid(Long.parseLong(replyId));
                    }
                    comment_temp.setUid(Long.parseLong(LoginManager.getLoginUserID()));
                    comment_temp.setUsername(LoginManager.getLoginUserInfo() == null ? "" : LoginManager.getLoginUserInfo().mNickName);
                    sendComment();
                }
            }
        }
    }

    // 获取评论内容
    private String getCommentContent() {
        String str = mEditText.getText().toString();

        return str;
    }

    // 发送评论
    public void sendComment() {
        // The flag is cleared in both callbacks, so a second tap during an upload does nothing.
        if (!isSendComment) {
            isSendComment = true;
            FlurryUtils.logEvent_songcomment_send();
            AFUtils.logEvent_songcomment_send(getApplicationContext());
            String userSongId = comment_temp.getId() + "";
            String content = comment_temp.getContent();
            String origin = "";
            String replyUid = "";
            // In reply mode the replied-to comment's text is sent as origin, along with the target
            // uid. Otherwise both stay empty.
            if (checkReply()) {
                origin = replyComment;
                replyUid = comment_temp.getReplyUid() + "";
            }

            // The keyboard closes before the upload starts. closeKeyboard then sees reply mode
            // and, if the draft is empty, resets the hint.
            KeyBoardUtils.closeKeyboard(mContext);

            showLoadingDialog();

            new SongCommentTask(this, userSongId, content, origin, replyUid) {

                @Override
                public void onTaskSucceed(JSONObject obj) {
                    dismissLoadingDialog();
                    System.out.println("send:" + obj.toString());
                    try {
                        // A not-logged-in code leads to the login dialog, code 0 means success,
                        // and any other code shows the server's msg.
                        if (obj.getString("code") != ResponseCode.RESP_NOLOGIN && !obj.getString("code").equals(ResponseCode.RESP_NOLOGIN)) {
                            if (obj.getString("code") != null && obj.getString("code").equals("0")) {
                                empty_layout.setVisibility(View.GONE);
                                mSwipe.setVisibility(View.VISIBLE);
                                // 歌的主人也不是自己
                                if (feedInfo != null && feedInfo.getUid() != comment_temp.getUid()) {
                                    num_changed++;
                                }
                                if (comment_temp != null) {
                                    // The server's new comment id replaces the song id that was
                                    // stored here while sending.
                                    comment_temp.setId(obj.optLong("id"));
                                    comment_temp.setContent(StringUtil.checkCommentOrLeaveMessage(comment_temp.getContent()));
                                    // The new comment becomes the head, so it must take over the
                                    // total the old head carried. For example, an old head with 12
                                    // gives the new head 13, and a previously empty list gives 1.
                                    list.add(0, comment_temp);
                                    if (list.size() >= 2) {
                                        comment_temp.setTotal(list.get(1).getTotal() + 1);
                                    } else {
                                        comment_temp.setTotal(1);
                                    }
                                }
                                adapter.notifyDataSetChanged();
                                mListView.setAdapter(adapter);
                                mListView.setSelection(0);
                                // Clears the draft and reply state and restores the default hint,
                                // which also ends reply mode for checkReply.
                                comment_temp = null;
                                replyName = "";
                                replyId = "";
                                replyComment = "";
                                mEditText.setText("");
                                mEditText.setHint(R.string.songcomments_input_hint);
                                sended = true;
                                showToast(R.string.succeed);
                            } else {
                                showToast(obj.getString("msg"));
                            }
                        } else {
                            showLogin();
                        }

                    } catch (JSONException e) {
                        showToast(R.string.comments_failed);
                    }
                    // Counted for every response that reaches this callback, even when the server
                    // rejected the comment.
                    GoogleAnalyticsUtils.countComment(getApplicationContext());
                    isSendComment = false;
                }

                @Override
                public void onTaskErr(Exception e) {
                    // RESP_NO_SHOW is only logged, a not-logged-in error opens the login dialog,
                    // -101 shows the song-deleted toast, and anything else shows the generic
                    // failure toast.
                    isSendComment = false;
                    dismissLoadingDialog();
                    if (ResponseCode.RESP_NO_SHOW.equals(e.getMessage())) {
                        Logger.e("强制更新导致的请求失败，不做处理");
                    } else if (ResponseCode.RESP_NOLOGIN.equals(e.getMessage())) {
                        LoginManager.loadLoginPageWithDialog(SongCommentsActivity.this);
                    } else if (String.valueOf(-101).equals(e.getMessage())) {
                        showToast(R.string.song_delete);
                    } else {
                        showToast(R.string.comments_failed);
                    }
                }

            }.execute();
        }
    }

    /**
     * Opens an action menu for a tapped comment. The comment's author gets report, copy and
     * delete. The song owner, known from feedInfo, gets reply, copy, report and delete. Anyone
     * else, including a signed-out user, gets reply, copy and report. The numbers 1 to 4 are the
     * view ids the shared listener switches on.
     */
    public void onCommentClick(Comment comment) {

        mComment = comment;

        android.view.View.OnClickListener listener = new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each action first closes the menu. Report then replaces commentDialog with its
                // own reason menu.
                if (commentDialog != null) {
                    commentDialog.dismiss();
                }

                switch (v.getId()) {
                    case 4:
                        // 复制
                        DeviceUtil.toClipboard(SongCommentsActivity.this, mComment.getContent());
                        showToast(getString(R.string.copy_hint));
                        break;

                    case 1:
                        // 回复
                        long isFull = NewsDataBase.getInstance(SongCommentsActivity.this).queryIsPullBlackFromPassivity("" + mComment.getUid(), LoginManager.getLoginUserID());
                        if (isFull > 0) {
                            showToast(R.string.black_by_others);
                        } else {
                            reply(mComment);
                        }
                        break;

                    case 3:
                        report(mComment);
                        break;

                    case 2:
                        // 删除
                        if (deleteDialog == null) {
                            String title = SongCommentsActivity.this.getResources().getString(R.string.confirm_delete_comment);
                            String message = SongCommentsActivity.this.getResources().getString(R.string.confirm_delete_comment_message);
                            String yes = SongCommentsActivity.this.getResources().getString(R.string.queding);
                            String cancel = SongCommentsActivity.this.getResources().getString(R.string.quxiao);

                            deleteDialog = new CustomConfirmDialog(SongCommentsActivity.this, title, message, yes, cancel, false, new CustomConfirmDialog.OnConfirmButtonCilckListener() {
                                @Override
                                public void onClick(CustomConfirmDialog dialog) {
                                    // After the song is known to be deleted, confirming only shows
                                    // a toast.
                                    if (!isDelete) {
                                        deleteComment(mComment);
                                    } else {
                                        showToast(R.string.song_delete);
                                    }
                                    dialog.dismiss();
                                }
                            }, new CustomConfirmDialog.OnConfirmButtonCilckListener() {
                                @Override
                                public void onClick(CustomConfirmDialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                        }

                        deleteDialog.show();

                        break;
                }
            }
        };

        if (!TextUtils.isEmpty(LoginManager.getLoginUserID())) {
            long uid = Long.valueOf(LoginManager.getLoginUserID());

            long feedUid = 0;
            if (feedInfo != null) {
                feedUid = feedInfo.getUid();
            }

            // The author check runs first, so a song owner tapping their own comment gets the
            // author menu.
            if (uid == mComment.getUid()) {
                commentDialog = new CustomOperateDialog(this, new int[]{
                        R.string.songcomments_report, R.string.songcomments_copy,
                        R.string.songcomments_delete}, new int[]{
                        3,
                        4,
                        2}, listener);
            } else if (uid == feedUid) {
                commentDialog = new CustomOperateDialog(this, new int[]{
                        R.string.songcomments_reply, R.string.songcomments_copy,
                        R.string.songcomments_report, R.string.songcomments_delete}, new int[]{
                        1,
                        4,
                        3,
                        2}, listener);
            } else {
                commentDialog = new CustomOperateDialog(this, new int[]{
                        R.string.songcomments_reply, R.string.songcomments_copy,
                        R.string.songcomments_report}, new int[]{
                        1,
                        4,
                        3}, listener);
            }
        } else {
            commentDialog = new CustomOperateDialog(this, new int[]{
                    R.string.songcomments_reply, R.string.songcomments_copy,
                    R.string.songcomments_report}, new int[]{
                    1,
                    4,
                    3}, listener);
        }

        commentDialog.show();
    }


    /**
     * Posts the comment id to the delete endpoint, and isDeleting blocks further deletes until the
     * callback runs. On code 0 it removes the comment, lowers the total, sets sended and updates
     * the empty view.
     */
    public void deleteComment(final Comment comment) {
        if (!isDeleting) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("id", comment.getId() + "");

            AsynHttpConnection.getInstances().post_("http://api.songapp.example/user/song/comment/delete", params, new AsynHttpConnection.HttpCallback() {
                @Override
                public void onResult(String result) {
                    isDeleting = false;
                    try {
                        if (result != null) {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.has("code") && jsonObject.getInt("code") == -114) {
                                EventBus.getDefault().post(new EventMessage(true, null), "gaao_update_force");
                            } else if (jsonObject.getString("code") != ResponseCode.RESP_NOLOGIN && !jsonObject.getString("code").equals(ResponseCode.RESP_NOLOGIN)) {
                                if (jsonObject.getString("code") != null && jsonObject.getString("code").equals("0")) {
                                    // 歌的主人也不是自己
                                    if (feedInfo != null && feedInfo.getUid() != comment.getUid()) {
                                        num_changed--;
                                    }

                                    if (list != null && list.size() > 0) {
                                        // 获取当前总评论数
                                        int total = list.get(0).getTotal();

                                        list.remove(comment);

                                        // 总评论数减一
                                        if (total > 0 && list.size() > 0) {
                                            list.get(0).setTotal(total - 1);
                                        }
                                    }

                                    adapter.notifyDataSetChanged();
                                    sended = true;

                                    if (list.size() == 0) {
                                        empty_layout.setVisibility(View.VISIBLE);
                                        mSwipe.setVisibility(View.GONE);
                                    } else {
                                        empty_layout.setVisibility(View.GONE);
                                        mSwipe.setVisibility(View.VISIBLE);
                                    }

                                } else {
                                    showToast(jsonObject.getString("msg"));
                                }
                            } else {
                                showLogin();
                            }
                        } else {
                            showToast(R.string.shanchucuowu);
                        }
                    } catch (JSONException e) {
                        showToast(R.string.shanchucuowu);
                    }
                }
            }, getApplicationContext());

            // Set right after post_ is called, and the callback clears it.
            isDeleting = true;
        }
    }

    private void reply(Comment comment) {
        mEditText.getText().clear();
        KeyBoardUtils.openKeyboard(mContext);
        replyName = comment.getUsername();
        replyId = "" + comment.getUid();
        replyComment = comment.getContent();
        mEditText.setHint(getAtStr());
    }

    /**
     * For a deleted song it only closes the menu and shows a toast. Otherwise it replaces
     * commentDialog with a reason menu whose view ids 17 to 20 each map to the matching
     * listen_feedback string, which is passed to feedback.
     */
    private void report(final Comment comment) {

        if (isDelete) {
            commentDialog.dismiss();
            showToast(R.string.song_delete);
        } else {
            int[] strings = {
                    R.string.listen_feedback_1, R.string.listen_feedback_2, R.string.listen_feedback_3, R.string.listen_feedback_4
            };
            int[] ids = {
                    17,
                    18,
                    19,
                    20
            };

            View.OnClickListener listener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (commentDialog != null) {
                        commentDialog.dismiss();
                    }

                    switch (v.getId()) {
                        case 17:
                            feedback(comment, getResourcesString(R.string.listen_feedback_1));
                            break;

                        case 18:
                            feedback(comment, getResourcesString(R.string.listen_feedback_2));
                            break;

                        case 19:
                            feedback(comment, getResourcesString(R.string.listen_feedback_3));
                            break;

                        case 20:
                            feedback(comment, getResourcesString(R.string.listen_feedback_4));
                            break;
                    }
                }
            };

            commentDialog = new CustomOperateDialog(this, strings, ids, listener);

            commentDialog.show();
        }
    }

    private void feedback(final Comment comment, String reason) {
        // Builds one report text with Chinese labels for the category, the reported user's id, the
        // comment id and the content, separated by semicolons.
        String content = "举报分类:" + reason + ";被举报者ID:" + comment.getUid() + ";留言ID:" + comment.getId() + ";留言内容:" + comment.getContent();
        FeedbackTask feedbackTask;

        feedbackTask = new FeedbackTask(this, content, null, FeedbackTask.REPORT) {

            @Override
            public void onTaskSucceed(BasicResponse obj) {
                dismissLoadingView();

                showToast(R.string.listen_feedback_success);
            }

            @Override
            public void onTaskErr(Exception e) {
                dismissLoadingView();
                e.printStackTrace();

                if (ResponseCode.RESP_NO_SHOW.equals(e.getMessage())) {
                    Logger.e("强制更新导致的请求失败，不做处理");
                } else if (ResponseCode.RESP_NOLOGIN.equals(e.getMessage())) {
                    LoginManager.loadLoginPageWithDialog(SongCommentsActivity.this);
                } else if (String.valueOf(-101).equals(e.getMessage())) {
                    showToast(R.string.song_delete);
                } else {
                    showToast(R.string.failed_operation);
                }
            }
        };
        feedbackTask.execute();

        // The loading view appears once the task has started, and both callbacks dismiss it.
        showLoadingView();
    }


    /**
     * Builds an HTML-styled @ plus replyName, each part in its own font color, followed by a
     * trailing space. It serves as the reply hint and, through its plain text, as the marker
     * checkReply tests for.
     */
    private Spanned getAtStr() {
        return Html.fromHtml("<font color=\"#999999\">@</font><font color=\"#f15d19\">" + replyName + " </font>");
    }

    /**
     * Fetches the song's FeedInfo with ListenTask, one request at a time. On the silent first
     * fetch it only stores the result and ignores errors. Once rightRefresh has cleared firstLoad,
     * it shows a dialog, opens the player on success, and maps a failure to login, song-deleted or
     * a generic toast. Only this non-first path sets isDelete.
     */
    public void getUserSong(String id) {
        if (!isLoading) {
            if (!firstLoad) {
                showLoadingDialog();
            }
            ListenTask listenTask = new ListenTask(this, id) {
                @Override
                public void onTaskSucceed(FeedInfo obj) {
                    isLoading = false;
                    feedInfo = obj;
                    if (!firstLoad) {
                        dismissLoadingDialog();
                        toNewListenActivity();
                    }
                }

                @Override
                public void onTaskErr(Exception e) {
                    isLoading = false;
                    e.printStackTrace();
                    if (!firstLoad) {
                        dismissLoadingDialog();
                        if (ResponseCode.RESP_NO_SHOW.equals(e.getMessage())) {
                            Logger.e("强制更新导致的请求失败，不做处理");
                        } else if (ResponseCode.RESP_NOLOGIN.equals(e.getMessage())) {
                            LoginManager.loadLoginPageWithDialog(SongCommentsActivity.this);
                        } else if ("404".equals(e.getMessage()) || ResponseCode.RESP_ALREADYDELETED.equals(e.getMessage())) {
                            isDelete = true;
                            showToast(R.string.song_delete);
                        } else {
                            showToast(R.string.failed_to_get_song);
                        }
                    }
                }
            };
            listenTask.execute();

            // Set after execute, and both callbacks clear it. A call made while a fetch is running
            // is ignored.
            isLoading = true;
        }
    }

    /**
     * Required by onKeyboardChange. Nothing needs doing when the keyboard opens.
     */
    @Override
    public void openKeyboard() {
    }

    @Override
    public void closeKeyboard() {
        // When the keyboard closes in reply mode with an empty draft, the default hint returns,
        // which ends reply mode.
        if (checkReply()) {
            if (mEditText.getText().toString().isEmpty()) {
                mEditText.setHint(R.string.songcomments_input_hint);
            }
        }
    }

    public void hideKeyboard() {
        KeyBoardUtils.closeKeyboard(mContext);
    }

    public void showLogin() {
        LoginManager.loadLoginPageWithDialog(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here with the same result handling as onReturnClick, so the default
        // back handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//点击的是返回键
            hideKeyboard();
            if (sended) {
                Intent intent = new Intent();
                intent.putExtra("num", num_changed);
                setResult(RESULT_OK, intent);
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Adds one always-shown item with id 10001, the id onMenuItemClick handles. A news item gets
     * the listen icon because rightRefresh then plays the song; otherwise it gets the refresh
     * icon.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (newsID > 0) {
            menu.add(0, 10001, 0, getString(R.string.refresh)).setIcon(R.drawable.button_selector_head_listen).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else {
            menu.add(0, 10001, 0, getString(R.string.refresh)).setIcon(R.drawable.button_selector_head_refresh).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

}
