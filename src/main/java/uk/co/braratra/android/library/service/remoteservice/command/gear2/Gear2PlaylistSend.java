/*
 * Holds the playlist message sent to the watch: a fixed PLAYLIST type plus a details object that a
 * background task fills with the playlist's name, totals and per-track info before it is written
 * as JSON. The details object is created with the message, so callers set values through
 * getDetails() rather than supplying their own object.
 */
package uk.co.braratra.android.library.service.remoteservice.command.gear2;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import uk.co.braratra.android.library.service.remoteservice.command.PlaylistSend;

/**
 * A playlist for the watch: its name, totals and tracks.
 */
public class Gear2PlaylistSend extends Gear2Message implements PlaylistSend {

    /**
     * Final and created eagerly, so getDetails() never returns null and every message carries a
     * details object.
     */
    @JsonProperty("details")
    private final PlaylistDetails mDetails = new PlaylistDetails();

    public Gear2PlaylistSend() {
        super(PLAYLIST);
    }

    @Override
    @SuppressWarnings("unchecked")
    public PlaylistDetails getDetails() {
        return mDetails;
    }

    @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.NONE,
            isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class PlaylistDetails implements PlaylistSend.Details {

        @JsonProperty("name")
        private String mName;

        @JsonProperty("track_count")
        private int mTrackCount;

        @JsonProperty("duration")
        private long mDuration;

        /**
         * Uses the same TrackInfo type as the player state message, so tracks share one shape in
         * both.
         */
        @JsonProperty("tracks")
        private List<Gear2PlayerStateSend.TrackInfo> mTracks;

        public String getName() {
            return mName;
        }

        public void setName(final String name) {
            mName = name;
        }

        public int getTrackCount() {
            return mTrackCount;
        }

        public void setTrackCount(final int trackCount) {
            mTrackCount = trackCount;
        }

        public long getDuration() {
            return mDuration;
        }

        public void setDuration(final long duration) {
            mDuration = duration;
        }

        public List<Gear2PlayerStateSend.TrackInfo> getTracks() {
            return mTracks;
        }

        public void setTracks(final List<Gear2PlayerStateSend.TrackInfo> tracks) {
            mTracks = tracks;
        }
    }
}
