// Stand-in for the Splunk Mint SDK, which cannot be had here: it only keeps track of one open
// session per process and logs its start and end. Nothing is sent anywhere.
package com.splunk.mint;

import android.content.Context;
import android.util.Log;

public class Mint {

    private static final String TAG = "Mint";

    /** Key of the open session, null while no session is open. */
    private static String sApiKey;
    /** Package of the context that opened the session. */
    private static String sPackageName;
    private static long sSessionStartMillis;

    /** Opens a session for the key, replacing any session still open. */
    public static synchronized void initAndStartSession(Context context, String apiKey) {
        if (context == null || apiKey == null || apiKey.trim().isEmpty()) {
            Log.w(TAG, "initAndStartSession needs a context and an api key; no session started");
            return;
        }
        if (sApiKey != null) {
            Log.d(TAG, "Replacing the open session for key " + sApiKey);
        }
        sApiKey = apiKey;
        sPackageName = context.getPackageName();
        sSessionStartMillis = System.currentTimeMillis();
        Log.d(TAG, "Session started for " + sPackageName + " with key " + apiKey);
    }

    /** Ends the open session; does nothing when none is open. */
    public static synchronized void closeSession(Context context) {
        if (sApiKey == null) {
            return;
        }
        Log.d(TAG, "Session closed for " + sPackageName + " with key " + sApiKey + " after "
                + (System.currentTimeMillis() - sSessionStartMillis) + " ms");
        sApiKey = null;
        sPackageName = null;
        sSessionStartMillis = 0;
    }
}
