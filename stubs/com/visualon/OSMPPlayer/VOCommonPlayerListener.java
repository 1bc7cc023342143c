// Stand-in for the VisualOn OSMP player SDK, which cannot be had here: a plain player engine
// that renders nothing.
package com.visualon.OSMPPlayer;

import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;

public interface VOCommonPlayerListener {

    enum VO_OSMP_CB_EVENT_ID {
        VO_OSMP_CB_ERROR(1),
        VO_OSMP_CB_PLAY_COMPLETE(2),
        VO_OSMP_CB_LICENSE_FAIL(3),
        VO_OSMP_CB_VIDEO_RENDER_START(4),
        VO_OSMP_CB_VIDEO_SIZE_CHANGED(5),
        VO_OSMP_CB_VIDEO_START_BUFFER(6),
        VO_OSMP_CB_VIDEO_STOP_BUFFER(7),
        /** nParam1 is the VO_OSMP_RETURN_CODE value of the open; nParam2 an HTTP status or 0. */
        VO_OSMP_SRC_CB_OPEN_FINISHED(8),
        VO_OSMP_SRC_CB_PROGRAM_CHANGED(9),
        VO_OSMP_SRC_CB_PD_BUFFERING_PERCENT(10),
        VO_OSMP_SRC_CB_DOWNLOAD_FAIL(11),
        VO_OSMP_SRC_CB_CONNECTION_FAIL(12),
        VO_OSMP_SRC_CB_CONNECTION_REJECTED(13),
        VO_OSMP_SRC_CB_PLAYLIST_PARSE_ERR(14),
        VO_OSMP_SRC_CB_DRM_FAIL(15),
        VO_OSMP_SRC_CB_DRM_NOT_SECURE(16),
        VO_OSMP_SRC_CB_DRM_AV_OUT_FAIL(17),
        VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_INFO(18),
        VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_WARNING(19),
        VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_ERROR(20);

        private final int mValue;

        VO_OSMP_CB_EVENT_ID(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    enum VO_OSMP_CB_SYNC_EVENT_ID {
        VO_OSMP_SRC_CB_DRM_INIT_DATA
    }

    /** nParam1 of VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_INFO. */
    enum VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT {
        VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_BITRATE_CHANGE(1),
        VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_CHUNK_DROPPED(2),
        VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_PROGRAM_TYPE(3);

        private final int mValue;

        VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    /** nParam1 of VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_ERROR. */
    enum VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT {
        VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_PLAYLIST_PARSEFAIL(1),
        VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_PLAYLIST_UNSUPPORTED(2),
        VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_STREAMING_UNSUPPORTED(3),
        VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_STREAMING_DOWNLOADFAIL(4),
        VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_STREAMING_DRMLICENSEERROR(5),
        VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_STREAMING_VOLIBLICENSEERROR(6);

        private final int mValue;

        VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    VO_OSMP_RETURN_CODE onVOEvent(VO_OSMP_CB_EVENT_ID nID, int nParam1, int nParam2, Object obj);

    VO_OSMP_RETURN_CODE onVOSyncEvent(VO_OSMP_CB_SYNC_EVENT_ID nID, int nParam1, int nParam2, Object obj);
}
