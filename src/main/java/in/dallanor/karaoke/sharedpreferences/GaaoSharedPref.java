/*
 * Keeps settings and small flags under fixed key names in one private preferences file, through
 * static getters and setters that each carry their own default. Every accessor goes through the
 * single static SharedPreferences handle set by init, so a call made before init throws a
 * NullPointerException. Writes use apply, which updates the in-memory values at once and saves to
 * disk in the background, so a read just after a write already sees the new value. Some keys join
 * a prefix with the caller's argument, which stores one value per language, list or permission.
 */
package in.dallanor.karaoke.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

import in.dallanor.karaoke.app.GaaoApplication;

import java.util.Locale;

/**
 * The app's settings and small states, in one SharedPreferences file. init must run first
 * (GaaoApplication.onCreate).
 */
public class GaaoSharedPref {

    /**
     * Null until init assigns it; every method reads it without a check.
     */
    private static SharedPreferences sp;

    public static void init(GaaoApplication application) {
        // Opens the preferences file named gaao_pref, or creates it, and MODE_PRIVATE limits it to
        // this app.
        sp = application.getSharedPreferences("gaao_pref", Context.MODE_PRIVATE);
    }

    public static boolean contains(String key) {
        return sp.contains(key);
    }

    public static String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // Each put opens its own editor and applies it, so two puts in a row are two separate
        // saves.
        sp.edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    private static void putLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    private static void remove(String key) {
        // After removal the getters fall back to their defaults again; for example, getCookieStr
        // returns "" afterwards.
        sp.edit().remove(key).apply();
    }

    public static String getCookieStr() {
        // Returns an empty string rather than null when nothing is saved, so callers always get a
        // non-null string.
        return getString("cookie", "");
    }

    public static void putCookieStr(String cookie) {
        putString("cookie", cookie);
    }

    public static void cleanCookieStr() {
        remove("cookie");
    }

    public static String getVersion() {
        // Returns null, not an empty string, when no version was ever saved.
        return getString("version", null);
    }

    public static void putVersion(String version) {
        putString("version", version);
    }

    /** The saved locale, as Locale.toString() (e.g. "en"). */
    public static String getLanguage() {
        return getString("language", null);
    }

    public static void putLanguage(Locale locale) {
        // Locale.toString joins the language and country with an underscore, so new Locale("en",
        // "IN") is saved as "en_IN".
        putString("language", locale.toString());
    }

    public static String getNation() {
        return getString("nation", null);
    }

    public static void putNation(String nation) {
        putString("nation", nation);
    }

    /** Song library language ("EN", "IN", "PB"); null until chosen. */
    public static String getLibraryType() {
        return getString("library_type", null);
    }

    public static void putLibraryType(String type) {
        putString("library_type", type);
    }

    public static String getEventscode() {
        // Returns an empty string both when nothing was saved and after removeEventscode.
        return getString("events_code", "");
    }

    public static void removeEventscode() {
        remove("events_code");
    }

    /** Country list stamps per language ("EN", "IN"), "0" when none was saved. */
    public static String getCountryJsonTimeStamp(String lang) {
        // Builds the key per language; for example, lang "EN" reads country_json_time_EN. The
        // stamp is kept as a string.
        return getString("country_json_time_" + lang, "0");
    }

    public static void saveCountryJsonTimeStamp(String lang, String timeStamp) {
        // Overwrites only the entry for this lang, so stamps saved for other languages remain.
        putString("country_json_time_" + lang, timeStamp);
    }

    public static boolean getWriteJsonEN() {
        // False until setWriteJsonEN(true) is saved; the EN and IN flags are stored under separate
        // keys.
        return getBoolean("write_json_EN", false);
    }

    public static void setWriteJsonEN(boolean written) {
        putBoolean("write_json_EN", written);
    }

    public static boolean getWriteJsonIN() {
        return getBoolean("write_json_IN", false);
    }

    public static void setWriteJsonIN(boolean written) {
        putBoolean("write_json_IN", written);
    }

    public static String getContentFilterTimeStamp() {
        // Stored as a string with default "0", unlike the singer stamps, which are longs.
        return getString("content_filter_time", "0");
    }

    public static void saveContentFilterTimeStamp(String timeStamp) {
        putString("content_filter_time", timeStamp);
    }

    public static boolean getContentFilterWriteState() {
        return getBoolean("content_filter_written", false);
    }

    public static void setContentFilterWriteState(boolean written) {
        putBoolean("content_filter_written", written);
    }

    public static boolean getMP3RenameIsComplete() {
        return getBoolean("mp3_rename_done", false);
    }

    public static void saveMP3RenameIsComplete(boolean done) {
        putBoolean("mp3_rename_done", done);
    }

    public static boolean getSQLiteMP3RenameIsComplete() {
        return getBoolean("sqlite_mp3_rename_done", false);
    }

    public static void saveSQLiteMP3RenameIsComplete(boolean done) {
        putBoolean("sqlite_mp3_rename_done", done);
    }

    /** Singer list stamp per list key (e.g. "SINGER_EN"), 0 when none was saved. */
    public static long getSingerTimesTamp(String key) {
        // getLong throws ClassCastException if this key holds a non-long value; putSingerTimesTamp
        // only ever writes a long here.
        return sp.getLong("singer_time_" + key, 0);
    }

    public static void putSingerTimesTamp(long timeStamp, String key) {
        // Uses the same prefix as the getter, so key "SINGER_EN" is stored as
        // singer_time_SINGER_EN.
        putLong("singer_time_" + key, timeStamp);
    }

    /** Time before which no new captcha may be sent, and the number or email it went to. */
    public static long getSendCaptchaTime() {
        return sp.getLong("captcha_time", 0);
    }

    public static String getSendCaptchaEmail() {
        // Returns an empty string when no captcha was ever sent.
        return getString("captcha_account", "");
    }

    public static void saveSendCaptchaTime(long time, String account) {
        // Puts both values into one editor with one apply, so the time and the account are always
        // saved together.
        sp.edit().putLong("captcha_time", time).putString("captcha_account", account).apply();
    }

    public static long getLastChatContentSendDate() {
        return sp.getLong("last_chat_send_date", 0);
    }

    public static void saveLastChatContentSendDate(long date) {
        putLong("last_chat_send_date", date);
    }

    public static long getNextTimeShowGrade() {
        return sp.getLong("next_time_show_grade", 0);
    }

    public static void saveNextTimeShowGrade(long time) {
        putLong("next_time_show_grade", time);
    }

    public static boolean getChatPageIsOpened() {
        return getBoolean("chat_page_opened", false);
    }

    public static void setChatPageIsOpened(boolean opened) {
        putBoolean("chat_page_opened", opened);
    }

    public static boolean getChatFragmentIsOpened() {
        return getBoolean("chat_fragment_opened", false);
    }

    public static boolean getGcmCommitNotification() {
        // Notification switches default to on: each returns true until it is set to false.
        return getBoolean("gcm_comment", true);
    }

    public static void setGcmCommitNotification(boolean on) {
        putBoolean("gcm_comment", on);
    }

    public static boolean getGcmMessageNotification() {
        return getBoolean("gcm_message", true);
    }

    public static void setGcmMessageNotification(boolean on) {
        putBoolean("gcm_message", on);
    }

    public static boolean getGcmFansNotification() {
        return getBoolean("gcm_fans", true);
    }

    public static void setGcmFansNotification(boolean on) {
        putBoolean("gcm_fans", on);
    }

    public static boolean getGcmFavoriteNotification() {
        return getBoolean("gcm_favorite", true);
    }

    public static void setGcmFavoriteNotification(boolean on) {
        putBoolean("gcm_favorite", on);
    }

    /** 0 is the normal mode. */
    public static int getPreloadVideoMode() {
        // Read as an int; returns 0 when no value is stored under this key.
        return sp.getInt("preload_video_mode", 0);
    }

    public static boolean getSettingMap() {
        return getBoolean("setting_map", false);
    }

    public static void setSettingMap(boolean set) {
        putBoolean("setting_map", set);
    }

    public static void setRemind(boolean remind) {
        putBoolean("remind", remind);
    }

    /** True until putFirstCancelPermission(permission, false) was saved. */
    public static boolean isFirstCancelPermission(String permission) {
        // Keys the flag per permission by appending the permission string to first_cancel_, so
        // each permission is tracked on its own.
        return getBoolean("first_cancel_" + permission, true);
    }

    public static void putFirstCancelPermission(String permission, boolean first) {
        putBoolean("first_cancel_" + permission, first);
    }
}
