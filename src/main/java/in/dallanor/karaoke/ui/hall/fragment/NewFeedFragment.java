/*
 * Shows a feed list capped at 98 items, first filled from an on-disk cache keyed by the MD5 of the
 * request URL and then refreshed from the network. Every load goes through postHost, where
 * is_loading blocks overlapping requests and listType is cleared for page 1, then taken from the
 * first item of a successful page-1 result. onCreate inflates the view and registers with
 * EventBus, and onActivityCreated wires the list, swipe refresh, broadcast receiver and scroll
 * listener before starting the cache-first load. A cache read that finishes calls postHost again
 * when the network is up. Broadcasts start a ListenTask, and like-status events update items in
 * place.
 */
package in.dallanor.karaoke.ui.hall.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.google.gson.Gson;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.adapter.FeedListViewAdapter;
import in.dallanor.karaoke.commbean.EventMessage;
import in.dallanor.karaoke.commbean.FeedInfo;
import in.dallanor.karaoke.constants.ResponseCode;
import in.dallanor.karaoke.customview.dialog.CustomConfirmDialog;
import in.dallanor.karaoke.interfaces.MoveToTopListener;
import in.dallanor.karaoke.net.parser.FeedInfoListParser;
import in.dallanor.karaoke.net.task.ListenTask;
import in.dallanor.karaoke.net.task.NewFeedTask;
import in.dallanor.karaoke.ui.framework.GaaoFragmentActivity;
import in.dallanor.karaoke.ui.login.LoginManager;
import in.dallanor.karaoke.ui.songstore.SongDownloadedActivity;
import in.dallanor.karaoke.utils.ACache;
import in.dallanor.karaoke.utils.LogUtils;
import in.dallanor.karaoke.utils.MD5Utils;
import in.dallanor.karaoke.utils.NationUtil;
import in.dallanor.karaoke.utils.NetUtil;
import in.dallanor.karaoke.utils.logger.Logger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class NewFeedFragment extends BaseFeedFragment {

    /**
     * Request code for results; only this code together with resultCode 1 reloads page 1 in
     * onActivityResult.
     */
    public static final int FEEDFRAGMENT_REQUEST_LISTENACTIVITY = 17;

    private View mView;

    private ListView feed_listview;

    /**
     * The same list instance is handed to the adapter, so it is only ever cleared and refilled in
     * place and the adapter is then notified. It stays null until onActivityCreated.
     */
    private ArrayList<FeedInfo> feedInfos;

    /**
     * Every assignment in this class sets the page to 1, so each request asks for the first page.
     */
    private int now_page = 1;

    /**
     * Matches the 98-item display cap enforced in onTaskSucceed and checked by the bottom-of-list
     * toast.
     */
    private int page_size = 98;

    private FeedListViewAdapter feedAdapter;

    /**
     * Set in postHost and cleared on every exit: success, error, no network, and cache
     * post-execute.
     */
    private boolean is_loading = false;

    /**
     * Keeps the no-network dialog to one showing until onDestroy clears the flag.
     */
    private boolean is_have_show = false;

    private NewFeedTask mFeedTask;

    private GaaoFragmentActivity mActivity;

    /**
     * Sent with each request; blank on page 1, then holds the first page-1 item's list type.
     */
    private String listType = "";

    private NewFeedBroadcast newFeedBroadcast;

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Keeps the bottom-of-list toast from repeating while the list rests at the bottom; reset once
     * the list stops anywhere else.
     */
    private boolean end_bottom = false;

    /**
     * Set only by swipe refresh so the success toast appears only for user-started refreshes.
     */
    private boolean is_swipe = false;

    /**
     * Filled on the background cache read and copied into feedInfos on the main thread afterwards.
     */
    List<FeedInfo> cacheList = new ArrayList<>();
    private MoveToTopListener moveToTopListener;

    @Override
    public View onCreateView(Bundle savedInstanceState, LayoutInflater inflater, ViewGroup container) {
        // Returns the view inflated in onCreate, so onCreate must run before this.
        return mView;
    }

    @Override
    public void onCreate(LayoutInflater inflater, Bundle savedInstanceState) {
        super.onCreate(inflater, savedInstanceState);
        // Paired with the unregister in onDestroy; needed for updateLikeStatus to receive events.
        EventBus.getDefault().register(this);
        // 不显示title

        hideTitleBar();
        setTitlBarVisibility(View.GONE, View.VISIBLE, View.VISIBLE);
        setTitleText(R.string.title_iSing_star);

        // Inflated with no parent and kept in mView for onCreateView and onActivityCreated.
        mView = inflater.inflate(R.layout.fragment_feed, null);
    }

    /**
     * Builds a listener and scrolls to the top only when none exists yet, but registers the
     * listener with the activity on every call; mContext must be a GaaoFragmentActivity.
     * onActivityCreated always sets a listener, so later calls only re-register it.
     */
    public void setMoveToTopListener() {
        if (mContext != null) {
            if (moveToTopListener == null) {
                moveToTopListener = new MoveToTopListener() {
                    @Override
                    public void moveToTop() {
                        // Sends a synthetic ACTION_CANCEL to end any gesture the list is tracking
                        // before jumping to the first item.
                        feed_listview.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 1.0F, 1.0F, 0));
                        feed_listview.setSelection(0);
                    }
                };
                moveToTopListener.moveToTop();
            }
            ((GaaoFragmentActivity) mContext).setNewFeedMoveToTopListener(moveToTopListener);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        feed_listview = (ListView) mView.findViewById(R.id.fragment_feed_listview);
        feedInfos = new ArrayList<>();
        mActivity = (GaaoFragmentActivity) mContext;
        feedAdapter = new FeedListViewAdapter(mActivity, feedInfos, true);
        feed_listview.setAdapter(feedAdapter);
        swipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipe);
        swipeRefreshLayout.setColorSchemeResources(R.color.gaao_orange);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Ignored while a request is running; that request's own handler later stops the
                // spinner.
                if (!is_loading) {
                    is_swipe = true;
                    now_page = 1;
                    postHost(now_page, page_size, NationUtil.getHttpLang(), false);
                }
            }
        });

        // Drops a receiver left from an earlier onActivityCreated so the same action is not
        // handled twice.
        if (newFeedBroadcast != null) {
            mContext.unregisterReceiver(newFeedBroadcast);
        }
        newFeedBroadcast = new NewFeedBroadcast();
        mContext.registerReceiver(newFeedBroadcast, new IntentFilter("in.dallanor.karaoke.feed.broadcast"));

        now_page = 1;
        is_loading = false;

        // Passing true takes the cache-first path, even without a network connection.
        postHost(now_page, page_size, NationUtil.getHttpLang(), true);


        feed_listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // 当不滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // 判断滚动到底部
                        if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                            setScrollBottomHidePlaybar(mActivity);
                            if (!end_bottom) {
                                // Exactly 98 items means the cap was reached, so the toast says
                                // only 98 are shown instead of "already at bottom".
                                if (feedInfos != null && feedInfos.size() == 98) {
                                    showToast(getString(R.string.only_show_98));
                                } else {
                                    showToast(getString(R.string.already_bottom));
                                }
                                end_bottom = true;
                            }
                        } else {
                            end_bottom = false;
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // Replaces any listener made by setMoveToTopListener, scrolls to the top once, and
        // registers it with the activity.
        moveToTopListener = new MoveToTopListener() {
            @Override
            public void moveToTop() {
                feed_listview.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 1.0F, 1.0F, 0));
                feed_listview.setSelection(0);
            }
        };
        moveToTopListener.moveToTop();

        if (mContext != null) {
            ((GaaoFragmentActivity) mContext).setNewFeedMoveToTopListener(moveToTopListener);
        }
    }

    private void showNoNetdialog() {
        // Set before building the dialog, so it counts as shown even if a finishing activity skips
        // show().
        is_have_show = true;
        String title = getResourcesString(R.string.feed_nowifi_title);
        String title_message = getResourcesString(R.string.feed_nowifi_title_mesage);
        String yes = getResourcesString(R.string.feed_nowifi_button);
        CustomConfirmDialog confirmDialog = getConfirmDialog(mActivity, title, title_message, yes, null,
                new CustomConfirmDialog.OnConfirmButtonCilckListener() {
                    @Override
                    public void onClick(CustomConfirmDialog dialog) {
                        dialog.dismiss();
                        // 进入缓存列表
                        Intent intent = new Intent(dialog.getContext(), SongDownloadedActivity.class);
                        dialog.getContext().startActivity(intent);
                    }
                }, null);
        if (!mActivity.isFinishing()) {
            confirmDialog.show();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        try {
            // Clears the support Fragment's private child-manager field through reflection on
            // detach; if the field cannot be found or set, the error is rethrown unchecked.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onLeftBtnClick(View v) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void resetFragment() {
        super.resetFragment();
        if (feed_listview != null) {
            // Takes focus from touch before selecting position 0, so the jump applies.
            feed_listview.requestFocusFromTouch();
            feed_listview.setSelection(0);
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onActivityCreated; the EventBus unregister below pairs
        // with onCreate.
        if (newFeedBroadcast != null) {
            mContext.unregisterReceiver(newFeedBroadcast);
        }
        super.onDestroy();
        is_have_show = false;
        EventBus.getDefault().unregister(this);
    }

    private class NewFeedBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("in.dallanor.karaoke.feed.broadcast")) {
                // Stays "a" only if getStringExtra throws; a missing extra makes it null instead.
                String id = "a";
                try {
                    id = intent.getStringExtra("id");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ListenTask listenTask = new ListenTask(mContext, id) {
                    @Override
                    public void onTaskSucceed(FeedInfo obj) {
                        showToast(R.string.alert_10);
                    }

                    @Override
                    public void onTaskErr(Exception e) {
                        e.printStackTrace();
                        // RESP_NO_SHOW is only logged, RESP_NOLOGIN opens the login dialog, and
                        // any other error shows alert_2.
                        if (ResponseCode.RESP_NO_SHOW.equals(e.getMessage())) {
                            Logger.e("强制更新导致的请求失败，不做处理");
                        } else if (ResponseCode.RESP_NOLOGIN.equals(e.getMessage())) {
                            LoginManager.loadLoginPageWithDialog(mActivity);
                        } else {
                            showToast(R.string.alert_2);
                        }
                    }
                };
                listenTask.execute();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode 1 for this request code reloads; other results fall through to the base
        // class.
        if (requestCode == FEEDFRAGMENT_REQUEST_LISTENACTIVITY && resultCode == 1) {
            now_page = 1;
            startRightViewAnim();

            postHost(now_page, page_size, NationUtil.getHttpLang(), false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * @param page        请求的页码
     * @param page_size   每页数量
     * @param chart       请求语言
     * @param isLoadCache 用于标示是加载缓存，还是直接访问网络
     */
    private void postHost(final int page, int page_size, String chart, boolean isLoadCache) {
        LogUtils.e(" chart:" + chart);
        // Returns silently while a request is in flight, so a second call is dropped rather than
        // queued.
        if (is_loading) {
            return;
        }
        // Page 1 is always requested with a blank list type, so the server's current type can be
        // adopted from the response.
        if (page == 1) {
            listType = "";
        }

        is_loading = true;

        // The cache path does not need a connection; a direct network fetch does.
        if (isLoadCache || NetUtil.isConnected(mContext)) {
            mFeedTask = new NewFeedTask(mContext, "" + page, "" + page_size, chart, listType) {
                @Override
                public void onTaskSucceed(final List<FeedInfo> obj) {
                    dismissLoadingView();
                    swipeRefreshLayout.setRefreshing(false);
                    // counter控制点，代表更新过的数量 （防止计数重复）
                    int counter = 1;
                    if (obj.size() >= 1) {
                        if (page == 1) {
                            // 缓存第一页的数据
                            new Thread() {
                                @Override
                                public void run() {
                                    super.run();
                                    try {
                                        //缓存时长为365*24*60*60
                                        ACache.get(mContext).put(MD5Utils.getMD5String(mFeedTask.getGetUrl()),
                                                new JSONArray(new Gson().toJson(obj)), 365 * 24 * 60 * 60);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }.start();
                            // Page 1 replaces the list instead of appending to it.
                            feedInfos.clear();
                        }
                        if (feedInfos.size() <= 98) {

                            // 总数小于95，直接添加
                            if (feedInfos.size() < 95) {
                                feedInfos.addAll(obj);
                            } else {
                                int size = feedInfos.size();

                                // 数目不小于95，做个循环控制，到达98提前结束
                                for (FeedInfo feedInfo : obj) {
                                    // Example: with 96 items, 98 - 96 = 2. Counter values 1 and 2
                                    // each add an item, counter ends at 3, and the list holds 98.
                                    if (counter <= (98 - size)) {
                                        feedInfos.add(feedInfo);
                                        counter += 1;
                                    }
                                }

                                LogUtils.i("size: " + size + "  counter:" + counter);

                            }
                            LogUtils.i("size: " + feedInfos.size() + "  counter:" + counter);

                        }

                        if (page == 1) {
                            // Safe to read index 0 here: page 1 cleared the list and then added
                            // all of a non-empty result.
                            listType = feedInfos.get(0).getList_type();
                            LogUtils.e("周榜 listType : " + listType);
                            // A page-1 reload invalidates the adapter; later pages only report a
                            // change.
                            feedAdapter.notifyDataSetInvalidated();
                        } else {
                            feedAdapter.notifyDataSetChanged();
                        }
                        LogUtils.e("  listType:" + listType);
                    } else {
                        // An empty page 1 empties the list so stale items don't stay on screen.
                        if (page == 1) {
                            feedInfos.clear();
                            feedAdapter.notifyDataSetInvalidated();
                        }
                    }
                    is_loading = false;
                    swipeRefreshLayout.setRefreshing(false);
                    if (is_swipe) {
                        is_swipe = false;
                        showToast(R.string.jiazaichenggong);
                    }
                    LogUtils.e("  NationUtil.getListType(): " + NationUtil.getListType());
                    // Lets the base class show the empty or reload view when the adapter has no
                    // items.
                    requestFinish();
                }

                @Override
                public void onTaskErr(Exception e) {
                    // Unlike ListenTask, other errors show no toast, and the current list is left
                    // as it was.
                    dismissLoadingView();
                    if (ResponseCode.RESP_NO_SHOW.equals(e.getMessage())) {
                        Logger.e("强制更新导致的请求失败，不做处理");
                    } else if (ResponseCode.RESP_NOLOGIN.equals(e.getMessage())) {
                        LoginManager.loadLoginPageWithDialog(mActivity);
                    }
                    swipeRefreshLayout.setRefreshing(false);
                    is_loading = false;
                    is_swipe = false;
                    requestFinish();
                }
            };

            // The full loading view appears only when there is nothing on screen yet.
            if (feedInfos.isEmpty()) {
                showLoadingView();
            }
            if (isLoadCache) {
                // 判断是否需要加载缓存，如果是，就认为是第一次进入
                loadCacheData(mFeedTask);
            } else {
                mFeedTask.execute();
            }

        } else {
            // Offline with no cache requested: every flag and the spinner are reset here, because
            // no task callback will run.
            is_loading = false;
            is_swipe = false;
            dismissLoadingView();
            swipeRefreshLayout.setRefreshing(false);
            showToast(getResourcesString(R.string.net_no_connected));
            requestFinish();
        }
    }

    /****************
     * 加载缓存数据
     ********************/
    private void loadCacheData(NewFeedTask task) {
        // The task is not executed here; its URL only supplies the cache key, which
        // asyncTaskDoInBackground reads as params[0].
        asyncTaskOnExecute(MD5Utils.getMD5String(task.getGetUrl()));
    }

    @Override
    protected void asyncTaskOnPreExecute() {
        showLoadingView();
    }

    @Override
    protected boolean asyncTaskDoInBackground(String... params) {
        // True only when an entry exists and parses. A parse failure adds nothing, so cacheList
        // stays empty.
        boolean success = false;
        cacheList.clear();
        JSONArray object = ACache.get(mContext).getAsJSONArray(params[0]);
        if (object != null) {
            try {
                cacheList.addAll(new FeedInfoListParser().parser(object));
                success = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return success;
    }


    @Override
    protected void asyncTaskOnPostExecute(Boolean isSuccess) {
        // postHost set is_loading before the cache read, so it must be cleared here or the network
        // request below would be dropped by the guard.
        is_loading = false;
        swipeRefreshLayout.setRefreshing(false);
        // The list is replaced with the cached items even on a miss, which leaves it empty.
        feedInfos.clear();
        feedInfos.addAll(cacheList);
        feedAdapter.notifyDataSetChanged();
        if (isSuccess) {
            // 加载缓存成功
            dismissLoadingView();
            if (NetUtil.isConnected(mContext)) {
                // 如果网络连接
                // 显示加载刷新布局，并请求网络
                postHost(now_page, page_size, NationUtil.getHttpLang(), false);
                swipeRefreshLayout.setRefreshing(true);
            }
        } else {
            if (NetUtil.isConnected(mContext)) {
                // On a cache miss with a connection, postHost shows the loading view again because
                // the list is empty.
                postHost(now_page, page_size, NationUtil.getHttpLang(), false);
            } else {
                requestFinish();
                dismissLoadingView();
                // The no-network dialog appears only when offline, with no cached items and no
                // earlier showing.
                if (!is_have_show && feedInfos.isEmpty()) {
                    showNoNetdialog();
                }
            }
        }
    }

    /**
     * 根据adapter是否有数据来判定是否显示重新加载
     */
    private void requestFinish() {
        // Decides between the empty view and the list from the adapter's contents.
        setEmptyViewByAdapter(feed_listview, feedAdapter, swipeRefreshLayout);
    }

    @Override
    protected void onClickEmptyView(View view) {
        // Retries page 1 from the network when the user taps the empty view.
        showLoadingView();
        now_page = 1;
        postHost(now_page, page_size, NationUtil.getHttpLang(), false);
    }

    /**
     * Runs on the main thread and changes items in place without notifying the adapter. Any
     * state other than "1", including null, is stored as "0".
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "gaao_update_like_status")
    public void updateLikeStatus(EventMessage<FeedInfo> eventMessage) {
        FeedInfo feedInfo = eventMessage.getT();
        String state = feedInfo.getIsLike();
        // Every item whose id matches is updated, not just the first one.
        for (FeedInfo Info : feedInfos) {
            if (Info.getId() == feedInfo.getId()) {
                if ("1".equals(state)) {
                    Info.setIsLike("1");
                } else {
                    Info.setIsLike("0");
                }
            }
        }
    }
}
