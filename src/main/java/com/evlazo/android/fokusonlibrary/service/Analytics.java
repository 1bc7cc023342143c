/*
 * Declares the hooks an analytics backend receives: one per activity lifecycle step, with the API
 * key and host URL given only at creation, and player events from creation to destruction.
 */
package com.evlazo.android.fokusonlibrary.service;

import android.app.Activity;
import android.content.Context;

import com.evlazo.android.fokusonlibrary.model.Channel;
import com.evlazo.fokuson.mediaplayer.FoMediaPlayer;

/**
 * Reports the app's activity lifecycle and video playback to an analytics service.
 */
public interface Analytics {
    void onActivityCreate(Activity activity, String apiKey, String hostUrl);
    void onActivityStart(Activity activity);
    void onActivityResume(Activity activity);
    void onActivityPause(Activity activity);
    void onActivityStop(Activity activity);
    void onActivityDestroy(Activity activity);
    void onActivityRestart(Activity activity);

    void onPlayerCreate(Context context, FoMediaPlayer player);
    void onPlayerDestroy();
    /**
     * Media info arrives either as a raw string or as a Channel.
     */
    void onSendMediaInfo(Context context, String data);
    void onSendMediaInfo(Context context, Channel channel);
    void onPlaybackStopped();
    void onPlaybackStarted();
    void onPlaybackPaused();
}
