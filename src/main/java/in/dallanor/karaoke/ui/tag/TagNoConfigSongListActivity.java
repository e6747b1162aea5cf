/*
 * Shows a tag's songs on two pager pages, a singer list and a library list, with a toolbar button
 * for choosing the library language. initLanguage reads the language from shared preferences and
 * uses LanguageUtil callbacks to fill in "EN" or "IN" only when none is stored. Each menu build
 * draws the icon for lang and calls changeLangData, which saves lang and refreshes the visible
 * page when it differs from the stored value. A pick in the language dialog sets lang and
 * invalidates the menu, so saving and refreshing happen on that rebuild. playDownload handles sing
 * taps on the library page, checking storage and download permission first.
 */
package in.dallanor.karaoke.ui.tag;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.app.GaaoApplication;
import in.dallanor.karaoke.customview.PagerSlidingTabStrip;
import in.dallanor.karaoke.customview.dialog.CustomConfirmDialog;
import in.dallanor.karaoke.customview.dialog.CustomOperateDialog;
import in.dallanor.karaoke.gcm.GcmUtil;
import in.dallanor.karaoke.sharedpreferences.GaaoSharedPref;
import in.dallanor.karaoke.ui.base.BaseActivity;
import in.dallanor.karaoke.ui.songstore.fragment.DownloadSongFragment;
import in.dallanor.karaoke.ui.songstore.fragment.NewSingerFragment;
import in.dallanor.karaoke.utils.AFUtils;
import in.dallanor.karaoke.utils.FlurryUtils;
import in.dallanor.karaoke.utils.LanguageUtil;
import in.dallanor.karaoke.utils.MemorySpaceCheck;

import java.util.ArrayList;
import java.util.List;

public class TagNoConfigSongListActivity extends BaseActivity {

    /**
     * Item id of the language button; onOptionsItemSelected matches it to open the language
     * dialog.
     */
    private final int LANG_MENU = 3;

    private PagerSlidingTabStrip songTabs;
    /**
     * After onCreateView both tag and event id are non-null (empty when the extra is absent);
     * playDownload passes them to logging and to selectSingMode.
     */
    public String currentTag = "";
    public String mEventID = "";
    private List<String> mTitles = new ArrayList<>();
    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * onCreateOptionsMenu calls lang.equals with no null check, so it relies on initLanguage
     * assigning a value before the menu is built.
     */
    public String lang;
    /**
     * Used as view ids for the dialog rows and matched in the dialog's click switch to map a row
     * back to its language code.
     */
    private final int LANG_IN = 0xf001;
    private final int LANG_EN = 0xf002;
    private final int LANG_PB = 0xf003;
    private ViewPager song_pager;
    private DownloadSongFragment libaryFragment;
    private NewSingerFragment singerFragment;
    private CustomOperateDialog langDialog;
    /**
     * langStringIds, tempStrings and textViewIds are parallel by index: label, code and row id for
     * the same language.
     */
    private int[] langStringIds = new int[]{R.string.song_hindi, R.string.yingwen, R.string.pangzhepuwen};
    private String[] tempStrings = new String[]{"IN", "EN", "PB"};
    private int[] textViewIds = new int[]{LANG_IN, LANG_EN, LANG_PB};

    @Override
    public View onCreateView(Bundle savedInstanceState, LayoutInflater inflater,
                             ViewGroup container) {
        if (getIntent() != null) {
            currentTag = getIntent().getStringExtra("tagName");
            mEventID = getIntent().getStringExtra("eventID");
            // Null extras become empty so the replace call below and the event logging never get
            // null.
            currentTag = currentTag == null ? "" : currentTag;
            mEventID = mEventID == null ? "" : mEventID;
        }
        // Commas are removed for the title, e.g. "Love, Sad" becomes "Love Sad".
        setTitleTextNoUpper(currentTag.replace(",", ""));
        initToolbar();
        initLanguage();
        View view = inflater.inflate(R.layout.activity_tag_noconfig_songlist, null);
        initView(view);
        return view;
    }

    private void initView(View content) {
        // Titles and fragments are parallel, and the order matters: refershData and playDownload
        // treat page 0 as singers and page 1 as the library.
        mTitles.add(getString(R.string.song_tab_singer));
        mTitles.add(getString(R.string.song_tab_download));
        mFragments.add(getSingerFragment());
        mFragments.add(getLibaryFragment());

        songTabs = (PagerSlidingTabStrip) content.findViewById(R.id.song_tabs);
        song_pager = (ViewPager) content.findViewById(R.id.song_pager);
        // With only two pages, a limit of 2 keeps the page that is not shown alive instead of
        // destroying it.
        song_pager.setOffscreenPageLimit(2);
        song_pager.setAdapter(new TagPagerAdapter(getSupportFragmentManager()));
        songTabs.setViewPager(song_pager);
        songTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every page switch reloads the page that was just selected.
                refershData();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        setCommonTabsValue(mContext, songTabs);
    }

    @Override
    public void onReturnClick(View v) {
        back();
    }

    private void initToolbar() {
        initCommonToolbar();
        mToolbar.setNavigationIcon(R.drawable.selector_return_head_white);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    private void back() {
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only these three codes add an item; any other value leaves the menu without the language
        // button.
        if (lang.equals("IN")) {
            menu.add(0, LANG_MENU, 0, getString(R.string.song_hindi)).setIcon(R.drawable.selector_image_language_in)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else if (lang.equals("EN")) {
            menu.add(0, LANG_MENU, 0, getString(R.string.yingwen)).setIcon(R.drawable.selector_image_language_en)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else if (lang.equals("PB")) {
            menu.add(0, LANG_MENU, 0, getString(R.string.pangzhepuwen)).setIcon(R.drawable.selector_image_language_pb)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        // Runs on every menu build, including the first. Example: nothing stored, so initLanguage
        // sets "EN"; the saved value goes from null to "EN", they differ, and the current page
        // refreshes.
        changeLangData();
        return super.onCreateOptionsMenu(menu);
    }

    private void changeLangData() {
        String lang_old = GaaoSharedPref.getLibraryType();
        GaaoSharedPref.putLibraryType(lang);
        if (!TextUtils.equals(lang_old, lang)) {
            refershData();
        }
        // Called on every menu build, whether or not the language changed.
        GcmUtil.switchNoticeTopic(this);
    }

    private void refershData() {
        // Any position other than 0 or 1 refreshes nothing.
        int currentPagePosition = song_pager.getCurrentItem();
        if (currentPagePosition == 0) {
            getSingerFragment().refreshSingerList();
        } else if (currentPagePosition == 1) {
            getLibaryFragment().refreshList();
        }
    }

    /**
     * Lazy getters hand back one instance each, so refreshes and lookups reach the same fragment
     * objects the pager adapter was given.
     */
    private NewSingerFragment getSingerFragment() {
        if (singerFragment == null) {
            singerFragment = new NewSingerFragment();
        }
        return singerFragment;
    }

    private DownloadSongFragment getLibaryFragment() {
        if (libaryFragment == null) {
            libaryFragment = new DownloadSongFragment();
        }
        return libaryFragment;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == LANG_MENU) {
            showChooseLang();
        }
        return super.onOptionsItemSelected(item);
    }

    private void showChooseLang() {
        List<Boolean> showPic = new ArrayList<>();
        List<Integer> viewIds = new ArrayList<>();
        List<Integer> stringIds = new ArrayList<>();
        // The current language goes to the front and is the only row marked. Example with lang
        // "EN": IN is appended, EN is inserted at 0 and PB is appended, giving EN, IN, PB with
        // flags true, false, false.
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
        langDialog = new CustomOperateDialog(mContext, stringIds, viewIds, showPic, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                }
                // Rebuilding the menu runs onCreateOptionsMenu again, which shows the new icon and
                // lets changeLangData save the pick and refresh.
                invalidateOptionsMenu();
                if (langDialog != null && langDialog.isShowing()) {
                    langDialog.dismiss();
                }
            }
        }, getResourcesString(R.string.alert_31));
        langDialog.show();
    }

    private void initLanguage() {
        // Null when no library type is stored; each callback below only fills lang in when it is
        // still null.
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
        langUtil.dispatchLanguage();
    }

    public void playDownload(View v) {
        AFUtils.logEvent_tagsong_sing(getApplicationContext(), currentTag);
        FlurryUtils.logEvent_tagsong_sing(currentTag);
        if (MemorySpaceCheck.hasEnoughMemory()) {
            // The row position is read from the tag on the btn_play view inside the clicked view's
            // parent layout.
            LinearLayout layout = (LinearLayout) v.getParent();
            TextView textView = (TextView) layout.findViewById(R.id.btn_play);
            int position = (Integer) textView.getTag();
            // Only the library page starts singing here; on the singer page nothing happens after
            // the events are logged.
            if (song_pager.getCurrentItem() == 1) {
                // A song not yet downloaded needs isAllowDownload to be true; otherwise the
                // no-wifi dialog is shown instead.
                if (!getLibaryFragment().getSongInfoByPosition(position).isOr_download() && !GaaoApplication.isAllowDownload(mContext)) {
                    showNoWifiDialog(v);
                } else {
                    selectSingMode(getLibaryFragment().getSongInfoByPosition(position), false, false, mEventID, currentTag);
                }
            }
        } else {
            // Not enough storage: a one-button dialog that only dismisses itself.
            String title = getResourcesString(R.string.neicunbuzu);
            String message = getResourcesString(R.string.neicunbuzu_message);
            String yes = getResourcesString(R.string.queding);
            new CustomConfirmDialog(this, title, message, yes, new CustomConfirmDialog.OnConfirmButtonCilckListener() {
                @Override
                public void onClick(CustomConfirmDialog dialog) {
                    dialog.dismiss();
                }
            }).show();
        }
    }

    /**
     * getCount comes from mTitles while getItem reads mFragments, so both lists must keep the same
     * length.
     */
    private class TagPagerAdapter extends FragmentStatePagerAdapter {

        public TagPagerAdapter(FragmentManager fm) {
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
