/*
 * Binds rows of an artist cursor to a list row layout. bindRow reads the cache state, artist type,
 * release counts and name from named columns and one fixed column index. It greys out the text
 * when the artist is not playable or has no available releases, and then hands image loading to
 * bindImage. The row wrapper gets its views through ButterKnife injection and exposes the image
 * view to the fade-in base class.
 */
package uk.co.braratra.android.library.ui.helper;

import android.content.Context;

import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.eo.SDIArtist;
import uk.co.braratra.android.library.imageloader.SDIVolleyImageLoaderUtil;
import uk.co.braratra.android.library.imageloader.SDIVolleyNetworkImageView;
import uk.co.braratra.android.library.util.SDIHtmlUtil;
import uk.co.braratra.android.library.util.SDIImageFadeUtil;
import uk.co.braratra.android.library.util.SDIPlayableUtil;

/**
 * Cursor adapter for artist rows.
 */
public class SDIArtistAdapter extends SDIImageFadeUtil.ImageFadeInCursorAdapter<SDIArtistAdapter.RowWrapper> {

    /**
     * Passed to the image loader as the requested image size.
     */
    private int imageSize;

    public SDIArtistAdapter(final Context context, final Cursor cursor, final int imageSize) {
        super(RowWrapper.class, context, cursor, R.layout.music_item_row);
        this.imageSize = imageSize;
    }

    /**
     * Adapter
     */

    @Override
    protected void bindRow(final RowWrapper rowWrapper, Cursor cursor) {

        // artists without available releases are shown faded
        int hideIndex = cursor.getColumnIndex("available_sdirelease_count");
        // The column is optional: when it is absent (index -1) the row is never faded; when
        // present, a count of 0 fades it and a count of 3 does not.
        boolean faded = (hideIndex != -1 && (cursor.getInt(hideIndex) == 0));

        // The second argument is the state used as the default in fromString.
        final SDIArtist.CacheState cacheState = SDIArtist.CacheState.fromString(
                cursor.getString(cursor.getColumnIndex("sdiartist_cachestate")),
                SDIArtist.CacheState.NO_STREAM_OR_DOWNLOAD_TRACKS_CACHED
        );

        int artistType = cursor.getInt(cursor.getColumnIndex("artisttype"));
        boolean playable = SDIPlayableUtil.canPlayArtistFromApp(getContext(), artistType, cacheState);

        // Both text colours switch together: the normal row colours only when the artist is
        // playable and not faded, and the unavailable colour otherwise.
        int primaryTextColor = getContext().getResources().getColor((playable && (!faded)) ? R.color.music_item_row_primary :
            uk.co.braratra.android.library.R.color.sdi_release_unavailable_text);
        int secondaryTextColor = getContext().getResources().getColor((playable && (!faded)) ? R.color.music_item_row_secondary :
            uk.co.braratra.android.library.R.color.sdi_release_unavailable_text);

        // text colours
        rowWrapper.mPrimaryTextView.setTextColor(primaryTextColor);
        rowWrapper.mSecondaryTextView.setTextColor(secondaryTextColor);

        // values
        String name = cursor.getString(1);
        // The name is read from column index 1, so the query's projection must keep the name at
        // that position; a null name shows as an empty string.
        rowWrapper.mPrimaryTextView.setText(name != null ? SDIHtmlUtil.unescapeHtml(name) : "");

        // set count
        int releaseCount = cursor.getInt(cursor.getColumnIndex("sdirelease_count"));
        // With a count of 0 the secondary line is hidden, though its text is still set below.
        rowWrapper.mSecondaryTextView.setVisibility(releaseCount != 0 ? View.VISIBLE : View.GONE);
        // A count of 1 picks the singular string and any other count the plural, for example "5 "
        // followed by the albums string.
        String builder = releaseCount + " " + getContext().getString((releaseCount == 1) ? R.string.album : R.string.albums);

        rowWrapper.mSecondaryTextView.setText(builder);

        // set image
        bindImage(rowWrapper, cursor);
    }

    private void bindImage(RowWrapper rowWrapper, Cursor cursor) {

        String imageUrl = cursor.getString(cursor.getColumnIndex("url"));
        int artistType = cursor.getInt(cursor.getColumnIndex("artisttype"));
        long id = cursor.getLong(cursor.getColumnIndex("sdiid"));

        SDIVolleyNetworkImageView imageView = rowWrapper.getImageView();
        imageView.setDefaultImageResId(R.drawable.ic_artist_list_default);
        // The image fades in when fade-in tracking is off, or when this artist id has not faded in
        // before.
        imageView.setFadeIn(!isFadeInTrackingEnabled() || !hasFadedIn(id));

        // The artist type and id go to the loader together with the URL and size.
        SDIVolleyImageLoaderUtil.loadViewImage(getContext(), imageView, imageUrl, artistType, id, imageSize);
    }

    /**
     * Rowwrapper
     */

    protected static class RowWrapper extends SDIImageFadeUtil.ImageFadeInRowWrapper {

        /**
         * Fields
         */

        @InjectView(R.id.primary_textview)
        TextView mPrimaryTextView;

        @InjectView(R.id.secondary_textview)
        TextView mSecondaryTextView;

        @InjectView(R.id.download_button)
        View mDowloadButton;

        @InjectView(R.id.now_playing_icon)
        View mNowPlayingIcon;

        @InjectView(R.id.release_icon)
        SDIVolleyNetworkImageView mImageView;

        /**
         * Constructors
         */

        public RowWrapper(View row) {
            super(row);

            // Fills the @InjectView fields from the row's views, matching each field to its view
            // id.
            ButterKnife.inject(this, row);
        }

        /**
         * ImageFadeInRowWrapper
         */

        @Override
        protected SDIVolleyNetworkImageView getImageView() {
            // Lets the fade-in base class work with this row's network image view.
            return (mImageView);
        }
    };
}
