/*
 * Stores and looks up users through the users content provider, and builds Volley requests to the
 * portal for login, password reset, device registration and device update. Local methods share one
 * flow: insert clears any clashing row first, and both insert and update paths then record the
 * user's row id as the active user in the settings held by SettingService. Each network method
 * reads the portal base URL from those same settings, builds a GsonRequest with the caller's
 * listeners and adds it to the shared request queue. Results arrive only through those listeners;
 * nothing is returned.
 */
package com.evlazo.android.fokusonlibrary.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evlazo.android.BuildConfig;
import com.evlazo.android.fokusonlibrary.access.http.GsonRequest;
import com.evlazo.android.fokusonlibrary.access.http.VolleyQueueSingleton;
import com.evlazo.android.fokusonlibrary.access.model.ContentProviderContractUsers;
import com.evlazo.android.fokusonlibrary.access.model.HttpCustomerAuthRequest;
import com.evlazo.android.fokusonlibrary.access.model.HttpCustomerAuthResponse;
import com.evlazo.android.fokusonlibrary.access.model.HttpForgotPasswordRequest;
import com.evlazo.android.fokusonlibrary.access.model.HttpForgotPasswordResponse;
import com.evlazo.android.fokusonlibrary.access.model.HttpRegisterRequest;
import com.evlazo.android.fokusonlibrary.access.model.HttpRegisterResponse;
import com.evlazo.android.fokusonlibrary.access.model.HttpUpdateDeviceRequest;
import com.evlazo.android.fokusonlibrary.access.model.HttpUpdateDeviceResponse;
import com.evlazo.android.fokusonlibrary.model.Setting;
import com.evlazo.android.fokusonlibrary.model.User;
import com.evlazo.android.fokusonlibrary.transformer.UserTransformer;
import com.evlazo.android.fokusonlibrary.util.NetworkUtils;
import com.evlazo.android.fokusonlibrary.util.Util;
import com.evlazo.fokuson.mediaplayer.FoMediaPlayer;
import com.evlazo.fokuson.mediaplayer.FoMediaPlayerStreamingProfile;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UserService extends BaseService {
	private static final String TAG = UserService.class.getSimpleName();
	private Context mContext;
	private UserTransformer mUserTransformer;
	private SettingService mSettingService;
	private ApplicationService mApplicationService;

	/**
	 * Every helper gets the same context, and each UserService builds its own settings service
	 * rather than sharing one.
	 */
	public UserService(Context context) {
		mContext = context;
		mUserTransformer = new UserTransformer();
		mSettingService = new SettingService(context);
		mApplicationService = new ApplicationService(context);
	}

	/**
	 * The bind argument is the four-letter text null, not SQL NULL, so rows match when
	 * active_userid differs from that text. The cursor is closed right after conversion, so the
	 * returned User must not depend on it.
	 */
	public User getActiveUser() {
		final String SELECTION = "active_userid!=?";

		final String[] SELECTION_ARGS = { "null" };

		Cursor cursor = mContext.getContentResolver().query(
				ContentProviderContractUsers.CONTENT_URI,
				ContentProviderContractUsers.PROJECTION, SELECTION,
				SELECTION_ARGS, null);

		User user = mUserTransformer.cursorToUser(cursor);
		cursor.close();
		return user;
	}

	/**
	 * Calling delete first makes this a replace: any row with the same customer number or username
	 * is removed before the new row is added. The new row id comes from the last segment of the
	 * URI the provider returns; a URI ending in 7 gives id 7. A non-numeric segment makes
	 * Long.valueOf throw NumberFormatException.
	 */
	public User insert(User user) {
		delete(user);
		ContentValues values = mUserTransformer.userToContentValues(user);
		Uri uri = mContext.getContentResolver().insert(
				ContentProviderContractUsers.CONTENT_URI, values);
		user.setId(Long.valueOf(uri.getLastPathSegment()));
		return user;
	}

	/**
	 * Matches on either column, so a row that shares only the username is also removed. Returns
	 * how many rows the provider deleted.
	 */
	public int delete(User user) {
		final String SELECTION = "customerno=? OR username=?";

		final String[] SELECTION_ARGS = { user.getCustomerNumber(),
				user.getUsername() };

		return mContext.getContentResolver().delete(
				ContentProviderContractUsers.CONTENT_URI, SELECTION,
				SELECTION_ARGS);
	}

	/**
	 * Rows are matched on _id, so the user needs an id from insert or from a query. The id is
	 * turned into a string because selection arguments are strings.
	 */
	public void update(User user) {
		ContentValues values = mUserTransformer.userToContentValues(user);
		String[] SELECTION_ARGS = { "" + user.getId() };

		mContext.getContentResolver().update(
				ContentProviderContractUsers.CONTENT_URI, values, "_id=?",
				SELECTION_ARGS);

		// Only an active user is written into the settings; updating an inactive user leaves the
		// current active user id unchanged.
		if (user.isActiveUser()) {
			Setting setting = mSettingService.getSetting();
			setting.setActiveUserId(user.getId());
			mSettingService.updateSetting(setting);
		}
	}

	/**
	 * Looks the user up by customer number. A new user gets default preferences: active, help and
	 * power message shown at startup, automatic streaming profile, and an EPG timestamp of 0. An
	 * existing user keeps its stored preferences and has only its credentials, device id and
	 * access key replaced.
	 */
	public User updateElseInsertAuthenticatedUser(User userArg) {
		User u = getUserByCustomerNumber(userArg.getCustomerNumber());
		if (u == null) {
			u = new User();
			u.setActiveUser(true);
			u.setShowHelpOnStartUp(true);
			u.setShowPowerMessageOnStartup(true);
			u.setStreamingProfile(FoMediaPlayerStreamingProfile.AUTOMATIC);
			u.setCustomerNumber(userArg.getCustomerNumber());
			u.setUsername(userArg.getUsername());
			u.setEpgUpdateTimestamp(0L);
			u.setPassword(userArg.getPassword());
			u.setDeviceId(userArg.getDeviceId());
			u.setAccessKey(userArg.getAccessKey());
			u = insert(u);
		} else {
			u.setUsername(userArg.getUsername());
			u.setPassword(userArg.getPassword());
			u.setDeviceId(userArg.getDeviceId());
			u.setAccessKey(userArg.getAccessKey());
			update(u);
		}

		// activate user
		Setting setting = mSettingService.getSetting();
		// Runs on both paths, so the user just stored always becomes the active one. For an
		// existing active user, update has already written the same id.
		setting.setActiveUserId(u.getId());
		mSettingService.updateSetting(setting);

		return u;
	}

	/**
	 * Builds an unsaved User with no id. Only the customer number comes from the response; the
	 * name and password are the caller's. Unlike a new user in updateElseInsertAuthenticatedUser,
	 * it starts with the power message turned off.
	 */
	public User httpCustomerAuthResponseToUser(String username,
			String password, boolean automaticLogin,
			HttpCustomerAuthResponse httpCustomerAuthResponse) {
		User user = new User();
		user.setActiveUser(true);
		user.setShowHelpOnStartUp(true);
		user.setShowPowerMessageOnStartup(false);
		user.setStreamingProfile(FoMediaPlayerStreamingProfile.AUTOMATIC);
		user.setCustomerNumber(httpCustomerAuthResponse.getCustomerNumber());
		user.setUsername(username);
		user.setEpgUpdateTimestamp(0L);
		user.setPassword(password);
		return user;
	}

	/**
	 * Read user from database
	 */
	private User getUserByCustomerNumber(String customerNumber) {
		final String SELECTION = "customerno=?";
		final String[] SELECTION_ARGS = { customerNumber };
		Cursor cursor = mContext.getContentResolver().query(
				ContentProviderContractUsers.CONTENT_URI,
				ContentProviderContractUsers.PROJECTION, SELECTION,
				SELECTION_ARGS, null);

		User user = mUserTransformer.cursorToUser(cursor);
		cursor.close();

		return user;
	}

	public boolean validatePassword(String password) {
		// Only the entered value is trimmed, so " abc " matches a stored "abc", but a stored value
		// with spaces never matches. There must be an active user and a non-null password, or this
		// throws NullPointerException.
		return (getActiveUser().getPassword().equals(password.trim()));
	}

	/**
	 * Do customer auth
	 * 
	 * @param context
	 * @param username
	 * @param password
	 * @param automaticLogin
	 * @param foMediaPlayer
	 * @param successListener
	 * @param errorListener
	 */
	public void authenticateUser(
			Context context,
			String username,
			String password,
			boolean automaticLogin,
			FoMediaPlayer foMediaPlayer,
			GsonRequest.SuccessListener<HttpCustomerAuthResponse, HttpCustomerAuthRequest> successListener,
			Response.ErrorListener errorListener) {

		HttpCustomerAuthRequest httpCustomerAuthRequest = new HttpCustomerAuthRequest(
				username, password, automaticLogin, foMediaPlayer);

		// update automatic login
		Setting setting = mSettingService.getSetting();
		setting.setAutomaticLogin(httpCustomerAuthRequest.isAutomaticLogin());
		mSettingService.updateSetting(setting);

		// set parameters for http request
		Map<String, String> params = new HashMap<String, String>();

		// get Request queue
		RequestQueue rq = VolleyQueueSingleton.getInstance(context)
				.getRequestQueue();

		// A throwaway User that passes the entered credentials to GsonRequest; it is never stored.
		User tempUser = new User();
		tempUser.setUsername(username);
		tempUser.setPassword(password);

		httpCustomerAuthRequest.setUrl(setting.getPortalClientUrl()
				+ "/auth/rs/customer/auth");

		// Sent as GET with an empty parameter map. The outcome goes only to the caller's
		// listeners.
		GsonRequest<HttpCustomerAuthResponse, HttpCustomerAuthRequest> userRequest = new GsonRequest<HttpCustomerAuthResponse, HttpCustomerAuthRequest>(
				Request.Method.GET, httpCustomerAuthRequest,
				HttpCustomerAuthResponse.class, successListener, errorListener,
				params, tempUser);

		rq.add(userRequest);
	}

	/**
	 * Forgot password
	 * 
	 * @param email
	 * @param successListener
	 * @param errorListener
	 */
	public void forgotPassword(
			Context context,
			String email,
			GsonRequest.SuccessListener<HttpForgotPasswordResponse, HttpForgotPasswordRequest> successListener,
			Response.ErrorListener errorListener) {

		HttpForgotPasswordRequest httpForgotPasswordRequest = new HttpForgotPasswordRequest();
		httpForgotPasswordRequest.setEmail(email);
		// The language comes from the device locale, for example "en" for an English locale.
		httpForgotPasswordRequest
				.setLang(Locale.getDefault().getLanguage());
		Setting setting = mSettingService.getSetting();
		String forgotPasswordUrl = setting.getPortalClientUrl()
				+ "/rs/customer/forgotPassword";
		httpForgotPasswordRequest.setUrl(forgotPasswordUrl);

		GsonRequest<HttpForgotPasswordResponse, HttpForgotPasswordRequest> userRequest = new GsonRequest<HttpForgotPasswordResponse, HttpForgotPasswordRequest>(
				Request.Method.POST, httpForgotPasswordRequest,
				HttpForgotPasswordResponse.class, successListener,
				errorListener, null, null);
		// The server expects form fields, so the body is built by hand below instead of being
		// serialized to JSON.
		userRequest.addHeader("Content-Type",
				"application/x-www-form-urlencoded");
		Log.d(TAG, "body: email=" + httpForgotPasswordRequest.getEmail()
				+ "&lang=" + httpForgotPasswordRequest.getLang());
		String body;
		try {
			// form values must be url encoded
			body = "email=" + URLEncoder.encode(String.valueOf(httpForgotPasswordRequest.getEmail()), "UTF-8")
					+ "&lang=" + URLEncoder.encode(String.valueOf(httpForgotPasswordRequest.getLang()), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java runtime supports UTF-8, so in practice this unencoded form is not
			// reached.
			body = "email=" + httpForgotPasswordRequest.getEmail()
					+ "&lang=" + httpForgotPasswordRequest.getLang();
		}
		userRequest.addBody(body);

		RequestQueue rq = VolleyQueueSingleton.getInstance(context)
				.getRequestQueue();
		rq.add(userRequest);
	}

	/**
	 * Register device
	 * 
	 * @param context
	 * @param user
	 * @param foMediaPlayer
	 * @param serial
	 * @param successListener
	 * @param errorListener
	 */
	public void registerDevice(
			Context context,
			User user,
			FoMediaPlayer foMediaPlayer,
			String serial,
			GsonRequest.SuccessListener<HttpRegisterResponse, HttpRegisterRequest> successListener,
			Response.ErrorListener errorListener) {

		RequestQueue rq = VolleyQueueSingleton.getInstance(context)
				.getRequestQueue();

		Map<String, String> params = new HashMap<String, String>();
		HttpRegisterRequest httpRegisterRequest = new HttpRegisterRequest();
		String registerUrl = "";

		Setting setting = mSettingService.getSetting();
		try {
			// Only the device model is URL-encoded; the serial is inserted as given, and the cast
			// type is always WEB_ANDROID.
			registerUrl = setting.getPortalClientUrl()
					+ String.format(
							"/auth/rs/device/register2?serial=%s&name=%s&castype=%s",
							serial, URLEncoder.encode(Build.MODEL, "UTF-8"),
							"WEB_ANDROID");

		} catch (UnsupportedEncodingException e) {
			// If encoding fails, registerUrl keeps its initial empty string and the request is
			// still queued with that URL.
			Log.e(TAG, "Could not encode name");
		}
		httpRegisterRequest.setUrl(registerUrl);
		httpRegisterRequest.setFoMediaPlayer(foMediaPlayer);
		httpRegisterRequest.setUser(user);

		GsonRequest<HttpRegisterResponse, HttpRegisterRequest> registerRequest = new GsonRequest<HttpRegisterResponse, HttpRegisterRequest>(
				Request.Method.POST, httpRegisterRequest,
				HttpRegisterResponse.class, successListener, errorListener,
				params, user);

		// The player version goes into the X-Device-Model header only when a player is given; the
		// request is queued either way.
		if (foMediaPlayer != null) {
			Log.d(TAG, "FoMediaplayer version: "
					+ foMediaPlayer.getFoPlayerVersion());
			registerRequest.addHeader("X-Device-Model",
					foMediaPlayer.getFoPlayerVersion());
		} else {
			Log.e(TAG, "FoMediaplayer is null!");
		}

		rq.add(registerRequest);
	}

	public void updateDevice(
			Context context,
			User user,
			FoMediaPlayer foMediaPlayer,
			String serial,
			GsonRequest.SuccessListener<HttpUpdateDeviceResponse, HttpUpdateDeviceRequest> successListener,
			Response.ErrorListener errorListener) {
		Log.e(TAG, "UpdateDevice");
		Setting setting = mSettingService.getSetting();
		RequestQueue rq = VolleyQueueSingleton.getInstance(context)
				.getRequestQueue();

		HttpUpdateDeviceRequest httpUpdateDeviceRequest = new HttpUpdateDeviceRequest();
		httpUpdateDeviceRequest.setBootimage("" + android.os.Build.DEVICE);
		httpUpdateDeviceRequest.setBuildVersion("1.0.0");
		// CaPlugins is an inner class, so it must be created through the request instance it
		// belongs to.
		HttpUpdateDeviceRequest.CaPlugins caPlugins = httpUpdateDeviceRequest.new CaPlugins();
		// foMediaPlayer is dereferenced here and below, so callers must pass a non-null player.
		caPlugins.setOtt(foMediaPlayer.getDrmUniqueIdentifier(context));
		httpUpdateDeviceRequest.setCaPlugins(caPlugins);
		httpUpdateDeviceRequest.setDeviceType("ANDROID");
		// Prefixing with "" turns a null value into the text null instead of leaving the field
		// null.
		httpUpdateDeviceRequest.setIpAddress("" + NetworkUtils.getIpAddress());
		httpUpdateDeviceRequest.setMac("" + setting.getMacAddress());
		httpUpdateDeviceRequest.setSerialNo("" +serial);
		httpUpdateDeviceRequest.setFirmwareVersion("" + Build.VERSION.RELEASE);
		httpUpdateDeviceRequest.setModel("" + foMediaPlayer.getFoPlayerVersion());
		httpUpdateDeviceRequest.setName("" +Build.MODEL);
		httpUpdateDeviceRequest.setBuildDate(BuildConfig.BUILD_TIME);
		// This second build-version call replaces the "1.0.0" set above with the app's version.
		httpUpdateDeviceRequest.setBuildVersion("" + Util.getAppVersion(context));
		httpUpdateDeviceRequest.setFokusOnVersion("" + setting.getFokusOnVersion());

		httpUpdateDeviceRequest.setUrl(setting.getPortalClientUrl() + "/auth/rs/device/updatedevice2");

		GsonRequest<HttpUpdateDeviceResponse, HttpUpdateDeviceRequest> updateDeviceRequest = new GsonRequest<HttpUpdateDeviceResponse, HttpUpdateDeviceRequest>(
				Request.Method.POST, httpUpdateDeviceRequest,
				HttpUpdateDeviceResponse.class, successListener, errorListener,
				null, user);

		Gson gson = new GsonBuilder().create();
		updateDeviceRequest.setBodyContentType("application/json");
		Log.e(TAG, "body: " + gson.toJson(httpUpdateDeviceRequest));
		// The body is the Gson JSON of the whole request object, sent with a JSON content type.
		updateDeviceRequest.addBody(gson.toJson(httpUpdateDeviceRequest));
		rq.add(updateDeviceRequest);
	}


}
