/*
 * Plays a song's original-vocal track through an Android MediaPlayer and pushes position updates
 * to an OnUpdateListener. StartPlay calls InitMediaPlayer, which loads the lyrics from songInfo
 * and builds a player on getUrl_2; it then prepares the player asynchronously. When preparation
 * finishes, onPrepared reads the duration into total, starts playback and launches PlayThread.
 * PlayThread polls the position until stop clears isPlaying. isPlaying and isCompletion are
 * volatile because the caller, MediaPlayer callbacks and the polling thread all share them.
 * setSongInfo must be called before StartPlay.
 */
package in.dallanor.karaoke.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.Toast;

import in.dallanor.karaoke.commbean.Lyric;
import in.dallanor.karaoke.commbean.SongInfo;
import in.dallanor.karaoke.utils.LogUtils;
import in.dallanor.karaoke.utils.OnUpdateListener;

import java.io.IOException;

public class MusicOrigMp3Play {

    /**
     * Replaced on every InitMediaPlayer and set to null by stop, so each StartPlay works on a
     * fresh player.
     */
    private MediaPlayer musicPlayer;
    private OnUpdateListener listener;
    /**
     * Loop condition of PlayThread: set true in onPrepared, false in stop.
     */
    private volatile boolean isPlaying;
    private PlayThread playThread;
    /**
     * True while nothing is playing; the completion callback sets it back, which stops PlayThread
     * from querying the position and lets seekTo push updates itself.
     */
    private volatile boolean isCompletion = true;
    private Context mContext;

    private SongInfo songInfo;
    private String curmp3;
    private Lyric curlrc;

    private long playTime = 0;
    /**
     * Duration in milliseconds, known only after preparation; every listener notification is
     * skipped while it is still 0.
     */
    private int total = 0;

    public MusicOrigMp3Play(Context context) {
        this.mContext = context;
    }


    /**
     * Requires songInfo to be set; setDataSource may throw IOException. The player is configured
     * but not prepared here, because StartPlay attaches the prepared listener and calls
     * prepareAsync.
     */
    public void InitMediaPlayer() throws IOException {

        // 加载歌词
        songInfo.toLyric(mContext, true);
        if (musicPlayer != null) {
            // The previous song's player is released before a new one is created.
            musicPlayer.release();
            musicPlayer = null;
        }

        curmp3 = songInfo.getUrl_2();
        curlrc = songInfo.getLyric();
        // A missing lyric only shows a short toast; playback still goes ahead.
        if (curlrc == null) {
            Toast.makeText(mContext, "原唱歌词解析失败", Toast.LENGTH_SHORT).show();
        }
        songInfo.resetLyric();


        musicPlayer = new MediaPlayer();
        musicPlayer.setDataSource(curmp3);

        if (musicPlayer != null) {
            //设置播放的音量范围
            musicPlayer.setVolume((float) (0.5), (float) (0.5));
            //设置是否循环播放
            musicPlayer.setLooping(false);
            musicPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // Marks completion first so the polling thread stops, then rewinds the
                    // listener's progress, time and bar to 0 of total before reporting
                    // onCompletion.
                    isCompletion = true;
                    if (listener != null && total != 0) {
                        // 重置进度
                        listener.onUpdate(0, total);
                        // 重置时间
                        listener.onTimeUpdate(0, total);
                        // 进度条
                        listener.onUpdateProgressBar(0, total);
                    }
                    if (listener != null) {
                        listener.onCompletion();
                    }
                }
            });
        }

    }

    public void StartPlay() {
        if (playThread == null) {
            playThread = new PlayThread();
        }

        try {
            // A setup failure is reported to the listener as error code 1 instead of being thrown.
            InitMediaPlayer();
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(1);
            }
        }

        // prepare之后才有时长
        musicPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            // getDuration is only valid after preparation, so total is captured here before
            // playback starts.
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // 总时长
                total = musicPlayer.getDuration();
                mediaPlayer.start();
                isPlaying = true;
                if (playThread == null) {
                    playThread = new PlayThread();
                }
                //新建一个线程 不停更新进度条
                if (!playThread.isAlive()) {
                    // onStart is reported only in this branch, when the polling thread is
                    // launched.
                    playThread.start();
                    if (listener != null) {
                        listener.onStart();
                    }
                }
            }
        });

        //异步准备，目的是获得音乐的时长
        try {
            // Returns immediately; playback actually begins in onPrepared above. An
            // IllegalStateException is only printed.
            musicPlayer.prepareAsync();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        // Cleared right away so PlayThread polls as soon as it starts running.
        isCompletion = false;
    }

    /**
     * 暂停播放
     */
    public void pause() {
        if (musicPlayer != null) {
            try {
                // MediaPlayer throws IllegalStateException when it cannot pause in its current
                // state; that is ignored, and the listener is not told.
                musicPlayer.pause();
            } catch (IllegalStateException e) {
            }
            ;
        }
    }

    public void resume() {
        if (musicPlayer != null) {
            musicPlayer.start();
            // Clearing isCompletion lets PlayThread resume polling after a finished track;
            // onResume fires even when no player exists.
            isCompletion = false;
        }
        if (listener != null) {
            listener.onResume();
        }

    }

    /**
     * 停止播放
     */
    public void stop() {
        // Cleared first so PlayThread's loop ends; the thread reference is dropped at the end so
        // the next StartPlay creates a new Thread.
        isPlaying = false;
        if (musicPlayer != null) {
            musicPlayer.release();
            musicPlayer = null;
        }
        /**
         * 重置播放时间
         */
        playTime = 0;
        if (listener != null && total != 0) {
            listener.onStop();
            // 重置进度
            listener.onUpdate(playTime, total);
            // 重置时间
            listener.onTimeUpdate(playTime, total);
            // 进度条
            listener.onUpdateProgressBar(playTime, total);
        }
        playThread = null;
    }


    /**
     * While playing, PlayThread reports the new position on its next pass, so updates are pushed
     * here only after completion. Example: seekTo(30000) after a 240000 ms track ended sends
     * (30000, 240000).
     */
    public void seekTo(int time) {
        if (musicPlayer != null) {
            musicPlayer.seekTo(time);

            // 重置播放时间
            if (isCompletion && listener != null && total != 0) {
                // 重置进度
                listener.onUpdate(time, total);
                // 重置时间
                listener.onTimeUpdate(time, total);
                // 进度条
                listener.onUpdateProgressBar(time, total);
            }

        }
    }

    /**********************************************************************************************/
    public void setSongInfo(SongInfo songInfo) {
        this.songInfo = songInfo;
    }

    /**
     * 设置更新时间监听器
     *
     * @param listener
     */
    public void setOnUpdateListener(OnUpdateListener listener) {
        this.listener = listener;
    }

    public void setmContext(Context context) {
        this.mContext = context;
    }

    public int getTotal() {
        return total;
    }

    /**
     * After a 100 ms start delay, it polls about every 5 ms while isPlaying holds.
     */
    private class PlayThread extends Thread {
        int count = 0;

        @Override
        public void run() {
            try {
                Thread.sleep(100);
                while (isPlaying) {

                    try {
                        // Updates are sent only while playTime is strictly below total. For
                        // example, 240000 of 240000 is not reported.
                        if (!isCompletion) {
                            // 获取当前的播放位置
                            playTime = musicPlayer.getCurrentPosition();
                            if (playTime == 0) {
                                count++;
                                if (count >= 20) {
                                }
                            }
                            // 更新
                            if (playTime - total < 0 && listener != null && total != 0) {
                                // 更新进度
                                listener.onUpdate(playTime, total);
                                // 更新时间
                                listener.onTimeUpdate(playTime, total);
                                // 进度条
                                listener.onUpdateProgressBar(playTime, total);
                            }
                        }
                        // Exceptions inside an iteration are logged and polling continues; the
                        // outer catch covers the initial sleep.
                        Thread.sleep(5);
                    } catch (Exception e) {
                        LogUtils.d(e);
                    }
                }
            } catch (Exception e) {
                LogUtils.d(e);
            }
        }
    }
}
