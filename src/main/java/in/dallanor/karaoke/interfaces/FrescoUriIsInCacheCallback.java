/*
 * Callback that receives one boolean through its isInDiskCache method.
 */
package in.dallanor.karaoke.interfaces;

public interface FrescoUriIsInCacheCallback {
    void isInDiskCache(boolean isInDiskCache);
}
