package in.dallanor.karaoke.constants;

/**
 * Values of the "gaao_type_follows_fans" extra: which list FriendsActivity shows.
 */
public class CodeConstants {
    public static final int CODE_FRIEND_FANS = 1;
    public static final int CODE_FRIEND_FOLLOWS = 2;
}
