// Stand-in for the VisualOn OSMP player SDK, which cannot be had here: a plain player engine
// that renders nothing.
package com.visualon.OSMPPlayer;

public class VOOSMPOpenParam {

    /** VO_OSMP_DECODER_TYPE values OR-ed together. */
    private int mDecoderType;

    public void setDecoderType(int decoderType) {
        mDecoderType = decoderType;
    }

    public int getDecoderType() {
        return mDecoderType;
    }
}
