/*
 * Shows the song-listening screen for the feed item that the shared IsingPlayerManager currently
 * holds. initPlaydata reads that FeedInfo from the player, attaches the video surface when needed,
 * then requests the song details and the lyrics; the comment preview is loaded after the details
 * arrive. Player status and progress listeners, attached in onResume, drive the play button icon,
 * the seek bar, the lyric view and the picture slideshow. Click handlers send like, follow, share,
 * report and comment actions as network tasks, and their callbacks update the shared feedInfo and
 * the matching icons. A swipe or arrow tap slides the details panel up or down by
 * listen_data_layout_high, which is recomputed from the leftover screen height (height_difference)
 * and the number of loaded comments. An 8-second handler message reloads everything while the
 * singer name is still empty.
 */
package in.dallanor.karaoke.ui.hall;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.app.GaaoApplication;
import in.dallanor.karaoke.commbean.BasicResponse;
import in.dallanor.karaoke.commbean.Comment;
import in.dallanor.karaoke.commbean.EventMessage;
import in.dallanor.karaoke.commbean.FeedInfo;
import in.dallanor.karaoke.commbean.LikeInfo;
import in.dallanor.karaoke.commbean.LikeItemInfo;
import in.dallanor.karaoke.commbean.UserProfileInfo;
import in.dallanor.karaoke.constants.ResponseCode;
import in.dallanor.karaoke.constants.enums.FRESCOURITYPE;
import in.dallanor.karaoke.customview.MySeekBar;
import in.dallanor.karaoke.customview.dialog.CustomConfirmDialog;
import in.dallanor.karaoke.customview.dialog.CustomOperateDialog;
import in.dallanor.karaoke.interfaces.FrescoBitmapCallback;
import in.dallanor.karaoke.net.AsynHttpConnection;
import in.dallanor.karaoke.net.task.AddFollowTask;
import in.dallanor.karaoke.net.task.DisLikeTask;
import in.dallanor.karaoke.net.task.FeedbackTask;
import in.dallanor.karaoke.net.task.LikeTask;
import in.dallanor.karaoke.net.task.ListenTask;
import in.dallanor.karaoke.net.task.LyicsTask;
import in.dallanor.karaoke.net.task.RemoveFollowTask;
import in.dallanor.karaoke.player.DeFaultStatusChangeListener;
import in.dallanor.karaoke.player.IsingPlayerManager;
import in.dallanor.karaoke.player.PlayerProgressListener;
import in.dallanor.karaoke.player.PlayerStatusChangerListener;
import in.dallanor.karaoke.sharedpreferences.GaaoSharedPref;
import in.dallanor.karaoke.ui.base.BaseActivity;
import in.dallanor.karaoke.ui.event.EventHome;
import in.dallanor.karaoke.ui.login.LoginManager;
import in.dallanor.karaoke.ui.map.MapDetailActivity;
import in.dallanor.karaoke.ui.profiles.ProfileActivity;
import in.dallanor.karaoke.ui.singstudio.view.MVSurfaceView;
import in.dallanor.karaoke.ui.singstudio.view.PlaySongView;
import in.dallanor.karaoke.ui.singstudio.view.SingView_listen;
import in.dallanor.karaoke.ui.singstudio.view.ToolFrameLayout;
import in.dallanor.karaoke.ui.songstore.SameSongActivity;
import in.dallanor.karaoke.utils.AFUtils;
import in.dallanor.karaoke.utils.Animation;
import in.dallanor.karaoke.utils.CommonUtil;
import in.dallanor.karaoke.utils.ConnectUtil;
import in.dallanor.karaoke.utils.CustomShareDialogUtil;
import in.dallanor.karaoke.utils.DensityUtils;
import in.dallanor.karaoke.utils.FlurryUtils;
import in.dallanor.karaoke.utils.FrescoUtils;
import in.dallanor.karaoke.utils.GoogleAnalyticsUtils;
import in.dallanor.karaoke.utils.LinkTouchMovementMethod;
import in.dallanor.karaoke.utils.LogUtils;
import in.dallanor.karaoke.utils.NetUtil;
import in.dallanor.karaoke.utils.PhoneRelatedUtils;
import in.dallanor.karaoke.utils.ScreenUtils;
import in.dallanor.karaoke.utils.SpannableStringUtil;
import in.dallanor.karaoke.utils.StringUtil;
import in.dallanor.karaoke.utils.TimeUtils;
import in.dallanor.karaoke.utils.ToastUtil;
import in.dallanor.karaoke.utils.Tool;
import in.dallanor.karaoke.utils.fresco.FrescoUtils2;
import in.dallanor.karaoke.utils.logger.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * @desc 听歌界面
 */
public class NewListenActivity extends BaseActivity implements Handler.Callback {
    
    

    /**--------------------------------------------------------------------*
     ** 常量                                                               *
     **--------------------------------------------------------------------*/
	private static final int REFRESHLAYOUT = 0; // 超时刷新消息
    public final static int SONG_DELETE_RESULT_CODE = 1;
    
    /**
     * Request code for the profile screen; onActivityResult matches it to copy the returned
     * "is_followed" extra into userProfileInfo.
     */
    public static final int REQUEST_OTHERPROFILEACTIVITY_CODE = 2;
    
    /**
     * Result-intent key set by Return; its value is the listener count from feedInfo.
     */
    public static final String LISTEN_FEED_COUNT = "feed_count"; //听的次数
    /**
     * Result-intent key for the like count, which Return stores as a String built by appending an
     * empty string to the number.
     */
    public static final String LISTEN_COLLECTION_COUNT = "collection_count";
    public static final String RESPONSE_IS_TYPE = "is_type";
    
	/**--------------------------------------------------------------------*
     ** 变量                                                               *
     **--------------------------------------------------------------------*/
    
    private ListenTask listenTask;
    /**
     * Created with its callbacks in getUserSong but executed in listenTaskSucceed, after the lyric
     * URL is known, so getUserSong must run before the details request succeeds.
     */
    private LyicsTask lyicsTask; //歌词
    /**
     * Song details on display, replaced by each ListenTask result, or by the player's own FeedInfo
     * when the request fails; it stays null until the first result, which is why most handlers
     * test it first.
     */
    private FeedInfo feedInfo;
    /**
     * Recreated empty in initData and filled by initUserProfileInfo from feedInfo; this is the
     * object handed to ProfileActivity.
     */
    private UserProfileInfo userProfileInfo;
    /**
     * True while the bottom button shows the loading gif set in onPlayerLoadDataComplete;
     * onPlayerStartBuffering skips loading the gif again while it is set, and play or resume
     * clears it.
     */
    private boolean isShowGif; //是否显示加载动画
    
    /**
     * Runs on the main looper with this activity as its callback, and only ever carries the
     * REFRESHLAYOUT timeout.
     */
    private Handler mHandler;
    /**
     * Id of the song on screen as a String, taken from the player's FeedInfo; every request and
     * every intent for this song uses it.
     */
    private String song_id = "";
    /**
     * True when the feed type is "VEDIO"; it selects the video-surface path in onResume, onPause,
     * showOrHidePlayViewInfo, loadingComplete and Return.
     */
    private boolean is_tepe = false;
	private IsingPlayerManager playerManager;
    private PlayerStatusChangerListener statusChangerListener;
    private PlayerProgressListener progressListener;
    /**
     * True while the details panel is expanded; the end listeners of the two panel animations
     * toggle it.
     */
    private boolean isUnfold = true;
    /**
     * Optional "tagName" extra from the launching intent, forwarded to SameSongActivity by the
     * sing menu item.
     */
    private String mTagName = "";
    /**
     * Event code of the song as text, set in doSucceed when the code is nonzero and passed to
     * EventHome and SameSongActivity.
     */
    private String mEventID = "";
    /**
     * Starts at 56dp and is replaced by the measured toolbar height once layout is done; onResume
     * subtracts it when computing height_difference.
     */
    int mToolbarHeight;
    
    /**
     * True while the user drags the seek bar; ProgressUpdateListenr skips its updates meanwhile,
     * so player progress does not move the thumb under the finger.
     */
    private boolean seekbarIsTouch = false; //是否移动seekbar
    /**
     * Prevents overlapping comment requests: it is set before the request and cleared in the
     * response's finally block.
     */
    private boolean isLoadCommentsData = false;

    
	/**--------------------------------------------------------------------*
     ** 控件                                                               *
     **--------------------------------------------------------------------*/
	
    private LinearLayout listen_comments_layout_data;//评论字段
    private LinearLayout listen_layout;
    private ImageView button_three_listen_down_image; //向下的三角形图片
    private RelativeLayout listen_data_layout_layout_comment_layout; //评论布局
    private RelativeLayout listen_data_layout_layout_like_layout; //喜欢布局
    private TextView bottom_listen_tv_like_num; //like按钮文字
    private TextView bottom_listen_pinglun_num;
    private RelativeLayout video_center_layout_loading; //正在加载的视频
    /**
     * Cleared by a center tap and restored by onPlayerPause or loadingComplete, so only one
     * play/pause toggle is pending at a time; the header click also refuses to open the profile
     * while it is false.
     */
    private boolean video_center_layout_layoutClick = true; //定义是否能够点击
    /**
     * True while the header click's own ListenTask is in flight, so repeated taps do not send more
     * requests.
     */
    private boolean isRequest = false; //定义重新请求是否正在请求
    private View listen_data_layout; //点开详情布局
    private ImageView listen_competitioin;
    private ImageView listen_location;
    
    private SimpleDraweeView listen_iv_header;   //头像
    private TextView listen_tv_mood; //多行文字
    private SimpleDraweeView listen_like;
    private TextView userName; //演唱者
    private SimpleDraweeView bottom_play_image;//底部播放状态
    /**
     * Shared guard for addFollow and removeFollow, so only one follow change is in flight at a
     * time.
     */
    private boolean isFollowing = false;
    private SimpleDraweeView mSimpleDraweeViewAttention; //关注
    
    /************播放器控件************/
    
    PlaySongView playSongView; //歌词切面
    private MVSurfaceView mv_surfaceView;//视频展示
    private ToolFrameLayout listen_fl_slide_layout;
    /**
     * Its progress is a percentage of the duration set by the progress listener;
     * SeekBarChangeListen converts it back to milliseconds using getMax.
     */
    private MySeekBar listen_seekBar; //时间条
    private TextView listen_runtime; //时间
    private View play_image; //点击暂停图片
    private SingView_listen singView;
    
	/**--------------------------------------------------------------------*
     ** 构造                                                               *
     **--------------------------------------------------------------------*/
    
    public static void startIntent(Context context){
	    // The song is not passed in the intent, because the screen reads it from the shared player
	    // manager; any running instance is first finished through GaaoApplication.
	    GaaoApplication.finishActivity(NewListenActivity.class);
        Intent intent = new Intent(context, NewListenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }
    
    /**
     * Same launch path, but it also carries an optional tagName extra, which initView reads; a
     * null tagName adds no extra.
     */
    public static void startIntent(Context context, String tagName){
	    GaaoApplication.finishActivity(NewListenActivity.class);
        Intent intent = new Intent(context, NewListenActivity.class);
        if (tagName != null){
            intent.putExtra("tagName", tagName);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }
    
	/**--------------------------------------------------------------------*
     ** 重载                                                               *
     **--------------------------------------------------------------------*/
    
    /** Mark: 初始化数据 */
    @Override
    public View onCreateView(Bundle savedInstanceState,LayoutInflater inflater, ViewGroup container) {
	    // Registers the @Subscriber methods below; onDestroy unregisters them.
	    EventBus.getDefault().register(this);
	    // Keeps the display on while this window is showing, so playback is not interrupted by
	    // screen timeout.
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		playerManager = IsingPlayerManager.getInstance(this);
        // The handler's callback is this activity's handleMessage, which processes the
        // REFRESHLAYOUT timeout.
        mHandler = new Handler(this.getMainLooper(),this);
        View v = inflater.inflate(R.layout.activity_three_listen,null);
	    // initView must run before initPlaydata, because initPlaydata and the tasks it starts
	    // write to the views found there.
	    initView(v);
        initPlaydata();
        return v;
    }

    /** Mark: 初始化标题栏部分 */
    @Override
    protected boolean initToolBar(Toolbar toolbar) {
        // The base title bar is hidden and the toolbar becomes the action bar, so the menu item
        // from onCreateOptionsMenu appears on it.
        hideTitleBar();
        toolbar.setVisibility(View.VISIBLE);
        mToolbarHeight = DensityUtils.dp2px(this, 56);
        setSupportActionBar(toolbar);
        toolbar.setOnMenuItemClickListener(onMenuItemClick);
        // Posted so the height is read after layout; if onResume computes height_difference before
        // this runs, the 56dp fallback is used instead.
        toolbar.post(new Runnable() {
            @Override
            public void run() {
                mToolbarHeight = toolbar.getHeight();
            }
        });
        return true;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The only message is the 8-second timeout from initPlaydata. It reloads only while the
        // singer name is still empty, meaning no song details arrived, and because initPlaydata
        // schedules another timeout, the reload repeats every 8 seconds until details show.
        switch (msg.what) {
            case REFRESHLAYOUT:
            	mHandler.removeMessages(REFRESHLAYOUT);
            	if(userName!= null && TextUtils.isEmpty(userName.getText())){
                    initPlaydata();
                }
                break;
        }
        return false;
    }

	/**--------------------------------------------------------------------*
     ** 初始化                                                             *
     **--------------------------------------------------------------------*/
	
	//切面点击事件
	private class SingViewOnClickListener implements View.OnClickListener {
		/**
		 * Pause/resume toggle for the slideshow area and the bottom button, attached in
		 * initPlayManager; it acts only when the preload video mode is 0, and in other modes the
		 * tap does nothing.
		 */
		@Override
		public void onClick(View v) {
            NBSEventTraceEngine.onClickEventEnter(v, this);
		    //本地播放模式
		    if(GaaoSharedPref.getPreloadVideoMode() == 0){//NORMAL
    			if (playerManager.isPlaying()) {
    				playerManager.pause();
    			} else{
    				playerManager.resume();
    			}
		    }
            NBSEventTraceEngine.onClickEventExit();
		}

	}
	
	/** Mark: 初始化控件部分 */
    private void initView(View v) {
        // An optional extra, so mTagName keeps its empty default when the activity is started
        // without it.
        if (getIntent()!=null && getIntent().hasExtra("tagName")){
            mTagName = getIntent().getStringExtra("tagName");
        }
		ListenClickListener listenClickListener = new ListenClickListener();
        
	    mv_surfaceView = (MVSurfaceView) v.findViewById(R.id.mv_surfaceView);
        
        listen_fl_slide_layout = (ToolFrameLayout) v.findViewById(R.id.listen_fl_slide_layout);
        playSongView = (PlaySongView) v.findViewById(R.id.playSongView);
        singView = (SingView_listen) v.findViewById(R.id.singView);
        listen_seekBar = (MySeekBar) v.findViewById(R.id.listen_seekBar);
        // The listener is set before the initial progress, so the "seekbar_progress" extra
        // (default 0) passes through onProgressChanged with fromUser false; feedInfo is still null
        // on first creation, so nothing else changes.
        listen_seekBar.setOnSeekBarChangeListener(new SeekBarChangeListen());
        listen_seekBar.setProgress(getIntent().getIntExtra("seekbar_progress",0));
        play_image = v.findViewById(R.id.play_image); //点击展示暂停播放图像
        mSimpleDraweeViewAttention = (SimpleDraweeView) v.findViewById(R.id.listen_user_attention);
        listen_runtime = (TextView) v.findViewById(R.id.listen_runtime); //显示运行时间
        listen_tv_mood = (TextView) v.findViewById(R.id.listen_tv_mood); //心情文字
        // A transparent highlight and link movement let the tag spans in the mood text be clicked
        // without a colored flash.
        listen_tv_mood.setHighlightColor(Color.TRANSPARENT);
        listen_tv_mood.setMovementMethod(new LinkTouchMovementMethod());
        
        ImageView listen_share = (ImageView) v.findViewById(R.id.listen_share); //分享
        listen_like = (SimpleDraweeView) v.findViewById(R.id.listen_like); //喜欢
        listen_location = (ImageView) v.findViewById(R.id.listen_location);
        listen_competitioin = (ImageView) v.findViewById(R.id.listen_competitioin); //比赛标志
        bottom_listen_tv_like_num = (TextView) v.findViewById(R.id.bottom_listen_tv_like_num); ///喜欢的人数
        bottom_listen_pinglun_num = (TextView) v.findViewById(R.id.bottom_listen_pinglun_num); ///评论的人数
        listen_iv_header = (SimpleDraweeView) v.findViewById(R.id.listen_iv_header); //头像
        listen_iv_header.setOnClickListener(listenClickListener);
        listen_comments_layout_data = (LinearLayout) v.findViewById(R.id.listen_comments_layout_data); //评论布局
		
		v.findViewById(R.id.listen_pinglun).setOnClickListener(listenClickListener);
		mSimpleDraweeViewAttention.setOnClickListener(listenClickListener);
		listen_like.setOnClickListener(listenClickListener);
		listen_share.setOnClickListener(listenClickListener);
		listen_location.setOnClickListener(listenClickListener);
		v.findViewById(R.id.listen_more).setOnClickListener(listenClickListener);
        v.findViewById(R.id.operation_layout).setOnClickListener(listenClickListener);
		v.findViewById(R.id.bottom_play_layout).setOnClickListener(listenClickListener);
        video_center_layout_loading = (RelativeLayout) v.findViewById(R.id.video_center_layout_loading);
		v.findViewById(R.id.video_center_layout_layout).setOnClickListener(listenClickListener);
        //整个layout向下移动的距离 详情
        listen_data_layout = v.findViewById(R.id.listen_data_layout);
        listen_layout = (LinearLayout) v.findViewById(R.id.listen_layout);
        button_three_listen_down_image = (ImageView) v.findViewById(R.id.button_three_listen_down_image);
		button_three_listen_down_image.setOnClickListener(listenClickListener);
        bottom_play_image = (SimpleDraweeView) v.findViewById(R.id.bottom_play_image);
        ImageView bottom_play_next_image = (ImageView) v.findViewById(R.id.bottom_play_next_image);
        bottom_play_next_image.setOnClickListener(listenClickListener);
        userName = (TextView) v.findViewById(R.id.listen_tv_singer); //演唱者
        listen_comments_layout_data.setOnClickListener(listenClickListener);
        
        // 上下滑动收起或展开详情
        listen_layout.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        // Collapse target: the panel height minus the leftover height
                        // height_difference; both animations divide by this value.
                        listen_data_layout_high = listen_data_layout.getHeight() - height_difference; // 距离移动的高度
                        event_down_y = (int) event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        LogUtils.e("listen_layout" + event.getY());
                        if (event.getY() > (event_down_y + 20))
                        {
                            if (isUnfold)
                            {
                                setMoveDownLayout();
                            }

                        }
                        else if ((event.getY() - 20) < event_down_y && !isUnfold)
                        {
                            setMoveUpLayout();
                        }
                        break;
                }
                return true;// 一定要返回true
            }
        });
        
        listen_data_layout_layout_comment_layout = (RelativeLayout) v.findViewById(R.id.listen_data_layout_layout_comment_layout);
        listen_data_layout_layout_like_layout = (RelativeLayout) v.findViewById(R.id.listen_data_layout_layout_like_layout);
        listen_data_layout_layout_comment_layout.setOnClickListener(listenClickListener);
        listen_data_layout_layout_like_layout.setOnClickListener(listenClickListener);
    }

	/** Mark: 统一设置 onClickListener */
    private class ListenClickListener implements View.OnClickListener{

        /**
         * Every click is wrapped by the tracing engine's enter and exit calls, which is why each
         * early return calls onClickEventExit first.
         */
        @Override
        public void onClick(View v) {
            NBSEventTraceEngine.onClickEventEnter(v, this);
            switch (v.getId()) {
            
	            //控制播放播放暂停
	            case R.id.video_center_layout_layout:
	            	/** 点击后显示加载圈 */
	            	video_center_layout_loading.setVisibility(View.VISIBLE);
	            	// The loading spinner is shown on every tap. The player is only acted on over
	            	// Wi-Fi and while taps are allowed. The player's pause or resume re-enables taps.
	            	if (CommonUtil.isWifi(NewListenActivity.this) && video_center_layout_layoutClick) {
	                    video_center_layout_layoutClick = false;
	                    if (playerManager.isPlaying()) {
	                    	playerManager.pause();
	                    } else  {
	                    	playerManager.resume();
	                    }
	                }
	                break;
	            // When mUID is empty, initUserProfileInfo has not run yet, so the song details are
	            // fetched first and the profile opens from that callback; when offline a toast is
	            // shown, and while a fetch is already running the tap is ignored.
	            case R.id.listen_iv_header:
	            	/** FlurryAnalytics 统计：听界面 - 点击头像 */
					FlurryUtils.logEvent_listen_profile();
					AFUtils.logEvent_listen_profile(getApplicationContext());
					if (TextUtils.isEmpty(userProfileInfo.getmUID())) {
                        if (!NetUtil.isConnected(NewListenActivity.this)) {
                            ToastUtil.show(NewListenActivity.this,NewListenActivity.this.getResources().getString(R.string.net_no_connected),Toast.LENGTH_SHORT);
                            NBSEventTraceEngine.onClickEventExit();
                            return;
                        }
                        if (isRequest) {
                            NBSEventTraceEngine.onClickEventExit();
                            return;
                        }
                        // On success the new details replace feedInfo and fill userProfileInfo
                        // before ProfileActivity is opened with it.
                        new ListenTask(NewListenActivity.this, song_id) { //获取歌曲信息
                            @Override
                            public void onTaskSucceed(FeedInfo obj) {
                                feedInfo = obj;
                                initUserProfileInfo();
                                if (video_center_layout_layoutClick) {
                                    Intent intent = new Intent(getApplicationContext(), ProfileActivity.class);
                                    intent.putExtra("gaao_profile_info", userProfileInfo);

                                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    startActivityForResult(intent, REQUEST_OTHERPROFILEACTIVITY_CODE);
                                }
                                isRequest = false;
                            }
                            
                            // On failure it falls back to the player's FeedInfo, as getUserSong
                            // does; only when the player has none, and the screen is not closing,
                            // is the error shown through listenTaskErr.
                            @Override
                            public void onTaskErr(Exception e) {
                                isRequest = false;
                                if (playerManager != null) {
                                    FeedInfo info = playerManager.getFeedInfo();
                                    if (info != null) {
                                        feedInfo = info;
                                        initUserProfileInfo();
                                        if (video_center_layout_layoutClick) {
                                            Intent intent = new Intent(getApplicationContext(), ProfileActivity.class);
                                            intent.putExtra("gaao_profile_info", userProfileInfo);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                            startActivityForResult(intent, REQUEST_OTHERPROFILEACTIVITY_CODE);
                                        }
                                        return;
                                    }
                                }
                                if (!isFinishing()) {
                                    listenTaskErr(e);
                                }
                            }
                        }.execute();
                        // The request flag is raised after execute returns; both callbacks lower
                        // it again.
                        isRequest = true;
                    } else {
                        if (video_center_layout_layoutClick) {
                            Intent intent = new Intent(getApplicationContext(), ProfileActivity.class);
                            intent.putExtra("gaao_profile_info", userProfileInfo);
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivityForResult(intent, REQUEST_OTHERPROFILEACTIVITY_CODE);
                        }
                    }
                    break;
                // The collapse target is recomputed before toggling, with the same formula the
                // swipe handler uses.
                case R.id.button_three_listen_down_image:
                    listen_data_layout_high = listen_data_layout.getHeight() - height_difference;
                    if (isUnfold){
                        setMoveDownLayout();
                    } else {
                        setMoveUpLayout();
                        
                    }
                    break;
                // The follow button toggles: a feed already marked "1" unfollows the singer, and
                // any other value follows.
                case R.id.listen_user_attention:
                    if (feedInfo != null){
                        if (TextUtils.equals(feedInfo.getIsFollowed(), "1")){
                            removeFollow(String.valueOf(feedInfo.getUid()));
                        } else {
                        	AFUtils.logEvent_listen_follow(mContext);
                        	/** FlurryAnalytics 统计：关注 */
                        	FlurryUtils.logEvent_listen_follow();
                            addFollow(String.valueOf(feedInfo.getUid()));
                        }
                    }
                    break;
                // The likes list gets the song id and the like count, or 0 when details are not
                // loaded.
                case R.id.listen_data_layout_layout_like_layout:
                	Intent intent = new Intent(NewListenActivity.this,LikesActivity.class);
                    LogUtils.e("  song_id:" + song_id);
                    intent.putExtra("song_id", song_id);
                	intent.putExtra("likes_count", feedInfo!=null?feedInfo.getCollection_num():0);
                	startActivityForResult(intent, 101);
                	break;
                case R.id.listen_data_layout_layout_comment_layout:
            		// Commenting needs a login. isOnlyEmailLogin then decides the next step: 0
            		// shows a toast, 1 shows the email-login dialog, and any other value opens
            		// SongCommentsActivity with request code 0, whose OK result onActivityResult
            		// uses to update the count.
            		if (LoginManager.needLogin()) {
                        LoginManager.loadLoginPageWithDialog(NewListenActivity.this);
                        NBSEventTraceEngine.onClickEventExit();
                        return;
                    } else {
                        //游客登录时不能评论
                        int loginStatus = LoginManager.isOnlyEmailLogin();
                        if (loginStatus == 0) {
                            ToastUtil.showToast(mContext.getString(R.string.no_user_info));
                            break;
                        } else if (loginStatus == 1) {
                            ((BaseActivity) mContext).showOnlyEmailLoginDialog();
                            break;
                        }
                        LogUtils.e("点击\"评论\"进入评论");
                        /** FlurryAnalytics 统计：听界面 - 点击评论 */
	            		FlurryUtils.logEvent_listen_comment();
						AFUtils.logEvent_listen_comment(getApplicationContext());

                        Intent listen_data_layout_layout_comment_layout_intent = new Intent(getApplicationContext(), SongCommentsActivity.class);
                        listen_data_layout_layout_comment_layout_intent.putExtra("gaao_song_id",song_id);
                        listen_data_layout_layout_comment_layout_intent.putExtra("in.dallanor.karaoke.uid",feedInfo == null ? 0 : feedInfo.getUid());
                        listen_data_layout_layout_comment_layout_intent.putExtra("gaao_key_song_name",feedInfo == null ? "" : (TextUtils.isEmpty(feedInfo.getDisplaySongName())?"":feedInfo.getDisplaySongName()));
                        listen_data_layout_layout_comment_layout_intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                        startActivityForResult(listen_data_layout_layout_comment_layout_intent, 0);
                    }
                    break;
            	// The comment preview rows behave exactly like the comment-count area: the same
            	// login checks and the same SongCommentsActivity launch with request code 0.
            	case R.id.listen_comments_layout_data:
            		if (LoginManager.needLogin()) {
                        LoginManager.loadLoginPageWithDialog(NewListenActivity.this);
                        NBSEventTraceEngine.onClickEventExit();
                        return;
                    } else {
                        //游客登录时不能评论
                        int loginStatus = LoginManager.isOnlyEmailLogin();
                        if (loginStatus == 0) {
                            ToastUtil.showToast(mContext.getString(R.string.no_user_info));
                            break;
                        } else if (loginStatus == 1) {
                            ((BaseActivity) mContext).showOnlyEmailLoginDialog();
                            break;
                        }
                        LogUtils.e("点击评论信息进入评论");
                        /** FlurryAnalytics 统计：听界面 - 点击评论 */
	            		FlurryUtils.logEvent_listen_comment();
						AFUtils.logEvent_listen_comment(getApplicationContext());

                        Intent intent_songcomment_layout = new Intent(getApplicationContext(), SongCommentsActivity.class);
                        intent_songcomment_layout.putExtra("gaao_song_id",song_id);
                        intent_songcomment_layout.putExtra("in.dallanor.karaoke.uid",feedInfo == null ? 0 : feedInfo.getUid());
                        intent_songcomment_layout.putExtra("gaao_key_song_name",feedInfo == null ? "" : (TextUtils.isEmpty(feedInfo.getDisplaySongName())?"":feedInfo.getDisplaySongName()));
                        intent_songcomment_layout.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                        startActivityForResult(intent_songcomment_layout, 0);
                    }
                    break;
                    // The comment icon follows the same gate and launch as the two comment areas
                    // above.
                    case R.id.listen_pinglun:
                        
                        if (LoginManager.needLogin()) {
                            LoginManager.loadLoginPageWithDialog(NewListenActivity.this);
                            NBSEventTraceEngine.onClickEventExit();
                            return;
                        } else {
                            int loginStatus = LoginManager.isOnlyEmailLogin();
                            if (loginStatus == 0) {
                                ToastUtil.showToast(mContext.getString(R.string.no_user_info));
                                break;
                            } else if (loginStatus == 1) {
                                ((BaseActivity) mContext).showOnlyEmailLoginDialog();
                                break;
                            }
                            LogUtils.e("点击评论图标进入评论");
                            /** FlurryAnalytics 统计：听界面 - 点击评论 */
                            FlurryUtils.logEvent_listen_comment();
                            AFUtils.logEvent_listen_comment(getApplicationContext());

                            Intent listen_comments_layout_intent = new Intent(getApplicationContext(), SongCommentsActivity.class);
                            listen_comments_layout_intent.putExtra("gaao_song_id", song_id);
                            listen_comments_layout_intent.putExtra("in.dallanor.karaoke.uid", feedInfo == null ? 0 : feedInfo.getUid());
                            listen_comments_layout_intent.putExtra("gaao_key_song_name", feedInfo == null ? "" : (TextUtils.isEmpty(feedInfo.getDisplaySongName()) ? "" : feedInfo.getDisplaySongName()));
                            listen_comments_layout_intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                            startActivityForResult(listen_comments_layout_intent, 0);
                        }
                        break;

            case R.id.listen_like:
            	// Liking needs a login, and the user's own song shows a dialog instead. An unliked
            	// song is liked only when isOnlyEmailLogin returns 2, with 0 and 1 handled as for
            	// comments; an already liked song is unliked without that status check.
            	if(LoginManager.needLogin()){
                    LoginManager.loadLoginPageWithDialog(NewListenActivity.this);
                    NBSEventTraceEngine.onClickEventExit();
            		return;
            	}else{
		            if(feedInfo!=null){
		                //不能喜欢自己的歌
		                if (Tool.isMy(String.valueOf(feedInfo.getUid()))){
		                    String title=getResourcesString(R.string.listen_like_yourself);
		                    String title_message=getResourcesString(R.string.listen_like_yourself_message);
		                    String yes=getResourcesString(R.string.queding);
		                    getConfirmDialog(NewListenActivity.this, title, title_message, yes,
		                        null, new CustomConfirmDialog.OnConfirmButtonCilckListener() {
		                        @Override
		                        public void onClick(CustomConfirmDialog dialog) {
		                            dialog.dismiss();
		                        }
		                    },null).show();
                            NBSEventTraceEngine.onClickEventExit();
		                    return;
		                }
				        if(!"1".equals(feedInfo.getIsLike())){

                            //游客登录时不能喜欢
                            int loginStatus = LoginManager.isOnlyEmailLogin();
                            if (loginStatus == 0) {
                                ToastUtil.showToast(mContext.getResources().getString(R.string.no_user_info));
                                break;
                            } else if (loginStatus == 1) {
                                showOnlyEmailLoginDialog();
                                break;
                            } else if (loginStatus == 2) {
                                postHost_like(feedInfo);
                                /** FlurryAnalytics 统计：听界面 - 点击喜欢 */
                                FlurryUtils.logEvent_listen_like();
                                AFUtils.logEvent_listen_like(getApplicationContext());

                                // A loading gif replaces the icon until postHost_like answers.
                                FrescoUtils2.playGif(listen_like)
                                        .url(R.drawable.loading_gif)
                                        .clearPressDrawable(mContext)
                                        .build();
                                // The button is disabled so repeated taps cannot send duplicate
                                // likes; both postHost_like callbacks enable it again.
                                listen_like.setClickable(false);
                            }
				        }else{

						    postHost_dislike(feedInfo);
				        }
		        	}
            	}
                break;
            case R.id.listen_share:
            	/** FlurryAnalytics 统计：听界面 - 点击分享 */
				FlurryUtils.logEvent_listen_share();
            	AFUtils.logEvent_listen_share(getApplicationContext());
                /** GoogleAnalytics 统计：分享 */
                GoogleAnalyticsUtils.countShare(getApplicationContext());
                
                // Sharing needs a network and loaded details. The cover is cover_url, else the
                // first picture, else empty, and the tag is the first comma-separated tag, so
                // "pop,rock" gives "pop". Songs with an event code use the event share, and the
                // tag and user name sit in different argument positions in the two calls.
                if (ConnectUtil.isNetworkAvailable(NewListenActivity.this) && feedInfo != null ) {
                    String cover = "";
                    if (feedInfo.getCover_url()!=null && feedInfo.getCover_url().length() > 0) {
                        cover = feedInfo.getCover_url();
                    } else {
                        if (feedInfo.getPicList() != null) {
                            if (feedInfo.getPicList().size() > 0) {
                                cover = feedInfo.getPicList().get(0);
                            }
                        }
                    }

                    String tags = feedInfo.getTags();
                    if (feedInfo.getEventCode() > 0) {
                        CustomShareDialogUtil.shareEventSong(mContext, NewListenActivity.this,
                            String.valueOf(feedInfo.getId()),
                            cover,
                            String.valueOf(feedInfo.getEventCode()),
                            feedInfo.getDisplaySongName(),
                            feedInfo.getUser_name(),
                            TextUtils.isEmpty(tags) ? null : tags.split(",")[0],
                            feedInfo.getMood_text());
                    } else {
                        CustomShareDialogUtil.shareSong(mContext, NewListenActivity.this,
                            String.valueOf(feedInfo.getId()),
                            cover,
                            feedInfo.getDisplaySongName(),
                            TextUtils.isEmpty(tags) ? null : tags.split(",")[0],
                            feedInfo.getUser_name(),
                            feedInfo.getMood_text());
                    }
                }else{
                    showToast(R.string.cuowu_message);
                }
	            break;
	            
			case R.id.listen_location: //位置
				/** FlurryAnalytics 统计：听界面 - 点击位置 */
				FlurryUtils.logEvent_listen_location();
				AFUtils.logEvent_listen_location(getApplicationContext());
				
		        // On the first use the location button asks for consent through setSettingMap;
		        // once that choice is saved, taps go straight to the map.
		        if (feedInfo != null) {
		        	if (GaaoSharedPref.getSettingMap()) {
		                goToMap();
		            }else{
		                setSettingMap();
		            }
		        }
		        break;
	        //举报音频
		    case R.id.listen_more:
		        feedback_DialogShow();
		        break;
			//下一首
			case R.id.bottom_play_next_image:
				/** FlurryAnalytics 统计：听界面 - 点击下一曲 */
				FlurryUtils.logEvent_listen_next();
				AFUtils.logEvent_listen_next(getApplicationContext());
				
				if (playerManager != null )
				{
					// Moving to the next song is left to the player manager; this screen only
					// reacts through its listeners.
					playerManager.playNextSongFromList();
				}
				break;
            default:break;
            }
            NBSEventTraceEngine.onClickEventExit();
        }
    }
    
	/** Mark: 播放进度条 */
    class SeekBarChangeListen implements SeekBar.OnSeekBarChangeListener {
    	/**
    	 * Target position in milliseconds, written by onProgressChanged and used by
    	 * onStopTrackingTouch to seek.
    	 */
    	private int progress ;

		@Override
		public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
            if(userProfileInfo!=null && feedInfo!=null)
            {
            	// Maps the bar position to milliseconds; for example, a 200000 ms duration at
            	// progress 25 of max 100 gives 50000. The multiplication happens in int before the
            	// division.
            	this.progress = playerManager.getDuration() * progress/seekbar.getMax();
            	// Only user drags update the time label here; during playback
            	// ProgressUpdateListenr sets it.
            	if (fromUser) { //如果拖动改变进度条
        			String runTimeStr = TimeUtils.convertToMinuteAndSecond(this.progress);
        			listen_runtime.setText(runTimeStr);
        	    }
            }
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			seekbarIsTouch = true;
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// On release the player seeks, and the lyric view is cleared and redrawn at the same
			// position so the lines match the new time.
			seekbarIsTouch = false;
            if(userProfileInfo!=null && feedInfo!=null && playerManager !=null)
            {
        		playerManager.seekTo(this.progress);
        		singView.clear();//停止，清除
        		singView.updateView(this.progress);
            }
		}
    }
    
    /**
     * Because of the reorder-to-front launch flag, an existing instance can receive the new launch
     * here; setIntent makes getIntent return it, the buffer bar is reset, and the whole screen
     * reloads from the player.
     */
    @Override 
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);

    	setIntent(intent);

        listen_seekBar.setSecondaryProgress(0);
    	//解析意图  这是正在播放时
    	initPlaydata();
    }
    
    /**
     * Requests the details and lyrics, then reports one listen for the current song_id.
     */
    private void refresh() {//刷新，
        getUserSong(song_id);
        //为听的次数加一
        songCount();
    }
    
	/**--------------------------------------------------------------------*
     ** 获取数据                                                           *
     **--------------------------------------------------------------------*/
	
	
	private void initPlayFeedInfo(){
        // Reads the player's current FeedInfo. The location button is hidden when both latitude
        // fields are 0.0 or the location text is empty (&& binds before ||); for example,
        // latitudes 0.0 and 0.0 with text "Paris" hide it.
        FeedInfo bean = null;
		if (playerManager !=null && playerManager.getFeedInfo()!=null)
		{
		    bean = playerManager.getFeedInfo();
            if (bean.getLatitude() == 0.0 && bean.getLocLati() == 0.0 || TextUtils.isEmpty(bean.getLocation())){
                listen_location.setVisibility(View.GONE);
            }else {
                listen_location.setVisibility(View.VISIBLE);
            }
		}

		if (bean !=null )
		{	
			// Only the type "VEDIO" selects the video path; when the player has no FeedInfo,
			// song_id and is_tepe keep their earlier values.
			is_tepe = (bean.getType().equals("VEDIO")||bean.getType().equals("VEDIO"))?true:false;
	        song_id = bean.getId()+"";
		}
	}
	
	/** Mark: 初始化播放信息 */
    private void initPlaydata() {
    	// Sequence for each load: count a play, show the loading dialog, read the player's feed,
    	// attach the video surface, reset the profile and animation, start the requests and arm
    	// the 8-second timeout; onNewIntent, the timeout and the next-song callback all call it
    	// again.
    	GoogleAnalyticsUtils.countPlay(this);
    	showLoadingDialog();
    	
    	//初始化播放的FeedInfo，因为判断下面是否弹出地点用
		initPlayFeedInfo();
		//判断显示视频还是切面
		showOrHidePlayViewInfo();
		
		//先初始化个人信息
		initData();
		
	    //刷新数据
	    refresh();
	    //8秒超时
	    mHandler.sendEmptyMessageDelayed(REFRESHLAYOUT, 8000);
    }
    
	/** Mark: 初始化歌手信息 */
    private void initData() {
    	//初始化动画属性
		animation = new Animation();
		// The listener adds nothing beyond the base end handling.
		animation.setAnimationListener(animation.new IsingAnimationListener() {
			@Override
			public void onAnimationEnd() {
				super.onAnimationEnd();
			}
		});
		
		//初始化UserProfileInfo
		userProfileInfo = new UserProfileInfo();
		// The title bar visibility is reset for each load.
		setTitlBarVisibility(View.VISIBLE, View.GONE, View.VISIBLE);
    }
	
    /**--------------------------------------------------------------------*
     ** HTTP请求                                                           *
     **--------------------------------------------------------------------*/
    
    /** Mark: 获取歌词、歌曲信息 */
    private void getUserSong(String song_id) {
		// Both tasks are built only for a non-null id: the details request starts now, while the
		// lyric task is only registered and later run by listenTaskSucceed.
		if ( song_id != null)
        {
			// On success the loading dialog closes and doSucceed fills the screen; on failure the
			// player's own FeedInfo is used when there is one.
			listenTask = new ListenTask(this, song_id) {// 音频相关信息
			    @Override
			    public void onTaskSucceed(FeedInfo obj) {
			        dismissLoadingDialog();
				    doSucceed(obj, song_id);
			    }

			    @Override
			    public void onTaskErr(Exception e) {
			        dismissLoadingDialog();
			        if (playerManager != null) {
			            FeedInfo info = playerManager.getFeedInfo();
			            if (info != null) {
			                doSucceed(info, song_id);
			                return;
			            }
			        }
			        if (!isFinishing()) {
			            listenTaskErr(e);
			        }
			    }
			};
			listenTask.execute();

            //2.根据配置处理获取歌词
        	lyicsTask = new LyicsTask(){
                @Override
                public void onTaskSucceed(FeedInfo obj) {
                    LogUtils.e(" listenTask    :  onTaskSucceed");
                    // Parses the downloaded lyric into the FeedInfo before the lyric view loads
                    // it.
                    obj.toLyric(NewListenActivity.this, false);
                    singView.loadLyric(obj.getLyric(),NewListenActivity.this);
                    lyicsTaskSucceed();
                }

                @Override
                public void onTaskErr(Exception e) {
	                e.printStackTrace();
                    lyicsTaskErr(e);
                }
            };

             addAsyncTask(lyicsTask);
        }
    }

    
    /**
     * Shows the center spinner until loadingComplete or a pause hides it, sets up the event badge,
     * then fills the views and starts the comment preview request.
     */
    private void doSucceed(FeedInfo obj, String id) {

        video_center_layout_loading.setVisibility(View.VISIBLE);
	    if (obj.getEventCode() != 0) {
		    mEventID = String.valueOf(obj.getEventCode());
		    listen_competitioin.setVisibility(View.VISIBLE);
		    listen_competitioin.setOnClickListener(new View.OnClickListener() {
			    @Override
			    public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
				    EventHome.startIntent(NewListenActivity.this, mEventID);
                    NBSEventTraceEngine.onClickEventExit();
			    }
		    });
	    } else {
		    listen_competitioin.setVisibility(View.GONE);
		    listen_competitioin.setOnClickListener(null);
	    }
        listenTaskSucceed(obj);
	    loadCommentsData(id);
    }
   
    /**
     * Attaches the pause/resume toggle to the slideshow and the bottom button, then finishes the
     * first-load UI.
     */
    private void initPlayManager() {

		listen_fl_slide_layout.setOnClickListener(new SingViewOnClickListener());
        bottom_play_image.setOnClickListener(new SingViewOnClickListener());

    	loadingComplete();
    }
    
    private void listenTaskSucceed(FeedInfo obj) {
        // Results that arrive after onDestroy cancelled the task are dropped. feedInfo is assigned
        // first because checkAttention, updateView and initUserProfileInfo all read it.
        if (!listenTask.isCanceled()) {
        	feedInfo = obj;
            checkAttention();
	        updateView();
	        initUserProfileInfo();

            // The slideshow is cleared, then its bitmaps are fetched on a new thread: one per
            // picture URL, or the cover when there are none; any exception adds the default cover
            // instead.
            playSongView.clear();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if(feedInfo.getPicList().size() > 0){//PicList
                            for(int i = 0;i<feedInfo.getPicList().size();i++){
                            FrescoUtils.getBitmap(FRESCOURITYPE.HTTPURI ,feedInfo.getPicList().get(i), NewListenActivity.this, new FrescoBitmapCallback() {
                                @Override
                                public void getBitmap(Bitmap bitmap) {
                                    playSongView.addImage(bitmap);
                                }
                            });
                        }
                        }else{
                            //使用coverUrl
                            FrescoUtils.getBitmap(FRESCOURITYPE.HTTPURI ,feedInfo.getCover_url(), NewListenActivity.this, new FrescoBitmapCallback() {
                                @Override
                                public void getBitmap(Bitmap bitmap) {
                                    playSongView.addImage(bitmap);
                                }
                            });
                        }
                        
                    } catch (Exception e) {
                        //如果出现异常，那么添加一个默认图片
                        try {
                            Bitmap b = ((BitmapDrawable) getResources().getDrawable(R.drawable.cover_default)).getBitmap();
                            playSongView.addImage(b);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }

                    }
                }
            }).start();
        	
            //2.根据配置处理获取歌词
            lyicsTask.setFeedInfo(feedInfo);
            // The lyric task created in getUserSong gets this song and its lyric URL before it
            // runs.
            lyicsTask.setmUrl(feedInfo.getInstlrcUrl());

            // If execute throws, a replacement task is built and run; its success path does not
            // load a lyric into singView and only calls lyicsTaskSucceed.
            try {
                lyicsTask.execute();
            } catch (Exception e) {
                lyicsTask = new LyicsTask() {
                    @Override
                    public void onTaskSucceed(FeedInfo obj) {
                        LogUtils.e(" listenTask    :  onTaskSucceed");
                        lyicsTaskSucceed();
                    }

                    @Override
                    public void onTaskErr(Exception e) {
                        lyicsTaskErr(e);
                    }
                };

                lyicsTask.setFeedInfo(feedInfo);
                lyicsTask.setmUrl(feedInfo.getInstlrcUrl());
                addAsyncTask(lyicsTask);
                lyicsTask.execute();
            }
        }
    }

    //然后在设置控件显示的位置
    private void updateView() {
        //多行文字
        float distance = 0;
    	// The mood text height is taken before the new text is set and measured again after it;
    	// for example, a growth from 60 to 90 px gives a distance of 30, which moves a collapsed
    	// panel so the text stays in view.
    	float tv_mood_height = listen_tv_mood.getMeasuredHeight();
        List<String> tags = new ArrayList<String>();
        // The tags are split on commas, so "pop,rock" gives two entries; each one becomes a
        // clickable span in the mood text.
        if (feedInfo != null && feedInfo.getTags() != null) {
            String arr1[] = feedInfo.getTags().split(",");
            if (arr1.length > 0) {
                Collections.addAll(tags, arr1);
            }
        }
        listen_tv_mood.setText(SpannableStringUtil.setSpannableClick(feedInfo.getMood_text(),
                tags, 
                NewListenActivity.this));
        listen_tv_mood.measure(0, 0);
        distance = listen_tv_mood.getMeasuredHeight() - tv_mood_height;
        //设置听次数
    	setTextView(R.id.listen_watch_number, feedInfo.getListener_num() +"  "+ getString(R.string.views));
    	//设置演唱者
    	setTextView(R.id.listen_tv_singer, feedInfo.getUser_name() );
     
    	setTitleTextNoUpper(feedInfo.getDisplaySongName());
    	//设置时间
        setTextView(R.id.listen_tv_uploadtime, StringUtil.setTime(getApplicationContext(),feedInfo.getDateType(),
    			feedInfo.getDate()));
        // The user's own song, or an isLike of "0", shows the outline icon with white text; any
        // other value, null included, shows the filled orange state.
        if (Tool.isMy(String.valueOf(feedInfo.getUid())))
        {
        	listen_like.setImageResource(R.drawable.selector_like_gray_orange);
        	bottom_listen_tv_like_num.setTextColor(getResources().getColor(R.color.white));
        }else{
	    	if (feedInfo.getIsLike()!=null && feedInfo.getIsLike().equals("0")) {
	        	listen_like.setImageResource(R.drawable.selector_like_gray_orange);
	        	bottom_listen_tv_like_num.setTextColor(getResources().getColor(R.color.white));
	        }else{
	        	listen_like.setImageResource(R.drawable.like_orange_fill);
	        	bottom_listen_tv_like_num.setTextColor(getResources().getColor(R.color.gaao_orange));
	        }
        }
        bottom_listen_tv_like_num.setText(feedInfo.getCollection_num() +"  "+getString(R.string.likes));
        bottom_listen_pinglun_num.setText(feedInfo.getComments_num() +"  "+ getString(R.string.comments));
        if (feedInfo.getPhoto_url() != null && !"".equals(feedInfo.getPhoto_url())) {
            // The avatar URL gets a query with width and height 100 appended and is decoded at 100
            // by 100; an empty URL uses the round placeholder.
            FrescoUtils.resizeImage(FRESCOURITYPE.HTTPURI , feedInfo.getPhoto_url()+"?imageView/1/w/100/h/100",
                listen_iv_header,
                100, 100);

	    } else {
           
            FrescoUtils.resizeFormResorceImage(R.drawable.placeholder_circle_avatar,
                listen_iv_header,
                100, 100);
	    }
        //显示多行文字
        if (is_move_down){//listen_layout
               // Only a collapsed panel is shifted by the mood-text growth, and the row offsets
               // are then snapped to their collapsed values.
               listen_layout.setTranslationY(listen_layout.getTranslationY()+ distance );
            resetTranslation();
        }
    }
    
    /**
     * The server's error code arrives as the exception message. The no-show code is only logged,
     * the no-login code opens the login dialog, and "404" or the already-deleted code shows a
     * dialog whose button closes the screen; anything else shows a toast and clears the views.
     */
    private void listenTaskErr(Exception e){
	    dismissLoadingDialog();
        if(ResponseCode.RESP_NO_SHOW.equals(e.getMessage())) {
            Logger.e("强制更新导致的请求失败，不做处理");
        } else if(ResponseCode.RESP_NOLOGIN.equals(e.getMessage())) {
	        LoginManager.loadLoginPageWithDialog(this);
        }else if("404".equals(e.getMessage()) || ResponseCode.RESP_ALREADYDELETED.equals(e.getMessage())){
	        // 歌曲已经被删除，需要操作
	        ccd = new CustomConfirmDialog(this,
                             getString(R.string.song_have_removed_title),
                             getString(R.string.song_have_removed_data),
                             getString(R.string.song_have_removed_button),
                             new CustomConfirmDialog.OnConfirmButtonCilckListener() {
		        @Override
		        public void onClick(CustomConfirmDialog dialog) {
			        ccd.dismiss();
			        finish();
		        }
	        });
	        ccd.show();

        }
        else {
            showToast(R.string.alert_2);
	        setEmptyInfoView();
        }
    }
    /**
     * Kept in a field so the dialog's own button handler can dismiss it.
     */
    CustomConfirmDialog ccd;


    /**
     * Skipped when the lyric task was cancelled. In preload mode 0, or on Wi-Fi, the normal player
     * UI is set up; otherwise only the slideshow plays, with the lyric view hidden and no tap
     * toggle attached.
     */
    private void lyicsTaskSucceed()
    {
        if(!lyicsTask.isCancelled()){
            if(GaaoSharedPref.getPreloadVideoMode() == 0)//0:NORMAL
        	{
                //新增用于切面
                initPlayManager();
        	} else {
				if(CommonUtil.isWifi(this))
				{
		    		initPlayManager();
				}else{
					singView.setVisibility(View.GONE);
		        	playSongView.setVisibility(View.VISIBLE);
		        	playSongView.play();
				}
        	}
        }
    }

    /**
     * Uses the same mode and Wi-Fi branching as the success path, so playback UI still appears
     * without lyrics, and then handles the no-show and no-login codes.
     */
    private void lyicsTaskErr(Exception e){

        if(GaaoSharedPref.getPreloadVideoMode() == 0)//0:NORMAL
        {
            initPlayManager();
        } else {
            if (CommonUtil.isWifi(this)) {
                initPlayManager();
            } else {
                dismissLoadingDialog();
                singView.setVisibility(View.GONE);
                playSongView.setVisibility(View.VISIBLE);
                playSongView.play();
            }
        }
         e.printStackTrace();
	    if(ResponseCode.RESP_NO_SHOW.equals(e.getMessage())) {
            Logger.e("强制更新导致的请求失败，不做处理");
        } else if(ResponseCode.RESP_NOLOGIN.equals(e.getMessage())) {
	        LoginManager.loadLoginPageWithDialog(this);
        }
    }

    /**
     * Resets every detail field to empty or zero after a failed load; the zero counts are joined
     * to their labels without the spaces updateView uses.
     */
    private void setEmptyInfoView() {
		listen_tv_mood.setText("");
		setTextView(R.id.listen_watch_number, "0");
		setTextView(R.id.listen_tv_singer, "");
		setTitleTextNoUpper("");
		setTextView(R.id.listen_tv_uploadtime, "");
	    listen_like.setImageResource(R.drawable.selector_like_gray_orange);
		bottom_listen_tv_like_num.setTextColor(getResources().getColor(R.color.white));
	    bottom_listen_tv_like_num.setText("0" + getString(R.string.likes));
		bottom_listen_pinglun_num.setText("0" + getString(R.string.comments));

        FrescoUtils2.load(listen_iv_header)
                .url(R.drawable.placeholder_circle_avatar)
                .build();

	    playSongView.clear();

    }

    /**
     * Receives follow changes posted by this screen or by others. The extras must hold "uid" as a
     * String and "followStatus" as an Integer, or the casts throw; only an event for this song's
     * singer updates the button.
     */
    @Subscriber(mode= ThreadMode.MAIN,tag= "gaao_check_friends_follow_status")
    public void updateFollowNumber(EventMessage event){
        if (feedInfo == null || event == null) return;
        String uid = (String) event.getExtra().get("uid");
        int followStatus = (Integer) event.getExtra().get("followStatus");
        if (TextUtils.equals(String.valueOf(feedInfo.getUid()), uid)){
            feedInfo.setIsFollowed(String.valueOf(followStatus));
            checkAttention();
        }
    }
    
    /**
     * Shows a spinner on the button. On success it marks the feed followed, adds one to the
     * logged-in user's follow count and posts three events; the first one also reaches
     * updateFollowNumber here. On failure it restores the follow icon.
     */
    private void addFollow(final String uid) {
        if (!isFollowing) {
            FrescoUtils2.playGif(mSimpleDraweeViewAttention)
                    .url(R.drawable.loading_gif_40)
                    .clearPressDrawable(mContext)
                    .build();
            isFollowing = true;
            new AddFollowTask(mContext, uid) {
	            @Override
	            public void onTaskSucceed(BasicResponse obj) {
		            isFollowing = false;
                    Map<String, Object> message = new HashMap<>();
                    message.put("uid", uid);
                    message.put("followStatus", 1);

                    if (feedInfo != null) {
                        feedInfo.setIsFollowed("1");
                    }

		            showToast(R.string.attention_success);
		            FrescoUtils2.load(mSimpleDraweeViewAttention)
                            .url(R.drawable.followed)
                            .setPressDrawable(mContext,
                            mContext.getResources().getDrawable(R.drawable.followed_on),
                            ScalingUtils.ScaleType.CENTER_INSIDE)
                            .build();
		            UserProfileInfo info = LoginManager.getLoginUserInfo();
		            if (info != null) {
			            info.mNumFollows++;
		            }
                    EventBus.getDefault().post(new EventMessage(null, message), "gaao_check_friends_follow_status");
		            EventBus.getDefault().post(new EventMessage(1, null), "gaao_update_followed_status");
		            EventBus.getDefault().post(1, "gaao_update_follow_number");
	            }

	            @Override
                public void onTaskErr(Exception e) {
		            isFollowing = false;
					if(ResponseCode.RESP_NO_SHOW.equals(e.getMessage())) {
                        Logger.e("强制更新导致的请求失败，不做处理");
                    } else if(ResponseCode.RESP_NOLOGIN.equals(e.getMessage())) {
						LoginManager.loadLoginPageWithDialog(NewListenActivity.this);
					}else{
			            showToast(R.string.attention_fail);
					}
		            FrescoUtils2.load(mSimpleDraweeViewAttention)
                            .url(R.drawable.follow)
                            .setPressDrawable(mContext,
                            mContext.getResources().getDrawable(R.drawable.follow_on),
                            ScalingUtils.ScaleType.CENTER_INSIDE)
                            .build();
	            }
            }.execute();
        }
    }
    
    /**
     * Mirror of addFollow: on success it marks the feed unfollowed, subtracts one from the follow
     * count and posts status 0; on failure it restores the followed icon.
     */
    private void removeFollow(final String uid) {
        if (!isFollowing) {
            isFollowing = true;
            FrescoUtils2.playGif(mSimpleDraweeViewAttention)
                    .url(R.drawable.loading_gif_40)
                    .clearPressDrawable(mContext)
                    .build();
            RemoveFollowTask task = new RemoveFollowTask(mContext, uid) {
	            @Override
	            public void onTaskSucceed(BasicResponse obj) {
                    Map<String, Object> message = new HashMap<>();
                    message.put("uid", uid);
                    message.put("followStatus", 0);

                    isFollowing = false;
		            showToast(R.string.cancel_successfully);

                    if (feedInfo != null) {
                        feedInfo.setIsFollowed("0");
                    }
		            FrescoUtils2.load(mSimpleDraweeViewAttention)
                            .url(R.drawable.follow)
                            .setPressDrawable(mContext,
                            mContext.getResources().getDrawable(R.drawable.follow_on),
                            ScalingUtils.ScaleType.CENTER_INSIDE)
                            .build();
		            UserProfileInfo info = LoginManager.getLoginUserInfo();
		            if (info != null) {
			            info.mNumFollows--;
		            }
                    EventBus.getDefault().post(new EventMessage(null, message), "gaao_check_friends_follow_status");
		            EventBus.getDefault().post(new EventMessage(0, null), "gaao_update_followed_status");
		            EventBus.getDefault().post(0, "gaao_update_follow_number");
	            }

	            @Override
	            public void onTaskErr(Exception e) {
		            isFollowing = false;
		            e.printStackTrace();
                    if(ResponseCode.RESP_NO_SHOW.equals(e.getMessage())) {
                        Logger.e("强制更新导致的请求失败，不做处理");
                    } else if(ResponseCode.RESP_NOLOGIN.equals(e.getMessage())) {
						LoginManager.loadLoginPageWithDialog(NewListenActivity.this);
					}else{
			            showToast(R.string.cancel_followed_failed);
					}
		            FrescoUtils2.load(mSimpleDraweeViewAttention)
                            .url(R.drawable.followed)
                            .setPressDrawable(mContext,
                            mContext.getResources().getDrawable(R.drawable.followed_on),
                            ScalingUtils.ScaleType.CENTER_INSIDE)
                            .build();
	            }
            };
            task.execute();
        }
    }

    
    /**
     * Confirming opens the map and saves the consent, so later location taps skip this dialog;
     * cancel only closes it.
     */
    private void setSettingMap (){
        String cancle = getString(R.string.quxiao);
        String yes = getString(R.string.queding);
        String title = getString(R.string.setting_map);
        String message =  getString(R.string.setting_explanation);

            /*显示AlertDialog*/
        getConfirmDialog(this, title, message, yes, cancle,
                new CustomConfirmDialog.OnConfirmButtonCilckListener() {
                    @Override
                    public void onClick(CustomConfirmDialog dialog) {
                        goToMap();
                        GaaoSharedPref.setSettingMap(true);
                        dialog.dismiss();
                    }
                },

                new CustomConfirmDialog.OnConfirmButtonCilckListener() {
                    @Override
                    public void onClick(CustomConfirmDialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Passes the getLocLati and getLocLang pair, not getLatitude; callers make sure feedInfo is
     * not null first.
     */
    private void goToMap() {
        /** 跳转到地图页面 */
        Intent OpenMapActivityIntent = new Intent(this, MapDetailActivity.class);
        OpenMapActivityIntent.putExtra("latitude", feedInfo.getLocLati()); //注意经纬度顺序
        OpenMapActivityIntent.putExtra("longitude", feedInfo.getLocLang());
        OpenMapActivityIntent.putExtra("cover_url", feedInfo.getCover_url());
        OpenMapActivityIntent.putExtra("song_name",  feedInfo.getDisplaySongName());
        startActivity(OpenMapActivityIntent);
    }

    /**
     * Kept in a field so the row handler can dismiss the dialog that contains it.
     */
    private CustomOperateDialog commonDialog_more;

    private void feedback_DialogShow() {
        
        // Row view ids, paired by position with the four reason strings; the click switch below
        // must use the same values.
        int textViewsID[] =  {61457, 61458, 61459, 61460};
        int stringsID[] =  {R.string.listen_feedback_1, R.string.listen_feedback_2, R.string.listen_feedback_3, R.string.listen_feedback_4};
        
        commonDialog_more = new CustomOperateDialog(NewListenActivity.this,stringsID,textViewsID,
	        new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    switch (v.getId()) {
                        case 61457:
                            commonDialog_more.dismiss();

                            feedback(getString(R.string.listen_feedback_1));

                            break;
                        case 61458:
                            commonDialog_more.dismiss();
                            feedback(getString(R.string.listen_feedback_2));

                            break;
                        case 61459:
                            commonDialog_more.dismiss();
                            feedback(getString(R.string.listen_feedback_3));
                            
                            break;
                        case 61460:

                            commonDialog_more.dismiss();
                            feedback(getString(R.string.listen_feedback_4));
                            break;
                        default:
                            break;
                    }
                    NBSEventTraceEngine.onClickEventExit();
		        }
	    });
        
        commonDialog_more.show();
    }

    /**
     * The report text is the song id, a colon and the chosen reason; for example, song 42 with
     * reason "Spam" sends "42:Spam". The loading dialog is shown after execute and closed by
     * either callback.
     */
    private void feedback(String content) {
        if (feedInfo == null) {
            showToast(R.string.failed_operation);
        } else {
	        new FeedbackTask(this,feedInfo.getSongId()+":"+content,null,FeedbackTask.REPORT) {
		        @Override
		        public void onTaskSucceed(BasicResponse obj) {
                    dismissLoadingDialog();
			        showToast(R.string.listen_feedback_success);
		        }

		        @Override
		        public void onTaskErr(Exception e) {
                    dismissLoadingDialog();
			        e.printStackTrace();
                    if(ResponseCode.RESP_NO_SHOW.equals(e.getMessage())) {
                        Logger.e("强制更新导致的请求失败，不做处理");
                    } else if(ResponseCode.RESP_NOLOGIN.equals(e.getMessage())) {
                        LoginManager.loadLoginPageWithDialog(NewListenActivity.this);
                    } else {
                        showToast(R.string.failed_operation);
                    }
		        }
	        }.execute();
            showLoadingDialog();
        }
    }

    /**
     * Looks the id up in the activity's content view; an id missing from the layout makes tv null.
     */
    private void setTextView(int id,String message) {
        TextView tv = (TextView) findViewById(id);
        tv.setText(message);
    }
    
    /**
     * The count text turns orange at once, before the server answers. A success that needs a login
     * opens the login dialog; an accepted like sets isLike to "1" and adds one to the count, so 7
     * becomes 8. Errors "401" and "-101" get specific handling, and every path enables the button
     * again.
     */
    private void postHost_like(final FeedInfo bean) {
    	bottom_listen_tv_like_num.setTextColor(getResources().getColor(R.color.gaao_orange));
    	LikeTask likeTask = new LikeTask(this,bean.getId() +"") {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onTaskSucceed(LikeInfo obj) {
            	listen_like.setClickable(true);
                System.out.println(obj.isIs_need_login());
                if (obj.isIs_need_login()){
                    LoginManager.loadLoginPageWithDialog(NewListenActivity.this);
                } else if (obj.isIs_success()){
                    bean.setIsLike("1");
                    bean.setCollection_num(bean.getCollection_num() + 1);
                    // The text reads feedInfo while bean was updated; the two are the same object
                    // only when the click passed feedInfo.
                    bottom_listen_tv_like_num.setText(feedInfo.getCollection_num() +"  "+getString(R.string.likes));

                    listen_like.setImageResource(R.drawable.like_orange_fill);
                    bottom_listen_tv_like_num.setTextColor(getResources().getColor(R.color.gaao_orange));
                } else {
                    listen_like.setImageResource(R.drawable.selector_like_gray_orange);
                    bottom_listen_tv_like_num.setTextColor(getResources().getColor(R.color.white));
                }
                GoogleAnalyticsUtils.countLike(getApplicationContext());
            }

            @Override
            public void onTaskErr(Exception e) {
            	listen_like.setClickable(true);
                if(ResponseCode.RESP_NO_SHOW.equals(e.getMessage())) {
                    Logger.e("强制更新导致的请求失败，不做处理");
                } else if(String.valueOf(401).equals(e.getMessage())){
                    LoginManager.loadLoginPageWithDialog(NewListenActivity.this);
                } else if(String.valueOf(-101).equals(e.getMessage())) {
                    showToast(R.string.song_have_removed_data);
                } else {
                    showToast(getString(R.string.like_song_failed));
                }
                listen_like.setImageResource(R.drawable.selector_like_gray_orange);
                bottom_listen_tv_like_num.setTextColor(getResources().getColor(R.color.white));
            }
        };
        likeTask.execute();
    }

    /** 取消喜欢歌曲 */
    private void postHost_dislike(final FeedInfo bean) {
        // Mirror of postHost_like: the count text turns white at once, and success subtracts one
        // and shows the outline icon; an error brings back the filled icon and enables the button
        // again.
        bottom_listen_tv_like_num.setTextColor(getResources().getColor(R.color.white));
	    DisLikeTask task = new DisLikeTask(this, bean.getId() +"") {
		    @Override
		    public void onTaskSucceed(BasicResponse obj) {
                bean.setIsLike("0");
                bean.setCollection_num(bean.getCollection_num() - 1);
                bottom_listen_tv_like_num.setText(feedInfo.getCollection_num() +"  "+getString(R.string.likes));
			    if(feedInfo.getCollection_num()>0){
			    }
                listen_like.setImageResource(R.drawable.selector_like_gray_orange);
			    listen_like.setClickable(true);
			    GoogleAnalyticsUtils.countCancelLike(getApplicationContext());
		    }

		    @Override
		    public void onTaskErr(Exception e) {
			    listen_like.setClickable(true);
			    if(ResponseCode.RESP_NO_SHOW.equals(e.getMessage())) {
                    Logger.e("强制更新导致的请求失败，不做处理");
			    } else if(String.valueOf(401).equals(e.getMessage())){
				    LoginManager.loadLoginPageWithDialog(NewListenActivity.this);
			    } else if(String.valueOf(-101).equals(e.getMessage())) {
                    showToast(R.string.song_have_removed_data);
			    } else {
                    showToast(R.string.un_like_song_failed);
			    }

                listen_like.setImageResource(R.drawable.like_orange_fill);

		    }
	    };
	    task.execute();

    }


    /**
     * Reports one listen for song_id; no callback is passed, so the response does not change the
     * screen.
     */
    public void songCount() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", song_id + "");
        AsynHttpConnection.getInstances().post_("http://api.singapp.example/user/song/count/listen",
                params,
                null,
                getApplicationContext());
    }
    
    /**
     * Player progress callback. Unless the user is dragging, it moves the lyrics and the time
     * label and sets the bar as a percentage; for example, position 45000 of 180000 gives 25.
     * Buffering percent fills the secondary progress.
     */
    class ProgressUpdateListenr implements PlayerProgressListener {

		@Override
		public void onUpdatePlayProgress(long currentPosition, long duration) {
			if (!seekbarIsTouch) {//如果不在移动seekbar
				singView.updateView(currentPosition);//当前位置		
				String runTimeStr = TimeUtils.convertToMinuteAndSecond(currentPosition);
				listen_runtime.setText(runTimeStr);
				listen_seekBar.setProgress((int) (100 * currentPosition / duration));
			}
		}

        @Override
        public void onUpdateBufferingProgress(int bufferPercentage) {
            listen_seekBar.setSecondaryProgress(bufferPercentage);
        }

    }
    
    //播放状态监听
    class NewListenStatuChangerListener extends DeFaultStatusChangeListener {

    	/**
    	 * Called when the player has loaded the data; the bottom button shows a loading gif until
    	 * play or resume replaces it.
    	 */
    	@Override
        public void onPlayerLoadDataComplete(FeedInfo feedInfo){
        	FrescoUtils2.playGif(bottom_play_image)
                    .url(String.valueOf(R.drawable.loading_gif))
                    .clearPressDrawable(mContext)
                    .setUrlType(FRESCOURITYPE.RESOURCEURI)
                    .build();
            isShowGif = true;
        }
        
        @Override
        public void onPlayerPlayNextSong() { //自动播放中下一首list
        	initPlaydata();
        }
        
        @Override
        public void onPlayerResume() {
        	playSongView.resume();
        	FrescoUtils2.load(bottom_play_image)
                    .url(String.valueOf(R.drawable.three_listen_pause))
                    .setPressDrawable(NewListenActivity.this,
                            getResources().getDrawable(R.drawable.three_listen_pause_press),
                            null)
                    .setUrlType(FRESCOURITYPE.RESOURCEURI)
                    .build();

            play_image.setVisibility(View.INVISIBLE);
            isShowGif = false;
            loadingComplete();
        }

        @Override
        public void onPlayerPause() {
            // Ends the lock set by a center tap and hides its spinner; the large play image is
            // shown while paused.
            video_center_layout_layoutClick = true;
            video_center_layout_loading.setVisibility(View.GONE);
        	playSongView.pause();
            FrescoUtils2.load(bottom_play_image)
                    .url(String.valueOf(R.drawable.three_listen_play))
                    .setPressDrawable(NewListenActivity.this,
                            getResources().getDrawable(R.drawable.three_listen_play_press),
                            null)
                    .setUrlType(FRESCOURITYPE.RESOURCEURI)
                    .build();
            play_image.setVisibility(View.VISIBLE);

        }

        @Override
        public void onPlayerPlay() {
        	playSongView.resume();
            FrescoUtils2.load(bottom_play_image)
                    .url(String.valueOf(R.drawable.three_listen_pause))
                    .setPressDrawable(NewListenActivity.this,
                            getResources().getDrawable(R.drawable.three_listen_pause_press),
                            null)
                    .setUrlType(FRESCOURITYPE.RESOURCEURI)
                    .build();

            play_image.setVisibility(View.INVISIBLE);
            isShowGif = false;
        }

        @Override
        public void onPlayerEnd() {
        	playSongView.pause();
            FrescoUtils2.load(bottom_play_image)
                    .url(String.valueOf(R.drawable.three_listen_play))
                    .setPressDrawable(NewListenActivity.this,
                            getResources().getDrawable(R.drawable.three_listen_play_press),
                            null)
                    .setUrlType(FRESCOURITYPE.RESOURCEURI)
                    .build();
            listen_seekBar.setProgress(0);
        }

        @Override
        public void onPlayerStop() {
        	// Stop resets both the time label and the bar.
        	listen_runtime.setText("00:00");
        	playSongView.pause();
            FrescoUtils2.load(bottom_play_image)
                    .url(String.valueOf(R.drawable.three_listen_play))
                    .setPressDrawable(NewListenActivity.this,
                            getResources().getDrawable(R.drawable.three_listen_play_press),
                            null)
                    .setUrlType(FRESCOURITYPE.RESOURCEURI)
                    .build();
        	listen_seekBar.setProgress(0);
        }


        @Override
        public void onPlayerStartBuffering() {
            // The gif is not reloaded when it is already showing from onPlayerLoadDataComplete.
            if (!isShowGif) {
                FrescoUtils2.playGif(bottom_play_image)
                        .url(String.valueOf(R.drawable.loading_gif))
                        .setUrlType(FRESCOURITYPE.RESOURCEURI)
                        .clearPressDrawable(mContext)
                        .build();
            }
        }

        @Override
        public void onPlayerafterBuffering(boolean playWhenReady) {//缓存结束
        	// After buffering, a paused slideshow resumes and the pause icon returns; the
        	// playWhenReady flag is not read.
        	if(playSongView.isIspause())
        	{
        		playSongView.resume();
        	}
            FrescoUtils2.load(bottom_play_image)
                    .url(String.valueOf(R.drawable.three_listen_pause))
                    .setPressDrawable(NewListenActivity.this,
                            getResources().getDrawable(R.drawable.three_listen_pause_press),
                            null)
                    .setUrlType(FRESCOURITYPE.RESOURCEURI)
                    .build();
            play_image.setVisibility(View.INVISIBLE);
        }
    }
    
	/**--------------------------------------------------------------------*
     ** 事件处理                                                           *
     **--------------------------------------------------------------------*/
    
    //处理从注销登陆转向登陆
    @Subscriber(mode= ThreadMode.MAIN,tag= "in.dallanor.karaoke.log_in")
    public void logIn(int operation) {
        // After a login the follow button is checked again, because whether the song is the user's
        // own depends on the logged-in id.
        checkAttention();
    }

    /**
     * 检查是否显示关注
     */
    private void checkAttention() {
        // The button is hidden when the song's uid equals the logged-in user's id; otherwise it
        // shows followed for "1" and follow for anything else, null included.
        if (feedInfo != null && TextUtils.equals(LoginManager.getLoginUserID(), String.valueOf(feedInfo.getUid()))) {
            mSimpleDraweeViewAttention.setVisibility(View.GONE);
        } else {
            mSimpleDraweeViewAttention.setVisibility(View.VISIBLE);
            if (feedInfo != null && TextUtils.equals(feedInfo.getIsFollowed(), "1")) {
                FrescoUtils2.load(mSimpleDraweeViewAttention)
                        .url(R.drawable.followed)
                        .setPressDrawable(mContext,
                                mContext.getResources().getDrawable(R.drawable.followed_on),
                                ScalingUtils.ScaleType.CENTER_INSIDE)
                        .build();
            } else {
                FrescoUtils2.load(mSimpleDraweeViewAttention)
                        .url(R.drawable.follow)
                        .setPressDrawable(mContext,
                                mContext.getResources().getDrawable(R.drawable.follow_on),
                                ScalingUtils.ScaleType.CENTER_INSIDE)
                        .build();
            }
        }
    }
    
    /** 后退按键监听 */
	@Override
    public void onReturnClick(View v) {
		// The toolbar back button takes the same exit path as the back key.
		Return(feedInfo);
    }
	
	/**
	 * Only the first back-key event, with repeat count 0, goes through Return; held repeats and
	 * other keys fall through to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println("11");

        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            Return(feedInfo);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

	}
	
	/**
	 * Clears the video surface, returns the listener and like counts when details exist, stops the
	 * slideshow, posts the like state so other screens can update, then finishes. Its parameter
	 * shadows the field.
	 */
	private void Return(FeedInfo feedInfo){
		if(is_tepe)
		{
			playerManager.blockingClearSurface();
		}
	    if(null != feedInfo){

            Intent data = new Intent();
            data.putExtra(LISTEN_FEED_COUNT, feedInfo.getListener_num());
            data.putExtra(LISTEN_COLLECTION_COUNT, feedInfo.getCollection_num() + "");
            setResult(RESULT_OK, data);

        }
        if ( playSongView != null) {
            playSongView.stop();playSongView.release();//清除歌词等等
        }

        if (feedInfo != null){
            EventBus.getDefault().post(new EventMessage(feedInfo, null), "gaao_update_like_status");
        }

        finish();
	}

    @Override
    protected void onStart() {
        super.onStart();

    }

	/**
	 * Both listeners are created once and attached again on each resume; for video, the surface
	 * cleared in onPause is attached again.
	 */
	@Override
	protected void onResume() {
	    super.onResume();

        /**
         * FlurryAnalytics 统计：总听歌次数
         */
        FlurryUtils.logEvent_listen_total();
        AFUtils.logEvent_listen_total(getApplicationContext());

		if (statusChangerListener == null) {
			statusChangerListener = new NewListenStatuChangerListener();
		}
		if (progressListener == null) {
			 progressListener = new ProgressUpdateListenr();
		}
		playerManager.setStatuChangerListener(statusChangerListener);
		playerManager.setUpdateProgressListener(progressListener);
		if(is_tepe)
		{
			playerManager.setSurface(mv_surfaceView.getHolder().getSurface());
		}

        //根据比例查看剩余的高度是多少
        if (height_difference == 0) {
            int w = ScreenUtils.getScreenWidth(this);

            // The slide area is made square, matching the screen width subtracted above.
            listen_fl_slide_layout.getLayoutParams().height = w;
            height_difference = ScreenUtils.getScreenHeight(this) - ScreenUtils.getStatusHeight(this)-mToolbarHeight - w - DensityUtils.dp2px(getApplicationContext(),168);
            if (Build.VERSION.SDK_INT >= 21) {
                height_difference -= ScreenUtils.getNavigationBarHeight(this);
            }
            if (height_difference < 20) {
                height_difference = PhoneRelatedUtils.dp2px(getApplicationContext(), 3);
            } else if (1152 == GaaoApplication.getsScreenWidth(this)
                    && GaaoApplication.getsScreenHeight(this) == 1920) {
                height_difference = 20;
                LogUtils.e("mx4  : " + height_difference);
            }
            LogUtils.e("height_difference : " + height_difference);
        }
		
        // The bottom icon is set from the current player state, since listeners may have been
        // replaced while the screen was away.
        if (playerManager.isBuffering()) {
        	FrescoUtils2.playGif(bottom_play_image)
                    .url(String.valueOf(R.drawable.loading_gif))
                    .clearPressDrawable(mContext)
                    .setUrlType(FRESCOURITYPE.RESOURCEURI)
                    .build();
        } else {
            if (!playerManager.isPlaying()) {
                FrescoUtils2.load(bottom_play_image)
                        .url(String.valueOf(R.drawable.three_listen_play))
                        .setPressDrawable(NewListenActivity.this,
                                getResources().getDrawable(R.drawable.three_listen_play_press),
                                null)
                        .setUrlType(FRESCOURITYPE.RESOURCEURI)
                        .build();
            } else {
                FrescoUtils2.load(bottom_play_image)
                        .url(String.valueOf(R.drawable.three_listen_pause))
                        .setPressDrawable(NewListenActivity.this,
                                getResources().getDrawable(R.drawable.three_listen_pause_press),
                                null)
                        .setUrlType(FRESCOURITYPE.RESOURCEURI)
                        .build();
            }
        }

	    if (!is_loaddata && isDelete){
            loadCommentsData(song_id);
        }

    }

    /**
     * For video the surface is released here and attached again in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if(playerManager!=null && is_tepe)
        {
            playerManager.blockingClearSurface();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Cancels both tasks so late callbacks drop out through their cancel checks, releases the
     * slideshow, removes the timeout, and unregisters the bus and the player listeners.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (lyicsTask != null) {
            if (!lyicsTask.isCancelled()) {
                lyicsTask.cancel(true);
            }
        }
        if (listenTask != null) {
            //正在加载歌曲,终止加载
            if (listenTask != null && !listenTask.isCanceled()) {
                listenTask.cancel();
            }
        }
        if (playSongView != null) {
            playSongView.stop();
            playSongView.release();
        }
        if (mHandler != null) {
            mHandler.removeMessages(REFRESHLAYOUT);
        }
	    EventBus.getDefault().unregister(this);
	    playerManager.removeStatuChangerListener(statusChangerListener);
	    playerManager.removeUpdateProgressListener(progressListener);
    }
    
    /**
     * A profile result copies "is_followed" (default 0). An OK comment result adds the returned
     * "num" to the count, so 12 plus 2 shows 14, and reloads the preview; that branch needs
     * feedInfo to be set.
     */
    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent data) {

    	super.onActivityResult(requestCode, responseCode, data);
        if(requestCode == REQUEST_OTHERPROFILEACTIVITY_CODE && data != null){
            userProfileInfo.mIsFollowed = data.getIntExtra("is_followed", 0);
        }
        if(requestCode == 0 && responseCode == RESULT_OK){

            int num = 0;
            if (data != null){
                num = data.getIntExtra("num", 0);
            }
            feedInfo.setComments_num(feedInfo.getComments_num() + num);
            bottom_listen_pinglun_num.setText(feedInfo.getComments_num() +"  "+getString(R.string.comments));
            loadCommentsData(song_id);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, 11112, Menu.NONE, getString(R.string.sing))
                .setIcon(R.drawable.button_selector_head_sing)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Opens SameSongActivity for this song with the tag and event id, only when song info is
     * present.
     */
    private Toolbar.OnMenuItemClickListener onMenuItemClick = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            int id = item.getItemId();
            switch (id) {
                case 11112:
                    FlurryUtils.logEvent_listen_sing();
                    AFUtils.logEvent_listen_sing(getApplicationContext());
                    if (feedInfo != null && feedInfo.getSonginfo() != null){
                        SameSongActivity.startIntent(mContext, feedInfo.getSonginfo(), mTagName, mEventID);
                    }
                    break;
            }
            return false;
        }
    };

    /**
     * Holds the comments from the latest preview request and is cleared when each request starts.
     */
    private List<Comment> list = new ArrayList<Comment>(); //保存所有评论

    /**
     * Fetches the first page of five comments, unless a request is already running. Code -114
     * posts a force-update event; otherwise each result becomes a Comment with its content, author
     * and optional replyer. A missing "results" or "user" key throws JSONException, which shows
     * the failure toast.
     */
    private void  loadCommentsData(String songID){
        if(!isLoadCommentsData){
            isLoadCommentsData = true;
            is_loaddata = true;
            isDelete = true;
            list.clear();
            Map<String,String> params = new HashMap<String, String>();
            params.put("userSongId",songID);
            params.put("page","1");
            params.put("psize","5");
            LogUtils.i(" userSongId="+songID);
            AsynHttpConnection.getInstances().post_("http://api.singapp.example/user/song/comments", params, new AsynHttpConnection.HttpCallback() {
                @Override
                public void onResult(String strResult) {
                    try {

                        if(strResult != null){

                            JSONObject json = NBSJSONObjectInstrumentation.init(strResult);
                            if (json.has("code") && json.getInt("code") == -114) {//强制升级
                                EventBus.getDefault().post(new EventMessage(true, null), "gaao_update_force");
                            } else {

                                JSONArray array = json.getJSONArray("results");
                                if (array != null) {

                                    for (int i = 0; i < array.length(); i++) {

                                        JSONObject temp = array.getJSONObject(i);
                                        Comment comment = new Comment();
                                        comment.setContent(StringUtil.checkCommentOrLeaveMessage(temp.getString("content")));
                                        JSONObject user = temp.getJSONObject("user");
                                        if (user != null) {
                                            comment.setUid(user.getLong("uid"));
                                            comment.setUsername(user.getString("name"));
                                            comment.setHeadImg(user.getString("headImg"));
                                        }
                                        if(temp.has("replyer")){
                                            JSONObject replyer = temp.getJSONObject("replyer");
                                            comment.setReplyUid(replyer.getLong("uid"));
                                            comment.setReplayName(replyer.getString("name"));
                                        }
                                        list.add(comment);
                                    }

                                    LayoutInflater mInflater = LayoutInflater.from(getApplicationContext());
                                    // The old block height is read before the rows are removed; it
                                    // is used below to keep a collapsed panel aligned.
                                    int temp_height = listen_comments_layout_data.getHeight();
                                    listen_comments_layout_data.removeAllViews();
                                    if(list.size()>0){
                                        Comment c;
                                        String replayName = "";
                                        String name = "";
                                        String content = "";
                                        for(int i = 0;i<list.size();i++){
                                            c =list.get(i);
                                            replayName ="";
                                            name = "";
                                            content = "";
                                            View v = mInflater.inflate(R.layout.item_listen_comments,null);
                                            if (!StringUtil.isEmpty(c.getUsername())) {
                                                name = c.getUsername();
                                            }
                                            if (!StringUtil.isEmpty(c.getReplayName())) {
                                                replayName = "@" + c.getReplayName();
                                            }
                                            if (!StringUtil.isEmpty(c.getContent())) {
                                                content = (": "+c.getContent());
                                            }
                                            TextView t = (TextView) v.findViewById(R.id.comment_text);
                                            // Each row shows the name, "@" plus the replyer and ":
                                            // " plus the content in three colors; for example
                                            // "Ann", "@Bob", ": nice".
                                            StringUtil.setTextColor(t, new String[][]{{name,"#9f9f9f"}, {replayName,"#f15d19"}, {content,"#ffffff"}});
                                            LogUtils.e("v  Height"+v.getHeight());
                                            listen_comments_layout_data.addView(v);
                                        }
                                         listen_data_layout_high = listen_data_layout.getHeight() - height_difference;

                                        if (is_move_down){
                                            listen_comments_layout_data.measure(0, 0);
                                            // A collapsed panel moves by the change in block
                                            // height; for example, target 400, old height 120 and
                                            // new 150 give 400 - (120 - 150) = 430.
                                            listen_data_layout_high = listen_data_layout_high - (temp_height-listen_comments_layout_data.getMeasuredHeight());
                                            listen_layout.setTranslationY(listen_data_layout_high);
                                            resetTranslation();
                                        }

                                    }else{
                                        // With no comments, the target also subtracts the old
                                        // block height, and an expanded panel is collapsed.
                                        listen_data_layout_high = listen_data_layout.getHeight() - height_difference - temp_height;
                                        if (is_move_down){
                                            listen_layout.setTranslationY(listen_data_layout_high);
                                            resetTranslation();
                                        }else{
                                            setMoveDownLayout();
                                        }
                                    }
                                }
                            }
                        }else{
                            showToast(R.string.load_listening_comments_failed);
                        }
                        LogUtils.e(" listen_data_layout_high 1 - " + listen_data_layout_high);
                        // The target grows by 28dp per comment, which decides how far the next
                        // collapse travels; three comments at 3x density add 252px.
                        if (list.size()>0) listen_data_layout_high += PhoneRelatedUtils.dp2px(getApplicationContext(), 28) * list.size();
                        LogUtils.e(" listen_data_layout_high 2 - " + listen_data_layout_high);

                        if (is_move_down){
                            LogUtils.e(" 是否执行 ");
                            // A collapsed panel expands when comments exist, so the preview
                            // becomes visible.
                            if (list.size()>=1) setMoveUpLayout();
                        }

                    } catch (JSONException e) {
                        showToast(R.string.load_listening_comments_failed);
                    }finally {
                        isLoadCommentsData = false;
                    }
                }
            },getApplicationContext());
        }
    }

    /** 播放的是视频 切面隐藏和视频显示 */
    private void  showOrHidePlayViewInfo(){
    	// Only for video: the large play image shows when the player will not start on its own,
    	// and the surface is attached.
    	if(is_tepe)
		{
	    	if (playerManager.getPlayWhenReadyStatus()) {
	    		play_image.setVisibility(View.INVISIBLE);
		    } else {
                play_image.setVisibility(View.VISIBLE);
		    } 
			playerManager.setSurface(mv_surfaceView.getHolder().getSurface());
		}
    }
    
    //第一次初始化加载完成
    private void loadingComplete(){

    	// Audio shows the slideshow and starts it if paused, and video hides it; either way center
    	// taps are re-enabled, the spinner is hidden and the lyric view shown.
    	if (!is_tepe) {

            playSongView.setVisibility(View.VISIBLE);
    		if(playSongView.isIspause()){
    			playSongView.play();
    		}
    	}else{
    		playSongView.setVisibility(View.INVISIBLE);
    	}

        video_center_layout_layoutClick = true;
    	video_center_layout_loading.setVisibility(View.GONE);
    	singView.setVisibility(View.VISIBLE);
        
    }

    /**
     * Applies a like change from another screen to the icon and feedInfo; it expects both the
     * event item and feedInfo to be set.
     */
    @Subscriber(mode=ThreadMode.MAIN,tag= "gaao_update_like_status_listen")
    public void updateLikeStatus(EventMessage<LikeItemInfo> eventMessage){
        LikeItemInfo likeItemInfo = eventMessage.getT();
        if (likeItemInfo.mSongInfo.mIsLiked == 1) {
            listen_like.setImageResource(R.drawable.like_orange_fill);
            feedInfo.setIsLike("1");
        } else {
            listen_like.setImageResource(R.drawable.selector_like_gray_orange);
            feedInfo.setIsLike("0");
        }

    }


    /** 把屏幕往上移动的距离 offset 。 */
    int height_difference = 0;
    /**
     * Y position of the last ACTION_DOWN on the panel, compared on release with a 20px threshold.
     */
    int event_down_y;
    /**
     * Collapse target translation and the divisor that scales row offsets during both animations;
     * being static, it is shared by every instance of this activity.
     */
    private static int listen_data_layout_high; //listen_data_layout 移动的高度
    /**
     * Set with isDelete on the first comment load and not reset in this class.
     */
    private boolean is_loaddata = false;//是否加载评论
    /**
     * True while collapsed: setMoveDownLayout sets it when its animation ends, and setMoveUpLayout
     * clears it when it starts expanding.
     */
    private boolean is_move_down = false;
    private boolean isDelete = false;

    /**
     * Copies uid, avatar and nickname from feedInfo; the cover is the background cover, else the
     * first picture, else unchanged. A non-numeric isFollowed makes Integer.valueOf throw
     * NumberFormatException.
     */
    private void initUserProfileInfo(){
        userProfileInfo.mUID = String.valueOf(feedInfo.getUid());
        userProfileInfo.mAvatarPath = feedInfo.getPhoto_url();

        if (feedInfo.getCover_url_bg() != null && feedInfo.getCover_url_bg().length() > 0) {
            userProfileInfo.mCoverPath = feedInfo.getCover_url_bg();
        }else{
            if (feedInfo.getPicList()!=null){
                if (feedInfo.getPicList().size() > 0){
                    userProfileInfo.mCoverPath = feedInfo.getPicList().get(0);
                }
            }
        }
        userProfileInfo.mNickName = feedInfo.getUser_name();
        if(!TextUtils.isEmpty(feedInfo.getIsFollowed())){
            userProfileInfo.mIsFollowed = Integer.valueOf(feedInfo.getIsFollowed());
        }
    }

    /** 展开详情布局 */
     private  void setMoveUpLayout(){
         // Expands only from the collapsed state. temp2 is half the space left beside the like
         // text, capped at 10dp in tempy2, and temp5 is height_difference only when it is positive
         // and no larger than that text; with 96 and 40 at 3x density: temp2 28, tempy2 28, temp5
         // 0. d1 to d3 are the full collapsed row offsets.
         int temp2 = 0;
         int tempy2 = 0;
         int temp5 = 0;
         int height_tem = bottom_listen_tv_like_num.getMeasuredHeight();
         if (height_difference > height_tem){
             temp2 = (height_difference - height_tem) / 2;
         }
         if (temp2 > 0) {
             if ((temp2 - DensityUtils.dp2px(this, 10)) > 0) {
                 tempy2 = DensityUtils.dp2px(this, 10);
             }else{
                 tempy2 = temp2 ;
             }
         }
         if (height_difference > 0){
            if ( height_difference > height_tem){
                temp5 = 0;
            }else{
                temp5 = height_difference;
            }
         }
         float  d1 = (listen_tv_mood.getMeasuredHeight())+height_tem+
                 DensityUtils.dp2px(this, 33)-temp2-tempy2-temp5  ;

         float d2 = (DensityUtils.dp2px(this, 120));
         float d3 = (listen_tv_mood.getMeasuredHeight() + DensityUtils.dp2px(this, 17.5f))-temp2-tempy2-temp5;
         // The panel slides back to 0. Each frame scales the row offsets by translation /
         // listen_data_layout_high, so at the target they are complete and at 0 they vanish, and
         // the mood text returns once the comment offset drops below the like row height.
         ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(listen_layout, "translationY", 0);
         objectAnimator.setDuration(500);
         objectAnimator.addListener(new AnimatorListenerAdapter() {
         @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isUnfold = true;
                button_three_listen_down_image.setImageResource(R.drawable.selector_more);
             
                
             }
         });
         objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
         float comments_translationY = d1;
         float comments_translationX = d2;
         float likes_translationY = d3;

             @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                 float i = (float) animation.getAnimatedValue();
                 comments_translationY = d1 * (i/ listen_data_layout_high);
                 comments_translationX = d2 * (i/ listen_data_layout_high);
                 likes_translationY = d3 * (i / listen_data_layout_high);

                 if ((comments_translationY)< listen_data_layout_layout_like_layout.getMeasuredHeight()){
                     listen_tv_mood.setVisibility(View.VISIBLE);
                 }
                 listen_data_layout_layout_comment_layout.setTranslationX(comments_translationX);
                 listen_data_layout_layout_comment_layout.setTranslationY(-comments_translationY);
                 listen_data_layout_layout_like_layout.setTranslationY(-likes_translationY);
             }
         });
         if (is_move_down){
             objectAnimator.start();
             is_move_down = false;
         }
     }

    /** 收起详情布局 */
    private void setMoveDownLayout(){
         // Collapses the panel to listen_data_layout_high over 500 ms, with the same offset
         // arithmetic as setMoveUpLayout. The rows slide toward their full offsets as the
         // translation grows, and the mood text is hidden once the comment offset reaches the like
         // row height; the end listener marks the panel collapsed.
         int temp2 = 0;
         int tempy2 = 0;
         int temp5 = 0;
         int height_tem = bottom_listen_tv_like_num.getMeasuredHeight();

         if (height_difference > height_tem){
             temp2 = (height_difference - height_tem) / 2;
         }
         if (temp2 > 0) {
             if ((temp2 - DensityUtils.dp2px(this, 10)) > 0) {
                 tempy2 = DensityUtils.dp2px(this, 10);
             }else{
                 tempy2 = temp2 ;
             }
         }
         if (height_difference > 0){
             if ( height_difference > height_tem){
                 temp5 = 0;
             }else{
                 temp5 = height_difference;
             }
         }
         final float  d1 = (listen_tv_mood.getMeasuredHeight())+height_tem+
                   DensityUtils.dp2px(this, 33)-temp2-tempy2-temp5 ;
         final float d2 = (DensityUtils.dp2px(this, 120));
         float d3 = (listen_tv_mood.getMeasuredHeight() + DensityUtils.dp2px(this, 17.5f))-temp2-tempy2-temp5;

         ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(listen_layout, "translationY", listen_data_layout_high);
         objectAnimator.setDuration(500);
         objectAnimator.addListener(new AnimatorListenerAdapter() {
             @Override
             public void onAnimationEnd(Animator animation) {
                 super.onAnimationEnd(animation);
                 isUnfold = false;
                 button_three_listen_down_image.setImageResource(R.drawable.selector_nomore);
                 is_move_down = true;

             }
         });
         objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
             float comments_translationY = 0;
             float comments_translationX = 0;
             float likes_translationY = 0;
             @Override
             public void onAnimationUpdate(ValueAnimator animation) {
                 float i = (float) animation.getAnimatedValue();
                 comments_translationY = d1 * (i / listen_data_layout_high);
                 comments_translationX = d2 * (i / listen_data_layout_high);
                 likes_translationY = d3 * (i / listen_data_layout_high);
                 if ((comments_translationY)>= listen_data_layout_layout_like_layout.getMeasuredHeight()){
                     listen_tv_mood.setVisibility(View.INVISIBLE);
                 }
                 listen_data_layout_layout_comment_layout.setTranslationX(comments_translationX);
                 listen_data_layout_layout_comment_layout.setTranslationY(-comments_translationY);
                 listen_data_layout_layout_like_layout.setTranslationY(-likes_translationY);
             }
         });
         objectAnimator.start();
     }

    /**
     * Applies the full collapsed row offsets at once without animation, for callers that set the
     * panel translation directly while it is collapsed.
     */
    private void resetTranslation(){

        int temp2 = 0;
        int tempy2 = 0;
        int temp5 = 0;
        int height_tem = bottom_listen_tv_like_num.getMeasuredHeight();
        if (height_difference > height_tem){
            temp2 = (height_difference - height_tem) / 2;
        }
        if (temp2 > 0) {
            if ((temp2 - DensityUtils.dp2px(this, 10)) > 0) {
                tempy2 = DensityUtils.dp2px(this, 10);
            }else{
                tempy2 = temp2 ;
            }
        }
        if (height_difference > 0){
            if ( height_difference > height_tem){
                temp5 = 0;
            }else{
                temp5 = height_difference;
            }
        }

        float  d1 = (listen_tv_mood.getMeasuredHeight())+height_tem+
                DensityUtils.dp2px(this, 33)-temp2-tempy2-temp5  ;

        float d2 = (DensityUtils.dp2px(this, 120));

        float d3 = (listen_tv_mood.getMeasuredHeight() + DensityUtils.dp2px(this, 17.5f))-temp2-tempy2-temp5;

        listen_data_layout_layout_comment_layout.setTranslationX(d2);
        listen_data_layout_layout_comment_layout.setTranslationY(-d1);
        listen_data_layout_layout_like_layout.setTranslationY(-d3);

    }

	/**
	 * Created again for each load in initData.
	 */
	Animation animation;

}
