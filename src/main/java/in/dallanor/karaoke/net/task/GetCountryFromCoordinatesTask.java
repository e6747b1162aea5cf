/*
 * Sends latitude and longitude as strings already formatted by the caller and parses the reply
 * into a GetLocationBean. No numeric conversion or range check happens here, whereas
 * CheckUpdatesTask converts its doubles itself.
 */
package in.dallanor.karaoke.net.task;

import android.content.Context;

import in.dallanor.karaoke.commbean.GetLocationBean;
import in.dallanor.karaoke.net.okhttp.BaseAsyncRequestTask;
import in.dallanor.karaoke.net.parser.GetLocationParser;

/**
 *请求国家信息,根据经纬度返回对应的国家
 *
 */
public abstract class GetCountryFromCoordinatesTask extends BaseAsyncRequestTask<GetLocationBean> {

    public GetCountryFromCoordinatesTask(Context context, String latitude, String longitude) {
        super(context, "http://api.karaoke-app.example/user/register/getLocation", new GetLocationParser());
        addParams("latitude", latitude);
        addParams("longitude", longitude);
    }
}
