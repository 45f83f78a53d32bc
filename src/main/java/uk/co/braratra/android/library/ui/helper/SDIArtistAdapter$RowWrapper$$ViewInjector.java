package uk.co.braratra.android.library.ui.helper;

import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.imageloader.SDIVolleyNetworkImageView;

/**
 * Fills the view fields of an SDIArtistAdapter row wrapper by looking up five views by id in a
 * source object, and clears them again. inject is called when a row wrapper is set up, and reset
 * drops the references.
 */
public class SDIArtistAdapter$RowWrapper$$ViewInjector {
    public static void inject(Finder finder, final SDIArtistAdapter.RowWrapper target, Object source) {
        // findRequiredView throws an exception that names the field if the layout has no view with
        // this id.
        target.mPrimaryTextView = (TextView) finder.findRequiredView(source, R.id.primary_textview, "field 'mPrimaryTextView'");
        target.mSecondaryTextView = (TextView) finder.findRequiredView(source, R.id.secondary_textview, "field 'mSecondaryTextView'");
        // The download button and now-playing icon are kept as plain Views, so no cast is applied.
        target.mDowloadButton = finder.findRequiredView(source, R.id.download_button, "field 'mDowloadButton'");
        target.mNowPlayingIcon = finder.findRequiredView(source, R.id.now_playing_icon, "field 'mNowPlayingIcon'");
        target.mImageView = (SDIVolleyNetworkImageView) finder.findRequiredView(source, R.id.release_icon, "field 'mImageView'");
    }

    /**
     * Sets every injected field back to null so the wrapper no longer holds the row's views.
     */
    public static void reset(SDIArtistAdapter.RowWrapper target) {
        target.mPrimaryTextView = null;
        target.mSecondaryTextView = null;
        target.mDowloadButton = null;
        target.mNowPlayingIcon = null;
        target.mImageView = null;
    }
}
