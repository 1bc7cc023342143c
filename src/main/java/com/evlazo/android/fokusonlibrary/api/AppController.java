package com.evlazo.android.fokusonlibrary.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.evlazo.android.fokusonlibrary.model.AppEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * AppController module: the apps installed on the device.
 */
public class AppController extends BaseController {
    /**
     * The version of the app calls answered here: the app list, launch and uninstall.
     */
    public static final int APP_SUPPORT_VERSION = 1;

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

    /**
     * Starts the app's launch activity; false when the app has none.
     */
    public boolean launchApp(String appId) {
        Intent launchIntent = sContext.getPackageManager().getLaunchIntentForPackage(appId);
        if (launchIntent == null) {
            return false;
        }
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sContext.startActivity(launchIntent);
        return true;
    }

    /**
     * Asks the system to uninstall the app, its result going to the activity's onActivityResult
     * with the request code; false when the app is not installed.
     */
    public boolean deleteApp(Activity activity, String appId, int requestCode) {
        try {
            sContext.getPackageManager().getPackageInfo(appId, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        Intent uninstallIntent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, Uri.parse("package:" + appId));
        uninstallIntent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
        activity.startActivityForResult(uninstallIntent, requestCode);
        return true;
    }

    public interface OnAppControllerAppListCallback {
        void onAppListLoaded(List<AppEntry> appList);
    }
}
