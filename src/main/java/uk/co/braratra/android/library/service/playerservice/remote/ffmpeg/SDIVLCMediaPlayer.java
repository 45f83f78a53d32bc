package uk.co.braratra.android.library.service.playerservice.remote.ffmpeg;

import android.support.annotation.NonNull;

public class SDIVLCMediaPlayer {

	// VLC media player states
	public enum VLCPlayerState {

		/**
		 * Ids must stay unique, because fromId returns the first state whose id matches.
		 */
		UNINITIALISED(-1),
		IDLE(0),
		OPENING(1),
		BUFFERING(2),
		PLAYING(3),
		PAUSED(4),
		STOPPING(5),
		ENDED(6),
		ERROR(7);

		/**
		 * The numeric id of the state.
		 */
		private final int mId;

		VLCPlayerState(int id) {
			this.mId = id;
		}

		/**
		 * Convenience method for getting the state from
		 * an integer state.
		 *
		 * @param id the ID int to get the state for
		 * @return a VLCPlayerState representing the int state if it is recognised
		 * @throws IllegalArgumentException if the id matches none of the states
		 */
		@NonNull private static VLCPlayerState fromId(int id) {
			// Linear scan over the nine states. For example, 3 gives PLAYING and -1 gives
			// UNINITIALISED.
			VLCPlayerState[] values = VLCPlayerState.values();
			for (VLCPlayerState nextState: values) {
				if (nextState.mId == id) {
					return nextState;
				}
			}
			// Throws rather than returning null, so the @NonNull result always holds a state.
			throw new IllegalArgumentException("invalid state: "+id);
		}

        public boolean isUninitialised() {
            return this == UNINITIALISED;
        }
        public boolean isIdle(){
            return this == IDLE;
        }

        public boolean isOpening(){
            return this == OPENING;
        }

        public boolean isBuffering(){
            return this == BUFFERING;
        }

        public boolean isPlaying(){
            return this == PLAYING;
        }

        public boolean isPaused(){
            return this == PAUSED;
        }

        public boolean isStopping() {
            return this == STOPPING;
        }

        public boolean isEnded() { return this == ENDED; }

        public boolean isError() { return this == ERROR; }
    }

}
