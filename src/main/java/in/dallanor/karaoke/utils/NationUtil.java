/*
 * Chooses per-nation values from the stored nation setting. dispatchNation reads the setting and
 * calls india() for "IN", or british() for "EN", empty or any other value. Each static getter
 * builds an anonymous subclass whose callbacks set the field that the getter then returns.
 */
package in.dallanor.karaoke.utils;

import android.text.TextUtils;

import in.dallanor.karaoke.sharedpreferences.GaaoSharedPref;

abstract public class NationUtil {

    private String http_lang;
    private int nation_img_id;
    private int listType;

    public NationUtil() {
    }

    public static String getHttpLang(){
        NationUtil nationUtil = new NationUtil() {


            @Override
            public void british() {
                setHttp_lang("EN");
            }

            @Override
            public void india() {
                setHttp_lang("IN");
            }
        };
        nationUtil.dispatchNation();
        return nationUtil.getHttp_lang();
    }

    abstract public void british();

    abstract public void india();

    /**
     * British is the fallback, so an unset or unknown nation gives "EN" from getHttpLang and 18
     * from getListType.
     */
    public void dispatchNation(){
        String language = GaaoSharedPref.getNation();
        if (!TextUtils.isEmpty(language)) {

            if ("EN".equals(language)) {
                british();

            } else if ("IN".equals(language)) {
                india();

            } else {
                british();
            }
        } else {
            british();
        }
    }

    /**
     * Example: a stored nation of "IN" gives 20, while "EN" or an empty value gives 18.
     */
    public static int getListType(){
        NationUtil nationUtil = new NationUtil() {
            @Override
            public void india() {
                setListType(20);                  // 20 indian
            }

            @Override
            public void british() {
                setListType(18);                   // 18 英国人
            }
        };
        nationUtil.dispatchNation();
        return nationUtil.getList_type();
    }


    private String getHttp_lang() {
        return http_lang;
    }

    public void setHttp_lang(String http_lang) {
        this.http_lang = http_lang;
    }

    private int getList_type() {
        return listType;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }
}
