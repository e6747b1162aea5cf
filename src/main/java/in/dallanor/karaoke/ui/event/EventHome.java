/*
 * Shows the detail page of one event, whose id arrives as the "event_id" intent extra.
 * onCreateView builds the header and list, registers a download-complete receiver and calls
 * requestEventDetail; on success the song list is merged in the background and fillHeader fills
 * the header, the ranking list, the event status and the countdown. A single ListView switches
 * between the song adapter and the rank adapter in chooseRank, which also tries to keep the scroll
 * position, while checkHolder pins a copy of the tab bar at the top once the header tabs scroll
 * away. The main-thread Handler runs two self-renewing message chains: a one-second countdown that
 * advances mEventStatus, and a five-minute refresh that re-requests the detail while the event is
 * online.
 */
package in.dallanor.karaoke.ui.event;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.adapter.EventHomeRankAdapter;
import in.dallanor.karaoke.adapter.EventHomeSongAdapter;
import in.dallanor.karaoke.app.GaaoApplication;
import in.dallanor.karaoke.broadcastreceiver.GaaoReceiver;
import in.dallanor.karaoke.commbean.EventHomeBean;
import in.dallanor.karaoke.commbean.EventRulesBean;
import in.dallanor.karaoke.commbean.FeedInfo;
import in.dallanor.karaoke.commbean.SongInfo;
import in.dallanor.karaoke.constants.ResponseCode;
import in.dallanor.karaoke.net.task.EventHomeTask;
import in.dallanor.karaoke.net.task.MergeDownloadSongTask;
import in.dallanor.karaoke.player.IsingPlayerManager;
import in.dallanor.karaoke.ui.base.BaseActivity;
import in.dallanor.karaoke.ui.hall.NewListenActivity;
import in.dallanor.karaoke.ui.login.LoginManager;
import in.dallanor.karaoke.utils.AFUtils;
import in.dallanor.karaoke.utils.CustomShareDialogUtil;
import in.dallanor.karaoke.utils.DensityUtils;
import in.dallanor.karaoke.utils.FlurryUtils;
import in.dallanor.karaoke.utils.NetUtil;
import in.dallanor.karaoke.utils.ToastUtil;
import in.dallanor.karaoke.utils.fresco.FrescoUtils2;
import in.dallanor.karaoke.utils.logger.Logger;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * 活动的详情页面
 */
public class EventHome extends BaseActivity implements View.OnClickListener, Handler.Callback {
    /**
     * Compared against bean.getRankType(): LIKES maps to rank type 0 and SHARES to 1, and every
     * other value, SCORE included, falls to 2 and score formatting.
     */
    private final String Event_RANK_SCORE = "SCORE";
    private final String Event_RANK_LIKE = "LIKES";
    private final String Event_RANK_SHARE = "SHARES";

    /**
     * Only OFFLINE and ONLINE are matched in fillHeader; any other status string, not just
     * UNBEGIN, is treated as not started (0).
     */
    private final String EVENT_STATUS_NO_START = "UNBEGIN";//UNBEGIN：未开始
    private final String EVENT_STATUS_ONLINE = "ONLINE";//ONLINE：进行中
    private final String EVENT_STATUS_END = "OFFLINE";//OFFLINE:已结束

    //0UNBEGIN未开始,1ONLINE进行中,2OFFLINE已结束,-1布局初始化
    private int mEventStatus = -1;
    /**
     * Remaining milliseconds of the current phase, parsed from the response in fillHeader and
     * lowered by handleMessage in steps of at most 1000.
     */
    private long mCountdownTime = 0;
    /**
     * Set by the download-complete broadcast and consumed in onResume, so the song list is
     * re-merged when the page comes back to the front rather than inside the receiver callback.
     */
    private boolean isNeedMerge = false;//判断是否需要合成成功（下载歌曲完成）

    /**
     * Inflated once in onCreateView, but added to mListView only on the first successful response,
     * so a failed first load shows the empty view without a header.
     */
    private View mHeadView;
    private String mEventID = "";
    private String mEventImageUrl = "";//活动图片
    private String mShareImageUrl = "";//分享图片
    private String mShareUrl = "";//分享链接
    private String mShareContent = "";//分享文本

    /**
     * These lists are handed to the adapters by reference, so they are only cleared and refilled,
     * never reassigned, and each change is followed by notifyDataSetChanged.
     */
    private List<FeedInfo> mDateRank = new ArrayList<>();
    private List<SongInfo> mDateSong = new ArrayList<>();
    /**
     * Replaced on each successful response and passed with oldEventRules to the rules page when
     * the rules link is tapped.
     */
    private List<EventRulesBean> mDateRules = new ArrayList<>();
    private String oldEventRules = "";//老的活动规则说明
    private EventHomeSongAdapter mAdapterSong;
    private EventHomeRankAdapter mAdapterRank;

    //Header
    private SimpleDraweeView mSimpleDraweeViewTop;
    private TextView mTextViewEventName;
    private TextView mTextViewEventRulesDetail;
    private TextView mTextViewEventIntroduce;
    private TextView mTextViewEventIntroduceShare;
    private SimpleDraweeView mSimpleDraweeViewEvent;
    private LinearLayout mLinearLayoutMyItem;
    private LinearLayout mLinearLayoutMyItemTag;
    private View line;
    private TextView mTextViewMyEmpty;
    private ImageView mImageViewMyRank;
    private TextView mTextViewMyRank;
    private SimpleDraweeView mSimpleDraweeViewMyRank;
    private TextView mTextViewMyRankSongName;
    private TextView mTextViewMyRankHint;
    private TextView mTextViewMyRankScore;
    private ImageView mImageViewMyRankScoreType;
    private LinearLayout mLinearLayoutSBLBTwo;//声榜 或 榜单
    private LinearLayout mLinearLayoutSBLBOne;
    private TextView mTextViewSBLBName;
    private TextView mTextViewTagSong;
    private TextView mTextViewTagRank;
    private TextView mTextViewTagSongHint;

    //Body
    private LinearLayout mLinearLayoutHolder;//空壳
    private TextView mTextViewTagHolderSong;//空壳
    private TextView mTextViewTagHolderRank;//空壳
    private ListView mListView;
    private TextView mTextViewFooter;//榜单footer

    /**
     * Empty until fillHeader reads the event tags, so both adapters are built with "" and receive
     * the real tag later through setmTag.
     */
    private String tag = "";
    //UI
    private IsingPlayerManager mPlayerManager;

    //Utils
    private Handler mHandler;
    /**
     * Registered in initData and unregistered in onDestroy; the two calls must stay paired.
     */
    private GaaoReceiver mMergeReceiver;

    //滚动标记
    private int mFirstVisibleItem = 0;
    /**
     * Header height in px, measured lazily in chooseRank; 0 means not yet measured, and the scroll
     * restoration treats the header as zero height until then.
     */
    private int mHeightHeader = 0;
    /**
     * Row heights in px that must match the song and rank item layouts, because chooseRank divides
     * scroll distances by them to pick a list position.
     */
    private int mHeightItemSong = 0;
    private int mHeightItemRank = 0;
    private int mHeightHolder = 0;
    /**
     * Extra height subtracted from the header in rank mode and added to the threshold in song mode
     * when deciding where the tab bar sits.
     */
    private int mHeightHolderDown = 0;


    /**
     * initData must run before init because init builds the song adapter with mEventID, and
     * initHeader must run before the request because fillHeader writes into the header views.
     */
    @Override
    public View onCreateView(Bundle savedInstanceState, LayoutInflater inflater, ViewGroup container) {
        // Inflated without a parent so it can later be attached as a ListView header view.
        mHeadView = inflater.inflate(R.layout.header_event_home, null);
        View rootView = inflater.inflate(R.layout.activity_event_home, null);

        initData();
        initHeader(mHeadView);
        init(rootView);

        // First load shows the loading view; later refreshes from the empty view or the timer pass
        // false.
        requestEventDetail(true);

        FlurryUtils.logEvent_event_total(mEventID);
        AFUtils.logEvent_event_total(mContext,mEventID);

        return rootView;
    }

    /**
     * Only looks up header views and wires the rules, share and tab clicks to onClick; the header
     * is not attached to the list yet.
     */
    private void initHeader(View header) {
        mSimpleDraweeViewTop = (SimpleDraweeView) header.findViewById(R.id.header_event_home_img_top);
        mTextViewEventName = (TextView) header.findViewById(R.id.header_event_home_name);
        mTextViewEventRulesDetail = (TextView) header.findViewById(R.id.header_event_home_rules);
        mTextViewEventIntroduce = (TextView) header.findViewById(R.id.header_event_home_introduce);
        mTextViewEventIntroduceShare = (TextView) header.findViewById(R.id.header_event_home_share);
        mSimpleDraweeViewEvent = (SimpleDraweeView) header.findViewById(R.id.header_event_home_img_introduce);
        mLinearLayoutMyItem = (LinearLayout) header.findViewById(R.id.header_event_home_my_item);
        line = header.findViewById(R.id.header_event_home_line);
        mLinearLayoutMyItemTag = (LinearLayout) header.findViewById(R.id.header_event_home_my_item_tag);
        mTextViewMyEmpty = (TextView) header.findViewById(R.id.header_event_home_my_empty);
        mImageViewMyRank = (ImageView) header.findViewById(R.id.item_event_home_rank_img);
        mTextViewMyRank = (TextView) header.findViewById(R.id.item_event_home_rank);
        mSimpleDraweeViewMyRank = (SimpleDraweeView) header.findViewById(R.id.item_event_home_song_img);
        mTextViewMyRankSongName = (TextView) header.findViewById(R.id.item_event_home_song_name);
        mTextViewMyRankHint = (TextView) header.findViewById(R.id.item_event_home_song_singer);
        mTextViewMyRankScore = (TextView) header.findViewById(R.id.item_event_home_score);
        mImageViewMyRankScoreType = (ImageView) header.findViewById(R.id.item_event_home_score_tag);
        mLinearLayoutSBLBTwo = (LinearLayout) header.findViewById(R.id.header_event_home_sblb_two);
        mLinearLayoutSBLBOne = (LinearLayout) header.findViewById(R.id.header_event_home_sblb_one);
        mTextViewSBLBName = (TextView) header.findViewById(R.id.header_event_home_sblb_name);
        mTextViewTagSong = (TextView) header.findViewById(R.id.header_event_home_song);
        mTextViewTagRank = (TextView) header.findViewById(R.id.header_event_home_rank);
        mTextViewTagSongHint = (TextView) header.findViewById(R.id.header_event_home_song_hint);

        //==加下划线
        mTextViewEventRulesDetail.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTextViewEventRulesDetail.getPaint().setAntiAlias(true);
        mTextViewEventIntroduceShare.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTextViewEventIntroduceShare.getPaint().setAntiAlias(true);
        //==点击事件
        mTextViewEventRulesDetail.setOnClickListener(this);
        mTextViewEventIntroduceShare.setOnClickListener(this);
        mTextViewTagSong.setOnClickListener(this);
        mTextViewTagRank.setOnClickListener(this);
    }

    /**
     * Looks up the pinned holder and the list, builds the rank footer in code, creates both
     * adapters and installs a scroll listener; no adapter is set here, chooseRank does that once
     * data arrives.
     */
    private void init(View rootView) {
        mLinearLayoutHolder = (LinearLayout) rootView.findViewById(R.id.event_home_new_holder);
        mTextViewTagHolderSong = (TextView) rootView.findViewById(R.id.header_event_home_new_holder_song);
        mTextViewTagHolderRank = (TextView) rootView.findViewById(R.id.header_event_home_new_holder_rank);
        mListView = (ListView) rootView.findViewById(R.id.event_home_new_lv);

        // The footer gets the event_rank_footer id so onClick can route its taps; it is attached
        // only while the rank list is shown.
        mTextViewFooter = new TextView(this);
        mTextViewFooter.setId(R.id.event_rank_footer);
        // Footer is fixed at 67dp high and spans the list width.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 67));
        mTextViewFooter.setGravity(Gravity.CENTER);
        mTextViewFooter.setTextSize(15);
        mTextViewFooter.setTextColor(getResources().getColor(R.color.gaao_orange));
        mTextViewFooter.setText(getString(R.string.event_rank_hint));
        mTextViewFooter.setBackgroundResource(R.drawable.selector_color_white_grey);
        mTextViewFooter.setLayoutParams(params);
        mTextViewFooter.setOnClickListener(this);

        mTextViewTagHolderSong.setOnClickListener(this);
        mTextViewTagHolderRank.setOnClickListener(this);

        // Both adapters share the lists declared above; the rank adapter starts with rank type -1
        // until fillHeader sets 0, 1 or 2.
        mAdapterSong = new EventHomeSongAdapter(mContext, mDateSong, 0, mEventID, tag);
        mAdapterRank = new EventHomeRankAdapter(mContext, mDateRank,
                -1, tag);

        // Every scroll callback re-evaluates whether the pinned tab bar should be visible; scroll
        // state changes are ignored.
        AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                checkHolder();//判断是否显示Holder
            }
        };
        mListView.setOnScrollListener(scrollListener);
    }

    /**
     * Reads the event id, registers the merge receiver, creates the main-thread Handler and
     * converts the fixed row heights from dp to px.
     */
    private void initData() {
        if (getIntent() != null) {
            mEventID = getIntent().getStringExtra("event_id");
        }
        // A missing id is normalised to "" and only logged; the request is still sent with the
        // empty id.
        if (TextUtils.isEmpty(mEventID)) {
            mEventID = "";
            Logger.e("活页页未收到活动ID,请调用NewEventHome.startIntent");
        }

        //============注册接收器===============
        mMergeReceiver = new GaaoReceiver(new GaaoReceiver.DownloadCallback() {
            @Override
            public void downloadCompCallback() {
                isNeedMerge = true;
            }
        });
        IntentFilter filter_dynamic = new IntentFilter();
        // The action string must match the one used by the code that sends the download-complete
        // broadcast.
        filter_dynamic.addAction("in.dallanor.karaoke.DownloadComp");
        //注册广播
        registerReceiver(mMergeReceiver, filter_dynamic);
        //============初始化============
        mHandler = new Handler(this.getMainLooper(), this);
        // For example, at a density of 3, 61dp gives 183px per rank row and 44dp gives 132px for
        // the holder.
        mHeightItemRank = DensityUtils.dp2px(mContext, 61);
        mHeightItemSong = DensityUtils.dp2px(mContext, 78.5f);
        mHeightHolder = DensityUtils.dp2px(mContext, 44);
        mHeightHolderDown = DensityUtils.dp2px(mContext, 44);
    }

    /**
     * Shows the toolbar, sets the title and routes menu clicks to onMenuItemClick; returning true
     * tells the base class the toolbar was handled here.
     */
    @Override
    protected boolean initToolBar(Toolbar toolbar) {
        toolbar.setVisibility(View.VISIBLE);
        setTitleText(getString(R.string.activity_title));
        setSupportActionBar(toolbar);
        toolbar.setOnMenuItemClickListener(onMenuItemClick);
        return true;
    }

    /**
     * The holder is a copy of the song and rank tabs laid over the top of the list, and it is
     * shown only when both header tabs are visible, which fillHeader arranges only for an online
     * event. If the first visible position is past the header, the holder is shown. Otherwise the
     * header bottom is compared with a threshold: with no footer (song list) it is mHeightHolder
     * plus mHeightHolderDown, for example 132 + 132 = 264px at density 3, and with the footer
     * (rank list) it is just 132px. Once the header bottom reaches the threshold or less, the
     * holder appears.
     */
    private void checkHolder() {
        if (mTextViewTagSong.getVisibility() == View.VISIBLE && mTextViewTagRank.getVisibility() == View.VISIBLE) {
            //header、列表都有才会显示Holder
            if (mListView.getChildCount() > 0) {
                mFirstVisibleItem = mListView.getFirstVisiblePosition();
                if (mFirstVisibleItem > 0) {
                    if (mLinearLayoutHolder.getVisibility() != View.VISIBLE) {
                        mLinearLayoutHolder.setVisibility(View.VISIBLE);
                    }
                } else {
                    View firstView = mListView.getChildAt(0);
                    if (mListView.getFooterViewsCount() == 0) {//不加载底部
                        if (firstView.getBottom() > mHeightHolder + mHeightHolderDown) {
                            if (mLinearLayoutHolder.getVisibility() == View.VISIBLE) {
                                mLinearLayoutHolder.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            if (mLinearLayoutHolder.getVisibility() != View.VISIBLE) {
                                mLinearLayoutHolder.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        if (firstView.getBottom() > mHeightHolder) {
                            if (mLinearLayoutHolder.getVisibility() == View.VISIBLE) {
                                mLinearLayoutHolder.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            if (mLinearLayoutHolder.getVisibility() != View.VISIBLE) {
                                mLinearLayoutHolder.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            } else {
                if (mLinearLayoutHolder.getVisibility() == View.VISIBLE) {
                    mLinearLayoutHolder.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            // When either tab is hidden, the holder is always made invisible.
            mLinearLayoutHolder.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Finishes any open instance of this activity through GaaoApplication before starting a new
     * one, so opening another event replaces the current page; the id travels as the "event_id"
     * extra read in initData.
     */
    public static void startIntent(Context mContext, String eventID) {
        GaaoApplication.finishActivity(EventHome.class);
        Intent intent = new Intent(mContext, EventHome.class);
        intent.putExtra("event_id", eventID);
        mContext.startActivity(intent);
    }

    /**
     * Passes a copy because the merge task's onPostExecute clears mDateSong before adding the
     * result, and the copy keeps the task's input separate from that list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isNeedMerge) {
            mergeSongs(new ArrayList<>(mDateSong), true);
            isNeedMerge = false;
        }
    }

    /**
     * The selected tab is recognised only by its orange text colour, so tapping the tab that is
     * already selected does nothing; the header tabs and the holder tabs run the same action.
     */
    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.header_event_home_rank:
            case R.id.header_event_home_new_holder_rank:
                if (mTextViewTagRank.getCurrentTextColor() != getResources().getColor(R.color.gaao_orange)) {
                    chooseRank(true);
                }
                break;
            case R.id.header_event_home_song:
            case R.id.header_event_home_new_holder_song:
                if (mTextViewTagSong.getCurrentTextColor() != getResources().getColor(R.color.gaao_orange)) {
                    chooseRank(false);
                }
                break;
            case R.id.header_event_home_rules:
                EventRules.startIntent(mContext, mDateRules, oldEventRules);
                break;
            case R.id.header_event_home_share:
                onclickTextShare();
                break;
            // The rank footer opens the full ranking page with the current event id and tag.
            case R.id.event_rank_footer:
                EventCompetitionAll.startIntent(mContext, mEventID, false, tag);
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * 获取活动详情信息
     */
    private void requestEventDetail(final boolean isShowLoading) {
        if (NetUtil.isConnected(mContext)) {
            if (isShowLoading) {
                showLoadingView();
            }
            new EventHomeTask(mContext, mEventID) {

                @Override
                public void onTaskSucceed(EventHomeBean result) {
                    dismissLoadingView();
                    if (result != null) {
                        if (mListView.getHeaderViewsCount() == 0) {
                            mListView.addHeaderView(mHeadView);
                        }
                        // The merge always replaces mDateSong (isClear true) rather than appending
                        // to it.
                        if (result.getSongList() != null) {
                            mergeSongs(result.getSongList(), true);
                        }
                        fillHeader(result);
                        // Rules are replaced only when the response carries them; a null list
                        // keeps the previous rules.
                        if (result.getNoteContent() != null) {
                            mDateRules.clear();
                            mDateRules.addAll(result.getNoteContent());
                        }
                    } else {
                        setEmptyView(mListView);
                        mLinearLayoutHolder.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onTaskErr(Exception e) {
                    dismissLoadingView();
                    // Failure analytics are sent only when an event id is known.
                    if (!TextUtils.isEmpty(mEventID)) {
                        FlurryUtils.logEvent_event_detail_fail(mEventID);
                        FlurryUtils.logEvent_event_list_fail(mEventID);
                        AFUtils.logEvent_event_detail_fail(getApplicationContext(),mEventID);
                        AFUtils.logEvent_event_list_fail(getApplicationContext(),mEventID);
                    }
                    setEmptyView(mListView);
                    mLinearLayoutHolder.setVisibility(View.INVISIBLE);

                    // A failure whose message equals ResponseCode.RESP_NO_SHOW is only logged;
                    // every other failure also shows the alert_2 toast.
                    if (ResponseCode.RESP_NO_SHOW.equals(e.getMessage()))
                        Logger.e("强制更新导致的请求失败，不做处理");
                    else
                        showToast(R.string.alert_2);
                }
            }.execute();
        } else {
            setEmptyView(mListView);
            mLinearLayoutHolder.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 填充HeaderView
     */
    private void fillHeader(final EventHomeBean bean) {

        // Screen width in px used to size both images, for example a width of 1080 gives a cover
        // of 1080 x 450 (0.4167) and a prize image of 1080 x 251 (0.233 truncated by the int
        // cast).
        int width = getResources().getDisplayMetrics().widthPixels;
        //设置活动的tags
        tag = bean.getTags();

        if (mAdapterSong != null) {
            mAdapterSong.setmTag(tag);
        }

        if (mAdapterRank != null) {
            mAdapterRank.setmTag(tag);
        }
        //==分享链接、分享文本==
        mShareUrl = bean.getUrl();
        mShareContent = bean.getShareEventContent();
        //==获取活动封面图片==
        mEventImageUrl = bean.getCover();
        FrescoUtils2.load(mSimpleDraweeViewTop).url(mEventImageUrl)
                .resize(width, (int) (width * 0.4167f)).build();
        //==获取活动名称==
        mTextViewEventName.setText(bean.getName());
        //==获取活动规则==
        oldEventRules = bean.getDesc();
        //==获取活动介绍和奖项
        mTextViewEventIntroduce.setText(bean.getIntroduction());
        String introduceImg = bean.getPrizeImg();
        // With no prize image the image view is removed from the layout entirely.
        if (TextUtils.isEmpty(introduceImg)) {
            mSimpleDraweeViewEvent.setVisibility(View.GONE);
        } else {
            mSimpleDraweeViewEvent.setVisibility(View.VISIBLE);
            FrescoUtils2.load(mSimpleDraweeViewEvent).url(introduceImg)
                    .resize(width, (int) (width * 0.233f)).build();
        }

        switch (bean.getStatus()) {
            case EVENT_STATUS_END://已结束
                mEventStatus = 2;
                break;
            case EVENT_STATUS_ONLINE://进行中
                mEventStatus = 1;
                break;
            default://未开始
                mEventStatus = 0;
                break;
        }

        //==获取我的排名==
        int rank = bean.getMyrangk();
        boolean isHasCompetitionSong = bean.isHasSong();

        // The countdown string is parsed to milliseconds; removing message 4391 before sending it
        // keeps a single tick chain even when fillHeader runs again on refresh.
        mCountdownTime = Long.valueOf(bean.getCountdown());
        mHandler.removeMessages(4391);
        mHandler.sendEmptyMessage(4391);//未开始和进行中的倒计时

        // Logged-out users and events that have not started see neither the "my entry" block nor
        // its empty text, only the divider line.
        if (LoginManager.needLogin() || mEventStatus == 0) {
            mLinearLayoutMyItemTag.setVisibility(View.GONE);
            mLinearLayoutMyItem.setVisibility(View.GONE);
            mTextViewMyEmpty.setVisibility(View.GONE);
            line.setVisibility(View.VISIBLE);
        } else {
            mLinearLayoutMyItemTag.setVisibility(View.VISIBLE);
            // The entry row needs both the has-song flag and a non-null user song, because the row
            // reads photo, name and counts from getUserSong().
            if (isHasCompetitionSong && bean.getUserSong() != null) {
                mLinearLayoutMyItem.setVisibility(View.VISIBLE);
                mTextViewMyEmpty.setVisibility(View.GONE);
                line.setVisibility(View.GONE);

                // Ranks 1 to 3 show a medal drawable in place of a number and a fixed top-3 hint.
                if (rank <= 3) {
                    mImageViewMyRank.setVisibility(View.VISIBLE);
                    mTextViewMyRank.setVisibility(View.GONE);
                    if (rank == 1) {
                        mImageViewMyRank.setImageResource(R.drawable.first_activity);
                    } else if (rank == 2) {
                        mImageViewMyRank.setImageResource(R.drawable.second_activity);
                    } else if (rank == 3) {
                        mImageViewMyRank.setImageResource(R.drawable.third_activity);
                    }
                    mTextViewMyRankHint.setText(getString(R.string.activity_competition_my_rank3));//前3的描述
                } else {
                    mTextViewMyRank.setVisibility(View.VISIBLE);
                    mImageViewMyRank.setVisibility(View.GONE);
                    // Ranks from 4 to 100 are written as a number plus "TH", for example 57 gives
                    // "57TH"; anything above 100, for example 150, shows "100+".
                    if (rank <= 100) {
                        mTextViewMyRank.setText(rank + "TH");
                    } else {
                        mTextViewMyRank.setText("100+");
                    }
                }
                FrescoUtils2.load(mSimpleDraweeViewMyRank).resize(DensityUtils.dp2px(mContext, 44), DensityUtils.dp2px(mContext, 44)).url(bean.getUserSong().getPhoto_url()).build();
                mTextViewMyRankSongName.setText(bean.getUserSong().getDisplaySongName());

                // The rank type picks the icon, the counter shown and the hint format: likes and
                // shares format getCompareWithPre with "0", so 7.6 becomes "8", while score mode
                // uses "0.00", so 3.5 becomes "3.50". The hint text is overwritten only for ranks
                // above 3.
                if (bean.getRankType().equals(Event_RANK_LIKE)) {
                    if (rank > 3) {
                        mTextViewMyRankHint.setText(String.format(getString(R.string.activity_competition_my_hint1), new DecimalFormat("0").format(bean.getCompareWithPre()).toString()));//前n的描述
                    }
                    mImageViewMyRankScoreType.setImageResource(R.drawable.like_orange_fill_small);
                    mTextViewMyRankScore.setText(String.valueOf(bean.getUserSong().getCollection_num()));
                } else if (bean.getRankType().equals(Event_RANK_SHARE)) {
                    if (rank > 3) {
                        mTextViewMyRankHint.setText(String.format(getString(R.string.activity_competition_my_hint2), new DecimalFormat("0").format(bean.getCompareWithPre()).toString()));//前n的描述
                    }
                    mImageViewMyRankScoreType.setImageResource(R.drawable.you_may_like_share_press);
                    mTextViewMyRankScore.setText(String.valueOf(bean.getUserSong().getShare_num()));
                } else {
                    if (rank > 3) {
                        mTextViewMyRankHint.setText(String.format(getString(R.string.activity_competition_my_hint3), new DecimalFormat("0.00").format(bean.getCompareWithPre()).toString()));//前n的描述
                    }
                    // In score mode the type icon is hidden and the score itself is shown with two
                    // decimals.
                    mImageViewMyRankScoreType.setVisibility(View.GONE);
                    mTextViewMyRankScore.setText(new DecimalFormat("0.00").format(bean.getUserSong().getScores()).toString());
                }
                //==点击播放我的歌曲==
                if (mPlayerManager == null) {
                    mPlayerManager = IsingPlayerManager.getInstance(this);
                }
                // When downloading is not allowed on the current network a dialog is shown instead
                // of playing; otherwise the user's own song plays and the listen page opens, but
                // only when a logged-in user id exists.
                mLinearLayoutMyItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSEventTraceEngine.onClickEventEnter(view, this);
                        if (mPlayerManager != null) {
                            if (!GaaoApplication.isAllowDownload(mContext)) {
                                showNoWifiDialog(view);
                            } else {
                                String loginUserID = LoginManager.getLoginUserID();
                                if (!TextUtils.isEmpty(loginUserID)) {
                                    //==Play==
                                    mPlayerManager.playSingleSong(bean.getUserSong());
                                    NewListenActivity.startIntent(mContext, tag);
                                }
                            }
                        } else {
                            if (mPlayerManager == null) {
                                mPlayerManager = IsingPlayerManager.getInstance(EventHome.this);
                            }
                            ToastUtil.showToast(getString(R.string.song_have_removed_title));
                        }
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
            } else if (mEventStatus == 2) {//==已结束且没有进入此次活动的时期==
                mLinearLayoutMyItemTag.setVisibility(View.GONE);
                mLinearLayoutMyItem.setVisibility(View.GONE);
                mTextViewMyEmpty.setVisibility(View.GONE);
                line.setVisibility(View.VISIBLE);
            } else {
                mLinearLayoutMyItem.setVisibility(View.GONE);
                line.setVisibility(View.VISIBLE);
                mTextViewMyEmpty.setVisibility(View.VISIBLE);
                mTextViewMyEmpty.setText(getString(R.string.activity_competition_no));
            }
        }

        //==获取排名信息
        if (bean.getUsList() != null) {
            int mRankType = -1;
            switch (bean.getRankType()) {
                case Event_RANK_LIKE:
                    mRankType = 0;
                    break;
                case Event_RANK_SHARE:
                    mRankType = 1;
                    break;
                default:
                    mRankType = 2;
                    break;
            }
            if (mAdapterRank != null) {
                mAdapterRank.setRankType(mRankType);
                mDateRank.clear();
                mDateRank.addAll(bean.getUsList());
                mAdapterRank.notifyDataSetChanged();
            }
        }

        //==默认列表的显示
        if (mEventStatus == 0) {//==不存在榜单
            mTextViewTagSong.setVisibility(View.VISIBLE);
            mTextViewTagRank.setVisibility(View.GONE);
            mLinearLayoutSBLBTwo.setVisibility(View.GONE);
            mLinearLayoutSBLBOne.setVisibility(View.VISIBLE);
            chooseRank(false);
        } else if (mEventStatus == 1) {
            mTextViewTagRank.setVisibility(View.VISIBLE);
            mTextViewTagSong.setVisibility(View.VISIBLE);
            mLinearLayoutSBLBTwo.setVisibility(View.VISIBLE);
            mLinearLayoutSBLBOne.setVisibility(View.GONE);
            //==记录之前的状态
            if (mTextViewTagSong.getCurrentTextColor() == getResources().getColor(R.color.gaao_orange)) {
                chooseRank(false);
            } else {
                chooseRank(true);
            }
        } else {
            mTextViewTagSong.setVisibility(View.GONE);
            mTextViewTagRank.setVisibility(View.VISIBLE);
            mLinearLayoutSBLBTwo.setVisibility(View.GONE);
            mLinearLayoutSBLBOne.setVisibility(View.VISIBLE);
            chooseRank(true);
        }
        // The five-minute refresh chain is armed only for an online event while mShareImageUrl is
        // still empty. This check must come before the assignment below, which records the share
        // image and thereby stops later responses from re-arming the chain when the image is
        // non-empty.
        if (mEventStatus == 1 && TextUtils.isEmpty(mShareImageUrl)) {
            if (mHandler != null) {
                mHandler.removeMessages(24);
                mHandler.sendEmptyMessageDelayed(24, 300000);
            }
        }
        mShareImageUrl = bean.getShareImg();

        // The song adapter gets the new status last, after the list and tabs are settled.
        if (mAdapterSong != null) {
            mAdapterSong.setEventStatus(mEventStatus);
            mAdapterSong.notifyDataSetChanged();
        }
    }


    /**
     * setAdapter resets the list to the top, so the current scroll distance is first computed from
     * the known header and row heights, then the adapter and footer are swapped, and finally the
     * distance is replayed with setSelectionFromTop. The distance uses the layout of the list
     * being left, footer present meaning rank, while the replay uses the footer state after the
     * swap.
     */
    private void chooseRank(boolean isCheck) {
        int scrollDistance = 0;
        if (mListView.getChildCount() > 0 && mListView.getAdapter() != null) {
            View view = mListView.getChildAt(0);
            // The header height is taken from the first child only while the header itself is that
            // child.
            if (mHeightHeader == 0 && mFirstVisibleItem == 0) {
                mHeightHeader = view.getBottom() - view.getTop();
            }
            // For example, in song mode with a 600px header, 235px song rows, first visible
            // position 3 and a child top of -50, the distance is 600 + 2 * 235 + 50 = 1120.
            if (mListView.getFooterViewsCount() == 0) {
                if (mFirstVisibleItem == 0) {
                    scrollDistance = (0) - view.getTop();
                } else {
                    scrollDistance = (mHeightHeader + (mFirstVisibleItem - 1) * (mHeightItemSong)) - view.getTop();
                }
            } else {
                //==如果有底部
                if (mFirstVisibleItem == 0) {
                    scrollDistance = (0) - view.getTop();
                } else {
                    // In rank mode the header is counted as mHeightHeader minus mHeightHolderDown
                    // and rows as mHeightItemRank.
                    scrollDistance = (mHeightHeader - mHeightHolderDown + (mFirstVisibleItem - 1) * (mHeightItemRank)) - view.getTop();
                }
            }
        }

        if (isCheck) {
            mTextViewTagSong.setTextColor(getResources().getColor(R.color.gray_999999));
            mTextViewTagSong.setBackgroundColor(getResources().getColor(R.color.gray_eeeeee));
            mTextViewTagRank.setTextColor(getResources().getColor(R.color.gaao_orange));
            mTextViewTagRank.setBackgroundColor(getResources().getColor(R.color.white));
            mTextViewTagHolderSong.setTextColor(getResources().getColor(R.color.gray_999999));
            mTextViewTagHolderSong.setBackgroundColor(getResources().getColor(R.color.gray_eeeeee));
            mTextViewTagHolderRank.setTextColor(getResources().getColor(R.color.gaao_orange));
            mTextViewTagHolderRank.setBackgroundColor(getResources().getColor(R.color.white));
            mTextViewTagSongHint.setVisibility(View.GONE);
            if (mListView.getFooterViewsCount() == 0) {
                mListView.addFooterView(mTextViewFooter);
            }
            mListView.setAdapter(mAdapterRank);
        } else {
            mTextViewTagSong.setTextColor(getResources().getColor(R.color.gaao_orange));
            mTextViewTagSong.setBackgroundColor(getResources().getColor(R.color.white));
            mTextViewTagRank.setTextColor(getResources().getColor(R.color.gray_999999));
            mTextViewTagRank.setBackgroundColor(getResources().getColor(R.color.gray_eeeeee));
            mTextViewTagHolderSong.setTextColor(getResources().getColor(R.color.gaao_orange));
            mTextViewTagHolderSong.setBackgroundColor(getResources().getColor(R.color.white));
            mTextViewTagHolderRank.setTextColor(getResources().getColor(R.color.gray_999999));
            mTextViewTagHolderRank.setBackgroundColor(getResources().getColor(R.color.gray_eeeeee));

            if (mDateSong != null && mDateSong.size() > 0) {
                mTextViewTagSongHint.setVisibility(View.VISIBLE);
            } else {
                mTextViewTagSongHint.setVisibility(View.GONE);
            }
            mListView.removeFooterView(mTextViewFooter);
            mListView.setAdapter(mAdapterSong);
        }
        // With only one list available, the single label names which list is shown.
        if (mLinearLayoutSBLBOne.getVisibility() == View.VISIBLE) {
            mTextViewSBLBName.setText(getString(isCheck ? R.string.event_rank : R.string.event_song));
        }
        // A zero distance, at the very top or before anything is laid out, leaves the new list at
        // the top; a distance within the header is replayed as an offset of the header row alone.
        if (scrollDistance > 0) {
            if (scrollDistance <= mHeightHeader) {
                mListView.setSelectionFromTop(0, -scrollDistance);
            } else {
                if (mListView.getFooterViewsCount() == 0) {
                    if (scrollDistance <= mHeightHeader) {
                        mListView.setSelectionFromTop(0, -scrollDistance);
                    } else {
                        // The position counts whole rows past the header plus one for the header,
                        // and the remainder becomes a negative top offset.
                        mListView.setSelectionFromTop((scrollDistance - mHeightHeader) / (mHeightItemSong) + 1, (-(scrollDistance - mHeightHeader)) % (mHeightItemSong));
                    }
                } else {
                    //==每个item是否相同是根据不同逻辑的
                    if (scrollDistance <= (mHeightHeader - mHeightHolderDown)) {
                        mListView.setSelectionFromTop(0, -scrollDistance);
                    } else {
                        // Continuing the example when switching to the rank list: the header
                        // counts as 600 - 132 = 468, and 1120 - 468 = 652 gives position 652 / 183
                        // + 1 = 4 with offset -652 % 183 = -103.
                        mListView.setSelectionFromTop((scrollDistance - (mHeightHeader - mHeightHolderDown)) / (mHeightItemRank) + 1, (-(scrollDistance - (mHeightHeader - mHeightHolderDown))) % (mHeightItemRank));
                    }
                }
            }
        }
        //当在底部切换的时候，没有滚动操作，导致的Holder显示问题
        checkHolder();
    }

    /**
     * Tapping the empty view retries the request without the loading overlay.
     */
    @Override
    protected void onClickEmptyView(View view) {
        requestEventDetail(false);
    }

    /**
     * Runs MergeDownloadSongTask on the shared thread pool, and onPostExecute, on the main thread,
     * replaces (isClear true) or extends mDateSong with the result. The song hint appears only
     * when there are songs and the song tab is the selected one.
     */
    public void mergeSongs(List<SongInfo> songInfos, final boolean isClear) {
        MergeDownloadSongTask task = new MergeDownloadSongTask(mContext, songInfos) {
            @Override
            protected void onPostExecute(List<SongInfo> result) {
                if (isClear) {
                    mDateSong.clear();
                }
                mDateSong.addAll(result);
                mAdapterSong.notifyDataSetChanged();
                if (mDateSong.size() > 0) {
                    if (mTextViewTagSong.getCurrentTextColor() == getResources().getColor(R.color.gaao_orange)) {
                        mTextViewTagSongHint.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        // Uses the instrumented executeOnExecutor with GaaoApplication.THREAD_POOL, so merges can
        // run in parallel with other tasks on that pool.
        ExecutorService service = GaaoApplication.THREAD_POOL;
        NBSAsyncTaskInstrumentation.executeOnExecutor((AsyncTask) task, service, new Void[0]);
    }

    @Override
    public void onReturnClick(View v) {
        onBackPressed();
    }

    /**
     * Logs the back event to both analytics helpers with the event id before the page closes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        FlurryUtils.logEvent_event_back(mEventID);
        AFUtils.logEvent_event_back(mContext,mEventID);
        finish();
    }

    /**
     * The id 11116 given to the share item is the one onMenuItemClick matches.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 11116, 0, getString(R.string.fenxiang)).setIcon(R.drawable.selector_share_white)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The toolbar share and the header share text differ only in the analytics event they log;
     * both open the share dialog only once the share text has arrived from a successful load.
     */
    private void onClickShare() {
        if (!TextUtils.isEmpty(mEventID)) {
            FlurryUtils.logEvent_event_share(mEventID);
            AFUtils.logEvent_event_share(getApplicationContext(), mEventID);
        }

        if (!TextUtils.isEmpty(mShareContent)) {
            CustomShareDialogUtil.showEvent(this, this, mShareUrl, mShareImageUrl, mShareContent);
        }
    }

    private void onclickTextShare() {
        if (!TextUtils.isEmpty(mEventID)) {
            FlurryUtils.logEvent_event_share_text(mEventID);
            AFUtils.logEvent_event_share_text(getApplicationContext(), mEventID);
        }

        if (!TextUtils.isEmpty(mShareContent)) {
            CustomShareDialogUtil.showEvent(this, this, mShareUrl, mShareImageUrl, mShareContent);
        }
    }

    /**
     * Returns false for every item, including the share item it handles.
     */
    private Toolbar.OnMenuItemClickListener onMenuItemClick = new Toolbar.OnMenuItemClickListener() {

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case 11116:
                    onClickShare();
                    break;
            }
            return false;
        }
    };

    /**
     * Message 24 re-requests the detail and re-arms itself 300000 ms (five minutes) later. Message
     * 4391 counts mCountdownTime down: from 2500 it becomes 1500 and then 500 at one-second steps,
     * then waits the last 500 ms, and when it reaches 0 it moves the status from not started to
     * online or from online to ended. The new status is given only to the song adapter, and the
     * chain stops until fillHeader restarts it.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 24:
                if (mHandler != null) {
                    requestEventDetail(false);
                    mHandler.removeMessages(24);
                    mHandler.sendEmptyMessageDelayed(24, 300000);
                }
                break;

            case 4391:
                if (mHandler != null) {
                    mHandler.removeMessages(4391);
                    if (mCountdownTime >= 1000) {
                        mCountdownTime -= 1000;
                        mHandler.sendEmptyMessageDelayed(4391, 1000);
                    } else if (mCountdownTime > 0) {
                        mHandler.sendEmptyMessageDelayed(4391, mCountdownTime);
                        mCountdownTime = 0;
                    } else {
                        mCountdownTime = 0;
                        if (mEventStatus == 0 || mEventStatus == 1) {
                            mEventStatus++;
                        }
                        if (mAdapterSong != null) {
                            mAdapterSong.setEventStatus(mEventStatus);
                        }
                    }
                }
                break;
        }
        return false;
    }

    /**
     * Removing every callback and message stops both the countdown and the refresh chains after
     * destruction; the receiver registered in initData is released here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        //取消注册
        unregisterReceiver(mMergeReceiver);
    }

}
