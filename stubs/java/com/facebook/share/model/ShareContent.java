/* Stand-in for the Facebook SDK (com.facebook.share.model.ShareContent). */
package com.facebook.share.model;

public abstract class ShareContent {
}
