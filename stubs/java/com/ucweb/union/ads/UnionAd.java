/* Stand-in for UC Union ads (com.ucweb.union.ads.UnionAd). */
package com.ucweb.union.ads;

public interface UnionAd {
}
