/*
 * Hosts the four main tabs as fragments in one container, switching by hiding the current one and
 * showing or creating the chosen one, with a sing button, a mini play bar and an unread badge.
 * selectTab is the only path for switching: a tab is created and added on first selection and kept
 * in mTabs after that, and choosing the current tab again calls its MoveToTopListener instead. The
 * play bar follows the shared player through a status listener and a notification receiver, both
 * set up in onCreateView and removed in onDestroy. The badge refreshes on resume and on two
 * event-bus tags, and request results are passed to the tab that started them.
 */
package in.dallanor.karaoke.ui.framework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.commbean.FeedInfo;
import in.dallanor.karaoke.customview.dialog.CustomPhotosDialog;
import in.dallanor.karaoke.interfaces.MoveToTopListener;
import in.dallanor.karaoke.player.DeFaultStatusChangeListener;
import in.dallanor.karaoke.player.IsingPlayerManager;
import in.dallanor.karaoke.ui.base.BaseActivity;
import in.dallanor.karaoke.ui.base.BaseFragment;
import in.dallanor.karaoke.ui.hall.NewListenActivity;
import in.dallanor.karaoke.ui.hall.fragment.AssumingLikeFragment;
import in.dallanor.karaoke.ui.hall.fragment.FeedFragment2016;
import in.dallanor.karaoke.ui.login.LoginManager;
import in.dallanor.karaoke.ui.profiles.fragment.NewPersonalSpaceFragment;
import in.dallanor.karaoke.ui.songstore.NewSongActivity;
import in.dallanor.karaoke.utils.SaveChatListUtil;
import in.dallanor.karaoke.utils.SongUploadManager;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * Main screen: the hall, guess-you-like, messages and me tabs (fragments shown and hidden, made
 * on first use), a button into the song store, and a mini play bar. Extra "click"=1 opens the
 * message tab. Tapping the current tab again scrolls it back to the top.
 */
public class GaaoFragmentActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Indexes into mTabs, mMoveToTopListeners and mTabViews; onCreateView fills mTabViews in this
     * order.
     */
    private static final int TAB_HALL = 0;
    private static final int TAB_LIKE = 1;
    private static final int TAB_MESSAGE = 2;
    private static final int TAB_ME = 3;

    /**
     * Created by the hall on first use.
     */
    public SongUploadManager manager;

    /**
     * Photo dialog of the me tab; its camera (0) and crop (2) results come back here.
     */
    public CustomPhotosDialog mCustomPhotosDialog = new CustomPhotosDialog();

    /**
     * Null until that tab is first selected, then kept and only hidden or shown.
     */
    private final BaseFragment[] mTabs = new BaseFragment[4];
    /**
     * Registered by the tabs; a null entry makes a repeat tap on that tab do nothing.
     */
    private final MoveToTopListener[] mMoveToTopListeners = new MoveToTopListener[4];
    private final TextView[] mTabViews = new TextView[4];
    /**
     * -1 means nothing is shown yet, so the first selectTab has no tab to hide.
     */
    private int mCurrentTab = -1;

    private View mPlayBar;
    private TextView mPlayBarName;
    private ImageView mPlayBarPlay;
    private TextView mMessageCount;
    private IsingPlayerManager mPlayerManager;

    /**
     * Every player state change redraws the play bar from the player's current feed.
     */
    private final DeFaultStatusChangeListener mPlayerListener = new DeFaultStatusChangeListener() {
        @Override
        public void onPlayerLoadDataComplete(FeedInfo feedInfo) {
            updatePlayBar();
        }

        @Override
        public void onPlayerPlay() {
            updatePlayBar();
        }

        @Override
        public void onPlayerPause() {
            updatePlayBar();
        }

        @Override
        public void onPlayerResume() {
            updatePlayBar();
        }

        @Override
        public void onPlayerStop() {
            updatePlayBar();
        }
    };

    /**
     * The play bar notification: open the listen screen, or play the next song.
     */
    private final BroadcastReceiver mNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only two actions are registered: play-next skips to the next song, and the other
            // opens the listen screen.
            if ("gaao_notfication_play_next".equals(intent.getAction())) {
                mPlayerManager.playNextSongFromList();
            } else {
                NewListenActivity.startIntent(mContext);
            }
        }
    };

    /**
     * Gets what=-1 with the total unread count in arg1 from checkNewsAndChatUnReadCount.
     */
    private final Handler mUnreadHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Other what values are ignored but still count as handled.
            if (msg.what == -1) {
                // For example, arg1 = 150 shows "99+", 7 shows "7", and 0 hides the badge.
                mMessageCount.setText(msg.arg1 > 99 ? "99+" : String.valueOf(msg.arg1));
                mMessageCount.setVisibility(msg.arg1 > 0 ? View.VISIBLE : View.GONE);
            }
            return true;
        }
    });

    @Override
    public View onCreateView(Bundle savedInstanceState, LayoutInflater inflater, ViewGroup container) {
        hideTitleBar();
        View view = inflater.inflate(R.layout.activity_gaao_main, container, false);
        mTabViews[TAB_HALL] = (TextView) view.findViewById(R.id.main_tab_hall);
        mTabViews[TAB_LIKE] = (TextView) view.findViewById(R.id.main_tab_like);
        mTabViews[TAB_MESSAGE] = (TextView) view.findViewById(R.id.main_tab_message);
        mTabViews[TAB_ME] = (TextView) view.findViewById(R.id.main_tab_me);
        for (TextView tab : mTabViews) {
            tab.setOnClickListener(this);
        }
        view.findViewById(R.id.main_tab_sing).setOnClickListener(this);
        mMessageCount = (TextView) view.findViewById(R.id.main_tab_message_count);
        mPlayBar = view.findViewById(R.id.main_play_bar);
        mPlayBarName = (TextView) view.findViewById(R.id.main_play_bar_name);
        mPlayBarPlay = (ImageView) view.findViewById(R.id.main_play_bar_play);
        mPlayBar.setOnClickListener(this);
        mPlayBarPlay.setOnClickListener(this);
        view.findViewById(R.id.main_play_bar_next).setOnClickListener(this);

        // Shared player instance; the listener set here is removed in onDestroy.
        mPlayerManager = IsingPlayerManager.getInstance(this);
        mPlayerManager.setStatuChangerListener(mPlayerListener);
        IntentFilter filter = new IntentFilter("gaao_notfication_open_newlisteneractivity");
        filter.addAction("gaao_notfication_play_next");
        registerReceiver(mNotificationReceiver, filter);

        // The "click" extra equal to 1 opens the message tab; any other value or no extra opens
        // the hall.
        selectTab(getIntent().getIntExtra("click", 0) == 1 ? TAB_MESSAGE : TAB_HALL);
        return view;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls see it, not the one that first started
        // the activity.
        setIntent(intent);
        if (intent.getIntExtra("click", 0) == 1) {
            selectTab(TAB_MESSAGE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The player or the messages may have changed while another screen was in front.
        updatePlayBar();
        refreshUnreadCount();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreateView.
        unregisterReceiver(mNotificationReceiver);
        mPlayerManager.removeStatuChangerListener(mPlayerListener);
    }

    @Override
    protected boolean isFillStatusBarPadding() {
        // Each tab pads its own header.
        return false;
    }

    @Override
    public void onReturnClick(View v) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_tab_hall:
                selectTab(TAB_HALL);
                break;
            case R.id.main_tab_like:
                selectTab(TAB_LIKE);
                break;
            case R.id.main_tab_message:
                selectTab(TAB_MESSAGE);
                break;
            case R.id.main_tab_me:
                selectTab(TAB_ME);
                break;
            case R.id.main_tab_sing:
                startActivity(new Intent(this, NewSongActivity.class));
                break;
            case R.id.main_play_bar:
                NewListenActivity.startIntent(this);
                break;
            case R.id.main_play_bar_play:
                // Toggles play and pause, then redraws at once so the icon matches the new state.
                if (mPlayerManager.getPlayWhenReadyStatus()) {
                    mPlayerManager.pause();
                } else {
                    mPlayerManager.resume();
                }
                updatePlayBar();
                break;
            case R.id.main_play_bar_next:
                mPlayerManager.playNextSongFromList();
                break;
        }
    }

    private void selectTab(int tab) {
        // A repeat tap on the shown tab only scrolls it to the top, with no transaction.
        if (tab == mCurrentTab) {
            if (mMoveToTopListeners[tab] != null) {
                mMoveToTopListeners[tab].moveToTop();
            }
            return;
        }
        FragmentTransaction transaction = getFragmentTransaction();
        if (mCurrentTab >= 0) {
            transaction.hide(mTabs[mCurrentTab]);
        }
        if (mTabs[tab] == null) {
            // Picks the fragment type by index; any index other than hall, like or message becomes
            // the me tab.
            mTabs[tab] = tab == TAB_HALL ? new FeedFragment2016() : tab == TAB_LIKE ? new AssumingLikeFragment()
                    : tab == TAB_MESSAGE ? new MessageCenterFragment() : new NewPersonalSpaceFragment(true);
            transaction.add(R.id.main_tab_content, mTabs[tab]);
        } else {
            transaction.show(mTabs[tab]);
        }
        // Allows a switch after the state has been saved, for example from onNewIntent, without
        // throwing; such a switch may be lost if the activity is recreated.
        transaction.commitAllowingStateLoss();
        for (int i = 0; i < mTabViews.length; i++) {
            // Only the selected tab's label turns orange; all the others get the off colour.
            mTabViews[i].setTextColor(getResources().getColor(i == tab ? R.color.gaao_orange : R.color.base_tab_off));
        }
        mCurrentTab = tab;
        // Rebuilds the options menu so it matches the newly shown tab.
        supportInvalidateOptionsMenu();
    }

    private void updatePlayBar() {
        FeedInfo feedInfo = mPlayerManager.getFeedInfo();
        // With no current feed the bar is hidden, and the name and icon are left as they were.
        if (feedInfo == null) {
            mPlayBar.setVisibility(View.GONE);
            return;
        }
        mPlayBar.setVisibility(View.VISIBLE);
        mPlayBarName.setText(feedInfo.getSong_name());
        // The icon shows the action a tap will take: pause while playing, play otherwise.
        mPlayBarPlay.setImageResource(mPlayerManager.getPlayWhenReadyStatus()
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    /**
     * Used by the tabs when their list comes to rest on its last row.
     */
    public void hidePlayBar() {
        mPlayBar.setVisibility(View.GONE);
    }

    private void refreshUnreadCount() {
        // Logged-out users get no badge and no database query.
        if (LoginManager.needLogin()) {
            mMessageCount.setVisibility(View.GONE);
        } else {
            SaveChatListUtil.getInstance().checkNewsAndChatUnReadCount(this, LoginManager.getLoginUserID(), mUnreadHandler);
        }
    }

    /**
     * Event-bus handler delivered on the main thread, so it can touch views.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "GAAO_REFRESH_NEWS_INFO")
    private void onNewsChanged(Object event) {
        onMessagesChanged();
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "GAAO_REFRESH_CHAT_INFO")
    private void onChatChanged(Object event) {
        onMessagesChanged();
    }

    private void onMessagesChanged() {
        refreshUnreadCount();
        // Runs only once the message tab has been created; the cast holds because that slot only
        // ever holds a MessageCenterFragment.
        if (mTabs[TAB_MESSAGE] != null) {
            ((MessageCenterFragment) mTabs[TAB_MESSAGE]).refresh();
        }
    }

    /**
     * Each setter fills the slot of one tab; the message tab has no setter, so a repeat tap there
     * does nothing.
     */
    public void setNewFeedMoveToTopListener(MoveToTopListener listener) {
        mMoveToTopListeners[TAB_HALL] = listener;
    }

    public void setAssumingMoveToTopListener(MoveToTopListener listener) {
        mMoveToTopListeners[TAB_LIKE] = listener;
    }

    public void removeAssumingMoveToTopListener() {
        mMoveToTopListeners[TAB_LIKE] = null;
    }

    public void setProfileMoveToTopListener(MoveToTopListener listener) {
        mMoveToTopListeners[TAB_ME] = listener;
    }

    /**
     * Results of requests the tabs started through this activity go on to the tab that wants them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 10000 and 10077 go to the like tab, 0 and 2 to the photo dialog, 17 to the hall's
        // own handler, and any other code only to super.
        switch (requestCode) {
            case 10000:
            case 10077:
                if (mTabs[TAB_LIKE] != null) {
                    mTabs[TAB_LIKE].onActivityResult(requestCode, resultCode, data);
                }
                break;
            case 0:
            case 2:
                mCustomPhotosDialog.setOnActivityResult(requestCode, resultCode, data, this, getHandler());
                break;
            case 17:
                if (mTabs[TAB_HALL] != null) {
                    ((FeedFragment2016) mTabs[TAB_HALL]).onActivityResultFeed(requestCode, resultCode, data);
                }
                break;
        }
    }
}
