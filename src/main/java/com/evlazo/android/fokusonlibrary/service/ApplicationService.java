package com.evlazo.android.fokusonlibrary.service;

import android.content.Context;

/**
 * Application-wide service of the library, bound to the application context.
 */
public class ApplicationService extends BaseService {
    private final Context mContext;

    public ApplicationService(Context context) {
        mContext = context.getApplicationContext();
    }
}
