package com.evlazo.fokuson.mediaplayer;

import com.evlazo.android.fokusonlibrary.model.CastingConnectionState;
import com.evlazo.android.fokusonlibrary.model.CastingDevice;
import com.evlazo.android.fokusonlibrary.model.CastingSession;

import java.util.List;

/**
 * Finds casting devices, connects to one and reports its state to one registered listener.
 */
public interface FoCastingController {
    List<CastingDevice> getAvailableDevices();
    void connect(String deviceId);
    void disconnect();
    CastingConnectionState getCastingConnectionState();
    CastingSession getCastingSession();
    CastingDevice getCastingDevice();
    void registerCastingStateListener(FoCastingListener castingStateListener);
    void unregisterCastingStateListener();
}
