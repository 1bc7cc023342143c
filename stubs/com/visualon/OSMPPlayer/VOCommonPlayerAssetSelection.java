// Stand-in for the VisualOn OSMP player SDK, which cannot be had here: a plain player engine
// that renders nothing.
package com.visualon.OSMPPlayer;

import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;

/** Track selection part of the player. Only subtitle tracks are modelled. */
public interface VOCommonPlayerAssetSelection {

    /** The committed selection. */
    interface VOOSMPAssetIndex {
        /** -1 when no subtitle track is selected. */
        int getSubtitleIndex();
    }

    /** Values describing one track: 0 is its name, 1 its description (language). */
    interface VOOSMPAssetProperty {
        int getPropertyCount();

        Object getValue(int index);
    }

    int getSubtitleCount();

    boolean isSubtitleAvailable(int index);

    /** Picks a track, -1 for none; commitSelection applies it. */
    VO_OSMP_RETURN_CODE selectSubtitle(int index);

    VO_OSMP_RETURN_CODE commitSelection();

    VOOSMPAssetIndex getPlayingAsset();

    /** Null when the index is out of range. */
    VOOSMPAssetProperty getSubtitleProperty(int index);
}
