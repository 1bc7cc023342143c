package com.evlazo.android.fokusonlibrary.access.model;

/**
 * Answer to a device update: the serial of the device the update was stored for.
 */
public class HttpUpdateDeviceResponse {
    private String serialNo;

    public String getSerialNo() {
        return serialNo;
    }
}
