/* Stand-in for the Tingyun APM agent's OkHttp 2 wrappers (com.networkbench): each makes the call it wraps. */
package com.networkbench.agent.impl.instrumentation.okhttp2;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

public class NBSOkHttp2Instrumentation {
    public static Call newCall(OkHttpClient client, Request request) {
        return client.newCall(request);
    }

    public static Request build(Request.Builder builder) {
        return builder.build();
    }
}
