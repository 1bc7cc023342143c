/*
 * Carries a customer login and the player in use. All four fields are transient, so Gson leaves
 * them out of any JSON body, and they exist only for the code that sends the request and handles
 * its answer.
 */
package com.evlazo.android.fokusonlibrary.access.model;

import com.evlazo.fokuson.mediaplayer.FoMediaPlayer;

/**
 * Customer authentication: the credentials travel as the request's user.
 */
public class HttpCustomerAuthRequest extends HttpRequest {
    private transient String username;
    private transient String password;
    private transient boolean automaticLogin;
    private transient FoMediaPlayer foMediaPlayer;

    public HttpCustomerAuthRequest(String username, String password, boolean automaticLogin, FoMediaPlayer foMediaPlayer) {
        this.username = username;
        this.password = password;
        this.automaticLogin = automaticLogin;
        this.foMediaPlayer = foMediaPlayer;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Passes the caller's auto-login choice through to the code that handles the answer.
     */
    public boolean isAutomaticLogin() {
        return automaticLogin;
    }
}
