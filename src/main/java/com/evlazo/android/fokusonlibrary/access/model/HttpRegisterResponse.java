package com.evlazo.android.fokusonlibrary.access.model;

/**
 * Answer to a device registration: the device as the server registered it.
 */
public class HttpRegisterResponse {
    private String serial;
    private String name;

    public String getSerial() {
        return serial;
    }

    public String getName() {
        return name;
    }
}
