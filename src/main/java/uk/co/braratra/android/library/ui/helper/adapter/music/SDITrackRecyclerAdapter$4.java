package uk.co.braratra.android.library.ui.helper.adapter.music;

import android.view.View;

class SDITrackRecyclerAdapter$4 implements View.OnLongClickListener {
	final SDITrackRecyclerAdapter adapter;
	final int position;

	SDITrackRecyclerAdapter$4(SDITrackRecyclerAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public boolean onLongClick(View view) {
		// The listener's return value tells the view whether the long click was consumed, in which
		// case no ordinary click follows.
		return SDITrackRecyclerAdapter.getItemListener(this.adapter).onItemLongClick(view, position);
	}
}
