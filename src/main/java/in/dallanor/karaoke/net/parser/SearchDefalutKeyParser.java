/*
 * Copies four placeholder strings (singer, song, tag and user) from the reply into one
 * SearchDefalutKey; each missing key becomes an empty string.
 */
package in.dallanor.karaoke.net.parser;

import in.dallanor.karaoke.commbean.SearchDefalutKey;

import org.json.JSONObject;

public class SearchDefalutKeyParser extends AbsJsonParser<SearchDefalutKey> {
    @Override
    SearchDefalutKey parser(JSONObject jsonObj) throws Exception {
        SearchDefalutKey defalutKey = new SearchDefalutKey();

        defalutKey.setSingerPlaceHolder(jsonObj.optString("singerPlaceHolder"));
        defalutKey.setSongPlaceHolder(jsonObj.optString("songPlaceHolder"));
        defalutKey.setTagPlaceHolder(jsonObj.optString("tagPlaceHolder"));
        defalutKey.setUserPlaceHolder(jsonObj.optString("userPlaceHolder"));

        return defalutKey;
    }
}
