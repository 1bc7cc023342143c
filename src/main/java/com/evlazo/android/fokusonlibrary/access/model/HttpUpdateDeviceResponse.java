package com.evlazo.android.fokusonlibrary.access.model;

/**
 * Answer to a device update.
 */
public class HttpUpdateDeviceResponse {
    private String status;

    public String getStatus() {
        return status;
    }
}
