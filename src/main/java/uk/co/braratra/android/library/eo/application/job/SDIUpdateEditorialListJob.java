/*
 * Fetches one editorial list, chosen by a string key, and keeps both the stored editorial releases
 * for that key's type and the shop home model's copy current. Callers build the job bundle with
 * editorialBundle. runJob passes the bundle and the stoppable caller to fetchEditorialList, which
 * gathers the queue, OAuth credentials, database helper and country code from the application
 * before calling syncEditorialList. syncEditorialList marks the key as retrieving for the whole
 * call and fills the model from the database or the new response. onJobError routes failures to
 * handleError, which broadcasts the key with an error.
 */
package uk.co.braratra.android.library.eo.application.job;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.android.volley.Cache;
import com.android.volley.RequestQueue;

import java.util.List;

import nz.co.jsalibrary.android.background.JSABackgroundJob;
import nz.co.jsalibrary.android.broadcast.JSABroadcastSender;
import nz.co.jsalibrary.android.runnable.JSAShowDebugToastRunnable;
import nz.co.jsalibrary.android.service.JSAStoppableProcess;
import nz.co.jsalibrary.android.tuple.JSATuple;
import nz.co.jsalibrary.android.util.JSALogUtil;

import uk.co.braratra.android.library.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.SDIDbHelper;
import uk.co.braratra.android.library.eo.SDIEditorialRelease;
import uk.co.braratra.android.library.eo.SDIShopItem;
import uk.co.braratra.android.library.eo.server.job.SDIGetEditorialListJob;
import uk.co.braratra.android.library.model.SDIPreferencesModel;
import uk.co.braratra.android.library.model.SDIShopHomeModel;
import uk.co.braratra.android.library.util.SDIServerUtil;

public final class SDIUpdateEditorialListJob extends JSABackgroundJob.SimpleBackgroundJob<SDIUpdateEditorialListJob.Result> {

  public static final class ResultCode extends SDIServerUtil.GenericResultCode { }

  public static final class Result {

    private final int code;

    private Result(final int code) {
      this.code = code;
    }
  }

  /**
   * fetchEditorialList and handleError both read "editorial_key" back, so the job bundle should be
   * built here; a null bundle makes either method throw.
   */
  public static Bundle editorialBundle(final String editorialKey) {
    final Bundle bundle = new Bundle();
    bundle.putString("editorial_key", editorialKey);
    return bundle;
  }

  @SuppressWarnings("UnusedDeclaration")
  public static Result syncEditorialList(final Context context,
                                         final JSAStoppableProcess callerService,
                                         final RequestQueue queue,
                                         final JSATuple<String, String> tuple,
                                         final SDIDbHelper dbHelper,
                                         final String countryCode,
                                         final String editorialKey) throws Exception {
    final SDIPreferencesModel preferencesModel = SDIApplication.getPreferencesModel();
    final SDIShopHomeModel shopHomeModel = SDIApplication.getApplicationModel().getShopHomeModel();
    // The numeric type derived from the key serves both as the cache-date index and as the filter
    // for stored rows.
    final int type = SDIShopItem.typeFromChartName(editorialKey);
    final SQLiteDatabase writeableDatabase = dbHelper.getWritableDatabase();
    shopHomeModel.setKeyRetrieving(editorialKey, true);
    try {
      final SDIGetEditorialListJob.Result response = SDIGetEditorialListJob.loadEditorialReleases(context, queue, tuple, countryCode, editorialKey);
      // A stopped caller gets null instead of a Result, and nothing is written; callers of this
      // method must allow for null.
      if (callerService != null && callerService.isStopped()) {
        return null;
      }
      final long cachedDateMillis = preferencesModel.getCacheDate("cache_editorial_content_date", type, -1L);
      final Cache.Entry entry = response.getEntry();
      // Unlike the chart jobs, a null entry is not an error here; it just forces the write path.
      // On a match, the model is refilled from rows already stored for this type.
      if (entry != null && cachedDateMillis == entry.ttl) {
        shopHomeModel.putEditorialReleases(editorialKey, SDIEditorialRelease.getByTypes(writeableDatabase, new int[]{type}));
        return new Result(201);
      }
      final List<SDIEditorialRelease> newEditorialReleases = response.getReleases();
      if (newEditorialReleases == null) {
        // Returns 102 directly instead of throwing, so handleError and its error broadcast are
        // skipped on this path.
        return new Result(102);
      }
      // If the replacement throws, the cache date below is never recorded, and the next run
      // fetches again.
      SDIEditorialRelease.replaceForType(type, newEditorialReleases);
      preferencesModel.setCacheDate("cache_editorial_content_date", type, entry);
      // The model receives the list as received, without reading it back from the database.
      shopHomeModel.putEditorialReleases(editorialKey, newEditorialReleases);
      return new Result(101);
    } finally {
      shopHomeModel.setKeyRetrieving(editorialKey, false);
    }
  }

  @Override
  public Result runJob(final Context context, final Bundle bundle, final Handler handler, final JSAStoppableProcess callerService) throws Exception {
    return fetchEditorialList(context, bundle, handler, callerService);
  }

  @Override
  public Result onJobError(final Context context, final Bundle bundle, final Exception e, final Handler handler) {
    return handleError(context, bundle, e, handler);
  }

  public Result fetchEditorialList(final Context context,
                                   final Bundle bundle,
                                   final Handler handler,
                                   final JSAStoppableProcess callerService) throws Exception {
    final RequestQueue queue = SDIApplication.getRequestQueue();
    final JSATuple<String, String> tuple = SDIApplication.getOAuthConsumerCredentials();
    final SDIDbHelper dbHelper = SDIApplication.getDatabaseHelper();
    final String countryCode = SDIApplication.getPreferencesModel().getCountryCode();
    final String editorialKey = bundle.getString("editorial_key");
    return syncEditorialList(context, callerService, queue, tuple, dbHelper, countryCode, editorialKey);
  }

  public Result handleError(final Context context,
                            final Bundle bundle,
                            final Exception e,
                            final Handler handler) {
    JSALogUtil.logError("problem retrieving editorial releases", e);
    JSAShowDebugToastRunnable.showToast(context, "problem retrieving editorial releases", Toast.LENGTH_LONG);
    final String editorialKey = bundle.getString("editorial_key");
    final Intent broadcastIntent = new Intent("get_editorial_list_error");
    broadcastIntent.putExtra("EXTRA_EDITORIAL_KEY", editorialKey);
    // The extra is a string resource id, not text, so receivers must resolve it through a Context.
    broadcastIntent.putExtra("EXTRA_EDITORIAL_FETCH_ERROR", R.string.connectivity_lost_try_again);
    JSABroadcastSender.sendBroadcast(context, broadcastIntent);
    return new Result(102);
  }
}
