package com.evlazo.android.model;

import java.io.Serializable;

/**
 * What an AlertDialogFragment shows. An empty OK text keeps the default label; an empty cancel or
 * checkbox text leaves that control out.
 */
public class DialogAlertSetting implements Serializable {
    private final int dialogId;
    private final String title;
    private final String text;
    private final String okButton;
    private final String cancelButton;
    private final String checkboxText;

    public DialogAlertSetting(int dialogId, String title, String text, String okButton, String cancelButton, String checkboxText) {
        this.dialogId = dialogId;
        this.title = title;
        this.text = text;
        this.okButton = okButton;
        this.cancelButton = cancelButton;
        this.checkboxText = checkboxText;
    }

    public int getDialogId() {
        return dialogId;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getOkButton() {
        return okButton;
    }

    public String getCancelButton() {
        return cancelButton;
    }

    public String getCheckboxText() {
        return checkboxText;
    }
}
