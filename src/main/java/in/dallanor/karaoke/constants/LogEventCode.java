/*
 * Collects analytics names as string constants: event_ fields hold event names grouped by a shared
 * first word such as profile_ or mp3rec_, and the param_ fields at the end hold parameter keys.
 * Every event_ value is its field name with the leading event_ removed, e.g. event_event_total
 * holds event_total and event_launcher_user holds launcher_user. No method or state exists here;
 * renaming a field is harmless, but changing a value changes the name that gets recorded.
 */
package in.dallanor.karaoke.constants;

/**
 * Interface fields are implicitly public, static and final, so the written modifiers add nothing;
 * a class that implements this interface sees every name unqualified, and a field of the same name
 * in that class would hide the constant.
 */
public interface LogEventCode {
	/**
	 * Many groups have a _total value, as in launcher_total, login_total, profile_total and
	 * map_total, beside narrower values sharing the same first word.
	 */
	public final static String event_launcher_total = "launcher_total";
	public final static String event_launcher_user = "launcher_user";
	public final static String event_survey_total = "survey_total";
	public final static String event_signup_unfollow = "signup_unfollow";
	public final static String event_signup_success = "signup_success";
	/**
	 * The login group has one value per sign-in route plus login_total; the short tokens tw and fb
	 * reappear in the publish, pubshare and share groups further down.
	 */
	public final static String event_login_ins = "login_ins";
	public final static String event_login_tw = "login_tw";
	public final static String event_login_fb = "login_fb";
	public final static String event_login_signup = "login_signup";
	public final static String event_login_email = "login_email";
	public final static String event_login_total = "login_total" ;
	/**
	 * Profile values split into songlist_ and favorite_ subgroups with parallel comment and share
	 * suffixes; songlist_ has like and delete where favorite_ has dislike and total.
	 */
	public final static String event_profile_total = "profile_total";
	public final static String event_profile_bgmusic_rec = "profile_bgmusic_rec";
	public final static String event_profile_bgmusic_play = "profile_bgmusic_play";
	public final static String event_profile_bgimage = "profile_bgimage";
	public final static String event_profile_addimage = "profile_addimage";
	public final static String event_profile_songlist_delete = "profile_songlist_delete";
	public final static String event_profile_songlist_like = "profile_songlist_like";
	public final static String event_profile_songlist_comment = "profile_songlist_comment";
	public final static String event_profile_songlist_share = "profile_songlist_share";
	public final static String event_profile_favorite_dislike = "profile_favorite_dislike";
	public final static String event_profile_favorite_comment = "profile_favorite_comment";
	public final static String event_profile_favorite_share = "profile_favorite_share";
	public final static String event_profile_favorite_total = "profile_favorite_total";
	public final static String event_profile_following = "profile_following";
	public final static String event_profile_follower = "profile_follower"; 
	public final static String event_profile_message = "profile_message";
	public final static String event_profile_block = "profile_block";
	public final static String event_profile_chat = "profile_chat";
	/**
	 * Message values mix one action, message_add, with per-section names such as message_likes;
	 * the announcements section gets receive and click variants much further down, next to the
	 * gcmmessage pair.
	 */
	public final static String event_message_add = "message_add";
	public final static String event_message_total = "message_total";
	public final static String event_message_announcements = "message_announcements";
	public final static String event_message_messages = "message_messages" ;    
	public final static String event_message_likes = "message_likes";
	public final static String event_message_hi = "message_hi";
	public final static String event_message_followers = "message_followers";    
	public final static String event_message_comments = "message_comments";
	/**
	 * The values in this group begin with event_ only once, since the field's own event_ prefix is
	 * the one removed, e.g. event_event_back holds event_back.
	 */
	public final static String event_event_total = "event_total" ;    
	public final static String event_event_list_sing = "event_list_sing";
	public final static String event_event_list_fail = "event_list_fail"; 
	public final static String event_event_detail_fail = "event_detail_fail"; 
	public final static String event_event_share_text = "event_share_text";
	public final static String event_event_share = "event_share";
	public final static String event_event_enter = "event_enter" ;   
	public final static String event_event_back = "event_back";
	/**
	 * The adimage group has exactly three values: enter, close and total.
	 */
	public final static String event_adimage_enter = "adimage_enter";
	public final static String event_adimage_close = "adimage_close";  
	public final static String event_adimage_total = "adimage_total";
	/**
	 * The public_ values pair tag actions with one timing name, public_uploadfinish_time; the
	 * matching parameter key param_uploadtime at the end is spelled uploadTime.
	 */
	public final static String event_public_tag_confirm = "public_tag_confirm";
	public final static String event_public_tag = "public_tag";
	public final static String event_public_uploadfinish_time = "public_uploadfinish_time";
	public final static String event_public_recommendedtag = "public_recommendedtag";
	/**
	 * Search has one value per result kind: tag, user, song, recommendedtag and artist;
	 * recommendedtag also appears under public_.
	 */
	public final static String event_search_tag = "search_tag";
	public final static String event_search_user = "search_user";
	public final static String event_search_song = "search_song";
	public final static String event_search_recommendedtag = "search_recommendedtag";
	public final static String event_search_artist = "search_artist";
	public final static String event_likeuser_follow = "likeuser_follow";
	public final static String event_likeuser_userpic = "likeuser_userpic";
	/**
	 * youmaylike_ shares like, share, comment and follow with the listen_ group below, and adds
	 * like_user, more_like_user, play and duration.
	 */
	public final static String event_youmaylike_like_user = "youmaylike_like_user";
	public final static String event_youmaylike_more_like_user = "youmaylike_more_like_user";
	public final static String event_youmaylike_follow = "youmaylike_follow";
	public final static String event_youmaylike_comment = "youmaylike_comment";
	public final static String event_youmaylike_like = "youmaylike_like";
	public final static String event_youmaylike_share = "youmaylike_share";
	public final static String event_youmaylike_play = "youmaylike_play";
	/**
	 * Duration names appear in four groups: youmaylike_duration, home_duration, tagdetail_duration
	 * and update_duration.
	 */
	public final static String event_youmaylike_duration = "youmaylike_duration";
	/**
	 * controllerbar_ has both like and dislike plus detail and next; listen_ below shares next but
	 * has no dislike.
	 */
	public final static String event_controllerbar_detail = "controllerbar_detail";
	public final static String event_controllerbar_like = "controllerbar_like";
	public final static String event_controllerbar_dislike = "controllerbar_dislike";
	public final static String event_controllerbar_next = "controllerbar_next";
	public final static String event_listen_total = "listen_total";
	public final static String event_listen_like = "listen_like"; 
	public final static String event_listen_share = "listen_share";
	public final static String event_listen_comment = "listen_comment";
	public final static String event_listen_tag = "listen_tag";
	public final static String event_listen_profile = "listen_profile";
	public final static String event_listen_location = "listen_location";
	public final static String event_listen_sing = "listen_sing";
 	public final static String event_listen_follow = "listen_follow";
	public final static String event_listen_next = "listen_next";

	/**
	 * map_ keeps playing from the map, map_play, apart from playing from its list, map_list_play.
	 */
	public final static String event_map_total = "map_total";
	public final static String event_map_location = "map_location";
	public final static String event_map_list = "map_list";
	public final static String event_map_play = "map_play";
	public final static String event_map_list_play = "map_list_play";

	/**
	 * home_ has one play value per feed, hot, new and picks, each ending in _play.
	 */
	public final static String event_home_feedback = "home_feedback";
	public final static String event_home_duration = "home_duration";
	public final static String event_home_hot_play = "home_hot_play";
	public final static String event_home_new_play = "home_new_play";
	public final static String event_home_picks_play = "home_picks_play";
	public final static String event_home_search = "home_search";

	public final static String event_tagsong_sing = "tagsong_sing";
	/**
	 * tagdetail_ has new and hot like the home_ feeds, plus duration, enter_event and join.
	 */
	public final static String event_tagdetail_new = "tagdetail_new";
	public final static String event_tagdetail_hot = "tagdetail_hot";
	public final static String event_tagdetail_duration = "tagdetail_duration";
	public final static String event_tagdetail_enter_event = "tagdetail_enter_event";
	public final static String event_tagdetail_join = "tagdetail_join";
	public final static String event_samesong_total = "samesong_total";
	public final static String event_samesong_play = "samesong_play";
	public final static String event_samesong_sing = "samesong_sing";
	/**
	 * songcomment_send and usermessage_send are single-value groups that both end in _send.
	 */
	public final static String event_songcomment_send = "songcomment_send";     
	public final static String event_usermessage_send = "usermessage_send";  
	/**
	 * findfriends_ covers invite, connect, follow and search; options_connect and
	 * options_connect_remove further down reuse the connect word.
	 */
	public final static String event_findfriends_invite = "findfriends_invite";
	public final static String event_findfriends_connect = "findfriends_connect";
	public final static String event_findfriends_follow ="findfriends_follow";
	public final static String event_findfriends_search = "findfriends_search";
	/**
	 * The two chooseshare_ values differ only in search versus follow before _user.
	 */
	public final static String event_chooseshare_search_user ="chooseshare_search_user";
	public final static String event_chooseshare_follow_user ="chooseshare_follow_user";

	/**
	 * preview_ is split by blank lines into settings (voice, vocalfx, vocaltiming, volume), then
	 * publish and restart, then save and abort; the blank lines are layout only and change nothing
	 * at run time.
	 */
	public final static String event_preview_total ="preview_total";
	public final static String event_preview_voice ="preview_voice";
	public final static String event_preview_vocalfx ="preview_vocalfx";
	public final static String event_preview_vocaltiming ="preview_vocaltiming";
	public final static String event_preview_volume ="preview_volume";

	public final static String event_preview_publish ="preview_publish";
	public final static String event_preview_restart ="preview_restart";

	public final static String event_preview_save ="preview_save";
	public final static String event_preview_abort ="preview_abort";

	public final static String event_rate_total = "rate_total";  
	public final static String event_rate_gotogp = "rate_gotogp";

	/**
	 * mp3rec_ and mvrec_ use the same suffixes in the same order, original, key, pauseclick,
	 * finish, restart, dlfail, dlfinish_time and quit, and mvrec_ alone adds camera; a suffix
	 * added to one group has no twin unless it is added to both.
	 */
	public final static String event_mp3rec_total = "mp3rec_total";  
	public final static String event_mp3rec_original = "mp3rec_original"; 
	public final static String event_mp3rec_key = "mp3rec_key";  
	public final static String event_mp3rec_pauseclick = "mp3rec_pauseclick"; 
	public final static String event_mp3rec_finish = "mp3rec_finish";  
	public final static String event_mp3rec_restart = "mp3rec_restart";  
	public final static String event_mp3rec_dlfail = "mp3rec_dlfail";  
	public final static String event_mp3rec_dlfinish_time = "mp3rec_dlfinish_time";
	public final static String event_mp3rec_quit = "mp3rec_quit";  

	public final static String event_mvrec_total = "mvrec_total";  
	public final static String event_mvrec_original = "mvrec_original"; 
	public final static String event_mvrec_key = "mvrec_key";  
	public final static String event_mvrec_pauseclick = "mvrec_pauseclick"; 
	public final static String event_mvrec_camera = "mvrec_camera";  
	public final static String event_mvrec_finish = "mvrec_finish";  
	public final static String event_mvrec_restart = "mvrec_restart";  
	public final static String event_mvrec_dlfail = "mvrec_dlfail";  
	public final static String event_mvrec_dlfinish_time = "mvrec_dlfinish_time";
	public final static String event_mvrec_quit = "mvrec_quit";  

	/**
	 * publish_ has autoshare_ and share_ values for the same three tokens, fb, tw and whatsapp,
	 * followed by outcome and notshare dialog names.
	 */
	public final static String event_publish_autoshare_fb = "publish_autoshare_fb";
	public final static String event_publish_autoshare_tw = "publish_autoshare_tw"; 
	public final static String event_publish_autoshare_whatsapp = "publish_autoshare_whatsapp";
	public final static String event_publish_share_fb = "publish_share_fb";
	public final static String event_publish_share_tw = "publish_share_tw"; 
	public final static String event_publish_share_whatsapp = "publish_share_whatsapp";
	public final static String event_publish_pic_fail = "publish_pic_fail";
	public final static String event_publish_total = "publish_total";
	public final static String event_publish_fail = "publish_fail";
	public final static String event_publish_publish = "publish_publish";
	public final static String event_publish_notshare_dialog = "publish_notshare_dialog";
	public final static String event_publish_notshare_confirm = "publish_notshare_confirm";

	/**
	 * pubshare_ repeats fb and tw but has no whatsapp value, unlike publish_ above and share_
	 * below.
	 */
	public final static String event_pubshare_total = "pubshare_total";
	public final static String event_pubshare_back = "pubshare_back";
	public final static String event_pubshare_fb = "pubshare_fb";
	public final static String event_pubshare_tw = "pubshare_tw";

	/**
	 * share_ has _success values only for fb and tw; chat, whatsapp and other have one value each.
	 */
	public final static String event_share_chat = "share_chat";
	public final static String event_share_fb_success = "share_fb_success";
	public final static String event_share_fb = "share_fb";
	public final static String event_share_tw_success = "share_tw_success";
	public final static String event_share_tw = "share_tw";
	public final static String event_share_whatsapp = "share_whatsapp";
	public final static String event_share_other = "share_other";

	public final static String event_update_confirm = "update_confirm";
	public final static String event_update_duration = "update_duration";
	public final static String event_update_total = "update_total";

	/**
	 * songbook_ has switchlang, banner, search, artist and two sing values, then a local_ subgroup
	 * of upload, delete and preview.
	 */
	public final static String event_songbook_recommendedsing = "songbook_recommendedsing";
	public final static String event_songbook_total = "songbook_total";
	public final static String event_songbook_switchlang = "songbook_switchlang"; 
	public final static String event_songbook_banner = "songbook_banner";
	public final static String event_songbook_search = "songbook_search";
	public final static String event_songbook_librarysing = "songbook_librarysing";
	public final static String event_songbook_artist = "songbook_artist";   
	public final static String event_songbook_local_upload = "songbook_local_upload";        
	public final static String event_songbook_local_delete = "songbook_local_delete";           
	public final static String event_songbook_local_preview = "songbook_local_preview"; 

	/**
	 * options_ groups feedback, faq, connect and clearcache with five close_ values, one each for
	 * message, like, follow, comment and location.
	 */
	public final static String event_options_total = "options_total";
	public final static String event_options_feedback = "options_feedback";
	public final static String event_options_faq = "options_faq";
	public final static String event_options_connect = "options_connect"; 
	public final static String event_options_connect_remove = "options_connect_remove";   
	public final static String event_options_clearcache = "options_clearcache";        
	public final static String event_options_close_message = "options_close_message";        
	public final static String event_options_close_like = "options_close_like";    
	public final static String event_options_close_follow = "options_close_follow";      
	public final static String event_options_close_comment = "options_close_comment";        
	public final static String event_options_close_location = "options_close_location";     

	/**
	 * gcmmessage_ and the message_announcements_ pair both split into receive and click.
	 */
	public final static String event_gcmmessage_receive = "gcmmessage_receive";  
	public final static String event_gcmmessage_click = "gcmmessage_click";         
	public final static String event_message_announcements_receive = "message_announcements_receive";  
	public final static String event_message_announcements_click = "message_announcements_click";     

	/**
	 * Parameter keys keep their exact case: most are lower-case, but param_imei holds IMEI and
	 * three keys are camelCase, downTime, tagName and uploadTime, so a lookup with other casing
	 * will not match.
	 */
	public final static String param_platform = "platform"; 
	public final static String param_imei = "IMEI";      
	public final static String param_network = "network";
	public final static String param_uid = "uid";
	public final static String param_songid = "songid";
	public final static String param_singerid = "singerid";
	public final static String param_songbookid = "songbookid";
	/**
	 * param_id is the bare word id, unlike the more specific songid, singerid, songbookid, eventid
	 * and messageid.
	 */
	public final static String param_id = "id";
	public final static String param_downtime = "downTime";
	public final static String param_tagname = "tagName";
	public final static String param_eventid = "eventid";
	public final static String param_type = "type";
	public final static String param_messageid = "messageid";
	/**
	 * param_param holds the word param, a generic key beside the typed ones.
	 */
	public final static String param_param = "param";
	public final static String param_uploadtime = "uploadTime";
	public final static String param_oldversion = "oldversion"; 
	public final static String param_newversion = "newversion";
	
}
