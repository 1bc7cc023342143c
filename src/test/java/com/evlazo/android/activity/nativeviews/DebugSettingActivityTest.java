/*
 * Robolectric tests of the debug settings screen. They cover opening it with or without the
 * password-request extra, and showing the stored setting and device facts. They also cover
 * checking a typed password against the active user, saving with URL validation followed by logout
 * and restart, and mailing the debug info. State is prepared through SettingController,
 * UserService and the secure settings provider. Results are read from views, toasts and the
 * intents the activity starts. The start and click helpers make each action finish on the main
 * thread before the assertions run.
 */
package com.evlazo.android.activity.nativeviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Spinner;
import android.widget.TextView;

import com.evlazo.android.R;
import com.evlazo.android.fokusonlibrary.api.SettingController;
import com.evlazo.android.fokusonlibrary.model.RenderingMethod;
import com.evlazo.android.fokusonlibrary.model.Setting;
import com.evlazo.android.fokusonlibrary.model.User;
import com.evlazo.android.fokusonlibrary.service.SettingService;
import com.evlazo.android.fokusonlibrary.service.UserService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DebugSettingActivityTest {

    /**
     * The application context, passed to the controller and services so that they use the same
     * stored data as the activity.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();

    /**
     * Builds the activity and runs it through create, start and resume. The extra is added only on
     * request, so start(false) sends an intent without it.
     */
    private Activity start(boolean requestPassword) {
        Intent intent = new Intent(mContext, DebugSettingActivity.class);
        if (requestPassword) {
            intent.putExtra(DebugSettingActivity.BUNDLE_KEY_REQUEST_PASSWORD, true);
        }
        return Robolectric.buildActivity(DebugSettingActivity.class, intent).setup().get();
    }

    /**
     * Throws if the id is not in the current layout or the view is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idles the main looper so that work the click posted to the main thread, such as toasts,
        // has run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Stores an authenticated user; its password is the one the password prompt must accept.
     */
    private void logIn() {
        User user = new User();
        user.setCustomerNumber("1001");
        user.setUsername("anna");
        user.setPassword("secret");
        new UserService(mContext).updateElseInsertAuthenticatedUser(user);
    }

    @Test
    public void showsTheStoredSettingAndTheInfoPanel() {
        // The activity starts here before any Android ID is stored, so the serial line still shows
        // its placeholder text.
        assertEquals("Serial: Not generated yet", text(start(false), R.id.debugInfoSerial));

        SettingController controller = SettingController.getInstance(mContext);
        Setting setting = controller.getSetting();
        setting.setPortalClientUrl("http://portal.test");
        setting.setDrmCasUrl("http://drm.test");
        setting.setDrmCasPort(8443);
        setting.setMacAddress("00:11:22:33:44:55");
        setting.setFokusOnVersion(31500L);
        controller.update(setting);
        // Robolectric's secure settings supply this Android ID, which the screen shows as the
        // serial.
        Settings.Secure.putString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID, "serial-1");

        Activity activity = start(false);

        assertNotNull(activity.getFragmentManager().findFragmentByTag(DebugSettingActivity.FRAGMENT_DEBUGSETTING_TAG));
        assertEquals("http://portal.test", text(activity, R.id.fragment_debug_setting_portalurl_et));
        assertEquals("8443", text(activity, R.id.fragment_debug_setting_drmport_et));
        assertEquals("Portal url: http://portal.test", text(activity, R.id.debugInfoPortalUrl));
        assertEquals("VMX url: http://drm.test", text(activity, R.id.debugInfoVerimatrixUrl));
        assertEquals("Info player: VisualOn 3.24.3_B103555", text(activity, R.id.debugInfoPlayer));
        assertEquals("Mac: 00:11:22:33:44:55", text(activity, R.id.debugInfoMac));
        assertEquals("Serial: serial-1", text(activity, R.id.debugInfoSerial));

        // Recreating the activity, as a rotation does, must keep a single fragment rather than add
        // a second one.
        ActivityController<DebugSettingActivity> rotated = Robolectric.buildActivity(DebugSettingActivity.class).setup().recreate();
        assertEquals(1, rotated.get().getFragmentManager().getFragments().size());
    }

    @Test
    public void passwordPromptOpensTheSettingsOnlyForTheActiveUsersPassword() {
        logIn();
        Activity activity = start(true);
        FragmentManager fragmentManager = activity.getFragmentManager();
        assertNotNull(fragmentManager.findFragmentByTag(DebugSettingActivity.FRAGMENT_DEBUGPASSWORD_TAG));

        // A wrong password and an empty one must both show the toast and leave the settings
        // fragment unadded. The toast is reset on each pass, so the check sees only this pass's
        // toast.
        for (String wrong : new String[] {"wrong", ""}) {
            ShadowToast.reset();
            ((TextView) activity.findViewById(R.id.fragment_debug_password_et)).setText(wrong);
            click(activity, R.id.fragment_debug_password_ok);
            assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
            assertNull(fragmentManager.findFragmentByTag(DebugSettingActivity.FRAGMENT_DEBUGSETTING_TAG));
        }

        ((TextView) activity.findViewById(R.id.fragment_debug_password_et)).setText("secret");
        click(activity, R.id.fragment_debug_password_ok);

        // After the right password the prompt fragment is removed, and its field is no longer in
        // the view tree.
        assertNull(fragmentManager.findFragmentByTag(DebugSettingActivity.FRAGMENT_DEBUGPASSWORD_TAG));
        assertNotNull(fragmentManager.findFragmentByTag(DebugSettingActivity.FRAGMENT_DEBUGSETTING_TAG));
        assertNull(activity.findViewById(R.id.fragment_debug_password_et));
    }

    @Test
    public void saveStoresAValidSettingLogsOutAndRestartsTheApp() {
        logIn();
        SettingController controller = SettingController.getInstance(mContext);
        Setting setting = controller.getSetting();
        // A nonzero port is stored first, so the later check that an empty field stores 80 cannot
        // pass on an old value of 80.
        setting.setDrmCasPort(8443);
        controller.update(setting);
        Activity activity = start(false);

        ((TextView) activity.findViewById(R.id.fragment_debug_setting_portalurl_et)).setText("no url");
        // An invalid URL is rejected: a toast is shown, the stored URL is still the service's
        // default, and the activity stays open.
        click(activity, R.id.fragment_debug_setting_save);
        assertEquals("The portal URL is not valid", ShadowToast.getTextOfLatestToast());
        assertEquals(SettingService.DEFAULT_PORTAL_CLIENT_URL, controller.getSetting().getPortalClientUrl());
        assertFalse(activity.isFinishing());

        ((TextView) activity.findViewById(R.id.fragment_debug_setting_portalurl_et)).setText("http://portal.test/tv");
        ((TextView) activity.findViewById(R.id.fragment_debug_setting_drmport_et)).setText("");
        ((Spinner) activity.findViewById(R.id.fragment_debug_setting_renderingmethod)).setSelection(3);
        ((Spinner) activity.findViewById(R.id.fragment_debug_setting_videoDecoder)).setSelection(1);
        // Spinner positions map to stored values: rendering position 3 gives HYBRID, decoder
        // position 1 gives 2, and the empty port field is stored as 80.
        click(activity, R.id.fragment_debug_setting_save);

        Setting stored = controller.getSetting();
        assertEquals("http://portal.test/tv", stored.getPortalClientUrl());
        assertEquals(80, stored.getDrmCasPort());
        assertEquals(RenderingMethod.HYBRID, stored.getRenderingMethod());
        assertEquals(2, stored.getFoMediaPlayerVideoDecoder());
        // Saving also logs out the active user.
        assertNull(new UserService(mContext).getActiveUser());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartupActivity.class.getName(), next.getComponent().getClassName());
        int newClearedTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking with both flags checks that both are set and ignores any other flags the intent
        // carries.
        assertEquals(newClearedTask, next.getFlags() & newClearedTask);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sendEmailStartsAChooserForTheDebugInfo() {
        Activity activity = start(false);

        click(activity, R.id.debugInfoDeviceSendEmailButton);

        // The button opens a chooser that wraps an ACTION_SEND intent. Its body must carry the
        // current portal URL on a "Portalurl: " line that ends with a newline.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Portalurl: " + SettingController.getInstance(mContext).getSetting().getPortalClientUrl() + "\n"));
    }
}
