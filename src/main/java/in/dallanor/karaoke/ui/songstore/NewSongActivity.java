/*
 * Song library screen with four tabbed pages (recommend, singer, download, record) in a pager, and
 * a toolbar with search and a language switcher. The library language lives in lang: it is read
 * from shared preferences before the view is built and changed through a dialog. On each
 * options-menu rebuild it is saved back, and if it differs from the saved value the page on screen
 * is refreshed. The mode field tracks the visible page, so playDownload knows which fragment's
 * list a tapped row belongs to. A download-complete broadcast flags the recommend page to merge,
 * and leaving reports RESULT_OK once the language was picked.
 */
package in.dallanor.karaoke.ui.songstore;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.app.GaaoApplication;
import in.dallanor.karaoke.broadcastreceiver.GaaoReceiver;
import in.dallanor.karaoke.customview.PagerSlidingTabStrip;
import in.dallanor.karaoke.customview.dialog.CustomConfirmDialog;
import in.dallanor.karaoke.customview.dialog.CustomOperateDialog;
import in.dallanor.karaoke.gcm.GcmUtil;
import in.dallanor.karaoke.sharedpreferences.GaaoSharedPref;
import in.dallanor.karaoke.ui.base.BaseActivity;
import in.dallanor.karaoke.ui.songstore.fragment.DownloadSongFragment;
import in.dallanor.karaoke.ui.songstore.fragment.NewSingerFragment;
import in.dallanor.karaoke.ui.songstore.fragment.RecommendSongFragment;
import in.dallanor.karaoke.ui.songstore.fragment.RecordSongFragment;
import in.dallanor.karaoke.utils.AFUtils;
import in.dallanor.karaoke.utils.FlurryUtils;
import in.dallanor.karaoke.utils.LanguageUtil;
import in.dallanor.karaoke.utils.LogUtils;
import in.dallanor.karaoke.utils.MemorySpaceCheck;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件描述：歌曲库
 */

public class NewSongActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Mode values 1 to 4 map to pager pages 0 to 3 in switchMode and map back in refreshData; both
     * must change together with the tab order in initView.
     */
    public static final int MODE_RECOMMEND = 1;// 模式：推荐
    public static final int MODE_SINGER = 2;// 模式：歌手
    public static final int MODE_DOWNLOAD = 3;// 模式：下载
    public static final int MODE_RECORD = 4;// 模式：录音
    @Bind(R.id.song_tabs)
    PagerSlidingTabStrip songTabs;
    @Bind(R.id.song_pager)
    ViewPager songPager;

    public int mode = MODE_RECOMMEND;// 当前显示的模式
    /**
     * Menu item ids used both when adding items in onCreateOptionsMenu and when dispatching clicks
     * in onMenuItemClick.
     */
    public static final int SEARCH_MENU = 1;// 搜索菜单
    public static final int LANG_MENU = 2;// 语言菜单
    /**
     * The codes the menu and the language dialog recognise are "IN", "EN" and "PB";
     * changeLanguageRefresh stores this value in preferences.
     */
    public String lang;// 语言
    public String language;// 设备默认语言
    /**
     * Titles and fragments are parallel lists indexed by pager position; the adapter counts titles
     * but fetches fragments, so both must hold the same number of entries.
     */
    private List<String> mTitles = new ArrayList<String>();
    private List<Fragment> mFragments = new ArrayList<Fragment>();
    private FeedPagerAdapter mFeedPagerAdapter;
    private GaaoReceiver mGaaoReceiver;
    /**
     * Cached page fragments, created lazily by their getters and then reused, so the pager, the
     * download broadcast callback, refreshData and playDownload all reach the same instance;
     * onDestroy drops them.
     */
    private RecommendSongFragment mRecommendSongFragment;
    private NewSingerFragment mSingerFragment;
    private DownloadSongFragment mDownloadSongFragment;
    private RecordSongFragment mRecordSongFragment;
    /**
     * Kept in a field so that the dialog's own row click handler can dismiss it.
     */
    private CustomOperateDialog langDialog;
    /**
     * Set once the user picks a language. It makes back and return report RESULT_OK
     * to the caller.
     */
    private boolean isChangLang;// 是否改变语言

    /**
     * 推荐fragment
     */
    private RecommendSongFragment getRecommendSongFragment() {
        if (mRecommendSongFragment == null) {
            mRecommendSongFragment = new RecommendSongFragment();
        }
        return mRecommendSongFragment;
    }

    /**
     * 歌手fragment
     */
    private NewSingerFragment getSingerFragment() {
        if (mSingerFragment == null) {
            mSingerFragment = new NewSingerFragment();
        }
        return mSingerFragment;
    }

    /**
     * 下载fragment
     */
    private DownloadSongFragment getDownloadSongFragment() {
        if (mDownloadSongFragment == null) {
            mDownloadSongFragment = new DownloadSongFragment();
        }
        return mDownloadSongFragment;
    }

    /**
     * 录音fragment
     */
    private RecordSongFragment getRecordSongFragment(){
        if(mRecordSongFragment == null){
            mRecordSongFragment = new RecordSongFragment();
        }
        return mRecordSongFragment;
    }

    @Override
    protected void onCreateBefore(Bundle savedInstanceState) {
        // Runs before onCreateView so that lang is set before the options menu, which dereferences
        // it, is built.
        initLanguage();
    }


    @Override
    public View onCreateView(Bundle savedInstanceState, LayoutInflater inflater, ViewGroup container) {
        // The toolbar is set up first, then the layout is inflated and the pager filled;
        // switchMode comes last because it needs the pager adapter in place to jump to a page.
        initToolbar();
        View view = initContentLayout(this, inflater, R.layout.activity_song_new);
        initView();
        switchMode();
        return view;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes switchMode read the new extras; without it, getIntent
        // would still return the launch intent.
        setIntent(intent);
        switchMode();
    }

    /**
     * 切换显示哪个模式
     */
    private void switchMode() {
        // With no mode extra the pager keeps its current page; an unknown mode value falls back to
        // page 0, e.g. mode 7 shows the recommend page.
        if (getIntent().hasExtra("mode")) {
            int launch_mode = getIntent().getIntExtra("mode", MODE_RECOMMEND);
            switch (launch_mode) {
                case MODE_RECOMMEND:
                    songPager.setCurrentItem(0);
                    break;
                case MODE_SINGER:
                    songPager.setCurrentItem(1);
                    break;
                case MODE_DOWNLOAD:
                    songPager.setCurrentItem(2);
                    break;
                case MODE_RECORD:
                    songPager.setCurrentItem(3);
                    break;
                default:
                    songPager.setCurrentItem(0);
                    break;
            }
        }
    }

    /**
     * 初始化toolbar
     */
    private void initToolbar() {
        initCommonToolbar();
        setTitleText(getString(R.string.changge));
        mToolbar.setOnMenuItemClickListener(onMenuItemClick);
        mToolbar.setNavigationIcon(R.drawable.selector_return_head_white);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                onReturnClick(v);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    /**
     * 初始化view
     */
    private void initView() {
        // The order here fixes the page indices: 0 recommend, 1 singer, 2 download, 3 record,
        // matching switchMode and refreshData. Each call appends, so this must run only once per
        // activity, from onCreateView.
        mTitles.add(getString(R.string.song_tab_recommend));
        mTitles.add(getString(R.string.song_tab_singer));
        mTitles.add(getString(R.string.song_tab_download));
        mTitles.add(getString(R.string.song_tab_record));
        mFragments.add(getRecommendSongFragment());
        mFragments.add(getSingerFragment());
        mFragments.add(getDownloadSongFragment());
        mFragments.add(getRecordSongFragment());
        mFeedPagerAdapter = new FeedPagerAdapter(getSupportFragmentManager());
        // A limit of 3 keeps all three other pages alive beside the current one, so with four
        // pages no fragment view is torn down when switching tabs.
        songPager.setOffscreenPageLimit(3);
        songPager.setAdapter(mFeedPagerAdapter);
        songTabs.setViewPager(songPager);
        songTabs.setOnPageChangeListener(mOnPageChangeListener);

        setCommonTabsValue(this, songTabs);

        // On a broadcast with the DownloadComp action, the recommend page is only flagged to merge
        // and nothing is refreshed here; the receiver is unregistered in onDestroy.
        mGaaoReceiver = new GaaoReceiver(new GaaoReceiver.DownloadCallback() {

            @Override
            public void downloadCompCallback() {
                LogUtils.i("刷新");
                getRecommendSongFragment().needMerge = true;
            }
        });
        IntentFilter filter_dynamic = new IntentFilter();
        filter_dynamic.addAction("in.dallanor.karaoke.DownloadComp");
        registerReceiver(mGaaoReceiver, filter_dynamic);
    }

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Every page change refreshes the newly shown page and updates mode, keeping mode in
            // line with the list playDownload looks up.
            NBSEventTraceEngine.onPageSelectedEnter(position, this);
            refreshData();
            NBSEventTraceEngine.onPageSelectedExit();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * 设置toolbar菜单点击事件
     */
    private Toolbar.OnMenuItemClickListener onMenuItemClick = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // After starting search or opening the language dialog, the method returns false,
            // reporting the click as not consumed.
            switch (item.getItemId()) {
                case SEARCH_MENU:
                    Intent it = new Intent(NewSongActivity.this, SongSearchActivity.class);
                    it.putExtra("lang", lang);
                    startActivity(it);
                    FlurryUtils.logEvent_songbook_search();
                    AFUtils.logEvent_songbook_search(getApplicationContext());
                    break;
                case LANG_MENU:
                    showChooseLang();
                    FlurryUtils.logEvent_songbook_switchlang();
                    AFUtils.logEvent_songbook_switchlang(getApplicationContext());
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    /**
     * Ids given to the dialog rows and matched in its click switch. textViewIds, tempStrings and
     * langStringIds are parallel arrays read at the same index.
     */
    private final int LANG_IN = 0xf001;// 印地语
    private final int LANG_EN = 0xf002;// 英语
    private final int LANG_PB = 0xf003;// 旁遮普语

    private int[] langStringIds = {
            R.string.song_hindi,
            R.string.yingwen,
            R.string.pangzhepuwen
    };
    private String[] tempStrings = {"IN", "EN", "PB"};
    private int[] textViewIds = {
            LANG_IN,
            LANG_EN,
            LANG_PB
    };

    /**
     * 选择语言
     */
    private void showChooseLang() {
        // The row for the current lang moves to the top with showPic true, and the others keep
        // their order. With lang "EN": pass 0 appends IN, pass 1 inserts EN at 0, pass 2 appends
        // PB, giving EN, IN, PB with flags true, false, false.
        List<Boolean> showPic = new ArrayList<Boolean>();
        List<Integer> viewIds = new ArrayList<Integer>();
        List<Integer> stringIds = new ArrayList<Integer>();
        for (int i = 0; i < textViewIds.length; i++) {
            if (TextUtils.equals(lang, tempStrings[i])) {
                showPic.add(0, true);
                viewIds.add(0, textViewIds[i]);
                stringIds.add(0, langStringIds[i]);
            } else {
                showPic.add(false);
                viewIds.add(textViewIds[i]);
                stringIds.add(langStringIds[i]);
            }
        }
        langDialog = new CustomOperateDialog(mContext, stringIds, viewIds, showPic,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        // A row id outside the three cases leaves lang unchanged.
                        switch (v.getId()) {
                            case LANG_IN:
                                lang = "IN";
                                break;

                            case LANG_EN:
                                lang = "EN";
                                break;

                            case LANG_PB:
                                lang = "PB";
                                break;

                            default:
                                break;
                        }
                        // Rebuilding the menu runs onCreateOptionsMenu, which swaps the language
                        // item and, through changeLanguageRefresh, saves lang and refreshes the
                        // visible page if the language changed. isChangLang is set even when the
                        // same language is picked again.
                        invalidateOptionsMenu();// 更新
                        isChangLang = true;

                        if (langDialog != null && langDialog.isShowing()) {
                            langDialog.dismiss();
                        }
                        NBSEventTraceEngine.onClickEventExit();
                    }
                }, getResourcesString(R.string.alert_31));
        langDialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, SEARCH_MENU, Menu.NONE, getString(R.string.search))
                .setIcon(R.drawable.selector_image_search)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        // lang must be non-null here; a code other than the three adds no language item, leaving
        // only search.
        if (lang.equals("IN")) {
            menu.add(Menu.NONE, LANG_MENU, Menu.NONE, getString(R.string.song_hindi))
                    .setIcon(R.drawable.selector_image_language_in)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        } else if (lang.equals("EN")) {
            menu.add(Menu.NONE, LANG_MENU, Menu.NONE, getString(R.string.yingwen))
                    .setIcon(R.drawable.selector_image_language_en)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        } else if (lang.equals("PB")) {
            menu.add(Menu.NONE, LANG_MENU, Menu.NONE, getString(R.string.pangzhepuwen))
                    .setIcon(R.drawable.selector_image_language_pb)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        // Runs on every menu build, including the first. If getLibraryType returned null,
        // initLanguage set lang to "EN", so lang_old here is null, differs from "EN", and the
        // visible page refreshes once.
        changeLanguageRefresh();
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * 刷新当前页的数据（源于切换语言、切换下一页等操作）
     */
    private void refreshData() {
        // Pages 0 to 2 reload their data; page 3, and any higher index, only set mode to
        // MODE_RECORD.
        int position = songPager.getCurrentItem();
        if (position == 0) {
            getRecommendSongFragment().refresh();
            mode = MODE_RECOMMEND;
        } else if (position == 1) {
            getSingerFragment().refreshSingerList();
            mode = MODE_SINGER;
        } else if (position == 2) {
            getDownloadSongFragment().refreshList();
            mode = MODE_DOWNLOAD;
        } else {
            mode = MODE_RECORD;
        }
    }

    /**
     * 模式:播放下载
     */
    public void playDownload(View v) {
        if (MemorySpaceCheck.hasEnoughMemory()) {
            // The row must sit in a LinearLayout whose btn_play child carries the row position as
            // an Integer tag; a missing view or a tag of another type throws here.
            LinearLayout parentLL = (LinearLayout) v.getParent();
            TextView textView = (TextView) parentLL.findViewById(R.id.btn_play);
            final int position = (Integer) textView.getTag();
            // Only the recommend and download modes start singing; in the singer or record mode a
            // tap does nothing.
            switch (mode) {
                case MODE_RECOMMEND:
                    // A song already downloaded, or a check by GaaoApplication.isAllowDownload
                    // that passes, leads to selectSingMode and the analytics events; otherwise the
                    // no-wifi dialog is shown.
                    if (getRecommendSongFragment().getSongInfoByPosition(position).isOr_download() || GaaoApplication.isAllowDownload(mContext)) {// 已下载或者允许下载
                        selectSingMode(getRecommendSongFragment().getSongInfoByPosition(position), true, false);
                        FlurryUtils.logEvent_songbook_recommendedsing(getRecommendSongFragment().getSongInfoByPosition(position).getSong_id());
                        AFUtils.logEvent_songbook_recommendedsing(getApplicationContext(), getRecommendSongFragment().getSongInfoByPosition(position).getSong_id());
                    } else {
                        showNoWifiDialog(v);
                    }
                    break;

                case MODE_DOWNLOAD:
                    if (getDownloadSongFragment().getSongInfoByPosition(position).isOr_download() || GaaoApplication.isAllowDownload(mContext)) {// 已下载或者允许下载
                        selectSingMode(getDownloadSongFragment().getSongInfoByPosition(position), true, false);
                        FlurryUtils.logEvent_songbook_librarysing(getDownloadSongFragment().getSongInfoByPosition(position).getSong_id());
                        AFUtils.logEvent_songbook_librarysing(getApplicationContext(), getDownloadSongFragment().getSongInfoByPosition(position).getSong_id());
                    } else {
                        showNoWifiDialog(v);
                    }
                    break;
            }
        } else {// 剩余存储空间不足
            // Without enough free storage, the tap only shows an alert whose single button closes
            // it.
            String title = getResourcesString(R.string.neicunbuzu);
            String message = getResourcesString(R.string.neicunbuzu_message);
            String yes = getResourcesString(R.string.queding);
            getAlertDialog(this, title, message, yes, new CustomConfirmDialog.OnConfirmButtonCilckListener() {
                @Override
                public void onClick(CustomConfirmDialog customConfirmDialog) {
                    customConfirmDialog.dismiss();
                }
            })
                    .show();
        }
    }

    @Override
    public void onClick(View v) {
        // Apart from the trace enter and exit calls, this click handler does nothing.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * 点击返回按钮
     */
    @Override
    public void onReturnClick(View v) {
        // RESULT_OK tells the caller the library language changed.
        // finish is called directly in both exit paths, so the result is always set first.
        if (isChangLang) {
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Same result handling as onReturnClick; super is not called, so finish is the only exit
        // step.
        if (isChangLang) {
            setResult(RESULT_OK);
        }
        finish();
    }

    public CustomConfirmDialog getAlertDialog(Activity mActivity, String title, String message, String yes, CustomConfirmDialog.OnConfirmButtonCilckListener yesLis) {
        CustomConfirmDialog dlg = new CustomConfirmDialog(mActivity, title, message, yes, yesLis);
        return dlg;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The title and the songbook-total analytics events are redone on every resume, not only
        // on first display.
        setTitleText(getResourcesString(R.string.changge));
        FlurryUtils.logEvent_songbook_total();
        AFUtils.logEvent_songbook_total(getApplicationContext());
    }

    /**
     * 切换语言后刷新界面
     */
    private void changeLanguageRefresh() {
        // The old preference value is read before lang is written, so the comparison shows whether
        // this menu build changed the language.
        String lang_old = GaaoSharedPref.getLibraryType();
        GaaoSharedPref.putLibraryType(lang);
        if (!TextUtils.equals(lang_old, lang)) {
            refreshData();
        }
        // The notice topic is switched on every call, whether or not the language changed.
        GcmUtil.switchNoticeTopic(this);
    }

    /**
     * 初始化语言
     */
    private void initLanguage() {
        // The saved library language wins. Each callback only fills lang when the stored value was
        // null, with "IN" for hi_IN and "EN" for the others; the value dispatchLanguage returns is
        // kept in language.
        lang = GaaoSharedPref.getLibraryType();

        LanguageUtil langUtil = new LanguageUtil() {

            @Override
            public void others() {
                if (lang == null) {
                    lang = "EN";
                }
            }

            @Override
            public void en() {
                if (lang == null) {
                    lang = "EN";
                }
            }

            @Override
            public void hi_IN() {
                if (lang == null) {
                    lang = "IN";
                }
            }
        };
        language = langUtil.dispatchLanguage();
    }

    @Override
    protected void onDestroy() {
        // The receiver registered in initView is released here. The fragment fields are cleared,
        // so any later getter call would build a new instance.
        if (mGaaoReceiver != null) {
            unregisterReceiver(mGaaoReceiver);
        }
        if (songPager != null) {
            songPager.clearOnPageChangeListeners();
        }
        mRecommendSongFragment = null;
        mSingerFragment = null;
        mDownloadSongFragment = null;
        mRecordSongFragment = null;
        super.onDestroy();
    }

    /**
     * Counts pages from mTitles and serves items from mFragments, so positions 0 to 3 map to the
     * cached fragments in tab order.
     */
    private class FeedPagerAdapter extends FragmentStatePagerAdapter {

        public FeedPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mTitles.size();
        }
    }

}
