/*
 * Shows a password field and an OK button. On OK, a non-blank entry is checked with UserService; a
 * match calls the host's listener, while a miss shows a short toast and leaves the screen as it
 * is.
 */
package com.evlazo.android.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.evlazo.android.R;
import com.evlazo.android.fokusonlibrary.service.UserService;
import com.evlazo.android.service.ToastService;

/**
 * Asks for the active user's password before the debug settings open. The hosting activity must
 * implement OnDebugPasswordFragmentListener.
 */
public class DebugPasswordFragment extends BaseFragment {

    private OnDebugPasswordFragmentListener mListener;
    private EditText mPasswordEditText;

    public static DebugPasswordFragment newInstance() {
        return new DebugPasswordFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Checked at attach, so a host without the listener fails at once with
        // IllegalArgumentException instead of at the first click.
        if (!(activity instanceof OnDebugPasswordFragmentListener)) {
            throw new IllegalArgumentException(activity.toString() + " does not implement the callback interface");
        }

        mListener = (OnDebugPasswordFragmentListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_debug_password, container, false);

        mPasswordEditText = (EditText) view.findViewById(R.id.fragment_debug_password_et);
        Button okButton = (Button) view.findViewById(R.id.fragment_debug_password_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = mPasswordEditText.getText().toString();
                // Blank or whitespace-only input is rejected before a UserService is created; the
                // entered text itself, untrimmed, is what gets validated.
                if (!password.trim().isEmpty() && new UserService(getActivity()).validatePassword(password)) {
                    mListener.onDebugPasswordEntered(true);
                } else {
                    new ToastService().showToast(getActivity(), getString(R.string.debugpassword_toast_error_wrongpassword), Toast.LENGTH_SHORT);
                }
            }
        });

        // Runs after the views are wired, over the whole inflated tree.
        overrideFonts(getActivity(), view);

        return view;
    }

    /**
     * Implemented by the hosting activity. It is called once the right password is entered.
     */
    public interface OnDebugPasswordFragmentListener {
        /**
         * This fragment only ever passes true.
         */
        void onDebugPasswordEntered(boolean openDebugView);
    }
}
