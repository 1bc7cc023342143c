package com.evlazo.android.fokusonlibrary.access.model;

import com.evlazo.android.fokusonlibrary.model.User;
import com.evlazo.fokuson.mediaplayer.FoMediaPlayer;

/**
 * Registers the device; serial and name travel in the URL's query.
 */
public class HttpRegisterRequest extends HttpRequest {
    private transient FoMediaPlayer foMediaPlayer;
    private transient User user;

    public void setFoMediaPlayer(FoMediaPlayer foMediaPlayer) {
        this.foMediaPlayer = foMediaPlayer;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
