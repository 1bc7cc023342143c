// Stand-in for the VisualOn OSMP player SDK, which cannot be had here: a plain player engine
// that renders nothing.
package com.visualon.OSMPPlayerImpl;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.SurfaceView;

import com.visualon.OSMPPlayer.VOCommonPlayer;
import com.visualon.OSMPPlayer.VOCommonPlayerListener;
import com.visualon.OSMPPlayer.VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID;
import com.visualon.OSMPPlayer.VOOSMPInitParam;
import com.visualon.OSMPPlayer.VOOSMPOpenParam;
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_ASPECT_RATIO;
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_PLAYER_ENGINE;
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_SRC_FLAG;
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_SRC_FORMAT;
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_STATUS;
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_ZOOM_MODE;
import com.visualon.OSMPPlayer.VOOSMPVerificationInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Reads what it is asked to open (an HLS playlist gives a duration and subtitle tracks), keeps
 * the playback state and a clock-driven position, and reports events to the listener on the main
 * thread. No media is decoded or drawn.
 */
public class VOCommonPlayerImpl implements VOCommonPlayer {

    private static final String TAG = "VOCommonPlayerImpl";
    private static final int MAX_READ_BYTES = 1 << 20;
    private static final int TIMEOUT_MS = 15000;

    private static final VO_OSMP_RETURN_CODE OK = VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    private static final VO_OSMP_RETURN_CODE BAD_ARGUMENT = VO_OSMP_RETURN_CODE.VO_OSMP_ERR_ARGUMENT;
    private static final VO_OSMP_RETURN_CODE BAD_STATUS = VO_OSMP_RETURN_CODE.VO_OSMP_ERR_STATUS;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    // Set up by init and the configuration calls.
    private Context mContext;
    private VO_OSMP_PLAYER_ENGINE mEngine;
    private String mLibraryPath;
    private VOCommonPlayerListener mListener;
    private String mCapabilityFilePath;
    private String mLicenseFilePath;
    private final List<String> mConfigurations = new ArrayList<>();
    private String mDRMLibraryName;
    private String mDRMApiName;
    private String mDRMFilePath;
    private int mDRMDataFlag;
    private String mDRMVerificationString;
    private boolean mLiveStreamingDVRPosition;

    // View.
    private SurfaceView mView;
    private int mViewWidth;
    private int mViewHeight;
    private VO_OSMP_ASPECT_RATIO mAspectRatio;
    private VO_OSMP_ZOOM_MODE mZoomMode;
    private Rect mZoomRect;
    private boolean mSurfaceChangeFinished;

    // Source and playback.
    /** Bumped by open and close; open results and events of an older generation are dropped. */
    private int mGeneration;
    private VO_OSMP_STATUS mStatus = VO_OSMP_STATUS.VO_OSMP_STATUS_IDLE;
    private String mUrl;
    private int mDecoderType;
    /** In ms, 0 when unknown. */
    private long mDuration;
    /** Position in ms at the last start, pause or seek. */
    private long mPositionBase;
    /** System.nanoTime() at the last start or seek. */
    private long mPlayingSinceNanos;

    // Subtitles.
    private final List<Track> mSubtitleTracks = new ArrayList<>();
    private int mSelectedSubtitle = -1;
    private int mCommittedSubtitle = -1;
    private boolean mSubtitleEnabled;

    @Override
    public synchronized VO_OSMP_RETURN_CODE init(VO_OSMP_PLAYER_ENGINE engine, VOOSMPInitParam initParam) {
        if (engine == null || initParam == null || initParam.getContext() == null) {
            return BAD_ARGUMENT;
        }
        // The application context, so that a long-lived player does not hold on to an activity.
        Context context = initParam.getContext();
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mEngine = engine;
        mLibraryPath = initParam.getLibraryPath();
        return OK;
    }

    @Override
    public synchronized String getDRMUniqueIdentifier() {
        if (mContext == null) {
            return null;
        }
        String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = mContext.getPackageName() + ":" + (androidId == null ? "" : androidId);
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
    }

    @Override
    public synchronized VO_OSMP_RETURN_CODE setOnEventListener(VOCommonPlayerListener listener) {
        mListener = listener;
        return OK;
    }

    @Override
    public synchronized VO_OSMP_RETURN_CODE setDeviceCapabilityByFile(String path) {
        if (path == null) {
            return BAD_ARGUMENT;
        }
        mCapabilityFilePath = path;
        return OK;
    }

    @Override
    public synchronized VO_OSMP_RETURN_CODE setLicenseFilePath(String path) {
        if (path == null) {
            return BAD_ARGUMENT;
        }
        mLicenseFilePath = path;
        return OK;
    }

    @Override
    public synchronized VO_OSMP_RETURN_CODE addConfiguration(String json) {
        if (json == null) {
            return BAD_ARGUMENT;
        }
        mConfigurations.add(json);
        return OK;
    }

    @Override
    public synchronized VO_OSMP_RETURN_CODE setDRMLibrary(String libraryName, String apiName) {
        if (libraryName == null || apiName == null) {
            return BAD_ARGUMENT;
        }
        mDRMLibraryName = libraryName;
        mDRMApiName = apiName;
        return OK;
    }

    @Override
    public synchronized VO_OSMP_RETURN_CODE setDRMFilePath(String path) {
        if (path == null) {
            return BAD_ARGUMENT;
        }
        mDRMFilePath = path;
        return OK;
    }

    @Override
    public synchronized VO_OSMP_RETURN_CODE setDRMVerificationInfo(VOOSMPVerificationInfo info) {
        if (info == null) {
            return BAD_ARGUMENT;
        }
        mDRMDataFlag = info.getDataFlag();
        mDRMVerificationString = info.getVerificationString();
        return OK;
    }

    @Override
    public synchronized VO_OSMP_RETURN_CODE enableLiveStreamingDVRPosition(boolean enable) {
        mLiveStreamingDVRPosition = enable;
        return OK;
    }

    @Override
    public synchronized VO_OSMP_RETURN_CODE setView(SurfaceView view) {
        // The surface is only stored and nothing is ever drawn into it, whereas the VisualOn
        // player renders decoded video onto the view it is given.
        mView = view;
        return OK;
    }

    @Override
    public synchronized VO_OSMP_RETURN_CODE setViewSize(int width, int height) {
        if (width < 0 || height < 0) {
            return BAD_ARGUMENT;
        }
        mViewWidth = width;
        mViewHeight = height;
        return OK;
    }

    @Override
    public synchronized VO_OSMP_RETURN_CODE setVideoAspectRatio(VO_OSMP_ASPECT_RATIO ratio) {
        if (ratio == null) {
            return BAD_ARGUMENT;
        }
        mAspectRatio = ratio;
        return OK;
    }

    @Override
    public synchronized VO_OSMP_RETURN_CODE setZoomMode(VO_OSMP_ZOOM_MODE mode, Rect rect) {
        if (mode == null) {
            return BAD_ARGUMENT;
        }
        mZoomMode = mode;
        mZoomRect = rect == null ? null : new Rect(rect);
        return OK;
    }

    @Override
    public synchronized VO_OSMP_RETURN_CODE setSurfaceChangeFinished() {
        mSurfaceChangeFinished = true;
        return OK;
    }

    @Override
    public VO_OSMP_RETURN_CODE open(String url, VO_OSMP_SRC_FLAG flag, VO_OSMP_SRC_FORMAT format,
            VOOSMPOpenParam openParam) {
        // Only the asynchronous open with format detection exists, so flag and format change nothing.
        final Object target = locate(url);
        final int generation;
        synchronized (this) {
            if (mContext == null) {
                return BAD_STATUS;
            }
            if (target == null) {
                return BAD_ARGUMENT;
            }
            mGeneration++;
            clearSource();
            mUrl = url;
            mDecoderType = openParam == null ? 0 : openParam.getDecoderType();
            mStatus = VO_OSMP_STATUS.VO_OSMP_STATUS_LOADING;
            generation = mGeneration;
        }
        Thread reader = new Thread(() -> {
            OpenResult result = read(target);
            mMainHandler.post(() -> finishOpen(generation, result));
        }, "VOCommonPlayerImpl-open");
        reader.setDaemon(true);
        reader.start();
        return OK;
    }

    private void finishOpen(int generation, OpenResult result) {
        VOCommonPlayerListener listener;
        synchronized (this) {
            if (generation != mGeneration) {
                return; // closed or reopened while reading
            }
            if (result.error == OK.getValue()) {
                mStatus = VO_OSMP_STATUS.VO_OSMP_STATUS_OPENED;
                mDuration = result.duration;
                // Subtitle files added while loading stay after the playlist's own tracks.
                mSubtitleTracks.addAll(0, result.tracks);
                if (mSelectedSubtitle >= 0) {
                    mSelectedSubtitle += result.tracks.size();
                }
                if (mCommittedSubtitle >= 0) {
                    mCommittedSubtitle += result.tracks.size();
                }
            } else {
                clearSource();
            }
            listener = mListener;
        }
        if (listener != null) {
            listener.onVOEvent(VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_OPEN_FINISHED, result.error, result.httpStatus, null);
        }
    }

    @Override
    public synchronized VO_OSMP_RETURN_CODE start() {
        switch (mStatus) {
            case VO_OSMP_STATUS_PLAYING:
                return OK;
            case VO_OSMP_STATUS_OPENED:
            case VO_OSMP_STATUS_PAUSED:
            case VO_OSMP_STATUS_STOPPED:
                mStatus = VO_OSMP_STATUS.VO_OSMP_STATUS_PLAYING;
                mPlayingSinceNanos = System.nanoTime();
                post(VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_VIDEO_RENDER_START, 0, 0);
                return OK;
            default:
                return BAD_STATUS;
        }
    }

    @Override
    public synchronized VO_OSMP_RETURN_CODE pause() {
        if (mStatus == VO_OSMP_STATUS.VO_OSMP_STATUS_PLAYING) {
            mPositionBase = getPosition();
            mStatus = VO_OSMP_STATUS.VO_OSMP_STATUS_PAUSED;
            return OK;
        }
        return mStatus == VO_OSMP_STATUS.VO_OSMP_STATUS_PAUSED ? OK : BAD_STATUS;
    }

    /** Stops at position 0 and keeps the source; with nothing open it does nothing. */
    @Override
    public synchronized VO_OSMP_RETURN_CODE stop() {
        if (isOpen()) {
            mStatus = VO_OSMP_STATUS.VO_OSMP_STATUS_STOPPED;
            mPositionBase = 0;
        }
        return OK;
    }

    @Override
    public synchronized VO_OSMP_RETURN_CODE close() {
        mGeneration++;
        clearSource();
        return OK;
    }

    @Override
    public synchronized VO_OSMP_RETURN_CODE destroy() {
        close();
        mContext = null;
        mListener = null;
        mView = null;
        return OK;
    }

    @Override
    public synchronized boolean canBePaused() {
        return mStatus == VO_OSMP_STATUS.VO_OSMP_STATUS_PLAYING;
    }

    @Override
    public synchronized VO_OSMP_STATUS getPlayerStatus() {
        return mStatus;
    }

    @Override
    public synchronized long getDuration() {
        return mDuration;
    }

    @Override
    public synchronized long getPosition() {
        long position = mPositionBase;
        if (mStatus == VO_OSMP_STATUS.VO_OSMP_STATUS_PLAYING) {
            // Position comes from the clock alone, not from decoded media as in the VisualOn
            // player. It therefore never stalls for buffering. Once it reaches the duration it
            // stops growing, but the status stays PLAYING and no completion event is posted.
            position += (System.nanoTime() - mPlayingSinceNanos) / 1000000L;
        }
        return mDuration > 0 ? Math.min(position, mDuration) : position;
    }

    @Override
    public synchronized VO_OSMP_RETURN_CODE setPosition(long position) {
        if (!isOpen()) {
            return BAD_STATUS;
        }
        position = Math.max(0, position);
        mPositionBase = mDuration > 0 ? Math.min(position, mDuration) : position;
        mPlayingSinceNanos = System.nanoTime();
        return OK;
    }

    @Override
    public synchronized int getSubtitleCount() {
        return mSubtitleTracks.size();
    }

    @Override
    public synchronized boolean isSubtitleAvailable(int index) {
        return index >= 0 && index < mSubtitleTracks.size();
    }

    @Override
    public synchronized VO_OSMP_RETURN_CODE selectSubtitle(int index) {
        if (index != -1 && !isSubtitleAvailable(index)) {
            return BAD_ARGUMENT;
        }
        mSelectedSubtitle = index;
        return OK;
    }

    @Override
    public synchronized VO_OSMP_RETURN_CODE commitSelection() {
        mCommittedSubtitle = mSelectedSubtitle;
        return OK;
    }

    @Override
    public synchronized VOOSMPAssetIndex getPlayingAsset() {
        final int subtitleIndex = mCommittedSubtitle;
        return () -> subtitleIndex;
    }

    @Override
    public synchronized VOOSMPAssetProperty getSubtitleProperty(int index) {
        return isSubtitleAvailable(index) ? mSubtitleTracks.get(index) : null;
    }

    @Override
    public synchronized VO_OSMP_RETURN_CODE enableSubtitle(boolean enable) {
        mSubtitleEnabled = enable;
        return OK;
    }

    @Override
    public VO_OSMP_RETURN_CODE resetSubtitleParameter() {
        // No subtitle display parameters (font, colour, placement) are kept, so there is nothing to reset.
        return OK;
    }

    @Override
    public VO_OSMP_RETURN_CODE setSubtitlePath(String path) {
        // The file is only checked for being readable and turned into a track named after itself.
        // Its cues are never parsed or shown, whereas the VisualOn player loads the subtitle file
        // for display.
        Object target = locate(path);
        if (!(target instanceof File)) {
            return BAD_ARGUMENT;
        }
        File file = (File) target;
        try {
            new FileInputStream(file).close();
        } catch (IOException e) {
            Log.w(TAG, "Cannot read subtitle file " + file + ": " + e);
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IO;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        synchronized (this) {
            mSubtitleTracks.add(new Track(name, name));
            post(VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_PROGRAM_CHANGED, 0, 0);
        }
        return OK;
    }

    private boolean isOpen() {
        return mStatus != VO_OSMP_STATUS.VO_OSMP_STATUS_IDLE && mStatus != VO_OSMP_STATUS.VO_OSMP_STATUS_LOADING;
    }

    private void clearSource() {
        mStatus = VO_OSMP_STATUS.VO_OSMP_STATUS_IDLE;
        mUrl = null;
        mDuration = 0;
        mPositionBase = 0;
        mSubtitleTracks.clear();
        mSelectedSubtitle = -1;
        mCommittedSubtitle = -1;
    }

    /** Posts an event to the main thread, dropped if the source is closed or reopened first. Caller holds the lock. */
    private void post(final VO_OSMP_CB_EVENT_ID id, final int param1, final int param2) {
        final int generation = mGeneration;
        mMainHandler.post(() -> {
            VOCommonPlayerListener listener;
            synchronized (VOCommonPlayerImpl.this) {
                if (generation != mGeneration) {
                    return;
                }
                listener = mListener;
            }
            if (listener != null) {
                listener.onVOEvent(id, param1, param2, null);
            }
        });
    }

    /** A File for a local path or file: URL, a URL for http(s), null for anything else. */
    private static Object locate(String url) {
        if (url == null) {
            return null;
        }
        if (url.startsWith("/")) {
            return new File(url);
        }
        try {
            URI uri = new URI(url);
            String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase(Locale.US);
            if ((scheme.equals("http") || scheme.equals("https")) && uri.getHost() != null) {
                return uri.toURL();
            }
            if (scheme.equals("file") && uri.getPath() != null && !uri.getPath().isEmpty()) {
                return new File(uri.getPath());
            }
        } catch (URISyntaxException | MalformedURLException | IllegalArgumentException e) {
            // not a URL this player can try
        }
        return null;
    }

    /** Runs on the reader thread. */
    private static OpenResult read(Object target) {
        OpenResult result = new OpenResult();
        try {
            byte[] data;
            if (target instanceof File) {
                try (InputStream in = new FileInputStream((File) target)) {
                    data = readAtMost(in);
                }
            } else {
                HttpURLConnection connection = (HttpURLConnection) ((URL) target).openConnection();
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                try {
                    int code = connection.getResponseCode();
                    if (code < 200 || code >= 300) {
                        result.error = VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IO.getValue();
                        result.httpStatus = code;
                        return result;
                    }
                    try (InputStream in = connection.getInputStream()) {
                        data = readAtMost(in);
                    }
                } finally {
                    connection.disconnect();
                }
            }
            parsePlaylist(new String(data, StandardCharsets.UTF_8), result);
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "Cannot open " + target + ": " + e);
            result.error = VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IO.getValue();
        }
        return result;
    }

    private static byte[] readAtMost(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while (out.size() < MAX_READ_BYTES
                && (n = in.read(buffer, 0, Math.min(buffer.length, MAX_READ_BYTES - out.size()))) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Duration from the #EXTINF entries and subtitle tracks from #EXT-X-MEDIA; other content is left alone. */
    private static void parsePlaylist(String text, OpenResult result) {
        if (text.startsWith("\uFEFF")) {
            text = text.substring(1);
        }
        if (!text.trim().startsWith("#EXTM3U")) {
            return;
        }
        double seconds = 0;
        for (String raw : text.split("\r\n|\r|\n")) {
            String line = raw.trim();
            if (line.startsWith("#EXTINF:")) {
                String value = line.substring("#EXTINF:".length());
                int comma = value.indexOf(',');
                try {
                    double segment = Double.parseDouble((comma >= 0 ? value.substring(0, comma) : value).trim());
                    if (segment > 0 && !Double.isInfinite(segment)) {
                        seconds += segment;
                    }
                } catch (NumberFormatException e) {
                    // a malformed entry adds nothing
                }
            } else if (line.startsWith("#EXT-X-MEDIA:")) {
                Map<String, String> attributes = parseAttributes(line.substring("#EXT-X-MEDIA:".length()));
                if ("SUBTITLES".equals(attributes.get("TYPE"))) {
                    result.tracks.add(new Track(attributes.get("NAME"), attributes.get("LANGUAGE")));
                }
            }
        }
        result.duration = Math.round(seconds * 1000);
    }

    /** KEY=value,KEY="quoted, value",... */
    private static Map<String, String> parseAttributes(String list) {
        Map<String, String> attributes = new HashMap<>();
        int i = 0;
        int n = list.length();
        while (i < n) {
            int eq = list.indexOf('=', i);
            if (eq < 0) {
                break;
            }
            String key = list.substring(i, eq).trim();
            String value;
            if (eq + 1 < n && list.charAt(eq + 1) == '"') {
                int quote = list.indexOf('"', eq + 2);
                if (quote < 0) {
                    quote = n;
                }
                value = list.substring(eq + 2, quote);
                int comma = quote < n ? list.indexOf(',', quote) : -1;
                i = comma < 0 ? n : comma + 1;
            } else {
                int comma = list.indexOf(',', eq + 1);
                int end = comma < 0 ? n : comma;
                value = list.substring(eq + 1, end).trim();
                i = end + 1;
            }
            attributes.put(key, value);
        }
        return attributes;
    }

    private static final class OpenResult {
        /** VO_OSMP_RETURN_CODE value: VO_OSMP_ERR_NONE when the source was read. */
        int error;
        /** The HTTP status when the server refused the request, else 0. */
        int httpStatus;
        long duration;
        final List<Track> tracks = new ArrayList<>();
    }

    /**
     * A subtitle track. Value 0 is its name, value 1 its description: the language, or the name
     * when no language is given. A track with neither has no values.
     */
    private static final class Track implements VOOSMPAssetProperty {
        private final Object[] mValues;

        Track(String name, String language) {
            name = name == null || name.isEmpty() ? null : name;
            language = language == null || language.isEmpty() ? null : language;
            if (name == null && language == null) {
                mValues = new Object[0];
            } else {
                mValues = new Object[] {name == null ? "" : name, language == null ? name : language};
            }
        }

        @Override
        public int getPropertyCount() {
            return mValues.length;
        }

        @Override
        public Object getValue(int index) {
            return index >= 0 && index < mValues.length ? mValues[index] : null;
        }
    }
}
