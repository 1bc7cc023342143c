package com.evlazo.android.fokusonlibrary.access.model;

/**
 * Asks the portal server to mail a new password; sent as a form.
 */
public class HttpForgotPasswordRequest extends HttpRequest {
    private String email;
    private String lang;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }
}
