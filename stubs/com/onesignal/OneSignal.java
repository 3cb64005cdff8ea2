// Stand-in for the OneSignal SDK: only the call the app makes. sendTag writes the tag to the Android log.
package com.onesignal;

import android.util.Log;

public class OneSignal {
    public static void sendTag(String key, String value) {
        // Unlike OneSignal, no tag reaches a server.
        Log.i("OneSignal", "sendTag " + key + "=" + value);
    }
}
