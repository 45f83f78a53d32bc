package uk.co.braratra.android.library.ui.helper;

import android.view.View;

/**
 * Keeps the row so the position is read when the click happens, not when the listener was made.
 */
class SDIMusicReleaseTrackRecyclerAdapter$TrackRow$1 implements View.OnClickListener {

  final SDIMusicReleaseTrackRecyclerAdapter.TrackRow row;

  final SDIMusicReleaseTrackRecyclerAdapter.ReleaseTrackRecyclerAdapterListener listener;

  SDIMusicReleaseTrackRecyclerAdapter$TrackRow$1(final SDIMusicReleaseTrackRecyclerAdapter.TrackRow row,
      final SDIMusicReleaseTrackRecyclerAdapter.ReleaseTrackRecyclerAdapterListener listener) {
    this.row = row;
    this.listener = listener;
  }

  @Override
  public void onClick(final View v) {
    listener.onTrackClick(v, row.getAdapterPosition());
  }
}
