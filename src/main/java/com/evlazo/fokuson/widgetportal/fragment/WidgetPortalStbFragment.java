/*
 * Hosts a WebView that loads a portal page and exposes a Java object to its JavaScript, so the
 * page can read device details and drive playback, subtitles, storage and apps through the host.
 * The host context must implement OnWidgetPortalStbListener; it is captured on attach and the
 * bridge methods forward to it, usually after posting to the UI thread. Calls back into the page
 * go through loadUrl with javascript: URLs, used by onStateChanged, responseAsync and
 * onAppListChanged. Asynchronous page requests carry an asyncId that is echoed back through
 * responseAsync, and app deletion keeps that id until deleteAppOnActivityResult reports the
 * outcome. loadUrl does nothing until onCreateView has created the WebView.
 */
package com.evlazo.fokuson.widgetportal.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.evlazo.android.fokusonlibrary.api.AppController;
import com.evlazo.android.fokusonlibrary.model.AppEntry;
import com.evlazo.android.fokusonlibrary.model.WidgetPortalProperties;
import com.evlazo.android.fokusonlibrary.util.NetworkUtils;
import com.evlazo.fokuson.widgetportal.service.OnWidgetPortalStbListener;
import com.evlazo.android.view.FokusOnWebview;
import com.evlazo.fokusonlibrary.android.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WidgetPortalStbFragment extends Fragment {

    private static final String TAG = WidgetPortalStbFragment.class.getSimpleName();

    /**
     * Argument keys written by newInstance and read back in onCreateView.
     */
    private static final String INTENT_KEY_WIDGET_PORTALURL = "INTENT_KEY_WIDGET_PORTALURL";
    private static final String INTENT_KEY_WIDGET_SUSPEND_ON_PAUSE = "INTENT_KEY_WIDGET_SUSPEND_ON_PAUSE";

    /**
     * Created in onCreateView; while it is still null, loadUrl, reloadPortal and the lifecycle
     * methods skip their WebView work.
     */
    private WebView mWidgetPortalWebView;
    /**
     * Set by onAttachToContext; each bridge method that uses it checks it for null first, except
     * getSerialNumber, which calls it before the check.
     */
    private OnWidgetPortalStbListener mOnWidgetPortalStbListener;
	private String mWidgetPortalUrl;
    /**
     * Id of the deleteApp request whose outcome is still pending; set only when onWpDeleteApp
     * returns true, and reset to "" by deleteAppOnActivityResult.
     */
    private String mDeleteAppAsyncId;
	private WidgetPortalChromeClient mChromeClient;
	private WidgetPortalWebViewClient mWebViewClient;
    /**
     * Defaults are set in onCreateView, and setWidgetPortalProperties replaces the whole object
     * with whatever the page sends.
     */
    private WidgetPortalProperties mWidgetPortalProperties;
    /**
     * Overwritten in onCreateView from the arguments, where Bundle.getBoolean yields false if the
     * key is absent.
     */
    private boolean mSuspendWebViewOnPause = true;

    /**
     * Multiplier applied by convertWithScale to every coordinate the page passes to
     * setVideoPosition.
     */
    public static final float DENSITY_XHDPI = 1.5f;

    public WidgetPortalStbFragment()
    {

    }

    /**
     * onCreateView reads its URL and pause flag from these arguments without a null check, so
     * instances must be built here and not through the bare constructor.
     */
    public static WidgetPortalStbFragment newInstance(String widgetPortalUrl, boolean suspendOnPause)
    {
        WidgetPortalStbFragment widgetPortalFragment = new WidgetPortalStbFragment();
        Bundle args = new Bundle();
        args.putString(INTENT_KEY_WIDGET_PORTALURL, widgetPortalUrl);
        args.putBoolean(INTENT_KEY_WIDGET_SUSPEND_ON_PAUSE, suspendOnPause);
        widgetPortalFragment.setArguments(args);
        return widgetPortalFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachToContext(context);
    }


    /*
     * Deprecated in API 23 but still needed for API 22 and lower.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // From API 23 the framework already calls onAttach(Context), so this guard keeps
        // onAttachToContext from running twice for one attach.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M){
            onAttachToContext(activity);
        }
    }

    /*
     * Called when the fragment attaches to the context
     */
    private void onAttachToContext(Context context) {
        try {
            // A failed cast becomes an IllegalArgumentException, so attaching to a host that lacks
            // the listener interface fails at once rather than at the first bridge call.
            mOnWidgetPortalStbListener = (OnWidgetPortalStbListener) context;
        } catch (ClassCastException e) {
            throw new IllegalArgumentException(context.toString() + " does not implement the OnWidgetPortalFragmentListener interface");
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (mWidgetPortalWebView != null) {
            // pauseTimers and resumeTimers act on every WebView in the process, so they are paired
            // here under the same flag as in onPause.
            if (mSuspendWebViewOnPause) {
                mWidgetPortalWebView.resumeTimers();
                mWidgetPortalWebView.onResume();
            }
            // Focus is requested even when the WebView was not suspended, so key events go to the
            // page after returning.
            mWidgetPortalWebView.requestFocus();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // When the flag is false, the page keeps running its scripts and timers while the fragment
        // is paused.
        if(mWidgetPortalWebView != null && mSuspendWebViewOnPause) {
            mWidgetPortalWebView.pauseTimers();
            mWidgetPortalWebView.onPause();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWidgetPortalWebView!= null ) {
		    mWidgetPortalWebView.loadUrl("about:blank");
            mWidgetPortalWebView.destroy();
        }
        Log.d(TAG, "onDestroy");
    }

    
    
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Settings and the JavaScript bridge are all configured here, before the first posted load
        // can run.
        View rootView = inflater.inflate(R.layout.fragment_widget_portal_stb, container, false);

        Bundle bundle = getArguments();
        // Defaults that stay in force until the page calls setWidgetPortalProperties.
        mWidgetPortalProperties = new WidgetPortalProperties();
        mWidgetPortalProperties.setNativeBackEventSupport(false);
        mWidgetPortalProperties.setTypeDetailHlsPlayer(false);

        // The layout must declare a FokusOnWebview with this id, or the cast fails.
        mWidgetPortalWebView = (FokusOnWebview) rootView.findViewById(R.id.widgetPortalWebView);
        mWidgetPortalWebView.requestFocus();
        mWidgetPortalUrl = bundle.getString(INTENT_KEY_WIDGET_PORTALURL);
        mSuspendWebViewOnPause = bundle.getBoolean(INTENT_KEY_WIDGET_SUSPEND_ON_PAUSE);

        mWebViewClient = new WidgetPortalWebViewClient();
		mChromeClient = new WidgetPortalChromeClient();
		mWidgetPortalWebView.setWebViewClient(mWebViewClient);
        mWidgetPortalWebView.setWebChromeClient(mChromeClient);
		mWidgetPortalWebView.getSettings().setJavaScriptEnabled(true);
		mWidgetPortalWebView.getSettings().setSupportZoom(false);
		mWidgetPortalWebView.getSettings().setLoadsImagesAutomatically(true);
        mWidgetPortalWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWidgetPortalWebView.getSettings().setAppCacheEnabled(false);
        // Apps targeting Lollipop and later block HTTP subresources on HTTPS pages by default;
        // compatibility mode relaxes that.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
            mWidgetPortalWebView.getSettings().setMixedContentMode(
                    WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // The page reaches this object as window.androidstb; an interface added this way becomes
        // visible only to pages loaded afterwards, so it is registered before the first load.
        mWidgetPortalWebView.addJavascriptInterface(new JavaScriptAPI(), "androidstb");
        // The load is posted, so it runs after this method returns and after the settings below
        // have been applied.
        loadUrl(mWidgetPortalUrl);

        if(mOnWidgetPortalStbListener!=null)
			mOnWidgetPortalStbListener.onWpOnPortalLoading();

    	mWidgetPortalWebView.getSettings().setUseWideViewPort(true);

        mWidgetPortalWebView.setBackgroundColor(Color.TRANSPARENT);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // setWebContentsDebuggingEnabled is static and applies to every WebView in the app
            // process, not just this one.
            if (mOnWidgetPortalStbListener!=null && mOnWidgetPortalStbListener.onWpIsDebug())
                FokusOnWebview.setWebContentsDebuggingEnabled(true);
        }

        mWidgetPortalWebView.requestFocus();

        return rootView;
    }
    
   
    
    
    /**
     * Pushes player state into the page; for example, state 3 with duration 120000 becomes
     * javascript:nativeAndroid.onPlayerStateChanged(3,120000);.
     */
    public void onStateChanged(int state, long duration) {
   	    Log.d(TAG, "onStateChanged! " + state );
   	    loadUrl("javascript:nativeAndroid.onPlayerStateChanged(" + state + "," + duration + ");");
    }
    
    
    /**
     * asyncId and content are spliced into the script as raw source, so the id must already be a
     * valid JavaScript value and content a JSON literal. success maps to 1 or -1; for example,
     * ("7", false, {"success": false}) yields responseAsync(7, -1, {"success": false}). The guard
     * makes the call do nothing on pages without fokusEnv.device.responseAsync.
     */
    public void responseAsync(String asyncId, boolean success, String content) {
        loadUrl("javascript:if(fokusEnv&&fokusEnv.device&&fokusEnv.device.responseAsync){fokusEnv.device.responseAsync(" +
                asyncId + ", " + (success ? 1 : -1) + ", " +  content +")}");
    }


    /*
     * Loads the URL inside the widget portal web view
     */
	public void loadUrl(final String url) {
        // Bridge methods call this from a WebView background thread, and the WebView may only be
        // used on its own thread, so the load is posted. The second null check covers the gap
        // before the posted task runs, and calls made before onCreateView are dropped.
        Log.d(TAG, "loadUrl: " + url);
		if(mWidgetPortalWebView!=null) {
            mWidgetPortalWebView.post(new Runnable() {
                @Override
                public void run() {
                    if(mWidgetPortalWebView!=null) {
                        mWidgetPortalWebView.loadUrl(url);
                    }
                }
            });
        }
	}
	
	
	/**
	 * Returns the configured portal URL, not the page currently shown.
	 */
	public String getUrl() {
		return mWidgetPortalUrl;
	}
	
	
	
	public void reloadPortal() {
		if (mWidgetPortalWebView != null)
        {
            // Each load is posted separately and runs in order on the view's queue, so the blank
            // page is shown before the portal URL loads again.
            loadUrl("about:blank");
            loadUrl("");
			loadUrl(mWidgetPortalUrl);
            mOnWidgetPortalStbListener.onWpOnPortalLoading();
        }
	}
	
	
    /**
     * Turns page-finished and load-error events into listener callbacks on the UI thread.
     */
    private class WidgetPortalWebViewClient extends WebViewClient {

		@Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }


		@Override
        public void onPageFinished(WebView view, final String url) {
            super.onPageFinished(view, url);
            Log.d(TAG, "onPageFinished: " + url + " "  + view.getOriginalUrl());
            
    	    // getOriginalUrl is the URL first requested for the load, so only loads of the portal
    	    // URL count; blank pages from reloadPortal or onDestroy are ignored.
    	    if (view.getOriginalUrl() != null && view.getOriginalUrl().equals(mWidgetPortalUrl)) {
    	    	getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        if(mOnWidgetPortalStbListener!=null)
                	        mOnWidgetPortalStbListener.onWpWidgetPageFinishedLoaded();
                    }
                });
    	    }
    	}
    	
    	
    	@Override
        public void onReceivedError(WebView view, final int errorCode, final String description, final String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.d(TAG, "onReceivedError (Errorcode: " + errorCode + ", description: " + description + ", failingurl: " + failingUrl + ")");
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
        	        if(mOnWidgetPortalStbListener!=null)
        	            mOnWidgetPortalStbListener.onWpError(errorCode);
                }
            });
        }

        @TargetApi(android.os.Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            Log.d(TAG, "onReceivedError");
            // From API 23 this overload fires for subresources as well as the main page, and each
            // failure goes through the legacy overload above; super is not called, so the legacy
            // overload is not reached a second time for the same error.
            onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
        }
	}
    
    
    private class WidgetPortalChromeClient extends WebChromeClient {
    	@Override
        public void onProgressChanged(WebView view, int newProgress) {
        }


        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Confirming at once and returning true shows no dialog, so alert() in the page
            // returns immediately and the message is only logged.
            Log.d(TAG, "FoLog: OnJsAlert: " + message + " url: " + url);
            result.confirm();
            return true;
        }


        @Override
        public boolean onConsoleMessage(ConsoleMessage cm) {
            Log.d(TAG, "FoLog: onConsoleMessage " + cm.message() + " From line "
                    + cm.lineNumber() + " of " + cm.sourceId() + ", sourceId: "  + cm.sourceId());
            // Returning true marks the message as handled, so the WebView does not log it again
            // itself.
            return true;
        }
	}


    /**
     * The page calls these methods on a WebView background thread, not the UI thread. Action
     * methods therefore post their listener calls with runOnUiThread, while getters call the
     * listener directly on the bridge thread and return its answer synchronously.
     */
    final class JavaScriptAPI {
    	@JavascriptInterface
    	public void onPortalLoaded() {
    		if(mOnWidgetPortalStbListener!=null)
                mOnWidgetPortalStbListener.onWpOnPortalLoaded();
    	}
    	
    	
    	@JavascriptInterface
		public int stop() {
    		// The 0 is returned before the posted listener call runs, so it never reports whether
    		// the stop succeeded; pause, play and resume return in the same way.
    		Log.d(TAG, "Stop");
    		getActivity().runOnUiThread(new Runnable() {
                public void run() {
                	if(mOnWidgetPortalStbListener!=null)
				        mOnWidgetPortalStbListener.onWpStop();
                }
            });
    		
			return 0;
		}
    	
    	
		@JavascriptInterface
		public int pause() {
			Log.d(TAG, "Pause");
			getActivity().runOnUiThread(new Runnable() {
                public void run() {
        			if(mOnWidgetPortalStbListener!=null)
				        mOnWidgetPortalStbListener.onWpPause();
                }
            });
			
			return 0;
		}
		
		
		@JavascriptInterface
		public int play(final String url) {
			Log.d(TAG, "play url: " + url);
			getActivity().runOnUiThread(new Runnable() {
                public void run() {
                	if(mOnWidgetPortalStbListener!=null)
				        mOnWidgetPortalStbListener.onWpPlay(url);
                }
            });
			
			return 0;
		}


		@JavascriptInterface
		public boolean resume(final long position) {
            Log.d(TAG, "resume: " + position);
			getActivity().runOnUiThread(new Runnable() {
                public void run() {
                	if(mOnWidgetPortalStbListener!=null)
                		mOnWidgetPortalStbListener.onWpResume(position);
                }
            });
			
			return true;
		}
		
		
		@JavascriptInterface
		public void setVideoPosition(int x, int y, int width, int height) {
    		Log.d(TAG, "SetVideo: " + y + ", " + x + ", " + width + ", " + height + ", " + getActivity().getResources().getDisplayMetrics().density);
    		
    		// Each value is scaled by convertWithScale before it is posted; for example, (100, 50,
    		// 640, 360) becomes (150, 75, 960, 540).
    		final int convertedX = convertWithScale(x);
    		final int convertedY = convertWithScale(y);
    		final int convertedWidth = convertWithScale(width);
    		final int convertedHeight = convertWithScale(height);
    		
    		getActivity().runOnUiThread(new Runnable() {
                public void run() {
                	if(mOnWidgetPortalStbListener!=null)
				        mOnWidgetPortalStbListener.onWpSetVideo(convertedX, convertedY, convertedWidth, convertedHeight);
                }
            });
		}


        @JavascriptInterface
		public void setVideoFullScreen() {
            Log.d(TAG, "fullscreen");
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                	if(mOnWidgetPortalStbListener!=null)
				        mOnWidgetPortalStbListener.onWpVideoFullScreen();
                }
            });
		}


		@JavascriptInterface
		public String getMacAddress() {
            // Returns "" when no listener is attached.
            String localMacAddress = "";
    		if (mOnWidgetPortalStbListener != null) {
                localMacAddress =  mOnWidgetPortalStbListener.onWpGetMacAddress();
                Log.d(TAG, "GetMacAddress: " + localMacAddress);
            }
			return localMacAddress;
		}
		
	
		
		@JavascriptInterface
		public String getIpAddress() {
            String ipAddress = NetworkUtils.getIpAddress();
            Log.d(TAG, "GetIpAddress: " + ipAddress);
            return ipAddress;
		}
		
	
		
		@JavascriptInterface
		public String getDisplay() {
			// Build.DISPLAY is the build ID string shown to the user.
			Log.d(TAG, "GetDisplay: " + Build.DISPLAY);
			return Build.DISPLAY;
		}


		
		@JavascriptInterface
		public String getDevice() {
            Log.d(TAG, "GetDevice: " + Build.DEVICE);
			return Build.DEVICE;
		}


        
		@JavascriptInterface
		public String getModel() {
            // Falls back to Build.MODEL only when no listener is attached; otherwise the
            // listener's value wins, even if it is null.
            String model = Build.MODEL;
            if (mOnWidgetPortalStbListener != null) {
                Log.d(TAG, "GetModel: " + mOnWidgetPortalStbListener.onWpGetModel());
                model = mOnWidgetPortalStbListener.onWpGetModel();
            }
            return model;
		}


		
		@JavascriptInterface
		public String getManufacturer() {
            Log.d(TAG, "GetManufaturer: " + Build.MANUFACTURER);
			return Build.MANUFACTURER;
		}
		
		
		
		@JavascriptInterface
		public String getBuildVersion() {
            String versionName = "";
            if (mOnWidgetPortalStbListener != null)
                versionName = mOnWidgetPortalStbListener.onWpGetVersionName();
            return versionName;
		}
	
		
		
		@JavascriptInterface
		public String getSerialNumber() {
            String serial = mOnWidgetPortalStbListener.onWpGetSerial();
			Log.d(TAG, "GetSerialNumber: " + serial);
			if (mOnWidgetPortalStbListener == null) {
                serial = "";
            }
            return serial;
		}
		
		
		
		@JavascriptInterface
		public String getFirmwareVersion() {
            Log.d(TAG, "GetFirmwareVersion: " + Build.VERSION.RELEASE);
			return Build.VERSION.RELEASE;
		}


		@JavascriptInterface
		public void setWidgetPortalProperties(String json) {
			Log.d(TAG, "setWidgetPortalProperties");
			Gson gson = new Gson();
			try {
				// Gson returns null for null or empty input, which would leave the field null; on
				// a syntax error the exception is caught and the previous properties stay in
				// place.
				mWidgetPortalProperties = gson.fromJson(json, WidgetPortalProperties.class);
			}
			catch (JsonSyntaxException syntaxException) {
				Log.d(TAG, "The properties was syntactically incorrect", syntaxException);
			}
		}
		
		
		@JavascriptInterface
		public String getBuildDate() {
            String buildTime = "";
            if (mOnWidgetPortalStbListener != null)
        	    buildTime  = mOnWidgetPortalStbListener.onWpGetBuildTime();
            return buildTime;
		}
		
		
		@JavascriptInterface
		public long getDuration() {
            // Returns 0 when no listener is attached; getPosition follows the same rule.
            long duration = 0;
		    if (mOnWidgetPortalStbListener != null) {
                Log.d(TAG, "onWidgetPortalFragmentGetDuration: " + mOnWidgetPortalStbListener.onWpGetDuration());
                duration = mOnWidgetPortalStbListener.onWpGetDuration();
            }
			return duration;
		}
		
		
		@JavascriptInterface
		public long getPosition() {
            long position = 0;
            if (mOnWidgetPortalStbListener != null) {
                Log.d(TAG, "Get position: " + mOnWidgetPortalStbListener.onWpGetPosition());
                position = mOnWidgetPortalStbListener.onWpGetPosition();
            }
			return position;
		}
		
		
		@JavascriptInterface
		public void gotoPosition(final int msec) {
			Log.d(TAG, "gotoPosition: " + msec);
		}
		
		
		@JavascriptInterface
		public void fastForward() {
			Log.d(TAG, "FastForward");
		}



		@JavascriptInterface
		public void rewind() {
			Log.d(TAG, "Rewind");
		}
		


		@JavascriptInterface
		public void log(String message, int level) {
	         Log.d(TAG, "(JavaScript Console) " + message );
		}

		
		@JavascriptInterface
		public String getTypeDetail() {
			String detail = "";

            if (mOnWidgetPortalStbListener != null) {
                Log.d(TAG, "Get Type Detail: " + mOnWidgetPortalStbListener.onWpGetTypeDetail());
                detail = mOnWidgetPortalStbListener.onWpGetTypeDetail();
            }

			return detail;
		}
		
		
		@JavascriptInterface
		public void setValue(final String key, final String value) {
			// The store happens later on the UI thread while getValue reads at once on the bridge
			// thread, so a getValue issued right after setValue can run before the store.
			Log.d(TAG, "Storing key:" + key + " value:" + value);
			getActivity().runOnUiThread(new Runnable() {
                public void run() {
                	if(mOnWidgetPortalStbListener!=null)
				        mOnWidgetPortalStbListener.onWpSetValue(key, value);
                }
            });
		}
		
		
		@JavascriptInterface
		public String getValue(final String key) {
			String value = "";

            if (mOnWidgetPortalStbListener!= null)
                value = mOnWidgetPortalStbListener.onWpGetValue(key, "");
			Log.d(TAG, "Get value. Key: " + key + ", value: " + value);
			return value;
		}


        @JavascriptInterface
		public boolean supportsTimeshift() {
		    boolean isSupported = false;

		    if (mOnWidgetPortalStbListener != null){
			    Log.d(TAG, "supportsTimeshift: " +  mOnWidgetPortalStbListener.onWpIsTimeshiftSupported());
			    isSupported = mOnWidgetPortalStbListener.onWpIsTimeshiftSupported();
            }
			return isSupported;
		}
		
		
		@JavascriptInterface
		public String getOTTNetworkID() {
			String result = "";
			if (mOnWidgetPortalStbListener!=null) {
                Log.d(TAG, "onWidgetPortalFragmentGetOTTNetworkID");
			    result = mOnWidgetPortalStbListener.onWpGetOTTNetworkID();
            }
			return result;
		}
		
		
		@JavascriptInterface
		public boolean openDebugSettings() {
			Log.d(TAG, "openDebugSettings");
			getActivity().runOnUiThread(new Runnable() {
                public void run() {
				    if(mOnWidgetPortalStbListener!=null)
					    mOnWidgetPortalStbListener.onWpOpenDebugSettings();
                }
            });
			return true;
		}
		
		
		@JavascriptInterface
		public boolean setCloseCaption(final String id) {
			Log.d(TAG, "setCloseCaption " + id);
			getActivity().runOnUiThread(new Runnable() {
                public void run() {
			        if(mOnWidgetPortalStbListener!=null)
				        mOnWidgetPortalStbListener.onWpSetClosedCaption(id);
                }
            });
			return true;
		}


        @JavascriptInterface
		public boolean setSubtitleLanguage(final String langIso1, final String langIso2) {
            Log.d(TAG, "setSubtitleLanguage: " + langIso1 + ", " + langIso2);
			getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    if (mOnWidgetPortalStbListener != null)
                        mOnWidgetPortalStbListener.onWpSetSubtitleLanguage(langIso1, langIso2);
                }
            });
            return true;
		}


        @JavascriptInterface
        public boolean setSubtitleLanguage(final String langIso1) {
            Log.d(TAG, "setSubtitleLanguage: " + langIso1);
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    if (mOnWidgetPortalStbListener != null)
                        mOnWidgetPortalStbListener.onWpSetSubtitleLanguage(langIso1, "");
                }
            });
            return true;
        }


        @JavascriptInterface
        public boolean enableSubtitles() {
            Log.d(TAG, "enableSubtitles");
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    if (mOnWidgetPortalStbListener !=null)
                        mOnWidgetPortalStbListener.onWpSubtitleEnabled(true);
                }
            });
            return true;
        }


        @JavascriptInterface
        public boolean disableSubtitles() {
            Log.d(TAG, "disableSubtitles");
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    if (mOnWidgetPortalStbListener != null)
                        mOnWidgetPortalStbListener.onWpSubtitleEnabled(false);
                }
            });
            return true;
        }


		@JavascriptInterface
		public void setAspectFormat(final int format) {
			Log.d(TAG, "setAspectFormat: " + format);
			getActivity().runOnUiThread(new Runnable() {
                public void run() {
                	if(mOnWidgetPortalStbListener!=null)
				        mOnWidgetPortalStbListener.onWpSetTvFormat(format);
                }
            });
		}

		
		@JavascriptInterface
    	public void exitApp() {
			getActivity().runOnUiThread(new Runnable() {
                public void run() {
        			if(mOnWidgetPortalStbListener!=null)
        				mOnWidgetPortalStbListener.onWpOnExitApp();
                }
            });
    	}


        @JavascriptInterface
        public void loadExternalUri(String url, String title, String mimeType) {
            if(mOnWidgetPortalStbListener!=null)
                mOnWidgetPortalStbListener.onWpLoadExternalUri(url, title, mimeType);
        }


        @JavascriptInterface
        public String getName() {
            // Returns Build.MODEL when no listener is attached.
            String name = Build.MODEL;
            if(mOnWidgetPortalStbListener!=null)
                name = mOnWidgetPortalStbListener.onWpGetName();
            return name;
        }
    	
    	
    	@JavascriptInterface
		public void deleteApp(String asyncId, String cmd) {
			try {
                JSONObject jsonObject = new JSONObject(cmd);
                String appId = "";
                if (jsonObject.has("appId")) {
                    appId = jsonObject.getString("appId");
                }
                if(mOnWidgetPortalStbListener!=null){
                    boolean result = mOnWidgetPortalStbListener.onWpDeleteApp(appId);
                    if(!result)
                        responseAsync(asyncId, false, "{\"success\": false, \"reason\":\"uninstall_app_not_found\"}");
                    else
                        mDeleteAppAsyncId = asyncId;
                }
            } catch (JSONException e) {
                Log.e(TAG, "JSONException", e);
                // Any cmd that is not a JSON object ends here and gets an immediate failure with
                // reason uninstall_could_not_parse_command.
                responseAsync(asyncId, false, "{\"success\": false, \"reason\":\"uninstall_could_not_parse_command\"}");
            }
		}


        @JavascriptInterface
		public void launchApp(String asyncId, String cmd) {
			try {
                JSONObject jsonObject = new JSONObject(cmd);
                String appId = "";
                if (jsonObject.has("appId")) {
                    appId = jsonObject.getString("appId");
                }
                if(mOnWidgetPortalStbListener!=null){
                    boolean result = mOnWidgetPortalStbListener.onWpLaunchApp(appId);
                    if(result)
                        responseAsync(asyncId, true, "{\"success\": true}");
                    else
                        responseAsync(asyncId, false, "{\"success\": false}");
                }
            } catch (JSONException e) {
                Log.e(TAG, "JSONException with id: " + asyncId + " data: " + cmd, e);
                responseAsync(asyncId, false, "{\"success\": false}");
            }
		}


        @JavascriptInterface
        public void getAppList(final String asyncId, String cmd) {

            if(mOnWidgetPortalStbListener!=null){
                mOnWidgetPortalStbListener.onWpGetAppList(new AppController.OnAppControllerAppListCallback() {
                    @Override
                    public void onAppListLoaded(List<AppEntry> appList) {
                        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                        String appListJson = gson.toJson(appList);

                        responseAsync(asyncId, true, appListJson);
                    }
                });
            } else {
                responseAsync(asyncId, false, "{}");
            }
        }


        @JavascriptInterface
        public int appSupportVersion() {
        	
        	// Returns -1 when no listener is attached.
        	int appSupportVersion = -1;
            if(mOnWidgetPortalStbListener!=null)
                appSupportVersion = mOnWidgetPortalStbListener.onWpAppSupportVersion();

            return appSupportVersion;
        }
    }


    /*
     * Scales portal coordinates by the fixed xhdpi factor, independent of the display density
     */
    private int convertWithScale(int value)
    {
        // The cast truncates toward zero; for example, 333 becomes 499.5 and then 499, and -3
        // becomes -4.5 and then -4.
        return (int) (value * DENSITY_XHDPI);
    }


    /*
     * Reports the result of a pending app deletion to the portal
     */
    public void deleteAppOnActivityResult(int resultCode){
        // RESULT_OK maps to success with an empty reason, RESULT_CANCELED to
        // uninstall_user_cancelled, and any other code to uninstall_failed_unknown.
        if (resultCode == Activity.RESULT_OK) {
            responseAsync(mDeleteAppAsyncId, true, "{\"success\": true, \"reason\":\"\"}");
        } else if (resultCode == Activity.RESULT_CANCELED) {
            responseAsync(mDeleteAppAsyncId, false, "{\"success\": false, \"reason\":\"uninstall_user_cancelled\"}");
        } else {
            responseAsync(mDeleteAppAsyncId, false, "{\"success\": false, \"reason\":\"uninstall_failed_unknown\"}");
        }
        // Clearing the id means a later call without a new deleteApp answers with an empty id.
        mDeleteAppAsyncId = "";
    }


    /**
     * Pushes the app list as an event rather than as an async reply; only fields marked with
     * Expose are serialized, as in getAppList.
     */
    public void onAppListChanged(List<AppEntry> appList) {
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        String appListJson = gson.toJson(appList);

        // The list is wrapped in brackets so it arrives as the single argument; for example, two
        // apps produce fireEvent("onAppListChanged", [[{...},{...}]], 1).
        loadUrl("javascript:if(fokusEnv&&fokusEnv.device){fokusEnv.device.fireEvent(\"onAppListChanged\", [" + appListJson + "], 1)};");
    }



}
