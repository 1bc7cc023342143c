/*
 * Wraps one native streaming player behind the FoMediaPlayer interface and draws it into a
 * SurfaceView inside this fragment's layout. onActivityCreated reads the properties from the
 * arguments, copies the player's asset files into the app data directory and registers for surface
 * events. surfaceCreated then creates and initialises a static player shared by all instances, or
 * reuses it, and binds it to the surface. play sets up DRM once, closes the previous stream and
 * opens the URL asynchronously; the listener starts playback on the open-finished event, applies a
 * deferred seek and reports buffering, completion and errors to the registered callback. The flags
 * mPlayerInitialized and mPlayCalledWaitForStreamOpened decide which public calls reach the player
 * and when.
 */
package com.evlazo.fokuson.mediaplayer.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.evlazo.fokuson.mediaplayer.FoMediaPlayer;
import com.evlazo.fokuson.mediaplayer.FoMediaPlayerCallback;
import com.evlazo.fokuson.mediaplayer.FoMediaPlayerError;
import com.evlazo.fokuson.mediaplayer.FoMediaPlayerMetadata;
import com.evlazo.fokuson.mediaplayer.FoMediaPlayerProperties;
import com.evlazo.fokuson.mediaplayer.FoMediaPlayerStreamingProfile;
import com.evlazo.fokuson.mediaplayer.FoMediaPlayerSubtitle;
import com.evlazo.fokuson.mediaplayer.FoMediaPlayerTVFormat;
import com.evlazo.fokuson.mediaplayer.R;
import com.evlazo.fokuson.mediaplayer.service.PlayerService;
import com.visualon.OSMPPlayer.VOCommonPlayer;
import com.visualon.OSMPPlayer.VOCommonPlayerAssetSelection;
import com.visualon.OSMPPlayer.VOCommonPlayerListener;
import com.visualon.OSMPPlayer.VOOSMPInitParam;
import com.visualon.OSMPPlayer.VOOSMPOpenParam;
import com.visualon.OSMPPlayer.VOOSMPType;
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_DECODER_TYPE;
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_PLAYER_ENGINE;
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_SRC_FLAG;
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_SRC_FORMAT;
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_STATUS;
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_ZOOM_MODE;
import com.visualon.OSMPPlayer.VOOSMPVerificationInfo;
import com.visualon.OSMPPlayerImpl.VOCommonPlayerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class FoMediaPlayerFragment extends Fragment implements SurfaceHolder.Callback, FoMediaPlayer {

	private static final String TAG = FoMediaPlayerFragment.class.getSimpleName();

	/**
	 * Key under which newInstance stores the properties and onActivityCreated reads them back;
	 * both sides must use this same key.
	 */
	private static final String BUNDLE_KEY_FO_MEDIAPLAYER_PROPERTIES = "BUNDLE_KEY_FO_MEDIAPLAYER_PROPERTIES";
	/**
	 * surfaceCreated returns early while this is null or blank; onActivityCreated gives it a
	 * non-empty value, so the player is only set up once that method has run. play opens its own
	 * url argument instead.
	 */
	private String m_strVideoPath = "";
	private SurfaceView m_svMain;
	/**
	 * Last video size from a VO_OSMP_CB_VIDEO_SIZE_CHANGED event, width from nParam1 and height
	 * from nParam2; fullscreen writes it to the log.
	 */
	private int m_nVideoWidth, m_nVideoHeight;

    /**
     * Static, so the throttle in play applies across all fragment instances. It holds the time of
     * the last accepted play. Example with a 50 ms delta: accepted at 1000, a call at 1040 fails
     * 1050 < 1040 and is dropped, while a call at 1051 passes.
     */
    private static long sPlayBackMinimumDelta = 0;
	private static final long DELTA_CHANNEL_SHIFT = 50;

	/**
	 * Null until onActivityCreated runs; surfaceCreated, setDRM and the decoder choices
	 * dereference it without a check, so the fragment must come from newInstance.
	 */
	private FoMediaPlayerProperties mFoMediaPlayerProperties = null;
    /**
     * Copied from the properties in surfaceCreated; setStreamingProfile does not change it.
     */
    private FoMediaPlayerStreamingProfile mFoMediaPlayerStreamingProfile = FoMediaPlayerStreamingProfile.AUTOMATIC;
	/**
	 * Set by surfaceCreated once the player is bound to the surface and cleared by
	 * surfaceDestroyed. pause, resume, getDuration, getPosition and setPlayerPosition do nothing
	 * unless it is true.
	 */
	private boolean mPlayerInitialized = false;
    private boolean mDebugEnabled = false;
    /**
     * Time at which play opened the stream; the listener subtracts it to log open time and how
     * long a download took to fail.
     */
    private long mDebugPlayDurationTimestamp = 0;
    /**
     * Replaced as a whole by updateSubtitleData, and only when it finds a change; play(int) resets
     * it to an empty list with index -1.
     */
    private List<FoMediaPlayerSubtitle> mSubtitles = new ArrayList<FoMediaPlayerSubtitle>();
    private int mSubtitlesSelectedIndex = -1;
    private List<String> mAudioTracks = new ArrayList<String>();
	private boolean mIsFullScreen = false;
	/**
	 * Last video rectangle set by setVideo or fullscreen, default 0,0 with size 100x100;
	 * getVideoViewSize and setTvFormat build their Rect from these four values.
	 */
	private int mX = 0;
	private int mY = 0;
	private int mWidth = 100;
	private int mHeight = 100;
	/**
	 * Every notification site checks this for null first; registerFoMediaPlayerCallbackListener
	 * replaces it, and unregister and onDestroy clear it.
	 */
	private FoMediaPlayerCallback mFoMediaPlayerCallback;
	private PlayerService mPlayerService;
	/**
	 * Screen size captured in onActivityCreated, used by fullscreen when PlayerService returns
	 * null.
	 */
	private int[] mDefaultScreenSize;
    private View mRootView;

	/**
	 * setVideo and fullscreen place the video by padding the frame layout and resizing this
	 * relative layout inside it.
	 */
	private RelativeLayout mContainerRelativeView;
	private FrameLayout mContainerFrameLayoutView;

	/**
	 * Applied to the player on every surfaceCreated, for a new or a reused player alike.
	 */
	private VOOSMPType.VO_OSMP_ASPECT_RATIO m_nAspectRatio = VOOSMPType.VO_OSMP_ASPECT_RATIO.VO_OSMP_RATIO_AUTO;
	/**
	 * Static and cleared by the static initializer when the native DRM library fails to load;
	 * setDRM then does nothing.
	 */
	private static boolean m_benableDRM = true;

    /**
     * Seek target saved by setPosition while an open is pending, in milliseconds. It is applied on
     * VO_OSMP_SRC_CB_OPEN_FINISHED and cleared by play, onPause, setPlayerPosition and the end of
     * that event.
     */
    private Long mPositionOnStreamOpened = null;
    /**
     * Set by play before its throttle check and cleared at the end of VO_OSMP_SRC_CB_OPEN_FINISHED
     * or by onPause; while true, setPosition only records the target.
     */
    private boolean mPlayCalledWaitForStreamOpened = false;
    private boolean mDRMInitialized = false;

    /**
     * Overlay shown over the video by setCanvasHideLayerVisibility(true) and hidden when rendering
     * starts or buffering stops.
     */
    private View mVisualOnErrorView;

    /**
     * Static, so it outlives this fragment. It is created once in surfaceCreated and reused
     * afterwards. Error events stop and close it but keep the reference; only a failed init sets
     * it back to null.
     */
    private static VOCommonPlayer m_sdkPlayer = null;

    /**
     * True below API 18. It picks which native library the static initializer loads and which DRM
     * library name the player is given.
     */
    private static final boolean m_bUseOldVersion = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2;
    private DRMLibrary mDRMLibrarySelected = DRMVerimatrix;

    /**
     * Read by setDRM to get the DRM library and API names passed to the player.
     */
    DRMLibrary getDRMLibraryType()
    {
        return mDRMLibrarySelected;
    }

    /**
     * Stores the properties as a Serializable in the fragment arguments; onActivityCreated casts
     * them back to FoMediaPlayerProperties.
     */
    public static FoMediaPlayerFragment newInstance(FoMediaPlayerProperties foMediaPlayerProperties) {
        FoMediaPlayerFragment mediaPlayerFragment = new FoMediaPlayerFragment();
        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_KEY_FO_MEDIAPLAYER_PROPERTIES, foMediaPlayerProperties);
        mediaPlayerFragment.setArguments(args);
        return mediaPlayerFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates without attaching, since the framework adds the returned view. The root is kept in
     * a field because onActivityCreated looks up the SurfaceView there.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_player, container, false);
        mContainerFrameLayoutView = ((FrameLayout) rootView.findViewById(R.id.visualOnFrameLayoutContainer));
        mContainerRelativeView = ((RelativeLayout) rootView.findViewById(R.id.visualOnContainer));
        mVisualOnErrorView = rootView.findViewById(R.id.visualOnErrorView);
        mRootView = rootView;

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The properties must be read here before surfaceCreated runs, because that callback
        // dereferences them.
        super.onActivityCreated(savedInstanceState);

		mPlayerService = new PlayerService();
		// Kept so that fullscreen has a size to fall back on when it cannot get one later.
		mDefaultScreenSize = mPlayerService.getScreenSize(getActivity());

		mFoMediaPlayerProperties = (FoMediaPlayerProperties) getArguments().getSerializable(BUNDLE_KEY_FO_MEDIAPLAYER_PROPERTIES);
        m_strVideoPath = "http://devimages.apple.com/iphone/samples/bipbop/bipbopall.m3u8";

		// The window format is left to the system, while the SurfaceView buffer is asked for in
		// RGBA_8888.
		getActivity().getWindow().setFormat(PixelFormat.UNKNOWN);

		m_svMain = (SurfaceView)mRootView.findViewById(R.id.svMain);
		m_svMain.getHolder().addCallback(this);
		m_svMain.getHolder().setFormat(PixelFormat.RGBA_8888);

		// Both assets land in the data directory root, overwriting older copies; surfaceCreated
		// points the player at cap.xml and the license path in that same directory.
		copyfile(getActivity(), "voVidDec.dat", "voVidDec.dat");
		copyfile(getActivity(), "cap.xml", "cap.xml");

        Log.d(TAG, "drm enable: " + m_benableDRM);

        // Reported only if debug(true) and a callback were set before this point.
        if(mDebugEnabled && mFoMediaPlayerCallback != null){
            mFoMediaPlayerCallback.onDebug("DRM enabled: " + m_benableDRM);
        }
	}

    /**
     * Repeats onPlayerInitialized on return when the surface outlived the pause, since
     * surfaceCreated will not run again to send it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mFoMediaPlayerCallback!=null && mPlayerInitialized) {
            Log.d(TAG, "Calling onPlayerInitalized in resume");
            mFoMediaPlayerCallback.onPlayerInitialized();
        }
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		Log.e(TAG, "onConfigurationChanged");
	}

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();
        // Drops any deferred seek so that a position saved before the pause is not applied after a
        // later open.
        mPositionOnStreamOpened = null;
        mPlayCalledWaitForStreamOpened = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the callback and the DRM flag are dropped; the static player stays alive for the
        // next instance, and setDRM runs again on its next play.
        mFoMediaPlayerCallback = null;
        mDRMInitialized = false;
        Log.d(TAG, "OnDestroy");
    }

	@Override
	public void surfaceCreated(SurfaceHolder surfaceholder) {
		Log.d(TAG, "Surface Created");

		if(m_strVideoPath == null || m_strVideoPath.trim().length() <= 0)
			return;

        // The player is assigned before init. On an init failure the error is reported, the player
        // is dropped so that the next surface creation tries again, and the method returns without
        // setting mPlayerInitialized.
        if(m_sdkPlayer == null)
        {
            logDebugData("Creating new instance of sdkPlayer");

            Log.e(TAG, "Creating new instance of sdkPlayer");
            m_sdkPlayer = new VOCommonPlayerImpl();
            // Native library directory, ending in "/"; cfgPath is the data directory with a
            // trailing "/" so file names can be appended directly.
            String apkPath = getUserNativeLibPath(getActivity());
            String cfgPath = getUserPath(getActivity())+"/";
            VOOSMPType.VO_OSMP_PLAYER_ENGINE eEngineType = VOOSMPType.VO_OSMP_PLAYER_ENGINE.VO_OSMP_VOME2_PLAYER;
            VOOSMPInitParam init = new VOOSMPInitParam();
            // The application context: the shared player outlives this fragment's activity.
            init.setContext(getActivity().getApplicationContext());
            init.setLibraryPath(apkPath);
            VOOSMPType.VO_OSMP_RETURN_CODE nRet = m_sdkPlayer.init(eEngineType, init);
            if(nRet != VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE)
            {
                if (mFoMediaPlayerCallback != null) {
                    mFoMediaPlayerCallback.onPlayerError(FoMediaPlayerError.INTERNAL, "Init");
                }
                m_sdkPlayer = null;
                return;
            }

            Log.v(TAG,"MediaPlayer is created.");

            // cap.xml is the asset copied in onActivityCreated; the license path points at the
            // same data directory.
            String capFile = cfgPath+"cap.xml";
            m_sdkPlayer.setDeviceCapabilityByFile(capFile);
            m_sdkPlayer.setLicenseFilePath(cfgPath);
        }
        else
        {
            Log.e(TAG, "Already found instance of sdkPlayer");
            logDebugData("sdkPlayer found. Reusing.");
        }

		m_svMain.getHolder().setType(SurfaceHolder.SURFACE_TYPE_NORMAL);

		// Done on both the new and the reuse path, so a reused player is moved onto this
		// fragment's surface and listener.
		m_sdkPlayer.setView(m_svMain);
        // Needs the properties from onActivityCreated; a fragment built without newInstance fails
        // here.
        mFoMediaPlayerStreamingProfile = mFoMediaPlayerProperties.getFoMediaPlayerStreamingProfile();
		int[] sizes = mPlayerService.getScreenSize(getActivity());
		// The view starts at full screen size; setVideo or fullscreen change it later.
		m_sdkPlayer.setViewSize(sizes[0], sizes[1]);
        m_sdkPlayer.setVideoAspectRatio(m_nAspectRatio);
		m_sdkPlayer.setOnEventListener(mVoCommonPlayerListener);

        // From here on pause, resume, seek and the duration and position queries reach the player.
        mPlayerInitialized = true;

        if (mFoMediaPlayerCallback != null) {
            mFoMediaPlayerCallback.onPlayerInitialized();
        }
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceholder, int format, int w, int h) {
		// Only tells the player that the surface change is done; the new format and size are not
		// forwarded.
		if (m_sdkPlayer != null)
			m_sdkPlayer.setSurfaceChangeFinished();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
		Log.d(TAG, "Surface Destroyed");
        // The player is neither stopped nor closed here; only the calls gated by this flag stop
        // reaching it.
        mPlayerInitialized = false;
	}

	/**
	 * Shows or hides the overlay. It does nothing when the properties are null or the video
	 * decoder setting is 1, so in that case the overlay never changes.
	 */
	private void setCanvasHideLayerVisibility(boolean show){
		if (mFoMediaPlayerProperties != null
                && mFoMediaPlayerProperties.getFoMediaPlayerVideoDecoder() != 1 ) {
			if (show) {
				mVisualOnErrorView.setVisibility(View.VISIBLE);
			} else {
				mVisualOnErrorView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Runs on each play until it has configured the player, then no more for this fragment;
	 * mDRMInitialized is set only once the player is configured, and onDestroy resets it.
	 */
	private void setDRM(){
		if(m_benableDRM)
		{
			DRMLibrary librarySelected= getDRMLibraryType();
			
			// Library and entry point names come from the static DRMLibrary constant, whose
			// library name depends on the API level.
			String drm_lib_name = librarySelected.mDRMLibName;
			String drm_api_name = librarySelected.mDRMApiName;
			// DRM files go in the app data directory, the same place copyfile puts the assets.
			String drm_file_path = getUserPath(getActivity());

            if(m_benableDRM && m_sdkPlayer!=null) {
                long drmDuration = System.currentTimeMillis();

                String m_sConfigJSON = "{\"UUIDPrefix\":\"\"}";
                // The configuration is added before the DRM library is set.
                m_sdkPlayer.addConfiguration(m_sConfigJSON);

                m_sdkPlayer.setDRMLibrary(drm_lib_name, drm_api_name);
                m_sdkPlayer.setDRMFilePath(drm_file_path);

                // The verification string is host and port joined by a colon: host H and port P
                // give "H:P", passed with data flag 1.
                String s = mFoMediaPlayerProperties.getDrmCasUrl() + ":" + mFoMediaPlayerProperties.getDrmCasPort();
                VOOSMPVerificationInfo serverInfo = new VOOSMPVerificationInfo();
                serverInfo.setDataFlag(1);
                serverInfo.setVerificationString(s);
                m_sdkPlayer.setDRMVerificationInfo(serverInfo);

                // Fetched only for the debug log; the player is non-null here, so it comes from
                // the shared player.
                String uniqueIdentifier = getDrmUniqueIdentifier(getActivity());

                logDebugData("DRM init took: " + (System.currentTimeMillis()-drmDuration) + " ms");
                logDebugData("DRM id: " + uniqueIdentifier);
                mDRMInitialized = true;
            } else {
                // Reached when the shared player is null; mDRMInitialized stays false, so the next
                // play tries again. getDrmUniqueIdentifier builds a temporary player for this log
                // line.
                String uniqueIdentifier = getDrmUniqueIdentifier(getActivity());
                logDebugData("Missing DRM params in foMediaPlayerProperties. Encryption not enabled.");
                logDebugData("Error reason: DRM Url: " + mFoMediaPlayerProperties.getDrmCasUrl() + ", " + uniqueIdentifier);
            }
		}
	}

	/**
	 * Declared before the static block, so it is set by the time that block runs; the library name
	 * follows m_bUseOldVersion.
	 */
	static final DRMLibrary DRMVerimatrix = new DRMLibrary(
			m_bUseOldVersion? "voDRM_Verimatrix_AES128_S42" : "voDRM_Verimatrix_AES128_S43", 
			"voGetVerimatrixDRMAPI",
			DRMLibrary.SERVER_FORM.SERVER_FORM_NEEDED);


	static{
		// Runs once when the class loads, before any instance exists. It loads one native library
		// chosen by API level. UnsatisfiedLinkError is an Error, not an Exception, so it needs its
		// own catch; either failure turns DRM off for the whole process.
		Log.d(TAG, "Before loadLibrary, libViewRightWebClient");
		try {
			if(m_bUseOldVersion)
			{
				Log.e(TAG, "Load old version");
				System.loadLibrary("ViewRightWebClient");
			}
			else
			{
				Log.e(TAG, "Load new version");
				System.loadLibrary("ViewRightVideoMarkClient");
			}
		} catch (Exception e) {
			m_benableDRM = false;
			Log.e(TAG ,"Error loading so viewright: ", e);
			e.printStackTrace();
		} catch (UnsatisfiedLinkError e) {
			m_benableDRM = false;
			Log.e(TAG ,"Error loading so viewright: ", e);
			e.printStackTrace();
		}
		Log.d(TAG, "After loadLibrary, libViewRightWebClient");
	}

	/**
	 * Immutable holder for a DRM library name, its API entry point and a server form value.
	 */
	static class DRMLibrary {
		static enum SERVER_FORM {SERVER_FORM_NEEDED, SERVER_FORM_NONE};
		
		final String mDRMLibName;
		final String mDRMApiName;
		final SERVER_FORM mDRMServerForm;
		
		DRMLibrary(String drm_lib_name, String drm_api_name, SERVER_FORM drm_server_form) {
			mDRMLibName = drm_lib_name;
			mDRMApiName = drm_api_name;
			mDRMServerForm = drm_server_form;
		}
	}
	
    /**
     * Only VO_OSMP_SRC_CB_OPEN_FINISHED starts playback. Error events follow one pattern: report
     * stopped, an error and buffering ended to the callback, then stop and close the shared
     * player. The callback is read into a local before use. Both handlers return VO_OSMP_ERR_NONE
     * whatever the event.
     */
    private VOCommonPlayerListener mVoCommonPlayerListener = new VOCommonPlayerListener()
    {
    	@Override
		public VO_OSMP_RETURN_CODE onVOEvent(VO_OSMP_CB_EVENT_ID nID, int nParam1, int nParam2, Object obj) {

    		Log.v(TAG, "onVoEvent: " + nID);

    		switch (nID) {

                // Informational only: bitrate changes, dropped chunks and program type are sent to
                // the debug log. For the program type, nParam2 0 means live and 1 means on demand.
                case VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_INFO:

                    if (nParam1 == VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT.VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_BITRATE_CHANGE.getValue()) {
                        logDebugData("Bitrate changed: " + nParam2);
                    } else if (nParam1 == VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT.VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_CHUNK_DROPPED.getValue()) {
                        logDebugData("Chunk dropped");
                    } else if (nParam1 == VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT.VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_PROGRAM_TYPE.getValue()) {
                        if (nParam2 == 0) {
                            logDebugData("Content seems to be LIVE");
                        } else if (nParam2 == 1) {
                            logDebugData("Content seems to be VOD");
                        }
                    }
                    break;

    			// The player is stopped and closed even without a callback; the error text is the
    			// event id value and both parameters joined by dots.
    			case VO_OSMP_CB_LICENSE_FAIL:
                    if (mFoMediaPlayerCallback != null) {
                        FoMediaPlayerCallback fpmcl = mFoMediaPlayerCallback;
                        fpmcl.onPlaybackStopped();
                        fpmcl.onPlayerError(FoMediaPlayerError.INTERNAL, "VO_OSMP_CB_LICENSE_FAIL " + nID.getValue() + "." + nParam1 + "." + nParam2);
                        fpmcl.onPlayerBufferingEnded();
                    }

                    m_sdkPlayer.stop();
                    m_sdkPlayer.close();
                    break;
    			// Logged only; playback goes on.
    			case VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_WARNING:
                    Log.e(TAG, "VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_WARNING: " + nParam1 + ", " + nParam2);
                    break;
    			// nParam1 picks the error kind. The DRM license and library license cases, the
    			// unsupported format and playlist cases and the parse failure each get their own
    			// error and text, and any other value falls back to STREAMING_FORMAT_ERROR. Every
    			// branch ends in stop and close.
    			case VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_ERROR:
                    Log.e(TAG, "VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_ERROR: " + nParam1 + ", " + nParam2);

                    if(nParam1 == VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT.VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_STREAMING_DRMLICENSEERROR.getValue()) {
                        Log.e(TAG, "VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_ERROR - DRMLICENSEERROR: " + nParam1 + ", " + nParam2);

                        if (mFoMediaPlayerCallback != null) {
                            FoMediaPlayerCallback fpmcl = mFoMediaPlayerCallback;
                            fpmcl.onPlaybackStopped();
                            fpmcl.onPlayerError(FoMediaPlayerError.ENCRYPTION_ERROR, "DRMLICENSEERROR." + nParam1 + "." + nParam2);
                            fpmcl.onPlayerBufferingEnded();
                        }

                    } else if(nParam1 == VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT.VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_STREAMING_DOWNLOADFAIL.getValue()) {
                        Log.e(TAG, "VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_ERROR - DOWNLOADFAIL: " + nParam1 + ", " + nParam2);

                        if (mFoMediaPlayerCallback != null) {
                            FoMediaPlayerCallback fpmcl = mFoMediaPlayerCallback;
                            // Connectivity decides the kind: online gives TIMEOUT_EXCEPTION with
                            // "DOWNLOADFAIL-1.p1.p2", offline gives IO_EXCEPTION with
                            // "DOWNLOADFAIL-2.p1.p2". Here the error is sent before
                            // onPlaybackStopped.
                            if (mPlayerService.isOnline(getActivity())) {
                                fpmcl.onPlayerError(FoMediaPlayerError.TIMEOUT_EXCEPTION, "DOWNLOADFAIL-1." + nParam1 + "." + nParam2);
                            } else {
                                fpmcl.onPlayerError(FoMediaPlayerError.IO_EXCEPTION, "DOWNLOADFAIL-2." + nParam1 + "." + nParam2);
                            }
                            fpmcl.onPlaybackStopped();
                            fpmcl.onPlayerBufferingEnded();
                        }

                        logDebugData("VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_STREAMING_DOWNLOADFAIL. Timout after: " +(System.currentTimeMillis() - mDebugPlayDurationTimestamp) + " ms");
                    } else if(nParam1 == VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT.VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_STREAMING_UNSUPPORTED.getValue()) {
                        Log.e(TAG, "VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_ERROR - STREAMING_UNSUPPORTED: " + nParam1 + ", " + nParam2);

                        if (mFoMediaPlayerCallback != null) {
                            FoMediaPlayerCallback fpmcl = mFoMediaPlayerCallback;
                            fpmcl.onPlaybackStopped();
                            fpmcl.onPlayerError(FoMediaPlayerError.STREAMING_FORMAT_ERROR, "STREAMING_UNSUPPORTED." + nParam1 + "." + nParam2);
                            fpmcl.onPlayerBufferingEnded();
                        }
                    } else if(nParam1 == VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT.VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_PLAYLIST_UNSUPPORTED.getValue()) {
                        Log.e(TAG, "VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_ERROR - PLAYLIST_UNSUPPORTED: " + nParam1 + ", " + nParam2);

                        if (mFoMediaPlayerCallback != null) {
                            FoMediaPlayerCallback fpmcl = mFoMediaPlayerCallback;
                            fpmcl.onPlaybackStopped();
                            fpmcl.onPlayerError(FoMediaPlayerError.STREAMING_FORMAT_ERROR, "PLAYLIST_UNSUPPORTED." + nParam1 + "." + nParam2);
                            fpmcl.onPlayerBufferingEnded();
                        }
                    } else if(nParam1 == VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT.VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_PLAYLIST_PARSEFAIL.getValue()) {
                        Log.e(TAG, "VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_ERROR - PARSEFAIL: " + nParam1 + ", " + nParam2);

                        if (mFoMediaPlayerCallback != null) {
                            FoMediaPlayerCallback fpmcl = mFoMediaPlayerCallback;
                            fpmcl.onPlaybackStopped();
                            fpmcl.onPlayerError(FoMediaPlayerError.STREAMING_FORMAT_ERROR, "PARSEFAIL." + nParam1 + "." + nParam2);
                            fpmcl.onPlayerBufferingEnded();
                        }
                    } else if(nParam1 == VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT.VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_STREAMING_VOLIBLICENSEERROR.getValue()) {
                        Log.e(TAG, "VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_ERROR - VOLIBLICENSEERROR: " + nParam1 + ", " + nParam2);

                        if (mFoMediaPlayerCallback != null) {
                            FoMediaPlayerCallback fpmcl = mFoMediaPlayerCallback;
                            fpmcl.onPlaybackStopped();
                            fpmcl.onPlayerError(FoMediaPlayerError.STREAMING_FORMAT_ERROR, "VOLIBLICENSEERROR." + nParam1 + "." + nParam2);
                            fpmcl.onPlayerBufferingEnded();
                        }
                    } else {
                        if (mFoMediaPlayerCallback != null) {
                            FoMediaPlayerCallback fpmcl = mFoMediaPlayerCallback;
                            fpmcl.onPlaybackStopped();
                            fpmcl.onPlayerError(FoMediaPlayerError.STREAMING_FORMAT_ERROR, nID.getValue() + "." + nParam1 + "." + nParam2);
                            fpmcl.onPlayerBufferingEnded();
                        }
                    }

                    m_sdkPlayer.stop();
                    m_sdkPlayer.close();
                    break;
    			// The remaining error events differ only in kind: download failure gives
    			// IO_EXCEPTION, the three DRM events give ENCRYPTION_ERROR, and parse, connection
    			// and generic errors give INTERNAL.
    			case VO_OSMP_SRC_CB_DOWNLOAD_FAIL:

                    if (mFoMediaPlayerCallback != null) {
                        FoMediaPlayerCallback fpmcl = mFoMediaPlayerCallback;
                        fpmcl.onPlaybackStopped();
                        fpmcl.onPlayerError(FoMediaPlayerError.IO_EXCEPTION, nID.getValue() + "." + nParam1 + "." + nParam2);
                        fpmcl.onPlayerBufferingEnded();
                    }

                    m_sdkPlayer.stop();
                    m_sdkPlayer.close();
                    break;
    			case VO_OSMP_SRC_CB_DRM_FAIL:

                    if (mFoMediaPlayerCallback != null) {
                        FoMediaPlayerCallback fpmcl = mFoMediaPlayerCallback;
                        fpmcl.onPlaybackStopped();
                        fpmcl.onPlayerError(FoMediaPlayerError.ENCRYPTION_ERROR, nID.getValue() + "." + nParam1 + "." + nParam2);
                        fpmcl.onPlayerBufferingEnded();
                    }

                    m_sdkPlayer.stop();
                    m_sdkPlayer.close();
                    break;
    			case VO_OSMP_SRC_CB_DRM_NOT_SECURE:

                    if (mFoMediaPlayerCallback != null) {
                        FoMediaPlayerCallback fpmcl = mFoMediaPlayerCallback;
                        fpmcl.onPlaybackStopped();
                        fpmcl.onPlayerError(FoMediaPlayerError.ENCRYPTION_ERROR, nID.getValue() + "." + nParam1 + "." + nParam2);
                        fpmcl.onPlayerBufferingEnded();
                    }

                    m_sdkPlayer.stop();
                    m_sdkPlayer.close();
                    break;
    			case VO_OSMP_SRC_CB_DRM_AV_OUT_FAIL:
                    if (mFoMediaPlayerCallback != null) {
                        FoMediaPlayerCallback fpmcl = mFoMediaPlayerCallback;
                        fpmcl.onPlaybackStopped();
                        fpmcl.onPlayerError(FoMediaPlayerError.ENCRYPTION_ERROR, nID.getValue() + "." + nParam1 + "." + nParam2);
                        fpmcl.onPlayerBufferingEnded();
                    }

                    m_sdkPlayer.stop();
                    m_sdkPlayer.close();
                    break;
    			case VO_OSMP_SRC_CB_PLAYLIST_PARSE_ERR:

                    if (mFoMediaPlayerCallback != null) {
                        FoMediaPlayerCallback fpmcl = mFoMediaPlayerCallback;
                        fpmcl.onPlaybackStopped();
                        fpmcl.onPlayerError(FoMediaPlayerError.INTERNAL, nID.getValue() + "." + nParam1 + "." + nParam2);
                        fpmcl.onPlayerBufferingEnded();
                    }
                    m_sdkPlayer.stop();
                    m_sdkPlayer.close();
                    break;
    			case VO_OSMP_SRC_CB_CONNECTION_REJECTED:
                    if (mFoMediaPlayerCallback != null) {
                        FoMediaPlayerCallback fpmcl = mFoMediaPlayerCallback;
                        fpmcl.onPlaybackStopped();
                        fpmcl.onPlayerError(FoMediaPlayerError.INTERNAL, nID.getValue() + "." + nParam1 + "." + nParam2);
                        fpmcl.onPlayerBufferingEnded();
                    }

                    m_sdkPlayer.stop();
                    m_sdkPlayer.close();
                    break;
    			case VO_OSMP_SRC_CB_CONNECTION_FAIL:

                    if (mFoMediaPlayerCallback != null) {
                        FoMediaPlayerCallback fpmcl = mFoMediaPlayerCallback;
                        fpmcl.onPlaybackStopped();
                        fpmcl.onPlayerError(FoMediaPlayerError.INTERNAL, nID.getValue() + "." + nParam1 + "." + nParam2);
                        fpmcl.onPlayerBufferingEnded();
                    }

                    m_sdkPlayer.stop();
                    m_sdkPlayer.close();
                    break;
    			case VO_OSMP_CB_ERROR:
                    if (mFoMediaPlayerCallback != null) {
                        FoMediaPlayerCallback fpmcl = mFoMediaPlayerCallback;
                        fpmcl.onPlaybackStopped();
                        fpmcl.onPlayerError(FoMediaPlayerError.INTERNAL, nID.getValue() + "." + nParam1 + "." + nParam2);
                        fpmcl.onPlayerBufferingEnded();
                    }

                    m_sdkPlayer.stop();
                    m_sdkPlayer.close();
                    break;
    			// The rewind to position 0 in the paused state sits inside the callback check, so
    			// it only happens when a callback is registered.
    			case VO_OSMP_CB_PLAY_COMPLETE:

                    Log.e(TAG, "VO_OSMP_CB_PLAY_COMPLETE");

                    if (mFoMediaPlayerCallback != null) {
                        FoMediaPlayerCallback fpmcl = mFoMediaPlayerCallback;

                        if (m_sdkPlayer.canBePaused()) {
                            m_sdkPlayer.pause();
                            m_sdkPlayer.setPosition(0);
                        }

                        fpmcl.onPlaybackStopped();
                        fpmcl.onCompletion();
                    }
                    break;
    			// The first rendered frame hides the overlay that play or stop showed, and reports
    			// the stream as opened.
    			case VO_OSMP_CB_VIDEO_RENDER_START:

                    Log.e(TAG, "Rendering started - VO_OSMP_CB_VIDEO_RENDER_START: " + nParam1 + ", naparm2: " + nParam2);
                    setCanvasHideLayerVisibility(false);

                    if (mFoMediaPlayerCallback != null) {
                        mFoMediaPlayerCallback.onStreamOpened();
                    }
                    break;
    			case VO_OSMP_CB_VIDEO_SIZE_CHANGED:

                    Log.e(TAG, "Video size changed: " + nParam1 + ", " + nParam2);
                    logDebugData("Video size changed: " + nParam1 + ", " + nParam2);

                    m_nVideoWidth = nParam1;
                    m_nVideoHeight = nParam2;
                    break;
    			// nParam1 is passed on as the buffering value.
    			case VO_OSMP_CB_VIDEO_START_BUFFER:

                    Log.e(TAG, "buffer VO_OSMP_CB_VIDEO_START_BUFFER: " + "nparam1: " + nParam1 + ", naparm2: " + nParam2);

                    if (mFoMediaPlayerCallback != null) {
                        mFoMediaPlayerCallback.onPlayerBuffering(nParam1);
                    }
                    break;
    			// Hides the overlay as well, in case rendering resumed after a stop.
    			case VO_OSMP_CB_VIDEO_STOP_BUFFER:

                    Log.e(TAG, "buffer VO_OSMP_CB_VIDEO_STOP_BUFFER: " + "nparam1: " + nParam1 + ", naparm2: " + nParam2);
                    setCanvasHideLayerVisibility(false);

                    if (mFoMediaPlayerCallback != null) {
                        mFoMediaPlayerCallback.onPlayerBufferingEnded();
                    }
                    break;
    			// Completes the asynchronous open begun in play, with nParam1 carrying the open
    			// result code. On success it starts playback, rebuilds the subtitle list and
    			// applies a seek saved while the open was pending. On failure it reports an error
    			// with suffix "#2", while a failed start reports "#1"; both stop and close.
    			case VO_OSMP_SRC_CB_OPEN_FINISHED:

                    Log.e(TAG, "Async Open Finished...");
                    logDebugData("VO_OSMP_SRC_CB_OPEN_FINISHED called");
                    if (nParam1 == VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE.getValue()) {
                        Log.v(TAG, "MediaPlayer is opened (async open).");

                        VO_OSMP_RETURN_CODE nRet = m_sdkPlayer.start();
                        if (nRet == VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE) {
                            Log.d(TAG, "MediaPlayer run");

                            logDebugData("Open stream took: " + (System.currentTimeMillis() - mDebugPlayDurationTimestamp) + " ms");
                        } else {
                            FoMediaPlayerCallback fpmcl = mFoMediaPlayerCallback;
                            if (fpmcl != null) {
                                fpmcl.onPlaybackStopped();
                                fpmcl.onPlayerError(FoMediaPlayerError.INTERNAL, nID.getValue() + "." + nParam1 + "." + nParam2 + "#1");
                            }
                            m_sdkPlayer.stop();
                            m_sdkPlayer.close();
                        }

                        updateSubtitleData(3);
                        if (mPlayCalledWaitForStreamOpened && mPositionOnStreamOpened != null) {
                            Log.d(TAG, "mPositionOnStreamOpened: " + mPositionOnStreamOpened);

                            logDebugData("Setting player position after VO_OSMP_SRC_CB_OPEN_FINISHED");
                            // Goes through setPlayerPosition, so the seek only happens if the
                            // surface is still there.
                            setPlayerPosition(mPositionOnStreamOpened);
                        }
                    } else {
                        FoMediaPlayerCallback fpmcl = mFoMediaPlayerCallback;
                        if (fpmcl != null) {
                            fpmcl.onPlaybackStopped();
                            fpmcl.onPlayerError(FoMediaPlayerError.INTERNAL, nID.getValue() + "." + nParam1 + "." + nParam2 + "#2");
                        }
                        m_sdkPlayer.stop();
                        m_sdkPlayer.close();
                    }

                    // Sent on every path, so a buffering indicator started by play is always
                    // ended.
                    if (mFoMediaPlayerCallback != null) {
                        mFoMediaPlayerCallback.onPlayerBufferingEnded();
                    }

                    // Clearing both lets later setPosition calls seek at once instead of being
                    // saved.
                    mPositionOnStreamOpened = null;
                    mPlayCalledWaitForStreamOpened = false;
                    break;
    			// Progressive download buffering is reported through the same onPlayerBuffering
    			// call as video buffering.
    			case VO_OSMP_SRC_CB_PD_BUFFERING_PERCENT:

                    Log.e(TAG, "Buffering: " + nParam1);

                    if (mFoMediaPlayerCallback != null) {
                        mFoMediaPlayerCallback.onPlayerBuffering(nParam1);
                    }

                    break;
    			// A program change can bring new subtitle tracks, so the list is rebuilt and the
    			// callback told if it changed.
    			case VO_OSMP_SRC_CB_PROGRAM_CHANGED:

                    updateSubtitleData(1);
                    break;
                default:
                    break;
    		}
    		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    	}

    	@Override
    	public VO_OSMP_RETURN_CODE onVOSyncEvent(VO_OSMP_CB_SYNC_EVENT_ID event, int arg1, int arg2, Object arg3) {

    		Log.v(TAG, "onVoSyncEvent: " + event);

    		switch (event) {
	    		case VO_OSMP_SRC_CB_DRM_INIT_DATA:
                    logDebugData("Arg1: " + arg1 + ", Arg2: " + arg2);
                    break;
                default:
                    break;
    		}
    		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    	}
    };

    /**
     * Starts from a guessed "/data/data/<package>/lib/" and replaces it with the data directory
     * plus "/lib/". If that directory is missing or listFiles returns null, it uses
     * nativeLibraryDir plus "/" instead. A NameNotFoundException keeps the previous value. The
     * result always ends in "/".
     */
    public static String getUserNativeLibPath(Context context) {
        String packageName = context.getPackageName();
        String userPath = "/data/data/" + packageName + "/lib/";
        try {
            PackageInfo p;
            p = context.getPackageManager()
                    .getPackageInfo(packageName, 0);
            userPath = p.applicationInfo.dataDir + "/lib/";
        } catch (NameNotFoundException e1) {
        }

        File libFile = new File(userPath);
        if (!libFile.exists() || null == libFile.listFiles()) {
            try {
                PackageInfo p;
                p = context.getPackageManager()
                        .getPackageInfo(packageName, 0);
                userPath = p.applicationInfo.nativeLibraryDir + "/";
            } catch (NameNotFoundException e1) {
            }
        }
        return userPath;
    }


    /**
     * Returns the data directory with no trailing slash; callers append "/" or "/lib/" themselves.
     */
    public static String getUserPath(Context context) {
        PackageManager m = context.getPackageManager();
        String packageName = context.getPackageName();
        String userPath = "/data/data/" + packageName;
        try {
            PackageInfo p;
            p = m.getPackageInfo(packageName, 0);
            userPath = p.applicationInfo.dataDir;
        } catch (NameNotFoundException e1) {
        }
        return userPath;
    }

    /**
     * An existing file is overwritten: createNewFile does nothing when the file exists, and
     * FileOutputStream truncates it. An IOException, including a missing asset, is only printed;
     * both streams are closed either way.
     */
    private static void copyfile(Context context, String filename, String desName) {
        try (InputStream inputStream = context.getAssets().open(filename)) {
            File desFile = new File(getUserPath(context) + "/" + desName);
            desFile.createNewFile();
            try (FileOutputStream fos = new FileOutputStream(desFile)) {
                int bytesRead;
                // Copies in 4096-byte blocks and writes only the bytes read: a 10000-byte asset
                // goes as 4096, 4096 and 1808, then read returns -1.
                byte[] buf = new byte[4096];
                while ((bytesRead = inputStream.read(buf)) != -1) {
                    fos.write(buf, 0, bytesRead);
                }
                fos.flush();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends text only when debug is on and a callback is registered; otherwise it is dropped.
     */
    private void logDebugData (String text){
        if (mDebugEnabled && mFoMediaPlayerCallback != null) {
            mFoMediaPlayerCallback.onDebug(text);
        }
    }

    /**
     * Builds a fresh list from the player and publishes it only when it differs from the stored
     * one. The argument is not read. The shared player must be non-null, since it is used without
     * a check.
     */
    private void updateSubtitleData(int id) {

        int nAssetCount = m_sdkPlayer.getSubtitleCount();
        List<FoMediaPlayerSubtitle> subtitleList = new ArrayList<FoMediaPlayerSubtitle>();

        int subtitleSelectedIndex;
        if (nAssetCount == 0) {
            subtitleList = new ArrayList<FoMediaPlayerSubtitle>();
            subtitleSelectedIndex = -1;
        } else {
            VOCommonPlayerAssetSelection.VOOSMPAssetIndex asset = m_sdkPlayer.getPlayingAsset();
            // The playing asset's subtitle index marks which entry is selected, and is stored as
            // the selected index if the list changes.
            subtitleSelectedIndex = asset.getSubtitleIndex();

            int nDefaultIndex = 0;
            for (int nAssetIndex = 0; nAssetIndex < nAssetCount; ++nAssetIndex) {
                VOCommonPlayerAssetSelection.VOOSMPAssetProperty propImpl = m_sdkPlayer.getSubtitleProperty(nAssetIndex);

                int nPropertyCount = propImpl.getPropertyCount();
                String strDescription = "";
                if (nPropertyCount == 0) {
                    // Tracks without properties are numbered by their own counter. Example: track
                    // 0 with properties and tracks 1 and 2 without get the property text, then "0"
                    // and "1".
                    strDescription += Integer.toString(nDefaultIndex++);
                } else {
                    // property 1 holds the track description
                    strDescription = (String) propImpl.getValue(1);
                }

                FoMediaPlayerSubtitle foMediaPlayerSubtitle = new FoMediaPlayerSubtitle(nAssetIndex, strDescription, nAssetIndex == subtitleSelectedIndex);
                subtitleList.add(foMediaPlayerSubtitle);

            }
        }

        // A change is a null old list, a new empty list replacing a non-empty one, or a new entry
        // not found by contains, which uses equals. Example: old [A, B] and new [A] count as no
        // change.
        boolean changes = false;
        if (mSubtitles == null) {
            changes = true;
        } else if (subtitleList.isEmpty() && !mSubtitles.isEmpty()) {
            changes = true;
        }

        for (int i = 0; i < subtitleList.size(); i++) {
            FoMediaPlayerSubtitle subtitle = subtitleList.get(i);
            if (mSubtitles != null && !mSubtitles.contains(subtitle)) {
                changes = true;
            }
        }

        if (changes) {
            mSubtitles = subtitleList;
            mSubtitlesSelectedIndex = subtitleSelectedIndex;
        }

        if (mFoMediaPlayerCallback != null && changes) {
            mFoMediaPlayerCallback.onSubtitlesUpdated(mSubtitles, mSubtitlesSelectedIndex);
        }
    }

    /**
     * Setting 3 gives automatic hardware. Setting 2 depends on the API level: software below 14,
     * IOMX from 14 to 16, MediaCodec above 16, so API 18 gives MediaCodec. Setting 1 and any other
     * value give software.
     */
    private int getVideoDecoderType(){
        int videoDecoderType = VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_VIDEO_HARDWARE_AUTO_SELECTED.getValue();
        if (mFoMediaPlayerProperties.getFoMediaPlayerVideoDecoder() == 3){
            videoDecoderType = VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_VIDEO_HARDWARE_AUTO_SELECTED.getValue();
        } else if (mFoMediaPlayerProperties.getFoMediaPlayerVideoDecoder() == 2) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                videoDecoderType = VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_VIDEO_SW.getValue();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                videoDecoderType = VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_VIDEO_IOMX.getValue();
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                videoDecoderType = VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_VIDEO_MEDIACODEC.getValue();
            } else {
                videoDecoderType = VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_VIDEO_SW.getValue();
            }
        } else if (mFoMediaPlayerProperties.getFoMediaPlayerVideoDecoder() == 1) {
            videoDecoderType = VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_VIDEO_SW.getValue();
        } else {
            videoDecoderType = VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_VIDEO_SW.getValue();
        }

        return videoDecoderType;
    }

    /**
     * Unlike the video choice, setting 3 gives the software decoder here. Setting 2 follows the
     * same API levels as video, and any other value gives software.
     */
    private int getAudioDecoderType(){
        int audioDecoderType = VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_AUDIO_SW.getValue();
        if (mFoMediaPlayerProperties.getFoMediaPlayerAudioDecoder() == 3){
            audioDecoderType = VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_AUDIO_SW.getValue();
        } else if (mFoMediaPlayerProperties.getFoMediaPlayerAudioDecoder() == 2) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                audioDecoderType = VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_AUDIO_SW.getValue();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                audioDecoderType = VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_AUDIO_IOMX.getValue();
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                audioDecoderType = VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_AUDIO_MEDIACODEC.getValue();
            } else {
                audioDecoderType = VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_AUDIO_SW.getValue();
            }
        } else if (mFoMediaPlayerProperties.getFoMediaPlayerAudioDecoder() == 1) {
            audioDecoderType = VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_AUDIO_SW.getValue();
        } else {
            audioDecoderType = VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_AUDIO_SW.getValue();
        }

        return audioDecoderType;
    }

    /**
     * Seeks only once the surface is bound, but always clears the saved target, so a seek skipped
     * here is not retried.
     */
    private void setPlayerPosition(long mSec) {
        if (mPlayerInitialized && m_sdkPlayer != null) {
            m_sdkPlayer.setPosition(mSec);
        }

        mPositionOnStreamOpened = null;
    }

	@Override
	public void play(String url){
        // DRM is set up before the stream opens, so the new stream has it.
        if (!mDRMInitialized) {
            setDRM();
        }

        Log.e(TAG, "mPlayCalledWaitForStreamOpened: " + mPlayCalledWaitForStreamOpened + " Play: " + url + ", m_sdkPlayer != null: " + (m_sdkPlayer != null));

        // Set before the throttle check, so setPosition starts saving targets even when the
        // request goes no further.
        mPositionOnStreamOpened = null;
        mPlayCalledWaitForStreamOpened = true;

        // Ignore play requests arriving within DELTA_CHANNEL_SHIFT ms of the previous one
        if (m_sdkPlayer != null && sPlayBackMinimumDelta + DELTA_CHANNEL_SHIFT < System.currentTimeMillis()) {
            sPlayBackMinimumDelta = System.currentTimeMillis();

            // DVR-style positioning for live streams is turned off for every new stream.
            m_sdkPlayer.enableLiveStreamingDVRPosition(false);

            // The overlay covers the surface until VO_OSMP_CB_VIDEO_RENDER_START or
            // VO_OSMP_CB_VIDEO_STOP_BUFFER hides it.
            setCanvasHideLayerVisibility(true);

            // The previous stream is stopped and closed before the new one opens on the shared
            // player.
            m_sdkPlayer.stop();
            m_sdkPlayer.close();
            Log.e(TAG, "MediaPlayer stopped. Starting playback of the new stream...");

            mDebugPlayDurationTimestamp = System.currentTimeMillis();

            VOOSMPOpenParam openParam = new VOOSMPOpenParam();
            int videoDecoderType = getVideoDecoderType();
            int audioDecoderType = getAudioDecoderType();

            Log.e(TAG, "Decoder types: Audio " + mFoMediaPlayerProperties.getFoMediaPlayerAudioDecoder() + " (" + audioDecoderType + "), Video " + mFoMediaPlayerProperties.getFoMediaPlayerVideoDecoder() + " (" + videoDecoderType + ")");
            // Video and audio decoder values are combined with a bitwise OR into the single int
            // that setDecoderType takes.
            openParam.setDecoderType(videoDecoderType | audioDecoderType);

            VO_OSMP_SRC_FORMAT format = VO_OSMP_SRC_FORMAT.VO_OSMP_SRC_AUTO_DETECT;
            VO_OSMP_SRC_FLAG eSourceFlag = VO_OSMP_SRC_FLAG.VO_OSMP_FLAG_SRC_OPEN_ASYNC;

            // Auto-detected format and an asynchronous open: this call returns right away, and the
            // result comes later as VO_OSMP_SRC_CB_OPEN_FINISHED.
            VO_OSMP_RETURN_CODE nRet = m_sdkPlayer.open(url, eSourceFlag, format, openParam);

            // onPlaybackStarted is sent before the open result is checked, so a failed open is
            // followed by onPlayerError and onPlaybackStopped.
            if (mFoMediaPlayerCallback != null) {
                mFoMediaPlayerCallback.onPlaybackStarted();
            }

            if (nRet == VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE) {
                Log.e(TAG, "MediaPlayer is Opened (Async Open).");
                if (mFoMediaPlayerCallback != null) {
                    // Buffering starts at 0 and is updated by later buffering events.
                    mFoMediaPlayerCallback.onPlayerBuffering(0);
                }
            } else {
                Log.e(TAG, "Mediaplayer failed.");
                if (mFoMediaPlayerCallback != null) {
                    mFoMediaPlayerCallback.onPlayerError(FoMediaPlayerError.IO_EXCEPTION, "Play failure");
                    mFoMediaPlayerCallback.onPlaybackStopped();
                }
                m_sdkPlayer.stop();
                m_sdkPlayer.close();
            }
        }
	}

    @Override
    public void play(int resId){
        // Only resets the subtitle state; nothing is played.
        mSubtitles = new ArrayList<FoMediaPlayerSubtitle>();
        mSubtitlesSelectedIndex = -1;
        Log.e(TAG, "Playback of local resources is not implemented for the VisualOn player");
    }

	@Override
	public boolean pause(){
        boolean paused = false;
        if (mPlayerInitialized) {
            if (m_sdkPlayer!= null && m_sdkPlayer.canBePaused()) {
                m_sdkPlayer.pause();
                if (mFoMediaPlayerCallback != null) {
                    mFoMediaPlayerCallback.onPlaybackPaused();
                }
                paused = true;
            }
        }

        return paused;
	}

	@Override
	public void stop(){
		if(m_sdkPlayer != null){
			m_sdkPlayer.stop();
			setCanvasHideLayerVisibility(true);

            if (mFoMediaPlayerCallback != null) {
                mFoMediaPlayerCallback.onPlaybackStopped();
            }
		}
	}

	@Override
	public void fullscreen() {
		mX = 0;
		mY = 0;
        int[] sizes = mPlayerService.getScreenSize(getActivity());
        if (sizes == null) {
            Log.e(TAG, "Could not fetch screen size - parent activity is null");
            sizes = mDefaultScreenSize;
        }
		mWidth = sizes[0];
		mHeight = sizes[1];

		Log.e(TAG, "fullscreen: " + mX + ", y:" + mY + ", width: " + mWidth + ", height: " + mHeight + ", m_nVideoWidth: " + m_nVideoWidth + ", m_nVideoHeight: " + m_nVideoHeight );

		mContainerFrameLayoutView.setPadding(0,0,0,0);
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
		mContainerRelativeView.setLayoutParams(flp);

		if (m_sdkPlayer != null)
			m_sdkPlayer.setViewSize(mWidth, mHeight);

	}

	@Override
	public void setVideo(int x, int y, int width, int height) {
		mX = x;
		mY = y;
		mWidth = width;
		mHeight = height;

        if (y == 0){
            y = 1;
        }

		if (mContainerFrameLayoutView != null ) {
			mContainerFrameLayoutView.setPadding(x, y, 0, 0);
			FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(width,height);
			mContainerRelativeView.setLayoutParams(flp);

			if (m_sdkPlayer != null)
				m_sdkPlayer.setViewSize(width, height);
		}
	}

	@Override
	public Rect getVideoViewSize() {
		// For setVideo(10, 20, 640, 360) the Rect is (10, 20, 650, 380): Rect.width() returns 640.
		return new Rect(mX,mY,mX + mWidth,mY + mHeight);
	}

    @Override
    public void registerFoMediaPlayerCallbackListener(FoMediaPlayerCallback foMediaPlayerCallback) {
        mFoMediaPlayerCallback = foMediaPlayerCallback;
    }

    @Override
    public void unregisterFoMediaPlayerCallbackListener() {
        mFoMediaPlayerCallback = null;
    }

    @Override
    public String getFoPlayerVersion() {
        String version = "ANDROID_VO_1.0.0";

        if (mFoMediaPlayerProperties != null) {
            if (mFoMediaPlayerProperties.getFoPlayerVersion() != null)
                version = mFoMediaPlayerProperties.getFoPlayerVersion();
        }

        return version;
    }

    @Override
    public String getPlayerVersion() {
        return "VisualOn 3.24.3_B103555";
    }

    @Override
    public String getDrmUniqueIdentifier(Context context) {
        Log.e(TAG, "Build model: " + Build.MODEL);
        String drmUniqueIdentifier;
        if (Build.MODEL.contains("sdk") || Build.MODEL.contains("Emulator")) {
            Log.e(TAG, "Runs in emulator! - generating fake DRM id");
            drmUniqueIdentifier = "emulator_drm_identifier";
        } else {
            if (m_sdkPlayer != null) {
                drmUniqueIdentifier = m_sdkPlayer.getDRMUniqueIdentifier();
                Log.e(TAG, "DRM Unique ID: " + drmUniqueIdentifier);
            } else {
                // The temporary player is not stored in m_sdkPlayer, and is destroyed once it has
                // answered. Its library path is always dataDir + "/lib/", with none of the
                // fallback in getUserNativeLibPath.
                VOCommonPlayer tmpPlayer = new VOCommonPlayerImpl();
                VO_OSMP_PLAYER_ENGINE eEngineType = VO_OSMP_PLAYER_ENGINE.VO_OSMP_VOME2_PLAYER;
                VOOSMPInitParam init = new VOOSMPInitParam();
                String apkPath = getUserPath(context) + "/lib/";
                init.setContext(context);
                init.setLibraryPath(apkPath);
                VOOSMPType.VO_OSMP_RETURN_CODE nRet = tmpPlayer.init(eEngineType, init);
                if (nRet == VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE) {
                    Log.e(TAG, "SDK player is null " + tmpPlayer.getDRMUniqueIdentifier());
                    drmUniqueIdentifier = tmpPlayer.getDRMUniqueIdentifier();
                } else {
                    drmUniqueIdentifier = "NOT_INITIALIZED_IN_CLIENT";
                }
                tmpPlayer.destroy();
            }
        }

        return drmUniqueIdentifier;
    }

    @Override
    public void setStreamingProfile(FoMediaPlayerStreamingProfile streamingProfile) {
        Log.e(TAG, "Set Streaming profile not implemented!");
    }

    @Override
    public FoMediaPlayerStreamingProfile getStreamingProfile() {
        return mFoMediaPlayerStreamingProfile;
    }

    @Override
    public boolean isPlayerInitialized() {
        return mPlayerInitialized;
    }

    @Override
    public void resume() {
        if (mPlayerInitialized && m_sdkPlayer != null) {
            m_sdkPlayer.start();
        }
    }

    @Override
    public boolean isTimeshiftSupported() {
        return false;
    }

    @Override
    public long getDuration() {
        long nDuration = -1;
        if (mPlayerInitialized && m_sdkPlayer != null) {
            nDuration = m_sdkPlayer.getDuration();
        }

        return nDuration;
    }

    @Override
    public long getPosition() {
        long nPosition = -1;
        if (mPlayerInitialized && m_sdkPlayer != null) {
            nPosition = m_sdkPlayer.getPosition();
        }
        return nPosition;
    }

    @Override
    public void setPosition(long mSec) {
        if (mPlayCalledWaitForStreamOpened) {
            Log.d(TAG, "setPosition Play is called and is currently in process - do not allow setposition before stream is opened (or failed) Save the position to change to, as soon as the stream is opened");
            logDebugData("Set position (" + mSec + "). Wait for VO_OSMP_SRC_CB_OPEN_FINISHED");
            mPositionOnStreamOpened = mSec;
        } else if (isPlaying() || isPaused()) {
            Log.d(TAG, "setPosition Play is not called. Set player position immediately since we already are playing or paused");
            logDebugData("Set position (" + mSec + ")");
            setPlayerPosition(mSec);
        }
    }

    @Override
    public void debug(boolean enable) {
        mDebugEnabled = enable;
    }

    @Override
    public List<FoMediaPlayerSubtitle> getSubtitles() {
        return mSubtitles;
    }

    @Override
    public boolean setSubtitles(FoMediaPlayerSubtitle foMediaPlayerSubtitle) {
        boolean selected = false;
        if (m_sdkPlayer != null && foMediaPlayerSubtitle != null) {
            if (m_sdkPlayer.isSubtitleAvailable(foMediaPlayerSubtitle.getIndex())) {
                m_sdkPlayer.selectSubtitle(foMediaPlayerSubtitle.getIndex());
                m_sdkPlayer.commitSelection();
                selected = true;
            }
        }

        return selected;
    }

    @Override
    public void setMetadata(FoMediaPlayerMetadata foMediaPlayerMetadata, String metadata) {

    }

    @Override
    public void enableSubtitles(boolean enable) {
        if (m_sdkPlayer != null) {
            Log.d(TAG, "EnableSubtitles: " + enable);
            m_sdkPlayer.enableSubtitle(enable);
            if (!enable) {
                m_sdkPlayer.resetSubtitleParameter();
                m_sdkPlayer.selectSubtitle(-1);
                m_sdkPlayer.commitSelection();
            } else {
                m_sdkPlayer.resetSubtitleParameter();
            }
        }
    }

    @Override
    public List<String> getAudioTracks() {
        return mAudioTracks;
    }

    @Override
    public void setTvFormat(FoMediaPlayerTVFormat format) {

        // Letterbox, centre cut-out and stretched map to the letterbox, pan-and-scan and
        // fit-window zoom modes; any other format gets letterbox. Nothing happens without a
        // player.
        if (m_sdkPlayer != null) {
            // The rect is built like the one in getVideoViewSize: the video area's edges.
            Rect rect = new Rect();
            rect.set(mX,mY,mX + mWidth,mY + mHeight);

            switch (format) {
                case LETTERBOX:
                    m_sdkPlayer.setZoomMode(VO_OSMP_ZOOM_MODE.VO_OSMP_ZOOM_LETTERBOX, rect);
                    break;
                case CENTER_CUT_OUT:
                    m_sdkPlayer.setZoomMode(VO_OSMP_ZOOM_MODE.VO_OSMP_ZOOM_PANSCAN, rect);
                    break;
                case STRETCHED:
                    m_sdkPlayer.setZoomMode(VO_OSMP_ZOOM_MODE.VO_OSMP_ZOOM_FITWINDOW, rect);
                    break;
                default:
                    m_sdkPlayer.setZoomMode(VO_OSMP_ZOOM_MODE.VO_OSMP_ZOOM_LETTERBOX, rect);
                    break;
            }
        }
    }

    @Override
    public boolean isPlaying() {
        return m_sdkPlayer != null && m_sdkPlayer.getPlayerStatus() == VO_OSMP_STATUS.VO_OSMP_STATUS_PLAYING;
    }

    @Override
    public boolean isPaused() {
        return m_sdkPlayer != null && m_sdkPlayer.getPlayerStatus() == VO_OSMP_STATUS.VO_OSMP_STATUS_PAUSED;
    }

    @Override
    public void setExternalSubtitlePath(String path) {
        if (m_sdkPlayer != null) {
            enableSubtitles(true);
            m_sdkPlayer.setSubtitlePath(path);
        }
    }
}
