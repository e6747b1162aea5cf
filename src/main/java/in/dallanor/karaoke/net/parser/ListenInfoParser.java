/*
 * Builds one FeedInfo from a single work's JSON object, taking the performer, counts, media links,
 * location and the nested song record. All top-level values are first read into locals. They are
 * copied into the FeedInfo only when both "picList" and "songInfo" keys are present; otherwise a
 * FeedInfo with nothing set is returned. The nested songInfo object gives the feed its
 * accompaniment delay and lyric URL and also fills a SongInfo, with singer details added when a
 * "singer" object is present.
 */
package in.dallanor.karaoke.net.parser;

import in.dallanor.karaoke.commbean.FeedInfo;
import in.dallanor.karaoke.commbean.SongInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListenInfoParser extends AbsJsonParser<FeedInfo> {
    @Override
    FeedInfo parser(JSONObject json) throws Exception {
        FeedInfo feedInfo = new FeedInfo();
        int uid = json.optInt("uid");
        int id = json.optInt("id");
        int songId = json.optInt("songId");
        String video_url = json.optString("preview");
        String photo_url = json.optString("head");
        String mp3_url = json.optString("url");
        String song_name = json.optString("name");
        String user_name = json.optString("userName");
        int likeCnt_num = json.optInt("likeCnt");
        int listener_num = json.optInt("listenCnt");
        int comment_num = json.optInt("commentCnt");
        String mood_text = json.optString("desc");
        String cover_url = json.optString("cover");
        String cover_url_bg = json.optString("cover_bg");
        String isFollowed = json.optString("isFollowed");
        String lang = json.optString("lang");
        // Gender becomes a boolean: only the exact string "WOMAN" gives true, so any other value
        // or a missing key gives false.
        boolean sex = json.optString("gender").equals("WOMAN");
        String isLike = json.optString("isLike");
        String type = json.optString("type");

        //获取经纬度
        double latitude = json.optDouble("locLati");
        // optDouble returns NaN for a missing key, so an item without coordinates carries NaN
        // latitude and longitude rather than 0.
        double longitude = json.optDouble("locLang");
        int eventCode = json.optInt("eventCode");
        String tags = json.optString("tags");


        //获取摄影照片
        if (json.has("picList")) {
            // has() is also true for a JSON null value, and getJSONArray then throws, failing the
            // whole parse.
            JSONArray jsonArray = json.getJSONArray("picList");
            List<String> picList = new ArrayList<>();
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    picList.add(jsonArray.getString(i));
                }
            }


            if (json.has("songInfo")) {
                JSONObject jsonObject = json.getJSONObject("songInfo");
                int delayInst = jsonObject.optInt("delayInst");
                String instlrcUrl = jsonObject.optString("instlrcUrl");

                feedInfo.setUid(uid);
                feedInfo.setId(id);
                feedInfo.setSongId(songId);
                feedInfo.setPicList(picList);
                feedInfo.setSex(sex);
                feedInfo.setVideo_url(video_url);
                feedInfo.setPhoto_url(photo_url);
                feedInfo.setMp3_url(mp3_url);
                feedInfo.setSong_name(song_name);
                feedInfo.setUser_name(user_name);
                feedInfo.setListener_num(listener_num);
                feedInfo.setComments_num(comment_num);
                // The server's likeCnt is stored as the collection count.
                feedInfo.setCollection_num(likeCnt_num);
                feedInfo.setMp3_url(mp3_url);
                feedInfo.setMood_text(mood_text);
                feedInfo.setCover_url(cover_url);
                feedInfo.setCover_url_bg(cover_url_bg);
                feedInfo.setIsLike(isLike);
                feedInfo.setIsFollowed(isFollowed);
                feedInfo.setType(type);
                feedInfo.setDateType(json.optString("dateType"));
                feedInfo.setDate(json.optString("date"));
                feedInfo.setDelayInst(delayInst);
                feedInfo.setInstlrcUrl(instlrcUrl);
                feedInfo.setLang(lang);
                feedInfo.setEventCode(eventCode);
                feedInfo.setLocLati(latitude);
                feedInfo.setLocLang(longitude);
                feedInfo.setTags(tags);
                // subName is set only when it is present and non-null, so the FeedInfo keeps its
                // own default when the server sends null.
                if (json.has("subName") && !json.isNull("subName")) {
                    feedInfo.setSongSubName(json.optString("subName"));
                }
                SongInfo songInfo = new SongInfo();
                // Song id falls back to 0 and url to "" when the nested song object lacks them.
                songInfo.setSong_id(jsonObject.optInt("id", 0));
                songInfo.setUrl(jsonObject.optString("url", ""));

                if (jsonObject.has("singer")) {
                    JSONObject singerObj = jsonObject.getJSONObject("singer");
                    songInfo.setSong_pic_cover(singerObj.optString("singerCover"));
                    songInfo.setSong_pic_url(singerObj.optString("singerHeader"));
                    songInfo.setSong_singer(singerObj.optString("name"));
                    songInfo.setSong_singer_tw(singerObj.optString("nameTW"));
                    songInfo.setSinger_id(singerObj.optInt("id", 0));
                }

                songInfo.setSong_name(jsonObject.optString("name"));
                songInfo.setSong_name_tw(jsonObject.optString("nameTW"));
                feedInfo.setSonginfo(songInfo);
            }
        }
        return feedInfo;
    }
}
