/*
 * Holds shared constant values as static fields with no methods or state: a locale, library codes,
 * string keys, gender and notice tags, request codes and millisecond timings. The compiler copies
 * String literal and int constants into the classes that use them, so a changed value here reaches
 * those classes only when they are recompiled too.
 */
package in.dallanor.karaoke.constants;

import java.util.Locale;

public class KeyConstants {
	/**
	 * Built from language code hi and country code IN, so Locale.toString() gives hi_IN; one
	 * shared instance is created when the class loads.
	 */
	public final static Locale KEY_LOCALE_IN =  new Locale("hi", "IN");
	/**
	 * The three library codes are two-letter strings, and each one is the middle token of the
	 * SINGER_ search keys below, e.g. PB in SINGER_PB_WOMAN.
	 */
	public final static String KEY_LIBRARY_IN = "IN";
	public final static String KEY_LIBRARY_PB ="PB";
	public final static String KEY_LIBRARY_EN ="EN";
	
	/**
	 * All four values here carry the GAAO_ prefix; REFRESH_CHAT_INFO_WITH_CHATBOARD below begins
	 * with the full REFRESH_CHAT_INFO value, so a prefix match on one would also catch the other.
	 */
	public static final String CLEAR_COUNT = "GAAO_CLEAR_COUNT";
	public static final String REFRESH_NEWS_INFO = "GAAO_REFRESH_NEWS_INFO";
	public static final String REFRESH_CHAT_LIST = "GAAO_REFRESH_CHAT_LIST";
	public static final String REFRESH_CHAT_INFO = "GAAO_REFRESH_CHAT_INFO";
	
	public static final String REFRESH_CHAT_INFO_WITH_CHATBOARD = "GAAO_REFRESH_CHAT_INFO_WITH_CHATBOARD";
	/**
	 * These four keys are lower-case, unlike the upper-case GAAO_ values above, and String.equals
	 * is case-sensitive, so callers must use the exact spelling.
	 */
	public static final String KEY_NEW_FRIENDS_NOTIFI = "new_friends_notifi";
	public static final String KEY_NEW_FOLLOWERS_NOTIFI = "new_followers_notifi";
	public static final String KEY_NEW_COMMENTS_NOTIFI = "new_comments_notifi";
	public static final String KEY_NEW_VERSION = "new_version";

	//Search Constant
	public static final String KEY_SINGER_IN_WOMAN ="SINGER_IN_WOMAN";
	public static final String KEY_SINGER_IN_MAN = "SINGER_IN_MAN";
	public static final String KEY_SINGER_IN_GROUP = "SINGER_IN_GROUP";
	/**
	 * Each library has four keys, WOMAN, MAN and GROUP variants plus one with no suffix, and every
	 * suffixed value starts with the unsuffixed one, e.g. SINGER_IN_MAN starts with SINGER_IN.
	 */
	public static final String KEY_SINGER_IN = "SINGER_IN";

	public static final String KEY_SINGER_PB_WOMAN ="SINGER_PB_WOMAN";
	public static final String KEY_SINGER_PB_MAN = "SINGER_PB_MAN";
	public static final String KEY_SINGER_PB_GROUP = "SINGER_PB_GROUP";
	public static final String KEY_SINGER_PB = "SINGER_PB";

	public static final String KEY_SINGER_EN_WOMAN ="SINGER_EN_WOMAN";
	public static final String KEY_SINGER_EN_MAN = "SINGER_EN_MAN";
	public static final String KEY_SINGER_EN_GROUP = "SINGER_EN_GROUP";
	public static final String KEY_SINGER_EN = "SINGER_EN";


	/**
	 * These keys share the package-style prefix in.dallanor.karaoke., as do LOG_IN, LOG_OUT and
	 * the three broadcast values further down.
	 */
	public static final String KEY_PROFILE = "in.dallanor.karaoke.profile";
	public static final String KEY_USER_HEADERIMG_STRING = "in.dallanor.karaoke.userHeaderImg";
	public static final String KEY_USER_BACKROUNG = "in.dallanor.karaoke.userBackground";
	public static final String KEY_UID = "in.dallanor.karaoke.uid";
	public static final String KEY_NAME = "in.dallanor.karaoke.name";
	/**
	 * The three gender values are distinct upper-case strings; any value compared against them
	 * must match case exactly.
	 */
	public static final String GENDER_MAN = "MAN";
	public static final String GENDER_WOMAN = "WOMAN";
	public static final String GENDER_UNKNOW = "UNKNOW";
	public final static String GAMBIT_FIRST = "#";
	public final static int GAMBIT_LENGTH = 30;
	
	/**
	 * 1000 * 60 * 2 = 120000 milliseconds, computed in int arithmetic and well inside int range.
	 */
	public final static int SHOW_TIME_INTERVAL = 1000 * 60 * 2;//2 minutes

	/**
	 * 1000 * 30 = 30000 milliseconds; UPDATE_UNREAD_COUNT beside it is a plain count, not a time.
	 */
	public static final int SEND_TIME_OUT = 1000*30;//30 s
	public static final int UPDATE_UNREAD_COUNT = 10;
	public static final String SEND_TYPE_CHAT_TEXT = "TEXT";
	public static final String SEND_TYPE_CHAT_SHARE = "SHARE";

	/**
	 * The nine blacklist and chat-message values are distinct lower-case words, so each string
	 * maps to exactly one of these constants.
	 */
	public static final String BLACKLIST_BY_MYSELF = "tolist";
	public static final String BLACKLIST_BY_OTHERS = "fromlist";
	public static final String REMOVE_BLACKLIST_BY_MYSELF = "removeblacklist";
	public static final String REMOVE_OUT_BLACKLIST_BY_OTHERS = "serverremoveblacklist";
	public static final String PULL_BLACKLIST_BY_OTHERS = "serveraddblacklist";
	public static final String PULL_BLACKLIST_BY_MYSELF = "addblacklist";
	public static final String BLACKLIST_FROM_SEVER = "serverblacklistinit";
	public static final String HAS_NEW_CHAT_MESSAGE = "receivemessage";
	public static final String SEND_CHAT_MESSAGE = "sendmessage";
	
	
	/**
	 * All but the last two keys in this block carry the gaao_ prefix; the two photo browser keys
	 * use photobrowser_ instead.
	 */
	public static final String KEY_PHOTOS_REQUEST = "gaao_photos_request";
	public static final String KEY_PHOTOS_RESPONSE = "gaao_photos_response";
	public static final String KEY_PHOTOS_PREVIEWIMAGE = "gaao_photos_url";
	public static final String KEY_PHOTOS_FRIENDS_ID = "gaao_key_photos_friends_id";
	public static final String KEY_PHOTOS_REQUEST_MULTI_LIMIT = "gaao_photos_request_multi_limit";
	public static final String KEY_FRIENDACTIVTY_TYPE = "gaao_type_follows_fans";
	public static final String KEY_SONG_ID = "gaao_song_id";
	public static final String KEY_SONG_NAME = "gaao_key_song_name";
	public static final String KEY_USER_PROFILEINFO = "gaao_profile_info";
	public static final String KEY_CORP_TYPE = "gaao_corp_image_type";
	public static final String KEY_CORP_PATH = "gaao_corp_image_path";
	public static final String KEY_HTTP_UPLOAD_PHOTO_PARAM = "gaao_keys";
	public static final String KEY_NEWS_PLAY_URL = "gaao_key_news_play_url";
	public static final String KEY_NEWS_ID = "gaao_key_news_id";
	public static final String KEY_NEWS_TYPE = "gaao_key_news_type";
	public static final String KEY_PHOTO_THUMB = "photobrowser_imagethumb";
	public static final String KEY_PHOTO_URL = "photobrowser_url";
	
	/**
	 * The three request codes are 0, 1 and 2 and must stay distinct so a result can be told apart
	 * by its code.
	 */
	public final static int REQUEST_TAKE_PHOTO = 0;
	public final static int REQUEST_CHOOSE_LOCAL = 1;
	/**
	 * Derived as REQUEST_CHOOSE_LOCAL + 1 = 2, so changing REQUEST_CHOOSE_LOCAL moves this code
	 * with it and keeps the three in sequence.
	 */
	public final static int REQUEST_CORP_OK = REQUEST_CHOOSE_LOCAL +1;
	public static final String LOG_IN = "in.dallanor.karaoke.log_in";
	public static final String LOG_OUT = "in.dallanor.karaoke.log_out";
	public static final String SING_BROADCAST = "in.dallanor.karaoke.sing.broadcast";
	public static final String FEED_BROADCAST = "in.dallanor.karaoke.feed.broadcast";
	public static final String NEWS_BROADCAST = "in.dallanor.karaoke.news.broadcast";
	/**
	 * Notice types and target types overlap: NOTICE_TYPE_SUBJECT equals NOTICE_TARGET_TYPE_SUBJECT
	 * and NOTICE_TYPE_EVENT equals NOTICE_TARGET_TYPE_EVENT, so the string alone cannot show which
	 * set it came from.
	 */
	public static final String NOTICE_TYPE_USER = "user";
	public static final String NOTICE_TYPE_SUBJECT = "subject";
	public static final String NOTICE_TYPE_EVENT = "event";
	/**
	 * Only the target set has tag, and only the type set has user.
	 */
	public static final String NOTICE_TARGET_TYPE_TAG = "tag";
	public static final String NOTICE_TARGET_TYPE_SUBJECT = "subject";
	public static final String NOTICE_TARGET_TYPE_EVENT = "event";
}
