/*
 * Logs the current user out by clearing the active user id in the stored setting. A fresh
 * SettingService on the shared application context does the read and the write.
 */
package com.evlazo.android.fokusonlibrary.api;

import android.content.Context;

import com.evlazo.android.fokusonlibrary.model.Setting;
import com.evlazo.android.fokusonlibrary.service.SettingService;

/**
 * UserController module: the logged-in user.
 */
public class UserController extends BaseController {
    private static UserController sInstance = null;

    public static UserController getInstance(Context context) {
        setContext(context);
        if (sInstance == null) {
            sInstance = new UserController();
        }
        return sInstance;
    }

    /**
     * Leaves no active user; the user's row stays.
     */
    public void logout() {
        // Read, change one field, write back; updateSetting receives the whole setting, so its
        // other fields keep the values just read.
        SettingService settingService = new SettingService(sContext);
        Setting setting = settingService.getSetting();
        setting.setActiveUserId(0);
        settingService.updateSetting(setting);
    }
}
