package com.evlazo.fokuson.mediaplayer;

import org.json.JSONObject;

/**
 * Describes what is played (title, images, ...) as the portal sends it, for a player or casting
 * receiver to show.
 */
public class FoMediaPlayerMetadata {
    private final JSONObject mMetadata;

    public FoMediaPlayerMetadata(JSONObject metadata) {
        mMetadata = metadata;
    }

    public JSONObject getMetadata() {
        return mMetadata;
    }
}
