/*
 * Subject record filled by Gson with id, name and cover, exposed through read-only getters;
 * Serializable so it can be passed in an Intent or Bundle.
 */
package in.dallanor.karaoke.commbean;

import java.io.Serializable;

/**
 * One subject (song list) (Gson): {"id":"3","name":"90s hits","cover":"..."}.
 */
public class ZhuanjiInfo implements Serializable {

    private String id;
    private String name;
    private String cover;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }
}
