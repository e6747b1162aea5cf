/*
 * Runs the video karaoke recording screen. It first makes sure the song's files are on disk,
 * downloading and unpacking a zip when they are not, then drives an MVRecorder for camera and
 * voice recording and a MusicOrigMp3Play for listening to the original track. Checkfile chooses
 * between the stored copy and a download, and both paths reach afterLoadSongInfo, which builds the
 * two players and gives them one shared MyOnUpdateListener. The field flag sets the mode that
 * listener serves: 1 for recording, 2 for the original-song overlay. A single Handler carries
 * download progress, unpacking, merge progress and camera view setup as numbered messages. A start
 * press runs a three-step countdown before recording; the end of a take, whether by completion or
 * an early finish, calls stop(true) and shows the merge dialog, after which onMergeOver opens
 * PreViewMVActivity.
 */
package in.dallanor.karaoke.ui.singstudio;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.app.GaaoApplication;
import in.dallanor.karaoke.commbean.BasicResponse;
import in.dallanor.karaoke.commbean.SongInfo;
import in.dallanor.karaoke.constants.FileConstants;
import in.dallanor.karaoke.constants.ResponseCode;
import in.dallanor.karaoke.constants.enums.FRESCOURITYPE;
import in.dallanor.karaoke.customview.FocusForeverTextView;
import in.dallanor.karaoke.customview.dialog.CustomAlertDialog;
import in.dallanor.karaoke.customview.dialog.CustomAlertDialog.OnAlertButtonCilckListener;
import in.dallanor.karaoke.customview.dialog.CustomConfirmDialog;
import in.dallanor.karaoke.customview.dialog.CustomConfirmDialog.OnConfirmButtonCilckListener;
import in.dallanor.karaoke.customview.dialog.CustomMergeDialog;
import in.dallanor.karaoke.customview.dialog.CustomOperateDialog;
import in.dallanor.karaoke.customview.dialog.DialogParent;
import in.dallanor.karaoke.customview.dialog.DownloadMusicDialog;
import in.dallanor.karaoke.database.SongInfoDataBase;
import in.dallanor.karaoke.media.MVRecorder;
import in.dallanor.karaoke.media.MusicOrigMp3Play;
import in.dallanor.karaoke.net.AsynHttpConnection;
import in.dallanor.karaoke.net.task.FeedbackTask;
import in.dallanor.karaoke.player.IsingPlayerManager;
import in.dallanor.karaoke.sharedpreferences.GaaoSharedPref;
import in.dallanor.karaoke.ui.base.BaseActivity;
import in.dallanor.karaoke.ui.login.LoginManager;
import in.dallanor.karaoke.ui.singstudio.view.SingView;
import in.dallanor.karaoke.utils.AFUtils;
import in.dallanor.karaoke.utils.DensityUtils;
import in.dallanor.karaoke.utils.FlurryUtils;
import in.dallanor.karaoke.utils.FrescoUtils;
import in.dallanor.karaoke.utils.GoogleAnalyticsUtils;
import in.dallanor.karaoke.utils.LanguageUtil;
import in.dallanor.karaoke.utils.LogUtils;
import in.dallanor.karaoke.utils.NetUtil;
import in.dallanor.karaoke.utils.OnUpdateListener;
import in.dallanor.karaoke.utils.ScreenUtils;
import in.dallanor.karaoke.utils.TimeUtils;
import in.dallanor.karaoke.utils.Tool;
import in.dallanor.karaoke.utils.ZIP;
import in.dallanor.karaoke.utils.logger.Logger;
import in.dallanor.karaoke.utils.multithread.MultiThreadDownload;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Handles clicks for every control that initView registers with setOnClickListener(this). The
 * dialogs, animation listeners and callbacks below all read and write the same fields, so the
 * activity itself holds the shared state.
 */
public class SingMVActivity extends BaseActivity implements OnClickListener {
    /**
     * Mode switch read by onClick, onKeyDown, MyOnUpdateListener and toPreviewActivity: 1 means
     * the camera recording screen and 2 means the original-song overlay is open. showOriginalAlert
     * sets 2; closing the overlay sets it back to 1.
     */
    private int flag = 1;
    private Button sing_camera;
    private FocusForeverTextView song_name;
    private TextView singer_name;
    private SimpleDraweeView yc_singer_head;
    private TextView song_original;
    private SeekBar sing_seekbar;
    private TextView rec_start;
    private TextView rec_finish;
    private TextView rec_restart;
    private ImageView sing_exit;
    private ImageView sing_feedback;
    private SingView lyricView;
    private TextView song_runtime, yc_sing_runtime;
    private TextView song_total, yc_sing_total;
    private TextView bottom_num;
    private CustomConfirmDialog audioDialog;
    private LinearLayout bottom_layout;
    private FrameLayout body_layout;
    /**
     * Created during field initialization, while the activity is being constructed on the main
     * thread, so its messages and posted Runnables run on the UI thread. It must exist before
     * Checkfile hands it to the download thread.
     */
    private final Handler handler = InitHandler();
    private long startTime;
    private SongInfo songInfo;
    private FrameLayout bottomLinearLayout, yuanchang_framelayout;
    private ImageView sing_or_play, sing_or_pause;
    private SeekBar yc_sing_seekBar;
    private ImageView yc_sing_close;
    private TextView yc_singer_name, yc_song_name;
    private ImageView countdown_1, countdown_2, countdown_3;
    private Animation countdown_anim_1, countdown_anim_2, countdown_anim_3;
    private TextView tv_black_shade;
    private CustomOperateDialog customOperateDialog;
    private DownloadMusicDialog downloadMusicDialog;
    private MultiThreadDownload downloadThread;
    private MusicOrigMp3Play musicOrigMp3Play;
    /**
     * True while the user drags the original-song seek bar, so playback updates in
     * onUpdateProgressBar do not move the thumb under the finger.
     */
    private boolean yc_seekbar_moving, isTaiwan = false;
    private CustomMergeDialog mergeDialog;
    /**
     * When true, each countdown step stops the chain instead of starting the next step. onPause
     * sets it; a confirmed restart and handler message 6 clear it.
     */
    private boolean isBreakAnimation;
    private AudioManager audioManager;
    private Button btn_tone_num, bt_pause;
    private CheckBox sing_tone;
    private PopupWindow toneAdjustPopupWindow;
    MVRecorder musicRECMVManager;
    /**
     * Records whether musicRECMVManager.init has succeeded since the last stop. Every stop resets
     * it, so initCameraLayout initializes the recorder again.
     */
    boolean initSuccess = false;
    private boolean needInit = false, isMerging = false;
    /**
     * time holds whole seconds of recording progress, written through the handler by onUpdate; an
     * early finish needs at least 3. camera_button_time is when message 6 last attached the camera
     * views.
     */
    private long time, camera_button_time = 0;
    /**
     * Minimum gap in milliseconds between attaching the camera views and accepting a camera
     * switch: a click 1000 ms after message 6 is ignored, one at 1600 ms goes through.
     */
    private long CAMERA_BUTTON_INTERVAL = 1500;
    private MyOnUpdateListener updateListener;
    /**
     * While false, initCameraLayout hands setup to CameraInitTask instead of calling setCamera
     * itself.
     */
    boolean cameraViewFirstLoaded = false;
    private String eventId = "";
    private String currentTag = "";
    /**
     * True while the user has paused recording by tapping the camera area; the next tap resumes.
     */
    private boolean recFlag = false;
    private int fileSize = 0;
    /**
     * Set once the song's files are ready and the players exist; onResume rebuilds the camera only
     * after that and only while no merge is pending.
     */
    private boolean afterLoaded = false;

    private final boolean isMV = true;
    /**
     * True from the first countdown step until the last step ends or the chain is broken; start,
     * restart and original clicks are ignored meanwhile.
     */
    private boolean countRunning = false;

    /**
     * Fragment wrapper around mDialog that shows the leave-during-download confirmation. It is
     * kept so it can be shown again and is dismissed in onDestroy.
     */
    private DialogParent mDialogParent;
    private CustomConfirmDialog mDialog;

    /**
     * Reads the optional eventId and tagName extras, stops other playback by broadcast and through
     * IsingPlayerManager, then inflates the layout. initView must run before Checkfile, because
     * Checkfile writes the song and singer names into views that initView looks up.
     */
    @Override
    public View onCreateView(Bundle savedInstanceState, LayoutInflater inflater,
                             ViewGroup container) {

        if (getIntent() != null && getIntent().hasExtra("eventId")) {
            eventId = getIntent().getStringExtra("eventId");
        }
        if (getIntent() != null && getIntent().hasExtra("tagName")) {
            currentTag = getIntent().getStringExtra("tagName");
        }
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        sendBroadcast();
        IsingPlayerManager.getInstance(this).stop();

        hideTitleBar();
        getLanguage();

        View view = inflater.inflate(R.layout.activity_singmv_new, null);
        // Padding by the status bar height is applied here on KitKat and later, since
        // isFillStatusBarPadding returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // set padding
            view.setPadding(0, ScreenUtils.getStatusHeight(mContext), 0, 0);
        }
        initView(view); // 初始化界面
        Checkfile(); // 检测地址文件

        // Keeps the display on for the whole life of the screen, through the download, the
        // countdown and the recording.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return view;
    }

    @Override
    protected boolean isFillStatusBarPadding() {
        return false;
    }

    /**
     * Read once into isTaiwan; every later choice between the _tw and plain song fields uses this
     * cached value.
     */
    private void getLanguage() {
        isTaiwan = LanguageUtil.isTaiwan();
    }

    /**
     * Runs once the song's files are available, either straight from Checkfile or from handler
     * message 4 after a download. It builds the recorder and the original-song player around the
     * same songInfo and one shared MyOnUpdateListener, and starts camera setup. It then fills the
     * overlay head image, using a placeholder drawable when the picture URL is empty, and sets the
     * names on both the overlay and the top bar.
     */
    public void afterLoadSongInfo() {
        updateListener = new MyOnUpdateListener();

        musicRECMVManager = new MVRecorder(getApplicationContext());
        musicRECMVManager.init(songInfo);
        musicRECMVManager.setListener(updateListener);
        initCameraLayout(true);

        musicOrigMp3Play = new MusicOrigMp3Play(getApplicationContext());
        musicOrigMp3Play.setSongInfo(songInfo);
        musicOrigMp3Play.setOnUpdateListener(updateListener);

        if (!TextUtils.isEmpty(songInfo.getSong_pic_url())) {// 歌曲图片
            FrescoUtils.setImage(FRESCOURITYPE.HTTPURI, songInfo.getSong_pic_url(), yc_singer_head);
        } else {
            FrescoUtils.setImageFromResource(R.drawable.placeholder_square_song_singer, yc_singer_head);
        }

        if (isTaiwan) {
            yc_singer_name.setText(songInfo.getSong_singer_tw());
            yc_song_name.setText(songInfo.getSong_name_tw());
            song_name.setText(songInfo.getSong_name_tw());
            singer_name.setText(songInfo.getSong_singer_tw());
        } else {
            yc_singer_name.setText(songInfo.getSong_singer());
            yc_song_name.setText(songInfo.getSong_name());
            song_name.setText(songInfo.getSong_name());
            singer_name.setText(songInfo.getSong_singer());
        }

        if (!getHeadOn()) {
            afterLoaded = true;
        } else {
            afterLoaded = true;
        }
    }

    /**
     * Hides the camera switch while the camera is rebuilt. Before the first load it runs
     * CameraInitTask; after that it calls setCamera and, if that succeeds, initializes the
     * recorder once when bStartRec is set and initSuccess is false, then posts message 6 after 300
     * ms. Message 6 attaches the camera and effect views and shows the switch again. If setCamera
     * fails nothing is posted and the switch stays hidden.
     */
    private void initCameraLayout(boolean bStartRec) {
        sing_camera.setVisibility(View.INVISIBLE);
        if (!cameraViewFirstLoaded)
            new CameraInitTask(this).execute("start");
        else {
            if (null != musicRECMVManager && musicRECMVManager.setCamera()) {
                // initSuccess follows the init result, so a failed init is tried again on the next
                // call.
                if (bStartRec && null != musicRECMVManager && initSuccess == false && musicRECMVManager.init(songInfo)) {
                    musicRECMVManager.setListener(updateListener);
                    initSuccess = true;
                }
                sendMsg(6, 0, 300);
            }
        }
    }

    /**
     * Checks only for a wired headset; toPreviewActivity passes the answer on as isHeadphone.
     */
    public boolean getHeadOn() {

        AudioManager localAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        return localAudioManager.isWiredHeadsetOn();

    }

    /**
     * Looks up every control, sends its clicks to this activity and builds the three countdown
     * animations, chained so that the end of each one starts the next.
     */
    public void initView(View view) {
        mergeDialog = new CustomMergeDialog(this, getResourcesString(R.string.sing_processing), false);

        sing_camera = (Button) view.findViewById(R.id.sing_camera);
        sing_camera.setOnClickListener(this);
        rec_restart = (TextView) view.findViewById(R.id.sing_restart);// 重唱
        rec_restart.setOnClickListener(this);
        song_original = (TextView) view.findViewById(R.id.sing_origin);
        song_original.setOnClickListener(this);
        rec_finish = (TextView) view.findViewById(R.id.sing_finish);
        rec_finish.setOnClickListener(this);
        sing_tone = (CheckBox) view.findViewById(R.id.sing_tone);
        // Checking the box opens the pitch popup and unchecking closes it. The popup's dismiss
        // listener unchecks the box, so closing the popup by an outside touch keeps the two in
        // step.
        sing_tone.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    showTonePupWindow();
                    FlurryUtils.logEvent_mvrec_key();
                    AFUtils.logEvent_mvrec_key(getApplicationContext());
                } else {
                    if (toneAdjustPopupWindow != null && toneAdjustPopupWindow.isShowing()) {
                        toneAdjustPopupWindow.dismiss();
                    }
                }
            }
        });
        rec_start = (TextView) view.findViewById(R.id.sing_start);// 开始
        rec_start.setOnClickListener(this);
        sing_exit = (ImageView) view.findViewById(R.id.sing_exit);
        sing_exit.setOnClickListener(this);
        sing_feedback = (ImageView) view.findViewById(R.id.sing_feedback);
        sing_feedback.setOnClickListener(this);

        bottomLinearLayout = (FrameLayout) view.findViewById(R.id.bottomLinearLayout);
        // An alpha of 204 out of 255 leaves the countdown overlay at about 80% opacity over the
        // camera.
        bottomLinearLayout.getBackground().setAlpha(204);
        bottomLinearLayout.setVisibility(View.GONE);

        // swallow clicks so they do not reach the views underneath
        bottomLinearLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {


            }
        });

        yuanchang_framelayout = (FrameLayout) view.findViewById(R.id.yuanchang_framelayout);
        yuanchang_framelayout.getBackground().setAlpha(204);
        yuanchang_framelayout.setClickable(false);
        yuanchang_framelayout.setVisibility(View.GONE);

        // Setting a listener makes the overlay clickable again after setClickable(false), so taps
        // on it are consumed there and do not pass to the views underneath.
        yuanchang_framelayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        yc_sing_seekBar = (SeekBar) view.findViewById(R.id.yc_sing_seekBar);
        yc_sing_seekBar.setOnSeekBarChangeListener(new SeekBarChangeListen());
        yc_singer_head = (SimpleDraweeView) view.findViewById(R.id.yc_singer_head);
        yc_singer_name = (TextView) view.findViewById(R.id.yc_singer_name);
        yc_song_name = (TextView) view.findViewById(R.id.yc_song_name);

        song_name = (FocusForeverTextView) view.findViewById(R.id.sing_songname);
        singer_name = (TextView) view.findViewById(R.id.sing_singername);

        lyricView = (SingView) view.findViewById(R.id.sing_lyricview);
        // These layering calls place the lyric surface above other surfaces in the window, such as
        // the camera preview that message 6 adds to body_layout.
        lyricView.setLineCount(-1);
        lyricView.setShowColor(true);
        lyricView.setZOrderMediaOverlay(true);
        lyricView.setZOrderOnTop(true);

        bottom_layout = (LinearLayout) view.findViewById(R.id.sing_bottom_layout);
        body_layout = (FrameLayout) view.findViewById(R.id.sing_body_layout);
        body_layout.setOnClickListener(this);

        bottom_num = (TextView) view.findViewById(R.id.bottom_num);
        tv_black_shade = (TextView) view.findViewById(R.id.tv_black_shade);
        song_runtime = (TextView) view.findViewById(R.id.sing_runtime);
        song_total = (TextView) view.findViewById(R.id.sing_totaltime);
        yc_sing_runtime = (TextView) view.findViewById(R.id.yc_sing_runtime);
        yc_sing_total = (TextView) view.findViewById(R.id.yc_sing_total);

        sing_or_play = (ImageView) view.findViewById(R.id.sing_or_play);
        sing_or_play.setOnClickListener(this);
        sing_or_pause = (ImageView) view.findViewById(R.id.sing_or_pause);
        sing_or_pause.setOnClickListener(this);

        yc_sing_close = (ImageView) view.findViewById(R.id.yc_sing_close);
        yc_sing_close.setOnClickListener(this);
        sing_seekbar = (SeekBar) view.findViewById(R.id.sing_seekbar);
        // Returning true consumes every touch, so the recording progress bar only shows the
        // position and cannot be dragged.
        sing_seekbar.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        countdown_1 = (ImageView) view.findViewById(R.id.countdown_1);
        countdown_2 = (ImageView) view.findViewById(R.id.countdown_2);
        countdown_3 = (ImageView) view.findViewById(R.id.countdown_3);

        // Three instances of the same fade-out are loaded because each one carries its own
        // listener for its step of the countdown.
        countdown_anim_3 = AnimationUtils.loadAnimation(this, R.anim.countdown_fadeout);
        countdown_anim_2 = AnimationUtils.loadAnimation(this, R.anim.countdown_fadeout);
        countdown_anim_1 = AnimationUtils.loadAnimation(this, R.anim.countdown_fadeout);

        // First step: shows the overlay with the digit 3, makes both remaining countdown images
        // visible and hides the lyrics until recording starts.
        countdown_anim_3.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                bottom_num.setText("3");
                countRunning = true;
                bottomLinearLayout.setVisibility(View.VISIBLE);
                countdown_3.setVisibility(View.VISIBLE);
                countdown_2.setVisibility(View.VISIBLE);
                lyricView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                countdown_3.setVisibility(View.GONE);
                // breakAnimation returns isBreakAnimation; when it is true the chain stops here
                // and the countdown pieces are hidden, otherwise the step showing 2 starts.
                if (breakAnimation(isBreakAnimation)) {
                } else {
                    countdown_2.startAnimation(countdown_anim_2);
                }
            }
        });
        countdown_anim_2.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                bottom_num.setText("2");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                countdown_2.setVisibility(View.GONE);
                if (breakAnimation(isBreakAnimation)) {
                } else {
                    // The last step animates the whole overlay rather than an image, so the digit
                    // 1 fades out together with it.
                    bottomLinearLayout.startAnimation(countdown_anim_1);
                }
            }
        });

        countdown_anim_1.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                bottom_num.setText("1");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            // Only this point starts recording: the overlay goes away, the lyrics show and
            // startRecording is called. countRunning is cleared before the break test, so it is
            // false on both paths.
            @Override
            public void onAnimationEnd(Animation animation) {
                countRunning = false;
                if (breakAnimation(isBreakAnimation)) {
                } else {
                    bottomLinearLayout.setVisibility(View.GONE);
                    lyricView.setVisibility(View.VISIBLE);
                    if (musicRECMVManager != null) {
                        musicRECMVManager.startRecording();
                    }
                    if (btn_tone_num != null) {
                        if (btn_tone_num.getText().toString().equals("0") == true) {
                            btn_tone_num.setText("0");
                        }
                    }
                }
            }
        });
        bt_pause = (Button) view.findViewById(R.id.bt_pause);
        bt_pause.setOnClickListener(this);
        bt_pause.setVisibility(View.GONE);
    }

    /**
     * Hides the countdown pieces and the lyrics when isBreak is set and returns it unchanged, so
     * callers use it directly as the stop test. After a break the lyrics stay hidden until a later
     * countdown completes.
     */
    private boolean breakAnimation(boolean isBreak) {
        if (isBreak) {
            countRunning = false;
            bottomLinearLayout.setVisibility(View.INVISIBLE);
            countdown_3.setVisibility(View.INVISIBLE);
            countdown_2.setVisibility(View.INVISIBLE);
            lyricView.setVisibility(View.INVISIBLE);
        }
        return isBreak;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sing_exit:
                showExitAlert();
                break;
            case R.id.sing_feedback:
                showComplain();
                break;
            // Tapping the camera area toggles a user pause. It pauses only while the recorder
            // reports playing, showing the dark shade; the next tap hides the shade and calls
            // resume whatever the recorder's state.
            case R.id.sing_body_layout:
                if (null != musicRECMVManager) {
                    if (false == recFlag) {
                        if (musicRECMVManager.isPlay()) {
                            tv_black_shade.setVisibility(View.VISIBLE);
                            recFlag = true;
                            musicRECMVManager.pause();
                            FlurryUtils.logEvent_mvrec_pauseclick();
                            AFUtils.logEvent_mvrec_pauseclick(getApplicationContext());
                        }
                    } else {
                        tv_black_shade.setVisibility(View.GONE);
                        recFlag = false;
                        musicRECMVManager.resume();
                    }
                }
                break;
            case R.id.sing_restart:
                if (!countRunning) {
                    showRestartAlert();
                }
                break;
            case R.id.sing_origin:
                if (!countRunning) {
                    showOriginalAlert();
                }
                break;
            case R.id.sing_finish:
                // An early finish is refused until at least 3 whole seconds are recorded; for
                // example runTime 2900 ms leaves time at 2, so the tap is ignored.
                if (time < 3) {
                    return;
                }
                showFinishAlert();
                break;
            // The play and pause icons swap so only the action that currently applies is visible.
            case R.id.sing_or_play:
                if (musicOrigMp3Play != null) {
                    musicOrigMp3Play.resume();
                }
                sing_or_pause.setVisibility(View.VISIBLE);
                sing_or_play.setVisibility(View.INVISIBLE);
                break;
            case R.id.sing_or_pause:
                if (musicOrigMp3Play != null) {
                    musicOrigMp3Play.pause();
                }
                sing_or_play.setVisibility(View.VISIBLE);
                sing_or_pause.setVisibility(View.INVISIBLE);
                break;
            // Leaves original mode: the original track stops, the recorder goes back with
            // toKaraoke and is stopped without merging, the camera views are rebuilt, and the
            // controls and pitch label return to their pre-recording state. flag goes back to 1
            // even when there is no recorder.
            case R.id.yc_sing_close:
                yuanchang_framelayout.setVisibility(View.GONE);
                lyricView.clear();
                if (musicRECMVManager != null) {
                    musicRECMVManager.toKaraoke();
                }
                if (musicOrigMp3Play != null) {
                    musicOrigMp3Play.stop();
                }

                if (null != musicRECMVManager) {
                    musicRECMVManager.stop(false);
                    initSuccess = false;
                    body_layout.removeAllViews();
                    needInit = true;
                    if (needInit) {
                        initCameraLayout(true);
                        needInit = false;
                    }
                    lyricView.clear();
                    rec_start.setVisibility(View.VISIBLE);
                    rec_finish.setVisibility(View.GONE);
                    sing_camera.setVisibility(View.VISIBLE);
                    if (btn_tone_num != null) {
                        btn_tone_num.setText(String.valueOf(0));
                    }
                }
                flag = 1;
                break;
            case R.id.sing_camera: // 切换前后摄像头
                // A switch is accepted only 1500 ms after message 6 last attached the camera
                // views; the switch rebuilds the layout, which posts message 6 again and restarts
                // that window.
                if (System.currentTimeMillis() - camera_button_time > CAMERA_BUTTON_INTERVAL) {
                    if (null != musicRECMVManager) {
                        musicRECMVManager.changeCamerasNum();
                    }
                    initCameraLayout(true);
                    FlurryUtils.logEvent_mvrec_camera();
                    AFUtils.logEvent_mvrec_camera(getApplicationContext());
                }
                break;
            // Hides the camera switch and starts the countdown; recording itself begins only when
            // the countdown ends.
            case R.id.sing_start:
                if (!countRunning) {
                    sing_camera.setVisibility(View.INVISIBLE);
                    startMusic_MV();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 显示选调
     */
    private void showTonePupWindow() {

        // The popup measures 40 by 109 dp and is built on first use; its buttons are bound once
        // and keep updating btn_tone_num from getPitchLevel.
        int height = 109;
        int weith = 40;
        if (toneAdjustPopupWindow == null) {

            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View conentView = layoutInflater.inflate(R.layout.popupwindow_tone_adjust, null);
            toneAdjustPopupWindow = new PopupWindow(conentView, DensityUtils.dp2px(this, weith), DensityUtils.dp2px(this, height), true);
            toneAdjustPopupWindow.setTouchable(true);
            // A background drawable is set so that outside touches can dismiss the popup.
            toneAdjustPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            toneAdjustPopupWindow.setOutsideTouchable(true);

            Button btn_tone_add = (Button) conentView.findViewById(R.id.btn_tone_add);
            btn_tone_num = (Button) conentView.findViewById(R.id.btn_tone_num);
            Button btn_tone_minus = (Button) conentView.findViewById(R.id.btn_tone_minus);

            /**选调的监听**/
            btn_tone_add.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (musicRECMVManager != null) {
                        // changePitch(0) is bound to the add button and changePitch(1) to the
                        // minus button; the label then shows the recorder's level rather than a
                        // count kept here.
                        musicRECMVManager.changePitch(0);
                        btn_tone_num.setText(String.valueOf(musicRECMVManager.getPitchLevel()));
                    }
                }
            });

            btn_tone_minus.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (musicRECMVManager != null) {
                        musicRECMVManager.changePitch(1);
                        btn_tone_num.setText(String.valueOf(musicRECMVManager.getPitchLevel()));
                    }
                }
            });

            toneAdjustPopupWindow.setContentView(conentView);
            toneAdjustPopupWindow.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (sing_tone != null && sing_tone.isChecked()) {
                        sing_tone.setChecked(false);
                    }
                }
            });
        }

        // The x offset (W + P) / 2 - P equals (W - P) / 2, which centres the popup on the
        // checkbox: a 90 px box and a 120 px popup give -15. The y offset lifts the popup's top
        // 119 dp above the box's top, so the 109 dp popup ends 10 dp above the box.
        toneAdjustPopupWindow.showAsDropDown(sing_tone, (sing_tone.getWidth() + DensityUtils.dp2px(this, weith)) / 2 - DensityUtils.dp2px(this, weith), -(sing_tone.getHeight() + DensityUtils.dp2px(this, 119)));

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FlurryUtils.logEvent_mvrec_total();
        AFUtils.logEvent_mvrec_total(getApplicationContext());
        // The notification stream is muted while the screen is shown; onPause unmutes it.
        if (audioManager != null) {
            audioManager.setStreamMute(AudioManager.STREAM_NOTIFICATION, true);
        }
        // Button texts are reloaded from resources on every resume.
        rec_restart.setText(getResourcesString(R.string.chongchang));
        rec_finish.setText(getResourcesString(R.string.jieshu));
        rec_start.setText(getResourcesString(R.string.kaishi));
        song_original.setText(getResourcesString(R.string.yuanchang));

        // Chooses the camera area height. With 68, 148 and 216 dp at 204, 444 and 648 px, a 1080
        // by 1920 screen leaves 636 px below, so the area is a 1080 px square; a 1080 by 1440
        // screen leaves 156 px, so the area becomes 1440 - 648 = 792 px.
        int bottom_height = GaaoApplication.getsScreenHeight(this) - GaaoApplication.getsScreenWidth(this) - Tool.dip2Pix(68, getApplicationContext());
        if (bottom_height < Tool.dip2Pix(148, getApplicationContext())) {
            body_layout.getLayoutParams().height = GaaoApplication.getsScreenHeight(this) - Tool.dip2Pix(216, getApplicationContext());
        } else {
            body_layout.getLayoutParams().height = GaaoApplication.getsScreenWidth(this);
        }
        // The countdown overlay takes the same height so it covers the camera area exactly.
        bottomLinearLayout.getLayoutParams().height = body_layout.getLayoutParams().height;

        // Camera and controls are rebuilt on every resume, because onPause stops the recorder and
        // removes the camera views. Before the song is loaded, message 4 does this instead, and
        // during a merge nothing is rebuilt.
        if (afterLoaded == true && !isMerging) {
            sing_camera.setVisibility(View.VISIBLE);
            rec_start.setVisibility(View.VISIBLE);
            rec_finish.setVisibility(View.GONE);
            initCameraLayout(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops a running countdown at its next step, so recording does not start while the screen
        // is away.
        isBreakAnimation = true;
        if (audioManager != null) {
            audioManager.setStreamMute(AudioManager.STREAM_NOTIFICATION, false);
        }


        // A recording in progress is stopped with stop(false), the same call a restart uses, and
        // the camera views are removed; onResume rebuilds them.
        if (musicRECMVManager != null) {
            musicRECMVManager.stop(false);
            initSuccess = false;
        }
        // Only the dialog is closed here; isMerging stays set, so onResume does not rebuild the
        // camera while a merge is pending.
        if (mergeDialog != null && mergeDialog.isShowing()) {
            mergeDialog.dismiss();
        }
        body_layout.removeAllViews();
    }

    /**
     * Starts playback and recording at once with start(), with no countdown; it is reached only
     * through showListenAlert.
     */
    private void startMusic() {
        if (musicRECMVManager != null) {
            rec_start.setVisibility(View.GONE);
            rec_finish.setVisibility(View.VISIBLE);
            lyricView.loadLyric(musicRECMVManager.getLyric(), this);
            musicRECMVManager.start();
        }
    }

    /**
     * Swaps the start control for finish, loads the lyrics and starts the 3-2-1 countdown, whose
     * last step calls startRecording.
     */
    private void startMusic_MV() {
        rec_start.setVisibility(View.GONE);
        rec_finish.setVisibility(View.VISIBLE);
        if (musicRECMVManager != null) {
            lyricView.loadLyric(musicRECMVManager.getLyric(), this);
        }
        bottomLinearLayout.setVisibility(View.VISIBLE);
        countdown_3.startAnimation(countdown_anim_3);
    }

    /**
     * 播放原唱
     */
    private void showOriginalAlert() {
        String title = getResourcesString(R.string.daochang_title);
        String yes = getResourcesString(R.string.queding);
        String cancle = getResourcesString(R.string.quxiao);
        String message = getResourcesString(R.string.daochang_content);
        CustomConfirmDialog dlg = BaseActivity.getConfirmDialog(this, title, message, yes, cancle,
                new OnConfirmButtonCilckListener() {
                    @Override
                    public void onClick(CustomConfirmDialog dialog) {

                        // Confirming switches to mode 2: the overlay opens, the recorder is
                        // stopped without merging and its views removed, and the original track
                        // starts in musicOrigMp3Play. The camera is not rebuilt here; closing the
                        // overlay does that.
                        flag = 2;
                        yuanchang_framelayout.setVisibility(View.VISIBLE);
                        if (musicRECMVManager != null) {
                            musicRECMVManager.stop(false);
                            initSuccess = false;
                        }
                        if (musicOrigMp3Play != null) {
                            musicOrigMp3Play.StartPlay();
                        }

                        body_layout.removeAllViews();
                        needInit = true;
                        lyricView.clear();
                        dialog.dismiss();

                        FlurryUtils.logEvent_mvrec_original();
                        AFUtils.logEvent_mvrec_original(getApplicationContext());
                    }
                },
                new OnConfirmButtonCilckListener() {
                    @Override
                    public void onClick(CustomConfirmDialog dialog) {
                        dialog.dismiss();
                    }
                });
        dlg.show();
    }

    /**
     * 重唱
     */
    private void showRestartAlert() {
        String title = getResourcesString(R.string.chongchang_title);
        String message = getResourcesString(R.string.chongchang_content);
        String yes = getResourcesString(R.string.queding);
        String cancle = getResourcesString(R.string.quxiao);
        CustomConfirmDialog dlg = BaseActivity.getConfirmDialog(this, title, message, yes, cancle,
                new OnConfirmButtonCilckListener() {
                    @Override
                    public void onClick(CustomConfirmDialog dialog) {
                        // The break flag is cleared first so the next countdown runs to its end.
                        // Then the recorder is stopped, the camera rebuilt, the lyrics cleared and
                        // hidden, and the controls and pitch label reset for a fresh start.
                        // Without a recorder only the dialog closes.
                        isBreakAnimation = false;
                        if (null != musicRECMVManager) {
                            musicRECMVManager.stop(false);
                            initSuccess = false;
                            body_layout.removeAllViews();
                            needInit = true;
                            if (needInit) {
                                initCameraLayout(true);
                                needInit = false;
                            }
                            lyricView.clear();
                            lyricView.setVisibility(View.INVISIBLE);
                            rec_start.setVisibility(View.VISIBLE);
                            rec_finish.setVisibility(View.GONE);
                            sing_camera.setVisibility(View.VISIBLE);
                            if (btn_tone_num != null) {
                                btn_tone_num.setText(String.valueOf(0));
                            }
                            FlurryUtils.logEvent_mvrec_restart();
                            AFUtils.logEvent_mvrec_restart(getApplicationContext());
                        }
                        dialog.dismiss();
                    }
                },
                new OnConfirmButtonCilckListener() {
                    @Override
                    public void onClick(CustomConfirmDialog dialog) {
                        dialog.dismiss();
                    }
                });
        dlg.show();
    }

    /**
     * 用耳机聆听最好的录制效果？
     */
    private void showListenAlert_s() {
        String title = getResourcesString(R.string.yongerjidedaozuihaodeluzhixiaoguo);
        String yes = getResourcesString(R.string.chongxinxiazai);
        String message = getResourcesString(R.string.yongerjidedaozuihaodeluzhixiaoguo_message);
        CustomAlertDialog dlg = getAlertDialog(this, title, message, yes, new CustomAlertDialog.OnAlertButtonCilckListener() {
            @Override
            public void onClick(CustomAlertDialog dialog) {
                startMusic_MV();
                dialog.dismiss();
            }
        });
        dlg.show();
    }

    /**
     * Its button marks the song as loaded and starts at once through startMusic.
     */
    private void showListenAlert() {
        String title = getResourcesString(R.string.yongerji);
        String yes = getResourcesString(R.string.chongxinxiazai);
        String message = getResourcesString(R.string.yongerji_message);
        CustomAlertDialog dlg = getAlertDialog(this, title, message, yes, new OnAlertButtonCilckListener() {
            @Override
            public void onClick(CustomAlertDialog dialog) {
                afterLoaded = true;
                startMusic();
                dialog.dismiss();
            }
        });
        dlg.show();
    }

    /**
     * Builds the report dialog once, with four options paired by position from textViewsID with
     * stringsID. A choice closes it and sends a report that starts with the song-name line
     * followed by a fixed text for that option.
     */
    private void showComplain() {
        int[] textViewsID = {R.id.tv_one, R.id.tv_two, R.id.tv_three, R.id.tv_four};
        int[] stringsID = {R.string.cuowudebanzou, R.string.gecibupipei, R.string.butongbu, R.string.banquanheqita};
        if (customOperateDialog == null) {
            customOperateDialog = new CustomOperateDialog(this, stringsID, textViewsID, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    customOperateDialog.dismiss();
                    String sendstr = "歌曲名:" + songInfo.getSong_name() + "\r\n";
                    switch (v.getId()) {
                        case R.id.tv_one:
                            feedback(sendstr + "歌曲伴奏錯誤");
                            break;
                        case R.id.tv_two:
                            feedback(sendstr + "歌詞有誤");
                            break;
                        case R.id.tv_three:
                            feedback(sendstr + "伴奏與歌詞不同步");
                            break;
                        case R.id.tv_four:
                            feedback(sendstr + "版權及其他問題");
                            break;
                    }
                }
            });
        }
        customOperateDialog.show();
    }

    /**
     * 提前保存检查录制歌曲的进度
     */
    private void showFinishAlert() {
        String title = getResourcesString(R.string.tiqianbaocun);
        String yes = getResourcesString(R.string.queding);
        String cancle = getResourcesString(R.string.quxiao);
        String content = getResourcesString(R.string.tiqianbaocun_content);
        CustomConfirmDialog dlg = BaseActivity.getConfirmDialog(this, title, content, yes, cancle,
                new OnConfirmButtonCilckListener() {
                    @Override
                    public void onClick(CustomConfirmDialog dialog) {
                        // time is checked again at confirmation. Confirming calls stop(true), the
                        // same call that completion makes through message 5, and shows the merge
                        // dialog; isMerging stays true until onMergeOver.
                        if (time < 3) {
                            return;
                        }
                        if (musicRECMVManager != null) {
                            musicRECMVManager.stop(true);
                        }
                        mergeDialog.show();
                        isMerging = true;
                        FlurryUtils.logEvent_mvrec_finish();
                        AFUtils.logEvent_mvrec_finish(getApplicationContext());
                        dialog.dismiss();
                    }
                },
                new OnConfirmButtonCilckListener() {
                    @Override
                    public void onClick(CustomConfirmDialog dialog) {
                        dialog.dismiss();
                    }
                }
        );
        dlg.show();
    }

    /**
     * Hands the finished take to PreViewMVActivity and finishes this activity. Both lyric fields
     * are set to null on songInfo before it goes into the bundle, so the preview receives the song
     * without them; the output paths come from FileConstants, and flag and the headset state go
     * along.
     */
    private void toPreviewActivity() {
        songInfo.setLyric(null);
        songInfo.setLyric_banzou(null);
        Bundle bundle = new Bundle();
        bundle.putSerializable("songinfo", this.songInfo);
        Intent intent = new Intent(this, PreViewMVActivity.class);
        intent.putExtra("eventId", eventId);
        intent.putExtra("tagName", currentTag);
        intent.putExtra("outFile_pcm", FileConstants.PATH_BANZOU_BLANK);
        intent.putExtra("outFile_mp4", FileConstants.PATH_REC_VIDEO);
        intent.putExtra("isMV", isMV);
        intent.putExtra("flag", flag);

        if (this.getHeadOn()) {
            intent.putExtra("isHeadphone", true);
        } else {
            intent.putExtra("isHeadphone", false);
        }

        intent.putExtras(bundle);
        startActivity(intent);
        SingMVActivity.this.finish();
    }


    /**
     * Takes songinfo from the intent, which must be present, and shows its names. A stored state
     * other than -1 means the song was saved before: if all its files still exist, the stored
     * record replaces the intent's copy and loading continues at once. Otherwise the record is
     * deleted, a DownloadComp broadcast is sent, and the zip at songInfo.getUrl() is downloaded
     * with progress reported to handler.
     */
    private void Checkfile() {
        songInfo = (SongInfo) getIntent().getSerializableExtra("songinfo");
        if (isTaiwan) {
            song_name.setText(songInfo.getSong_name_tw());
            singer_name.setText(songInfo.getSong_singer_tw());
        } else {
            song_name.setText(songInfo.getSong_name());
            singer_name.setText(songInfo.getSong_singer());
        }
        getIntent().getBooleanExtra("isZhuanti", false);
        getIntent().getBooleanExtra("isTuijian", false);

        if (!TextUtils.isEmpty(GaaoSharedPref.getEventscode())) {
        }

        boolean needDownload = true;
        // Integer.valueOf requires the song id to be a decimal integer string; any other value
        // throws NumberFormatException here.
        if (SongInfoDataBase.getInstance(getApplicationContext()).getSongStateInfo(Integer.valueOf(songInfo.getSong_id())).intValue() != -1) {
            SongInfo song_db = SongInfoDataBase.getInstance(getApplicationContext()).getInfos(songInfo.getSong_id());
            if (checkExistence(song_db)) {
                needDownload = false;
                songInfo = song_db;
            } else {
                needDownload = true;
                showToast(R.string.wenjianyisunhuai);
                SongInfoDataBase.getInstance(getApplicationContext()).deleteSongInfoByID(song_db.getSong_id());
                Intent intent = new Intent();
                intent.setAction("in.dallanor.karaoke.DownloadComp");
                sendBroadcast(intent);
            }
        }

        if (needDownload) {
            downapkDialogShow();

            // startTime is the reference point for the download duration logged in message 2.
            startTime = Calendar.getInstance().getTimeInMillis();
            downloadThread = new MultiThreadDownload(handler, songInfo.getUrl());
            downloadThread.start();
        } else {
            afterLoadSongInfo();
        }
    }

    /**
     * Accepts a record only when all four paths are set, every file exists and Url_1 ends in
     * .gaao, the name given to unpacked audio. A null record yields false.
     */
    private boolean checkExistence(SongInfo song_db) {
        if (song_db != null
                && !TextUtils.isEmpty(song_db.getUrl_1())
                && !TextUtils.isEmpty(song_db.getUrl_2())
                && song_db.getUrl_1().endsWith(".gaao")
                && !TextUtils.isEmpty(song_db.getUrl_3())
                && !TextUtils.isEmpty(song_db.getUrl_4())
                && new File(song_db.getUrl_1()).exists()
                && new File(song_db.getUrl_2()).exists()
                && new File(song_db.getUrl_3()).exists()
                && new File(song_db.getUrl_4()).exists()) {
            return true;
        }
        return false;
    }

    private void downapkDialogShow() {
        if (isTaiwan) {
            downloadMusicDialog = new DownloadMusicDialog(this, songInfo.getSong_pic_url());
        } else {
            downloadMusicDialog = new DownloadMusicDialog(this, songInfo.getSong_pic_url());
        }
        downloadMusicDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {

                // Key code 4 is KEYCODE_BACK; on its release the leave-during-download
                // confirmation opens. Returning true consumes every key, so no key closes the
                // download dialog by itself.
                if (keyCode == 4 && event.getAction() == KeyEvent.ACTION_UP) {
                    try {
                        showDowningBackDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        });
        downloadMusicDialog.setOnFinishListener(new DownloadMusicDialog.OnFinishListener() {

            @Override
            public void onFinish() {
                // The dialog's finish callback posts message 4 with no delay, which dismisses the
                // dialog and continues with afterLoadSongInfo.
                SingMVActivity.this.handler.sendEmptyMessageDelayed(4, 0);
            }
        });
        downloadMusicDialog.show();
    }

    /**
     * Builds the message dispatcher shared by the download, the recorder callbacks and camera
     * setup. This class never sends codes 1 or 2 itself; the handler is passed to
     * MultiThreadDownload. It sends 3, 4, 5, 6 and -1. Every case returns false, and messages that
     * arrive after the activity is finishing or destroyed are dropped.
     */
    private Handler InitHandler() {
        return new Handler((new android.os.Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                // isDestroyed exists only from API 17, hence the version check before calling it.
                if (SingMVActivity.this.isFinishing()
                        || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                        && isDestroyed()))
                    return false;
                switch (msg.what) {
                    case 1:
                        if (downloadMusicDialog != null && downloadMusicDialog.isShowing()) {
                            // Download progress arrives in arg1 and is shown only while the
                            // download dialog is open.
                            downloadMusicDialog.setProgress(msg.arg1);
                        }
                        break;
                    case 2:
                        // Download finished: the time since startTime is logged, then the zip is
                        // unpacked into a folder named after it.
                        long endTime = Calendar.getInstance().getTimeInMillis();
                        AFUtils.logEvent_mvrec_dlfinish_time(getApplicationContext(), endTime - startTime);
                        FlurryUtils.logEvent_mvrec_dlfinish_time(endTime - startTime);

                        try {
                            // For a URL ending in /abc.zip, the zip is read from
                            // WORK_FOLDER_SONGS/abc.zip and unpacked into WORK_FOLDER_SONGS/abc.
                            String unzipPath = getFileDieName(songInfo.getUrl());
                            ZIP.UnZipFolder(getFileName(songInfo.getUrl()), unzipPath);
                            File f = new File(unzipPath);
                            File[] files = f.listFiles();
                            if (files != null) {
                                for (int i = 0; i < files.length; i++) {
                                    File file = files[i];
                                    if (file != null && file.exists() && file.getName().toLowerCase().endsWith(".mp3")) {
                                        // Renaming every .mp3 to .gaao is what lets
                                        // checkExistence, which requires Url_1 to end in ".gaao",
                                        // accept these files on a later launch. The file name is
                                        // lowercased in the new name; its folder stays.
                                        File temp = new File(file.getParentFile(), file.getName().toLowerCase().replace(".mp3", ".gaao"));
                                        file.renameTo(temp);
                                    }
                                }
                            }
                            // The folder is listed again so setUrl sees the renamed paths. Renamed
                            // audio has lowercase names, which the -inst.gaao and -origin.gaao
                            // tests rely on; lyric files keep their case, so their suffixes must
                            // match exactly.
                            files = new File(unzipPath).listFiles();
                            for (int i = 0; i < files.length; i++) {
                                setUrl(files[i]);
                            }
                            // Saving the record with its paths lets checkExistence find the song
                            // on a later launch.
                            SongInfoDataBase.getInstance(getApplicationContext()).saveInfos(songInfo);
                            if (downloadMusicDialog != null) {
                                downloadMusicDialog.downloadFinished();
                            }
                        } catch (Exception e) {
                            // Any failure while unpacking, renaming or listing, including a null
                            // second listing, closes the download dialog and continues as a
                            // download failure through message -1.
                            LogUtils.d(e);
                            if (downloadMusicDialog != null) {
                                downloadMusicDialog.dismiss();
                            }
                            handler.sendEmptyMessage(-1);
                        }
                        break;
                    case -1:
                        // Failure: the dialog has only a confirm button, its text depends on
                        // connectivity, and confirming closes the activity. Failures with a
                        // connection are also logged with the event id and network type.
                        GoogleAnalyticsUtils.countSongDownloadFail(getApplicationContext());
                        if (downloadMusicDialog != null) {
                            downloadMusicDialog.dismiss();
                        }
                        String title = "";
                        String title_message = "";
                        if (!NetUtil.isConnected(mContext)) {
                            title = getResourcesString(R.string.net_no_connected_title);
                            title_message = getResourcesString(R.string.cuowu_message);
                        } else {
                            title = getResourcesString(R.string.download_error_title);
                            title_message = getResourcesString(R.string.download_error_message);
                            FlurryUtils.logEvent_mvrec_dlfail(eventId, NetUtil.getCurrentNetwork(mContext));
                            AFUtils.logEvent_mvrec_dlfail(getApplicationContext(), eventId, NetUtil.getCurrentNetwork(mContext));
                        }
                        String yes = getResourcesString(R.string.queding);
                        CustomConfirmDialog dlg = BaseActivity.getConfirmDialog(SingMVActivity.this, title, title_message, yes, null,
                                new OnConfirmButtonCilckListener() {
                                    @Override
                                    public void onClick(
                                            CustomConfirmDialog dialog) {
                                        dialog.dismiss();
                                        SingMVActivity.this.finish();
                                    }
                                }, null);
                        dlg.show();
                        break;
                    case 3:
                        // Merge progress relayed by onMergeProgress, shown only while the merge
                        // dialog is open.
                        if (mergeDialog != null && mergeDialog.isShowing()) {
                            mergeDialog.setProgress(msg.arg1);
                        }
                        break;
                    case 4:
                        // The song is ready after a download: the dialog closes, the players are
                        // built and the download is counted on the server.
                        if (downloadMusicDialog != null) {
                            downloadMusicDialog.dismiss();
                        }
                        afterLoadSongInfo();
                        downLoadCount();
                        // This repeats the control and camera setup of onResume, which skipped it
                        // while the song was not yet loaded.
                        sing_camera.setVisibility(View.VISIBLE);
                        rec_start.setVisibility(View.VISIBLE);
                        rec_finish.setVisibility(View.GONE);
                        initCameraLayout(true);

                        // The DownloadComp broadcast is sent here too, as Checkfile does after
                        // deleting a stale record.
                        Intent intent = new Intent();
                        intent.setAction("in.dallanor.karaoke.DownloadComp");
                        sendBroadcast(intent);
                        break;
                    case 5:
                        // The recording reached its end in mode 1; it stops with stop(true) and
                        // the merge dialog shows, as after an early finish.
                        if (null != musicRECMVManager) {
                            musicRECMVManager.stop(true);
                            initSuccess = false;
                        }
                        mergeDialog.show();
                        isMerging = true;
                        break;
                    case 6:
                        // Attaches the recorder's views, posted by initCameraLayout after 300 ms.
                        // Both are screen-width squares; the camera view's left margin of one
                        // screen width places it just right of the visible area, while the effect
                        // view, added second and so drawn on top, fills the square. On a 1080 px
                        // wide screen the camera view spans x 1080 to 2160.
                        isBreakAnimation = false;
                        if (body_layout != null && body_layout.getChildCount() > 0) {
                            body_layout.removeAllViews();
                        }
                        FrameLayout.LayoutParams layoutParam1 = new FrameLayout.LayoutParams(GaaoApplication.getsScreenWidth(SingMVActivity.this), GaaoApplication.getsScreenWidth(SingMVActivity.this));
                        FrameLayout.LayoutParams layoutParam2 = new FrameLayout.LayoutParams(GaaoApplication.getsScreenWidth(SingMVActivity.this), GaaoApplication.getsScreenWidth(SingMVActivity.this));
                        layoutParam2.leftMargin = GaaoApplication.getsScreenWidth(SingMVActivity.this);

                        if (musicRECMVManager != null) {
                            body_layout.addView(musicRECMVManager.getCameraView(SingMVActivity.this), layoutParam2);
                            body_layout.addView(musicRECMVManager.GetEffectView(), layoutParam1);

                            // only offer the camera switch while not recording
                            if (!musicRECMVManager.isPlay())
                                sing_camera.setVisibility(View.VISIBLE);
                        }
                        tv_black_shade.setVisibility(View.GONE);
                        // Starts the CAMERA_BUTTON_INTERVAL window that gates the camera switch.
                        camera_button_time = System.currentTimeMillis();
                        break;
                }
                return false;
            }
        }));
    }

	/**
	 * Posts a message with code flag and arg1 progress after timeout milliseconds; here flag is
	 * the message code and shadows the field of the same name.
	 */
	final void sendMsg(int flag, int progress, int timeout) {
		Message msg = new Message();
		msg.what = flag;
		msg.arg1 = progress;
		handler.sendMessageDelayed(msg, timeout);
	}

    /**
     * Assigns a path by suffix: -inst.gaao to Url_1, -origin.gaao to Url_2, -originLrc with .lrc
     * or .krc to Url_3, -instLrc with .lrc or .krc to Url_4. Tests are case sensitive and the
     * first match wins; the .mp3 branches only apply to audio that kept its old name. A file with
     * none of these suffixes is ignored, and a later file with the same suffix overwrites the
     * earlier path.
     */
    private void setUrl(File file) {

        if (file.getPath().endsWith("-inst.gaao")) {
            songInfo.setUrl_1(file.getPath());
        } else if (file.getPath().endsWith("-origin.gaao")) {
            songInfo.setUrl_2(file.getPath());
        } else if (file.getPath().endsWith("-originLrc.lrc")
                || file.getPath().endsWith("-originLrc.krc")) {
            songInfo.setUrl_3(file.getPath());
        } else if (file.getPath().endsWith("-instLrc.lrc")
                || file.getPath().endsWith("-instLrc.krc")) {
            songInfo.setUrl_4(file.getPath());
        } else if (file.getPath().endsWith("-inst.mp3")) {
            songInfo.setUrl_1(file.getPath());
        } else if (file.getPath().endsWith("-origin.mp3")) {
            songInfo.setUrl_2(file.getPath());
        }
    }

    /**
     * Maps a URL to its local zip path, the part after the last slash under WORK_FOLDER_SONGS:
     * a/b/abc.zip gives WORK_FOLDER_SONGS/abc.zip. Without a slash the result is null.
     */
    private String getFileName(String pathandname) {
        int start = pathandname.lastIndexOf("/");
        if (start != -1) {
            return FileConstants.WORK_FOLDER_SONGS + File.separator + pathandname.substring(start + 1, pathandname.length());
        } else {
            return null;
        }
    }

    /**
     * Posts the song id as the form field id to the download-count endpoint; no response is
     * handled here.
     */
    public void downLoadCount() {
        Map<String, String> p = new HashMap<String, String>();
        p.put("id", songInfo.getSong_id() + "");
        AsynHttpConnection.getInstances().post_("http://api.karaoke-service.example/songs/count/download", p, null, getApplicationContext());
    }

    /**
     * Like getFileName but drops the last four characters, which for a .zip name is the extension,
     * and creates that folder: a/b/abc.zip gives WORK_FOLDER_SONGS/abc. mkdir makes only the last
     * level and its result is not checked; a URL with no slash yields null.
     */
    private String getFileDieName(String pathandname) {
        String url = "";
        File file;
        int start = pathandname.lastIndexOf("/");
        if (start != -1) {
            url = FileConstants.WORK_FOLDER_SONGS + File.separator + pathandname.substring(start + 1, pathandname.length() - 4);
            file = new File(url);
            file.mkdir();
        } else {
            return null;
        }
        return url;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back in mode 2 acts like the overlay's close button and returns to the camera; in any
        // other mode it asks before leaving. The back key is always consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (flag == 2) {
                yc_sing_close.performClick();
            } else {
                showExitAlert();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Ends the screen: finish is requested first, then the recorder is stopped without merging,
     * released and set to null, so later calls such as onDestroy skip it.
     */
    public void exit() {
        countRunning = false;
        SingMVActivity.this.finish();
        if (musicRECMVManager != null) {
            musicRECMVManager.stop(false);
            musicRECMVManager.release();
            musicRECMVManager = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops and interrupts any running download, closes the error dialog, releases the
        // recorder if exit has not already done so, and dismisses the leave-during-download
        // fragment while allowing state loss.
        super.onDestroy();
        if (downloadThread != null) {
            downloadThread.stopDownload();
            downloadThread.interrupt();
            downloadThread = null;
        }
        if (audioDialog != null && audioDialog.isShowing()) {
            audioDialog.dismiss();
        }
        if (musicRECMVManager != null) {
            musicRECMVManager.stop(false);
            musicRECMVManager.release();
            musicRECMVManager = null;
        }

        if (null != mDialogParent && !mDialogParent.isHidden() && mDialogParent.isAdded()) {
            try {
                mDialogParent.dismissAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * One instance serves both the recorder and the original-song player, so each callback checks
     * flag to decide which set of views the update belongs to.
     */
    class MyOnUpdateListener implements OnUpdateListener {
        @Override
        public void onUpdate(final long runTime, final long total) {
            if (flag != 2) {
                if (flag == 1) {
                    // time is written through the handler, and only when the whole second changes;
                    // runTime 12345 ms gives 12.
                    if (time != runTime / 1000) {
                        if (handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    time = runTime / 1000;
                                }
                            });
                        }
                    }
                    // The lyrics follow the recording position directly; this call is not posted
                    // to the handler.
                    lyricView.updateView(runTime);
                }
            }
        }

        @Override
        public void onTimeUpdate(final long runTime, final long total) {
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The mode picks which pair of time labels shows the position and total.
                        if (flag == 1) {
                            song_runtime.setText(TimeUtils.convertToMinuteAndSecond(runTime));
                            song_total.setText(TimeUtils.convertToMinuteAndSecond(total));
                        } else if (flag == 2) {
                            yc_sing_runtime.setText(TimeUtils.convertToMinuteAndSecond(runTime));
                            yc_sing_total.setText(TimeUtils.convertToMinuteAndSecond(total));
                        }
                    }
                });
            }
        }

        @Override
        public void onUpdateProgressBar(long runTime, long total) {
            // num is the position in tenths of a percent: runTime 30000 of total 120000 gives 250.
            // The arithmetic is in double, so a zero total gives infinity or NaN, which the int
            // cast turns into Integer.MAX_VALUE or 0 without an exception.
            int num = (int) ((runTime * 100.0 * 10) / total);

            if (flag == 2) {
                if (!yc_seekbar_moving) {
                    yc_sing_seekBar.setProgress(num);
                }
            } else {
                // The recording bar uses the raw values: its maximum becomes total and its
                // progress runTime, each cast to int.
                sing_seekbar.setMax((int) total);
                sing_seekbar.setProgress((int) runTime);
            }
        }

        @Override
        public void onStart() {
            // In mode 2 a playback start shows the pause icon.
            if (flag == 2) {
                sing_or_pause.setVisibility(View.VISIBLE);
                sing_or_play.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onStop() {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void onResume() {

        }

        @Override
        public void onCompletion() {
            // End of track: in mode 2 the play icon comes back; in mode 1 message 5 starts the
            // merge on the handler.
            if (flag == 2) {
                sing_or_pause.setVisibility(View.INVISIBLE);
                sing_or_play.setVisibility(View.VISIBLE);
            } else if (flag == 1) {
                Message msg = new Message();
                msg.what = 5;
                handler.sendMessage(msg);
            }
        }

        @Override
        public void onUpdateVolume(final double volume) {
        }

        /**
         * The dialog is created on the first call only, with texts chosen by code: 2 gives the
         * permission_msg_audio text, 3 the camera error text, 1 the record error text. Later calls
         * show that same dialog, so its text stays that of the first code. Confirming closes the
         * activity, and dismiss is skipped once the activity is destroyed.
         */
        private void showVideoAlert(int flag) {
            if (audioDialog == null) {
                String title = "";
                String title_message = "";
                if (flag == 2) {
                    title = getResourcesString(R.string.permission_title);
                    title_message = getResourcesString(R.string.permission_msg_audio);
                } else if (flag == 3) {
                    title = getResourcesString(R.string.camera_error_title);
                    title_message = getResourcesString(R.string.permission_msg_camera);
                } else if (flag == 1) {
                    title = getResourcesString(R.string.record_error_title);
                    title_message = getResourcesString(R.string.record_error_msg);
                }
                String yes = getResourcesString(R.string.queding);
                audioDialog = BaseActivity.getConfirmDialog(SingMVActivity.this, title, title_message, yes, null, new OnConfirmButtonCilckListener() {

                    @Override
                    public void onClick(CustomConfirmDialog dialog) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            dialog.dismiss();
                        } else if (isDestroyed() == false) {
                            dialog.dismiss();
                        }
                        SingMVActivity.this.finish();

                    }
                }, null);
            }
            // The dialog is shown only while the activity is not finishing.
            if (!SingMVActivity.this.isFinishing()) {
                audioDialog.show();
            }

        }

        @Override
        public void onError(final int num) {
            // Codes 1, 2 and 3 stop the recorder without merging and show showVideoAlert, both on
            // the handler's thread.
            if (num == 2 || num == 1 || num == 3) {
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (musicRECMVManager != null) {
                                musicRECMVManager.stop(false);
                            }
                            showVideoAlert(num);
                        }
                    });
                }
            } else if (num == 3) {
                exit();
            }
        }

        @Override
        public void onMergeProgress(int progress) {
            // Relays merge progress as message 3, so the merge dialog is updated through the
            // handler.
            Message msg = new Message();
            msg.what = 3;
            msg.arg1 = progress;
            handler.sendMessage(msg);
        }

        @Override
        public void onMergeOver() {
            // toPreviewActivity starts the preview and finishes this activity before isMerging is
            // cleared.
            toPreviewActivity();
            isMerging = false;
            if (SingMVActivity.this != null && !SingMVActivity.this.isFinishing()
                    && mergeDialog != null && mergeDialog.isShowing()) {
                mergeDialog.dismiss();
            }
        }
    }

    /**
     * Seeking in the original track: the target position is kept while the user drags and applied
     * once on release.
     */
    class SeekBarChangeListen implements OnSeekBarChangeListener {
        private int progress;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            if (fromUser && musicOrigMp3Play != null) {
                // Scales the bar position to the track total in integer math: total 240000 with
                // progress 500 of max 1000 gives 120000.
                this.progress = musicOrigMp3Play.getTotal() * progress / seekBar.getMax();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Stops onUpdateProgressBar from moving the thumb during the drag.
            yc_seekbar_moving = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            yc_seekbar_moving = false;
            if (musicOrigMp3Play != null) {
                // If the user did not move the bar, progress keeps its last value, which is 0
                // before any drag.
                musicOrigMp3Play.seekTo(progress);
            }
        }
    }

    @Override
    public void onReturnClick(View v) {
        // The title bar's return control asks before leaving, like the back key in mode 1.
        showExitAlert();
    }

    public CustomAlertDialog getAlertDialog(Activity mActivity, String title, String message,
                                            String yes, OnAlertButtonCilckListener yesLis) {
        CustomAlertDialog dlg = new CustomAlertDialog(mActivity, title, message, yes, yesLis);
        return dlg;
    }

    @Override
    protected void setKeepScreenOn() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Confirming logs the quit and calls exit; cancelling only closes the dialog.
     */
    private void showExitAlert() {
        String title = getResourcesString(R.string.unsave_title);
        String message = getResourcesString(R.string.sing_return_content);
        String yes = getResourcesString(R.string.queding);
        String cancle = getResourcesString(R.string.quxiao);
        CustomConfirmDialog dlg = BaseActivity.getConfirmDialog(this, title, message, yes, cancle,
                new OnConfirmButtonCilckListener() {
                    @Override
                    public void onClick(CustomConfirmDialog dialog) {
                        FlurryUtils.logEvent_mvrec_quit();
                        AFUtils.logEvent_mvrec_quit(getApplicationContext());
                        exit();
                    }
                },
                new OnConfirmButtonCilckListener() {
                    @Override
                    public void onClick(CustomConfirmDialog dialog) {
                        dialog.dismiss();
                    }
                });
        dlg.show();
    }

    /**
     * Sends the report text through FeedbackTask and shows a loading dialog after execute; both
     * outcomes close it. An error whose message equals RESP_NO_SHOW is ignored, RESP_NOLOGIN opens
     * the login flow, and any other error shows a failure toast.
     */
    private void feedback(final String content) {
        FeedbackTask feedback = new FeedbackTask(this, content, null,
                FeedbackTask.REPORT) {

            @Override
            public void onTaskSucceed(BasicResponse obj) {

                dismissLoadingDialog();
                showToast(R.string.fanhui_success);
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onTaskErr(Exception e) {

                dismissLoadingDialog();

                e.printStackTrace();
                if (ResponseCode.RESP_NO_SHOW.equals(e.getMessage())) {
                    Logger.e("强制更新导致的请求失败，不做处理");
                    return;
                }
                if (ResponseCode.RESP_NOLOGIN.equals(e.getMessage())) {
                    LoginManager.loadLoginPageWithDialog(SingMVActivity.this);
                    return;
                }

                showToast(R.string.alert_2);
            }
        };
        feedback.execute();

        showLoadingDialog();
    }


    /**
     * Broadcasts play_stop; onCreateView sends it before stopping IsingPlayerManager.
     */
    private void sendBroadcast() {
        final Intent intent = new Intent();
        intent.setAction("in.dallanor.karaoke.play_stop");
        sendBroadcast(intent);
    }

    /**
     * Acts only while the download dialog is showing. The confirmation is built once and wrapped
     * in a DialogParent fragment: confirming closes both dialogs, removes the fragment and calls
     * exit, while cancelling only removes the fragment. An added fragment is shown again by
     * transaction; otherwise it is shown with the tag dialog_mv, and if that throws, the fragment
     * is removed and shown once more.
     */
    private void showDowningBackDialog() {
        if (downloadMusicDialog != null && downloadMusicDialog.isShowing()) {
            final FragmentManager fragmentManager = getSupportFragmentManager();
            if (null == mDialogParent) {
                mDialog = new CustomConfirmDialog(this,
                        getResources().getString(R.string.downing_back_dialog_title),
                        getResources().getString(R.string.downing_back_dialog_message),
                        getResources().getString(R.string.queding),
                        getResources().getString(R.string.quxiao),
                        new OnConfirmButtonCilckListener() {
                            @Override
                            public void onClick(CustomConfirmDialog dialog) {
                                if (null != mDialogParent && !isFinishing()) {
                                    mDialogParent.dismissAllowingStateLoss();
                                    downloadMusicDialog.dismiss();
                                    fragmentManager.beginTransaction().remove(mDialogParent).commitAllowingStateLoss();

                                    // With both references null, a later back press finds no
                                    // download dialog and onDestroy skips the fragment.
                                    downloadMusicDialog = null;
                                    mDialogParent = null;
                                    SingMVActivity.this.exit();
                                }
                            }
                        },
                        new OnConfirmButtonCilckListener() {
                            @Override
                            public void onClick(CustomConfirmDialog dialog) {
                                if (null != mDialogParent && !isFinishing()) {
                                    mDialogParent.dismissAllowingStateLoss();
                                    fragmentManager.beginTransaction().remove(mDialogParent).commitAllowingStateLoss();
                                }
                            }
                        });
                mDialogParent = DialogParent.getInstance(mDialog);
            }
            if (!isFinishing() && null != mDialogParent && mDialogParent.getShowsDialog()) {
                if (mDialogParent.isAdded()) {
                    if (null != fragmentManager.findFragmentByTag("dialog_mv") ||
                            null != fragmentManager.findFragmentById(mDialogParent.getId()))
                        fragmentManager.beginTransaction().show(mDialogParent).commitAllowingStateLoss();
                } else {
                    try {
                        mDialogParent.show(fragmentManager, "dialog_mv");
                    } catch (Exception e) {
                        fragmentManager.beginTransaction().remove(mDialogParent).commitAllowingStateLoss();
                        mDialogParent.show(fragmentManager, "dialog_mv");
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
