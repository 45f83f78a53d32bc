/*
 * Gets the genres of one release, from the local database when they were refreshed in the last 30
 * days and from the server otherwise. createArguments packs the release id, runJob hands it to
 * fetchGenres, and onJobError hands any exception to toastFailure. On a server fetch, fetchGenres
 * reads the JSON response into the nested Response, TagList and Tag classes. It then inserts any
 * genres the database lacks, puts the list in the application genre cache, stores the
 * release/genre links and, if those were written, stamps the refresh time. Every path that returns
 * a non-empty list first puts it in the genre cache.
 */
package uk.co.braratra.android.library.eo.server.job;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import nz.co.jsalibrary.android.background.JSABackgroundJob;
import nz.co.jsalibrary.android.runnable.JSAShowDebugToastRunnable;
import nz.co.jsalibrary.android.tuple.JSATuple;
import nz.co.jsalibrary.android.util.JSAArrayUtil;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIConstants;
import uk.co.braratra.android.library.SDIHelper;
import uk.co.braratra.android.library.eo.SDIActionTimestamp;
import uk.co.braratra.android.library.eo.SDIDbHelper;
import uk.co.braratra.android.library.eo.SDIGenre;
import uk.co.braratra.android.library.eo.SDIReleaseGenre;
import uk.co.braratra.android.library.util.SDIServerUtil;

/**
 * Background job whose result is the release's genre list, or null when the job fails.
 */
public class SDIGetReleaseGenresJob extends JSABackgroundJob.SimpleBackgroundJob<List<SDIGenre>> {

    /**
     * Create basic arguments.
     *
     * @param releaseSdiId The release sdi id.
     * @return Arguments bundle.
     */
    public static Bundle createArguments(final long releaseSdiId) {
        // The id is stored under "releaseSdiId", the key fetchGenres reads back.
        final Bundle args = new Bundle();
        args.putLong("releaseSdiId", releaseSdiId);
        return args;
    }

    @Override
    public List<SDIGenre> runJob(@NonNull Context context, @Nullable Bundle jobArguments, @Nullable Handler handler) throws Exception {
        return fetchGenres(context, jobArguments, handler);
    }

    @Override
    public List<SDIGenre> onJobError(@NonNull Context context, @Nullable Bundle jobArguments, @NonNull Exception exception, @Nullable Handler handler) {
        return toastFailure(context, jobArguments, exception, handler);
    }

    @Nullable
    public List<SDIGenre> fetchGenres(@NonNull final Context context,
                                      @Nullable final Bundle jobArguments,
                                      @Nullable final Handler handler) throws Exception {
        // retrieve the given release sdi id. this is what we will retrieve some info for.
        final long releaseSdiId = jobArguments.getLong("releaseSdiId", -1);

        final JSATuple tuple = SDIApplication.getOAuthConsumerCredentials();
        final SDIDbHelper helper = SDIApplication.getDatabaseHelper();
        final SQLiteDatabase db = helper.getWritableDatabase();
        // -1 is also the default getLong returns when "releaseSdiId" is absent, so a bundle
        // without the id ends here and the exception goes to onJobError.
        if (releaseSdiId == -1) {
            throw new IllegalArgumentException();
        } else {
            // check for a recent update (within the last 30 days)
            final String actionTag = SDIReleaseGenre.buildUpdateKey(releaseSdiId);
            // The threshold is in milliseconds: 30 days × 24 h × 60 min × 60 s × 1000 ms =
            // 2,592,000,000. The action tag is keyed by release id, so each release has its own
            // refresh time.
            final boolean isStale = SDIActionTimestamp.isStale(actionTag, 2592000000L);
            if (!isStale) {
                // The cached path reads the stored release/genre rows for this release, turns each
                // genre id into a string and loads the matching genres. No server request is made.
                final List<SDIGenre> genreList = SDIGenre.findByIds(JSAArrayUtil.map(helper.getReleaseGenreDatabase().getSelectedItems("sdireleasegenre_release_sdi_id", Long.toString(releaseSdiId), db, false), new JSAArrayUtil.MapFunction<SDIReleaseGenre, String>() {
                    @Override
                    public String map(SDIReleaseGenre genre) {
                        return Long.toString(genre.getGenreId());
                    }
                }));
                SDIApplication.getApplicationModel().getGenreCache().putReleaseGenres(releaseSdiId, genreList);
                return genreList;
            } else {
                // now we have the release id, prepare the request
                final StringBuffer url = new StringBuffer();

                // append our base tags request path
                url.append(SDIConstants.RELEASE_TAGS_URL);
                // Only the release id and the consumer key go through URLEncoder. The shop id and
                // country code are appended as they stand, and each only when it is set.
                url.append("?releaseid=" + URLEncoder.encode(String.valueOf(releaseSdiId), "UTF-8"));

                // append optional shop id
                final String shopId = SDIApplication.getPreferencesModel().getShopId();
                if (shopId != null) {
                    url.append("&shopId=" + shopId);
                }

                // With no consumer credentials, the key parameter is sent empty rather than left
                // out.
                url.append("&oauth_consumer_key=" + URLEncoder.encode((tuple != null ? (String) tuple.getFirst() : ""), "UTF-8"));

                // append optional country code
                final String countryCode = SDIApplication.getPreferencesModel().getCountryCode();
                if (countryCode != null) {
                    url.append("&country=" + countryCode);
                }
                // limit results to download only
                url.append("&usageTypes=download");

                // execute the get request for the release tags
                final HttpClient httpClient = SDIServerUtil.createHttpClient();
                // The request is built and executed synchronously on the job's thread.
                final HttpGet httpGet = SDIServerUtil.createGetRequest(url.toString(), true, true);

                // execute
                final HttpResponse httpResponse = httpClient.execute(httpGet);

                // determine whether the content is GZIPPed
                final Header contentEncoding = httpResponse.getFirstHeader("Content-Encoding");

                // get the stream and read it
                InputStream instream = httpResponse.getEntity().getContent();
                // The body is wrapped for decompression only when the Content-Encoding header says
                // gzip, in any letter case. Otherwise the raw stream is read.
                if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
                    instream = new GZIPInputStream(instream);
                }
                String response = SDIHelper.readStreamAsString(instream);

                // parse the response (json)
                final Response tagsHierarchyRespose = SDIApplication.getObjectMapper().readValue(response, Response.class);

                // The JSON nests the list twice: the "tags" object holds the "tag" array, as
                // mapped by Response and TagList.
                final List<Tag> tags = tagsHierarchyRespose.tags.tags;

                // An empty tag list returns before the cache, the links or the timestamp are
                // written. The release therefore stays stale and the next call asks the server
                // again.
                if (tags.size() == 0) {
                    return new ArrayList<SDIGenre>();
                }

                // These are the server ids of the genres. They are matched against the sdi id
                // column of stored genres.
                final List<String> sdiIds = JSAArrayUtil.map(tagsHierarchyRespose.tags.tags, new JSAArrayUtil.MapFunction<Tag, String>() {
                    @Override
                    public String map(Tag tag) {
                        return tag.id;
                    }
                });

                // fetch any existing matching genres
                final List<SDIGenre> genreList = SDIGenre.findBySdiIds(sdiIds);

                // verify that all genres found are stored in the db
                if (genreList.size() != sdiIds.size()) {
                    // New genres are written in one transaction. They all commit only if
                    // setTransactionSuccessful is reached; an exception skips it, so
                    // endTransaction rolls them back. Example: the server sends 3 tags and only 2
                    // are stored. The counts differ (2 ≠ 3), so the loop inserts the missing tag
                    // and the list grows to 3.
                    db.beginTransaction();
                    try {    // we didn't find all the returned genres, or, there are ones that are not stored yet. check and persist them.

                        for (final Tag tag : tagsHierarchyRespose.tags.tags) {

                            // A linear search by sdi id decides, for each tag, whether the genre
                            // is already in the list.
                            final boolean isMember = null != JSAArrayUtil.find(genreList, new JSAArrayUtil.FindFunction<SDIGenre>() {
                                @Override
                                public boolean matches(SDIGenre genre) {
                                    return genre.getSdiId().equals(tag.id);
                                }
                            });
                            if (isMember) {
                                // the genre already exists in the list we have retrieved from the db
                                continue;
                            } else {
                                // a new genre. add it to the storage tables
                                final SDIGenre genre = new SDIGenre();
                                // A new genre takes its sdi id and name from the tag, and its
                                // count starts at 1.
                                genre.setSdiId(tag.id);
                                genre.setName(tag.name);
                                genre.setCount(1l);
                                // The insert runs before the genre joins the list, and the link
                                // mapping below reads getId from every listed genre.
                                genre.insert(db);
                                genreList.add(genre);
                            }
                        }
                        // Without this call, endTransaction would roll back every insert made in
                        // the loop.
                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }
                }

                // The cache gets the full list, with stored and newly inserted genres together.
                SDIApplication.getApplicationModel().getGenreCache().putReleaseGenres(releaseSdiId, genreList);

                // update the db with the genre associations for this release
                final List<SDIReleaseGenre> releaseGenres = JSAArrayUtil.map(genreList, new JSAArrayUtil.MapFunction<SDIGenre, SDIReleaseGenre>() {
                    @Override
                    public SDIReleaseGenre map(SDIGenre genre) {
                        // Each link row pairs the release's sdi id with the genre's database id,
                        // not its sdi id.
                        return new SDIReleaseGenre(releaseSdiId, genre.getId());
                    }
                });
                final boolean result = helper.getReleaseGenreDatabase().insertOrUpdateItems(releaseGenres, db);
                // The timestamp is written only when the links were stored. A failed link write
                // leaves the release stale, so the next call fetches again.
                if (result) {
                    // record when the genres for this release were last updated
                    final SDIActionTimestamp actionTimestamp = new SDIActionTimestamp(actionTag);
                    helper.getActionTimestampDatabase().insertOrUpdateItem(actionTimestamp, db);
                }
                return genreList;
            }
        }
    }


    private static class Response {
        @JsonProperty(value = "tags")
        private TagList tags;
    }

    private static class TagList {
        @JsonProperty(value = "tag")
        private List<Tag> tags;
    }

    /**
     * One genre tag from the server. Its id is the genre's sdi id, and its name becomes the genre
     * name for new genres.
     */
    private static class Tag {
        @JsonProperty(value = "id")
        private String id;
        @JsonProperty(value = "name")
        private String name;
    }

    @Nullable
    public List<SDIGenre> toastFailure(@NonNull final Context context,
                                       @Nullable final Bundle jobArguments,
                                       @NonNull final Exception exception,
                                       @Nullable final Handler handler) {
        // The toast is the only report of the failure. The job's result is null rather than an
        // empty list, so callers must handle null.
        JSAShowDebugToastRunnable.showToast(context, "problem retrieving release genres", Toast.LENGTH_LONG);

        return null;
    }
}
