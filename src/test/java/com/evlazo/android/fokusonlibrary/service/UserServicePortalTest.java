/*
 * Tests UserService's HTTP calls against a local PortalServer, which holds one account for alice
 * whose customer number is C1001. Before each test the stored setting is pointed at that server
 * and given a MAC address and a FokusOn version, so every request UserService builds reaches it
 * and carries those values. Each call gets listeners that store the answer, or the error, in one
 * field, and awaitAnswer() turns the main looper until that field is filled. The tests then check
 * both the parsed response and what the server recorded from the request.
 */
package com.evlazo.android.fokusonlibrary.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Build;
import android.os.Looper;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.evlazo.android.fokusonlibrary.access.http.GsonRequest;
import com.evlazo.android.fokusonlibrary.access.model.HttpCustomerAuthRequest;
import com.evlazo.android.fokusonlibrary.access.model.HttpCustomerAuthResponse;
import com.evlazo.android.fokusonlibrary.access.model.HttpForgotPasswordResponse;
import com.evlazo.android.fokusonlibrary.access.model.HttpRegisterResponse;
import com.evlazo.android.fokusonlibrary.access.model.HttpUpdateDeviceResponse;
import com.evlazo.android.fokusonlibrary.api.SettingController;
import com.evlazo.android.fokusonlibrary.model.Setting;
import com.evlazo.android.fokusonlibrary.model.User;
import com.evlazo.fokuson.mediaplayer.FoMediaPlayer;
import com.evlazo.fokuson.mediaplayer.FoMediaPlayerProperties;
import com.evlazo.fokuson.mediaplayer.fragment.FoMediaPlayerFragment;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import portalserver.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class UserServicePortalTest {

    private final Context mContext = RuntimeEnvironment.getApplication();
    /**
     * Never attached to an activity; it is only used for the version and DRM identifier values the
     * requests include.
     */
    private final FoMediaPlayer mPlayer = FoMediaPlayerFragment.newInstance(new FoMediaPlayerProperties());
    private PortalServer mServer;
    /**
     * Written by the listeners and polled by awaitAnswer(); being volatile, each new value is seen
     * by the loop without further locking.
     */
    private volatile Object mAnswer;
    /**
     * Set before mAnswer in success(), so once the volatile mAnswer is seen as filled, this value
     * is visible too.
     */
    private Object mRequest;

    @Before
    public void startPortal() throws Exception {
        // Port 0 lets the system pick a free port, and the real address comes from getUrl(); the
        // account string gives alice the password secret and the customer number C1001.
        mServer = new PortalServer(0, "alice:secret:C1001");
        mServer.start();
        Setting setting = SettingController.getInstance(mContext).getSetting();
        setting.setPortalClientUrl(mServer.getUrl());
        setting.setMacAddress("00:11:22:33:44:55");
        setting.setFokusOnVersion(7);
        // Storing the setting is what routes UserService to this server and supplies the MAC
        // address and version 7 that updateDeviceSendsTheDeviceJson checks.
        SettingController.getInstance(mContext).update(setting);
    }

    @After
    public void stopPortal() {
        mServer.stop();
    }

    @Test
    public void authenticateUserWithRightCredentialsGivesTheCustomerNumber() throws Exception {
        new UserService(mContext).authenticateUser(mContext, "alice", "secret", true, mPlayer, success(), error());

        assertEquals("C1001", ((HttpCustomerAuthResponse) awaitAnswer()).getCustomerNumber());
        assertEquals("alice", ((HttpCustomerAuthRequest) mRequest).getUsername());
    }

    @Test
    public void authenticateUserWithWrongCredentialsCallsTheErrorListener() throws Exception {
        new UserService(mContext).authenticateUser(mContext, "alice", "wrong", true, mPlayer, success(), error());

        // A wrong password is expected to end in the error listener as an AuthFailureError
        // carrying the server's 401 status.
        assertEquals(401, ((AuthFailureError) awaitAnswer()).networkResponse.statusCode);
    }

    @Test
    public void forgotPasswordSendsTheFormEncodedEmailAndLanguage() throws Exception {
        // The plus sign tests form encoding: sent unencoded, it would be read back as a space and
        // the echoed email would differ.
        new UserService(mContext).forgotPassword(mContext, "a+b@example.com", success(), error());

        assertEquals("a+b@example.com", ((HttpForgotPasswordResponse) awaitAnswer()).getEmail());
        assertEquals(Locale.getDefault().getLanguage(), mServer.getLastForgotPassword().get("lang"));
    }

    @Test
    public void registerDeviceSendsSerialAndDeviceNameForTheUser() throws Exception {
        new UserService(mContext).registerDevice(mContext, alice(), mPlayer, "SER1", success(), error());

        HttpRegisterResponse answer = (HttpRegisterResponse) awaitAnswer();
        assertEquals("SER1", answer.getSerial());
        JsonObject device = mServer.getDevices().get("SER1");
        assertEquals(Build.MODEL, device.get("name").getAsString());
        // alice() sets no customer number, so C1001 can only come from the server's own entry for
        // alice.
        assertEquals("C1001", device.get("customerNumber").getAsString());
    }

    @Test
    public void updateDeviceSendsTheDeviceJson() throws Exception {
        new UserService(mContext).updateDevice(mContext, alice(), mPlayer, "SER1", success(), error());

        assertEquals("SER1", ((HttpUpdateDeviceResponse) awaitAnswer()).getSerialNo());
        JsonObject update = mServer.getLastDeviceUpdate();
        assertEquals("00:11:22:33:44:55", update.get("mac").getAsString());
        assertEquals(mPlayer.getFoPlayerVersion(), update.get("model").getAsString());
        assertEquals(Build.VERSION.RELEASE, update.get("firmwareVersion").getAsString());
        // The version is stored as the int 7, yet the request JSON is expected to carry it as a
        // field that reads back as the string "7".
        assertEquals("7", update.get("fokusOnVersion").getAsString());
        assertEquals(mPlayer.getDrmUniqueIdentifier(mContext),
                update.getAsJsonObject("caPlugins").get("ott").getAsString());
    }

    private User alice() {
        User user = new User();
        user.setUsername("alice");
        user.setPassword("secret");
        return user;
    }

    /**
     * Generic in both the response and the request type, so one helper serves each request kind;
     * it keeps the request so a test can check what was sent.
     */
    private <T, R> GsonRequest.SuccessListener<T, R> success() {
        return (response, request) -> {
            mRequest = request;
            mAnswer = response;
        };
    }

    private Response.ErrorListener error() {
        return error -> mAnswer = error;
    }

    /** Volley answers on the main looper: idle it until the answer is there. */
    private Object awaitAnswer() throws InterruptedException {
        // Waits up to 10 seconds; on a timeout it returns whatever mAnswer holds, possibly null,
        // and the caller's cast or assertion then fails.
        long end = System.currentTimeMillis() + 10000;
        while (mAnswer == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return mAnswer;
    }
}
