/*
 * Builds the phone's player-state message. Callers fill a PlayerState, whose tracks
 * TrackInfo.create can build from SDIPlayableItem values, and pass it to a constructor that fixes
 * the command to PLAYER_STATE. The one-argument constructor sends it with no message id; the
 * two-argument form adds the id of the watch request being answered. TrackInfo is also used for
 * the track list in Gear2CurrentPlayQueueStateSend, so both messages share its JSON shape.
 */
package uk.co.braratra.android.library.service.remoteservice.command.gear2;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import uk.co.braratra.android.library.service.remoteservice.command.PlayerStateSend;
import uk.co.braratra.android.library.ui.helper.SDIPlayableItem;

/**
 * The player's state for the watch: play state, position and the current, previous and next
 * tracks.
 */
public class Gear2PlayerStateSend extends Gear2Message implements PlayerStateSend {

    /**
     * Held by reference, not copied, so changes to the PlayerState after construction still appear
     * when the message is serialised. Passing null makes getDetails return null.
     */
    @JsonProperty("details")
    private final PlayerState mDetails;

    public Gear2PlayerStateSend(final PlayerState playerState) {
        super(PLAYER_STATE);
        mDetails = playerState;
    }

    /**
     * The answer to the watch's request with that message id.
     */
    public Gear2PlayerStateSend(final Integer messageId, final PlayerState playerState) {
        super(PLAYER_STATE, messageId);
        mDetails = playerState;
    }

    @Override
    @SuppressWarnings("unchecked")
    public PlayerState getDetails() {
        return mDetails;
    }

    /**
     * A track as the watch shows it.
     */
    @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.NONE,
            isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class TrackInfo implements PlayerStateSend.TrackInfo {

        /**
         * Primitive, so uid is always sent, and is 0 if never set.
         */
        @JsonProperty("uid")
        private long mUid;

        @JsonProperty("title")
        private String mTitle;

        @JsonProperty("artist")
        private String mArtist;

        @JsonProperty("album")
        private String mAlbum;

        /**
         * Boxed and not set by create, so duration stays out of the JSON until setDuration is
         * called.
         */
        @JsonProperty("duration")
        private Long mDuration;

        /**
         * @return the track's info, or null for no track
         */
        public static TrackInfo create(final SDIPlayableItem item) {
            // A null item yields null, and the matching PlayerState field is then left out of the
            // JSON, for example when there is no next track.
            if (item == null) {
                return null;
            }

            final TrackInfo trackInfo = new TrackInfo();
            // Values are copied as returned by the item. A null title, artist or album is dropped
            // from the JSON, because NON_NULL applies to TrackInfo.
            trackInfo.mUid = item.getTrackDatabaseId();
            trackInfo.mTitle = item.getTrackTitle();
            trackInfo.mArtist = item.getArtistTitle();
            trackInfo.mAlbum = item.getReleaseTitle();
            return trackInfo;
        }

        public long getUid() {
            return mUid;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getArtist() {
            return mArtist;
        }

        public String getAlbum() {
            return mAlbum;
        }

        public Long getDuration() {
            return mDuration;
        }

        /**
         * @param duration the track's length in ms
         */
        public void setDuration(final long duration) {
            mDuration = duration;
        }
    }

    @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.NONE,
            isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class PlayerState implements PlayerStateSend.PlayerState {

        @JsonProperty("state")
        private String mState;

        @JsonProperty("current_track")
        private TrackInfo mCurrentTrack;

        /**
         * Primitive long, so position is always sent, as 0 when it was never set.
         */
        @JsonProperty("position")
        private long mPosition;

        /**
         * previous_track and next_track are omitted while null, so only the neighbouring tracks
         * that were set reach the watch.
         */
        @JsonProperty("previous_track")
        private TrackInfo mPreviousTrack;

        @JsonProperty("next_track")
        private TrackInfo mNextTrack;

        public String getState() {
            return mState;
        }

        public void setState(final String state) {
            mState = state;
        }

        public TrackInfo getCurrentTrack() {
            return mCurrentTrack;
        }

        public void setCurrentTrack(final TrackInfo currentTrack) {
            mCurrentTrack = currentTrack;
        }

        public long getPosition() {
            return mPosition;
        }

        public void setPosition(final long position) {
            mPosition = position;
        }

        public TrackInfo getPreviousTrack() {
            return mPreviousTrack;
        }

        public void setPreviousTrack(final TrackInfo previousTrack) {
            mPreviousTrack = previousTrack;
        }

        public TrackInfo getNextTrack() {
            return mNextTrack;
        }

        public void setNextTrack(final TrackInfo nextTrack) {
            mNextTrack = nextTrack;
        }
    }
}
