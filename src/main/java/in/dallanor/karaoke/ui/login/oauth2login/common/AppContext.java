package in.dallanor.karaoke.ui.login.oauth2login.common;

/**
 * Constants shared by the OAuth sign-ins.
 */
public class AppContext {
    /**
     * Instagram scopes asked for; the authorize URL joins them with "+".
     */
    public static final String[] INSTAGRAM_PERMISSIONS = {"basic", "follower_list"};
}
