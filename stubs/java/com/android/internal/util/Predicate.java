/* Stand-in for the platform's hidden com.android.internal.util.Predicate, which Fresco 0.11 calls and SDK 35 no longer holds. */
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
