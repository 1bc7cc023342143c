package com.evlazo.android.fokusonlibrary.access.model;

/**
 * Base of the portal server requests: the URL a GsonRequest sends it to. The URL is transient, so
 * it is not part of a request's JSON body.
 */
public abstract class HttpRequest {
    private transient String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
