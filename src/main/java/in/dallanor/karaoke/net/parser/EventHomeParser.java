/*
 * Binds an event-home response into an EventHomeBean through GsonManager and then normalises its
 * song list in place. Each song's nested singer data is copied onto the song's own fields, and
 * null entries are removed from the list.
 */
package in.dallanor.karaoke.net.parser;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import in.dallanor.karaoke.commbean.EventHomeBean;
import in.dallanor.karaoke.commbean.SongInfo;
import in.dallanor.karaoke.commbean.gson.GsonManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EventHomeParser extends AbsJsonParser<EventHomeBean> {

    @Override
    EventHomeBean parser(JSONObject jsonObj) throws Exception {
        EventHomeBean homeBean= GsonManager.getInstance().getObjectFromJSON(jsonObj instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(jsonObj) : jsonObj.toString(), EventHomeBean.class);
        List<SongInfo> songInfoList=homeBean.getSongList();
        // Null entries are collected and deleted after the loop, because count is cached and
        // removing inside the indexed loop would shift positions and run past the end.
        ArrayList<SongInfo> removePositions=new ArrayList<>();
        if(songInfoList!=null){
            for (int i = 0,count=songInfoList.size(); i < count; i++) {
                SongInfo songInfo = songInfoList.get(i);
                if(songInfo!=null){
                    SongInfo.SongSinger singer=songInfo.getSinger();
                    if(singer!=null){
                        // The flat picture, cover, id and name fields are overwritten from the
                        // singer; a song without a singer keeps whatever Gson bound.
                        songInfo.setSong_pic_url(singer.getSingerHeader());
                        songInfo.setSong_pic_cover(singer.getSingerCover());
                        songInfo.setSinger_id(singer.getId());
                        songInfo.setSong_singer(singer.getName());
                        songInfo.setSong_singer_tw(singer.getNameTW());
                        // The singer's uid goes to its own field, so singer_id keeps the
                        // singer's id.
                        songInfo.setSinger_uid(singer.getUid());
                    }
                }else{
                    removePositions.add(songInfo);
                }
            }
            if(removePositions!=null&&removePositions.size()>0){
                // Each remove(null) deletes the first null still in the list, so one call per
                // collected entry clears them all; for example, nulls at positions 1 and 3 take
                // two calls, leaving the other songs in order.
                for (int i = removePositions.size()-1; i >=0; i--) {
                    songInfoList.remove(removePositions.get(i));
                }

            }
        }
        return homeBean;
    }
}
