/*
 * Static helpers: screen-density conversions against a 160 dpi baseline, a connectivity check,
 * lenient number parsing, a date label, a loader that builds one Template from the mvres.json
 * asset, a login-user comparison and two-byte short assembly. The methods keep no state and can be
 * called in any order. getTemplate reuses string2Array for frame vertices and resolves each
 * picture name through the template's own resources map.
 */
package in.dallanor.karaoke.utils;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.app.GaaoApplication;
import in.dallanor.karaoke.commbean.Template;
import in.dallanor.karaoke.ui.login.LoginManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tool {

	/**
	 * Integer math multiplies before dividing, so 10 dip at 240 dpi gives 2400 / 160 = 15, and any
	 * fraction is dropped: 1 dip at 120 dpi gives 0.
	 */
	public static int dip2Pix(int dip, Context con) {
		int densityDpi = con.getResources().getDisplayMetrics().densityDpi;
		return dip * densityDpi / 160;
	}

	/**
	 * Inverse of dip2Pix with the same truncation: 15 px at 240 dpi gives 2400 / 240 = 10.
	 */
	public static int pix2Dip(int pix, Context con) {
		return 160 * pix
				/ con.getResources().getDisplayMetrics().densityDpi;
	}

	public static float getBili(Context con) {
		int m = con.getResources().getDisplayMetrics().densityDpi;
		// The divisor is a float, so the quotient keeps its fraction, e.g. 240 dpi gives 1.5.
		return m / 160f;
	}

	/**
	 * 判断网络是否打开
	 * 
	 * @param con
	 * @return
	 */
	public static boolean isNetWork(Context con) {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) con
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		// With no active network the manager returns null, which is reported as offline.
		if (mNetworkInfo != null) {
			return mNetworkInfo.isAvailable();
		}
		return false;
	}

	public static int ran(int min, int max) {
		// Math.random() is in [0, 1), so for max > min the result runs from min to max - 1, e.g.
		// min 2 and max 5 give 2, 3 or 4.
		return (int) (Math.random() * (max - min) + min);
	}

	public static float[] string2Array(String str, String regex) {
		// The separator is a regular expression, not literal text. An empty or blank string still
		// splits into one empty token, which becomes a single 0.
		String[] strs = str.trim().split(regex);
		float[] results = new float[strs.length];
		for (int i = 0; i < results.length; i++) {
			// Each token is read as a float, so "1,2.5,x" gives [1, 2.5, 0].
			try {
				results[i] = Float.parseFloat(strs[i]);
			} catch (NumberFormatException e) {
				results[i] = 0;
			}
		}
		return results;
	}

	public static int parseInt(String str) {
		int res = 0;
		// Null, empty and the literal text "null" all give 0 without trying to parse.
		if (str == null || str.length() == 0 || str.equals("null")) {
		} else {
			try {
				res = Integer.parseInt(str);
			} catch (Exception e) {
				// Non-numeric or out-of-range text such as "12a" or "9999999999" is printed here
				// and 0 is returned.
				e.printStackTrace();
			}
		}
		return res;
	}

	public static float x2(float target, int progress, int max) {
		// Scales target by the square of progress / max: target 100, progress 5 and max 10 give
		// 100 * 25 / 100 = 25. The left side is a float, so max 0 yields Infinity or NaN rather
		// than an exception.
		return target * progress * progress / (max * max);
	}

	/**
	 *
	 * 检测是否全是数字
	 *
	 * @return
	 *
	 */
	public static boolean isNumeric(String str) {

		Pattern pattern = Pattern.compile("[0-9]*");

		// matches() needs the whole string to be digits, and the star also accepts the empty
		// string, so "" is true while "-1" and "1.5" are false.
		return pattern.matcher(str).matches();
	}

	/**
	 * 根据时间获得日期
	 * 
	 * @param time
	 * @return
	 */
	public static String dateForString(long time) {
		java.text.SimpleDateFormat sdf1 = new java.text.SimpleDateFormat(
				"dd-MM HH:mm");
		java.text.SimpleDateFormat sdf2 = new java.text.SimpleDateFormat(
				"dd-MM HH:mm a");
		Date temp = new Date(time);
		Date temp_now = new Date(System.currentTimeMillis());
		String returnDate = "";
		// These branches compare calendar dates in the local time zone.
		java.text.SimpleDateFormat sdfDay = new java.text.SimpleDateFormat(
				"yyyyMMdd");
		// Dates are compared as yyyyMMdd strings so that only the calendar day counts, not the
		// time.
		String day = sdfDay.format(temp);
		Calendar cal = Calendar.getInstance();
		cal.setTime(temp_now);
		String today = sdfDay.format(cal.getTime());
		// Stepping back through Calendar crosses month and year boundaries, so on March 1
		// yesterday is the last day of February.
		cal.add(Calendar.DAY_OF_MONTH, -1);
		String yesterday = sdfDay.format(cal.getTime());
		if (!day.equals(today) && !day.equals(yesterday)) {
			// Days other than today and yesterday, including future ones, show day, month and
			// time.
			returnDate = sdf1.format(temp);
		} else {
			if (day.equals(yesterday)) {

				// Yesterday shows only a string resource, with no time.
				returnDate = GaaoApplication.getInstance().getString(R.string.zuotian);
			} else {
				if (day.equals(today)) {
					// Today keeps the time and adds the AM/PM marker.
					returnDate = sdf2.format(temp);
				} else {
					returnDate = sdf1.format(temp);
				}
			}
		}

		return returnDate;
	}

	public static Template[] getTemplate(Context context) throws Exception {
		Template[] mtemplates = null;
		JSONObject obj = null;
		try {
			InputStream is = context.getResources().getAssets()
					.open("mvres.json");
			byte[] localJson;
			try {
				// The whole asset is read in one call into a buffer sized by available().
				localJson = new byte[is.available()];
				is.read(localJson);
			} finally {
				is.close();
			}
			String res = new String(localJson, "UTF-8");

			obj = NBSJSONObjectInstrumentation.init(res);
		} catch (IOException e) {
			// After a read or parse error obj stays null. The first call on it below then throws,
			// that exception is printed, and the method returns null.
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			JSONArray array = obj.getJSONArray("def");
			// There is a single slot, so the loop reads only element 0 of "def". If that element's
			// id is not 0, the array is returned holding null.
			mtemplates = new Template[1];
			for (int i = 0; i < mtemplates.length; i++) {
				JSONObject json = array.getJSONObject(i);
				if (json.getInt("id") != 0) {
					continue;
				}
				// The template is placed in the array before it is filled. A missing key later on
				// is caught below, and a partly filled template is returned.
				mtemplates[0] = new Template();
				mtemplates[0].resources = new HashMap<String, String>();
				JSONObject resources = json.getJSONObject("resources");
				// Every resource name is mapped to its value. The "pic" and "icon" fields below
				// are names looked up in this map, so an unknown name yields null.
				Iterator<String> it = resources.keys();
				while (it.hasNext()) {
					String key = it.next();
					mtemplates[0].resources.put(key, resources.getString(key));

					String picUrl = mtemplates[0].resources.get(key);
					picUrl.split("/");
				}

				if (json.has("layer_bg_image"))
					mtemplates[0].bgImage = mtemplates[0].resources.get(json
							.getJSONObject("layer_bg_image").getString("pic"));

				if (json.has("layer_photo_frame")) {
					JSONObject jsonPhotoFrame = json
							.getJSONObject("layer_photo_frame");
					mtemplates[0].photoFrameImage = mtemplates[0].resources
							.get(jsonPhotoFrame.getString("pic"));
					mtemplates[0].verts = string2Array(
							jsonPhotoFrame.getString("frame_verts"), ",");
				}

				mtemplates[0].name = json.getString("name");
				mtemplates[0].id = json.getInt("id");
				mtemplates[0].type = json.getInt("type");

				JSONArray icons = json.getJSONArray("icon");
				mtemplates[0].icons = new String[icons.length()];
				for (int j = 0; j < icons.length(); j++) {
					mtemplates[0].icons[j] = mtemplates[0].resources.get((String) icons
							.get(j));
				}

				JSONObject layer_title = json.getJSONObject("layer_title");
				mtemplates[0].titleBg = mtemplates[0].resources
						.get(layer_title.getString("pic"));
				JSONArray titleFontColor = layer_title
						.getJSONArray("font_color");
				// font_color is read as [r, g, b, a], with alpha scaled by 255: [255, 0, 0, 1]
				// gives opaque red, and an alpha of 0 gives a transparent colour.
				mtemplates[0].titleFontColor = Color.argb(
						titleFontColor.getInt(3) * 255,
						titleFontColor.getInt(0), titleFontColor.getInt(1),
						titleFontColor.getInt(2));
				JSONArray bgColor = json.getJSONArray("layer_bg_color");
				mtemplates[0].bgColor = Color.argb(bgColor.getInt(3) * 255,
						bgColor.getInt(0), bgColor.getInt(1), bgColor.getInt(2));

				JSONObject layer_front = json.getJSONObject("layer_front");
				mtemplates[0].fgPic = mtemplates[0].resources.get(layer_front
						.getString("pic"));
				mtemplates[0].fgMaxLiziNum = layer_front.getInt("num");
				mtemplates[0].fgLiziSpawn = layer_front.getInt("spawn");
				mtemplates[0].fgMotion = layer_front.getInt("motion");
				// Without "speed" both speed bounds default to 5. Without "rotate" the rotation
				// speed is left unchanged.
				if (layer_front.has("speed")) {
					JSONArray sps = layer_front.getJSONArray("speed");
					mtemplates[0].fgMinSp = sps.getInt(0);
					mtemplates[0].fgMaxSp = sps.getInt(1);
				} else {
					mtemplates[0].fgMinSp = 5;
					mtemplates[0].fgMaxSp = 5;
				}
				if (layer_front.has("rotate")) {
					mtemplates[0].fgRotateSp = layer_front.getInt("rotate");
				}

				if (json.has("layer_filter")) {
					JSONObject layer_filter = json.getJSONObject("layer_filter");
					mtemplates[0].layer_filterPic = mtemplates[0].resources.get(layer_filter.getString("pic"));
				}

				JSONArray layer_user = json.getJSONArray("layer_usr_pic");
				int length = layer_user.length();
				// Three parallel arrays share index j, one entry for each element of
				// layer_usr_pic.
				mtemplates[0].userPicFilters = new String[length];
				mtemplates[0].userPicShow_times = new int[length];
				mtemplates[0].userPicMotions = new int[length];
				for (int j = 0; j < length; j++) {
					JSONObject pic = layer_user.getJSONObject(j);
					mtemplates[0].userPicFilters[j] = pic.getString("filter");
					mtemplates[0].userPicShow_times[j] = pic.getInt("show_time");
					mtemplates[0].userPicMotions[j] = pic.getInt("motion");
				}

				JSONObject lyric = json.getJSONObject("lyric");
				mtemplates[0].lyricMotion = lyric.getInt("motion");
				JSONArray lyricColor = lyric.getJSONArray("font_color");
				mtemplates[0].lyricFontColor = Color
						.argb(lyricColor.getInt(3) * 255,
								lyricColor.getInt(0), lyricColor.getInt(1),
								lyricColor.getInt(2));
				mtemplates[0].lyricFontSize = lyric.getInt("font_size");

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mtemplates;

	}

	public static boolean isMy(String uid) {
		// TextUtils.equals also returns true when both values are null.
		return TextUtils.equals(LoginManager.getLoginUserID(), uid);
	}

	/**
	 * 根据byte数组，生成short
	 * 
	 * @param buf
	 * @param asc
	 * @return short
	 */
	public final static short getShort(byte[] buf, boolean asc) {
		if (buf == null) {
			throw new IllegalArgumentException("byte array is null!");
		}
		if (buf.length > 2) {
			throw new IllegalArgumentException("byte array size > 2 !");
		}
		short r = 0;
		// asc treats buf[0] as the low byte: {0x34, 0x12} gives 0x1234 here, and 0x3412 in the
		// other branch.
		if (asc) {
			for (int i = buf.length - 1; i >= 0; i--) {
				r <<= 8;
				// The 0xff mask keeps a negative byte from sign-extending, so 0xFF adds 255, not
				// -1. An empty array returns 0.
				r |= (buf[i] & 0x00ff);
			}
		} else {
			for (int i = 0; i < buf.length; i++) {
				r <<= 8;
				r |= (buf[i] & 0x00ff);
			}
		}
		return r;
	}

}
