/*
 * Binds the five RowWrapper view fields to child views of a row, looked up by resource id, and can
 * clear them again. inject uses findRequiredView, so each id must exist in the row layout, and
 * reset sets every field back to null.
 */
package uk.co.braratra.android.library.ui.helper;

import android.widget.TextView;

import butterknife.ButterKnife;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.imageloader.SDIVolleyNetworkImageView;

public class SDIMusicArtistDetailsAdapter$RowWrapper$$ViewInjector
{

	public static void inject(ButterKnife.Finder finder, final SDIMusicArtistDetailsAdapter.RowWrapper target, Object source)
	{
		// Text views and the image view are cast to their field types, so a layout view of another
		// class fails at this point.
		target.mReleaseTextView = ((TextView)finder.findRequiredView(source, R.id.primary_textview, "field 'mReleaseTextView'"));
		target.mArtistTextView = ((TextView)finder.findRequiredView(source, R.id.secondary_textview, "field 'mArtistTextView'"));
		target.mDownloadButton = finder.findRequiredView(source, R.id.download_button, "field 'mDownloadButton'");
		target.mReleaseImageView = ((SDIVolleyNetworkImageView)finder.findRequiredView(source, R.id.release_icon, "field 'mReleaseImageView'"));
		target.mNowPlayingIcon = finder.findRequiredView(source, R.id.now_playing_icon, "field 'mNowPlayingIcon'");
	}

	public static void reset(SDIMusicArtistDetailsAdapter.RowWrapper target)
	{
		target.mReleaseTextView = null;
		target.mArtistTextView = null;
		target.mDownloadButton = null;
		target.mReleaseImageView = null;
		target.mNowPlayingIcon = null;
	}
}
