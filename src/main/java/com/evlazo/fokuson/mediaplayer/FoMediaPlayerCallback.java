package com.evlazo.fokuson.mediaplayer;

import java.util.List;

/**
 * Events of a FoMediaPlayer, sent to the listener registered with
 * registerFoMediaPlayerCallbackListener.
 */
public interface FoMediaPlayerCallback {
    void onPlayerInitialized();
    void onPlaybackStarted();
    void onPlaybackPaused();
    void onPlaybackStopped();
    void onStreamOpened();
    void onCompletion();
    void onPlayerBuffering(int percent);
    void onPlayerBufferingEnded();
    void onPlayerError(FoMediaPlayerError error, String message);
    /**
     * selectedIndex is the index of the selected subtitle, -1 when none is selected.
     */
    void onSubtitlesUpdated(List<FoMediaPlayerSubtitle> subtitles, int selectedIndex);
    void onDebug(String text);
}
