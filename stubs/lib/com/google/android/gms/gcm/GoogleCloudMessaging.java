// Stand-in for Google Play services' com.google.android.gms.gcm.GoogleCloudMessaging (push
// service, not served here). register gives a token at once; a push is the broadcast Intent that
// GcmBroadcastReceiver receives, and getMessageType reads its "message_type" extra, a missing one
// meaning an ordinary data message.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;

public class GoogleCloudMessaging {

    public static final String MESSAGE_TYPE_MESSAGE = "gcm";

    private static GoogleCloudMessaging instance;

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging(context.getApplicationContext());
        }
        return instance;
    }

    /** The token names this app and the sender ids, so the same registration gives the same token. */
    public String register(String... senderIds) throws IOException {
        StringBuilder token = new StringBuilder("gcm-").append(context.getPackageName());
        for (String senderId : senderIds) {
            token.append('-').append(senderId);
        }
        return token.toString();
    }

    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }
}
