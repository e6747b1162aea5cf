/*
 * Shows a paged grid of hot-song feed items with pull-to-refresh, load-more on scroll and
 * tap-to-play. The first page is read from a disk cache keyed by the MD5 of the request URL and
 * shown, then fetched again from the network when connected; later pages are appended as the user
 * scrolls to the end. Every fetch goes through postHost, whose is_loading guard lets only one
 * request run at a time; its success and error callbacks reset that flag, adjust now_page and
 * isLast, and refresh the empty view. Taps either open the listening screen for the song already
 * playing or start playback of the list at the tapped position, and an event-bus subscriber keeps
 * the like flags in step.
 */
package in.dallanor.karaoke.ui.hall.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.adapter.HotSongAdapter;
import in.dallanor.karaoke.app.GaaoApplication;
import in.dallanor.karaoke.commbean.EventMessage;
import in.dallanor.karaoke.commbean.FeedInfo;
import in.dallanor.karaoke.constants.ResponseCode;
import in.dallanor.karaoke.customview.dialog.CustomConfirmDialog;
import in.dallanor.karaoke.customview.xlistview.LoadMoreGridView;
import in.dallanor.karaoke.interfaces.MoveToTopListener;
import in.dallanor.karaoke.net.parser.FeedInfoListParser;
import in.dallanor.karaoke.net.task.HotSongTask;
import in.dallanor.karaoke.player.IsingPlayerManager;
import in.dallanor.karaoke.ui.base.BaseActivity;
import in.dallanor.karaoke.ui.base.BaseFragment;
import in.dallanor.karaoke.ui.framework.GaaoFragmentActivity;
import in.dallanor.karaoke.ui.hall.NewListenActivity;
import in.dallanor.karaoke.ui.login.LoginManager;
import in.dallanor.karaoke.ui.songstore.SongDownloadedActivity;
import in.dallanor.karaoke.utils.ACache;
import in.dallanor.karaoke.utils.AFUtils;
import in.dallanor.karaoke.utils.FlurryUtils;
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

public class PicksFragment extends BaseFragment {

    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadMoreGridView gridView;
    private HotSongAdapter hotSongAdapter;

    /**
     * The same list instance is given to HotSongAdapter and to the player, so it is only changed
     * in place with clear and addAll, each change followed by notifyDataSetChanged, and never
     * replaced.
     */
    private List<FeedInfo> feedInfos = new ArrayList<>();
    private IsingPlayerManager playManager;


    // 判断是否正在加载
    private boolean is_loading = false;
    /**
     * True while a pull-to-refresh request is in flight; on success it makes the result replace
     * the list and shows the success toast, then it is reset.
     */
    private boolean isSwip = false;

    /**
     * One-based page index. It is raised before a load-more request and lowered by one on an
     * offline or error result when above 1, so a failed request for page 3 leaves it at 2 and the
     * next scroll to the end asks for page 3 again.
     */
    private int now_page = 1;
    private int page_size = 24;
    /**
     * Set once the list size reaches the total carried by the first item, or when a later page
     * comes back empty; it blocks load-more until a refresh clears it.
     */
    private boolean isLast;
    /**
     * Kept in a field so the background cache writer can read the request URL that forms the cache
     * key.
     */
    private HotSongTask hotSongTask;

    @Override
    public View onCreateView(Bundle savedInstanceState, LayoutInflater inflater, ViewGroup container) {

        hideTitleBar();
        setTitleText(R.string.hot_song);
        View view = inflater.inflate(R.layout.fragment_picks_song, null);
        playManager = IsingPlayerManager.getInstance(mContext);
        initView(view);

        // 注册
        EventBus.getDefault().register(this);
        return view;
    }

    private MoveToTopListener moveToTopListener;

    /**
     * The listener is built only once, and that first build also scrolls to the top at once; every
     * call registers it again with the host activity, which must be a GaaoFragmentActivity.
     */
    public void setMoveToTopListener() {
        if (mContext != null) {
            if (moveToTopListener == null) {
                moveToTopListener = new MoveToTopListener() {
                    @Override
                    public void moveToTop() {
                        // A cancel event ends any touch or fling still running on the grid before
                        // the selection jumps to the first item.
                        gridView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 1, 1, 0));
                        gridView.setSelection(0);

                    }
                };
                moveToTopListener.moveToTop();
            }
            ((GaaoFragmentActivity) mContext).setNewFeedMoveToTopListener(moveToTopListener);
        }
    }
    /**
     * Removes the subscription made in onCreateView, so the bus stops delivering like updates to
     * this fragment.
     */
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    private void initView(View v) {
        showLoadingView();
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe);
        gridView = (LoadMoreGridView) v.findViewById(R.id.gv_hotsong);

        hotSongAdapter = new HotSongAdapter(mContext, feedInfos);
        gridView.setAdapter(hotSongAdapter);

        // 刷新的颜色，可以写多个
        swipeRefreshLayout.setColorSchemeResources(R.color.gaao_orange);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Offline, no request will run to stop the spinner, so it is stopped here.
                if(!NetUtil.isConnected(mContext)){
                    showToast(getResourcesString(R.string.net_no_connected));
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    // A pull while a request is running is ignored and that request's callbacks
                    // stop the spinner; otherwise the refresh restarts at page 1 and clears isLast
                    // so paging can go on again.
                    if (!is_loading) {
                        isSwip = true;
                        now_page = 1;
                        isLast = false;
                        postHost(now_page, page_size, NationUtil.getHttpLang(), false);
                    }
                }
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position,
                                    long id) {
                NBSEventTraceEngine.onItemClickEnter(view, position, this);
                // When downloads are not allowed, the play action is put in the click listener of
                // an unattached View and handed to showNoWifiDialog; it runs only if that dialog
                // performs the click.
                if (!GaaoApplication.isAllowDownload(mContext)) {
                    View tempV = new View(mContext);
                    tempV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSEventTraceEngine.onClickEventEnter(v, this);
                            // The list may have changed by the time the click runs, so a position
                            // past its end is dropped.
                            if (position >= feedInfos.size()) {
                                NBSEventTraceEngine.onClickEventExit();
                                return;
                            }
                            // If the tapped item has the same id as the song playing or buffering,
                            // the listening screen opens rather than restarting it; otherwise the
                            // whole list is passed with the tapped index, and two analytics events
                            // record the play.
                            if ((playManager.isPlaying() || playManager.isBuffering()) && playManager.getFeedInfo() != null && playManager.getFeedInfo().getId() == feedInfos.get(position).getId()) {
                                Intent intent = new Intent(getActivity(), NewListenActivity.class);
                                getActivity().startActivity(intent);
                            } else {
                                playManager.playCurrentSongListAtPosition(feedInfos, position);
                                FlurryUtils.logEvent_home_picks_play(feedInfos.get(position).getId());
                                AFUtils.logEvent_home_picks_play(mContext, feedInfos.get(position).getId());
                            }
                            NBSEventTraceEngine.onClickEventExit();
                        }
                    });
                    ((BaseActivity) mContext).showNoWifiDialog(tempV);
                } else {
                    // Same choice as in the dialog path with the bounds test inline; this branch
                    // logs no analytics events.
                    if ((playManager.isPlaying() || playManager.isBuffering()) && playManager.getFeedInfo() != null && feedInfos.size() > position && playManager.getFeedInfo().getId() == feedInfos.get(position).getId()) {
                        Intent intent = new Intent(getActivity(), NewListenActivity.class);
                        getActivity().startActivity(intent);
                    } else {
                        playManager.playCurrentSongListAtPosition(feedInfos, position);
                    }
                }
                NBSEventTraceEngine.onItemClickExit();
            }
        });
        // The first load passes isLoadCache true, so the cached page is shown before any network
        // request.
        postHost(now_page, page_size, NationUtil.getHttpLang(), true);
        setScrollChange();
    }

    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }

    private void setScrollChange() {
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Only when scrolling settles with the last item visible is the play bar hidden.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (view.getLastVisiblePosition() == (view.getCount() - 1)) {

                        // 向上滑动自动隐藏播放条
                        setScrollBottomHidePlaybar((GaaoFragmentActivity) mContext);

                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Fires when the visible range reaches the end, for example 20 first visible plus
                // 4 visible against 24 items, while the grid is shown, the list is non-empty and
                // no request is running.
                if (((firstVisibleItem + visibleItemCount) >= totalItemCount)
                        && gridView.isShown() && (feedInfos != null) && (feedInfos.size() > 0)
                        && !is_loading) {
                    // The total of the first item serves as the full count; while the list is
                    // shorter and isLast is unset, the footer is shown and the next page is
                    // requested.
                    if (feedInfos.size() != feedInfos.get(0).getTotal()) {
                        if (!isLast) {
                            gridView.startLoadMore();
                            now_page++;
                            postHost(now_page, page_size, NationUtil.getHttpLang(), false);
                        }
                    } else {
                        // With everything loaded, the end toast shows only after paging past page
                        // 1 or when the items overflow the screen, so a single page that fits
                        // shows none.
                        if (now_page > 1)
                            showToast(getString(R.string.end_page));
                        else if (totalItemCount > visibleItemCount)
                            showToast(getString(R.string.end_page));
                    }
                }
            }
        });
    }

    @Override
    public void onLeftBtnClick(View v) {
    }

    // 从服务器获取数据
    private void postHost(int now_page, int page_size, String PAGE_LANG,boolean isLoadCache) {
        // The flag is set before any other work, so a second call while one is pending returns at
        // once; every exit path below clears it again.
        if (!is_loading) {
            is_loading = true;
        } else {
            return;
        }
        // The cache path skips this check because it reads local storage. The parameter shadows
        // the field, so the rollback writes this.now_page: a failed page 3 sets the field to 2.
        if(!isLoadCache && !NetUtil.isConnected(mContext)){
            is_loading = false;
            if (now_page > 1)
                this.now_page = now_page - 1;
            dismissLoadingView();
            swipeRefreshLayout.setRefreshing(false);
            showToast(getResourcesString(R.string.net_no_connected));
            if (gridView != null)
                gridView.stopLoadMore();
            requestFinish();
            return;
        }
        mCurrentNationLanguage = PAGE_LANG;
        // Page number and size are sent as strings.
        hotSongTask = new HotSongTask(mContext, now_page + "", page_size + "", PAGE_LANG) {
            @Override
            public void onTaskSucceed(final List<FeedInfo> feedInfoList) {
                dismissLoadingView();
                // A page-1 result is written to the cache off the main thread under the same key
                // loadCacheData reads, then the list is cleared so page 1 replaces what was shown.
                if (PicksFragment.this.now_page == 1) {
                    new Thread() {

                        public void run() {
                            super.run();
                            try {
                                // Gson turns the list into a JSON array string, which is wrapped
                                // in a JSONArray for the cache; 31536000 is 365 × 24 × 3600.
                                ACache.get(mContext).put(MD5Utils.getMD5String(hotSongTask.getGetUrl()), NBSJSONArrayInstrumentation.init(new Gson().toJson(feedInfoList)),
                                        31536000);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }.start();
                    feedInfos.clear();
                }

                swipeRefreshLayout.setRefreshing(false);
                // A non-empty page is appended, or replaces the list after a pull-to-refresh.
                if (feedInfoList != null && feedInfoList.size() != 0) {
                    if (isSwip) {
                        feedInfos.clear();
                    }
                    feedInfos.addAll(feedInfoList);
                    hotSongAdapter.notifyDataSetChanged();
                    is_loading = false;
                    if (PicksFragment.this.now_page == 1) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    if (gridView != null)
                        gridView.stopLoadMore();
                    // The end is reached when the list size equals the total carried by the first
                    // item.
                    if (feedInfos != null && feedInfos.size() > 0 && feedInfos.size() == feedInfos.get(0).getTotal()) {
                        isLast = true;
                    }
                    if (isSwip) {
                        showToast(R.string.jiazaichenggong);
                        isSwip = false;
                    }
                    requestFinish();
                } else {
                    isSwip = false;
                    // Only a later page marks the end, so a retry of an empty first page can page on.
                    if (PicksFragment.this.now_page > 1)
                        isLast = true;
                    if (gridView != null)
                        gridView.stopLoadMore();
                    requestFinish();
                    is_loading = false;
                    hotSongAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onTaskErr(Exception e) {
                dismissLoadingView();
                swipeRefreshLayout.setRefreshing(false);
                // One response code is only logged and another opens the login dialog; in every
                // case the page is rolled back and the guard cleared, as on the offline path.
                if(ResponseCode.RESP_NO_SHOW.equals(e.getMessage())){
                    Logger.e("强制更新导致的请求失败，不做处理");
                }else if(ResponseCode.RESP_NOLOGIN.equals(e.getMessage())){
                    LoginManager.loadLoginPageWithDialog((Activity)mContext);
                } else if (feedInfos != null && feedInfos.size() > 0 && feedInfos.size() == feedInfos.get(0).getTotal()) {
                }
                if (PicksFragment.this.now_page > 1)
                    PicksFragment.this.now_page--;
                is_loading = false;
                if (gridView != null)
                    gridView.stopLoadMore();
                requestFinish();
            }
        };
        // The full loading view is shown only when nothing is on screen; refresh and load-more
        // rely on their own indicators.
        if (feedInfos.isEmpty()) {
            showLoadingView();
        }
        if (isLoadCache) {
           loadCacheData(hotSongTask);
        } else {
            hotSongTask.execute();
        }
    }

    /**
     * The key is the MD5 of the same task URL used when page 1 is saved, so this reads the last
     * stored first page.
     */
    private void loadCacheData(HotSongTask task) {
        asyncTaskOnExecute(MD5Utils.getMD5String(task.getGetUrl()));
    }

    /**
     * Filled by asyncTaskDoInBackground and copied into feedInfos in asyncTaskOnPostExecute, so
     * the background step never touches the adapter's list.
     */
    List<FeedInfo> cacheList = new ArrayList<>();
    @Override
    protected void asyncTaskOnPreExecute() {
        showLoadingView();
    }
    @Override
    protected boolean asyncTaskDoInBackground(String... params) {
        // Returns true only when a cached array exists and parses; a missing entry or a parser
        // exception returns false and leaves cacheList empty, since it was cleared first.
        boolean isSuccess = false;
        cacheList.clear();
        JSONArray jsonArray = ACache.get(mContext).getAsJSONArray(params[0]);
        if (jsonArray != null) {
            try {
                cacheList.addAll(new FeedInfoListParser().parser(jsonArray));
                isSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isSuccess;
    }
    @Override
    protected void asyncTaskOnPostExecute(Boolean isSuccess) {
        // postHost set the guard before handing off to the cache, so it must be cleared here or
        // the follow-up postHost below would return at once.
        is_loading = false;
        swipeRefreshLayout.setRefreshing(false);
        // The list is replaced even on a cache miss, in which case it becomes empty.
        feedInfos.clear();
        feedInfos.addAll(cacheList);
        hotSongAdapter.notifyDataSetChanged();
        if (isSuccess) {
            dismissLoadingView();
            // On a cache hit while connected, the same page is fetched again with the refresh
            // spinner over the cached items; on a miss while connected the full loading view stays
            // until the fetch ends; offline with a miss, the empty view is shown.
            if (NetUtil.isConnected(mContext)) {
                postHost(now_page, page_size, NationUtil.getHttpLang(), false);
                swipeRefreshLayout.setRefreshing(true);
            }
        } else {
            if (NetUtil.isConnected(mContext)) {
                postHost(now_page, page_size, NationUtil.getHttpLang(), false);
            } else {
                requestFinish();
                dismissLoadingView();
            }
        }
    }

    /**
     * Lets the base class choose between the grid and the empty view based on the adapter's
     * contents.
     */
    private void requestFinish() {
        setEmptyViewByAdapter(gridView, hotSongAdapter, swipeRefreshLayout);
    }

    /**
     * A tap on the empty view restarts from page 1 with a network fetch.
     */
    @Override
    protected void onClickEmptyView(View view) {
        showLoadingView();
        now_page = 1;
        postHost(now_page, page_size, NationUtil.getHttpLang(), false);
    }

    /**
     * Shows a confirm dialog whose button closes it and opens the downloaded-songs screen.
     */
    private void showNoNetdialog() {
        String title = getResourcesString(R.string.feed_nowifi_title);
        String title_message = getResourcesString(R.string.feed_nowifi_title_mesage);
        String yes = getResourcesString(R.string.feed_nowifi_button);
        CustomConfirmDialog nowifi = getConfirmDialog((Activity)mContext,title, title_message, yes, null, new CustomConfirmDialog.OnConfirmButtonCilckListener() {
            @Override
            public void onClick(CustomConfirmDialog dialog) {
                dialog.dismiss();
                Intent intent = new Intent(mContext, SongDownloadedActivity.class);
                mContext.startActivity(intent);
            }

        }, null);
        nowifi.show();
    }

    private String mCurrentNationLanguage;

    @Override
    public void onResume() {
        // Rebinds the visible items from feedInfos each time the fragment resumes.
        if (hotSongAdapter != null)
            hotSongAdapter.notifyDataSetChanged();
        super.onResume();
    }

    /**
     * Runs on the main thread.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "gaao_update_like_status")
    public void updateLikeStatus(EventMessage<FeedInfo> eventMessage) {
        // Every item with a matching id is updated, duplicates included; no notifyDataSetChanged
        // is called here, so rows show the change when next bound, for example on resume.
        FeedInfo updateFeedInfo = eventMessage.getT();
        String isLike = updateFeedInfo.getIsLike();
        for (FeedInfo feedInfo : feedInfos) {
            // Matches the list item's id against the recording id of the event. Any isLike value
            // other than "1" is stored as "0".
            if (feedInfo.getId() == updateFeedInfo.getId()) {
                if ("1".equals(isLike)) {
                    feedInfo.setIsLike("1");
                } else {
                    feedInfo.setIsLike("0");
                }
            }
        }
    }
}
