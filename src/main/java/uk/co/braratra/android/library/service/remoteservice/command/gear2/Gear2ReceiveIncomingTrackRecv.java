/*
 * Maps the watch's JSON request to add one track to an incoming queue; the fields are filled only
 * from JSON and read through the getters. receiveIncomingTrack collects each track id by its
 * index, plays the collected ids once the last index arrives, and answers every message with a
 * status.
 */
package uk.co.braratra.android.library.service.remoteservice.command.gear2;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import uk.co.braratra.android.library.service.remoteservice.command.ReceiveIncomingTrackRecv;

/**
 * The watch asks the phone to play or queue a track of the library.
 */
public class Gear2ReceiveIncomingTrackRecv extends Gear2Message implements ReceiveIncomingTrackRecv {

    /**
     * Null when the JSON has no details object; the handler then answers with status 400.
     */
    @JsonProperty("details")
    private TrackDetails mDetails;

    @Override
    @SuppressWarnings("unchecked")
    public TrackDetails getDetails() {
        return mDetails;
    }

    @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.NONE,
            isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class TrackDetails implements ReceiveIncomingTrackRecv.Details {

        /**
         * A Long so that a missing track_id stays null, which also gets status 400.
         */
        @JsonProperty("track_id")
        private Long mTrackId;

        /**
         * Index 0 starts a new collection, and an index of count - 1 or more ends it. Example:
         * with count 3, the ids gathered at indices 0, 1 and 2 are played when index 2 arrives. A
         * missing index reads as 0.
         */
        @JsonProperty("index")
        private int mIndex;

        @JsonProperty("count")
        private int mCount;

        @JsonProperty("priority")
        private int mPriority;

        @JsonProperty("play_immediately")
        private boolean mPlayImmediately;

        @Override
        public Long getTrackId() {
            return mTrackId;
        }

        @Override
        public int getIndex() {
            return mIndex;
        }

        @Override
        public int getCount() {
            return mCount;
        }

        @Override
        public int getPriority() {
            return mPriority;
        }

        @Override
        public boolean isPlayImmediately() {
            return mPlayImmediately;
        }
    }
}
