/*
 * Sends the karaoke app's analytics to the Flurry SDK through static helpers, so any screen can
 * report sessions, page views and named events without touching FlurryAgent directly. init picks
 * one API key by testing a fixed literal against a chain of channel string resources. It should
 * run before the other helpers, because that key decides which project receives every later call.
 * Each logEvent_ helper sends one fixed event name, sometimes with a HashMap of string parameters
 * built fresh for each call, and numeric ids are turned into decimal text first. Timed events are
 * split into durationStart and durationEnd pairs that must share an exact event name and be called
 * in that order. The class keeps no fields, so all session and timer state lives inside
 * FlurryAgent.
 */
package in.dallanor.karaoke.utils;

import android.content.Context;
import android.text.TextUtils;

import com.flurry.android.FlurryAgent;

import in.dallanor.karaoke.R;

import java.util.HashMap;
import java.util.Map;

/**
 * flurry统计类
 */

public class FlurryUtils {

    /**
     * Initializes Flurry once with a single key, chosen by checking the channel string resources
     * in a fixed order and stopping at the first one whose text equals the literal "100030".
     * Because the branches form an if/else-if chain, exactly one init call runs per invocation.
     * Suppose the first resource differs from the literal and the second matches: the second key
     * is used, and no later resource is even loaded.
     */
    public static void init(Context context){
        // TextUtils.equals compares by content and is null-tolerant, so a resource that resolves
        // to null just fails this test and the chain moves on. Each getString in the chain is
        // evaluated only after every earlier test has failed. If more than one resource held the
        // literal, reordering the branches would change which key wins.
        if (TextUtils.equals("100030",context.getString(R.string.CHANNELS_GOOGLE))){
            /*--------for google----------*/
            FlurryAgent.init(context, "YOUR_FLURRY_API_KEY_GOOGLE");
            // Each branch writes a distinct debug tag right after init, so the log shows which key
            // was selected for this build.
            LogUtils.d("channaels_google");
        }else if (TextUtils.equals("100030",context.getString(R.string.CHANNELS_COMPANY))){
            /*--------for company----------*/
            FlurryAgent.init(context, "YOUR_FLURRY_API_KEY_COMPANY");
            LogUtils.d("channaels_company");
        }else if (TextUtils.equals("100030",context.getString(R.string.CHANNELS_MOBO))){
            /*--------for mobo----------*/
            FlurryAgent.init(context, "YOUR_FLURRY_API_KEY_MOBO");
            LogUtils.d("channaels_mobo");
        }else if (TextUtils.equals("100030",context.getString(R.string.CHANNELS_9APPS))){
            /*--------for 9apps----------*/
            FlurryAgent.init(context, "YOUR_FLURRY_API_KEY_9APPS");
            LogUtils.d("channaels_9apps");
        }else if (TextUtils.equals("100030",context.getString(R.string.CHANNELS_UPTODOWN))){
            /*--------for uptodown----------*/
            FlurryAgent.init(context, "YOUR_FLURRY_API_KEY_UPTODOWN");
            LogUtils.d("channaels_uptodown");
        }else if (TextUtils.equals("100030",context.getString(R.string.CHANNELS_AMAZON))){
            /*--------for amazon----------*/
            FlurryAgent.init(context, "YOUR_FLURRY_API_KEY_AMAZON");
            LogUtils.d("channaels_amazon");
        }else if (TextUtils.equals("100030",context.getString(R.string.CHANNELS_LENOVO))){
            /*--------for lenovo----------*/
            FlurryAgent.init(context, "YOUR_FLURRY_API_KEY_LENOVO");
            LogUtils.d("channaels_lenovo");
        }else if (TextUtils.equals("100030",context.getString(R.string.CHANNELS_MEIZU))){
            /*--------for meizu----------*/
            FlurryAgent.init(context, "YOUR_FLURRY_API_KEY_MEIZU");
            LogUtils.d("channaels_meizu");
        }else if (TextUtils.equals("100030",context.getString(R.string.CHANNELS_VIVO))){
            /*--------for vivo----------*/
            FlurryAgent.init(context, "YOUR_FLURRY_API_KEY_VIVO");
            LogUtils.d("channaels_vivo");
        }else if (TextUtils.equals("100030",context.getString(R.string.CHANNELS_XIAOMI))){
            /*--------for xiaomi----------*/
            FlurryAgent.init(context, "YOUR_FLURRY_API_KEY_XIAOMI");
            LogUtils.d("channaels_xiaomi");
        }else if (TextUtils.equals("100030",context.getString(R.string.CHANNELS_HUAWEI))){
            /*--------for huawei----------*/
            FlurryAgent.init(context, "YOUR_FLURRY_API_KEY_HUAWEI");
            LogUtils.d("channaels_huawei");
        }else if (TextUtils.equals("100030",context.getString(R.string.CHANNELS_SAMSUNG))){
            /*--------for samsung----------*/
            FlurryAgent.init(context, "YOUR_FLURRY_API_KEY_SAMSUNG");
            LogUtils.d("channaels_samsung");
        }else if (TextUtils.equals("100030",context.getString(R.string.CHANNELS_OPPO))){
            /*--------for oppo----------*/
            FlurryAgent.init(context, "YOUR_FLURRY_API_KEY_OPPO");
            LogUtils.d("channaels_oppo");
        }else if (TextUtils.equals("100030",context.getString(R.string.CHANNELS_GIONEE))){
            /*--------for gionee----------*/
            FlurryAgent.init(context, "YOUR_FLURRY_API_KEY_GIONEE");
            LogUtils.d("channaels_gionee");
        }else if (TextUtils.equals("100030",context.getString(R.string.CHANNELS_OTHERS))){
            // This branch has its own resource and its own key, separate from the final fallback
            // below, so a build that sets this resource is reported apart from builds that match
            // nothing.
            FlurryAgent.init(context, "YOUR_FLURRY_API_KEY_OTHERS");
            LogUtils.d("channaels_others");
        }else{
            /*--------for other----------*/
            FlurryAgent.init(context, "YOUR_FLURRY_API_KEY_COMPANY");
            // Reached only when no channel resource holds the literal. It reuses the key of the
            // second branch, so those events land in the same project as that channel. Its log tag
            // differs from the previous branch's tag only by the missing trailing s, which is how
            // the two cases are told apart in logs.
            LogUtils.d("channaels_other");
        }
    }

    /**
     * Thin pass-through to FlurryAgent's session start. Pair it with onEndSession on the same
     * context so the time Flurry credits to the session is bracketed.
     */
    public static void onStartSession(Context context){
        FlurryAgent.onStartSession(context);
    }

    /**
     * Ends the session that onStartSession began. The two calls together bound the span that
     * Flurry attributes to this context.
     */
    public static void onEndSession(Context context){
        FlurryAgent.onEndSession(context);
    }

    /**
     * Records a bare page view with no name or parameters, so each call adds one to the count and
     * carries nothing that identifies the screen.
     */
    public static void onPageView(){
        FlurryAgent.onPageView();
    }

    /**
     * Parameterless helpers like this one send a fixed name and count one occurrence per call.
     * Calling one twice for a single user action doubles its total.
     */
    public  static void logEvent_launcher_total(){
        FlurryAgent.logEvent("launcher_total");
    }

    /**
     * Builds a new two-entry map on every call, under the keys IMEI and uid, holding the caller's
     * strings unchanged. HashMap accepts null values, so a null argument is kept as a null entry
     * rather than rejected here.
     */
    public static void logEvent_launcher_user(String imei,String uid){
        Map<String,String> params=new HashMap<>();
        params.put("IMEI",imei);
        params.put("uid",uid);
        FlurryAgent.logEvent("launcher_user", params);
    }

    /**
     * None of the per-method login helpers below fires login_total, so a caller that wants both
     * the overall count and the method count must call both.
     */
    public static void logEvent_login_total(){
        FlurryAgent.logEvent("login_total");
    }

    public static void logEvent_login_signup(){
        FlurryAgent.logEvent("login_signup");
    }

    public static void logEvent_login_fb(){
        FlurryAgent.logEvent("login_fb");
    }

    public static void logEvent_login_tw(){
        FlurryAgent.logEvent("login_tw");
    }

    public static void logEvent_login_ins(){
        FlurryAgent.logEvent("login_ins");
    }

    public static void logEvent_login_email(){
        FlurryAgent.logEvent("login_email");
    }

    /**
     * The signup events carry no parameters, so the event by itself cannot be tied to a particular
     * account.
     */
    public static void logEvent_signup_success(){
        FlurryAgent.logEvent("signup_success");
    }

    public static void logEvent_signup_unfollow(){
        FlurryAgent.logEvent("signup_unfollow");
    }

    /**
     * Of the map_ helpers, only map_play and map_list_play attach a song id; the others count
     * occurrences alone.
     */
    public static void logEvent_map_total(){
        FlurryAgent.logEvent("map_total");
    }

    public static void logEvent_map_location(){
        FlurryAgent.logEvent("map_location");
    }

    public static void logEvent_map_list(){
        FlurryAgent.logEvent("map_list");
    }

    /**
     * songId + "" turns the int into its decimal text, for example 42 becomes "42" and -1 becomes
     * "-1", stored under the songid key.
     */
    public static void logEvent_map_play(int songId){
        Map<String,String> params=new HashMap<>();
        params.put("songid", songId + "");
        FlurryAgent.logEvent("map_play",params);
    }

    /**
     * Same conversion and key as logEvent_map_play, but under its own event name, so the two entry
     * points are counted separately.
     */
    public static void logEvent_map_list_play(int songId) {
        Map<String,String> params=new HashMap<>();
        params.put("songid", songId + "");
        FlurryAgent.logEvent("map_list_play",params);
    }

    /**
     * The three search helpers log independent names with no query text, so only which search tab
     * was used is recorded.
     */
    public static void logEvent_search_song(){
        FlurryAgent.logEvent("search_song");
    }
    public static void logEvent_search_user(){
        FlurryAgent.logEvent("search_user");
    }
    public static void logEvent_search_artist(){
        FlurryAgent.logEvent("search_artist");
    }
    /**
     * listen_total is a standalone counter; none of the other listen_ helpers fires it on the
     * caller's behalf.
     */
    public static void logEvent_listen_total(){
        FlurryAgent.logEvent("listen_total");
    }

    public static void logEvent_listen_share(){
        FlurryAgent.logEvent("listen_share");
    }

    public static void logEvent_listen_comment(){
        FlurryAgent.logEvent("listen_comment");
    }

    public static void logEvent_listen_like(){
        FlurryAgent.logEvent("listen_like");
    }

    public static void logEvent_listen_location(){
        FlurryAgent.logEvent("listen_location");
    }

    public static void logEvent_listen_sing(){
        FlurryAgent.logEvent("listen_sing");
    }

    public static void logEvent_listen_profile(){
        FlurryAgent.logEvent("listen_profile");
    }

    public static void logEvent_listen_next(){
        FlurryAgent.logEvent("listen_next");
    }

    /**
     * Counts a sent song comment without the comment text or song id.
     */
    public static void logEvent_songcomment_send(){
        FlurryAgent.logEvent("songcomment_send");
    }

    /**
     * Counts openings of the same-song view; the sing and play helpers below carry the ids.
     */
    public static void logEvent_samesong_total(){
        FlurryAgent.logEvent("samesong_total");
    }


    /**
     * Stores the id under songbookid rather than songid, so this event's parameter appears under a
     * different key from samesong_play.
     */
    public static void logEvent_samesong_sing(int songbookId){
        Map<String,String> params=new HashMap<>();
        params.put("songbookid", songbookId + "");
        FlurryAgent.logEvent("samesong_sing",params);
    }

    /**
     * Same decimal conversion as the other song-id helpers; the songid key matches samesong's
     * sibling events elsewhere in the class.
     */
    public static void logEvent_samesong_play(int songId){
        Map<String,String> params=new HashMap<>();
        params.put("songid", songId + "");
        FlurryAgent.logEvent("samesong_play",params);
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so either case logs share_fb with no
     * parameters. A value such as "123" is sent unchanged as songid=123. Both branches use the
     * same event name, so the totals include shares with and without an id.
     */
    public static void logEvent_share_fb(String songId) {
        if (!TextUtils.isEmpty(songId)) {
            Map<String, String> params = new HashMap<>();
            params.put("songid", songId);
            FlurryAgent.logEvent("share_fb", params);
        } else {
            FlurryAgent.logEvent("share_fb");
        }
    }

    /**
     * Same empty-or-null check as logEvent_share_fb; only the event name differs.
     */
    public static void logEvent_share_tw(String songId) {
        if (!TextUtils.isEmpty(songId)) {
            Map<String, String> params = new HashMap<>();
            params.put("songid", songId);
            FlurryAgent.logEvent("share_tw", params);
        } else {
            FlurryAgent.logEvent("share_tw");
        }
    }
    /**
     * Follows the share_fb pattern, so a missing id still counts the share.
     */
    public static void logEvent_share_whatsapp(String songId) {
        if (!TextUtils.isEmpty(songId)) {
            Map<String, String> params = new HashMap<>();
            params.put("songid", songId);
            FlurryAgent.logEvent("share_whatsapp", params);
        } else {
            FlurryAgent.logEvent("share_whatsapp");
        }
    }

    /**
     * Same pattern again, for the catch-all share target.
     */
    public static void logEvent_share_other(String songId) {
        if (!TextUtils.isEmpty(songId)){
            Map<String, String> params = new HashMap<>();
            params.put("songid", songId);
            FlurryAgent.logEvent("share_other", params);
        }else{
            FlurryAgent.logEvent("share_other");
        }
    }

    /**
     * The message_ helpers each count one tab or action in the message screens, with no
     * parameters.
     */
    public static void logEvent_message_total(){
        FlurryAgent.logEvent("message_total");
    }

    public static void logEvent_message_announcements(){
        FlurryAgent.logEvent("message_announcements");
    }

    public static void logEvent_message_likes(){
        FlurryAgent.logEvent("message_likes");
    }

    public static void logEvent_message_followers(){
        FlurryAgent.logEvent("message_followers");
    }

    public static void logEvent_message_comments(){
        FlurryAgent.logEvent("message_comments");
    }

    public static void logEvent_message_messages(){
        FlurryAgent.logEvent("message_messages");
    }

    public static void logEvent_message_hi(){
        FlurryAgent.logEvent("message_hi");
    }

    public static void logEvent_message_add(){
        FlurryAgent.logEvent("message_add");
    }

    /**
     * The type argument is stored under the platform key, not type, so the parameter name differs
     * from the argument name.
     */
    public static void logEvent_findfriends_follow(String type){
        Map<String,String> params=new HashMap<>();
        params.put("platform", type);
        FlurryAgent.logEvent("findfriends_follow",params);
    }

    /**
     * Counts invites only; the target platform is not recorded here, unlike findfriends_follow.
     */
    public static void logEvent_findfriends_invite(){
        FlurryAgent.logEvent("findfriends_invite");
    }

    public static void logEvent_findfriends_search(){
        FlurryAgent.logEvent("findfriends_search");
    }

    /**
     * The mp3rec_ group counts audio-recording screen actions; dlfail and dlfinish_time are the
     * members of this recording family that carry parameters.
     */
    public static void logEvent_mp3rec_total(){
        FlurryAgent.logEvent("mp3rec_total");
    }

    /**
     * Both strings are passed through under eventid and network as given. Nothing here validates,
     * trims or truncates them.
     */
    public static void logEvent_mp3rec_dlfail(String eventid,String network){
        Map<String,String> params=new HashMap<>();
        params.put("eventid", eventid);
        params.put("network", network);
        FlurryAgent.logEvent("mp3rec_dlfail",params);
    }

    /**
     * Counts reaching the end of an audio recording.
     */
    public static void logEvent_mp3rec_finish(){
        FlurryAgent.logEvent("mp3rec_finish");
    }

    /**
     * Counts leaving an audio recording before it finishes.
     */
    public static void logEvent_mp3rec_quit(){
        FlurryAgent.logEvent("mp3rec_quit");
    }

    /**
     * Counts taps on pause during audio recording.
     */
    public static void logEvent_mp3rec_pauseclick() {
        FlurryAgent.logEvent("mp3rec_pauseclick");
    }

    /**
     * Counts restarts of an audio recording.
     */
    public static void logEvent_mp3rec_restart(){
        FlurryAgent.logEvent("mp3rec_restart");
    }

    /**
     * Counts toggles of the original track during audio recording.
     */
    public static void logEvent_mp3rec_original(){
        FlurryAgent.logEvent("mp3rec_original");
    }

    /**
     * Counts key changes during audio recording.
     */
    public static void logEvent_mp3rec_key(){
        FlurryAgent.logEvent("mp3rec_key");
    }

    /**
     * The mvrec_ group follows the mp3rec_ names one for one, so the two recording modes can be
     * compared by matching event names.
     */
    public static void logEvent_mvrec_total(){
        FlurryAgent.logEvent("mvrec_total");
    }

    /**
     * Same eventid and network parameters as logEvent_mp3rec_dlfail, under the video event name.
     */
    public static void logEvent_mvrec_dlfail(String eventid,String network){
        Map<String,String> params=new HashMap<>();
        params.put("eventid", eventid);
        params.put("network", network);
        FlurryAgent.logEvent("mvrec_dlfail",params);
    }

    /**
     * Video counterpart of mp3rec_finish.
     */
    public static void logEvent_mvrec_finish(){
        FlurryAgent.logEvent("mvrec_finish");
    }

    /**
     * Video counterpart of mp3rec_quit.
     */
    public static void logEvent_mvrec_quit(){
        FlurryAgent.logEvent("mvrec_quit");
    }

    /**
     * Video counterpart of mp3rec_pauseclick.
     */
    public static void logEvent_mvrec_pauseclick(){
        FlurryAgent.logEvent("mvrec_pauseclick");
    }

    /**
     * Video counterpart of mp3rec_restart.
     */
    public static void logEvent_mvrec_restart(){
        FlurryAgent.logEvent("mvrec_restart");
    }

    /**
     * Video counterpart of mp3rec_original.
     */
    public static void logEvent_mvrec_original(){
        FlurryAgent.logEvent("mvrec_original");
    }

    /**
     * Video counterpart of mp3rec_key.
     */
    public static void logEvent_mvrec_key(){
        FlurryAgent.logEvent("mvrec_key");
    }

    /**
     * mvrec_camera has no mp3rec counterpart, since it counts a camera action.
     */
    public static void logEvent_mvrec_camera() {
        FlurryAgent.logEvent("mvrec_camera");
    }

    /**
     * publish_total is counted on its own; the fail and share helpers below do not fire it.
     */
    public static void logEvent_publish_total(){
        FlurryAgent.logEvent("publish_total");
    }

    /**
     * The evetCode argument goes under the eventid key, the same key the other failure events use.
     */
    public static void logEvent_publish_fail(String evetCode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("eventid", evetCode);
        FlurryAgent.logEvent("publish_fail", params);
    }

    /**
     * Counts the publish action itself, separately from publish_total.
     */
    public static void logEvent_publish_publish() {
        FlurryAgent.logEvent("publish_publish");
    }

    /**
     * The publish_share_ helpers record which network was chosen on the publish screen, with no
     * song id.
     */
    public static void logEvent_publish_share_fb() {
        FlurryAgent.logEvent("publish_share_fb");
    }

    /**
     * Same as publish_share_fb for the second network.
     */
    public static void logEvent_publish_share_tw() {
        FlurryAgent.logEvent("publish_share_tw");
    }

    /**
     * Same as publish_share_fb for the third network.
     */
    public static void logEvent_publish_share_whatsapp() {
        FlurryAgent.logEvent("publish_share_whatsapp");
    }

    /**
     * Counts survey openings with no parameters.
     */
    public static void logEvent_survey_total(){
        FlurryAgent.logEvent("survey_total");
    }

    /**
     * Counts entries to the options screen; the close_ and other options_ helpers below are
     * separate counters.
     */
    public static void logEvent_options_total(){
        FlurryAgent.logEvent("options_total");
    }

    /**
     * The options_close_ helpers count a setting being switched off and record nothing about which
     * account did it.
     */
    public static void logEvent_options_close_comment(){
        FlurryAgent.logEvent("options_close_comment");
    }

    public static void logEvent_options_close_message(){
        FlurryAgent.logEvent("options_close_message");
    }

    public static void logEvent_options_close_follow(){
        FlurryAgent.logEvent("options_close_follow");
    }

    public static void logEvent_options_close_like(){
        FlurryAgent.logEvent("options_close_like");
    }

    public static void logEvent_options_close_location(){
        FlurryAgent.logEvent("options_close_location");
    }

    /**
     * Counts feedback opened from options, kept apart from home_feedback.
     */
    public static void logEvent_options_feedback(){
        FlurryAgent.logEvent("options_feedback");
    }

    /**
     * Counts cache clears and does not record how much was cleared.
     */
    public static void logEvent_options_clearcache(){
        FlurryAgent.logEvent("options_clearcache");
    }

    /**
     * Counts update prompts; update_confirm records the versions when one is accepted.
     */
    public static void logEvent_update_total(){
        FlurryAgent.logEvent("update_total");
    }

    /**
     * Both version strings are sent as given under oldversion and newversion, so the format is
     * whatever the caller supplies.
     */
    public static void logEvent_update_confirm(String oldVersion,String newVersion){
        Map<String,String> params=new HashMap<>();
        params.put("oldversion", oldVersion);
        params.put("newversion",newVersion);
        FlurryAgent.logEvent("update_confirm",params);
    }

    /**
     * The true flag starts a timed event that stays open until logEvent_update_durationEnd calls
     * endTimedEvent with the identical name update_duration. Renaming either side breaks the
     * pairing.
     */
    public static void logEvent_update_durationStart(){
        FlurryAgent.logEvent("update_duration",true);
    }

    /**
     * Closes the timer begun by logEvent_update_durationStart. The name must match that call
     * exactly.
     */
    public static void logEvent_update_durationEnd(){
        FlurryAgent.endTimedEvent("update_duration");
    }

    /**
     * Counts user-to-user messages sent, without the recipient or content.
     */
    public static void logEvent_usermessage_send(){
        FlurryAgent.logEvent("usermessage_send");
    }

    /**
     * Records the songbookId argument under the songid key, converted to decimal text, for example
     * 15 becomes "15".
     */
    public static void logEvent_controllerbar_detail(int songbookId){
        Map<String,String> params=new HashMap<>();
        params.put("songid", songbookId + "");
        FlurryAgent.logEvent("controllerbar_detail",params);
    }

    /**
     * The controllerbar_ helpers count playback-bar actions with no song id; only
     * controllerbar_detail carries one.
     */
    public static void logEvent_controllerbar_next(){
        FlurryAgent.logEvent("controllerbar_next");
    }

    public static void logEvent_controllerbar_like(){
        FlurryAgent.logEvent("controllerbar_like");
    }

    public static void logEvent_controllerbar_dislike(){
        FlurryAgent.logEvent("controllerbar_dislike");
    }

    /**
     * The adimage_ trio counts ad image shows, entries and closes, so an entry rate is
     * adimage_enter divided by adimage_total.
     */
    public static void logEvent_adimage_total(){
        FlurryAgent.logEvent("adimage_total");
    }

    public static void logEvent_adimage_enter(){
        FlurryAgent.logEvent("adimage_enter");
    }

    public static void logEvent_adimage_close(){
        FlurryAgent.logEvent("adimage_close");
    }

    /**
     * The preview_ group counts actions on the recording preview screen; preview_total is not
     * fired by the other preview helpers.
     */
    public static void logEvent_preview_total(){
        FlurryAgent.logEvent("preview_total");
    }

    /**
     * Counts saves from preview, separately from preview_publish.
     */
    public static void logEvent_preview_save(){
        FlurryAgent.logEvent("preview_save");
    }

    public static void logEvent_preview_publish(){
        FlurryAgent.logEvent("preview_publish");
    }

    /**
     * Counts restarts from preview, distinct from the recording-screen restart events.
     */
    public static void logEvent_preview_restart(){
        FlurryAgent.logEvent("preview_restart");
    }

    /**
     * Counts adjustments of vocal timing in preview.
     */
    public static void logEvent_preview_vocaltiming(){
        FlurryAgent.logEvent("preview_vocaltiming");
    }

    /**
     * Counts volume adjustments in preview.
     */
    public static void logEvent_preview_volume(){
        FlurryAgent.logEvent("preview_volume");
    }

    /**
     * Counts voice setting changes in preview.
     */
    public static void logEvent_preview_voice(){
        FlurryAgent.logEvent("preview_voice");
    }

    /**
     * Counts vocal effect changes in preview.
     */
    public static void logEvent_preview_vocalfx(){
        FlurryAgent.logEvent("preview_vocalfx");
    }

    /**
     * Counts leaving preview without saving or publishing through these helpers.
     */
    public static void logEvent_preview_abort(){
        FlurryAgent.logEvent("preview_abort");
    }

    /**
     * The songbook_ group counts actions in the song library; the id-bearing members convert their
     * ints to decimal text.
     */
    public static void logEvent_songbook_total(){
        FlurryAgent.logEvent("songbook_total");
    }

    public static void logEvent_songbook_switchlang(){
        FlurryAgent.logEvent("songbook_switchlang");
    }

    public static void logEvent_songbook_search(){
        FlurryAgent.logEvent("songbook_search");
    }

    /**
     * type and id are caller strings stored under the keys type and id, so the banner target is
     * identified only by what the caller passes.
     */
    public static void logEvent_songbook_banner(String type,String id){
        Map<String,String> params=new HashMap<>();
        params.put("type", type);
        params.put("id",id);
        FlurryAgent.logEvent("songbook_banner",params);
    }

    /**
     * songbookId becomes decimal text under the songbookid key.
     */
    public static void logEvent_songbook_recommendedsing(int songbookId){
        Map<String,String> params=new HashMap<>();
        params.put("songbookid", songbookId + "");
        FlurryAgent.logEvent("songbook_recommendedsing",params);
    }

    /**
     * singerId becomes decimal text under the singerid key.
     */
    public static void logEvent_songbook_artist(int singerId){
        Map<String,String> params=new HashMap<>();
        params.put("singerid", singerId + "");
        FlurryAgent.logEvent("songbook_artist",params);
    }

    /**
     * Same key and conversion as logEvent_songbook_recommendedsing, under its own event name, so
     * the library and recommended paths are counted apart.
     */
    public static void logEvent_songbook_librarysing(int songbookId){
        Map<String,String> params=new HashMap<>();
        params.put("songbookid", songbookId + "");
        FlurryAgent.logEvent("songbook_librarysing",params);
    }

    /**
     * The songbook_local_ helpers count actions on local songs and carry no identifiers.
     */
    public static void logEvent_songbook_local_upload(){
        FlurryAgent.logEvent("songbook_local_upload");
    }

    public static void logEvent_songbook_local_preview(){
        FlurryAgent.logEvent("songbook_local_preview");
    }

    public static void logEvent_songbook_local_delete(){
        FlurryAgent.logEvent("songbook_local_delete");
    }

    /**
     * Stores the songbookId argument under the songid key as decimal text.
     */
    public static void logEvent_youmaylike_play(int songbookId){
        Map<String,String> params=new HashMap<>();
        params.put("songid", songbookId + "");
        FlurryAgent.logEvent("youmaylike_play",params);
    }

    /**
     * Counts follows from the you-may-like view, without the followed user.
     */
    public static void logEvent_youmaylike_follow(){
        FlurryAgent.logEvent("youmaylike_follow");
    }

    /**
     * The you-may-like comment, like and share helpers all send the song id as decimal text under
     * songid.
     */
    public static void logEvent_youmaylike_comment(int songId){
        Map<String,String> params=new HashMap<>();
        params.put("songid", songId + "");
        FlurryAgent.logEvent("youmaylike_comment",params);
    }

    public static void logEvent_youmaylike_like(int songId){
        Map<String,String> params=new HashMap<>();
        params.put("songid", songId + "");
        FlurryAgent.logEvent("youmaylike_like",params);
    }

    public static void logEvent_youmaylike_share(int songId){
        Map<String,String> params=new HashMap<>();
        params.put("songid", songId + "");
        FlurryAgent.logEvent("youmaylike_share",params);
    }

    /**
     * Opens the youmaylike_duration timer; logEvent_youmaylike_durationEnd must close it with the
     * same name.
     */
    public static void logEvent_youmaylike_durationStart(){
        FlurryAgent.logEvent("youmaylike_duration",true);
    }

    /**
     * Closes the timer started by logEvent_youmaylike_durationStart.
     */
    public static void logEvent_youmaylike_durationEnd(){
        FlurryAgent.endTimedEvent("youmaylike_duration");
    }

    /**
     * Opens the home_duration timer, which stays open until logEvent_home_durationEnd ends it by
     * the same name.
     */
    public static void logEvent_home_durationStart(){
        FlurryAgent.logEvent("home_duration",true);
    }

    /**
     * Closes the timer started by logEvent_home_durationStart.
     */
    public static void logEvent_home_durationEnd(){
        FlurryAgent.endTimedEvent("home_duration");
    }

    /**
     * The home_ play helpers share the songid key and differ only in event name, so each home
     * list's plays are counted separately.
     */
    public static void logEvent_home_hot_play(int songId){
        Map<String,String> params=new HashMap<>();
        params.put("songid", songId + "");
        FlurryAgent.logEvent("home_hot_play",params);
    }

    public static void logEvent_home_new_play(int songId){
        Map<String,String> params=new HashMap<>();
        params.put("songid", songId + "");
        FlurryAgent.logEvent("home_new_play",params);
    }

    public static void logEvent_home_picks_play(int songId){
        Map<String,String> params=new HashMap<>();
        params.put("songid", songId + "");
        FlurryAgent.logEvent("home_picks_play",params);
    }

    /**
     * Counts searches started from home, separately from songbook_search and the search_ trio.
     */
    public static void logEvent_home_search(){
        FlurryAgent.logEvent("home_search");
    }

    /**
     * Counts feedback opened from home, separately from options_feedback.
     */
    public static void logEvent_home_feedback(){
        FlurryAgent.logEvent("home_feedback");
    }

    /**
     * Receipt and click are separate events that both carry the type under the type key. For
     * example, 25 clicks against 100 receipts of one type gives a 25% click rate.
     */
    public static void logEvent_gcmmessage_receive(String type) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("type", type);
        FlurryAgent.logEvent("gcmmessage_receive", paramsMap);
    }

    /**
     * Same type parameter as logEvent_gcmmessage_receive, so the two can be matched per type.
     */
    public static void logEvent_gcmmessage_click(String type) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("type", type);
        FlurryAgent.logEvent("gcmmessage_click", paramsMap);
    }

    /**
     * The profile_ group counts actions on profile screens without recording whose profile it is.
     */
    public static void logEvent_profile_total(){
        FlurryAgent.logEvent("profile_total");
    }

    public static void logEvent_profile_follower(){
        FlurryAgent.logEvent("profile_follower");
    }

    public static void logEvent_profile_following(){
        FlurryAgent.logEvent("profile_following");
    }

    public static void logEvent_profile_message(){
        FlurryAgent.logEvent("profile_message");
    }

    public static void logEvent_profile_bgmusic_rec(){
        FlurryAgent.logEvent("profile_bgmusic_rec");
    }

    public static void logEvent_profile_bgimage(){
        FlurryAgent.logEvent("profile_bgimage");
    }

    public static void logEvent_profile_bgmusic_play(){
        FlurryAgent.logEvent("profile_bgmusic_play");
    }
    public static void logEvent_profile_addimage(){
        FlurryAgent.logEvent("profile_addimage");
    }

    /**
     * profile_favorite_total is a separate counter; the favorite comment, share and dislike
     * helpers do not fire it.
     */
    public static void logEvent_profile_favorite_total(){
        FlurryAgent.logEvent("profile_favorite_total");
    }
    public static void logEvent_profile_favorite_comment(){
        FlurryAgent.logEvent("profile_favorite_comment");
    }

    public static void logEvent_profile_favorite_share(){
        FlurryAgent.logEvent("profile_favorite_share");
    }

    public static void logEvent_profile_favorite_dislike(){
        FlurryAgent.logEvent("profile_favorite_dislike");
    }

    /**
     * The profile_songlist_ helpers count actions on the profile's song list with no song id.
     */
    public static void logEvent_profile_songlist_delete(){
        FlurryAgent.logEvent("profile_songlist_delete");
    }

    public static void logEvent_profile_songlist_comment(){
        FlurryAgent.logEvent("profile_songlist_comment");
    }

    public static void logEvent_profile_songlist_share(){
        FlurryAgent.logEvent("profile_songlist_share");
    }

    public static void logEvent_profile_songlist_like() {
        FlurryAgent.logEvent("profile_songlist_like");
    }

    public static void logEvent_profile_block(){
        FlurryAgent.logEvent("profile_block");
    }

    public static void logEvent_profile_chat(){
        FlurryAgent.logEvent("profile_chat");
    }

    /**
     * Same eventid key as publish_fail, under a separate name for picture upload failures.
     */
    public static void logEvent_publish_pic_fail(String eventId) {
        HashMap<String,String> params=new HashMap<>();
        params.put("eventid",eventId);
        FlurryAgent.logEvent("publish_pic_fail", params);
    }

    /**
     * The autoshare helpers count automatic shares, kept apart from the manual publish_share_
     * events.
     */
    public static void logEvent_publish_autoshare_fb() {
        FlurryAgent.logEvent("publish_autoshare_fb");
    }

    public static void logEvent_publish_autoshare_tw() {
        FlurryAgent.logEvent("publish_autoshare_tw");
    }

    /**
     * event—total-
     *
     * @param eventid 活动页显示事件（单次事件）
     *                归属主页
     */
    public static void logEvent_event_total(String eventid) {
        // The eventid string is passed unchanged; a null is stored as a null map value.
        HashMap<String, String> params = new HashMap<>();
        params.put("eventid", eventid);
        FlurryAgent.logEvent("event_total", params);
    }

    /**
     * event_detail_fail
     * 点击事件页面原因
     * 加载失败（单次事件）归属主页
     *
     * @param eventid
     */
    public static void logEvent_event_detail_fail(String eventid) {
        // Uses the same eventid key as event_total, so a failure can be matched to the event it
        // belongs to.
        HashMap<String, String> params = new HashMap<>();
        params.put("eventid", eventid);
        FlurryAgent.logEvent("event_detail_fail", params);
    }

    /**
     * event_back
     * 点击事件页面，因为没有
     * 下载好主题，点击返回（单次
     * 事件）归属主页
     *
     * @param eventid
     */
    public static void logEvent_event_back(String eventid) {
        // Counts backing out of the event page, keyed by the same eventid.
        HashMap<String, String> params = new HashMap<>();
        params.put("eventid", eventid);
        FlurryAgent.logEvent("event_back", params);
    }

    /**
     * Event_Share
     * 3rd party分享事件页面（单次
     * 事件）归属主页
     *
     * @param eventid
     */
    public static void logEvent_event_share(String eventid) {
        // Counts third-party shares of an event page, keyed by eventid.
        HashMap<String, String> params = new HashMap<>();
        params.put("eventid", eventid);
        FlurryAgent.logEvent("event_share", params);
    }

    /**
     * Event_Enter
     * 从主页点击活动页面（单次事件）
     * 归属主页
     *
     * @param eventid
     */
    public static void logEvent_event_enter(String eventid) {
        // Counts entries into an event page from home, keyed by eventid.
        HashMap<String, String> params = new HashMap<>();
        params.put("eventid", eventid);
        FlurryAgent.logEvent("event_enter", params);
    }

    /**
     * Event_List_fail
     * 点击活动页成功，活动列表加
     * 载失败（单次事件）归属主页
     *
     * @param eventid
     */
    public static void logEvent_event_list_fail(String eventid) {
        // Counts list load failures after a successful entry, keyed by eventid.
        HashMap<String, String> params = new HashMap<>();
        params.put("eventid", eventid);
        FlurryAgent.logEvent("event_list_fail", params);
    }

    /**
     * Event_List_Sing
     * 进入活动列表后，点击参与
     * 按钮（单次事件）
     * Singerid:记录歌曲主ID
     *
     * @param singerid
     */
    public static void logEvent_event_list_sing(int singerid) {
        // String.valueOf gives the same decimal text as the + "" form used elsewhere, for example
        // 7 becomes "7", stored under singerid.
        HashMap<String, String> params = new HashMap<>();
        params.put("singerid", String.valueOf(singerid));
        FlurryAgent.logEvent("event_list_sing", params);
    }

    /**
     * 进入“rate us”
     */
    public static void logEvent_event_rate_total() {
        // The method name has an extra event_ segment, but the logged name is rate_total, so a
        // search by method name will not match the dashboard name.
        FlurryAgent.logEvent("rate_total");
    }

    /**
     * “rate app” 点击事件
     */
    public static void logEvent_event_rate_gotogp() {
        // Likewise logs rate_gotogp without the event_ segment.
        FlurryAgent.logEvent("rate_gotogp");
    }

    /**
     * 不分享弹出对话框
     * 次数
     * Platform:facebook、
     * twitter、whatsapp
     */
    public static void logEvent_publish_notshare_dialog(String platform) {
        // The platform string is sent unchanged under platform; counting dialogs here and
        // confirmations in the next helper gives the share of dialogs that end in a confirm.
        HashMap<String, String> params = new HashMap<>();
        params.put("platform", platform);
        FlurryAgent.logEvent("publish_notshare_dialog", params);
    }

    /**
     * 不分享确认
     * 次数
     * Platform:facebook、
     * twitter、whatsapp
     */
    public static void logEvent_publish_notshare_confirm(String platform) {
        // Same platform key as the dialog event, so each platform's confirm count can be set
        // against its dialog count.
        HashMap<String, String> params = new HashMap<>();
        params.put("platform", platform);
        FlurryAgent.logEvent("publish_notshare_confirm", params);
    }

    /*connect social platform
        * @param platform (facebook ,twitter,whatsapp)
        */
    public static void logEvent_options_connect(String platform) {
        // Connections and removals use separate event names, both with the platform under the
        // platform key.
        HashMap<String, String> params = new HashMap<>();
        params.put("platform", platform);
        FlurryAgent.logEvent("options_connect", params);
    }

    /*
     * connect social platform remove
     * @param platform (facebook ,twitter,whatsapp)
     */
    public static void logEvent_options_connect_remove(String platform) {
        // Counterpart of logEvent_options_connect for removals.
        HashMap<String, String> params = new HashMap<>();
        params.put("platform", platform);
        FlurryAgent.logEvent("options_connect_remove", params);
    }

    /*
     * 进入消息页面 ，有官方消息（单次事件）
     * @param infoId 消息编号
     */
    public static void logEvent_message_announcements_receive(long infoId) {
        // The long id is turned into decimal text with String.valueOf, so ids beyond int range,
        // for example 3000000000, stay intact under messageid.
        HashMap<String, String> params = new HashMap<>();
        params.put("messageid", String.valueOf(infoId));
        FlurryAgent.logEvent("message_announcements_receive", params);
    }

    /*
     * 进入消息界面，点击官方信息（单次事件）
     * @param infoId 消息编号
     */
    public static void logEvent_message_announcements_click(long infoId) {
        // Same messageid conversion as the receive event, so clicks can be matched to receipts by
        // id.
        HashMap<String, String> params = new HashMap<>();
        params.put("messageid", String.valueOf(infoId));
        FlurryAgent.logEvent("message_announcements_click", params);
    }

    /*
     * 寻找朋友连接社交网站，网站包含facebook和whatsapp，
     * 如果，点击的非本地社交网站，例如twitter，
     * 不是事件触发的条件
     * @param platform (facebook ,twitter,whatsapp)
     */
    public static void logEvent_findfriends_connect(String platform) {
        // Uses the platform key like the other connect events, but under a find-friends name so it
        // is not mixed with options_connect.
        HashMap<String, String> params = new HashMap<>();
        params.put("platform", platform);
        FlurryAgent.logEvent("findfriends_connect", params);
    }
    /**
     * 录完音，进入分享页面，进入次数
     * 或者 直接点击“完成” 次数（单
     * 次事件）
     */
    public static void logEvent_pubshare_total(){
        // The pubshare_ helpers count actions on the third-party publish page; none carries
        // parameters.
        FlurryAgent.logEvent("pubshare_total");
    }
    /**
     * 从第三方发布页面，点击返回
     * （单次事件）
     */
    public static void logEvent_pubshare_back(){
        // Counts backing out of the third-party publish page.
        FlurryAgent.logEvent("pubshare_back");
    }
    /**
     * 从第三方发布页面，点击分享
     * fb（单次事件）
     */
    public static void logEvent_pubshare_fb(){
        // Counts taps on the first share network from that page.
        FlurryAgent.logEvent("pubshare_fb");
    }
    /**
     * 从第三方发布页面，点击分享
     * tw（单次事件）
     */
    public static void logEvent_pubshare_tw() {
        // Counts taps on the second share network from that page.
        FlurryAgent.logEvent("pubshare_tw");
    }
    /*
        event_share_text
        在第三方发布页面，点击分享
        fb ，fb提示“You have already
        shared this post on facebook”
        的触发次数（单次事件）
        Eventid: facebook返回的字符串
        json错误编号
         */
    public static void logEvent_event_share_text(String eventId){
        // eventId is the caller's string, sent unchanged under eventid.
        HashMap<String,String> params=new HashMap<>();
        params.put("eventid", eventId);
        FlurryAgent.logEvent("event_share_text", params);
    }
    /*
    search_tag
    活动详情页，点击搜索框，进入
    搜索整个tag 相关歌词页面 ，搜索
    当前标签name 记录
    TagName:   标签名称加歌拼接
     */
    public static void logEvent_search_tag(String tagName){
        // The key is spelled tagName in camel case, unlike most other parameter keys in this
        // class, and every tag event uses that same spelling.
        HashMap<String,String> params=new HashMap<>();
        params.put("tagName",tagName);
        FlurryAgent.logEvent("search_tag",params);
    }

    /*
    search_recommendedtag
     */
    public static void logEvent_search_recommendedtag(String tagName){
        // Same tagName key as search_tag, under a separate name for recommended tags.
        HashMap<String,String> params=new HashMap<>();
        params.put("tagName",tagName);
        FlurryAgent.logEvent("search_recommendedtag",params);
    }

    /*
     listen_tag
    听歌页面点击 标签，进入活动详
    情页，记录当前的标签记录
    TagName:   标签名称加歌拼接
     */
    public static void logEvent_listen_tag(String tagName){
        // Counts tag taps from the listening page under the shared tagName key.
        HashMap<String,String> params=new HashMap<>();
        params.put("tagName",tagName);
        FlurryAgent.logEvent("listen_tag",params);
    }

    /*
    public_tag
    点击录音页，“选标签页”区域，
    可选择“历史标签或者热门标签”
     */
    public static void logEvent_public_tag(){
        // Counts openings of the tag picker with no tag recorded.
        FlurryAgent.logEvent("public_tag");
    }

    /*
    public_tag_confirm
    在选标签页面，点击已选标签后
    面 "x",弹出删除按钮，点击“delete”
     */
    public static void logEvent_public_tag_confirm(){
        // Counts confirmed tag deletions, without recording which tag was removed.
        FlurryAgent.logEvent("public_tag_confirm");
    }

    /*
    public_recommendedtag
    在选标签页面，点击推荐的标签，
    添加到已选标签页面
     */
    public static void logEvent_public_recommendedtag(String tagName){
        // Records the recommended tag that was added, under tagName.
        HashMap<String,String> params=new HashMap<>();
        params.put("tagName",tagName);
        FlurryAgent.logEvent("public_recommendedtag",params);
    }

    /*
    tagdetail_join
    在活动详情页，点击“join this
    event”每点击一次，触发一次，
     并进入录音页面
     TagName:   标签名称加歌拼接
     */
    public static void logEvent_tagdetail_join(String tagName){
        // One event per tap on the join button, with the tag under tagName.
        HashMap<String,String> params=new HashMap<>();
        params.put("tagName",tagName);
        FlurryAgent.logEvent("tagdetail_join",params);
    }

    /**
     * 在活动详情页面，点击活动列表
     * @param tagName
     */
    public static void logEvent_tagdetail_enter_event(String tagName){
        // Counts event list entries from the detail page, keyed by tag.
        HashMap<String,String> params=new HashMap<>();
        params.put("tagName",tagName);
        FlurryAgent.logEvent("tagdetail_enter_event",params);
    }

    /*
    在活动详情页面，点击hot、new
    按钮，选择最热、最新歌帕
    TagName:   标签名称加歌拼接
     */
    public static void logEvent_tagdetail_hot(String tagName){
        // The hot and new helpers differ only in event name, so the two sort choices are counted
        // apart per tag.
        HashMap<String,String> params=new HashMap<>();
        params.put("tagName",tagName);
        FlurryAgent.logEvent("tagdetail_hot",params);
    }

    /**
     * 在活动详情页面，点击hot、new
     * 按钮，选择最热、最新歌帕
     * TagName:   标签名称加歌拼接
     */
    public static void logEvent_tagdetail_new(String tagName){
        // Counterpart of logEvent_tagdetail_hot for the newest sort.
        HashMap<String,String> params=new HashMap<>();
        params.put("tagName",tagName);
        FlurryAgent.logEvent("tagdetail_new",params);
    }

    /**
     * 在活动详情页面，点击sing you
     * song按钮，每点击一次，触发
     * 一次，进入演唱的歌曲id
     * 进入录音页面
     * TagName:   标签名称加歌拼接
     */
    public static void logEvent_tagsong_sing(String tagName){
        // Counts taps on the sing button from the tag page, keyed by tag.
        HashMap<String,String> params=new HashMap<>();
        params.put("tagName",tagName);
        FlurryAgent.logEvent("tagsong_sing",params);
    }

    /**
     * 进入活动详情页，统计活动详情
     * 页的效率 时间段
     * 1）在onresume（）中为事件计
     * 时
     * 2）在onpause（）中为事件结时
     * TagName:   标签名称加歌拼接
     */

    public static void logEvent_tagdetail_durationStart(String tagName){
        // Starts the tagdetail_duration timer with the tag attached. The third argument true is
        // what makes it timed rather than a one-off event.
        HashMap<String,String> params=new HashMap<>();
        params.put("tagName",tagName);
        FlurryAgent.logEvent("tagdetail_duration",params,true);
    }

    /**
     * Closes the tagdetail_duration timer and passes a new map holding the same tagName key. The
     * name must match logEvent_tagdetail_durationStart exactly, or the timer stays open.
     */
    public static void logEvent_tagdetail_durationEnd(String tagName){
        HashMap<String,String> params=new HashMap<>();
        params.put("tagName",tagName);
        FlurryAgent.endTimedEvent("tagdetail_duration",params);
    }

    /**
     * Counts FAQ openings from options.
     */
    public static void logEvent_options_faq(){
        FlurryAgent.logEvent("options_faq");
    }

    /**
     * Counts completed shares, separately from share_fb, which counts attempts with or without a
     * song id.
     */
    public static void logEvent_share_fb_success(){
        FlurryAgent.logEvent("share_fb_success");
    }

    /**
     * Counterpart of share_fb_success for the second network.
     */
    public static void logEvent_share_tw_success(){
        FlurryAgent.logEvent("share_tw_success");
    }

    /**
     * Same empty-or-null check as the other share helpers: a blank id logs share_chat with no
     * parameters.
     */
    public static void logEvent_share_chat(String songId) {
        if (!TextUtils.isEmpty(songId)) {
            Map<String, String> params = new HashMap<>();
            params.put("songid", songId);
            FlurryAgent.logEvent("share_chat", params);
        } else {
            FlurryAgent.logEvent("share_chat");
        }
    }

    /**
     * The you-may-like user helpers count taps on the liked-users list and its overflow, with no
     * user id.
     */
    public static void logEvent_youmaylike_more_like_user(){
        FlurryAgent.logEvent("youmaylike_more_like_user");
    }

    public static void logEvent_youmaylike_like_user(){
        FlurryAgent.logEvent("youmaylike_like_user");
    }

    /**
     * Counts follows from the listening page, separately from youmaylike_follow and
     * likeuser_follow.
     */
    public static void logEvent_listen_follow(){
        FlurryAgent.logEvent("listen_follow");
    }

    /**
     * The likeuser_ helpers count actions in the liked-users list.
     */
    public static void logEvent_likeuser_userpic(){
        FlurryAgent.logEvent("likeuser_userpic");
    }

    public static void logEvent_likeuser_follow(){
        FlurryAgent.logEvent("likeuser_follow");
    }

    /**
     * The chooseshare_ helpers count how a share target was picked, either from follows or from
     * search.
     */
    public static void logEvent_chooseshare_follow_user(){
        FlurryAgent.logEvent("chooseshare_follow_user");
    }

    public static void logEvent_chooseshare_search_user(){
        FlurryAgent.logEvent("chooseshare_search_user");
    }

    /**
     * downSeconds is sent as plain decimal text under downTime with no rounding or bucketing, for
     * example 12 becomes "12".
     */
    public static void logEvent_mp3rec_dlfinish_time(long downSeconds){
        HashMap<String,String> params=new HashMap<>();
        params.put("downTime",String.valueOf(downSeconds));
        FlurryAgent.logEvent("mp3rec_dlfinish_time",params);
    }

    /**
     * Same downTime key and conversion as the audio version, under the video event name.
     */
    public static void logEvent_mvrec_dlfinish_time(long downSeconds){
        HashMap<String,String> params=new HashMap<>();
        params.put("downTime",String.valueOf(downSeconds));
        FlurryAgent.logEvent("mvrec_dlfinish_time",params);
    }

    /**
     * upLoadSeconds goes under uploadTime as decimal text. Note the event name uses public_, not
     * publish_.
     */
    public static void logEvent_public_uploadfinish_time(long upLoadSeconds){
        HashMap<String,String> params=new HashMap<>();
        params.put("uploadTime",String.valueOf(upLoadSeconds));
        FlurryAgent.logEvent("public_uploadfinish_time",params);
    }
}
