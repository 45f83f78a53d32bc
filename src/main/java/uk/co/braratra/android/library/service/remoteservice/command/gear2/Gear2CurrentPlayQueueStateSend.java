/*
 * Builds the phone's reply listing part of the play queue for the watch. The constructor sets the
 * command to CURRENT_PLAY_QUEUE_STATE. The caller then fills QueueDetails with the current index,
 * queue size, start index and tracks. The tracks reuse Gear2PlayerStateSend.TrackInfo, so each
 * entry has the same JSON shape as the tracks in the player state message.
 */
package uk.co.braratra.android.library.service.remoteservice.command.gear2;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import uk.co.braratra.android.library.service.remoteservice.command.CurrentPlayQueueStateSend;

/**
 * The play queue, or a part of it, for the watch.
 */
public class Gear2CurrentPlayQueueStateSend extends Gear2Message implements CurrentPlayQueueStateSend {

    /**
     * Final and created here, so getDetails never returns null and callers fill this one instance.
     */
    @JsonProperty("details")
    private final QueueDetails mDetails = new QueueDetails();

    public Gear2CurrentPlayQueueStateSend() {
        super(CURRENT_PLAY_QUEUE_STATE);
    }

    @Override
    @SuppressWarnings("unchecked")
    public QueueDetails getDetails() {
        return mDetails;
    }

    @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.NONE,
            isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class QueueDetails implements CurrentPlayQueueStateSend.Details {

        /**
         * These three are primitive ints, which are never null, so NON_NULL never drops them.
         * current_index, play_queue_size and start_index are always sent, as 0 when unset.
         */
        @JsonProperty("current_index")
        private int mCurrentIndex;

        @JsonProperty("play_queue_size")
        private int mPlayQueueSize;

        @JsonProperty("start_index")
        private int mStartIndex;

        /**
         * Null until setTracks is called, and left out of the JSON while null.
         */
        @JsonProperty("tracks")
        private List<Gear2PlayerStateSend.TrackInfo> mTracks;

        public int getCurrentIndex() {
            return mCurrentIndex;
        }

        public void setCurrentIndex(final int currentIndex) {
            mCurrentIndex = currentIndex;
        }

        public int getPlayQueueSize() {
            return mPlayQueueSize;
        }

        public void setPlayQueueSize(final int playQueueSize) {
            mPlayQueueSize = playQueueSize;
        }

        public int getStartIndex() {
            return mStartIndex;
        }

        public void setStartIndex(final int startIndex) {
            mStartIndex = startIndex;
        }

        public List<Gear2PlayerStateSend.TrackInfo> getTracks() {
            return mTracks;
        }

        /**
         * Stores the caller's list itself, so later changes to that list show up when the message
         * is serialised.
         */
        public void setTracks(final List<Gear2PlayerStateSend.TrackInfo> tracks) {
            mTracks = tracks;
        }
    }
}
