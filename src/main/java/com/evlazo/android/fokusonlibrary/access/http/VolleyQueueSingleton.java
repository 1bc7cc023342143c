/*
 * Keeps one Volley request queue per process; the first getInstance call creates it lazily, and
 * every later caller shares it.
 */
package com.evlazo.android.fokusonlibrary.access.http;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue.
 */
public class VolleyQueueSingleton {
    private static VolleyQueueSingleton sInstance;
    private final RequestQueue mRequestQueue;

    private VolleyQueueSingleton(Context context) {
        // The queue lives as long as the process, so it is given the application context, not the
        // activity or service that was passed in.
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * Being synchronized means two threads calling at once on first use cannot each build a queue.
     */
    public static synchronized VolleyQueueSingleton getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new VolleyQueueSingleton(context);
        }
        return sInstance;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }
}
