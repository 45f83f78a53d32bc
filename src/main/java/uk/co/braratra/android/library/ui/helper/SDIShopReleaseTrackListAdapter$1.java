package uk.co.braratra.android.library.ui.helper;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;

/**
 * Precondition: the drawable must be an AnimationDrawable, or run throws ClassCastException.
 */
class SDIShopReleaseTrackListAdapter$1 implements Runnable {
  final Drawable drawable;
  final SDIShopReleaseTrackListAdapter adapter;

  SDIShopReleaseTrackListAdapter$1(SDIShopReleaseTrackListAdapter sDIShopReleaseTrackListAdapter, Drawable drawable) {
    this.adapter = sDIShopReleaseTrackListAdapter;
    this.drawable = drawable;
  }

  public void run() {
    ((AnimationDrawable) this.drawable).start();
  }
}
