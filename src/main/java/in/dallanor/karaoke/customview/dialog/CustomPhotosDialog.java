/*
 * Offers a sheet for choosing a picture source, built on CustomOperateDialog: camera capture,
 * local album, and for owners a third row for viewing the large avatar. It then handles the
 * returned picture. A camera photo is written to a timestamped temp file and sent to
 * ImageCorpActivity, while album and crop results both come back under request code 2 and are
 * dispatched by the stored photos_type. For the default and profile-background types the file is
 * uploaded with UploadFileBySocket while a CustomUpdatingDialog shows progress posted through the
 * given Handler; for head portraits the path goes to the ResponseCallback. Callers pass the
 * returned dialog to setDialog and forward onActivityResult to setOnActivityResult.
 */
package in.dallanor.karaoke.customview.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.commbean.PhotoInfo;
import in.dallanor.karaoke.constants.FileConstants;
import in.dallanor.karaoke.constants.ResponseCode;
import in.dallanor.karaoke.customview.ToastView;
import in.dallanor.karaoke.interfaces.defaultimplements.DefaultProgressCallBack;
import in.dallanor.karaoke.net.UploadFileBySocket;
import in.dallanor.karaoke.ui.gallery.ImageCorpActivity;
import in.dallanor.karaoke.ui.gallery.album.AlbumActivity;
import in.dallanor.karaoke.ui.login.LoginManager;
import in.dallanor.karaoke.utils.LogUtils;
import in.dallanor.karaoke.utils.logger.Logger;

import java.io.File;
import java.net.SocketException;
import java.util.List;

/**
 * 需要更换头像的Dialog
 */
public class CustomPhotosDialog {

    /**
     * Set per type in UploadPhotoFile: 400x400 for default and head portrait, 600x400 for profile
     * background.
     */
    static int width, height;
    /**
     * Progress dialog for the current upload; it is replaced on each UploadPhotoFile call and
     * dismissed on failure, or 200 ms after progress reaches 100.
     */
    private CustomUpdatingDialog CPDialog;
    /**
     * Intent extra key under which the album screen receives photos_type.
     */
    public static String REQUEST_OPTION_TYPE = "head_portrait_option_type";

    /**
     * Values of photos_type; they choose the target size and the upload route in UploadPhotoFile.
     */
    public static final int DEFAULT_OPTION = 0;

    public static final int HEAD_PORTRAIT_OPTION = 1;

    public static final int PROFILE_BACKGROUND_OPTION = 2;

    /**
     * View IDs given to the sheet rows; the click listeners switch on them (1 camera, 2 album, 3
     * large avatar).
     */
    private static final int TEXTVIEW_ID_1 = 61441;
    private static final int TEXTVIEW_ID_2 = 61442;
    private static final int TEXTVIEW_ID_3 = 61443;

    /**
     * Static, so setOnActivityResult and corpImage read the type set by the latest getPhotosDialog
     * call, whichever instance made it.
     */
    private static int photos_type = DEFAULT_OPTION;
    /**
     * Path of the temp file handed to the camera; it is static so it survives until request code 0
     * comes back and can be passed to cropping.
     */
    private static String url;
    /**
     * Handler through which setDialogProgress posts every progress-dialog change; also static, so
     * the latest getPhotosDialog call replaces it for all instances.
     */
    private static Handler mHandler;
    /**
     * Last reported percentage; it is reset to 0 for each upload so that only changed values cause
     * UI posts.
     */
    private static int oldProgress;
    /**
     * Guards the album row against launching the album screen twice; it goes back to true only
     * when COdialog is non-null.
     */
    private static boolean onClick = true;
    /**
     * Must be set through setDialog with the dialog that getPhotosDialog returns; the row handlers
     * dismiss it, since the returned dialog is not kept here.
     */
    public CustomOperateDialog COdialog;

    /**
     * Default option with no callback.
     */
    public CustomOperateDialog getPhotosDialog(Context context, Handler mHandle) {
        return getPhotosDialog(context, null, DEFAULT_OPTION, mHandle);
    }

    public CustomOperateDialog getPhotosDialog(Context context,int type,Handler mHandle) {
        return getPhotosDialog(context, null, type, mHandle);
    }

    /**
     * The handler, type and callback are stored in fields first because the listener and later
     * results read them; a null rc keeps any callback set earlier.
     */
    public CustomOperateDialog getPhotosDialog(Context context, CustomPhotosDialog.ResponseCallback rc,
                                               int type,Handler mHandle) {
        mHandler = mHandle;
        photos_type = type;
        if (rc != null) {
            responseCallback = rc;
        }
        // Two rows only; the entries of TextViewsID and StringsTD pair up by index.
        final int[] TextViewsID = {TEXTVIEW_ID_1, TEXTVIEW_ID_2};
        int[] StringsTD = new int[]{R.string.paizhaoshangchuan, R.string.bendixiangce};
        CustomOperateDialog dialog = new CustomOperateDialog(context, StringsTD, TextViewsID, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                switch (v.getId()) {
                    case TEXTVIEW_ID_1:// 拍照
                        if (COdialog != null) {
                            COdialog.dismiss();
                        }
                        Intent intent = new Intent();
                        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        // A timestamped name gives each capture its own file; it goes into the
                        // static url because the result arrives later in setOnActivityResult.
                        url = FileConstants.WORK_FOLDER_PHOTO_TEMP + "/"
                                + System.currentTimeMillis() + "temp_background.jpg";
                        Uri mImageUri = Uri.fromFile(new File(url));
                        // EXTRA_OUTPUT makes the camera write the full image to that file rather
                        // than return only a thumbnail.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
                        ((Activity) context).startActivityForResult(intent, 0);
                        break;
                    case TEXTVIEW_ID_2:// 本地相册
                        // onClick is set to false before launching. Request code 2 is the one
                        // setOnActivityResult treats as a finished album pick.
                        if(onClick) {
                            onClick = false;
                            Intent picture = new Intent(context, AlbumActivity.class);
                            picture.putExtra(REQUEST_OPTION_TYPE, photos_type);
                            ((Activity) context).startActivityForResult(picture, 2);
                            if (COdialog != null) {
                                COdialog.dismiss();
                                onClick = true;
                            }
                        }
                        break;
                    default:
                        break;
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        return dialog;
    }

    /**
     * 头像设置的Dialog
     */
    public CustomOperateDialog getPhotosDialog(Context context, CustomPhotosDialog.ResponseCallback rc,
                                               int type, Handler mHandle, boolean isOwner) {
        // Non-owners get the plain two-row sheet. Owners get a third row that calls
        // responseCallback.setResponse(null) instead of starting an Activity; that row does not
        // dismiss the sheet.
        CustomOperateDialog dialog ;
        if(!isOwner){
            dialog = getPhotosDialog(context,rc,type,mHandle);
        }else{
            // 显示更换头像和查看大头像的Dialog
            mHandler = mHandle;
            photos_type = type;
            if (rc != null) {
                responseCallback = rc;
            }
            // Three rows; the third ID pairs with see_big_avatar by index.
            final int[] TextViewsID = {TEXTVIEW_ID_1, TEXTVIEW_ID_2,TEXTVIEW_ID_3};
            int[] StringsTD = new int[]{R.string.paizhaoshangchuan, R.string.bendixiangce,R.string.see_big_avatar};
            dialog = new CustomOperateDialog(context, StringsTD, TextViewsID, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    switch (v.getId()) {
                        case TEXTVIEW_ID_1:// 拍照
                            if (COdialog != null) {
                                COdialog.dismiss();
                            }
                            Intent intent = new Intent();
                            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            // Same temp-file step as the non-owner camera row; the result again
                            // comes back under request code 0.
                            url = FileConstants.WORK_FOLDER_PHOTO_TEMP + "/"
                                    + System.currentTimeMillis() + "temp_background.jpg";
                            Uri mImageUri = Uri.fromFile(new File(url));
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
                            ((Activity) context).startActivityForResult(intent, 0);
                            break;
                        case TEXTVIEW_ID_2:// 本地相册
                            if(onClick) {
                                onClick = false;
                                Intent picture = new Intent(context, AlbumActivity.class);
                                picture.putExtra(REQUEST_OPTION_TYPE, photos_type);
                                ((Activity) context).startActivityForResult(picture, 2);
                                if (COdialog != null) {
                                    COdialog.dismiss();
                                    onClick = true;
                                }
                            }
                            break;
                        case TEXTVIEW_ID_3:// 查看头像大图
                            if(responseCallback != null){
                                responseCallback.setResponse(null);
                            }
                            break;
                        default:
                            break;
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }

        return dialog;
    }

    /**
     * Only RESULT_OK is handled, so cancels and other result codes do nothing. Request 0 (camera)
     * sends the temp file to cropping; request 2 (album or crop) reads the picPath extra and
     * uploads by photos_type, so data must be non-null there.
     */
    public void setOnActivityResult(int requestCode, int resultCode, Intent data,Activity activity,
                                    Handler mHandle) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (requestCode == 0) {
                    corpImage(url,activity);
                } else if (requestCode == 2) {
                    // Each case passes the type it matches, so any known photos_type reaches
                    // UploadPhotoFile unchanged; unknown values are dropped.
                    switch (photos_type) {
                        case DEFAULT_OPTION:
                            UploadPhotoFile(data.getStringExtra("picPath"),activity, DEFAULT_OPTION);
                            break;
                        case HEAD_PORTRAIT_OPTION:
                            UploadPhotoFile(data.getStringExtra("picPath"),activity, HEAD_PORTRAIT_OPTION);
                            break;
                        case PROFILE_BACKGROUND_OPTION:
                            UploadPhotoFile(data.getStringExtra("picPath"),activity, PROFILE_BACKGROUND_OPTION);
                            break;
                        default:
                            break;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Replaced only by a non-null rc; otherwise the callback from an earlier call stays.
     */
    private CustomPhotosDialog.ResponseCallback responseCallback;

    /**
     * setResponse gets the uploaded photos after a default upload, or null from the large-avatar
     * row. UploadPhotoFile gets the local path for head portraits and after a profile-background
     * upload. upLoadPhotoFailed follows a failed background upload.
     */
    public interface ResponseCallback {
        void setResponse(List<PhotoInfo> list);

        void UploadPhotoFile(String upload_path);

        void upLoadPhotoFailed();
    }

    /**
     * Starts cropping with request code 2, so the cropped image returns through the same branch as
     * an album pick, handled by the photos_type set when the sheet opened.
     */
    private static void corpImage(String path, Context context) {
        Intent intent = new Intent(context, ImageCorpActivity.class);
        intent.putExtra("gaao_corp_image_path", path);
        intent.putExtra("gaao_corp_image_type", photos_type);
        ((Activity) context).startActivityForResult(intent, 2);
    }

    /**
     * Creates a fresh progress dialog, then acts only if the file exists. The default type uploads
     * to the album endpoint and the profile background to the cover endpoint, both with the
     * progress dialog showing; a head portrait is not uploaded here, and its path goes to the
     * callback.
     */
    private void UploadPhotoFile(final  String upload_path, final Activity activiy, final int type) {
        CPDialog = new CustomUpdatingDialog(activiy, activiy.getString(R.string.jiazaizhong));
        switch (type) {
            case DEFAULT_OPTION:
                width = 400;
                height = 400;
                break;
            case HEAD_PORTRAIT_OPTION:
                width = 400;
                height = 400;
                break;
            case PROFILE_BACKGROUND_OPTION:
                width = 600;
                height = 400;
                break;
            default:
                break;
        }

        File file = new File(upload_path);

        // A missing file is ignored without a toast or callback.
        if (file.exists()) {
            LogUtils.e("开始上传图片:type=" + type);
            // Reset so the first progress event differs from the stored value.
            oldProgress = 0;
            switch (type) {
                case DEFAULT_OPTION:
                    if(CPDialog != null && !CPDialog.isShowing()){
                        CPDialog.show();
                    }
                    UploadFileBySocket application = new UploadFileBySocket();
                    String url = "http://api.app.example/album/upload";
                    application.uploadFileBySocket(null,file, url, new DefaultProgressCallBack() {
                        @Override
                        public void onProgressChanged(long uploadedFileLength, long totalFileLength) {
                            if (mHandler != null) {
                                // Integer percent, truncated: 512 of 2048 bytes gives 25. With
                                // totalFileLength 0, the float division gives NaN or infinity,
                                // which casts to 0 or Integer.MAX_VALUE.
                                final int progress = (int) (100.0F * uploadedFileLength / totalFileLength);
                                    if (oldProgress != progress) {
                                        oldProgress = progress;
                                        // 100 is held back here and posted by onUploadSucceeded,
                                        // so the dialog closes only after success.
                                        if (oldProgress < 100)
                                            setDownloadProgress(oldProgress);
                                    }
                            }
                        }

                        @Override
                        public void onUploadSucceeded(List<PhotoInfo> imagePathList) {
                            // Posting 100 fills the bar and schedules the dismiss; after that the
                            // success toast and the callback follow.
                            setDownloadProgress(100);
                            ToastView.getInstances().show(activiy, activiy.getString(R.string.alert_10));
                            if (responseCallback != null) {
                                responseCallback.setResponse(imagePathList);
                            }
                        }

                        @Override
                        public void onUploadFailed(Exception e) {
                            if(CPDialog != null && CPDialog.isShowing()){
                                CPDialog.dismiss();
                            }
                            // The failure route depends on the exception message: RESP_NO_SHOW is
                            // only logged, RESP_NOLOGIN opens the login flow, and anything else
                            // shows alert_11.
                            if (ResponseCode.RESP_NO_SHOW.equals(e.getMessage())) {
                                Logger.e("强制更新导致的请求失败，不做处理");
                            } else if (ResponseCode.RESP_NOLOGIN.equals(e.getMessage())) {
                                LoginManager.loadLoginPageWithDialog(activiy);
                            } else if (e instanceof SocketException) {
                                ToastView.getInstances().show(activiy, activiy.getString(R.string.alert_11));
                            }
                            else {
                                ToastView.getInstances().show(activiy, activiy.getString(R.string.alert_11));
                            }
                        }
                    }, activiy,2);
                    break;
                case HEAD_PORTRAIT_OPTION:
                    // Head portraits are not uploaded here; the callback receives the path.
                    if(responseCallback != null){
                        responseCallback.UploadPhotoFile(upload_path);
                    }
                    break;
                case PROFILE_BACKGROUND_OPTION:
                    if(CPDialog != null && !CPDialog.isShowing()){
                        CPDialog.show();
                    }
                    UploadFileBySocket application2 = new UploadFileBySocket();
                    String url2 = "http://api.app.example/user/profile/cover/upload";
                    application2.uploadFileBySocket(null,file, url2, new DefaultProgressCallBack() {

                        @Override
                        public void onProgressChanged(long uploadedFileLength, long totalFileLength) {
                            if (mHandler != null) {
                                final int progress = (int) (100.0F * uploadedFileLength / totalFileLength);
                                    if (oldProgress != progress) {
                                        oldProgress = progress;
                                        if (oldProgress < 100)
                                            setDownloadProgress(oldProgress);
                                    }

                            }
                        }
                        // This success override takes no list, so the callback only receives the
                        // local path.
                        @Override
                        public void onUploadSucceeded() {
                            setDownloadProgress(100);
                            if(responseCallback != null){
                                responseCallback.UploadPhotoFile(upload_path);
                            }
                        }

                        @Override
                        public void onUploadFailed(Exception e) {
                            if(CPDialog != null && CPDialog.isShowing()){
                                CPDialog.dismiss();
                            }
                            // The callback is told of every failure before the message checks.
                            // After that, only the two response codes and SocketException get a UI
                            // response; any other exception gets none.
                            if(responseCallback != null){
                                responseCallback.upLoadPhotoFailed();
                            }
                            if (ResponseCode.RESP_NO_SHOW.equals(e.getMessage())) {
                                Logger.e("强制更新导致的请求失败，不做处理");
                                return;
                            } else if (ResponseCode.RESP_NOLOGIN.equals(e.getMessage())) {
                                LoginManager.loadLoginPageWithDialog(activiy);
                                return;
                            }
                            else if (e instanceof SocketException) {
                                ToastView.getInstances().show(activiy, activiy.getString(R.string.alert_11));
                                return;
                            }
                        }

                    }, activiy,3);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Every UI change is posted to mHandler, so the dialog is touched only on the handler's
     * thread; with no handler nothing is updated. 100 fills the bar and, 200 ms later, dismisses
     * the dialog if it is still showing; other values only update the bar.
     */
    private void setDownloadProgress(final int progress) {
        if (mHandler == null) {
            return;
        } else {
            if (progress == 100) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (CPDialog != null && CPDialog.isShowing() && mHandler != null) {
                            CPDialog.setProgress(100);
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (CPDialog != null && CPDialog.isShowing())
                                        CPDialog.dismiss();// 保证结束下载条形框显示在屏幕最后
                                }
                            }, 200);
                        }
                    }
                });
            } else {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (CPDialog != null && CPDialog.isShowing())
                            CPDialog.setProgress(progress);
                    }
                });
            }
        }
    }
    /**
     * Call with the dialog that getPhotosDialog returns before showing it, so that row clicks can
     * dismiss it.
     */
    public void setDialog(CustomOperateDialog dialog) {
        COdialog = dialog;
    }
}
