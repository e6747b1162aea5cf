/* Stand-in for the Facebook SDK (com.facebook.CallbackManager): the stand-in login answers directly, so no activity result is Facebook's. */
package com.facebook;

import android.content.Intent;

public class CallbackManager {
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
