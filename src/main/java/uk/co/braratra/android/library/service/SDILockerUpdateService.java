package uk.co.braratra.android.library.service;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import org.apache.http.client.HttpClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import nz.co.jsalibrary.android.tuple.JSATuple;
import nz.co.jsalibrary.android.util.JSALogUtil;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.SDIArtist;
import uk.co.braratra.android.library.eo.SDIRelease;
import uk.co.braratra.android.library.eo.SDITrack;
import uk.co.braratra.android.library.util.SDIServerUtil;

/**
 * Updates the user's locker page by page in the background: each page's releases, tracks and
 * artists are stored and gathered, and the update stops at the first page with nothing new unless
 * it is forced. The releases, tracks and artists of the last update stay readable until the next.
 */
public final class SDILockerUpdateService
{
	/**
	 * Sent when an update has finished, however it ended.
	 */
	public static final String ACTION_LOCKER_UPDATE_FINISHED = "uk.co.braratra.android.library.service.LOCKER_ACTION_UPDATE_FINISHED";

	private static final Set<SDIArtist> sArtists = Collections.synchronizedSet(new HashSet<SDIArtist>());
	private static final List<SDIRelease> sReleases = Collections.synchronizedList(new ArrayList<SDIRelease>());
	private static final List<SDITrack> sTracks = Collections.synchronizedList(new ArrayList<SDITrack>());

	private static volatile boolean sUpdating;
	private static volatile boolean sUpdateCancelled;

	private SDILockerUpdateService()
	{
	}

	/**
	 * Starts an update unless one runs.
	 *
	 * @param forceUpdate whether all pages are read even when one brings nothing new
	 */
	public static void updateLocker(final Context context, final boolean forceUpdate)
	{
		synchronized (SDILockerUpdateService.class)
		{
			if (sUpdating)
			{
				return;
			}

			sUpdating = true;
			sUpdateCancelled = false;
			sArtists.clear();
			sReleases.clear();
			sTracks.clear();
		}

		final JSATuple<String, String> accessToken = SDIApplication.getUserAccessToken();
		if (accessToken == null)
		{
			// not signed in: there is no locker to read
			finishUpdate(context);
			return;
		}

		final long lastSyncTime = SDIApplication.getPreferencesModel().getLatestPurchaseDate();

		// the pages are read one after another until one comes back empty
		Observable.range(1, Integer.MAX_VALUE)
				.concatMap(new Func1<Integer, Observable<TempReleaseResult>>()
				{
					@Override
					public Observable<TempReleaseResult> call(final Integer pageIndex)
					{
						/*
						 * Emits exactly one locker page per subscription, then completes, or emits only an error.
						 */
						return Observable.create(new Observable.OnSubscribe<TempReleaseResult>()
						{
							@Override
							public void call(Subscriber<? super TempReleaseResult> subscriber)
							{
								try
								{
									// Skips the network fetch entirely if the subscriber has already gone.
									if (subscriber.isUnsubscribed())
										return;
									// Page size is fixed at 50; pageIndex selects which page is fetched.
									TempReleaseResult result = SDILockerUpdateService.fetchLockerPage(context, SDIServerUtil.createHttpClient(), accessToken.getFirst(), accessToken.getSecond(), Integer.valueOf(pageIndex), Integer.valueOf(50), 0, Long.valueOf(lastSyncTime), Long.valueOf(lastSyncTime));
									// Checked again because unsubscribing can happen while the fetch is running.
									if (!subscriber.isUnsubscribed())
										subscriber.onNext(result);
									if (!subscriber.isUnsubscribed())
										subscriber.onCompleted();
									return;
								}
								catch (Exception exception)
								{
									// Any fetch failure is reported here, and nothing is emitted before it.
									if (!subscriber.isUnsubscribed())
										subscriber.onError(exception);
								}
							}
						});
					}
				})
				.takeWhile(new Func1<TempReleaseResult, Boolean>()
				{
					@Override
					public Boolean call(final TempReleaseResult result)
					{
						return !result.lockerReleases.isEmpty();
					}
				})
				.subscribeOn(Schedulers.io())
				.doOnUnsubscribe(new Action0()
				{
					/**
					 * Both this path and the error path end with finishUpdate.
					 */
					@Override
					public void call()
					{
						JSALogUtil.logMessage("Locker Update Finished");
						SDILockerUpdateService.finishUpdate(context);
					}
				})
				.subscribe(new Subscriber<TempReleaseResult>()
				{
					// Merges each page's artists, release and tracks into the service-wide collections.

					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable throwable)
					{
						throwable.printStackTrace();
						JSALogUtil.logError("Error in SDILockerUpdateService#updateLocker() lockerObservables: ", throwable);
						// Ends the update just as the completion action does.
						SDILockerUpdateService.finishUpdate(context);
					}

					@Override
					public void onNext(TempReleaseResult tempreleaseresult)
					{
						JSALogUtil.logMessage((new StringBuilder("lockerObservables onNext: mDatabaseModified = ")).append(tempreleaseresult.databaseModified).toString());
						// Pages are kept only if not cancelled and either forced or the database changed; the
						// first page failing this stops all later pages.
						if (!SDILockerUpdateService.isUpdateCancelled() && (forceUpdate || tempreleaseresult.databaseModified))
						{
							for (SDILockerTrackUpdater.UnmarshallLockerReleaseResult lockerRelease : tempreleaseresult.lockerReleases)
							{
								SDILockerUpdateService.getArtists().addAll(lockerRelease.artists);
								SDILockerUpdateService.getReleases().add(lockerRelease.release);
								SDILockerUpdateService.getTracks().addAll(lockerRelease.tracks);
							}
						} else
						{
							// stop receiving further results once cancelled or nothing changed
							unsubscribe();
							return;
						}
					}
				});
	}

	/**
	 * Stops the running update after the page it reads.
	 */
	public static void cancelUpdate()
	{
		sUpdateCancelled = true;
	}

	public static boolean isUpdating()
	{
		return sUpdating;
	}

	static boolean isUpdateCancelled()
	{
		return sUpdateCancelled;
	}

	static Set<SDIArtist> getArtists()
	{
		return sArtists;
	}

	static List<SDIRelease> getReleases()
	{
		return sReleases;
	}

	static List<SDITrack> getTracks()
	{
		return sTracks;
	}

	/**
	 * Reads one page of the locker, storing what it holds.
	 *
	 * @param accountKey the user's oauth token
	 * @param lockerId the user's oauth token secret
	 * @param sortOrder the page order; only 0, newest purchase first, is served
	 * @param lastSyncTime the newest purchase date the last update stored
	 * @param lastModified when the locker last changed as far as the app knows
	 * @return the page; it is modified when it holds a purchase newer than the last update
	 */
	static TempReleaseResult fetchLockerPage(final Context context, final HttpClient httpClient, final String accountKey, final String lockerId,
			final Integer pageIndex, final Integer pageSize, final int sortOrder, final Long lastSyncTime, final Long lastModified) throws Exception
	{
		final SQLiteDatabase database = SDIApplication.getDatabaseHelper().getWritableDatabase();
		final SDILockerTrackUpdater updater = new SDILockerTrackUpdater(context, database);

		final TempReleaseResult result = new TempReleaseResult();
		result.lockerReleases = updater.fetchLockerReleases(httpClient, accountKey, lockerId, pageIndex, pageSize);
		result.databaseModified = lastModified > lastSyncTime;
		for (final SDILockerTrackUpdater.UnmarshallLockerReleaseResult lockerRelease : result.lockerReleases)
		{
			if (lockerRelease.release.getPurchaseDate() > lastSyncTime)
			{
				result.databaseModified = true;
			}
		}

		return result;
	}

	/**
	 * Ends an update: the locker's leftovers are tidied, the newest purchase date is kept for the
	 * next update unless it was cancelled, and the end is announced.
	 */
	static void finishUpdate(final Context context)
	{
		synchronized (SDILockerUpdateService.class)
		{
			if (!sUpdating)
			{
				return;
			}
			sUpdating = false;
		}

		try
		{
			final SQLiteDatabase database = SDIApplication.getDatabaseHelper().getWritableDatabase();
			SDIArtist.tidyUp(database);
			SDIRelease.tidyUp(database);

			if (!sUpdateCancelled)
			{
				long latestPurchaseDate = -1;
				synchronized (sReleases)
				{
					for (final SDIRelease release : sReleases)
					{
						latestPurchaseDate = Math.max(latestPurchaseDate, release.getPurchaseDate());
					}
				}

				if (latestPurchaseDate > SDIApplication.getPreferencesModel().getLatestPurchaseDate())
				{
					SDIApplication.getPreferencesModel().setLatestPurchaseDate(latestPurchaseDate);
				}
			}
		}
		catch (Exception e)
		{
			JSALogUtil.logError("error finishing the locker update", e);
		}

		context.sendBroadcast(new Intent(ACTION_LOCKER_UPDATE_FINISHED));
	}

	/**
	 * One fetched page; databaseModified decides whether its contents are kept.
	 */
	static final class TempReleaseResult
	{

		private TempReleaseResult()
		{
		}

		/**
		 * The page's locker releases, each with its tracks and artists.
		 */
		public List<SDILockerTrackUpdater.UnmarshallLockerReleaseResult> lockerReleases;
		boolean databaseModified;
	}
}
