/*
 * Builds the recommended-songs page of the host NewSongActivity: a list of songs with a header
 * holding an auto-advancing image banner of events, subjects and tags. The banner data is fetched
 * by getEventImg, turned into one typed list on a worker thread, and posted back through handler
 * to fillBanner, which builds one image page and one dot per entry and may splice in a native ad
 * page. The song list comes from SongListTask, passes through mergeSongs and is flattened by
 * generateItem into infos_item, which the adapter reads. Swipes, taps and a four-second timer move
 * the banner, and showDotline keeps the highlighted dot matched to the shown page.
 */
package in.dallanor.karaoke.ui.songstore.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.NativeExpressAdView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.AdListener;
import com.ucweb.union.ads.AdRequest;
import com.ucweb.union.ads.BannerAdView;
import com.ucweb.union.ads.UnionAd;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.adapter.RecommendSongAdapterNew;
import in.dallanor.karaoke.app.GaaoApplication;
import in.dallanor.karaoke.commbean.EventSubjectTagBannerListInfo;
import in.dallanor.karaoke.commbean.SongInfo;
import in.dallanor.karaoke.commbean.ZhuanjiInfo;
import in.dallanor.karaoke.commbean.ZhuanjiInfoAndEventInfo;
import in.dallanor.karaoke.constants.ResponseCode;
import in.dallanor.karaoke.customview.DotView;
import in.dallanor.karaoke.customview.MyViewFlipper;
import in.dallanor.karaoke.interfaces.FrescoBitmapCallbackWithUrl;
import in.dallanor.karaoke.net.task.EventSubjectTagBannerTask;
import in.dallanor.karaoke.net.task.MergeDownloadSongTask;
import in.dallanor.karaoke.net.task.SongListTask;
import in.dallanor.karaoke.ui.base.BaseFragment;
import in.dallanor.karaoke.ui.commonality.WebviewActivity;
import in.dallanor.karaoke.ui.event.EventHome;
import in.dallanor.karaoke.ui.login.LoginManager;
import in.dallanor.karaoke.ui.songstore.NewSongActivity;
import in.dallanor.karaoke.ui.songstore.SameSongActivity;
import in.dallanor.karaoke.ui.songstore.TagDetailActivity;
import in.dallanor.karaoke.ui.songstore.ZhuantiActivity;
import in.dallanor.karaoke.utils.AFUtils;
import in.dallanor.karaoke.utils.ConnectUtil;
import in.dallanor.karaoke.utils.FlurryUtils;
import in.dallanor.karaoke.utils.LanguageUtil;
import in.dallanor.karaoke.utils.LogUtils;
import in.dallanor.karaoke.utils.Tool;
import in.dallanor.karaoke.utils.fresco.FrescoUtils2;
import in.dallanor.karaoke.utils.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class RecommendSongFragment extends BaseFragment implements
                  GestureDetector.OnGestureListener, View.OnTouchListener, AdapterView.OnItemClickListener {
        /****************************广告***************************/

        private NativeExpressAdView nativeExpressAdView;

        /****************************banner***************************/
        private MyViewFlipper flipper_banner;
        /**
         * Row of page-indicator dots; it must hold exactly one dot per flipper child for
         * showDotline to update it.
         */
        private LinearLayout dots_banner;
        /**
         * Banner container inside the list header; fillBanner hides it with GONE when there are no
         * banner entries.
         */
        private View header_banner;
        private Animation left_in;
        private Animation left_out;
        private Animation right_in;
        private Animation right_out;
        private GestureDetector mGestureDetector;
        private ScheduledExecutorService scheduledExecutorService;
        /**
         * Last successful banner response; it keeps its previous value when a later request fails,
         * so the banner is rebuilt from the older data.
         */
        private EventSubjectTagBannerListInfo mEventSubjectTagBannerListInfo;
        /**
         * Banner entries in flipper order (events, then subjects, then tags), without the ad page;
         * tap handling maps flipper indexes back into this list.
         */
        private List<ZhuanjiInfoAndEventInfo> mEventSubjectTagBannerList = new ArrayList<ZhuanjiInfoAndEventInfo>();

        /**
         * Section label shown over the list once the header has scrolled out of view.
         */
        private TextView mTextViewSection;
        /**
         * Bottom edge of the section label, captured once on the first scroll with more than one
         * visible row, and then used as the threshold for the header's first row.
         */
        private int mHoldViewBottom;
        private ListView mListView;

        /**
         * Songs after merging; generateItem rebuilds infos_item from this list.
         */
        private List<SongInfo> infos_recommend = new ArrayList<SongInfo>();

        /**
         * Rows the adapter shows, one per song; indexes here are list positions minus the header
         * count.
         */
        private List<RecommendItem> infos_item = new ArrayList<RecommendItem>();
        private RecommendSongAdapterNew adapter;

        private NewSongActivity mActivity;
        /**
         * Shared instance handed out by getInstance and cleared in onDestroy.
         */
        private static RecommendSongFragment sFragment;

        /**
         * When true, the next onResume merges the current song list again and then resets this
         * flag.
         */
        public boolean needMerge = false;

        /**
         * Language the data was last loaded for; refresh compares it with the activity's language
         * to decide whether to reload.
         */
        private String lang;

        @Override
        public View onCreateView(Bundle savedInstanceState, LayoutInflater inflater, ViewGroup container) {
                // The cast below requires this fragment to be hosted by NewSongActivity, whose
                // language field drives every request.
                hideTitleBar();

                mActivity = (NewSongActivity) mContext;

                lang = mActivity.lang;

                View view = inflater.inflate(R.layout.fragment_recommendsong, container, false);

                mListView = (ListView) view.findViewById(R.id.recommendsong_listview);

                mTextViewSection = (TextView) view.findViewById(R.id.recommendsong_section);
                // Hidden at first because the header is on screen when the list opens.
                mTextViewSection.setVisibility(View.INVISIBLE);

                mListView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
                LinearLayout header = (LinearLayout) inflater.inflate(R.layout.event_listview_header, null);

                header_banner = header.findViewById(R.id.event_layout);

                flipper_banner = (MyViewFlipper) header.findViewById(R.id.event_flipper);

                // Page changes signalled by the flipper use the same animation pairs as a fling,
                // so code 11 slides left like a leftward swipe and code 12 slides right.
                flipper_banner.setOnAdPageChangeListener(new MyViewFlipper.OnAdPageChangeListener() {
                        @Override
                        public void onPageChange(int position) {
                                // 11: page forward, 12: page backward
                                if (position == 11) {
                                        flipper_banner.setInAnimation(right_in);
                                        flipper_banner.setOutAnimation(left_out);
                                        flipper_banner.showNext();
                                        showDotline();

                                } else if (position == 12) {
                                        flipper_banner.setInAnimation(left_in);
                                        flipper_banner.setOutAnimation(right_out);
                                        flipper_banner.showPrevious();
                                        showDotline();

                                }
                        }
                });

                // Dots and banner pages are both filled later by fillBanner, once the banner data
                // has arrived.
                dots_banner = (LinearLayout) header.findViewById(R.id.event_banner_dot);

                if(GaaoApplication.isDisplayUnion(mContext))
                        initUnionAd(header);

                // The header is added before setAdapter, an order that older ListView versions
                // require for header views.
                mListView.addHeaderView(header);

                adapter = new RecommendSongAdapterNew(mContext, infos_item);

                mListView.setAdapter(adapter);

                mListView.setOnItemClickListener(this);

                // The detector sends taps and flings on the banner back to this fragment's
                // OnGestureListener methods.
                mGestureDetector = new GestureDetector(mActivity, this);

                // These animations are only read when a page change happens, so loading them after
                // the listeners are attached is enough.
                left_in = AnimationUtils.loadAnimation(mActivity, R.anim.left_in);
                left_out = AnimationUtils.loadAnimation(mActivity, R.anim.left_out);
                right_in = AnimationUtils.loadAnimation(mActivity, R.anim.right_in);
                right_out = AnimationUtils.loadAnimation(mActivity, R.anim.right_out);
                flipper_banner.setOnTouchListener(this);

                // Banner, songs and topics load independently; each one updates its own part of
                // the screen when it finishes.
                getEventImg();
                getRecommend();
                getTopic();
                // Keeps the section label visible once the header has scrolled away, and hides it
                // while the header's first row still reaches below the label.
                mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

                        private int mFirstViewBottom;

                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {

                        }

                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                // With a single visible row there is no header-plus-content layout
                                // to compare, so nothing changes.
                                if (visibleItemCount > 1) {
                                        if (mHoldViewBottom == 0) {
                                                mHoldViewBottom = mTextViewSection.getBottom();
                                        }
                                        // Position 0 is the header, so any larger first position
                                        // means the header is off screen.
                                        if (firstVisibleItem > 0) {
                                                if (mTextViewSection.getVisibility() != View.VISIBLE) {
                                                        mTextViewSection.setVisibility(View.VISIBLE);
                                                }
                                        } else {
                                                mFirstViewBottom = view.getChildAt(0).getBottom();
                                                float percent = 0;
                                                // Hidden when the first row's bottom lies below the
                                                // saved label bottom and shown otherwise; for
                                                // example, a bottom of 300 against a saved 120 hides
                                                // the label, and a bottom of 100 shows it.
                                                if (mFirstViewBottom <= mHoldViewBottom) {
                                                        percent = 0;
                                                } else {
                                                        percent = 1.00f * (mFirstViewBottom - mHoldViewBottom)
                                                                / (mFirstViewBottom - mHoldViewBottom);
                                                }
                                                if (percent > 0) {
                                                        if (mTextViewSection.getVisibility() != View.INVISIBLE) {
                                                                mTextViewSection.setVisibility(View.INVISIBLE);
                                                        }
                                                } else {
                                                        if (mTextViewSection.getVisibility() != View.VISIBLE) {
                                                                mTextViewSection.setVisibility(View.VISIBLE);
                                                        }
                                                }
                                        }
                                }

                        }
                });

                return view;
        }

        /**
         * Loads a union banner ad and puts it at index 0 of the header, above the banner flipper;
         * the listener reacts to no ad events.
         */
        private void initUnionAd(LinearLayout header) {
                BannerAdView bannerAdView = new BannerAdView(mContext);
                bannerAdView.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded(UnionAd unionAd) {

                        }

                        @Override
                        public void onAdClosed(UnionAd unionAd) {

                        }

                        @Override
                        public void onAdOpened(UnionAd unionAd) {

                        }

                        @Override
                        public void onAdClicked(UnionAd unionAd) {

                        }

                        @Override
                        public void onAdError(UnionAd unionAd, AdError adError) {

                        }
                });
                AdRequest request = AdRequest.newBuilder()
                        .pub("YOUR_UNION_PUB_ID")
                        .build();
                bannerAdView.loadAd(request);
                header.addView(bannerAdView,0);
        }

        @Override
        public void onLeftBtnClick(View view) {

        }

        /**
         * A copy of the song list is passed so the merge task's input is a separate list from
         * infos_recommend, which onPostExecute clears and refills.
         */
        public void onResume() {
                super.onResume();

                if(needMerge){
                        mergeSongs(new ArrayList<SongInfo>(infos_recommend));

                        needMerge = false;

                }

                // Called on every resume so a language change made while this page was hidden
                // triggers a reload.
                refresh();
        }

        /**
         * Both branches store the activity's language, but only a changed language reloads the
         * banner, songs and topics.
         */
        public void refresh(){
                if(TextUtils.equals(lang,mActivity.lang)){
                        lang = mActivity.lang;
                }else{
                        lang = mActivity.lang;

                        getEventImg();

                        getRecommend();
                        getTopic();
                }
        }

        private void getTopic() {
        }

        /**
         * Requests the recommended songs for the current language; on success the list goes
         * through mergeSongs before it is shown, and without a network only the toast and empty
         * view appear.
         */
        private void getRecommend() {
                if (ConnectUtil.isNetworkAvailable(mActivity)) {
                        showLoadingView();
                        new SongListTask(mActivity,"1","1000",lang) {

                                @Override
                                public void onTaskSucceed(List<SongInfo> obj) {

                                        LogUtils.i("         obj:" + obj.toString());

                                        mergeSongs(obj);
                                }


                                @Override
                                public void onTaskErr(Exception e) {
                                        // Errors are told apart by their message: a forced-update
                                        // failure is only logged, a not-logged-in error opens the
                                        // login dialog, and other errors show a toast only if
                                        // songs are already on screen.
                                        if(ResponseCode.RESP_NO_SHOW.equals(e.getMessage())){
                                                Logger.e("强制更新导致的请求失败，不做处理");
                                        }else if(ResponseCode.RESP_NOLOGIN.equals(e.getMessage())){
                                                LoginManager.loadLoginPageWithDialog(mActivity);

                                        }else if(!infos_recommend.isEmpty()){
                                                mActivity.showToast(R.string.alert_2);
                                        }
                                        // In every error case the empty view is set and the
                                        // loading view removed, so the spinner does not stay up.
                                        setEmptyView(mListView);

                                        dismissLoadingView();
                                }


                        }.execute();
                }else{
                        mActivity.showToast(R.string.net_no_connected);
                        setEmptyView(mListView);
                }

        }

        /**
         * Tapping the empty view syncs the language and runs all three loads again, the same as a
         * language change in refresh.
         */
        @Override
        protected void onClickEmptyView(View view) {

                lang = mActivity.lang;

                getEventImg();
                getRecommend();
                getTopic();
        }

        /**
         * A single instance is created on the first call and returned on every later call until
         * it is destroyed.
         */
        public static RecommendSongFragment getInstance() {
                if(sFragment == null){
                        sFragment = new RecommendSongFragment();
                }
                return sFragment;
        }

        /**
         * Runs MergeDownloadSongTask on the shared thread pool; its result fully replaces
         * infos_recommend on the UI thread and the rows are then rebuilt.
         */
        public void mergeSongs(List<SongInfo> datas){

                new MergeDownloadSongTask(mActivity,datas){

                        @Override
                        protected void onPostExecute(List<SongInfo> result) {
                                infos_recommend.clear();

                                infos_recommend.addAll(result);

                                // The loading view opened by getRecommend is closed here, after
                                // the merged result arrives, not when the request itself succeeds.
                                dismissLoadingView();

                                generateItem();
                        }
                }.executeOnExecutor(GaaoApplication.THREAD_POOL);
        }

        /**
         * Rebuilds the adapter rows from infos_recommend, wrapping each song as an ITEM row of
         * SONG content, and then refreshes the empty view and the list.
         */
        public synchronized void generateItem(){
                infos_item.clear();

                RecommendItem item = null;
                for (int i = 0; i < infos_recommend.size(); i++) {

                        item = new RecommendItem(RecommendItem.ITEM, RecommendItem.SONG, infos_recommend.get(i),null);
                        infos_item.add(item);
                }
                setEmptyView(mListView);
                adapter.notifyDataSetChanged();
        }

        /**
         * Takes an index into infos_item, not a raw ListView position, so the caller must already
         * have subtracted the header.
         */
        public SongInfo getSongInfoByPosition(int position){
                return infos_item.get(position).content_song;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
                // Every touch on the banner goes through the gesture detector, whose result
                // decides whether the banner keeps receiving the gesture.
                return mGestureDetector.onTouchEvent(event);
        }

        @Override
        public boolean onDown(MotionEvent e) {
                // Returning true for the down event keeps the rest of the gesture coming, without
                // which onSingleTapUp and onFling would never run.
                return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
                // Turns the shown flipper index into a banner list index, skipping the ad page
                // when it is present; for example, with 5 entries plus an ad at index 2, shown
                // index 4 maps to entry 3, and a tap on index 2 is ignored.
                int currentShownNum = flipper_banner.getDisplayedChild();
                // the ad page, when present, sits at index 2 (or at the end for short lists)
                if (flipper_banner.getChildCount() > mEventSubjectTagBannerList.size()) {
                        if (mEventSubjectTagBannerList.size() > 3) {
                                if (currentShownNum == 2) {
                                        return true;
                                } else if (currentShownNum > 2) {
                                        currentShownNum--;
                                }
                        } else if (currentShownNum == mEventSubjectTagBannerList.size()) {
                                return true;
                        }
                }
                ZhuanjiInfoAndEventInfo infoAndEventInfo = mEventSubjectTagBannerList.get(currentShownNum);
                // type 1: subject, 2: event, 3: tag
                switch (infoAndEventInfo.getType()) {
                        case 1:
                                startZhuantiActivity(infoAndEventInfo.getZhuanjiInfo());
                                FlurryUtils.logEvent_songbook_banner("songlist", infoAndEventInfo.getZhuanjiInfo().getId());
                                AFUtils.logEvent_songbook_banner(mContext, "songlist", infoAndEventInfo.getZhuanjiInfo().getId());

                                break;
                        case 2:
                                FlurryUtils.logEvent_songbook_banner("event", infoAndEventInfo.getEventInfo().getId()+"");
                                AFUtils.logEvent_songbook_banner(mContext, "event", infoAndEventInfo.getEventInfo().getId()+"");

                                // Events with a code of zero or less, or marked as surveys, open
                                // their URL in a web view; the others open the event home page by
                                // id.
                                if (infoAndEventInfo.getEventInfo().getCode() <= 0 || infoAndEventInfo.getEventInfo().getIsSurvey() == 1) {
                                        Intent it1 = new Intent();
                                        it1.setClass(mContext, WebviewActivity.class);
                                        it1.putExtra("url", infoAndEventInfo.getEventInfo().getUrl());
                                        startActivity(it1);
                                } else {
                                        EventHome.startIntent(mContext,
                                                String.valueOf(infoAndEventInfo.getEventInfo().getId()));
                                }

                                break;
                        case 3:
                                Intent it = new Intent(mContext, TagDetailActivity.class);
                                it.putExtra("tagName", infoAndEventInfo.getTagDetailInfo().getName());
                                startActivity(it);
                                break;
                }
                return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        /**
         * A fling needs more than 75 pixels of horizontal travel; right to left shows the next
         * page and left to right the previous one, and a banner with a single page never moves.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (flipper_banner.getChildCount() > 1) {
                        if (e1.getX() - e2.getX() > 75) {
                                flipper_banner.setInAnimation(right_in);
                                flipper_banner.setOutAnimation(left_out);
                                flipper_banner.showNext();
                                showDotline();

                                return true;
                        } else if (e2.getX() - e1.getX() > 75) {
                                flipper_banner.setInAnimation(left_in);
                                flipper_banner.setOutAnimation(right_out);
                                flipper_banner.showPrevious();

                                showDotline();

                                return true;
                        }
                }
                return false;
        }



        /**
         * Message codes for handler: BANNER_LOAD_OVER starts building the entry list, and
         * INFOS_TOPIC_EVENT_OVER delivers the finished list.
         */
        private final int BANNER_LOAD_OVER = 2;
        private final int INFOS_TOPIC_EVENT_OVER = 3;

        /**
         * Every outcome (success, failure or no network) sends BANNER_LOAD_OVER, so the banner is
         * rebuilt each time, and a null response leads to an empty list and a hidden banner.
         */
        private void getEventImg() {
                if (ConnectUtil.isNetworkAvailable(mContext)) {

                        new EventSubjectTagBannerTask(mContext,lang) {

                                @Override
                                public void onTaskSucceed(EventSubjectTagBannerListInfo mEventSubjectTagBannerListInfo) {
                                        // The parameter has the same name as the field, so the
                                        // field is set through the outer instance.
                                        RecommendSongFragment.this.mEventSubjectTagBannerListInfo = mEventSubjectTagBannerListInfo;
                                        handler.sendEmptyMessage(BANNER_LOAD_OVER);
                                }


                                @Override
                                public void onTaskErr(Exception e) {
                                        handler.sendEmptyMessage(BANNER_LOAD_OVER);
                                        if(ResponseCode.RESP_NO_SHOW.equals(e.getMessage())) {
                                                Logger.e("强制更新导致的请求失败，不做处理");
                                        }
                                }


                        }.execute();
                } else {
                        handler.sendEmptyMessage(BANNER_LOAD_OVER);
                }
        }


        /**
         * Created with no looper argument, so it runs on the thread that built the fragment, where
         * fillBanner may touch views.
         */
        private Handler handler = new Handler(new Handler.Callback() {

                @Override
                public boolean handleMessage(Message msg) {
                        switch (msg.what) {
                                case INFOS_TOPIC_EVENT_OVER:
                                        // Replaces the list only on the handler's thread, so tap
                                        // handling and fillBanner read a complete list.
                                        mEventSubjectTagBannerList = (List<ZhuanjiInfoAndEventInfo>) msg.obj;
                                        fillBanner();
                                        break;
                                case BANNER_LOAD_OVER:
                                        // The typed list is built on a separate thread and then
                                        // posted back as INFOS_TOPIC_EVENT_OVER; events go first
                                        // as type 2, then subjects as type 1, then tags as type 3,
                                        // and a null group adds nothing.
                                        new Thread() {
                                                @Override
                                                public void run() {
                                                        final List<ZhuanjiInfoAndEventInfo> list = new ArrayList<ZhuanjiInfoAndEventInfo>();
                                                        if (mEventSubjectTagBannerListInfo != null) {
                                                                if (mEventSubjectTagBannerListInfo.getEvents() != null) {
                                                                        for (int i = 0; i < mEventSubjectTagBannerListInfo
                                                                                .getEvents().size(); i++) {
                                                                                list
                                                                                        .add(new ZhuanjiInfoAndEventInfo(
                                                                                                2,
                                                                                                null,
                                                                                                mEventSubjectTagBannerListInfo
                                                                                                        .getEvents()
                                                                                                        .get(i), null));
                                                                        }
                                                                }
                                                                if (mEventSubjectTagBannerListInfo.getSubjects() != null) {

                                                                        for (int i = 0; i < mEventSubjectTagBannerListInfo
                                                                                .getSubjects().size(); i++) {
                                                                                list
                                                                                        .add(new ZhuanjiInfoAndEventInfo(
                                                                                                1,
                                                                                                mEventSubjectTagBannerListInfo
                                                                                                        .getSubjects()
                                                                                                        .get(i),
                                                                                                null, null));
                                                                        }
                                                                }
                                                                if (mEventSubjectTagBannerListInfo.getTags() != null) {
                                                                        for (int i = 0; i < mEventSubjectTagBannerListInfo
                                                                                .getTags().size(); i++) {
                                                                                list
                                                                                        .add(new ZhuanjiInfoAndEventInfo(
                                                                                                3,
                                                                                                null,
                                                                                                null,
                                                                                                mEventSubjectTagBannerListInfo
                                                                                                        .getTags()
                                                                                                        .get(i)));
                                                                        }
                                                                }

                                                        }
                                                        handler.obtainMessage(INFOS_TOPIC_EVENT_OVER, list).sendToTarget();
                                                }
                                        }.start();
                                        break;
                        }
                        // Returning false also lets the handler's own handleMessage see the
                        // message after this callback.
                        return false;
                }
        });

        /**
         * 从网络载入后先处理header中的广告和专题信息。等这些信息处理完毕后再将内容填入界面中。
         */
        private void fillBanner() {
                // Shows the banner only when there are entries; in both cases the section label
                // follows whether the header is still at the top of the list.
                if (mEventSubjectTagBannerList.size() > 0) {
                        header_banner.setVisibility(View.VISIBLE);
                        if (mListView.getFirstVisiblePosition() > 0) {
                                mTextViewSection.setVisibility(View.VISIBLE);
                        } else {
                                mTextViewSection.setVisibility(View.INVISIBLE);
                        }
                } else {
                        header_banner.setVisibility(View.GONE);
                        if (mListView.getFirstVisiblePosition() > 0) {
                                mTextViewSection.setVisibility(View.VISIBLE);
                        } else {
                                mTextViewSection.setVisibility(View.INVISIBLE);
                        }
                }
                // Old pages and dots are removed first so the two counts start equal and grow in
                // step.
                flipper_banner.removeAllViews();
                dots_banner.removeAllViews();

                // Loops over a copy of the list, and each entry adds one image page and one dot.
                List<ZhuanjiInfoAndEventInfo> temp = new ArrayList<ZhuanjiInfoAndEventInfo>();
                temp.addAll(mEventSubjectTagBannerList);
                for (int i = 0; i < temp.size(); i++) {
                        final ImageView imageView = new ImageView(mContext);

                        // Banner height is five twelfths of the screen width; for example, a 1080
                        // px wide screen gives 450 px.
                        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (GaaoApplication
                                .getsScreenWidth(mContext) * 5.0 / 12.0));

                        imageView.setLayoutParams(params);
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        imageView.setImageResource(R.drawable.placeholder_square_picture);

                        // Entry types other than 1, 2 or 3 keep this single-space URL.
                        String url=" ";

                        ZhuanjiInfoAndEventInfo infoAndEventInfo = temp.get(i);
                        switch (infoAndEventInfo.getType()) {
                                case 1:
                                        url = infoAndEventInfo.getZhuanjiInfo().getCover();
                                        break;
                                case 2:
                                        url = infoAndEventInfo.getEventInfo().getBanner();
                                        break;
                                case 3:
                                        url = infoAndEventInfo.getTagDetailInfo().getImg();
                                        break;
                        }

                        final String sUrl = url;
                        FrescoUtils2.getImageWithUrl(mContext, new FrescoBitmapCallbackWithUrl() {

                                        @Override
                                        public void getBitmap(Bitmap bitmap, String turl) {
                                                // The bitmap is applied only if the callback's URL
                                                // matches this page's URL, so an image for another
                                                // page is not shown here.
                                                if (bitmap != null && turl.equals(sUrl)) {
                                                        imageView.setImageBitmap(bitmap);
                                                }
                                        }
                                })
                                .url(url)
                                .runInMainThread(handler)
                                .resize(GaaoApplication.getsScreenWidth(mContext),
                                        (int) (GaaoApplication
                                                .getsScreenWidth(mContext) * 5.0 / 12.0))
                                .build();

                        flipper_banner.addView(imageView);
                        DotView view = new DotView(mContext);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Tool.dip2Pix(8, mContext),
                                Tool.dip2Pix(8, mContext));
                        lp.setMargins(Tool.dip2Pix(5, mContext), Tool.dip2Pix(10, mContext), Tool.dip2Pix(5, mContext), Tool.dip2Pix(10, mContext));
                        view.setLayoutParams(lp);
                        dots_banner.addView(view);
                }
                // An ad goes at index 2 when there are more than three entries, otherwise after
                // the last entry; onSingleTapUp relies on this same placement.
                if (temp.size() > 3) {
                        insertAdLayout(2);
                } else {
                        insertAdLayout(temp.size());
                }
                showDotline();
        }

        /**
         * Replaces any previous native ad with a new one; the page and its matching dot are added
         * only after the ad loads, at the same index, so showDotline still sees equal counts.
         */
        private void insertAdLayout(final int position) {

                final View adContair = LayoutInflater.from(mContext).inflate(R.layout.recommendsong_native_ad, null);
                // The container is tagged "ads" so ad pages can be told apart from banner images.
                adContair.setTag("ads");
                if (nativeExpressAdView != null) {
                        nativeExpressAdView.destroy();
                }
                nativeExpressAdView = (NativeExpressAdView) adContair.findViewById(R.id.adView);
                nativeExpressAdView.setAdListener(new com.google.android.gms.ads.AdListener() {

                        @Override
                        public void onAdLoaded() {
                                // A container that already has a parent is not added again if the
                                // load callback fires more than once.
                                if (adContair.getParent() == null) {
                                        adContair.setLayoutParams(new ViewGroup.LayoutParams(
                                                ViewGroup.LayoutParams.MATCH_PARENT,
                                                (int) (GaaoApplication.getsScreenWidth(mContext) * 5.0 / 12.0)));
                                        flipper_banner.addView(adContair, position);
                                        DotView view = new DotView(mContext);
                                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Tool.dip2Pix(8,
                                                mContext), Tool.dip2Pix(8, mContext));
                                        lp.setMargins(Tool.dip2Pix(5, mContext), Tool.dip2Pix(10, mContext), Tool
                                                .dip2Pix(5, mContext), Tool.dip2Pix(10, mContext));
                                        view.setLayoutParams(lp);
                                        dots_banner.addView(view, position);
                                        flipper_banner.invalidate();
                                }
                        }

                });

                nativeExpressAdView.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
        }

        /**
         * Highlights the dot at the shown page's index, and does nothing when the page and dot
         * counts differ, as they do while an ad page is still being inserted.
         */
        private void showDotline() {
                if (flipper_banner.getChildCount() == dots_banner.getChildCount()) {
                        for (int i = 0; i < dots_banner.getChildCount(); i++) {
                                if (i == flipper_banner.getDisplayedChild()) {
                                        dots_banner.getChildAt(i).setBackgroundResource(R.drawable.dot_focused);
                                } else {
                                        dots_banner.getChildAt(i).setBackgroundResource(R.drawable.dot_normal);
                                }
                        }
                }
        }

        /**
         * Each start creates a new single-thread scheduler that fires ScrollTask every four
         * seconds, first after four seconds; onStop shuts it down, so the banner advances only
         * while the fragment is started.
         */
        @Override
        public void onStart() {
                scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
                scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 4, 4, TimeUnit.SECONDS);
                super.onStart();
        }

        @Override
        public void onStop() {
                scheduledExecutorService.shutdown();
                super.onStop();
        }

        /**
         * Clears the shared instance only if it is this one, so getInstance then creates a new
         * fragment, and releases the native ad view.
         */
        @Override
        public void onDestroy() {
                super.onDestroy();
                if (sFragment == this) {
                        sFragment = null;
                }
                if (nativeExpressAdView != null) {
                        nativeExpressAdView.destroy();
                }
        }

        /**
         * Runs on the scheduler thread and only posts a message; the page change itself happens in
         * flipper_handler.
         */
        private class ScrollTask implements Runnable {
                public void run() {
                        synchronized (flipper_banner) {
                                flipper_handler.obtainMessage().sendToTarget();
                        }
                }
        }

        /**
         * Advances the banner by one page with the same animations as a leftward fling, as long as
         * there is more than one page.
         */
        private Handler flipper_handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                        if (flipper_banner.getChildCount() > 1) {
                                flipper_banner.setInAnimation(right_in);
                                flipper_banner.setOutAnimation(left_out);
                                flipper_banner.showNext();
                                showDotline();
                        }
                }
        };

        /**
         * Opens the subject screen with its id, cover and name; all three language branches put
         * the same name, and dispatchLanguage runs one of them.
         */
        private void startZhuantiActivity(final ZhuanjiInfo info) {
                final Intent it = new Intent(mContext, ZhuantiActivity.class);
                it.putExtra("id", info.getId());
                it.putExtra("pic_url", info.getCover());
                new LanguageUtil() {
                        @Override
                        public void others() {
                                it.putExtra("text", info.getName());
                        }

                        @Override
                        public void en() {
                                it.putExtra("text", info.getName());
                        }

                        @Override
                        public void hi_IN() {
                                it.putExtra("text", info.getName());
                        }
                }.dispatchLanguage();
                mContext.startActivity(it);
        }

        /**
         * One adapter row: item_type tells a song row (ITEM) from a header row (SECTION), and
         * content_type says whether content_song or content_topic holds the data.
         */
        public class RecommendItem {
                public static final int ITEM = 0;
                public static final int SECTION = 1;
                public static final int SONG = 0;
                public static final int TOPIC = 1;

                public int item_type = 0;
                public int content_type = 0;
                public SongInfo content_song;
                public ZhuanjiInfo content_topic;

                public RecommendItem(int item_type, int content_type, SongInfo content_song, ZhuanjiInfo content_topic) {
                        super();
                        this.item_type = item_type;
                        this.content_type = content_type;
                        this.content_song = content_song;
                        this.content_topic = content_topic;
                }
        }

        /**
         * The click position includes the header, so the header count is subtracted; with one
         * header, position 3 opens row 2, and a tap on the header (-1) is ignored.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSEventTraceEngine.onItemClickEnter(view, position, this);
                position = position - mListView.getHeaderViewsCount();
                // Section rows and positions outside infos_item do not open anything.
                if (position >= 0 && infos_item != null && infos_item.size() > position
                        && infos_item.get(position).item_type != RecommendItem.SECTION) {
                        SameSongActivity.startIntent(mContext, infos_item.get(position).content_song,
                                true, false, "");
                }
                NBSEventTraceEngine.onItemClickExit();
        }
}
