package uk.co.braratra.android.library.ui.music.fragment;

import android.view.View;

class ActionClickListener implements View.OnClickListener {

    final SDIMusicPlaylistFragment fragment;

    ActionClickListener(SDIMusicPlaylistFragment sdiMusicPlaylistFragment) {
        this.fragment = sdiMusicPlaylistFragment;
    }

    @Override
    public void onClick(final View v) {
        // Every click goes to the fragment's static handler, whatever view was clicked.
        SDIMusicPlaylistFragment.onActionClicked(fragment);
    }
}
