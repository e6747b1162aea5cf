/*
 * Shows a paged feed of recommended performances, a header strip of up to four suggested users,
 * and a native ad row once enough items exist. The first feed page is shown from a disk cache
 * keyed by the MD5 of the request URL, then replaced by a live request, and each live first page
 * is written back to that cache. Scrolling to the bottom fetches later pages, while
 * pull-to-refresh, the empty view and returning activity results restart at page one. Event bus
 * messages and a download broadcast patch follow, like and downloaded state into the loaded data
 * without refetching.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.adapter.AssumingLikeAdapter;
import in.dallanor.karaoke.broadcastreceiver.SongDownloadCompleteReceiver;
import in.dallanor.karaoke.commbean.EventMessage;
import in.dallanor.karaoke.commbean.FeedInfo;
import in.dallanor.karaoke.commbean.Interesters;
import in.dallanor.karaoke.commbean.SongInfo;
import in.dallanor.karaoke.commbean.UserProfileInfo;
import in.dallanor.karaoke.constants.ResponseCode;
import in.dallanor.karaoke.customview.xlistview.LoadMoreListView;
import in.dallanor.karaoke.database.SongInfoDataBase;
import in.dallanor.karaoke.interfaces.MoveToTopListener;
import in.dallanor.karaoke.net.parser.FeedInfoListParser;
import in.dallanor.karaoke.net.task.AssumingLikeListTask;
import in.dallanor.karaoke.net.task.GetInterestersTask;
import in.dallanor.karaoke.player.IsingPlayerManager;
import in.dallanor.karaoke.ui.base.BaseFragment;
import in.dallanor.karaoke.ui.framework.GaaoFragmentActivity;
import in.dallanor.karaoke.ui.hall.InterestedIndividualActivity;
import in.dallanor.karaoke.ui.login.LoginManager;
import in.dallanor.karaoke.ui.profiles.ProfileActivity;
import in.dallanor.karaoke.utils.ACache;
import in.dallanor.karaoke.utils.AFUtils;
import in.dallanor.karaoke.utils.FlurryUtils;
import in.dallanor.karaoke.utils.MD5Utils;
import in.dallanor.karaoke.utils.NationUtil;
import in.dallanor.karaoke.utils.NetUtil;
import in.dallanor.karaoke.utils.PhoneRelatedUtils;
import in.dallanor.karaoke.utils.fresco.FrescoUtils2;
import in.dallanor.karaoke.utils.logger.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * Handles clicks for the four header avatars and the button that opens the full list of suggested
 * users.
 */
public class AssumingLikeFragment extends BaseFragment implements View.OnClickListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private List<FeedInfo> infos;
    private LoadMoreListView listview;
    /**
     * Page to request next; page 1 replaces the list instead of appending to it.
     */
    private int page = 1;
    /**
     * Number of items asked for per request.
     */
    private int size = 20;
    /**
     * Set only by pull-to-refresh, so the next successful load shows one success toast; the
     * success path then clears it.
     */
    private boolean isSwip = false;
    private AssumingLikeAdapter adapter;
    private SimpleDraweeView header_user_avatar1;
    private SimpleDraweeView header_user_avatar2;
    private SimpleDraweeView header_user_avatar3;
    private SimpleDraweeView header_user_avatar4;
    private LinearLayout adsRoot;

    private final int REQUEST_CODE_LOGIN = 983041;
    private IsingPlayerManager playManager;
    private SongDownloadCompleteReceiver songDownloadCompleteReceiver;
    /**
     * 播放器当前的歌曲
     */
    FeedInfo feedInfo;

    /**
     * True while a feed request or cache read is running; postHost ignores calls while it is set,
     * and requestFinish or the cache read's post step clears it.
     */
    private boolean is_loading ;

    /**
     * Set once the loaded count reaches the server total past page one, or after a failed request
     * with the list already complete; it blocks further paging until a page-one reload resets it.
     */
    private boolean isLast;
    /**
     * Set by the download-complete broadcast; onResume then re-marks downloaded songs and clears
     * it.
     */
    private boolean is_need_refresh = false;
    /**
     * Filled by the background cache read and copied into infos on the main thread.
     */
    List<FeedInfo> cacheList = new ArrayList<FeedInfo>();
    AssumingLikeListTask mAssumingLikeListTask;
    private NativeExpressAdView nativeExpressAdView;
    /**
     * Last header response, kept for the "see all" screen and for follow-state updates from the
     * event bus.
     */
    private Interesters mInteresters;

    @Override
    public View onCreateView(Bundle savedInstanceState, LayoutInflater layoutInflater, ViewGroup parent) {
        // Registered first so like and follow events reach this fragment from the start; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);

        setTitlBarVisibility(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
        View v = layoutInflater.inflate(R.layout.activity_assuming_like, null);
        playManager = IsingPlayerManager.getInstance(mContext);
        initToolbar();
        setTitleText(R.string.new_assuminglike_title);
        // initView must run before the two loads below, because their callbacks write to the
        // avatars, adapter and refresh layout it creates.
        initView(v, layoutInflater);
        showLoadingView();

        getHeaderDate();
        getDdata();

        feedInfo = playManager.getFeedInfo();

        songDownloadCompleteReceiver = new SongDownloadCompleteReceiver(new SongDownloadCompleteReceiver.DownloadCallback() {
            @Override
            public void downloadCompCallback() {
                is_need_refresh = true;
            }
        });

        songDownloadCompleteReceiver.registerBoradcastReceiver(mContext, songDownloadCompleteReceiver);

        MoveToTopListener moveToTopListener = new MoveToTopListener() {
            @Override
            public void moveToTop() {
                // A synthetic cancel event stops any touch or fling in progress, so ongoing
                // scrolling does not override the jump to the top.
                listview.onTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_CANCEL, 1, 1, 0));
                listview.setSelection(0);
            }
        };
        ((GaaoFragmentActivity) mContext).setAssumingMoveToTopListener(moveToTopListener);
        return v;
    }
    private void initToolbar() {
        hideTitleBar();
        mToolbar.setVisibility(View.VISIBLE);
        setSupportActionBar(mToolbar);
    }

    @Override
    protected boolean isFillStatusBarPadding() {
        return true;
    }

    @Override
    public void onLeftBtnClick(View v) {
    }

    /**
     * 获取顶部用户头像数据
     *
     */
    private void getHeaderDate() {
        new GetInterestersTask(mContext, "http://api.karaoke.example/user/interesters") {
            @Override
            public void onTaskSucceed(Interesters obj) {
                if (obj != null) {
                    mInteresters = obj;
                    fillList(obj);
                }
            }

            @Override
            public void onTaskErr(Exception e) {
            }
        }.execute();
    }

    /**
     * 顶部用户头像列表 填充
     *
     * @param obj
     */
    private void fillList(Interesters obj) {
        // Hot users are shown alone, unsorted, only when followers and song users are both empty;
        // if all three lists are empty the else branch builds an empty list and fillHeaderUserImg
        // returns at once.
        if (obj.getFollowerUsers().isEmpty() && obj.getSongsUsers().isEmpty() && !obj.getHotsUsers().isEmpty()) {
            fillHeaderUserImg(obj.getHotsUsers());
        } else {
            ArrayList<UserProfileInfo> mCollectLists = new ArrayList<>();
            // 关注用户和歌曲用户不足4个时补充热门用户
            if ((obj.getFollowerUsers().size() + obj.getSongsUsers().size()) < 4) {
                // For example, 1 follower plus 2 song users is 3, so hot users are appended and
                // all are sorted together; with 4 or more, hot users are left out.
                mCollectLists.addAll(obj.getFollowerUsers());
                mCollectLists.addAll(obj.getSongsUsers());
                mCollectLists.addAll(obj.getHotsUsers());
            } else {
                mCollectLists.addAll(obj.getFollowerUsers());
                mCollectLists.addAll(obj.getSongsUsers());
            }
            // 根据时间戳由近到远排序
            Collections.sort(mCollectLists, new Comparator<UserProfileInfo>() {
                @Override
                public int compare(UserProfileInfo lhs, UserProfileInfo rhs) {
                    // Users with createDate 0 go toward the end and the rest sort newest first, so
                    // dates 5, 0 and 9 come out as 9, 5, 0; only the first four reach the header.
                    if (lhs.getCreateDate() == 0) {
                        return 1;
                    }
                    return Long.compare(rhs.getCreateDate(), lhs.getCreateDate());
                }
            });
            fillHeaderUserImg(mCollectLists);
        }
    }
    /** 顶部 用户头像加载*/
    private void fillHeaderUserImg(List<UserProfileInfo> tempList){
        // Reads indexes 0 to 3 and stops when the list runs out of users. Each avatar is tagged
        // with its user so onClick can open that profile.
        if (tempList.isEmpty()) return;
        FrescoUtils2.load(header_user_avatar1).url(tempList.get(0).getmAvatarPath()).build();
        header_user_avatar1.setTag(tempList.get(0));
        // Avatars past the end of the list are left untouched, so after a refresh with fewer users
        // they keep their previous image and tag.
        if (tempList.size() < 2) return;

        FrescoUtils2.load(header_user_avatar2).url(tempList.get(1).getmAvatarPath()).build();
        header_user_avatar2.setTag(tempList.get(1));
        if (tempList.size() < 3) return;

        FrescoUtils2.load(header_user_avatar3).url(tempList.get(2).getmAvatarPath()).build();
        header_user_avatar3.setTag(tempList.get(2));
        if (tempList.size() < 4) return;

        FrescoUtils2.load(header_user_avatar4).url(tempList.get(3).getmAvatarPath()).build();
        header_user_avatar4.setTag(tempList.get(3));
    }

    // 获取第一页数据添加到adapter.
    private void getDdata() {
        // Resets paging state and asks for a cache-first load; only this initial call passes true.
        page = 1;
        isLast = false;
        postHost(page, size, NationUtil.getHttpLang(), true);
    }

    private void initView(View v, LayoutInflater inflater) {
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe);
        swipeRefreshLayout.setColorSchemeResources(R.color.gaao_orange);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh skips the cache and reloads both page one and the user header.
                isSwip = true;
                isLast = false;
                page = 1;
                postHost(page, size, NationUtil.getHttpLang(),false);
                getHeaderDate();
            }
        });

        listview = (LoadMoreListView) v.findViewById(R.id.assuming_like_listview);
        infos = new ArrayList<FeedInfo>();
        // The adapter is given the infos list itself, so every clear or addAll on infos needs a
        // notify call before the list redraws.
        adapter = new AssumingLikeAdapter((Activity) mContext, infos, new AssumingLikeAdapter.OnPlayListener() {
            @Override
            public void palay(FeedInfo feedInfo) {

            }

            @Override
            public void notifyDataSetChanged() {
                adapter.notifyDataSetChanged();
            }
        });

        // Added empty as the third header, so it takes no space until loadAds puts an ad in it.
        adsRoot = new LinearLayout(mContext);
        TextView paddingView = new TextView(mContext);
        paddingView.setHeight(PhoneRelatedUtils.dp2px(mContext.getApplicationContext(),10));
        View new_assuminglike_header_layout = inflater.inflate(R.layout.new_assuminglike_header_layout, null);
        View togo_btn = new_assuminglike_header_layout.findViewById(R.id.new_assuminglike_togo_btn);
        header_user_avatar1 = (SimpleDraweeView) new_assuminglike_header_layout.findViewById(R.id.new_assuminglike_user_avatar1);
        header_user_avatar2 = (SimpleDraweeView) new_assuminglike_header_layout.findViewById(R.id.new_assuminglike_user_avatar2);
        header_user_avatar3 = (SimpleDraweeView) new_assuminglike_header_layout.findViewById(R.id.new_assuminglike_user_avatar3);
        header_user_avatar4 = (SimpleDraweeView) new_assuminglike_header_layout.findViewById(R.id.new_assuminglike_user_avatar4);

        // Header order is padding, user strip, then ad slot; these three rows count toward the
        // positions and totals that the scroll listener sees.
        listview.addHeaderView(paddingView);
        listview.addHeaderView(new_assuminglike_header_layout);
        listview.addHeaderView(adsRoot);

        togo_btn.setOnClickListener(this);
        header_user_avatar1.setOnClickListener(this);
        header_user_avatar2.setOnClickListener(this);
        header_user_avatar3.setOnClickListener(this);
        header_user_avatar4.setOnClickListener(this);


        listview.setAdapter(adapter);
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 0 is AbsListView.SCROLL_STATE_IDLE; when scrolling stops on the last row, the
                // play bar is hidden.
                if (scrollState == 0 && view.getLastVisiblePosition() == (view.getCount() - 1)) {
                    setScrollBottomHidePlaybar((GaaoFragmentActivity) mContext);

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // This runs on every scroll callback; the is_loading check below keeps one
                // bottom-reaching scroll from firing duplicate page requests.
                if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                    if (listview.isShown() && infos != null && infos.size() > 0) {
                        if (!is_loading) {
                            // The total is read from the first item; when the loaded count equals
                            // it there is nothing left to fetch, and only an end-of-list toast is
                            // shown.
                            if (infos.size() == infos.get(0).getTotal()) {
                                if (page > 1) {
                                    showToast(getString(R.string.end_page));
                                } else {
                                    // On page one the toast appears only when the rows overflow
                                    // the screen, so a short list that fits entirely shows
                                    // nothing.
                                    if (totalItemCount > visibleItemCount) {
                                        showToast(getString(R.string.end_page));
                                    }
                                }
                            } else {
                                // A first page with fewer than 10 items is treated as complete and
                                // never pages further.
                                if (page == 1 && infos.size() < 10) {
                                    return;
                                }

                                if (isLast) {
                                    return;
                                }

                                // The page number is advanced before the request, so page 2 is
                                // asked for after page 1 has loaded; the success callback then
                                // appends the new items.
                                listview.startLoadMore();
                                page++;
                                is_loading = false;
                                postHost(page, size, NationUtil.getHttpLang(),false);
                            }
                        }
                    }
                }

            }
        });
    }

    private void loadAds() {
        // An earlier ad that has not shown yet is destroyed, so its listener cannot add it later.
        if (nativeExpressAdView != null) {
            nativeExpressAdView.destroy();
        }
        // The close button empties adsRoot, and requestFinish loads a new ad whenever adsRoot is
        // empty and more than five items are listed.
        final View adsContair = LayoutInflater.from(mContext).inflate(R.layout.assum_admob_native_ad, null);
        nativeExpressAdView = (NativeExpressAdView) adsContair.findViewById(R.id.adView);

        adsContair.findViewById(R.id.close_ad).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                adsRoot.removeAllViews();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        nativeExpressAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The slot is cleared before adding, so repeated loads never stack two ad
                // containers.
                adsRoot.removeAllViews();
                adsRoot.addView(adsContair);
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        nativeExpressAdView.loadAd(adRequest);
    }

    /**
     * 标记是否已下载
     *
     * @param songList
     */
    public void setIsDownLoad(List<FeedInfo> songList) {
        // Builds a set of downloaded song ids once, so each feed item is checked in constant time
        // instead of scanning the downloaded list for every item.
        List<SongInfo> downloadSongset = SongInfoDataBase.getInstance(mContext).getDownedInfos();
        HashSet<Integer> downloadIdSet = new HashSet<Integer>();
        for (SongInfo info : downloadSongset) {
            downloadIdSet.add(info.getSong_id());
        }
        for (int i = 0; i < songList.size(); i++) {
            FeedInfo feedInfo = songList.get(i);
            // Null entries and entries without song info are left as they are; every other item's
            // flag is overwritten, so a song no longer in the download database gets unmarked.
            if (feedInfo != null && feedInfo.getSonginfo() != null) {
                if (downloadIdSet.contains(feedInfo.getSonginfo().getSong_id())) {
                    feedInfo.getSonginfo().setOr_download(true);
                } else {
                    feedInfo.getSonginfo().setOr_download(false);
                }
            }
        }
        downloadSongset.clear();
        downloadIdSet.clear();
    }


    private void postHost(final int now_page, int page_size, String language, boolean isLoadCache) {
        // Calls made while another load runs are dropped, not queued.
        if (!is_loading) {
            is_loading = true;
            // now_page is captured as final, so the callbacks know which page this answer belongs
            // to even if the page field has moved on.
            mAssumingLikeListTask = new AssumingLikeListTask(mContext, now_page + "", page_size + "", language) {
                @Override
                public void onTaskSucceed(final List<FeedInfo> obj) {
                    dismissLoadingView();
                    swipeRefreshLayout.setRefreshing(false);

                    if (now_page == 1) {
                        if (obj != null && obj.size() > 0) {
                            // The cache write runs off the main thread: Gson serializes the list,
                            // which is stored under the MD5 of the request URL, the same key
                            // loadCacheData reads.
                            new Thread(){
                                @Override
                                public void run() {
                                    super.run();
                                    try {
                                        ACache.get(mContext).put(MD5Utils.getMD5String(mAssumingLikeListTask.getGetUrl()), NBSJSONArrayInstrumentation.init(new Gson().toJson(obj)), 31536000);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }.start();
                        }

                        // Page one replaces the whole list, so a refresh drops every later page
                        // and paging starts over.
                        infos.clear();

                        setIsDownLoad(obj);
                        infos.addAll(obj);
                        adapter.notifyDataSetInvalidated();
                    } else {
                        setIsDownLoad(obj);
                        infos.addAll(obj);
                        adapter.notifyDataSetChanged();
                    }

                    // This uses the field page, not now_page; the list counts as finished only
                    // once past page one, for example 40 items of a total of 40 on page 2.
                    if (infos != null && infos.size() > 0 && infos.size() == infos.get(0).getTotal() && page > 1) {
                        isLast = true;
                    }

                    if (isSwip) {
                        showToast(R.string.jiazaichenggong);
                        isSwip = false;
                    }

                    if (listview != null)
                        listview.stopLoadMore();

                    requestFinish();
                }

                @Override
                public void onTaskErr(Exception e) {
                    dismissLoadingView();
                    swipeRefreshLayout.setRefreshing(false);

                    // A not-logged-in error opens the login dialog, and a forced-update error is
                    // only logged.
                    if (ResponseCode.RESP_NOLOGIN.equals(e.getMessage())) {
                        LoginManager.loadLoginPageWithDialog((Activity) mContext, REQUEST_CODE_LOGIN);
                    } else if (ResponseCode.RESP_NO_SHOW.equals(e.getMessage())) {
                        Logger.e("强制更新导致的请求失败，不做处理");
                    } else if (infos != null && infos.size() > 0 && infos.size() == infos.get(0).getTotal()) {

                        // Otherwise, a failure with the list already complete just marks the end,
                        // a failure with some items shown raises an error toast, and a failure
                        // with no items leaves the empty view from requestFinish.
                        isLast = true;
                    } else if (infos != null && !infos.isEmpty()) {
                        showToast(getResourcesString(R.string.alert_2));
                    }
                    if (listview != null)
                        listview.stopLoadMore();
                    requestFinish();
                }
            };

            // With isLoadCache the task is built but not executed here; is_loading stays true
            // until asyncTaskOnPostExecute resets it and issues the live request.
            if (isLoadCache) {
                loadCacheData(mAssumingLikeListTask);
            } else {
                mAssumingLikeListTask.execute();
            }
        }
    }

    private void loadCacheData(AssumingLikeListTask task) {
        // The key matches the one the success path writes, so the last stored first page is shown
        // before the network answers.
        asyncTaskOnExecute(MD5Utils.getMD5String(task.getGetUrl()));
    }

    @Override
    protected void asyncTaskOnPreExecute() {
        showLoadingView();
    }

    @Override
    protected boolean asyncTaskDoInBackground(String... params) {
        // Cleared first, so a cache miss or parse failure leaves an empty list, which the post
        // step then copies into infos.
        cacheList.clear();

        JSONArray cache = ACache.get(mContext).getAsJSONArray(params[0]);
        if (cache != null) {
            try {
                cacheList.addAll(new FeedInfoListParser().parser(cache));
                // Download flags are set here, off the main thread, before the items reach the
                // adapter.
                setIsDownLoad(cacheList);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected void asyncTaskOnPostExecute(Boolean isSuccess) {
        // This must be reset before postHost below, because the cache-first call left it set and
        // would otherwise drop the live request.
        is_loading = false;
        // infos is replaced even on failure, so a cache miss shows an empty list until the live
        // answer arrives.
        infos.clear();
        infos.addAll(cacheList);
        adapter.notifyDataSetChanged();

        if (isSuccess) {
            dismissLoadingView();
            // With cached items on screen, the loading view goes away and the live request runs
            // behind the refresh spinner instead.
            if (NetUtil.isConnected(mContext)) {
                postHost(page, size, NationUtil.getHttpLang(), false);
                swipeRefreshLayout.setRefreshing(true);
            }
        } else {
            // On a cache miss the loading view stays up during the live request; when offline,
            // requestFinish shows the empty state.
            if (NetUtil.isConnected(mContext)) {
                postHost(page, size, NationUtil.getHttpLang(), false);
            } else {
                requestFinish();
                dismissLoadingView();
            }
        }
    }

    /**
     * Every success and failure path ends here. It releases the load guard, updates the empty view
     * for the adapter's current state, and requests an ad once more than five items exist, for
     * example 6 items with an empty ad slot.
     */
    private void requestFinish() {
        is_loading = false;
        setEmptyViewByAdapter(listview, adapter, swipeRefreshLayout);
        if (infos != null && infos.size() > 5) {
            if (adsRoot.getChildCount() == 0) {
                loadAds();
            }
        }
    }

    @Override
    protected void onClickEmptyView(View view) {
        // Tapping the empty view reloads page one from the network, without the cache.
        showLoadingView();
        page = 1;
        postHost(page, size, NationUtil.getHttpLang(), false);
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent data) {
        switch (requestCode) {
            case 10000:
                // -1 is Activity.RESULT_OK.
                if (-1 == responseCode) {
                    page = 1;
                    postHost(page, size, NationUtil.getHttpLang(), false);
                }
                break;
            // 查看全部喜欢
            case 10077:
                if (-1 == responseCode) {
                    page = 1;
                    postHost(page, size, NationUtil.getHttpLang(), false);
                    getHeaderDate();
                }
                break;

        }

    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        Intent intent;
        UserProfileInfo userProfileInfo;
        switch (view.getId()) {
            case R.id.new_assuminglike_user_avatar1:
                AFUtils.logEvent_youmaylike_like_user(mContext);
                FlurryUtils.logEvent_youmaylike_like_user();
                // fillHeaderUserImg set this tag to the user shown in this avatar.
                userProfileInfo = (UserProfileInfo) view.getTag();
                intent = new Intent(mContext, ProfileActivity.class);
                intent.putExtra("gaao_profile_info", userProfileInfo);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            case R.id.new_assuminglike_user_avatar2:
                AFUtils.logEvent_youmaylike_like_user(mContext);
                FlurryUtils.logEvent_youmaylike_like_user();
                userProfileInfo = (UserProfileInfo) view.getTag();
                intent = new Intent(mContext, ProfileActivity.class);
                intent.putExtra("gaao_profile_info", userProfileInfo);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            case R.id.new_assuminglike_user_avatar3:
                AFUtils.logEvent_youmaylike_like_user(mContext);
                FlurryUtils.logEvent_youmaylike_like_user();
                userProfileInfo = (UserProfileInfo) view.getTag();
                intent = new Intent(mContext, ProfileActivity.class);
                intent.putExtra("gaao_profile_info", userProfileInfo);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            case R.id.new_assuminglike_user_avatar4:
                AFUtils.logEvent_youmaylike_like_user(mContext);
                FlurryUtils.logEvent_youmaylike_like_user();
                userProfileInfo = (UserProfileInfo) view.getTag();
                intent = new Intent(mContext, ProfileActivity.class);
                intent.putExtra("gaao_profile_info", userProfileInfo);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            case R.id.new_assuminglike_togo_btn:
                AFUtils.logEvent_youmaylike_more_like_user(mContext);
                FlurryUtils.logEvent_youmaylike_more_like_user();
                intent = new Intent(mContext, InterestedIndividualActivity.class);
                // Passes the whole header response, so the next screen gets the same users this
                // header was built from.
                intent.putExtra("mInteresters", mInteresters);
                ((GaaoFragmentActivity) mContext).startActivityForResult(intent, 10077);
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }


    @Override
    public void onDestroy() {
        // Releases the ad view, then detaches what onCreateView and initView registered: the
        // move-to-top listener, the event bus, the player status listener, the download receiver
        // and the refresh listener.
        if (nativeExpressAdView != null) {
            nativeExpressAdView.destroy();
        }

        if (mContext != null) {
            ((GaaoFragmentActivity) mContext).removeAssumingMoveToTopListener();
        }
        super.onDestroy();

        EventBus.getDefault().unregister(this);
        if (mContext != null && adapter != null) {
            // The player status listener is taken from the adapter and removed from the player
            // manager.
            IsingPlayerManager.getInstance(mContext).removeStatuChangerListener(adapter.getAssumingLikeStatuChangeListener());
        }
        if (songDownloadCompleteReceiver != null && mContext != null) {
            mContext.unregisterReceiver(songDownloadCompleteReceiver);
        }

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(null);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The flag stays set while the list is empty, so a later resume with items still re-marks
        // downloads.
        if (is_need_refresh) {
            if (adapter != null && infos != null && infos.size() > 0) {
                setIsDownLoad(infos);
                adapter.notifyDataSetChanged();
                is_need_refresh = false;
            }
        }
        // Duration events start here; the Flurry one ends in onPause.
        FlurryUtils.logEvent_youmaylike_durationStart();
        AFUtils.logEvent_youmaylike_durationStart(mContext.getApplicationContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        FlurryUtils.logEvent_youmaylike_durationEnd();
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "gaao_check_friends_follow_status")
    private void updateMemoryListState(EventMessage event) {
        // There is nothing to patch before the header data has loaded.
        if (mInteresters == null) return;
        String uId = (String) event.getExtra().get("uid");

        // Groups are searched in the order followers, song users, hot users, and only the first
        // user with a matching uid is marked as followed; the header images are not redrawn.
        for (UserProfileInfo followerUser : mInteresters.getFollowerUsers()) {
            if (followerUser.getmUID().equals(uId)) {
                followerUser.setmIsFollowed(1);
                return;
            }
        }

        for (UserProfileInfo songsUser : mInteresters.getSongsUsers()) {
            if (songsUser.getmUID().equals(uId)) {
                songsUser.setmIsFollowed(1);
                return;
            }
        }

        for (UserProfileInfo hotsUser : mInteresters.getHotsUsers()) {
            if (hotsUser.getmUID().equals(uId)) {
                hotsUser.setmIsFollowed(1);
                return;
            }
        }
    }
    /**
     * 更新Assuming Like 集合中的like 状态
     * */
    @Subscriber(mode = ThreadMode.MAIN,tag = "gaao_update_like_status")
    public void updatePlayBarLikeStatus(EventMessage<FeedInfo> eventMessage){
        // Copies the like state onto the loaded item with the same id, turning anything other than
        // "1" into "0", then redraws and stops at the first match.
        FeedInfo feedInfo = eventMessage.getT();
        if(feedInfo!=null){
            int id = feedInfo.getId();
            for(FeedInfo mfeedInfo:infos){
                if(id == mfeedInfo.getId()){
                    if("1".equals(feedInfo.getIsLike())){
                        mfeedInfo.setIsLike("1");
                    }else{
                        mfeedInfo.setIsLike("0");
                    }
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }
}
