/*
 * Adds the text params first, then each file as a stream part named by the key at the same index.
 * It wraps the form in a ProgressRequestBody and builds a POST through BaseRequestBuilder.
 */
package in.dallanor.karaoke.net.okhttp;

import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.util.List;

/**
 * Builds a multipart form POST: the params, then file i under fileKeys.get(i).
 */
public class UploadRequest {

    public static Request multipartRequest(String url, List<File> files, List<String> fileKeys, List<Param> params,
                                           ProgressRequestBody.ProgressRequestListener listener) {
        MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
        // params may be null. files and fileKeys may not, and fileKeys needs at least as many
        // entries as files.
        if (params != null) {
            for (Param param : params) {
                builder.addFormDataPart(param.key, param.value);
            }
        }
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            // The file's own name is sent as the part's filename.
            builder.addFormDataPart(fileKeys.get(i), file.getName(),
                    RequestBody.create(OkHttpClientManager.MEDIA_TYPE_STREAM, file));
        }
        RequestBody body = new ProgressRequestBody(builder.build(), listener);
        return new BaseRequestBuilder().url(url).post(body).build();
    }
}
