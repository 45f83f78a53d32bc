/*
 * Loads cache-track rows with one raw SQL query assembled from strings, using bound placeholders
 * for format ids and the row limit. A row qualifies if it is a stream, or a download in one of the
 * download-subscription formats. It must also have no matching sdidownloadtrack entry, and no
 * other cache row for the same external id may already be a complete download in a high-quality
 * format. Both format lists are read from formatDb before the query is built, and the argument
 * list is assembled in the same order as the placeholders appear in the text. Results are turned
 * into SDIDbeCacheTrack objects through the application's typed database helper.
 */
package uk.co.braratra.android.library.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.List;

import nz.co.jsalibrary.android.database.JSATypedDbBase;
import nz.co.jsalibrary.android.util.JSAArrayUtil;
import nz.co.jsalibrary.android.util.JSAStringUtil;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.SDIFormat;
import uk.co.braratra.android.library.eo.database.model.SDIDbeCacheTrack;
import uk.co.braratra.android.library.eo.server.job.SDIDownloadTrackJob;

public abstract class SDICacheTrackUtil {

    /**
     * maxCount of -1 means no limit, and 0 or more becomes a LIMIT clause. Values below -1 and a
     * null formatDb throw IllegalArgumentException. formatDb is used to read the formats, run the
     * query and load the items.
     */
    public static final List<SDIDbeCacheTrack> loadCachedTracks(int maxCount, SQLiteDatabase formatDb) {

        if (maxCount < -1) {
            throw new IllegalArgumentException();
        }
        if (formatDb == null) {
            throw new IllegalArgumentException();
        }

        StringBuilder query = new StringBuilder();
        SDIFormat[] downloadSubscriptionFormats = SDIDownloadTrackJob.getDownloadFormats(formatDb);
        // This builds one "?" placeholder per format for the IN list, matching the size of the
        // argument list built next.
        String downloadSubscriptionFormatsArgumentsQuery = JSAStringUtil.repeat("?", ", ", downloadSubscriptionFormats.length);
        // Format ids are turned into strings because rawQuery binds only String arguments.
        List<String> downloadSubscriptionFormatsArguments = JSAArrayUtil.mapArray(downloadSubscriptionFormats, new JSAArrayUtil.MapFunction<SDIFormat, String>() {

            @Override
            public String map(SDIFormat downloadFormat) {
                return Long.toString(downloadFormat.getDbId());
            }
        });
        SDIFormat[] highQualityDownloadFormats = SDIDownloadTrackJob.getHighQualityFormats(formatDb);
        String highQualityDownloadFormatsArgumentsQuery = JSAStringUtil.repeat("?", ", ", highQualityDownloadFormats.length);
        List<String> highQualityDownloadFormatsArguments = JSAArrayUtil.mapArray(highQualityDownloadFormats, new JSAArrayUtil.MapFunction<SDIFormat, String>() {

            @Override
            public String map(SDIFormat downloadFormat) {
                return Long.toString(downloadFormat.getDbId());
            }
        });

        // cache tracks that are neither a downloaded track nor already held as a complete high quality download
        query.append("SELECT ");
        {
            query.append("primarycachetrack.");
            query.append("sdicachetrack_id");
            query.append(" AS ");
            query.append("sdicachetrack_id");
            query.append(", ");

            query.append("primarycachetrack.");
            query.append("sdicachetrack_external_id");
            query.append(" AS ");
            query.append("sdicachetrack_external_id");
            query.append(", ");

            query.append("primarycachetrack.");
            query.append("sdicachetrack_format_id");
            query.append(" AS ");
            query.append("sdicachetrack_format_id");
            query.append(", ");

            query.append("primarycachetrack.");
            query.append("sdicachetrack_track_source");
            query.append(" AS ");
            query.append("sdicachetrack_track_source");
            query.append(", ");

            query.append("primarycachetrack.");
            query.append("sdicachetrack_cache_state");
            query.append(" AS ");
            query.append("sdicachetrack_cache_state");
            query.append(", ");

            query.append("primarycachetrack.");
            query.append("sdicachetrack_content_length_bytes");
            query.append(" AS ");
            query.append("sdicachetrack_content_length_bytes");
            query.append(", ");

            query.append("primarycachetrack.");
            query.append("sdicachetrack_local_filename");
            query.append(" AS ");
            query.append("sdicachetrack_local_filename");
            query.append(", ");

            query.append("primarycachetrack.");
            query.append("sdicachetrack_last_access_timestamp");
            query.append(" AS ");
            query.append("sdicachetrack_last_access_timestamp");
            query.append(" ");
        }
        query.append("FROM ");

        {
            query.append("sdicachetrack");
            query.append(" AS primarycachetrack ");
        }
        query.append("WHERE ");
        {
            // SQL AND binds tighter than OR, so this reads as STREAM OR (DOWNLOAD AND format IN
            // subscription formats). Stream rows pass whatever their format.
            query.append("( ");
            {
                query.append("primarycachetrack.");
                query.append("sdicachetrack_track_source");
                query.append(" = ");
                query.append("'");
                query.append(SDIDbeCacheTrack.TrackSource.STREAM.toString());
                query.append("'");
                query.append(" OR ");

                query.append("primarycachetrack.");
                query.append("sdicachetrack_track_source");
                query.append(" = ");
                query.append("'");
                query.append(SDIDbeCacheTrack.TrackSource.DOWNLOAD.toString());
                query.append("'");
                query.append(" AND ");

                query.append("primarycachetrack.");
                query.append("sdicachetrack_format_id");
                query.append(" IN ");
                query.append("(");
                query.append(" ");
                query.append(downloadSubscriptionFormatsArgumentsQuery);
                query.append(") ");
            }
            query.append(") ");

            query.append("AND ");

            // This drops rows whose external id already has an entry in sdidownloadtrack, matched
            // on trackid.
            query.append("( ");
            {
                query.append("SELECT COUNT(*) FROM ");

                query.append("sdidownloadtrack");
                query.append(" ");
                query.append("WHERE ");

                query.append("sdidownloadtrack");
                query.append(".");
                query.append("trackid");
                query.append(" = ");
                query.append("primarycachetrack.");
                query.append("sdicachetrack_external_id");
                query.append(" ");
            }
            query.append(") = 0 ");

            query.append("AND ");

            // This self-join drops a row if the same external id exists as a complete DOWNLOAD in
            // a high-quality format. That includes the row itself when it qualifies.
            query.append("( ");
            {
                query.append("SELECT COUNT(*) FROM ");

                query.append("sdicachetrack");
                query.append(" AS completehighqualitydownloadcachetrack ");
                query.append("WHERE ");

                query.append("completehighqualitydownloadcachetrack.");
                query.append("sdicachetrack_external_id");
                query.append(" = ");
                query.append("primarycachetrack.");
                query.append("sdicachetrack_external_id");
                query.append(" ");

                query.append("AND ");

                query.append("completehighqualitydownloadcachetrack.");
                query.append("sdicachetrack_track_source");
                query.append(" = ");
                query.append("'");
                query.append(SDIDbeCacheTrack.TrackSource.DOWNLOAD.toString());
                query.append("'");
                query.append(" ");

                query.append("AND ");

                query.append("completehighqualitydownloadcachetrack.");
                query.append("sdicachetrack_cache_state");
                query.append(" = ");
                query.append("'");
                query.append(SDIDbeCacheTrack.CacheState.COMPLETE.toString());
                query.append("'");
                query.append(" ");

                query.append("AND ");

                query.append("completehighqualitydownloadcachetrack.");
                query.append("sdicachetrack_format_id");
                query.append(" IN ");
                query.append("(");
                query.append(" ");
                query.append(highQualityDownloadFormatsArgumentsQuery);
                query.append(") ");
            }
            query.append(") = 0 ");
        }

        // There is no ORDER BY, so LIMIT caps the count without choosing rows by any column.
        if (maxCount != -1) {
            query.append("LIMIT ");
            query.append("?");
            query.append(";");
        }

        // The argument order must follow placeholder order: subscription formats, then
        // high-quality formats, then the limit. For example, 2 subscription formats, 1
        // high-quality format and maxCount 10 give four arguments, with "10" last.
        List<String> arguments = new ArrayList<>();

        arguments.addAll(downloadSubscriptionFormatsArguments);
        arguments.addAll(highQualityDownloadFormatsArguments);

        if (maxCount != -1) {
            arguments.add(Integer.toString(maxCount));
        }

        JSATypedDbBase<SDIDbeCacheTrack> cacheTrackTypedDb = SDIApplication.getDatabaseHelper()
                .getTypedDb(SDIDbeCacheTrack.class);

        Cursor trackCursor = formatDb.rawQuery(query.toString(), JSAArrayUtil.toArray(arguments, String.class));

        List<SDIDbeCacheTrack> cacheTrackList = new ArrayList<>();

        // addAll runs only if loading succeeds. An IncompatibleClassChangeError is logged and an
        // empty list is returned instead of being rethrown.
        try {
            cacheTrackList.addAll(cacheTrackTypedDb.loadItemsFromCursor(trackCursor, formatDb, true, true));
        } catch (IncompatibleClassChangeError e) {
            Crashlytics.logException(e);
        }

        return cacheTrackList;
    }
}
