package uk.co.braratra.playback.driver;

import uk.co.braratra.playback.SDMusicPlaybackDriver;

public class SDBasicPlaybackAction implements SDMusicPlaybackDriver.PlaybackAction {
    private int selectedIndex;
    private long playbackPosition;
    private int prepareState;

    @Override
    public String toString() {
        final String state;
        // prepareState 0 means do not prepare and 1 means prepare; any other value, negative ones
        // included, is reported as play.
        if (prepareState == 0) {
            state = "do not prepare";
        } else if (prepareState == 1) {
            state = "prepare";
        } else {
            state = "play";
        }
        return "selected index: " + selectedIndex + ", playback position: " + playbackPosition + ", " + state;
    }
}
