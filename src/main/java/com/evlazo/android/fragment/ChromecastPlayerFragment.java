/*
 * Answers every media player and casting call with a fixed result and no side effects, so a caller
 * holding either interface sees a player that never plays and a caster that never finds a device.
 * Queries return neutral values (a new empty device list, the no-devices connection state, null
 * objects, false flags, zero times), and commands and listener registrations are ignored. No state
 * is kept between calls, so call order does not matter. The factory only packs the given
 * properties into the fragment arguments.
 */
package com.evlazo.android.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.evlazo.android.fokusonlibrary.model.CastingConnectionState;
import com.evlazo.android.fokusonlibrary.model.CastingDevice;
import com.evlazo.android.fokusonlibrary.model.CastingSession;
import com.evlazo.fokuson.mediaplayer.FoCastingController;
import com.evlazo.fokuson.mediaplayer.FoCastingListener;
import com.evlazo.fokuson.mediaplayer.FoMediaPlayer;
import com.evlazo.fokuson.mediaplayer.FoMediaPlayerCallback;
import com.evlazo.fokuson.mediaplayer.FoMediaPlayerMetadata;
import com.evlazo.fokuson.mediaplayer.FoMediaPlayerProperties;
import com.evlazo.fokuson.mediaplayer.FoMediaPlayerStreamingProfile;
import com.evlazo.fokuson.mediaplayer.FoMediaPlayerSubtitle;
import com.evlazo.fokuson.mediaplayer.FoMediaPlayerTVFormat;

import java.util.ArrayList;
import java.util.List;

/**
 * Media player and casting controller with no-op implementations.
 */
public class ChromecastPlayerFragment extends Fragment implements FoMediaPlayer, FoCastingController {

    /**
     * Bundle key under which newInstance stores the player properties; the value goes in through
     * putSerializable, so it must be Serializable.
     */
    private static final String BUNDLE_KEY_FO_MEDIAPLAYER_PROPERTIES = "BUNDLE_KEY_FO_MEDIAPLAYER_PROPERTIES";

    /**
     * Builds the fragment through setArguments so the properties sit in the argument Bundle, which
     * the framework keeps when it recreates the fragment; a null properties value is stored as is.
     */
    public static ChromecastPlayerFragment newInstance(FoMediaPlayerProperties foMediaPlayerProperties) {
        ChromecastPlayerFragment mediaPlayerFragment = new ChromecastPlayerFragment();

        Bundle arguments = new Bundle();
        arguments.putSerializable(BUNDLE_KEY_FO_MEDIAPLAYER_PROPERTIES, foMediaPlayerProperties);
        mediaPlayerFragment.setArguments(arguments);

        return mediaPlayerFragment;
    }

    @Override
    public List<CastingDevice> getAvailableDevices() {
        // A new empty list on each call, so a caller that adds to it changes nothing here.
        return new ArrayList<>();
    }

    @Override
    public void connect(String deviceId) {

    }

    @Override
    public void disconnect() {

    }

    @Override
    public CastingConnectionState getCastingConnectionState() {
        // Consistent with the empty device list above: with no devices reported, connect and
        // disconnect have nothing to act on.
        return CastingConnectionState.NO_DEVICES_AVAILABLE;
    }

    @Override
    public CastingSession getCastingSession() {
        // Callers must handle null here and in getCastingDevice, since no session or device is
        // ever created.
        return null;
    }

    @Override
    public CastingDevice getCastingDevice() {
        return null;
    }

    @Override
    public void registerCastingStateListener(FoCastingListener castingStateListener) {

    }

    @Override
    public void unregisterCastingStateListener() {

    }

    @Override
    public void play(String url) {

    }

    @Override
    public boolean pause() {
        // Returns false, telling the caller the pause did not take effect.
        return false;
    }

    @Override
    public void resume() {

    }

    @Override
    public void fullscreen() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void play(int resId) {

    }

    @Override
    public void setVideo(int x, int y, int width, int height) {

    }

    @Override
    public Rect getVideoViewSize() {
        return null;
    }

    @Override
    public void registerFoMediaPlayerCallbackListener(FoMediaPlayerCallback foMediaPlayerCallback) {

    }

    @Override
    public void unregisterFoMediaPlayerCallbackListener() {

    }

    @Override
    public String getFoPlayerVersion() {
        return null;
    }

    @Override
    public String getPlayerVersion() {
        return null;
    }

    @Override
    public void setStreamingProfile(FoMediaPlayerStreamingProfile streamingProfile) {

    }

    @Override
    public FoMediaPlayerStreamingProfile getStreamingProfile() {
        return null;
    }

    @Override
    public boolean isPlayerInitialized() {
        return false;
    }

    @Override
    public boolean isTimeshiftSupported() {
        return false;
    }

    @Override
    public long getDuration() {
        // Duration and position both stay 0 and setPosition ignores its argument, so a seek never
        // changes what getPosition reports.
        return 0;
    }

    @Override
    public long getPosition() {
        return 0;
    }

    @Override
    public void setPosition(long mSec) {

    }

    @Override
    public String getDrmUniqueIdentifier(Context context) {
        return null;
    }

    @Override
    public void debug(boolean enable) {

    }

    @Override
    public List<FoMediaPlayerSubtitle> getSubtitles() {
        // Returns null rather than an empty list, unlike getAvailableDevices, so callers must
        // null-check before iterating; getAudioTracks behaves the same way.
        return null;
    }

    @Override
    public boolean setSubtitles(FoMediaPlayerSubtitle foMediaPlayerSubtitle) {
        return false;
    }

    @Override
    public void enableSubtitles(boolean enable) {

    }

    @Override
    public void setExternalSubtitlePath(String path) {

    }

    @Override
    public List<String> getAudioTracks() {
        return null;
    }

    @Override
    public void setTvFormat(FoMediaPlayerTVFormat format) {

    }

    @Override
    public boolean isPlaying() {
        // isPlaying and isPaused are both false at once, which matches isPlayerInitialized also
        // returning false.
        return false;
    }

    @Override
    public boolean isPaused() {
        return false;
    }

    @Override
    public void setMetadata(FoMediaPlayerMetadata foMediaPlayerMetadata, String metadata) {

    }

}
