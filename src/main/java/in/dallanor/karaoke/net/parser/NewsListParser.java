/*
 * Converts the "results" array into News objects, each filling itself through jsonToObj; a reply
 * without "results" gives an empty list.
 */
package in.dallanor.karaoke.net.parser;

import in.dallanor.karaoke.commbean.News;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsListParser extends AbsJsonParser<List<News>> {

    @Override
    List<News> parser(JSONObject jsonObj) throws Exception {
        List<News> newsList = new ArrayList<News>();
        if (jsonObj.has("results")) {
            // getJSONArray throws if "results" exists but is not an array, failing the whole list.
            JSONArray array = jsonObj.getJSONArray("results");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    News news = new News();
                    news.jsonToObj(array.getJSONObject(i));
                    newsList.add(news);
                }
            }
        }
        return newsList;
    }
}
