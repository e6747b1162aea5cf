/*
 * Shows the list of performances of one song, with a header holding the song's cover, names and a
 * sing button. The song and launch options arrive as Intent extras set by the startIntent
 * overloads, and initView reads them before building any view. Feed pages come from SameSongTask
 * into mData, which the adapter shares, and scrolling both loads more pages and fades the title
 * bar in as the header leaves the screen. Each onResume re-checks whether the song is downloaded,
 * which changes how the sing button looks and whether it skips the download permission check.
 */
package in.dallanor.karaoke.ui.songstore;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.adapter.SameSongAdapter;
import in.dallanor.karaoke.app.GaaoApplication;
import in.dallanor.karaoke.commbean.FeedInfo;
import in.dallanor.karaoke.commbean.SongInfo;
import in.dallanor.karaoke.constants.ResponseCode;
import in.dallanor.karaoke.constants.enums.FRESCOURITYPE;
import in.dallanor.karaoke.customview.xlistview.LoadMoreListView;
import in.dallanor.karaoke.interfaces.FrescoBitmapCallback;
import in.dallanor.karaoke.net.task.MergeDownloadSongTask;
import in.dallanor.karaoke.net.task.SameSongTask;
import in.dallanor.karaoke.ui.base.BaseActivity;
import in.dallanor.karaoke.utils.AFUtils;
import in.dallanor.karaoke.utils.Blur;
import in.dallanor.karaoke.utils.FlurryUtils;
import in.dallanor.karaoke.utils.FrescoUtils;
import in.dallanor.karaoke.utils.LanguageUtil;
import in.dallanor.karaoke.utils.LogUtils;
import in.dallanor.karaoke.utils.NetUtil;
import in.dallanor.karaoke.utils.ToastUtil;
import in.dallanor.karaoke.utils.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 该页面是同节目单  播放次数的页面
 * 启动页面请调用 startIntent方法
 */
@SuppressWarnings("all")
public class SameSongActivity extends BaseActivity {
    private final String TAG = this.getClass().getSimpleName();

    /**
     * Starts INVISIBLE and is made visible once the header scrolls above it; its bottom edge is
     * the reference point for the title fade in the scroll listener.
     */
    private LinearLayout mHoldView;
    private RelativeLayout mHeadTitleLayout;

    private ImageView mImageViewBack;
    private ImageView mImageViewRight;
    private TextView mTextViewTitleMiddle,mTextViewTitleMiddleDown;
    private LoadMoreListView mListView;
    private SameSongAdapter mSameSongAdapter;
    /**
     * Inflated apart from the root layout and added as a list header, so it scrolls away with the
     * feed rather than staying fixed.
     */
    private View mHeadView;

    private SimpleDraweeView mSimpleDraweeViewHead,mSimpleDraweeViewHeadBg;
    private TextView mTextViewSinger,mTextViewSong,mTextViewPlay;
    private boolean isZhuanTi = false;
    private boolean isTuiJian = false;
    /**
     * initView replaces a missing extra with "", so after setup this is never null when passed to
     * selectSingMode.
     */
    private String mEventID = "";

    /**
     * The same list object is handed to SameSongAdapter, so requestSongList changes it in place
     * and only calls notifyDataSetChanged; replacing the reference would detach the adapter.
     */
    private List<FeedInfo> mData = new ArrayList<>();
    private SongInfo mSongInfo;
    /**
     * Set while a SameSongTask is running so scroll callbacks cannot start a second request for
     * the same page; cleared on both success and error.
     */
    private boolean isRequest = false;
    /**
     * Next page to ask for, starting at 1; it advances only when a page returns at least one item,
     * so a failed or empty request retries the same page.
     */
    private int mCurrentPage = 1;
    private final int mPageSize = 10;
    /**
     *  动态分割按钮显示在对应的View里面
     */
    private int mHoldViewBottom;
    /**
     * Both stay 0 until the first scroll callback with more than one visible child, which records
     * them once; 0 acts as the "not yet measured" marker.
     */
    private int mFirstViewBottom;
    /**
     * True only while fewer than four pages of items have been loaded and the last page was not
     * empty.
     */
    private boolean isHasMore = false;
    /**
     * Last firstVisibleItem seen, used to detect forward scrolling before loading more.
     */
    private int oldPosition = 0;
    /**
     * Set by mergeHeadSong from the download check; when true the sing button skips
     * GaaoApplication.isAllowDownload.
     */
    private boolean isDownLoad = false;
    /**
     * 活动 成员属性
     * 是否报名了 ,默认为false
     */
    private Boolean isEnrollment = false;
    /**
     * 活动 状态  默认没有参加活动
     */
    private int mActivityStatus = -1;
    /**
     * Stays "" unless a tagName extra is present; a non-empty value triggers the tag analytics
     * events and is passed to the adapter and selectSingMode.
     */
    private String currentTag = "";

    @Override
    public View onCreateView(Bundle savedInstanceState, LayoutInflater inflater, ViewGroup container) {
        // The header is inflated first so initHead can bind its views before initView, which sets
        // a click listener on mTextViewPlay and adds the header to the list.
        mHeadView = inflater.inflate(R.layout.header_same_song, null);
        View rootView = inflater.inflate(R.layout.activity_same_song, null);
        initHead(mHeadView);
        initView(rootView);
        // Each listener removes itself on its first call. Whichever one runs when both heights are
        // known tells the adapter the space left below the header for its empty view, e.g. a root
        // 1800 px tall and a header 600 px tall give 1200.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        rootView.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                        if(mHeadView.getHeight()>0){
                            mSameSongAdapter.setHeightEmpty(rootView.getHeight() -
                                    mHeadView.getHeight());
                        }

                    }
                });
        mHeadView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        mHeadView.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                        if(rootView.getHeight()>0){
                            mSameSongAdapter.setHeightEmpty(rootView.getHeight() -
                                    mHeadView.getHeight());
                        }

                    }
                });
        return rootView;
    }

    /**
     * 启动这个Activity的方法
     * @param tag  如果没有标签传递一个"" 即可
     */
    public static void startIntent(Context context, SongInfo info,String tag) {
        // Closes any open instance first, so a new launch replaces the previous song page instead
        // of stacking on it.
        GaaoApplication.finishActivity(SameSongActivity.class);
        Intent intent = new Intent(context, SameSongActivity.class);
        intent.putExtra("songInfo", info);
        intent.putExtra("isTuiJian", false);
        intent.putExtra("isZhuanTi", false);
        intent.putExtra("eventID", "");
        intent.putExtra("tagName",tag);
        context.startActivity(intent);
    }

    public static void startIntent(Context context, SongInfo info,String tag,String eventID) {
        GaaoApplication.finishActivity(SameSongActivity.class);
        Intent intent = new Intent(context, SameSongActivity.class);
        intent.putExtra("songInfo", info);
        intent.putExtra("isTuiJian", false);
        intent.putExtra("isZhuanTi", false);
        intent.putExtra("eventID", eventID);
        intent.putExtra("tagName",tag);
        context.startActivity(intent);
    }

    /**
     * Unlike the other overloads this one sets no tagName, so currentTag stays "" and no tag
     * events are logged.
     */
    public static void startIntent(Context context, SongInfo info, boolean isTuiJian, boolean isZhuanTi, String eventID) {
        GaaoApplication.finishActivity(SameSongActivity.class);
        Intent intent = new Intent(context, SameSongActivity.class);
        intent.putExtra("songInfo", info);
        intent.putExtra("isTuiJian", isTuiJian);
        intent.putExtra("isZhuanTi", isZhuanTi);
        intent.putExtra("eventID", eventID);
        context.startActivity(intent);
    }

    /**
     * 这个是活动页面弹出唱歌界面用的参数
     * 暂时添加了报名状态和活动状态
     * isEnrollment 是否带过审要询问
     */
    public static void startIntent(Context context,SongInfo info,String eventID,boolean isEnrollment,int ActivityStatus,String tag) {
        // A non-negative ActivityStatus sends the sing button through the event branch in
        // initView; the other overloads leave the extra unset, so it reads as -1.
        GaaoApplication.finishActivity(SameSongActivity.class);
        Intent intent = new Intent(context, SameSongActivity.class);
        intent.putExtra("songInfo", info);
        intent.putExtra("isTuiJian", false);
        intent.putExtra("isZhuanTi", false);
        intent.putExtra("isEnrollment", isEnrollment);
        intent.putExtra("eventID", eventID);
        intent.putExtra("activityStatus",ActivityStatus);
        intent.putExtra("tagName",tag);
        context.startActivity(intent);
    }


    private void initHead(View mHeadView) {
        mSimpleDraweeViewHead = (SimpleDraweeView)mHeadView.findViewById(R.id.same_song_head);
        mSimpleDraweeViewHeadBg = (SimpleDraweeView)mHeadView.findViewById(R.id.same_song_head_bg);
        mTextViewSinger = (TextView)mHeadView.findViewById(R.id.same_song_singer);
        mTextViewSong = (TextView)mHeadView.findViewById(R.id.same_song_name);
        mTextViewPlay = (TextView)mHeadView.findViewById(R.id.same_song_play);
    }

    private void initView(View rootView) {
        hideTitleBar();
        // Extras missing from the Intent fall back to false, -1 or null, and a null eventID is
        // replaced by "" just below.
        if (getIntent() != null) {
            if (getIntent().hasExtra("tagName")) {
                currentTag = getIntent().getStringExtra("tagName");
            }
            mSongInfo = (SongInfo) getIntent().getSerializableExtra("songInfo");
            isTuiJian = getIntent().getBooleanExtra("isTuiJian", false);
            isZhuanTi = getIntent().getBooleanExtra("isZhuanTi", false);
            isEnrollment = getIntent().getBooleanExtra("isEnrollment",false);
            mEventID = getIntent().getStringExtra("eventID");
            mActivityStatus = getIntent().getIntExtra("activityStatus",-1);
            if (mEventID == null) {
                mEventID = "";
            }
        }

        // Setup continues with a null song: the header stays unfilled, requestSongList does
        // nothing and the sing buttons ignore clicks.
        if (mSongInfo == null) {
            LogUtils.e(TAG + ",请调用SameSongActivity.startIntent");
        }

        mTextViewPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSongInfo != null) {
                    // Singing goes ahead if the song is already downloaded or downloading is
                    // allowed; otherwise showNoWifiDialog is shown and nothing else happens.
                    if (isDownLoad || GaaoApplication.isAllowDownload(mContext)) {
                            /**
                             * 如果是活动页面过来的
                             */
                            if (mActivityStatus >= 0) {
                                if (mActivityStatus == 1) {//活动状态
                                    if (isEnrollment) {
                                        if (!TextUtils.isEmpty(currentTag)) {
                                            AFUtils.logEvent_tagsong_sing(getApplicationContext(), currentTag);
                                            FlurryUtils.logEvent_tagsong_sing(currentTag);
                                        }
                                        ((BaseActivity) mContext).selectSingMode(mSongInfo, false, false, mEventID, currentTag);
                                    } else {
                                        ToastUtil.showToast(mContext.getString(R.string.activity_status_no_enrollment_hint));
                                    }
                                } else if (mActivityStatus == 0) {//未开始
                                    ToastUtil.showToast(mContext.getString(R.string.activity_status_no_start_hint));
                                } else {//结束
                                    ToastUtil.showToast(mContext.getString(R.string.activity_status_end));
                                }
                            } else {
                                if (!TextUtils.isEmpty(currentTag)) {
                                    AFUtils.logEvent_tagsong_sing(getApplicationContext(), currentTag);
                                    FlurryUtils.logEvent_tagsong_sing(currentTag);
                                }
                                selectSingMode(mSongInfo, isTuiJian, isZhuanTi, mEventID, currentTag);
                                FlurryUtils.logEvent_samesong_sing(mSongInfo.getSong_id());
                                AFUtils.logEvent_samesong_sing(getApplicationContext(), mSongInfo.getSong_id());
                            }
                    } else {
                        showNoWifiDialog(v);
                    }
                }
            }
        });
        mHeadTitleLayout = (RelativeLayout)rootView.findViewById(R.id.same_song_title_layout);
        mImageViewBack = (ImageView)rootView.findViewById(R.id.same_song_title_back);
        mImageViewRight = (ImageView)rootView.findViewById(R.id.same_song_title_right);
        mTextViewTitleMiddle = (TextView)rootView.findViewById(R.id.same_song_title_middle);
        mTextViewTitleMiddleDown = (TextView)rootView.findViewById(R.id.same_song_title_middle_down);

        mHoldView = (LinearLayout)rootView.findViewById(R.id.same_song_hold);
        mHoldView.setVisibility(View.INVISIBLE);
        mListView = (LoadMoreListView)rootView.findViewById(R.id.same_song_lv);
        mListView.addHeaderView(mHeadView);
        mSameSongAdapter = new SameSongAdapter(mContext, mData,currentTag);
        mListView.setAdapter(mSameSongAdapter);
        if (mSongInfo != null) {
            fillHead(mSongInfo);
        }
        requestSongList(true);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With one or no visible child there is no header and no next row to measure, so
                // only the load-more check below runs.
                if (visibleItemCount > 1) {
                    if (mHoldViewBottom == 0) {
                        mHoldViewBottom = mHoldView.getBottom();
                        mFirstViewBottom = view.getChildAt(0).getBottom();
                    }
                    if(firstVisibleItem>0){
                        if (mHoldView.getVisibility() != View.VISIBLE) {
                            mHoldView.setVisibility(View.VISIBLE);
                            mImageViewRight.setVisibility(View.VISIBLE);

                            mImageViewRight.setEnabled(true);
                            mImageViewRight.setAlpha(1.0f);
                        }
                    }else{
                        View firstView = view.getChildAt(0);
                        // Fraction of the fade still left: 1 when the header sits where it
                        // started, 0 when its bottom meets the hold view's bottom. With a hold
                        // bottom of 200 and a starting header bottom of 600, a header bottom of
                        // 400 gives (400-200)/(600-200) = 0.5.
                        float distancePercent = (firstView.getBottom() - mHoldViewBottom) * 1.0f / (mFirstViewBottom - mHoldViewBottom);
                        mImageViewRight.setAlpha(1.0f - distancePercent);
                        // The right button becomes clickable once the header has moved at least
                        // halfway, when its alpha has reached 0.5 or more.
                        if (distancePercent > 0.5) {
                            mImageViewRight.setEnabled(false);
                        } else {
                            mImageViewRight.setEnabled(true);
                        }
                        // A negative fraction means the header bottom has passed above the hold
                        // view, so the else branch shows the hold view and swaps in the fixed
                        // title background.
                        if (distancePercent >= 0) {
                            if (mHoldView.getVisibility() != View.INVISIBLE) {
                                mHoldView.setVisibility(View.INVISIBLE);
                            }
                            // Turns the opacity into a two-digit hex prefix for the gradient
                            // colours, e.g. a fraction of 0.5 gives (int)127.5 = 127, which is
                            // "7f"; single-digit results are padded with a leading zero.
                            String alphaHex = Integer.toHexString((int)(255 * (1 - distancePercent)));
                            if (alphaHex.length() == 1) {
                                alphaHex = "0" + alphaHex;
                            } else if (alphaHex.length() == 0) {
                                alphaHex = "00";
                            } else if (alphaHex.contains("-") || alphaHex.length() > 2) {
                                alphaHex = "FF";
                            }
//**为透明度，RGB为颜色；当透明度为FF时，显示出来的才是我们真实看到的RGB代表的颜色；**
                            String colorStart = "#" + alphaHex + "710058";
                            // All three gradient stops share the same alpha prefix, so the whole
                            // title bar fades together with the title texts below.
                            String colorCenter = "#" + alphaHex + "E8012F";
                            String colorStop = "#" + alphaHex + "FF8E01";
                            int[] colors ={Color.parseColor(colorStart),Color.parseColor(colorCenter), Color.parseColor(colorStop)};
                            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
                            mHeadTitleLayout.setBackground(gd);
                            mTextViewTitleMiddle.setTextColor(Color.argb((int) (255 * (1 - distancePercent)), 255, 255, 255));
                            mTextViewTitleMiddleDown.setTextColor(Color.argb((int) (255 * (1 - distancePercent)), 255, 255, 255));
                        } else {
                            // The visibility check keeps the background resource from being set
                            // again on every scroll event once the hold view is already showing.
                            if (mHoldView.getVisibility() != View.VISIBLE) {
                                mHoldView.setVisibility(View.VISIBLE);
                                mHeadTitleLayout.setBackgroundResource(R.drawable.title_background);
                            }
                        }
                    }

                }
                // Loading more is only tried when the top row index grows, so scrolling up or a
                // callback without movement never starts a request.
                if (oldPosition != firstVisibleItem) {
                    if (oldPosition < firstVisibleItem) {
                        if (isHasMore) {
                            // Compared with the adapter count, which excludes the list header, so
                            // this fires when the last visible position reaches the end of the
                            // loaded data.
                            if (view.getLastVisiblePosition() >= mSameSongAdapter.getCount() - 1) {
                                mListView.startLoadMore();
                                requestSongList(false);
                            }
                        }
                    }

                    oldPosition = firstVisibleItem;
                }

            }
        });

        mImageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mImageViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSongInfo != null) {
                    if (!TextUtils.isEmpty(currentTag)) {
                        AFUtils.logEvent_tagsong_sing(getApplicationContext(), currentTag);
                        FlurryUtils.logEvent_tagsong_sing(currentTag);
                    }
                    selectSingMode(mSongInfo, isTuiJian, isZhuanTi, mEventID,currentTag);
                }
            }
        });
    }

    private void requestSongList(boolean isShowDialog) {
        // The song id check skips the request for a song with id 0, and the isRequest check drops
        // calls made while a page is still loading.
        if (!isRequest && mSongInfo != null && mSongInfo.getSong_id() != 0) {
            isRequest = true;
            if (isShowDialog) {
                showLoadingDialog();
            }
            new SameSongTask(mContext, String.valueOf(mCurrentPage),
                    String.valueOf(mPageSize), String.valueOf(mSongInfo.getSong_id())) {
                @Override
                public void onTaskSucceed(List<FeedInfo> feedInfos) {
                    if (feedInfos != null && feedInfos.size() > 0) {
                        // Page 1 replaces whatever is shown, so reloading from the empty view does
                        // not duplicate rows.
                        if (mCurrentPage == 1) {
                            mData.clear();
                        }
                        mData.addAll(feedInfos);
                        mSameSongAdapter.notifyDataSetChanged();
                        // With mPageSize 10 the limit is 40 items: after three full pages (30
                        // items) more are allowed, after the fourth (40) loading stops.
                        if(mData.size() < mPageSize*4){//只请求4页
                            isHasMore = true;
                        }else{
                            isHasMore = false;
                        }
                        mCurrentPage++;
                    } else {
                        isHasMore = false;
                    }
                    // Tells the adapter which empty state to show, 1 after any success and 0 after
                    // an error; rows in mData are left as they are in both cases.
                    mSameSongAdapter.setTypeNoData(1);
                    isRequest = false;
                    dismissLoadingDialog();
                    if (mListView != null)
                        mListView.stopLoadMore();
                }

                @Override
                public void onTaskErr(Exception e) {
                    mSameSongAdapter.setTypeNoData(0);
                    isRequest = false;
                    dismissLoadingDialog();
                    if (mListView != null)
                        mListView.stopLoadMore();
                    // A failure whose message equals ResponseCode.RESP_NO_SHOW is only logged;
                    // every other failure shows the alert_2 toast.
                    if (ResponseCode.RESP_NO_SHOW.equals(e.getMessage())) {
                        Logger.e("强制更新导致的请求失败，不做处理");
                    } else {
                        showToast(R.string.alert_2);
                    }
                }
            }.execute();
        }
    }

    /**
     * 空页面点击事件
     *
     * @param view 点击事件
     */
    public void onClickEmpty(View view) {
        // Retries with mCurrentPage as it stands, which is still 1 if no non-empty page has
        // arrived yet.
        if (NetUtil.isConnected(mContext)) {
            requestSongList(true);
        } else {
            ToastUtil.showToast(getString(R.string.net_no_connected));
        }
    }

    private void fillHead(final SongInfo songInfo) {
        int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        String scaleURI = "?imageView/1/w/100/h/100";

        if(songInfo.getSong_pic_url() != null)
            FrescoUtils.resizeImage(FRESCOURITYPE.HTTPURI,songInfo.getSong_pic_url()+scaleURI,
                    mSimpleDraweeViewHead,100,100);
        if(songInfo.getSong_pic_cover() != null){
            try {
                // The background height keeps a 250:720 ratio to the screen width, e.g. 1080 px
                // wide gives (int)(1080 × 250 / 720) = 375 px. Any exception from loading or the
                // callback is caught and printed, leaving the header without a background.
                FrescoUtils.getResizeBitmap(FRESCOURITYPE.HTTPURI,mSimpleDraweeViewHeadBg,
                        songInfo.getSong_pic_cover(),screenWidth,(int)(screenWidth * 250f / 720f),new FrescoBitmapCallback() {
                    @Override
                    public void getBitmap(Bitmap bitmap) {
                        Blur.fastblur(mContext, bitmap, 18);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The title texts start transparent and are faded in by the scroll listener as the header
        // moves up.
        mTextViewTitleMiddle.setTextColor(Color.TRANSPARENT);
        mTextViewTitleMiddleDown.setTextColor(Color.TRANSPARENT);

        // Taiwan locales use the _tw name and singer fields for both the header and the title bar;
        // all other locales use the plain ones.
        if (LanguageUtil.isTaiwan()){
            mTextViewSinger.setText(songInfo.getSong_singer_tw());
            mTextViewSong.setText(songInfo.getSong_name_tw());
            mTextViewTitleMiddle.setText(songInfo.getSong_name_tw());
            mTextViewTitleMiddleDown.setText(songInfo.getSong_singer_tw());
        }else{
            mTextViewSinger.setText(songInfo.getSong_singer());
            mTextViewSong.setText(songInfo.getSong_name());
            mTextViewTitleMiddle.setText(songInfo.getSong_name());
            mTextViewTitleMiddleDown.setText(songInfo.getSong_singer());
        }

        mSimpleDraweeViewHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent( mContext,SingerDetailsActivity.class );
                // The singer id is passed as a String extra, and isTaiwan is always false here,
                // whatever the current locale.
                it.putExtra("singId", String.valueOf(songInfo.getSinger_id()));
                it.putExtra("isTaiwan", false);
                mContext.startActivity(it);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so returning after a download refreshes the
        // button style and the isDownLoad flag.
        mergeHeadSong();
        FlurryUtils.logEvent_samesong_total();
        AFUtils.logEvent_samesong_total(getApplicationContext());
    }

    private void mergeHeadSong() {
        if (mSongInfo != null) {
            List<SongInfo> adapterListData = new ArrayList<>();
            adapterListData.add(mSongInfo);

            // The song is wrapped in a one-item list, so only the first returned entry's download
            // flag is read.
            MergeDownloadSongTask task = new MergeDownloadSongTask(mContext, adapterListData) {
                @Override
                protected void onPostExecute(List<SongInfo> songInfos) {
                    // An empty or null result is treated the same as a song that is not
                    // downloaded.
                    if (songInfos != null && songInfos.size() > 0 && songInfos.get(0).isOr_download()) {//下载
                        isDownLoad = true;
                        mTextViewPlay.setBackgroundResource(R.drawable.selector_image_sing);
                        mTextViewPlay.setTextAppearance(mContext, R.style.SingTextViewStyleDownload);
                    } else {//没下载
                        isDownLoad = false;
                        mTextViewPlay.setBackgroundResource(R.drawable.selector_image_sing_no);
                        mTextViewPlay.setTextAppearance(mContext, R.style.SingTextViewStyleUnDownload);
                    }
                }
            };
            // Runs on the app's shared thread pool; until the result arrives, isDownLoad keeps its
            // previous value.
            task.executeOnExecutor(GaaoApplication.THREAD_POOL);
        } else {
            isDownLoad = false;
            mTextViewPlay.setBackgroundResource(R.drawable.selector_image_sing_no);
            mTextViewPlay.setTextAppearance(mContext, R.style.SingTextViewStyleUnDownload);
        }
        // Redraws the rows so any download state the adapter shows is refreshed alongside the
        // header button.
        if (mSameSongAdapter != null) {
            mSameSongAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onReturnClick(View view){
        // Closes the page, the same as the back arrow in the custom title bar.
        finish();
    }
}
