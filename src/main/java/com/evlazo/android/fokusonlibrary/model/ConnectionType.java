package com.evlazo.android.fokusonlibrary.model;

/**
 * Kind of network the device is on, sent to the portal by name.
 */
public enum ConnectionType {
    NONE,
    WIFI,
    MOBILE,
    ETHERNET,
    OTHER
}
