/* Stand-in for UC Union ads (com.ucweb.union.ads.AdError). */
package com.ucweb.union.ads;

public class AdError {
}
