/*
 * Binds the name and count text views and four album-art image views of a playlist row holder to
 * their child views by resource id, and can clear them again. inject looks each view up through
 * the finder and casts it to the field's type, with a field description ButterKnife uses when an
 * id is not found. reset sets the same six fields to null.
 */
package uk.co.braratra.android.library.ui.helper;

import android.widget.TextView;

import butterknife.ButterKnife;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.imageloader.SDIVolleyNetworkImageView;

public class SDIPlaylistsAdapter$RowWrapper$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final SDIPlaylistsAdapter.RowWrapper target, Object source) {
        // Each lookup passes the field's description, which ButterKnife uses in its error if that
        // id is not found.
        target.playlistNameTextView = (TextView) finder.findRequiredView(source, R.id.playlist_name_textview, "field 'playlistNameTextView'");
        target.playlistCountTextView = (TextView) finder.findRequiredView(source, R.id.playlist_count_textview, "field 'playlistCountTextView'");
        target.mAlbumArt1 = (SDIVolleyNetworkImageView) finder.findRequiredView(source, R.id.albumart_1, "field 'mAlbumArt1'");
        target.mAlbumArt2 = (SDIVolleyNetworkImageView) finder.findRequiredView(source, R.id.albumart_2, "field 'mAlbumArt2'");
        target.mAlbumArt3 = (SDIVolleyNetworkImageView) finder.findRequiredView(source, R.id.albumart_3, "field 'mAlbumArt3'");
        target.mAlbumArt4 = (SDIVolleyNetworkImageView) finder.findRequiredView(source, R.id.albumart_4, "field 'mAlbumArt4'");
    }

    /**
     * Clears exactly the six fields that inject assigns.
     */
    public static void reset(SDIPlaylistsAdapter.RowWrapper target) {
        target.playlistNameTextView = null;
        target.playlistCountTextView = null;
        target.mAlbumArt1 = null;
        target.mAlbumArt2 = null;
        target.mAlbumArt3 = null;
        target.mAlbumArt4 = null;
    }
}
