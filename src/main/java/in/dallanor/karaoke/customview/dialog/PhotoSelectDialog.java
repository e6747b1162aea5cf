/*
 * Offers three photo sources in a dialog: the system camera, the local album and online photos.
 * Each tap starts an activity for result on the host Activity and then dismisses the dialog. The
 * request code is one value in multi-photo mode and another once setNeedSingle(true) has been
 * called. The camera's target path is kept in a static field, so the host can read it through
 * getUrl when the result comes back.
 */
package in.dallanor.karaoke.customview.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.commbean.PhotoInfo;
import in.dallanor.karaoke.constants.FileConstants;
import in.dallanor.karaoke.ui.gallery.PhotosActivity;
import in.dallanor.karaoke.ui.gallery.album.AlbumActivity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhotoSelectDialog extends Dialog implements View.OnClickListener {

    private final int PREVIEW_ACTIVITY_RESULTCODE_PHOTOS = 1;
    private Context context;
    private TextView tv_sys_camare;
    private TextView tv_local_photo;
    private TextView tv_online_photo;
    private int maxNum;
    private boolean needSingle = false;
    /**
     * Extra key under which photos_type is sent to AlbumActivity; photos_type is static, so
     * changing it affects every instance.
     */
    public static String REQUEST_OPTION_TYPE = "head_portrait_option_type";
    public static int photos_type = 0;
    private List<PhotoInfo> photoInfoList = new ArrayList<>();
    /**
     * Static, so it outlives the dialog; each camera tap overwrites it with a new file path.
     */
    private static String url;
    /**
     * The layout is set in the constructor, so the three views and their click handlers are ready
     * before show.
     */
    public PhotoSelectDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        setContentView(R.layout.dialog_photo_select);

        tv_sys_camare = (TextView) findViewById(R.id.tv_sys_camare);
        tv_local_photo = (TextView) findViewById(R.id.tv_local_photo);
        tv_online_photo = (TextView) findViewById(R.id.tv_online_photo);

        tv_sys_camare.setOnClickListener(this);
        tv_local_photo.setOnClickListener(this);
        tv_online_photo.setOnClickListener(this);
    }

    /**
     * Falls back to the loading_dialog style.
     */
    public PhotoSelectDialog(Context context) {
        this(context, R.style.loading_dialog);
    }

    @Override
    public void onClick(View v) {
        // This enter call is paired with the exit call after the switch, which is reached on every
        // branch.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {

            case R.id.tv_sys_camare:
                Intent intent = new Intent();
                intent.setAction("android.media.action.IMAGE_CAPTURE");
                //注意category属性是必须设置的CATEGORY_DEFAULT
                intent.addCategory("android.intent.category.DEFAULT");
                // The millisecond stamp keeps file names apart, e.g. a time of 123 gives
                // WORK_FOLDER_PHOTO_TEMP + "/123temp_background.jpg".
                url = FileConstants.WORK_FOLDER_PHOTO_TEMP + "/" + System.currentTimeMillis()
                        + "temp_background.jpg";
                File file = new File(url);
                Uri mImageUri = Uri.fromFile(file);
                // "output" is the key of MediaStore.EXTRA_OUTPUT, so the camera writes the full
                // image to that file.
                intent.putExtra("output", mImageUri);
                // Request codes are 15 for multi mode and 18 for single mode here, 16/19 for the
                // album and 17/20 for online photos, and the host's onActivityResult must match
                // them; context must be an Activity for the cast.
                if (!needSingle) {
                    ((Activity) context).startActivityForResult(intent, 15);
                } else {
                    ((Activity) context).startActivityForResult(intent, 18);
                }
                dismiss();
                break;
            case R.id.tv_local_photo:
                Intent loacalPhoto = new Intent(context, AlbumActivity.class);
                loacalPhoto.putExtra(REQUEST_OPTION_TYPE, photos_type);
                if (!needSingle) {
                    ((Activity) context).startActivityForResult(loacalPhoto, 16);
                } else {
                    ((Activity) context).startActivityForResult(loacalPhoto, 19);
                }
                dismiss();
                break;
            case R.id.tv_online_photo:
                Bundle bundle = new Bundle();
                if (!needSingle) {
                    // PhotosActivity receives 61441 in multi mode and 61442 in single mode under
                    // "gaao_photos_request".
                    bundle.putInt("gaao_photos_request", 61441);
                } else {
                    bundle.putInt("gaao_photos_request", 61442);
                }
                Intent onlinePhoto = new Intent(context, PhotosActivity.class);
                // The cast needs the list to implement Serializable; the default ArrayList does,
                // but a list passed to setPhotoInfoList that does not would throw
                // ClassCastException here.
                onlinePhoto.putExtra("gaao_photos_response", (Serializable) photoInfoList);
                onlinePhoto.putExtras(bundle);
                if (!needSingle) {
                    ((Activity) context).startActivityForResult(onlinePhoto, 17);
                } else {
                    ((Activity) context).startActivityForResult(onlinePhoto, 20);
                }
                dismiss();
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    /**
     * Replaces the stored reference; the list is not copied.
     */
    public void setPhotoInfoList(List<PhotoInfo> photoInfoList) {
        this.photoInfoList = photoInfoList;
    }

    /**
     * 只能选择一张图片
     */
    public void setNeedSingle(boolean needSingle) {
        this.needSingle = needSingle;
    }

    /**
     * 是否只是选择一张图片
     */
    public boolean isNeedSingle() {
        return needSingle;
    }
    /**
     * Null until the camera option has been tapped at least once in this process.
     */
    public static String getUrl(){
        return url;
    }
}
