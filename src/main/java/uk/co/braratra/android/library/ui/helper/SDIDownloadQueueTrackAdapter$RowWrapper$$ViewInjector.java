/*
 * Copies six views of a download queue row into the RowWrapper fields by id through ButterKnife's
 * Finder, and reset sets each of them back to null. Every lookup uses findRequiredView, so a
 * layout lacking any of these ids fails at inject time with an error naming the field instead of
 * leaving it null. The divider is kept as a plain View, so it needs no cast.
 */
package uk.co.braratra.android.library.ui.helper;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import uk.co.braratra.android.R;

public class SDIDownloadQueueTrackAdapter$RowWrapper$$ViewInjector
{
  public static void inject(Finder finder, SDIDownloadQueueTrackAdapter.RowWrapper target, Object source)
  {
    target.mTrackTitle = ((TextView)finder.findRequiredView(source, R.id.primary_textview, "field 'mTrackTitle'"));
    target.mTrackArtists = ((TextView)finder.findRequiredView(source, R.id.artist_names_or_release_title_textview, "field 'mTrackArtists'"));
    target.mDownloadTextState = ((TextView)finder.findRequiredView(source, R.id.download_byte_progress_textview, "field 'mDownloadTextState'"));
    target.mDownloadErrorState = ((ImageView)finder.findRequiredView(source, R.id.download_error_imageview, "field 'mDownloadErrorState'"));
    target.mProgressBar = ((ProgressBar)finder.findRequiredView(source, R.id.download_progressbar, "field 'mProgressBar'"));
    target.mDivider = finder.findRequiredView(source, R.id.bottom_divider, "field 'mDivider'");
  }

  public static void reset(SDIDownloadQueueTrackAdapter.RowWrapper target)
  {
    target.mTrackTitle = null;
    target.mTrackArtists = null;
    target.mDownloadTextState = null;
    target.mDownloadErrorState = null;
    target.mProgressBar = null;
    target.mDivider = null;
  }
}
