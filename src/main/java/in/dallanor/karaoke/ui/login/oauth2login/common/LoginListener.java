/*
 * Callback contract for a login result: a token and user id on success, cancellation, or an error
 * message.
 */
package in.dallanor.karaoke.ui.login.oauth2login.common;

public interface LoginListener {
    void onSuccess(String tokenStr,String userId);
    void onCancel();
    void onError(String error);
}
