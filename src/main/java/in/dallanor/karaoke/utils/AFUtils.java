/*
 * Forwards app usage events to the AppsFlyer SDK. init registers the developer key and starts
 * tracking, and the two activity hooks report resume and pause. Each logEvent_ method builds a new
 * map of values and passes it to AppsFlyerLib.trackEvent under a fixed event name. The only shared
 * state is the static AF_ENABLE flag, which gates init and every logEvent_ method but not the
 * activity hooks. Ids are sent as decimal text, while the timing values go in as boxed longs. The
 * class keeps no record of whether init has run, so call order is left to callers.
 */
package in.dallanor.karaoke.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

/**
 * Every member is static, so callers use the class directly without an instance. Apart from
 * AF_ENABLE it holds no state between calls. Event names and payload keys are literal strings, so
 * changing either changes what the analytics backend receives.
 */
public class AFUtils {

    /**
     * The master switch is read at the start of init and of each logEvent_ method, and when it is
     * false those calls return without touching the SDK. It is private and nothing in this class
     * reassigns it, so it stays true for the life of the process.
     */
    private static boolean AF_ENABLE = true;

    /**
     * Registers the developer key and then starts tracking. When AF_ENABLE is false, neither step
     * runs. A null ctx throws at the getApplicationContext call below.
     */
    public static void init(Context ctx) {
        if (AF_ENABLE) {
            // The key is set first so that it is already in place when sendTracking runs on the
            // next line. Swapping the two calls would start tracking before a key was registered.
            AppsFlyerLib.setAppsFlyerKey("YOUR_APPSFLYER_DEV_KEY");
            // The SDK receives the application context, not ctx itself. If a caller passes an
            // Activity, the object handed on is the process-wide application context rather than
            // that Activity.
            AppsFlyerLib.sendTracking(ctx.getApplicationContext());
        }
    }

    /**
     * Unlike init and the logEvent_ methods, this does not check AF_ENABLE, so the SDK is told
     * about the resume even when event logging is switched off. It is the counterpart of
     * onPauseActivity.
     */
    public static void onResumeActivity(Activity activity) {
        AppsFlyerLib.onActivityResume(activity);
    }

    /**
     * This is not gated by AF_ENABLE either. The activity goes straight to the SDK with no checks
     * made here.
     */
    public static void onPauseActivity(Activity activity) {
        AppsFlyerLib.onActivityPause(activity);
    }

    /**
     * This is the shape that most parameterless methods below share: check the flag, build a new
     * empty map, and send it under one fixed event name. Only the name string tells these events
     * apart.
     */
    public static void logEvent_launcher_total(Context ctx) {
        if (AF_ENABLE) {
            // A new map is built on every call, so values from one event never carry into the
            // next. An empty map still sends the event, just with no attached values.
            HashMap<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "launcher_total", eventValue);
        }
    }

    /**
     * Sends two values. Both strings are stored exactly as passed, and because HashMap accepts
     * null values, a null id still produces a key whose value is null.
     */
    public static void logEvent_launcher_user(Context ctx, String imei, String uid) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            // Payload keys are case-sensitive. This key is upper case while the uid key below is
            // lower case, and the backend sees each exactly as written.
            eventValue.put("IMEI", imei);
            eventValue.put("uid", uid);
            AppsFlyerLib.trackEvent(ctx, "launcher_user", eventValue);
        }
    }
    
    /**
     * Takes only the context. The event is identified by its name alone and carries no values.
     */
    public static void logEvent_login_total(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "login_total", eventValue);
        }
    }

    public static void logEvent_login_signup(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "login_signup", eventValue);
        }
    }

    /**
     * The login_ methods (fb, tw, ins, email) each send a distinct event name instead of one event
     * with a platform value. findfriends_follow does it the other way and puts the platform in the
     * map.
     */
    public static void logEvent_login_fb(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "login_fb", eventValue);
        }
    }

    public static void logEvent_login_tw(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "login_tw", eventValue);
        }
    }

    public static void logEvent_login_ins(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "login_ins", eventValue);
        }
    }

    public static void logEvent_login_email(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "login_email", eventValue);
        }
    }

    /**
     * Like signup_unfollow, it sends a bare event with no user or id attached.
     */
    public static void logEvent_signup_success(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "signup_success", eventValue);
        }
    }

    public static void logEvent_signup_unfollow(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "signup_unfollow", eventValue);
        }
    }
    
    /**
     * This is the map_ event with no values. The two play events further down are the ones that
     * carry a song id.
     */
    public static void logEvent_map_total(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "map_total", eventValue);
        }
    }
    
    public static void logEvent_map_location(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "map_location", eventValue);
        }
    }
    
    /**
     * Sends a bare map_list event. The row-level play event, map_list_play, is a separate method
     * that adds the song id.
     */
    public static void logEvent_map_list(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "map_list", eventValue);
        }
    }
    
    /**
     * This differs from map_list_play only in the event name, and both attach the song id the same
     * way.
     */
    public static void logEvent_map_play(Context ctx, int songid) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            // Concatenating with an empty literal turns the int into decimal text, so songid 42 is
            // sent as "42" and -1 as "-1". The map never holds an Integer here.
            eventValue.put("songid", "" + songid);
            AppsFlyerLib.trackEvent(ctx, "map_play", eventValue);
        }
    }
    
    public static void logEvent_map_list_play(Context ctx, int songid) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("songid", "" + songid);
            AppsFlyerLib.trackEvent(ctx, "map_list_play", eventValue);
        }
    }
    /**
     * The local variable is declared as HashMap here and as Map in other methods. The declared
     * type makes no difference to what trackEvent receives.
     */
    public static void logEvent_search_song(Context ctx) {
        if (AF_ENABLE) {
            HashMap<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "search_song", eventValue);
        }
    }

    public static void logEvent_search_user(Context ctx) {
        if (AF_ENABLE) {
            HashMap<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "search_user", eventValue);
        }
    }

    public static void logEvent_search_artist(Context ctx) {
        if (AF_ENABLE) {
            HashMap<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "search_artist", eventValue);
        }
    }

    /**
     * This is the listen_ event with no values. The share, comment, like and other listen_ methods
     * each send their own name rather than a value on this event.
     */
    public static void logEvent_listen_total(Context ctx) {
        if (AF_ENABLE) {
            HashMap<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "listen_total", eventValue);
        }
    }
    
    public static void logEvent_listen_share(Context ctx) {
        if (AF_ENABLE) {
            HashMap<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "listen_share", eventValue);
        }
    }    

    public static void logEvent_listen_comment(Context ctx) {
        if (AF_ENABLE) {
            HashMap<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "listen_comment", eventValue);
        }
    }

    public static void logEvent_listen_like(Context ctx) {
        if (AF_ENABLE) {
            HashMap<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "listen_like", eventValue);
        }
    }

    public static void logEvent_listen_location(Context ctx) {
        if (AF_ENABLE) {
            HashMap<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "listen_location", eventValue);
        }
    }

    public static void logEvent_listen_sing(Context ctx) {
        if (AF_ENABLE) {
            HashMap<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "listen_sing", eventValue);
        }
    }

    public static void logEvent_listen_profile(Context ctx) {
        if (AF_ENABLE) {
            HashMap<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "listen_profile", eventValue);
        }
    }

    /**
     * Carries no song id, unlike the play events, so only the fact of moving to the next item is
     * recorded.
     */
    public static void logEvent_listen_next(Context ctx) {
        if (AF_ENABLE) {
            HashMap<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "listen_next", eventValue);
        }
    }

    /**
     * A bare event with no song or comment id attached.
     */
    public static void logEvent_songcomment_send(Context ctx) {
        if (AF_ENABLE) {
            HashMap<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "songcomment_send", eventValue);
        }
    }

    /**
     * Sends no values. Its two siblings, samesong_sing and samesong_play, attach ids under
     * different keys.
     */
    public static void logEvent_samesong_total(Context ctx) {
        if (AF_ENABLE) {
            HashMap<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "samesong_total", eventValue);
        }
    }

    /**
     * The value goes under songbookid, not songid, so the backend can tell a songbook entry from a
     * recorded song. For example, songbookid 305 becomes "305".
     */
    public static void logEvent_samesong_sing(Context ctx, int songbookid) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("songbookid", "" + songbookid);
            AppsFlyerLib.trackEvent(ctx, "samesong_sing", eventValue);
        }
    }

    /**
     * This uses the songid key, like the map_ and youmaylike_ play events, with the same
     * int-to-text conversion.
     */
    public static void logEvent_samesong_play(Context ctx, int songid) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("songid", "" + songid);
            AppsFlyerLib.trackEvent(ctx, "samesong_play", eventValue);
        }
    }

    /**
     * songID is optional here. Unlike the int-id methods, it arrives as text and is stored without
     * conversion when it is present.
     */
    public static void logEvent_share_fb(Context ctx,String songID) {
        if (AF_ENABLE) {
        	Map<String, Object> eventValue = new HashMap<String, Object>();
        	// TextUtils.isEmpty is true for null and for a zero-length string, and either way the
        	// event is still sent without a songid key. For example, "17" gives {songid="17"},
        	// while null gives an empty map.
        	if(!TextUtils.isEmpty(songID)){
        		eventValue.put("songid", songID);
        	}
            AppsFlyerLib.trackEvent(ctx, "share_fb", eventValue);
        }
    }
    
    /**
     * This follows the same optional-id rule as share_fb, and only the event name differs.
     */
    public static void logEvent_share_tw(Context ctx,String songID) {
        if (AF_ENABLE) {
        	Map<String, Object> eventValue = new HashMap<String, Object>();
        	if(!TextUtils.isEmpty(songID)){
        		eventValue.put("songid", songID);
        	}
            AppsFlyerLib.trackEvent(ctx, "share_tw", eventValue);
        }
    }
    
    /**
     * When the id is null or zero-length the key is left out, and the event is still sent under
     * share_whatsapp.
     */
    public static void logEvent_share_whatsapp(Context ctx,String songID) {
        if (AF_ENABLE) {
        	Map<String, Object> eventValue = new HashMap<String, Object>();
        	if(!TextUtils.isEmpty(songID)){
        		eventValue.put("songid", songID);
        	}
            AppsFlyerLib.trackEvent(ctx, "share_whatsapp", eventValue);
        }
    }
    
    /**
     * This is the same pattern again for any share target without its own method. The target
     * itself is not recorded as a value.
     */
    public static void logEvent_share_other(Context ctx,String songID) {
        if (AF_ENABLE) {
        	Map<String, Object> eventValue = new HashMap<String, Object>();
        	if(!TextUtils.isEmpty(songID)){
        		eventValue.put("songid", songID);
        	}
            AppsFlyerLib.trackEvent(ctx, "share_other", eventValue);
        }
    }

    
    /**
     * Sends a bare event. The announcement receive and click methods further down are the ones
     * that attach a message id.
     */
    public static void logEvent_message_total(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "message_total", eventValue);
        }
    }

    /**
     * This event has no message id. logEvent_message_announcements_receive and _click send a
     * messageid alongside their own event names.
     */
    public static void logEvent_message_announcements(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "message_announcements", eventValue);
        }
    }

    public static void logEvent_message_likes(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "message_likes", eventValue);
        }
    }

    public static void logEvent_message_followers(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "message_followers", eventValue);
        }
    }

    public static void logEvent_message_comments(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "message_comments", eventValue);
        }
    }

    public static void logEvent_message_messages(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "message_messages", eventValue);
        }
    }

    public static void logEvent_message_hi(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "message_hi", eventValue);
        }
    }

    /**
     * A bare event with no target user or id attached.
     */
    public static void logEvent_message_add(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "message_add", eventValue);
        }
    }

    /**
     * The platform string is stored as given with no check or normalisation, so different
     * spellings of one platform arrive as different values. A null platform still creates the key.
     */
    public static void logEvent_findfriends_follow(Context ctx, String platform) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("platform", platform);
            AppsFlyerLib.trackEvent(ctx, "findfriends_follow", eventValue);
        }
    }

    /**
     * Records only the event name, not which platform or contact was used.
     */
    public static void logEvent_findfriends_invite(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "findfriends_invite", eventValue);
        }
    }

    public static void logEvent_findfriends_search(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "findfriends_search", eventValue);
        }
    }
    
    /**
     * This opens the mp3rec_ family, whose members mirror the mvrec_ ones below apart from
     * mvrec_camera.
     */
    public static void logEvent_mp3rec_total(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "mp3rec_total", eventValue);
        }
    }
    
    /**
     * Both strings are stored as given. eventid arrives as text here, while song and songbook ids
     * elsewhere arrive as ints and are converted.
     */
    public static void logEvent_mp3rec_dlfail(Context ctx,String eventid, String network) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("eventid", eventid);
            eventValue.put("network", network);
            AppsFlyerLib.trackEvent(ctx, "mp3rec_dlfail", eventValue);
        }
    }
    
    /**
     * Sends no duration or song id. Download timing is reported separately by
     * logEvent_mp3rec_dlfinish_time.
     */
    public static void logEvent_mp3rec_finish(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "mp3rec_finish", eventValue);
        }
    }
    
    public static void logEvent_mp3rec_quit(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "mp3rec_quit", eventValue);
        }
    }
    
    /**
     * Each recording control (pause, restart, original, key) has its own bare event rather than
     * one event with an action value.
     */
    public static void logEvent_mp3rec_pauseclick(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "mp3rec_pauseclick", eventValue);
        }
    }
    
    public static void logEvent_mp3rec_restart(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "mp3rec_restart", eventValue);
        }
    }
    public static void logEvent_mp3rec_original(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "mp3rec_original", eventValue);
        }
    }
    
    public static void logEvent_mp3rec_key(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "mp3rec_key", eventValue);
        }
    }
    
    /**
     * This mirrors mp3rec_total for the video recording flow.
     */
    public static void logEvent_mvrec_total(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "mvrec_total", eventValue);
        }
    }
    
    /**
     * This has the same two-value payload as mp3rec_dlfail, but note the different event name, so
     * the two download failures stay separate in the data.
     */
    public static void logEvent_mvrec_dlfail(Context ctx, String eventid,String network) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("eventid", eventid);
            eventValue.put("network", network);
            AppsFlyerLib.trackEvent(ctx, "mvrec_dlfail", eventValue);
        }
    }
    
    public static void logEvent_mvrec_finish(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "mvrec_finish", eventValue);
        }
    }
    
    public static void logEvent_mvrec_quit(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "mvrec_quit", eventValue);
        }
    }
    
    public static void logEvent_mvrec_pauseclick(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "mvrec_pauseclick", eventValue);
        }
    }
    
    public static void logEvent_mvrec_restart(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "mvrec_restart", eventValue);
        }
    }
    public static void logEvent_mvrec_original(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "mvrec_original", eventValue);
        }
    }
    
    public static void logEvent_mvrec_key(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "mvrec_key", eventValue);
        }
    }
    
    /**
     * This has no mp3rec_ counterpart in this class.
     */
    public static void logEvent_mvrec_camera(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "mvrec_camera", eventValue);
        }
    }
    
    /**
     * A bare count event. The failure and share outcomes of publishing are sent as separate
     * events.
     */
    public static void logEvent_publish_total(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "publish_total", eventValue);
        }
    }
    
    /**
     * eventid is stored as given, including null.
     */
    public static void logEvent_publish_fail(Context ctx, String eventid) {
        if (AF_ENABLE) {
            HashMap<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("eventid", eventid);
            AppsFlyerLib.trackEvent(ctx, "publish_fail", eventValue);
        }
    }
    
    public static void logEvent_publish_publish(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "publish_publish", eventValue);
        }
    }
    
    /**
     * Unlike share_fb, this sends no song id even though both names concern sharing to the same
     * platform.
     */
    public static void logEvent_publish_share_fb(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "publish_share_fb", eventValue);
        }
    }
    
    public static void logEvent_publish_share_tw(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "publish_share_tw", eventValue);
        }
    }
    
    public static void logEvent_publish_share_whatsapp(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "publish_share_whatsapp", eventValue);
        }
    }
    
    /**
     * A bare event with no survey id or answer attached.
     */
    public static void logEvent_survey_total(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "survey_total", eventValue);
        }
    }
    
    /**
     * This opens the options_ group. The close_ methods below each send their own name rather than
     * a setting value.
     */
    public static void logEvent_options_total(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "options_total", eventValue);
        }
    }
    
    /**
     * The event carries no new on or off state, only that this option's event fired.
     */
    public static void logEvent_options_close_comment(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "options_close_comment", eventValue);
        }
    }
    
    public static void logEvent_options_close_message(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "options_close_message", eventValue);
        }
    }
    
    public static void logEvent_options_close_follow(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "options_close_follow", eventValue);
        }
    }
    
    public static void logEvent_options_close_like(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "options_close_like", eventValue);
        }
    }
    
    public static void logEvent_options_close_location(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "options_close_location", eventValue);
        }
    }
    
    public static void logEvent_options_feedback(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "options_feedback", eventValue);
        }
    }
    
    /**
     * Sends no size or count of what was cleared.
     */
    public static void logEvent_options_clearcache(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "options_clearcache", eventValue);
        }
    }
    
    /**
     * A bare event. The version numbers are attached only by update_confirm.
     */
    public static void logEvent_update_total(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "update_total", eventValue);
        }
    }
    
    /**
     * Both version strings are stored exactly as passed, with no parsing or comparison. For
     * example, "2.1" and "2.2" arrive as two separate text values.
     */
    public static void logEvent_update_confirm(Context ctx,String oldversion, String newversion) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("oldversion", oldversion);
            eventValue.put("newversion", newversion);
            AppsFlyerLib.trackEvent(ctx, "update_confirm", eventValue);
        }
    }
    
    /**
     * Sends one event named update_duration with no values. No timer is started here, and this
     * class has no matching end method, so any duration has to come from the SDK side.
     */
    public static void logEvent_update_durationStart(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "update_duration", eventValue);
        }
    }
    
    /**
     * A bare event with no recipient or message id.
     */
    public static void logEvent_usermessage_send(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "usermessage_send", eventValue);
        }
    }
    
    /**
     * Uses the same songid key and int-to-text conversion as the other play events. For example, 8
     * is sent as "8".
     */
    public static void logEvent_controllerbar_detail(Context ctx,int songid) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("songid", "" + songid);
            AppsFlyerLib.trackEvent(ctx, "controllerbar_detail", eventValue);
        }
    }
    
    public static void logEvent_controllerbar_next(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "controllerbar_next", eventValue);
        }
    }
    
    public static void logEvent_controllerbar_like(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "controllerbar_like", eventValue);
        }
    }
    
    /**
     * Like controllerbar_like, this carries no song id, so the two are told apart only by name.
     */
    public static void logEvent_controllerbar_dislike(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "controllerbar_dislike", eventValue);
        }
    }
    
    /**
     * This opens the adimage_ group. The enter and close events below carry no ad id either.
     */
    public static void logEvent_adimage_total(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "adimage_total", eventValue);
        }
    }
    
    public static void logEvent_adimage_enter(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "adimage_enter", eventValue);
        }
    }
    
    public static void logEvent_adimage_close(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "adimage_close", eventValue);
        }
    }
    
    /**
     * This opens the preview_ group, and each of its adjustments has its own bare event name.
     */
    public static void logEvent_preview_total(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "preview_total", eventValue);
        }
    }
    
    public static void logEvent_preview_save(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "preview_save", eventValue);
        }
    }
    
    public static void logEvent_preview_publish(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "preview_publish", eventValue);
        }
    }
    
    public static void logEvent_preview_restart(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "preview_restart", eventValue);
        }
    }
    
    public static void logEvent_preview_vocaltiming(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "preview_vocaltiming", eventValue);
        }
    }
    
    public static void logEvent_preview_volume(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "preview_volume", eventValue);
        }
    }
    
    public static void logEvent_preview_voice(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "preview_voice", eventValue);
        }
    }
    
    public static void logEvent_preview_vocalfx(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "preview_vocalfx", eventValue);
        }
    }
    
    /**
     * Leaving the preview sends a bare event. No save or publish value is attached.
     */
    public static void logEvent_preview_abort(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "preview_abort", eventValue);
        }
    }
    
    /**
     * This opens the songbook_ group. Only banner, recommendedsing, artist and librarysing attach
     * values.
     */
    public static void logEvent_songbook_total(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "songbook_total", eventValue);
        }
    }
    
    public static void logEvent_songbook_switchlang(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "songbook_switchlang", eventValue);
        }
    }
    
    public static void logEvent_songbook_search(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "songbook_search", eventValue);
        }
    }
    
    /**
     * Two free-form strings are stored as given. id is text here, not an int, so a banner id is
     * sent unchanged.
     */
    public static void logEvent_songbook_banner(Context ctx,String type, String id) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("type", type);
            eventValue.put("id", id);
            AppsFlyerLib.trackEvent(ctx, "songbook_banner", eventValue);
        }
    }
    
    /**
     * Converts songbookid to text the same way the songid methods do. For example, 12 becomes
     * "12".
     */
    public static void logEvent_songbook_recommendedsing(Context ctx,int songbookid) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("songbookid", "" + songbookid);
            AppsFlyerLib.trackEvent(ctx, "songbook_recommendedsing", eventValue);
        }
    }
    
    /**
     * Uses the key singerid for the artist's id, converted to text. For example, 5 becomes "5".
     */
    public static void logEvent_songbook_artist(Context ctx,int singerid) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("singerid", "" + singerid);
            AppsFlyerLib.trackEvent(ctx, "songbook_artist", eventValue);
        }
    }

    /**
     * This has the same payload shape as recommendedsing and differs only in the event name.
     */
    public static void logEvent_songbook_librarysing(Context ctx,int songbookid) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("songbookid", "" + songbookid);
            AppsFlyerLib.trackEvent(ctx, "songbook_librarysing", eventValue);
        }
    }
    
    /**
     * The local_ events carry no file name or id.
     */
    public static void logEvent_songbook_local_upload(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "songbook_local_upload", eventValue);
        }
    }
    
    public static void logEvent_songbook_local_preview(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "songbook_local_preview", eventValue);
        }
    }

    public static void logEvent_songbook_local_delete(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "songbook_local_delete", eventValue);
        }
    }
    
    /**
     * Attaches songid as text, like the home_ play events below.
     */
    public static void logEvent_youmaylike_play(Context ctx,int songid) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("songid", "" + songid);
            AppsFlyerLib.trackEvent(ctx, "youmaylike_play", eventValue);
        }
    }
    
    public static void logEvent_youmaylike_follow(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "youmaylike_follow", eventValue);
        }
    }
    
    /**
     * The comment, like and share events in this group all carry the song id, unlike
     * youmaylike_follow.
     */
    public static void logEvent_youmaylike_comment(Context ctx,int songid) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("songid", "" + songid);
            AppsFlyerLib.trackEvent(ctx, "youmaylike_comment", eventValue);
        }
    }
    
    public static void logEvent_youmaylike_like(Context ctx,int songid) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("songid", "" + songid);
            AppsFlyerLib.trackEvent(ctx, "youmaylike_like", eventValue);
        }
    }
    
    public static void logEvent_youmaylike_share(Context ctx,int songid) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("songid", "" + songid);
            AppsFlyerLib.trackEvent(ctx, "youmaylike_share", eventValue);
        }
    }
    
    /**
     * Sends one event named youmaylike_duration with no values. Nothing here measures time.
     */
    public static void logEvent_youmaylike_durationStart(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "youmaylike_duration", eventValue);
        }
    }
    
    /**
     * Like the other durationStart methods, this sends one bare event named home_duration and
     * starts no timer.
     */
    public static void logEvent_home_durationStart(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "home_duration", eventValue);
        }
    }
    
    /**
     * The hot, new and picks play events share this payload shape and differ only in event name.
     */
    public static void logEvent_home_hot_play(Context ctx,int songid) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("songid", "" + songid);
            AppsFlyerLib.trackEvent(ctx, "home_hot_play", eventValue);
        }
    }
    
    public static void logEvent_home_new_play(Context ctx,int songid) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("songid", "" + songid);
            AppsFlyerLib.trackEvent(ctx, "home_new_play", eventValue);
        }
    }
    
    public static void logEvent_home_picks_play(Context ctx,int songid) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("songid", "" + songid);
            AppsFlyerLib.trackEvent(ctx, "home_picks_play", eventValue);
        }
    }
    
    public static void logEvent_home_search(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "home_search", eventValue);
        }
    }
    
    public static void logEvent_home_feedback(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "home_feedback", eventValue);
        }
    }
    
    /**
     * The payload map is named differently here but is built the same way. The type string is
     * stored unchanged.
     */
    public static void logEvent_gcmmessage_receive(Context ctx,String type) {
        if (AF_ENABLE) {
            Map<String, Object> paramsMap = new HashMap<String, Object>();
            paramsMap.put("type", type);
            AppsFlyerLib.trackEvent(ctx, "gcmmessage_receive", paramsMap);
        }
    }
    
    /**
     * The parameter order is reversed compared with gcmmessage_receive: type comes first and the
     * context second. Callers must pass them in this order or the call will not compile.
     */
    public static void logEvent_gcmmessage_click(String type,Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> paramsMap = new HashMap<String, Object>();
            paramsMap.put("type", type);
            AppsFlyerLib.trackEvent(ctx, "gcmmessage_click", paramsMap);
        }
    }
    
    /**
     * This opens the profile_ group, and none of its events attach a user or song id.
     */
    public static void logEvent_profile_total(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> paramsMap = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "profile_total", paramsMap);
        }
    }

    public static void logEvent_profile_follower(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> paramsMap = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "profile_follower", paramsMap);
        }
    }

    public static void logEvent_profile_following(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> paramsMap = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "profile_following", paramsMap);
        }
    }

    public static void logEvent_profile_message(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> paramsMap = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "profile_message", paramsMap);
        }
    }

    /**
     * The background music and image events below all send only their event names.
     */
    public static void logEvent_profile_bgmusic_rec(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> paramsMap = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "profile_bgmusic_rec", paramsMap);
        }
    }

    public static void logEvent_profile_bgimage(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> paramsMap = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "profile_bgimage", paramsMap);
        }
    }

    public static void logEvent_profile_bgmusic_play(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> paramsMap = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "profile_bgmusic_play", paramsMap);
        }
    }

    public static void logEvent_profile_addimage(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> paramsMap = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "profile_addimage", paramsMap);
        }
    }

    public static void logEvent_profile_favorite_total(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> paramsMap = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "profile_favorite_total", paramsMap);
        }
    }

    public static void logEvent_profile_favorite_comment(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> paramsMap = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "profile_favorite_comment", paramsMap);
        }
    }

    public static void logEvent_profile_favorite_share(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> paramsMap = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "profile_favorite_share", paramsMap);
        }
    }

    public static void logEvent_profile_favorite_dislike(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> paramsMap = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "profile_favorite_dislike", paramsMap);
        }
    }

    /**
     * The songlist_ events record that an action happened but not which song it was on.
     */
    public static void logEvent_profile_songlist_delete(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> paramsMap = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "profile_songlist_delete", paramsMap);
        }
    }

    public static void logEvent_profile_songlist_comment(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> paramsMap = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "profile_songlist_comment", paramsMap);
        }
    }

    public static void logEvent_profile_songlist_share(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> paramsMap = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "profile_songlist_share", paramsMap);
        }
    }

    public static void logEvent_profile_songlist_like(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> paramsMap = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "profile_songlist_like", paramsMap);
        }
    }
    /**
     * Sends a bare event. The blocked user's id is not attached.
     */
    public static void logEvent_profile_block(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> paramsMap = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "profile_block", paramsMap);
        }
    }

    public static void logEvent_profile_chat(Context ctx) {
        if (AF_ENABLE) {
            Map<String, Object> paramsMap = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "profile_chat", paramsMap);
        }
    }
    
    /**
     * eventid is stored as given. The name separates picture failures from publish_fail.
     */
    public static void logEvent_publish_pic_fail(Context ctx,String eventid){
    	 if (AF_ENABLE) {
    		 HashMap<String, Object> eventValue = new HashMap<String, Object>();
    		 eventValue.put("eventid", eventid);
             AppsFlyerLib.trackEvent(ctx, "publish_pic_fail", eventValue);
    	 }
    }
    
    /**
     * Sends a bare event with no song or post id.
     */
    public static void logEvent_publish_autoshare_fb(Context ctx){
   	 if (AF_ENABLE) {
   		 HashMap<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "publish_autoshare_fb", eventValue);
   	 }
   }
    
    public static void logEvent_publish_autoshare_tw(Context ctx){
      	 if (AF_ENABLE) {
      		 HashMap<String, Object> eventValue = new HashMap<String, Object>();
               AppsFlyerLib.trackEvent(ctx, "publish_autoshare_tw", eventValue);
      	 }
      }

    /**
     * Every event_ method in this group except event_list_sing stores the eventid string as given,
     * null included.
     */
    public static void logEvent_event_total(Context ctx, String eventid) {
        if (AF_ENABLE) {
            HashMap<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("eventid", eventid);
            AppsFlyerLib.trackEvent(ctx, "event_total", eventValue);
        }
    }

    public static void logEvent_event_detail_fail(Context ctx, String eventid) {
        if (AF_ENABLE) {
            HashMap<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("eventid", eventid);
            AppsFlyerLib.trackEvent(ctx, "event_detail_fail", eventValue);
        }
    }

    public static void logEvent_event_back(Context ctx, String eventid) {
        if (AF_ENABLE) {
            HashMap<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("eventid", eventid);
            AppsFlyerLib.trackEvent(ctx, "event_back", eventValue);
        }
    }

    public static void logEvent_event_share(Context ctx, String eventid) {
        if (AF_ENABLE) {
            HashMap<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("eventid", eventid);
            AppsFlyerLib.trackEvent(ctx, "event_share", eventValue);
        }
    }

    public static void logEvent_event_enter(Context ctx, String eventid) {
        if (AF_ENABLE) {
            HashMap<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("eventid", eventid);
            AppsFlyerLib.trackEvent(ctx, "event_enter", eventValue);
        }
    }

    public static void logEvent_event_list_fail(Context ctx, String eventid) {
        if (AF_ENABLE) {
            HashMap<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("eventid", eventid);
            AppsFlyerLib.trackEvent(ctx, "event_list_fail", eventValue);
        }
    }

    public static void logEvent_event_list_sing(Context ctx, int songbookid) {
        if (AF_ENABLE) {
            HashMap<String, Object> eventValue = new HashMap<String, Object>();
            // String.valueOf gives the same decimal text as the concatenation used by the other id
            // methods. For example, 7 becomes "7".
            eventValue.put("singerid", String.valueOf(songbookid));
            AppsFlyerLib.trackEvent(ctx, "event_list_sing", eventValue);
        }
    }
    /**
     * 评分

     */
    public static void logEvent_rate_total(Context ctx) {
        // A bare event. Whether the user went on to the store is sent separately as rate_gotogp.
        if (AF_ENABLE) {
            HashMap<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "rate_total", eventValue);
        }
    }
    
    /**
     * Records only that this step was reached, with no rating value.
     */
    public static void logEvent_rate_gotogp(Context ctx) {
        if (AF_ENABLE) {
            HashMap<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "rate_gotogp", eventValue);
        }
    }
    
    /**
     * 没有配置三方绑定弹框统计

     */
    public static void logEvent_publish_notshare_dialog(String platform,Context ctx) {
        // platform comes before the context, the same order as publish_notshare_confirm but the
        // reverse of options_connect. The platform string is stored as given.
        if (AF_ENABLE) {
            HashMap<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("platform", platform);
            AppsFlyerLib.trackEvent(ctx, "publish_notshare_dialog", eventValue);
        }
    }
    
    /**
     * 没有配置三方绑定弹框继续绑定

     */
    public static void logEvent_publish_notshare_confirm(String platform,Context ctx) {
        // Takes the same argument order and payload key as publish_notshare_dialog, so the two
        // events can be compared by platform.
        if (AF_ENABLE) {
            HashMap<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("platform", platform);
            AppsFlyerLib.trackEvent(ctx, "publish_notshare_confirm", eventValue);
        }
    }
    
    /**
     * 选项页三方绑定统计

     */
    public static void logEvent_options_connect(Context ctx,String platform) {
        // Here the context comes first, then the platform, which is stored unchanged.
        if (AF_ENABLE) {
            HashMap<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("platform", platform);
            AppsFlyerLib.trackEvent(ctx, "options_connect", eventValue);
        }
    }
    
    /**
     * 选项页三方取消绑定统计

     */
    public static void logEvent_options_connect_remove(Context ctx,String platform) {
        // This has the same payload key as options_connect, so connects and removals line up by
        // platform value.
        if (AF_ENABLE) {
            HashMap<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("platform", platform);
            AppsFlyerLib.trackEvent(ctx, "options_connect_remove", eventValue);
        }
    }
    
    /**
     * 公告消息收到统计

     */
    public static void logEvent_message_announcements_receive(Context ctx,long id) {
        // String.valueOf(long) keeps the full range. For example, 9000000000L is sent as
        // "9000000000", which an int id could not hold.
        if (AF_ENABLE) {
            HashMap<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("messageid", String.valueOf(id));
            AppsFlyerLib.trackEvent(ctx, "message_announcements_receive", eventValue);
        }
    }
    
    /**
     *用户点击某个公告消息统计

     */
    public static void logEvent_message_announcements_click(Context ctx,long id) {
        // This uses the same messageid key and conversion as the receive event, so receipts and
        // clicks can be matched per message.
        if (AF_ENABLE) {
            HashMap<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("messageid", String.valueOf(id));
            AppsFlyerLib.trackEvent(ctx, "message_announcements_click", eventValue);
        }
    }
    
    /**
     *三方connect统计

     */
    public static void logEvent_findfriends_connect(Context ctx,String platform) {
        // The platform string is stored as given, under the same key as findfriends_follow.
        if (AF_ENABLE) {
            HashMap<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("platform", platform);
            AppsFlyerLib.trackEvent(ctx, "findfriends_connect", eventValue);
        }
    }
    
    
    /**
     * 分享页分享统计

     */
    public static void logEvent_pubshare_total(Context ctx) {
        // This opens the pubshare_ group, which carries no values, unlike share_fb and share_tw.
        if (AF_ENABLE) {
            HashMap<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "pubshare_total", eventValue);
        }
    }
    
    /**
     * 分享页返回统计

     */
    public static void logEvent_pubshare_back(Context ctx) {
        if (AF_ENABLE) {
            HashMap<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "pubshare_back", eventValue);
        }
    }
    
    /**
     * 分享页FB分享统计

     */
    public static void logEvent_pubshare_fb(Context ctx) {
        if (AF_ENABLE) {
            HashMap<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "pubshare_fb", eventValue);
        }
    }
    
    /**
     * 分享页TW分享统计

     */
    public static void logEvent_pubshare_tw(Context ctx) {
        if (AF_ENABLE) {
            HashMap<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "pubshare_tw", eventValue);
        }
    }

    /**
     * This differs from event_share only in the event name, and eventid is stored unchanged.
     */
    public static void logEvent_event_share_text(Context ctx,String eventid) {
        if (AF_ENABLE) {
            HashMap<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("eventid", eventid);
            AppsFlyerLib.trackEvent(ctx, "event_share_text", eventValue);
        }
    }

    //tag相关统计
    /**
     * 搜索tag统计
     */
    public static void logEvent_search_tag(Context ctx, String tagName){
        // The key here is camel-case tagName, unlike the lower-case keys in most other events.
        // Case matters to the backend.
        if (AF_ENABLE) {
            HashMap<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("tagName", tagName);
            AppsFlyerLib.trackEvent(ctx, "search_tag", eventValue);
        }
    }

    /**
     * 搜索推荐tag统计
     */
    public static void logEvent_search_recommendedtag(Context ctx, String tagName){
        if (AF_ENABLE) {
            HashMap<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("tagName", tagName);
            AppsFlyerLib.trackEvent(ctx, "search_recommendedtag", eventValue);
        }
    }

    /**
     * 听页面tag点击统计
     */
    public static void logEvent_listen_tag(Context ctx, String tagName){
        if (AF_ENABLE) {
            HashMap<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("tagName", tagName);
            AppsFlyerLib.trackEvent(ctx, "listen_tag", eventValue);
        }
    }

    /**
     * 发布页tag点击统计
     */
    public static void logEvent_public_tag(Context ctx){
        // Carries no tag name. public_recommendedtag below is the one that sends it.
        if (AF_ENABLE) {
            HashMap<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "public_tag", eventValue);
        }
    }

    /**
     * 发布页tag弹窗确定统计
     */
    public static void logEvent_public_tag_confirm(Context ctx){
        if (AF_ENABLE) {
            HashMap<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "public_tag_confirm", eventValue);
        }
    }

    /**
     * 发布页推荐tag点击统计
     */
    public static void logEvent_public_recommendedtag(Context ctx, String tagName){
        // The tag name is stored as given, so null or differently spelled names reach the backend
        // as separate values.
        if (AF_ENABLE) {
            HashMap<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("tagName", tagName);
            AppsFlyerLib.trackEvent(ctx, "public_recommendedtag", eventValue);
        }
    }

    /**
     * tag详情页的join统计
     */
    public static void logEvent_tagdetail_join(Context ctx, String tagName){
        // Each tagdetail_ event attaches the same tagName key, so the events can be grouped per
        // tag.
        if (AF_ENABLE) {
            HashMap<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("tagName", tagName);
            AppsFlyerLib.trackEvent(ctx, "tagdetail_join", eventValue);
        }
    }

    /**
     * tag详情页的enter event统计
     */
    public static void logEvent_tagdetail_enter_event(Context ctx, String tagName){
        if (AF_ENABLE) {
            HashMap<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("tagName", tagName);
            AppsFlyerLib.trackEvent(ctx, "tagdetail_enter_event", eventValue);
        }
    }

    /**
     * tag详情页的hot tab统计
     */
    public static void logEvent_tagdetail_hot(Context ctx, String tagName){
        if (AF_ENABLE) {
            HashMap<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("tagName", tagName);
            AppsFlyerLib.trackEvent(ctx, "tagdetail_hot", eventValue);
        }
    }

    /**
     * tag详情页的new tab统计
     */
    public static void logEvent_tagdetail_new(Context ctx, String tagName){
        if (AF_ENABLE) {
            HashMap<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("tagName", tagName);
            AppsFlyerLib.trackEvent(ctx, "tagdetail_new", eventValue);
        }
    }

    /**
     * tag歌曲的sing统计
     */
    public static void logEvent_tagsong_sing(Context ctx, String tagName){
        // Sends the tag name, not a song or songbook id.
        if (AF_ENABLE) {
            HashMap<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("tagName", tagName);
            AppsFlyerLib.trackEvent(ctx, "tagsong_sing", eventValue);
        }
    }

    /**
     * This is the only durationStart method here that attaches a value. It sends
     * tagdetail_duration with the tag name and no timing.
     */
    public static void logEvent_tagdetail_durationStart(Context ctx, String tagName){
        if (AF_ENABLE) {
            HashMap<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("tagName", tagName);
            AppsFlyerLib.trackEvent(ctx, "tagdetail_duration", eventValue);
        }
    }

    /**
     * 选项页FAQ统计

     */
    public static void logEvent_options_faq(Context ctx) {
        // A bare event with no FAQ entry id.
        if (AF_ENABLE) {
            HashMap<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.trackEvent(ctx, "options_faq", eventValue);
        }
    }

    /**
     * 分享FB成功的统计

     */
    public static void logEvent_share_fb_success(Context ctx){
    	// Unlike share_fb, it never sends a song id. It marks the success case under its own name.
    	if (AF_ENABLE) {
            HashMap<String, Object> eventValue = new HashMap<String, Object>();
    		AppsFlyerLib.trackEvent(ctx, "share_fb_success", eventValue);
    	}
    }
    
    /**
     * 分享TW成功的统计

     */
    public static void logEvent_share_tw_success(Context ctx){
    	// This mirrors share_fb_success for the other platform and also sends no values.
    	if (AF_ENABLE) {
            HashMap<String, Object> eventValue = new HashMap<String, Object>();
    		AppsFlyerLib.trackEvent(ctx, "share_tw_success", eventValue);
    	}
    }
    
    /**
     * 分享CHAT的统计

     */
    public static void logEvent_share_chat(Context ctx,String songID){
    	// This follows the same optional-id rule as the other share_ methods: a null or
    	// zero-length songID leaves the key out, and the event is still sent.
    	if (AF_ENABLE) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
        	if(!TextUtils.isEmpty(songID)){
        		eventValue.put("songid", songID);
        	}
    		AppsFlyerLib.trackEvent(ctx, "share_chat", eventValue);
    	}
    }
    
    /**
     * 歌单页用户卡片查看更多统计action

     */
    public static void logEvent_youmaylike_more_like_user(Context ctx){
    	// A bare event. Which user card was shown is not recorded.
    	if (AF_ENABLE) {
            HashMap<String, Object> eventValue = new HashMap<String, Object>();
    		AppsFlyerLib.trackEvent(ctx, "youmaylike_more_like_user", eventValue);
    	}
    	
    }
    
    /**
     * 歌单页用户卡片查看某个用户统计action

     */
    public static void logEvent_youmaylike_like_user(Context ctx){
    	if (AF_ENABLE) {
            HashMap<String, Object> eventValue = new HashMap<String, Object>();
    		AppsFlyerLib.trackEvent(ctx, "youmaylike_like_user", eventValue);
    	}
    	
    }
    
    /**
     * 听主页用户关注统计action

     */
    public static void logEvent_listen_follow(Context ctx){
    	// Sends no followed user's id.
    	if (AF_ENABLE) {
            HashMap<String, Object> eventValue = new HashMap<String, Object>();
    		AppsFlyerLib.trackEvent(ctx, "listen_follow", eventValue);
    	}
    }
    
    /**
     * 听主页点赞用户头像统计action

     */
    public static void logEvent_likeuser_userpic(Context ctx){
    	// The likeuser_ events carry no user id, so only the action is counted.
    	if (AF_ENABLE) {
            HashMap<String, Object> eventValue = new HashMap<String, Object>();
    		AppsFlyerLib.trackEvent(ctx, "likeuser_userpic", eventValue);
    	}
    }
    
    /**
     * 听主页点赞用户关注统计action

     */
    public static void logEvent_likeuser_follow(Context ctx){
    	if (AF_ENABLE) {
            HashMap<String, Object> eventValue = new HashMap<String, Object>();
    		AppsFlyerLib.trackEvent(ctx, "likeuser_follow", eventValue);
    	}
    }
    
    /**
     * CHAT页面关注列表点击统计action

     */
    public static void logEvent_chooseshare_follow_user(Context ctx){
    	// The chooseshare_ events record which path was used to pick a chat recipient, not who was
    	// picked.
    	if (AF_ENABLE) {
            HashMap<String, Object> eventValue = new HashMap<String, Object>();
    		AppsFlyerLib.trackEvent(ctx, "chooseshare_follow_user", eventValue);
    	}
    }
    
    /**
     * CHAT页面关注搜索点击统计action

     */
    public static void logEvent_chooseshare_search_user(Context ctx){
    	if (AF_ENABLE) {
            HashMap<String, Object> eventValue = new HashMap<String, Object>();
    		AppsFlyerLib.trackEvent(ctx, "chooseshare_search_user", eventValue);
    	}
    }
    
    /**
     * mp3点唱完成下载时间统计action

     */
    public static void logEvent_mp3rec_dlfinish_time(Context ctx,long downainTime){
    	// The long is autoboxed to a Long and sent as a number rather than text, unlike the id
    	// parameters. For example, 1500 is stored as Long 1500. No unit conversion happens here,
    	// so the value keeps whatever unit the caller measured.
    	if (AF_ENABLE) {
            HashMap<String, Object> eventValue = new HashMap<String, Object>();
    		eventValue.put("downTime", downainTime);
    		AppsFlyerLib.trackEvent(ctx, "mp3rec_dlfinish_time", eventValue);
    	}
    }
    
    /**
     * mv点唱完成下载时间统计action

     */
    public static void logEvent_mvrec_dlfinish_time(Context ctx,long downainTime){
    	// This has the same downTime key and boxed-long payload as the mp3 version, sent under its
    	// own event name.
    	if (AF_ENABLE) {
            HashMap<String, Object> eventValue = new HashMap<String, Object>();
	    	eventValue.put("downTime", downainTime);
	    	AppsFlyerLib.trackEvent(ctx, "mvrec_dlfinish_time", eventValue);
    	}
    }
    
    /**
     * 发布页上传完成时间统计

     */
    public static void logEvent_public_uploadfinish_time(Context ctx,long uploadTime){
    	// uploadTime is autoboxed to a Long and sent unchanged. Zero or negative values are passed
    	// through without any check.
    	if (AF_ENABLE) {
            HashMap<String, Object> eventValue = new HashMap<String, Object>();
	    	eventValue.put("uploadTime", uploadTime);
	    	AppsFlyerLib.trackEvent(ctx, "public_uploadfinish_time", eventValue);
    	}
    }
}
