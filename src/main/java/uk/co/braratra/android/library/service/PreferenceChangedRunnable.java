package uk.co.braratra.android.library.service;

/**
 * Applies a changed preference by its key. Any other key is ignored.
 */
class PreferenceChangedRunnable implements Runnable
{

	final SDIPlayerService service;

	final String action;

	PreferenceChangedRunnable(SDIPlayerService service, String action)
	{
		this.service = service;
		this.action = action;
	}

	@Override
	public void run()
	{
		if (this.action.equals("storage_folder_state"))
		{
			SDIPlayerService.onStorageFolderStateChanged(this.service);
		}
		else if (this.action.equals("gapless_playback_permitted"))
		{
			boolean isGaplessPermitted = this.service.isGaplessPlaybackPermitted();
			// Reads the current setting again and pushes it into the player.
			this.service.mPlayer.setGaplessPlaybackEnabled(isGaplessPermitted);
		}
	}
}
