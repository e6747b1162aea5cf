/*
 * Drives a single shared media player for song feeds and turns its raw state callbacks into
 * higher-level events for registered listeners. A play request goes through buildePlayerData,
 * which creates the player once and later swaps only its renderer builder, and then through start,
 * which prepares the player and sets play-when-ready. The player reports back through
 * onStateChanged, which keeps the last three states and compares the current state with the
 * previous one to decide when to report prepare, play, pause, resume, buffering and end. A Handler
 * on the same looper polls position and buffer level for progress listeners and refreshes the
 * music notification once per song.
 */
package in.dallanor.karaoke.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;
import android.widget.MediaController;

import com.google.android.exoplayer.util.PlayerControl;
import com.google.android.exoplayer.util.Util;

import in.dallanor.karaoke.app.GaaoApplication;
import in.dallanor.karaoke.commbean.ExoPlayerStatusInfo;
import in.dallanor.karaoke.commbean.FeedInfo;
import in.dallanor.karaoke.interfaces.FrescoBitmapCallbackWithUrl;
import in.dallanor.karaoke.utils.MusicPlayBarNotificationUtils;
import in.dallanor.karaoke.utils.fresco.FrescoUtils2;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Playrer管理类，核心类
 *
 */
public class IsingPlayerManager implements IsingPlayer.Listener {

    /**
     * Only PLAY_MODEL_ALL_CYCLE makes getNextSongFromList return a song; the other modes return
     * null.
     */
    private final static int PLAY_MODEL_SINGLE = 1;           //单曲播放
    private final static int PLAY_MODEL_SINGLE_CYCLE = 2;     //单曲循环
    private final static int PLAY_MODEL_ALL = 3;              //列表播放
    private final static int PLAY_MODEL_ALL_CYCLE = 4;        //列表循环
    private final static int PLAY_MODEL_ALL_RANDOM = 5;       //列表随机

    /**
     * Indexes into exoPlayerStatusInfos, where the newest state is inserted at index 0, so index 1
     * is the previous state and index 2 the one before it.
     */
    private final static int CURRENT_STATUS_IN_LIST = 0;
    private final static int LAST_STATUS_IN_LIST = 1;
    private final static int BEFORE_LAST_STATUS_IN_LIST = 2;
    /**
     * Cap on exoPlayerStatusInfos, which is just enough history to match the PREPARING, BUFFERING,
     * READY start sequence.
     */
    private final static int LISTMOSTLENGTH = 3;
    private final static int UPDATA_PLAY_PROGRESS = 6;
    private final static int UPDATA_BUFFERING_PROGRESS = 7;
    private final static int CHECK_PLAYBACKSTATE = 8;

    /**
     * Starts as PLAY_MODEL_ALL_CYCLE, so next-song requests wrap around the list by default.
     */
    private int playModel = 4;           //默认播放方式
    private static Context mContext;
    private static IsingPlayerManager isingPlayerManager;
    /**
     * Static and created lazily by the first buildePlayerData call, then reused for every later
     * song.
     */
    private static IsingPlayer isingPlayer;
    private PlayerControl playerControl;

    private FeedInfo currentPlaySong;
    /**
     * Index into feedInfoList; removeCurrentPlaySong sets it to -1.
     */
    private int currentPlaySongPosition;

    private String userAgent;

    private List<FeedInfo> feedInfoList = new ArrayList<>();          //当前要播放的列表

    private List<PlayerStatusChangerListener> statusChangerListeners = new ArrayList<>();
    private List<PlayerProgressListener> progressListeners = new ArrayList<>();

    /**
     * Last polled playback position in ms; the buffering tick also reads it to line itself up with
     * whole seconds.
     */
    private int pos;
    private int bufferPercentage;

    /**
     * Runs three self-managed loops on the thread that built the manager: a progress tick, a
     * buffer tick and a one-shot buffering check.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Re-posts itself every 42 ms until removeMessages stops it on pause or end;
                // listeners are called only once the duration is known (greater than 0).
                case UPDATA_PLAY_PROGRESS:
                    if (null != playerControl) {
                        pos = playerControl.getCurrentPosition();
                        int totle = playerControl.getDuration();
                        for (PlayerProgressListener listener : progressListeners) {
                            if (totle > 0) {
                                listener.onUpdatePlayProgress(pos, totle);
                            }
                        }
                        // A video-type feed playing with no surface gets no ended callback of its
                        // own here, so reaching the duration produces a synthetic STATE_ENDED; the
                        // break skips the re-post and stops the loop.
                        if (totle > 0 && pos >= totle && currentPlaySong != null && currentPlaySong.getType().equals("VEDIO") && isingPlayer != null && isingPlayer.getSurface() == null) {
                            onStateChanged(isingPlayer.getPlayWhenReady(), IsingPlayer.STATE_ENDED);
                            break;
                        }
                    }

                    Message message = handler.obtainMessage(UPDATA_PLAY_PROGRESS);
                    handler.sendMessageDelayed(message, 42);
                    break;
                case UPDATA_BUFFERING_PROGRESS:

                    if (null != playerControl) {
                        bufferPercentage = playerControl.getBufferPercentage();
                        for (PlayerProgressListener listener : progressListeners) {
                            listener.onUpdateBufferingProgress(bufferPercentage);
                        }
                    }


                    Message message1 = handler.obtainMessage(UPDATA_BUFFERING_PROGRESS);
                    // Delay is the time left to the next whole second of playback, for example pos
                    // 12300 gives 1000 - 300 = 700 ms.
                    handler.sendMessageDelayed(message1, 1000 - pos % 1000);
                    break;
                case CHECK_PLAYBACKSTATE:
                    // Posted 300 ms after a READY to BUFFERING drop; listeners hear about
                    // buffering only if the player is still buffering by then, so shorter stalls
                    // are never reported.
                    if (lastReportedPlaybackState == IsingPlayer.STATE_BUFFERING) {
                        for (PlayerStatusChangerListener listener : statusChangerListeners) {
                            listener.onPlayerStartBuffering();
                        }
                    }
                    break;
            }
            return false;
        }
    });

    private IsingPlayerManager() {

    }

    /**
     * The context argument is not used; the application instance is registered instead, and only
     * the first call that finds mContext unset stores it.
     */
    public static IsingPlayerManager getInstance(Context context) {
        setContext(GaaoApplication.getInstance());
        return getInstance();
    }

    private static IsingPlayerManager getInstance() {
        if (isingPlayerManager == null) {
            isingPlayerManager = new IsingPlayerManager();
        }
        return isingPlayerManager;
    }

    public static void setContext(Context context) {
        if (mContext == null) {
            mContext = context;
        }
    }

    /**
     * The first build creates the player and registers this manager as its listener; later builds
     * rewind and replace only the renderer builder, so the listener is never registered twice. The
     * else branch needs playerControl, which the first build sets. A missing media URL throws
     * before any player state changes.
     */
    private IsingPlayer buildePlayerData(FeedInfo feedInfo) throws Exception {
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = Util.getUserAgent(mContext, "Ising");
        }
        if (TextUtils.isEmpty(feedInfo.getMp3_url())) {
            throw new Exception("media url is invalid");
        }
        Uri uri = Uri.parse(feedInfo.getMp3_url());

        if (isingPlayer == null) {
            isingPlayer = new IsingPlayer(new ExtractorRendererBuilder(mContext, userAgent, uri));
            isingPlayer.addListener(this);
        } else {
            playerControl.seekTo(0);
            isingPlayer.replaceRenderBuilder(new ExtractorRendererBuilder(mContext, userAgent, uri));
        }
        // Clears any video surface, so a new item starts audio-only until setSurface attaches one.
        isingPlayer.setSurface(null);
        if (playerControl == null) {
            playerControl = isingPlayer.getPlayerControl();
        }
        currentPlaySong = feedInfo;
        // Marks the loading phase; onStateChanged clears it once the start sequence reaches READY.
        isBuffering = true;
        if (statusChangerListeners != null && statusChangerListeners.size() > 0) {
            for (PlayerStatusChangerListener listeners : statusChangerListeners) {
                listeners.onPlayerLoadDataComplete(feedInfo);
            }
        }
        return isingPlayer;
    }

    /**
     * A failed build is only logged, and start() is then skipped.
     */
    public void play(FeedInfo feedInfo) {
        try {
            buildePlayerData(feedInfo);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        start();
    }


    /**
     * Only clears play-when-ready; onStateChanged sees the true-to-false change, stops the
     * progress tick and calls onPlayerPause.
     */
    public void pause() {
        if (isingPlayer != null) {
            isingPlayer.setPlayWhenReady(false);
        }
    }

    /**
     * Skipped while already playing, so repeated calls do not prepare the player again.
     */
    public void start() {
        if (isingPlayer != null && playerControl != null && !playerControl.isPlaying()) {
            isingPlayer.prepare();
            isingPlayer.setPlayWhenReady(true);
        }
    }

    /**
     * Rewinds and pauses, then notifies onPlayerStop listeners right away, while the state flags
     * are reset later.
     */
    public void stop() {
        if (isingPlayer != null) {
            isingPlayer.seekTo(0);
            isingPlayer.setPlayWhenReady(false);


            // The flags are reset 500 ms later, unless playback has been started again by then.
            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isingPlayer == null || !isingPlayer.getPlayWhenReady()) {
                            isBuffering = false;
                            isPlaying = false;
                        }
                    }
                }, 500);
            } else {
                isBuffering = false;
                isPlaying = false;
            }

            for (PlayerStatusChangerListener listener : statusChangerListeners) {
                listener.onPlayerStop();
            }
        }
    }

    public void resume() {
        if (isingPlayer != null) {
            isingPlayer.setPlayWhenReady(true);
        }
    }

    /**********************   添加播放列表  ************************/
    public void playCurrentSongListAtPosition(List<FeedInfo> feedInfoList, int position) {
        if (feedInfoList != null && feedInfoList.size() > 0 && feedInfoList.size() > position) {
            setFeedInfoList(feedInfoList);
            currentPlaySongPosition = position;
            play(feedInfoList.get(position));
        }
    }

    /**
     * Wraps one song in a one-item list so next-song logic in cycle mode replays that same song.
     */
    public void playSingleSong(FeedInfo feedInfo) {
        if (feedInfo != null) {
            List<FeedInfo> temp = new ArrayList<>();
            temp.add(feedInfo);
            playCurrentSongListAtPosition(temp, 0);
        }
    }

    public void playNextSongFromList() {
        FeedInfo nextSong = getNextSongFromList();
        if (nextSong != null) {
            // Clears the state history so the PREPARING, BUFFERING, READY start sequence is
            // matched again for the new track.
            exoPlayerStatusInfos.clear();
            play(nextSong);

            if (statusChangerListeners != null && statusChangerListeners.size() > 0) {
                for (PlayerStatusChangerListener listener : statusChangerListeners) {
                    if (listener != null) {
                        listener.onPlayerPlayNextSong();
                    }
                }
            }
        }
    }

    public void playpreviousSongFromList() {
        FeedInfo previousSong = getpreviousSongFromList();
        if (previousSong != null) {
            play(previousSong);
        }
    }

    /**
     * Falls back to the stored list position when no current song is set.
     */
    public void rePlayCurrentSong() {
        if (currentPlaySong != null) {
            play(currentPlaySong);
        } else {
            if (feedInfoList != null && feedInfoList.size() > 0 && feedInfoList.size() > currentPlaySongPosition) {
                play(feedInfoList.get(currentPlaySongPosition));
            }
        }
    }

    /**
     * In cycle mode the index wraps: with three songs, position 2 moves to 0 and position 0 moves
     * to 1. The index is updated before the song is returned.
     */
    private FeedInfo getNextSongFromList() {
        FeedInfo feedInfo = null;
        switch (playModel) {
            case PLAY_MODEL_SINGLE:
                break;
            case PLAY_MODEL_SINGLE_CYCLE:
                break;
            case PLAY_MODEL_ALL:
                break;
            case PLAY_MODEL_ALL_CYCLE:
                if (feedInfoList != null && feedInfoList.size() >= 1) {
                    if ((currentPlaySongPosition + 1) > (feedInfoList.size() - 1)) {
                        currentPlaySongPosition = 0;
                        feedInfo = feedInfoList.get(currentPlaySongPosition);
                    } else {
                        feedInfo = feedInfoList.get(++currentPlaySongPosition);
                    }
                }
                break;
            case PLAY_MODEL_ALL_RANDOM:
                break;
        }
        return feedInfo;
    }

    private FeedInfo getpreviousSongFromList() {
        FeedInfo feedInfo = null;
        switch (playModel) {
            case PLAY_MODEL_SINGLE:
                break;
            case PLAY_MODEL_SINGLE_CYCLE:
                break;
            case PLAY_MODEL_ALL:
                break;
            case PLAY_MODEL_ALL_CYCLE:
                break;
            case PLAY_MODEL_ALL_RANDOM:
                break;
        }
        return feedInfo;
    }

    /**
     * A null list keeps the previous contents; otherwise the contents are replaced, not appended.
     */
    private void setFeedInfoList(List<FeedInfo> temp) {
        if (temp != null) {
            if (this.feedInfoList == null) {
                this.feedInfoList = new ArrayList<>();
            }
            this.feedInfoList.clear();
            this.feedInfoList.addAll(temp);
        }
    }

    /**
     * Returns 0 before any song has been built.
     */
    public int getDuration() {
        return playerControl != null ? playerControl.getDuration() : 0;
    }

    /**
     * Loads the item and notifies onPlayerLoadDataComplete without calling start, so playback
     * begins only on a later start or resume.
     */
    public void setFeedInfo(FeedInfo feedInfo) {
        try {
            buildePlayerData(feedInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void seekTo(long positionMs) {
        if (isingPlayer != null) {
            isingPlayer.seekTo(positionMs);
        }
    }

    public void setSurface(Surface surface) {
        if (surface != null) {
            isingPlayer.setSurface(surface);
        }
    }

    public Surface getSurface() {
        return isingPlayer != null ? isingPlayer.getSurface() : null;
    }

    public void blockingClearSurface() {
        isingPlayer.blockingClearSurface();
    }

    /**
     * Prefers the cached control; before any build both are null and so is the result.
     */
    public MediaController.MediaPlayerControl getController() {
        return playerControl != null ? playerControl : isingPlayer != null ? isingPlayer.getPlayerControl() : null;
    }

    public FeedInfo getFeedInfo() {
        return currentPlaySong;
    }

    /**
     * Linear search of the current list; returns the first match by id, or null.
     */
    public FeedInfo getFeedInfo(int id) {
        for (FeedInfo temp : feedInfoList) {
            if (temp.getId() == id) {
                return temp;
            }
        }
        return null;
    }

    /**
     * Clears only the references; the player keeps its loaded item.
     */
    public void removeCurrentPlaySong() {
        currentPlaySong = null;
        currentPlaySongPosition = -1;
    }

    /**
     * Set on build and on buffering transitions, cleared once READY follows; read by callers
     * through isBuffering().
     */
    private boolean isBuffering;

    public boolean isBuffering() {
        return isBuffering;
    }

    private boolean isPlaying;

    public boolean isPlaying() {
        return isPlaying;
    }


    public boolean getPlayWhenReadyStatus() {
        return isingPlayer != null ? isingPlayer.getPlayWhenReady() : false;
    }

    /**
     * New listeners go to the front, so the newest one is notified first; duplicates and null are
     * ignored.
     */
    public void setStatuChangerListener(PlayerStatusChangerListener statuChangerListener) {
        if (statuChangerListener != null && (!statusChangerListeners.contains(statuChangerListener))) {
            statusChangerListeners.add(0, statuChangerListener);
        }
    }

    /**
     * Service listeners are appended so they are notified after the UI listeners added at the
     * front.
     */
    public void setStatuChangerListener(PlayerStatusChangerListener statuChangerListener, boolean isServiceListener) {
        if (statuChangerListener != null && (!statusChangerListeners.contains(statuChangerListener))) {
            if (isServiceListener) {
                statusChangerListeners.add(statuChangerListener);
            } else {
                statusChangerListeners.add(0, statuChangerListener);
            }
        }
    }

    public void removeStatuChangerListener(PlayerStatusChangerListener statuChangerListener) {
        statusChangerListeners.remove(statuChangerListener);
    }

    public void setUpdateProgressListener(PlayerProgressListener progressListener) {
        if (progressListener != null && (!progressListeners.contains(progressListener))) {
            progressListeners.add(progressListener);
        }
    }

    public void removeUpdateProgressListener(PlayerProgressListener progressListener) {
        progressListeners.remove(progressListener);
    }

    /**
     * Newest-first history of at most three player states, used to match transition sequences.
     */
    List<ExoPlayerStatusInfo> exoPlayerStatusInfos = new LinkedList<>();
    private boolean lastReportedPlayWhenReady = false;
    /**
     * Value of the previous callback's state, compared with the new one and overwritten at the end
     * of onStateChanged.
     */
    private int lastReportedPlaybackState = 1;


    @Override
    public void onStateChanged(boolean playWhenReady, int playbackState) {


        if (exoPlayerStatusInfos != null) {
            // Drops the oldest entry before inserting, keeping the size at three or less.
            if (exoPlayerStatusInfos.size() >= LISTMOSTLENGTH) {
                exoPlayerStatusInfos.remove(exoPlayerStatusInfos.size() - 1);
            }
            exoPlayerStatusInfos.add(CURRENT_STATUS_IN_LIST, new ExoPlayerStatusInfo(playWhenReady, playbackState));

        } else {
            exoPlayerStatusInfos = new ArrayList<>();
        }

        if (playbackState == IsingPlayer.STATE_PREPARING) {
            isPlaying = false;
            for (PlayerStatusChangerListener listener : statusChangerListeners) {
                listener.onPlayerPrepare();
            }
        }


        // BUFFERING straight after PREPARING is a new load: the progress tick starts and
        // onLoadPlayInfo is reported.
        if (exoPlayerStatusInfos.size() >= 2 && exoPlayerStatusInfos.get(CURRENT_STATUS_IN_LIST).getPlaybackState() == IsingPlayer.STATE_BUFFERING && exoPlayerStatusInfos.get(LAST_STATUS_IN_LIST).getPlaybackState() == IsingPlayer.STATE_PREPARING) {
            isPlaying = false;
            isBuffering = true;
            handler.sendEmptyMessage(UPDATA_PLAY_PROGRESS);
            for (PlayerStatusChangerListener listener : statusChangerListeners) {
                listener.onLoadPlayInfo();
            }
        }

        // The full sequence PREPARING, BUFFERING, READY (history READY, BUFFERING, PREPARING)
        // marks the first real start of a track.
        if (exoPlayerStatusInfos.size() >= LISTMOSTLENGTH && exoPlayerStatusInfos.get(CURRENT_STATUS_IN_LIST).getPlaybackState() == IsingPlayer.STATE_READY && exoPlayerStatusInfos.get(LAST_STATUS_IN_LIST).getPlaybackState() == IsingPlayer.STATE_BUFFERING && exoPlayerStatusInfos.get(BEFORE_LAST_STATUS_IN_LIST).getPlaybackState() == IsingPlayer.STATE_PREPARING) {
            isPlaying = true;
            isBuffering = false;
            for (PlayerStatusChangerListener listener : statusChangerListeners) {
                listener.onPlayerPlay();
            }

            refreshNotification(currentPlaySong);

        }


        if ((exoPlayerStatusInfos != null && exoPlayerStatusInfos.size() >= 2)) {
            // A play-when-ready change from false to true counts as a resume only while the player
            // is neither ended nor idle, which keeps new loads out of the resume path.
            if (lastReportedPlaybackState != IsingPlayer.STATE_ENDED &&
                    lastReportedPlaybackState != IsingPlayer.STATE_IDLE) {
                if ((!lastReportedPlayWhenReady)
                        && playWhenReady) {
                    isPlaying = true;
                    handler.sendEmptyMessage(UPDATA_PLAY_PROGRESS);
                    for (PlayerStatusChangerListener listener : statusChangerListeners) {
                        listener.onPlayerResume();
                    }
                    refreshNotification(currentPlaySong);
                }
            }
        }

        if ((exoPlayerStatusInfos != null && exoPlayerStatusInfos.size() >= 2)) {
            // Any true-to-false play-when-ready change counts as a pause, whatever the playback
            // state.
            if ((lastReportedPlayWhenReady) && (!playWhenReady)) {
                isPlaying = false;
                handler.removeMessages(UPDATA_PLAY_PROGRESS);
                for (PlayerStatusChangerListener listener : statusChangerListeners) {
                    listener.onPlayerPause();
                }
            }
        }

        // A READY to ENDED change rewinds and stops both ticks; onPlayerEnd is sent only if
        // playback was meant to continue.
        if (lastReportedPlaybackState == IsingPlayer.STATE_READY
                && playbackState == IsingPlayer.STATE_ENDED) {
            isPlaying = false;
            if (playerControl != null) playerControl.seekTo(0);
            handler.removeMessages(UPDATA_BUFFERING_PROGRESS);
            handler.removeMessages(UPDATA_PLAY_PROGRESS);
            for (PlayerStatusChangerListener listener : statusChangerListeners) {
                if (playWhenReady) {
                    listener.onPlayerEnd();
                }
            }
        }


        // A drop from READY to BUFFERING while playing starts the buffer tick and schedules the
        // 300 ms check.
        if ((lastReportedPlayWhenReady)
                && lastReportedPlaybackState == IsingPlayer.STATE_READY
                && playWhenReady
                && playbackState == IsingPlayer.STATE_BUFFERING) {
            isPlaying = false;
            isBuffering = true;
            handler.sendEmptyMessage(UPDATA_BUFFERING_PROGRESS);
            handler.sendEmptyMessageDelayed(CHECK_PLAYBACKSTATE, 300);
        }

        // Recovery from BUFFERING to READY while playing reports the end of buffering and
        // refreshes the notification.
        if ((lastReportedPlayWhenReady)
                && lastReportedPlaybackState == IsingPlayer.STATE_BUFFERING
                && playWhenReady
                && playbackState == IsingPlayer.STATE_READY) {
            isPlaying = true;
            isBuffering = false;
            for (PlayerStatusChangerListener listener : statusChangerListeners) {
                listener.onPlayerafterBuffering(playWhenReady);
            }
            refreshNotification(currentPlaySong);

        }


        lastReportedPlayWhenReady = playWhenReady;
        lastReportedPlaybackState = playbackState;
    }

    /**
     * Id of the song shown in the notification, so a refresh loads the cover only when the song
     * changes.
     */
    private int notificationSongID = -1;

    /**
     * Loads the cover, resized to 170 by 170, with the result delivered through the handler, and
     * shows the notification with a copy of the bitmap drawn onto a new canvas. The callback
     * accepts the image only if its URL still matches this feed's cover. notificationSongID
     * changes only after success, so a failed load is tried again on the next state change.
     */
    private void refreshNotification(FeedInfo feedInfo) {
        if (feedInfo != null) {
            int songID = feedInfo.getId();
            if (songID != notificationSongID) {
                FrescoUtils2.getImageWithUrl(mContext, new FrescoBitmapCallbackWithUrl() {
                    @Override
                    public void getBitmap(Bitmap bitmap, String url) {
                        if (bitmap != null && !TextUtils.isEmpty(url) && url.equals(feedInfo.getCover_url())) {
                            try {
                                Bitmap tempBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
                                Canvas canvas = new Canvas(tempBitmap);
                                canvas.drawBitmap(bitmap, 0.0f, 0.0f, new Paint());
                                MusicPlayBarNotificationUtils.showMusicNotificationView(mContext.getApplicationContext(), tempBitmap, feedInfo.getDisplaySongName(), feedInfo.getUser_name(), true);
                                notificationSongID = songID;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }
                    }
                }).url(currentPlaySong.getCover_url()).runInMainThread(handler).resize(170, 170).build();

            }
        }
    }


    @Override
    public void onError(Exception e) {
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
    }

}
