package com.evlazo.android.fokusonlibrary.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.evlazo.android.fokusonlibrary.model.AppEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * AppController module: the apps installed on the device.
 */
public class AppController extends BaseController {
    private static AppController sInstance = null;

    public static AppController getInstance(Context context) {
        setContext(context);
        if (sInstance == null) {
            sInstance = new AppController();
        }
        return sInstance;
    }

    /**
     * Gives the launchable apps to the callback.
     */
    public void getAppList(OnAppControllerAppListCallback callback) {
        PackageManager packageManager = sContext.getPackageManager();
        Intent launcherIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<AppEntry> appList = new ArrayList<>();
        for (ResolveInfo resolveInfo : packageManager.queryIntentActivities(launcherIntent, 0)) {
            appList.add(new AppEntry(resolveInfo.activityInfo.packageName, "" + resolveInfo.loadLabel(packageManager)));
        }
        callback.onAppListLoaded(appList);
    }

    public interface OnAppControllerAppListCallback {
        void onAppListLoaded(List<AppEntry> appList);
    }
}
