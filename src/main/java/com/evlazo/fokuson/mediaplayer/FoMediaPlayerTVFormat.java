package com.evlazo.fokuson.mediaplayer;

/**
 * How the picture fills the video area.
 */
public enum FoMediaPlayerTVFormat {
    LETTERBOX,
    CENTER_CUT_OUT,
    STRETCHED
}
