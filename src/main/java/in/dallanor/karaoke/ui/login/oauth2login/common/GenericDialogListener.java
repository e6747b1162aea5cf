/*
 * Base callback with empty default handlers, so subclasses override only the login outcomes they
 * need.
 */
package in.dallanor.karaoke.ui.login.oauth2login.common;

import android.os.Bundle;

public abstract class GenericDialogListener {
    //登录成功时调用
    public void onComplete(Bundle values) {
    }

    //登录出现程序错误时调用
    public void onError(String error) {
    }

    //登录取消时调用
    public void onCancel() {
    }
}
