/*
 * Manages one shared share dialog and fills it with the content to share. Every share entry point
 * first calls show, which builds the dialog for the given Activity, then hands a ShareTypeInfo to
 * setShareTypeInfo. That order matters, because setShareTypeInfo does nothing while no dialog
 * exists. The static dialog and the isShowing flag are shared by all callers. shareEventSong adds
 * an asynchronous fetch of event share text, guarded by isRequestEvent, and falls back to a
 * default text when offline or on error.
 */
package in.dallanor.karaoke.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.app.GaaoApplication;
import in.dallanor.karaoke.commbean.EventHomeBean;
import in.dallanor.karaoke.commbean.ShareTypeInfo;
import in.dallanor.karaoke.constants.ResponseCode;
import in.dallanor.karaoke.customview.dialog.CustomShareDialog;
import in.dallanor.karaoke.net.task.EventHomeTask;
import in.dallanor.karaoke.utils.logger.Logger;

/**
 * 自定义分享弹出框工具类
 */
public class CustomShareDialogUtil {

    /**
     * Holds the most recently created dialog. clearDialog drops this reference without dismissing
     * the dialog, and dismiss closes the dialog but keeps the reference.
     */
    private static CustomShareDialog customShareDialog;

    /**
     * While true, show returns without creating or showing anything. show sets it to true, and
     * nothing in this class sets it back to false; because it is public, clearing it happens
     * outside this class.
     */
    public static boolean isShowing = false;
    /**
     * True while an EventHomeTask started by shareEventSong is in flight, so repeated calls start
     * only one request. Both task callbacks clear it.
     */
    private static boolean isRequestEvent = false;
    public static final String SHARE_TITLE = "Gaao";
    public static final String SHARE_FINDFIRENDS_URL = "https://www.sing-share.example";

    /**
     * The context is cast to Activity, so a non-Activity context throws ClassCastException. A
     * previous dialog that is still visible is dismissed first. The new dialog is centered, as
     * wide as the screen, and cancelable by touching outside it or pressing back.
     */
    public static void show(Context context, CustomShareDialog.ShareStateChandeCallback shareStateChandeCallback, String eventID) {
        if (!isShowing) {
            if (customShareDialog != null && customShareDialog.isShowing()) {
                customShareDialog.dismiss();
                customShareDialog = null;
            }
            customShareDialog = new CustomShareDialog((Activity) context);
            customShareDialog.setGravity(Gravity.CENTER);
            customShareDialog.setCanceledOnTouchOutside(true);// 外部点击取消
            customShareDialog.setWidth(GaaoApplication.getsScreenWidth(context));
            customShareDialog.setCanceledOnBackPressed(true);
            customShareDialog.setShareStateChandeCallback(shareStateChandeCallback);
            customShareDialog.setEventID(eventID);
            customShareDialog.show();
            isShowing = true;
        }
    }

    /**
     * 各种类型分享传入对象
     *
     * @param shareTypeInfo
     * @param currentEventType
     */
    public static void setShareTypeInfo(ShareTypeInfo shareTypeInfo, int currentEventType) {
        // Silently ignored when no dialog has been created yet, so show must come first.
        if (customShareDialog != null) customShareDialog.setShareTypeInfo(shareTypeInfo, currentEventType);
    }

    /**
     * 各种类型分享传入对象
     *
     * @param shareTypeInfo
     */
    public static void setShareTypeInfo(ShareTypeInfo shareTypeInfo) {
        // Passes 0 as the event type.
        if (customShareDialog != null) customShareDialog.setShareTypeInfo(shareTypeInfo, 0);
    }

    public static void setOnActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results reach the dialog only when a dialog exists.
        if (customShareDialog != null) customShareDialog.setOnActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns true only when a dialog existed, was visible and has now been dismissed. It neither
     * clears the reference nor resets isShowing.
     */
    public static boolean dismiss() {
        boolean value = false;
        if (customShareDialog != null && customShareDialog.isShowing()) {
            customShareDialog.dismiss();
            value = true;
        }
        return value;
    }

    public static void clearDialog() {
        // Only forgets the dialog: a visible dialog stays on screen, and isShowing is unchanged.
        customShareDialog = null;
    }

    /**
     * shareFindFriends
     *
     * @param context
     * @param shareStateChandeCallback
     * @param info
     */
    public static void shareFindFriends(Context context, CustomShareDialog.ShareStateChandeCallback shareStateChandeCallback, String info) {
        //find friends 分享
        CustomShareDialogUtil.show(context, shareStateChandeCallback, "");
        // A find-friends share uses the fixed title and landing url, with the caller's text as the
        // description and no cover or song id.
        ShareTypeInfo shareTypeInfo = new ShareTypeInfo();
        shareTypeInfo.setTitle(SHARE_TITLE);
        shareTypeInfo.setDescription(info);
        shareTypeInfo.setUrl(SHARE_FINDFIRENDS_URL);
        CustomShareDialogUtil.setShareTypeInfo(shareTypeInfo);
    }

    /**
     * shareSong
     *
     * @param context
     * @param shareStateChandeCallback
     * @param userSongId               歌曲ID
     * @param coverUrl                 分享图片
     * @param userSongName             歌名
     * @param shareTag                 分享到的App
     */
    public static void shareSong(Context context, CustomShareDialog.ShareStateChandeCallback shareStateChandeCallback, String userSongId,
                                 String coverUrl,
                                 String userSongName,
                                 String shareTag,
                                 String singName,
                                 String mood_text) {
        // Plain song shares pass an empty event id to the dialog.
        CustomShareDialogUtil.show(context, shareStateChandeCallback, "");
        ShareTypeInfo shareTypeInfo = new ShareTypeInfo();
        // The share tag is set only when non-empty; otherwise ShareTypeInfo keeps its own default.
        if (!TextUtils.isEmpty(shareTag)) {
            shareTypeInfo.setShareTag(shareTag);
        }
        shareTypeInfo.setTitle(SHARE_TITLE);
        // The song name fills the placeholder in alert_23. The url appends userSongId to the music
        // path, so id 123 gives a url ending in /music/123.
        shareTypeInfo.setDescription(String.format(context.getResources().getString(R.string.alert_23), userSongName));
        shareTypeInfo.setUrl("http://www.sing-share.example/music/" + userSongId);
        shareTypeInfo.setCoverUrl(coverUrl);
        shareTypeInfo.setUserSongId(userSongId);
        shareTypeInfo.setSongName(userSongName);
        shareTypeInfo.setSingerName(singName);
        shareTypeInfo.setSongDesc(mood_text);
        CustomShareDialogUtil.setShareTypeInfo(shareTypeInfo);
    }

    /**
     * @param context
     * @param shareStateChandeCallback
     * @param userSongId               歌曲ID
     * @param coverUrl                 分享图片
     * @param eventID                  event聚会的ID
     * @param songName                 歌名
     * @param singerName
     * @param shareTag                 分享到的App
     */
    public static void shareEventSong(Context context, CustomShareDialog.ShareStateChandeCallback shareStateChandeCallback, String userSongId,
                                      String coverUrl,
                                      String eventID,
                                      String songName,
                                      String singerName,
                                      String shareTag,
                                      String mood_text) {
        //event 分享
        if (!isRequestEvent) {
            // While a lookup is pending, further calls are ignored entirely. When offline, the
            // default alert_23 text is used at once. When online, the event's share template is
            // fetched first, and the dialog appears only when the task calls back.
            if (NetUtil.isConnected(context)) {
                isRequestEvent = true;
                //有网的时候，请求
                new EventHomeTask(context, eventID) {
                    @Override
                    public void onTaskSucceed(EventHomeBean obj) {
                        // Cleared first, so a later share can start a new request even if building
                        // this share throws.
                        isRequestEvent = false;
                        // A null result shows no dialog at all.
                        if (obj != null) {
                            CustomShareDialogUtil.show(context, shareStateChandeCallback, eventID);
                            ShareTypeInfo shareTypeInfo = new ShareTypeInfo();
                            if (!TextUtils.isEmpty(shareTag)) {
                                shareTypeInfo.setShareTag(shareTag);
                            }
                            shareTypeInfo.setTitle(SHARE_TITLE);
                            shareTypeInfo.setUrl("http://www.sing-share.example/music/" + userSongId);
                            shareTypeInfo.setCoverUrl(coverUrl);
                            shareTypeInfo.setUserSongId(userSongId);
                            String content = obj.getShareEventUsersongContent();
                            // The {song} and {user} placeholders are replaced with the song and
                            // singer names, so "{user} sang {song}" with singer A and song B
                            // becomes "A sang B". A null template or a null name throws.
                            content = content.replace("{song}", songName).replace("{user}", singerName);
                            shareTypeInfo.setDescription(content);
                            shareTypeInfo.setSongName(songName);
                            shareTypeInfo.setSingerName(singerName);
                            shareTypeInfo.setSongDesc(mood_text);
                            CustomShareDialogUtil.setShareTypeInfo(shareTypeInfo);
                        }
                    }

                    @Override
                    public void onTaskErr(Exception e) {
                        isRequestEvent = false;
                        // An error whose message equals ResponseCode.RESP_NO_SHOW shows nothing,
                        // and any other error falls back to the default text.
                        if (ResponseCode.RESP_NO_SHOW.equals(e.getMessage())) {
                            //强制更新导致的请求失败，不处理
                            Logger.e("强制更新导致的请求失败，不做处理");
                        } else {
                            //网络请求失败，使用默认分享内容
                            CustomShareDialogUtil.show(context, shareStateChandeCallback, eventID);
                            // Unlike the success path, shareTag is not applied in this fallback.
                            ShareTypeInfo shareTypeInfo = new ShareTypeInfo();
                            shareTypeInfo.setTitle(SHARE_TITLE);
                            shareTypeInfo.setUrl("http://www.sing-share.example/music/" + userSongId);
                            shareTypeInfo.setCoverUrl(coverUrl);
                            shareTypeInfo.setUserSongId(userSongId);
                            shareTypeInfo.setDescription(String.format(context.getResources().getString(R.string.alert_23), songName));
                            shareTypeInfo.setSongName(songName);
                            shareTypeInfo.setSingerName(singerName);
                            shareTypeInfo.setSongDesc(mood_text);
                            CustomShareDialogUtil.setShareTypeInfo(shareTypeInfo);
                        }
                    }
                }.execute();
            } else {
                //无网络，使用默认分享内容
                CustomShareDialogUtil.show(context, shareStateChandeCallback, eventID);
                // Same default content as the error fallback, also without shareTag.
                ShareTypeInfo shareTypeInfo = new ShareTypeInfo();
                shareTypeInfo.setTitle(SHARE_TITLE);
                shareTypeInfo.setUrl("http://www.sing-share.example/music/" + userSongId);
                shareTypeInfo.setCoverUrl(coverUrl);
                shareTypeInfo.setUserSongId(userSongId);
                shareTypeInfo.setDescription(String.format(context.getResources().getString(R.string.alert_23), songName));
                shareTypeInfo.setSongName(songName);
                shareTypeInfo.setSingerName(singerName);
                shareTypeInfo.setSongDesc(mood_text);
                CustomShareDialogUtil.setShareTypeInfo(shareTypeInfo);
            }
        }
    }

    /**
     * @param context
     * @param shareStateChandeCallback
     * @param eventUrl                 Event的url
     * @param coverUrl                 分享图片
     * @param content                  分享内容
     */
    public static void showEvent(Context context, CustomShareDialog.ShareStateChandeCallback shareStateChandeCallback, String eventUrl, String coverUrl, String content) {
        // Event shares use the url and text exactly as given and pass an empty event id to the
        // dialog.
        CustomShareDialogUtil.show(context, shareStateChandeCallback, "");
        ShareTypeInfo shareTypeInfo = new ShareTypeInfo();
        shareTypeInfo.setTitle(SHARE_TITLE);
        shareTypeInfo.setDescription(content);
        shareTypeInfo.setUrl(eventUrl);
        shareTypeInfo.setCoverUrl(coverUrl);
        CustomShareDialogUtil.setShareTypeInfo(shareTypeInfo);
    }
}
