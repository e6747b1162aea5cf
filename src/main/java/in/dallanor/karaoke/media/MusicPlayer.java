/*
 * Singleton karaoke player built on the native AudioEffect library. It mixes the accompaniment
 * with the recorded voice and, for MV songs, plays video through an IsingPlayer. The expected
 * order is getInstatnce, setSongInfo (plus setSurface for MV), setListener, then start(time).
 * start loads lyrics, begins native playback via play and runs PlayThread, which turns the native
 * position into progress updates and calls stop at the end. To save a result, MergeAudio starts
 * native composing on a worker thread. writeToFile then drains the composed PCM through
 * DataCallback into an AACEncoder and reports percentage progress against totalSize. It wraps the
 * AAC as m4a, or muxes it into the MV's mp4, and posts the path on mergeHandler.
 */
package in.dallanor.karaoke.media;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.coremedia.iso.boxes.Container;
import com.google.android.exoplayer.util.PlayerControl;
import com.google.android.exoplayer.util.Util;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AACTrackImpl;
import com.qingxin.ising.audio.AACEncoder;

import in.dallanor.karaoke.commbean.Lyric;
import in.dallanor.karaoke.commbean.SongInfo;
import in.dallanor.karaoke.constants.FileConstants;
import in.dallanor.karaoke.player.ExtractorRendererBuilder;
import in.dallanor.karaoke.player.IsingPlayer;
import in.dallanor.karaoke.player.PlayerStatusChangerListener;
import in.dallanor.karaoke.ui.singstudio.view.MVSurfaceView;
import in.dallanor.karaoke.utils.LogUtils;
import in.dallanor.karaoke.utils.OnUpdateListener;
import in.dallanor.karaoke.utils.TimeUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.beltavia.audioeffect.AudioEffect;
import org.beltavia.audioeffect.DataCallback;

public class MusicPlayer {

    /**
     * Pitch modes for setPersonPitch, each mapped to a fixed pitch-shift factor.
     */
    public static final int MODE_BASS = 0;
    public static final int MODE_ORIGINAL = 1;
    public static final int MODE_SOPRANO = 2;
    public static final int MODE_CHILD = 3;

    private OnUpdateListener listener;
    private PlayThread playThread;
    private Context mContext;


    private SongInfo songInfo;
    private String path_mp4;
    private Lyric curlrc;

    /**
     * Milliseconds; derived from the accompaniment file size by getTotal, or from the native
     * length by PlayThread when still 0.
     */
    private int totalTime = 0;
    /**
     * Byte length of the accompaniment file; also the denominator of merge progress.
     */
    private long totalSize = 0;
    /**
     * Written by play, pause and stop on the caller's thread and read by PlayThread, hence
     * volatile.
     */
    private volatile boolean isPlaying = false, isPause = false;

    private long playTime = 0;
    private MVSurfaceView surface;
    private List<PlayerStatusChangerListener> statusChangerListeners = new ArrayList<>();

    private static MusicPlayer instance = null;
    /**
     * Static, so one video player is shared; StrartPlayMV creates it lazily and stopMV releases it
     * and sets it to null.
     */
    private static IsingPlayer isingPlayer = null;
    private String userAgent;
    private PlayerControl playerControl;
    private OnMergeOverListener onMergeOverListener;

    /**
     * A total of 100 makes merge progress a percentage; progress holds the last value sent, so
     * repeats are suppressed.
     */
    private int progress_total = 100;
    private int progress_cur = 0;
    private int progress = 0;
    private String mergePath = null;
    /**
     * Sample rate and bytes per sample handed to the AAC encoder (2 bytes means 16-bit samples).
     */
    private int RECORD_SAMPLES_RATE = 44100;
    private final int RECORD_SAMPLES_SD = 2;

    private MusicPlayer() {

    }

    public interface OnMergeOverListener {
        void onMergeOver(String path);
    }

    /**********************************************************************************************/

    /**
     * 单例模式创建对象
     *
     * @param context
     * @return
     */
    public static MusicPlayer getInstatnce(Context context) {
        // The context is stored only when the instance is first created; later calls return the
        // same object with its original context.
        if (instance == null) {
            instance = new MusicPlayer();
            instance.setmContext(context);
        }

        return instance;
    }


    /**********************************************************************************************/

    public void init() {
        // 加载歌词
        songInfo.toLyric(mContext, false);
        // 初始化
        toKaraoke();

        // 刷新进度
        if (listener != null && totalTime > 0) {
            // 重置进度
            listener.onUpdate(0, totalTime);
            // 重置时间
            listener.onTimeUpdate(0, totalTime);
        }

        // Cleared after the reset notification, so PlayThread re-reads the length from the native
        // side on its next run.
        totalTime = 0;
    }


    public void toKaraoke() {
        // The lyric is loaded from the accompaniment lyric only if none is cached; a missing one
        // only shows a toast.
        if (curlrc == null) {
            curlrc = songInfo.getLyric_banzou();
        }

        if (curlrc == null) {
            Toast.makeText(mContext, "伴奏歌词解析失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Native playback starts synchronously in play; a helper thread then launches the progress
     * loop and reports onStart.
     */
    public void start(int time) {
        init();
        // 播放音频
        play(time);     // MV是从0开始播
        new Thread(new Runnable() {
            @Override
            public void run() {
                //新建一个线程 不停更新进度条
                if (playThread == null) {
                    playThread = new PlayThread();
                }
                if (playThread != null) {
                    // PlayThread is a Runnable, so each start wraps it in a new Thread.
                    new Thread(playThread).start();
                }
                if (listener != null) {
                    listener.onStart();
                }
            }
        }).start();
    }

    public void stop() {
        // Clearing isPlaying ends PlayThread's loop. PlayThread also calls stop itself when the
        // end is reached; the listener is reset to 0 only when totalTime is known.
        isPlaying = false;
        // 停止合成混音
        AudioEffect.IsingStopPlay();
        if (songInfo.isMV()) {
            // 停止mv
            stopMV();
        }
        playTime = 0;

        songInfo.resetLyric();

        if (listener != null && totalTime != 0) {
            listener.onStop();
            // 重置进度
            listener.onUpdate(0, totalTime);
            // 重置时间
            listener.onTimeUpdate(0, totalTime);
            // 进度条
            listener.onUpdateProgressBar(0, totalTime);
        }

        playThread = null;
    }

    /**
     * 开始播放
     *
     * @param time 伴奏起始位置
     */
    public void play(int time) {

        // Starts native playback of the blank-accompaniment and recording files at half volume
        // each. For MV, video and voice start at 0 and the accompaniment at time; otherwise only
        // the two audio positions are set.
        AudioEffect.IsingStartPlay(FileConstants.PATH_BANZOU_BLANK, FileConstants.PATH_REC);
        // 初始化
        setPersonVolume(0.5f);
        setBanzouVolume(0.5f);
        if (songInfo.isMV()) {
            StrartPlayMV(FileConstants.PATH_REC_VIDEO);
            setMVPosition(0);
            setBanzouPosition(time);
            setPersonPosition(0);
        } else {
            setBanzouPosition(time);
            setPersonPosition(0);
        }
        isPlaying = true;
        isPause = false;
    }


    public void pause(boolean flag) {
        // true pauses the native mix and the video and sends onPause; false resumes both and sends
        // onResume.
        AudioEffect.IsingPausedPlay(flag);

        if (flag) {
            isPause = true;
            pauseMV();
            if (listener != null) {
                //停止
                listener.onPause();
            }
        } else {
            isPause = false;
            resumeMV();
            if (listener != null) {
                //继续
                listener.onResume();
            }
        }
    }

    public int getPlayPosition() {
        return AudioEffect.IsingGetPosition();
    }

    public int getMusicLength() {
        return AudioEffect.IsingGetLength();
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public boolean isPause() {
        return isPause;
    }

    public float getTotalTime() {
        return getTotal() / 1000.0f;
    }

    public int getTotal() {
        // Converts the accompaniment file size to milliseconds. Example: 9,600,000 bytes / (48000
        // × 2) bytes per second = 100 s, which gives 100000. If the file is missing, the previous
        // totalSize is kept, and 0 is returned only if none was ever read.
        File file = new File(FileConstants.PATH_BANZOU);
        if (file != null && file.exists()) {
            totalSize = (int) file.length();
        }
        if (totalSize <= 0) {
            return 0;
        }

        //总时长 = 文件总长度 / 每时长的数据
        totalTime = toTime(totalSize, 48000);    // 每秒：sampleRate * 2 * 1
        return totalTime;
    }

    public void initSeekBarText() {
        // Shows 0 of the computed length on the seek bar without starting playback.
        int total = getTotal();
        // 重置进度
        if (listener != null && total > 0) {
            listener.onUpdate(0, total);
            // 重置时间
            listener.onTimeUpdate(0, total);
        }
    }

    public Lyric getLyric() {
        // Loads the accompaniment lyric lazily, like toKaraoke, but without the toast.
        if (curlrc == null) {
            curlrc = songInfo.getLyric_banzou();
        }
        return curlrc;
    }

    /**
     * 设置人声音量
     *
     * @param val
     */
    public void setPersonVolume(float val) {
        AudioEffect.IsingSetPersonVoice(val);
    }

    /**
     * 设置伴奏音量
     *
     * @param val
     */
    public void setBanzouVolume(float val) {
        AudioEffect.IsingSetBanzouVoice(val);
    }

    /**
     * 合成混音
     *
     * @param time
     */
    public void setPosition(int time) {
        AudioEffect.IsingSetPosition(time);
    }

    /**
     * 设置人声
     *
     * @param time
     */
    public void setPersonPosition(int time) {
        AudioEffect.IsingSetPersonVoicePosition(time);
    }

    /**
     * 设置伴奏
     *
     * @param time
     */
    public void setBanzouPosition(int time) {
        AudioEffect.IsingSetAccompanimentPosition(time);
    }

    /**
     * 获取人声
     *
     * @return
     */
    public int getPersonPosition() {
        return AudioEffect.IsingGetPersonVoicePosition();
    }

    /**
     * 获取伴奏
     *
     * @return
     */
    public int getBanzouPosition() {
        return AudioEffect.IsingGetAccompanimentPosition();
    }

    public void setMVPosition(long msec) {
        if (isingPlayer != null) {
            isingPlayer.seekTo(msec);
        }
    }

    public long getMVPosition() {
        // -1 signals that no video player exists.
        return isingPlayer != null ? isingPlayer.getCurrentPosition() : -1;
    }


    public void clearListener() {
        // Drops both callbacks so the singleton no longer calls into the screen that set them.
        onMergeOverListener = null;
        listener = null;
    }

    public void setPersonPitch(int mode) {

        // Pitch processing is switched on before the factor is chosen: 0.85 bass, 1.0 original,
        // 1.25 soprano, 1.8 child. Any other mode leaves the previous factor in effect.
        AudioEffect.IsingSetPitch(true);
        switch (mode) {
            case MusicPlayer.MODE_BASS:
                AudioEffect.IsingSetPitchShift(0.85f);
                break;
            case MusicPlayer.MODE_ORIGINAL:
                AudioEffect.IsingSetPitchShift(1.0f);
                break;
            case MusicPlayer.MODE_SOPRANO:
                AudioEffect.IsingSetPitchShift(1.25f);
                break;
            case MusicPlayer.MODE_CHILD:
                AudioEffect.IsingSetPitchShift(1.8f);
                break;
        }
    }

    public void setEnvoriment(int type) {
        AudioEffect.IsingSetEnvironment(type);
    }

    public void setReverbEnable(boolean enable) {
        AudioEffect.IsingSetReverb(enable);
    }

    /**
     * Polls the native position (adjusted by TimeUtils.reducePreviewPlayTime) into okPlayTime.
     * While paused, okPlayTime follows the raw position and keepTime is set to -1, so stall
     * detection restarts after resume. When the position repeats, recordTime marks when the stall
     * began, and okPlayTime advances by 0.8 of the wall time since then. Example: stuck at 10000
     * for 500 ms gives 10400. Any change resets recordTime.
     */
    private class PlayThread implements Runnable {
        @Override
        public void run() {
            try {
                if (totalTime <= 0) {
                    totalTime = getMusicLength();
                }
                while (isPlaying) {
                    // 获取当前的播放位置
                    playTime = TimeUtils.reducePreviewPlayTime(getPlayPosition());
                    if (isPause) {
                        okPlayTime = playTime;
                        keepTime = -1;
                    } else {
                        // 播放位置停滞时，按实际流逝时间的0.8倍推算进度
                        if (keepTime == playTime) {
                            if (recordTime == 0) {
                                recordTime = System.currentTimeMillis();
                            }
                        } else {
                            recordTime = 0;
                        }
                        keepTime = playTime;
                        if (recordTime == 0) {
                            okPlayTime = (long) (playTime + 0L * 0.8);
                        } else {
                            okPlayTime = (long) (playTime + (System.currentTimeMillis() - recordTime) * 0.8);
                        }
                    }

                    // Reaching totalTime calls stop, which clears isPlaying and ends this loop.
                    if ((totalTime - okPlayTime) <= 0) {
                        stop();
                    }

                    if (isPause) {
                        Thread.sleep(5);
                    } else {
                        // Updates are sent only while okPlayTime has not passed totalTime.
                        if (totalTime >= okPlayTime && listener != null) {
                            listener.onUpdate(okPlayTime, totalTime);
                            // 更新时间
                            listener.onTimeUpdate(okPlayTime, totalTime);
                            // 进度条
                            listener.onUpdateProgressBar(okPlayTime, totalTime);
                        }
                    }
                }
            } catch (Exception e) {
                LogUtils.d(e);
            }
        }
    }

    /**
     * Stall-tracking state for PlayThread; these are instance fields, so their values carry over
     * between runs.
     */
    long recordTime = 0;
    long okPlayTime = 0;
    long keepTime = 0;

    /**
     * 获取更新时间监听器
     */
    public OnUpdateListener getListener() {
        return listener;
    }

    /**
     * 设置更新时间监听器
     *
     * @param listener
     */
    public void setListener(OnUpdateListener listener) {
        this.listener = listener;
    }

    public void setmContext(Context context) {
        this.mContext = context;
    }


    /**
     * 设置surface
     *
     * @param surface
     */
    public void setSurface(MVSurfaceView surface) {
        this.surface = surface;
    }

    public void setMp4(String mp4_path) {
        this.path_mp4 = mp4_path;
    }

    public void setSongInfo(SongInfo songInfo, String mp4_path) {
        this.songInfo = songInfo;
        // The lyric is taken immediately; the mp4 path is replaced only when a non-empty one is
        // given, otherwise the previous path stays.
        this.curlrc = songInfo.getLyric_banzou();

        // 如果是MV设置MP4文件路径
        if (mp4_path != null && !TextUtils.isEmpty(mp4_path)) {
            setMp4(mp4_path);
        }
    }

    public void StrartPlayMV(String mp4_path) {
        // The user agent is built once. The player and its surface binding are created only on the
        // first call, so setSurface must come before it; prepare and playWhenReady run on every
        // call.
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = Util.getUserAgent(mContext, "Ising");
        }
        Uri uri = Uri.parse(mp4_path);

        if (isingPlayer == null) {
            isingPlayer = new IsingPlayer(new ExtractorRendererBuilder(mContext, userAgent, uri));
            isingPlayer.setSurface(surface.getHolder().getSurface());
            surface.setBackgroundDrawable(new BitmapDrawable());
        }
        if (playerControl == null) {
            playerControl = isingPlayer.getPlayerControl();
        }

        if (isingPlayer != null) {
            isingPlayer.prepare();
            isingPlayer.setPlayWhenReady(true);
        }
    }

    public void pauseMV() {
        if (isingPlayer != null) {
            isingPlayer.setPlayWhenReady(false);
        }
    }

    public void stopMV() {
        if (isingPlayer != null) {
            try {
                // Rewinds, stops output and clears the surface before stopping and releasing.
                // Failures are printed, and status listeners are told onPlayerStop either way.
                isingPlayer.seekTo(0);
                isingPlayer.setPlayWhenReady(false);
                isingPlayer.blockingClearSurface();
                isingPlayer.stop();
                isingPlayer.release();
                isingPlayer = null;

            } catch (Exception e) {
                e.printStackTrace();

            }
            for (PlayerStatusChangerListener changerListener : statusChangerListeners) {
                changerListener.onPlayerStop();
            }

        }
    }

    public void resumeMV() {
        if (isingPlayer != null) {
            isingPlayer.setPlayWhenReady(true);
        }
    }


    public void MergeAudio(final int revbMode, final float pitchval, final float echoval, final float bvol, final float rvol, final int time) {
        // Composing runs on its own thread; writeToFile learns it has finished through
        // IsingGetComposeState while it reads PCM through DataCallback.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AudioEffect.IsingAudioCompose(FileConstants.PATH_BANZOU_BLANK, FileConstants.PATH_REC, revbMode, pitchval, echoval, bvol, rvol, time);
            }
        }).start();

    }

    /**
     * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
     * that created the singleton; posting to it moves onMergeOver onto that thread.
     */
    private Handler mergeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    public void writeToFile(OnMergeOverListener listener) {
        if (totalTime <= 0) {
            getTotal();
        }
        this.onMergeOverListener = listener;
        // The output file is named after the current millisecond time: .mp4 for MV, .m4a
        // otherwise.
        long time = System.currentTimeMillis();
        if (songInfo.isMV()) {
            mergePath = FileConstants.PATH_MP4 + "/" + time + ".mp4";
        } else {
            mergePath = FileConstants.PATH_MP3 + "/" + time + ".m4a"; // AAC
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                AACEncoder aacEnc = null;
                try {

                    // AAC 直接硬编码文件
                    aacEnc = new AACEncoder();
                    boolean bPlayEnd = false;
                    // 64000 bit/s, 1 channel, RECORD_SAMPLES_RATE Hz, 16 bits per sample, written
                    // to the temporary AAC file.
                    aacEnc.init(64000, 1, RECORD_SAMPLES_RATE, RECORD_SAMPLES_SD * 8, FileConstants.PATH_TEMP_ACC);
                    long readTotalBytes = 0;
                    int readPcmSize = 2048;
                    byte[] pcmData = new byte[readPcmSize];
                    // 合成结束后继续读取，直到没有剩余数据
                    while (true) {
                        if (!bPlayEnd) {
                            // Latched: once composing has finished, the state is not queried
                            // again.
                            bPlayEnd = AudioEffect.IsingGetComposeState();
                        }

                        int res = DataCallback.getAudioData(pcmData, readPcmSize);
                        // 0 means a 2048-byte chunk was read. Progress is clamped to totalSize;
                        // e.g. 2344 chunks (4,800,512 bytes) of 9,600,000 gives 50%.
                        if (res == 0) {
                            aacEnc.encode(pcmData);

                            readTotalBytes += pcmData.length;
                            readTotalBytes = readTotalBytes >= totalSize ? totalSize : readTotalBytes;

                            updateMergeProgress(readTotalBytes, totalSize);
                        } else {
                            // An empty read only ends the loop after composing has finished;
                            // otherwise it waits 10 ms and tries again.
                            if (bPlayEnd) {
                                updateMergeProgress(totalSize, totalSize);

                                // 结束编码
                                aacEnc.uninit();
                                aacEnc = null;

                                // 保存文件
                                SaveFile(mergePath);
                                mergeHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (onMergeOverListener != null) {
                                            onMergeOverListener.onMergeOver(mergePath);
                                        }
                                    }
                                });

                                break;
                            }
                            Thread.sleep(10);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (aacEnc != null) {
                        try {
                            aacEnc.uninit();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    // A null path tells the listener that the merge failed.
                    mergeHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (onMergeOverListener != null) {
                                onMergeOverListener.onMergeOver(null);
                            }
                        }
                    });
                }
            }
        }).start();


    }

    public void SaveFile(String mergefile) {
        // Errors are logged and not rethrown, so the caller still posts mergePath.
        try {
            // 将编码后的AAC封装为m4a/mp4文件
            if (!songInfo.isMV()) {
                ConvertAACToMP4(FileConstants.PATH_TEMP_ACC, mergefile);
            } else {
                MuxAACIntoMP4(FileConstants.PATH_TEMP_ACC, path_mp4, mergefile);
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(e);
        }
    }


    private void updateMergeProgress(long readTotal, long total) {
        // Example: 4,800,512 of 9,600,000 bytes × 100 truncates to 50; the listener hears only
        // when the integer percentage changes.
        progress_cur = (int) (readTotal * 1.0 / total * progress_total);
        if (progress != progress_cur) {
            progress = progress_cur;
            if (listener != null) {
                listener.onMergeProgress(progress);
            }
        }
    }

    public void ConvertAACToMP4(String aacFilePath, String mp4FilePath) throws Exception {
        // The raw AAC stream becomes the only track of a new MP4 container; both streams are
        // closed in finally blocks.
        Movie movieVideo = new Movie();
        FileDataSourceImpl aacSource = new FileDataSourceImpl(new File(aacFilePath));
        try {
            Track audioTrack = new AACTrackImpl(aacSource);
            movieVideo.addTrack(audioTrack);

            Container out = new DefaultMp4Builder().build(movieVideo);

            FileOutputStream fos = new FileOutputStream(new File(mp4FilePath));
            try {
                out.writeContainer(fos.getChannel());
            } finally {
                fos.close();
            }
        } finally {
            aacSource.close();
        }
    }

    public void MuxAACIntoMP4(String audioFilePath, String vedioFilePath, String outFilePath) throws Exception {
        // Inserting audio into counting video
        FileDataSourceImpl videoSource = new FileDataSourceImpl(new File(vedioFilePath));
        try {
            Movie countVideo = MovieCreator.build(videoSource);
            FileDataSourceImpl aacSource = new FileDataSourceImpl(new File(audioFilePath));
            try {
                Track audioTrack = new AACTrackImpl(aacSource);
                countVideo.addTrack(audioTrack);

                Container out = new DefaultMp4Builder().build(countVideo);

                FileOutputStream fos = new FileOutputStream(new File(outFilePath));
                try {
                    out.writeContainer(fos.getChannel());
                } finally {
                    fos.close();
                }
            } finally {
                aacSource.close();
            }
        } finally {
            videoSource.close();
        }
    }


    private int toTime(long size, int sampleRate) {
        //每秒 sampleRate * 2 个字节
        float len = sampleRate * 2.0f;
        float time = size * 1.0f;
        time = time / len;
        return (int) Math.ceil(time * 1000);
    }
}
