package com.evlazo.fokuson.mediaplayer;

/**
 * Kinds of playback failure reported through FoMediaPlayerCallback.onPlayerError.
 */
public enum FoMediaPlayerError {
    INTERNAL,
    IO_EXCEPTION,
    TIMEOUT_EXCEPTION,
    ENCRYPTION_ERROR,
    STREAMING_FORMAT_ERROR
}
