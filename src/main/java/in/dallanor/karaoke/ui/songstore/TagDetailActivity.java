/*
 * Shows one tag's detail page: a list header with a banner, a description, an event link and two
 * tabs, followed by the "hot" or "new" feed in a single LoadMoreListView. onCreateView and
 * onNewIntent start three requests: the tag detail, the first hot page and the first new page.
 * Each success callback, and most failure callbacks, posts a code to mHandler. Once the handler
 * has seen the detail code, the hot code and the new code, it re-enables swipe-to-refresh and
 * clears those flags. Paging and refresh load only the visible tab, so they pre-set the flags of
 * the loads they skip.
 */
package in.dallanor.karaoke.ui.songstore;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.adapter.TagDetailAdapter;
import in.dallanor.karaoke.app.GaaoApplication;
import in.dallanor.karaoke.commbean.FeedInfo;
import in.dallanor.karaoke.commbean.TagDetailInfo;
import in.dallanor.karaoke.constants.ResponseCode;
import in.dallanor.karaoke.customview.xlistview.LoadMoreListView;
import in.dallanor.karaoke.net.task.TagDetailInfoTask;
import in.dallanor.karaoke.net.task.TagDetailList;
import in.dallanor.karaoke.ui.base.BaseActivity;
import in.dallanor.karaoke.ui.event.EventHome;
import in.dallanor.karaoke.ui.tag.TagNoConfigSongListActivity;
import in.dallanor.karaoke.ui.tag.TagSongListActivity;
import in.dallanor.karaoke.utils.AFUtils;
import in.dallanor.karaoke.utils.DensityUtils;
import in.dallanor.karaoke.utils.FlurryUtils;
import in.dallanor.karaoke.utils.NetUtil;
import in.dallanor.karaoke.utils.fresco.FrescoUtils2;
import in.dallanor.karaoke.utils.logger.Logger;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the two header tabs and the event link, and for any view with
 * the retry id that is given this activity as its listener.
 */
public class TagDetailActivity extends BaseActivity implements View.OnClickListener {

    private LoadMoreListView mListView;
    /**
     * There are two adapters, one over each data list. Switching tabs swaps which adapter the
     * single list view shows, so each tab keeps its own rows and page position.
     */
    private TagDetailAdapter mTagDetailHotAdapter;
    private TagDetailAdapter mTagDetailNewAdapter;
    private List<FeedInfo> mHotdata = new ArrayList<>();
    private List<FeedInfo> mNewdata = new ArrayList<>();

    private String mTagName;
    private long mTagId;
    private TagDetailInfo mTagDetailInfo;

    private SwipeRefreshLayout mTag_detail_swipe;
    private View mTab_hot_layout, mTab_hot_divider, mTab_new_divider;
    private TextView mTab_hot_title, mTab_new_title;

    private TextView mTag_detail_describe, mTag_detail_enter;
    private SimpleDraweeView mTag_detail_banner;
    private int mListHeight;

    /**
     * onClick keeps these two flags opposite, so exactly one tab counts as showing. Paging and
     * refresh act only on that tab.
     */
    private boolean showHOT = true;
    private boolean showNEW;
    private boolean isLoadingHot, isLoadingNew;
    /**
     * Pages are 1-based. Each total is the server count taken from the first item of a response.
     * It is compared with the list size to decide whether another page exists.
     */
    private int mHotPage = 1, mNewPage = 1;
    private int mHotTotal, mNewTotal;
    private int mPageSize = 16;
    /**
     * Both flags must allow it before the "end of list" toast shows. This stops the toast firing
     * during a tab swap, or before the first load has settled.
     */
    private boolean isBottom = true;
    private boolean allowShowBottom = true;
    /**
     * Becomes true once the detail has loaded, or the server reports RESP_VERIFYFAIL. After that,
     * a swipe refresh does not request the detail again.
     */
    private boolean isLoadTagDetail;


    /**
     * These are completion flags for the three parallel loads. They are set by handler messages 1,
     * 2 and 3, or set in advance by callers that skip a load.
     */
    private boolean loadTagDetailSucceed, loadHotListSucceed, loadNewListSucceed;
    /**
     * Every load callback reports through this main-thread handler. Message 4 arrives 500 ms after
     * a tab switch and re-allows the end-of-list toast.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    loadTagDetailSucceed = true;
                    break;
                case 2:
                    loadHotListSucceed = true;
                    break;
                case 3:
                    loadNewListSucceed = true;
                    break;
                case 4:
                    isBottom = false;
                    allowShowBottom = true;
                    break;
                default:
                    break;
            }
            // Swipe refresh is enabled again only when all three loads have reported. Any load
            // that starts disables it.
            if (loadTagDetailSucceed && loadHotListSucceed && loadNewListSucceed) {
                mTag_detail_swipe.setEnabled(true);
                // Resets the flags so that the next refresh or page load waits for its own set of
                // reports.
                loadTagDetailSucceed = loadHotListSucceed = loadNewListSucceed = false;
                isBottom = false;
            }
            return false;
        }
    });

    @Override
    public View onCreateView(Bundle savedInstanceState, LayoutInflater inflater, ViewGroup container) {
        // The layout is inflated without a parent; the base activity places the returned view.
        View view = inflater.inflate(R.layout.activity_tag_detail, null);
        mTagName = getIntent().getStringExtra("tagName");
        // A missing tag id reads as 0, and the request tasks then send an empty id, so only the
        // name identifies the tag.
        mTagId = getIntent().getLongExtra("tagId", 0L);
        setTitleTextNoUpper(mTagName);
        initView(view, inflater);
        setListener();
        // All three loads start before the list's first layout, when neither adapter exists yet.
        // This is why the callbacks check the adapters for null.
        loadTagDetail();
        loadHot();
        loadNew();
        return view;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null || !intent.hasExtra("tagName"))
            return;
        // Clicking the hot tab switches back to the hot feed if the new tab was showing. Either
        // way, it logs the hot-tab analytics event under the old tag's label.
        mTab_hot_layout.performClick();
        mHotdata.clear();
        mNewdata.clear();
        mHotPage = mNewPage = 1;
        mHotTotal = mNewTotal = 0;
        // Clears the old tag's header and lists before loading the tag named in the new intent.
        // The tag id is read from the new intent as well.
        mTagName = "";
        mTagDetailInfo = null;
        // Puts the placeholder banner back, sized to the screen width by 75, so the old tag's
        // image does not stay on screen while the new detail loads.
        FrescoUtils2.load(mTag_detail_banner).url(R.drawable.tag_detail_banner_placeholder).resize(GaaoApplication.getsScreenWidth(this), 75).build();
        mTag_detail_describe.setVisibility(View.GONE);
        mTag_detail_describe.setText("");
        mTag_detail_enter.setVisibility(View.GONE);
        // Resets both placeholders to the full list height measured at first layout. refreshHeight
        // may have shrunk them for the previous tag.
        mTagDetailHotAdapter.placeholder_height = mListHeight;
        mTagDetailHotAdapter.setState(1);
        mTagDetailNewAdapter.placeholder_height = mListHeight;
        mTagDetailNewAdapter.setState(1);
        mTagName = intent.getStringExtra("tagName");
        mTagId = intent.getLongExtra("tagId", 0L);
        setTitleTextNoUpper(mTagName);
        // Clearing this makes a later swipe refresh request the detail again if this load fails.
        isLoadTagDetail = false;
        loadTagDetail();
        loadHot();
        loadNew();
    }


    private void initView(View view, LayoutInflater inflater) {
        mListView = (LoadMoreListView) view.findViewById(R.id.tag_detail_listview);
        mListView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The placeholder height is the list's measured height minus 211dp converted to
                // pixels. It is computed here because the height is only known after layout.
                mListHeight = mListView.getMeasuredHeight() - DensityUtils.dp2px(TagDetailActivity.this, 211f);
                mTagDetailHotAdapter = new TagDetailAdapter(TagDetailActivity.this, mHotdata, mListHeight);
                mTagDetailNewAdapter = new TagDetailAdapter(TagDetailActivity.this, mNewdata, mListHeight);
                mListView.setAdapter(mTagDetailHotAdapter);
                // The listener removes itself, so the adapters are created and attached only once.
                // A later relayout would otherwise replace them and drop their state.
                mListView.removeOnLayoutChangeListener(this);
            }
        });
        View headerView = inflater.inflate(R.layout.tag_detail_list_view_header, null);
        // The header is added here, before the layout callback sets an adapter. Older ListView
        // versions reject addHeaderView once an adapter is set.
        mListView.addHeaderView(headerView);
        mTag_detail_swipe = (SwipeRefreshLayout) view.findViewById(R.id.tag_detail_swipe);
        mTag_detail_swipe.setColorSchemeResources(R.color.gaao_orange);

        mTab_hot_layout = headerView.findViewById(R.id.tag_detail_tab_hot_layout);
        View tab_new_layout = headerView.findViewById(R.id.tag_detail_tab_new_layout);
        mTab_hot_title = (TextView) headerView.findViewById(R.id.tag_detail_tab_hot_title);
        mTab_hot_divider = headerView.findViewById(R.id.tag_detail_tab_hot_divider);
        mTab_new_title = (TextView) headerView.findViewById(R.id.tag_detail_tab_new_title);
        mTab_new_divider = headerView.findViewById(R.id.tag_detail_tab_new_divider);
        mTab_hot_layout.setOnClickListener(this);
        tab_new_layout.setOnClickListener(this);

        mTag_detail_describe = (TextView) headerView.findViewById(R.id.tag_detail_describe);
        mTag_detail_enter = (TextView) headerView.findViewById(R.id.tag_detail_enter);
        mTag_detail_banner = (SimpleDraweeView) headerView.findViewById(R.id.tag_detail_banner);
    }

    private void setListener() {
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The count includes the header row. For example, with first item 10, 6 visible
                // and a total of 16, the last row is on screen, since 10 + 6 >= 16.
                if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                    if (showHOT && !isLoadingHot) {
                        // With a total of 40 and 32 hot items loaded, page 3 is requested. Once
                        // the list size reaches the total, the end toast may show instead.
                        if (mHotdata.size() < mHotTotal) {
                            mHotPage++;
                            mListView.startLoadMore();
                            loadHot();
                            // A page load reports only message 2, so the other two flags are set
                            // here to let the handler re-enable swipe refresh once this page
                            // arrives.
                            loadTagDetailSucceed = true;
                            loadNewListSucceed = true;
                        } else if (!isBottom && allowShowBottom && mHotdata != null && mHotdata.size() > 0)
                            showToast(getString(R.string.end_page));
                    } else if ((showNEW && !isLoadingNew)) {
                        if (mNewdata.size() < mNewTotal) {
                            mNewPage++;
                            mListView.startLoadMore();
                            loadNew();
                            loadTagDetailSucceed = true;
                            loadHotListSucceed = true;
                        } else if (!isBottom && allowShowBottom && mNewdata != null && mNewdata.size() > 0)
                            showToast(getString(R.string.end_page));
                    }
                }
            }
        });
        mTag_detail_swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When the detail is already loaded, its flag is set directly, so the handler
                // waits only for the tab's list.
                if (!isLoadTagDetail)
                    loadTagDetail();
                else
                    loadTagDetailSucceed = true;
                // Only the visible tab reloads from page 1; the hidden tab's flag is pre-set. The
                // page-1 success callback clears old rows before adding the new ones.
                if (showHOT) {
                    loadNewListSucceed = true;
                    mHotPage = 1;
                    // An empty tab's adapter is put back into state 1, the state also used before
                    // a retry.
                    if (mHotdata.isEmpty()) {
                        mTagDetailHotAdapter.setState(1);
                        mTagDetailHotAdapter.notifyDataSetChanged();
                    }
                    loadHot();
                } else {
                    loadHotListSucceed = true;
                    mNewPage = 1;
                    if (mNewdata.isEmpty()) {
                        mTagDetailNewAdapter.setState(1);
                        mTagDetailNewAdapter.notifyDataSetChanged();
                    }
                    loadNew();
                }
                // Clearing isBottom lets the end-of-list toast appear after this refresh.
                isBottom = false;
            }
        });
    }

    private void loadTagDetail() {
        // When offline, only a toast appears. No message 1 is sent, so the handler does not count
        // the detail as loaded.
        if (!NetUtil.isConnected(this)) {
            showToast(R.string.net_no_connected);
        } else {
            // A blank name or a zero id is sent as an empty string, so the request can name the
            // tag by either value.
            new TagDetailInfoTask(TagDetailActivity.this, TextUtils.isEmpty(mTagName) ? "" : mTagName, mTagId == 0L ? "" : mTagId + "") {
                @Override
                public void onTaskSucceed(TagDetailInfo obj) {
                    // A null result sends no message 1.
                    if (obj != null) {
                        mTagDetailInfo = obj;
                        isLoadTagDetail = true;
                        setTitleTextNoUpper(obj.getName());
                        // The banner is replaced only when an image is given; otherwise the
                        // current image stays, such as the placeholder set in onNewIntent.
                        if (!obj.getImg().isEmpty())
                            FrescoUtils2.load(mTag_detail_banner).url(obj.getImg()).build();
                        if (!obj.getDesc().isEmpty()) {
                            mTag_detail_describe.setVisibility(View.VISIBLE);
                            mTag_detail_describe.setText(obj.getDesc());
                            // Once this header view is laid out, its height is passed to the
                            // placeholders of any empty tab.
                            refreshHeight(mTag_detail_describe);
                        }
                        // The event link is shown, and made clickable, only for a nonzero event
                        // id. onClick opens that event.
                        if (obj.getEvent_id() != 0) {
                            mTag_detail_enter.setVisibility(View.VISIBLE);
                            mTag_detail_enter.setOnClickListener(TagDetailActivity.this);
                            refreshHeight(mTag_detail_enter);
                        }
                        mHandler.sendEmptyMessage(1);
                    }
                }

                @Override
                public void onTaskErr(Exception e) {
                    // A RESP_NO_SHOW error is only logged. RESP_VERIFYFAIL marks the detail as
                    // loaded, so refresh stops asking for it. Every error path still sends message
                    // 1.
                    if (ResponseCode.RESP_NO_SHOW.equals(e.getMessage())) {
                        Logger.e("强制更新导致的请求失败，不做处理");
                    }
                    else if (TextUtils.equals(e.getMessage(), ResponseCode.RESP_VERIFYFAIL)) {
                        isLoadTagDetail = true;
                    }
                    mHandler.sendEmptyMessage(1);
                }
            }.execute();
            // Swipe refresh stays disabled until the handler has seen all three completion flags.
            mTag_detail_swipe.setEnabled(false);
        }
    }

    /**
     * If offline, the hot adapter is marked failed. If a hot request is already running, the call
     * is ignored, so repeated scroll events do not fetch the same page twice.
     */
    private void loadHot() {
        if (!NetUtil.isConnected(this)) {
            loadHotFailed();
            showToast(R.string.net_no_connected);
        } else if (!isLoadingHot) {
            // Page number and size go as strings. For example, the second page becomes "2" and
            // "16".
            new TagDetailList(TagDetailActivity.this, "hot", TextUtils.isEmpty(mTagName) ? "" : mTagName, mTagId == 0L ? "" : mTagId + "", mHotPage + "", mPageSize + "") {
                @Override
                public void onTaskSucceed(List<FeedInfo> obj) {
                    mTag_detail_swipe.setRefreshing(false);
                    mListView.stopLoadMore();
                    isLoadingHot = false;
                    if (obj != null && !obj.isEmpty()) {
                        // Page 1 replaces the list, which serves both refresh and first load.
                        // Later pages are appended.
                        if (mHotPage == 1) mHotdata.clear();
                        mHotTotal = obj.get(0).getTotal();
                        mHotdata.addAll(obj);
                        if (mTagDetailHotAdapter != null)
                            mTagDetailHotAdapter.notifyDataSetChanged();
                    }
                    // A successful load that leaves the list empty sets state 3, which differs
                    // from the failure state 2.
                    if (mTagDetailHotAdapter != null && mHotdata.isEmpty()) {
                        mTagDetailHotAdapter.setState(3);
                        mTagDetailHotAdapter.notifyDataSetChanged();
                    }
                    mHandler.sendEmptyMessage(2);
                }

                @Override
                public void onTaskErr(Exception e) {
                    mTag_detail_swipe.setRefreshing(false);
                    mListView.stopLoadMore();
                    loadHotFailed();
                    if (ResponseCode.RESP_NO_SHOW.equals(e.getMessage())) {
                        Logger.e("强制更新导致的请求失败，不做处理");
                    } else if (!mHotdata.isEmpty() && (e instanceof SocketTimeoutException || e instanceof IOException)) {
                        showToast(R.string.alert_2);
                    }
                    isLoadingHot = false;
                    mHandler.sendEmptyMessage(2);
                }
            }.execute();
            // The flag is set after the task starts. The success and error callbacks clear it, and
            // the guard above blocks overlapping requests until then.
            isLoadingHot = true;
            mTag_detail_swipe.setEnabled(false);
        }
    }

    private void loadHotFailed() {
        // A failure before the first layout has no adapter to mark. One retry runs after 1000 ms;
        // if the adapter is still missing, nothing is shown.
        if (mTagDetailHotAdapter == null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mTagDetailHotAdapter != null) {
                        mTagDetailHotAdapter.setState(2);
                        mTagDetailHotAdapter.notifyDataSetChanged();
                    }
                }
            }, 1000);
        } else {
            mTagDetailHotAdapter.setState(2);
            mTagDetailHotAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Mirrors loadHot for the "new" list, using mNewPage, mNewTotal and handler message 3.
     */
    private void loadNew() {
        if (!NetUtil.isConnected(this)) {
            loadNewFailed();
            showToast(R.string.net_no_connected);
        } else if (!isLoadingNew) {
            // The request uses the "new" category with the current new-tab page number. The page
            // size is shared with the hot tab.
            new TagDetailList(TagDetailActivity.this, "new", TextUtils.isEmpty(mTagName) ? "" : mTagName, mTagId == 0L ? "" : mTagId + "", mNewPage + "", mPageSize + "") {
                @Override
                public void onTaskSucceed(List<FeedInfo> obj) {
                    mTag_detail_swipe.setRefreshing(false);
                    mListView.stopLoadMore();
                    isLoadingNew = false;
                    if (obj != null && !obj.isEmpty()) {
                        // Page 1 replaces the list; later pages are appended.
                        if (mNewPage == 1) mNewdata.clear();
                        mNewdata.addAll(obj);
                        mNewTotal = obj.get(0).getTotal();
                        if (mTagDetailNewAdapter != null)
                            mTagDetailNewAdapter.notifyDataSetChanged();
                    }
                    // State 3 is set only when a successful load leaves the new list empty.
                    if (mTagDetailNewAdapter != null && mNewdata.isEmpty()) {
                        mTagDetailNewAdapter.setState(3);
                        mTagDetailNewAdapter.notifyDataSetChanged();
                    }
                    mHandler.sendEmptyMessage(3);
                }

                @Override
                public void onTaskErr(Exception e) {
                    isLoadingNew = false;
                    mTag_detail_swipe.setRefreshing(false);
                    mListView.stopLoadMore();
                    loadNewFailed();
                    if (ResponseCode.RESP_NO_SHOW.equals(e.getMessage())) {
                        Logger.e("强制更新导致的请求失败，不做处理");
                    } else if (!mNewdata.isEmpty() && (e instanceof SocketTimeoutException || e instanceof IOException)) {
                        showToast(R.string.alert_2);
                    }
                    mHandler.sendEmptyMessage(3);
                }
            }.execute();
            // The guard flag is set after the task starts. Swipe refresh stays disabled until all
            // three flags are reported.
            isLoadingNew = true;
            mTag_detail_swipe.setEnabled(false);
        }
    }

    private void loadNewFailed() {
        // Before the first layout, this retries once after 1000 ms, as loadHotFailed does for the
        // hot adapter.
        if (mTagDetailNewAdapter == null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mTagDetailNewAdapter != null) {
                        mTagDetailNewAdapter.setState(2);
                        mTagDetailNewAdapter.notifyDataSetChanged();
                    }
                }
            }, 1000);
        } else {
            mTagDetailNewAdapter.setState(2);
            mTagDetailNewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The work is posted so that it runs after the header view is measured. Placeholders are
     * resized only while at least one tab is still empty.
     */
    private void refreshHeight(View view) {
        view.post(new Runnable() {
            @Override
            public void run() {
                if (mHotdata.isEmpty() || mNewdata.isEmpty()) {
                    mTagDetailHotAdapter.setPlaceholder_height(view.getMeasuredHeight());
                    mTagDetailNewAdapter.setPlaceholder_height(view.getMeasuredHeight());
                    mTagDetailHotAdapter.notifyDataSetChanged();
                    mTagDetailNewAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The enter and exit trace calls bracket the whole click handling, so every branch falls
        // through to the exit call.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.tag_detail_enter:
                // Analytics events are labeled with the tag name, falling back to the numeric id
                // when the name is empty.
                AFUtils.logEvent_tagdetail_enter_event(getApplicationContext(), TextUtils.isEmpty(mTagName) ? String.valueOf(mTagId) : mTagName);
                FlurryUtils.logEvent_tagdetail_enter_event(TextUtils.isEmpty(mTagName) ? String.valueOf(mTagId) : mTagName);
                //跳转至活动详情页
                EventHome.startIntent(mContext, String.valueOf(mTagDetailInfo.getEvent_id()));
                break;
            case R.id.tag_detail_tab_hot_layout:
                AFUtils.logEvent_tagdetail_hot(getApplicationContext(), TextUtils.isEmpty(mTagName) ? String.valueOf(mTagId) : mTagName);
                FlurryUtils.logEvent_tagdetail_hot(TextUtils.isEmpty(mTagName) ? String.valueOf(mTagId) : mTagName);
                // Nothing changes unless the new tab is showing, so tapping the active tab only
                // logs an event.
                if (showNEW) {
                    // The end toast is suppressed while the adapter swap triggers scroll
                    // callbacks. Message 4, sent 500 ms later, allows it again.
                    allowShowBottom = false;
                    // The first visible child's offset is saved so the header stays at the same
                    // scroll position after the adapter changes.
                    int top = mListView.getChildAt(0).getTop();
                    mTab_new_title.setTextColor(getResources().getColor(R.color.black_333333));
                    mTab_new_divider.setVisibility(View.INVISIBLE);
                    mTab_hot_title.setTextColor(getResources().getColor(R.color.gaao_orange));
                    mTab_hot_divider.setVisibility(View.VISIBLE);

                    showHOT = true;
                    showNEW = false;
                    // Setting the adapter resets the scroll position. setSelectionFromTop restores
                    // the header offset saved above.
                    mListView.setAdapter(mTagDetailHotAdapter);
                    mListView.setSelectionFromTop(0, top);
                    mHandler.sendEmptyMessageDelayed(4, 500);
                }
                break;
            case R.id.tag_detail_tab_new_layout:
                AFUtils.logEvent_tagdetail_new(getApplicationContext(), TextUtils.isEmpty(mTagName) ? String.valueOf(mTagId) : mTagName);
                FlurryUtils.logEvent_tagdetail_new(TextUtils.isEmpty(mTagName) ? String.valueOf(mTagId) : mTagName);
                // Mirror of the hot-tab branch: the swap happens only when the hot tab is showing.
                if (showHOT) {
                    allowShowBottom = false;
                    int top = mListView.getChildAt(0).getTop();
                    mTab_new_title.setTextColor(getResources().getColor(R.color.gaao_orange));
                    mTab_new_divider.setVisibility(View.VISIBLE);
                    mTab_hot_title.setTextColor(getResources().getColor(R.color.black_333333));
                    mTab_hot_divider.setVisibility(View.INVISIBLE);

                    showHOT = false;
                    showNEW = true;
                    mListView.setAdapter(mTagDetailNewAdapter);
                    mListView.setSelectionFromTop(0, top);
                    mHandler.sendEmptyMessageDelayed(4, 500);
                }
                break;
            case R.id.tag_detail_placeholder_failed_retry:
                // Retry reloads only the tab on screen, after setting its adapter back to state 1.
                if (showHOT) {
                    mTagDetailHotAdapter.setState(1);
                    mTagDetailHotAdapter.notifyDataSetChanged();
                    loadHot();
                } else {
                    mTagDetailNewAdapter.setState(1);
                    mTagDetailNewAdapter.notifyDataSetChanged();
                    loadNew();
                }
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public void onReturnClick(View v) {
        // Tapping the toolbar return button finishes this activity.
        finish();
    }

    private Toolbar.OnMenuItemClickListener onMenuItemClick = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                // This id matches the item added in onCreateOptionsMenu.
                case 11011:
                    AFUtils.logEvent_tagdetail_join(getApplicationContext(), TextUtils.isEmpty(mTagName) ? String.valueOf(mTagId) : mTagName);
                    FlurryUtils.logEvent_tagdetail_join(TextUtils.isEmpty(mTagName) ? String.valueOf(mTagId) : mTagName);
                    // When the detail says the tag has songs, TagSongListActivity receives the
                    // server tag id. Otherwise, or before the detail loads,
                    // TagNoConfigSongListActivity receives only the name.
                    if (mTagDetailInfo != null && mTagDetailInfo.isHassong()) {//有歌
                        Intent intent = new Intent(TagDetailActivity.this, TagSongListActivity.class);
                        intent.putExtra("tagName", mTagName);
                        intent.putExtra("tagId", mTagDetailInfo.getId());
                        startActivity(intent);       //有歌
                    } else {
                        Intent intent = new Intent(TagDetailActivity.this, TagNoConfigSongListActivity.class);
                        intent.putExtra("tagName", mTagName);
                        startActivity(intent);
                    }
                    break;
            }
            return false;
        }
    };

    @Override
    protected boolean initToolBar(Toolbar toolbar) {
        // The toolbar becomes the action bar, so onCreateOptionsMenu fills it, and menu clicks go
        // to onMenuItemClick.
        toolbar.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);
        toolbar.setOnMenuItemClickListener(onMenuItemClick);
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The join action appears as an icon in the toolbar. Its id is the one onMenuItemClick
        // checks.
        menu.add(Menu.NONE, 11011, Menu.NONE, getString(R.string.join)).setIcon(R.drawable.button_selector_head_sing).setShowAsAction(2);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This ends the duration event that onResume starts, using the same name-or-id label.
        FlurryUtils.logEvent_tagdetail_durationEnd(TextUtils.isEmpty(mTagName) ? String.valueOf(mTagId) : mTagName);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A duration event starts on each resume and ends on pause. If onNewIntent changes the tag
        // between the two, the label changes too.
        AFUtils.logEvent_tagdetail_durationStart(getApplicationContext(), TextUtils.isEmpty(mTagName) ? String.valueOf(mTagId) : mTagName);
        FlurryUtils.logEvent_tagdetail_durationStart(TextUtils.isEmpty(mTagName) ? String.valueOf(mTagId) : mTagName);
    }
}
