package uk.co.braratra.android.library.ui.helper.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;

/**
 * Starts the drawable's animation when run. The drawable must be an AnimationDrawable or the cast
 * throws.
 */
class SDIPlaylistTrackRecyclerAdapter$3 implements Runnable {
    final Drawable drawable;
    final SDIPlaylistTrackRecyclerAdapter adapter;

    SDIPlaylistTrackRecyclerAdapter$3(SDIPlaylistTrackRecyclerAdapter adapter, Drawable drawable) {
        this.adapter = adapter;
        this.drawable = drawable;
    }

    @Override
    public void run() {
        ((AnimationDrawable) drawable).start();
    }
}
