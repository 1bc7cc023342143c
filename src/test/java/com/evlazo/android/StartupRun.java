/*
 * Runs by hand rather than as a check. It stores the portal URL from the portal.url system
 * property, or keeps the stored one when the property is absent. It then builds the startup
 * activity under Robolectric and prints the URL that the portal web view loaded last and the
 * player fragment found by its tag. Nothing is asserted, so the run passes whatever it prints.
 */
package com.evlazo.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.evlazo.android.activity.nativeviews.StartupActivity;
import com.evlazo.android.fokusonlibrary.api.SettingController;
import com.evlazo.android.fokusonlibrary.model.Setting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app at the portal URL of -Dportal.url (default: the setting's) and prints what it opened. */
@RunWith(RobolectricTestRunner.class)
public class StartupRun {

    @Test
    public void start() {
        SettingController settingController = SettingController.getInstance(RuntimeEnvironment.getApplication());
        Setting setting = settingController.getSetting();
        setting.setPortalClientUrl(System.getProperty("portal.url", setting.getPortalClientUrl()));
        // Saved before the activity is built, so that startup reads the new URL.
        settingController.update(setting);

        Activity activity = Robolectric.buildActivity(StartupActivity.class).setup().get();
        // Reached through the portal fragment's view, so this throws if the fragment or its view
        // is missing.
        WebView webView = activity.getFragmentManager().findFragmentByTag(StartupActivity.FRAGMENT_PORTAL_TAG)
                .getView().findViewById(R.id.widgetPortalWebView);
        System.out.println("Portal: " + shadowOf(webView).getLastLoadedUrl());
        System.out.println("Player: " + activity.getFragmentManager().findFragmentByTag(StartupActivity.FRAGMENT_PLAYER_TAG));
    }
}
