package uk.co.braratra.android.library.ui.music.fragment;

import nz.co.jsalibrary.android.util.JSADimensionUtil;

import uk.co.braratra.android.library.SDIApplication;

/**
 * Runnable that starts loading the playlist's album art
 */
 @SuppressWarnings("WeakerAccess")
class LayoutRunnable implements Runnable {

    final SDIMusicPlaylistFragment fragment;

    /**
     * Constructor
     * @param fragment current fragment
     */
    LayoutRunnable(final SDIMusicPlaylistFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Loads the album art through the fragment's four listeners, sized to the screen width
     */
    @Override
    public void run() {
        // The screen width is read twice and passed for both size arguments. The playlist is read
        // when this runs, not when the runnable was made.
        SDIMusicPlaylistFragment.loadAlbumArt(SDIMusicPlaylistFragment.getAlbumArtListener1(fragment),
                SDIMusicPlaylistFragment.getAlbumArtListener2(fragment),
                SDIMusicPlaylistFragment.getAlbumArtListener3(fragment),
                SDIMusicPlaylistFragment.getAlbumArtListener4(fragment),
                JSADimensionUtil.getScreenWidth(SDIApplication.getInstance().getApplicationContext()),
                JSADimensionUtil.getScreenWidth(SDIApplication.getInstance().getApplicationContext()),
                SDIMusicPlaylistFragment.getPlaylist(fragment));
    }
}
