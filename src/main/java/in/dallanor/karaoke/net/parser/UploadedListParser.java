/*
 * Parses a paged list of uploaded items: parser walks the required results array and builds each
 * entry through the static parseUploadedItemInfo, which can also be called for a single item. The
 * reply-level total is copied onto every item, and upload times are formatted with one shared date
 * pattern.
 */
package in.dallanor.karaoke.net.parser;

import in.dallanor.karaoke.commbean.UploadedItemInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadedListParser extends AbsJsonParser<List<UploadedItemInfo>>{

    /**
     * Shared by every call and formats in the device's default time zone, e.g. a createAt of 0
     * gives 01-01-1970 00:00 when that zone is UTC.
     */
    private static SimpleDateFormat dateFormat =new SimpleDateFormat("dd-MM-yyyy HH:mm"); 
    @Override
    List<UploadedItemInfo> parser(JSONObject jsonObj) throws Exception {
        JSONArray items = jsonObj.getJSONArray("results");
        int size = items.length();
        List<UploadedItemInfo> list = new ArrayList<UploadedItemInfo>();
        for (int i = 0; i < size; i++) {
            JSONObject itemObj = items.getJSONObject(i);
            UploadedItemInfo item = parseUploadedItemInfo(itemObj);
            // Every item carries the same total, which is 0 when the key is missing.
            item.setTotal(jsonObj.optInt("total"));
            list.add(item);
        }

        return list;
    }

    /**
     * id, picList and a numeric createAt are required: if one is missing, getString, getJSONArray
     * or Long.parseLong throws, and that aborts the whole list in parser.
     */
    public static UploadedItemInfo parseUploadedItemInfo(JSONObject itemObj) throws Exception{
        UploadedItemInfo item = new UploadedItemInfo();
        //uploadFile, file info 
        item.mDataUID = itemObj.getString("id");
        item.mDataName = itemObj.optString("name");
        item.mIntroduce = itemObj.optString("desc");
        item.mDataCover = itemObj.optString("cover");
        item.mDataType = itemObj.optString("type");
        item.mDataPath = itemObj.optString("url");
        item.mPreDataPath = itemObj.optString("preview");
        // The setter only runs for a subName that is present and non-null; otherwise the item
        // keeps its own default.
        if(itemObj.has("subName") && !itemObj.isNull("subName")){
            item.setSongSubName(itemObj.optString("subName"));
        }
        //gallery pictures
        JSONArray arr = itemObj.getJSONArray("picList");
        int size = arr.length();
        for (int i = 0; i < size; i++) {
            item.mGalleryPics.add(arr.getString(i));
        }

        //cardInfo
        Date date = new Date(Long.parseLong(itemObj.optString("createAt")));
        // createAt is read as epoch milliseconds before formatting.
        item.mUploadTime = dateFormat.format(date);
        item.mDate = itemObj.optString("date");
        item.mDateType = itemObj.optString("dateType");
        item.mOriginalID = itemObj.optString("songId");
        item.mNumListen = itemObj.optString("listenCnt");
        item.mNumHeart = itemObj.optString("likeCnt");
        item.mNumComment = itemObj.optString("commentCnt");
        item.mNumShare = itemObj.optString("shareCnt");
        //user info
        item.mOwnerUID = itemObj.optString("uid");
        item.mOwnerName = itemObj.optString("userName");
        item.mOwnerAvatar = itemObj.optString("head");
        // Only the exact string MAN maps to 0; any other value, including a missing gender, maps
        // to 1.
        item.mOwnerGender = "MAN".equals(itemObj.optString("gender"))?0:1;
        item.mOwnerCover = itemObj.optString("userCover");
        item.mIsLiked = itemObj.optInt("isLike");
        item.mIsFollowedOwner = itemObj.optInt("isFollowed");
        item.eventCode = itemObj.optInt("eventCode");
        item.setLoacation(itemObj.optString("location"));
        // optDouble yields NaN when a coordinate is missing.
        item.setLongitude(itemObj.optDouble("locLang"));
        item.setLatitude(itemObj.optDouble("locLati"));
        item.mTags = itemObj.optString("tags");
        return item;
    }

}
