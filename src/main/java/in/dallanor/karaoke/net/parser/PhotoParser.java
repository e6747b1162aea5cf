/*
 * Parses an upload reply in which "pics" holds a single photo, and wraps the resulting PhotoInfo
 * in a one-element list.
 */
package in.dallanor.karaoke.net.parser;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import in.dallanor.karaoke.commbean.PhotoInfo;
import in.dallanor.karaoke.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class PhotoParser extends AbsJsonParser<List<PhotoInfo>> {
    /**
     * Day precision here, unlike the month-only format used by PhotoListParser.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    List<PhotoInfo> parser(JSONObject jsonObj) throws Exception {

        // Logs the whole reply as JSON text before parsing.
        LogUtils.i("上传照片返回数据：" + (!(jsonObj instanceof JSONObject) ? jsonObj.toString() : NBSJSONObjectInstrumentation.toString(jsonObj)));

        ArrayList<PhotoInfo> list = new ArrayList<PhotoInfo>();

        // The "pics" value is read as a string and parsed again into its own object; a missing key
        // throws.
        JSONObject object = NBSJSONObjectInstrumentation.init(jsonObj.getString("pics"));

        PhotoInfo albumInfo = parsePhotoAlbumInfo(object);

        list.add(albumInfo);

        return list;
    }


    public static PhotoInfo parsePhotoAlbumInfo(JSONObject photoObj) throws Exception {
        PhotoInfo albumInfo = new PhotoInfo();
        // url and picId are required, while url_bg and createDate default to "" and 0.
        albumInfo.mUrl = photoObj.getString("url");
        albumInfo.setmUrl_bg(photoObj.optString("url_bg"));
        albumInfo.mID = photoObj.getInt("picId");
        Date date = new Date(photoObj.optLong("createDate"));
        albumInfo.setmTime(dateFormat.format(date));

        return albumInfo;
    }
}
