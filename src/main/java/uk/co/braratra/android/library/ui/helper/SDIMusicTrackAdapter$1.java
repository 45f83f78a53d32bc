package uk.co.braratra.android.library.ui.helper;

import android.graphics.drawable.AnimationDrawable;

/**
 * Posted from bind so that the now-playing animation starts once the view is attached.
 */
class SDIMusicTrackAdapter$1 implements Runnable {

  final SDIMusicTrackAdapter.RowWrapper wrapper;

  final SDIMusicTrackAdapter adapter;

  SDIMusicTrackAdapter$1(final SDIMusicTrackAdapter adapter,
      final SDIMusicTrackAdapter.RowWrapper wrapper) {
    this.adapter = adapter;
    this.wrapper = wrapper;
  }

  @Override
  public void run() {
    ((AnimationDrawable) wrapper.mNowPlayingImageView.getBackground()).start();
  }
}
