/*
 * Carries a watch request for a range of the play queue. Jackson selects this class for the
 * CURRENT_PLAY_QUEUE_STATE command and fills RangeDetails from "details". getQueueStateDetails and
 * getDetails return the same object: one typed for CurrentPlayQueueStateRecv, the other for the
 * generic RemoteMessage path.
 */
package uk.co.braratra.android.library.service.remoteservice.command.gear2;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import uk.co.braratra.android.library.service.remoteservice.command.CurrentPlayQueueStateRecv;

/**
 * The watch asks for the play queue, or for a part of it.
 */
public class Gear2CurrentPlayQueueStateRecv extends Gear2Message implements CurrentPlayQueueStateRecv {

    /**
     * Null when "details" is absent, and then both getters return null.
     */
    @JsonProperty("details")
    private RangeDetails mDetails;

    @Override
    public RangeDetails getQueueStateDetails() {
        return mDetails;
    }

    @Override
    @SuppressWarnings("unchecked")
    public RangeDetails getDetails() {
        return mDetails;
    }

    @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.NONE,
            isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class RangeDetails implements CurrentPlayQueueStateRecv.Details {

        /**
         * These are primitive ints, so absent keys read as 0. A request with no range looks like
         * start 0 and end 0, and nothing here checks that start is at most end.
         */
        @JsonProperty("start_index")
        private int mStartIndex;

        @JsonProperty("end_index")
        private int mEndIndex;

        @Override
        public int getStartIndex() {
            return mStartIndex;
        }

        @Override
        public int getEndIndex() {
            return mEndIndex;
        }
    }
}
