package uk.co.braratra.playback.queue;

/**
 * Has no members. It exists only to satisfy the parent's empty dependency interface.
 */
class SDLoggedMusicQueue$1 implements SDLoggedMusicQueueRemote.Dependencies {
}
