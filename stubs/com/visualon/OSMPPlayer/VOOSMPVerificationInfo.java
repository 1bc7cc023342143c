// Stand-in for the VisualOn OSMP player SDK, which cannot be had here: a plain player engine
// that renders nothing.
package com.visualon.OSMPPlayer;

public class VOOSMPVerificationInfo {

    private int mDataFlag;
    private String mVerificationString;

    public void setDataFlag(int dataFlag) {
        mDataFlag = dataFlag;
    }

    public int getDataFlag() {
        return mDataFlag;
    }

    public void setVerificationString(String verificationString) {
        mVerificationString = verificationString;
    }

    public String getVerificationString() {
        return mVerificationString;
    }
}
