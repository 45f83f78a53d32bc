/*
 * Reads a watch request to jump to a play queue position. Jackson selects this class for
 * NAVIGATE_TO_TRACK and fills TrackDetails from "details", which both getTrackDetails and
 * getDetails return.
 */
package uk.co.braratra.android.library.service.remoteservice.command.gear2;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import uk.co.braratra.android.library.service.remoteservice.command.NavigateToTrackRecv;

/**
 * Gear2 message for going to a play queue index
 */
public class Gear2NavigateToTrackRecv extends Gear2Message implements NavigateToTrackRecv {

    /**
     * Null when the JSON lacks "details", and then both getters return null.
     */
    @JsonProperty("details")
    private TrackDetails mDetails;

    @Override
    public TrackDetails getTrackDetails() {
        return mDetails;
    }

    @Override
    @SuppressWarnings("unchecked")
    public TrackDetails getDetails() {
        return mDetails;
    }

    @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.NONE,
            isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class TrackDetails implements NavigateToTrackRecv.Details {

        /**
         * A missing track_index reads as 0, the same as an explicit 0, so the two cannot be told
         * apart. No range check is made here.
         */
        @JsonProperty("track_index")
        private int mTrackIndex;

        @Override
        public int getTrackIndex() {
            return mTrackIndex;
        }
    }
}
