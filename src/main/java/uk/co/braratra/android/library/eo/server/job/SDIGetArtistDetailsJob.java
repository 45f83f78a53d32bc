/*
 * Produces an artist record for an id. A locally stored row is reused unless a refresh is forced;
 * otherwise the job fetches the artist details over HTTP, parses the XML body into the nested
 * Response and Artist types, and then inserts or updates the database row. Callers build the
 * argument Bundle with createArgs, and runJob reads back the same keys; a missing forceUpdate key
 * reads as false. A null result means the service returned no artist or only a placeholder image.
 * Exceptions go to onJobError, which also yields null.
 */
package uk.co.braratra.android.library.eo.server.job;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import nz.co.jsalibrary.android.background.JSABackgroundJob;
import nz.co.jsalibrary.android.runnable.JSAShowDebugToastRunnable;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIHelper;
import uk.co.braratra.android.library.download.SDICoverHelper;
import uk.co.braratra.android.library.eo.SDIArtist;
import uk.co.braratra.android.library.util.SDIServerUtil;

/**
 * Job to fetch the full details for an artist from the service.
 *
 */
public class SDIGetArtistDetailsJob extends JSABackgroundJob.SimpleBackgroundJob<SDIArtist> {

    /**
     * Covers the usual case with no forced refresh, so an artist already stored locally is
     * returned without a network call.
     */
    public static Bundle createArgs(long sdiArtistId) {
        return createArgs(sdiArtistId, false);
    }

    /**
     * Both keys must match the strings runJob reads. With forceUpdate true the job calls the
     * server even when the artist already exists locally.
     */
    public static Bundle createArgs(long sdiArtistId, boolean forceUpdate) {
        Bundle args = new Bundle();
        args.putLong("artistSdiId", sdiArtistId);
        args.putBoolean("forceUpdate", forceUpdate);
        return args;
    }

    /**
     * Returns true if the given image url points at one of the service's placeholder artist images.
     */
    private boolean isPlaceholderImage(String imageUrl) {
        // Matching is by substring, so any URL that contains one of these prefixes, with anything
        // after it, counts as a placeholder.
        return (imageUrl.contains("http://cdn.media.example/static/img/artistimages/00/000/002/0000000209") ||
                imageUrl.contains("http://cdn.media.example/static/img/artistimages/00/003/145/0000314523") ||
                imageUrl.contains("http://cdn.media.example/static/img/artistimages/00/008/770/0000877049") ||
                imageUrl.contains("http://cdn.media.example/static/img/artistimages/00/000/000/0000000000")
        );
    }

    @Override
    public SDIArtist runJob(Context context, Bundle args, Handler handler) throws Exception {
        long artistSdiId = args.getLong("artistSdiId");
        boolean forceUpdate = args.getBoolean("forceUpdate");

        // check for the artist locally first
        SDIArtist artist = SDIArtist.findBySdiId(SDIApplication.getDatabaseHelper().getReadableDatabase(), artistSdiId, 0);

        // The local lookup runs even when an update is forced, so an existing row is still known
        // later and gets updated instead of a second row being inserted.
        if (artist != null && !forceUpdate) {
            // we have the artist locally and we're not forcing an update
            return artist;
        }

        // make the server request
        String url = SDICoverHelper.getArtistDetailsUrl(context, 50, artistSdiId);

        HttpResponse response = SDIServerUtil.createHttpClient().execute(SDIServerUtil.createGetRequest(url, true, true));
        InputStream inputStream = response.getEntity().getContent();

        // check the headers
        Header encodingHeader = response.getFirstHeader("Content-Encoding");
        // Only a gzip Content-Encoding is unwrapped; any other or absent encoding is read from the
        // raw entity stream as is.
        if (encodingHeader != null && encodingHeader.getValue().equalsIgnoreCase("gzip")) {
            // uncompress it
            inputStream = new GZIPInputStream(inputStream);
        }

        String rawBody = SDIHelper.readStreamAsString(inputStream);
        // Any read or parse failure here throws out of runJob and is handled by onJobError.
        Response r = SDIApplication.getSerializer().read(Response.class, rawBody);
        if (r.artist == null) {
            return null;
        }

        // the service only returned a placeholder image
        if (isPlaceholderImage(r.artist.getImage())) {
            // This returns before any database write, so a placeholder reply never replaces a
            // stored image URL, and a missing artist is fetched again on the next call.
            return null;
        }

        // Whether a local row was found decides between update and insert below. The requested id
        // is set in both cases, so a new row carries the id the caller asked for.
        final boolean updateLocal = artist != null;
        if (!updateLocal) {
            artist = new SDIArtist();
        }
        artist.setSdiId(artistSdiId);
        artist.setName(r.artist.getName());
        artist.setStatus(0);
        artist.setUrl(r.artist.getUrl());
        artist.setImageUrl(r.artist.getImage());

        // save
        if (updateLocal) {
            artist.update(SDIApplication.getDatabaseHelper().getWritableDatabase());
        } else {
            artist.insert(SDIApplication.getDatabaseHelper().getWritableDatabase());
        }

        return artist;
    }

    @Override
    public SDIArtist onJobError(Context context, Bundle args, Exception e, Handler handler) {
        // Shows a debug toast and returns null, so callers cannot tell a failed request from a
        // missing artist.
        JSAShowDebugToastRunnable.showToast(context, "problem retrieving artist genres", 1);
        return null;
    }
    
    /**
     * Maps the reply root, which has a version attribute and one artist child; strict = false lets
     * the reader skip root content that is not declared here.
     */
    @Root(strict = false)
    public static class Response {

        @Attribute
        public String version;

        @Element
        private Artist artist;

        /**
         * Holds the artist element: an id attribute and name, url and image child elements, which
         * runJob copies onto the stored SDIArtist.
         */
        @Root
        public static class Artist {

            @Attribute
            public long id;

            @Element
            public String name;

            @Element
            public String url;

            @Element
            public String image;

            public String getName() {
                return name;
            }

            public String getUrl() {
                return url;
            }

            public String getImage() {
                return image;
            }

        }

    }

}
