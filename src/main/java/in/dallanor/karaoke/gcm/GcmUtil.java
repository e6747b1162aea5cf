/*
 * Builds lists of push-notification topic names and sends them to RegistrationIntentService in an
 * intent, with the names under topic_data and a topic_type of 0 or 1. Login and logout send the
 * same list, made of per-user message topics, the current notice topic and its per-user variants,
 * and differ only in the type. getCurrentLanguage resolves the notice topic from the stored
 * library type or the device language. addUid appends the logged-in user ID to a prefix to form a
 * per-user topic.
 */
package in.dallanor.karaoke.gcm;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import in.dallanor.karaoke.app.GaaoApplication;
import in.dallanor.karaoke.sharedpreferences.GaaoSharedPref;
import in.dallanor.karaoke.ui.login.LoginManager;
import in.dallanor.karaoke.utils.LanguageUtil;

import java.util.ArrayList;
import java.util.List;

public class GcmUtil {
    private static String currentLanguage;
    private static String noticeTopic;

    public static void loginGcm(Context context) {
        setGcmTopic(context, 1);
    }


    public static void logoutGcm(Context context) {
        setGcmTopic(context, 0);
    }

    /**
     * Sends every language notice topic plus the current per-user ones with type 0, then the
     * current topic and its per-user ones with type 1, so the current per-user topics appear in
     * both lists.
     */
    public static void switchNoticeTopic(Context context) {
        Intent unsub_intent = new Intent(context, RegistrationIntentService.class);
        unsub_intent.putExtra("topic_type", 0);
        List<String> list_unsub = new ArrayList<>();
        list_unsub.add("/topics/prod-notice-EN");
        list_unsub.add("/topics/prod-notice-IN");
        list_unsub.add("/topics/prod-notice-PB");
        // getCurrentLanguage returns a topic path, so for EN and user 42 this entry is
        // /topics/prod-notice-EN-42.
        list_unsub.add(addUid(getCurrentLanguage() + "-"));
        list_unsub.add(addUid("/topics/prod-notice-"));
        unsub_intent.putStringArrayListExtra("topic_data", (ArrayList<String>) list_unsub);
        context.startService(unsub_intent);


        Intent sub_intent = new Intent(context, RegistrationIntentService.class);
        sub_intent.putExtra("topic_type", 1);
        List<String> list_sub = new ArrayList<>();
        list_sub.add(getCurrentLanguage());
        list_sub.add(addUid(getCurrentLanguage() + "-"));
        list_sub.add(addUid("/topics/prod-notice-"));
        sub_intent.putStringArrayListExtra("topic_data", (ArrayList<String>) list_sub);
        context.startService(sub_intent);

    }

    private static void setGcmTopic(Context context, int topic_type) {
        Intent intent = new Intent(context, RegistrationIntentService.class);
        intent.putExtra("topic_type", topic_type);
        List<String> list = new ArrayList<>();
        list.add(addUid("/topics/prod-message-COMMENT-"));
        list.add(addUid("/topics/prod-message-COMMENT_REPLY-"));
        list.add(addUid("/topics/prod-message-FANS-"));
        list.add(addUid("/topics/prod-message-GUESTBOOK-"));
        list.add(addUid("/topics/prod-message-GUESTBOOK_REPLY-"));
        list.add(addUid("/topics/prod-message-LIKE-"));
        list.add(addUid("/topics/prod-message-MESSAGE-"));
        list.add(getCurrentLanguage());
        list.add(addUid(getCurrentLanguage() + "-"));
        list.add(addUid("/topics/prod-notice-"));
        // Records the current notice topic in the application on both login and logout.
        GaaoApplication.setNoticeTopic(getCurrentLanguage());
        intent.putStringArrayListExtra("topic_data", (ArrayList<String>) list);
        context.startService(intent);
    }

    private static String addUid(String topicUrl) {
        // Returns an empty string, which is still added to the lists, when the prefix or the login
        // user ID is empty; otherwise /topics/prod-message-LIKE- with user 42 becomes
        // /topics/prod-message-LIKE-42.
        return TextUtils.isEmpty(topicUrl) || TextUtils.isEmpty(LoginManager.getLoginUserID()) ? "" : topicUrl.concat(LoginManager.getLoginUserID());
    }

    /**
     * Returns a notice topic path, not the language code. The stored library type wins; only when
     * it is null is the result of dispatchLanguage used, with callbacks setting EN or IN.
     */
    public static String getCurrentLanguage() {
        currentLanguage= GaaoSharedPref.getLibraryType();
        if (currentLanguage == null) {
            LanguageUtil langUtil = new LanguageUtil() {
                @Override
                public void others() {
                    currentLanguage = "EN";
                }

                @Override
                public void en() {
                    currentLanguage = "EN";
                }

                @Override
                public void hi_IN() {
                    currentLanguage = "IN";
                }
            };
            currentLanguage = langUtil.dispatchLanguage();
        }
        // A code other than EN, IN or PB leaves noticeTopic at its previous value, which is null
        // until a first match.
        if (currentLanguage.equals("EN")) {
            noticeTopic = "/topics/prod-notice-EN";
        }
        else if (currentLanguage.equals("IN")) {
            noticeTopic = "/topics/prod-notice-IN";
        }
        else if (currentLanguage.equals("PB")) {
            noticeTopic = "/topics/prod-notice-PB";
        }
        return noticeTopic;
    }

    /**
     * Returns whether Google Play Services is available on the device.
     */
    private boolean checkPlayServices(Context context) {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(context);
        // Any status other than SUCCESS gives false.
        return resultCode == ConnectionResult.SUCCESS;
    }
}
