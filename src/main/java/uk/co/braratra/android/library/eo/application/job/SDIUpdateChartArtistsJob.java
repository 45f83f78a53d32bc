package uk.co.braratra.android.library.eo.application.job;


import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.android.volley.Cache;
import com.android.volley.RequestQueue;

import java.util.List;

import javax.inject.Inject;

import nz.co.jsadaggerhelper.android.job.JDHDaggerBackgroundJob;
import nz.co.jsalibrary.android.broadcast.JSABroadcastSender;
import nz.co.jsalibrary.android.service.JSAStoppableProcess;
import nz.co.jsalibrary.android.util.JSALogUtil;

import org.simpleframework.xml.Serializer;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.eo.SDIChartArtist;
import uk.co.braratra.android.library.eo.SDIDbHelper;
import uk.co.braratra.android.library.eo.server.job.SDIGetChartArtistsJob;
import uk.co.braratra.android.library.model.SDIShopHomeModel;
import uk.co.braratra.android.library.util.SDIServerUtil;
import uk.co.braratra.commons.util.SCMServerUtil;

/**
 * Fetches one page of the artist chart and stores it in the database (replacing that page and
 * those after it), keeping the chart's total in the shop home model. A page whose cache entry
 * is the one stored before is not stored again (201, not modified, as the release and track chart
 * jobs answer).
 */
public class SDIUpdateChartArtistsJob extends JDHDaggerBackgroundJob<SDIUpdateChartArtistsJob.Result> {

    @Inject
    Serializer mSerializer;

    @Inject
    SCMServerUtil.OauthConsumer mConsumer;

    @Inject
    RequestQueue mQueue;

    @Inject
    SDIApplicationModel mModel;

    public SDIUpdateChartArtistsJob(final Context context) {
        super(context);
    }

    public static Result execute(final Context context, final SDIApplicationModel model, final SDIDbHelper dbHelper, final Serializer serializer,
                                 final SCMServerUtil.OauthConsumer consumer, final RequestQueue queue, final int page) throws Exception {
        final SDIShopHomeModel shopHomeModel = model.getShopHomeModel();
        shopHomeModel.setUpdatingChartArtists(true);
        try {
            JSABroadcastSender.sendBroadcast(context, new Intent("uk.co.braratra.android.library.shop.STARTED_FETCH_CHART_ARTISTS"));
            final SDIGetChartArtistsJob.Result response;
            try {
                response = SDIGetChartArtistsJob.loadChartArtists(context, queue, serializer, consumer,
                        model.getPreferencesModel().getCountryCode(), model.getPreferencesModel().getShopId(), page);
            } catch (final Exception e) {
                return failed(context, e);
            }
            if (response.getCode() != 101) {
                return new Result(response.getCode());
            }

            final Cache.Entry entry = response.getCacheEntry();
            final long cachedDateMillis = model.getPreferencesModel().getCacheDate("cache_chart_artists_date", page, -1L);
            if (entry != null && cachedDateMillis == entry.ttl) {
                JSABroadcastSender.sendBroadcast(context, new Intent("uk.co.braratra.android.library.shop.COMPLETED_FETCH_CHART_ARTISTS"));
                return new Result(201);
            }

            final List<SDIChartArtist> artists = response.getChartArtists();
            final SQLiteDatabase database = dbHelper.getWritableDatabase();
            database.beginTransaction();
            try {
                // the page's rows and those after it are replaced (20 rows a page)
                SDIChartArtist.deleteAboveChartNumber(database, (page - 1) * 20);
                for (final SDIChartArtist artist : artists) {
                    artist.insertInto(database);
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
            shopHomeModel.setTotalArtistCount(response.getCount());
            if (entry != null) {
                model.getPreferencesModel().setCacheDate("cache_chart_artists_date", page, entry);
            }
            JSABroadcastSender.sendBroadcast(context, new Intent("uk.co.braratra.android.library.shop.COMPLETED_FETCH_CHART_ARTISTS"));
            return new Result(101);
        } finally {
            shopHomeModel.setUpdatingChartArtists(false);
        }
    }

    /**
     * The page comes from "extra_page" (1 when missing).
     */
    @Override
    public Result runJob(final Bundle args, final JSAStoppableProcess stopToken) throws Exception {
        final int page = args != null ? args.getInt("extra_page", 1) : 1;
        return execute(getContext(), mModel, SDIApplication.getDatabaseHelper(), mSerializer, mConsumer, mQueue, page);
    }

    @Override
    public Result onJobError(final Bundle args, final Exception exception, final JSAStoppableProcess stopToken) {
        return failed(getContext(), exception);
    }

    /**
     * A failed fetch or store: logged and told, and answered 102.
     */
    private static Result failed(final Context context, final Exception exception) {
        JSALogUtil.logError("problem retrieving chart artists", exception);
        JSABroadcastSender.sendBroadcast(context, new Intent("uk.co.braratra.android.library.service.FAILED_FETCH_CHART_ARTISTS"));
        return new Result(102);
    }

    /**
     * Holds a job's result code. The constructor is private and the code cannot change after
     * construction.
     */
    public static final class Result {

      private final int code;

      private Result(final int code) {
        this.code = code;
      }

      public int getCode() {
        return code;
      }
    }

    /**
     * Result codes for the chart artists job. It reuses the generic codes and changes only the success
     * test.
     */
    public static final class ResultCode extends SDIServerUtil.GenericResultCode {

      /**
       * Accepts every code the generic check accepts, and 201 as well.
       */
      public static boolean isSuccessCode(final int code) {
        return SDIServerUtil.GenericResultCode.isCode101(code) || code == 201;
      }
    }
}
