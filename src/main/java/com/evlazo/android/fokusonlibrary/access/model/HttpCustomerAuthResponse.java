package com.evlazo.android.fokusonlibrary.access.model;

/**
 * Answer to a customer authentication.
 */
public class HttpCustomerAuthResponse {
    private String customerNumber;

    public String getCustomerNumber() {
        return customerNumber;
    }
}
