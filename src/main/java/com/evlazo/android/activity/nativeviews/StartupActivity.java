package com.evlazo.android.activity.nativeviews;

import android.app.Activity;

public class StartupActivity extends Activity {
}
