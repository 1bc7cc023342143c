/*
 * Lets library users read and store the app's one setting row. Each call builds a fresh
 * SettingService on the shared application context, so the controller itself holds no setting
 * state.
 */
package com.evlazo.android.fokusonlibrary.api;

import android.content.Context;

import com.evlazo.android.fokusonlibrary.model.Setting;
import com.evlazo.android.fokusonlibrary.service.SettingService;

/**
 * SettingController module: the app's stored setting.
 */
public class SettingController extends BaseController {
    private static SettingController sInstance = null;

    /**
     * Every call replaces the shared context with this context's application context, even though
     * the instance is created only once.
     */
    public static SettingController getInstance(Context context) {
        setContext(context);
        if (sInstance == null) {
            sInstance = new SettingController();
        }
        return sInstance;
    }

    public Setting getSetting() {
        return new SettingService(sContext).getSetting();
    }

    public void update(Setting setting) {
        // The whole object is written back, so fields the caller did not change are stored with
        // the values they hold.
        new SettingService(sContext).updateSetting(setting);
    }
}
