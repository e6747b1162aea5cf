/*
 * Wraps the results list of a friend-recommendation response. The list starts empty rather than
 * null, though setResults may replace it with anything.
 */
package in.dallanor.karaoke.commbean;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐好友网络请求响应的对象
 *
 */
public class RecommendFriendsNetBean {

    private List<RecommendFriendsBean> results = new ArrayList<RecommendFriendsBean>();

    public List<RecommendFriendsBean> getResults() {
        return results;
    }

    public void setResults(List<RecommendFriendsBean> results) {
        this.results = results;
    }
}
