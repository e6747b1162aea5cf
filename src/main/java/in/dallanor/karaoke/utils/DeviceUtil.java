/*
 * Copies text to and reads text from the system clipboard through one cached ClipboardManager.
 * Each public method first calls newInstance and then works on the primary clip. Reading returns
 * an empty string when there is no clip or the clip has no items.
 */
package in.dallanor.karaoke.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

/**
 * 设备相关功能工具类
 */
public class DeviceUtil {
    /**
     * The clipboard service is cached from the application context of the first context passed in; later contexts only reuse
     * it.
     */
    private static ClipboardManager clip;

    private static ClipboardManager newInstance(Context context) {
        if (clip == null) clip = (ClipboardManager) context.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        return clip;
    }

    /**
     * 将内容添加到剪贴板
     *
     * @param context
     * @param text
     */
    public static void toClipboard(Context context, String text) {
        // Null or empty text leaves the clipboard unchanged, and the clip is saved with no label.
        if (!TextUtils.isEmpty(text)) {
            clip = newInstance(context);
            clip.setPrimaryClip(ClipData.newPlainText(null, text));
        }

    }

    /**
     * 检查剪贴板是否有内容
     *
     * @return
     */
    public static boolean isClipboard(Context context) {
        clip = newInstance(context);
        return clip.hasPrimaryClip();
    }

    /**
     * 从剪贴板中获取文本信息
     *
     * @return
     */
    public static String getClipboard(Context context) {
        String text;
        clip = newInstance(context);
        if (!clip.hasPrimaryClip()) {
            text = "";
        } else {
            //安卓3.0以上
            ClipData cd = clip.getPrimaryClip();
            if (cd != null && cd.getItemCount() > 0) {
                // Only the first item is read; coerceToText also turns a URI or intent item into
                // text.
                ClipData.Item item = cd.getItemAt(0);
                text = item.coerceToText(context).toString();
            } else {
                text = "";
            }
        }
        return text;
    }
}
