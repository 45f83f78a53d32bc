/*
 * Turns a selected index, a position and a prepare mode into one chained player command: select
 * the item, seek, then optionally pause or play. Each step is a pending future that the chain runs
 * in order, so a failed or cancelled step stops the later ones and decides the outcome of the
 * returned future.
 */
package uk.co.braratra.playback.driver;

import android.support.annotation.NonNull;

import uk.co.braratra.playback.SDMusicPlaybackDriver;
import uk.co.braratra.playback.SDMusicPlayerDirector;
import uk.co.braratra.playback.SDMusicPlayerRemote;
import uk.co.braratra.playback.future.SDChainedFuture;
import uk.co.braratra.playback.future.SDFuture;
import uk.co.braratra.playback.thread.SDMessageHandler;

public class SDBasicPlaybackAction implements SDMusicPlaybackDriver.PlaybackAction {
    /**
     * These are the three prepare modes. Both perform and toString treat every value other than 0
     * and 1 as PLAY.
     */
    public static final int DO_NOT_PREPARE = 0;
    public static final int PREPARE = 1;
    public static final int PLAY = 2;

    private int selectedIndex;
    private long playbackPosition;
    private int prepareState;

    public SDBasicPlaybackAction(int selectedIndex, long playbackPosition, int prepareState) {
        this.selectedIndex = selectedIndex;
        this.playbackPosition = playbackPosition;
        this.prepareState = prepareState;
    }

    /**
     * Selects the index and seeks to the position, then pauses when preparing or plays.
     */
    @NonNull
    @Override
    public SDFuture<?, SDMusicPlayerRemote.PlayerModificationException> perform(@NonNull SDMusicPlayerDirector<?, ?, ?> director, @NonNull SDMessageHandler handler) {
        // The chain always holds at least the select and seek steps, so build never sees an empty
        // list.
        final SDChainedFuture.Builder<Void, SDMusicPlayerRemote.PlayerModificationException> builder = new SDChainedFuture.Builder<Void, SDMusicPlayerRemote.PlayerModificationException>(handler)
                .add(director.setSelectedIndex(selectedIndex))
                .add(director.seekTo(playbackPosition));
        if (prepareState == PREPARE) {
            builder.add(director.pause());
        } else if (prepareState != DO_NOT_PREPARE) {
            builder.add(director.play());
        }
        // execute starts the first step at once. A chain may be executed only once, and that holds
        // here because each call to perform builds a new chain.
        return builder.build().execute();
    }

    @Override
    public String toString() {
        final String state;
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
