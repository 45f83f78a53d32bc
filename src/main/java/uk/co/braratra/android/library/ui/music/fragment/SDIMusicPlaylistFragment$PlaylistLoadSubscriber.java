package uk.co.braratra.android.library.ui.music.fragment;

import java.util.List;

import rx.Subscriber;

import uk.co.braratra.android.library.ui.helper.SDIPlayableItem;

/**
 *  Subscriber that receives the playlist's items and hands them to the fragment
 */
class PlaylistLoadSubscriber extends Subscriber<List<SDIPlayableItem>> {

    final SDIMusicPlaylistFragment fragment;

    PlaylistLoadSubscriber(SDIMusicPlaylistFragment sdiMusicPlaylistFragment) {
        this.fragment = sdiMusicPlaylistFragment;
    }

    @Override
    public void onError(final Throwable e) {
        SDIMusicPlaylistFragment.onPlaylistLoadError(fragment, e);
    }

    @Override
    public void onCompleted() {
        // Only completion sets FINISHED. An error goes to the fragment's handler and leaves the
        // state as it was here.
        fragment.mPlaylistState = PLAYLIST_STATE.FINISHED;
    }

    @Override
    public void onNext(final List<SDIPlayableItem> items) {
        // Each emitted list is passed on, so several emissions reach the fragment one after
        // another.
        SDIMusicPlaylistFragment.onPlaylistLoaded(fragment, items);
    }
}
