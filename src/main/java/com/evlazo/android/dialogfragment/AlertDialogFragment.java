/*
 * Builds a non-cancelable alert dialog from a DialogAlertSetting that newInstance puts into the
 * fragment arguments. An empty OK text falls back to a default label. An empty cancel text leaves
 * out the negative button, and an empty checkbox text leaves out the checkbox view. Button clicks
 * pass the cancel flag, the checkbox state and the dialog id to the host activity through
 * OnAlertDialogListener.
 */
package com.evlazo.android.dialogfragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;

import com.evlazo.android.R;
import com.evlazo.android.model.DialogAlertSetting;

/**
 * Fragment that shows alert dialog.
 * Use newInstance() method to add dialog properties.
 */
public class AlertDialogFragment extends DialogFragment {
    private static final String TAG = AlertDialogFragment.class.getSimpleName();
    public static final String BUNDLE_KEY_SETTINGS = "BUNDLE_KEY_SETTINGS";

    /**
     * Stored as a Serializable in the arguments so the settings survive when Android rebuilds the
     * fragment with its no-argument constructor.
     */
    public static AlertDialogFragment newInstance(DialogAlertSetting settings) {
        AlertDialogFragment frag = new AlertDialogFragment();
        Bundle args = new Bundle();

        args.putSerializable(BUNDLE_KEY_SETTINGS, settings);

        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final DialogAlertSetting das = (DialogAlertSetting) getArguments().getSerializable(BUNDLE_KEY_SETTINGS);
        // Back presses and outside touches do not dismiss the dialog, so it closes only through
        // its buttons.
        setCancelable(false);

        // Inflated even when the checkbox is hidden, so both click handlers always have a CheckBox
        // to read.
        View v = getActivity().getLayoutInflater().inflate(R.layout.ui_alertdialog, null);
        final CheckBox checkBox = (CheckBox) v.findViewById(R.id.alertdialogCheckbox);

        String okButton = getString(R.string.alert_dialog_ok);
        // An empty string keeps the default label from R.string.alert_dialog_ok; any other text
        // replaces it.
        if (!das.getOkButton().equals("")) {
            okButton = das.getOkButton();
        }

        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                .setPositiveButton(okButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The OK button reports cancel=false; when the host is not a listener, the
                        // click is only logged.
                        if (getActivity() instanceof OnAlertDialogListener) {
                            ((OnAlertDialogListener) getActivity()).onAlertDialogClosed(false, checkBox.isChecked(), das.getDialogId());
                        } else {
                            Log.d(TAG, "Parent activity is not an instance of OnAlertDialogListener");
                        }
                    }
                }
        ).setTitle(das.getTitle()).setMessage(das.getText());

        // The negative button is added only for non-empty cancel text, and it reports cancel=true.
        if (!"".equals(das.getCancelButton())) {
            dialog.setNegativeButton(das.getCancelButton(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ((OnAlertDialogListener) getActivity()).onAlertDialogClosed(true, checkBox.isChecked(), das.getDialogId());

                }
            });
        }

        // The checkbox view is attached only when it has a label; otherwise the dialog shows just
        // the title and message.
        if (!"".equals(das.getCheckboxText())) {
            dialog.setView(v);
            checkBox.setText(das.getCheckboxText());
        }
        return dialog.create();
    }

    /**
     * Implemented by the host activity; cancel is true only when the negative button was pressed.
     */
    public interface OnAlertDialogListener {
        public void onAlertDialogClosed(boolean cancel, boolean checkbox, int dialogId);
    }
}
