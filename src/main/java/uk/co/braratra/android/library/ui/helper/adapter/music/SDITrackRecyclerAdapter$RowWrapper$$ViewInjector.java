/*
 * Binds a track row's child views, looked up by resource id under a source view or activity, onto
 * the row wrapper's fields. reset sets those fields back to null. Each required lookup fails with
 * the quoted field name if its id is absent. The duration view is optional, so mDurationTextView
 * can be null in layouts that lack it.
 */
package uk.co.braratra.android.library.ui.helper.adapter.music;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.ui.widget.SDIDownloadButton;

public class SDITrackRecyclerAdapter$RowWrapper$$ViewInjector {
	public static void inject(Finder finder, final SDITrackRecyclerAdapter.RowWrapper target, Object source) {
		target.mTitleTextView = (TextView) finder.findRequiredView(source, R.id.primary_textview, "field 'mTitleTextView'");
		target.mArtistsTextView = (TextView) finder.findRequiredView(source, R.id.secondary_textview, "field 'mArtistsTextView'");
		// This view is stored without a cast, so the grabber field takes the plain found view.
		target.mGrabberImageView = finder.findRequiredView(source, R.id.grabber_icon, "field 'mGrabberImageView'");
		target.mDownloadButton = (SDIDownloadButton) finder.findRequiredView(source, R.id.download_button, "field 'mDownloadButton'");
		target.mReleaseImageView = (ImageView) finder.findRequiredView(source, R.id.release_icon, "field 'mReleaseImageView'");
		target.mPlayProgressBar = (ProgressBar) finder.findRequiredView(source, R.id.progress_small, "field 'mPlayProgressBar'");
		target.mNowPlayingImageView = (ImageView) finder.findRequiredView(source, R.id.now_playing_icon, "field 'mNowPlayingImageView'");
		// findOptionalView returns null instead of failing, so code that reads this field must
		// handle null.
		target.mDurationTextView = (TextView) finder.findOptionalView(source, R.id.track_duration_textview);
	}

	/**
	 * Clears every field set by inject, so the wrapper no longer holds references to the row's
	 * views.
	 */
	public static void reset(SDITrackRecyclerAdapter.RowWrapper target) {
		target.mTitleTextView = null;
		target.mArtistsTextView = null;
		target.mGrabberImageView = null;
		target.mDownloadButton = null;
		target.mReleaseImageView = null;
		target.mPlayProgressBar = null;
		target.mNowPlayingImageView = null;
		target.mDurationTextView = null;
	}
}
