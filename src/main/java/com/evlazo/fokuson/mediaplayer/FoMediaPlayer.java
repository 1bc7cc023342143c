/*
 * Declares the operations a media player wrapper offers: playback control, seeking, subtitle and
 * audio track handling, video placement, metadata, DRM identity, version queries, TV format and
 * streaming profile. A single callback listener is registered for player events.
 */
package com.evlazo.fokuson.mediaplayer;

import android.content.Context;
import android.graphics.Rect;

import java.util.List;

/**
  * Player wrapper interface
  */
public interface FoMediaPlayer {
    /**
     * unregister takes no argument, so it does not name which listener to remove.
     */
    void registerFoMediaPlayerCallbackListener(FoMediaPlayerCallback foMediaPlayerCallback);
    void unregisterFoMediaPlayerCallbackListener();
    void play(String url);
    /**
     * Plays from an Android resource id instead of a URL.
     */
    void play(int resId);
    void stop();
    /**
     * pause returns a boolean result, while resume returns nothing.
     */
    boolean pause();
    void resume();
    long getDuration();
    long getPosition();
    void setPosition(long position); // seek
    /**
     * Selects one of the tracks listed by getSubtitles and returns a boolean result.
     */
    boolean setSubtitles(FoMediaPlayerSubtitle subtitle);
    void enableSubtitles(boolean enable);
    boolean isPlaying();
    boolean isPaused();
    void setVideo(int x, int y, int width, int height);
    /**
     * Reports the video area as a Rect, matching the bounds passed to setVideo.
     */
    Rect getVideoViewSize();
    List<String> getAudioTracks(); // supported language literals
    List<FoMediaPlayerSubtitle> getSubtitles();

    // log
    void debug(boolean debug);

    // metadata
    void setMetadata(FoMediaPlayerMetadata metadata, String releaseType);

    // external subtitle
    void setExternalSubtitlePath(String path);

    void fullscreen();

    // DRM
    String getDrmUniqueIdentifier(Context context);

    // player
    boolean isPlayerInitialized();
    /**
     * Reports the underlying player's version, separate from the wrapper version returned below.
     */
    String getPlayerVersion();
    String getFoPlayerVersion();
    boolean isTimeshiftSupported();

    void setTvFormat(FoMediaPlayerTVFormat format);

    // streaming protocol
    void setStreamingProfile(FoMediaPlayerStreamingProfile profile);
    /**
     * Returns the profile most recently set through setStreamingProfile.
     */
    FoMediaPlayerStreamingProfile getStreamingProfile();
}
