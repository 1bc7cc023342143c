// Stand-in for the VisualOn OSMP player SDK, which cannot be had here: a plain player engine
// that renders nothing.
package com.visualon.OSMPPlayer;

public class VOOSMPType {

    /** Bit flags: a video and an audio choice are OR-ed into one open parameter. */
    public enum VO_OSMP_DECODER_TYPE {
        VO_OSMP_DEC_VIDEO_SW(0x01),
        VO_OSMP_DEC_VIDEO_IOMX(0x02),
        VO_OSMP_DEC_VIDEO_MEDIACODEC(0x04),
        VO_OSMP_DEC_VIDEO_HARDWARE_AUTO_SELECTED(0x08),
        VO_OSMP_DEC_AUDIO_SW(0x10),
        VO_OSMP_DEC_AUDIO_IOMX(0x20),
        VO_OSMP_DEC_AUDIO_MEDIACODEC(0x40);

        private final int mValue;

        VO_OSMP_DECODER_TYPE(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    public enum VO_OSMP_PLAYER_ENGINE {
        VO_OSMP_VOME2_PLAYER
    }

    public enum VO_OSMP_RETURN_CODE {
        VO_OSMP_ERR_NONE(0),
        /** A missing or unusable argument, such as a URL that cannot be parsed. */
        VO_OSMP_ERR_ARGUMENT(1),
        /** The call does not fit the current state, such as start with nothing open. */
        VO_OSMP_ERR_STATUS(2),
        /** The source could not be read. */
        VO_OSMP_ERR_IO(3);

        private final int mValue;

        VO_OSMP_RETURN_CODE(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    public enum VO_OSMP_SRC_FLAG {
        VO_OSMP_FLAG_SRC_OPEN_ASYNC
    }

    public enum VO_OSMP_SRC_FORMAT {
        VO_OSMP_SRC_AUTO_DETECT
    }

    public enum VO_OSMP_STATUS {
        /** Nothing open. */
        VO_OSMP_STATUS_IDLE,
        /** An open was accepted and the source is being read. */
        VO_OSMP_STATUS_LOADING,
        VO_OSMP_STATUS_OPENED,
        VO_OSMP_STATUS_PLAYING,
        VO_OSMP_STATUS_PAUSED,
        VO_OSMP_STATUS_STOPPED
    }

    public enum VO_OSMP_ZOOM_MODE {
        VO_OSMP_ZOOM_LETTERBOX,
        VO_OSMP_ZOOM_PANSCAN,
        VO_OSMP_ZOOM_FITWINDOW
    }

    public enum VO_OSMP_ASPECT_RATIO {
        VO_OSMP_RATIO_AUTO
    }
}
