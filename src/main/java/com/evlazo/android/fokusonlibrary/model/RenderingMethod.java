package com.evlazo.android.fokusonlibrary.model;

/**
 * How the portal and the video are drawn, as chosen on the debug settings screen.
 */
public enum RenderingMethod {
    AUTOMATIC,
    AUTOMATIC_APILEVEL21,
    NATIVE,
    HYBRID,
    HYBRID_FULL,
    HYBRID_FULL_APILEVEL21,
    HYBRID_FULL_TEST
}
