/*
 * Reads the bundled asset mvres.json and builds a video template from the first entry of its "def"
 * array. The first block loads and parses the file into obj; the second copies fields of that
 * entry into a Template, resolving picture names through the entry's "resources" map. Failures in
 * either block are printed and swallowed. The method returns null when the file or "def" could not
 * be read, an array with a null slot when the entry's id is not 0, and a partly filled template
 * when a required key is missing.
 */
package in.dallanor.karaoke.utils;

import android.content.Context;
import android.graphics.Color;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import in.dallanor.karaoke.commbean.Template;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LCSyncMv {

    public static Template[] syncFromConnection(String string, Context po_Context) throws Exception {
        Template[] templates = null;
        JSONObject obj = null;
        InputStream is = null;
        try {
            is = po_Context.getResources().getAssets().open("mvres.json");
            // The buffer is sized by available() and filled by one read call before the bytes are
            // decoded as UTF-8.
            byte[] localJson = new byte[is.available()];
            is.read(localJson);
            String res = new String(localJson, "UTF-8");
            // obj stays null if opening, reading or parsing fails; the next block then throws on
            // obj, the outer catch swallows it and null is returned.
            obj = NBSJSONObjectInstrumentation.init(res);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        JSONArray array;
        int i = 0;
        try {
            array = obj.getJSONArray("def");
            // The array has exactly one slot, so the loop runs once with i = 0 and only the first
            // "def" entry is read; further entries are ignored.
            templates = new Template[1];
                for (i = 0; i < templates.length; i++) {
                    JSONObject json0 = array.getJSONObject(i);
                    // An entry whose id is not 0 leaves templates[0] null.
                    if (json0.getInt("id") == 0) {
                        templates[0] = new Template();
                        templates[0].resources = new HashMap<>();
                        JSONObject resources = json0.getJSONObject("resources");
                        // Every resource name maps to its path string; later lookups by "pic"
                        // names go through this map, and a name missing from it yields null rather
                        // than an error.
                        Iterator<String> keys = resources.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            templates[0].resources.put(key, resources.getString(key));
                            String pic =  templates[0].resources.get(key);
                            String[] pp = pic.split("/");
                        }
                        // Layers checked with has() are optional. Keys read without a check, such
                        // as name, icon, layer_title, layer_bg_color, layer_front, layer_usr_pic
                        // and lyric, are required; a missing one throws JSONException, which the
                        // outer catch swallows, leaving every field after it unset.
                        if (json0.has("layer_bg_image")) {
                            templates[0].bgImage = templates[0].resources.get(json0.getJSONObject("layer_bg_image").getString("pic"));
                        }
                        if (json0.has("layer_photo_frame")) {
                            JSONObject jsonPhotoFrame = json0.getJSONObject("layer_photo_frame");
                            templates[0].photoFrameImage = templates[0].resources.get(jsonPhotoFrame.getString("pic"));
                            templates[0].verts = Tool.string2Array(jsonPhotoFrame.getString("frame_verts"), ",");
                        }
                        templates[0].name = json0.getString("name");
                        templates[0].id = json0.getInt("id");
                        templates[0].type = json0.getInt("type");
                        JSONArray icons = json0.getJSONArray("icon");
                        templates[0].icons = new String[icons.length()];
                        for (int j = 0; j < icons.length(); j++) {
                            // Each icon name is resolved through resources, keeping the icon order
                            // of the JSON array.
                            templates[0].icons[j] = templates[0].resources.get((String) icons.get(j));
                        }
                        JSONObject layer_title = json0.getJSONObject("layer_title");
                        templates[0].titleBg = templates[0].resources.get(layer_title.getString("pic"));
                        JSONArray titleFontColor = layer_title.getJSONArray("font_color");
                        // Colours are stored as [r, g, b, a] with alpha 0 or 1: [255, 0, 0, 1]
                        // gives argb(255, 255, 0, 0), opaque red. A fractional alpha such as 0.5
                        // is truncated by getInt to 0, which makes the colour fully transparent.
                        templates[0].titleFontColor = Color.argb(255 * titleFontColor.getInt(3), titleFontColor.getInt(0), titleFontColor.getInt(1), titleFontColor.getInt(2));
                        JSONArray ls_bgcolor = json0.getJSONArray("layer_bg_color");
                        templates[0].bgColor = Color.argb(255 * ls_bgcolor.getInt(3), ls_bgcolor.getInt(0), ls_bgcolor.getInt(1), ls_bgcolor.getInt(2));
                        JSONObject layer_front = json0.getJSONObject("layer_front");
                        templates[0].fgPic = templates[0].resources.get(layer_front.getString("pic"));
                        templates[0].fgMaxLiziNum = layer_front.getInt("num");
                        templates[0].fgLiziSpawn = layer_front.getInt("spawn");
                        templates[0].fgMotion = layer_front.getInt("motion");
                        if (layer_front.has("speed")) {
                            JSONArray sps = layer_front.getJSONArray("speed");
                            templates[0].fgMinSp = sps.getInt(0);
                            templates[0].fgMaxSp = sps.getInt(1);
                        } else {
                            // Without a speed pair both bounds fall back to 5.
                            templates[0].fgMinSp = 5;
                            templates[0].fgMaxSp = 5;
                        }

                        // Without rotate, fgRotateSp keeps the value the Template starts with.
                        if (layer_front.has("rotate")) {
                            templates[0].fgRotateSp = layer_front.getInt("rotate");
                        }
                        if (json0.has("layer_filter")) {
                            JSONObject layer_filter = json0.getJSONObject("layer_filter");
                            templates[0].layer_filterPic = templates[0].resources.get(layer_filter.getString("pic"));
                        }
                        // The three user picture arrays are parallel: index j of filters, show
                        // times and motions all come from the j-th entry of layer_usr_pic.
                        JSONArray layer_user = json0.getJSONArray("layer_usr_pic");
                        int length = layer_user.length();
                        templates[0].userPicFilters = new String[length];
                        templates[0].userPicShow_times = new int[length];
                        templates[0].userPicMotions = new int[length];
                        for (int j = 0; j < length; j++) {
                            JSONObject pic = layer_user.getJSONObject(j);
                            templates[0].userPicFilters[j] = pic.getString("filter");
                            templates[0].userPicShow_times[j] = pic.getInt("show_time");
                            templates[0].userPicMotions[j] = pic.getInt("motion");
                        }
                        JSONObject lyric = json0.getJSONObject("lyric");
                        templates[0].lyricMotion = lyric.getInt("motion");
                        JSONArray lyricColor = lyric.getJSONArray("font_color");
                        templates[0].lyricFontColor = Color.argb(255 * lyricColor.getInt(3), lyricColor.getInt(0), lyricColor.getInt(1), lyricColor.getInt(2));
                        templates[0].lyricFontSize = lyric.getInt("font_size");

                    }
                }

        }
        catch (Exception ex) {
            // Any failure while building the template is printed and not rethrown, even though the
            // method declares throws Exception.
            ex.printStackTrace();
        }


        return templates;
    }
}
