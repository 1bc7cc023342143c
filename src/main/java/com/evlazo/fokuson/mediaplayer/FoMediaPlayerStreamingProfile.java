package com.evlazo.fokuson.mediaplayer;

/**
 * Streaming profile a player is asked to use.
 */
public enum FoMediaPlayerStreamingProfile {
    AUTOMATIC
}
