/*
 * Records up to 30 seconds of microphone audio into one temporary AAC file, draws a live scrolling
 * waveform while recording, plays the take back with a moving waveform and countdown, and uploads
 * the file with its length in seconds. Background threads (RecordThread, PlayThread, VolumeThread)
 * sample time, playback position and amplitude, then post Messages to uiHandler, which is the only
 * place views are updated and the waveform bitmap is redrawn through drawVolume. The three Double
 * lists are shared between those threads and the UI thread, and access to them is synchronized on
 * volumeListShow. The screen moves from the record layout, through stopRecording and
 * MSG_UPLOAD_MODE, to the upload layout (play, restart, upload), and MSG_RECORD_MODE brings it
 * back.
 */
package in.dallanor.karaoke.ui.profiles;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.app.GaaoApplication;
import in.dallanor.karaoke.commbean.BasicResponse;
import in.dallanor.karaoke.constants.FileConstants;
import in.dallanor.karaoke.constants.ResponseCode;
import in.dallanor.karaoke.customview.TasksCompletedView;
import in.dallanor.karaoke.customview.dialog.CustomConfirmDialog;
import in.dallanor.karaoke.customview.dialog.CustomUpdatingDialog;
import in.dallanor.karaoke.interfaces.defaultimplements.DefaultProgressCallBack;
import in.dallanor.karaoke.net.UploadFileBySocket;
import in.dallanor.karaoke.player.IsingPlayerManager;
import in.dallanor.karaoke.ui.base.BaseActivity;
import in.dallanor.karaoke.ui.login.LoginManager;
import in.dallanor.karaoke.utils.ScreenUtils;
import in.dallanor.karaoke.utils.Tool;
import in.dallanor.karaoke.utils.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class AudioRecorderActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout recordLayout,uploadLayout;
    /**
     * One fixed path is shared by the recorder, the player and the upload, so each new recording
     * overwrites the previous take.
     */
    private final String mFileName = FileConstants.PATH_TEMP + "/bg.aac";
    private MediaRecorder mRecorder = null;
    private MediaPlayer mPlayer = null;
    private Bitmap bitmap;// 要画的句柄
    private Canvas canvas;
    private Paint volume_paint;// 画笔
    /**
     * These are filled lazily on the first drawVolume call from the canvas size; a zero value
     * means "not measured yet" and triggers the measurement.
     */
    private int volumeHeight, volumeWidth, volumeMaxCount, volumeFadeCount, barWidth, barMargin;// 波幅对象高度，宽度，显示波幅条对象最大个数，两边渐变个数
    private ImageView volumeCanvas;
    private TextView recordButton, finishButton, uploadButton, playButton;
    /**
     * The recording cap in milliseconds: RecordThread clamps elapsed time to it, and it is the
     * progress ring's maximum in record mode.
     */
    private final int timeLimit = 30000;
    private TextView timeText;
    private TasksCompletedView tcView;
    /**
     * Elapsed recording time in ms, written by RecordThread; later used for the playback
     * countdown, the upload-mode ring maximum and the upload's "second" parameter.
     */
    private long time_length = 0;

    /**
     * The worker threads loop only while these flags are true, so clearing a flag is how recording
     * and playback threads are told to stop.
     */
    private boolean isRecording = false, isPlaying = false;// 是否录音中，是否播放中

    /**
     * Message codes dispatched by uiHandler; arg1 carries a time in ms, or for MSG_VOLUME the draw
     * mode (0 record, 1 playback).
     */
    private final int MSG_TIMECOUNT = 1, MSG_COUNTDOWN = 2, MSG_VOLUME = 3, MSG_UPLOAD_MODE = 4,
            MSG_RECORD_MODE = 5, MSG_ALERT = 6;

    private List<Double> volumeList = new ArrayList<Double>();// 波幅列表-保存初始的波幅
    /**
     * Newest sample is kept at index 0 and the list is trimmed to volumeMaxCount entries once that
     * is known.
     */
    private List<Double> volumeListShow = new ArrayList<Double>();// 波幅列表-保存显示时对应的波幅

    private List<Double> volumeListPlay = new ArrayList<Double>();// 波幅列表-播放时需要用到（列表后半部分）
    private ImageView back_iv;
    private TextView title_tv;
    private View layoutView;

    /**
     * Shared player that is paused when playback of the recording starts, so two sources don't
     * play at once.
     */
    private IsingPlayerManager playerManager;

    /**
     * Builds the view, wires every button to onClick, resets the time text and progress ring, and
     * queues a first record-mode draw.
     */
    @Override
    public View onCreateView(Bundle savedInstanceState, LayoutInflater inflater, ViewGroup container) {
        playerManager = IsingPlayerManager.getInstance(this);
        layoutView = inflater.inflate(R.layout.activity_audio_recorder, null);
        // On API 19 and later the content is pushed below the status bar here, because
        // isFillStatusBarPadding returns false and the base class adds no padding.
        if (Build.VERSION.SDK_INT >= 19)
            layoutView.setPadding(0, ScreenUtils.getStatusHeight(mContext),
                    0, 0);
        // The base title bar is configured and then hidden; the visible header is the back arrow
        // and title inside this layout.
        setTitleBackground(R.color.black);
        setLeftViewDrawable(R.drawable.selector_return_head_white);
        setTitleText(R.string.sing_title);
        setTitleTextColor(getResources().getColor(R.color.white));
        hideTitleBar();

        back_iv = (ImageView) layoutView.findViewById(R.id.audio_recorder_back);
        title_tv = (TextView) layoutView.findViewById(R.id.audio_recorder_title);
        back_iv.setOnClickListener(this);
        title_tv.setText(R.string.sing_title);

        recordLayout = (RelativeLayout) layoutView.findViewById(R.id.record_layout);
        uploadLayout = (RelativeLayout) layoutView.findViewById(R.id.upload_layout);
        // Each bar is 2 px wide with a 1 px gap, so every slot takes 3 px; drawVolume divides the
        // width by this to get the bar count.
        barWidth = 2;
        barMargin = 1;
        volume_paint = new Paint();
        volume_paint.setAntiAlias(true);// 去除锯齿
        volume_paint.setStyle(Paint.Style.FILL);// 设置空心或实心
        volumeCanvas = (ImageView) layoutView.findViewById(R.id.volume_canvas);

        recordButton = (TextView) layoutView.findViewById(R.id.record_button);
        recordButton.setOnClickListener(this);
        finishButton = (TextView) layoutView.findViewById(R.id.finish_button);
        finishButton.setOnClickListener(this);
        uploadButton = (TextView) layoutView.findViewById(R.id.upload_button);
        uploadButton.setOnClickListener(this);
        playButton = (TextView) layoutView.findViewById(R.id.play_button);
        playButton.setOnClickListener(this);
        restartButton = (TextView) layoutView.findViewById(R.id.restart_button);
        restartButton.setOnClickListener(this);
        timeText = (TextView) layoutView.findViewById(R.id.time_text);
        setTimeText(0);
        tcView = (TasksCompletedView) layoutView.findViewById(R.id.audio_recorder_tcview);
        // The ring is measured in milliseconds, so in record mode it fills at 30 000.
        tcView.setMax(timeLimit);
        tcView.setProgress(0);
        volumeListShow.clear();
        // The first draw with an empty list and mode 0 shows the flat baseline; the handler
        // creates the bitmap and canvas at this point if they don't exist.
        Message msg_volume = new Message();
        msg_volume.what = MSG_VOLUME;
        msg_volume.arg1 = 0;//录音
        uiHandler.sendMessage(msg_volume);

        return layoutView;
    }

    @Override
    public void onReturnClick(View v) {
        finish();
    }

    /**
     * Status-bar padding is applied by hand in onCreateView instead.
     */
    @Override
    protected boolean isFillStatusBarPadding() {
        return false;
    }

    private TextView restartButton;

    /**
     * 开始播放录音
     */
    private void startPlaying() {
        // A new player is built for every playback; on completion it is torn down with
        // stopPlaying(1), the play button returns and the full recorded length is shown again.
        mPlayer = new MediaPlayer();
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // 播放结束
                stopPlaying(1);
                playButton.setVisibility(View.VISIBLE);
                setTimeText(time_length);
            }
        });

        try {
            mPlayer.setDataSource(mFileName);

            // Playback begins in onPrepared: the shared player is paused and isPlaying is set
            // before PlayThread starts, since PlayThread's loop exits at once while isPlaying is
            // false.
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    playerManager.pause();
                    mPlayer.start();
                    isPlaying = true;
                    playButton.setVisibility(View.GONE);
                    new PlayThread().start();
                }
            });

            mPlayer.prepare();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            mPlayer.release();
            mPlayer = null;
        }

    }

    /**
     * 结束播放
     *
     * @param mode 0:录音，1：播放
     */
    private void stopPlaying(int mode) {
        // Clearing isPlaying first ends both PlayThread and VolumeThread loops before the player
        // is released.
        isPlaying = false;
        mPlayer.release();
        mPlayer = null;
        tcView.setProgress(0);
        // With the shown list emptied, mode 1 makes drawVolume rebuild the static preview through
        // initListForPlay, while mode 0 draws the flat record baseline.
        volumeListShow.clear();
        Message msg_volume = new Message();
        msg_volume.what = MSG_VOLUME;
        msg_volume.arg1 = mode;
        uiHandler.sendMessage(msg_volume);
    }

    private void startRecording() {
        // The microphone is recorded as AAC into the fixed temp file, replacing any earlier take.
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
        mRecorder.setOutputFile(mFileName);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        try {
            mRecorder.prepare();
            mRecorder.start();
            // isRecording must be true before RecordThread starts because its loop polls it; the
            // record button is swapped for the finish button, and the old samples are dropped.
            isRecording = true;
            new RecordThread().start();
            recordButton.setVisibility(View.INVISIBLE);
            finishButton.setVisibility(View.VISIBLE);
            volumeList.clear();
        } catch (RuntimeException e) {
            e.printStackTrace();
            uiHandler.sendEmptyMessage(MSG_ALERT);
        } catch (IOException e) {
            e.printStackTrace();
            mRecorder.release();
            mRecorder = null;
            uiHandler.sendEmptyMessage(MSG_ALERT);
        }
    }

    private void stopRecording() {
        // The record button stays unclickable until MSG_RECORD_MODE enables it again; this method
        // is reached from the finish button, onPause, checkFileSize and the time limit in
        // RecordThread.
        recordButton.setClickable(false);
        isRecording = false;
        mRecorder.setOnErrorListener(null);
        try {
            // MediaRecorder.stop throws a RuntimeException when no valid audio was captured; this
            // is caught, and the finally block always releases the recorder so it ends up null.
            mRecorder.stop();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            mRecorder.release();
            mRecorder = null;
        }

        // Redrawing in playback mode with an empty list makes drawVolume build the playback
        // preview, and the layout then switches to upload mode.
        volumeListShow.clear();
        Message msg_volume = new Message();
        msg_volume.what = MSG_VOLUME;
        msg_volume.arg1 = 1;// 播放
        uiHandler.sendMessage(msg_volume);

        uiHandler.sendEmptyMessage(MSG_UPLOAD_MODE);

    }

    @Override
    public void onPause() {
        super.onPause();
        if (mRecorder != null) {
            if (isRecording) {// 停止正在录音
                stopRecording();
            } else {// 释放录音资源
                mRecorder.release();
                mRecorder = null;
            }
        }
        if (mPlayer != null) {
            // Interrupted playback sets isNeedReset so that onResume brings back the play button
            // and the full-length time.
            if (isPlaying) {// 停止正在播放
                stopPlaying(1);
                isNeedReset = true;
            } else {//释放播放资源
                mPlayer.release();
                mPlayer = null;
            }
        }

    }

    @Override
    public void onClick(View view) {
        // The enter and exit tracing calls wrap the whole dispatch, including the early finish on
        // back.
        NBSEventTraceEngine.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.audio_recorder_back:
                finish();
                break;
            case R.id.record_button:
                // The state checks make repeated taps on record, finish or play do nothing while
                // that action is already in its state.
                if (!isRecording) {// 当前没在录音
                    startRecording();
                }
                break;
            case R.id.finish_button:
                if (isRecording) {
                    stopRecording();
                }
                break;
            case R.id.restart_button:
                uiHandler.sendEmptyMessage(MSG_RECORD_MODE);
                break;
            case R.id.upload_button:
                // The upload runs only when GaaoApplication.isAllowDownload allows network
                // transfer; otherwise showNoWifiDialog is shown.
                if (!GaaoApplication.isAllowDownload(mContext)) {
                    showNoWifiDialog(view);
                } else {
                    // 上传录音
                    uploadAudioNew(new File(mFileName));
                }
                break;
            case R.id.play_button:
                if (!isPlaying) {
                    startPlaying();
                }
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * 查看当前录音文件的大小，文件为空时停止录音并提示录音权限
     */
    private void checkFileSize() {
        // RecordThread calls this on every pass once time has passed; a file that doesn't exist
        // yet is not treated as a failure, only an existing empty one.
        File file = new File(mFileName);
        if (file.exists() && file.isFile() && file.length() == 0) {
            stopRecording();
            uiHandler.sendEmptyMessage(MSG_ALERT);
        }
    }

    /**
     * 获取播放时的波章显示列表，后半部分（initListForPlay）
     */
    private void initListForPlay() {
        // Splits the recorded samples at half the bar count. Example: volumeMaxCount 120 and 150
        // samples gives halfCount 60; samples 0–59 fill the shown list, samples 60–149 go to the
        // play list, and 60 zeros follow so VolumeThread keeps scrolling after the real samples
        // run out.
        int halfCount = volumeMaxCount / 2;
        volumeListShow.clear();
        volumeListPlay.clear();
        for (int i = 0; i < volumeList.size(); i++) {
            if (i < halfCount) {
                volumeListShow.add(volumeList.get(i));
            } else {
                volumeListPlay.add(volumeList.get(i));
            }
        }
        for (int i = 0; i < halfCount; i++) {
            volumeListPlay.add((double) 0);
        }
    }

    /**
     * The last whole percent shown in the upload dialog; the dialog is only updated when this
     * changes.
     */
    private int progressOld = 0;

    /**
     * 上传录音文件
     */
    private void uploadAudioNew(File file) {

        // Progress callbacks reach the dialog through this handler's post; the dialog is shown
        // only if the activity isn't already finishing.
        Handler handler = getHandler();
        final CustomUpdatingDialog CPDialog = new CustomUpdatingDialog(this,
                getString(R.string.shangchuan));
        if (!isFinishing()) {
            CPDialog.show();
        }
        progressOld = 0;

        HashMap<String, String> params = new HashMap<>();
        // The recorded length is sent in rounded seconds, for example 12 499 ms gives 12 and 12
        // 500 ms gives 13.
        params.put("second", String.valueOf(Math.round(time_length / 1000f)));
        params.put("showType", "AUDIO");

        UploadFileBySocket upload = new UploadFileBySocket();
        upload.uploadFileBySocket(params, file,
                "http://api.example/user/profile/show/upload",
                new DefaultProgressCallBack() {
                    @Override
                    public void onProgressChanged(final long currentProgress, final long contentLength) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The percent is truncated, for example 3 000 of 8 000 bytes gives
                                // 37.5, which becomes 37.
                                int progress = (int) (1f * currentProgress / contentLength * 100);
                                if (progressOld != progress) {
                                    progressOld = progress;
                                    CPDialog.setProgress(progress);
                                }
                            }
                        });
                    }

                    @Override
                    public void onUploadSucceeded(BasicResponse basicResponse) {
                        // On success the dialog closes, a toast appears, and the activity finishes
                        // with RESULT_OK so the caller can react.
                        if (CPDialog.isShowing()) {
                            CPDialog.dismiss();
                        }
                        showToast(getString(R.string.alert_10));
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onUploadFailed(Exception e) {
                        // Failure is told apart by the exception message: the no-show code is only
                        // logged, the not-logged-in code opens the login flow, and anything else
                        // shows a toast.
                        if (CPDialog.isShowing()) {
                            CPDialog.dismiss();
                        }
                        e.printStackTrace();
                        if (ResponseCode.RESP_NO_SHOW.equals(e.getMessage())) {
                            Logger.e("强制更新导致的请求失败，不做处理");
                        } else if (ResponseCode.RESP_NOLOGIN
                                .equals(e.getMessage())) {
                            LoginManager.loadLoginPageWithDialog(AudioRecorderActivity.this);
                        } else {
                            showToast(getString(R.string.alert_11));
                        }
                    }
                }, this, 5);
    }

    /**
     * 显示时间，格式为 秒'百分秒
     *
     * @param time_in 毫秒
     */
    private void setTimeText(long time_in) {
        // Converts milliseconds to hundredths of a second and prints seconds'hundredths with both
        // parts padded to two digits, for example 5 070 ms gives 507 and "05'07", and 12 345 ms
        // gives 1234 and "12'34".
        long time = time_in / 10;
        if (time < 1000) {
            if (time % 100 < 10) {
                timeText.setText("0" + time / 100 + "'0" + time % 100);
            } else {
                timeText.setText("0" + time / 100 + "'" + time % 100);
            }
        } else {
            if (time % 100 < 10) {
                timeText.setText(time / 100 + "'0" + time % 100);
            } else {
                timeText.setText(time / 100 + "'" + time % 100);
            }
        }
    }

    /**
     * 画声波
     *
     * @param mode 0表示录音，1表示播放
     */
    private void drawVolume(int mode) {
        // The bitmap is cleared to transparent before every frame, since it is reused.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);// 清空画布

        // Size is read once from the canvas, which wraps the bitmap; the bitmap is never resized
        // afterwards.
        if (volumeHeight == 0 || volumeWidth == 0) {
            volumeHeight = canvas.getHeight();
            volumeWidth = canvas.getWidth();
        }
        if (volumeMaxCount == 0) {
            // For example a 360 px wide bitmap gives (360 + 1) / 3 = 120 bars, with 24 fading bars
            // at each edge.
            volumeMaxCount = (volumeWidth + barMargin) / (barWidth + barMargin);
            volumeFadeCount = volumeMaxCount / 5;
        }

        int halfCount = volumeMaxCount / 2;
        if (volumeListShow.size() > 0) {// 已录制了声音
            for (int i = 0; i < volumeMaxCount; i++) {

                // Alpha ramps up over the edge bars; with 24 fade bars, bar 0 gets 0, bar 12 gets
                // 128, bar 96 on the right gets 245 and bar 119 gets 0.
                int alpha = 255;
                if (i < volumeFadeCount) {// 左边渐变
                    alpha = 255 - (volumeFadeCount - i) * 255 * 1 / volumeFadeCount;
                } else if (i > volumeMaxCount - volumeFadeCount - 1) {// 右边渐渐变
                    alpha = 255 - (volumeFadeCount + i + 1 - volumeMaxCount) * 255 * 1 / volumeFadeCount;
                }
                int barHeight = 1;
                switch (mode) {
                    case 0:// 录音时
                        // In record mode only the right half shows samples: the newest sample
                        // (index 0) sits at the centre bar and older ones move right, while
                        // left-half bars stay at height 1.
                        if (i >= halfCount && i - halfCount < volumeListShow.size()) {// 采样到实际高度
                            try {
                                barHeight = getBarHeight(volumeListShow.get(i - halfCount));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            barHeight = 1;
                        }

                        volume_paint.setARGB(alpha, 255, 255, 255);
                        // Each bar is drawn as two mirrored rectangles above and below the middle
                        // line, and then as a centre strip at 75% alpha that also covers the 1 px
                        // gap.
                        canvas.drawRect((barWidth + barMargin) * i, (volumeHeight - barHeight) / 2,
                                (barWidth + barMargin) * i + barWidth, (volumeHeight - 1) / 2, volume_paint);
                        canvas.drawRect((barWidth + barMargin) * i, (volumeHeight + 1) / 2,
                                (barWidth + barMargin) * i + barWidth, (volumeHeight + barHeight) / 2, volume_paint);

                        volume_paint.setARGB((int) (alpha * 0.75), 255, 255, 255);
                        canvas.drawRect((barWidth + barMargin) * i, (volumeHeight - 1) / 2,
                                (barWidth + barMargin) * (i + 1), (volumeHeight + 1) / 2, volume_paint);
                        break;
                    case 1:// 播放时
                        // In playback mode sample i goes to bar i across the full width; bars past
                        // the list's end stay at height 1.
                        if (i >= volumeListShow.size()) {// 采样到实际高度
                            barHeight = 1;
                        } else {
                            try {
                                barHeight = getBarHeight(volumeListShow.get(i));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Bars right of the centre use an accent color and bars left of it use
                        // white, marking the playback position at the divider.
                        if (i >= halfCount) {
                            volume_paint.setARGB(alpha, 241, 93, 25);
                        } else {
                            volume_paint.setARGB(alpha, 255, 255, 255);
                        }
                        canvas.drawRect((barWidth + barMargin) * i, (volumeHeight - barHeight) / 2,
                                (barWidth + barMargin) * i + barWidth, (volumeHeight - 1) / 2, volume_paint);
                        canvas.drawRect((barWidth + barMargin) * i, (volumeHeight + 1) / 2,
                                (barWidth + barMargin) * i + barWidth, (volumeHeight + barHeight) / 2, volume_paint);

                        if (i >= halfCount) {
                            volume_paint.setARGB((int) (alpha * 0.75), 245, 145, 162);
                        } else {
                            volume_paint.setARGB((int) (alpha * 0.75), 255, 255, 255);
                        }
                        canvas.drawRect((barWidth + barMargin) * i, (volumeHeight - 1) / 2,
                                (barWidth + barMargin) * (i + 1), (volumeHeight + 1) / 2, volume_paint);
                        break;
                    default:
                        break;
                }
            }
            // 垂直分割线
            volume_paint.setARGB(255, 255, 255, 255);
            // A 1 px full-height line marks the centre of the view.
            canvas.drawRect(volumeWidth / 2, 0, volumeWidth / 2 + 1, volumeHeight, volume_paint);
        } else {// 未录制
            // With no samples, record mode draws only the faded flat baseline and the divider.
            if (mode == 0) {
                for (int i = 0; i < volumeMaxCount; i++) {

                    int alpha = 255;
                    if (i < volumeFadeCount) {// 左边渐变
                        alpha = 255 - (volumeFadeCount - i) * 255 * 1 / volumeFadeCount;
                    } else if (i > volumeMaxCount - volumeFadeCount - 1) {// 右边渐渐变
                        alpha = 255 - (volumeFadeCount + i + 1 - volumeMaxCount) * 255 * 1 / volumeFadeCount;
                    }
                    int barHeight = 1;

                    volume_paint.setARGB(alpha, 255, 255, 255);
                    canvas.drawRect((barWidth + barMargin) * i, (volumeHeight - barHeight) / 2,
                            (barWidth + barMargin) * i + barWidth, (volumeHeight - 1) / 2, volume_paint);
                    canvas.drawRect((barWidth + barMargin) * i, (volumeHeight + 1) / 2,
                            (barWidth + barMargin) * i + barWidth, (volumeHeight + barHeight) / 2, volume_paint);

                    volume_paint.setARGB((int) (alpha * 0.75), 255, 255, 255);
                    canvas.drawRect((barWidth + barMargin) * i, (volumeHeight - 1) / 2, (barWidth + barMargin) * (i + 1),
                            (volumeHeight + 1) / 2, volume_paint);
                }
                // 垂直分割线
                volume_paint.setARGB(255, 255, 255, 255);
                canvas.drawRect(volumeWidth / 2, 0, volumeWidth / 2 + 1, volumeHeight, volume_paint);
            } else if (mode == 1) {
                // Playback mode with an empty list refills the shown list from the recording and
                // draws once more; that call takes the non-empty branch, so it doesn't recurse
                // again, and if nothing was recorded only the cleared canvas remains.
                initListForPlay();
                if (volumeListShow.size() > 0) {
                    drawVolume(1);
                }
            }
        }

        // The bitmap is set on the ImageView after every draw so the view shows the new frame.
        volumeCanvas.setImageBitmap(bitmap);
    }

    private int getBarHeight(double volume) {
        int barHeight;
        // parseVolume gives 0–3200, which is scaled to the view height; for example at height 180,
        // 70 dB gives 800 + 10 × 80 = 1600, so 180 × 1600 / 3200 = 90 px, and a result below 1 is
        // raised to 1.
        barHeight = volumeHeight * parseVolume(volume) / 3200;
        if (barHeight < 1) {
            barHeight = 1;
        }
        return barHeight;
    }

    /**
     * Maps decibels onto 0–3200 piecewise with rising slopes: 25–45 dB gives 0–200, 45–60 gives
     * 200–800, 60–90 gives 800–3200; below 25 gives 0 and 90 or more gives 3200, and the pieces
     * meet at their ends.
     */
    private int parseVolume(double volume) {
        if (volume < 25) {
            return 0;
        } else if (25 <= volume && volume < 45) {
            return (int) ((volume - 25) * 10);
        } else if (45 <= volume && volume < 60) {
            return (int) (200 + (volume - 45) * 40 * 1);
        } else if (60 <= volume && volume < 90) {
            return (int) (800 + (volume - 60) * 80);
        } else {
            return 80 * 40;
        }
    }

    /**
     * Set by onPause when playback was cut off, and cleared once onResume has restored the screen.
     */
    private boolean isNeedReset = false;//是否需要重设状态

    @Override
    protected void onResume() {
        super.onResume();
        if (isNeedReset) {
            tcView.setProgress(0);
            volumeListShow.clear();
            Message msg_volume = new Message();
            msg_volume.what = MSG_VOLUME;
            msg_volume.arg1 = 1;
            uiHandler.sendMessage(msg_volume);
            playButton.setVisibility(View.VISIBLE);
            setTimeText(time_length);
            isNeedReset = false;
        }
    }

    /**
     * Polls the player without sleeping while isPlaying is true. At the first non-zero position it
     * starts VolumeThread with that offset, then scales each position to the recorded length, for
     * example length 12 000, duration 12 100 and position 6 050 gives 6 000.
     */
    private class PlayThread extends Thread {
        @Override
        public void run() {
            super.run();

            int volume_start = 0;// 动画起始时间
            int duration = mPlayer.getDuration();
            // 设置进度条
            while (isPlaying) {
                try {
                    if (mPlayer != null && mPlayer.isPlaying()) {
                        int count = mPlayer.getCurrentPosition();

                        if (volume_start == 0 && count > 0) {
                            volume_start = count;
                            new VolumeThread(volume_start).start();
                        }
                        count = (int) time_length * count / duration;
                        Message msg = new Message();
                        msg.what = MSG_COUNTDOWN;
                        msg.arg1 = count;
                        uiHandler.sendMessage(msg);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }


    /**
     * Scrolls the playback waveform: each step inserts the next play-list sample at the front of
     * the shown list, drops the last when full, and posts a mode-1 redraw, stopping early once
     * isPlaying is false.
     */
    private class VolumeThread extends Thread {

        private int start;

        public VolumeThread(int start) {
            this.start = start;
        }

        @Override
        public void run() {
            super.run();

            int duration = mPlayer.getDuration();
            long perTime = 0;
            // The step delay spreads the remaining duration over the samples, for example duration
            // 12 100, start 100 and 121 samples gives 12 000 / 120 = 100 ms; with one sample or
            // none the delay stays 0.
            if (duration - start >= 0 && volumeList.size() > 1) {
                perTime = (duration - start) / (volumeList.size() - 1);
            }
            synchronized (volumeListShow) {
                initListForPlay();
            }
            for (int i = 0; i < volumeListPlay.size(); i++) {
                if (!isPlaying) {
                    return;
                }
                synchronized (volumeListShow) {
                    double db = volumeListPlay.get(i);
                    System.out.println("db:" + db);
                    if (volumeMaxCount != 0 && volumeListShow.size() == volumeMaxCount) {
                        volumeListShow.remove(volumeListShow.size() - 1);
                    }
                    volumeListShow.add(0, db);
                }
                Message msg_volume = new Message();
                msg_volume.what = MSG_VOLUME;
                msg_volume.arg1 = 1;
                uiHandler.sendMessage(msg_volume);
                try {
                    sleep(perTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }

    }

    /**
     * Loops without sleeping while isRecording is true, measuring wall-clock time since the start,
     * clamping it to timeLimit, checking the file size, posting the time, and sampling the
     * recorder's peak amplitude.
     */
    private class RecordThread extends Thread {
        @Override
        public void run() {
            super.run();

            long time_start = Calendar.getInstance().getTimeInMillis();
            time_length = 0;
            while (isRecording) {
                time_length = Calendar.getInstance().getTimeInMillis() - time_start;
                if (time_length >= timeLimit) {
                    time_length = timeLimit;
                }
                // 检测有没有录音权限
                if (time_length > 0) {
                    checkFileSize();
                }
                Message msg = new Message();
                msg.what = MSG_TIMECOUNT;
                msg.arg1 = (int) time_length;

                uiHandler.sendMessage(msg);
                double db = 0;
                if (mRecorder != null) {
                    double ratio = 0;
                    try {
                        ratio = mRecorder.getMaxAmplitude();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // An amplitude of 0 or 1 adds no sample; otherwise decibels are
                    // 20·log10(amplitude), for example 3 162 gives about 70 dB, and the value is
                    // stored both in the full list and at the front of the shown list.
                    if (ratio > 1) {
                        db = 20 * Math.log10(ratio);
                        volumeList.add(db);
                        synchronized (volumeListShow) {
                            if (volumeMaxCount != 0 && volumeListShow.size() == volumeMaxCount) {
                                volumeListShow.remove(volumeListShow.size() - 1);
                            }
                            volumeListShow.add(0, db);
                        }

                        Message msg_volume = new Message();
                        msg_volume.what = MSG_VOLUME;
                        msg_volume.arg1 = 0;
                        uiHandler.sendMessage(msg_volume);
                    }
                }
                // Reaching the limit calls stopRecording, which clears isRecording and so ends
                // this loop after the current pass.
                if (time_length >= timeLimit) {// 限制时间
                    stopRecording();
                }
            }
        }
    }

    /**
     * Created when the activity is constructed, so its messages run on the main thread, where
     * every view and bitmap change in this class takes place.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TIMECOUNT:// 录音倒计时
                    setTimeText(msg.arg1);
                    tcView.setProgress(msg.arg1);
                    break;
                case MSG_COUNTDOWN:// 播放倒计时
                    // Remaining playback time is the recorded length minus the scaled position,
                    // clamped at 0.
                    long time = time_length - msg.arg1;
                    if (time < 0) {
                        time = 0;
                    }
                    setTimeText(time);
                    tcView.setProgress(msg.arg1);
                    break;
                case MSG_VOLUME:
                    // The bitmap matches the ImageView's size, with a 120×60 dp fallback if the
                    // view isn't laid out yet; it and its canvas are created once.
                    if (bitmap == null) {
                        int w = volumeCanvas.getWidth();
                        int h = volumeCanvas.getHeight();
                        if (w == 0 || h == 0) {
                            w = Tool.dip2Pix(120, AudioRecorderActivity.this);
                            h = Tool.dip2Pix(60, AudioRecorderActivity.this);
                        }
                        // 创建一个bitmap对象
                        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    }
                    if (canvas == null) {
                        // 创建一画布
                        canvas = new Canvas(bitmap);
                    }
                    // Drawing holds the list lock so the worker threads can't change
                    // volumeListShow while it is being read.
                    synchronized (volumeListShow) {
                        drawVolume(msg.arg1);
                    }
                    break;
                case MSG_UPLOAD_MODE:// 上传模式
                    recordLayout.setVisibility(View.GONE);
                    uploadLayout.setVisibility(View.VISIBLE);
                    setTimeText(time_length);
                    // In upload mode the ring's maximum becomes the recorded length, so playback
                    // progress fills it completely.
                    tcView.setMax((int) time_length);
                    tcView.setProgress(0);
                    playButton.setVisibility(View.VISIBLE);
                    break;
                case MSG_RECORD_MODE:// 录音模式
                    uploadLayout.setVisibility(View.GONE);
                    recordLayout.setVisibility(View.VISIBLE);
                    recordButton.setVisibility(View.VISIBLE);
                    finishButton.setVisibility(View.INVISIBLE);
                    recordButton.setClickable(true);
                    time_length = 0;
                    setTimeText(time_length);
                    tcView.setMax(timeLimit);
                    tcView.setProgress(0);
                    playButton.setVisibility(View.GONE);
                    // Returning to record mode stops any running playback through stopPlaying(0),
                    // which also redraws the baseline; otherwise the list is cleared and the
                    // baseline is redrawn directly.
                    if (isPlaying && mPlayer != null) {
                        stopPlaying(0);
                    } else {
                        volumeListShow.clear();
                        Message msg_volume = new Message();
                        msg_volume.what = MSG_VOLUME;
                        msg_volume.arg1 = 0;
                        uiHandler.sendMessage(msg_volume);
                    }
                    break;
                // Shown when recording can't start or produces an empty file; confirming closes
                // the activity.
                case MSG_ALERT:// 录音权限
                    String title = getResourcesString(R.string.permission_title);
                    String title_message = getResourcesString(R.string.permission_msg_audio);
                    String yes = getResourcesString(R.string.queding);
                    BaseActivity.getConfirmDialog(AudioRecorderActivity.this,
                            title, title_message, yes, null,
                            new CustomConfirmDialog.OnConfirmButtonCilckListener() {
                                @Override
                                public void onClick(CustomConfirmDialog dialog) {
                                    dialog.dismiss();
                                    finish();
                                }
                            }, null).show();
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    protected void setKeepScreenOn() {
        // Keeps the screen awake for as long as this activity's window is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
