package com.evlazo.android.fokusonlibrary.access.model;

/**
 * Answer to a device registration: the device as the server registered it, with the customer it
 * belongs to.
 */
public class HttpRegisterResponse {
    private String serial;
    private String name;
    private String castype;
    private String customerNumber;

    public String getSerial() {
        return serial;
    }

    public String getName() {
        return name;
    }

    public String getCastype() {
        return castype;
    }

    public String getCustomerNumber() {
        return customerNumber;
    }
}
