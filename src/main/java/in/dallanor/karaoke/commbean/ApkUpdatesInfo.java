/*
 * Holds one app update: package URL, version number and names, per-language update text and a
 * force flag; all string fields start empty rather than null.
 */
package in.dallanor.karaoke.commbean;

public class ApkUpdatesInfo {

	public static final int FORCE_UPDADE = 1;
	public String mApkUrl = "";
	public String mLC = "";
	public int mVersion;
	public String mVersionName = "";
	public String mOldVersionName = "";
	public String updateInfo = "";
	public String updateInfoEN = "";
	public String updateInfoTW  = "";
	public String updateInfoTH = "";
	public String updateInfoPT = "";
	public String updateInfoJP = "";
	public String updateInfoIN = "";

	public int mForce;

	public long dateTime = 0;	//code发布更新时间

}
