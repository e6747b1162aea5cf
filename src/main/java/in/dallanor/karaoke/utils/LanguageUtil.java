/*
 * Chooses per-language values and applies the app's locale based on the language stored in
 * GaaoSharedPref. dispatchLanguage reads that stored value and calls exactly one of three hooks:
 * en(), hi_IN() or others(). Each static helper builds a throwaway anonymous subclass whose hooks
 * write into its string or isTaiwan field, runs the dispatch, then reads the field back.
 * initLanguage instead uses the hooks to change the resources' locale and store it through
 * GaaoSharedPref.
 */
package in.dallanor.karaoke.utils;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import in.dallanor.karaoke.app.GaaoApplication;
import in.dallanor.karaoke.constants.KeyConstants;
import in.dallanor.karaoke.sharedpreferences.GaaoSharedPref;

import java.util.Locale;

public abstract class LanguageUtil {

    /**
     * Result slot written by the hooks of the helper subclasses and read back after
     * dispatchLanguage.
     */
    private String string;

    /**
     * Written by the isTaiwan() helper's hooks; it is per instance, so each call starts from
     * false.
     */
    public boolean isTaiwan;

    public String getString() {
        return string;
    }

    public void setString(String string) {
        this.string = string;
    }

    public abstract void en();

    public abstract void hi_IN();

    public abstract void others();

    /**
     * A null or empty stored language goes to others(); "en", the text of Locale.ENGLISH, goes to
     * en(); a value equal to KeyConstants.KEY_LOCALE_IN's text goes to hi_IN(); anything else,
     * e.g. "fr", goes to others(). The stored value is returned unchanged, null included.
     */
    public String dispatchLanguage() {
        String nowLanguage = GaaoSharedPref.getLanguage();
        if (!TextUtils.isEmpty(nowLanguage)) {
            if (Locale.ENGLISH.toString().equals(nowLanguage)) {
                en();
            } else if (KeyConstants.KEY_LOCALE_IN.toString().equals(nowLanguage)) {
                hi_IN();
            } else {
                others();
            }
        } else {
            others();
        }
        return nowLanguage;
    }

    /**
     * All three hooks set the same asset URL, so the result does not depend on the stored
     * language.
     */
    public static String getFAQFileUrl() {
        LanguageUtil languageUtil = new LanguageUtil() {

            @Override
            public void en() {
                setString("file:///android_asset/FAQ.html");
            }

            @Override
            public void hi_IN() {
                setString("file:///android_asset/FAQ.html");
            }

            @Override
            public void others() {
                setString("file:///android_asset/FAQ.html");
            }
        };
        languageUtil.dispatchLanguage();
        return languageUtil.getString();
    }

    public static String getPrivacyFileUrl() {
        LanguageUtil languageUtil = new LanguageUtil() {

            @Override
            public void en() {
                setString("file:///android_asset/privacy_policy.html");
            }

            @Override
            public void hi_IN() {
                setString("file:///android_asset/privacy_policy.html");
            }

            @Override
            public void others() {
                setString("file:///android_asset/privacy_policy.html");
            }
        };
        languageUtil.dispatchLanguage();
        return languageUtil.getString();
    }

    public static String getServiceFileUrl() {
        LanguageUtil languageUtil = new LanguageUtil() {

            @Override
            public void en() {
                setString("file:///android_asset/Service.html");
            }

            @Override
            public void hi_IN() {
                setString("file:///android_asset/Service.html");
            }

            @Override
            public void others() {
                setString("file:///android_asset/Service.html");
            }
        };
        languageUtil.dispatchLanguage();
        return languageUtil.getString();
    }

    /**
     * Every hook sets false, so this returns false for any stored language.
     */
    public static boolean isTaiwan() {
        LanguageUtil languageUtil = new LanguageUtil() {

            @Override
            public void en() {
                isTaiwan = false;
            }

            @Override
            public void hi_IN() {
                isTaiwan = false;
            }

            @Override
            public void others() {
                isTaiwan = false;
            }
        };
        languageUtil.dispatchLanguage();
        return languageUtil.isTaiwan;
    }

    /**
     * With no stored language or an unmatched one, others() decides from the locale the resources
     * currently use and also records nation and library type.
     */
    public static void initLanguage(){
        LanguageUtil languageUtil = new LanguageUtil() {

            @Override
            public void en() {
                updateLanguageEn();
            }

            @Override
            public void hi_IN() {
                updateLanguageIn();
            }

            @Override
            public void others() {
                // Locale.equals compares language, country and variant, so only an exact match
                // with KEY_LOCALE_IN takes this branch.
                if(getLocale().equals(KeyConstants.KEY_LOCALE_IN)){
                    updateLanguageIn();
                    GaaoSharedPref.putNation("IN");
                    GaaoSharedPref.putLibraryType("IN");
                }else{
                    // Any other current locale is switched to English; both inner branches store
                    // nation "EN", and library type is "IN" either way.
                    updateLanguageEn();
                    if(getLocale().equals(Locale.ENGLISH)){
                        GaaoSharedPref.putNation("EN");
                    }else{
                        GaaoSharedPref.putNation("EN");
                    }
                    GaaoSharedPref.putLibraryType("IN");
                }
            }

        };
        languageUtil.dispatchLanguage();
    }

    /**
     * Sets the locale on the configuration obtained from the application's resources, applies it
     * with updateConfiguration, then stores it so dispatchLanguage finds a stored value on later
     * calls.
     */
    private static void updateLanguage(Locale locale){
        Resources resources = GaaoApplication.getInstance().getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        config.locale = locale;
        resources.updateConfiguration(config, dm);
        GaaoSharedPref.putLanguage(locale);
    }

    /**
     * Reads the locale the application's resources use now, which is what others() in initLanguage
     * compares against.
     */
    private static Locale getLocale(){
        Resources resources = GaaoApplication.getInstance().getResources();
        Configuration config = resources.getConfiguration();
        return config.locale;
    }

    public static void updateLanguageEn(){
        updateLanguage(Locale.ENGLISH);
    }

    public static void updateLanguageIn(){
        updateLanguage(KeyConstants.KEY_LOCALE_IN);
    }
}
