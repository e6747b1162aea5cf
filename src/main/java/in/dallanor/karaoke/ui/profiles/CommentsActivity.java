/*
 * Shows one user's comment board and lets the viewer post, reply to, delete, report and copy
 * comments. loadData fetches pages through CommentListTask, one request at a time. Each accepted
 * page advances mPageNum, and both swipe refresh and the refresh menu item reset it to 1. Reply
 * mode is carried only by the input hint: reply() puts an "@nickname" hint, checkReply() tests for
 * it, and addComment sends mTargetUID only when it matches. A successful post or delete edits
 * mDatas locally, moves the running total on item 0, and posts +1 or -1 on EventBus under
 * "gaao_update_leave_message".
 */
package in.dallanor.karaoke.ui.profiles;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.adapter.CommentsAdapter;
import in.dallanor.karaoke.commbean.BasicResponse;
import in.dallanor.karaoke.commbean.CommentsInfo;
import in.dallanor.karaoke.commbean.UserProfileInfo;
import in.dallanor.karaoke.constants.ResponseCode;
import in.dallanor.karaoke.customview.dialog.CustomConfirmDialog;
import in.dallanor.karaoke.customview.dialog.CustomOperateDialog;
import in.dallanor.karaoke.customview.xlistview.LoadMoreListView;
import in.dallanor.karaoke.database.NewsDataBase;
import in.dallanor.karaoke.net.task.AddCommentTask;
import in.dallanor.karaoke.net.task.CommentListTask;
import in.dallanor.karaoke.net.task.DelCommentTask;
import in.dallanor.karaoke.net.task.FeedbackTask;
import in.dallanor.karaoke.ui.base.BaseActivity;
import in.dallanor.karaoke.ui.login.LoginManager;
import in.dallanor.karaoke.utils.AFUtils;
import in.dallanor.karaoke.utils.AndroidBug5497Workaround;
import in.dallanor.karaoke.utils.FlurryUtils;
import in.dallanor.karaoke.utils.GoogleAnalyticsUtils;
import in.dallanor.karaoke.utils.KeyBoardUtils;
import in.dallanor.karaoke.utils.NetUtil;
import in.dallanor.karaoke.utils.StringUtil;
import in.dallanor.karaoke.utils.ToastUtil;
import in.dallanor.karaoke.utils.logger.Logger;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * Comment board for one user, whose uid comes from the "in.dallanor.karaoke.uid" extra. Pages of
 * comments are loaded into mDatas. Posting, replying, deleting, reporting and copying act on that
 * list. The total comment count is kept on the first list item only.
 */
public class CommentsActivity extends BaseActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener,AndroidBug5497Workaround.onKeyboardChange {

    /**
     * Operation ids given to CustomOperateDialog as its button view ids; DialogClickListener
     * switches on v.getId() to match them, so the four values must stay distinct.
     */
    private static final int OPER_DEL = 100001;
    private static final int OPER_REPLY = 100002;
    private static final int OPER_REPORT = 100003;
    private static final int OPER_COPY = 100004;
    private SwipeRefreshLayout mSwipe;
    private EditText mEditText;
    private ImageView mSendBtn;
    private CommentsAdapter mAdapter;
    /**
     * Shared with CommentsAdapter, which gets this same list at construction, so every change here
     * must be followed by notifyDataSetChanged. Item 0 also carries the total count.
     */
    private List<CommentsInfo> mDatas = new ArrayList<CommentsInfo>();
    private String mOwnerUID;
    /**
     * Next page to request: starts at 1, is incremented only after a page result is accepted, and
     * is reset to 1 by swipe refresh and the refresh menu item.
     */
    private int mPageNum = 1;
    private int mPageSize = 10;
    private LoadMoreListView mListView;
    private ToggleButton mWhisperLock;
    /**
     * True while an AddCommentTask is in flight, so a second send is ignored. It is cleared on
     * success, on error and when loading the user info fails.
     */
    private boolean mIsSend = false;
    /**
     * User being replied to, set by reply(). Its nickname forms the hint, and it becomes mToUser
     * of the locally added comment when the post is a reply. It is cleared after a successful
     * post.
     */
    private UserProfileInfo mBeReplayer;
    /*
     * 将要回复的uid
     */
    private String mTargetUID ;
    /**
     * Keeps loadData to one CommentListTask at a time; commonResult clears it in both callbacks.
     */
    private volatile boolean mIsRunning = false;
    /**
     * Set by the scroll listener when it starts a load-more, so further onScroll calls at the end
     * do not start another; commonResult clears it.
     */
    private volatile boolean mIsLoading = false;
    /**
     * Set when the loaded count reaches the total and after a local add or delete. While it is
     * true, scrolling never requests more pages; only refresh clears it.
     */
    private volatile boolean mIsLast = false;  // 是否为最后一页
    /**
     * Blocks a second DelCommentTask until the first one reports success or error.
     */
    private boolean isDeleting;
    private CustomOperateDialog mCustomOperateDialog;
    /**
     * Set from the clicked row's view tag in onClick; every dialog action acts on whichever
     * comment is stored here when it runs.
     */
    private CommentsInfo mTargetComment;  // 即将删除或者回复的留言对象
    /**
     * Whether the end-of-list toast has already been shown for the current visit to the bottom. It
     * is reset when the list leaves the end and after each page loads, so the toast appears once
     * per arrival.
     */
    private boolean isBottom;
    private RelativeLayout empty_layout;
    private CustomOperateDialog mReportDialog;
    /**
     * Prefix that getContent strips from the input when the input starts with it; it is reset to
     * "" after a successful post.
     */
    private String matchInfo = "";
    /**
     * Message what -1 focuses the input and opens the keyboard; any other value is used as a list
     * position for setSelection. Sending -1 after reply() makes this run on a later pass of the
     * main loop, after the current click handling finishes.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case -1:
                    mEditText.requestFocus();
                    KeyBoardUtils.openKeyboard(mContext);
                    break;
                default:
                    mListView.setSelection(msg.what);
                    break;
            }
        }
    };
    /**
     * Created lazily on first delete and then reused. Its confirm listener reads mTargetComment at
     * click time, so a reused dialog still deletes the comment that was tapped last.
     */
    private CustomConfirmDialog deleteDialog;

    @Override
    public View onCreateView(Bundle savedInstanceState, LayoutInflater inflater, ViewGroup container) {
        // loadData calls mOwnerUID.equals, so this extra must be present.
        mOwnerUID = getIntent().getStringExtra("in.dallanor.karaoke.uid");
        // 主持人的名字
        String name = getIntent().getStringExtra("in.dallanor.karaoke.name");
        showLoadingView();
        View view = inflater.inflate(R.layout.activity_comment, container, false);
        // Registers this activity for the keyboard callbacks, openKeyboard and closeKeyboard
        // below.
        AndroidBug5497Workaround.assistActivity(this).setOnKeyboardChange(this);
        mListView = (LoadMoreListView) view.findViewById(R.id.comments_listview);
        mWhisperLock = (ToggleButton) view.findViewById(R.id.comments_whisper_tog);
        mEditText = (EditText) view.findViewById(R.id.comments_edit);
        mSendBtn = (ImageView) view.findViewById(R.id.comments_send);
        mSwipe = (SwipeRefreshLayout) view.findViewById(R.id.swipe);
        empty_layout = (RelativeLayout)view.findViewById(R.id.rl_comment_empty_layout);
        mSendBtn.setOnClickListener(this);
        mWhisperLock.setOnCheckedChangeListener(this);
        // The activity is passed as the click listener; onClick then reads a CommentsInfo from the
        // clicked view's tag.
        mAdapter = new CommentsAdapter(this, mDatas, mOwnerUID,this);
        mListView.setAdapter(mAdapter);
        setTitleText(R.string.liuyanpinglun);
        // The owner's name is shown as the toolbar subtitle only when the extra is non-empty.
        if (!TextUtils.isEmpty(name)) {
            mToolbarTextViewSubtitle.setText(name);
            mToolbarTextViewSubtitle.setVisibility(View.VISIBLE);
        }
        loadData();
        //限制输入字数
        mEditText.setFilters(new InputFilter[]{new in.dallanor.karaoke.customview.LengthFilter(150){
            @Override
            public void onCharsOerflow() {
                ToastUtil.showToast(getResourcesString(R.string.max_length_hint));
            }
        }});
        mSwipe.setColorSchemeResources(R.color.gaao_orange);
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // If a load is already running, loadData does nothing here. The running load's
                // callback then sees that its page differs from mPageNum and reloads from page 1.
                mPageNum = 1;
                mIsLast = false;
                loadData();
            }
        });
        // 滑动到最后一个条目时加载更多
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // True when the last visible row reaches the end; for example, first 5 + visible 6
                // >= 11 rows.
                if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                    if (mListView.isShown() && mDatas != null && mDatas.size() > 0 && !mIsLoading) {
                        // More pages remain while the loaded count differs from item 0's total.
                        // For example, with 10 of 23 loaded, load-more starts.
                        if (mDatas.size() != mDatas.get(0).getTotal()) {
                            if (!mIsLast) {
                                mListView.startLoadMore();
                                // Set before loadData so that further scroll callbacks during the
                                // load skip this branch.
                                mIsLoading = true;
                                loadData();
                            }
                        } else {
                            // All items are loaded: the end-page toast is shown once, and only
                            // when the first child's top is negative, meaning the list has been
                            // scrolled.
                            if(!isBottom && totalItemCount >= visibleItemCount && view.getChildCount() > 0) {
                                int top = view.getChildAt(0).getTop();
                                if(top < 0){
                                    showToast(getString(R.string.end_page));
                                    isBottom = true;
                                }
                            }
                        }
                    }
                } else {
                    // Leaving the end re-arms the end-of-list toast.
                    isBottom = false;
                }
            }
        });
        return view;
    }

    @Override
    protected boolean initToolBar(Toolbar toolbar) {
        toolbar.setTitle("");
        hideTitleBar();
        toolbar.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);
        toolbar.setOnMenuItemClickListener(onMenuItemClick);
        return true;
    }

    /**
     * Loads page mPageNum and appends it, or replaces the list for page 1. pageNum is captured so
     * the callback can tell whether a refresh reset the counter meanwhile.
     */
    private void loadData() {
        if (!mIsRunning) {
            mIsRunning = true;
            final int pageNum = mPageNum;
            // When the board belongs to the logged-in user, null is passed instead of the owner
            // uid. The page number is sent as a string.
            new CommentListTask(this, mOwnerUID.equals(LoginManager.getLoginUserID()) ? null : mOwnerUID, ""+ pageNum) {
                @Override
                public void onTaskSucceed(List<CommentsInfo> res) {
                    isBottom = false;
                    // Clears the running flags first so that the reload just below can start.
                    commonResult();
                    if (pageNum != mPageNum) {
                        // The page counter was reset while this page was loading, so the result is
                        // dropped and the requested page is loaded instead.
                        loadData();
                        return;
                    }
                    // Page 1 replaces the list, so a refresh does not duplicate rows.
                    if (mPageNum == 1) {
                        mDatas.clear();
                    }
                    if (res != null && !res.isEmpty()) {
                        for (CommentsInfo item : res){
                            // Each comment's content is passed through
                            // StringUtil.checkCommentOrLeaveMessage before it is stored.
                            item.mCommentsContent = StringUtil.checkCommentOrLeaveMessage(item.mCommentsContent);
                        }
                        mDatas.addAll(res);
                        mAdapter.notifyDataSetChanged();
                    }
                    // Marks the end when the count equals item 0's total; for example, 23 loaded
                    // with a total of 23.
                    if (mDatas != null && mDatas.size() > 0 && mDatas.size() == mDatas.get(0).getTotal()) {
                        mIsLast = true;
                    }
                    // On a non-empty first page the adapter is set again and the list scrolls to
                    // the top.
                    if (mPageNum == 1 && res != null && res.size()>0) {
                        mListView.setAdapter(mAdapter);
                        mListView.setSelection(0);
                    }
                    // Shows the empty layout instead of the list when nothing is loaded.
                    if(mDatas != null){
                        if(mDatas.size() == 0){
                            empty_layout.setVisibility(View.VISIBLE);
                            mSwipe.setVisibility(View.GONE);
                        }else {
                            empty_layout.setVisibility(View.GONE);
                            mSwipe.setVisibility(View.VISIBLE);
                        }
                    }
                    // Advances even when the page was empty; for example, after page 1 is accepted
                    // the next request asks for page 2.
                    mPageNum++;
                    mEditText.requestFocusFromTouch();
                }

                @Override
                public void onTaskErr(Exception exception) {
                    commonResult();
                    if (ResponseCode.RESP_NO_SHOW.equals(exception.getMessage())) {
                        Logger.e("强制更新导致的请求失败，不做处理");
                    }else if (ResponseCode.RESP_NOLOGIN.equals(exception.getMessage())) {
                        LoginManager.loadLoginPageWithDialog(CommentsActivity.this);
                    }else if( exception instanceof SocketTimeoutException ||exception instanceof IOException ){
                        ToastUtil.showToast(getString(R.string.alert_2));
                    }else{
                        ToastUtil.showToast(getString(R.string.alert_2));
                    }
                }
            }.execute();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comments_send:
                if(NetUtil.isConnected(mContext)){
                        mSendBtn.setClickable(false);
                        KeyBoardUtils.closeKeyboard(mContext);
                        addComment();
                }else {
                    ToastUtil.showToast(getString(R.string.net_no_connected));
                }
                break;
            case R.id.comments_content_layout:  // 留言点击事件
                // The row tag holds the CommentsInfo that the dialog actions will use.
                mTargetComment = (CommentsInfo) v.getTag();
                moreDialog();
                break;
            case R.id.comments_cmtor_avatar: // 头像点击
                CommentsInfo cmter = (CommentsInfo) v.getTag();
                Intent intent = new Intent(this, ProfileActivity.class);
                intent.putExtra("gaao_profile_info", cmter.mFromUser);
                // REORDER_TO_FRONT brings an existing ProfileActivity in the task forward instead
                // of stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 显示 more 的菜单（举报，删除，回复，复制）
     */
    private void moreDialog() {
        //删除回复举报复制
        if (!TextUtils.isEmpty(LoginManager.getLoginUserID())){
            // Builds the action list from who is looking. Not logged in, or viewing someone else's
            // comment on someone else's board: reply, copy, report.
            String uid = LoginManager.getLoginUserID();
            String commentUid = "";
            // With no target the uid stays "", which never equals a non-empty login uid, so a
            // later branch is taken.
            if(mTargetComment != null){
                commentUid = mTargetComment.mFromUser.mUID;
            }
            // Checked first, so the board owner tapping their own comment gets report, copy and
            // delete, with no reply.
            if(TextUtils.equals(uid,commentUid)){// 自己的留言
                int[] textViewsID = {CommentsActivity.OPER_REPORT,CommentsActivity.OPER_COPY,CommentsActivity.OPER_DEL};
                int[] stringsID = {R.string.songcomments_report,R.string.copy,R.string.songcomments_delete};
                mCustomOperateDialog = new CustomOperateDialog(this,stringsID,textViewsID,new DialogClickListener());
            }else if(TextUtils.equals(uid,mOwnerUID)){//主持人
               int[] textViewsID = {CommentsActivity.OPER_REPLY,CommentsActivity.OPER_COPY,CommentsActivity.OPER_REPORT,CommentsActivity.OPER_DEL};
               int[] stringsID = {R.string.liuyanban_reply,R.string.copy,R.string.songcomments_report,R.string.songcomments_delete};
               mCustomOperateDialog = new CustomOperateDialog(this,stringsID,textViewsID,new DialogClickListener());
            }else{
               int[] textViewsID = {CommentsActivity.OPER_REPLY,CommentsActivity.OPER_COPY,CommentsActivity.OPER_REPORT};
               int[] stringsID = {R.string.liuyanban_reply,R.string.copy,R.string.songcomments_report};
               mCustomOperateDialog = new CustomOperateDialog(this,stringsID,textViewsID,new DialogClickListener());
            }
        }else{
            int[] textViewsID = {CommentsActivity.OPER_REPLY,CommentsActivity.OPER_COPY,CommentsActivity.OPER_REPORT};
            int[] stringsID = {R.string.liuyanban_reply,R.string.copy,R.string.songcomments_report};
            mCustomOperateDialog = new CustomOperateDialog(this,stringsID,textViewsID,new DialogClickListener());
        }
        mCustomOperateDialog.show();
    }

    @Override
    public void openKeyboard() {
    }

    @Override
    public void closeKeyboard() {
        /*
         * 当回复时关闭键盘，如果内容为空，恢复hint，否则不恢复
         */
        if(checkReply() && mEditText.getText().toString().isEmpty()){
            mEditText.setHint(R.string.comments_input_hint);
        }
    }

    /**
     * Dismisses the operation dialog, then dispatches on the button id, which is one of the OPER_
     * constants.
     */
    private class DialogClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            mCustomOperateDialog.dismiss();
            v.clearFocus();
            switch (v.getId()) {
                case OPER_DEL:
                    if(deleteDialog == null){
                        String title = getResources().getString(R.string.confirm_delete_liuyan_title);
                        String msg = getResources().getString(R.string.confirm_delete_liuyan_message);
                        String yes = getResources().getString(R.string.queding);
                        String cancle = getResources().getString(R.string.quxiao);
                        deleteDialog = new CustomConfirmDialog(CommentsActivity.this,
                                title, msg, yes, cancle, false, new CustomConfirmDialog.OnConfirmButtonCilckListener() {
                            @Override
                            public void onClick(CustomConfirmDialog conformDialog) {
                                // Deletes the comment stored in mTargetComment when confirm is
                                // pressed, not the one from when the dialog was built.
                                delComment(mTargetComment);
                                conformDialog.dismiss();
                            }
                        }, new CustomConfirmDialog.OnConfirmButtonCilckListener() {
                            @Override
                            public void onClick(CustomConfirmDialog conformDialog) {
                                conformDialog.dismiss();
                            }
                        });
                    }
                    deleteDialog.show();

                    break;
                case OPER_REPLY:
                    // 被留言者拉黑时不能回复
                    if(NewsDataBase.getInstance(CommentsActivity.this).queryIsPullBlackFromPassivity(mTargetComment.mFromUser.getmUID(), LoginManager.getLoginUserID()) > 0) {
                        showToast(R.string.black_by_others);
                        return;
                    }
                    reply(mTargetComment);
                    // After reply() sets the hint, message -1 focuses the input and opens the
                    // keyboard.
                    mHandler.sendEmptyMessage(-1);
                    break;
                case OPER_REPORT:
                    report(mTargetComment);
                    break;
                case OPER_COPY:
                    copy(mTargetComment);
                    break;
                default:
                    break;

            }
        }
    }


    /**
     * Offers four report reasons. Each button id is matched in the listener to its reason string,
     * which is passed to feedback.
     */
    private void report(final CommentsInfo comment) {
        int[] textViewsID = {61457,61458,61459,61460};
        int[] stringsID = {R.string.listen_feedback_1,R.string.listen_feedback_2,R.string.listen_feedback_3,R.string.listen_feedback_4};
        mReportDialog = new CustomOperateDialog(CommentsActivity.this,stringsID,textViewsID,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mReportDialog.dismiss();
                switch (v.getId()) {
                    case 61457:
                        feedback(comment,getString(R.string.listen_feedback_1));
                        break;
                    case 61458:
                        feedback(comment,getString(R.string.listen_feedback_2));
                        break;
                    case 61459:
                        feedback(comment,getString(R.string.listen_feedback_3));
                        break;
                    case 61460:
                        feedback(comment,getString(R.string.listen_feedback_4));
                        break;
                }
            }
        });
        mReportDialog.show();
    }

    private void feedback(final CommentsInfo comment,String dsc){
        // The report text joins labels with the reason, the reporter id, the comment id and the
        // comment content, and is sent as FeedbackTask.REPORT.
        new FeedbackTask(this,"举报分类:"+dsc+"举报者ID:"+LoginManager.getLoginUserID()+"留言ID:"+comment.mCommentsID+"\n留言内容:"+comment.mCommentsContent,
                null, FeedbackTask.REPORT){
            @Override
            public void onTaskSucceed(BasicResponse response) {
                dismissLoadingView();
                showToast(R.string.listen_feedback_success);
            }
            @Override
            public void onTaskErr(Exception exception) {
                dismissLoadingView();
                exception.printStackTrace();
                // RESP_NO_SHOW is only logged, RESP_NOLOGIN opens the login dialog, and anything
                // else shows failed_operation.
                if (ResponseCode.RESP_NO_SHOW.equals(exception.getMessage())) {
                    Logger.e("强制更新导致的请求失败，不做处理");
                }else if (ResponseCode.RESP_NOLOGIN.equals(exception.getMessage())) {
                    LoginManager.loadLoginPageWithDialog(CommentsActivity.this);
                } else {
                    showToast(R.string.failed_operation);
                }
            }
        }.execute();
        // The loading view shown here is dismissed by either callback.
        showLoadingView();
    }

    /*
     * 回复
     */
    private void reply(CommentsInfo comment){
        // Clears any typed text and records the target. The "@nickname" hint set here is the only
        // marker of reply mode.
        mEditText.getText().clear();
        mBeReplayer = comment.mFromUser;
        mTargetUID = comment.mFromUser.mUID;
        mEditText.setHint(getAtStr());

    }

    private Spanned getAtStr(){
        // Builds a grey "@" followed by the orange nickname, or only "@" when no one is being
        // replied to. checkReply compares the hint's plain text with this.
        return Html.fromHtml("<font color=\"#999999\">@</font><font color=\"#f15d19\">"+
                (mBeReplayer!=null? mBeReplayer.mNickName :"")+" </font>");
    }
    /*
     * 获取留言输入框里面的内容
     */
    private String getContent(){
        String allContent = mEditText.getText().toString();
        // Strips the matchInfo prefix only when both strings are non-empty and the input starts
        // with it; for example, a prefix of "@Ann" and the input "@Ann hi" give " hi", which
        // addComment trims.
        if(!TextUtils.isEmpty(matchInfo) && !TextUtils.isEmpty(allContent) && allContent.startsWith(matchInfo)){
            allContent = allContent.substring(matchInfo.length());
        }
        return allContent;
    }
    /*
     * 复制留言内容
     */
    private void copy(CommentsInfo comment){
        // Above API level 11 this uses android.content.ClipboardManager with a ClipData labelled
        // "copy"; otherwise it uses the legacy text clipboard's setText.
        if(Build.VERSION.SDK_INT > 11){
                android.content.ClipboardManager c = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                c.setPrimaryClip(ClipData.newPlainText("copy", comment.mCommentsContent));
        }else{
                android.text.ClipboardManager c = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                c.setText(comment.mCommentsContent);
        }
        showToast(getString(R.string.copy_hint));
    }

    /**
     * 发表留言
     */
    private void addComment() {
        // Checks first whether the board owner has blocked the viewer, using the local
        // NewsDataBase.
        if( NewsDataBase.getInstance(this).queryIsPullBlackFromPassivity(mOwnerUID,LoginManager.getLoginUserID()) > 0){
            showToast(R.string.black_by_others);
            mSendBtn.setClickable(true);
            return;
        }
        // The content is trimmed after the prefix is stripped, so input made only of spaces counts
        // as empty.
        final String msg = getContent().trim();
        if(TextUtils.isEmpty(msg)){
            mSendBtn.setClickable(true);
            showToast(R.string.say_something);
            return;
        }
        if(LoginManager.needLogin()){
            mSendBtn.setClickable(true);
            LoginManager.loadLoginPageWithDialog(this);
            return;
        }
        // When the login user info is missing, it is loaded and addComment runs again, repeating
        // every check. If loading fails, the send state is reset.
        if(LoginManager.getLoginUserInfo() == null){
            // 先加载登录用户信息，成功后重新发表
            LoginManager.loadLoginUserInfo(mContext, new LoginManager.Callback() {
                @Override
                public void onLoadSucceed(UserProfileInfo obj) {
                    addComment();
                }
                @Override
                public void onLoadErr(Exception e) {
                    mIsSend = false;
                    mSendBtn.setClickable(true);
                    dismissLoadingDialog();
                }
            });
            return ;
        }
        // The loading dialog and both analytics events fire only when no send is already in
        // flight.
        if(!mIsSend) {
            showLoadingDialog();
            mIsSend = true;
            FlurryUtils.logEvent_usermessage_send();
            AFUtils.logEvent_usermessage_send(getApplicationContext());
            // Reply mode is read once at send time and kept final, so the callback builds the
            // local item with the same choice that was sent.
            final boolean isMatch = checkReply();
            new AddCommentTask(this, msg, mOwnerUID, isMatch ? mTargetUID:"" , mWhisperFlag) {
                @Override
                public void onTaskSucceed(JSONObject res) {
                    empty_layout.setVisibility(View.GONE);
                    mSwipe.setVisibility(View.VISIBLE);
                    dismissLoadingDialog();
                    mEditText.setText("");
                    showToast(R.string.succeed);
                    // Builds the new comment locally instead of reloading: current time, mDateType
                    // "local", whisper flag, the logged-in user as sender, and the server "id", or
                    // "0" if it is missing.
                    CommentsInfo res_comment = new CommentsInfo();
                    res_comment.mCommentsContent = StringUtil.checkCommentOrLeaveMessage(msg);
                    res_comment.mCreatTime = System.currentTimeMillis();
                    res_comment.mDateType = "local";
                    res_comment.mIsWhisper=mWhisperFlag;
                    res_comment.mFromUser = LoginManager.getLoginUserInfo();
                    res_comment.mToUser = isMatch? mBeReplayer:null;
                    res_comment.mCommentsID = res.optString("id", "0");
                    // The new item becomes index 0 and so must hold the total; for example, a
                    // previous total of 23 becomes 24.
                    if(mDatas.size() >= 1){
                        res_comment.total = mDatas.get(0).total + 1;
                    }
                    mDatas.add(0, res_comment);
                    // Stops scroll load-more after the local insert; refresh clears it.
                    mIsLast = true;
                    mAdapter.notifyDataSetChanged();
                    mIsSend = false;
                    mSendBtn.setClickable(true);
                    // Clearing the target, the prefix and the hint ends reply mode for the next
                    // post.
                    mTargetUID = "";
                    mBeReplayer = null;
                    matchInfo = "";
                    mEditText.setHint(R.string.comments_input_hint);
                    GoogleAnalyticsUtils.countUserMessage(getApplicationContext());
                    // Posts +1 under this tag; delComment posts -1 under the same tag.
                    EventBus.getDefault().post(
                            Integer.valueOf(1),
                            "gaao_update_leave_message");
                }

                @Override
                public void onTaskErr(Exception exception) {
                    dismissLoadingDialog();
                    if (ResponseCode.RESP_NOLOGIN.equals(exception.getMessage())) {
                        LoginManager.loadLoginPageWithDialog(CommentsActivity.this);
                    } else if (ResponseCode.RESP_NO_SHOW.equals(exception.getMessage())) {
                        Logger.e("强制更新导致的请求失败，不做处理");
                    }  else {
                        ToastUtil.showToast(getString(R.string.leave_message_failed));
                    }
                    mIsSend = false;
                    mSendBtn.setClickable(true);
                }
            }.execute();
        }
    }

    private boolean checkReply(){
        // Reply mode means the hint starts with the current "@nickname" text. Resetting the hint
        // in closeKeyboard or after a post ends it.
        return mEditText.getHint().toString().startsWith(getAtStr().toString());
    }
    /*
     * 点击删除按钮
     */
    private void delComment(final CommentsInfo info) {
        // isDeleting is set right after execute and cleared in both callbacks.
        if (!isDeleting) {
            new DelCommentTask(this, info.mCommentsID) {
                @Override
                public void onTaskSucceed(BasicResponse res) {
                    isDeleting = false;
                    // Also removes the matching local NewsDataBase message, found by sender uid
                    // and content.
                    NewsDataBase.getInstance(mContext.getApplicationContext()).deleteLeaveMsgByUidandContent(
                            info.mFromUser.getmUID(), info.mCommentsContent);
                    // The total is read from item 0 before removing, because the deleted item may
                    // be item 0. For example, with a total of 24, the new first item gets 23.
                    int total = mDatas.get(0).getTotal();
                    mDatas.remove(info);
                    if(mDatas.size() > 0){
                        mDatas.get(0).setTotal(total -1);
                    }
                    // As after a post, stops scroll load-more until a refresh.
                    mIsLast = true;
                    mAdapter.notifyDataSetChanged();
                    if(mDatas != null){
                        if(mDatas.size() == 0){
                            empty_layout.setVisibility(View.VISIBLE);
                            mSwipe.setVisibility(View.GONE);
                        }else {
                            empty_layout.setVisibility(View.GONE);
                            mSwipe.setVisibility(View.VISIBLE);
                        }
                    }
                    EventBus.getDefault().post(
                            Integer.valueOf(-1),
                            "gaao_update_leave_message");

                }
                @Override
                public void onTaskErr(Exception exception) {
                    isDeleting = false;
                    if (ResponseCode.RESP_NO_SHOW.equals(exception.getMessage())) {
                        Logger.e("强制更新导致的请求失败，不做处理");
                    } else if (ResponseCode.RESP_NOLOGIN.equals(exception.getMessage())) {
                        LoginManager.loadLoginPageWithDialog(CommentsActivity.this);
                    }else{
                        ToastUtil.showToast(getString(R.string.shanchucuowu));
                    }
                }
            }.execute();
            isDeleting = true;
        }
    }

    /**
     * Mirrors the whisper toggle. It is sent with each comment and stored on the locally added
     * item.
     */
    private boolean mWhisperFlag = false;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        mWhisperFlag = isChecked;
    }

    @Override
    public void onReturnClick(View v) {
        finishActivity();
    }

    @Override
    public void onBackPressed() {
        // Calls finish and then lets the default back handling run.
        finishActivity();
        super.onBackPressed();
    }

    private void finishActivity(){
        finish();
    }

    private void commonResult() {
        // Shared cleanup for both page-load callbacks: it frees loadData and scroll load-more,
        // stops the refresh spinner and load-more footer, and hides the loading view.
        mIsRunning = false;
        mIsLoading = false;
        mSwipe.setRefreshing(false);
        if(mListView != null){
            mListView.stopLoadMore();
        }
        dismissLoadingView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 11011 is matched in onMenuItemClick; the item is shown in the toolbar when there
        // is room.
        menu.add(0, 11011, 0,
                getString(R.string.refresh))
                .setIcon(R.drawable.button_selector_head_refresh)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * 右上角菜单的点击监听器
     */
    private Toolbar.OnMenuItemClickListener onMenuItemClick = new Toolbar.OnMenuItemClickListener() {
        // Refresh does the same reset as the swipe gesture but also shows the loading view;
        // returning false reports the click as not consumed.
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case 11011:
                    showLoadingView();
                    mPageNum = 1;
                    mIsLast = false;
                    loadData();
                    break;
            }
            return false;
        }
    };
}
