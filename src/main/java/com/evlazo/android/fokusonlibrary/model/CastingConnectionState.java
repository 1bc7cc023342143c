package com.evlazo.android.fokusonlibrary.model;

/**
 * Connection state of a casting controller, sent to the portal by name.
 */
public enum CastingConnectionState {
    NO_DEVICES_AVAILABLE,
    NOT_CONNECTED,
    CONNECTING,
    CONNECTED
}
