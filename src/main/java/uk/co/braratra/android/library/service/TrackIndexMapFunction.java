package uk.co.braratra.android.library.service;

import java.util.List;

import nz.co.jsalibrary.android.util.JSAArrayUtil;

import uk.co.braratra.android.library.ui.helper.SDIPlayableItem;

/**
 * Maps a track id to its index in the play queue, or to null if the id is not there.
 */
class TrackIndexMapFunction implements JSAArrayUtil.MapFunction<Long, Integer>
{

	final SDIPlayerService service;

	TrackIndexMapFunction(SDIPlayerService service)
	{
		this.service = service;
	}

	@Override
	public Integer map(final Long trackId)
	{
		List<SDIPlayableItem> items = SDIPlayerService.getPlayQueue(this.service);
		JSAArrayUtil.IndexOfFunction<SDIPlayableItem>
		finder = new JSAArrayUtil.IndexOfFunction<SDIPlayableItem>
				() {

			@Override
			public boolean isMatch(SDIPlayableItem t)
			{
				return t.getTrackId() == trackId;
			}
		};

		// The first match wins, so with duplicate ids the earliest index is returned.
		int index = JSAArrayUtil.indexOf(items, finder);

		if (index != -1)
		{
			return index;
		}

		// Null rather than -1, so an absent track stays separate from a valid index.
		return null;
	}
}
