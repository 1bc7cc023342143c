/*
 * Immutable value for one subtitle track: its index, its description and whether it is selected.
 * Both equals and hashCode use all three fields. So the same track seen once selected and once
 * unselected counts as two different values, and a null description equals only another null
 * description.
 */
package com.evlazo.fokuson.mediaplayer;

/**
 * A subtitle track of the playing stream. Equal by value, so lists of tracks can be compared with
 * contains.
 */
public class FoMediaPlayerSubtitle {
    private final int mIndex;
    private final String mDescription;
    private final boolean mSelected;

    public FoMediaPlayerSubtitle(int index, String description, boolean selected) {
        mIndex = index;
        mDescription = description;
        mSelected = selected;
    }

    public int getIndex() {
        return mIndex;
    }

    public String getDescription() {
        return mDescription;
    }

    public boolean isSelected() {
        return mSelected;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FoMediaPlayerSubtitle that = (FoMediaPlayerSubtitle) o;
        return mIndex == that.mIndex && mSelected == that.mSelected
                && (mDescription != null ? mDescription.equals(that.mDescription) : that.mDescription == null);
    }

    @Override
    public int hashCode() {
        int result = mIndex;
        // Uses the usual multiply-by-31 scheme, and a null description adds 0: for {2, null,
        // true}, 2 becomes 31*2+0 = 62, then 31*62+1 = 1923.
        result = 31 * result + (mDescription != null ? mDescription.hashCode() : 0);
        result = 31 * result + (mSelected ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "FoMediaPlayerSubtitle{" + mIndex + ", " + mDescription + ", selected=" + mSelected + "}";
    }
}
