/*
 * Drives the app-update flow through several dialogs rather than being a dialog itself, and the
 * constructor shows an update prompt with localized release notes at once. On confirm, a build
 * whose channel string matches opens the store page. Otherwise, an APK that can already be
 * installed is installed at once, or a progress dialog opens and a MultiThreadDownload starts.
 * That download reports to a main-looper Handler: what 1 moves the progress bar, 2 installs the
 * APK and finishes the Activity, and -1 opens an error dialog whose retry restarts the download.
 */
package in.dallanor.karaoke.customview.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.app.GaaoApplication;
import in.dallanor.karaoke.commbean.ApkUpdatesInfo;
import in.dallanor.karaoke.constants.FileConstants;
import in.dallanor.karaoke.ui.base.BaseActivity;
import in.dallanor.karaoke.utils.AFUtils;
import in.dallanor.karaoke.utils.FileUtil;
import in.dallanor.karaoke.utils.FlurryUtils;
import in.dallanor.karaoke.utils.LanguageUtil;
import in.dallanor.karaoke.utils.LogUtils;
import in.dallanor.karaoke.utils.NetUtil;
import in.dallanor.karaoke.utils.multithread.MultiThreadDownload;

import java.io.File;

/**
 * 版本升级Dialog
 */
public class UpdateVersionDialog {
    /**
     * Must be an Activity: it starts the install and store activities and is finished once the
     * install is launched.
     */
    private Activity mContext;
    private CustomUpdatingDialog progressBar;
    /**
     * Runs when the prompt's negative button is pressed.
     */
    private CustomWarpHeightConfirmDialog.OnConfirmWarpHeightButtonCilckListener mCancelClickListener;
    private int fileSize = 0;
    private int downLoadFileSize = 0;

    //更新版本信息
    String updateinfo_str = "";

    /**
     * updateinfo must be non-null; its mApkUrl is the URL of the first download.
     */
    public UpdateVersionDialog(Activity activity, CustomWarpHeightConfirmDialog.OnConfirmWarpHeightButtonCilckListener cancelClickListener, ApkUpdatesInfo updateinfo, boolean isMust) {
        mContext = activity;
        mCancelClickListener = cancelClickListener;
        upapkDailogShow(updateinfo.mApkUrl, isMust, updateinfo);
    }

    /**
     * 升级APP弹出提示框
     */
    public void upapkDailogShow(final String url, boolean is_must, final ApkUpdatesInfo updateinfo) {
        // The negative label is cancel for an optional update and exit for a mandatory one.
        String str = mContext.getString(R.string.quxiao);
        if (is_must) {
            str = mContext.getString(R.string.tuichu);
        }

        // others and en both take the English notes; only hi_IN takes updateInfoIN.
        new LanguageUtil() {
            @Override
            public void others() {
                updateinfo_str = updateinfo.updateInfoEN;
            }

            @Override
            public void en() {
                updateinfo_str = updateinfo.updateInfoEN;
            }

            @Override
            public void hi_IN() {
                updateinfo_str = updateinfo.updateInfoIN;
            }
        }.dispatchLanguage();

        String title = mContext.getString(R.string.faxianxinbanbenshifoushengji) + updateinfo.mVersionName;
        String yes = mContext.getString(R.string.gengxin);
        CustomWarpHeightConfirmDialog dialog = BaseActivity.getConfirmWarpHeightDialog(mContext, title, updateinfo_str, yes, str, new CustomWarpHeightConfirmDialog.OnConfirmWarpHeightButtonCilckListener() {
            @Override
            public void onClick(CustomWarpHeightConfirmDialog dialog) {
                FlurryUtils.logEvent_update_confirm(updateinfo.mOldVersionName,updateinfo.mVersionName);
                AFUtils.logEvent_update_confirm(mContext.getApplicationContext(),updateinfo.mOldVersionName, updateinfo.mVersionName);

                String CHANNELS_GOOGLE = mContext.getString(R.string.CHANNELS_GOOGLE);
                // Confirm goes to the store only when the channel resource equals "100030"; this
                // branch leaves the prompt open, and a failure to start the store activity is only
                // printed.
                if (android.text.TextUtils.equals("100030", CHANNELS_GOOGLE)) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id=" + mContext.getPackageName()));
                        mContext.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    FlurryUtils.logEvent_update_durationStart();
                    AFUtils.logEvent_update_durationStart(mContext.getApplicationContext());
                    dialog.dismiss();
                    // If an installable APK already sits at the target path, the download is
                    // skipped.
                    if (FileUtil.isCanInstallApp(mContext, FileConstants.WORK_FOLODER_APK)) {
                        installApk(FileConstants.WORK_FOLODER_APK);
                        mContext.finish();
                    } else {
                        // The progress dialog must exist before the download starts, because the
                        // handler's messages call progressBar.
                        downapkDialogShow();
                        downThread(url);
                    }
                }
            }
        }, mCancelClickListener);


        // Only outside touches are blocked; the negative button still runs mCancelClickListener.
        if (is_must) {
            dialog.setCanceledOnTouchOutside(false);
        }
        dialog.show();
        // Logged every time the prompt is shown, right after show.
        FlurryUtils.logEvent_update_total();
        AFUtils.logEvent_update_total(mContext.getApplicationContext());
    }

    /**
     * 下载APK提示框
     */
    public void downapkDialogShow() {
        // Creates a new progress dialog on each call, and the field then points to the newest one,
        // which the handler dismisses.
        progressBar = new CustomUpdatingDialog(mContext, mContext.getString(R.string.lanucher_update));
        progressBar.show();
    }

    /**
     * Bound to the main looper, so messages from the download threads update dialogs on the UI
     * thread.
     */
    final private Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            LogUtils.i("handler:" + String.valueOf(downLoadFileSize));
            if (!Thread.currentThread().isInterrupted()) {
                LogUtils.i("msg what:" + String.valueOf(msg.what));
                switch (msg.what) {
                    // 下载完成
                    case 2:
                        FlurryUtils.logEvent_update_durationEnd();
                        progressBar.dismiss();
                        installApk(FileConstants.WORK_FOLODER_APK);
                        mContext.finish();
                        break;
                    // 下载失败
                    case -1:
                        FlurryUtils.logEvent_update_durationEnd();
                        progressBar.dismiss();
                        showErrorDialog();
                        break;
                    case 1:
                        // arg1 is passed to the progress dialog unchanged.
                        progressBar.setProgress(msg.arg1);
                        break;
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Creates the APK folder if it is missing; the download writes to the fixed path
     * WORK_FOLODER_APK, the same path installApk reads.
     */
    private void downThread(final String apkUrl) {
        File filedir = new File(FileConstants.WORK_FOLODER_APK_FOLDER);
        if (!filedir.exists()) {
            filedir.mkdirs();
        }
        new MultiThreadDownload(handler, apkUrl, FileConstants.WORK_FOLODER_APK, false).start();
    }

    private void showErrorDialog() {
        String title = mContext.getString(R.string.download_error_title);
        String message = mContext.getString(R.string.download_error_message);
        String redownload = mContext.getString(R.string.redownload);
        String quxiao = mContext.getString(R.string.quxiao);
        CustomConfirmDialog dialog = new CustomConfirmDialog(mContext, title, message, redownload, quxiao, new CustomConfirmDialog.OnConfirmButtonCilckListener() {
            @Override
            public void onClick(CustomConfirmDialog dialog) {
                // Without a connection, only a toast appears and the error dialog stays open for
                // another try.
                if (!NetUtil.isConnected(mContext)) {
                    Toast.makeText(mContext, R.string.net_no_connected, Toast.LENGTH_SHORT).show();
                } else {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    downapkDialogShow();
                    // Retry takes the URL from GaaoApplication.apkUpdatesInfo, not the one first
                    // given to upapkDailogShow.
                    downThread(GaaoApplication.apkUpdatesInfo.mApkUrl);
                }
            }
        }, new CustomConfirmDialog.OnConfirmButtonCilckListener() {
            @Override
            public void onClick(CustomConfirmDialog dialog) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }, false);
        // Outside touches do not close the error dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * APK文件的安装,调用系统的安装方法
     *
     * @param filename apk文件的名字
     */
    private void installApk(String filename) {
        File file = new File(filename);
        Intent intent = new Intent();
        // NEW_TASK lets the installer start in its own task; the APK is passed as a file URI with
        // the package-archive MIME type, so the system package installer opens it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 执行动作
        intent.setAction(Intent.ACTION_VIEW);
        String apk = "application/vnd.android.package-archive";
        // 执行的数据类型
        intent.setDataAndType(Uri.fromFile(file), apk);
        mContext.startActivity(intent);
        LogUtils.e("the end");
    }
}
