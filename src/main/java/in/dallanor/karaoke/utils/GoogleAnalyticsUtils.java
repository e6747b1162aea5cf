/*
 * Sends Google Analytics hits for app actions through the one Tracker held by the application
 * object. Each method turns the passed Context into its application context, casts it to
 * GaaoApplication, asks it for tracker() and sends a single hit built from the category, action
 * and parameter constants declared here. Most hits are events under the "counting" category; the
 * rest are page begin and end events, a timing hit, exception hits, and one call that only changes
 * the tracker's session timeout. The class keeps no state of its own, so calls may come in any
 * order and from any Context of the app.
 */
package in.dallanor.karaoke.utils;

import android.content.Context;
import android.os.Build;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import in.dallanor.karaoke.app.GaaoApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Google Analytics counting and analyzing flow tools.
 */
public class GoogleAnalyticsUtils {

    /***************** Category start **********************/
    private static final String CATEGORY_COUNTING = "counting";

    /**
     * Category of both the phone model event and the song download timing hit, so reports under it
     * mix an event with a timing.
     */
    private static final String CATEGORY_DURATION = "duration";

    /**
     * Category of the event onResume sends, paired with CATEGORY_PAGE_END for onPause.
     */
    private static final String CATEGORY_PAGE_BEGIN = "page_begin";

    private static final String CATEGORY_PAGE_END = "page_end";

    private static final String CATEGORY_RECORD_ERROR = "record_error";

    /**
     * Used as a hit field key, not as a category, by recordSongMobilePhoneModel.
     */
    private static final String CATEGORY_MODEL = "model";

    /***************** Category end **********************/

    /***************** Event start **********************/
    public static final String EVENT_PLAY = "play";

    /**
     * Action sent by countShare; each share channel below has its own action and method, so one
     * share is counted under both only when a caller makes both calls.
     */
    public static final String EVENT_SHARE = "share";

    public static final String EVENT_SHARE_WECHAT = "share_wechat";

    public static final String EVENT_SHARE_LINE = "share_line";

    public static final String EVENT_SHARE_FACEBOOK = "share_facebook";

    public static final String EVENT_SHARE_TWITTER = "share_twitter";

    public static final String EVENT_SHARE_GPLUS = "share_gplus";

    public static final String EVENT_LIKE = "like";

    public static final String EVENT_CANCEL_LIKE = "cancel_like";

    /**
     * Private, unlike its neighbours, so outside code reaches this action only through
     * countComment.
     */
    private static final String EVENT_COMMENT = "comment";

    public static final String EVENT_WECHAT_LOGIN = "wechat_login";

    public static final String EVENT_GLPUS_LOGIN = "gplus_login";

    public static final String EVENT_FACEBOOK_LOGIN = "facebook_login";

    public static final String EVENT_TWITTER_LOGIN = "twitter_login";

    public static final String EVENT_INSTAGRAM_LOGIN = "instagram_login";

    public static final String EVENT_EXPLORE_USER = "explore_user";

    public static final String EVENT_EXPLORE_SONG = "explore_song";

    public static final String EVENT_EXPLORE_VIDEO_PLAY = "explore_video_play";

    public static final String EVENT_USER_MESSAGE = "user_message";

    public static final String EVENT_SAVE_SONG = "save_song";

    public static final String EVENT_UPLOAD_SONG = "upload_song";

    public static final String EVENT_EXPLORE_MUSIC_MAGAZINE = "explore_music_magazine";

    public static final String EVENT_SKIP_LOGIN = "skip_login";

    public static final String EVENT_UPDATE_APP = "update_app";

    /**
     * Action of the hit that carries the IMEI and uid fields built in countUserImei.
     */
    private static final String EVENT_USER_IMEI = "user_imei";

    private static final String EVENT_RECORD_SONG_MOBILE_PHONE_MODEL = "record_song_mobile_phone_model";

    /**
     * Action of onResume's page_begin event; onResume sends it whichever screen calls it.
     */
    private static final String EVENT_FIRST_SPLASH_ONRESUME = "first_splash_onresume";

    private static final String EVENT_FIRST_SPLASH_ONPAUSE = "first_splash_onpause";

    private static final String EVENT_SONG_DOWNLOAD_FAIL = "song_download_fail";

    /**
     * Sent by countLineShare as "line_share"; this is a different action from EVENT_SHARE_LINE
     * ("share_line") sent by countShareLine, so the two counts land in separate rows.
     */
    private static final String EVENT_LINE_SHARE = "line_share";

    private static final String EVENT_LINE_LOGIN = "line_login";

    /***************** Event end **********************/

    /***************** Parameter start **********************/
    private static final String PARAM_OLDVERSION = "oldVersion";

    /**
     * Key for the new version string in the map countUpdateAPP hands to setAll, next to
     * PARAM_OLDVERSION.
     */
    private static final String PARAM_NEWVERSION = "newVersion";

    private static final String PARAM_IMEI = "IMEI";

    /**
     * Key for the user id in countUserImei's map, next to PARAM_IMEI.
     */
    private static final String PARAM_UID = "uid";

    /***************** Parameter end **********************/

    /**
     * This class cannot be instantiated.
     */
    private GoogleAnalyticsUtils() {
        super();
        // Throwing here means even a reflective call or a call from inside the class gets no
        // instance.
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static void countLineShare(Context context) {
        // The cast requires the app's Application class to be GaaoApplication, otherwise it throws
        // ClassCastException before any hit is built; every method here repeats this step.
        GaaoApplication application = (GaaoApplication) context.getApplicationContext();
        Tracker tracker = application.tracker();

        /** Build and send an Event. */
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(CATEGORY_COUNTING).setAction(EVENT_LINE_SHARE)
                .build());
    }

    /**
     * Counted as a bare event: no label or value is set, so only the number of hits carries
     * meaning.
     */
    public static void countLineLogin(Context context) {
        GaaoApplication application = (GaaoApplication) context.getApplicationContext();
        Tracker tracker = application.tracker();

        /** Build and send an Event. */
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(CATEGORY_COUNTING).setAction(EVENT_LINE_LOGIN)
                .build());
    }

    /**
     * Only the failure is counted; no reason or song id goes into the hit.
     */
    public static void countSongDownloadFail(Context context) {
        GaaoApplication application = (GaaoApplication) context.getApplicationContext();
        Tracker tracker = application.tracker();

        /** Build and send an Event. */
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(CATEGORY_COUNTING).setAction(EVENT_SONG_DOWNLOAD_FAIL)
                .build());
    }

    /**
     * Sent under the "duration" category, although it carries no duration. The device model goes
     * in the label and also in a hit field whose key is the CATEGORY_MODEL string "model".
     */
    public static void recordSongMobilePhoneModel(Context context) {
        GaaoApplication application = (GaaoApplication) context.getApplicationContext();
        Tracker tracker = application.tracker();

        /** Build and send an Event. */
        tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(CATEGORY_DURATION).setAction(EVENT_RECORD_SONG_MOBILE_PHONE_MODEL)
                        .set(CATEGORY_MODEL, Build.MODEL)
                        .setLabel(Build.MODEL)
                        .build()
        );
    }

    /**
     * Sends a timing hit with the fixed variable name "Song Download Duration"; the timing API
     * reads the value as milliseconds, so a 2.5 s download is passed as 2500.
     */
    public static void durationSongDownload(Context context, long value){
        GaaoApplication application = (GaaoApplication) context.getApplicationContext();
        Tracker tracker = application.tracker();

        /** Build and send an Event. */
        tracker.send(new HitBuilders.TimingBuilder()
                .setCategory(CATEGORY_DURATION).setVariable("Song Download Duration")
                .setValue(value)
                .build());
    }

    /**
     * Counted once per call; calling it twice for one visit gives two hits.
     */
    public static void countExploreMusicMagazine(Context context) {
        GaaoApplication application = (GaaoApplication) context.getApplicationContext();
        Tracker tracker = application.tracker();

        /** Build and send an Event. */
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(CATEGORY_COUNTING).setAction(EVENT_EXPLORE_MUSIC_MAGAZINE)
                .build());
    }

    /**
     * Bare counting event for a skipped login; it shares its category with the login counts below
     * and is told apart only by its action.
     */
    public static void countLoginSkip(Context context) {
        GaaoApplication application = (GaaoApplication) context.getApplicationContext();
        Tracker tracker = application.tracker();

        /** Build and send an Event. */
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(CATEGORY_COUNTING).setAction(EVENT_SKIP_LOGIN)
                .build());
    }

    /**
     * Upload and save have separate actions, so a song saved and then uploaded adds one hit to
     * each.
     */
    public static void countUploadSong(Context context) {
        GaaoApplication application = (GaaoApplication) context.getApplicationContext();
        Tracker tracker = application.tracker();

        /** Build and send an Event. */
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(CATEGORY_COUNTING).setAction(EVENT_UPLOAD_SONG)
                .build());
    }

    public static void countSaveSong(Context context) {
        GaaoApplication application = (GaaoApplication) context.getApplicationContext();
        Tracker tracker = application.tracker();

        /** Build and send an Event. */
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(CATEGORY_COUNTING).setAction(EVENT_SAVE_SONG)
                .build());
    }

    /**
     * Bare counting event; the message content is not sent.
     */
    public static void countUserMessage(Context context) {
        GaaoApplication application = (GaaoApplication) context.getApplicationContext();
        Tracker tracker = application.tracker();

        /** Build and send an Event. */
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(CATEGORY_COUNTING).setAction(EVENT_USER_MESSAGE)
                .build());
    }

    /**
     * Sends explore_video_play, an action separate from the plain "play" that countPlay sends.
     */
    public static void countExplorePlay(Context context) {
        GaaoApplication application = (GaaoApplication) context.getApplicationContext();
        Tracker tracker = application.tracker();

        /** Build and send an Event. */
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(CATEGORY_COUNTING).setAction(EVENT_EXPLORE_VIDEO_PLAY)
                .build());
    }

    public static void countExploreSong(Context context) {
        GaaoApplication application = (GaaoApplication) context.getApplicationContext();
        Tracker tracker = application.tracker();

        /** Build and send an Event. */
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(CATEGORY_COUNTING).setAction(EVENT_EXPLORE_SONG)
                .build());
    }

    public static void countExploreUser(Context context) {
        GaaoApplication application = (GaaoApplication) context.getApplicationContext();
        Tracker tracker = application.tracker();

        /** Build and send an Event. */
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(CATEGORY_COUNTING).setAction(EVENT_EXPLORE_USER)
                .build());
    }

    /**
     * Each login method below differs only in its action constant; the tracker and builder steps
     * are the same.
     */
    public static void countLoginInstagram(Context context) {
        GaaoApplication application = (GaaoApplication) context.getApplicationContext();
        Tracker tracker = application.tracker();

        /** Build and send an Event. */
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(CATEGORY_COUNTING).setAction(EVENT_INSTAGRAM_LOGIN)
                .build());
    }

    public static void countLoginTwitter(Context context) {
        GaaoApplication application = (GaaoApplication) context.getApplicationContext();
        Tracker tracker = application.tracker();

        /** Build and send an Event. */
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(CATEGORY_COUNTING).setAction(EVENT_TWITTER_LOGIN)
                .build());
    }

    public static void countLoginFacebook(Context context) {
        GaaoApplication application = (GaaoApplication) context.getApplicationContext();
        Tracker tracker = application.tracker();

        /** Build and send an Event. */
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(CATEGORY_COUNTING).setAction(EVENT_FACEBOOK_LOGIN)
                .build());
    }

    /**
     * Sends the EVENT_GLPUS_LOGIN value "gplus_login".
     */
    public static void countLoginGPlus(Context context) {
        GaaoApplication application = (GaaoApplication) context.getApplicationContext();
        Tracker tracker = application.tracker();

        /** Build and send an Event. */
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(CATEGORY_COUNTING).setAction(EVENT_GLPUS_LOGIN)
                .build());
    }

    public static void countLoginWeChat(Context context) {
        GaaoApplication application = (GaaoApplication) context.getApplicationContext();
        Tracker tracker = application.tracker();

        /** Build and send an Event. */
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(CATEGORY_COUNTING).setAction(EVENT_WECHAT_LOGIN)
                .build());
    }

    /**
     * Only the act of commenting is counted; the comment text never enters the hit.
     */
    public static void countComment(Context context) {
        GaaoApplication application = (GaaoApplication) context.getApplicationContext();
        Tracker tracker = application.tracker();

        /** Build and send an Event. */
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(CATEGORY_COUNTING).setAction(EVENT_COMMENT)
                .build());
    }

    public static void countPlay(Context context) {
        GaaoApplication application = (GaaoApplication) context.getApplicationContext();
        Tracker tracker = application.tracker();

        /** Build and send an Event. */
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(CATEGORY_COUNTING).setAction(EVENT_PLAY)
                .build());
    }

    public static void countShare(Context context) {
        GaaoApplication application = (GaaoApplication) context.getApplicationContext();
        Tracker tracker = application.tracker();

        /** Build and send an Event. */
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(CATEGORY_COUNTING).setAction(EVENT_SHARE)
                .build());
    }

    public static void countShareFacebook(Context context) {
        GaaoApplication application = (GaaoApplication) context.getApplicationContext();
        Tracker tracker = application.tracker();

        /** Build and send an Event. */
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(CATEGORY_COUNTING).setAction(EVENT_SHARE_FACEBOOK)
                .build());
    }

    public static void countShareTwitter(Context context) {
        GaaoApplication application = (GaaoApplication) context.getApplicationContext();
        Tracker tracker = application.tracker();

        /** Build and send an Event. */
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(CATEGORY_COUNTING).setAction(EVENT_SHARE_TWITTER)
                .build());
    }

    public static void countShareLine(Context context) {
        GaaoApplication application = (GaaoApplication) context.getApplicationContext();
        Tracker tracker = application.tracker();

        /** Build and send an Event. */
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(CATEGORY_COUNTING).setAction(EVENT_SHARE_LINE)
                .build());
    }

    public static void countShareGPlus(Context context) {
        GaaoApplication application = (GaaoApplication) context.getApplicationContext();
        Tracker tracker = application.tracker();

        /** Build and send an Event. */
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(CATEGORY_COUNTING).setAction(EVENT_SHARE_GPLUS)
                .build());
    }

    public static void countShareWeChat(Context context) {
        GaaoApplication application = (GaaoApplication) context.getApplicationContext();
        Tracker tracker = application.tracker();

        /** Build and send an Event. */
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(CATEGORY_COUNTING).setAction(EVENT_SHARE_WECHAT)
                .build());
    }

    /**
     * Cancel and like are separate actions, so net likes have to be worked out from the two
     * counts.
     */
    public static void countCancelLike(Context context) {
        GaaoApplication application = (GaaoApplication) context.getApplicationContext();
        Tracker tracker = application.tracker();

        /** Build and send an Event. */
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(CATEGORY_COUNTING).setAction(EVENT_CANCEL_LIKE)
                .build());
    }

    public static void countLike(Context context) {
        GaaoApplication application = (GaaoApplication) context.getApplicationContext();
        Tracker tracker = application.tracker();

        /** Build and send an Event. */
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(CATEGORY_COUNTING).setAction(EVENT_LIKE)
                .build());
    }

    /**
     * The version strings go into the hit as two extra fields, oldVersion and newVersion, through
     * setAll. They are also joined into the label, but not the value. Any entry with the same key as a builder field
     * would replace that field.
     */
    public static void countUpdateAPP(Context context, String oldVersion, String newVersion) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(PARAM_OLDVERSION, oldVersion);
        map.put(PARAM_NEWVERSION, newVersion);

        // With oldVersion "1.2" and newVersion "1.3" the label is "1.2 -> 1.3"; a null argument is
        // concatenated as the text "null" in the label and stored as a null value in the map.
        GaaoApplication application = (GaaoApplication) context.getApplicationContext();
        Tracker tracker = application.tracker();

        /** Build and send an Event. */
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(CATEGORY_COUNTING)
                .setAction(EVENT_UPDATE_APP)
                .setLabel(oldVersion + " -> " + newVersion)
                .setAll(map)
                .build());
    }

    /**
     * Puts the IMEI and uid strings into the hit as extra fields keyed "IMEI" and "uid" through
     * setAll; no label or value is set.
     */
    public static void countUserImei(Context context, String IMEI, String UID) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(PARAM_IMEI, IMEI);
        map.put(PARAM_UID, UID);

        GaaoApplication application = (GaaoApplication) context.getApplicationContext();
        Tracker tracker = application.tracker();

        /** Build and send an Event. */
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(CATEGORY_COUNTING).setAction(EVENT_USER_IMEI).setAll(map)
                .build());
    }

    /**
     * Sends a page_begin event with the splash resume action; it sends no screen view and does not
     * touch the session.
     */
    public static void onResume(Context context) {
        GaaoApplication application = (GaaoApplication) context.getApplicationContext();
        Tracker tracker = application.tracker();

        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(CATEGORY_PAGE_BEGIN)
                .setAction(EVENT_FIRST_SPLASH_ONRESUME)
                .build());
    }

    /**
     * Counterpart of onResume under the page_end category; nothing links the two hits besides
     * their category and action names.
     */
    public static void onPause(Context context) {
        GaaoApplication application = (GaaoApplication) context.getApplicationContext();
        Tracker tracker = application.tracker();

        tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(CATEGORY_PAGE_END)
                        .setAction(EVENT_FIRST_SPLASH_ONPAUSE)
                        .build());
    }

    /**
     * Sends an exception hit whose description is the message as given; the fatal flag is not set
     * here.
     */
    public static void reportError(Context context, String message) {
        GaaoApplication application = (GaaoApplication) context.getApplicationContext();
        Tracker tracker = application.tracker();

        tracker.send(new HitBuilders.ExceptionBuilder()
                .setDescription(message)
                .build());
    }

    /**
     * The description is throwable.toString(), the class name plus message, e.g.
     * "java.io.IOException: timeout"; no stack trace is sent, and a null throwable throws
     * NullPointerException before the send.
     */
    public static void reportError(Context context, Throwable throwable) {
        GaaoApplication application = (GaaoApplication) context.getApplicationContext();
        Tracker tracker = application.tracker();

        tracker.send(new HitBuilders.ExceptionBuilder()
                .setDescription(throwable.toString())
                .build());
    }

    /**
     * The value is converted to seconds and handed to the tracker's setSessionTimeout. No event is sent.
     */
    public static void setSessionContinueMillis(Context context, long millis) {
        GaaoApplication application = (GaaoApplication) context.getApplicationContext();

        Tracker tracker = application.tracker();
        // Integer division truncates because setSessionTimeout takes seconds: 1500 ms becomes 1 s
        // and anything under 1000 ms becomes 0.
        tracker.setSessionTimeout(millis / 1000);
    }
}
