package uk.co.braratra.android.library.service;

import java.util.ArrayList;
import java.util.List;

import uk.co.braratra.android.library.ui.helper.SDIPlayableItem;
import uk.co.braratra.android.library.util.SDIPlayerServiceLoadUtil;

class SaveQueueRunnable implements Runnable
{

	final SDIPlayerService service;

	private List<SDIPlayableItem> queue;

	private final SDIPlayerServiceLoadUtil.PlayerSaveState state;

	private final boolean shouldSave;

	private SaveQueueRunnable(SDIPlayerService service)
	{
		this.service = service;
		this.state = new SDIPlayerServiceLoadUtil.PlayerSaveState();

		// Nothing is captured or saved while the queue is reloading, so a partly loaded queue
		// never overwrites the saved one.
		this.shouldSave = !SDIPlayerService.isReloadingQueue(this.service);

		if (!this.shouldSave)
		{
			return;
		}

		SDIPlayableItem track = this.service.getCurrentPlayableItem();

		// -1 marks that there is no current track.
		this.state.currentTrackId = (track == null ? -1L : track.getTrackId());
		// Copied here so that queue changes after construction do not alter what run() saves.
		this.queue = new ArrayList<SDIPlayableItem>(SDIPlayerService.getPlayQueue(this.service));
		this.state.queuePosition = SDIPlayerService.getQueuePosition(this.service);
		int seekPosition = this.service.mPlayer.getCurrentPosition();
		// A -1 position from the player is stored as 0.
		this.state.seekPosition = (seekPosition == -1 ? 0 : seekPosition);
		this.state.shuffleMode = SDIPlayerService.isShuffleEnabled(this.service);
		this.state.repeatMode = SDIPlayerService.getRepeatMode(this.service);
	}

	@Override
	public void run()
	{
		Thread.currentThread().setName("SDIPlayerService:SaveQueueRunnable");

		if (!this.shouldSave)
		{
			return;
		}

		// Track ids are taken from the copy only when run() executes.
		this.state.queue = SDIPlayerServiceLoadUtil.getPlayableTrackIds(this.queue);

		SDIPlayerServiceLoadUtil.savePlayerState(this.service, this.state, true);
	}
}
