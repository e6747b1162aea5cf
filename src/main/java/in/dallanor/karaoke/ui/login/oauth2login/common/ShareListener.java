/*
 * Callback contract for a share result: success, cancellation, or an error message.
 */
package in.dallanor.karaoke.ui.login.oauth2login.common;

public interface ShareListener {
    void onSuccess();
    void onCancel();
    void onError(String errorStr);
}
