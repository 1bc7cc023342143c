/*
 * Holds the settings a player is created with, as a plain mutable bean whose setters do no
 * checking. Being Serializable lets it travel inside a Bundle: the startup test reads it back from
 * the player fragment's arguments with getSerializable. Until a caller sets them, the profile and
 * both decoders hold the defaults below, the DRM URL and version are null, and the port is 0.
 */
package com.evlazo.fokuson.mediaplayer;

import java.io.Serializable;

/**
 * Settings a player is created with. Decoder values: 3 automatic, 2 hardware, 1 software.
 */
public class FoMediaPlayerProperties implements Serializable {
    /**
     * Defaults to AUTOMATIC, the only constant the enum defines.
     */
    private FoMediaPlayerStreamingProfile mFoMediaPlayerStreamingProfile = FoMediaPlayerStreamingProfile.AUTOMATIC;
    private int mFoMediaPlayerVideoDecoder = 3;
    private int mFoMediaPlayerAudioDecoder = 3;
    /**
     * Null until set; no default URL is filled in here.
     */
    private String mDrmCasUrl;
    /**
     * Stays 0 until set, since no default is given.
     */
    private int mDrmCasPort;
    private String mFoPlayerVersion;

    public FoMediaPlayerStreamingProfile getFoMediaPlayerStreamingProfile() {
        return mFoMediaPlayerStreamingProfile;
    }

    public void setFoMediaPlayerStreamingProfile(FoMediaPlayerStreamingProfile foMediaPlayerStreamingProfile) {
        mFoMediaPlayerStreamingProfile = foMediaPlayerStreamingProfile;
    }

    public int getFoMediaPlayerVideoDecoder() {
        return mFoMediaPlayerVideoDecoder;
    }

    public void setFoMediaPlayerVideoDecoder(int foMediaPlayerVideoDecoder) {
        mFoMediaPlayerVideoDecoder = foMediaPlayerVideoDecoder;
    }

    public int getFoMediaPlayerAudioDecoder() {
        return mFoMediaPlayerAudioDecoder;
    }

    public void setFoMediaPlayerAudioDecoder(int foMediaPlayerAudioDecoder) {
        mFoMediaPlayerAudioDecoder = foMediaPlayerAudioDecoder;
    }

    public String getDrmCasUrl() {
        return mDrmCasUrl;
    }

    public void setDrmCasUrl(String drmCasUrl) {
        mDrmCasUrl = drmCasUrl;
    }

    public int getDrmCasPort() {
        return mDrmCasPort;
    }

    public void setDrmCasPort(int drmCasPort) {
        mDrmCasPort = drmCasPort;
    }

    public String getFoPlayerVersion() {
        return mFoPlayerVersion;
    }

    public void setFoPlayerVersion(String foPlayerVersion) {
        mFoPlayerVersion = foPlayerVersion;
    }
}
