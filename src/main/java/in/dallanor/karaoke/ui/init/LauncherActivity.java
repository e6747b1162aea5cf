/*
 * Runs the launch screen: it records screen metrics, starts services and analytics, prunes stale
 * database rows on background threads, and then sends the user on to the next screen. Two requests
 * run in parallel: the update check, started from a location thread, and the profile load. Each
 * one sets its own finish flag and posts a "request finish" message to the main-looper handler.
 * Only when both flags are set does the handler schedule the move onward, no sooner than 1200 ms
 * after the start time. A 5-second fallback message also exists, and it is cancelled if a newer
 * version must be offered. A guard flag makes sure the navigation runs once. When an update is
 * accepted, the same handler receives the download progress, completion and error messages and
 * installs the APK.
 */
package in.dallanor.karaoke.ui.init;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.android.gms.ads.MobileAds;
import com.networkbench.agent.impl.NBSAppAgent;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.app.GaaoApplication;
import in.dallanor.karaoke.commbean.ApkUpdatesInfo;
import in.dallanor.karaoke.commbean.RecordSong;
import in.dallanor.karaoke.commbean.SongInfo;
import in.dallanor.karaoke.commbean.UploadFailSong;
import in.dallanor.karaoke.commbean.UserProfileInfo;
import in.dallanor.karaoke.constants.FileConstants;
import in.dallanor.karaoke.customview.dialog.CustomConfirmDialog;
import in.dallanor.karaoke.customview.dialog.CustomUpdatingDialog;
import in.dallanor.karaoke.customview.dialog.CustomWarpHeightConfirmDialog;
import in.dallanor.karaoke.database.RecordSongDataBase;
import in.dallanor.karaoke.database.SongInfoDataBase;
import in.dallanor.karaoke.database.UploadFailSongDataBase;
import in.dallanor.karaoke.gcm.GcmUtil;
import in.dallanor.karaoke.net.task.CheckUpdatesTask;
import in.dallanor.karaoke.service.WebSocketClientService;
import in.dallanor.karaoke.sharedpreferences.GaaoSharedPref;
import in.dallanor.karaoke.ui.base.BaseActivity;
import in.dallanor.karaoke.ui.event.EventHome;
import in.dallanor.karaoke.ui.framework.GaaoFragmentActivity;
import in.dallanor.karaoke.ui.login.LoginManager;
import in.dallanor.karaoke.ui.message.MessageCommentsActivity;
import in.dallanor.karaoke.ui.message.MessageFansActivity;
import in.dallanor.karaoke.ui.message.MessageLeaveMessageActivity;
import in.dallanor.karaoke.ui.message.MessageLikeActivity;
import in.dallanor.karaoke.ui.message.MessageNoticeActivity;
import in.dallanor.karaoke.ui.message.chat.ChatBoardActivity;
import in.dallanor.karaoke.ui.songstore.ZhuantiActivity;
import in.dallanor.karaoke.utils.AFUtils;
import in.dallanor.karaoke.utils.AdsUtil;
import in.dallanor.karaoke.utils.FileUtil;
import in.dallanor.karaoke.utils.FlurryUtils;
import in.dallanor.karaoke.utils.GoogleAnalyticsUtils;
import in.dallanor.karaoke.utils.LanguageUtil;
import in.dallanor.karaoke.utils.LogUtils;
import in.dallanor.karaoke.utils.MapUtil;
import in.dallanor.karaoke.utils.NetUtil;
import in.dallanor.karaoke.utils.SaveNewsUtils;
import in.dallanor.karaoke.utils.ScreenUtils;
import in.dallanor.karaoke.utils.UmengUtils;
import in.dallanor.karaoke.utils.multithread.MultiThreadDownload;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * LauncherActivity
 *
 * @description 闪屏
 */
public class LauncherActivity extends BaseActivity {

    /**
     * Launch intent kept from initData so goNextActivity can later read the optional notification
     * bundle from it.
     */
    private Intent mIntent;

    /**
     * Download progress dialog; it is created only in downapkDialogShow and is then updated and
     * dismissed by the handler's download cases.
     */
    private CustomUpdatingDialog progressBar;

    /**
     * Set on the first goNextActivity call, so the later fallback, request-finish or cancel
     * messages cannot navigate or finish a second time.
     */
    private boolean isGoNextActivity = false;

    /**
     * Stays false while an update dialog or download is pending, which keeps the request-finish
     * message from scheduling navigation.
     */
    private boolean isRequestUpdateFinish = false;

    /**
     * Set once the login user profile load succeeds or fails; both outcomes count as finished.
     */
    private boolean isRequestPersonInfoFinish = false;

    /**
     * Reference time for the 1200 ms minimum display; it is set in initView and set again in
     * onResume, so the later of the two wins.
     */
    private long mShowLauncherStartTime = 0;

    /**
     * Handler codes 17 and 34 must stay distinct from 1, 2 and -1, which the same handler uses for
     * download messages.
     */
    private final int HANDLER_CODE_GO_NEXT_ACTIVITY = 17;

    private final int HANDLER_CODE_REQUEST_FINISH = 34;

    public final String TINGYUN_KEY = "YOUR_TINGYUN_LICENSE_KEY";

    /**
     * Never null after initData; an empty value means a normal launch, and any other value selects
     * a notification target in goNextActivity.
     */
    private String mBroadCastTyle = "";

    /**
     * Starts the third-party SDKs before inflating the layout, sets a full-screen window, then
     * runs initSize and initView, which starts all async work, before the view is returned.
     */
    @Override
    public View onCreateView(Bundle savedInstanceState,
                             LayoutInflater inflater, ViewGroup container) {
        initData();
        UmengUtils.umengInit(getApplicationContext());
        NBSAppAgent.setLicenseKey(TINGYUN_KEY).withLocationServiceEnabled(true).start(getApplicationContext());
        AFUtils.init(getApplicationContext());

        //首次启动时设置下次显示评分的时间
        if (GaaoSharedPref.getNextTimeShowGrade() == 0) {
            GaaoSharedPref.saveNextTimeShowGrade(System.currentTimeMillis() + (24 * 60 * 60 * 1000) * 2);
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        hideTitleBar();
        View view = inflater.inflate(R.layout.activity_lancher, null);
        initSize();
        initView();

        // Started on every launch; nothing here stops it when this activity finishes.
        Intent intent = new Intent(LauncherActivity.this, WebSocketClientService.class);
        startService(intent);

        GaaoApplication.getInstance().requestContentFilter();
        AdsUtil.getInstance().loadFbInterstitialAds(getApplicationContext());
        return view;
    }

    private void initData() {
        // Turns a missing extra or missing intent into "", so later code can test
        // TextUtils.isEmpty without null checks.
        mIntent = getIntent();
        if (mIntent != null) {
            mBroadCastTyle = mIntent.getStringExtra("broadcastType");
            if (mBroadCastTyle == null) {
                mBroadCastTyle = "";
            }
        } else {
            mBroadCastTyle = "";
        }
    }

    /**
     * Entry point for notification code: the type string becomes the broadcastType extra, and the
     * bundle is attached only when non-null. NEW_TASK is needed because the caller's context may
     * not be an Activity.
     */
    public static void startIntentFromBroadCast(Context context,
                                                 String type, Bundle args) {
        Intent it = new Intent(context, LauncherActivity.class);
        it.putExtra("broadcastType", type);
        if (args != null) {
            it.putExtra("gaao_broadcast_bundle", args);
        }
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(it);
    }

    @Override
    protected boolean isFillStatusBarPadding() {
        return false;
    }

    /**
     * Stores the screen sizes in static application fields for other screens to use. Height
     * without status bar is screen height minus status height; for example, 1920 − 72 = 1848.
     */
    public void initSize() {
        GaaoApplication.setsScreenHeightWithoutStutesBar(ScreenUtils.getScreenHeight(this) - ScreenUtils.getStatusHeight(this));
        GaaoApplication.setsScreenHeight(ScreenUtils.getScreenHeight(this));
        GaaoApplication.setsScreenWidth(ScreenUtils.getScreenWidth(this));
    }

    /**
     * Does the synchronous launch setup and starts the async jobs; the location and profile jobs
     * are what finally post the navigation messages.
     */
    private void initView() {
        //保存获取动作开始时间
        mShowLauncherStartTime = System.currentTimeMillis();

        GaaoSharedPref.removeEventscode();

        // The stored version is read before putVersion overwrites it, so the comparison below sees
        // the previous launch's version.
        String sversion = GaaoSharedPref.getVersion();
        String newversion = GaaoApplication.APP_VERSION_NAME;

        if (newversion == null) {
            newversion = "";
        }

        GaaoSharedPref.putVersion(newversion);

        // Reports an upgrade only when both versions are non-empty and differ. On a first install
        // the stored value is empty, so nothing is reported; "1.2" followed by "1.3" is reported.
        if (!TextUtils.isEmpty(sversion) && !TextUtils.isEmpty(newversion) && !TextUtils.equals(sversion, newversion)) {
            GoogleAnalyticsUtils.countUpdateAPP(getApplicationContext(), sversion, newversion);
        }

        // Each analytics SDK gets the device code plus the logged-in user ID, or "" when nobody is
        // logged in.
        if (!TextUtils.isEmpty(LoginManager.getLoginUserID())) {
            FlurryUtils.logEvent_launcher_user(GaaoApplication.APP_DEVICE_CODE, LoginManager.getLoginUserID());
            AFUtils.logEvent_launcher_user(getApplicationContext(), GaaoApplication.APP_DEVICE_CODE, LoginManager.getLoginUserID());
            UmengUtils.countUserImei(getApplicationContext(), GaaoApplication.APP_DEVICE_CODE, LoginManager.getLoginUserID());
            GoogleAnalyticsUtils.countUserImei(getApplicationContext(), GaaoApplication.APP_DEVICE_CODE, LoginManager.getLoginUserID());
        } else {
            FlurryUtils.logEvent_launcher_user(GaaoApplication.APP_DEVICE_CODE, "");
            AFUtils.logEvent_launcher_user(getApplicationContext(), GaaoApplication.APP_DEVICE_CODE, "");
            UmengUtils.countUserImei(getApplicationContext(), GaaoApplication.APP_DEVICE_CODE, "");
            GoogleAnalyticsUtils.countUserImei(getApplicationContext(), GaaoApplication.APP_DEVICE_CODE, "");
        }

        //初始化谷歌的广告
        MobileAds.initialize(getApplicationContext(), "YOUR_ADMOB_APP_ID");

        // Folders are created synchronously before any download can write into them; the three
        // checks that follow each prune database rows on their own background thread.
        createFiles();
        checkSongfile();
        checkLocalSongfile();
        checkUploadFailSongFile();
        startLunxun();
        getLocationAndUpdate();
        getUserProfileInfo();

        //打开Notice通知
        if (!LoginManager.needLogin()) {
            GcmUtil.switchNoticeTopic(getApplicationContext());
        }
    }

    @Override
    public void onReturnClick(View v) {
    }

    /**
     * 获取经纬度并更新
     */
    private void getLocationAndUpdate() {
        // Runs on a worker thread because reading the location and resolving the address may
        // block; the update task and the handler message are started from here.
        new Thread() {
            @Override
            public void run() {
                // Below API 16, checkUpdates is never called, so isRequestUpdateFinish stays false
                // and only the 5-second fallback below can navigate.
                if (Build.VERSION.SDK_INT >= 16) {
                    Location location = null;
                    LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

                    if (locationManager != null) {
                        // Any exception here, for example a missing location permission, is
                        // swallowed and leaves location null, so the update check still runs with
                        // 0.0 coordinates and an empty address.
                        try {
                            if (locationManager.isProviderEnabled("gps")) {
                                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    double lon = 0.0;
                    double lat = 0.0;
                    Address addresses = null;

                    if (location != null) {
                        lon = location.getLongitude();

                        lat = location.getLatitude();

                        addresses = MapUtil.getAddress(mContext, location, Locale.getDefault());
                    }

                    // Address parts are joined with no separators; StringBuffer.append writes
                    // "null" for any part that is null.
                    StringBuffer sb = new StringBuffer();
                    if (addresses != null) {
                        sb.append(addresses.getCountryName());
                        sb.append(addresses.getAdminArea());
                        sb.append(addresses.getLocality());
                        sb.append(addresses.getSubLocality());
                        sb.append(addresses.getThoroughfare());
                    }

                    checkUpdates(lon, lat, sb.toString());
                }

                // Fallback navigation after 5 s. A newer-version result removes it in
                // checkUpdates, and an earlier request-finish path replaces it.
                handler.sendEmptyMessageDelayed(HANDLER_CODE_GO_NEXT_ACTIVITY, 5000);
            }
        }.start();
    }

    /**
     * Results arrive through the task callbacks. A missing result, an error, or a version that is
     * not newer each set isRequestUpdateFinish and post the request-finish message. Only a newer
     * version holds up the launch to show the dialog.
     */
    private void checkUpdates(double lon, double lat, String adress) {
        CheckUpdatesTask checkUpdatesTask = new CheckUpdatesTask(this, Locale.getDefault().getCountry(), lon, lat, adress){
            @Override
            public void onTaskSucceed(ApkUpdatesInfo obj) {
                if (obj == null) {
                    isRequestUpdateFinish = true;
                    handler.sendEmptyMessage(HANDLER_CODE_REQUEST_FINISH);
                } else {
                    GaaoApplication.apkUpdatesInfo = obj;
                    GaaoApplication.apkUpdatesInfo.mOldVersionName = GaaoApplication.APP_VERSION_NAME;
                    // Compares version codes. Example: a server code of 42 against an installed
                    // code of 40 cancels the pending fallback and shows the dialog; 40 against 40
                    // lets the launch continue.
                    if (GaaoApplication.apkUpdatesInfo.mVersion > GaaoApplication.APP_VERSION_CODE) {
                        isRequestUpdateFinish = false;
                        handler.removeMessages(HANDLER_CODE_GO_NEXT_ACTIVITY);
                        // mForce == 1 makes the update mandatory, so the left button becomes exit
                        // instead of cancel.
                        if (GaaoApplication.apkUpdatesInfo.mForce == 1) {
                            upapkDailogShow(GaaoApplication.apkUpdatesInfo.mApkUrl, true, GaaoApplication.apkUpdatesInfo);
                        } else {
                            upapkDailogShow(GaaoApplication.apkUpdatesInfo.mApkUrl, false, GaaoApplication.apkUpdatesInfo);
                        }
                    } else {
                        isRequestUpdateFinish = true;
                        handler.sendEmptyMessage(HANDLER_CODE_REQUEST_FINISH);
                    }
                }
            }
            @Override
            public void onTaskErr(Exception ex) {
                ex.printStackTrace();
                isRequestUpdateFinish = true;
                handler.sendEmptyMessage(HANDLER_CODE_REQUEST_FINISH);
            }
        };
        checkUpdatesTask.execute();
    }

    private void createFiles() {
        FileUtil.createFile(getApplicationContext(),
                FileConstants.WORK_FOLDER);
        FileUtil.createFile(getApplicationContext(),
                FileConstants.WORK_FOLDER_SONGS);
        FileUtil.createFile(getApplicationContext(),
                FileConstants.WORK_FOLDER_PHOTO_TEMP);
    }

    /**
     * Removes a downloaded song row when any of its four non-empty paths no longer exists on disk;
     * empty paths are ignored. Example: url_1 exists, url_2 is "" and url_3 is missing, so the row
     * is deleted.
     */
    private void checkSongfile() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                List<SongInfo> infos = SongInfoDataBase.getInstance(
                        getApplicationContext()).getDownedInfos();
                for (int i = 0; i < infos.size(); i++) {
                    if ((!TextUtils.isEmpty(infos.get(i).getUrl_1()) && !new File(
                            infos.get(i).getUrl_1()).exists())
                            || (!TextUtils.isEmpty(infos.get(i).getUrl_2()) && !new File(
                            infos.get(i).getUrl_2()).exists())
                            || (!TextUtils.isEmpty(infos.get(i).getUrl_3()) && !new File(
                            infos.get(i).getUrl_3()).exists())
                            || (!TextUtils.isEmpty(infos.get(i).getUrl_4()) && !new File(
                            infos.get(i).getUrl_4()).exists())) {
                        SongInfoDataBase.getInstance(getApplicationContext())
                                .deleteSongInfoByID(infos.get(i).getSong_id());
                    }
                }
            }
        }).start();
    }

    /**
     * Deletes recording rows whose file path no longer exists, so lists built from this table do
     * not point at deleted files.
     */
    private void checkLocalSongfile() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                List<RecordSong> infos = RecordSongDataBase.getInstance(
                        getApplicationContext()).getRecordSong();
                for (int i = 0; i < infos.size(); i++) {
                    if (!new File(infos.get(i).getFilePath()).exists()) {
                        RecordSongDataBase.getInstance(getApplicationContext())
                                .delete(infos.get(i).getId());
                    }
                }
            }
        }).start();
    }

    /**
     * Same pruning as checkLocalSongfile, applied to the failed-upload table.
     */
    private void checkUploadFailSongFile() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                List<UploadFailSong> infos = UploadFailSongDataBase
                        .getInstance(getApplicationContext()).getUploadFailSong();
                for (int i = 0; i < infos.size(); i++) {
                    if (!new File(infos.get(i).getFilePath()).exists()) {
                        UploadFailSongDataBase
                                .getInstance(getApplicationContext()).delete(
                                infos.get(i).getId());
                    }
                }
            }
        }).start();
    }

    private void startLunxun() {
        SaveNewsUtils.saveNews(LauncherActivity.this);
    }

    /**
     * Filled by the LanguageUtil callbacks in upapkDailogShow and then passed to the dialog as its
     * detail text.
     */
    String updateinfo_str = "";

    public boolean isShowingUpdateDiaog = false;

    /**
     * Builds and shows the update prompt. When is_must is true, declining finishes the activity;
     * otherwise declining stores new_version = true and navigates immediately.
     */
    public void upapkDailogShow(final String url, final boolean is_must,
                                final ApkUpdatesInfo updateinfo) {
        String btnLeft_str = getString(R.string.quxiao);

        if (is_must) {
            btnLeft_str = getString(R.string.tuichu);
        }

        // The hi_IN callback uses updateInfoIN; the en and others callbacks both use updateInfoEN.
        // dispatchLanguage must run before updateinfo_str is read below.
        LanguageUtil langUtil = new LanguageUtil() {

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
        };

        langUtil.dispatchLanguage();

        String content_string = getString(R.string.faxianxinbanbenshifoushengji) + updateinfo.mVersionName;
        String btnRight_str = getString(R.string.gengxin);
        Activity activity = this;
        // When this activity is embedded in a parent, the dialog is attached to the parent
        // instead.
        if (activity.getParent() != null) {
            activity = activity.getParent();
        }
        final CustomWarpHeightConfirmDialog dialog = getConfirmWarpHeightDialog(activity,
                content_string, updateinfo_str, btnRight_str, btnLeft_str,
                new CustomWarpHeightConfirmDialog.OnConfirmWarpHeightButtonCilckListener() {

                    @Override
                    public void onClick(CustomWarpHeightConfirmDialog dialog) {
                        // This channel opens the store page for this package and leaves the dialog
                        // open. Store-launch exceptions are only printed.
                        if (TextUtils.equals("100030", getString(R.string.CHANNELS_GOOGLE))) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("market://details?id=" + getPackageName()));
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            FlurryUtils.logEvent_update_durationStart();
                            AFUtils.logEvent_update_durationStart(getApplicationContext());
                            dialog.dismiss();
                            // An APK already on disk is reused only if it can be installed and its
                            // signatures match the installed app. Otherwise a fresh download
                            // starts, and the handler's download cases take over.
                            if (FileUtil.isCanInstallApp(LauncherActivity.this,
                                    FileConstants.WORK_FOLODER_APK)
                                    && isSignedLikeInstalledApp(FileConstants.WORK_FOLODER_APK)) {
                                installApk(FileConstants.WORK_FOLODER_APK);
                                LauncherActivity.this.finish();
                            } else {
                                downapkDialogShow();
                                downThread(url);
                            }
                        }
                    }
                }, new CustomWarpHeightConfirmDialog.OnConfirmWarpHeightButtonCilckListener() {

                    @Override
                    public void onClick(CustomWarpHeightConfirmDialog dialog) {
                        isShowingUpdateDiaog = false;
                        dialog.dismiss();
                        if (is_must) {
                            LauncherActivity.this.finish();
                        } else {
                            GaaoSharedPref.putBoolean("new_version", true);
                            handler.sendEmptyMessage(HANDLER_CODE_GO_NEXT_ACTIVITY);
                        }
                    }
                });

        // Shows the dialog only if the activity is not finishing, no update dialog is flagged as
        // showing through updateDialogIsShowing, and this dialog is not already visible.
        if (!isFinishing() && !updateDialogIsShowing && !dialog.isShowing()) {
            isShowingUpdateDiaog = true;
            dialog.show();
        }
    }

    public void downapkDialogShow() {
        progressBar = getUpdatingDialog(this, getString(R.string.lanucher_update));
        progressBar.show();
    }

    /**
     * Makes sure the APK folder exists, then starts a download thread that reports back through
     * this activity's handler.
     */
    private void downThread(String apkUrl) {
        File filedir = new File(FileConstants.WORK_FOLODER_APK_FOLDER);
        if (!filedir.exists()) {
            filedir.mkdirs();
        }

        MultiThreadDownload thread = new MultiThreadDownload(handler,
                apkUrl, FileConstants.WORK_FOLODER_APK, false);
        thread.start();
    }

    /**
     * Shown after a failed or rejected download. The dialog cannot be cancelled by touching
     * outside it.
     */
    private void showErrorDialog() {
        CustomConfirmDialog dialog = new CustomConfirmDialog(this,
                getString(R.string.download_error_title),
                getString(R.string.download_error_message),
                getString(R.string.redownload), getString(R.string.quxiao),
                new CustomConfirmDialog.OnConfirmButtonCilckListener() {

                    @Override
                    public void onClick(CustomConfirmDialog dialog) {
                        // With no network, retry only shows a toast and the dialog stays open;
                        // with a network, it dismisses the dialog and starts a new download of the
                        // stored APK URL.
                        if (!NetUtil.isConnected(LauncherActivity.this)) {
                            showToast(R.string.cuowu_message);
                        } else {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            downapkDialogShow();
                            downThread(GaaoApplication.apkUpdatesInfo.mApkUrl);
                        }
                    }
                }, new CustomConfirmDialog.OnConfirmButtonCilckListener() {

                    @Override
                    public void onClick(CustomConfirmDialog dialog) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // Giving up sets the update flag. A forced update finishes the activity;
                        // otherwise the request-finish check runs, which may navigate once the
                        // profile has also loaded.
                        isRequestUpdateFinish = true;
                        if (GaaoApplication.apkUpdatesInfo.mForce == 1) {
                            LauncherActivity.this.finish();
                        } else {
                            handler.sendEmptyMessage(HANDLER_CODE_REQUEST_FINISH);
                        }
                    }
                }, false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Returns true only when the archive parses, declares this app's package name, and has a
     * non-empty signature set equal to the installed app's set. The sets are compared as HashSets,
     * so order and duplicates do not matter. Any exception counts as a mismatch.
     */
    private boolean isSignedLikeInstalledApp(String filename) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(filename, PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || archiveInfo.signatures == null
                    || archiveInfo.signatures.length == 0
                    || !TextUtils.equals(archiveInfo.packageName, getPackageName())) {
                return false;
            }
            PackageInfo installedInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installedInfo == null || installedInfo.signatures == null) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archiveInfo.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installedInfo.signatures)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Opens the system installer for the file with the package-archive MIME type; NEW_TASK is
     * added to the intent.
     */
    private void installApk(String filename) {
        File file = new File(filename);
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        String type = "application/vnd.android.package-archive";
        intent.setDataAndType(Uri.fromFile(file), type);
        startActivity(intent);
        LogUtils.e("the end");
    }

    /**
     * Bound to the main looper, so messages posted from the location thread, task callbacks and
     * download thread are all handled on the UI thread. Messages that arrive after finishing
     * starts are ignored.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (!Thread.currentThread().isInterrupted()) {
                if (isFinishing()) {
                    return;
                }

                switch (msg.what) {
                    // 下载进度
                    case 1:
                        // Download progress: arg1 is passed straight to the progress dialog.
                        progressBar.setProgress(msg.arg1);
                        break;
                    // 下载完成
                    case 2:
                        // Download complete: the signature is checked again before installing. A
                        // mismatching file is deleted and the error dialog is shown instead.
                        FlurryUtils.logEvent_update_durationEnd();

                        GaaoSharedPref.putBoolean("new_version", false);
                        if (!isFinishing()) {
                            progressBar.dismiss();
                        }
                        if (isSignedLikeInstalledApp(FileConstants.WORK_FOLODER_APK)) {
                            installApk(FileConstants.WORK_FOLODER_APK);
                            finish();
                        } else {
                            new File(FileConstants.WORK_FOLODER_APK).delete();
                            showErrorDialog();
                        }
                        break;
                    // 下载出错
                    case -1:
                        // Download error: the progress dialog is closed and the retry/cancel
                        // choice is offered.
                        FlurryUtils.logEvent_update_durationEnd();

                        if (!isFinishing()) {
                            progressBar.dismiss();
                        }
                        showErrorDialog();
                        break;
                    case HANDLER_CODE_GO_NEXT_ACTIVITY:
                        // Removes any other pending copies, although the isGoNextActivity guard
                        // alone already prevents a second navigation.
                        handler.removeMessages(HANDLER_CODE_GO_NEXT_ACTIVITY);
                        goNextActivity();
                        break;
                    case HANDLER_CODE_REQUEST_FINISH:
                        handler.removeMessages(HANDLER_CODE_REQUEST_FINISH);

                        // Both requests must be finished; the first of the two to arrive simply
                        // returns here.
                        if (!isRequestUpdateFinish || !isRequestPersonInfoFinish) {
                            break;
                        }

                        handler.removeMessages(HANDLER_CODE_GO_NEXT_ACTIVITY);
                        long cunrrentTime = System.currentTimeMillis();
                        long goNextActicityDelayedTime = 1200;
                        // Remaining minimum display time. Example: a start at T with both finished
                        // at T+500 gives 700, so navigation is delayed 700 ms. Both finished at
                        // T+2000 gives −800, so it navigates immediately.
                        long subtractTime = (mShowLauncherStartTime + goNextActicityDelayedTime) - cunrrentTime;
                        if (subtractTime <= 0) {
                            handler.sendEmptyMessage(HANDLER_CODE_GO_NEXT_ACTIVITY);
                        } else {
                            handler.sendEmptyMessageDelayed(HANDLER_CODE_GO_NEXT_ACTIVITY, subtractTime);
                        }
                        break;
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Both success and failure set the profile flag and post the request-finish message; the
     * loaded profile is not used here.
     */
    private void getUserProfileInfo() {
        LoginManager.loadLoginUserInfo(mContext, new LoginManager.Callback() {

            @Override
            public void onLoadSucceed(UserProfileInfo obj) {
                isRequestPersonInfoFinish = true;
                handler.sendEmptyMessage(HANDLER_CODE_REQUEST_FINISH);
            }

            @Override
            public void onLoadErr(Exception ex) {
                ex.printStackTrace();
                isRequestPersonInfoFinish = true;
                handler.sendEmptyMessage(HANDLER_CODE_REQUEST_FINISH);
            }
        });
    }

    /**
     * Routes to the screen named by the notification type if there is one, otherwise to the guide
     * or the main screen, and then finishes this activity.
     */
    private void goNextActivity() {
        if (!isGoNextActivity) {
            isGoNextActivity = true;

            if (!TextUtils.isEmpty(mBroadCastTyle)) {

                Intent intentBroadCast = new Intent();
                int broadCatType = -1;
                // The first switch maps type strings to numbers, and the second picks a screen.
                // Unknown strings (−1), plus 7 (listen) and 9 (personal_space), have no target, so
                // the intent gets no component and the activity only finishes.
                switch (mBroadCastTyle) {
                    case "gaao_broadcast_message_main":
                        broadCatType = 1;
                        break;
                    case "gaao_broadcast_message":
                        broadCatType = 4;
                        break;
                    case "gaao_broadcast_personal_space":
                        broadCatType = 9;
                        break;
                    case "gaao_broadcast_chart":
                        broadCatType = 0;
                        break;
                    case "gaao_broadcast_likes":
                        broadCatType = 2;
                        break;
                    case "gaao_broadcast_listen":
                        broadCatType = 7;
                        break;
                    case "gaao_broadcast_followers":
                        broadCatType = 5;
                        break;
                    case "gaao_broadcast_comments":
                        broadCatType = 3;
                        break;
                    case "gaao_broadcast_announcements":
                        broadCatType = 6;
                        break;
                    case "gaao_broadcast_announcements_event":
                        broadCatType = 8;
                        break;
                    case "gaao_broadcast_announcements_subject":
                        broadCatType = 10;
                        break;
                }
                switch (broadCatType) {
                    case 1:
                        intentBroadCast.setClass(mContext, GaaoFragmentActivity.class);
                        intentBroadCast.putExtra("click", 1);
                        break;
                    case 2:
                        intentBroadCast.setClass(mContext, MessageLikeActivity.class);
                        intentBroadCast.putExtra("gaao_is_from_launcher", true);
                        break;
                    case 3:
                        intentBroadCast.setClass(mContext, MessageCommentsActivity.class);
                        intentBroadCast.putExtra("gaao_is_from_launcher", true);
                        break;
                    case 4:
                        intentBroadCast.setClass(mContext, MessageLeaveMessageActivity.class);
                        intentBroadCast.putExtra("gaao_is_from_launcher", true);
                        break;
                    case 5:
                        intentBroadCast.setClass(mContext, MessageFansActivity.class);
                        intentBroadCast.putExtra("gaao_is_from_launcher", true);
                        break;
                    case 6:
                        intentBroadCast.setClass(mContext, MessageNoticeActivity.class);
                        intentBroadCast.putExtra("gaao_is_from_launcher", true);
                        break;
                    case 0:
                        intentBroadCast.setClass(mContext, ChatBoardActivity.class);
                        // The chat target receives the original notification bundle unchanged.
                        intentBroadCast.putExtra("gaao_broadcast_bundle",
                                mIntent.getBundleExtra("gaao_broadcast_bundle"));
                        intentBroadCast.putExtra("gaao_is_from_launcher", true);
                        break;
                    case 8:
                        // The event and subject targets read a single id from the notification
                        // bundle attached by startIntentFromBroadCast.
                        Bundle eventBundle = mIntent.getBundleExtra("gaao_broadcast_bundle");
                        intentBroadCast.setClass(mContext, EventHome.class);
                        intentBroadCast.putExtra("event_id", eventBundle.getString("event_id"));
                        break;
                    case 10:
                        Bundle subjectBundle = mIntent.getBundleExtra("gaao_broadcast_bundle");
                        intentBroadCast.setClass(mContext, ZhuantiActivity.class);
                        intentBroadCast.putExtra("id", subjectBundle.getString("id"));
                        intentBroadCast.putExtra("pic_url", "");
                        break;
                }
                // An intent is launched only if the second switch set a class; otherwise nothing
                // starts.
                if (intentBroadCast.getComponent() != null) {
                    startActivity(intentBroadCast);
                    if (mBroadCastTyle.equals("gaao_broadcast_message_main")) {
                        overridePendingTransition(R.anim.enter_right, R.anim.exit_left);
                    }
                }
                finish();
            } else {
                // Reads a boolean stored under the current version name. While it is false (the
                // default), the guide screen opens with login = true instead of the main screen.
                boolean skipGuide = GaaoSharedPref.getBoolean(GaaoApplication.APP_VERSION_NAME, false);
                Intent it = new Intent();

                if (skipGuide) {
                    it.setClass(LauncherActivity.this, GaaoFragmentActivity.class);
                } else {
                    it.setClass(LauncherActivity.this, NewGuideActivity.class);
                    it.putExtra("login", true);
                }

                startActivity(it);
                overridePendingTransition(R.anim.enter_right, R.anim.exit_left);
            }

            finish();
        }
    }

    /**
     * 获取创建桌面快捷方式的的Intent
     */
    public static Intent getShortcutToDesktopIntent(Context context) {
        //点击快捷方式后跳转的界面
        Intent launchIntent = new Intent();
        // The shortcut relaunches whatever class the given context is, as a MAIN/LAUNCHER intent.
        launchIntent.setClass(context, context.getClass());
        launchIntent.setAction(Intent.ACTION_MAIN);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        // Only builds the install-shortcut broadcast, with the app name, icon and launch intent
        // and duplicate set to false; the caller must send it.
        Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        //不允许重复创建
        intent.putExtra("duplicate", false);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
        Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(context, R.mipmap.ic_launcher);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
        return intent;
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.i("执行了----onPause");

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting the start time here means the 1200 ms minimum is counted from the latest
        // resume rather than from onCreateView.
        mShowLauncherStartTime = System.currentTimeMillis();
        LogUtils.i("执行了----onResume");

        FlurryUtils.logEvent_launcher_total();
        AFUtils.logEvent_launcher_total(getApplicationContext());
    }
}
