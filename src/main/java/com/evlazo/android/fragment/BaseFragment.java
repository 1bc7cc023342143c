package com.evlazo.android.fragment;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Base of the app's screens: their text is drawn in the app's font family.
 */
public class BaseFragment extends Fragment {
    private static final String FONT_FAMILY = "sans-serif";

    /**
     * Gives every text view in the tree the app's font family, keeping its bold or italic style.
     */
    protected void overrideFonts(Context context, View view) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                overrideFonts(context, viewGroup.getChildAt(i));
            }
        } else if (view instanceof TextView) {
            TextView textView = (TextView) view;
            int style = textView.getTypeface() != null ? textView.getTypeface().getStyle() : Typeface.NORMAL;
            textView.setTypeface(Typeface.create(FONT_FAMILY, style));
        }
    }
}
