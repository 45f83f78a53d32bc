/*
 * Downloads one page of chart tracks and stores it in the local database, keeping listeners
 * informed through start, completed and failure broadcasts and a tracks-updating flag on the shop
 * home model. fetchChartTracks turns the job bundle into a page number and hands it to
 * syncChartTracks. That method compares the per-page cache date with the ttl of the response's
 * cache entry. It either leaves the table alone or swaps the page's rows inside a single
 * transaction. Any exception propagates out, and onJobError hands it to handleError, which logs
 * it, shows a debug toast and returns 102.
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
import uk.co.braratra.android.library.eo.SDIChartTrack;
import uk.co.braratra.android.library.eo.SDIDbHelper;
import uk.co.braratra.android.library.eo.server.job.SDIGetChartTracksJob;
import uk.co.braratra.android.library.model.SDIPreferencesModel;
import uk.co.braratra.android.library.model.SDIShopHomeModel;
import uk.co.braratra.android.library.util.SDIServerUtil;

public final class SDIUpdateChartTracksJob extends JSABackgroundJob.SimpleBackgroundJob<SDIUpdateChartTracksJob.Result> {

  public static Result syncChartTracks(final Context context,
                                       final SDIDbHelper dbHelper,
                                       final int page) throws Exception {
    final SDIShopHomeModel model = SDIApplication.getApplicationModel().getShopHomeModel();
    final SDIPreferencesModel preferencesModel = SDIApplication.getPreferencesModel();
    final String countryCode = preferencesModel.getCountryCode();
    final String shopId = preferencesModel.getShopId();
    final SQLiteDatabase database = dbHelper.getWritableDatabase();
    Intent broadcastIntent;
    // Reset in the finally below on every path, whether the method returns normally, returns early
    // or throws.
    model.setUpdatingChartTracks(true);
    try {
      broadcastIntent = new Intent("uk.co.braratra.android.library.shop.STARTED_FETCH_CHART_TRACKS");
      JSABroadcastSender.sendBroadcast(context, broadcastIntent);
      final SDIGetChartTracksJob.Result response = SDIGetChartTracksJob.loadChartTracks(context, countryCode, shopId, page);
      // This key stores a separate date for each page, so refreshing page 2 does not affect the
      // skip decision for page 1.
      final long cachedDateMillis = SDIApplication.getPreferencesModel().getCacheDate("cache_chart_tracks_date_indexed", page, -1L);
      final Cache.Entry entry = response.getEntry();
      // A missing entry is treated as an error here: the exception reaches the job's error
      // handling instead of writing untimed data.
      if (entry == null) {
        throw new IllegalStateException("response cache entry cannot be null");
      }
      // A match means the server copy has not changed since the last save. The completed action is
      // broadcast anyway, and 201 is returned with the database untouched.
      if (cachedDateMillis == entry.ttl) {
        broadcastIntent = new Intent("uk.co.braratra.android.library.shop.COMPLETED_FETCH_CHART_TRACKS");
        JSABroadcastSender.sendBroadcast(context, broadcastIntent);
        return new Result(201);
      }
      final List<SDIChartTrack> tracks = response.getTracks();
      if (tracks == null) {
        throw new IllegalStateException();
      }
      database.beginTransaction();
      try {
        // give up if the database holds fewer tracks than the start position of the requested page
        if (SDIChartTrack.countTracks(database) < (page - 1) * 20) {
          // This return leaves the transaction without setTransactionSuccessful, so nothing is
          // committed. The cache date is left as it was, and no completed broadcast is sent.
          return new Result(202);
        }
        // The page's start offset is (page - 1) * 20; for example, page 2 passes 20 here. For page
        // 1 the offset is 0, and the count check above cannot fail.
        SDIChartTrack.deleteAboveChartNumber(database, (page - 1) * 20);
        for (final SDIChartTrack track : tracks) {
          track.saveToDatabase(database);
        }
        // Marks the deletion and all saves for commit together; an exception in any save skips
        // this line, and endTransaction undoes the whole page.
        database.setTransactionSuccessful();
      } finally {
        database.endTransaction();
      }
      // Written after the commit, so a rolled-back page keeps its previous date and is fetched and
      // written again next time.
      SDIApplication.getPreferencesModel().setCacheDate("cache_chart_tracks_date_indexed", page, entry);
      broadcastIntent = new Intent("uk.co.braratra.android.library.shop.COMPLETED_FETCH_CHART_TRACKS");
      JSABroadcastSender.sendBroadcast(context, broadcastIntent);
      return new Result(101);
    } finally {
      model.setUpdatingChartTracks(false);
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
    return fetchChartTracks(context, bundle, handler);
  }

  @Override
  public Result onJobError(final Context context, final Bundle bundle, final Exception e, final Handler handler) {
    return handleError(context, bundle, e, handler);
  }

  public Result fetchChartTracks(final Context context,
                                 final Bundle bundle,
                                 final Handler handler) throws Exception {
    final SDIDbHelper dbHelper = SDIApplication.getDatabaseHelper();
    final int page;
    if (bundle != null) {
      // Falls back to page 1 when the extra is absent; a null bundle also gives page 1.
      page = bundle.getInt("extra_page", 1);
    } else {
      page = 1;
    }
    return syncChartTracks(context, dbHelper, page);
  }

  public Result handleError(final Context context,
                            final Bundle bundle,
                            final Exception e,
                            final Handler handler) {
    JSALogUtil.logError("problem retrieving chart tracks", e);
    JSAShowDebugToastRunnable.showToast(context, "problem retrieving chart tracks", Toast.LENGTH_LONG);
    final Intent broadcastIntent = new Intent("uk.co.braratra.android.library.service.FAILED_FETCH_CHART_TRACKS");
    JSABroadcastSender.sendBroadcast(context, broadcastIntent);
    return new Result(102);
  }
}
