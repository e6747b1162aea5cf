/*
 * Shows a paged, pull-to-refresh list of feed items, filling it first from a disk cache and then
 * from the network. Building the view calls postHost for page 1 with isLoadCache true; the cache
 * result is copied into the list on the async post-execute step, which then requests page 1 from
 * the network when connected. Scrolling to the bottom asks for the next page, and a swipe goes
 * back to page 1. The is_loading flag allows one request at a time, and each successful page 1 is
 * written back to the cache on a background thread. An event bus subscription keeps like flags in
 * the list current.
 */
package in.dallanor.karaoke.ui.hall.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.adapter.FeedListViewAdapter;
import in.dallanor.karaoke.commbean.EventMessage;
import in.dallanor.karaoke.commbean.FeedInfo;
import in.dallanor.karaoke.constants.ResponseCode;
import in.dallanor.karaoke.customview.xlistview.LoadMoreListView;
import in.dallanor.karaoke.interfaces.MoveToTopListener;
import in.dallanor.karaoke.net.parser.FeedInfoListParser;
import in.dallanor.karaoke.net.task.LatestReleaseTask;
import in.dallanor.karaoke.ui.base.BaseFragment;
import in.dallanor.karaoke.ui.framework.GaaoFragmentActivity;
import in.dallanor.karaoke.ui.login.LoginManager;
import in.dallanor.karaoke.utils.ACache;
import in.dallanor.karaoke.utils.MD5Utils;
import in.dallanor.karaoke.utils.NationUtil;
import in.dallanor.karaoke.utils.NetUtil;
import in.dallanor.karaoke.utils.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class LatestReleaseFrament extends BaseFragment {
    private static LatestReleaseFrament newPersonFragment;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadMoreListView newfeed_like_listview;
    private ArrayList<FeedInfo> feedInfos;
    private FeedListViewAdapter feedAdapter;
    /**
     * now_page is the 1-based page last requested; every failed or offline request rolls it back
     * to page - 1 so the next scroll asks for the same page again, and page_size is sent as the
     * item count per request.
     */
    private int now_page = 1, page_size = 24;
    /**
     * isSwip marks a swipe-started refresh so its success toast is shown once; isLast is set once
     * the loaded count reaches the total carried by the first item.
     */
    private boolean is_loading = false, is_have_show = false, isSwip = false, isLast = false;
    /**
     * Filled by asyncTaskDoInBackground and read by asyncTaskOnPostExecute.
     */
    List<FeedInfo> cacheList = new ArrayList<>();
    private LatestReleaseTask latestReleaseTask;
    private String mCurrentNationLanguage;
    private MoveToTopListener moveToTopListener;

    @Override
    public View onCreateView(Bundle savedInstanceState, LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(R.layout.activity_latest_release, null);
        hideTitleBar();
        intiView(v);
        EventBus.getDefault().register(this);
        return v;
    }

    /**
     * The listener is built only once; the first build also scrolls straight to the top, and each
     * call registers it again with the host, whose context must be a GaaoFragmentActivity for the
     * cast to succeed.
     */
    public void setMoveToTopListener() {
        if (mContext != null) {
            if (null == moveToTopListener) {
                moveToTopListener = new MoveToTopListener() {
                    @Override
                    public void moveToTop() {
                        // A synthetic ACTION_CANCEL ends any touch gesture the list is tracking,
                        // so it does not carry on after the jump to position 0.
                        newfeed_like_listview.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 1.0f, 1.0f, 0));
                        newfeed_like_listview.setSelection(0);
                    }
                };
                moveToTopListener.moveToTop();
            }
            ((GaaoFragmentActivity) mContext).setNewFeedMoveToTopListener(moveToTopListener);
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

    private void intiView(View v) {
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe);
        swipeRefreshLayout.setColorSchemeResources(R.color.gaao_orange);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshDate();
            }
        });

        newfeed_like_listview = (LoadMoreListView) v.findViewById(R.id.newfeed_like_listview);
        feedInfos = new ArrayList<>();
        feedAdapter = new FeedListViewAdapter(mContext, feedInfos, false);
        newfeed_like_listview.setAdapter(feedAdapter);

        newfeed_like_listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // True when the last visible row reaches the end, e.g. first 20, visible 4, total
                // 24 gives 24 >= 24; the other checks skip hidden lists, empty data and a request
                // already running.
                if (firstVisibleItem + visibleItemCount >= totalItemCount
                        && newfeed_like_listview.isShown()
                        && null != feedInfos && feedInfos.size() > 0
                        && !is_loading) {// 判断是否滚到最底部
                    // The first item's getTotal() is used as the full count, e.g. total 50 with 24
                    // loaded means more pages remain.
                    if (feedInfos.size() != feedInfos.get(0).getTotal()) {

                        if (!isLast) {
                            newfeed_like_listview.startLoadMore();
                            now_page++;
                            postHost(now_page, page_size, NationUtil.getHttpLang(), false);
                        }
                    } else {
                        // On page 1 the end toast appears only when the list is longer than the
                        // screen, so a short list that fits shows no message.
                        if (now_page > 1) {
                            showToast(getString(R.string.end_page));
                        } else {
                            if (totalItemCount > visibleItemCount) {
                                showToast(getString(R.string.end_page));
                            }
                        }
                    }
                }
            }
        });
        now_page = 1;
        showLoadingView();
        postHost(now_page, page_size, NationUtil.getHttpLang(), true);

        setTitleText(R.string.latest_release);
    }

    /**
     * Ignored while a request runs; otherwise it restarts from page 1 over the network only,
     * without reading the cache.
     */
    public void refreshDate() {
        if (!is_loading) {
            isLast = false;
            isSwip = true;
            now_page = 1;
            postHost(now_page, page_size, NationUtil.getHttpLang(), false);
        }

    }

    /**
     * 获取最新发布列表
     */
    private void postHost(int page, int pageSize, String lang, boolean isLoadCache) {
        // A call made while loading is dropped, not queued.
        if (is_loading) {
            return;
        }
        is_loading = true;

        // Cache loads skip the connection check because they read from disk. Offline, a request
        // for page 3 sets now_page to 2, so the next scroll asks for page 3 again.
        if (!isLoadCache && !NetUtil.isConnected(mContext)) {
            is_loading = false;
            if (page > 1) {
                now_page = page - 1;
            }
            dismissLoadingView();
            swipeRefreshLayout.setRefreshing(false);// 显示或者隐藏刷新进度
            showToast(getResourcesString(R.string.net_no_connected));
            if (null != newfeed_like_listview) {
                newfeed_like_listview.stopLoadMore();
            }
            requestFinish();
        } else {

            mCurrentNationLanguage = lang;
            latestReleaseTask = new LatestReleaseTask(mContext, "" + page, "" + pageSize, lang) {

                @Override
                public void onTaskSucceed(List<FeedInfo> obj) {
                    dismissLoadingView();
                    swipeRefreshLayout.setRefreshing(false);// 显示或者隐藏刷新进度
                    // An empty result leaves the list and isLast unchanged.
                    if (obj.size() > 0) {
                        if (page == 1) {
                            //缓存
                            new Thread() {
                                @Override
                                public void run() {
                                    super.run();
                                    try {
                                        // Only page 1 is cached, keyed by the MD5 of the task's
                                        // GET URL, the same key loadCacheData reads; the lifetime
                                        // 365 * 24 * 60 * 60 is 31,536,000 seconds, one year.
                                        ACache.get(mContext).put(MD5Utils.getMD5String(latestReleaseTask.getGetUrl()), NBSJSONArrayInstrumentation.init(new Gson().toJson(obj)), 365 * 24 * 60 * 60);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }.start();
                            // Clearing only on page 1 makes a refresh replace the list while later
                            // pages append to it.
                            feedInfos.clear();
                        }
                        feedInfos.addAll(obj);
                        if (page == 1) {
                            feedAdapter.notifyDataSetInvalidated();
                        } else {
                            feedAdapter.notifyDataSetChanged();
                        }
                        if (null != feedInfos && feedInfos.size() > 0) {
                            // isLast is set only after page 2 or later, e.g. total 48 reached by
                            // page 2 stops further scroll loads until a refresh clears it.
                            if (feedInfos.size() == feedInfos.get(0).getTotal() && page > 1) {
                                isLast = true;
                            }
                        }
                    }
                    is_loading = false;
                    if (isSwip) {
                        // The success toast is shown only while the fragment is resumed, and
                        // isSwip is reset either way.
                        if (obj.size() > 0 && isResumed()) {
                            showToast(R.string.jiazaichenggong);
                        }
                        isSwip = false;
                    }
                    if (null != newfeed_like_listview) {
                        newfeed_like_listview.stopLoadMore();
                    }
                    requestFinish();
                }

                @Override
                public void onTaskErr(Exception e) {
                    dismissLoadingView();
                    swipeRefreshLayout.setRefreshing(false);// 显示或者隐藏刷新进度
                    // Errors are told apart by message: one kind is only logged, a login error
                    // opens the login dialog, and an error after the full total is loaded just
                    // marks the list as ended without a toast.
                    if (ResponseCode.RESP_NO_SHOW.equals(e.getMessage())) {
                        Logger.e("强制更新导致的请求失败，不做处理");
                    } else if (ResponseCode.RESP_NOLOGIN.equals(e.getMessage())) {
                        LoginManager.loadLoginPageWithDialog((Activity) mContext);
                    } else if (feedInfos != null && feedInfos.size() > 0
                            && feedInfos.size() == feedInfos.get(0).getTotal()) {
                        isLast = true;
                    } else {
                        showToast(getResourcesString(R.string.alert_2));
                    }
                    is_loading = false;
                    if (page > 1) {
                        now_page = page - 1;
                    }

                    if (null != newfeed_like_listview) {
                        newfeed_like_listview.stopLoadMore();
                    }
                    requestFinish();
                }
            };
            // The loading view is shown only when there is nothing in the list to display yet.
            if (feedInfos.isEmpty()) showLoadingView();
            // With the cache path the network task is not executed here; asyncTaskOnPostExecute
            // starts a fresh network request later.
            if (isLoadCache) {
                loadCacheData(latestReleaseTask);
            } else {
                latestReleaseTask.execute();
            }

        }
    }

    private void loadCacheData(LatestReleaseTask task) {
        // The task is used only to build the cache key from its GET URL; asyncTaskDoInBackground
        // reads the cache under params[0].
        asyncTaskOnExecute(MD5Utils.getMD5String(task.getGetUrl()));
    }

    @Override
    protected void asyncTaskOnPreExecute() {
        showLoadingView();
    }

    @Override
    protected boolean asyncTaskDoInBackground(String... params) {
        boolean success = false;
        // Cleared first so a miss or parse failure leaves the list that post-execute copies empty.
        cacheList.clear();
        JSONArray cache = ACache.get(mContext).getAsJSONArray(params[0]);
        if (null != cache) {
            try {
                // Parse errors are swallowed and reported as a false result.
                cacheList.addAll(new FeedInfoListParser().parser(cache));
                success = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return success;
    }

    @Override
    protected void asyncTaskOnPostExecute(Boolean isSuccess) {
        // postHost set is_loading before the cache read; clearing it here lets the following
        // network request through.
        is_loading = false;
        swipeRefreshLayout.setRefreshing(false);// 显示或者隐藏刷新进度
        // The list is replaced even when the cache read failed, in which case it becomes empty.
        feedInfos.clear();
        feedInfos.addAll(cacheList);
        feedAdapter.notifyDataSetChanged();
        if (isSuccess) {
            dismissLoadingView();
            if (NetUtil.isConnected(mContext)) {
                // now_page is still 1 here, so the network refreshes page 1; the swipe spinner
                // replaces the dismissed loading view while it runs.
                postHost(now_page, page_size, NationUtil.getHttpLang(), false);
                swipeRefreshLayout.setRefreshing(true);
            }
        } else {
            if (NetUtil.isConnected(mContext)) {
                postHost(now_page, page_size, NationUtil.getHttpLang(), false);
            } else {
                // Offline with no cache, the empty view is set up and the loading view removed.
                requestFinish();
                dismissLoadingView();
            }
        }
    }

    private void requestFinish() {
        // Decides between the list and the empty view from what the adapter holds.
        setEmptyViewByAdapter(newfeed_like_listview, feedAdapter, swipeRefreshLayout);
    }

    @Override
    protected void onClickEmptyView(View view) {
        showLoadingView();
        // Retrying from the empty view always starts again at page 1 over the network.
        now_page = 1;
        postHost(now_page, page_size, NationUtil.getHttpLang(), false);
    }

    /**
     * MAIN mode runs this on the main thread, alongside the list updates. It only changes the like
     * flag on matching items and does not notify the adapter.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "gaao_update_like_status")
    public void updateLikeStatus(EventMessage<FeedInfo> eventMessage) {
        FeedInfo feedInfo = eventMessage.getT();
        String state = feedInfo.getIsLike();
        for (FeedInfo Info : feedInfos) {
            // The feed item's id is compared with the event's recording id, and every match is updated.
            if (Info.getId() == feedInfo.getId()) {
                // Any other state, including null, is stored as "0".
                if ("1".equals(state)) {
                    Info.setIsLike("1");
                } else {
                    Info.setIsLike("0");
                }
            }
        }
    }
}
