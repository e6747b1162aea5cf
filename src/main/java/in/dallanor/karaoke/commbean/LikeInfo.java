/*
 * Carries two boolean flags, is_need_login and is_success; both stay false until they are set.
 */
package in.dallanor.karaoke.commbean;

public class LikeInfo {

    private boolean is_need_login;

    private boolean is_success;

    public boolean isIs_need_login() {
        return is_need_login;
    }

    public void setIs_need_login(boolean is_need_login) {
        this.is_need_login = is_need_login;
    }

    public boolean isIs_success() {
        return is_success;
    }

    public void setIs_success(boolean is_success) {
        this.is_success = is_success;
    }

}
