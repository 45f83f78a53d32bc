package uk.co.braratra.android.library.download;

import nz.co.jsalibrary.android.util.JSAArrayUtil.FilterFunction;

import uk.co.braratra.android.library.eo.SDIDownloadTrack;

class SDIDownloadQueue$4 implements FilterFunction<SDIDownloadTrack>
{
	final SDIDownloadQueue queue;

	SDIDownloadQueue$4(final SDIDownloadQueue queue) {
		this.queue = queue;
	}

	@Override
	public boolean matchesDownloadSource(final SDIDownloadTrack sdiDownloadTrack) {
		return sdiDownloadTrack.getDownloadSource().equals(SDIDownloadTrack.DownloadSource.BACKGROUND);
	}
}
