package com.evlazo.android.service;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short messages to the user.
 */
public class ToastService {

    /**
     * duration is Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1).
     */
    public void showToast(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
