package in.dallanor.karaoke.utils;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A JSON cache on disk (cacheDir/ACache, one file a key) whose entries expire. A file holds the
 * expiry time in ms on its first line and the JSON text after it.
 */
public class ACache {

    private static ACache sInstance;
    private final File mDir;

    private ACache(File dir) {
        mDir = dir;
    }

    public static synchronized ACache get(Context context) {
        if (sInstance == null) {
            sInstance = new ACache(new File(context.getCacheDir(), "ACache"));
        }
        return sInstance;
    }

    /** Saves the JSONArray or JSONObject under key for saveTime seconds. */
    public void put(String key, Object value, int saveTime) {
        mDir.mkdirs();
        try {
            OutputStream out = new FileOutputStream(new File(mDir, key));
            try {
                long expiry = System.currentTimeMillis() + saveTime * 1000L;
                out.write((expiry + "\n" + value).getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** null when there is no entry, it has expired (it is then deleted) or it is no JSON array. */
    public JSONArray getAsJSONArray(String key) {
        String text = getAsString(key);
        try {
            return text == null ? null : new JSONArray(text);
        } catch (JSONException e) {
            return null;
        }
    }

    /** null when there is no entry, it has expired (it is then deleted) or it is no JSON object. */
    public JSONObject getAsJSONObject(String key) {
        String text = getAsString(key);
        try {
            return text == null ? null : new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    private String getAsString(String key) {
        File file = new File(mDir, key);
        String text = file.exists() ? StringUtil.read(file) : null;
        if (text == null) {
            return null;
        }
        int eol = text.indexOf('\n');
        if (System.currentTimeMillis() > Long.parseLong(text.substring(0, eol))) {
            file.delete();
            return null;
        }
        return text.substring(eol + 1);
    }
}
