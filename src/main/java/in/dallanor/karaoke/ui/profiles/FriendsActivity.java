/*
 * Shows one user's fans or followed users as a paged list, and lets the viewer follow or unfollow
 * each person in place. The intent picks the owner and the list type, and loadData sends a fans or
 * follows task for page mPageNum. Each task callback appends or replaces rows in mDatas and bumps
 * mPageNum, and the scroll listener asks for the next page until the list size matches the total
 * carried by the first row. Follow changes are posted on the "gaao_check_friends_follow_status"
 * EventBus tag and read back through updateFollowNumber, so all screens listening on that tag stay
 * in step. The bus registration in onCreateView is paired with the unregister in onDestroy.
 */
package in.dallanor.karaoke.ui.profiles;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.DraweeView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.adapter.FriendsAdapter;
import in.dallanor.karaoke.app.GaaoApplication;
import in.dallanor.karaoke.commbean.BasicResponse;
import in.dallanor.karaoke.commbean.EventMessage;
import in.dallanor.karaoke.commbean.FriendInfo;
import in.dallanor.karaoke.constants.CodeConstants;
import in.dallanor.karaoke.constants.ResponseCode;
import in.dallanor.karaoke.customview.pullrefrash.PullToRefreshBase;
import in.dallanor.karaoke.customview.xlistview.LoadMoreListView;
import in.dallanor.karaoke.net.task.AddFollowTask;
import in.dallanor.karaoke.net.task.FansListTask;
import in.dallanor.karaoke.net.task.FollowsListTask;
import in.dallanor.karaoke.net.task.RemoveFollowTask;
import in.dallanor.karaoke.ui.base.BaseActivity;
import in.dallanor.karaoke.ui.login.LoginManager;
import in.dallanor.karaoke.utils.NetUtil;
import in.dallanor.karaoke.utils.ToastUtil;
import in.dallanor.karaoke.utils.fresco.FrescoUtils2;
import in.dallanor.karaoke.utils.logger.Logger;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class FriendsActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener<ListView> {

    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadMoreListView mListView;
    private RelativeLayout mListViewLayout;
    private FriendsAdapter mAdapter;
    /**
     * Backing list shared with the adapter; onNewIntent swaps in a new instance, and the task
     * callbacks compare against it to drop stale replies.
     */
    private List<FriendInfo> mDatas = new ArrayList<>();
    /**
     * Next page number to request, starting at 1; it only advances after a non-empty page arrives.
     */
    private int mPageNum = 1;
    /**
     * Set when a scroll-triggered page load starts and cleared in every task callback, so that
     * repeated onScroll calls at the bottom send only one request.
     */
    private boolean is_loading = false;
    /**
     * Read from the "hasNumber" extra; it decides whether setEmpty keeps the list layout or shows
     * the no-friends notice.
     */
    private boolean isHasNumber = false;

    private int mFriendsType;
    private String mOwnerUID;
    private TextView mNoFriendsNotice;
    private ImageView mNoFriendImage;

    /**
     * True while a follow or unfollow request is pending; onClick ignores relation taps until a
     * callback clears it.
     */
    boolean isOperateFollowing = false;

    @Override
    public View onCreateView(Bundle savedInstanceState, LayoutInflater inflater,
                             final ViewGroup container) {
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.activity_friends, container, false);
        mNoFriendsNotice = (TextView) view.findViewById(R.id.empty_infor);
        mNoFriendImage = (ImageView) view.findViewById(R.id.empty_img);
        mListView = (LoadMoreListView) view.findViewById(R.id.friend_listview);
        mListViewLayout = (RelativeLayout) view.findViewById(R.id.friend_listview_layout);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe);
        swipeRefreshLayout.setColorSchemeResources(R.color.gaao_orange);

        mAdapter = new FriendsAdapter(FriendsActivity.this, mDatas, this);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // At the bottom: load the next page until the total count is reached
                if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                    if (mListView.isShown() && mDatas != null && mDatas.size() != 0 && !is_loading) {
                        // Every row carries the server total, so 20 loaded rows against a total of
                        // 35 means more pages remain.
                        if (mDatas.size() != mDatas.get(0).getTotal()) {
                            mListView.startLoadMore();
                            is_loading = true;
                            loadData(false);
                        } else {
                            // The end-of-list toast only shows after paging past the first page,
                            // or when the rows overflow the screen, so a short list that fits is
                            // not flagged.
                            if (mPageNum > 1 && mDatas.size() > 10) {
                                showToast(getString(R.string.end_page));
                            } else if (totalItemCount > visibleItemCount) {
                                showToast(getString(R.string.end_page));
                            }
                        }
                    }
                }
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!NetUtil.isConnected(FriendsActivity.this)) {
                    showToast(getResourcesString(R.string.net_no_connected));
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    // A pull refresh restarts at page 1, and that success path clears and refills
                    // mDatas instead of appending.
                    mPageNum = 1;
                    loadData(false);
                }
            }
        });
        mListView.setAdapter(mAdapter);
        mOwnerUID = getIntent().getStringExtra("in.dallanor.karaoke.uid");
        // The list type defaults to fans when the extra is absent; any other value is treated as
        // follows.
        mFriendsType = getIntent().getIntExtra("gaao_type_follows_fans", CodeConstants.CODE_FRIEND_FANS);
        isHasNumber = getIntent().getBooleanExtra("hasNumber", false);
        if (CodeConstants.CODE_FRIEND_FANS == mFriendsType) {
            setTitleText(R.string.title_fans);
            mNoFriendsNotice.setText(R.string.fensi_list_nodata);
        } else {
            setTitleText(R.string.title_follow);
            mNoFriendsNotice.setText(R.string.guanzhu_list_nodata);
        }
        mNoFriendImage.setImageResource(R.drawable.fans_isempty);
        // The first load shows the full-screen loading view, whereas refresh and paging pass false
        // and rely on their own indicators.
        loadData(true);
        return view;
    }

    @Override
    protected boolean initToolBar(Toolbar toolbar) {
        toolbar.setTitle("");
        hideTitleBar();
        toolbar.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);
        return true;
    }

    /**
     * Chooses the fans or follows task by mFriendsType; with no network it shows the empty state,
     * hides the loading view and toasts, and sends no request.
     */
    private void loadData(boolean isShowLoading) {
        if (isShowLoading)
            showLoadingView();
        if (NetUtil.isConnected(mContext)) {
            if (CodeConstants.CODE_FRIEND_FANS == mFriendsType) {
                loadFansData();
            } else {
                loadFollowsData();
            }
        } else {
            setEmpty();
            dismissLoadingView();
            ToastUtil.showToast(getString(R.string.net_no_connected));
        }
    }

    @Override
    protected void onClickEmptyView(View view) {
        loadData(true);
    }

    private void loadFollowsData() {
        // Captures the list in use when the request is made; if onNewIntent replaces mDatas before
        // the reply arrives, both callbacks return early without touching the new list.
        final List<FriendInfo> datas = mDatas;
        // When the owner is the logged-in user, null is passed instead of the uid; the page number
        // goes out as a string.
        new FollowsListTask(this, mOwnerUID.equals(LoginManager.getLoginUserID()) ? null : mOwnerUID, "" + mPageNum) {

            @Override
            public void onTaskSucceed(List<FriendInfo> obj) {
                if (datas != mDatas) return;
                // Page 1 replaces the list so a refresh does not duplicate rows; an empty first
                // page shows the empty state instead.
                if (mPageNum == 1) {
                    if (obj == null || obj.isEmpty()) {
                        setEmpty();
                    } else {
                        mPageNum++;
                        mDatas.clear();
                        mDatas.addAll(obj);
                        if (obj.size() >= 10)
                            mListView.stopLoadMore();
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Later pages append; an empty page only stops the load-more footer and leaves
                    // mPageNum unchanged.
                    if (obj == null || obj.isEmpty()) {
                        mListView.stopLoadMore();
                    } else {
                        if (obj.size() >= 10)
                            mListView.stopLoadMore();
                        mPageNum++;
                        mDatas.addAll(obj);
                        mAdapter.notifyDataSetChanged();
                    }
                }
                // Once the row count equals the total on the first row, the footer is stopped,
                // which matches the check in onScroll.
                if (mDatas != null && mDatas.size() > 0 && mDatas.size() == mDatas.get(0).getTotal()) {
                    mListView.stopLoadMore();
                }
                // The refresh spinner, the loading view and the is_loading flag are all reset on
                // success, whichever page was loaded.
                swipeRefreshLayout.setRefreshing(false);
                dismissLoadingView();
                is_loading = false;
            }

            @Override
            public void onTaskErr(Exception e) {
                if (datas != mDatas) return;
                swipeRefreshLayout.setRefreshing(false);
                mListView.stopLoadMore();
                setEmpty();
                dismissLoadingView();
                // The error is matched on its message: one code is only logged, the not-logged-in
                // code opens the login dialog, and network errors toast only when rows are already
                // on screen.
                if (ResponseCode.RESP_NO_SHOW.equals(e.getMessage())) {
                    Logger.e("强制更新导致的请求失败，不做处理");
                } else if (ResponseCode.RESP_NOLOGIN.equals(e.getMessage())) {
                    LoginManager.loadLoginPageWithDialog(FriendsActivity.this);
                } else if (!mDatas.isEmpty()) {
                    if (e instanceof SocketTimeoutException || e instanceof IOException)
                        ToastUtil.showToast(getString(R.string.alert_2));
                }
                is_loading = false;
            }
        }.execute();
    }

    /**
     * With isHasNumber set, the list layout stays visible and mListView is passed to setEmptyView;
     * otherwise the notice and image appear only when the adapter has no rows at all, so existing
     * rows are never hidden.
     */
    private void setEmpty() {
        if (isHasNumber) {
            mListViewLayout.setVisibility(View.VISIBLE);
            mNoFriendsNotice.setVisibility(View.GONE);
            mNoFriendImage.setVisibility(View.GONE);

            setEmptyView(mListView);
        } else if (mAdapter.getCount() == 0) {
            mListViewLayout.setVisibility(View.GONE);
            mNoFriendsNotice.setVisibility(View.VISIBLE);
            mNoFriendImage.setVisibility(View.VISIBLE);
        }
    }

    private void loadFansData() {
        // Same flow as loadFollowsData, with the fans task in place of the follows task; the
        // stale-list guard and the paging rules are identical.
        final List<FriendInfo> datas = mDatas;
        new FansListTask(this, mOwnerUID.equals(LoginManager.getLoginUserID()) ? null : mOwnerUID, "" + mPageNum) {

            @Override
            public void onTaskSucceed(List<FriendInfo> obj) {
                if (datas != mDatas) return;
                if (mPageNum == 1) {
                    if (obj == null || obj.isEmpty()) {
                        setEmpty();
                    } else {
                        mPageNum++;
                        mDatas.clear();
                        mDatas.addAll(obj);
                        if (obj.size() >= 10) {
                            mListView.stopLoadMore();
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    if (obj == null || obj.isEmpty()) {
                        mListView.stopLoadMore();
                    } else {
                        if (obj.size() >= 10) {
                            mListView.stopLoadMore();
                        }
                        mPageNum++;
                        mDatas.addAll(obj);
                        mAdapter.notifyDataSetChanged();
                    }
                }
                if (mDatas != null && mDatas.size() > 0 && mDatas.size() == mDatas.get(0).getTotal()) {
                    mListView.stopLoadMore();
                }
                swipeRefreshLayout.setRefreshing(false);
                dismissLoadingView();
                is_loading = false;
            }

            @Override
            public void onTaskErr(Exception e) {
                if (datas != mDatas) return;
                swipeRefreshLayout.setRefreshing(false);
                mListView.stopLoadMore();
                setEmpty();
                dismissLoadingView();
                if (ResponseCode.RESP_NO_SHOW.equals(e.getMessage())) {
                    Logger.e("强制更新导致的请求失败，不做处理");
                } else if (ResponseCode.RESP_NOLOGIN.equals(e.getMessage())) {
                    LoginManager.loadLoginPageWithDialog(FriendsActivity.this);
                } else if (!mDatas.isEmpty()) {
                    if (e instanceof SocketTimeoutException || e instanceof IOException)
                        ToastUtil.showToast(getString(R.string.alert_2));
                }
                is_loading = false;
            }
        }.execute();
    }

    @Override
    public void onReturnClick(View v) {
        finish();
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // The adapter tags each clickable view with its FriendInfo.
        FriendInfo info = (FriendInfo) view.getTag();
        switch (view.getId()) {
            case R.id.friend_layout:
            case R.id.friend_avatar:
                // Any open profile screen is closed first, so opening a new one does not stack
                // profiles.
                GaaoApplication.finishActivity(ProfileActivity.class);
                Intent intent = new Intent(FriendsActivity.this, ProfileActivity.class);
                intent.putExtra("gaao_profile_info", info.mUserInfo);
                startActivity(intent);
                break;
            case R.id.friend_relations:
                // A mIsFollowed value of 1 means the viewer already follows this user, so the tap
                // unfollows; otherwise it follows. While isOperateFollowing is set, taps are
                // dropped.
                if (1 == info.mUserInfo.mIsFollowed) {
                    if (!isOperateFollowing)
                        removeFollow(info, view);
                } else {
                    if (!isOperateFollowing)
                        addFollow(info, view);
                }
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * The tapped view is cast to DraweeView to show a loading GIF while the request runs. On
     * success the row is marked followed and the change is broadcast, and because this activity
     * also listens on that tag, checkListData then finds the status unchanged and does nothing.
     */
    private void addFollow(final FriendInfo info, final View view) {
        isOperateFollowing = true;
        FrescoUtils2.playGif((DraweeView) view).url(R.drawable.loading_gif_40)
                .clearPressDrawable(mContext).build();
        new AddFollowTask(this, info.mUserInfo.mUID) {

            @Override
            public void onTaskSucceed(BasicResponse obj) {
                isOperateFollowing = false;
                showToast(R.string.attention_success);
                info.mUserInfo.mIsFollowed = 1;
                mAdapter.notifyDataSetChanged();

                Map<String, Object> message = new HashMap<>();
                message.put("uid", info.mUserInfo.mUID);
                message.put("followStatus", 1);
                EventBus.getDefault().post(new EventMessage(null, message), "gaao_check_friends_follow_status");
            }

            @Override
            public void onTaskErr(Exception e) {
                if (ResponseCode.RESP_NOLOGIN.equals(e.getMessage())) {
                    LoginManager.loadLoginPageWithDialog(FriendsActivity.this);
                } else if (ResponseCode.RESP_NO_SHOW.equals(e.getMessage())) {
                    Logger.e("强制更新导致的请求失败，不做处理");
                } else {
                    showToast(getString(R.string.attention_fail));
                }
                isOperateFollowing = false;
                mAdapter.notifyDataSetChanged();
            }
        }.execute();
    }

    /**
     * Mirrors addFollow: on success it sets mIsFollowed to 0 and broadcasts followStatus 0, and on
     * failure it logs the stack trace and shows the unfollow-failed toast.
     */
    private void removeFollow(final FriendInfo info, final View view) {
        isOperateFollowing = true;
        FrescoUtils2.playGif((DraweeView) view).url(R.drawable.loading_gif_40)
                .clearPressDrawable(mContext).build();
        new RemoveFollowTask(this, info.mUserInfo.mUID) {

            @Override
            public void onTaskSucceed(BasicResponse obj) {
                isOperateFollowing = false;
                showToast(R.string.cancel_successfully);
                info.mUserInfo.mIsFollowed = 0;
                mAdapter.notifyDataSetChanged();

                Map<String, Object> message = new HashMap<>();
                message.put("uid", info.mUserInfo.mUID);
                message.put("followStatus", 0);
                EventBus.getDefault().post(new EventMessage(null, message), "gaao_check_friends_follow_status");
            }

            @Override
            public void onTaskErr(Exception e) {
                e.printStackTrace();
                if (ResponseCode.RESP_NO_SHOW.equals(e.getMessage())) {
                    Logger.e("强制更新导致的请求失败，不做处理");
                } else if (ResponseCode.RESP_NOLOGIN.equals(e.getMessage())) {
                    LoginManager.loadLoginPageWithDialog(FriendsActivity.this);
                } else {
                    showToast(getString(R.string.cancel_followed_failed));
                }
                isOperateFollowing = false;
                mAdapter.notifyDataSetChanged();
            }
        }.execute();
    }

    /**
     * The pull-to-refresh callback from the interface is empty; refreshing comes from the
     * SwipeRefreshLayout listener.
     */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    /**
     * Reuses this instance for a new owner or list type: setIntent makes getIntent return the new
     * extras, and the new list and adapter drop the old rows. The stale-list guard in the task
     * callbacks then ignores replies from the previous intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        mDatas = new ArrayList<>();
        mPageNum = 1;
        is_loading = false;

        mAdapter = new FriendsAdapter(FriendsActivity.this, mDatas, this);
        mListView.setAdapter(mAdapter);

        mOwnerUID = getIntent().getStringExtra("in.dallanor.karaoke.uid");
        mFriendsType = getIntent().getIntExtra("gaao_type_follows_fans", CodeConstants.CODE_FRIEND_FANS);
        isHasNumber = getIntent().getBooleanExtra("hasNumber", false);
        if (CodeConstants.CODE_FRIEND_FANS == mFriendsType) {
            setTitleText(R.string.title_fans);
            mNoFriendsNotice.setText(R.string.fensi_list_nodata);
        } else {
            setTitleText(R.string.title_follow);
            mNoFriendsNotice.setText(R.string.guanzhu_list_nodata);

        }
        mNoFriendImage.setImageResource(R.drawable.no_fans);
        loadData(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes this activity directly rather than passing the key on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread for follow changes posted from any screen. The extras must hold a
     * String "uid" and an Integer "followStatus", since the status is unboxed into an int.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "gaao_check_friends_follow_status")
    public void updateFollowNumber(EventMessage event) {
        if (event != null) {
            String uid = (String) event.getExtra().get("uid");
            int followStatus = (Integer) event.getExtra().get("followStatus");
            checkListData(uid, followStatus);
        }
    }

    /**
     * Updates the first row with a matching uid whose status differs, then stops. Rows already at
     * the new status are skipped without a redraw.
     */
    private void checkListData(String uid, int followStatus) {
        for (FriendInfo friendInfo : mDatas) {
            if (friendInfo.mUserInfo.mUID.equals(uid)) {
                if (friendInfo.mUserInfo.mIsFollowed != followStatus) {
                    friendInfo.mUserInfo.mIsFollowed = followStatus;
                    mAdapter.notifyDataSetChanged();
                    break;
                }
            }

        }
    }
}
