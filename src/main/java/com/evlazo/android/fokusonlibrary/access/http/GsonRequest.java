/*
 * Sends one portal request through Volley and turns the JSON answer into an object of the given
 * class. The constructor takes the URL from the HttpRequest and, when a user is given, puts a
 * Basic Authorization entry into the header map. Call addHeader, addBody and setBodyContentType
 * before the request is queued, because Volley reads getHeaders, getBody and getBodyContentType
 * only when it sends. parseNetworkResponse decodes the bytes with the response's charset and
 * parses them with Gson. deliverResponse then hands the parsed object, together with the original
 * request, to the success listener.
 */
package com.evlazo.android.fokusonlibrary.access.http;

import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.evlazo.android.fokusonlibrary.access.model.HttpRequest;
import com.evlazo.android.fokusonlibrary.model.User;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * A Volley request to the URL of an HttpRequest, whose JSON answer Gson parses into T. The user,
 * when given, is sent as basic authentication.
 *
 * @param <T> the answer's class
 * @param <R> the request's class, handed back with the answer
 */
public class GsonRequest<T, R extends HttpRequest> extends Request<T> {
    /**
     * addHeader compares names against this without case, so "content-type" also goes to the body
     * content type rather than to the header map.
     */
    private static final String HEADER_CONTENT_TYPE = "Content-Type";

    private final Gson mGson = new Gson();
    private final R mRequest;
    private final Class<T> mClazz;
    private final SuccessListener<T, R> mSuccessListener;
    private final Map<String, String> mParams;
    /**
     * getHeaders returns this same map. It starts with the Authorization entry when a user was
     * given, and addHeader adds every other header to it.
     */
    private final Map<String, String> mHeaders = new HashMap<String, String>();
    /**
     * Stays null until addBody is called; while it is null, getBody falls back to Volley's form
     * encoding of mParams.
     */
    private byte[] mBody;
    private String mBodyContentType;

    public GsonRequest(int method, R request, Class<T> clazz, SuccessListener<T, R> successListener,
                       Response.ErrorListener errorListener, Map<String, String> params, User user) {
        super(method, request.getUrl(), errorListener);
        mRequest = request;
        mClazz = clazz;
        mSuccessListener = successListener;
        mParams = params;
        if (user != null) {
            String credentials = user.getUsername() + ":" + user.getPassword();
            // Example: username "a" and password "b" give "a:b", which encodes to "YTpi", so the
            // header is "Basic YTpi". NO_WRAP keeps the value on one line, as a header needs.
            // getBytes without a charset uses the platform default.
            mHeaders.put("Authorization", "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP));
        }
    }

    /**
     * A Content-Type header becomes the body's content type.
     */
    public void addHeader(String name, String value) {
        // Volley takes the content type from getBodyContentType, so a Content-Type value is stored
        // there and never enters mHeaders.
        if (HEADER_CONTENT_TYPE.equalsIgnoreCase(name)) {
            setBodyContentType(value);
        } else {
            mHeaders.put(name, value);
        }
    }

    public void addBody(String body) {
        try {
            // getParamsEncoding is UTF-8 unless a subclass overrides it; the fallback uses the
            // platform default charset.
            mBody = body.getBytes(getParamsEncoding());
        } catch (UnsupportedEncodingException e) {
            mBody = body.getBytes();
        }
    }

    public void setBodyContentType(String bodyContentType) {
        mBodyContentType = bodyContentType;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return mHeaders;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return mParams;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // Without addBody, Volley's default body is a URL-encoded form built from getParams, or
        // null when there are no params.
        return mBody != null ? mBody : super.getBody();
    }

    @Override
    public String getBodyContentType() {
        // Without an explicit type, Volley's default is the form type
        // "application/x-www-form-urlencoded; charset=UTF-8".
        return mBodyContentType != null ? mBodyContentType : super.getBodyContentType();
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header. Example: "application/json;
            // charset=ISO-8859-1" gives ISO-8859-1, and a header with no charset gives UTF-8.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            // The cache entry built from the response headers lets Volley cache the answer. JSON
            // that Gson cannot parse becomes a ParseError, which goes to the error listener.
            return Response.success(mGson.fromJson(json, mClazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // With a null listener the parsed answer is dropped. Otherwise the request object is
        // passed back so one listener can tell its requests apart.
        if (mSuccessListener != null) {
            mSuccessListener.onResponse(response, mRequest);
        }
    }

    public interface SuccessListener<T, R> {
        void onResponse(T response, R request);
    }
}
