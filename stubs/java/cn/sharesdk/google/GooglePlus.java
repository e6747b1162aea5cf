/* Stand-in for ShareSDK's Google+ platform (cn.sharesdk.google.GooglePlus). */
package cn.sharesdk.google;

public class GooglePlus {
    public static final String NAME = "GooglePlus";
}
