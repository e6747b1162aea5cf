/* Stand-in for UC Union ads (com.ucweb.union.ads.UnionAdsSdk): no ad service can be had. */
package com.ucweb.union.ads;

import android.content.Context;

public class UnionAdsSdk {
    public static void start(Context context) {
    }
}
