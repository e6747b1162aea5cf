/* Stand-in for Google Play services Instance ID (com.google.android.gms.iid.InstanceID): the token is derived from the app and the request. */
package com.google.android.gms.iid;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {
    private final Context mContext;

    private InstanceID(Context context) {
        mContext = context;
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        String seed = mContext.getPackageName() + "/" + authorizedEntity + "/" + scope;
        return UUID.nameUUIDFromBytes(seed.getBytes("UTF-8")).toString().replace("-", "");
    }
}
