package in.dallanor.karaoke.commbean;

/**
 * What a share sends: title, text, link, and for a song its cover, id and names.
 */
public class ShareTypeInfo {

    private String title;
    private String description;
    private String url;
    private String shareTag;
    private String coverUrl;
    private String userSongId;
    private String songName;
    private String singerName;
    private String songDesc;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setShareTag(String shareTag) {
        this.shareTag = shareTag;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setUserSongId(String userSongId) {
        this.userSongId = userSongId;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public void setSongDesc(String songDesc) {
        this.songDesc = songDesc;
    }
}
