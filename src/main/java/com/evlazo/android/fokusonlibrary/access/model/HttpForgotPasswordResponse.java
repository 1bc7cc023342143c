package com.evlazo.android.fokusonlibrary.access.model;

/**
 * Answer to a forgotten password request: the address the new password goes to.
 */
public class HttpForgotPasswordResponse {
    private String email;

    public String getEmail() {
        return email;
    }
}
