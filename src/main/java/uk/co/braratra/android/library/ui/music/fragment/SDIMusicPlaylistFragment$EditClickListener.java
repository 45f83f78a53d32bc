package uk.co.braratra.android.library.ui.music.fragment;

import android.view.View;

class EditClickListener implements View.OnClickListener {

    final SDIMusicPlaylistFragment fragment;

    EditClickListener(SDIMusicPlaylistFragment sdiMusicPlaylistFragment) {
        this.fragment = sdiMusicPlaylistFragment;
    }

    @Override
    public void onClick(final View v) {
        // Forwards every click to the fragment and ignores the clicked view.
        fragment.onEditClicked();
    }
}
