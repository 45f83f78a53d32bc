package uk.co.braratra.android.library.ui.helper;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;

/**
 * Starts the drawable's animation when run. It throws ClassCastException unless the drawable is an
 * AnimationDrawable.
 */
class SDITrackListTrackAdapter$2 implements Runnable {
    final SDITrackListTrackAdapter adapter;
    final Drawable drawable;

    SDITrackListTrackAdapter$2(SDITrackListTrackAdapter adapter, Drawable drawable) {
        this.adapter = adapter;
        this.drawable = drawable;
    }

    public void run() {
        ((AnimationDrawable) this.drawable).start();
    }
}
