/*
 * Hosts a web portal page in a custom web view and bridges it to the hosting activity in both
 * directions. The page calls the JavaScriptAPI object, exposed as "Android"; most calls are
 * forwarded to the activity's OnWidgetPortalFragmentListener, and UI-affecting ones are posted to
 * the UI thread. Native code reaches the page by loading "javascript:" URLs through loadUrl, which
 * posts to the web view, so events, rotation and asynchronous replies can be sent from any thread.
 * Native-to-page playback, network and back events wait until the portal counts as bootstrapped,
 * either on its first getBuildVersion call or on onPortalLoaded. The host activity must implement
 * the listener, and the fragment must be built with newInstance so that its arguments exist.
 */
package com.evlazo.android.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.evlazo.android.BuildConfig;
import com.evlazo.android.R;
import com.evlazo.android.fokusonlibrary.model.CastingConnectionState;
import com.evlazo.android.fokusonlibrary.model.CastingDevice;
import com.evlazo.android.fokusonlibrary.model.CastingSession;
import com.evlazo.android.fokusonlibrary.model.ConnectionType;
import com.evlazo.android.fokusonlibrary.model.Download;
import com.evlazo.android.fokusonlibrary.model.WidgetPortalProperties;
import com.evlazo.android.fokusonlibrary.transformer.DownloadTransformer;
import com.evlazo.android.fokusonlibrary.util.NetworkUtils;
import com.evlazo.android.service.OnWidgetPortalFragmentListener;
import com.evlazo.android.view.FokusOnWebview;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WidgetPortalMultiscreenFragment extends BaseFragment implements  FokusOnWebview.OnFokusOnWebViewListener, View.OnTouchListener
{
	/**
	 * Argument keys shared by newInstance, which writes them, and onCreateView, which reads them
	 * back.
	 */
	private static final String INTENT_KEY_WIDGET_PORTALURL = "INTENT_KEY_WIDGET_PORTALURL";
	private static final String INTENT_KEY_PORTAL_CALLBACK_AVAILABLE = "INTENT_KEY_PORTAL_CALLBACK_AVAILABLE";

	/**
	 * Portal address loaded in onCreateView. isPortalPage also compares the current page's origin
	 * against it.
	 */
	private String mWidgetPortalUrl = "";
	private FokusOnWebview mWidgetPortalWebView;
	/**
	 * Flags sent by the portal. They start with native back support off and are replaced as a
	 * whole when setWidgetPortalProperties parses new JSON.
	 */
	private WidgetPortalProperties mWidgetPortalProperties;
	/**
	 * Set when the fragment is attached and cleared in onDetach. Every bridge path checks it for
	 * null because the page can still call in after detach.
	 */
	private OnWidgetPortalFragmentListener mOnWidgetPortalFragmentListener;
	/**
	 * Layout container that holds the web view. onDestroy empties it before destroying the web
	 * view.
	 */
	private ViewGroup mWidgetPortalRoot;

	/**
	 * Written on the JavaScript bridge thread by getBuildVersion or onPortalLoaded, and read on
	 * the UI thread by backPressed, onStateChanged and onNetworkChangedEvent. The volatile makes
	 * the write visible across those threads.
	 */
	private volatile boolean mWidgetPortalBootstrapped = false;
	
	// If this flag is true the Widget has the onPortalLoaded callback available.
	private boolean mIsPortalLoadedCallbackAvailable = false;

	private static final String TAG = WidgetPortalMultiscreenFragment.class.getSimpleName();

	/**
	 * Only supported way to create the fragment, because onCreateView reads both values from the
	 * arguments bundle. isCallbackAvailable decides which bridge call marks the portal
	 * bootstrapped.
	 */
	public static WidgetPortalMultiscreenFragment newInstance(String widgetPortalUrl, boolean isCallbackAvailable)
	{
		WidgetPortalMultiscreenFragment widgetPortalFragment = new WidgetPortalMultiscreenFragment();
		Bundle args = new Bundle();
		args.putString(INTENT_KEY_WIDGET_PORTALURL, widgetPortalUrl);
		args.putBoolean(INTENT_KEY_PORTAL_CALLBACK_AVAILABLE, isCallbackAvailable);
	    widgetPortalFragment.setArguments(args);
        return widgetPortalFragment;
	}

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // From API 23 the listener is captured here, and the version check in onAttach(Activity)
        // stops it from being captured a second time.
        onAttachToContext(context);
    }

	/*
     * We need to support devices < 23 (marshmallow). onAttach(Context) was introduced in API 23, and deprecates onAttach(Activity)
     * If nothing is wrong we get a warning at compile time, hence the suppress for onAttach(Activity)
     * deprecation.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            onAttachToContext(activity);
    }

    private void onAttachToContext(Context context)
    {
		try
		{
			// The cast fails unless the host context implements the listener. The fragment
			// therefore refuses to attach to any other activity and throws
			// IllegalArgumentException instead.
			mOnWidgetPortalFragmentListener = (OnWidgetPortalFragmentListener) context;
		}
		catch (ClassCastException e)
		{
			throw new IllegalArgumentException(context.toString()
					+ " does not implement the WidgetPortalFragmentService interface");
		}
	}
	
	@Override
	public void onDetach()
	{
		super.onDetach();

		// Dropping the reference stops queued bridge runnables and late page calls from reaching
		// an activity that has gone away.
		mOnWidgetPortalFragmentListener = null;
	}

	@Override
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_widget_portal, container, false);
		Bundle bundle = getArguments();

		// Every view creation starts from fresh default properties, and the portal overrides them
		// later through setWidgetPortalProperties.
		mWidgetPortalProperties = new WidgetPortalProperties();
		
	    //Native back support is off by default. The portal can replace the properties through setWidgetPortalProperties.
		mWidgetPortalProperties.setNativeBackEventSupport(false);

		mWidgetPortalProperties.setTypeDetailHlsPlayer(false);

		mWidgetPortalWebView = (FokusOnWebview) rootView.findViewById(R.id.widgetPortalWebView);
		mWidgetPortalWebView.setOnTouchListener(this);
		mWidgetPortalRoot = (ViewGroup) rootView.findViewById(R.id.fragment_widgetportal_container);
		// getArguments is only populated by newInstance. Creating the fragment any other way
		// leaves bundle null and makes these reads throw.
		mWidgetPortalUrl = bundle.getString(INTENT_KEY_WIDGET_PORTALURL);
		mIsPortalLoadedCallbackAvailable = bundle.getBoolean(INTENT_KEY_PORTAL_CALLBACK_AVAILABLE);
		// On KitKat only images can be chosen for upload from the page. Every other version also
		// allows video.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT)
		{
			mWidgetPortalWebView.setUploadableFileTypes("image/*");
		}
		else
		{
			mWidgetPortalWebView.setUploadableFileTypes("image/*|video/*");
		}

		mWidgetPortalWebView.getSettings().setJavaScriptEnabled(true);
		mWidgetPortalWebView.getSettings().setSupportZoom(false);
		mWidgetPortalWebView.getSettings().setLoadsImagesAutomatically(true);

		// The app cache is placed in the activity's cache directory. JavaScript, file access and
		// DOM storage are enabled before the page loads, so the portal's scripts and storage work
		// from the first request.
		String appCachePath = getActivity().getCacheDir().getAbsolutePath();
		mWidgetPortalWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		mWidgetPortalWebView.getSettings().setAllowFileAccess(true);
		mWidgetPortalWebView.getSettings().setAppCachePath(appCachePath);
		mWidgetPortalWebView.getSettings().setAppCacheEnabled(true);
		mWidgetPortalWebView.getSettings().setDomStorageEnabled(true);

		// Registered before loadUrl so that window.Android already exists when the portal's
		// scripts first run. onDestroy removes it under the same name.
		mWidgetPortalWebView.addJavascriptInterface(new JavaScriptAPI(), "Android");

		Log.e(TAG,"Loading url: " + mWidgetPortalUrl);
		mWidgetPortalWebView.loadUrl(mWidgetPortalUrl);
		mWidgetPortalWebView.setBackgroundColor(Color.TRANSPARENT);

		if (mOnWidgetPortalFragmentListener != null) {
			// Subtitles start off for each new portal view. The page turns them on later through
			// enableSubtitles.
			mOnWidgetPortalFragmentListener.onWidgetPortalFragmentSubtitleEnabled(false);
		}
		
		overrideFonts(getActivity(), rootView);
		return rootView;
	}

    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		Log.d(TAG, "onActivityResult " + requestCode);
		// Forwards results from activities started by fokusOnWebViewOpenFileChooser, so the web
		// view can match requestCode to its pending file request.
		mWidgetPortalWebView.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// WebView timers are process-wide, so resuming and pausing them here affects every web
		// view in the app. The web view listener is registered only while resumed, so error and
		// file chooser callbacks arrive only between onResume and onPause.
		mWidgetPortalWebView.resumeTimers();
		mWidgetPortalWebView.onResume();
		mWidgetPortalWebView.requestFocus();
		mWidgetPortalWebView.setOnFokusWebViewListener(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();

		mWidgetPortalWebView.pauseTimers();
		mWidgetPortalWebView.onPause();
		mWidgetPortalWebView.removeOnFokusWebViewListener();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// Clients and the bridge are detached, and the view is removed from its parent, before
		// destroy. This keeps callbacks from arriving on a destroyed web view.
		mWidgetPortalWebView.setWebChromeClient(null);
		mWidgetPortalWebView.removeJavascriptInterface("Android");
		mWidgetPortalWebView.setWebViewClient(null);
		mWidgetPortalRoot.removeAllViews();
		mWidgetPortalWebView.destroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		Log.d(TAG, "onConfigurationChanged");
		// Reads the orientation from the fragment's resources and reports it to the portal as 1 or
		// 3 after postRotationEvent's delay.
		postRotationEvent(getResources().getConfiguration().orientation);
	}

	public void reload()
	{
		mWidgetPortalWebView.reload();
	}

	/**
	 * Callable from any thread. The load is posted to the web view's own thread, and the field is
	 * checked again when the runnable runs. Every native-to-page message goes through here.
	 */
	public void loadUrl(final String url)
	{
		if (mWidgetPortalWebView != null)
		{
			mWidgetPortalWebView.post(new Runnable()
			{
				@Override
				public void run()
				{
					if (mWidgetPortalWebView != null)
					{
						mWidgetPortalWebView.loadUrl(url);
					}
				}
			});
		}
	}

	/**
	 * Converts page CSS pixels to device pixels using the screen density. With density 1.5, a
	 * value of 101 gives 151.5, and the cast truncates it to 151.
	 */
	private int convertWithScale(int pixel) 
	{ 
	     float scale = mWidgetPortalWebView.getResources().getDisplayMetrics().density; 
	     return (int) (pixel * scale); 
	} 

	/**
	 * True when the page in the web view is on the portal URL's origin (scheme, host and port):
	 * only the portal is handed the stored password and the device's serial and MAC address.
	 */
	private boolean isPortalPage()
	{
		// String.valueOf turns a null page URL into the text "null". That text parses with no
		// scheme, so the check fails when no page URL is known. The port comparison is exact, so
		// an explicit default port does not match an implicit one: on Uri, 443 is not equal to -1.
		Uri page = Uri.parse(String.valueOf(mWidgetPortalWebView.getPageUrl()));
		Uri portal = Uri.parse(mWidgetPortalUrl);
		return page.getScheme() != null && page.getScheme().equalsIgnoreCase(portal.getScheme())
				&& page.getHost() != null && page.getHost().equalsIgnoreCase(portal.getHost())
				&& page.getPort() == portal.getPort();
	}

	/**
	 * Runs the bridge's work on the UI thread of the activity, and drops it once the fragment is
	 * detached: the portal may still call the bridge while the fragment is torn down.
	 */
	private void runOnUiThread(Runnable runnable)
	{
		Activity activity = getActivity();
		if (activity != null)
		{
			activity.runOnUiThread(runnable);
		}
	}

	final class JavaScriptAPI
	{
		@android.webkit.JavascriptInterface
		public void stop()
		{
			Log.d(TAG, "Stop");
			runOnUiThread(new Runnable() 
		    { 
				public void run() 
				{
					if (mOnWidgetPortalFragmentListener != null) {
						mOnWidgetPortalFragmentListener.onWidgetPortalFragmentStop();
					}
				} 
		    }); 
		}

		@android.webkit.JavascriptInterface
		public void pause()
		{
			Log.d(TAG, "Pause");
			runOnUiThread(new Runnable() 
		    { 
				public void run() 
				{
					if (mOnWidgetPortalFragmentListener != null) {
						mOnWidgetPortalFragmentListener.onWidgetPortalFragmentPause();
					}
				} 
		    }); 
		}

		@android.webkit.JavascriptInterface
		public void play(final String url)
		{
			Log.d(TAG, "play: " + url);
			runOnUiThread(new Runnable() 
		    { 
				public void run() 
				{
					if (mOnWidgetPortalFragmentListener != null) {
						mOnWidgetPortalFragmentListener.onWidgetPortalFragmentPlay(url);
					}
				} 
		    }); 
		}

		@android.webkit.JavascriptInterface
		public void resume(final long position)
		{
			Log.d(TAG, "Resume:" + position);
			
			runOnUiThread(new Runnable() 
		    { 
				public void run() 
				{
					if (mOnWidgetPortalFragmentListener != null) {
						mOnWidgetPortalFragmentListener.onWidgetPortalFragmentResume(position);
					}
				} 
		    }); 
		}

		@android.webkit.JavascriptInterface
		public void setVideo(int x, int y, int width, int height, int duration)
		{
			Log.d(TAG, "SetVideo: " + y + ", " + x + ", " + width + ", " + height);

			// The page's rectangle is scaled to device pixels before posting, so the listener
			// receives final screen coordinates.
			final int convertedX = convertWithScale(x);
			final int convertedY = convertWithScale(y);
			final int convertedWidth = convertWithScale(width);
			final int convertedHeight = convertWithScale(height);
			
			runOnUiThread(new Runnable() 
		    { 
				public void run() 
				{
					if (mOnWidgetPortalFragmentListener != null) {
						mOnWidgetPortalFragmentListener.onWidgetPortalFragmentSetVideo(convertedX, convertedY, convertedWidth, convertedHeight);
					}
				} 
		    }); 
		}

		@android.webkit.JavascriptInterface
		public void fullscreen(int duration)
		{
			Log.d(TAG, "fullscreen");
			
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					if (mOnWidgetPortalFragmentListener != null) {
						mOnWidgetPortalFragmentListener.onWidgetPortalFragmentFullScreen();
					}
				}
			});
		}

		@android.webkit.JavascriptInterface
		public String getMacAddress()
		{
			Log.d(TAG, "GetMacAddress");

			String result = "";
			// The MAC address goes only to a page on the portal's origin. Any other page, or a
			// detached fragment, gets "".
			if (mOnWidgetPortalFragmentListener != null && isPortalPage()) {
				result =  mOnWidgetPortalFragmentListener.onWidgetPortalFragmentGetMacAddress();
			}
			
			return result;
		}

		@android.webkit.JavascriptInterface
		public String getIpAddress()
		{
			Log.d(TAG, "GetIpAddress");
			
			// Served without a listener or origin check, so it works even after detach.
			return NetworkUtils.getIpAddress();
		}

		@android.webkit.JavascriptInterface
		public String getDisplay()
		{
			Log.d(TAG, "GetDisplay");
			return Build.DISPLAY;
		}

		@android.webkit.JavascriptInterface
		public String getDevice()
		{
			Log.d(TAG, "GetDevice");
			return Build.DEVICE;
		}

		@android.webkit.JavascriptInterface
		public String getModel()
		{
			Log.d(TAG, "GetModel: " + Build.MODEL);

			return Build.MODEL;
		}

		@android.webkit.JavascriptInterface
		public String getManufacturer()
		{
			Log.d(TAG, "GetManufaturer");

			return Build.MANUFACTURER;
		}

		@android.webkit.JavascriptInterface
		public String getBuildVersion()
		{
			Log.d(TAG, "GetBuildVersion");

			// The portal calls this early during startup, so it also serves as the moment to send
			// the current orientation to the page.
			postRotationEvent(mWidgetPortalWebView.getResources().getConfiguration().orientation);
			
			// if the callback is not used there is no more checks, and we can say the portal is loaded.
			if(!mIsPortalLoadedCallbackAvailable)
			{
				mWidgetPortalBootstrapped = true;
			}

			return BuildConfig.VERSION_NAME;
		}

		@android.webkit.JavascriptInterface
		public String getSerialNumber()
		{
			// Same rule as getMacAddress: the serial number goes only to the portal's origin while
			// a listener is attached, and is "" otherwise.
			String serial = mOnWidgetPortalFragmentListener != null && isPortalPage() ? mOnWidgetPortalFragmentListener.onWidgetPortalFragmentGetSerial() : "";
			Log.d(TAG, "GetSerialNumber: " + serial);

			return serial;
		}

		@android.webkit.JavascriptInterface
		public String getFirmwareVersion()
		{
			Log.d(TAG, "GetFirmwareVersion: " + Build.VERSION.RELEASE);

			return Build.VERSION.RELEASE;
		}

		@android.webkit.JavascriptInterface
		public void setWidgetPortalProperties(String properties)
		{
			Log.d(TAG, "setWidgetPortalProperties");

			Gson gson = new Gson();
			try
			{
				// Replaces the whole properties object. On a JsonSyntaxException the previous
				// properties are kept and only an error is logged.
				mWidgetPortalProperties = gson.fromJson(properties, WidgetPortalProperties.class);
			}
			catch(JsonSyntaxException jsonSyntaxException)
			{
				Log.e(TAG, "The properties was syntactically incorrect", jsonSyntaxException);
			}
		}

		@android.webkit.JavascriptInterface
		public int getInitialOrientation()
		{
			final int orientation = mWidgetPortalWebView.getResources().getConfiguration().orientation;
			// The portal expects 1 for portrait and 3 otherwise.
			int orientationWidgetPortal = orientation == Configuration.ORIENTATION_PORTRAIT ? 1 : 3;
			Log.d(TAG, "GetInitialOrientation: " + orientationWidgetPortal);
			return orientationWidgetPortal;
		}

		@android.webkit.JavascriptInterface
		public String getBuildDate()
		{
			Log.d(TAG, "GetBuildDate: " + BuildConfig.BUILD_TIME);
			return BuildConfig.BUILD_TIME;
		}

		
		@android.webkit.JavascriptInterface
		public long getDuration()
		{
			Log.d(TAG,"getDuration");
			// Answered synchronously on the bridge thread. A detached fragment reports 0.
			return mOnWidgetPortalFragmentListener != null? mOnWidgetPortalFragmentListener.onWidgetPortalFragmentGetDuration():0L;
		}

		@android.webkit.JavascriptInterface
		public void onPortalLoaded()
		{
			Log.d(TAG,"onPortalLoaded");
			if (mOnWidgetPortalFragmentListener != null) {
				// The bootstrapped flag is set here only when the portal was declared to send this
				// callback. Otherwise getBuildVersion has already set it. Nothing is recorded
				// while no listener is attached.
				if(mIsPortalLoadedCallbackAvailable)
				{
					mWidgetPortalBootstrapped = true;
				}
				
				mOnWidgetPortalFragmentListener.onWidgetPortalFragmentOnPortalLoaded();
			}
		}

		@android.webkit.JavascriptInterface
		public long getCurrentPosition()
		{
			Log.d(TAG, "GetCurrentPosition");
			// Returned synchronously to the page. A detached fragment reports 0.
			return mOnWidgetPortalFragmentListener != null ? mOnWidgetPortalFragmentListener.onWidgetPortalFragmentGetPosition():0L;
		}

		@android.webkit.JavascriptInterface
		public void setPosition(final int msec)
		{
			Log.d(TAG, "gotoPosition: " + msec);
			runOnUiThread(new Runnable() 
		    { 
				public void run() 
				{
					if (mOnWidgetPortalFragmentListener != null) {
						mOnWidgetPortalFragmentListener.onWidgetPortalFragmentSetPosition(msec);
					}
				} 
		    }); 
		}

		@android.webkit.JavascriptInterface
		public void fastForward()
		{
			Log.d(TAG, "FastForward");
		}

		@android.webkit.JavascriptInterface
		public void rewind()
		{
			Log.d(TAG, "Rewind");
		}

		@android.webkit.JavascriptInterface
		public void showMenu(final int duration)
		{
			Log.d(TAG, "ShowMenu: " + duration);
			runOnUiThread(new Runnable() 
		    { 
				public void run() 
				{
					if (mOnWidgetPortalFragmentListener != null) {
						mOnWidgetPortalFragmentListener.onWidgetPortalFragmentShowMenu();
					}
				} 
		    }); 
		}

		@android.webkit.JavascriptInterface
		public void hideMenu(final int duration)
		{
			Log.d(TAG, "HideMenu: " + duration);
			runOnUiThread(new Runnable() 
		    { 
				public void run() 
				{
					if (mOnWidgetPortalFragmentListener != null) {
						mOnWidgetPortalFragmentListener.onWidgetPortalFragmentHideMenu();
					}
				} 
		    }); 
		}

		@android.webkit.JavascriptInterface
		public String getTypeDetail()
		{
			Log.d(TAG, "Get Type Detail");
			// Returns "" when detached, so the page always receives a string.
			return mOnWidgetPortalFragmentListener != null ? mOnWidgetPortalFragmentListener.onWidgetPortalFragmentGetTypeDetail() : "";
		}

		@android.webkit.JavascriptInterface
		public void onBackEvent(boolean finishNative)
		{
			Log.d(TAG, "onBackEvent: " + finishNative);
			
			// finishNative set to false is ignored. The page then keeps handling the back press
			// itself, as backPressed asked it to.
			if(finishNative)
			{
				if (mOnWidgetPortalFragmentListener != null) {
					mOnWidgetPortalFragmentListener.onWidgetPortalFragmentFinishActivity();
				}
			}
		}
		
		@android.webkit.JavascriptInterface
		public String getWebloginPassword()
		{
			// The stored password goes only to a page on the portal's origin while a listener is
			// attached. Every other case returns "".
			return mOnWidgetPortalFragmentListener != null && isPortalPage() ? mOnWidgetPortalFragmentListener.onWidgetPortalFragmentGetWebloginPassword() : "";
		}

		@android.webkit.JavascriptInterface
		public String getOTTNetworkID()
		{
			String result = "";
			if(mOnWidgetPortalFragmentListener != null)
			{
				// The listener is asked once for the log line and again for the returned value.
				Log.d(TAG,"getOttNetworkId: "+mOnWidgetPortalFragmentListener.onWidgetPortalFragmentGetOTTNetworkID());
				result = mOnWidgetPortalFragmentListener.onWidgetPortalFragmentGetOTTNetworkID();
			}

			return result;
		}

		@android.webkit.JavascriptInterface
		public boolean isPlaying()
		{
			boolean result = false;
			if(mOnWidgetPortalFragmentListener != null)
			{
				Log.d(TAG,"IsPlaying: "+mOnWidgetPortalFragmentListener.onWidgetPortalFragmentIsPlaying());
				result = mOnWidgetPortalFragmentListener.onWidgetPortalFragmentIsPlaying();
			}
			
			return result;
		}

		@android.webkit.JavascriptInterface
		public void showNavigationMenu()
		{
			Log.d(TAG, "showNavigationMenu");
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					if (mOnWidgetPortalFragmentListener != null)
						mOnWidgetPortalFragmentListener.onWidgetPortalFragmentShowNavigationMenu();
				}
			});
		}

		@android.webkit.JavascriptInterface
		public void hideNavigationMenu()
		{
			Log.d(TAG, "hideNavigationMenu");
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					if (mOnWidgetPortalFragmentListener != null)
						mOnWidgetPortalFragmentListener.onWidgetPortalFragmentHideNavigationMenu();
				}
			});
		}

		@android.webkit.JavascriptInterface
		public void sendMediaInfo(final String mediaInfo)
		{
			Log.d(TAG, "sendMediaInfo: " + mediaInfo);
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					if (mOnWidgetPortalFragmentListener != null)
						mOnWidgetPortalFragmentListener.onWidgetPortalFragmentSendMediaInfo(mediaInfo);
				}
			});
		}

		@android.webkit.JavascriptInterface
		public void setValue(final String key, final String value)
		{
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					if (mOnWidgetPortalFragmentListener != null)
						mOnWidgetPortalFragmentListener.onWidgetPortalFragmentSetValue(key, value);
				}
			});

		}
		
		@android.webkit.JavascriptInterface
		public String getValue(String key)
		{
			String result = "";
			
			if (mOnWidgetPortalFragmentListener != null)
			{
				// The listener receives "" as the default for keys it does not know. A detached
				// fragment also answers "".
				result = mOnWidgetPortalFragmentListener.onWidgetPortalFragmentGetValue(key, "");
			}

			return result;
		}

		@android.webkit.JavascriptInterface
		public void setOrientation(String orientation, boolean locked)
		{
			// Unlike most setters on the bridge, this one and loadExternalUri call the listener
			// directly on the bridge thread, without posting to the UI thread.
			if (mOnWidgetPortalFragmentListener != null)
			{
				mOnWidgetPortalFragmentListener.onWidgetPortalFragmentSetOrientation(orientation, locked);
			}
		}

		@android.webkit.JavascriptInterface
		public void loadExternalUri(final String url, final String title, final String mimeType)
		{
			if (mOnWidgetPortalFragmentListener != null)
			{
				mOnWidgetPortalFragmentListener.onWidgetPortalFragmentLoadExternalUri(url, title, mimeType);
			}
		}

		@android.webkit.JavascriptInterface
		public boolean setCloseCaption(final String id)
		{
			Log.d(TAG, "setCloseCaption " + id);
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					if (mOnWidgetPortalFragmentListener != null)
						mOnWidgetPortalFragmentListener.onWidgetPortalFragmentSetClosedCaption(id);
				}
			});

			// Returns true as soon as the work is queued, before the listener runs, so the page
			// learns nothing about the outcome. The other boolean setters on the bridge follow the
			// same pattern.
			return true;
		}

		@android.webkit.JavascriptInterface
		public boolean setSubtitleLanguage(final String iso1, final String iso2)
		{
			Log.d(TAG,"setSubtitleLanguage: "+ iso1+", "+iso2);
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					if (mOnWidgetPortalFragmentListener != null)
						mOnWidgetPortalFragmentListener.onWidgetPortalFragmentSetSubtitleLanguage(iso1, iso2);
				}
			});

			return true;
		}

		@JavascriptInterface
		public boolean setSubtitleLanguage(final String language)
		{
			Log.d(TAG,"setSubtitleLanguage: "+ language);
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					if (mOnWidgetPortalFragmentListener != null)
						mOnWidgetPortalFragmentListener.onWidgetPortalFragmentSetSubtitleLanguage(language, "");
				}
			});

			return true;
		}

		@android.webkit.JavascriptInterface
		public boolean enableSubtitles()
		{
			Log.d(TAG, "enableSubtitles");
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					if (mOnWidgetPortalFragmentListener != null)
						mOnWidgetPortalFragmentListener.onWidgetPortalFragmentSubtitleEnabled(true);
				}
			});

			return true;
		}

		@android.webkit.JavascriptInterface
		public boolean disableSubtitles()
		{
			Log.d(TAG, "disableSubtitles");
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					if (mOnWidgetPortalFragmentListener != null)
						mOnWidgetPortalFragmentListener.onWidgetPortalFragmentSubtitleEnabled(false);
				}
			});

			return true;
		}

		@android.webkit.JavascriptInterface
		public void setExternalSubtitlePath(final String id, final String jsonData)
		{
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					// If the JSON has no "path" key, the listener is given "". Invalid JSON is
					// only logged, and the listener is not called.
					String path = "";
					JSONObject json;

						try
						{
							json = new JSONObject(jsonData);

							if (json.has("path"))
							{
								path = json.getString("path");
							}

							if (mOnWidgetPortalFragmentListener != null)
								mOnWidgetPortalFragmentListener.onWidgetPortalFragmentSetExternalSubtitlePath(path);
						}
						catch (JSONException e)
						{
							Log.e(TAG, "JSONException with id: " + id + " data: " + jsonData, e);
						}
				}
			});

			// The acceptance reply is sent immediately, before the posted parsing has run. The
			// page therefore sees success even when the JSON later fails to parse.
			responseAsync(id, true, "{}");
		}

		@android.webkit.JavascriptInterface
		public boolean setAudioLanguage(final String iso1, final String iso2)
		{
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					if (mOnWidgetPortalFragmentListener != null)
						mOnWidgetPortalFragmentListener.onWidgetPortalFragmentSetAudioLanguage(iso1, iso2);
				}
			});

			return true;
		}

		@android.webkit.JavascriptInterface
		public String getName()
		{
			// A detached fragment answers with the device model instead of the listener's name.
			return mOnWidgetPortalFragmentListener != null ? mOnWidgetPortalFragmentListener.onWidgetPortalFragmentGetName() : Build.MODEL;
		}

		@android.webkit.JavascriptInterface
		public boolean openDebugSettings()
		{
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					if (mOnWidgetPortalFragmentListener != null)
						mOnWidgetPortalFragmentListener.onWidgetPortalFragmentOpenDebugSettings();
				}
			});

			return true;
		}

		@android.webkit.JavascriptInterface
		public void getConnectionState(final String id, String jsonData)
		{
			if(mOnWidgetPortalFragmentListener != null)
			{
				// The reply is a JavaScript object literal with unquoted keys. It works because
				// responseAsync evaluates it as code, for example {state: "UP", type: "<enum
				// name>"}. No reply is sent while detached.
				String connectionStateString = (mOnWidgetPortalFragmentListener.onWidgetPortalIsOnline()) ? "UP" : "DOWN";
				String connectionTypeString = mOnWidgetPortalFragmentListener.onWidgetPortalGetConnectionType().name();
				responseAsync(id, true, "{state: \"" + connectionStateString + "\", type: \"" + connectionTypeString + "\"}");
			}
		}

		@android.webkit.JavascriptInterface
		public boolean isDownloadSupported()
		{
			// Always true, whatever the listener supports.
			return true;
		}

		@android.webkit.JavascriptInterface
		public void listDownloads(final String id, String jsonData)
		{
			if(mOnWidgetPortalFragmentListener != null) {
				// Each Download is converted by DownloadTransformer into a JSON array element. An
				// empty list replies with "[]".
				List<Download> updatedDownloadList = mOnWidgetPortalFragmentListener.onWidgetPortalListDownloads();
				DownloadTransformer dt = new DownloadTransformer();
				JSONArray jsonArray = new JSONArray();
				for (Download download : updatedDownloadList) {
					jsonArray.put(dt.downloadToJsonObject(download));
				}
				responseAsync(id, true, jsonArray.toString());
			}
		}

		@android.webkit.JavascriptInterface
		public void startDownload(final String id, String jsonData)
		{
			if(mOnWidgetPortalFragmentListener != null) {
				Gson gson = new Gson();
				DownloadTransformer dt = new DownloadTransformer();
				// Input the transformer cannot turn into a Download is rejected with -1 and "{}".
				Download download = dt.jsonStringToDownload(jsonData);

				if (download != null) {
					// The listener may return a changed Download. That object, serialized with
					// Gson rather than the transformer, becomes the reply.
					download = mOnWidgetPortalFragmentListener.onWidgetPortalStartDownload(download);
					String newMetadataObject = gson.toJson(download);
					responseAsync(id, true, newMetadataObject);
				} else {
					responseAsync(id, false, "{}");
				}
			}
		}

		@android.webkit.JavascriptInterface
		public void pauseDownload(final String id, final String jsonData)
		{
			if(mOnWidgetPortalFragmentListener != null) {
				Log.e(TAG, "pauseDownload id: " + id + " data: " + jsonData);
			}
		}

		@android.webkit.JavascriptInterface
		public void resumeDownload(final String id, final String jsonData)
		{
			if(mOnWidgetPortalFragmentListener != null) {
				Log.e(TAG, "resumeDownload id: " + id + " data: " + jsonData);
			}
		}

		@android.webkit.JavascriptInterface
		public void cancelDownload(final String id, final String jsonData)
		{
			if(mOnWidgetPortalFragmentListener != null) {
				DownloadTransformer dt = new DownloadTransformer();
				Download download = dt.jsonStringToDownload(jsonData);

				if (download != null) {
					// Cancelling goes through the same listener call as deleteDownload and replies
					// the same way.
					mOnWidgetPortalFragmentListener.onWidgetPortalDeleteDownload(download);
					responseAsync(id, true, "{}");
				} else {
					responseAsync(id, false, "{}");
				}
			}
		}

		@android.webkit.JavascriptInterface
		public void deleteDownload(final String id, String jsonData)
		{
			if(mOnWidgetPortalFragmentListener != null) {
				DownloadTransformer dt = new DownloadTransformer();
				Download download = dt.jsonStringToDownload(jsonData);

				if (download != null) {
					mOnWidgetPortalFragmentListener.onWidgetPortalDeleteDownload(download);
					responseAsync(id, true, "{}");
				} else {
					responseAsync(id, false, "{}");
				}
			}
		}

		@android.webkit.JavascriptInterface
		public void updateDownload(final String id, String jsonData)
		{
			if(mOnWidgetPortalFragmentListener != null) {
				DownloadTransformer dt = new DownloadTransformer();
				Download download = dt.jsonStringToDownload(jsonData);

				if (download != null) {
					mOnWidgetPortalFragmentListener.onWidgetPortalUpdateDownload(download);
					// On success the page's own JSON is sent back unchanged as the reply.
					responseAsync(id, true, jsonData);
				} else {
					responseAsync(id, false, "{}");
				}
			}
		}

		@android.webkit.JavascriptInterface
		public void loadOnlinePortal(final String id, String jsonData)
		{
			if(mOnWidgetPortalFragmentListener != null) {
				mOnWidgetPortalFragmentListener.onWidgetPortalLoadOnlinePortal();
				responseAsync(id, true, "{}");
			}
		}

		@android.webkit.JavascriptInterface
		public void loadOfflinePortal(final String id, String jsonData)
		{
			if(mOnWidgetPortalFragmentListener != null) {
				mOnWidgetPortalFragmentListener.onWidgetPortalLoadOfflinePortal();
				responseAsync(id, true, "{}");
			}
		}

		@android.webkit.JavascriptInterface
		public long getDownloadManagerVersion()
		{
			// -1 is the answer when no listener is attached. getCastingManagerVersion uses the
			// same rule.
			long result = -1;

			if(mOnWidgetPortalFragmentListener != null)
			{
				result = mOnWidgetPortalFragmentListener.onWidgetPortalGetDownloadManagerVersion();
			}

			return result;
		}

		@android.webkit.JavascriptInterface
		public long getCastingManagerVersion()
		{
			long result = -1;

			if(mOnWidgetPortalFragmentListener != null)
			{
				result = mOnWidgetPortalFragmentListener.onWidgetPortalGetCastingManagerVersion();
			}

			return result;
		}

		@android.webkit.JavascriptInterface
		public void connectToCastingDevice(final String id, final String jsonData)
		{
			Log.e(TAG, "MVA ConnectToCastingDevice: " + jsonData);
			if(mOnWidgetPortalFragmentListener != null) {
				runOnUiThread(new Runnable() {

					public void run() {
						// Checked again inside the runnable because the fragment can detach
						// between posting and running.
						if (mOnWidgetPortalFragmentListener != null) {
							JSONObject json;
							try {
								json = new JSONObject(jsonData);

								// playOnConnect defaults to true when the key is missing. A
								// missing deviceId or malformed JSON is answered with a rejection
								// instead of a connect.
								boolean playOnConnect = true;
								if (json.has("playOnConnect")) {
									playOnConnect = json.getBoolean("playOnConnect");
								}

								if (json.has("deviceId")) {
									String deviceId = json.getString("deviceId");
									Log.e(TAG, "MVA Connect to casting device: " + deviceId);
									mOnWidgetPortalFragmentListener.onWidgetPortalFragmentConnectToCastingDevice(deviceId, playOnConnect);
									responseAsync(id, true, "{}");
								} else {
									responseAsync(id, false, "{}");
								}
							} catch (JSONException e) {
								Log.e(TAG, "JSONException with id: " + id + " data: " + jsonData, e);
								responseAsync(id, false, "{}");
							}
						}
					}
				});
			}
		}

		@android.webkit.JavascriptInterface
		public void disconnectFromCastingDevice(final String id, final String jsonData)
		{
			if(mOnWidgetPortalFragmentListener != null) {
				runOnUiThread(new Runnable() {

					public void run() {
						if (mOnWidgetPortalFragmentListener != null) {
							Log.e(TAG, "MVA Disconnect from casting device");
							mOnWidgetPortalFragmentListener.onWidgetPortalFragmentDisconnectFromCastingDevice();
							responseAsync(id, true, "{}");
						}
					}
				});
			}
		}

		@android.webkit.JavascriptInterface
		public void getAvailableCastingDevices(final String id, final String jsonData)
		{
			if(mOnWidgetPortalFragmentListener != null) {
				runOnUiThread(new Runnable() {

					public void run() {
						if (mOnWidgetPortalFragmentListener != null) {
							List<CastingDevice> devices = mOnWidgetPortalFragmentListener.onWidgetPortalFragmentGetAvailableCastingDevices();

							// Gson serializes the device list as a JSON array, so the reply is a
							// JavaScript array literal.
							responseAsync(id,true, new Gson().toJson(devices));

						}
					}
				});
			}
		}

		@android.webkit.JavascriptInterface
		public void getCastingState(final String id, final String jsonData)
		{
			if(mOnWidgetPortalFragmentListener != null) {
				runOnUiThread(new Runnable() {

					public void run() {
						if (mOnWidgetPortalFragmentListener != null) {

							// The reply has the same shape as the onNativeCastSenderStateChanged
							// event, so the page can handle a pulled state and a pushed state with
							// one handler.
							responseAsync(id,true, getCastStateChangedJsonString(mOnWidgetPortalFragmentListener.onWidgetPortalFragmentGetCastingConnectionState(),
									mOnWidgetPortalFragmentListener.onWidgetPortalFragmentGetCastingDevice(),
									mOnWidgetPortalFragmentListener.onWidgetPortalFragmentGetCastingSession()));
						}
					}
				});
			}
		}

		@android.webkit.JavascriptInterface
		public void setMetadata(final String id, final String metadata)
		{
			Log.d(TAG,"MVA meta data received: " + metadata);
			if(mOnWidgetPortalFragmentListener != null) {
				runOnUiThread(new Runnable() {

					public void run() {
						if (mOnWidgetPortalFragmentListener != null) {
							mOnWidgetPortalFragmentListener.onWidgetPortalSetMetadata(metadata);
						}
					}
				});
			}
			// Sent even when no listener is attached, so the page always gets an acceptance for
			// setMetadata.
			responseAsync(id, true, "{}");
		}
	}

	public void backPressed()
	{
		// The back press goes to the page only once the portal is bootstrapped and has enabled
		// native back support. The page can then call onBackEvent(true) to close the activity. In
		// every other case the activity is finished directly.
		if(mWidgetPortalBootstrapped && mWidgetPortalProperties.isNativeBackEventSupport())
		{
			loadUrl("javascript:if(fokusEnv&&fokusEnv.widgetManager){fokusEnv.widgetManager.fireBackEvent();}else{console.log('From Android native code: fokusEnv or widgetmanager not initialized!')}");
		}
		else if(mOnWidgetPortalFragmentListener != null)
		{
			mOnWidgetPortalFragmentListener.onWidgetPortalFragmentFinishActivity();
		}
	}
	
	/**
	 * Playback updates are dropped until the portal is bootstrapped. The values become JavaScript
	 * number literals in a call on nativeTablet.
	 */
	public void onStateChanged(int state, long duration, long position)
	{
		if(mWidgetPortalBootstrapped)
		{
			Log.d(TAG,"onStateChanged: "+state);
			loadUrl("javascript:nativeTablet.onStateChanged("+state+","+duration+","+position+");");
		}
	}

	public void fireJsEvent(String eventName, String eventParameters, int delay)
    {
        // eventParameters is wrapped in brackets, so it must be a comma-separated list of
        // JavaScript expressions or empty. For example, ("x", "{\"a\":1}", 1) calls fireEvent("x",
        // [{"a":1}], 1), and "" gives an empty array.
        loadUrl("javascript:if(fokusEnv&&fokusEnv.device&&fokusEnv.device.fireEvent){fokusEnv.device.fireEvent(\"" + eventName + "\", [" + eventParameters + "], " + delay + ");}");
    }

    public void responseAsync(String uid, boolean isAccepted, String parameters)
    {
        // parameters is inserted as raw JavaScript, so it must be a valid literal such as "{}" or
        // a JSON text. For example, uid "7", accepted, "{}" runs nativeTablet.responseAsync(7, 1,
        // {}), and a rejection passes -1.
        loadUrl("javascript:if(nativeTablet&&nativeTablet.responseAsync){nativeTablet.responseAsync(" + uid + ", " + (isAccepted ? 1 : -1) + ", " + parameters + ")}");
    }

    /**
     * Emulates a rotation event by calling nativeTablet.onOrientationChanged in the portal after a short delay,
     * passing 1 for portrait and 3 for any other orientation.
     *
     * @param orientationND The orientation from native devices perspective.
     */
    public void postRotationEvent(int orientationND)
    {
        // The portal expects 1 for portrait and 3 otherwise.
        final int orientationWidgetPortal = orientationND == Configuration.ORIENTATION_PORTRAIT ? 1 : 3;

        // The Handler is bound to the calling thread's looper. After 100 ms it hands the script to
        // loadUrl, which posts it to the web view. Landscape, for example, results in
        // nativeTablet.onOrientationChanged('3').
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                loadUrl("javascript:nativeTablet.onOrientationChanged('" + orientationWidgetPortal + "');");
            }
        }, 100);
    }

	public void onNetworkChangedEvent(boolean isOnline, ConnectionType connectionType)
	{
		if(mWidgetPortalBootstrapped)
		{
			Log.e(TAG,"onNetworkChangedEvent: "+ isOnline + " " + connectionType);
			// For example, going offline sends {"state": "DOWN", "type": "<enum name>"} as the
			// single event argument. Nothing is sent before the portal is bootstrapped.
			fireJsEvent("onConnectionStateChanged", "{\"state\": \"" + (isOnline ? "UP" : "DOWN") + "\", \"type\": \"" + connectionType.name() + "\"}", 1);
		}
	}

	public void onCastStateChanged(final CastingConnectionState castingConnectionState,
											   final CastingDevice castingDevice,
											   final CastingSession castingSession) {
		// Unlike network and playback events, cast state changes are sent whether or not the
		// portal is bootstrapped.
		fireJsEvent("onNativeCastSenderStateChanged", getCastStateChangedJsonString(castingConnectionState, castingDevice, castingSession), 1);
	}


	private String getCastStateChangedJsonString(CastingConnectionState castingConnectionState,
												 CastingDevice castingDevice,
												 CastingSession castingSession) {
		//  announce current connection state
		String connectionState = CastingConnectionState.NO_DEVICES_AVAILABLE.name();
		// A null state is reported as NO_DEVICES_AVAILABLE. With null device and session as well,
		// the result is {"connectionState":"NO_DEVICES_AVAILABLE", "castDevice": "",
		// "castSession": ""}.
		if (castingConnectionState != null) {
			connectionState = castingConnectionState.name();
		}

		// announce current device
		String connectedDevice;
		if(castingDevice != null) {
			connectedDevice = new Gson().toJson(castingDevice);
		}
		else {
			connectedDevice = "\"\"";
		}

		// announce current session
		String currentSession;

		if (castingSession != null) {
			JSONObject jsonCastSession = new JSONObject();
			// If a put fails, the exception is discarded and the object built so far is still
			// sent.
			try {
				jsonCastSession.put("playState", castingSession.getPlayState());
				jsonCastSession.put("metadata", castingSession.getMetadata());
			} catch (JSONException e) {
			}
			currentSession = jsonCastSession.toString();
		} else {
			currentSession = "\"\"";
		}

		// The device and session values are inserted unquoted because each is already a JSON
		// object or the quoted empty string.
		return "{\"connectionState\":\"" + connectionState +
				"\", \"castDevice\": " + connectedDevice +
				", \"castSession\": " + currentSession + "}";

	}

	public void onMetaDataRequested() {
		Log.e(TAG,"MVA onMetaDataRequested");
		// Empty parameters make the page's fireEvent receive an empty argument array.
		fireJsEvent("onNativeCastSenderMetadataRequest", "", 1);
	}


	public void onCastDeviceListChanged(final List<CastingDevice> castingDevices) {
		// The serialized list becomes the single argument inside fireJsEvent's brackets, so the
		// page receives one array of devices.
		fireJsEvent("onNativeCastReceiverDeviceListChanged", new Gson().toJson(castingDevices), 1);
	}

	/**
	 * Opens a chooser for the file chooser intent requested by the web view.
	 *
	 *  @param requestCode      The request code of the sender
     *  @param fileChooserIntent The intent to be started
	 */
	@Override
	public void fokusOnWebViewOpenFileChooser(final int requestCode, final Intent fileChooserIntent)
	{
		Log.d(TAG,"onFokusOnWebViewFileChooser");

		getActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if(mOnWidgetPortalFragmentListener != null)
				{
					// Started from the fragment rather than the activity, so the result comes back
					// through this fragment's onActivityResult and on to the web view with the
					// same requestCode.
					Intent chooserIntent = Intent.createChooser(fileChooserIntent, getString(R.string.webview_filechooser));
					startActivityForResult(chooserIntent, requestCode);
				}
			}
		});
	}

	@Override
	public void fokusOnWebViewOnReceivedError(final int errorCode, final String failingUrl)
	{
		// Web view errors are moved to the UI thread before they reach the listener. No error is
		// reported while the fragment is detached.
		getActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if(mOnWidgetPortalFragmentListener != null)
				{
					mOnWidgetPortalFragmentListener.onWidgetPortalFragmentError(errorCode,failingUrl);
				}
			}
		});
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent)
	{
		// Returns false when detached, so the web view handles the touch itself. Otherwise the
		// listener's return value decides whether the touch is consumed.
		return mOnWidgetPortalFragmentListener != null ? mOnWidgetPortalFragmentListener.onWidgetPortalFragmentOnTouch(view, motionEvent) : false;
	}
}
