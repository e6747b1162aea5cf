/* Stand-in for Google Cloud Messaging (com.google.android.gms.gcm.GcmPubSub): no topic service can be had, so (un)subscribing does nothing. */
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

public class GcmPubSub {
    private static final GcmPubSub sInstance = new GcmPubSub();

    public static GcmPubSub getInstance(Context context) {
        return sInstance;
    }

    public void subscribe(String token, String topic, Bundle extras) throws IOException {
    }

    public void unsubscribe(String token, String topic) throws IOException {
    }
}
