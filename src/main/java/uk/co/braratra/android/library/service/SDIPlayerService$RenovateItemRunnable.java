package uk.co.braratra.android.library.service;

import android.content.Context;
import android.content.Intent;

import nz.co.jsalibrary.android.broadcast.JSABroadcastSender;

import uk.co.braratra.android.library.ui.helper.SDIPlayableItem;

class RenovateItemRunnable implements Runnable
{

	private final SDIPlayableItem item;

	private final Intent requestIntent;

	private final Context context;

	private RenovateItemRunnable(Context context, SDIPlayableItem item, Intent requestIntent)
	{
		if (item == null || requestIntent == null)
		{
			throw new IllegalArgumentException();
		}

		this.requestIntent = requestIntent;
		this.context = context;
		this.item = item;
	}

	@Override
	public void run()
	{
		// Names the worker thread so it can be told apart in traces.
		Thread.currentThread().setName("SDIPlayerService:RenovateItemRunnable");

		// Broadcasts only when renovate returns true; otherwise listeners hear nothing.
		if (!this.item.renovate(this.requestIntent, null, null))
		{
			return;
		}


		Intent intent = new Intent("play_queue_item_renovated");
		// Uses the same track id extra key as the cache-state broadcast.
		intent.putExtra("broadcast_extra_track_id", this.item.getTrackId());
		JSABroadcastSender.sendBroadcast(this.context, intent);
	}
}
