package uk.co.braratra.android.library.ui.helper;

import java.util.List;

import rx.functions.Action1;

import uk.co.braratra.android.library.playlist.SDIPlayableDataPlaylistTrack;

/**
 * Receives a playlist's tracks and fills the row's four album-art slots.
 */
class SDIPlaylistsAdapter$1 implements Action1<List<? extends SDIPlayableDataPlaylistTrack>>
{
    final uk.co.braratra.android.library.ui.helper.SDIPlaylistsAdapter.RowWrapper rowWrapper;
    final SDIPlaylistsAdapter adapter;

    SDIPlaylistsAdapter$1(SDIPlaylistsAdapter adapter, SDIPlaylistsAdapter.RowWrapper rowWrapper) {
        this.adapter = adapter;
        this.rowWrapper = rowWrapper;
    }

    @Override
    public final void call(final List<? extends SDIPlayableDataPlaylistTrack> tracks) {
        // The four views are configured at once from the track list.
        SDIPlaylistsAdapter.setUpAlbumArtViews(
            rowWrapper.mAlbumArt1, rowWrapper.mAlbumArt2,
            rowWrapper.mAlbumArt3, rowWrapper.mAlbumArt4,
            tracks
        );
        // Image loading is posted to mAlbumArt1, so it runs on the UI thread after the views above
        // are configured. The same size is passed for width and height.
        rowWrapper.mAlbumArt1.post(new Runnable() {
            @Override
            public void run() {
                SDIPlaylistsAdapter.loadAlbumArt(
                        rowWrapper.mAlbumArt1Listener, rowWrapper.mAlbumArt2Listener,
                        rowWrapper.mAlbumArt3Listener, rowWrapper.mAlbumArt4Listener,
                        SDIPlaylistsAdapter.getAlbumArtSize(adapter), SDIPlaylistsAdapter.getAlbumArtSize(adapter),
                        tracks);
            }
        });
    }
}
