/*
 * Binds the single disk-header text view of a DiskHeaderWrapper by the primary_textview id, and
 * clears it again.
 */
package uk.co.braratra.android.library.ui.helper;

import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import uk.co.braratra.android.R;

public class SDIShopReleaseTrackListAdapter$DiskHeaderWrapper$$ViewInjector {
  public static void inject(Finder finder, SDIShopReleaseTrackListAdapter.DiskHeaderWrapper target, Object source) {
    target.mDiskHeaderTextView = (TextView) finder.findRequiredView(source, R.id.primary_textview, "field 'mDiskHeaderTextView'");
  }

  public static void reset(SDIShopReleaseTrackListAdapter.DiskHeaderWrapper target) {
    // Leaves the wrapper with no view reference; inject must run again before the field is read.
    target.mDiskHeaderTextView = null;
  }
}
