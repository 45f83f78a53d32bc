package uk.co.braratra.android.library.ui.helper.adapter.music;

import android.view.View;

class SDITrackRecyclerAdapter$3 implements View.OnClickListener {
	final SDITrackRecyclerAdapter adapter;
	final int position;

	SDITrackRecyclerAdapter$3(SDITrackRecyclerAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		// Forwards the position captured at bind time and assumes an item listener is set.
		SDITrackRecyclerAdapter.getItemListener(this.adapter).onItemClick(view, position);
	}
}
