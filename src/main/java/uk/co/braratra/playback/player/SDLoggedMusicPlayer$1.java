package uk.co.braratra.playback.player;

import uk.co.braratra.playback.queue.SDLoggedMusicQueueRemote;

/**
 * Implements SDLoggedMusicQueueRemote.Dependencies and adds no members of its own.
 */
final class SDLoggedMusicPlayer$1
        implements SDLoggedMusicQueueRemote.Dependencies {
}
