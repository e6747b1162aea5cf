/*
 * Home hall screen: a toolbar with map navigation and a search menu item, three child feed pages
 * in a ViewPager with a sliding tab strip, an upload-progress panel and a slide-out feedback tab.
 * onCreateView builds the views once and reuses rootView afterwards. It then registers a broadcast
 * receiver whose callbacks update the panel and the static currentUploadID and
 * currentUploadProgress fields, and onDetach unregisters it. The feedback tab is shown only when
 * the server response holds a survey entry. It slides in and out by animating translationX between
 * 0 and tabHideWidth, and a handler message collapses it again after three seconds. onResume
 * refreshes the tab titles and matches the panel to the activity's SongUploadManager.
 */
package in.dallanor.karaoke.ui.hall.fragment;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.broadcastreceiver.UpSongFlieReceiver;
import in.dallanor.karaoke.commbean.FeedBackEventBean;
import in.dallanor.karaoke.commbean.UploadBack;
import in.dallanor.karaoke.commbean.UploadFailSong;
import in.dallanor.karaoke.commbean.UserSongAdd;
import in.dallanor.karaoke.constants.ResponseCode;
import in.dallanor.karaoke.customview.PagerSlidingTabStrip;
import in.dallanor.karaoke.customview.dialog.CustomConfirmDialog;
import in.dallanor.karaoke.net.task.FeedBackEventTask;
import in.dallanor.karaoke.sharedpreferences.GaaoSharedPref;
import in.dallanor.karaoke.ui.base.BaseActivity;
import in.dallanor.karaoke.ui.base.BaseFragment;
import in.dallanor.karaoke.ui.commonality.WebviewActivity;
import in.dallanor.karaoke.ui.framework.GaaoFragmentActivity;
import in.dallanor.karaoke.ui.login.LoginManager;
import in.dallanor.karaoke.ui.map.MapActivity;
import in.dallanor.karaoke.ui.songstore.NewSongActivity;
import in.dallanor.karaoke.ui.songstore.SongSearchActivity;
import in.dallanor.karaoke.utils.AFUtils;
import in.dallanor.karaoke.utils.DensityUtils;
import in.dallanor.karaoke.utils.FlurryUtils;
import in.dallanor.karaoke.utils.SongUploadManager;

import java.util.ArrayList;
import java.util.List;

public class FeedFragment2016 extends BaseFragment {
    /**
     * Id that onMenuItemClick matches; onCreateOptionsMenu adds the search item under this id.
     */
    private static final int MENU_ITEM_ID_SEARCH = 11001;
    /**
     * 歌曲上传ID
     */
    public static long currentUploadID = 0L;
    /**
     * 当前上传进度
     */
    public static int currentUploadProgress = 0;
    // Content View Elements

    private View rootView;

    /**
     * 传唱排行榜
     */
    private PicksFragment mHotSongFragment;
    /**
     * 最新发布
     */
    private LatestReleaseFrament mLatestReleaseFragment;
    /**
     * Page 0 of the pager; mLatestReleaseFragment is page 1 and mHotSongFragment page 2, the order
     * in which initView adds them.
     */
    private NewFeedFragment mNewFeedFragment;

    /**
     * Parallel lists: index i of mFragmentList is shown under title i of mTitleList.
     * FeedPagerAdapter takes its count from the fragment list and indexes the title list, so the
     * title list must be at least as long.
     */
    private List<BaseFragment> mFragmentList = new ArrayList<BaseFragment>();
    private List<String> mTitleList = new ArrayList<String>();

    // 页卡头标
    private PagerSlidingTabStrip mPagerSlidingTabStrip;
    /**
     * Null until initView runs; refreshLanguage dereferences it, so it must run after
     * onCreateView.
     */
    private ViewPager mViewPager;
    
    private FrameLayout upload_frameLayout;
    private TextView feed_upload_text, feed_upload_songname;
    private ProgressBar feed_upload_pregressbar;

    // 意见反馈
    private View feedback_layout;
    private TextView feedback_text;
    /**
     * True while the feedback tab is fully in view at translationX 0; feedbackIn and feedbackOut
     * flip it.
     */
    private boolean feedbackIsShow;
    /**
     * Pixels the tab is shifted right when collapsed: its measured width minus 45dp, so only a
     * 45dp strip stays visible. For a 300px-wide tab at density 2, this is 300 - 90 = 210.
     */
    private int tabHideWidth;
    /**
     * Message 1 collapses the feedback tab if it is open; feedbackIn posts it with a 3000 ms
     * delay, and feedbackOut and the feedback text click remove it. Message 2 recomputes
     * tabHideWidth and snaps the tab to its collapsed offset.
     */
    private Handler mhandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                if (feedbackIsShow) {
                    feedbackOut();
                }

            } else if (msg.what == 2) {
                // 计算收起的宽度 = 总宽度 减去 显示宽度
                tabHideWidth = feedback_layout.getMeasuredWidth() - DensityUtils.dp2px(mContext, 45);
                feedback_layout.setTranslationX(tabHideWidth);
            }
            return true;
        }

    });

    /**
     * Created in initView and registered in initReceiver. receiverRegistered stops a repeated
     * onCreateView from registering it twice, and onDetach clears the flag.
     */
    private UpSongFlieReceiver recever;
    private boolean receiverRegistered;

    @Override
    public View onCreateView(Bundle savedInstanceState, LayoutInflater inflater,
            ViewGroup container) {
        // Toolbar setup runs on every onCreateView call, even when rootView is reused.
        initToolbar();
        // Upload state is reset each time the view is created; progress broadcasts fill it in
        // again.
        currentUploadID = 0L;
        currentUploadProgress = 0;
        // The view hierarchy is inflated only once; later calls reuse it together with its child
        // pages and adapter.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_feed2016, null);
            initView(rootView);
        }
        initReceiver();
        // A reused rootView may still be attached to its previous container; detaching it avoids
        // the exception thrown when adding a view that already has a parent.
        ViewGroup parent = (ViewGroup)rootView.getParent();
        if(parent!=null){
            parent.removeView(rootView);
        }
        return rootView;
    }
    
    private void initReceiver(){
        IntentFilter DynamicFilter = new IntentFilter();
        DynamicFilter.addAction("in_dallanor_karaoke_progress_up_song_flie");
        DynamicFilter.addAction("in_dallanor_karaoke_error_up_song_flie");
        DynamicFilter.addAction("in_dallanor_karaoke_stop_up_song_flie");
        DynamicFilter.addAction("in_dallanor_karaoke_up_flie_exception");
        // recever must already exist, so initView has to have run first. The flag keeps a second
        // onCreateView from registering the same receiver again.
        if (!receiverRegistered) {
            mContext.registerReceiver(recever, DynamicFilter);
            receiverRegistered = true;
        }
        initUploadPanel();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Collapses the feedback tab when returning to the screen with it open.
        if (feedbackIsShow) {
            feedbackOut();
        }
        refreshLanguage();
        FlurryUtils.logEvent_home_durationStart();
        AFUtils.logEvent_home_durationStart(mContext);
        // With a current upload task, the panel shows its song name and percent; without one, the
        // panel is reset to 0% and hidden. Nothing changes while the activity has no manager.
        if (((GaaoFragmentActivity) mContext).manager != null) {
            SongUploadManager.UploadTask uploadTask = ((GaaoFragmentActivity) mContext).manager.getCurrTask();
            if (uploadTask != null) {
                if (feed_upload_songname != null) {
                    feed_upload_songname.setText(uploadTask.uploadFailSong.getDisplaySongName());
                }
                if (feed_upload_pregressbar != null) {
                    feed_upload_pregressbar.setProgress(uploadTask.progress);
                }
                feed_upload_text.setText(getString(R.string.zhengzaishagnchuan) + uploadTask.progress + "%");
            } else {
                if (feed_upload_songname != null) {
                    feed_upload_songname.setText("");
                }
                if (feed_upload_pregressbar != null) {
                    feed_upload_pregressbar.setProgress(0);
                }
                feed_upload_text.setText(getString(R.string.zhengzaishagnchuan) + "0%");
                upload_frameLayout.setVisibility(View.GONE);
            }
        }
    }
    
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment becomes visible again and the activity has no action bar, the toolbar
        // is reinstalled with the same menu and map handlers as in initToolbar, and the options
        // menu is rebuilt.
        if(!hidden){
            if( ((BaseActivity)mContext).getActionBar() == null){
                setSupportActionBar(mToolbar);
                mToolbar.setOnMenuItemClickListener(onMenuItemClick);
                mToolbar.setNavigationIcon(R.drawable.selector_image_map);
                mToolbar.setNavigationOnClickListener(new View.OnClickListener() {

                    public void onClick(View view) {
                        NBSEventTraceEngine.onClickEventEnter(view, this);
                        // The map opens directly once the setting flag is stored; otherwise
                        // setSettingMap asks first, and only its confirm button stores the flag.
                        if (GaaoSharedPref.getSettingMap()) {
                            Intent intentMap = new Intent(mContext, MapActivity.class);
                            startActivity(intentMap);
                        } else {
                            setSettingMap();
                        }
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
                ((BaseActivity)mContext).invalidateOptionsMenu();
            }
        }
    }

    /**
     * Rebuilds the three tab titles from resources in the same order as initView, then notifies
     * the adapter and the strip so the titles redraw, for example after a language change. The
     * page fragments themselves are kept.
     */
    private void refreshLanguage() {
        setTitleText(R.string.hall_title);
        mTitleList.clear();
        mTitleList.add(mContext.getString(R.string.label_hot));
        mTitleList.add(mContext.getString(R.string.label_new));
        mTitleList.add(mContext.getString(R.string.tab_picks_title));
        mViewPager.getAdapter().notifyDataSetChanged();
        mPagerSlidingTabStrip.notifyDataSetChanged();
    }
    
    /**
     * Clears the toolbar's own title and shows the custom title text instead. The navigation icon
     * opens the map, gated by the same setting flag as in onHiddenChanged.
     */
    private void initToolbar() {
        hideTitleBar();
        mToolbar.setTitle("");
        mToolbar.setVisibility(View.VISIBLE);
        setTitleText(R.string.hall_title);
        setSupportActionBar(mToolbar);
        mToolbar.setOnMenuItemClickListener(onMenuItemClick);
        mToolbar.setNavigationIcon(R.drawable.selector_image_map);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                if (GaaoSharedPref.getSettingMap()) {
                    Intent intentMap = new Intent(mContext, MapActivity.class);
                    startActivity(intentMap);
                } else {
                    setSettingMap();
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    /**
     * Builds the three pages, the pager, the upload panel, the feedback tab and the upload
     * receiver, and starts the feedback request; it runs only when rootView is first inflated.
     */
    private void initView(View rootView) {
        mFragmentList.clear();
        mTitleList.clear();
        mViewPager = null;
        mNewFeedFragment = new NewFeedFragment();
        mLatestReleaseFragment = new LatestReleaseFrament();
        mHotSongFragment = new PicksFragment();
        // The order of adding sets page positions 0, 1 and 2, which the page-change switch and
        // showLatestReleaseFrament rely on.
        mFragmentList.add(mNewFeedFragment);
        mFragmentList.add(mLatestReleaseFragment);
        mFragmentList.add(mHotSongFragment);
        mTitleList.add(mContext.getString(R.string.label_hot));
        mTitleList.add(mContext.getString(R.string.label_new));
        mTitleList.add(mContext.getString(R.string.tab_picks_title));
        
        upload_frameLayout = (FrameLayout) rootView.findViewById(R.id.upload_frameLayout);
        // An alpha of 200 out of 255 makes the panel background partly see-through.
        upload_frameLayout.getBackground().setAlpha(200);
        feed_upload_songname = (TextView) rootView.findViewById(R.id.feed_upload_songname);
        feed_upload_text = (TextView) rootView.findViewById(R.id.feed_upload_text);
        feed_upload_pregressbar = (ProgressBar) rootView.findViewById(R.id.feed_upload_pregressbar);

        // 自定义PagerSlidingTabStrip
        mPagerSlidingTabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.feed2016_tabs);
        // 实例化ViewPager
        mViewPager = (ViewPager) rootView.findViewById(R.id.feed2016_pager);
        // A limit of 2 keeps both neighbours of any page alive, so with three pages none is
        // destroyed while swiping.
        mViewPager.setOffscreenPageLimit(2);
        // 实例化适配器
        FeedPagerAdapter mFeedPagerAdapter = new FeedPagerAdapter(
                getChildFragmentManager());
        // 给ViewPager设置适配器
        mViewPager.setAdapter(mFeedPagerAdapter);
        // 给PagerSliding设置ViewPager---将自定义的PagerSliding和ViewPager进行关联
        mPagerSlidingTabStrip.setViewPager(mViewPager);
        mPagerSlidingTabStrip.setOnPageChangeListener(mOnPageChangeListener);
        setTabsValue(mPagerSlidingTabStrip);

        feedback_layout = rootView.findViewById(R.id.feed2016_feedback_layout);
        // Once the tab is laid out its width is known, so the collapsed offset is computed here.
        // The tab then stays hidden until requestFeedback finds a survey.
        feedback_layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            @SuppressWarnings("deprecation")
            public void onGlobalLayout() {
                // 防止重复绘制
                feedback_text.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // 计算收起的宽度 = 总宽度 减去 显示宽度
                tabHideWidth = feedback_layout.getMeasuredWidth()
                        - DensityUtils.dp2px(mContext, 45);
                feedback_layout.setTranslationX(tabHideWidth);

                feedback_layout.setVisibility(View.GONE);
            }
        });
        // Tapping the tab toggles it between expanded and collapsed.
        feedback_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                if (feedbackIsShow) {
                    feedbackOut();
                } else {
                    feedbackIn();
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        feedback_text = (TextView) rootView.findViewById(R.id.feed2016_feedback_text);
        feedback_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                FlurryUtils.logEvent_home_feedback();
                AFUtils.logEvent_home_feedback(mContext);
                Intent intent = new Intent(mContext, WebviewActivity.class);
                // mFeedbackUrl stays empty until the feedback request finds a survey entry.
                intent.putExtra("url", mFeedbackUrl);
                startActivity(intent);
                // Opening the feedback page cancels the pending auto-collapse.
                mhandler.removeMessages(1);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        recever = new UpSongFlieReceiver(new UpSongFlieReceiver.UpSongFlieListener() {

            @Override
            public void startUpFlie(UploadFailSong uploadFailSong) {
            }

            // On a progress broadcast, shows the panel with the song name and percent and records
            // the upload id and progress in the static fields.
            @Override
            public void continueUpFlie(UploadBack uploadBack) {
                if (feed_upload_songname != null) {
                    feed_upload_songname.setText(uploadBack.name);
                }
                if (feed_upload_pregressbar != null) {
                    feed_upload_pregressbar.setProgress(uploadBack.num);
                }
                feed_upload_text.setText(getResourcesString(R.string.updateing) + uploadBack.num
                        + "%");

                upload_frameLayout.setVisibility(View.VISIBLE);
                currentUploadID = uploadBack.id;
                currentUploadProgress = uploadBack.num;

            }

            @Override
            public void stopUpFlie(UploadBack uploadBack, UserSongAdd userSongAdd) {
                // The panel hides only when the manager reports no uploads left; the
                // latest-release page reloads in either case.
                if (((GaaoFragmentActivity) mContext).manager.getCount() == 0) {
                    upload_frameLayout.setVisibility(View.GONE);
                }
                currentUploadID = 0L;
                currentUploadProgress = 0;
                mLatestReleaseFragment.refreshDate();
            }

            @Override
            public void errorUpFlie(UploadBack uploadBack) {
                // Shows an error text and resets the static upload state, leaving the panel's
                // visibility unchanged.
                if (feed_upload_text != null) {
                    feed_upload_text.setText(getResourcesString(R.string.alert_11));
                }
                currentUploadID = 0L;
                currentUploadProgress = 0;
            }

            @Override
            public void UpFlieException(UploadBack uploadBack) {
                if (((GaaoFragmentActivity) mContext).manager.getCount() == 0) {
                    upload_frameLayout.setVisibility(View.GONE);
                }
                currentUploadID = 0L;
                currentUploadProgress = 0;
                // When the exception message equals the not-logged-in response code, the login
                // page is opened with a dialog; the null checks skip exceptions that have no
                // message.
                if (uploadBack.mException != null
                        && uploadBack.mException.getMessage() != null
                        && uploadBack.mException.getMessage().equals(ResponseCode.RESP_NOLOGIN)) {
                    LoginManager.loadLoginPageWithDialog((Activity) mContext);
                }
            }
        });
        requestFeedback();
    }

    /**
     * Set from the first survey result and read when the feedback text is tapped.
     */
    String mFeedbackUrl = "";

    /**
     * 请求意见反馈问卷
     */
    private void requestFeedback() {
        FeedBackEventTask task = new FeedBackEventTask(mContext) {

            @Override
            public void onTaskSucceed(FeedBackEventBean obj) {
                // Only the first result with isSurvey equal to 1 counts: its url is stored and the
                // tab shown. No results, no survey entry or a failed request all leave the tab
                // hidden.
                if (obj != null && obj.getResults() != null && obj.getResults().size() > 0) {
                    boolean isSurvey = false;
                    for (int i = 0; i < obj.getResults().size(); i++) {
                        if (obj.getResults().get(i).getIsSurvey() == 1) {
                            isSurvey = true;
                            mFeedbackUrl = obj.getResults().get(i).getUrl();
                            break;
                        }
                    }
                    if (isSurvey) {
                        feedback_layout.setVisibility(View.VISIBLE);
                    } else {
                        feedback_layout.setVisibility(View.GONE);
                    }
                } else {
                    feedback_layout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTaskErr(Exception e) {
                feedback_layout.setVisibility(View.GONE);
            }
        };
        task.execute();
    }

    public void initUploadPanel() {
        // Creates the shared upload manager on the activity if it is missing, so onResume and
        // cancelUpload find one.
        if (((GaaoFragmentActivity) mContext).manager == null) {
            ((GaaoFragmentActivity) mContext).manager = SongUploadManager.getInstatnce(mContext);
        }
        upload_frameLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                Intent intent = new Intent(mContext, NewSongActivity.class);
                // CLEAR_TOP reuses an existing NewSongActivity on the back stack and drops the
                // activities above it; mode 4 is passed as an extra.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("mode", 4);
                startActivity(intent);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    /**
     * Slides the tab from its collapsed offset to 0 in 300 ms, then schedules message 1 to
     * collapse it again after 3 seconds.
     */
    private void feedbackIn() {
        ObjectAnimator animation = ObjectAnimator.ofFloat(feedback_layout, "translationX",
                tabHideWidth, 0);
        animation.setDuration(300);
        animation.start();
        feedbackIsShow = true;
        mhandler.sendEmptyMessageDelayed(1, 3000);
    }

    /**
     * Reverse of feedbackIn; removing message 1 stops a pending auto-collapse from animating a tab
     * that is already collapsed.
     */
    private void feedbackOut() {
        ObjectAnimator animation = ObjectAnimator.ofFloat(feedback_layout, "translationX", 0,
                tabHideWidth);
        animation.setDuration(300);
        animation.start();
        feedbackIsShow = false;
        mhandler.removeMessages(1);
    }

    @Override
    public void onLeftBtnClick(View v) {
    }

    /**
     * 对PagerSliding的各项属性进行赋值。
     * 
     * @param pagerSlidingTabStrip
     */
    private void setTabsValue(PagerSlidingTabStrip pagerSlidingTabStrip) {
        // 获取Resources
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // 设置Tab是自动填充满屏幕的
        pagerSlidingTabStrip.setShouldExpand(true);
        // 设置Tab的分割线是透明的
        pagerSlidingTabStrip.setDividerColor(Color.TRANSPARENT);
        // Sizes given in dp and sp are converted to pixels with the screen metrics; for example,
        // the 2dp indicator becomes 4px at density 2.
        pagerSlidingTabStrip.setUnderlineHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1, dm));
        pagerSlidingTabStrip.setIndicatorHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2, dm));
        pagerSlidingTabStrip.setTextSize((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 15, dm));
        pagerSlidingTabStrip.setIndicatorColor(mContext.getResources().getColor(
                R.color.gaao_orange));
        pagerSlidingTabStrip
                .setTextColor(mContext.getResources().getColor(R.color.black_333333));
        pagerSlidingTabStrip.setSelectedTextColor(mContext.getResources().getColor(
                R.color.gaao_orange));
        pagerSlidingTabStrip.setTabBackground(0);
    }

    /**
     * State-keeping adapter that hands out the prebuilt fragments from mFragmentList, with titles
     * from mTitleList at the same index.
     */
    private class FeedPagerAdapter extends FragmentStatePagerAdapter {
        public FeedPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitleList.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }
    }

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        public void onPageScrolled(int i, float v, int j) {
        }

        // Selecting a page installs that page's move-to-top listener; positions outside 0 to 2 do
        // nothing.
        public void onPageSelected(int i) {
            NBSEventTraceEngine.onPageSelectedEnter(i, this);
            switch (i) {
                case 0:
                    if (null != mNewFeedFragment) {
                        mNewFeedFragment.setMoveToTopListener();
                    }
                    break;
                case 1:
                    if (null != mLatestReleaseFragment) {
                        mLatestReleaseFragment.setMoveToTopListener();
                    }
                    break;
                case 2:
                    if (null != mHotSongFragment) {
                        mHotSongFragment.setMoveToTopListener();
                    }
                    break;
                default:
                    break;
            }
            NBSEventTraceEngine.onPageSelectedExit();
        }

        public void onPageScrollStateChanged(int i) {
        }
    };

    /**
     * Passes an activity result only to page 0, and only once the list holds at least three pages.
     */
    public void onActivityResultFeed(int requestCode, int resultCode, Intent data) {
        if (mFragmentList.size() > 2 && mFragmentList.get(0) != null) {
            mFragmentList.get(0).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected boolean isFillStatusBarPadding() {
        return true;
    }
    
    /** 搜索菜单  **/
    private Toolbar.OnMenuItemClickListener onMenuItemClick = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            int id = menuItem.getItemId();
            switch (id) {
                // Search opens the song search screen and logs the event to both analytics
                // helpers; returning false reports the click as not consumed.
                case MENU_ITEM_ID_SEARCH:
                    Intent it = new Intent(mContext, SongSearchActivity.class);
                    startActivity(it);
                    FlurryUtils.logEvent_home_search();
                    AFUtils.logEvent_home_search(mContext);
                    break;
            }
            return false;
        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first removes any items already in the menu, so only the search item remains,
        // always shown as an action icon.
        menu.clear();
        // 搜索按钮
        MenuItem searchMenuItem = menu.add(0, MENU_ITEM_ID_SEARCH, 0, mContext.getString(R.string.search));
        searchMenuItem.setIcon(R.drawable.selector_image_search).setShowAsAction(
                MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    // 选择地图点击事件
    private void setSettingMap() {
        // Confirm opens the map and stores the setting so later taps skip this dialog; cancel only
        // dismisses it.
        String cancle = getString(R.string.quxiao);
        String yes = getString(R.string.queding);
        String title = getString(R.string.setting_map);
        String message = getString(R.string.setting_explanation);
        CustomConfirmDialog dialog =
                getConfirmDialog((BaseActivity) mContext, title, message, yes, cancle,
                        new CustomConfirmDialog.OnConfirmButtonCilckListener() {
                            @Override
                            public void onClick(CustomConfirmDialog dialog) {
                                Intent intent = new Intent(mContext, MapActivity.class);
                                startActivity(intent);
                                GaaoSharedPref.setSettingMap(true);
                                dialog.dismiss();
                            }
                        }, new CustomConfirmDialog.OnConfirmButtonCilckListener() {
                            @Override
                            public void onClick(CustomConfirmDialog dialog) {
                                dialog.dismiss();
                            }
                        });
        dialog.show();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        FlurryUtils.logEvent_home_durationEnd();
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
        // The registered flag is cleared after unregistering, so a second onDetach does not
        // unregister again.
        if (mContext != null && recever != null && receiverRegistered) {
            mContext.unregisterReceiver(recever);
            receiverRegistered = false;
        }
    }

    /**
     * Hides the panel and cancels every upload in the manager. mContext is taken from the activity
     * when it was never set, and nothing is cancelled without a context or a manager.
     */
    public void cancelUpload() {
        if (upload_frameLayout != null) {
            upload_frameLayout.setVisibility(View.GONE);
        }
        if (mContext == null && getActivity() != null) {
            mContext = getActivity();
        }
        if (mContext != null && ((GaaoFragmentActivity) mContext).manager != null) {
            ((GaaoFragmentActivity) mContext).manager.cancelAll();
        }
    }

    /**
     * 最新发布
     */
    public void showLatestReleaseFrament() {
        // Switches to page 1, the latest-release page; does nothing before initView has created
        // the pager.
        if (mViewPager != null) {
            mViewPager.setCurrentItem(1);
        }
    }
}
