/*
 * Binds each view field of a play-queue row holder to its child view by resource id, and can clear
 * those fields again. inject looks up seven views in source through the given finder and casts
 * each one to its field's type. findRequiredView is given a description of the field, which
 * ButterKnife uses in its error when an id is not found. reset sets the same seven fields to null
 * so the holder no longer refers to the row's views.
 */
package uk.co.braratra.android.library.ui.helper;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.ui.widget.SDIDownloadButton;

public class SDIPlayQueueAdapter$RowWrapper$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final SDIPlayQueueAdapter.RowWrapper target, Object source) {
        target.mTrackTextView = (TextView) finder.findRequiredView(source, R.id.primary_textview, "field 'mTrackTextView'");
        target.mArtistTextView = (TextView) finder.findRequiredView(source, R.id.secondary_textview, "field 'mArtistTextView'");
        // No cast is needed here because mGrabberImageView is declared as a plain View.
        target.mGrabberImageView = finder.findRequiredView(source, R.id.grabber_icon, "field 'mGrabberImageView'");
        target.mPlayProgressBar = (ProgressBar) finder.findRequiredView(source, R.id.progress_small, "field 'mPlayProgressBar'");
        target.mNowPlayingImageView = (ImageView) finder.findRequiredView(source, R.id.now_playing_icon, "field 'mNowPlayingImageView'");
        target.mDownloadButton = (SDIDownloadButton) finder.findRequiredView(source, R.id.download_button, "field 'mDownloadButton'");
        target.mImageView = (ImageView) finder.findRequiredView(source, R.id.release_icon, "field 'mImageView'");
    }

    /**
     * Clears exactly the fields that inject assigns, so the holder stops referring to the row's
     * views.
     */
    public static void reset(SDIPlayQueueAdapter.RowWrapper target) {
        target.mTrackTextView = null;
        target.mArtistTextView = null;
        target.mGrabberImageView = null;
        target.mPlayProgressBar = null;
        target.mNowPlayingImageView = null;
        target.mDownloadButton = null;
        target.mImageView = null;
    }
}
