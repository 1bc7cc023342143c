/*
 * Hosts the debug settings screen in R.id.fragment_container. On a fresh start it adds either a
 * password fragment or the settings fragment, chosen by a boolean intent extra. The fragments
 * report back through the two listener interfaces. A correct password swaps in the settings
 * fragment, built from the current Setting. Saving settings stores them, logs the user out and
 * starts StartupActivity in a new task. Both controllers are fetched in onCreate before any
 * callback can arrive.
 */
package com.evlazo.android.activity.nativeviews;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import com.evlazo.android.R;
import com.evlazo.android.fokusonlibrary.api.SettingController;
import com.evlazo.android.fokusonlibrary.api.UserController;
import com.evlazo.android.fokusonlibrary.model.Setting;
import com.evlazo.android.fragment.DebugPasswordFragment;
import com.evlazo.android.fragment.DebugSettingFragment;

public class DebugSettingActivity extends Activity
        implements DebugSettingFragment.OnDebugSettingFragmentListener, DebugPasswordFragment.OnDebugPasswordFragmentListener {

    /**
     * Tags let the fragment manager find these fragments again, as onDebugPasswordEntered does for
     * the password fragment.
     */
    public static final String FRAGMENT_DEBUGPASSWORD_TAG = "FRAGMENT_DEBUGPASSWORD_TAG";
    public static final String FRAGMENT_DEBUGSETTING_TAG = "FRAGMENT_DEBUGSETTINGS_TAG";

    /**
     * Boolean intent extra; when it is absent the settings fragment is shown at once.
     */
    public static final String BUNDLE_KEY_REQUEST_PASSWORD = "BUNDLE_KEY_REQUEST_PASSWORD";

    /**
     * Set only by this instance; after recreation they stay null because onCreate returns early.
     */
    private DebugPasswordFragment mDebugPasswordFragment;
    private DebugSettingFragment mDebugSettingFragment;

    private SettingController mSettingController;
    private UserController mUserController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_settings);

        // Fetched before the early return so callbacks from fragments restored after recreation
        // still reach the controllers.
        mSettingController = SettingController.getInstance(this);
        mUserController = UserController.getInstance(this);

        // A recreated activity gets the fragment it showed back from the fragment manager.
        if (savedInstanceState != null) {
            return;
        }

        // Defaults to false when the launching intent does not carry the extra.
        boolean requestPassword = getIntent().getBooleanExtra(BUNDLE_KEY_REQUEST_PASSWORD, false);

        //If a password is requested we first ask for the debug password. Otherwise we just launch the debug view
        if (requestPassword) {
            mDebugPasswordFragment = DebugPasswordFragment.newInstance();
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.fragment_container, mDebugPasswordFragment, FRAGMENT_DEBUGPASSWORD_TAG);
            fragmentTransaction.commit();
        } else {
            mDebugSettingFragment = DebugSettingFragment.newInstance(mSettingController.getSetting());
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.fragment_container, mDebugSettingFragment, FRAGMENT_DEBUGSETTING_TAG);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onUpdateDebugSetting(Setting setting) {
        // The setting is stored before logout and before the activity finishes.
        mSettingController.update(setting);

        //Log out and relaunch the startup screen in a fresh task
        mUserController.logout();
        finish();
        Intent intent = new Intent(this, StartupActivity.class);
        // NEW_TASK with CLEAR_TASK empties the current task, so the startup screen is its only
        // activity and Back cannot return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void onDebugPasswordEntered(boolean openDebugView) {
        //Remove the password fragment if it is displayed
        Fragment debugPasswordFragment = getFragmentManager().findFragmentByTag(FRAGMENT_DEBUGPASSWORD_TAG);
        if(debugPasswordFragment != null)
            getFragmentManager().beginTransaction().remove(debugPasswordFragment).commitAllowingStateLoss();

        // The setting is read at this point, so the fragment shows the values stored now.
        mDebugSettingFragment = DebugSettingFragment.newInstance(mSettingController.getSetting());
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.fragment_container, mDebugSettingFragment, FRAGMENT_DEBUGSETTING_TAG);
        fragmentTransaction.commit();
    }
}
