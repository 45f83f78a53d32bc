package uk.co.braratra.android.library.service;

import java.util.List;

import uk.co.braratra.android.library.ui.helper.SDIPlayableItem;
import uk.co.braratra.android.library.util.SDIPlayerServiceLoadUtil;

final class ReloadQueueResult
{
	final SDIPlayerServiceLoadUtil.PlayerSaveState state;

	final List<? extends SDIPlayableItem> tracks;

	ReloadQueueResult(SDIPlayerServiceLoadUtil.PlayerSaveState state, List<? extends SDIPlayableItem> tracks)
	{
		// Both parts are required. A failed load is signalled by a null result instead.
		if (state == null || tracks == null)
		{
			throw new IllegalArgumentException();
		}

		this.state = state;
		this.tracks = tracks;
	}
}
