/*
 * Records a karaoke video by H.264-encoding camera preview frames in step with the recording clock
 * of MusicRecorder. Each frame is converted by YUVConvert into a 480x480 square and shown through
 * EffectView. setCamera opens a camera, and the CameraView from getCameraView configures it and
 * starts the preview as its surface changes; frames then reach onPreviewFrame. init or start
 * creates the audio recorder, and startRecording resets the output file and starts the encoder and
 * audio. stop(isSave) ends both and, when saving, polls the encoder's merge on a background
 * thread; release frees the converter and the camera.
 */
package in.dallanor.karaoke.media;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.beltaVia.videoRecord.YUVConvert;

import in.dallanor.karaoke.commbean.Lyric;
import in.dallanor.karaoke.commbean.SongInfo;
import in.dallanor.karaoke.constants.FileConstants;
import in.dallanor.karaoke.utils.OnUpdateListener;

import java.io.File;
import java.io.IOException;
import java.util.List;

@TargetApi(9)
public class MVRecorder {
    /**
     * Created by the first startRecording and reused by later ones until release drops it.
     */
    private h264Encoder videoEncoder = null;
    /**
     * Number of frames handed to the encoder in the current recording. startRecording zeroes it,
     * each encoded timestamp is derived from it, and a zero value also restarts the video clock in
     * onPreviewFrame.
     */
    private long frameNum = 0;
    /**
     * Also the preview rate requested from the camera; its integer frame interval, 1000 / 25 = 40
     * ms, drives the frame padding in onPreviewFrame.
     */
    private int frameRate = 25; // h264编码器的帧率的硬参数
    private int bitRate = 1024*1024; // h264编码器的比特流的硬参数
    /**
     * resetOutputMp4File removes any file at this path before each recording.
     */
    private String outFile_mp4 = FileConstants.PATH_REC_VIDEO;//进行音视频合成后的mp4文件
    private final String TAG = "MVRecorder";

    /**
     * Opened by setCamera. It is set back to null on release or when opening or attaching the
     * preview display fails, so every use checks it.
     */
    private Camera cameraDevice = null;
    /**
     * True between startPreview and stopPreview, which makes both idempotent and keeps
     * surfaceCreated from reattaching the display while frames flow.
     */
    private boolean isPreviewOn = false;
    /**
     * Starts at -1, and setCamera overwrites it with an index whose facing matches
     * cameraSelection. While it is still negative, setCamera uses the no-argument Camera.open().
     * handleSurfaceChanged reads camera info by this id.
     */
    private int defaultCameraId = -1;

    // 默认使用前置摄像头
    private int cameraSelection = 1;

    /**
     * Fetched in setCamera, or lazily in handleSurfaceChanged, then edited and written back there.
     */
    private Camera.Parameters cameraParameters = null;

    /**
     * The camera delivers 640x480 preview frames; YUVConvert turns them into the 480x480 square
     * that is displayed and encoded.
     */
    public final int videoWidth = 640;
    public final int videoHeight = 480;
    public final int showWidth = 480;
    public final int showHeight = 480;

    // 设置是处于录制acc文件还是播放acc文件状态
    private boolean isPlaying = false;
    /**
     * Set by pause and cleared by resume; onPreviewFrame decides on encoding through isPlaying,
     * not this flag.
     */
    private boolean isPause=false;

    /**
     * Kept by init so start() can reinitialize with the same song; setSongInfo does not update it.
     */
    private SongInfo songInfo = null;
    /**
     * Recreated by each init. The recording time of its pcmProcessor is the clock that video
     * encoding follows.
     */
    private MusicRecorder audioManager = null;

    private OnUpdateListener listener;
    /**
     * Shares mImagePix and mImageIdx from the constructor, and is paused and resumed together with
     * the preview.
     */
    private EffectView myViewer = null;

    private Context mContext = null;

    /**
     * Two int pixel buffers of 480*480 for display. onPreviewFrame always writes the one that
     * mImageIdx does not point at.
     */
    private int mImagePix[][] = { null, null };
    /**
     * Two YUV 4:2:0 buffers of 480*480*3/2 = 345,600 bytes each (full-size luma plus two
     * quarter-size chroma planes). They are paired with mImagePix by index and fed to the encoder.
     */
    private byte mDstYUV[][] = { null, null };
    /**
     * One-element array holding the index of the last completed buffer pair; it is also the lock
     * and notify target shared with EffectView.
     */
    private int mImageIdx[] = { 0 };
    /**
     * Copy of the audio recording time from the latest preview frame; stop passes it, truncated to
     * int, to the encoder.
     */
    private long mvShowTime = 0L;

    public MVRecorder(Context context) {
        mContext = context;

        // The buffers are allocated before EffectView.setup because the viewer receives these same
        // arrays. YUVConvert is initialized once here, for 640x480 in and 480x480 out.
        mImagePix[0] = new int[480 * 480];
        mImagePix[1] = new int[480 * 480];
        mDstYUV[0] = new byte[480 * 480 * 3 / 2];
        mDstYUV[1] = new byte[480 * 480 * 3 / 2];

        myViewer = new EffectView(mContext);
        myViewer.setup(showWidth, showHeight, mImagePix, mImageIdx);
        YUVConvert.Init(videoWidth, videoHeight, showWidth, showHeight);

        // With fewer than two cameras, the default front selection switches to the back camera, so
        // setCamera looks for a back-facing one.
        if (Camera.getNumberOfCameras() < 2)
        {
            cameraSelection = Camera.CameraInfo.CAMERA_FACING_BACK;
        }
    }

    /**
     * 音频初始化
     */
    public boolean init(SongInfo songInfo) {
        // Each call builds a new MusicRecorder, replacing any earlier one. The stored listener is
        // forwarded here because setListener only reaches a recorder that already exists. The
        // recorder's own init result is returned, and start() records only when it is true.
        this.songInfo = songInfo;
        audioManager = new MusicRecorder(mContext);
        boolean initStatus = false;
        if (audioManager != null) {
            audioManager.setSongInfo(songInfo);
            if (listener != null) {
                audioManager.setOnUpdateListener(listener);
            }
            initStatus = audioManager.init();
        }
        return initStatus;
    }

    /**
     * Only reaches a recorder created by init; before that the info is dropped, and the songInfo
     * kept for start() is never changed.
     */
    public void setSongInfo(SongInfo info){
        if (audioManager != null) {
            audioManager.setSongInfo(info);
        }
    }

    public void stop(final boolean isSave) {
        // Cleared first so that onPreviewFrame stops encoding frames before the audio and the
        // encoder are stopped.
        isPlaying = false;

        if (audioManager != null) {
            audioManager.StopRecording();
        }

        if (videoEncoder != null) {
            videoEncoder.stop(isSave,(int)mvShowTime);
        }

        // When saving, a background thread polls the encoder every 100 ms. onMergeProgress reports
        // 0, 1, ... 99 and then repeats 99 until IsConverted is true, at which point onMergeOver
        // fires once; after about 10 s the value stays pinned at 99. An exception ends the polling
        // without onMergeOver.
        if (isSave && videoEncoder!=null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final int totalSize = 100;
                    int count = 0;
                    while (true) {
                        // After 99 is reported, count reaches 100 and is set back to 99 here.
                        if (count >= totalSize)
                            count = totalSize - 1;
                        try {
                            if (!videoEncoder.IsConverted()) {
                                if (listener != null)
                                    listener.onMergeProgress(count);
                                count++;
                                Thread.sleep(100);
                            } else {
                                if (listener != null) {
                                    listener.onMergeOver();
                                }
                                break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                }
            }).start();
        }

        // Runs at once on the calling thread, without waiting for the merge thread.
        stopPreview();
    }

    public void release() {

        // Only drops references, so the next startRecording builds a fresh encoder; YUVConvert is
        // shut down and the camera released afterwards.
        if (audioManager != null) {
            audioManager = null;
        }
        if (videoEncoder!=null){
            videoEncoder=null;
        }

        YUVConvert.Quit();
        releaseCamera();
    }

    /**
     * Returns true when no file exists. Otherwise the file is renamed to its path plus the current
     * milliseconds and the renamed file is deleted, so the result is false if either the rename or
     * the delete fails.
     */
    public boolean resetOutputMp4File() {

        boolean filestate = true;
        File mp4_file = new File(outFile_mp4);
        if (mp4_file.exists()) {
            File mp4_file2 = new File(outFile_mp4 + System.currentTimeMillis());
            mp4_file.renameTo(mp4_file2);
            filestate = mp4_file2.delete();
        }
        return filestate;
    }

    public void startRecording() {
        try {
            resetOutputMp4File();
            // Zeroing frameNum restarts encoder timestamps at 0 and makes the next preview frame
            // reset the video clock.
            frameNum = 0;

            if(videoEncoder ==null){
                videoEncoder = new h264Encoder(outFile_mp4, bitRate, frameRate, showWidth, showHeight);
            }
            if(videoEncoder !=null){
                videoEncoder.start();
            }
            if (audioManager != null) {
                audioManager.startRecording();
            }
            // Set last, so frames are encoded only after both the encoder and the audio have
            // started; an exception before this line leaves it false and is only logged.
            isPlaying = true;
        } catch (Exception e) {
            android.util.Log.w(TAG, "Start Record Failed!!!");
            e.printStackTrace();
        }
    }

    public void toKaraoke() {
        if (audioManager != null) {
            audioManager.toKaraoke();
        }
    }

    /**
     * 开始播放
     */
    public void start() {
        // Ignored while already recording. Otherwise it reinitializes audio with the song from the
        // last init and starts recording only if that init succeeds.
        if (!isPlaying) {
            if (init(songInfo)) {
                startRecording();
            }
        }
    }

    /**
     * Pauses audio recording and playback and tells the encoder. isPlaying stays true, so frames
     * are still considered for encoding whenever the audio time moves ahead.
     */
    public void pause() {
        isPause=true;
        if (audioManager != null) {
            audioManager.pausedRecord(true);
            audioManager.pause();
        }

        if (videoEncoder != null) {
            videoEncoder.SetPaused();
        }
    }

    /**
     * Resumes only the audio side; nothing is sent to the encoder here.
     */
    public void resume() {
        if (audioManager != null) {
            audioManager.pausedRecord(false);
            audioManager.resume();
        }

        isPause=false;
    }

    public boolean isPause() {
        return isPause;
    }

    /**
     * Stored for later init calls and forwarded to any recorder that already exists, so the
     * listener can be set before or after init.
     */
    public void setListener(OnUpdateListener listener) {
        this.listener = listener;
        if (audioManager != null) {
            audioManager.setOnUpdateListener(listener);
        }
    }

    /**
     * Delegates to the recorder, so init must have run first; getTotal has the same precondition.
     */
    public Lyric getLyric() {
        return audioManager.getLyric();
    }



    public boolean isPlay() {
        return isPlaying;
    }

    public int getTotal() {
        return audioManager.getTotal();
    }

    public void seekTo(int playTime) {
        if (audioManager != null) {
            audioManager.seekTo(playTime);
        }
    }

    public void changePitch(int mode) {
        if (audioManager != null) {
            audioManager.changePicth(mode);
        }
    }

    /**
     * Returns 0 before init.
     */
    public int getPitchLevel() {
        if (audioManager != null) {
            return audioManager.getPitchLevel();
        }
        return 0;
    }

    /**
     * Picks the last camera index whose facing equals cameraSelection (0 back, 1 front); an
     * earlier match is kept if none is found now. It then stops the preview, releases any open
     * camera and opens the chosen one. Any failure releases the camera and sends onError(3) to the
     * listener. Returns whether a camera is open.
     */
    public boolean setCamera() {
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == cameraSelection) {
                    defaultCameraId = i;
                }
            }
            stopPreview();
            if (cameraDevice != null) {
                cameraDevice.release();
            }
            cameraDevice = defaultCameraId >= 0 ? Camera.open(defaultCameraId) : Camera.open();
            if (cameraDevice != null) {
                cameraParameters = cameraDevice.getParameters();
            }
        } catch (Exception e) {
            if (cameraDevice != null) {
                cameraDevice.release();
                cameraDevice = null;
            }
            if (listener != null)
                listener.onError(3);
        }

        return cameraDevice != null;
    }

    /**
     * Does nothing unless a preview is running. The preview callback is removed before stopping so
     * onPreviewFrame gets no further frames, and EffectView is paused along with it.
     */
    public void stopPreview() {
        if (isPreviewOn && cameraDevice != null) {
            if (myViewer != null) {
                myViewer.pause();
            }
            isPreviewOn = false;
            cameraDevice.setPreviewCallback(null);
            cameraDevice.stopPreview();
        }
    }

    public void releaseCamera() {
        if (cameraDevice != null) {
            cameraDevice.release();
            cameraDevice = null;
        }
    }

    /**
     * Each call makes a new inner CameraView that works on this recorder's camera, flags and
     * buffers.
     */
    public CameraView getCameraView(Context context) {
        CameraView cameraView = new CameraView(context);
        return cameraView;
    }

    /**
     * Puts the effect surface in the media-overlay layer above the CameraView, which is kept below
     * it and fully transparent.
     */
    public EffectView GetEffectView() {
        myViewer.setZOrderMediaOverlay(true);
        return myViewer;
    }

    /**
     * Toggles cameraSelection between 0 and 1 when more than one camera exists, otherwise forces
     * 0; the change takes effect on the next setCamera.
     */
    public void changeCamerasNum() {
        if (1 < Camera.getNumberOfCameras()) {
            cameraSelection = cameraSelection == 0 ? 1 : 0;
        } else {
            cameraSelection = 0;
        }
    }

    /**
     * Sets a 640x480 preview at 25 fps, the display rotation and the focus mode on the open
     * camera. It reads camera info by defaultCameraId, so setCamera must have run first. Returns
     * early if the parameters cannot be read or written.
     */
    public void handleSurfaceChanged() {
        if (cameraDevice != null) {
            try {
                if (cameraParameters == null) {
                    cameraParameters = cameraDevice.getParameters();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            cameraParameters.setPreviewSize(videoWidth, videoHeight);
            cameraParameters.setPreviewFrameRate(frameRate);

            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(defaultCameraId, info);

            // Front camera with orientation 270: (360 - 270) % 360 = 90. Back camera with
            // orientation 90: (90 + 360) % 360 = 90.
            int rotation = 0;
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                rotation = (info.orientation % 360);
                rotation = (360 - rotation) % 360; // compensate the mirror
            } else { // back-facing
                rotation = (info.orientation + 360) % 360;
            }
            cameraDevice.setDisplayOrientation(rotation);

            // 设置聚焦的效果。默认是会自动根据底层进行无间断的聚焦。
            List<String> focusModes = cameraParameters.getSupportedFocusModes();
            if (focusModes != null) {
                android.util.Log.i(TAG, Build.MODEL);
                // A few named device models prefer continuous-picture focus when it is supported.
                // All other cases try continuous-video, then fixed, and keep the camera's default
                // if neither is listed.
                if ((Build.MODEL.startsWith("GT-I950") || Build.MODEL.endsWith("SCH-I959") || Build.MODEL
                        .endsWith("MEIZU MX3")) && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                    cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_FIXED)) {
                    cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
                }
            }
            // A failure to write the parameters is logged and the camera keeps its previous
            // settings.
            try {
                cameraDevice.setParameters(cameraParameters);
            } catch (RuntimeException e) {
                e.printStackTrace();
                return;
            }
        }
    }

    /**
     * 自定义相机视频预览图
     */
    public class CameraView extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {
        /**
         * Last surface holder, format and size seen; surfaceChanged reconfigures the camera only
         * when one of them differs.
         */
        private SurfaceHolder sHolder = null;
        private int sFormat = 0;
        private int sWidth = 0;
        private int sHeight = 0;

        /**
         * Wall-clock time of the previous encoded frame. 0 means there was no previous encoded
         * frame, so padding starts fresh.
         */
        private long lastTime = 0;
        // 已合成视频的毫秒数
        private long mv_record_time_ms = 0;
        /**
         * Lateness beyond one frame interval, carried over between frames until it adds up to
         * whole padding frames.
         */
        private long pic_diff_time_ms = 0;

        /**
         * The camera surface sits below other media surfaces and is fully transparent, so the
         * visible image comes from EffectView.
         */
        public CameraView(Context context) {
            super(context);
            setZOrderMediaOverlay(false);
            setZOrderOnTop(false);
            setAlpha(0.0f);
            getHolder().addCallback(this);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            try {
                if (sHolder == null) {
                    sHolder = holder;
                }
                // The display is attached only when a camera is open and no preview is running. If
                // attaching throws, the camera is released and cleared.
                if (cameraDevice != null && !isPreviewOn) {
                    cameraDevice.setPreviewDisplay(getHolder());
                }
            } catch (IOException e) {
                if (cameraDevice != null) {
                    cameraDevice.release();
                    cameraDevice = null;
                }
                e.printStackTrace();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // The steps run as stop, reconfigure, restart because the preview size may only change
            // while the preview is stopped. Afterwards one autofocus pass is requested with no
            // callback.
            if (sHolder != holder || sFormat != format || sWidth != width || sHeight != height) {
                stopPreview();
                handleSurfaceChanged();
                startPreview();

                if (sHolder != holder) {
                    sHolder = holder;
                }
                sFormat = format;
                sWidth = width;
                sHeight = height;
                if (cameraDevice != null) {
                    cameraDevice.autoFocus(null);
                }
            }
        }

        public void startPreview() {
            // isPreviewOn is set before starting, so repeated calls do nothing. Registering this
            // view as the callback routes every frame to onPreviewFrame. EffectView resumes even
            // if starting the preview throws.
            if (!isPreviewOn && cameraDevice != null) {
                isPreviewOn = true;
                try {
                    cameraDevice.setPreviewCallback(this);
                    cameraDevice.startPreview();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (myViewer != null) {
                    myViewer.resume();
                }
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Stops the preview, and forgets the holder only if it is the one being destroyed.
            try {
                stopPreview();
                if (sHolder == holder) {
                    sHolder = null;
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }

        /**
         * The frame is converted into the buffer pair EffectView is not showing (idx = 1 -
         * current). It is encoded when recording is active and the video lags the audio clock. It
         * is then published by swapping mImageIdx under its lock.
         */
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            if (cameraDevice != null && data != null) {

                long nowTime = System.currentTimeMillis();
                int idx = 1 - mImageIdx[0];
                // cameraSelection 1 is the front camera; the converter is told which camera the
                // frame came from.
                boolean bfacingFront = cameraSelection == 1 ? true : false;

                long audio_record_time_ms = 0;
                // The processor is gone once the audio recording failed to start.
                if (isPlaying && audioManager.pcmProcessor != null) {
                    // 录制以后该录制时间在变，为编码提供匹配的时间。以毫秒为单位。
                    audio_record_time_ms = audioManager.pcmProcessor.recorder.record_time_ms;
                }
                // 音频当前的播放时间同步复制一份
                mvShowTime = audio_record_time_ms;
                // frameNum is 0 at the start of a recording, so video time starts again from 0.
                if (frameNum == 0) {
                    mv_record_time_ms = 0;
                }
                // Encoding needs active recording, an encoder, audio time above 0 and video time
                // behind the audio; otherwise the frame is only displayed. Example: with audio at
                // 1000 ms, 24 encoded frames (960 ms) lets this frame through, while 25 frames
                // (1000 ms) skips it.
                if (isPlaying && videoEncoder != null && audio_record_time_ms > 0
                        && mv_record_time_ms < audio_record_time_ms) {
                    YUVConvert.Convert(data, videoEncoder.GetColorFormat(), bfacingFront, mImagePix[idx], mDstYUV[idx]);

                    // Frames arriving later than the 40 ms interval add padding frames. A 100 ms
                    // gap adds 60 ms of lateness: 60 / 40 = 1 extra frame with 20 ms carried over,
                    // so 2 frames are encoded. A following 55 ms gap adds 15 ms, for 35 ms in
                    // total, which gives no extra frame.
                    long encode_num = 1;
                    if (lastTime > 0) {
                        long diff_time = nowTime - lastTime;
                        long over_diff_time = diff_time - 1000 / frameRate;
                        if (over_diff_time > 0) {
                            pic_diff_time_ms += over_diff_time;
                            long stuff_pic_num = (pic_diff_time_ms / (1000 / frameRate));
                            if (stuff_pic_num > 0) {
                                pic_diff_time_ms -= stuff_pic_num * (1000 / frameRate);
                                encode_num += stuff_pic_num;
                            }
                        }
                    } else {
                        pic_diff_time_ms = 0;
                    }
                    // Each pass encodes the same image with the next timestamp, frameNum *
                    // 1,000,000 / 25 µs; frame 3 gets 120,000 µs.
                    do {
                        long frameTimeStamp = frameNum++ * 1000 * 1000 / frameRate; // 计算每一帧的时间戳，以微秒为单位。毫秒的1000倍
                        videoEncoder.encode(mDstYUV[idx], frameTimeStamp);
                        encode_num--;
                    } while (encode_num > 0);
                    lastTime = nowTime;
                    // Video time follows the encoder's own frame count: 50 frames give 50 * 1000 /
                    // 25 = 2000 ms.
                    mv_record_time_ms = videoEncoder.encodeFrameNum * 1000L / frameRate;
                } else {
                    // Display-only conversion, with format 0 and no YUV output. lastTime is
                    // cleared so that time spent not encoding is never turned into padding frames
                    // later.
                    YUVConvert.Convert(data, 0, bfacingFront, mImagePix[idx], null);
                    lastTime = 0;
                }
                // Publishes the buffer only after it is fully written, and wakes a thread waiting
                // on mImageIdx.
                synchronized (mImageIdx) {
                    mImageIdx[0] = idx;
                    mImageIdx.notify();
                }
            }
        }
    }
}
