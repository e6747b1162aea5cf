/*
 * Thin wrappers over the ShareSDK libraries for sharing and logging in by platform name, plus a
 * check for whether an app with a given package name is installed. Package-name constants are
 * provided for that check.
 */
package in.dallanor.karaoke.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.login.LoginSDKUtil;
import cn.sharesdk.login.PlatformDbListener;
import cn.sharesdk.share.ShareCommonParams;
import cn.sharesdk.share.ShareSDKUtil;

import java.util.List;

public class ThirdPartyUtil {
	
	public static final String WECHAT_PACKAGE ="com.tencent.mm";
	public static final String LINE_PACKAGE ="jp.naver.line.android";
	public static final String WHATSAPP_PACKAGE ="com.whatsapp";
	public static final String GOOGLEPLUS_PACKAGE="com.google.android.apps.plus";
	public static final String FACEBOOK_PACKAGE ="com.facebook.katana";


	/**
	 * 快速分享
	 * @param context    上下文
	 * @param platName   平台名称
	 * @param content    分享参数
	 * @param listener   分享操作回调
	 */
	public static void share(Context context, String platName, ShareCommonParams content, PlatformActionListener listener) {
		// A null content falls back to default ShareCommonParams built for the resolved platform.
		Platform plat = ShareSDK.getPlatform(platName);
		ShareSDKUtil.share(context, plat, content != null ? content : new ShareCommonParams(plat), listener);
	}

	/**
	 * 快速分享
	 * @param context    上下文
	 * @param platName   平台名称
	 * @param listener   分享操作回调
	 */
	public static void share(Context context, String platName, PlatformActionListener listener) {
		// This overload shares the default parameters built for the platform.
		Platform plat = ShareSDK.getPlatform(platName);
		ShareCommonParams content = new ShareCommonParams(plat);
		ShareSDKUtil.share(context, plat, content, listener);
	}

	/**
	 * 快速登录
	 * @param context    上下文
	 * @param platName   平台名称
	 * @param listener   授权操作回调
	 */
	public static void authorize(Context context, String platName, PlatformDbListener listener) {
		// Login is handed straight to LoginSDKUtil, and the result arrives through listener.
		LoginSDKUtil.login(context, platName, listener);
	}

	/**
	 * Walks the list the package manager returns and reports whether any entry has exactly this
	 * package name. Flag 0 requests no extra metadata.
	 */
	public static boolean checkInstalled(Context context,String packagename) {
        boolean lineInstallFlag =false;
        List<ApplicationInfo> m_appList = context.getPackageManager().getInstalledApplications(0);

		for (ApplicationInfo ai : m_appList) {
            if (ai.packageName.equals(packagename)) {
                lineInstallFlag = true;
                break;
            }
        }

		return lineInstallFlag;
	}


}
