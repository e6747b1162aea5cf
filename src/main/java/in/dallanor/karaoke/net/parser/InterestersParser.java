/*
 * Fills an Interesters object from three user arrays, followerUser, songsUser and hotsUser. Each
 * entry is parsed with UserProfileInfoParser and appended to the matching list in Interesters. All
 * three arrays are read with getJSONArray, so if any one is missing the parse throws and nothing
 * is returned.
 */
package in.dallanor.karaoke.net.parser;

import in.dallanor.karaoke.commbean.Interesters;
import in.dallanor.karaoke.commbean.UserProfileInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class InterestersParser extends AbsJsonParser<Interesters> {

    @Override
    Interesters parser(JSONObject jsonObj) throws Exception {
        Interesters interesters = new Interesters();
        JSONArray followerUser = jsonObj.getJSONArray("followerUser");
        for (int i = 0; i < followerUser.length(); i++) {
            JSONObject followerUserJSONObject = followerUser.getJSONObject(i);
            UserProfileInfo userProfileInfo = new UserProfileInfoParser().parser(followerUserJSONObject);
            // The profile is appended through the getter, so getFollowerUsers must return a
            // mutable list; the profiles keep the order of the JSON array, as in the two loops
            // below.
            interesters.getFollowerUsers().add(userProfileInfo);
        }

        JSONArray songsUser = jsonObj.getJSONArray("songsUser");
        for (int i = 0; i < songsUser.length(); i++) {
            JSONObject songsUserJSONObject = songsUser.getJSONObject(i);
            UserProfileInfo userProfileInfo = new UserProfileInfoParser().parser(songsUserJSONObject);
            interesters.getSongsUsers().add(userProfileInfo);
        }

        JSONArray hotsUser = jsonObj.getJSONArray("hotsUser");
        for (int i = 0; i < hotsUser.length(); i++) {
            JSONObject hotsUserJSONObject = hotsUser.getJSONObject(i);
            UserProfileInfo userProfileInfo = new UserProfileInfoParser().parser(hotsUserJSONObject);
            interesters.getHotsUsers().add(userProfileInfo);
        }

        return interesters;
    }
}
