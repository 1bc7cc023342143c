// Stand-in for the VisualOn OSMP player SDK, which cannot be had here: a plain player engine
// that renders nothing.
package com.visualon.OSMPPlayer;

import android.graphics.Rect;
import android.view.SurfaceView;

import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_ASPECT_RATIO;
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_PLAYER_ENGINE;
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_SRC_FLAG;
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_SRC_FORMAT;
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_STATUS;
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_ZOOM_MODE;

public interface VOCommonPlayer extends VOCommonPlayerAssetSelection {

    VO_OSMP_RETURN_CODE init(VO_OSMP_PLAYER_ENGINE engine, VOOSMPInitParam initParam);

    /** Null until init succeeded. */
    String getDRMUniqueIdentifier();

    VO_OSMP_RETURN_CODE setOnEventListener(VOCommonPlayerListener listener);

    VO_OSMP_RETURN_CODE setDeviceCapabilityByFile(String path);

    VO_OSMP_RETURN_CODE setLicenseFilePath(String path);

    VO_OSMP_RETURN_CODE addConfiguration(String json);

    VO_OSMP_RETURN_CODE setDRMLibrary(String libraryName, String apiName);

    VO_OSMP_RETURN_CODE setDRMFilePath(String path);

    VO_OSMP_RETURN_CODE setDRMVerificationInfo(VOOSMPVerificationInfo info);

    VO_OSMP_RETURN_CODE enableLiveStreamingDVRPosition(boolean enable);

    VO_OSMP_RETURN_CODE setView(SurfaceView view);

    VO_OSMP_RETURN_CODE setViewSize(int width, int height);

    VO_OSMP_RETURN_CODE setVideoAspectRatio(VO_OSMP_ASPECT_RATIO ratio);

    VO_OSMP_RETURN_CODE setZoomMode(VO_OSMP_ZOOM_MODE mode, Rect rect);

    VO_OSMP_RETURN_CODE setSurfaceChangeFinished();

    /**
     * Accepts the URL or refuses it at once; the outcome of reading it arrives later as
     * VO_OSMP_SRC_CB_OPEN_FINISHED.
     */
    VO_OSMP_RETURN_CODE open(String url, VO_OSMP_SRC_FLAG flag, VO_OSMP_SRC_FORMAT format, VOOSMPOpenParam openParam);

    VO_OSMP_RETURN_CODE start();

    VO_OSMP_RETURN_CODE pause();

    VO_OSMP_RETURN_CODE stop();

    VO_OSMP_RETURN_CODE close();

    /** Closes the source and lets go of what init and the configuration calls were given. */
    VO_OSMP_RETURN_CODE destroy();

    boolean canBePaused();

    VO_OSMP_STATUS getPlayerStatus();

    /** In ms, 0 when unknown. */
    long getDuration();

    /** In ms. */
    long getPosition();

    VO_OSMP_RETURN_CODE setPosition(long position);

    VO_OSMP_RETURN_CODE enableSubtitle(boolean enable);

    VO_OSMP_RETURN_CODE resetSubtitleParameter();

    /** Adds the subtitle file as a track. */
    VO_OSMP_RETURN_CODE setSubtitlePath(String path);
}
