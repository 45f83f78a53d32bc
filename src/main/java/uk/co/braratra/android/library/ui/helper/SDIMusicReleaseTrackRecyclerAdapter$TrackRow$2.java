package uk.co.braratra.android.library.ui.helper;

import android.view.View;

/**
 * Reads the position at long-press time and returns the listener's result to decide whether the
 * press is consumed.
 */
class SDIMusicReleaseTrackRecyclerAdapter$TrackRow$2 implements View.OnLongClickListener {

  final SDIMusicReleaseTrackRecyclerAdapter.TrackRow row;

  final SDIMusicReleaseTrackRecyclerAdapter.ReleaseTrackRecyclerAdapterListener listener;

  SDIMusicReleaseTrackRecyclerAdapter$TrackRow$2(final SDIMusicReleaseTrackRecyclerAdapter.TrackRow row,
      final SDIMusicReleaseTrackRecyclerAdapter.ReleaseTrackRecyclerAdapterListener listener) {
    this.row = row;
    this.listener = listener;
  }

  @Override
  public boolean onLongClick(final View v) {
    return listener.onTrackLongClick(v, row.getAdapterPosition());
  }
}
