package in.dallanor.karaoke.commbean;

/**
 * One video row: cover, name and view count.
 */
public class YoutubeItem {

    private String cover;
    private String name;
    private String views;

    public String getCover() {
        return cover;
    }

    public String getName() {
        return name;
    }

    public String getViews() {
        return views;
    }
}
