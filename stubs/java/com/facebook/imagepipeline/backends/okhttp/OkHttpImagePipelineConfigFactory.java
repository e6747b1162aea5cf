/*
 * Stand-in for Fresco's imagepipeline-okhttp module (com.facebook.imagepipeline.backends.okhttp, not served for
 * 0.11): the builder keeps Fresco's own HttpURLConnection fetcher instead of one over the given OkHttp client.
 */
package com.facebook.imagepipeline.backends.okhttp;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.squareup.okhttp.OkHttpClient;

public class OkHttpImagePipelineConfigFactory {
    public static ImagePipelineConfig.Builder newBuilder(Context context, OkHttpClient okHttpClient) {
        return ImagePipelineConfig.newBuilder(context);
    }
}
