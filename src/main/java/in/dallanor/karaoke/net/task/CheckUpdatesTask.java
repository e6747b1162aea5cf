/*
 * Builds the update-check request to HttpAddress.APP_UPDATE. It reports the device brand, model
 * and OS release, together with language, coordinates and a location string. ApkUpdatesInfoParser
 * turns the reply into an ApkUpdatesInfo.
 */
package in.dallanor.karaoke.net.task;

import android.content.Context;
import android.os.Build;

import in.dallanor.karaoke.commbean.ApkUpdatesInfo;
import in.dallanor.karaoke.constants.HttpAddress;
import in.dallanor.karaoke.net.okhttp.BaseAsyncRequestTask;
import in.dallanor.karaoke.net.parser.ApkUpdatesInfoParser;
import in.dallanor.karaoke.utils.LogUtils;

/**
 * 获取版本信息
 *
 */
public abstract class CheckUpdatesTask extends BaseAsyncRequestTask<ApkUpdatesInfo> {

    public CheckUpdatesTask(Context context, String lang, double lot, double lat, String location) {
        super(context, HttpAddress.APP_UPDATE, new ApkUpdatesInfoParser());
        // Brand and model are joined by a single space into one phoneType value.
        addParams("phoneType", Build.BRAND+" "+Build.MODEL);
        addParams("androidVersion", String.valueOf(Build.VERSION.RELEASE));
        LogUtils.e("手机版本信息:"+Build.BRAND+" "+Build.MODEL+" "+Build.VERSION.RELEASE);
        addParams("lang", lang);
        // Coordinates are sent as Double text, so 12.5 becomes "12.5" and a whole 3 becomes "3.0".
        addParams("lot", String.valueOf(lot));
        addParams("lat", String.valueOf(lat));
        addParams("location", location);
    }

}
