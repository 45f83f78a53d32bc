package uk.co.braratra.android.library.ui.helper.adapter.music;

import android.graphics.drawable.AnimationDrawable;

class SDITrackRecyclerAdapter$1 implements Runnable {
	final SDITrackRecyclerAdapter adapter;
	final SDITrackRecyclerAdapter.RowWrapper wrapper;

	SDITrackRecyclerAdapter$1(SDITrackRecyclerAdapter adapter, SDITrackRecyclerAdapter.RowWrapper wrapper) {
		this.adapter = adapter;
		this.wrapper = wrapper;
	}

	@Override
	public void run() {
		// Throws ClassCastException unless the now-playing icon's background is an
		// AnimationDrawable.
		AnimationDrawable drawable = (AnimationDrawable) wrapper.mNowPlayingImageView.getBackground();
		drawable.start();
	}
}
