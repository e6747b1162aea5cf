/*
 * On any broadcast it gets, calls GcmUtil.switchNoticeTopic, but only while LoginManager reports
 * no logged-in user ID.
 */
package in.dallanor.karaoke.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import in.dallanor.karaoke.gcm.GcmUtil;
import in.dallanor.karaoke.ui.login.LoginManager;

/***
 * 实现开机自启动的广播接收者
 */
public class BootBroadcastReceiver extends BroadcastReceiver {

    /**
     * TextUtils.isEmpty counts both a null ID and an empty ID as logged out.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        //如果用户未登录，需要接收系统推送消息
        if (TextUtils.isEmpty(LoginManager.getLoginUserID())) {
            GcmUtil.switchNoticeTopic(context);
        }
    }
}
