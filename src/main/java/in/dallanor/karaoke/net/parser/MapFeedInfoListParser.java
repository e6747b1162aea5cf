/*
 * Flattens a map reply into one list of FeedInfo. Each entry in "results" carries a "userSongs"
 * array, and every song object across all entries is parsed by parseFeedInfo and appended in
 * order. The list-level "total" and the "listType" from the optional "other" object are written
 * onto the first FeedInfo only, so callers read paging data from element zero. A missing or null
 * "results" array yields an empty list.
 */
package in.dallanor.karaoke.net.parser;

import in.dallanor.karaoke.commbean.FeedInfo;
import in.dallanor.karaoke.commbean.SongInfo;
import in.dallanor.karaoke.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MapFeedInfoListParser extends AbsJsonParser<List<FeedInfo>> {
    @Override
    List<FeedInfo> parser(JSONObject jsonObj) throws Exception {
        LogUtils.e("  feedInfo  jsonObj :" + jsonObj);

        List<FeedInfo> feedInfos = new ArrayList<FeedInfo>();
        feedInfos.clear();

        JSONArray arr = jsonObj.optJSONArray("results");
        JSONObject other = jsonObj.optJSONObject("other");
        // arr is null when "results" is absent or not an array; size is then 0 and the empty list
        // is returned.
        int size = arr == null ? 0 : arr.length();
        LogUtils.e("  size :" + size);
        if (size > 0) {
            for (int i = 0; i < size; ++i) {
                // Each results entry must hold a "userSongs" array; a missing one throws and
                // aborts the whole list.
                JSONArray userSongsArr = arr.getJSONObject(i).getJSONArray("userSongs");
                if (userSongsArr.length() > 0) {
                    for (int j = 0; j < userSongsArr.length(); j++) {
                        JSONObject arrSongsObj = userSongsArr.getJSONObject(j);
                        FeedInfo feedInfo = parseFeedInfo(arrSongsObj);
                        feedInfos.add(feedInfo);
                    }
                }
            }
            if (!feedInfos.isEmpty()) {
                // Example: two entries with 3 and 2 songs give 5 FeedInfo, and only the first gets
                // total and list type; with no songs at all, nothing is set.
                feedInfos.get(0).setTotal(jsonObj.optInt("total"));
                feedInfos.get(0).setList_type(other == null ? "" : other.optString("listType"));
            }
        }


        return feedInfos;
    }

    private FeedInfo parseFeedInfo(JSONObject feedObj) throws Exception {
        FeedInfo feedInfo = new FeedInfo();
        feedInfo.setUid(feedObj.optInt("uid"));
        feedInfo.setId(feedObj.optInt("id"));
        feedInfo.setSongId(feedObj.optInt("songId"));

        feedInfo.setCollection_num(feedObj.optInt("likeCnt"));
        feedInfo.setComments_num(feedObj.optInt("commentCnt"));
        feedInfo.setType(feedObj.optString("type"));
        feedInfo.setLang(feedObj.optString("lang"));
        feedInfo.setDateType(feedObj.optString("dateType"));
        feedInfo.setDate(feedObj.optString("date"));
        feedInfo.setMp3_url(feedObj.optString("url"));
        feedInfo.setShare_num(feedObj.optInt("shareCnt"));
        // The isFollowed text becomes an Integer, with "0" used when the key is absent; a
        // non-numeric value throws NumberFormatException.
        feedInfo.setFollowed(Integer.valueOf(feedObj.optString("isFollowed", "0")));
        feedInfo.setTags(feedObj.optString("tags"));
        if (feedObj.has("subName") && !feedObj.isNull("subName")){
            feedInfo.setSongSubName(feedObj.optString("subName"));
        }

        // isNull is true for both a missing key and JSON null, so the cover URLs are set only when
        // a cover value exists.
        if (!feedObj.isNull("cover")) {
            feedInfo.setCover_url(feedObj.optString("cover"));
            feedInfo.setCover_url_bg(feedObj.optString("cover_bg"));
        }

        JSONObject songInfoJSON = feedObj.optJSONObject("songInfo");

        if (songInfoJSON != null) {
            //获取歌曲详细信息
            SongInfo songInfo = new SongInfo();
            songInfo.setSong_id(songInfoJSON.optInt("id"));
            songInfo.setSong_name(songInfoJSON.optString("name"));
            songInfo.setSong_name_tw(songInfoJSON.optString("nameTW"));
            songInfo.setUrl(songInfoJSON.optString("url"));
            songInfo.setLang(songInfoJSON.optString("lang"));
            songInfo.setDelayinst(songInfoJSON.optInt("delayInst"));
            songInfo.setDelayorigin(songInfoJSON.optInt("delayOrigin"));

            // Once songInfo is present, its "singer" object is required; getJSONObject throws when
            // it is missing.
            JSONObject songInfoJSON_detail = songInfoJSON.getJSONObject("singer");

            songInfo.setSong_pic_url(songInfoJSON_detail.optString("singerHeader"));
            songInfo.setSong_pic_cover(songInfoJSON_detail.optString("singerCover"));
            songInfo.setSinger_id(songInfoJSON_detail.optInt("id"));
            songInfo.setSong_singer(songInfoJSON_detail.optString("name"));
            songInfo.setSong_singer_tw(songInfoJSON_detail.optString("nameTW"));
            feedInfo.setSonginfo(songInfo);

        }

        // The explicit 0.0 defaults keep absent coordinates at zero instead of NaN.
        feedInfo.setLatitude(feedObj.optDouble("locLati", 0.0));
        feedInfo.setLongitude(feedObj.optDouble("locLang", 0.0));
        feedInfo.setVideo_url(feedObj.optString("preview"));
        feedInfo.setListener_num(feedObj.optInt("listenCnt"));
        feedInfo.setEventCode(feedObj.optInt("eventCode"));
        feedInfo.setSong_name(feedObj.optString("name"));
        feedInfo.setPhoto_url(feedObj.optString("head"));
        feedInfo.setMood_text(feedObj.optString("desc"));
        feedInfo.setUser_name(feedObj.optString("userName"));
        feedInfo.setIsLike(feedObj.optString("isLike"));
        feedInfo.setIsFollowed(feedObj.optString("isFollowed", "0"));
        feedInfo.setSex(feedObj.optString("gender").equals("WOMAN"));

        //摄影相关的图片列表
        JSONArray picArr = feedObj.getJSONArray("picList");
        ArrayList<String> arrayList = new ArrayList<String>();
        for (int j = 0; j < picArr.length(); j++) {
            arrayList.add(picArr.getString(j));
        }
        feedInfo.setPicList(arrayList);

        return feedInfo;
    }
}
