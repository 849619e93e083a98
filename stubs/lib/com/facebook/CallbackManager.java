// Stand-in for the Facebook SDK's com.facebook.CallbackManager. The stand-in sign-in opens no
// Facebook screen (LoginManager answers by itself), so no activity result belongs to it.
package com.facebook;

import android.content.Intent;

public class CallbackManager {

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
