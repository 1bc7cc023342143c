package com.evlazo.android.fokusonlibrary.api;

import android.content.Context;

/**
 * Base of the library's controllers: singletons that work on the application context given to
 * their getInstance.
 */
public abstract class BaseController {
    protected static Context sContext;

    protected static void setContext(Context context) {
        sContext = context.getApplicationContext();
    }
}
