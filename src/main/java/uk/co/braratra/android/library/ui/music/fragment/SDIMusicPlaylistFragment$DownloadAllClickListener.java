package uk.co.braratra.android.library.ui.music.fragment;

import android.view.View;

class DownloadAllClickListener implements View.OnClickListener {

    final SDIMusicPlaylistFragment fragment;

    DownloadAllClickListener(SDIMusicPlaylistFragment sdiMusicPlaylistFragment) {
        this.fragment = sdiMusicPlaylistFragment;
    }

    @Override
    public void onClick(final View v) {
        // Every click starts the fragment's download-all handling, whatever view was clicked.
        fragment.onDownloadAllClicked();
    }
}
