/*
 * Passes song-upload events from broadcasts to one listener: preparing, progress, stop, failure
 * and exception. Each action has a matching listener method. The payload is read from a serialized
 * extra: an UploadFailSong for start, and an UploadBack for every later stage. The failure and
 * exception paths also log a publish-fail event through FlurryUtils and AFUtils, using the
 * broadcast's eventCode.
 */
package in.dallanor.karaoke.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import in.dallanor.karaoke.commbean.UploadBack;
import in.dallanor.karaoke.commbean.UploadFailSong;
import in.dallanor.karaoke.commbean.UserSongAdd;
import in.dallanor.karaoke.utils.AFUtils;
import in.dallanor.karaoke.utils.FlurryUtils;

/*************
 * 使用广播的形式通信 解耦
 *************/
public class UpSongFlieReceiver extends BroadcastReceiver {

    /**
     * SER_KEY_UPLOADFAILSONG carries the UploadFailSong for the start action. The _INFO key
     * carries the UploadBack for all the other actions.
     */
    public static final String SER_KEY_UPLOADFAILSONG = "in_dallanor_karaoke_ser_key_uploadfailsong";
    public static final String SER_KEY_UPLOADFAILSONG_INFO = "in_dallanor_karaoke_ser_key_continueup_info";
    //准备上传
    public static final String START_UP_SONG_FLIE = "in_dallanor_karaoke_start_up_song_flie";
    //上传进度返回
    public static final String PROGRESS_UP_SONG_FLIE = "in_dallanor_karaoke_progress_up_song_flie";
    //停止上传
    public static final String STOP_UP_SONG_FLIE = "in_dallanor_karaoke_stop_up_song_flie";
    /**
     * Used as an extra key rather than an action. Only the stop action reads it, and it holds a
     * UserSongAdd.
     */
    public static final String UPLOADSONG_IN_REMOTE = "in_dallanor_karaoke_uploadSong_in_remote";
    //上传失败
    public static final String ERROR_UP_SONG_FLIE = "in_dallanor_karaoke_error_up_song_flie";
    //上传文件异常
    public static final String UP_FLIE_EXCEPTION = "in_dallanor_karaoke_up_flie_exception";

    //广播监听接口
    private UpSongFlieListener upSongFlieListener;

    public interface UpSongFlieListener {

        void startUpFlie(UploadFailSong uploadFailSong);
        //获得上传进度
        void continueUpFlie(UploadBack upload);
        //停止上传
        void stopUpFlie(UploadBack upload, UserSongAdd userSongAdd);
        //上传失败
        void errorUpFlie(UploadBack upload);

        void UpFlieException(UploadBack upload);
    }

    //在构造方法中初始化接口
    public UpSongFlieReceiver(UpSongFlieListener upSongFlieListener) {
        this.upSongFlieListener = upSongFlieListener;
    }

    /**
     * Each check calls equals on the constant, so an intent with no action or an unknown action
     * falls through every branch and nothing happens. A missing extra reaches the listener as
     * null.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        //准备上传
        if (START_UP_SONG_FLIE.equals(action)) {
            UploadFailSong uploadFailSong = (UploadFailSong) intent.getSerializableExtra(
                    SER_KEY_UPLOADFAILSONG
            );

            upSongFlieListener.startUpFlie(uploadFailSong);
        }

        //进度返回
        else if (PROGRESS_UP_SONG_FLIE.equals(action)) {
            UploadBack uploadFailSong = (UploadBack) intent.getSerializableExtra(
                    SER_KEY_UPLOADFAILSONG_INFO
            );
            upSongFlieListener.continueUpFlie(uploadFailSong);
        }
        //停止上传
        else if (STOP_UP_SONG_FLIE.equals(action)) {
            UploadBack uploadFailSong = (UploadBack) intent.getSerializableExtra(
                    SER_KEY_UPLOADFAILSONG_INFO
            );
            UserSongAdd userSongAdd = (UserSongAdd) intent.getSerializableExtra(
                    UPLOADSONG_IN_REMOTE
            );
            upSongFlieListener.stopUpFlie(uploadFailSong, userSongAdd);
        }

        //上传失败
        else if (ERROR_UP_SONG_FLIE.equals(action)) {
            //返回上传的信息
            UploadBack uploadFailSong = (UploadBack) intent.getSerializableExtra(
                    SER_KEY_UPLOADFAILSONG_INFO
            );
            upSongFlieListener.errorUpFlie(uploadFailSong);
            // A missing or empty eventCode is logged as an empty string, so neither logger ever
            // gets null. The exception branch below follows the same rule.
            String eventCode = intent.getStringExtra("eventCode");
            FlurryUtils.logEvent_publish_fail(TextUtils.isEmpty(eventCode)?"":eventCode);
            AFUtils.logEvent_publish_fail(context,TextUtils.isEmpty(eventCode)?"":eventCode);
        }

        //上传异常
        else if (UP_FLIE_EXCEPTION.equals(action)) {
            //返回上传的信息
            UploadBack uploadFailSong = (UploadBack) intent.getSerializableExtra(
                    SER_KEY_UPLOADFAILSONG_INFO
            );
            upSongFlieListener.UpFlieException(uploadFailSong);
            String eventCode = intent.getStringExtra("eventCode");
            FlurryUtils.logEvent_publish_fail(TextUtils.isEmpty(eventCode)?"":eventCode);
            AFUtils.logEvent_publish_fail(context,TextUtils.isEmpty(eventCode)?"":eventCode);
        }

    }
}
