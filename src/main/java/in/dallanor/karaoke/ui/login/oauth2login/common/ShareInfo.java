/*
 * Plain holder with one getter and setter per field and no other logic; being Serializable, it can
 * be put whole into an intent extra or a bundle.
 */
package in.dallanor.karaoke.ui.login.oauth2login.common;

import java.io.Serializable;

/**
 * What a share sends: the text and link for the platforms, and the song it is about (empty for
 * shares that are not about a user's song).
 */
public class ShareInfo implements Serializable {
    /**
     * Every field starts as null, and no setter checks its argument, so a reader gets back null
     * for anything the sender never set.
     */
    private String title;
    private String description;
    private String url;
    private String coverUrl;
    /**
     * The user's song id, song name and song description are filled only when the share is about a
     * sung song.
     */
    private String userSongId;
    private String songName;
    private String songDesc;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getUserSongId() {
        return userSongId;
    }

    public void setUserSongId(String userSongId) {
        this.userSongId = userSongId;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getSongDesc() {
        return songDesc;
    }

    public void setSongDesc(String songDesc) {
        this.songDesc = songDesc;
    }
}
