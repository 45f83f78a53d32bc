/*
 * Returns the genres for an artist, reading them from the database while a 30-day timestamp is
 * fresh and otherwise fetching them from the artist tags endpoint. On a fetch, tag ids from the
 * XML reply are matched against stored genres, and unknown ones are inserted in one transaction.
 * The artist-genre links and a new timestamp are then written, so the next call within the window
 * skips the network. Both paths push the resulting list into the application's genre cache.
 */
package uk.co.braratra.android.library.eo.server.job;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPInputStream;

import nz.co.jsalibrary.android.background.JSABackgroundJob;
import nz.co.jsalibrary.android.runnable.JSAShowDebugToastRunnable;
import nz.co.jsalibrary.android.tuple.JSATuple;
import nz.co.jsalibrary.android.util.JSAArrayUtil;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIConstants;
import uk.co.braratra.android.library.SDIHelper;
import uk.co.braratra.android.library.eo.SDIActionTimestamp;
import uk.co.braratra.android.library.eo.SDIArtistGenre;
import uk.co.braratra.android.library.eo.SDIDbHelper;
import uk.co.braratra.android.library.eo.SDIGenre;
import uk.co.braratra.android.library.util.SDIServerUtil;

/**
 * Job to fetch the genre list for an artist.
 *
 */
public class SDIGetArtistGenresJob extends JSABackgroundJob.SimpleBackgroundJob<List<SDIGenre>> {

    /**
     * Sets the only key runJob reads; a Bundle without it makes the job throw.
     */
    public static Bundle createArgs(long sdiArtistId) {
        Bundle args = new Bundle();
        args.putLong("artistSdiId", sdiArtistId);
        return args;
    }

    @Override
    public List<SDIGenre> runJob(Context context, Bundle args, Handler handler) throws Exception {
        SDIDbHelper dbHelper = SDIApplication.getDatabaseHelper();
        // The writable database handle serves both the cached read path and the inserts on the
        // fetch path.
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        JSATuple<String, String> consumer = SDIApplication.getApplicationModel().getOAuthConsumerCredentials();

        // get the artist
        final long artistSdiId = args.getLong("artistSdiId", -1);
        // Because -1 is the default read above, a missing key aborts the job, and control passes
        // to onJobError.
        if (artistSdiId == -1) {
            throw new IllegalArgumentException();
        }

        // check the timestamp (30 days) to see if we should make the request
        final String key = SDIArtistGenre.getUpdateKey(artistSdiId);
        // The age limit is 30 days in milliseconds: 30 × 24 × 60 × 60 × 1000 = 2,592,000,000.
        if (!SDIActionTimestamp.isStale(key, 2592000000L)) {
            // just pull the artist genres from the database
            List<SDIArtistGenre> artistGenres = dbHelper.getArtistGenreDatabase().getSelectedItems("sdiartistgenre_artist_sdi_id", Long.toString(artistSdiId), db, false);
            List<String> genreIds = JSAArrayUtil.map(artistGenres, new JSAArrayUtil.MapFunction<SDIArtistGenre, String>() {
                @Override
                public String map(SDIArtistGenre dbObject) {
                    return Long.toString(dbObject.getGenreId());
                }
            });
            List<SDIGenre> genres = SDIGenre.findByIds(genreIds);
            SDIApplication.getApplicationModel().getGenreCache().putArtistGenres(artistSdiId, genres);
            return genres;
        }

        String shopId = SDIApplication.getApplicationModel().getPreferencesModel().getShopId();
        String countryCode = SDIApplication.getApplicationModel().getPreferencesModel().getCountryCode().toLowerCase();
        // Without consumer credentials the request still goes out, with an empty consumer key.
        String oauthKey = consumer != null ? consumer.getFirst() : "";

        // generate the url and query string
        StringBuilder urlBuilder = new StringBuilder(SDIConstants.ARTIST_TAGS_URL);
        List<JSATuple<String, String>> queryParams = new ArrayList<JSATuple<String,String>>();
        queryParams.add(new JSATuple<String, String>("artistid", Long.toString(artistSdiId)));
        queryParams.add(new JSATuple<String, String>("oauth_consumer_key", oauthKey));
        queryParams.add(new JSATuple<String, String>("usageTypes", "download"));

        // Optional pairs are added only when a value exists, so they are absent from the query
        // string instead of being sent empty.
        if (shopId != null) {
            queryParams.add(new JSATuple<String, String>("shopId", shopId));
        }

        if (countryCode != null) {
            queryParams.add(new JSATuple("country", countryCode));
        }

        // sort query params and generate query string
        Collections.sort(queryParams, SDIServerUtil.FIRST_KEY_COMPARATOR);
        urlBuilder.append("?").append(SDIServerUtil.buildQueryString(queryParams));

        HttpResponse response = SDIServerUtil.createHttpClient().execute(SDIServerUtil.createGetRequest(urlBuilder.toString(), true, true));

        InputStream inputStream = response.getEntity().getContent();

        // check the headers
        Header encodingHeader = response.getFirstHeader("Content-Encoding");
        if (encodingHeader != null && encodingHeader.getValue().equalsIgnoreCase("gzip")) {
            // uncompress it
            inputStream = new GZIPInputStream(inputStream);
        }

        String rawBody = SDIHelper.readStreamAsString(inputStream);
        Response r = SDIApplication.getSerializer().read(Response.class, rawBody);

        // check the result
        if (r.tagList.tags.size() == 0) {
            // An empty tag list returns a fresh empty list and skips the cache, the links and the
            // timestamp, so the next call asks the server again.
            return new ArrayList<SDIGenre>();
        }

        List<String> genreIds = JSAArrayUtil.map(r.tagList.tags, new JSAArrayUtil.MapFunction<SDIGetArtistGenresJob.Tag, String>() {
            @Override
            public String map(Tag dbObject) {
                return dbObject.id;
            }
        });
        // When the number of stored genres found differs from the number of tag ids, the block
        // below inserts each tag that has no stored match.
        List<SDIGenre> genres = SDIGenre.findBySdiIds(genreIds);

        // we may need to add genres
        if (genres.size() != genreIds.size()) {
            // Grouping the inserts in one transaction commits them together. If an insert throws
            // before setTransactionSuccessful, endTransaction in the finally block rolls them all
            // back.
            db.beginTransaction();
            try {
                for (final Tag g : r.tagList.tags) {

                    // This linear search runs once per tag, so the cost grows with tags × genres.
                    final SDIGenre existing = JSAArrayUtil.find(genres, new JSAArrayUtil.FindFunction<SDIGenre>() {
                        @Override
                        public boolean matches(SDIGenre item) {
                            return item.getSdiId().equals(g.id);
                        }
                    });

                    if (existing == null) {
                        SDIGenre genre = new SDIGenre();
                        genre.setSdiId(g.id);
                        genre.setName(g.name);
                        genre.setCount(1L);
                        genre.insert(db);
                        // Adding the new genre to the list means it is included in the cache and
                        // links. A repeated tag id later in the reply then finds this entry and is
                        // not inserted twice.
                        genres.add(genre);
                    }

                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }

        // update the cache
        SDIApplication.getApplicationModel().getGenreCache().putArtistGenres(artistSdiId, genres);

        // save the artist genres for future use
        List<SDIArtistGenre> artistGenres = JSAArrayUtil.map(genres, new JSAArrayUtil.MapFunction<SDIGenre, SDIArtistGenre>() {
            @Override
            public SDIArtistGenre map(SDIGenre genre) {
                // Each link pairs the artist's service id with the genre's local row id, which is
                // the form the fresh-timestamp path reads back.
                return new SDIArtistGenre(artistSdiId, genre.getId());
            }
        });

        boolean success = dbHelper.getArtistGenreDatabase().insertOrUpdateItems(artistGenres, db);
        // The timestamp is refreshed only when the links were saved. After a failed save the key
        // stays stale and the next call fetches again.
        if (success) {
            // update timestamp
            SDIActionTimestamp timestamp = new SDIActionTimestamp(key);
            dbHelper.getActionTimestampDatabase().insertOrUpdateItem(timestamp, db);
        }

        return genres;
    }

    @Override
    public List<SDIGenre> onJobError(Context context, Bundle args, Exception e, Handler handler) {
        // Shows a debug toast and returns null in place of a genre list.
        JSAShowDebugToastRunnable.showToast(context, "problem retrieving artist genres", 1);
        return null;
    }

    /**
     * Maps the reply root: a version attribute and a single tagList element.
     */
    @Root
    public static class Response {

        @Attribute
        public String version;

        @Element
        private TagList tagList;
    }

    // info for each tag
    public static class Tag {

        /**
         * This service-side id is compared with each stored genre's sdi id and copied into new
         * genres.
         */
        @Attribute
        private String id;

        @Attribute
        private String name;
    }

    public static class TagList {

        /**
         * With inline = true, tag elements sit directly under the tagList element with no extra
         * wrapper.
         */
        @ElementList(name = "tag", entry = "tag", inline = true)
        private List<Tag> tags;
    }
}
