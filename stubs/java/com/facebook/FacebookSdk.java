/* Stand-in for the Facebook SDK (com.facebook.FacebookSdk): nothing to initialise. */
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    public static void sdkInitialize(Context context) {
    }
}
