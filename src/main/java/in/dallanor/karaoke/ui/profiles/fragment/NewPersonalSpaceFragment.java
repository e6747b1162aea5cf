/*
 * Shows a user's profile page in a pull-to-zoom list: a header with avatar, counts, signature and
 * follow/chat buttons, and three tabs (uploaded songs, photos, liked songs) that swap the list
 * adapter. onCreateView finds the views and sets up listeners, a MediaPlayer for the profile's
 * audio clip and the WebSocket service hookup, then starts four network loads. Each load's
 * completion reports to one Handler, which hides the title spinner once enough of them have
 * finished. Owner pages can record a new clip, change the cover and open settings; other users'
 * pages offer follow, chat and mute. EventBus subscribers and a broadcast receiver keep counts,
 * likes, login state and lists in step with the rest of the app.
 */
package in.dallanor.karaoke.ui.profiles.fragment;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.adapter.PersonalSpaceLikeAdapter;
import in.dallanor.karaoke.adapter.PersonalSpaceMusicAdapterNew;
import in.dallanor.karaoke.adapter.PersonalSpacePhotoAdapter;
import in.dallanor.karaoke.app.GaaoApplication;
import in.dallanor.karaoke.commbean.BasicResponse;
import in.dallanor.karaoke.commbean.BlackListInfo;
import in.dallanor.karaoke.commbean.ChatList;
import in.dallanor.karaoke.commbean.EventMessage;
import in.dallanor.karaoke.commbean.FeedInfo;
import in.dallanor.karaoke.commbean.LikeItemInfo;
import in.dallanor.karaoke.commbean.PhotoInfo;
import in.dallanor.karaoke.commbean.UploadedItemInfo;
import in.dallanor.karaoke.commbean.UserProfileInfo;
import in.dallanor.karaoke.constants.CodeConstants;
import in.dallanor.karaoke.constants.FileConstants;
import in.dallanor.karaoke.constants.ResponseCode;
import in.dallanor.karaoke.customview.PullZoomListView;
import in.dallanor.karaoke.customview.dialog.CustomConfirmDialog;
import in.dallanor.karaoke.customview.dialog.CustomOperateDialog;
import in.dallanor.karaoke.customview.dialog.CustomPhotosDialog;
import in.dallanor.karaoke.database.NewsDataBase;
import in.dallanor.karaoke.interfaces.DefaultSendMessageStateChangListener;
import in.dallanor.karaoke.interfaces.MoveToTopListener;
import in.dallanor.karaoke.net.task.AddFollowTask;
import in.dallanor.karaoke.net.task.ConnectionDetectionTask;
import in.dallanor.karaoke.net.task.LikeListTask;
import in.dallanor.karaoke.net.task.PhotoListTask;
import in.dallanor.karaoke.net.task.RemoveFollowTask;
import in.dallanor.karaoke.net.task.UploadListTask;
import in.dallanor.karaoke.net.task.UserProfileInfoTask;
import in.dallanor.karaoke.player.DeFaultStatusChangeListener;
import in.dallanor.karaoke.player.IsingPlayerManager;
import in.dallanor.karaoke.service.WebSocketClientService;
import in.dallanor.karaoke.ui.base.BaseActivity;
import in.dallanor.karaoke.ui.base.BaseFragment;
import in.dallanor.karaoke.ui.framework.GaaoFragmentActivity;
import in.dallanor.karaoke.ui.login.LoginManager;
import in.dallanor.karaoke.ui.login.NewLoginActivity;
import in.dallanor.karaoke.ui.message.chat.ChatBoardActivity;
import in.dallanor.karaoke.ui.profiles.AudioRecorderActivity;
import in.dallanor.karaoke.ui.profiles.CommentsActivity;
import in.dallanor.karaoke.ui.profiles.FriendsActivity;
import in.dallanor.karaoke.ui.profiles.ProfileEditActivity;
import in.dallanor.karaoke.ui.settings.SettingActivity;
import in.dallanor.karaoke.utils.AFUtils;
import in.dallanor.karaoke.utils.DensityUtils;
import in.dallanor.karaoke.utils.FlurryUtils;
import in.dallanor.karaoke.utils.NetUtil;
import in.dallanor.karaoke.utils.ScreenUtils;
import in.dallanor.karaoke.utils.ToastUtil;
import in.dallanor.karaoke.utils.Tool;
import in.dallanor.karaoke.utils.fresco.FrescoUtils2;
import in.dallanor.karaoke.utils.logger.Logger;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * Implements OnClickListener so that one onClick switch serves every view registered in
 * setListener, keyed by view id.
 */
public class NewPersonalSpaceFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request code for AudioRecorderActivity. onActivityResult collapses the owner buttons when it
     * comes back and reloads user info when the result is RESULT_OK, so a new clip URL and length
     * appear.
     */
    private static final int AUDIO_CAPTURE = 10010;

    /**
     * Set by Handler message 9 once WebSocketClientService.getInstance() returns non-null. Mute
     * and unmute requests go through it, and onDestroy removes the listener from it.
     */
    private WebSocketClientService webSocketClientService;

    /**
     * Profile being shown. It comes from the arguments when the page is opened from elsewhere,
     * from the load callbacks, or from the cached login user when offline. It is set to null on
     * logout, on a no-login error, and when the login button is tapped on one's own profile.
     */
    private UserProfileInfo ownerInfo;
    /**
     * True when the fragment sits on the home screen. Only then does checkLogin swap in the login
     * prompt, and only then does a null ownerInfo count as the owner's own page.
     */
    private boolean isFromHome = false;

    private View mSpaceView;

    private PullZoomListView list_view;
    private RadioButton rb_song, rb_photo, rb_like;
    private RelativeLayout headerView_info;
    private RelativeLayout top_audio_btn_layout, top_bg_btn_layout;
    private RelativeLayout title_layout;

    private Animation anim_right_in;
    private Animation anim_right_out;
    private Animation anim_center_in1;
    private Animation anim_center_in2;
    private Animation anim_center_in3;
    private Animation anim_center_out;
    private Animation loading_anim;

    private TextView userName;
    private SimpleDraweeView userAvatar, top_bg, userinfo_follow_ico, userAvatar2;
    private TextView fansNum, followsNum, messagesNum, userIntro;
    private TextView info_fans;
    private TextView info_follows;
    private TextView info_notices;
    private TextView top_audio_play_tv, top_audio_text, top_bg_text;
    private TextView userinfo_chat_text, userinfo_follow_text;
    private LinearLayout login_layout, fans_layout, follow_layout, message_layout, top_audio_play_layout, follow_chat_bt_layout,
            userinfo_follow_layout, userinfo_chat_layout;
    private ImageView settingBtn, avatar_control, top_audio_btn, top_mask, top_bg_btn, space_back;
    private ProgressBar progress;
    private Activity mActivity;
    private TextView login_title, login_message, space_login;
    private ImageView space_loading;
    private ImageView space_volume;
    private AnimationDrawable volume_anim;
    /**
     * Boxed flag that starts as true; onCreateView replaces it with checkIsOwner() after any
     * profile from the arguments is filled in. It picks the owner path in loadUserInfo, settings
     * versus the more-dialog, and several UI branches.
     */
    private Boolean isOwner = true;
    /**
     * Clip URL copied from ownerInfo in fillInfo; playAudio passes it to the MediaPlayer as its
     * data source.
     */
    private String audio_url;
    /**
     * Single MediaPlayer created in setListener and released in onDestroy. playAudio resets it
     * before each new playback.
     */
    private MediaPlayer player;
    private IsingPlayerManager playerManager;
    private DeFaultStatusChangeListener deFaultStatusChangeListener;
    private DefaultSendMessageStateChangListener defaultSendMessageStateChangListener;

    /**
     * Lets only one follow or unfollow request run at a time; both callbacks of each task clear it
     * again.
     */
    private boolean isFollowing;

    private CustomOperateDialog mDialogChoosePhoto;
    private ImageView mImageViewLoginSet;
    private TextView mTextViewLoginTitle;

    private PersonalSpaceMusicAdapterNew mPersonalSpaceMusicAdapter;
    private PersonalSpacePhotoAdapter mPersonalSpacePhotoAdapter;
    private PersonalSpaceLikeAdapter mPersonalSpaceLikeAdapter;

    private CustomOperateDialog customOperateDialog;

    /**
     * Handler callback kept in a static nested class that reaches the fragment through an explicit
     * field. Message codes: 2 and 3 animate in the two owner buttons, 4 starts the volume
     * animation, 5 shows the loading spinner, 6 counts a finished load, 7 and 9 start and attach
     * the WebSocket service, 10 re-enables the end-of-list toast.
     */
    private static class MyHandlerCallBack {
        NewPersonalSpaceFragment fragment;
        MyHandlerCallBack(NewPersonalSpaceFragment fragment){
            this.fragment = fragment;
        }
        Handler.Callback mCallBack = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 2:
                        fragment.top_audio_btn_layout.startAnimation(fragment.anim_center_in2);
                        fragment.top_audio_btn_layout.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        fragment.top_bg_btn_layout.startAnimation(fragment.anim_center_in3);
                        fragment.top_bg_btn_layout.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        fragment.space_volume.setVisibility(View.VISIBLE);
                        fragment.volume_anim.start();
                        break;
                    case 5:
                        fragment.space_loading.setVisibility(View.VISIBLE);
                        fragment.space_loading.startAnimation(fragment.loading_anim);
                        break;
                    case 6:
                        // Each finished load sends 6, whether it is user info or a list and
                        // whether it succeeded or failed. The spinner hides only after user info
                        // has reported and the counter reaches three; then both counters reset.
                        // Example after onCreateView: songs, photos and likes finish first
                        // (counter 3, user info flag still false, spinner stays), then user info
                        // finishes (counter 4) and the spinner hides.
                        fragment.listRefreshed++;
                        if (fragment.userinfoRefreshed && fragment.listRefreshed >= 3) {
                            fragment.progress.setVisibility(View.INVISIBLE);
                            fragment.userinfoRefreshed = false;
                            fragment.isBottom = false;
                            fragment.listRefreshed = 0;
                        }
                        break;
                    //启动服务
                    case 7:
                        // Starts the service and retries message 9 one second later. Messages 9
                        // and 7 keep alternating until the service has published its instance.
                        Intent intent = new Intent(fragment.mContext, WebSocketClientService.class);
                        fragment.mContext.startService(intent);
                        fragment.mHandler.sendEmptyMessageDelayed(9, 1000);
                        break;
                    //连接服务
                    case 9:
                        // A null instance means the service is not up yet, so message 7 starts it.
                        // Once the instance exists, the send-state listener created in
                        // onCreateView is attached to it.
                        fragment.webSocketClientService = WebSocketClientService.getInstance();
                        if (fragment.webSocketClientService == null) {
                            fragment.mHandler.sendEmptyMessage(7);
                        } else {
                            fragment.webSocketClientService.setSendMessageStateChangeListener(fragment.defaultSendMessageStateChangListener);
                        }
                        break;
                    case 10:
                        // Sent 500 ms after a songs or likes tab switch, once the adapter swap has
                        // settled. It clears isBottom and allows the end-of-list toast again.
                        fragment.isBottom = false;
                        fragment.allowShowBottom = true;
                        break;
                }
                // Returning false lets the Handler go on to its own handleMessage, which does
                // nothing for a plain Handler.
                return false;
            }
        };
    }

    /**
     * Must be initialised before mHandler, whose initialiser reads mHandlerCallBack.mCallBack.
     * With the two lines swapped, constructing the fragment would throw a NullPointerException.
     */
    private MyHandlerCallBack mHandlerCallBack = new MyHandlerCallBack(this);
    Handler mHandler = new Handler(mHandlerCallBack.mCallBack);


    private boolean isPlaying = false;
    /**
     * True from prepareAsync until onPrepared. Tapping the spinner or calling stopSpaceAudioPlay
     * in this phase cancels by resetting the player.
     */
    private boolean isPreparing = false;
    /**
     * Set while any of the top-area slide or fade animations runs. Taps on the cover, volume icon,
     * spinner and play pill are ignored until it clears.
     */
    private boolean isAnimation;
    /**
     * Read when the play pill finishes sliding out. True makes the owner's record and cover
     * buttons appear next; false leaves the area empty.
     */
    private boolean isShowTop;
    /**
     * Set when a mute request is sent and cleared by either WebSocket callback, so confirming
     * repeatedly sends only one request.
     */
    private boolean blacking;
    /**
     * Whether the logged-in user has muted this profile. showMoreDialog uses it to choose between
     * the mute dialog and a direct unmute.
     */
    private boolean isPullBlackByMySelf;
    /**
     * Keeps user info loads from overlapping. It also stops the connectivity receiver from
     * starting a refresh while a load runs.
     */
    private boolean isRefreshing = false;

    /**
     * Time of the last accepted cover tap, used for the 600 ms debounce in onClick.
     */
    private long time_top_click = 0;
    private int[] title_layout_location = new int[2];
    /**
     * Screen Y of the title bar's bottom edge, measured by the global layout listener. It stays 0
     * until the title bar has been laid out, which keeps the title colour switch off.
     */
    private int title_layout_bottom;
    /**
     * String resource for the more-dialog item: the mute label by default, and the
     * remove-from-blacklist label once this profile is muted.
     */
    private int pullBlackOrRemove = R.string.mute_title;

    /**
     * Next song page to request. The scroll listener computes it assuming ten items per page.
     */
    private int uploadListPage = 1;
    /**
     * Last like page requested. loadLikesList increments it before each request, so 0 means the
     * next load fetches page 1.
     */
    private int likesListPage = 0;
    private List<UploadedItemInfo> musicInfo = new ArrayList<>();
    private List<PhotoInfo> photos = new ArrayList<>();
    private List<LikeItemInfo> likesInfo = new ArrayList<>();
    /**
     * Total song count read from the first item of each song page. setUpLoadListSongTotal lowers
     * it by one.
     */
    private int upLoadListSongTotal;
    /**
     * Total number of like pages, read as totalPage of the first item of each like page.
     */
    private int likesListSongTotal;

    /**
     * Per-list in-flight flags. Each is set right after execute() and cleared in both callbacks,
     * so scroll events cannot stack requests.
     */
    private boolean loadingUploadList, loadingPhotoList, loadingLikesList;

    /**
     * When true, appended song pages skip items already held, compared with equals.
     * refreshDataAfterDelete sets it; page-1 reloads clear it, and so does the scroll listener
     * when the list size is a multiple of ten.
     */
    private boolean isRemoveDuplicates;
    /**
     * True once the end-of-list toast has been shown. It starts true, so no toast appears until a
     * refresh cycle clears it.
     */
    private boolean isBottom = true;
    /**
     * Turned off during song and like tab switches so the adapter swap cannot trigger the
     * end-of-list toast; message 10 turns it back on.
     */
    private boolean allowShowBottom = true;

    /**
     * Number of finished loads since the spinner was last hidden; see message 6 for how it is
     * used.
     */
    private int listRefreshed;
    /**
     * Set when the current user info load finishes, on success and on failure alike.
     */
    private boolean userinfoRefreshed;

    /**
     * Used when the system recreates the fragment; isFromHome is then false.
     */
    public NewPersonalSpaceFragment() {
        this.isFromHome = false;
    }

    /**
     * Non-default constructor, which needs the lint suppression. A fragment recreated by the
     * system goes through the no-arg constructor instead and loses this flag.
     */
    @SuppressLint("ValidFragment")
    public NewPersonalSpaceFragment(boolean isFromHome) {
        this.isFromHome = isFromHome;
    }

    /**
     * Order matters here: setView must run before setListener, which attaches listeners to the
     * found views and creates the player and animations. ownerInfo must come from the arguments
     * before checkIsOwner, and isOwner must be known before the three adapters are built. List
     * loads start only when checkLogin passes.
     */
    @Override
    public View onCreateView(Bundle savedInstanceState, LayoutInflater inflater, ViewGroup container) {
        playerManager = IsingPlayerManager.getInstance(getActivity());
        // Starting, resuming or loading a new item in the app-wide player stops this fragment's
        // clip, so the two never play at once.
        deFaultStatusChangeListener = new DeFaultStatusChangeListener() {
            @Override
            public void onLoadPlayInfo() {
                stopSpaceAudioPlay();
            }

            @Override
            public void onPlayerResume() {
                stopSpaceAudioPlay();
            }

            @Override
            public void onPlayerLoadDataComplete(FeedInfo feedInfo) {
                stopSpaceAudioPlay();
            }

        };
        playerManager.setStatuChangerListener(deFaultStatusChangeListener);


        // WebSocket replies to mute requests. Both clear the blacking guard; success also flips
        // the mute state and the dialog label according to the request type that was sent.
        defaultSendMessageStateChangListener = new DefaultSendMessageStateChangListener() {
            @Override
            public void pullBlackFailed(String type) {
                blacking = false;
                showToast(mContext.getString(R.string.failed_operation));
            }

            @Override
            public void pullBlackSucceed(String type) {
                blacking = false;
                showToast(mContext.getString(R.string.successful_operation));
                if ("addblacklist".equals(type)) {
                    isPullBlackByMySelf = true;
                    pullBlackOrRemove = R.string.remove_black_list;
                } else if ("removeblacklist".equals(type)) {
                    isPullBlackByMySelf = false;
                    pullBlackOrRemove = R.string.mute_title;
                }
            }

        };

        // Queued instead of run inline. The Handler keeps restarting the service until it can
        // attach the listener created just above.
        mHandler.sendEmptyMessage(9);
        hideTitleBar();
        EventBus.getDefault().register(this);
        // Inflated without a parent; the caller attaches the returned view.
        mSpaceView = inflater.inflate(R.layout.fragment_new_personal_space, null);
        setView(inflater);
        setListener();
        // When the fragment is not on the home screen, the profile arrives in the arguments.
        // fillInfo runs here while isOwner still holds its initial value, true.
        if (!isFromHome && getArguments() != null) {  //非主页打开，需要自己获取数据。
            ownerInfo = (UserProfileInfo) getArguments().getSerializable("gaao_profile_info");
            fillInfo();
        }
        isOwner = checkIsOwner();

        // Watches connectivity changes, to reload after reconnecting, and the app's stop-upload
        // action, to reload songs.
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mFilter.addAction("in_dallanor_karaoke_stop_up_song_flie");
        mBroadcastReceiver = new MyBroadcastReceiver();
        mContext.registerReceiver(mBroadcastReceiver, mFilter);
        mActivity = (Activity) mContext;
        rb_song.setChecked(true);

        // Gives the hosting activity a callback that scrolls the list back to the header.
        if (getActivity() instanceof GaaoFragmentActivity) {
            MoveToTopListener moveToTopListener = new MoveToTopListener() {
                @Override
                public void moveToTop() {
                    list_view.setSelection(0);
                }
            };
            ((GaaoFragmentActivity) getActivity()).setProfileMoveToTopListener(moveToTopListener);
        }
        mPersonalSpaceMusicAdapter = new PersonalSpaceMusicAdapterNew(mContext, musicInfo, isOwner, this);
        mPersonalSpacePhotoAdapter = new PersonalSpacePhotoAdapter(mContext, photos, isOwner, this);
        mPersonalSpaceLikeAdapter = new PersonalSpaceLikeAdapter(mContext, likesInfo, isOwner);

        // A home-screen fragment with nobody logged in shows the login prompt and loads nothing.
        // The logIn subscriber attaches an adapter and starts the loads later.
        if (checkLogin()) {
            list_view.setAdapter(mPersonalSpaceMusicAdapter);
            loadUserInfo();
            loadUploadList();
            loadPhotoList();
            loadLikesList();
        }

        return mSpaceView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Counts a profile view for analytics and re-applies login and title colour state. It brings
     * the play pill back when nothing else occupies the top area, nothing is playing or preparing,
     * and the profile has audio (longer than one second or a non-empty URL).
     */
    @Override
    public void onResume() {
        super.onResume();

        //每进入一次个人主页 个人主页流量 +1
        FlurryUtils.logEvent_profile_total();
        AFUtils.logEvent_profile_total(mContext);
        checkLogin();
        checkIsChangeTtileColor();
        if (!(top_audio_play_layout.getVisibility() == View.VISIBLE ||
                top_audio_btn_layout.getVisibility() == View.VISIBLE ||
                top_bg_btn_layout.getVisibility() == View.VISIBLE ||
                player.isPlaying() ||
                isPreparing)) {
            if (ownerInfo != null) {
                if (ownerInfo.mAudioSec > 1 || !TextUtils.isEmpty(audio_url)) {
                    top_audio_play_layout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * When hidden, stops the clip and collapses the owner buttons without animation, so the page
     * reappears in its resting state.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            checkLogin();
            checkIsChangeTtileColor();
        } else {
            stopSpaceAudioPlay();
            if (top_audio_btn_layout.getVisibility() == View.VISIBLE) {
                hideTopButtonOutAnimation();
            }
        }
    }

    /**
     * 10001 comes back from ProfileEditActivity (started by an avatar tap), AUDIO_CAPTURE from
     * recordAudio.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10001:
                if (resultCode == Activity.RESULT_OK) {
                    // Presets the load counter so that user info and photos, the only two loads
                    // started here, are enough to hide the spinner once user info has reported.
                    listRefreshed = 3;
                    loadUserInfo();
                    loadPhotoList();
                }
                break;
            case AUDIO_CAPTURE:
                // Collapses the owner buttons if they were still showing when recording started.
                if (top_audio_btn_layout.getVisibility() == View.VISIBLE &&
                        top_bg_btn_layout.getVisibility() == View.VISIBLE) {
                    hideTopButtons();
                }
                if (resultCode == Activity.RESULT_OK) {
                    loadUserInfo();
                }
                break;
        }
    }

    /**
     * Undoes each registration made in onCreateView and releases the MediaPlayer, which cannot be
     * used after release.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBroadcastReceiver != null) {
            mContext.unregisterReceiver(mBroadcastReceiver);
        }
        if (webSocketClientService != null) {
            webSocketClientService.removeSendMessageStateChangeListener(defaultSendMessageStateChangListener);
        }
        EventBus.getDefault().unregister(this);
        playerManager.removeStatuChangerListener(deFaultStatusChangeListener);
        player.release();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Re-applies every text that came from string resources after a language switch, and makes the
     * adapters rebind their rows. The signature is reset only when it is empty, since a signature
     * the user typed is not a resource.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "gaao_update_language")
    private void refreshLanguage(boolean isUpdate) {
        info_fans.setText(getString(R.string.fensi));
        info_follows.setText(getString(R.string.following));
        info_notices.setText(getString(R.string.liuyan));
        top_audio_text.setText(getString(R.string.background_music));
        top_bg_text.setText(getString(R.string.background_picture));
        mPersonalSpaceMusicAdapter.notifyDataSetChanged();
        mPersonalSpaceLikeAdapter.notifyDataSetChanged();
        mPersonalSpacePhotoAdapter.notifyDataSetChanged();
        login_title.setText(getResourcesString(R.string.needlogin_noti));
        login_message.setText(getResourcesString(R.string.needlogin_intro));
        space_login.setText(getResourcesString(R.string.denglu));
        mTextViewLoginTitle.setText(mContext.getString(R.string.title_space));
        userinfo_chat_text.setText(R.string.send_chat);
        setTitleText(R.string.title_space);

        if (ownerInfo != null) {
            if (TextUtils.isEmpty(ownerInfo.getmSignString())) {
                userIntro.setText(mContext.getString(R.string.personalized_signature));
            }
        }
    }

    /**
     * Adjusts the message count in the header by parsing the displayed text. -1 subtracts one
     * unless the text reads "0", 1 adds one, and other values change nothing.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "gaao_update_leave_message")
    private void updateLeaveMessageCount(int operation) {
        if (operation == -1) {
            if (!messagesNum.getText().toString().equals("0")) {
                messagesNum.setText(String.valueOf(Integer.valueOf(messagesNum.getText().toString()).intValue() - 1));
            }
        } else if (operation == 1) {
            messagesNum.setText(String.valueOf(Integer.valueOf(messagesNum.getText().toString()).intValue() + 1));
        }
    }

    /**
     * Any change to the photo list elsewhere reloads the whole photo list.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "gaao_update_user_photo_list")
    private void updatePhotoList(EventMessage event) {
        loadPhotoList();
    }

    /**
     * The head layout is added as a list header. The zoom area returned by getHeaderLayout holds
     * the cover image, the audio pill and the owner buttons, so those views are looked up there
     * instead of in mSpaceView.
     */
    private void setView(LayoutInflater inflater) {
        list_view = (PullZoomListView) mSpaceView.findViewById(R.id.space_list_view);
        View userInfoLayout = inflater.inflate(R.layout.new_space_head_view, null);
        list_view.addHeaderView(userInfoLayout);
        RelativeLayout zoomLayout = list_view.getHeaderLayout();

        settingBtn = (ImageView) mSpaceView.findViewById(R.id.space_setting);
        login_layout = (LinearLayout) mSpaceView.findViewById(R.id.space_login_layout);

        RelativeLayout login_title_layout = (RelativeLayout) mSpaceView.findViewById(R.id.login_title_layout);
        mImageViewLoginSet = (ImageView) mSpaceView.findViewById(R.id.space_login_layout_head_right);
        mTextViewLoginTitle = (TextView) mSpaceView.findViewById(R.id.space_login_layout_head_text);
        title_layout = (RelativeLayout) mSpaceView.findViewById(R.id.space_title_layout);
        userName = (TextView) mSpaceView.findViewById(R.id.space_user_name);
        progress = (ProgressBar) mSpaceView.findViewById(R.id.space_title_progress);
        space_login = (TextView) mSpaceView.findViewById(R.id.space_login);
        space_back = (ImageView) mSpaceView.findViewById(R.id.space_back);
        login_title = (TextView) mSpaceView.findViewById(R.id.space_login_title);
        login_message = (TextView) mSpaceView.findViewById(R.id.space_login_message);
        setTitleHeight(login_title_layout);

        userAvatar = (SimpleDraweeView) userInfoLayout.findViewById(R.id.new_space_user_avatar);
        avatar_control = (ImageView) userInfoLayout.findViewById(R.id.new_space_avatar_control);
        fansNum = (TextView) userInfoLayout.findViewById(R.id.new_space_fans);
        followsNum = (TextView) userInfoLayout.findViewById(R.id.new_sapce_follows);
        messagesNum = (TextView) userInfoLayout.findViewById(R.id.new_space_messages);
        userIntro = (TextView) userInfoLayout.findViewById(R.id.new_space_user_intro);
        fans_layout = (LinearLayout) userInfoLayout.findViewById(R.id.new_space_fans_layout);
        follow_layout = (LinearLayout) userInfoLayout.findViewById(R.id.new_space_follow_layout);
        message_layout = (LinearLayout) userInfoLayout.findViewById(R.id.new_space_message_layout);
        info_fans = (TextView) userInfoLayout.findViewById(R.id.new_space_info_fans);
        info_follows = (TextView) userInfoLayout.findViewById(R.id.new_space_info_follows);
        info_notices = (TextView) userInfoLayout.findViewById(R.id.new_space_info_notices);
        follow_chat_bt_layout = (LinearLayout) userInfoLayout.findViewById(R.id.new_space_follow_chat_bt_layout);
        userinfo_follow_layout = (LinearLayout) userInfoLayout.findViewById(R.id.new_space_userinfo_follow_layout);
        userinfo_chat_layout = (LinearLayout) userInfoLayout.findViewById(R.id.new_space_userinfo_chat_layout);
        userinfo_follow_ico = (SimpleDraweeView) userInfoLayout.findViewById(R.id.new_userinfo_follow_ico);
        userinfo_follow_text = (TextView) userInfoLayout.findViewById(R.id.new_userinfo_follow_text);
        userinfo_chat_text = (TextView) userInfoLayout.findViewById(R.id.new_userinfo_chat_text);
        headerView_info = (RelativeLayout) userInfoLayout.findViewById(R.id.new_space_userinfo_layout);
        rb_song = (RadioButton) userInfoLayout.findViewById(R.id.new_space_tab_song_rb);
        rb_photo = (RadioButton) userInfoLayout.findViewById(R.id.new_space_tab_photo_rb);
        rb_like = (RadioButton) userInfoLayout.findViewById(R.id.new_space_tab_like_rb);

        top_bg = (SimpleDraweeView) zoomLayout.findViewById(R.id.new_space_top_bg);
        top_audio_play_layout = (LinearLayout) zoomLayout.findViewById(R.id.new_space_top_audio_play_layout);
        top_audio_btn = (ImageView) zoomLayout.findViewById(R.id.new_space_top_audio_btn);
        top_bg_btn = (ImageView) zoomLayout.findViewById(R.id.new_space_top_bg_btn);
        top_mask = (ImageView) zoomLayout.findViewById(R.id.new_space_top_mask);
        space_volume = (ImageView) zoomLayout.findViewById(R.id.new_space_volume);
        // The volume icon's drawable must be an AnimationDrawable. Message 4 starts it, and the
        // end of playback stops it.
        volume_anim = (AnimationDrawable) space_volume.getDrawable();
        space_loading = (ImageView) zoomLayout.findViewById(R.id.new_space_loading);
        top_audio_play_tv = (TextView) zoomLayout.findViewById(R.id.new_space_top_audio_play_text);
        top_audio_btn_layout = (RelativeLayout) zoomLayout.findViewById(R.id.new_space_top_audio_btn_layout);
        top_bg_btn_layout = (RelativeLayout) zoomLayout.findViewById(R.id.new_space_top_bg_btn_layout);
        top_audio_text = (TextView) zoomLayout.findViewById(R.id.new_space_top_audio_text);
        top_bg_text = (TextView) zoomLayout.findViewById(R.id.new_space_top_bg_text);
        userAvatar2 = (SimpleDraweeView) zoomLayout.findViewById(R.id.new_space_zoom_user_avatar);
    }

    /**
     * On KitKat and later, grows both title bars by the status bar height and pads their tops by
     * the same amount, so their content keeps its height below the status bar. Example: a 24 px
     * status bar and a 48 px bar give a 72 px bar with 24 px top padding.
     */
    private void setTitleHeight(RelativeLayout login_title_layout) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) title_layout.getLayoutParams();
            int statusHeight = ScreenUtils.getStatusHeight(mContext);
            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) login_title_layout.getLayoutParams();
            layoutParams.height += statusHeight;
            layoutParams1.height += statusHeight;
            title_layout.setPadding(0, statusHeight, 0, 0);
            login_title_layout.setPadding(0, statusHeight, 0, 0);
        }
    }


    /**
     * Besides the click listeners, sets up scroll paging, pull-to-refresh, the top-area
     * animations, the clip MediaPlayer and a one-time title measurement. It must run after
     * setView.
     */
    public void setListener() {
        settingBtn.setOnClickListener(this);
        top_bg.setOnClickListener(this);
        top_audio_btn.setOnClickListener(this);
        userAvatar.setOnClickListener(this);
        userAvatar2.setOnClickListener(this);
        top_bg_btn.setOnClickListener(this);
        fans_layout.setOnClickListener(this);
        follow_layout.setOnClickListener(this);
        message_layout.setOnClickListener(this);
        space_login.setOnClickListener(this);
        space_loading.setOnClickListener(this);
        top_audio_play_layout.setOnClickListener(this);
        space_volume.setOnClickListener(this);
        rb_song.setOnClickListener(this);
        rb_photo.setOnClickListener(this);
        rb_like.setOnClickListener(this);
        space_back.setOnClickListener(this);
        mImageViewLoginSet.setOnClickListener(this);
        userinfo_follow_layout.setOnClickListener(this);
        userinfo_chat_layout.setOnClickListener(this);
        title_layout.setOnClickListener(this);
        list_view.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem > 2 || firstVisibleItem < 4) {
                    checkIsChangeTtileColor();
                }
                // Once the last row is visible, loads the next page of the active tab, or shows
                // the end toast once when no pages remain.
                if ((firstVisibleItem + visibleItemCount >= totalItemCount)) {
                    if (rb_song.isChecked() && !loadingUploadList) {
                        if (musicInfo.size() < upLoadListSongTotal) {
                            list_view.startLoadMore();
                            // The page number comes from the item count at ten per page: 25 items
                            // give page 3, and 20 items also give page 3. At 19 items, after a
                            // deletion, it gives page 2, which overlaps items already held, so
                            // isRemoveDuplicates stays as it was set. An exact multiple of ten
                            // clears it.
                            uploadListPage = musicInfo.size() / 10 + 1;
                            if (musicInfo.size() % 10 == 0) {
                                isRemoveDuplicates = false;
                            }
                            loadUploadList();
                        } else if (musicInfo.size() > 1 && !isBottom && allowShowBottom) {
                            showToast(getString(R.string.end_page));
                            isBottom = true;
                        }
                    } else if (rb_like.isChecked() && !loadingLikesList) {
                        // Likes paging compares page numbers, not item counts: it continues while
                        // the last requested page is below the reported page total.
                        if (likesListPage < likesListSongTotal) {
                            list_view.startLoadMore();
                            loadLikesList();
                        } else if (likesInfo.size() > 1 && !isBottom && allowShowBottom) {
                            showToast(getString(R.string.end_page));
                            isBottom = true;
                        }
                    }

                }
            }
        });
        // Pull-to-refresh reloads user info and the active tab only.
        list_view.setOnRefreshListener(new PullZoomListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
        anim_right_in = AnimationUtils.loadAnimation(mContext, R.anim.profile_right_in);
        anim_right_out = AnimationUtils.loadAnimation(mContext, R.anim.profile_right_out);
        // Separate instances of the same centre-in animation, one for each owner button (messages
        // 2 and 3).
        anim_center_in1 = AnimationUtils.loadAnimation(mContext, R.anim.profile_center_in);
        anim_center_in2 = AnimationUtils.loadAnimation(mContext, R.anim.profile_center_in);
        anim_center_in3 = AnimationUtils.loadAnimation(mContext, R.anim.profile_center_in);
        anim_center_out = AnimationUtils.loadAnimation(mContext, R.anim.profile_center_out);
        loading_anim = AnimationUtils.loadAnimation(mContext, R.anim.rotate);
        anim_right_in.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The pill is made visible as the slide-in starts, so the animation can be drawn.
                isAnimation = true;
                top_audio_play_layout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimation = false;
            }
        });
        anim_right_out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAnimation = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After the pill slides out, the record and cover buttons follow only for owners,
                // and only when hidePlayButtons was called with true.
                isAnimation = false;
                top_audio_play_layout.setVisibility(View.GONE);
                if (isOwner && isShowTop) {
                    showTopButtons();
                }
            }
        });
        anim_center_out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAnimation = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After the owner buttons fade out they are removed from layout and the pill
                // slides back in.
                isAnimation = false;
                top_audio_btn_layout.setVisibility(View.GONE);
                top_bg_btn_layout.setVisibility(View.GONE);
                showPlayButtons();
            }
        });
        player = new MediaPlayer();
        // Playback starts only when asynchronous preparation finishes. Message 4 then replaces the
        // spinner with the volume animation.
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                space_loading.clearAnimation();
                space_loading.setVisibility(View.GONE);
                isPreparing = false;
                mp.start();
                isPlaying = true;
                mHandler.sendEmptyMessage(4);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                isPlaying = false;
                showPlayButtons();
                top_bg.setClickable(true);
                volume_anim.stop();
                space_volume.setVisibility(View.GONE);
            }
        });
        // Returning false makes MediaPlayer call the completion listener as well, which applies
        // the same reset.
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                isPlaying = false;
                showPlayButtons();
                top_bg.setClickable(true);
                volume_anim.stop();
                space_volume.setVisibility(View.GONE);
                return false;
            }
        });
        // Measures the title bar's bottom edge on screen. The listener stays until a layout pass
        // yields a non-zero bottom and height, then removes itself.
        mSpaceView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                title_layout.getLocationOnScreen(title_layout_location);
                title_layout_bottom = title_layout_location[1] + title_layout.getMeasuredHeight();
                if (title_layout_bottom != 0 && title_layout.getMeasuredHeight() != 0) {
                    mSpaceView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    /**
     * Compares the header info block's window Y with the title bar's bottom. Once the block
     * reaches or passes under the title bar, the title gets its drawable background; otherwise
     * hideTab makes it translucent or clear. Nothing changes until both values are non-zero.
     */
    private void checkIsChangeTtileColor() {
        int[] userInfo_location = new int[2];
        headerView_info.getLocationInWindow(userInfo_location);
        if (userInfo_location[1] != 0 && title_layout_bottom != 0) {
            if (userInfo_location[1] <= title_layout_bottom) {
                showTab();
            } else {
                hideTab();
            }
        }
    }

    /**
     * Only a home-screen fragment can require login; other instances always return true. When
     * login is needed, the list and title hide and the login prompt shows. Otherwise it is the
     * reverse, and the title turns half-transparent black unless an owner button is visible.
     */
    private boolean checkLogin() {
        boolean result = true;
        if (isFromHome) {
            if (LoginManager.needLogin()) {
                list_view.setVisibility(View.GONE);
                login_layout.setVisibility(View.VISIBLE);
                title_layout.setVisibility(View.GONE);
                progress.setVisibility(View.INVISIBLE);
                userName.setText("");
                setTitleText(R.string.title_space);
                result = false;
            } else {
                login_layout.setVisibility(View.GONE);
                list_view.setVisibility(View.VISIBLE);
                title_layout.setVisibility(View.VISIBLE);
                if (top_audio_btn_layout.getVisibility() != View.VISIBLE &&
                        top_bg_btn_layout.getVisibility() != View.VISIBLE) {
                    title_layout.setBackgroundColor(Color.parseColor("#7f000000"));
                }
            }
        }
        return result;
    }


    /**
     * Decides ownership and sets the matching title and header controls. A null profile counts as
     * the owner's only on the home screen. One's own profile opened elsewhere is treated as not
     * owned: back button shown, settings hidden, avatar view-only. Another user's profile shows
     * follow and chat and reads the local mute record.
     */
    private boolean checkIsOwner() {
        boolean isOwnerChecked = false;
        if (ownerInfo == null) {
            if (isFromHome) {  //主页打开，作为自己。
                settingBtn.setImageResource(R.drawable.button_selector_head_setting_space);
                avatar_control.setImageResource(R.drawable.space_avatar_edit);
                space_back.setVisibility(View.INVISIBLE);
                follow_chat_bt_layout.setVisibility(View.GONE);
                isOwnerChecked = true;
            }
        } else {
            if (Tool.isMy(ownerInfo.getmUID())) {  //自己
                follow_chat_bt_layout.setVisibility(View.GONE);
                if (isFromHome) {
                    settingBtn.setImageResource(R.drawable.button_selector_head_setting_space);
                    avatar_control.setImageResource(R.drawable.space_avatar_edit);
                    space_back.setVisibility(View.INVISIBLE);
                    isOwnerChecked = true;
                } else {
                    space_back.setVisibility(View.VISIBLE);
                    settingBtn.setVisibility(View.INVISIBLE);
                    avatar_control.setImageResource(R.drawable.space_avatar_look);
                }
            } else {  //别人
                settingBtn.setImageResource(R.drawable.button_selector_more_white_red);
                avatar_control.setImageResource(R.drawable.space_avatar_look);
                space_back.setVisibility(View.VISIBLE);
                follow_chat_bt_layout.setVisibility(View.VISIBLE);
                isOwnerChecked = false;
                // 检查当前人是否已经被本人拉黑
                if (NewsDataBase.getInstance(mContext).queryIsPullBlackFromInitiative(ownerInfo.getmUID(), LoginManager.getLoginUserID()) > 0) {
                    isPullBlackByMySelf = true;
                    pullBlackOrRemove = R.string.remove_black_list;
                }
            }
        }
        return isOwnerChecked;
    }

    /**
     * Offline while attached: shows a toast and falls back to the cached login user's profile.
     * Online: owners reload through LoginManager, others through UserProfileInfoTask for
     * ownerInfo's uid. Both paths set userinfoRefreshed and send message 6 on success and failure.
     * Nothing loads while another load runs, or when a non-owner page has no profile yet.
     */
    private void loadUserInfo() {
        if (!NetUtil.isConnected(mContext) && isAdded()) {
            showToast(R.string.net_no_connected);
            if (LoginManager.getLoginUserInfo() != null) {
                ownerInfo = LoginManager.getLoginUserInfo();
                fillInfo();
            }
        } else if (!isRefreshing) {
            if (isOwner) {
                progress.setVisibility(View.VISIBLE);
                isRefreshing = true;
                LoginManager.loadLoginUserInfo(mContext, new LoginManager.Callback() {
                    @Override
                    public void onLoadSucceed(UserProfileInfo info) {
                        isRefreshing = false;
                        ownerInfo = info;
                        fillInfo();
                        userinfoRefreshed = true;
                        mHandler.sendEmptyMessage(6);
                    }

                    @Override
                    public void onLoadErr(Exception e) {
                        isRefreshing = false;
                        // Errors are told apart by message. A no-show code is only logged, and a
                        // no-login code opens the login dialog and drops the profile. Network
                        // failures fall back to the cached login profile when none is held yet;
                        // otherwise they show a toast.
                        if (ResponseCode.RESP_NO_SHOW.equals(e.getMessage())) {
                            Logger.e("强制更新导致的请求失败，不做处理");
                        } else if (ResponseCode.RESP_NOLOGIN.equals(e.getMessage())) {
                            LoginManager.loadLoginPageWithDialog(mActivity);
                            ownerInfo = null;
                        } else if (e instanceof SocketTimeoutException || e instanceof IOException) {
                            if (ownerInfo == null) {
                                ownerInfo = LoginManager.getLoginUserInfo();
                                if (ownerInfo == null) {
                                    showToast(mContext.getString(R.string.load_user_info_failed));
                                } else {
                                    fillInfo();
                                }
                            } else {
                                showToast(mContext.getString(R.string.load_user_info_failed));
                            }
                        }
                        userinfoRefreshed = true;
                        mHandler.sendEmptyMessage(6);
                    }
                });
            } else {
                if (ownerInfo != null) {
                    progress.setVisibility(View.VISIBLE);
                    new UserProfileInfoTask(mContext, ownerInfo.mUID) {//别人
                        @Override
                        public void onTaskSucceed(UserProfileInfo obj) {
                            isRefreshing = false;
                            ownerInfo = obj;
                            fillInfo();
                            userinfoRefreshed = true;
                            mHandler.sendEmptyMessage(6);
                        }

                        @Override
                        public void onTaskErr(Exception e) {
                            isRefreshing = false;
                            if (ResponseCode.RESP_NO_SHOW.equals(e.getMessage())) {
                                Logger.e("强制更新导致的请求失败，不做处理");
                            } else if (ResponseCode.RESP_NOLOGIN.equals(e.getMessage())) {
                                LoginManager.loadLoginPageWithDialog(mActivity);
                            } else if (e instanceof SocketTimeoutException || e instanceof IOException) {
                                showToast(mContext.getString(R.string.load_user_info_failed));
                            }
                            userinfoRefreshed = true;
                            mHandler.sendEmptyMessage(6);
                        }
                    }.execute();
                    // Marks the load as running once the task is started; both callbacks clear it.
                    isRefreshing = true;
                }
            }
        }
    }

    /**
     * Loads one song page for ownerInfo's uid, or for the logged-in user when no profile is set.
     * Page 1 replaces the list; later pages are appended, minus duplicates when isRemoveDuplicates
     * is set. Either outcome stops the load-more footer, clears the in-flight flag and sends
     * message 6.
     */
    private void loadUploadList() {
        if (!loadingUploadList) {
            if (!NetUtil.isConnected(mContext) && isAdded()) {
                showToast(R.string.net_no_connected);
                // Offline, the adapter goes to state 2, the same state used on load errors, and
                // the footer stops half a second later. No message 6 is sent on this path.
                mPersonalSpaceMusicAdapter.setState(2);
                mPersonalSpaceMusicAdapter.notifyDataSetChanged();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        list_view.stopLoadMore();
                    }
                }, 500);
            } else {
                String uId;
                if (ownerInfo == null) {
                    uId = LoginManager.getLoginUserID();
                } else {
                    uId = ownerInfo.mUID;
                }
                new UploadListTask(mContext, uId, "" + uploadListPage) {
                    @Override
                    public void onTaskSucceed(List<UploadedItemInfo> list) {
                        list_view.stopLoadMore();
                        loadingUploadList = false;
                        if (list != null && !list.isEmpty()) {
                            if ((uploadListPage) == 1) {
                                musicInfo.clear();
                                musicInfo.addAll(list);
                            } else {
                                if (isRemoveDuplicates) {
                                    for (UploadedItemInfo uploadedItemInfo : list) {
                                        if (!musicInfo.contains(uploadedItemInfo)) {
                                            musicInfo.add(uploadedItemInfo);
                                        }
                                    }
                                } else {
                                    musicInfo.addAll(list);
                                }
                            }
                            if (rb_song.isChecked()) {
                                mPersonalSpaceMusicAdapter.notifyDataSetChanged();
                            }
                            // The total is read from the first item of each non-empty page.
                            upLoadListSongTotal = list.get(0).getTotal();
                        }
                        // If the list is still empty after a response, the adapter switches to
                        // state 3.
                        if (musicInfo.isEmpty()) {
                            mPersonalSpaceMusicAdapter.setState(3);
                            mPersonalSpaceMusicAdapter.notifyDataSetChanged();
                        }
                        mHandler.sendEmptyMessage(6);
                    }

                    @Override
                    public void onTaskErr(Exception e) {
                        list_view.stopLoadMore();
                        loadingUploadList = false;
                        mHandler.sendEmptyMessage(6);
                        mPersonalSpaceMusicAdapter.setState(2);
                        mPersonalSpaceMusicAdapter.notifyDataSetChanged();
                        if (isAdded()) {
                            if (ResponseCode.RESP_NO_SHOW.equals(e.getMessage())) {
                                Logger.e("强制更新导致的请求失败，不做处理");
                            } else if (ResponseCode.RESP_NOLOGIN.equals(e.getMessage())) {
                                LoginManager.loadLoginPageWithDialog(mActivity);
                            } else if (!musicInfo.isEmpty()) {
                                showToast(mContext.getString(R.string.load_user_upload_list_failed));
                            }
                        }
                    }
                }.execute();
                loadingUploadList = true;
            }
        }
    }


    /**
     * Loads the full photo list, with no paging. A non-empty response replaces the held photos. An
     * empty response leaves them as they are and sets state 3 only if no photos are held.
     */
    private void loadPhotoList() {
        if (!NetUtil.isConnected(mContext) && isAdded()) {
            showToast(R.string.net_no_connected);
            mPersonalSpacePhotoAdapter.setState(2);
            mPersonalSpacePhotoAdapter.notifyDataSetChanged();
        } else {
            if (!loadingPhotoList) {
                String uId;
                if (ownerInfo == null) {
                    uId = LoginManager.getLoginUserID();
                } else {
                    uId = ownerInfo.mUID;
                }
                new PhotoListTask(mContext, uId) {
                    @Override
                    public void onTaskSucceed(List<PhotoInfo> obj) {
                        loadingPhotoList = false;
                        if (obj != null && !obj.isEmpty()) {
                            photos.clear();
                            photos.addAll(obj);
                            if (rb_photo.isChecked()) {
                                mPersonalSpacePhotoAdapter.notifyDataSetChanged();
                            }
                        }
                        if (photos.isEmpty()) {
                            mPersonalSpacePhotoAdapter.setState(3);
                            mPersonalSpacePhotoAdapter.notifyDataSetChanged();
                        }
                        mHandler.sendEmptyMessage(6);
                    }

                    @Override
                    public void onTaskErr(Exception e) {
                        loadingPhotoList = false;
                        mHandler.sendEmptyMessage(6);
                        mPersonalSpacePhotoAdapter.setState(2);
                        mPersonalSpacePhotoAdapter.notifyDataSetChanged();
                        if (isAdded()) {
                            if (ResponseCode.RESP_NO_SHOW.equals(e.getMessage())) {
                                Logger.e("强制更新导致的请求失败，不做处理");
                            } else if (ResponseCode.RESP_NOLOGIN.equals(e.getMessage())) {
                                LoginManager.loadLoginPageWithDialog((Activity) mContext);
                            } else if (!photos.isEmpty()) {
                                ToastUtil.showToast(getString(R.string.load_user_photo_list_failed));
                            }
                        }
                    }
                }.execute();
                loadingPhotoList = true;
            }
        }
    }


    /**
     * Increments likesListPage before each request, so callers reset it to 0 to start over. Page 1
     * clears the list before appending, and the total page count is read from the first item.
     */
    private void loadLikesList() {
        if (!loadingLikesList) {
            if (!NetUtil.isConnected(mContext) && isAdded()) {
                showToast(R.string.net_no_connected);
                mPersonalSpaceLikeAdapter.setState(2);
                mPersonalSpaceLikeAdapter.notifyDataSetChanged();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        list_view.stopLoadMore();
                    }
                }, 500);
            } else {
                likesListPage++;
                String uId;
                if (ownerInfo == null) {
                    uId = LoginManager.getLoginUserID();
                } else {
                    uId = ownerInfo.mUID;
                }

                new LikeListTask(mActivity, uId, "" + likesListPage) {
                    @Override
                    public void onTaskSucceed(List<LikeItemInfo> obj) {
                        list_view.stopLoadMore();
                        loadingLikesList = false;
                        if (obj != null && !obj.isEmpty()) {
                            if (likesListPage == 1) {
                                likesInfo.clear();
                            }
                            likesInfo.addAll(obj);
                            if (rb_like.isChecked()) {
                                mPersonalSpaceLikeAdapter.notifyDataSetChanged();
                            }
                            likesListSongTotal = obj.get(0).totalPage;
                        }
                        if (likesInfo.isEmpty()) {
                            mPersonalSpaceLikeAdapter.setState(3);
                            mPersonalSpaceLikeAdapter.notifyDataSetChanged();
                        }
                        mHandler.sendEmptyMessage(6);
                    }

                    @Override
                    public void onTaskErr(Exception e) {
                        list_view.stopLoadMore();
                        loadingLikesList = false;
                        mHandler.sendEmptyMessage(6);
                        mPersonalSpaceLikeAdapter.setState(2);
                        mPersonalSpaceLikeAdapter.notifyDataSetChanged();
                        if (isAdded()) {
                            if (ResponseCode.RESP_NO_SHOW.equals(e.getMessage())) {
                                Logger.e("强制更新导致的请求失败，不做处理");
                            } else if (ResponseCode.RESP_NOLOGIN.equals(e.getMessage())) {
                                LoginManager.loadLoginPageWithDialog(mActivity);
                            } else if (!likesInfo.isEmpty()) {
                                ToastUtil.showToast(getString(R.string.load_user_like_list_failed));
                            }
                        }
                    }
                }.execute();
                loadingLikesList = true;
            }
        }
    }


    /**
     * Lowers the song total by one after a song is removed, keeping the scroll listener's
     * comparison of held items against the total consistent.
     */
    public void setUpLoadListSongTotal() {
        upLoadListSongTotal--;
    }

    /**
     * Pull-to-refresh path. The counter preset to 2 means the spinner hides on the first message 6
     * after user info has reported: user info alone (counter 3) or a list and then user info
     * (counter 4). Only the active tab reloads; songs and likes restart at page 1, and an empty
     * tab first shows adapter state 1.
     */
    private void refreshData() {
        loadUserInfo();
        listRefreshed = 2;
        if (rb_song.isChecked()) {
            uploadListPage = 1;
            isRemoveDuplicates = false;
            if (musicInfo.isEmpty()) {
                mPersonalSpaceMusicAdapter.setState(1);
                mPersonalSpaceMusicAdapter.notifyDataSetChanged();
            }
            loadUploadList();
        } else if (rb_photo.isChecked()) {
            if (photos.isEmpty()) {
                mPersonalSpacePhotoAdapter.setState(1);
                mPersonalSpacePhotoAdapter.notifyDataSetChanged();
            }
            loadPhotoList();
        } else if (rb_like.isChecked()) {
            likesListPage = 0;
            if (likesInfo.isEmpty()) {
                mPersonalSpaceLikeAdapter.setState(1);
                mPersonalSpaceLikeAdapter.notifyDataSetChanged();
            }
            loadLikesList();
        }
        isBottom = false;
    }

    /**
     * Restarts song and like paging and reloads user info and all three lists. logIn and the
     * reconnect check call it.
     */
    private void refreshAllData() {
        uploadListPage = 1;
        likesListPage = 0;
        isRemoveDuplicates = false;
        loadUserInfo();
        loadUploadList();
        loadPhotoList();
        loadLikesList();
    }

    /**
     * Marks the next appended song page for duplicate filtering, since deleting an item shifts
     * later items onto earlier pages.
     */
    public void refreshDataAfterDelete() {
        isRemoveDuplicates = true;
    }

    /**
     * Copies ownerInfo into the header, cover and audio pill, and does nothing when it is null.
     * The cover falls back to a default drawable and the signature to a placeholder string.
     */
    private void fillInfo() {
        if (ownerInfo != null) {
            if (!TextUtils.isEmpty(ownerInfo.mAvatarPath)) {
                FrescoUtils2.load(userAvatar).url(ownerInfo.mAvatarPath).build();
                FrescoUtils2.load(userAvatar2).url(ownerInfo.mAvatarPath).build();
            }

            if (!TextUtils.isEmpty(ownerInfo.mCoverPath)) {
                FrescoUtils2.load(top_bg).url(ownerInfo.mCoverPath).resize(480, 320).build();
            } else {
                FrescoUtils2.load(top_bg).url(R.drawable.profile_default_new).resize(480, 320).build();
            }

            if (!TextUtils.isEmpty(ownerInfo.mSignString)) {
                userIntro.setText(ownerInfo.mSignString);
            } else {
                userIntro.setText(mContext.getString(R.string.personalized_signature));
            }
            userName.setText(ownerInfo.getmNickName());
            setTitleText(ownerInfo.getmNickName());

            fansNum.setText(ownerInfo.getmNumFans() + "");
            followsNum.setText(ownerInfo.getmNumFollows() + "");
            messagesNum.setText(ownerInfo.getmNumNewMsg());

            // Follow button styling applies only to other users' profiles.
            if (!isOwner) {
                if (!Tool.isMy(ownerInfo.getmUID())) {
                    settingBtn.setImageResource(R.drawable.button_selector_more_white_red);
                    if (ownerInfo.mIsFollowed == 0) {
                        FrescoUtils2.load(userinfo_follow_ico).url(R.drawable.space_follow_bt_bg).build();
                        userinfo_follow_text.setText(mContext.getString(R.string.follow));
                        userinfo_follow_text.setTextColor(mContext.getResources().getColor(R.color.white));
                        userinfo_follow_layout.setBackgroundResource(R.drawable.button_selector_space_chat_follow);
                    } else {
                        FrescoUtils2.load(userinfo_follow_ico).url(R.drawable.space_followed_bt_bg).build();
                        userinfo_follow_text.setText(mContext.getString(R.string.followed));
                        userinfo_follow_text.setTextColor(mContext.getResources().getColor(R.color.white));
                        userinfo_follow_layout.setBackgroundResource(R.drawable.space_userinfo_followed_bg);
                    }
                }
            } else {
                settingBtn.setImageResource(R.drawable.button_selector_head_setting_space);
            }
            // A playable clip needs at least one second and a URL. Without one, owners get an
            // off-styled pill with a dash for the length (tapping it records), while others see
            // the pill slide out. The pill is changed only when no owner button, spinner or volume
            // icon occupies the top area.
            audio_url = ownerInfo.getmAudioUrl();
            top_audio_play_tv.setText(ownerInfo.getmAudioSec() + "\"");
            if (ownerInfo.mAudioSec >= 1 && !TextUtils.isEmpty(audio_url)) {
                top_audio_play_tv.setText(ownerInfo.mAudioSec + "\"");
                top_audio_play_layout.setBackgroundResource(R.drawable.profile_audio_play);
                if (!(top_audio_btn_layout.getVisibility() == View.VISIBLE ||
                        top_bg_btn_layout.getVisibility() == View.VISIBLE ||
                        space_loading.getVisibility() == View.VISIBLE ||
                        space_volume.getVisibility() == View.VISIBLE)) {
                    top_audio_play_layout.setVisibility(View.VISIBLE);
                }
            } else {
                if (isOwner) {
                    top_audio_play_tv.setText("--\"");
                    top_audio_play_layout.setBackgroundResource(R.drawable.profile_audio_play_off);
                    if (!(top_audio_btn_layout.getVisibility() == View.VISIBLE ||
                            top_bg_btn_layout.getVisibility() == View.VISIBLE ||
                            space_loading.getVisibility() == View.VISIBLE ||
                            space_volume.getVisibility() == View.VISIBLE)) {
                        top_audio_play_layout.setVisibility(View.VISIBLE);
                    }
                } else {
                    top_audio_play_tv.setText("--\"");
                    if (!(top_audio_btn_layout.getVisibility() == View.VISIBLE ||
                            top_bg_btn_layout.getVisibility() == View.VISIBLE ||
                            space_loading.getVisibility() == View.VISIBLE ||
                            space_volume.getVisibility() == View.VISIBLE)) {
                        hidePlayButtons(false);
                    }
                }

            }
        }
    }

    @Override
    public void onLeftBtnClick(View v) {
    }

    @Override
    public void onClick(View view) {
        // Every branch that returns early calls onClickEventExit first, so each trace enter has a
        // matching exit.
        NBSEventTraceEngine.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.space_setting:
            case R.id.space_login_layout_head_right:
                if (isOwner) {
                    Intent intent = new Intent(mContext, SettingActivity.class);
                    startActivity(intent);
                } else {
                    showMoreDialog();
                }
                break;
            case R.id.space_login:
                Intent itLogin = new Intent(mContext, NewLoginActivity.class);
                // Started from the activity, so request code 10000 goes to the activity's result
                // handler, not this fragment's. If the shown profile is the logged-in user's, it
                // is dropped so the page reloads for whoever logs in.
                mActivity.startActivityForResult(itLogin, 10000);
                if (ownerInfo != null && LoginManager.getLoginUserInfo() != null
                        && LoginManager.getLoginUserInfo().getmUID().equals(ownerInfo.getmUID())) {
                    ownerInfo = null;
                }
                break;
            case R.id.space_title_layout:
                list_view.setSelection(0);
                break;
            case R.id.space_back:
                mActivity.finish();
                break;
            case R.id.new_space_fans_layout:
                // clickCheck returns true only when ownerInfo is set, so the uid read below is
                // safe from null.
                if (clickCheck()) {
                    Intent itFans = new Intent(mContext, FriendsActivity.class);
                    itFans.putExtra("gaao_type_follows_fans", CodeConstants.CODE_FRIEND_FANS);
                    itFans.putExtra("in.dallanor.karaoke.uid", ownerInfo.mUID);
                    itFans.putExtra("hasNumber", ownerInfo.getmNumFans() > 0);
                    itFans.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(itFans);
                    FlurryUtils.logEvent_profile_follower();
                    AFUtils.logEvent_profile_follower(mContext);
                }
                break;
            case R.id.new_space_follow_layout:
                if (clickCheck()) {
                    Intent follow = new Intent(mContext, FriendsActivity.class);
                    follow.putExtra("gaao_type_follows_fans", CodeConstants.CODE_FRIEND_FOLLOWS);
                    follow.putExtra("in.dallanor.karaoke.uid", ownerInfo.mUID);
                    follow.putExtra("hasNumber", ownerInfo.getmNumFollows() > 0);
                    follow.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(follow);
                    FlurryUtils.logEvent_profile_following();
                    AFUtils.logEvent_profile_following(mContext);
                }
                break;
            case R.id.new_space_message_layout:
                if (clickCheck()) {
                    Intent intent = new Intent(mContext, CommentsActivity.class);
                    intent.putExtra("in.dallanor.karaoke.uid", ownerInfo.mUID);
                    intent.putExtra("in.dallanor.karaoke.name", ownerInfo.mNickName);
                    startActivity(intent);
                    FlurryUtils.logEvent_profile_message();
                    AFUtils.logEvent_profile_message(mContext);
                }
                break;
            case R.id.new_space_userinfo_follow_layout:
                if (LoginManager.needLogin()) {
                    LoginManager.loadLoginPageWithDialog(mActivity);
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                } else {
                    // Follow state toggles on mIsFollowed: 0 follows, any other value unfollows.
                    if (ownerInfo.mIsFollowed == 0) {
                        addFollow();
                    } else {
                        removeFollow();
                    }
                }
                break;
            case R.id.new_space_userinfo_chat_layout:
                if (LoginManager.needLogin()) {
                    LoginManager.loadLoginPageWithDialog(mActivity);
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                } else {
                    if (clickCheck()) {
                        ChatList chatList = packagingChatList();
                        Intent chat = new Intent(mContext, ChatBoardActivity.class);
                        chat.putExtra("chatListItem", chatList);
                        chat.putExtra("saveChatList", true);
                        startActivity(chat);
                        FlurryUtils.logEvent_profile_chat();
                        AFUtils.logEvent_profile_chat(mContext.getApplicationContext());
                    }
                }
                break;
            case R.id.new_space_top_bg:
                // Cover taps cycle the top area, at most once per 600 ms and never during
                // animations. For an owner: pill visible leads to pill out, then record and cover
                // buttons in; buttons visible leads to buttons out, then pill in; neither leads to
                // pill in if there is audio. For others a visible pill stays.
                if (isAnimation) {
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                long time_top_interval = 600;
                if (System.currentTimeMillis() - time_top_click > time_top_interval) {
                    if (top_audio_play_layout.getVisibility() == View.VISIBLE) {
                        if (isOwner) {
                            hidePlayButtons(true);
                        }
                    } else if (top_audio_btn_layout.getVisibility() == View.VISIBLE &&
                            top_bg_btn_layout.getVisibility() == View.VISIBLE) {
                        hideTopButtons();
                    } else if (ownerInfo != null && (ownerInfo.mAudioSec > 1 || !TextUtils.isEmpty(audio_url))) {
                        showPlayButtons();
                    }
                    time_top_click = System.currentTimeMillis();
                }

                break;
            case R.id.new_space_tab_song_rb:
                // ListView wraps adapters in a HeaderViewListAdapter when headers exist, so the
                // wrapped adapter shows which tab is active. Tapping the current tab does nothing.
                if (list_view.getAdapter() != null && ((HeaderViewListAdapter) list_view.getAdapter()).getWrappedAdapter() instanceof PersonalSpaceMusicAdapterNew) {
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                // Suppresses the end-of-list toast while the new adapter lays out; message 10
                // restores it after 500 ms.
                allowShowBottom = false;
                // Keeps the header at its current scroll offset, so switching tabs does not make
                // the page jump.
                int top = getInvisibleTop();
                list_view.setAdapter(mPersonalSpaceMusicAdapter);
                list_view.setSelectionFromTop(0, top);
                mHandler.sendEmptyMessageDelayed(10, 500);
                break;
            case R.id.new_space_tab_photo_rb:

                if (list_view.getAdapter() != null && ((HeaderViewListAdapter) list_view.getAdapter()).getWrappedAdapter() instanceof PersonalSpacePhotoAdapter) {
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                // The photo tab has no paging, so the end-of-list toast is not suppressed here.
                int top1 = getInvisibleTop();
                list_view.setAdapter(mPersonalSpacePhotoAdapter);
                list_view.setSelectionFromTop(0, top1);
                break;
            case R.id.new_space_tab_like_rb:

                if (list_view.getAdapter() != null && ((HeaderViewListAdapter) list_view.getAdapter()).getWrappedAdapter() instanceof PersonalSpaceLikeAdapter) {
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }

                allowShowBottom = false;
                int top2 = getInvisibleTop();
                list_view.setAdapter(mPersonalSpaceLikeAdapter);
                list_view.setSelectionFromTop(0, top2);
                mHandler.sendEmptyMessageDelayed(10, 500);

                //我的最爱查看行为日志流量
                FlurryUtils.logEvent_profile_favorite_total();
                AFUtils.logEvent_profile_favorite_total(mContext);
                break;
            case R.id.new_space_user_avatar:
            case R.id.new_space_zoom_user_avatar:
                // Edits come back under request code 10001; see onActivityResult.
                if (clickCheck()) {
                    Intent itEdit = new Intent(mContext, ProfileEditActivity.class);
                    if (isOwner) {
                        itEdit.putExtra("isOwner", true);
                    } else {
                        itEdit.putExtra("isOwner", false);
                    }
                    itEdit.putExtra("ownerInfo", ownerInfo);
                    startActivityForResult(itEdit, 10001);
                }
                break;
            case R.id.new_space_top_audio_btn:
                // The owner buttons need a loaded profile; without one the login dialog opens
                // instead.
                if (ownerInfo == null) {
                    LoginManager.loadLoginPageWithDialog(mActivity);
                } else {
                    recordAudio();
                }
                break;
            case R.id.new_space_top_bg_btn:
                if (ownerInfo == null) {
                    LoginManager.loadLoginPageWithDialog(mActivity);
                } else {
                    showBackgroundEditDialog();
                }
                break;
            case R.id.new_space_volume:
                if (isAnimation) {
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                // Stopping by tap: the finally block resets the UI even if stop() throws.
                if (isPlaying) {
                    try {
                        player.stop();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        isPlaying = false;
                        top_bg.setClickable(true);
                        volume_anim.stop();
                        space_volume.setVisibility(View.GONE);
                        showPlayButtons();
                    }
                }
                break;
            case R.id.new_space_loading:
                if (isAnimation) {
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                // Cancels a preparation in progress by returning the player to its idle state with
                // reset().
                if (isPreparing) {
                    isPreparing = false;
                    top_bg.setClickable(true);
                    space_loading.clearAnimation();
                    space_loading.setVisibility(View.GONE);
                    player.reset();
                    showPlayButtons();
                }
                break;
            case R.id.new_space_top_audio_play_layout:
                if (isAnimation) {
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                // When GaaoApplication.isAllowDownload returns false, the host's showNoWifiDialog
                // is shown instead of playing. mContext must then be a BaseActivity.
                if (!GaaoApplication.isAllowDownload(mContext)) {
                    ((BaseActivity)mContext).showNoWifiDialog(view);
                    break;
                }
                if (clickCheck()) {
                    playAudio();
                    FlurryUtils.logEvent_profile_bgmusic_play();
                    AFUtils.logEvent_profile_bgmusic_play(mContext);
                }
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Returns the offset for setSelectionFromTop that keeps the header where it was. If the header
     * (position 0) is visible, its top is used. Otherwise the header is treated as 225 dp tall and
     * scrolled past: a row at top -40 px with 225 dp = 675 px gives -715 px.
     */
    private int getInvisibleTop() {
        int firstChildHeight = DensityUtils.dp2px(mContext, 225);
        int top;
        if (list_view.getFirstVisiblePosition() == 0) {
            top = list_view.getChildAt(0).getTop();
        } else {
            top = list_view.getChildAt(0).getTop() + -firstChildHeight;
        }
        return top;
    }

    /**
     * Single-item dialog labelled with pullBlackOrRemove. The item mutes or unmutes depending on
     * isPullBlackByMySelf, and requires login. The dialog is shown only while the fragment is
     * attached.
     */
    private void showMoreDialog() {
        int[] textViewsID = {R.id.operate_dialog_item_1};
        int[] stringsID = {pullBlackOrRemove};
        customOperateDialog = new CustomOperateDialog(mContext, stringsID, textViewsID, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                if (customOperateDialog != null) {
                    customOperateDialog.dismiss();
                }
                switch (view.getId()) {
                    case R.id.operate_dialog_item_1:
                        if (LoginManager.needLogin()) {
                            LoginManager.loadLoginPageWithDialog(mActivity);
                            NBSEventTraceEngine.onClickEventExit();
                            return;
                        }
                        if (clickCheck()) {
                            customOperateDialog.dismiss();
                            if (!isPullBlackByMySelf) {
                                showMuteDialog();
                            } else {
                                removeMute();
                            }
                        }
                        break;
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        if (isAdded()) {
            customOperateDialog.show();
        }
    }

    /**
     * 静音对话框
     */
    private void showMuteDialog() {
        // Confirming sends an add-to-blacklist request over the WebSocket. The reply arrives
        // through defaultSendMessageStateChangListener, which flips the mute state and label.
        FlurryUtils.logEvent_profile_block();
        AFUtils.logEvent_profile_block(mContext.getApplicationContext());
        new CustomConfirmDialog(mContext, mContext.getString(R.string.mute_title),
                mContext.getString(R.string.mute_hint), mContext.getString(R.string.queding),
                mContext.getString(R.string.quxiao), false, new CustomConfirmDialog.OnConfirmButtonCilckListener() {
            @Override
            public void onClick(CustomConfirmDialog dialog) {
                if (!blacking) {
                    BlackListInfo blackListInfo = packagingBlackListInfo();
                    webSocketClientService.blackListRequest(blackListInfo, "addblacklist");
                    blacking = true;
                }
            }
        }, new CustomConfirmDialog.OnConfirmButtonCilckListener() {
            @Override
            public void onClick(CustomConfirmDialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Sends a remove request carrying only the uid and type CHAT; the same listener handles the
     * reply. Unlike muting, it sets no blacking guard.
     */
    private void removeMute() {
        BlackListInfo blackListInfo = new BlackListInfo();
        blackListInfo.setUid(ownerInfo.getmUID());
        blackListInfo.setType("CHAT");
        webSocketClientService.blackListRequest(blackListInfo, "removeblacklist");
    }

    /**
     * Describes the muted user and the logged-in owner for the add request. It requires a non-null
     * ownerInfo.
     */
    @NonNull
    private BlackListInfo packagingBlackListInfo() {
        BlackListInfo blackListInfo = new BlackListInfo();
        blackListInfo.setUid(ownerInfo.getmUID());
        blackListInfo.setUserName(ownerInfo.getmNickName());
        blackListInfo.setHeadImg(ownerInfo.getmAvatarPath());
        blackListInfo.setOwnerId(LoginManager.getLoginUserID());
        blackListInfo.setType("CHAT");
        return blackListInfo;
    }

    /**
     * Builds the chat entry that ChatBoardActivity receives. The uid is parsed with Long.valueOf,
     * so a non-numeric uid throws NumberFormatException.
     */
    @NonNull
    private ChatList packagingChatList() {
        ChatList chatList = new ChatList();
        chatList.setUid(Long.valueOf(ownerInfo.getmUID()));
        chatList.setSenderName(ownerInfo.getmNickName());
        chatList.setHeadImage(ownerInfo.getmAvatarPath());
        chatList.setCode(301);
        return chatList;
    }

    //点击前检测是否有用户信息 并是否需要登陆
    private boolean clickCheck() {
        // Both branches refuse when no profile is loaded; owners must also be logged in, or they
        // get the login dialog. A true result therefore guarantees a non-null ownerInfo.
        boolean allowed = true;
        if (!isOwner) {
            if (ownerInfo == null) {
                showToast(getResourcesString(R.string.no_user_info));
                allowed = false;
            }
        } else {
            if (ownerInfo == null) {
                showToast(getResourcesString(R.string.no_user_info));
                allowed = false;
            } else if (LoginManager.needLogin()) {
                LoginManager.loadLoginPageWithDialog(mActivity);
                allowed = false;
            }
        }
        return allowed;
    }

    /**
     * Stores whether the owner buttons should follow, read by the slide-out end listener.
     */
    private void hidePlayButtons(boolean isShow) {
        isShowTop = isShow;
        top_audio_play_layout.startAnimation(anim_right_out);
    }

    /**
     * Fades both owner buttons out and fades the cover mask from half-transparent black to clear
     * while the title bar fades the other way. The centre-out end listener then hides the buttons
     * and brings back the pill.
     */
    private void hideTopButtons() {
        top_audio_btn_layout.startAnimation(anim_center_out);
        top_bg_btn_layout.startAnimation(anim_center_out);
        setTitleBgColor(0x7f000000, 0, top_mask);
        setTitleBgColor(0, 0x7f000000, title_layout);
    }

    /**
     * Same end state as hideTopButtons, applied at once with no animation or end listener.
     */
    public void hideTopButtonOutAnimation() {
        top_audio_btn_layout.setVisibility(View.GONE);
        top_bg_btn_layout.setVisibility(View.GONE);
        top_mask.setBackgroundColor(0);
        title_layout.setBackgroundColor(Color.parseColor("#7f000000"));
        top_audio_play_layout.setVisibility(View.VISIBLE);
    }

    private void showPlayButtons() {
        top_audio_play_layout.startAnimation(anim_right_in);
        top_audio_play_layout.setVisibility(View.VISIBLE);
    }

    /**
     * Reverse of hideTopButtons: the title fades to clear and the mask to half-transparent black.
     * The button animations start from Handler messages 2 and 3 on a later pass of the main loop.
     */
    private void showTopButtons() {
        setTitleBgColor(0x7f000000, 0, title_layout);
        setTitleBgColor(0, 0x7f000000, top_mask);
        mHandler.sendEmptyMessage(2);
        mHandler.sendEmptyMessage(3);
    }

    /**
     * Animates a view's background between two ARGB colours over 250 ms, interpolating each
     * channel linearly. Example from 0x7f000000 to 0 at fraction 0.5: alpha is 127 + (int)(0.5 *
     * -127) = 127 - 63 = 64, giving 0x40000000.
     */
    private void setTitleBgColor(int startColor, int endColor, final View view) {
        ValueAnimator valueAnimator = ValueAnimator.ofObject(new TypeEvaluator() {
            @Override
            public Object evaluate(float fraction, Object startValue, Object endValue) {
                int startInt = (Integer) startValue;
                int startA = (startInt >> 24) & 0xff;
                int startR = (startInt >> 16) & 0xff;
                int startG = (startInt >> 8) & 0xff;
                int startB = startInt & 0xff;

                int endInt = (Integer) endValue;
                int endA = (endInt >> 24) & 0xff;
                int endR = (endInt >> 16) & 0xff;
                int endG = (endInt >> 8) & 0xff;
                int endB = endInt & 0xff;
                return ((startA + (int) (fraction * (endA - startA))) << 24) |
                        ((startR + (int) (fraction * (endR - startR))) << 16) |
                        ((startG + (int) (fraction * (endG - startG))) << 8) |
                        (startB + (int) (fraction * (endB - startB)));
            }
        }, startColor, endColor);
        valueAnimator.setDuration(250);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int color = (int) animation.getAnimatedValue();
                view.setBackgroundColor(color);
            }
        });
        valueAnimator.start();
    }

    /**
     * Pauses the app-wide player before opening the recorder; the result comes back under
     * AUDIO_CAPTURE.
     */
    private void recordAudio() {
        FlurryUtils.logEvent_profile_bgmusic_rec();
        AFUtils.logEvent_profile_bgmusic_rec(mContext);
        stopBackgroudPlayer();
        Intent intent = new Intent(mContext, AudioRecorderActivity.class);
        startActivityForResult(intent, AUDIO_CAPTURE);
    }

    private void stopBackgroudPlayer() {
        playerManager.pause();
    }

    /**
     * Stops the clip in whichever phase it is. While preparing, it resets the player and removes
     * the spinner; while playing, it stops and removes the volume icon. Either way the cover
     * becomes tappable again and the pill returns. It does nothing when idle.
     */
    public void stopSpaceAudioPlay() {
        if (isPreparing) {
            isPreparing = false;
            top_bg.setClickable(true);
            player.reset();
            space_loading.clearAnimation();
            space_loading.setVisibility(View.GONE);
            showPlayButtons();
        } else {
            if (player != null && isPlaying) {
                player.stop();
                volume_anim.stop();
                space_volume.setVisibility(View.GONE);
                isPlaying = false;
                top_bg.setClickable(true);
                showPlayButtons();
            }
        }
    }

    /**
     * Estimates the list's scroll distance, assuming every row is as tall as the first visible
     * one. First visible position 2, row height 100 and top -30 give 30 + 200 = 230. Returns 0
     * when the list has no children.
     */
    public int getScrollY(AbsListView mListView) {
        View child = mListView.getChildAt(0);
        int result = 0;
        if (child != null) {
            int firstVisiblePosition = mListView.getFirstVisiblePosition();
            int top = child.getTop();
            result = -top + firstVisiblePosition * child.getHeight();
        }
        return result;
    }

    /**
     * Title state while the header is below the title bar: clear when an owner button is visible,
     * otherwise half-transparent black, with white text and icons.
     */
    private void hideTab() {
        if (top_audio_btn_layout.getVisibility() == View.VISIBLE ||
                top_bg_btn_layout.getVisibility() == View.VISIBLE) {
            title_layout.setBackgroundColor(0);
        } else {
            title_layout.setBackgroundColor(Color.parseColor("#7F000000"));
        }
        userName.setTextColor(mContext.getResources().getColor(R.color.white));
        setTitleTextColor(mContext.getResources().getColor(R.color.white));
        if (isOwner) {
            settingBtn.setImageResource(R.drawable.button_selector_head_setting_space);
        } else {
            space_back.setImageResource(R.drawable.selector_return_head_white);
            settingBtn.setImageResource(R.drawable.button_selector_more_white_red);
        }
    }


    private void showTab() {
        title_layout.setBackgroundResource(R.drawable.title_background);
    }

    /**
     * Registered in onCreateView and unregistered in onDestroy.
     */
    private MyBroadcastReceiver mBroadcastReceiver;

    /**
     * Opens the host's photo dialog for the cover, with mode argument 2. After a successful
     * upload, the new URL is shown with the locally cached profile_bg.jpg as placeholder. Nothing
     * happens unless mContext is a GaaoFragmentActivity.
     */
    private void showBackgroundEditDialog() {
        FlurryUtils.logEvent_profile_bgimage();
        AFUtils.logEvent_profile_bgimage(mContext);
        CustomPhotosDialog.ResponseCallback callback = new CustomPhotosDialog.ResponseCallback() {
            @Override
            public void setResponse(List<PhotoInfo> obj) {

            }

            @Override
            public void UploadPhotoFile(String url) {
                if (isAdded()) {
                    showToast(getString(R.string.alert_10));
                }
                Drawable drawable = null;
                try {
                    drawable = Drawable.createFromPath(FileConstants.PATH_CACHE_IMG + "/profile_bg.jpg");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                FrescoUtils2.load(top_bg).url(url).resize(480, 320).placeHolder(drawable).build();
            }

            @Override
            public void upLoadPhotoFailed() {
                if (isAdded()) {
                    showToast(R.string.change_fail);
                }
            }
        };
        if (mContext instanceof GaaoFragmentActivity) {
            CustomOperateDialog dialog = ((GaaoFragmentActivity) mContext).mCustomPhotosDialog.getPhotosDialog(mContext, callback, 2, ((GaaoFragmentActivity) mContext).getHandler());
            ((GaaoFragmentActivity) mContext).mCustomPhotosDialog.setDialog(dialog);
            dialog.show();
        }
    }

    /**
     * Pauses the app-wide player first. When the profile has no usable clip, owners are sent to
     * record one. Otherwise the pill slides out, cover taps are blocked and the clip is prepared
     * asynchronously.
     */
    private void playAudio() {
        stopBackgroudPlayer();
        if (!isPlaying) {
            if (ownerInfo != null && (ownerInfo.getmAudioSec() < 1 || TextUtils.isEmpty(audio_url))) {
                if (isOwner) {
                    if (clickCheck()) {
                        recordAudio();
                    }
                }
            } else {
                hidePlayButtons(false);
                top_bg.setClickable(false);
                player.reset();
                try {
                    // The spinner message is queued before setDataSource. If setup throws,
                    // removeMessages(5) drops it before the main loop can handle it, since this
                    // code runs on that same thread.
                    mHandler.sendEmptyMessage(5);
                    player.setDataSource(audio_url);
                    isPreparing = true;
                    player.prepareAsync();
                } catch (IllegalArgumentException | SecurityException | IllegalStateException e) {
                    e.printStackTrace();
                    isPreparing = false;
                    mHandler.removeMessages(5);
                    showPlayButtons();
                    top_bg.setClickable(true);
                } catch (IOException e) {
                    e.printStackTrace();
                    isPreparing = false;
                    mHandler.removeMessages(5);
                    showPlayButtons();
                    top_bg.setClickable(true);
                }

            }
        }
    }


    /**
     * Inner, non-static class, so it can read and change the fragment's fields.
     */
    class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    // After reconnecting, probes the server. If it answers OK and a user is logged
                    // in, everything reloads when no profile is held or any tab is in state 2, the
                    // state set after failed loads.
                    if (NetUtil.isConnected(mContext) && !isRefreshing) {
                        new ConnectionDetectionTask(mContext) {
                            @Override
                            public void onTaskSucceed(BasicResponse obj) {
                                if (ResponseCode.RESP_OK.equals(obj.mCode)) {
                                    if (!LoginManager.needLogin()) {
                                        if (ownerInfo == null || (mPersonalSpaceMusicAdapter != null && mPersonalSpaceMusicAdapter.getState() == 2)
                                                || (mPersonalSpacePhotoAdapter != null && mPersonalSpacePhotoAdapter.getState() == 2)
                                                || (mPersonalSpaceLikeAdapter != null && mPersonalSpaceLikeAdapter.getState() == 2)) {
                                            refreshAllData();
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onTaskErr(Exception e) {

                            }
                        }.execute();
                    }
                    break;
                case "in_dallanor_karaoke_stop_up_song_flie":
                    // Reloads the song list from page 1 when the app's stop-upload broadcast
                    // arrives.
                    uploadListPage = 1;
                    isRemoveDuplicates = false;
                    loadUploadList();
                    if (rb_song.isChecked()) {
                        mPersonalSpaceMusicAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    /**
     * Shows a loading GIF on the button and follows the profile. On success it raises the shown
     * fan count and the cached login user's follow count, restyles the button and posts three
     * events. The follow-status event carries isFromNewPersonalSpace, so the fan count is not
     * raised a second time by the subscriber. On failure the icon reverts.
     */
    private void addFollow() {
        if (!isFollowing && ownerInfo != null) {
            FrescoUtils2.playGif(userinfo_follow_ico).url(R.drawable.loading_gif_40).clearPressDrawable(mContext).build();
            new AddFollowTask(mContext, ownerInfo.mUID) {
                @Override
                public void onTaskSucceed(BasicResponse obj) {
                    isFollowing = false;
                    Map<String, Object> message = new HashMap<>();
                    message.put("uid", ownerInfo.mUID);
                    message.put("followStatus", 1);
                    message.put("isFromNewPersonalSpace", true);
                    if (isAdded()) {
                        showToast(R.string.attention_success);
                    }
                    ownerInfo.mIsFollowed = 1;
                    ownerInfo.mNumFans++;
                    fansNum.setText(String.valueOf(ownerInfo.mNumFans));
                    FrescoUtils2.load(userinfo_follow_ico).url(R.drawable.space_followed_bt_bg).build();
                    userinfo_follow_text.setText(mContext.getString(R.string.followed));
                    userinfo_follow_text.setTextColor(mContext.getResources().getColor(R.color.white));
                    userinfo_follow_layout.setBackgroundResource(R.drawable.space_userinfo_followed_bg);
                    UserProfileInfo info = LoginManager.getLoginUserInfo();
                    if (info != null) {
                        info.mNumFollows++;
                    }
                    EventBus.getDefault().post(new EventMessage(null, message), "gaao_check_friends_follow_status");
                    EventBus.getDefault().post(1, "gaao_update_follow_number");
                    EventBus.getDefault().post(new EventMessage(1, null), "gaao_update_followed_status");
                }

                @Override
                public void onTaskErr(Exception e) {
                    isFollowing = false;
                    if (ResponseCode.RESP_NO_SHOW.equals(e.getMessage())) {
                        Logger.e("强制更新导致的请求失败，不做处理");
                    } else if (ResponseCode.RESP_NOLOGIN.equals(e.getMessage())) {
                        LoginManager.loadLoginPageWithDialog(mActivity);
                    } else if (isAdded()) {
                        showToast(R.string.attention_fail);
                    }
                    FrescoUtils2.load(userinfo_follow_ico).url(R.drawable.space_follow_bt_bg).build();
                }
            }.execute();
            isFollowing = true;
        }
    }

    /**
     * Works like addFollow in reverse. The displayed fan count is clamped at 0 when the decrement
     * goes negative, while the stored value keeps the negative number.
     */
    private void removeFollow() {
        if (!isFollowing && ownerInfo != null) {
            FrescoUtils2.playGif(userinfo_follow_ico).url(R.drawable.loading_gif_40).clearPressDrawable(mContext).build();
            new RemoveFollowTask(mContext, ownerInfo.mUID) {
                @Override
                public void onTaskSucceed(BasicResponse obj) {
                    Map<String, Object> message = new HashMap<>();
                    message.put("uid", ownerInfo.mUID);
                    message.put("followStatus", 0);
                    message.put("isFromNewPersonalSpace", true);
                    isFollowing = false;
                    if (isAdded()) {
                        showToast(R.string.cancel_successfully);
                    }
                    ownerInfo.mIsFollowed = 0;
                    FrescoUtils2.load(userinfo_follow_ico).url(R.drawable.space_follow_bt_bg).build();
                    userinfo_follow_text.setText(mContext.getString(R.string.follow));
                    userinfo_follow_text.setTextColor(mContext.getResources().getColor(R.color.white));
                    userinfo_follow_layout.setBackgroundResource(R.drawable.button_selector_space_chat_follow);
                    ownerInfo.mNumFans--;
                    if (ownerInfo.mNumFans < 0) {
                        fansNum.setText("0");
                    } else {
                        fansNum.setText(ownerInfo.mNumFans + "");
                    }

                    UserProfileInfo info = LoginManager.getLoginUserInfo();
                    if (info != null) {
                        info.mNumFollows--;
                    }
                    EventBus.getDefault().post(new EventMessage(null, message), "gaao_check_friends_follow_status");
                    EventBus.getDefault().post(0, "gaao_update_follow_number");
                    EventBus.getDefault().post(new EventMessage(0, null), "gaao_update_followed_status");
                }

                @Override
                public void onTaskErr(Exception e) {
                    isFollowing = false;
                    e.printStackTrace();
                    if (ResponseCode.RESP_NO_SHOW.equals(e.getMessage())) {
                        Logger.e("强制更新导致的请求失败，不做处理");
                    } else if (ResponseCode.RESP_NOLOGIN.equals(e.getMessage())) {
                        LoginManager.loadLoginPageWithDialog(mActivity);
                    } else if (isAdded()) {
                        showToast(R.string.cancel_followed_failed);
                    }
                    FrescoUtils2.load(userinfo_follow_ico).url(R.drawable.space_followed_bt_bg).build();
                }
            }.execute();
            isFollowing = true;
        }
    }

    /**
     * Opens the host's photo dialog with mode 0 unless the photo list is loading, and inserts
     * returned photos at the top. A dialog that is still showing is dismissed first. mContext must
     * be a GaaoFragmentActivity.
     */
    public void uploadPhoto() {
        FlurryUtils.logEvent_profile_addimage();
        AFUtils.logEvent_profile_addimage(mContext);
        if (!loadingPhotoList) {
            if (mDialogChoosePhoto != null && mDialogChoosePhoto.isShowing()) {
                mDialogChoosePhoto.dismiss();
                mDialogChoosePhoto = null;
            }
            mDialogChoosePhoto = ((GaaoFragmentActivity) mContext).mCustomPhotosDialog.getPhotosDialog(mContext, new CustomPhotosDialog.ResponseCallback() {
                @Override
                public void setResponse(List<PhotoInfo> obj) {
                    if (obj != null && obj.size() > 0) {
                        photos.addAll(0, obj);
                        mPersonalSpacePhotoAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void UploadPhotoFile(String url) {

                }

                @Override
                public void upLoadPhotoFailed() {

                }
            }, 0, mHandler);
            ((GaaoFragmentActivity) mContext).mCustomPhotosDialog.setDialog(mDialogChoosePhoto);
            mDialogChoosePhoto.show();
        }
    }

    /**
     * Changes the follow count only on an owner page: 1 adds one, any other value subtracts one.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "gaao_update_follow_number")
    public void updateFollowNumber(int operation) {
        if (isOwner) {
            if (ownerInfo != null) {
                if (operation == 1) {
                    ownerInfo.mNumFollows++;
                    followsNum.setText(ownerInfo.getmNumFollows() + "");
                } else {
                    ownerInfo.mNumFollows--;
                    followsNum.setText(ownerInfo.getmNumFollows() + "");
                }
            }
        }
    }

    /**
     * On another user's page, applies follow changes for the matching uid. Events with
     * isFromNewPersonalSpace true leave the fan count unchanged, since the posting addFollow or
     * removeFollow already changed it; only the button state updates.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "gaao_check_friends_follow_status")
    public void updateFollowNumber(EventMessage event) {
        if (ownerInfo != null) {
            if (!isOwner) {
                if (event != null) {
                    String uid = (String) event.getExtra().get("uid");
                    int followStatus = (int) event.getExtra().get("followStatus");
                    boolean isFromNewPersonalSpace = false;
                    if (event.getExtra().containsKey("isFromNewPersonalSpace")) {
                        isFromNewPersonalSpace = (boolean) event.getExtra().get("isFromNewPersonalSpace");
                    }
                    if (TextUtils.equals(ownerInfo.getmUID(), uid)) {
                        if (followStatus == 1) {
                            if(!isFromNewPersonalSpace){
                                ownerInfo.mNumFans++;
                            }
                            ownerInfo.mIsFollowed = 1;
                            fansNum.setText(ownerInfo.getmNumFans() + "");
                            FrescoUtils2.load(userinfo_follow_ico).url(R.drawable.space_followed_bt_bg).build();
                            userinfo_follow_text.setText(mContext.getString(R.string.followed));
                            userinfo_follow_text.setTextColor(mContext.getResources().getColor(R.color.white));
                            userinfo_follow_layout.setBackgroundResource(R.drawable.space_userinfo_followed_bg);
                        } else {
                            if(!isFromNewPersonalSpace){
                                ownerInfo.mNumFans--;
                            }
                            ownerInfo.mIsFollowed = 0;
                            fansNum.setText(ownerInfo.getmNumFans() + "");
                            FrescoUtils2.load(userinfo_follow_ico).url(R.drawable.space_follow_bt_bg).build();
                            userinfo_follow_text.setText(mContext.getString(R.string.follow));
                            userinfo_follow_text.setTextColor(mContext.getResources().getColor(R.color.white));
                            userinfo_follow_layout.setBackgroundResource(R.drawable.button_selector_space_chat_follow);
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds the event's value to the follow count when the shown profile is the logged-in user's.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "gaao_change_follow_number")
    public void changeFollowNumber(EventMessage<Integer> event) {
        if (Tool.isMy(ownerInfo.getmUID())) {
            ownerInfo.mNumFollows += event.getT();
            followsNum.setText(ownerInfo.getmNumFollows() + "");
        }
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "gaao_update_like_status")
    public void updateLikeStatus(EventMessage<FeedInfo> eventMessage) {
        // Acts only on the owner's own profile. An unlike event clears mIsLiked on the first liked
        // item whose mOriSongUID equals the feed id; a like event reloads the liked list from page
        // 1.
        if (ownerInfo == null || ownerInfo.mUID.equals(LoginManager.getLoginUserID())) { //自己或者自己的个人主页
            FeedInfo feedInfo = eventMessage.getT();
            int id = feedInfo.getId();
            String isLike = feedInfo.getIsLike();
            if (isLike.equals("0")) {
                for (int i = 0; i < likesInfo.size(); i++) {
                    LikeItemInfo likeItemInfo = likesInfo.get(i);
                    if (likeItemInfo.mOriSongUID == id) {
                        likeItemInfo.mSongInfo.mIsLiked = 0;
                        break;
                    }
                }
                mPersonalSpaceLikeAdapter.notifyDataSetChanged();
            } else if (isLike.equals("1")) {

                likesListPage = 0;
                loadLikesList();
            }
        }
    }

    /**
     * Only owner pages holding a profile react. The header is blanked, the login prompt replaces
     * the list, and the totals drop to 0 so scrolling requests no more pages.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "in.dallanor.karaoke.log_out")
    public void logOut(int operation) {
        if (isOwner) {
            if (ownerInfo != null) {
                ownerInfo = null;
                resetDefaultUserInfo();
                list_view.setVisibility(View.GONE);
                login_layout.setVisibility(View.VISIBLE);
                upLoadListSongTotal = 0;
                likesListSongTotal = 0;
            }
        }
    }

    /**
     * Attaches the checked tab's adapter if none is attached yet, then reloads everything and
     * hides the login prompt.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "in.dallanor.karaoke.log_in")
    public void logIn(int operation) {
        if (list_view.getAdapter() != null) {
            mPersonalSpaceMusicAdapter.notifyDataSetChanged();
            mPersonalSpacePhotoAdapter.notifyDataSetChanged();
            mPersonalSpaceLikeAdapter.notifyDataSetChanged();
        } else {
            if (rb_song.isChecked()) {
                list_view.setAdapter(mPersonalSpaceMusicAdapter);
            } else if (rb_photo.isChecked()) {
                list_view.setAdapter(mPersonalSpacePhotoAdapter);
            } else if (rb_like.isChecked()) {
                list_view.setAdapter(mPersonalSpaceLikeAdapter);
            }
        }
        refreshAllData();
        list_view.setVisibility(View.VISIBLE);
        login_layout.setVisibility(View.GONE);
    }

    /**
     * Restores placeholder images, blanks the header texts and empties the three lists that back
     * the adapters.
     */
    private void resetDefaultUserInfo() {
        FrescoUtils2.load(userAvatar).url(R.drawable.placeholder_circle_avatar).build();
        FrescoUtils2.load(userAvatar2).url(R.drawable.placeholder_circle_avatar).build();
        FrescoUtils2.load(top_bg).url(R.drawable.profile_default_new).build();
        userName.setText("");
        fansNum.setText("");
        followsNum.setText("");
        messagesNum.setText("");
        userIntro.setText("");

        musicInfo.clear();
        photos.clear();
        likesInfo.clear();
    }

}
