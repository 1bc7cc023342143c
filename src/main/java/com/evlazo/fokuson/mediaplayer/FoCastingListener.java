package com.evlazo.fokuson.mediaplayer;

import com.evlazo.android.fokusonlibrary.model.CastingConnectionState;
import com.evlazo.android.fokusonlibrary.model.CastingDevice;
import com.evlazo.android.fokusonlibrary.model.CastingSession;

import java.util.List;

/**
 * Events of a FoCastingController.
 */
public interface FoCastingListener {
    void onCastStateChanged(CastingConnectionState castingConnectionState, CastingDevice castingDevice, CastingSession castingSession);
    void onCastDeviceListChanged(List<CastingDevice> castingDevices);
    /**
     * The receiver asks for the metadata of what is cast.
     */
    void onMetaDataRequested();
}
