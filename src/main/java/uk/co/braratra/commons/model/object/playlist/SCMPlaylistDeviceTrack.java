package uk.co.braratra.commons.model.object.playlist;

import uk.co.braratra.commons.model.object.track.SCMDeviceTrack;

/**
 * A playlist entry for a track stored on a device.
 */
public interface SCMPlaylistDeviceTrack extends SCMPlaylistTrack, SCMDeviceTrack {

    /**
     * Turns a device id into the source of that device's tracks.
     */
    final class SourceEncoder {

        /**
         * Every device track source starts with this prefix.
         */
        private static final String PREFIX = "android_local:";

        private SourceEncoder() {
        }

        public static String encode(final String deviceId) {
            return PREFIX + deviceId;
        }
    }
}
