package in.dallanor.karaoke.constants.enums;

/**
 * 登录类型
 */
public enum LoginType {
    /**
     * Declaration order fixes each constant's ordinal, so add new types only at the end.
     */
    FACEBOOK,
    TWITTER,
    INSTAGRAM,
    GPLUS,
    LINE,
    EMAIL,
    QQ,
    WEIXIN,
    GOOGLEPLUS,
    WEIBO,
    TEMP
}
