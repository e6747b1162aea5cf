/*
 * Runs a karaoke recording screen. It first makes sure the song's four local files are present,
 * downloading and unpacking an archive when they are not, then records the user singing over the
 * accompaniment while lyrics, timers and a 27-bar volume meter update. One MyOnUpdateListener is
 * shared by the MusicRecorder and the MusicOrigMp3Play player, and the field flag decides which
 * screen each callback drives: 1 for recording, 2 for the overlay that plays the original. The
 * main-thread handler applies UI work posted from those callbacks and also takes the download
 * thread's progress, finish and failure messages, which lead through unzip, a SongInfoDataBase
 * save and afterLoadSongInfo. A completed or early-finished recording is handed with its output
 * file to PreViewMP3Activity, and this screen closes.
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
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.commbean.BasicResponse;
import in.dallanor.karaoke.commbean.SongInfo;
import in.dallanor.karaoke.constants.FileConstants;
import in.dallanor.karaoke.constants.ResponseCode;
import in.dallanor.karaoke.constants.enums.FRESCOURITYPE;
import in.dallanor.karaoke.customview.FocusForeverTextView;
import in.dallanor.karaoke.customview.TasksCompletedView;
import in.dallanor.karaoke.customview.dialog.CustomAlertDialog;
import in.dallanor.karaoke.customview.dialog.CustomConfirmDialog;
import in.dallanor.karaoke.customview.dialog.CustomDownloadingDialog;
import in.dallanor.karaoke.customview.dialog.CustomOperateDialog;
import in.dallanor.karaoke.customview.dialog.DialogParent;
import in.dallanor.karaoke.customview.dialog.DownloadMusicDialog;
import in.dallanor.karaoke.database.SongInfoDataBase;
import in.dallanor.karaoke.interfaces.defaultimplements.OnDefaultUpdateListener;
import in.dallanor.karaoke.media.MusicOrigMp3Play;
import in.dallanor.karaoke.media.MusicRecorder;
import in.dallanor.karaoke.net.AsynHttpConnection;
import in.dallanor.karaoke.net.task.FeedbackTask;
import in.dallanor.karaoke.player.IsingPlayerManager;
import in.dallanor.karaoke.sharedpreferences.GaaoSharedPref;
import in.dallanor.karaoke.ui.base.BaseActivity;
import in.dallanor.karaoke.ui.login.LoginManager;
import in.dallanor.karaoke.ui.singstudio.view.LightView;
import in.dallanor.karaoke.ui.singstudio.view.SingView;
import in.dallanor.karaoke.utils.AFUtils;
import in.dallanor.karaoke.utils.ConnectUtil;
import in.dallanor.karaoke.utils.DensityUtils;
import in.dallanor.karaoke.utils.FlurryUtils;
import in.dallanor.karaoke.utils.FrescoUtils;
import in.dallanor.karaoke.utils.GoogleAnalyticsUtils;
import in.dallanor.karaoke.utils.LanguageUtil;
import in.dallanor.karaoke.utils.LogUtils;
import in.dallanor.karaoke.utils.NetUtil;
import in.dallanor.karaoke.utils.ScreenUtils;
import in.dallanor.karaoke.utils.TimeUtils;
import in.dallanor.karaoke.utils.ZIP;
import in.dallanor.karaoke.utils.logger.Logger;
import in.dallanor.karaoke.utils.multithread.MultiThreadDownload;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen flow: onCreateView builds the views, then Checkfile either reuses stored files or starts
 * a download, and afterLoadSongInfo wires the players and starts recording. Most fields are
 * touched only on the main thread, through the handler where callbacks may arrive from elsewhere.
 */
public class SingMP3Activity extends BaseActivity implements OnClickListener {

    private LinearLayout body_layout;
    private LinearLayout bottom_layout;
    private SimpleDraweeView sing_avatar;
    private TextView tv_black_shade;
    private FrameLayout yuanchang_framelayout;
    private SimpleDraweeView yc_singer_head;
    private TextView yc_singer_name, yc_song_name, yc_sing_runtime, yc_sing_total;
    private SeekBar yc_sing_seekBar;
    private ImageView yc_sing_close;
    private TextView song_runtime, song_total;
    private FocusForeverTextView song_name;
    private TextView singer_name;
    private SingView lyricView;
    private ImageView sing_or_play, sing_or_pause;
    private TextView rec_restart, rec_finish;
    private TextView song_original;
    private Button btn_tone_num;
    private CheckBox sing_tone;
    private PopupWindow toneAdjustPopupWindow;
    private ImageView sing_exit;
    private ImageView sing_feedback;
    private Button bt_pause;
    private LinearLayout sing_volume_layout;
    private AudioManager audioManager;
    private List<LightView> lightList;
    private CustomAlertDialog dialog;
    /**
     * Ring-shaped progress view used while recording; onUpdateProgressBar feeds it raw
     * milliseconds, with max set to the track length.
     */
    private TasksCompletedView sing_tcview;

    /**
     * Created in afterLoadSongInfo; stays null until the song files are ready, which is why nearly
     * every use is null-checked.
     */
    private MusicRecorder musicRecorder;
    /**
     * Read from the intent in Checkfile, then possibly replaced by the stored copy or filled with
     * unzipped file paths before recording starts.
     */
    private SongInfo songInfo;

    private CustomConfirmDialog exitDialog, originalDialog, restartDialog, finishDialog, audioDialog, errorDialog;
    private CustomConfirmDialog mDialog;
    private CustomOperateDialog customOperateDialog;
    private DownloadMusicDialog downloadMusicDialog;
    private CustomDownloadingDialog progressBar;
    /**
     * Download worker started in Checkfile; it is given the handler, and onDestroy stops and
     * interrupts it.
     */
    private MultiThreadDownload downloadThread;
    /**
     * Wall-clock start of the download in milliseconds, subtracted on STATE_DOWNLOAD_FINISH to
     * report how long the download took.
     */
    private long startTime;
    /**
     * Plays the original track in the overlay mode (flag 2); it shares updateListener with the
     * recorder.
     */
    private MusicOrigMp3Play musicOrigMp3Play;
    /**
     * Elapsed recording time in whole seconds, written on the main thread by onUpdate; the finish
     * button and the finish dialog both require at least 3.
     */
    private long time;
    // 这个是歌曲原唱状态的标志
    private int flag = 1;
    /**
     * Single listener instance given to both the recorder and the original-track player in
     * afterLoadSongInfo.
     */
    private MyOnUpdateListener updateListener;
    private final boolean isMV = false;
    /**
     * Fragment wrapper that shows the leave-download confirmation; created once in
     * showDowningBackDialog and cleared when the user confirms leaving.
     */
    private DialogParent mDialogParent;
    /**
     * Set just before recording first starts, either directly or from the no-headphone dialog.
     */
    private boolean afterLoaded = false;

    /*
     * 下载过程中的消息类型
     */
    private static final int STATE_DOWNLOAD_FINISH = 2;  //下载完成
    private static final int STATE_BEGIN_UN_ZIP = 4;  //下载框关闭

    /**
     * Handler message carrying download progress in arg1, forwarded to the download dialog.
     */
    private static final int UPDATE_DOWNLOAD_PROGRESS = 1;
    /**
     * Handler message for a failed download; it counts the failure, closes the download dialog and
     * shows the error alert.
     */
    private static final int UPDATE_FAIL = -1;
    /**
     * True while the user drags the overlay seek bar, so playback updates do not move the thumb
     * under the finger.
     */
    private boolean yc_seekbar_moving = false;
    /**
     * Number of LightView bars in the volume meter; showLight also uses it as the upper bound on
     * bar indices.
     */
    private final int lightCount = 27;
    /**
     * Number of bars currently lit; showLight only toggles the bars between this and the new
     * count.
     */
    private int light_temp = 0;
    /**
     * Chooses the _tw song and singer fields over the plain ones when showing names.
     */
    private boolean isTaiwan = false;
    private String eventId = "";
    private String currentTag = "";
    /**
     * Pause state of the recording toggled by tapping the lyrics; true means paused. onPause
     * forces it to true.
     */
    private boolean recFlag = false;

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
        hideTitleBar();
        sendBroadcast();
        IsingPlayerManager.getInstance(this).stop();
        getLanguage();
        View view = inflater.inflate(R.layout.activity_singmp3_new, null);

        // On KitKat and later the layout is pushed down by the status bar height;
        // isFillStatusBarPadding returns false, so the base class does not add this padding
        // itself.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            view.setPadding(0, ScreenUtils.getStatusHeight(mContext), 0 ,0);
        }

        initView(view);
        Checkfile();
        // Keeps the display on for the whole session, so the screen does not sleep while the user
        // sings.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return view;
    }

    @Override
    protected boolean isFillStatusBarPadding() {
        return false;
    }

    private void getLanguage() {
        isTaiwan = LanguageUtil.isTaiwan();
    }

    /**
     * Routes recorder and player callbacks to the view that matches the current mode: flag 1
     * updates the recording screen and flag 2 updates the original-track overlay. UI changes from
     * onUpdate, onTimeUpdate, onError and showLight go through handler.post.
     */
    class MyOnUpdateListener extends OnDefaultUpdateListener {
        @Override
        public void onUpdate(final long runTime, final long total) {
            if (flag == 2) {
            } else if (flag == 1) {
                if (time != (runTime / 1000)
                        && handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            time = runTime / 1000;
                        }
                    });
                }
                lyricView.updateView(runTime);
            }
        }

        @Override
        public void onTimeUpdate(final long runTime, final long total) {
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (flag == 1) {
                            song_runtime.setText(TimeUtils
                                    .convertToMinuteAndSecond(runTime));
                            song_total.setText(TimeUtils
                                    .convertToMinuteAndSecond(total));
                        } else if (flag == 2) {
                            yc_sing_runtime.setText(TimeUtils
                                    .convertToMinuteAndSecond(runTime));
                            yc_sing_total.setText(TimeUtils
                                    .convertToMinuteAndSecond(total));
                        }
                    }
                });
            }
        }

        @Override
        public void onUpdateProgressBar(final long runTime, final long total) {
            int num = (int) (runTime * 100.0 * 10.0 / total);
            if (flag == 2) {
                if (!yc_seekbar_moving) {
                    yc_sing_seekBar.setProgress(num);
                }
            } else {
                sing_tcview.setMax((int) total);
                sing_tcview.setProgress((int) runTime);
            }
        }

        @Override
        public void onStart() {
            if (flag == 2) {
                sing_or_pause.setVisibility(View.VISIBLE);
                sing_or_play.setVisibility(View.INVISIBLE);
            }

        }

        @Override
        public void onCompletion() {
            if (flag == 1) {
                if (musicRecorder != null) {
                    musicRecorder.StopRecording();
                }

                toPreviewActivity();
            } else if (flag == 2) {
                sing_or_pause.setVisibility(View.INVISIBLE);
                sing_or_play.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void onUpdateVolume(final double volume) {
            if (flag == 1) {
                showLight((getBarHeight(volume) * 27) / 2800);
            }

        }

        @Override
        public void onError(final int num) {
            if (num == 2 || num == 1) {
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (musicRecorder != null) {
                                musicRecorder.StopRecording();
                            }
                            showAudioAlert(num);
                        }
                    });

                }
            }
        }
    }

    /**
     * Checks the files, then creates the recorder. If init fails, the permission alert (code 2) is
     * shown and nothing else is set up. Otherwise both players get the shared listener, artwork
     * and names are filled in, and recording starts at once with a wired headset or after the
     * no-headphone dialog without one.
     */
    public void afterLoadSongInfo() {
        // A failed check is only logged; setup carries on with whatever paths songInfo holds.
        if (!checkExistence(songInfo)) {
            Logger.e("Record the song file has a problem");
        }
        updateListener = new MyOnUpdateListener();
        musicRecorder = new MusicRecorder(getApplicationContext());
        musicRecorder.setSongInfo(songInfo);
        if (!musicRecorder.init()) {
            showAudioAlert(2);
        } else {
            musicRecorder.setOnUpdateListener(updateListener);
            musicOrigMp3Play = new MusicOrigMp3Play(getApplicationContext());
            musicOrigMp3Play.setSongInfo(songInfo);
            musicOrigMp3Play.setOnUpdateListener(updateListener);
            // With no picture URL, both image views fall back to the bundled placeholder.
            if (!TextUtils.isEmpty(songInfo.getSong_pic_url())) {
                FrescoUtils.setImage(FRESCOURITYPE.HTTPURI, songInfo.getSong_pic_url(),
                        yc_singer_head);
                FrescoUtils.setImage(FRESCOURITYPE.HTTPURI, songInfo.getSong_pic_url(),
                        sing_avatar);

            } else {
                FrescoUtils.setImageFromResource(
                        R.drawable.placeholder_square_song_singer,
                        yc_singer_head);
                FrescoUtils.setImageFromResource(
                        R.drawable.placeholder_square_song_singer, sing_avatar);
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
                showListenAlert();
            } else {
                afterLoaded = true;
                lyricView.clear();
                startMusic();
            }

        }
    }

    /**
     * Reports only a wired headset, as AudioManager.isWiredHeadsetOn does; other audio outputs
     * count as no headphones here.
     */
    public boolean getHeadOn() {
        AudioManager localAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        return localAudioManager.isWiredHeadsetOn();
    }

    /**
     * Looks up every view and attaches click handlers, sets up the hidden overlay, and fills the
     * volume meter with lightCount LightViews. LightView colors are numbered 1 to 27.
     */
    public void initView(View view) {


        rec_restart = (TextView) view.findViewById(R.id.sing_restart);
        rec_restart.setOnClickListener(this);
        song_original = (TextView) view.findViewById(R.id.sing_origin);
        song_original.setOnClickListener(this);
        rec_finish = (TextView) view.findViewById(R.id.sing_finish);
        rec_finish.setOnClickListener(this);
        sing_tone = (CheckBox) view.findViewById(R.id.sing_tone);
        // The checkbox and the pitch popup keep each other in step: checking opens the popup,
        // unchecking closes it, and the popup's dismiss listener unchecks the box.
        sing_tone
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            showTonePupWindow();
                            FlurryUtils.logEvent_mp3rec_key();
                            AFUtils.logEvent_mp3rec_key(SingMP3Activity.this.getApplicationContext());
                        } else {
                            if (toneAdjustPopupWindow != null
                                    && toneAdjustPopupWindow.isShowing()) {
                                toneAdjustPopupWindow.dismiss();
                            }
                        }
                    }
                });
        sing_exit = (ImageView) view.findViewById(R.id.sing_exit);
        sing_exit.setOnClickListener(this);
        sing_feedback = (ImageView) view.findViewById(R.id.sing_feedback);
        sing_feedback.setOnClickListener(this);

        sing_avatar = (SimpleDraweeView) view.findViewById(R.id.sing_avatar);
        tv_black_shade = (TextView) view
                .findViewById(R.id.tv_black_shade);
        yuanchang_framelayout = (FrameLayout) view
                .findViewById(R.id.yuanchang_framelayout);
        // 204 of 255 alpha makes the overlay background about 80% opaque.
        yuanchang_framelayout.getBackground().setAlpha(204);
        yuanchang_framelayout.setClickable(false);
        yuanchang_framelayout.setVisibility(View.GONE);
        // Because this listener consumes taps, touches on the overlay do not reach the recording
        // controls underneath while it is shown.
        yuanchang_framelayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 只拦截点击，不做处理
                NBSEventTraceEngine.onClickEventEnter(v, this);
                NBSEventTraceEngine.onClickEventExit();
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
        lyricView.setOnClickListener(this);
        // A line count of -1 and color display are passed to SingView; what they mean is decided
        // inside that view.
        lyricView.setLineCount(-1);
        lyricView.setShowColor(true);
        bottom_layout = (LinearLayout) view
                .findViewById(R.id.sing_bottom_layout);
        body_layout = (LinearLayout) view.findViewById(R.id.sing_body_layout);
        song_runtime = (TextView) view.findViewById(R.id.sing_runtime);
        song_total = (TextView) view.findViewById(R.id.sing_totaltime);
        yc_sing_runtime = (TextView) view.findViewById(R.id.yc_sing_runtime);
        yc_sing_total = (TextView) view.findViewById(R.id.yc_sing_total);
        sing_or_play = (ImageView) view.findViewById(R.id.sing_or_play);
        sing_or_play.setOnClickListener(this);
        sing_or_pause = (ImageView) view.findViewById(R.id.sing_or_pause);
        sing_or_pause.setOnClickListener(this);
        sing_volume_layout = (LinearLayout) view
                .findViewById(R.id.sing_volume_layout);
        // Bars are added in order, so index i in lightList is the (i+1)th bar drawn in
        // sing_volume_layout.
        lightList = new ArrayList<LightView>();
        LightView light = null;
        for (int i = 0; i < lightCount; i++) {
            light = new LightView(this);
            light.setColorWhite(i + 1);
            sing_volume_layout.addView(light);
            lightList.add(light);
        }
        yc_sing_close = (ImageView) view.findViewById(R.id.yc_sing_close);
        yc_sing_close.setOnClickListener(this);
        sing_tcview = (TasksCompletedView) view.findViewById(R.id.sing_tcview);
        bt_pause = (Button) view.findViewById(R.id.bt_pause);
        bt_pause.setOnClickListener(this);
        bt_pause.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.sing_exit:
                showExitAlert();
                break;
            case R.id.sing_feedback:
                showComplain();
                break;
            case R.id.sing_lyricview:
                // Tapping the lyrics toggles pause. When paused, the dark shade covers the screen;
                // when resumed, the shade is hidden only if a recorder exists.
                recFlag = !recFlag;
                if (musicRecorder != null) {
                    musicRecorder.pausedRecord(recFlag);
                }
                if (recFlag) {

                    tv_black_shade.setVisibility(View.VISIBLE);
                    if (musicRecorder != null) {
                        musicRecorder.pause();
                    }
                    FlurryUtils.logEvent_mp3rec_pauseclick();
                    AFUtils.logEvent_mp3rec_pauseclick(SingMP3Activity.this.getApplicationContext());
                } else {

                    if (musicRecorder != null) {
                        tv_black_shade.setVisibility(View.GONE);
                        musicRecorder.resume();
                    }
                }
                break;
            case R.id.sing_restart:
                showRestartAlert();
                break;
            case R.id.sing_origin:
                showOriginalAlert();
                break;
            case R.id.sing_finish:
                // Finishing is ignored until at least 3 whole seconds have been recorded, so an
                // almost empty take cannot be saved.
                if (time < 3) {
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                showFinishAlert();
                break;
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
            // Closing the overlay returns to recording mode. It stops the original track and any
            // current take, then restarts the recording from the beginning with cleared lyrics.
            case R.id.yc_sing_close:
                yuanchang_framelayout.setVisibility(View.GONE);
                flag = 1;
                if (musicOrigMp3Play != null) {
                    musicOrigMp3Play.stop();
                }
                if (musicRecorder != null) {
                    musicRecorder.StopRecording();
                }
                lyricView.clear();
                startMusic();
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Builds the pitch popup on first use and then reuses it. The + button calls changePicth(0)
     * and the - button calls changePicth(1); after each call the level read back from the recorder
     * is shown.
     */
    private void showTonePupWindow() {
        if (toneAdjustPopupWindow == null) {
            // 一个自定义的布局，作为显示的内容
            int weith = 40;
            int height = 109;
            View conentView = ((LayoutInflater) this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.popupwindow_tone_adjust, null);
            // The popup is 40 dp wide and 109 dp tall and is focusable. The empty background with
            // outside-touch enabled lets a tap outside close it, which then unchecks sing_tone
            // through the dismiss listener.
            toneAdjustPopupWindow = new PopupWindow(conentView,
                    DensityUtils.dp2px(this, weith),
                    DensityUtils.dp2px(this, height), true);
            toneAdjustPopupWindow.setTouchable(true);
            toneAdjustPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            toneAdjustPopupWindow.setOutsideTouchable(true);
            Button tone_add = (Button) conentView.findViewById(R.id.btn_tone_add);
            btn_tone_num = (Button) conentView.findViewById(R.id.btn_tone_num);
            Button tone_minus = (Button) conentView.findViewById(R.id.btn_tone_minus);
            tone_add.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTraceEngine.onClickEventEnter(view, this);
                    if (musicRecorder != null) {
                        musicRecorder.changePicth(0);
                        int ret = musicRecorder.getPitchLevel();
                        btn_tone_num.setText(String.valueOf(ret));
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
            tone_minus.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTraceEngine.onClickEventEnter(view, this);
                    if (musicRecorder != null) {
                        musicRecorder.changePicth(1);
                        int ret = musicRecorder.getPitchLevel();
                        btn_tone_num.setText(String.valueOf(ret));
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
            toneAdjustPopupWindow.setContentView(conentView);
            toneAdjustPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {

                    // The isChecked guard stops the unchecking from calling dismiss again through
                    // the checkbox listener.
                    if (sing_tone != null && sing_tone.isChecked()) {
                        sing_tone.setChecked(false);
                    }
                }
            });
        }
        // 设置好参数之后再show
        toneAdjustPopupWindow.showAsDropDown(sing_tone, ((sing_tone.getWidth() + DensityUtils.dp2px(this, 40)) / 2) - DensityUtils.dp2px(this, 40), -(sing_tone.getHeight() + DensityUtils.dp2px(this, 119)));

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FlurryUtils.logEvent_mp3rec_total();
        AFUtils.logEvent_mp3rec_total(SingMP3Activity.this.getApplicationContext());
        if (audioManager != null) {
            audioManager.setStreamMute(AudioManager.STREAM_NOTIFICATION, true);
        }
        rec_restart.setText(getResourcesString(R.string.chongchang));
        rec_finish.setText(getResourcesString(R.string.jieshu));
        song_original.setText(getResourcesString(R.string.yuanchang));
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (audioManager != null) {
            audioManager.setStreamMute(AudioManager.STREAM_NOTIFICATION, false);
        }

        if (musicRecorder != null) {
            if (flag == 1) {
                recFlag = true;
                tv_black_shade.setVisibility(View.VISIBLE);
                musicRecorder.pausedRecord(recFlag);
                musicRecorder.pause();
            } else {
                if (musicOrigMp3Play != null) {
                    musicOrigMp3Play.pause();
                }
                sing_or_pause.setVisibility(View.INVISIBLE);
                sing_or_play.setVisibility(View.VISIBLE);
            }

        }

        if (toneAdjustPopupWindow != null
                && toneAdjustPopupWindow.isShowing()) {
            toneAdjustPopupWindow.dismiss();
        }
    }

    /**
     * Starts or restarts a take: it hides the shade, loads the recorder's lyrics into the view,
     * starts recording and shows 0 as the pitch level. Callers clear the lyric view and stop any
     * earlier take first.
     */
    private void startMusic() {
        tv_black_shade.setVisibility(View.GONE);
        rec_finish.setVisibility(View.VISIBLE);
        if (musicRecorder != null) {
            lyricView.loadLyric(musicRecorder.getLyric(), this);
            musicRecorder.startRecording();
            if (btn_tone_num != null) {
                btn_tone_num.setText("0");
            }
        }
    }

    /**
     * Opens the report dialog, built once. Each of the four view ids is paired by position with
     * one of the four message strings. Choosing one closes the dialog and sends a report whose
     * text starts with the song name.
     */
    private void showComplain() {
        int[] textViewsID = {
                61457,
                61458,
                61459,
                61460,
        };
        int[] stringsID = {
                R.string.cuowudebanzou, R.string.gecibupipei,
                R.string.butongbu, R.string.banquanheqita
        };
        if (customOperateDialog == null) {
            customOperateDialog = new CustomOperateDialog(this, stringsID,
                    textViewsID, new OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTraceEngine.onClickEventEnter(view, this);
                    customOperateDialog.dismiss();
                    String sendstr = "歌曲名:" + songInfo.getSong_name() + "/r/n";
                    switch (view.getId()) {
                        case 61457:
                            feedback(sendstr + "歌曲伴奏錯誤");
                            break;
                        case 61458:
                            feedback(sendstr + "歌詞有誤");
                            break;
                        case 61459:
                            feedback(sendstr + "伴奏與歌詞不同步");
                            break;
                        case 61460:
                            feedback(sendstr + "版權及其他問題");
                            break;
                        default:
                            break;
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
        customOperateDialog.show();
    }

    /**
     * Hands the take to the preview screen. Lyric text is set to null before the SongInfo is
     * serialized into the bundle, so the extra carries no lyric content. Along with it go the
     * event id, the tag, the output file, the mode in flag and whether a wired headset is plugged
     * in at this moment. finish() removes this screen from the back stack.
     */
    private void toPreviewActivity() {
        songInfo.setLyric(null);
        songInfo.setLyric_banzou(null);
        Bundle bundle = new Bundle();
        bundle.putSerializable("songinfo", songInfo);
        Intent intent = new Intent(SingMP3Activity.this,
                PreViewMP3Activity.class);
        intent.putExtra("eventId", eventId);
        intent.putExtra("tagName", currentTag);
        if (musicRecorder != null) {
            intent.putExtra("outFile", musicRecorder.getOutFile());
        }
        intent.putExtra("isMV", isMV);
        intent.putExtra("flag", flag);
        if (getHeadOn()) {
            intent.putExtra("isHeadphone", true);
        } else {
            intent.putExtra("isHeadphone", false);
        }
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    /**
     * Requires a serialized songinfo extra, which is used without a null check. A stored record
     * whose four files pass checkExistence replaces it and skips the download. A stored record
     * that fails the check is deleted and a DownloadComp broadcast is sent, and then the song is
     * downloaded again like a new one.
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

        boolean isZhuanti = getIntent().getBooleanExtra("isZhuanti", false);
        boolean isTuijian = getIntent().getBooleanExtra("isTuijian", false);


        boolean unZip = true;

        if (!TextUtils.isEmpty(GaaoSharedPref.getEventscode())) {
        }

        // A state other than -1 from getSongStateInfo is taken to mean the song has a stored
        // record.
        if (SongInfoDataBase.getInstance(getApplicationContext())
                .getSongStateInfo(songInfo.getSong_id()) != -1) {
            SongInfo song_db = SongInfoDataBase.getInstance(
                    getApplicationContext()).getInfos(songInfo.getSong_id());
            if (checkExistence(song_db)) {
                unZip = false;
                this.songInfo = song_db;
            } else {
                unZip = true;
                showToast(R.string.wenjianyisunhuai);
                SongInfoDataBase.getInstance(getApplicationContext())
                        .deleteSongInfoByID(song_db.getSong_id());

                Intent intent = new Intent();
                intent.setAction("in.dallanor.karaoke.DownloadComp");
                this.sendBroadcast(intent);
            }
        }
        // The download needs a network connection and a non-empty archive URL. Without them, the
        // error alert closes the screen.
        if (unZip) {
            if (ConnectUtil.isNetworkAvailable(this.getApplicationContext())
                    && (songInfo != null)
                    && (!TextUtils.isEmpty(songInfo.getUrl()))) {
                downapkDialogShow();
                startTime = Calendar.getInstance().getTimeInMillis();
                downloadThread = new MultiThreadDownload(handler,
                        songInfo.getUrl());
                downloadThread.start();
            } else {
                showErrorAlert();
            }

        } else {
            afterLoadSongInfo();
        }

    }

    /**
     * True only when all four paths are non-empty, the first ends with .gaao, and each path names
     * an existing file. A null song, or any missing piece, gives false.
     */
    private boolean checkExistence(SongInfo song_db) {
        return (song_db != null)
                && (!TextUtils.isEmpty(song_db.getUrl_1()))
                && (!TextUtils.isEmpty(song_db.getUrl_2()))
                && (song_db.getUrl_1().endsWith(".gaao"))
                && (!TextUtils.isEmpty(song_db.getUrl_3()))
                && (!TextUtils.isEmpty(song_db.getUrl_4()))
                && ((new File(song_db.getUrl_1()).exists()))
                && ((new File(song_db.getUrl_2()).exists()))
                && ((new File(song_db.getUrl_3()).exists()))
                && ((new File(song_db.getUrl_4()).exists()));
    }

    /**
     * Shows the download progress dialog with the song picture. Back presses are always consumed,
     * and on key release they ask whether to abandon the download. When the dialog reports it is
     * finished, STATE_BEGIN_UN_ZIP is posted, which goes on to start recording.
     */
    private void downapkDialogShow() {
        if (isTaiwan) {
            downloadMusicDialog = new DownloadMusicDialog(this,songInfo.getSong_pic_url());
        } else {
            downloadMusicDialog = new DownloadMusicDialog(this,songInfo.getSong_pic_url());
        }
        downloadMusicDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_UP) {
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
                handler.sendEmptyMessageDelayed(STATE_BEGIN_UN_ZIP, 0);
            }
        });
        downloadMusicDialog.show();

    }

    /**
     * Puts an unzipped file into a songInfo slot by name suffix. -inst files go to Url_1, -origin
     * files to Url_2, -originLrc lyrics to Url_3 and -instLrc lyrics to Url_4. Files with any
     * other suffix are ignored.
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
     * Maps a URL to a file of the same last segment in the songs folder. For example, a URL ending
     * in /song1.zip gives the songs folder plus /song1.zip. A path with no slash gives null.
     */
    private String getFileName(String pathandname) {
        int start = pathandname.lastIndexOf("/");
        return start != -1 ? FileConstants.WORK_FOLDER_SONGS + File.separator
                + pathandname.substring(start + 1, pathandname.length()) : null;
    }

    /**
     * Main-thread handler for posted UI runnables and for the download thread's messages. Messages
     * that arrive once the activity is finishing or destroyed are dropped, so no dialog or view is
     * touched after the screen is gone. isDestroyed exists only from API 17, so the version is
     * checked first.
     */
    private final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed())) {
                return;
            }
            switch (msg.what) {
                case UPDATE_DOWNLOAD_PROGRESS:
                    if (downloadMusicDialog != null && downloadMusicDialog.isShowing()) {
                        downloadMusicDialog.setProgress(msg.arg1);
                    }
                    break;
                // Reached through the download dialog's finish listener. It closes the dialog,
                // sets up recording, reports the download count, and broadcasts DownloadComp.
                case STATE_BEGIN_UN_ZIP:
                    if (SingMP3Activity.this != null && !SingMP3Activity.this.isFinishing() && downloadMusicDialog != null) {
                        downloadMusicDialog.dismiss();
                    }
                    afterLoadSongInfo();
                    // 上报歌曲下载次数
                    downLoadCount();
                    // 广播通知下载完成
                    Intent intent = new Intent();
                    intent.setAction("in.dallanor.karaoke.DownloadComp");
                    SingMP3Activity.this.sendBroadcast(intent);
                    break;
                case STATE_DOWNLOAD_FINISH:
                    // Reports the download duration, then unzips the archive into a folder named
                    // after it. Every .mp3 file is renamed to lowercase with a .gaao extension,
                    // the files are put into the songInfo slots with setUrl, and the result is
                    // saved to the database. Any exception closes the dialog and shows the error
                    // alert.
                    long endTime = Calendar.getInstance().getTimeInMillis();
                    GoogleAnalyticsUtils.durationSongDownload(getApplicationContext(), endTime - startTime);
                    AFUtils.logEvent_mp3rec_dlfinish_time(getApplicationContext(),endTime - startTime);
                    FlurryUtils.logEvent_mp3rec_dlfinish_time(endTime - startTime);
                    GoogleAnalyticsUtils.recordSongMobilePhoneModel(getApplicationContext());
                    try {
                        String unzipPath = getFileDieName(songInfo.getUrl());
                        ZIP.UnZipFolder(getFileName(songInfo.getUrl()), unzipPath);
                        File folder = new File(unzipPath);

                        File files[] = folder.listFiles();

                        for (File file : files) {
                            if (file != null) {
                                if (file.exists()
                                        && file.getName().toLowerCase()
                                        .endsWith(".mp3")) {
                                    File temp = new File(file.getParentFile(), file.getName()
                                            .toLowerCase()
                                            .replace(".mp3", ".gaao"));
                                    file.renameTo(temp);
                                }
                            }
                        }
                        // The folder is listed again after the renames so that setUrl sees the new
                        // .gaao names.
                        for (File file : new File(unzipPath).listFiles()) {
                            setUrl(file);
                        }

                        SongInfoDataBase.getInstance(getApplicationContext())
                                .saveInfos(songInfo);

                        // As in afterLoadSongInfo, a failed check is only logged, and the flow
                        // carries on to the dialog's finish step.
                        if (!checkExistence(songInfo)) {
                            Logger.e("Download the song file has a problem");
                        }

                        if (downloadMusicDialog != null) {
                            downloadMusicDialog.downloadFinished();
                        }
                    } catch (Exception e) {
                        Logger.e("Unzip the song file has a problem");
                        LogUtils.d(e);
                        if (SingMP3Activity.this != null && !SingMP3Activity.this.isFinishing() && downloadMusicDialog != null) {
                            downloadMusicDialog.dismiss();
                        }
                        showErrorAlert();
                    }
                    break;


                case UPDATE_FAIL:
                    // 统计下载失败的次数
                    GoogleAnalyticsUtils.countSongDownloadFail(getApplicationContext());
                    if (SingMP3Activity.this != null && !SingMP3Activity.this.isFinishing() && downloadMusicDialog != null) {
                        downloadMusicDialog.dismiss();
                    }
                    showErrorAlert();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Reports one download of this song, sending the song id as the id parameter in an
     * asynchronous POST.
     */
    public void downLoadCount() {
        Map<String, String> p = new HashMap<String, String>();
        p.put("id", "" + songInfo.getSong_id());
        AsynHttpConnection.getInstances().post_(
                "http://api.karaoke.example/songs/count/download", p, null, this
                        .getApplicationContext());
    }

    /**
     * Builds the unzip folder path by dropping the last four characters of the URL's last segment,
     * creates that folder, and returns its path. For example, /song1.zip gives the songs folder
     * plus /song1. If the path has no slash, the return value is null and no folder is made.
     */
    private String getFileDieName(String pathandname) {
        int start = pathandname.lastIndexOf("/");
        String url = FileConstants.WORK_FOLDER_SONGS + File.separator
                + pathandname.substring(start + 1, pathandname.length() - 4);
        if (start != -1) {
            File file = new File(url);
            file.mkdir();
        } else {
            url = null;
        }
        return url;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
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
     * Closes the screen and stops any recording in progress.
     */
    public void exit() {
        finish();
        if (musicRecorder != null) {
            musicRecorder.StopRecording();
        }
    }

    @Override
    protected void onDestroy() {
        if (downloadThread != null) {
            downloadThread.stopDownload();

            downloadThread.interrupt();
            downloadThread = null;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
        if (originalDialog != null && originalDialog.isShowing()) {
            originalDialog.dismiss();
        }
        if (restartDialog != null && restartDialog.isShowing()) {
            restartDialog.dismiss();
        }
        if (finishDialog != null && finishDialog.isShowing()) {
            finishDialog.dismiss();
        }
        if (audioDialog != null && audioDialog.isShowing()) {
            audioDialog.dismiss();
        }
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
        }

        if (customOperateDialog != null && customOperateDialog.isShowing()) {
            customOperateDialog.dismiss();
        }
        if (musicRecorder != null) {
            musicRecorder.StopRecording();
        }
        if (mDialogParent != null) {
            if (!mDialogParent.isHidden() && mDialogParent.isAdded()) {
                // 状态已保存时dismiss可能抛出异常
                try {
                    mDialogParent.dismissAllowingStateLoss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onReturnClick(View v) {
        showExitAlert();
    }

    /**
     * Wraps the CustomAlertDialog constructor for a dialog with one button.
     */
    private CustomAlertDialog getAlertDialog(Activity mActivity, String title, String message,
                                             String yes, CustomAlertDialog.OnAlertButtonCilckListener yesLis) {

        CustomAlertDialog dlg = new CustomAlertDialog(mActivity, title, message, yes, yesLis);

        return dlg;
    }

    @Override
    protected void setKeepScreenOn() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Maps a volume level to a bar height between 0 and 2800 in four linear pieces. Below 25 gives
     * 0, 40 gives 15 * 20 = 300, 55 gives 500 + 5 * 30 = 650, 70 gives 800 + 10 * 80 = 1600, and
     * 85 or more gives 2800.
     */
    private int getBarHeight(double volume) {
        return volume < 25.0 ? 0 : (volume >= 25.0 && volume < 50.0 ? (int) ((volume - 25.0) * 20.0)
                : (volume >= 50.0 && volume < 60.0 ? (int) (500 + (volume - 50.0) * 30.0)
                : (volume >= 60.0 && volume < 85.0 ? (int) (800 + (volume - 60.0) * 80) : 2800)));
    }

    /**
     * Lights the first light_count bars. Only the bars between the old count and the new one are
     * switched. For example, going from 5 to 8 turns on indices 5, 6 and 7, and going from 8 to 3
     * turns off indices 7 down to 3. Indices of lightCount or more are skipped.
     */
    private void showLight(final int light_count) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (light_count > light_temp) {
                        for (int i = light_temp; i < light_count; i++) {
                            if (i < lightCount) {
                                lightList.get(i).turnOn();
                            }

                        }
                    } else if (light_count < light_temp) {
                        for (int i = light_temp - 1; i >= light_count; i--) {
                            if (i < lightCount) {
                                lightList.get(i).turnOff();
                            }

                        }
                    }
                    light_temp = light_count;
                }
            });
        }

    }

    /**
     * Drag-to-seek for the overlay. While the user drags, the position is only computed; the seek
     * happens once, when the finger lifts.
     */
    class SeekBarChangeListen implements SeekBar.OnSeekBarChangeListener {
        private int progress;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            if (fromUser) {
                if (musicOrigMp3Play != null) {
                    // Converts the bar position to the player's time units. For example, with a
                    // total of 200000, a max of 1000 and progress 250, this gives 200000 * 250 /
                    // 1000 = 50000.
                    this.progress = musicOrigMp3Play.getTotal() * progress
                            / seekBar.getMax();
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            yc_seekbar_moving = true;

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            yc_seekbar_moving = false;
            if (musicOrigMp3Play != null) {
                // If the user never moved the thumb, progress keeps its last value (0 at first),
                // so a plain tap seeks there.
                musicOrigMp3Play.seekTo(progress);
            }
        }

    }

    /**
     * The exit confirmation is built once. Confirming logs the quit and calls exit(), which throws
     * away the current take; cancelling only closes the dialog.
     */
    private void showExitAlert() {
        if (exitDialog == null) {
            String title = getResourcesString(R.string.unsave_title);
            String message = getResourcesString(R.string.sing_return_content);
            String yes = getResourcesString(R.string.queding);
            String cancle = getResourcesString(R.string.quxiao);
            exitDialog = getConfirmDialog(this, title, message, yes, cancle,
                    new CustomConfirmDialog.OnConfirmButtonCilckListener() {
                        @Override
                        public void onClick(CustomConfirmDialog dialog) {
                            FlurryUtils.logEvent_mp3rec_quit();
                            AFUtils.logEvent_mp3rec_quit(SingMP3Activity.this.getApplicationContext());
                            exit();
                        }
                    }, new CustomConfirmDialog.OnConfirmButtonCilckListener() {
                        @Override
                        public void onClick(CustomConfirmDialog dialog) {
                            dialog.dismiss();
                        }
                    });
        }
        exitDialog.show();
    }

    /**
     * The 3-second minimum is checked again here. Below it, confirming does nothing and the dialog
     * stays open.
     */
    private void showFinishAlert() {
        if (finishDialog == null) {
            String title = getResourcesString(R.string.tiqianbaocun);
            String yes = getResourcesString(R.string.queding);
            String cancle = getResourcesString(R.string.quxiao);
            String content = getResourcesString(R.string.tiqianbaocun_content);
            finishDialog = getConfirmDialog(this, title, content, yes, cancle,
                    new CustomConfirmDialog.OnConfirmButtonCilckListener() {
                        @Override
                        public void onClick(CustomConfirmDialog dialog) {
                            if (time >= 3) {
                                if (musicRecorder != null) {
                                    musicRecorder.StopRecording();
                                }
                                dialog.dismiss();
                                toPreviewActivity();
                                FlurryUtils.logEvent_mp3rec_finish();
                                AFUtils.logEvent_mp3rec_finish(SingMP3Activity.this.getApplicationContext());
                            }
                        }
                    }, new CustomConfirmDialog.OnConfirmButtonCilckListener() {
                        @Override
                        public void onClick(CustomConfirmDialog dialog) {
                            dialog.dismiss();
                        }
                    });
        }
        finishDialog.show();
    }

    /**
     * Confirming switches to overlay mode. It sets flag to 2, shows the overlay, stops the take,
     * clears the lyrics and starts the original track from its beginning.
     */
    private void showOriginalAlert() {
        if (originalDialog == null) {
            String title = getResourcesString(R.string.daochang_title);
            String yes = getResourcesString(R.string.queding);
            String cancle = getResourcesString(R.string.quxiao);
            String message = getResourcesString(R.string.daochang_content);
            originalDialog = getConfirmDialog(this, title, message, yes, cancle,
                    new CustomConfirmDialog.OnConfirmButtonCilckListener() {
                        @Override
                        public void onClick(CustomConfirmDialog dialog) {
                            flag = 2;
                            yuanchang_framelayout.setVisibility(View.VISIBLE);
                            if (musicRecorder != null) {
                                musicRecorder.StopRecording();
                            }
                            lyricView.clear();
                            dialog.dismiss();

                            if (musicOrigMp3Play != null) {
                                musicOrigMp3Play.StartPlay();
                            }
                            FlurryUtils.logEvent_mp3rec_original();
                            AFUtils.logEvent_mp3rec_original(SingMP3Activity.this.getApplicationContext());
                        }
                    }, new CustomConfirmDialog.OnConfirmButtonCilckListener() {
                        @Override
                        public void onClick(CustomConfirmDialog dialog) {
                            dialog.dismiss();
                        }
                    });
        }
        originalDialog.show();
    }

    /**
     * Confirming restarts the take from the beginning and shows 0 as the pitch level. With no
     * recorder, only the pitch display is reset.
     */
    private void showRestartAlert() {
        if (restartDialog == null) {
            String title = getResourcesString(R.string.chongchang_title);
            String message = getResourcesString(R.string.chongchang_content);
            String yes = getResourcesString(R.string.queding);
            String cancle = getResourcesString(R.string.quxiao);
            restartDialog = getConfirmDialog(this, title, message, yes, cancle,
                    new CustomConfirmDialog.OnConfirmButtonCilckListener() {
                        @Override
                        public void onClick(CustomConfirmDialog dialog) {
                            if (musicRecorder != null) {
                                musicRecorder.StopRecording();
                                lyricView.clear();
                                startMusic();
                                FlurryUtils.logEvent_mp3rec_restart();
                                AFUtils.logEvent_mp3rec_restart(SingMP3Activity.this.getApplicationContext());
                            }

                            if (btn_tone_num != null) {
                                btn_tone_num.setText(String.valueOf(0));
                            }
                            dialog.dismiss();
                        }
                    }, new CustomConfirmDialog.OnConfirmButtonCilckListener() {
                        @Override
                        public void onClick(CustomConfirmDialog dialog) {
                            dialog.dismiss();
                        }
                    });
        }
        restartDialog.show();
    }

    /**
     * Shown when no wired headset is found. Its only button starts recording anyway; if the
     * activity is finishing, nothing is shown.
     */
    private void showListenAlert() {
        if (!isFinishing()) {
            if (dialog == null) {
                String title = getResourcesString(R.string.yongerji);
                String yes = getResourcesString(R.string.chongxinxiazai);
                String message = getResourcesString(R.string.yongerji_message);
                dialog = getAlertDialog(this, title, message, yes,
                        new CustomAlertDialog.OnAlertButtonCilckListener() {
                            @Override
                            public void onClick(CustomAlertDialog dialog) {
                                afterLoaded = true;
                                lyricView.clear();
                                startMusic();
                                dialog.dismiss();
                            }
                        });
            }
            dialog.show();
        }
    }

    /**
     * The parameter hides the field flag. Code 2 selects the permission message and code 1 selects
     * the recording-error message. The dialog is built once, so later calls keep the first
     * message. Its button closes the screen; the dismiss is skipped if the activity is already
     * destroyed.
     */
    private void showAudioAlert(int flag) {
        if (audioDialog == null) {
            String title = "";
            String title_message = "";
            if (flag == 2) {
                title = getResourcesString(R.string.permission_title);
                title_message = getResourcesString(R.string.permission_msg_audio);
            } else if (flag == 1) {
                title = getResourcesString(R.string.record_error_title);
                title_message = getResourcesString(R.string.record_error_msg);
            }
            String yes = getResourcesString(R.string.queding);
            audioDialog = getConfirmDialog(
                    this,
                    title,
                    title_message,
                    yes,
                    null,
                    new CustomConfirmDialog.OnConfirmButtonCilckListener() {
                        @Override
                        public void onClick(CustomConfirmDialog dialog) {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                dialog.dismiss();
                            } else {
                                if (!isDestroyed()) {
                                    dialog.dismiss();
                                }
                            }
                            finish();
                        }
                    },
                    null);
        }
        if (!isFinishing()) {
            audioDialog.show();
        }
    }

    /**
     * The message is chosen when the dialog is first built: a no-connection message when offline,
     * otherwise a download-error message plus a failure event. Confirming closes the screen.
     */
    private void showErrorAlert() {
        if (errorDialog == null) {
            String title = "";
            String title_message = "";
            if (!NetUtil.isConnected(mContext)) {
                title = getResourcesString(R.string.net_no_connected_title);
                title_message = getResourcesString(R.string.cuowu_message);
            } else {
                title = getResourcesString(R.string.download_error_title);
                title_message = getResourcesString(R.string.download_error_message);
                FlurryUtils.logEvent_mp3rec_dlfail(eventId, NetUtil.getCurrentNetwork(getApplicationContext()));
                AFUtils.logEvent_mp3rec_dlfail(getApplicationContext(), eventId, NetUtil.getCurrentNetwork(getApplicationContext()));
            }
            String yes = getResourcesString(R.string.queding);
            errorDialog = getConfirmDialog(
                    this,
                    title,
                    title_message,
                    yes,
                    null,
                    new CustomConfirmDialog.OnConfirmButtonCilckListener() {
                        @Override
                        public void onClick(CustomConfirmDialog dialog) {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                dialog.dismiss();
                            } else {
                                if (!isDestroyed()) {
                                    dialog.dismiss();
                                }
                            }
                            finish();
                        }
                    },
                    null);
        }
        errorDialog.show();
    }

    /**
     * Sends the report in the background, with a loading dialog shown right after starting it.
     * Success shows a toast. Failure with RESP_NO_SHOW is only logged, RESP_NOLOGIN opens the
     * login page, and any other error shows a failure toast.
     */
    private void feedback(String content) {
        new FeedbackTask(SingMP3Activity.this, content, null,
                FeedbackTask.REPORT) {

            @Override
            public void onTaskSucceed(BasicResponse obj) {
                dismissLoadingDialog();
                showToast(R.string.fanhui_success);

            }

            @Override
            public void onTaskErr(Exception e) {
                dismissLoadingDialog();
                e.printStackTrace();
                if (ResponseCode.RESP_NO_SHOW.equals(e.getMessage())) {
                    Logger.e("强制更新导致的请求失败，不做处理");
                } else if (ResponseCode.RESP_NOLOGIN.equals(e.getMessage())) {
                    LoginManager
                            .loadLoginPageWithDialog(SingMP3Activity.this);
                } else {
                    showToast(R.string.failed_operation);
                }

            }
        }.execute();
        showLoadingDialog();
    }

    /**
     * Broadcasts play_stop so other playback in the app stops before recording begins.
     */
    private void sendBroadcast() {
        Intent intent = new Intent();
        intent.setAction("in.dallanor.karaoke.play_stop");
        sendBroadcast(intent);
    }

    /**
     * Asks whether to abandon the download, but only while the download dialog is showing. The
     * confirm dialog is wrapped once in a DialogParent fragment. Confirming removes the fragment,
     * drops both dialogs and exits; cancelling removes the fragment but keeps mDialogParent for
     * the next back press.
     */
    private void showDowningBackDialog() {
        if (downloadMusicDialog != null && downloadMusicDialog.isShowing()) {
            final FragmentManager fragmentManager = getSupportFragmentManager();
            if (mDialogParent == null) {
                mDialog = new CustomConfirmDialog(this, getResources().getString(R.string.downing_back_dialog_title),
                        getResources().getString(R.string.downing_back_dialog_message),
                        getResources().getString(R.string.queding),
                        getResources().getString(R.string.quxiao), new CustomConfirmDialog.OnConfirmButtonCilckListener() {
                    @Override
                    public void onClick(CustomConfirmDialog dialog) {
                        if (mDialogParent != null && !isFinishing()) {
                            mDialogParent.dismissAllowingStateLoss();
                            downloadMusicDialog.dismiss();
                            downloadMusicDialog = null;
                            fragmentManager.beginTransaction().remove(mDialogParent).commitAllowingStateLoss();
                            mDialogParent = null;
                            exit();
                        }
                    }
                }, new CustomConfirmDialog.OnConfirmButtonCilckListener() {
                    @Override
                    public void onClick(CustomConfirmDialog dialog) {
                        if (mDialogParent != null && !isFinishing()) {
                            mDialogParent.dismissAllowingStateLoss();
                            fragmentManager.beginTransaction().remove(mDialogParent).commitAllowingStateLoss();

                        }
                    }
                });
                mDialogParent = DialogParent.getInstance(mDialog);
            }

            // An already-added fragment is shown again through a transaction if it can be found by
            // tag or id. Otherwise it is added under the tag dialog_mp3, and if that throws, it is
            // removed and added once more.
            if (!isFinishing() && mDialogParent.getShowsDialog()) {
                if (mDialogParent.isAdded()) {
                    if (fragmentManager.findFragmentByTag("dialog_mp3") != null || (fragmentManager.findFragmentById(mDialogParent.getId()) != null)) {
                        fragmentManager.beginTransaction().show(mDialogParent).commitAllowingStateLoss();
                    }
                } else {
                    try {
                        mDialogParent.show(fragmentManager, "dialog_mp3");
                    } catch (Exception e) {
                        fragmentManager.beginTransaction().remove(mDialogParent).commitAllowingStateLoss();
                        mDialogParent.show(fragmentManager, "dialog_mp3");
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
