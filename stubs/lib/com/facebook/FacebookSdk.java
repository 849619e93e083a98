// Stand-in for the Facebook SDK's com.facebook.FacebookSdk (the sign-in service cannot be reached
// from here): sdkInitialize has nothing to set up.
package com.facebook;

import android.content.Context;

public class FacebookSdk {

    public static void sdkInitialize(Context applicationContext) {
    }
}
