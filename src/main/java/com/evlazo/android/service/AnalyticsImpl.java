/*
 * Implements the Analytics callbacks by starting a Mint crash-reporting session when an activity
 * is created and closing it when that activity is destroyed. All other activity-lifecycle and
 * video callbacks have empty bodies, so they record nothing. The only state involved is the
 * session Mint keeps for the activity passed in.
 */
package com.evlazo.android.service;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.evlazo.android.fokusonlibrary.model.Channel;
import com.evlazo.android.fokusonlibrary.service.Analytics;
import com.evlazo.fokuson.mediaplayer.FoMediaPlayer;
import com.splunk.mint.Mint;

public class AnalyticsImpl implements Analytics {

    /**
     * Log tag built from the simple class name, giving "AnalyticsImpl".
     */
    private static final String TAG = AnalyticsImpl.class.getSimpleName();

    // DEFAULT
    @Override
    public void onActivityCreate(Activity activity, String apiKey, String hostUrl) {
        Log.d(TAG, "onCreate");
        // Only the API key goes to Mint; hostUrl is accepted but not used.
        Mint.initAndStartSession(activity, apiKey);
    }

    @Override
    public void onActivityStart(Activity activity) {
    }

    @Override
    public void onActivityResume(Activity activity) {
    }

    @Override
    public void onActivityPause(Activity activity) {
    }

    @Override
    public void onActivityStop(Activity activity) {
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        Log.d(TAG, "onDestroy");
        // Closes the session opened in onActivityCreate, using the same activity as its context.
        Mint.closeSession(activity);
    }

    @Override
    public void onActivityRestart(Activity activity) {
    }

    // VIDEO
    @Override
    public void onPlayerCreate(Context context, FoMediaPlayer player) {
    }

    @Override
    public void onPlayerDestroy() {
    }

    /**
     * Both onSendMediaInfo overloads, one taking a raw string and one a Channel, are no-ops.
     */
    @Override
    public void onSendMediaInfo(Context context, String data) {
    }

    @Override
    public void onSendMediaInfo(Context context, Channel channel) {
    }

    @Override
    public void onPlaybackStopped() {
    }

    @Override
    public void onPlaybackStarted() {
    }

    @Override
    public void onPlaybackPaused() {
    }
}
