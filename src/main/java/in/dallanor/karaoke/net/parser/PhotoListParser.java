/*
 * Reads the "pics" array into PhotoInfo items through parsePhotoAlbumInfo, which is public and
 * static so other code can also call it directly. A reply without a "pics" key yields an empty
 * list.
 */
package in.dallanor.karaoke.net.parser;

import in.dallanor.karaoke.commbean.PhotoInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhotoListParser extends AbsJsonParser<List<PhotoInfo>> {
    /**
     * The pattern keeps only year and month, so photos from the same month share one time label;
     * this one static instance serves every call.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM");

    @Override
    List<PhotoInfo> parser(JSONObject jsonObj) throws Exception {
        ArrayList<PhotoInfo> list = new ArrayList<PhotoInfo>();
        if (jsonObj.has("pics")) {
            JSONArray jsonArray = jsonObj.getJSONArray("pics");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject photoObj = jsonArray.getJSONObject(i);
                PhotoInfo albumInfo = parsePhotoAlbumInfo(photoObj);
                list.add(albumInfo);
            }
        }
        return list;
    }

    public static PhotoInfo parsePhotoAlbumInfo(JSONObject photoObj) throws Exception {
        PhotoInfo albumInfo = new PhotoInfo();
        // url and picId are required and throw when missing, while url_bg and createDate fall back
        // to "" and 0.
        albumInfo.mUrl = photoObj.getString("url");
        albumInfo.setmUrl_bg(photoObj.optString("url_bg"));
        albumInfo.mID = photoObj.getInt("picId");
        Date date = new Date(photoObj.optLong("createDate"));
        albumInfo.setmTime(dateFormat.format(date));

        return albumInfo;
    }
}
