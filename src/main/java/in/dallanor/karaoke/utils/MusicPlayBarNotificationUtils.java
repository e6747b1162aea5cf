/*
 * Shows, updates and removes one ongoing music play bar notification. It uses a custom layout with
 * avatar, song name, user name, and play/pause, next and close buttons. showMusicNotificationView
 * must succeed first: it fills the static context, views, base copy and manager that
 * updatePlayBarStatu reuses, and it posts under the fixed id. updatePlayBarStatu rebuilds from the
 * saved base copy and only swaps the play/pause icon, while closePlayBarNotification cancels that
 * same id. All state is static, so the last caller's context and song data win.
 */
package in.dallanor.karaoke.utils;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.RemoteViews;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.ui.transfer.NotificationCloseTransferService;
import in.dallanor.karaoke.ui.transfer.NotificationOpenNewListenerTransferActivity;
import in.dallanor.karaoke.ui.transfer.NotificationPlayTransferService;

public class MusicPlayBarNotificationUtils {
    private static NotificationManager mNotificationManager;
    private static Notification mNotification;
    private static Context mContext;
    private static RemoteViews mRemoteViews;
    private static RemoteViews mBaseRemoteViews;
    /**
     * Intent action strings. NOTFICATION_PLAY_NEXT is the action broadcast when the next button is
     * tapped, so a receiver must register for that exact string.
     */
    public static final String NOTFICATION_PAUSE = "gaao_notfication_pause";
    public static final String NOTFICATION_RESUME = "gaao_notfication_resume";
    public static final String NOTFICATION_CLOSE = "gaao_notfication_close";
    public static final String NOTFICATION_PLAYWHENREADY = "gaao_notfication_playwhenready";
    public static final String NOTFICATION_PLAY_NEXT = "gaao_notfication_play_next";
    public static final String NOTFICATION_OPEN_NEWLISTENERACTIVITY = "gaao_notfication_open_newlisteneractivity";

    /**
     * Every post and cancel use this one id, so at most one play bar is shown and each post
     * replaces the previous one.
     */
    public static final int MusicPlayBarNotificationId = 428937752;

    /**
     * RESUME is true and PAUSE is false, matching the flag of updatePlayBarStatu: there true shows
     * the pause icon and false shows the play icon.
     */
    public static Boolean RESUME = true;
    public static Boolean PAUSE = false;

    private MusicPlayBarNotificationUtils() {}

    private static void init(Context context, Bitmap avatarBitmap, String songName, String userName) {
        mContext = context;
        // A new RemoteViews is created on every call. mContext
        // is replaced by the latest caller.
        mRemoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_play_bar);

        mRemoteViews.setImageViewBitmap(R.id.iv_avatar, avatarBitmap);
        mRemoteViews.setTextViewText(R.id.tv_song_name, songName);
        mRemoteViews.setTextViewText(R.id.tv_user_name, userName);
    }

    /**
     *   have check for network connect
     * @param isPlaying whether to show the pause button
     * @return the notification manager, or null without network
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static NotificationManager showMusicNotificationView(Context context,Bitmap avatarBitmap,String songName,String userName, boolean isPlaying) {
        // init runs before the network check. An offline call still replaces mContext and
        // mRemoteViews, but it leaves mBaseRemoteViews and the posted notification from the last
        // online call.
        init(context,avatarBitmap, songName, userName);
        // Without a connection nothing is posted and null is returned, so callers must check the
        // result before using it.
        if(!NetUtil.isConnected(mContext)){
            return null;
        }
        PendingIntent openIsingPendingIntent = getLayoutClickPendingIntent(context);
        mRemoteViews.setOnClickPendingIntent(R.id.ll_play_notification_layout, openIsingPendingIntent);
        // The intent carries no extras, so a tap sends the same service request whether playing or
        // paused; only the icon set below differs.
        Intent playOrPauseNotificationIntent = new Intent(mContext, NotificationPlayTransferService.class);
        // 正在播放，显示暂停
        if (isPlaying) {
            mRemoteViews.setImageViewResource(R.id.ib_play_or_pause, R.drawable.button_selector_three_listen_pause);
        } else {
            // 没启动 或者 已经暂停，显示播放
            mRemoteViews.setImageViewResource(R.id.ib_play_or_pause, R.drawable.button_selector_three_listen_play);
        }

        // Request code 0 is shared by all buttons. The PendingIntents stay distinct because their
        // intents target different components or actions, and FLAG_UPDATE_CURRENT reuses a
        // matching one in place.
        PendingIntent playOrPauseNotificationPendingIntent = PendingIntent.getService(context, 0, playOrPauseNotificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteViews.setOnClickPendingIntent(R.id.ib_play_or_pause, playOrPauseNotificationPendingIntent);

        Intent playNextNotificationIntent = new Intent();
        playNextNotificationIntent.setAction(NOTFICATION_PLAY_NEXT);
        PendingIntent playNextNotificationPendingIntent = PendingIntent.getBroadcast(context, 0,playNextNotificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteViews.setOnClickPendingIntent(R.id.ib_play_next, playNextNotificationPendingIntent);

        Intent closeNotificationIntent = new Intent(context,NotificationCloseTransferService.class);
        PendingIntent closeNotificationPendingIntent = PendingIntent.getService(context, 0,closeNotificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteViews.setOnClickPendingIntent(R.id.ib_close, closeNotificationPendingIntent);
        // This snapshot is taken after the text, image and every click handler are set.
        // updatePlayBarStatu starts each update from this complete layout instead of adding more
        // recorded actions to one RemoteViews.
        mBaseRemoteViews = mRemoteViews.clone();


        Notification.Builder builder = new Notification.Builder(context);
        builder.setContent(mRemoteViews).setSmallIcon(R.drawable.notification_log)
                .setOngoing(true);
        // The notification is rebuilt on every call and posted under the fixed id.
        mNotification = builder.build();

        // The manager is fetched once from the first online caller's context and is reused by the
        // update and close methods.
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        mNotificationManager.notify(MusicPlayBarNotificationId,mNotification);
        return mNotificationManager;
    }

    /**
     * Builds the Intent with the context argument but the PendingIntent with mContext, so it must
     * run after init has set mContext.
     */
    private static PendingIntent getLayoutClickPendingIntent(Context context) {
        Intent openIsingIntent = new Intent(context, NotificationOpenNewListenerTransferActivity.class);
        PendingIntent openIsingPendingIntent = PendingIntent.getActivity(mContext, 0,openIsingIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        return openIsingPendingIntent;
    }

    // 只保存一个Notification
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void updatePlayBarStatu(boolean ResumeOrPause) {
        // Returns quietly until a show call has posted once. mBaseRemoteViews is non-null whenever
        // the manager is, because both are set on the same online path.
        if (mRemoteViews == null || mNotificationManager == null || mContext == null) {
            return;
        }
        mRemoteViews = mBaseRemoteViews.clone();
        Intent playOrPauseNotificationIntent = new Intent(mContext, NotificationPlayTransferService.class);
        // 正在播放，显示暂停
        if (ResumeOrPause) {
            mRemoteViews.setImageViewResource(R.id.ib_play_or_pause, R.drawable.button_selector_three_listen_pause);
        } else {
            // 没启动 或者 已经暂停，显示播放
            mRemoteViews.setImageViewResource(R.id.ib_play_or_pause, R.drawable.button_selector_three_listen_play);
        }

        PendingIntent playOrPauseNotificationPendingIntent = PendingIntent.getService(mContext, 0, playOrPauseNotificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteViews.setOnClickPendingIntent(R.id.ib_play_or_pause, playOrPauseNotificationPendingIntent);

        // mContext is the context of the last show call, even if that call was offline.
        Notification.Builder builder = new Notification.Builder(mContext);
        builder.setContent(mRemoteViews).setSmallIcon(R.drawable.notification_log)
                .setOngoing(true);
        mNotification = builder.build();
        // Posting under the same id replaces the existing bar. After closePlayBarNotification the
        // static fields remain, so a later call here posts the bar again.
        mNotificationManager.notify(MusicPlayBarNotificationId,mNotification);
    }

    // 关闭 通知栏
    public static void closePlayBarNotification() {
        // Does nothing if no bar was ever posted. The static views and context are kept, not
        // released.
        if (mNotificationManager != null)
            mNotificationManager.cancel(MusicPlayBarNotificationId);
    }

}
