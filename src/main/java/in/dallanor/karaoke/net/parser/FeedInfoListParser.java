/*
 * Builds FeedInfo lists from feed responses, with both overloads mapping each array element
 * through parseFeedInfo. The JSONObject overload reads the "results" array and also stores the
 * response's "total" and "other.listType"; the JSONArray overload reads a bare array and stores
 * neither. parseFeedInfo copies the feed's flat fields, builds an optional SongInfo from a nested
 * song object, and collects the picture list.
 */
package in.dallanor.karaoke.net.parser;

import in.dallanor.karaoke.commbean.FeedInfo;
import in.dallanor.karaoke.commbean.SongInfo;
import in.dallanor.karaoke.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedInfoListParser extends AbsJsonParser<List<FeedInfo>> {

    @Override
    List<FeedInfo> parser(JSONObject jsonObj) throws Exception {
        List<FeedInfo> feedInfos = new ArrayList<>();
        feedInfos.clear();
        // optJSONArray and optJSONObject return null for absent keys, and both are dereferenced
        // below, so the response must carry "results" and, when that array is non-empty, "other".
        final JSONArray arr = jsonObj.optJSONArray("results");
        final JSONObject other = jsonObj.optJSONObject("other");
        int size = arr.length();

        LogUtils.e("  size :" + size);
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                JSONObject arrObj = arr.getJSONObject(i);
                FeedInfo feedInfo = parseFeedInfo(arrObj);
                feedInfos.add(feedInfo);
            }
            // The page-level total and list type are stored on index 0 only; the size > 0 check
            // guarantees that element exists.
            feedInfos.get(0).setTotal(jsonObj.optInt("total"));
            feedInfos.get(0).setList_type(other.optString("listType"));
        }

        return feedInfos;
    }

    /**
     * Maps a bare array with the same per-item logic, so no returned item carries a total or list
     * type.
     */
    public List<FeedInfo> parser(JSONArray arr) throws Exception {
        List<FeedInfo> feedInfos = new ArrayList<>();
        feedInfos.clear();

        int size = arr.length();

        LogUtils.e("  size :" + size);
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                JSONObject arrObj = arr.getJSONObject(i);
                FeedInfo feedInfo = parseFeedInfo(arrObj);
                feedInfos.add(feedInfo);
            }

        }

        return feedInfos;
    }

    private FeedInfo parseFeedInfo(JSONObject jsonObject1) throws Exception {
        FeedInfo feedInfo = new FeedInfo();
        feedInfo.setUid(jsonObject1.optInt("uid"));
        feedInfo.setId(jsonObject1.optInt("id"));
        feedInfo.setSongId(jsonObject1.optInt("songId"));
        feedInfo.setCollection_num(jsonObject1.optInt("likeCnt"));
        feedInfo.setComments_num(jsonObject1.optInt("commentCnt"));
        feedInfo.setType(jsonObject1.optString("type"));
        feedInfo.setLang(jsonObject1.optString("lang"));
        feedInfo.setDateType(jsonObject1.optString("dateType"));
        feedInfo.setDate(jsonObject1.optString("date"));
        feedInfo.setMp3_url(jsonObject1.optString("url"));
        feedInfo.setShare_num(jsonObject1.optInt("shareCnt"));
        feedInfo.setEventCode(jsonObject1.optInt("eventCode"));
        // isFollowed is read as text with a default of "0" and converted with Integer.valueOf,
        // which throws NumberFormatException for non-numeric text and ends the whole parse.
        feedInfo.setFollowed(Integer.valueOf(jsonObject1.optString("isFollowed", "0")));
        // distance has no fallback, so a missing value becomes optDouble's default NaN, unlike the
        // coordinates below.
        feedInfo.setDistance(jsonObject1.optDouble("distance"));
        feedInfo.setTags(jsonObject1.optString("tags"));
        // subName is set only when the key is present and not JSON null; otherwise the field keeps
        // its default.
        if (jsonObject1.has("subName") && !jsonObject1.isNull("subName")) {
            feedInfo.setSongSubName(jsonObject1.optString("subName"));
        }

        // isNull is true both for a missing key and for JSON null, so in either case both cover
        // fields are skipped; cover_bg is read only on the strength of cover.
        if (!jsonObject1.isNull("cover")) {
            feedInfo.setCover_url(jsonObject1.optString("cover"));
            feedInfo.setCover_url_bg(jsonObject1.optString("cover_bg"));
        }
        // the song info may come under either "songInfo" or "songinfo"
        JSONObject songInfoJSON = jsonObject1.optJSONObject("songInfo");
        if(songInfoJSON==null)
            songInfoJSON = jsonObject1.optJSONObject("songinfo");
        if (songInfoJSON != null) {
            SongInfo songInfo = new SongInfo();
            songInfo.setSong_id(songInfoJSON.optInt("id"));
            songInfo.setSong_name(songInfoJSON.optString("name"));
            songInfo.setSong_name_tw(songInfoJSON.optString("nameTW"));
            songInfo.setUrl(songInfoJSON.optString("url"));
            songInfo.setLang(songInfoJSON.optString("lang"));
            songInfo.setDelayinst(songInfoJSON.optInt("delayInst"));
            songInfo.setDelayorigin(songInfoJSON.optInt("delayOrigin"));
            // A nested singer object supplies the singer fields; without it, the same fields are
            // read from flat song_* keys on the song object itself.
            JSONObject songInfoJSON_detail = songInfoJSON.optJSONObject("singer");
            if (songInfoJSON_detail != null) {
                songInfo.setSong_pic_url(songInfoJSON_detail.optString("singerHeader"));
                songInfo.setSong_pic_cover(songInfoJSON_detail.optString("singerCover"));
                songInfo.setSinger_id(songInfoJSON_detail.optInt("id"));
                songInfo.setSong_singer(songInfoJSON_detail.optString("name"));
                songInfo.setSong_singer_tw(songInfoJSON_detail.optString("nameTW"));
            } else {
                songInfo.setSong_pic_url(songInfoJSON.optString("song_pic_url"));
                songInfo.setSong_pic_cover(songInfoJSON.optString("song_pic_cover"));
                songInfo.setSinger_id(songInfoJSON.optInt("singer_id"));
                songInfo.setSong_singer(songInfoJSON.optString("song_singer"));
                songInfo.setSong_singer_tw(songInfoJSON.optString("song_singer_tw"));
            }
            songInfo.setOr_download(false);
            feedInfo.setSonginfo(songInfo);
        }

        // Missing coordinates default to 0.0 instead of optDouble's NaN.
        feedInfo.setLatitude(jsonObject1.optDouble("locLati", 0.0));
        feedInfo.setLongitude(jsonObject1.optDouble("locLang", 0.0));
        feedInfo.setVideo_url(jsonObject1.optString("preview"));
        feedInfo.setListener_num(jsonObject1.optInt("listenCnt"));
        feedInfo.setEventCode(jsonObject1.optInt("eventCode"));
        feedInfo.setSong_name(jsonObject1
                .optString("name"));
        feedInfo.setPhoto_url(jsonObject1
                .optString("head"));
        feedInfo.setMood_text(jsonObject1
                .optString("desc"));
        feedInfo.setUser_name(jsonObject1
                .optString("userName"));
        feedInfo.setIsLike(jsonObject1
                .optString("isLike"));
        feedInfo.setIsFollowed(jsonObject1.optString("isFollowed", "0"));
        // Sex is true only for the exact text "WOMAN"; the raw gender string is also kept through
        // setGender.
        feedInfo.setSex(jsonObject1
                .optString("gender").equals("WOMAN"));
        feedInfo.setGender(jsonObject1
                .optString("gender"));
        feedInfo.setLocation(jsonObject1
                .optString("location"));
        feedInfo.setRecType(jsonObject1
                .optString("recType"));
        feedInfo.setFriendUserName(jsonObject1
                .optString("friendUserName"));
        feedInfo.setFriendGender(jsonObject1
                .optString("friendGender"));
        feedInfo.setFriendHead(jsonObject1
                .optString("friendHead"));
        feedInfo.setFriendIsFollowed(jsonObject1
                .optString("friendIsFollowed"));
        feedInfo.setFriendUserCover(jsonObject1
                .optString("friendUserCover"));
        feedInfo.setFriendUId(jsonObject1
                .optString("friendUId"));

        // picList is read with getJSONArray, so every feed item must carry it or the whole parse
        // throws; its entries are copied as strings in their array order.
        JSONArray jsonArray2 = jsonObject1.getJSONArray("picList");
        ArrayList<String> arrayList = new ArrayList<>();
        for (int j = 0; j < jsonArray2.length(); j++) {
            arrayList.add(jsonArray2.getString(j));
        }
        feedInfo.setPicList(arrayList);
        return feedInfo;
    }


}
