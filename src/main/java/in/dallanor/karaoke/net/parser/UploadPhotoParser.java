/*
 * Builds an UploadPhotoResp from an upload reply, copying code, msg, pid, url and key into its
 * fields.
 */
package in.dallanor.karaoke.net.parser;

import android.text.TextUtils;

import in.dallanor.karaoke.commbean.UploadPhotoResp;

import org.json.JSONObject;

public class UploadPhotoParser extends AbsJsonParser<UploadPhotoResp> {

    @Override
    UploadPhotoResp parser(JSONObject obj) throws Exception {
        UploadPhotoResp resp = new UploadPhotoResp();
        // code is always assigned, and becomes an empty string when the key is absent.
        resp.mCode = obj.optString("code");
        String temp = obj.optString("msg");
        // The other keys only overwrite a field when their value is non-empty, so an absent or
        // empty key leaves the UploadPhotoResp default in place.
        if (!TextUtils.isEmpty(temp)) {
            resp.mMessage = temp;
        }
        temp = obj.optString("pid");
        if (!TextUtils.isEmpty(temp)) {
            resp.mPictureID = temp;
        }
        temp = obj.optString("url");
        if (!TextUtils.isEmpty(temp)) {
            resp.mPicturePath = temp;
        }
        temp = obj.optString("key");
        if (!TextUtils.isEmpty(temp)) {
            resp.mRelativePicPath = temp;
        }
        return resp;
    }

}
