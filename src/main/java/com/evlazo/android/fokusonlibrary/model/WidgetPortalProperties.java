/*
 * Holds two boolean flags, each with a plain getter and setter and no other logic.
 */
package com.evlazo.android.fokusonlibrary.model;

/**
 * Properties the portal sets as JSON through setWidgetPortalProperties.
 */
public class WidgetPortalProperties {
    /**
     * Both flags start false, the Java default for a boolean field, until their setter runs.
     */
    private boolean nativeBackEventSupport;
    private boolean typeDetailHlsPlayer;

    public boolean isNativeBackEventSupport() {
        return nativeBackEventSupport;
    }

    public void setNativeBackEventSupport(boolean nativeBackEventSupport) {
        this.nativeBackEventSupport = nativeBackEventSupport;
    }

    public boolean isTypeDetailHlsPlayer() {
        return typeDetailHlsPlayer;
    }

    public void setTypeDetailHlsPlayer(boolean typeDetailHlsPlayer) {
        this.typeDetailHlsPlayer = typeDetailHlsPlayer;
    }
}
