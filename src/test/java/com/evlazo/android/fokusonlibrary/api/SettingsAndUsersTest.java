/*
 * Runs under Robolectric to check that the setting and user rows survive writes through the app's
 * content provider and come back as the services and controllers expect. The first test fills
 * every setting field, stores it through SettingController, then reads it with a separate
 * SettingService after a new provider has been created. The user tests drive UserService through
 * insert, update, delete and the authenticated-user upsert, and read the user table directly with
 * a selection on the customer number column. Users are built from a customer-auth response made
 * from JSON, so no network call is made.
 */
package com.evlazo.android.fokusonlibrary.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.evlazo.android.fokusonlibrary.access.model.ContentProviderContractUsers;
import com.evlazo.android.fokusonlibrary.access.model.HttpCustomerAuthResponse;
import com.evlazo.android.fokusonlibrary.model.RenderingMethod;
import com.evlazo.android.fokusonlibrary.model.Setting;
import com.evlazo.android.fokusonlibrary.model.User;
import com.evlazo.android.fokusonlibrary.service.SettingService;
import com.evlazo.android.fokusonlibrary.service.UserService;
import com.evlazo.fokuson.mediaplayer.FoMediaPlayerStreamingProfile;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import client.provider.FokusOnContentProvider;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndUsersTest {

    /**
     * The Robolectric application context, which backs both the services and the raw
     * content-resolver queries in rows().
     */
    private final Context mContext = RuntimeEnvironment.getApplication();
    /**
     * Shared by every test and by the login helper, so the users built and the users stored go
     * through the same service instance.
     */
    private final UserService mUserService = new UserService(mContext);

    @Test
    public void settingIsMadeWithDefaultsAndKeepsEveryUpdatedField() {
        SettingController controller = SettingController.getInstance(mContext);
        Setting setting = controller.getSetting();
        assertEquals(SettingService.DEFAULT_PORTAL_CLIENT_URL, setting.getPortalClientUrl());
        assertEquals(RenderingMethod.AUTOMATIC, setting.getRenderingMethod());
        assertEquals(SettingService.DEFAULT_DECODER, setting.getFoMediaPlayerVideoDecoder());
        assertEquals(0, setting.getActiveUserId());
        // A second getSetting() must give the same id, so the setting is one stored row rather
        // than a new one for each read.
        assertEquals(setting.getId(), controller.getSetting().getId());

        setting.setActiveUserId(7);
        setting.setAutomaticLogin(true);
        setting.setPortalClientUrl("http://portal.test");
        setting.setPortalClientSubPage("/start");
        setting.setPortalClientUrlModified(true);
        setting.setSettingsModified(true);
        setting.setDrmCasUrl("cas.example");
        setting.setDrmCasId("cas-id");
        setting.setDrmCasPort(8443);
        setting.setRedirectRouterUrl("http://router");
        setting.setRenderingMethod(RenderingMethod.HYBRID_FULL);
        setting.setFoMediaPlayerVideoDecoder(2);
        setting.setFoMediaPlayerAudioDecoder(1);
        setting.setShowMediaPlayerStreamingInfo(true);
        setting.setMacAddress("00:11:22:33:44:55");
        setting.setFokusOnVersion(12);
        setting.setFoPlayerVersion("fo-2");
        controller.update(setting);

        // a new provider over a newly opened database, as in a new process
        Robolectric.buildContentProvider(FokusOnContentProvider.class).create(FokusOnContentProvider.CONTENT_AUTHORITY);
        // A separate SettingService reads the value, so the result comes from the provider rather
        // than from the controller object that did the update.
        Setting stored = new SettingService(mContext).getSetting();
        // Comparing the Gson JSON checks every serialized field at once, so an update that drops
        // or changes any one of the seventeen values set above fails here without a getter for
        // each field.
        assertEquals(new Gson().toJson(setting), new Gson().toJson(stored));
    }

    @Test
    public void userServiceInsertsActivatesValidatesAndDeletes() {
        assertNull(mUserService.getActiveUser());
        User user = login("anna", "secret", "1001");
        mUserService.insert(user);
        // Insert alone is expected to leave no active user, yet it must still assign a positive
        // row id to the object, as the next line checks.
        assertNull(mUserService.getActiveUser());
        assertTrue(user.getId() > 0);

        user.setPassword("changed");
        mUserService.update(user);
        // After the update the same row is expected to be the active one, carrying the new
        // password along with the customer number and the defaults set when the user was built.
        User active = mUserService.getActiveUser();
        assertEquals(user.getId(), active.getId());
        assertEquals("changed", active.getPassword());
        assertEquals("1001", active.getCustomerNumber());
        assertEquals(FoMediaPlayerStreamingProfile.AUTOMATIC, active.getStreamingProfile());
        assertTrue(active.isActiveUser() && active.isShowHelpOnStartUp() && !active.isShowPowerMessageOnStartup());
        // Surrounding spaces are expected to be ignored, so "  changed " matches the stored
        // "changed", while the old password no longer matches.
        assertTrue(mUserService.validatePassword("  changed "));
        assertFalse(mUserService.validatePassword("secret"));

        // delete returns the number of rows removed, which is exactly 1 for this user.
        assertEquals(1, mUserService.delete(user));
        assertNull(mUserService.getActiveUser());
        assertEquals(0, rows("1001"));
    }

    @Test
    public void knownCustomerIsUpdatedNotDuplicatedAndBecomesActive() {
        User anna = mUserService.updateElseInsertAuthenticatedUser(login("anna", "secret", "1001"));
        assertEquals(anna.getId(), mUserService.getActiveUser().getId());
        User bert = mUserService.updateElseInsertAuthenticatedUser(login("bert", "pw", "1002"));
        assertEquals(bert.getId(), mUserService.getActiveUser().getId());

        // Customer number 1001 is already stored, so this call is expected to update Anna's row in
        // place, with the new username and password, rather than insert a second row.
        User again = mUserService.updateElseInsertAuthenticatedUser(login("anna2", "new", "1001"));
        User active = mUserService.getActiveUser();
        assertEquals(anna.getId(), again.getId());
        assertEquals(anna.getId(), active.getId());
        assertEquals("anna2", active.getUsername());
        assertEquals("new", active.getPassword());
        // Only one row may match customer number 1001, which proves no duplicate was inserted.
        assertEquals(1, rows("1001"));
    }

    @Test
    public void logoutLeavesNoActiveUserAndKeepsTheRow() {
        mUserService.updateElseInsertAuthenticatedUser(login("anna", "secret", "1001"));

        // Logout goes through the UserController singleton, not the service held by this test.
        UserController.getInstance(mContext).logout();

        assertNull(mUserService.getActiveUser());
        // The row is kept after logout; only the active marker is cleared.
        assertEquals(1, rows("1001"));
    }

    /**
     * Gson fills only customerNumber in the response, so every other response field keeps its
     * default before the service turns it into a User.
     */
    private User login(String username, String password, String customerNumber) {
        HttpCustomerAuthResponse response = new Gson().fromJson(
                "{\"customerNumber\":\"" + customerNumber + "\"}", HttpCustomerAuthResponse.class);
        return mUserService.httpCustomerAuthResponseToUser(username, password, true, response);
    }

    /**
     * Counts rows in the users table whose customerno column equals the argument, and closes the
     * cursor before returning the count.
     */
    private int rows(String customerNumber) {
        Cursor cursor = mContext.getContentResolver().query(ContentProviderContractUsers.CONTENT_URI,
                null, "customerno=?", new String[]{customerNumber}, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
}
