/*
 * Fetches one page of chart releases from the server and mirrors it into the local SQLite table,
 * reporting progress through broadcasts and an updating flag on the shop home model. runJob reads
 * the page from the job bundle through fetchChartReleases and calls syncChartReleases. That method
 * broadcasts a start action and loads the page. It then either skips the write, when the stored
 * cache date equals the response entry's ttl, or rewrites the page's rows in one transaction.
 * Exceptions leave syncChartReleases after the flag is cleared, and onJobError routes them to
 * handleError.
 */
package uk.co.braratra.android.library.eo.application.job;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.android.volley.Cache;

import java.util.List;

import nz.co.jsalibrary.android.background.JSABackgroundJob;
import nz.co.jsalibrary.android.broadcast.JSABroadcastSender;
import nz.co.jsalibrary.android.runnable.JSAShowDebugToastRunnable;
import nz.co.jsalibrary.android.util.JSALogUtil;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.SDIChartRelease;
import uk.co.braratra.android.library.eo.SDIDbHelper;
import uk.co.braratra.android.library.eo.server.job.SDIGetChartReleasesJob;
import uk.co.braratra.android.library.model.SDIPreferencesModel;
import uk.co.braratra.android.library.model.SDIShopHomeModel;
import uk.co.braratra.android.library.util.SDIServerUtil;

public final class SDIUpdateChartReleasesJob extends JSABackgroundJob.SimpleBackgroundJob<SDIUpdateChartReleasesJob.Result> {

  @SuppressWarnings("unused")
  public static Result syncChartReleases(final Context context,
                                         final SDIDbHelper dbHelper,
                                         final int page) throws Exception {
    final SDIShopHomeModel model = SDIApplication.getApplicationModel().getShopHomeModel();
    final SDIPreferencesModel preferencesModel = SDIApplication.getPreferencesModel();
    final String countryCode = preferencesModel.getCountryCode();
    final String shopId = preferencesModel.getShopId();
    final SQLiteDatabase database = dbHelper.getWritableDatabase();
    Intent broadcastIntent;
    // The flag is cleared in the outer finally, so observers see it drop on every exit, including
    // thrown exceptions and the early 201 and 202 returns.
    model.setUpdatingChartReleases(true);
    try {
      broadcastIntent = new Intent("uk.co.braratra.android.library.shop.STARTED_FETCH_CHART_RELEASES");
      JSABroadcastSender.sendBroadcast(context, broadcastIntent);
      final SDIGetChartReleasesJob.Result response = SDIGetChartReleasesJob.loadChartReleases(context, countryCode, shopId, page);
      // Cache dates are stored per page, and -1 is the fallback for a page with no saved date.
      final long cachedDateMillis = SDIApplication.getPreferencesModel().getCacheDate("cache_chart_releases_date", page, -1L);
      final Cache.Entry entry = response.getEntry();
      if (entry == null) {
        throw new IllegalStateException("response cache entry cannot be null");
      }
      // When the page is unchanged, the completed broadcast is still sent so listeners stop
      // waiting, and 201 is returned without touching the database or the stored date.
      if (cachedDateMillis == entry.ttl) {
        broadcastIntent = new Intent("uk.co.braratra.android.library.shop.COMPLETED_FETCH_CHART_RELEASES");
        JSABroadcastSender.sendBroadcast(context, broadcastIntent);
        return new Result(201);
      }
      final List<SDIChartRelease> releases = response.getReleases();
      if (releases == null) {
        throw new IllegalStateException();
      }
      database.beginTransaction();
      try {
        // give up if the database holds fewer releases than the start position of the requested page
        if (SDIChartRelease.countReleases(database) < (page - 1) * 20) {
          // Returning here skips setTransactionSuccessful, so endTransaction rolls back; no
          // completed broadcast is sent and the cache date is left unchanged.
          return new Result(202);
        }
        // A page is 20 entries, so page 3 gives offset (3 - 1) * 20 = 40. With 35 stored rows the
        // check above returns 202; otherwise deleteAboveChartNumber(40) runs and the new page is
        // saved. Page 1 gives offset 0, so its count check never fails.
        SDIChartRelease.deleteAboveChartNumber(database, (page - 1) * 20);
        for (final SDIChartRelease release : releases) {
          release.saveToDatabase(database);
        }
        // Reached only after every save succeeds; if a save throws, the finally rolls back the
        // deletions and inserts together.
        database.setTransactionSuccessful();
      } finally {
        database.endTransaction();
      }
      // The date is recorded only after the commit, so a failed write leaves the old date and the
      // next run rewrites the page.
      SDIApplication.getPreferencesModel().setCacheDate("cache_chart_releases_date", page, entry);
      broadcastIntent = new Intent("uk.co.braratra.android.library.shop.COMPLETED_FETCH_CHART_RELEASES");
      JSABroadcastSender.sendBroadcast(context, broadcastIntent);
      return new Result(101);
    } finally {
      model.setUpdatingChartReleases(false);
    }
  }

  @SuppressWarnings("UnusedDeclaration")
  public static final class ResultCode extends SDIServerUtil.GenericResultCode { }

  public static final class Result {

    private final int code;

    private Result(final int code) {
      this.code = code;
    }
  }

  @Override
  public Result runJob(final Context context, final Bundle bundle, final Handler handler) throws Exception {
    return fetchChartReleases(context, bundle, handler);
  }

  @Override
  public Result onJobError(final Context context, final Bundle bundle, final Exception e, final Handler handler) {
    return handleError(context, bundle, e, handler);
  }

  public Result fetchChartReleases(final Context context,
                                   final Bundle bundle,
                                   final Handler handler) throws Exception {
    final SDIDbHelper dbHelper = SDIApplication.getDatabaseHelper();
    final int page;
    if (bundle != null) {
      // A null bundle and a missing "extra_page" extra both select page 1.
      page = bundle.getInt("extra_page", 1);
    } else {
      page = 1;
    }
    return syncChartReleases(context, dbHelper, page);
  }

  public Result handleError(final Context context,
                            final Bundle bundle,
                            final Exception e,
                            final Handler handler) {
    JSALogUtil.logError("problem retrieving chart releases", e);
    JSAShowDebugToastRunnable.showToast(context, "problem retrieving chart releases", Toast.LENGTH_LONG);
    // This failure action has a different prefix from the start and completed actions, so
    // receivers must register for it separately.
    final Intent broadcastIntent = new Intent("uk.co.braratra.android.library.service.FAILED_FETCH_CHART_RELEASES");
    JSABroadcastSender.sendBroadcast(context, broadcastIntent);
    return new Result(102);
  }
}
