/*
 * Looks up the title, artists and divider views of a recently downloaded row by id through
 * ButterKnife's Finder into the RowWrapper, and reset clears the three fields. A missing id makes
 * findRequiredView fail with the field's name.
 */
package uk.co.braratra.android.library.ui.helper;

import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import uk.co.braratra.android.R;

public class SDIDownloadRecentTrackAdapter$RowWrapper$$ViewInjector
{
  public static void inject(Finder finder, SDIDownloadRecentTrackAdapter.RowWrapper target, Object source)
  {
    target.mTrackTitle = ((TextView)finder.findRequiredView(source, R.id.primary_textview, "field 'mTrackTitle'"));
    target.mTrackArtists = ((TextView)finder.findRequiredView(source, R.id.artist_names_or_release_title_textview, "field 'mTrackArtists'"));
    target.mDivider = finder.findRequiredView(source, R.id.bottom_divider, "field 'mDivider'");
  }

  public static void reset(SDIDownloadRecentTrackAdapter.RowWrapper target)
  {
    target.mTrackTitle = null;
    target.mTrackArtists = null;
    target.mDivider = null;
  }
}
