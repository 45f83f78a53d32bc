/*
 * Fills the two view fields of a download header RowWrapper from a row view through ButterKnife's
 * Finder, and reset clears them again. findRequiredView fails with a message naming the field if a
 * view id is absent.
 */
package uk.co.braratra.android.library.ui.helper;

import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import uk.co.braratra.android.R;

public class SDIDownloadHeaderTrackAdapter$RowWrapper$$ViewInjector
{
  public static void inject(Finder finder, SDIDownloadHeaderTrackAdapter.RowWrapper target, Object source)
  {
    target.mHeadingTextView = ((TextView)finder.findRequiredView(source, R.id.heading_textview, "field 'mHeadingTextView'"));
    target.mNoDownloadsTextView = ((TextView)finder.findRequiredView(source, R.id.no_downloads_textview, "field 'mNoDownloadsTextView'"));
  }

  public static void reset(SDIDownloadHeaderTrackAdapter.RowWrapper target)
  {
    target.mHeadingTextView = null;
    target.mNoDownloadsTextView = null;
  }
}
