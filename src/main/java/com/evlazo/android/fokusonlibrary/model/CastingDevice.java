package com.evlazo.android.fokusonlibrary.model;

/**
 * A device that can be cast to. Sent to the portal as JSON; deviceId is what the portal connects
 * with.
 */
public class CastingDevice {
    private String deviceId;
    private String name;

    public CastingDevice(String deviceId, String name) {
        this.deviceId = deviceId;
        this.name = name;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getName() {
        return name;
    }
}
