package uk.co.braratra.android.library.service;

import nz.co.jsalibrary.android.runnable.JSATickerRunnable;

/**
 * Each tick updates progress before broadcasting it, so listeners always get the new value.
 */
class PlayProgressTicker extends JSATickerRunnable
{

	final SDIPlayerService service;

	public PlayProgressTicker(SDIPlayerService service, long tickIntervalMs)
	{
		super(SDIPlayerService.getHandler(service), tickIntervalMs, true);
		this.service = service;
	}

	@Override
	public void onTick()
	{
		SDIPlayerService.updatePlayProgress(this.service);
		SDIPlayerService.broadcastPlayProgress(this.service);
	}
}
