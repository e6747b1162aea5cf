/*
 * Sets up the whole process when the app starts: logging, image loading, analytics, crash capture
 * and the third-party SDKs, then reads version and device identifiers into static fields. It seeds
 * local databases from JSON. Country data goes from a bundled raw zip or a downloaded temp file
 * into the JSON work folder, then through Gson into CountryDataBase on a background thread. Shared
 * preferences record a stored timestamp and a per-language "written" flag, so the import only runs
 * again when one of them says so. Content-filter data takes the same route into
 * ContentFilterDataBase. Static helpers also keep process-wide state: an activity stack, pending
 * request URLs, messaging topics and cached screen sizes.
 */
package in.dallanor.karaoke.app;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.multidex.MultiDexApplication;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import cn.sharesdk.ShareSDKConfiguration;

import com.alipay.euler.andfix.patch.PatchManager;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.facebook.FacebookSdk;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.ucweb.union.ads.UnionAdsSdk;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.commbean.ApkUpdatesInfo;
import in.dallanor.karaoke.commbean.ContentFilterBean;
import in.dallanor.karaoke.commbean.CountryBean;
import in.dallanor.karaoke.commbean.GetCountryFileBean;
import in.dallanor.karaoke.commbean.SearchDefalutKey;
import in.dallanor.karaoke.constants.FileConstants;
import in.dallanor.karaoke.database.ContentFilterDataBase;
import in.dallanor.karaoke.database.CountryDataBase;
import in.dallanor.karaoke.database.SingerInfoDataBase;
import in.dallanor.karaoke.database.SongInfoDataBase;
import in.dallanor.karaoke.net.okhttp.OkHttpClientManager;
import in.dallanor.karaoke.net.task.GetContentFilterTask;
import in.dallanor.karaoke.net.task.GetCountryFileTask;
import in.dallanor.karaoke.sharedpreferences.GaaoSharedPref;
import in.dallanor.karaoke.ui.profiles.FriendsActivity;
import in.dallanor.karaoke.ui.profiles.ProfileActivity;
import in.dallanor.karaoke.utils.AppUtils;
import in.dallanor.karaoke.utils.CrashUtil;
import in.dallanor.karaoke.utils.FileUtil;
import in.dallanor.karaoke.utils.FlurryUtils;
import in.dallanor.karaoke.utils.FrescoConfigsBuilder;
import in.dallanor.karaoke.utils.LanguageUtil;
import in.dallanor.karaoke.utils.LogUtils;
import in.dallanor.karaoke.utils.MusicPlayBarNotificationUtils;
import in.dallanor.karaoke.utils.NetUtil;
import in.dallanor.karaoke.utils.ScreenUtils;
import in.dallanor.karaoke.utils.StringUtil;
import in.dallanor.karaoke.utils.ToastUtil;
import in.dallanor.karaoke.utils.ZIP;
import in.dallanor.karaoke.utils.logger.AndroidLogTool;
import in.dallanor.karaoke.utils.logger.LogLevel;
import in.dallanor.karaoke.utils.logger.Logger;
import in.dallanor.karaoke.utils.multithread.MultiThreadDownload;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jonathanfinerty.once.Once;

public class GaaoApplication extends MultiDexApplication {

    /**
     * Assigned in onCreate, so getInstance and getSingerInfoDB give null before the application
     * object has been created.
     */
    private static GaaoApplication sGaaoApplication;

    /**
     * Holds at most one FriendsActivity and one ProfileActivity; setFriendsActivity and
     * setProfileActivity finish the old one before storing the new one.
     */
    private static ActivityInstance activityInstance;

    /**
     * The suffix that initVersion's one-time migration replaces with newMP3Suffix, both in the
     * songs folder and in the song database.
     */
    public static final String oldMP3Suffix = ".mp3";

    private Context mContext;

    public static final String newMP3Suffix = ".gaao";


    public static int CLICK;

    /**
     * 入口Activity记录栈
     */
    public static Stack<Activity> activityStack;

    /**
     * 屏幕密度
     */
    public static float mDensity;
    /**
     * 与服务器的时间差
     */
    public static long timeDifferenceWithServer;

    /**
     * 应用程序版本信息

     */
    public static String APP_VERSION_NAME;

    public static int APP_VERSION_CODE;

    public static String APP_PACKAGE_NAME;
    /**
     * 设备识别码(IMEI码)
     */
    public static String APP_DEVICE_CODE;

    /**
     * The cached screen sizes use 0 to mean "not set"; the matching getters then compute the value
     * from ScreenUtils each time instead.
     */
    private static int sScreenHeight;

    private static int sScreenWidth;

    /**
     * Created in onCreate before initVersion, which fills in its mOldVersionName.
     */
    public static ApkUpdatesInfo apkUpdatesInfo;

    /**
     * 网络请求的url
     */
    private static List<String> urls;
    /**
     * google cloudMessage订阅的topic信息
     */
    private static List<String> topics;

    /**
     * google cloudMessage订阅的服务名
     */
    private static Map<String, HashSet<String>> gcmNames;
    /**
     * 异步线程管理
     */
    public static ExecutorService THREAD_POOL;
    /**
     * 搜索的默认关键字
     */
    public static SearchDefalutKey searchDefalutKey;

    /**
     * Held only in memory through setNoticeTopic and getNoticeTopic; it is not persisted.
     */
    private static String noticeTopic;

    /**
     * Both are set in initAnalytics, so analytics() and tracker() return null until onCreate has
     * reached that step.
     */
    private static GoogleAnalytics mAnalytics;
    private static Tracker mTracker;

    public static GoogleAnalytics analytics() {
        return mAnalytics;
    }
    public static Tracker tracker() {
        return mTracker;
    }

    private static int sScreenHeightWithoutStutesBar;

    /**
     * When true, isAllowDownload returns true without checking Wi-Fi; AppExit sets it back to
     * false.
     */
    public static boolean isAllowNoWifi = false;


    @Override
    public void onCreate() {
        // The order matters: GaaoSharedPref.init must run before saveJsonFileTimeStamp,
        // initCountriesByLanguage, initVersion and initDT, which all read or write preferences.
        // The URL and topic lists created here must exist before their static helpers are used.
        super.onCreate();
        mContext = this;
        initLogger();
        sGaaoApplication = this;
        activityInstance = new ActivityInstance();
        apkUpdatesInfo = new ApkUpdatesInfo();
        THREAD_POOL = Executors.newCachedThreadPool();
        urls = new ArrayList<>();
        topics = new ArrayList<>();
        gcmNames = new HashMap<>();
        ToastUtil.init(this);
        initFresco();
        //Crash分析
        FlurryUtils.init(this);
        GaaoSharedPref.init(this);
        //语言状态初始化
        LanguageUtil.initLanguage();
        // sd卡下json文件更新时间判断
        saveJsonFileTimeStamp();

        initCountriesByLanguage();
        initVersion();
        initDT();
        initAnalytics();

        Once.initialise(this);

        //程序崩溃后记录信息，常态都要调此方法
        CrashUtil crashUtil = CrashUtil.getInstance();
        crashUtil.init(this);
        // FaceBook Sdk 初始化
        FacebookSdk.sdkInitialize(this);

        // ShareSDK初始化
        ShareSDKConfiguration.init(this);

        UnionAdsSdk.start(this);
    }
    /**
     * Configures the shared Logger: a fixed tag, one stack frame per call, no thread info, level
     * NONE and output through AndroidLogTool.
     */
    private void initLogger() {
        Logger.init("100030")
                .methodCount(1)
                .hideThreadInfo()
                .logLevel(LogLevel.NONE)
                .methodOffset(0)
                .logTool(new AndroidLogTool());
    }
    /**
     * 当前渠道是否为9Apps渠道
     * @return
     */
    public static boolean isDisplayUnion(Context context) {
        // Returns true only when the channel string resource equals the literal "100030"; the
        // context is used only to read that resource.
        return TextUtils.equals("100030", context.getString(R.string.CHANNELS_9APPS));
    }

    /**
     * Returns true if the global override is set or the Wi-Fi network reports CONNECTED. A
     * connection over mobile data only, or a device with no Wi-Fi network info, gives false.
     */
    public static boolean isAllowDownload(Context context) {
        //如果全局变量允许非wifi下载,就返回true
        if(isAllowNoWifi){
            return isAllowNoWifi;
        }
        
        //判断当前是否是wifi链接
        NetworkInfo.State wifiState = null;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getNetworkInfo can return null, for example on a device without Wi-Fi; wifiState then
        // stays null and the method returns false.
        if(cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)!=null)
            wifiState = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        if (wifiState != null && NetworkInfo.State.CONNECTED == wifiState) {
            return true;
        }
            return false;
        }
    
    /**
     * 初始化热修复
     */
    private void initHotFix() {
        PatchManager patchManager = new PatchManager(mContext);
        patchManager.init(AppUtils.getVersionName(mContext));
        patchManager.loadPatch();
        try {
            patchManager.addPatch("fdsfds");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存sd卡下json文件时间戳
     */
    private void saveJsonFileTimeStamp() {

        // Both stored timestamps must parse as long; the built-in value is a floor for each
        // language. Example: if the stored IN value is "0", IN is raised to the built-in value,
        // its "written" flag is cleared and its file is deleted. The EN file is then deleted as
        // well.
        boolean isNeedDeleteEnglish = false;
        //本地保存的时间戳是否小于内置文件的时间戳
        if (Long.parseLong(GaaoSharedPref.getCountryJsonTimeStamp("EN")) < Long.parseLong("1460540354887")) {

            GaaoSharedPref.saveCountryJsonTimeStamp("EN", "1460540354887");

            // 重置英语JSON文件写数据库状态
            GaaoSharedPref.setWriteJsonEN(false);

            // This is set when either language is outdated, so an outdated IN file also removes
            // COUNTRY_EN.json. A later import then has to re-extract the bundled zip.
            isNeedDeleteEnglish = true;
        }

        if (Long.parseLong(GaaoSharedPref.getCountryJsonTimeStamp("IN")) < Long
                .parseLong("1460540354887")) {

            GaaoSharedPref.saveCountryJsonTimeStamp("IN", "1460540354887");

            // 重置印地语JSON文件写数据库状态
            GaaoSharedPref.setWriteJsonIN(false);
            // The IN file is deleted here right away. The EN file is deleted only once, after both
            // checks.
            FileUtil.renameFileOrEmptyDirectoryDelete(getJsonFile("IN"));

            isNeedDeleteEnglish = true;
        }

        if (isNeedDeleteEnglish) {
            FileUtil.renameFileOrEmptyDirectoryDelete(getJsonFile("EN"));
        }
    }

    /**
     * 根据语言获取对应SD卡下的json文件
     *
     * @param jsonFileLastName
     * @return
     */
    private File getJsonFile(String jsonFileLastName) {
        // Returns null for an empty name; otherwise "EN" maps to
        // WORK_FOLODER_JSON/COUNTRY_EN.json. Only the path is built; whether the file exists is
        // not checked.
        File file = null;
        if (!TextUtils.isEmpty(jsonFileLastName)) {
            file = new File(FileConstants.WORK_FOLODER_JSON + File.separator + "COUNTRY_" + jsonFileLastName + ".json");
        }
        return file;
    }

    /**
     * 初始化fresco加载
     */
    private void initFresco() {
        // Fresco has to be initialized with this pipeline config before any view loads an image.
        ImagePipelineConfig config = FrescoConfigsBuilder.getImagePipelineConfig(this);
        Fresco.initialize(this, config);
    }
    //创建分析对象
    private void initAnalytics() {
        // The tracker is built from R.xml.global_tracker and has exception reporting,
        // advertising-ID collection and automatic activity tracking turned on.
        mAnalytics = GoogleAnalytics.getInstance(this);
        mAnalytics.setAppOptOut(false);
        mTracker = mAnalytics.newTracker(R.xml.global_tracker);

        mTracker.enableExceptionReporting(true);
        mTracker.enableAdvertisingIdCollection(true);
        mTracker.enableAutoActivityTracking(true);

    }

    /**
     * 初始化版本信息
     */
    public void initVersion() {
        // Copies the version name, version code and package name into static fields and into
        // apkUpdatesInfo. It then starts the one-time suffix migrations.
        PackageManager manager = this.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        APP_VERSION_NAME = info.versionName;
        APP_VERSION_CODE = info.versionCode;
        APP_PACKAGE_NAME = info.packageName;
        //初始化接口中使用
        apkUpdatesInfo.mOldVersionName = info.versionName;

        //MP3 后缀修改
        if (APP_VERSION_CODE >= 3 && !GaaoSharedPref.getMP3RenameIsComplete()) {
            new Thread(){
                @Override
                public void run() {
                    super.run();
                    File file = new File(FileConstants.WORK_FOLDER_SONGS);
                    if(file.exists() && file.isDirectory()){
                        File[] files = file.listFiles();
                        if(files != null && files.length != 0){
                            boolean success = FileUtil.renameAllSuffixByDirectory(FileConstants.WORK_FOLDER_SONGS, oldMP3Suffix, newMP3Suffix);
                            if(success){
                                GaaoSharedPref.saveMP3RenameIsComplete(true);
                            }
                        }else{
                            GaaoSharedPref.saveMP3RenameIsComplete(true);
                        }
                    }else{
                        GaaoSharedPref.saveMP3RenameIsComplete(true);
                    }
                }
            }.start();
        }

        //数据库中MP3后缀名修改
        if (APP_VERSION_CODE >= 3 && !GaaoSharedPref.getSQLiteMP3RenameIsComplete()) {
            // The database migration has its own flag and its own thread, so it runs alongside the
            // file rename with no ordering between the two. It is marked complete only when
            // updateMP3Suffix returns true.
            new Thread(){
                @Override
                public void run() {
                    super.run();
                    boolean success = SongInfoDataBase.getInstance(mContext).updateMP3Suffix(oldMP3Suffix, newMP3Suffix);
                    if(success){
                        GaaoSharedPref.saveSQLiteMP3RenameIsComplete(true);
                    }
                }
            }.start();
        }
    }

    /**
     * 初始化设备信息
     */
    public void initDT() {
        // Uses the telephony device ID when it is non-empty. Otherwise it falls back to a value
        // kept in preferences, created once from the current millisecond count. That value then
        // stays the same across launches.
        TelephonyManager mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String device_code = mTelephonyManager.getDeviceId();
        if (device_code == null || device_code.equals("")) {
            if (!GaaoSharedPref.contains("device_code")) {
                device_code = String.valueOf(System.currentTimeMillis());
                GaaoSharedPref.putString("device_code", device_code);
            }
            // The value is always read back from preferences, so a freshly generated ID and an
            // older stored one come through the same path.
            device_code = GaaoSharedPref.getString("device_code", "");
        }
        APP_DEVICE_CODE = device_code;

    }

    /**
     * Finishes the FriendsActivity stored before this call, so at most one is kept. Passing null
     * finishes the old one and clears the slot.
     */
    public static void setFriendsActivity(FriendsActivity fragemnt) {
        if (activityInstance.friendsActivity != null) {
            activityInstance.friendsActivity.finish();
        }
        activityInstance.friendsActivity = fragemnt;
    }

    /**
     * Same rule as setFriendsActivity, applied to the ProfileActivity slot.
     */
    public static void setProfileActivity(ProfileActivity profile) {
        if (activityInstance.profileActivity != null) {
            activityInstance.profileActivity.finish();
        }

        activityInstance.profileActivity = profile;
    }

    /**
     * A non-static inner class, instantiated once in onCreate. It only holds the two
     * single-instance activity slots.
     */
    private class ActivityInstance {
        FriendsActivity friendsActivity;
        ProfileActivity profileActivity;
    }

    public static GaaoApplication getInstance() {
        return sGaaoApplication;
    }

    /**
     * Passes the application singleton as the context, so it depends on onCreate having run.
     */
    public static SingerInfoDataBase getSingerInfoDB() {
        return SingerInfoDataBase.getInstance(sGaaoApplication);
    }

    /**
     * 添加Activity到栈
     */
    public static void addActivity(Activity activity) {
        // The stack is created lazily here. getActivity, finishActivity and finishAllActivity read
        // activityStack directly, so they expect addActivity to have been called at least once.
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        activityStack.push(activity);
    }


    /**
     * 获取对应的Activity
     *
     * @param aClass
     * @return
     */
    public static Activity getActivity(Class<?> aClass) {
        Activity tempActivity = null;
        // Stack iterates from bottom to top, so the oldest instance whose exact class matches is
        // returned. Subclasses do not match, and null means there is no match.
        for (Activity activity : activityStack) {
            if (activity.getClass().equals(aClass)) {
                tempActivity = activity;
                break;
            }
        }
        return tempActivity;
    }

    /**
     * 关闭Activity
     *
     * @param activity
     */
    public static void finishActivity(Activity activity) {
        // Removes the activity from the stack before finishing it; a null activity is ignored.
        if (null != activity) {
            activityStack.remove(activity);
            activity.finish();
        }
    }

    /**
     * 关闭Activity
     */
    public static void finishActivity(Class<?> aClass) {
        // On the first match it finishes that activity, then calls itself to scan the now shorter
        // stack again. The break leaves the old iterator, which would throw
        // ConcurrentModificationException after the removal. Example: with [A, B, A] and class A,
        // both A entries are removed and a third call finds none.
        for (Activity activity : activityStack) {
            if (activity.getClass().equals(aClass)) {
                finishActivity(activity);
                finishActivity(aClass);
                break;
            }
        }
    }

    /**
     * 退出应用程序
     */
    public static void finishAllActivity() {
        // finish() does not remove anything from the stack, so the index loop over the size taken
        // at the start stays valid. The stack is cleared only after every entry has been finished.
        int len = activityStack.size();
        for (int i = 0; i < len; i++) {
            if (activityStack.get(i) != null) {
                activityStack.get(i).finish();
            }
        }
        activityStack.clear();
    }

    /**
     * 添加url地址到集合中
     *
     * @param url
     */
    public static void addTaskUrl(String url) {
        // Empty URLs are ignored and duplicates are kept; each URL is later passed to
        // OkHttpClientManager.cancel.
        if (!TextUtils.isEmpty(url)) {
            urls.add(url);
        }
    }

    /**
     * 取消网络请求任务
     */
    public static void cancelTaskUrl() {
        // Cancels every recorded request by its URL, then empties the list so the same URLs are
        // not cancelled again.
        if (urls != null && urls.size() > 0) {
            for (int i = 0; i < urls.size(); i++) {
                OkHttpClientManager.getInstance().cancel(urls.get(i));
            }
            urls.clear();
        }
    }

    /**
     * 添加订阅的google cloudMessageTopic
     *
     * @param topic
     * @return
     */

    public static List<String> addTopic(String topic) {
        // Returns the live shared list, not a copy, so changes a caller makes to the result change
        // the stored topics. Before onCreate it returns a new empty list and drops the topic.
        if (topics == null) {
            return new ArrayList<String>();
        } else {
            if (!TextUtils.isEmpty(topic)) {
                topics.add(topic);
            }
            return topics;
        }
    }

    /**
     * 添加google cloudMessaging订阅的多个主题
     *
     * @param topics1
     * @return
     */
    public static List<String> addTopics(List<String> topics1) {
        // Adds every given topic, duplicates included; a null list leaves the topics unchanged.
        if (GaaoApplication.topics == null) {
            return new ArrayList<String>();
        } else {
            if (topics1 != null) {
                GaaoApplication.topics.addAll(topics1);
            }
            return GaaoApplication.topics;
        }
    }

    /**
     * 取消订阅topic
     *
     * @param topic
     * @return
     */
    public static List<String> removeTopic(String topic) {
        // List.remove(Object) removes only the first occurrence, so a topic added twice stays
        // once. An empty list gives a new empty list.
        if (GaaoApplication.topics == null || GaaoApplication.topics.size() == 0) {
            return new ArrayList<String>();
        } else {
            if (!TextUtils.isEmpty(topic) && GaaoApplication.topics.contains(topic)) {
                GaaoApplication.topics.remove(topic);
            }
            return GaaoApplication.topics;
        }
    }

    /**
     * 移除订阅主题
     *
     * @param topics1
     * @return
     */
    public static List<String> removeTopics(List<String> topics1) {
        if (GaaoApplication.topics == null || GaaoApplication.topics.size() == 0) {
            return new ArrayList<String>();
        } else {
            // Removes only when every given topic is present, and removeAll then drops all their
            // occurrences. Example: [a, b, a] minus [a] gives [b]; minus [a, c] leaves [a, b, a]
            // unchanged.
            if (topics1 != null && GaaoApplication.topics.containsAll(topics1)) {
                GaaoApplication.topics.removeAll(topics1);
            }
            return GaaoApplication.topics;
        }
    }

    /**
     * 清理google cloudMessaging订阅的主题
     *
     */
    public static void clearTopic() {
        if (GaaoApplication.topics != null && GaaoApplication.topics.size() != 0) {
            GaaoApplication.topics.clear();
        }
    }

    /**
     * 返回google cloudMassage订阅的gcmName
     *
     * @return
     */
    public static Map<String, HashSet<String>> getGcmNames() {
        // Returns the live map, so callers add or change name sets directly.
        return gcmNames;
    }

    /**
     * 清楚google cloudMassage服务中订阅的gcmName
     *
     * @param name
     */
    public static void clearGcmName(String name) {
        // Empties the set for that name but keeps the key in the map; unknown names are ignored.
        if (gcmNames != null && gcmNames.size() != 0) {
            HashSet<String> sets = gcmNames.get(name);
            if (sets != null) {
                sets.clear();
            }
        }
    }

    /**
     * 设置google cloudMessage服务订阅topic
     *
     * @param string
     */
    public static void setNoticeTopic(String string) {
        noticeTopic = string;
    }

    public static String getNoticeTopic() {
        return noticeTopic;
    }

    /**
     * Runs the steps in order inside one catch. If an earlier step throws, the later resets are
     * skipped and the exception is dropped.
     */
    public static void AppExit() {
        try {
            finishAllActivity();
            cancelTaskUrl();
            isAllowNoWifi = false;
            searchDefalutKey = null;
        } catch (Exception e) {

        }

    }

    /**
     * A non-zero cached value wins. Otherwise it returns screen height minus status bar height,
     * without storing the result.
     */
    public static int getsScreenHeightWithoutStutesBar(Context context) {
        return sScreenHeightWithoutStutesBar != 0 ? sScreenHeightWithoutStutesBar : (ScreenUtils.getScreenHeight(context)
                - ScreenUtils.getStatusHeight(context));
    }

    public static void setsScreenHeightWithoutStutesBar(int sScreenHeightWithoutStutesBar) {
        GaaoApplication.sScreenHeightWithoutStutesBar = sScreenHeightWithoutStutesBar;
    }

    /**
     * Returns the cached height when non-zero, otherwise asks ScreenUtils each time.
     */
    public static int getsScreenHeight(Context context) {
        return sScreenHeight != 0 ? sScreenHeight : ScreenUtils.getScreenHeight(context);
    }

    public static void setsScreenHeight(int sScreenHeight) {
        GaaoApplication.sScreenHeight = sScreenHeight;
    }

    /**
     * Returns the cached width when non-zero, otherwise asks ScreenUtils each time.
     */
    public static int getsScreenWidth(Context context) {
        return sScreenWidth != 0 ? sScreenWidth : ScreenUtils.getScreenWidth(context);
    }

    public static void setsScreenWidth(int sScreenWidth) {
        GaaoApplication.sScreenWidth = sScreenWidth;
    }

    /**
     * 初始化指定语言下的国家等区域信息
     */
    private void initCountriesByLanguage() {

        // SD卡已挂载且英语版地区尚未写入数据库
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && !GaaoSharedPref.getWriteJsonEN()) {
            // 写入英语版地区
            doAsyncTask("EN", "");
        }
    }

    /**
     * Runs the import on a new thread rather than THREAD_POOL. The anonymous class reads both
     * parameters, so they must stay effectively final.
     */
    private void doAsyncTask(String jsonFileLastName, String timeStamp) {
        LogUtils.e("需要写入数据库的地区语言类型:" + jsonFileLastName);
        new Thread() {
            @Override
            public void run() {
                doInBackgroundTask(jsonFileLastName, timeStamp);
            }
        }.start();
    }

    /**
     * Looks for the language file in the JSON folder. If it is missing, the folder is emptied and
     * the bundled zip is extracted again. An IN request falls back to importing EN if EN is not
     * yet written. On a successful write, the "written" flag is set and a non-empty timestamp is
     * saved.
     */
    private void doInBackgroundTask(String jsonFileLastName, String timeStamp) {
        File file = new File(FileConstants.WORK_FOLODER_JSON);
        File needFile = null;
        if (file.exists()) {
            // 根据指定语言名称在SD卡下搜索需要的文件
            needFile = findNeedFile(file, "COUNTRY_" + jsonFileLastName + ".json");

        } else {// 没有JSON文件目录
            // 创建SD卡与JSON文件有关的目录
            file.mkdirs();
        }

        // 当前SD卡下没有对应语言的JSON文件,从Raw下的压缩文件拷贝
        if (needFile == null) {
            LogUtils.e("SD卡下不存在对应的JSON文件");
            // 删除JSON目录下的文件
            FileUtil.deleteFilesByDirectory(new File(FileConstants.WORK_FOLODER_JSON));
            FileUtil.copyRawJson2SD(mContext, "country.zip", R.raw.country);// copy json压缩文件
            File fileZip = new File(FileConstants.WORK_FOLODER_JSON + File.separator + "country.zip");
            // If the copy fails, the method stops and leaves the "written" flag unset, so the next
            // startup tries again.
            if (!fileZip.exists()) {
                LogUtils.e("拷贝JSON压缩文件失败");
                return;
            }
            ZIP.upZipFile(fileZip, FileConstants.WORK_FOLODER_JSON);// 解压缩
            needFile = findNeedFile(file, "COUNTRY_" + jsonFileLastName + ".json");
        }

        if (needFile == null) {
            // Maybe EN version
            if ("EN".equalsIgnoreCase(jsonFileLastName)) {
                LogUtils.e("从解压文件中未找到EN版JSON文件");
            } else {// Maybe IN Version
                // Only runs for a non-EN request whose file is missing after extraction, and only
                // if EN has not been imported yet.
                if (!GaaoSharedPref.getWriteJsonEN()) {
                    LogUtils.e("从解压文件中未找到该文件,尝试寻找EN版");
                    // 尝试寻找英文版地区
                    needFile = findNeedFile(file, "COUNTRY_EN.json");
                    if (needFile != null) {
                        long time = System.currentTimeMillis();
                        boolean isWriteSuccess = writeCountry2DB(needFile, "EN");
                        if (isWriteSuccess) {
                            LogUtils.e("英语版地区写入数据库成功,耗时=" + (System.currentTimeMillis() - time));
                            GaaoSharedPref.setWriteJsonEN(true);
                            if (!TextUtils.isEmpty(timeStamp)) {
                                GaaoSharedPref.saveCountryJsonTimeStamp("EN", timeStamp);
                            }
                        } else {
                            LogUtils.e("英语版地区写入数据库失败");
                        }
                    }
                }
            }
        } else {// 当前文件存在
            // 写入指定版本地区
            long time = System.currentTimeMillis();
            // Example: for "IN" with a valid file and timestamp "200", success sets the IN flag
            // and stores "200" as IN's timestamp. Names other than EN and IN save no state.
            boolean isWriteSuccess = writeCountry2DB(needFile, jsonFileLastName);
            if (isWriteSuccess) {// 写入数据库成功
                if (jsonFileLastName.equalsIgnoreCase("EN")) {
                    LogUtils.e("英语版地区写入数据库成功");
                    GaaoSharedPref.setWriteJsonEN(true);
                    if (!TextUtils.isEmpty(timeStamp)) {
                        GaaoSharedPref.saveCountryJsonTimeStamp("EN", timeStamp);
                    }
                } else if (jsonFileLastName.equalsIgnoreCase("IN")) {
                    LogUtils.e("印地语版地区写入数据库成功");
                    GaaoSharedPref.setWriteJsonIN(true);
                    if (!TextUtils.isEmpty(timeStamp)) {
                        GaaoSharedPref.saveCountryJsonTimeStamp("IN", timeStamp);
                    }
                }
                LogUtils.e("地区写入数据库耗时=" + (System.currentTimeMillis() - time));
            } else {
                LogUtils.e("地区写入数据库失败");
            }
        }
    }

    /**
     * 在SD卡下搜索需要的JSON文件
     *
     * @param file             文件目录
     * @param jsonFileLastName
     * @return
     */
    private File findNeedFile(File file, String jsonFileLastName) {
        // Matches the name ignoring case and accepts only a non-empty regular file. The first
        // match in listFiles order wins; null means not found.
        File needFile = null;
        if (file != null && file.exists() && file.isDirectory()) {
            if (!TextUtils.isEmpty(jsonFileLastName)) {
                File[] files = file.listFiles();
                if (files != null && files.length > 0) {
                    for (File childFile : files) {
                        // 注意忽略大小写
                        if (childFile.getName().equalsIgnoreCase(jsonFileLastName) && childFile.isFile() && childFile.length() > 0) {
                            needFile = childFile;
                            break;
                        }
                    }
                }
            }
        }
        return needFile;
    }

    /**
     * 写入数据库，其中命名规范：COUNTRY_语言类型当前为（EN，IN）
     *
     * @param countryFile      文件
     * @param jsonFileLastName 语言类型
     * @return
     */
    private boolean writeCountry2DB(File countryFile, String jsonFileLastName) {
        // Returns true only if the file is valid, its JSON parses, the language is EN or IN, and
        // the database save succeeds. Malformed JSON or unreadable content deletes the file, so
        // the next import re-extracts the bundled copy.
        boolean isSuccess = false;
        if (countryFile != null && countryFile.exists() && countryFile.isFile() && countryFile.length() != 0 && !TextUtils.isEmpty(jsonFileLastName)) {
            String countries = StringUtil.read(countryFile);
            if (!TextUtils.isEmpty(countries)) {
                List<CountryBean> countryBeans = new ArrayList<>();
                try {
                    countryBeans = new Gson().fromJson(countries, new TypeToken<ArrayList<CountryBean>>(){}.getType());
                } catch (JsonSyntaxException e) {
                    Log.e("GaaoApplication", "Gson国家信息失败");
                    FileUtil.renameFileOrEmptyDirectoryDelete(countryFile);
                    e.printStackTrace();
                    return isSuccess;
                }
                if (jsonFileLastName.equalsIgnoreCase("EN")) {// 英文
                    isSuccess = CountryDataBase.getInstance(mContext, "EN").saveCountries(countryBeans);
                } else if (jsonFileLastName.equalsIgnoreCase("IN")) {// 印地语
                    isSuccess = CountryDataBase.getInstance(mContext, "IN").saveCountries(countryBeans);
                }
            } else {
                Log.e("GaaoApplication", "读取国家文件失败");
                FileUtil.renameFileOrEmptyDirectoryDelete(countryFile);
            }
        }
        return isSuccess;
    }

    /**
     * 请求国家文件（英语版）
     *
     * @param language
     *
     */
    public void requestCountry(final String language) {
        // Does nothing when offline. Otherwise it asks the server for the EN country file's
        // metadata.
        if (!NetUtil.isConnected(mContext)) {
            LogUtils.e("网络不可用:EN");
        } else {
            LogUtils.e("请求JSON文件:EN");
            new GetCountryFileTask(mContext, "EN") {
                @Override
                public void onTaskSucceed(final GetCountryFileBean fileBean) {
                    //只有当远程文件时间戳大于本地保存时间戳且下载地址不为空时，才下载
                    if (fileBean != null && Long.parseLong(fileBean.getTimestamp()) > Long.parseLong(GaaoSharedPref.getCountryJsonTimeStamp("EN"))
                            && !TextUtils.isEmpty(fileBean.getUrl())) {

                        // Any leftover temp file is removed first, so the download starts from an
                        // empty COUNTRY_EN_TEMP.
                        File temFile = new File(FileConstants.WORK_FOLODER_JSON + File.separator + "COUNTRY_EN_TEMP");

                        if (temFile != null && temFile.exists()) {
                            // ENJSON_TEM临时文件删除
                            FileUtil.deleteFilesByDirectory(temFile);
                        }

                        // The download reports to the main thread: what 1 is progress with the
                        // percentage in arg1, -1 is an error, and 2 is completion.
                        MultiThreadDownload multiThreadDownload = new MultiThreadDownload(new Handler(GaaoApplication.this.getMainLooper(), new Handler.Callback() {
                            @Override
                            public boolean handleMessage(Message msg) {
                                if (msg.what == 1) {
                                    LogUtils.e("ENJSON文件下载进度" + msg.arg1 + "%");
                                } else if (msg.what == -1) {
                                    LogUtils.e("下载出错");
                                } else if (msg.what == 2) {
                                    LogUtils.e("JSON文件下载完成:EN");
                                    // On completion, the old JSON is deleted and the temp file is
                                    // renamed into its place. Then the EN "written" flag is
                                    // cleared, so the import runs even if an earlier one
                                    // succeeded.
                                    File file = new File(FileConstants.WORK_FOLODER_JSON + File.separator + "COUNTRY_EN.json");
                                    // 删除旧文件
                                    if (file != null && file.exists()) {
                                        LogUtils.e("删除旧文件成功:" + file.getName());
                                        FileUtil.renameFileOrEmptyDirectoryDelete(file);
                                    }
                                    File tempFile = new File(FileConstants.WORK_FOLODER_JSON + File.separator + "COUNTRY_EN_TEMP");
                                    if (tempFile != null && tempFile.exists()) {
                                        File realyFile = new File(FileConstants.WORK_FOLODER_JSON + File.separator + "COUNTRY_EN.json");
                                        tempFile.renameTo(realyFile);
                                        LogUtils.e("将下载的TEMP文件改名为:" + realyFile.getName());
                                        // 改写写入JSON文件写入数据库状态
                                        if ("EN".equalsIgnoreCase("EN")) {
                                            GaaoSharedPref.setWriteJsonEN(false);
                                        } else if ("EN".equalsIgnoreCase("IN")) {
                                            GaaoSharedPref.setWriteJsonIN(false);
                                        }
                                        // 开始写入数据库
                                        doAsyncTask("EN", fileBean.getTimestamp());
                                    }
                                }
                                // Returning false lets the Handler also run its own handleMessage
                                // after this callback.
                                return false;
                            }
                        }), fileBean.getUrl(), FileConstants.WORK_FOLODER_JSON + File.separator + "COUNTRY_EN_TEMP", false);
                        multiThreadDownload.start();
                    }
                }

                @Override
                public void onTaskErr(Exception e) {
                }
            }.execute();
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Closes the play-bar notification when the application terminates.
        MusicPlayBarNotificationUtils.closePlayBarNotification();
    }


    /**
     * On a background thread and only with storage mounted: if the stored filter timestamp is
     * below the built-in value, the bundled filter.zip is imported. Otherwise, when online, it
     * asks the server for a newer filter file.
     */
    public void requestContentFilter(){
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            new Thread(){
                @Override
                public void run() {
                    // The "written" flag is cleared before the import. The built-in timestamp is
                    // saved only after a successful database write, so a failure means the bundled
                    // path runs again at the next start.
                    if(Long.parseLong(GaaoSharedPref.getContentFilterTimeStamp())<Long.parseLong("1466504352612")){
                        GaaoSharedPref.setContentFilterWriteState(false);
                        FileUtil.copyRawJson2SD(mContext,"filter.zip",R.raw.filter);
                        File fileZip = new File(FileConstants.WORK_FOLODER_JSON+ File.separator+"filter.zip");
                        if(!fileZip.exists()){
                            Logger.e("拷贝过滤JSON压缩文件失败");
                        }else{
                            ZIP.upZipFile(fileZip,FileConstants.WORK_FOLODER_JSON);// 解压缩
                            File filterJson = new File(FileConstants.WORK_FOLODER_JSON,"filter.json");
                            if(filterJson.exists()){
                                if(writeContentFilter2DB(filterJson)){
                                    GaaoSharedPref.setContentFilterWriteState(true);
                                    GaaoSharedPref.saveContentFilterTimeStamp("1466504352612");
                                }
                            }else{
                                Logger.e("解压缩过滤JSON文件失败");
                            }
                        }
                    }else{
                        if (NetUtil.isConnected(GaaoApplication.this)) {
                            new GetContentFilterTask(mContext) {
                                @Override
                                public void onTaskSucceed(final GetCountryFileBean filterBean) {
                                    //只有当远程文件时间戳大于本地保存时间戳且下载地址不为空时，才下载
                                    if (filterBean != null && Long.parseLong(filterBean.getTimestamp()) > Long.parseLong(GaaoSharedPref.getContentFilterTimeStamp())
                                            && !TextUtils.isEmpty(filterBean.getUrl())) {
                                        File temFile = new File(FileConstants.WORK_FOLODER_JSON + File.separator + "CONTENT_FILTER_TEMP");

                                        if (temFile.exists()) {
                                            // TEMP临时文件删除
                                            FileUtil.deleteFilesByDirectory(temFile);
                                        }

                                        MultiThreadDownload multiThreadDownload = new MultiThreadDownload(new Handler(GaaoApplication.this.getMainLooper(), new Handler.Callback() {
                                            @Override
                                            public boolean handleMessage(Message msg) {
                                                switch (msg.what) {
                                                    case 1:
                                                        Logger.e("过滤JSON文件下载进度" + msg.arg1 + "%");
                                                        break;
                                                    case -1:
                                                        LogUtils.e("下载出错");
                                                        break;
                                                    case 2:
                                                        Logger.e("过滤JSON文件下载完成" );
                                                        File file = new File(FileConstants.WORK_FOLODER_JSON + File.separator + "filter.json");
                                                        // 删除旧文件
                                                        if (file.exists()) {
                                                            Logger.e("删除过滤旧文件成功:" + file.getName());
                                                            FileUtil.renameFileOrEmptyDirectoryDelete(file);
                                                        }
                                                        File tempFile = new File(FileConstants.WORK_FOLODER_JSON + File.separator + "CONTENT_FILTER_TEMP");
                                                        if (tempFile.exists()) {
                                                            File realyFile = new File(FileConstants.WORK_FOLODER_JSON + File.separator + "filter.json");
                                                            tempFile.renameTo(realyFile);
                                                            Logger.e("将下载的过滤TEMP文件改名为:" + realyFile.getName());
                                                            // The flag is cleared before writing. On success it
                                                            // is set again and the remote timestamp becomes the
                                                            // stored one, so the same version is not downloaded
                                                            // again.
                                                            GaaoSharedPref.setContentFilterWriteState(false);
                                                            //再次检测是否存在
                                                            if(realyFile.exists()){
                                                                // 开始写入数据库
                                                                if(writeContentFilter2DB(realyFile)){
                                                                    GaaoSharedPref.setContentFilterWriteState(true);
                                                                    GaaoSharedPref.saveContentFilterTimeStamp(filterBean.getTimestamp());
                                                                }
                                                            }else{
                                                                Logger.e("重命名filter.json出错");
                                                            }
                                                        }else{
                                                            Logger.e("过滤JSON文件下载出错");
                                                        }
                                                        break;
                                                    default:
                                                        break;
                                                }
                                                return false;
                                            }
                                        }), filterBean.getUrl(), FileConstants.WORK_FOLODER_JSON + File.separator + "CONTENT_FILTER_TEMP", false);
                                        multiThreadDownload.start();
                                    }
                                }

                                @Override
                                public void onTaskErr(Exception e) {
                                    Logger.e("请求过滤文件失败");
                                }
                            }.execute();
                        }
                    }
                }
            }.start();
        }
    }

    /**
     * Same steps as writeCountry2DB: it returns true only if the file is non-empty, its JSON
     * parses, and ContentFilterDataBase saves the result. Empty or malformed content deletes the
     * file, and the whole content is logged before parsing.
     */
    private boolean writeContentFilter2DB(File file) {
        boolean success = false;
        if(file != null && file.exists() && file.isFile() && file.length() != 0){
            String filters = StringUtil.read(file);
            if(!TextUtils.isEmpty(filters)) {
                Logger.e("从SD卡读取的filter.json文件内容:" + filters);
                List<ContentFilterBean> contentFilterBeens = new ArrayList<>();
                try {
                    contentFilterBeens = new Gson().fromJson(filters, new TypeToken<ArrayList<ContentFilterBean>>() {
                    }.getType());
                } catch (JsonSyntaxException e) {
                    Logger.e("filter.json文件Gson解析失败") ;
                    FileUtil.renameFileOrEmptyDirectoryDelete(file);
                    e.printStackTrace();
                    return success;
                }
                success = ContentFilterDataBase.getInstance().saveContentFilter(contentFilterBeens);
            }else{
                Logger.e("filter.json文件是空文件");
                FileUtil.renameFileOrEmptyDirectoryDelete(file);
            }
        }else{
            Logger.e("filter.json文件存在问题");
        }
        return success;
    }
}
