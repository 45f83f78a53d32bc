package uk.co.braratra.android.library.download;

import android.content.Context;

import rx.functions.Action1;

import uk.co.braratra.android.library.eo.database.launcher.SDIDatabaseJobLauncher.UpdateDownloadNotificationIntentService;

/**
 * Starts the notification update service on every emission; the integer value is ignored.
 */
class SDIDownloadQueue$1 implements Action1<Integer>
{
	final Context context;

	final SDIDownloadQueue queue;

	SDIDownloadQueue$1(final SDIDownloadQueue queue, final Context context) {
		this.queue = queue;
		this.context = context;
	}

	@Override
	public void call(final Integer n) {
		UpdateDownloadNotificationIntentService.start(this.context);
	}
}
