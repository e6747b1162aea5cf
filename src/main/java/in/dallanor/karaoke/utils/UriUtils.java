/*
 * Builds image Uris by prefixing a scheme to a path or resource id, according to the FRESCOURITYPE
 * given.
 */
package in.dallanor.karaoke.utils;

import android.net.Uri;

import in.dallanor.karaoke.app.GaaoApplication;
import in.dallanor.karaoke.constants.enums.FRESCOURITYPE;

public class UriUtils {
	/**
	 * 根据不同的路径和资源类型，来获得frescouri
	 * @param uriStr
	 * @param mFrescouritype
	 * @return
	 */
	public static Uri getUri(String uriStr,FRESCOURITYPE mFrescouritype) {
		Uri uri = null;
		if(mFrescouritype == FRESCOURITYPE.HTTPURI){
			uri = Uri.parse(uriStr);
		} else if(mFrescouritype == FRESCOURITYPE.RESOURCEURI){
			uri = Uri.parse("res://"+ GaaoApplication.APP_PACKAGE_NAME + "/" + uriStr);
		} else if(mFrescouritype == FRESCOURITYPE.FILEURI){
			uri = Uri.parse("file://" + uriStr);
		} else if(mFrescouritype == FRESCOURITYPE.ASSETURI){
			uri = Uri.parse("asset://" + uriStr);
		} else if(mFrescouritype == FRESCOURITYPE.CONTENTPROVIDERURI){
			uri = Uri.parse("content://" + uriStr);
		}
		// A type that no branch matches returns null.
		return uri;
	}

	/**
	 * 根据不同的路径和资源类型，来获得frescouri
	 * @param resourceId
	 * @param mFrescouritype
	 * @return
	 */
	public static Uri getUri(int resourceId,FRESCOURITYPE mFrescouritype) {
		Uri uri = null;
		if(mFrescouritype == FRESCOURITYPE.RESOURCEURI){
			uri = Uri.parse("res://"+ GaaoApplication.APP_PACKAGE_NAME + "/" + resourceId);
		}
		return uri;
	}
}
