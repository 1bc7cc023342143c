package com.evlazo.android.fokusonlibrary.access.model;

/**
 * Answer to a forgotten password request.
 */
public class HttpForgotPasswordResponse {
    private String status;

    public String getStatus() {
        return status;
    }
}
