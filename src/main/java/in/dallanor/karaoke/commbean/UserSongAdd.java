package in.dallanor.karaoke.commbean;

import java.io.Serializable;

/**
 * Reply of the song upload (Gson): the result code and the new user song's id.
 */
public class UserSongAdd implements Serializable {

    private int code;
    private String userSongId;

    public int getCode() {
        return code;
    }

    public String getUserSongId() {
        return userSongId;
    }
}
