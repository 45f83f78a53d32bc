/*
 * Resolves the credentials for server jobs and ties each background job to an intent service or an
 * async task. The two credential helpers read a consumer key and secret from a job Bundle under
 * key names the caller gives, and fall back to credentials held by the application when no key is
 * present. Every intent service here extends a private base that fixes the queue size and passes a
 * third value taken from debug mode. The static enqueue helpers build an argument Bundle with the
 * job's own factory method and hand it to enqueue together with the service class. Each async task
 * passes a new job, the context and a built argument Bundle to its superclass.
 */
package uk.co.braratra.android.library.eo.server.util;

import android.content.Context;
import android.os.Bundle;

import java.util.List;

import nz.co.jsalibrary.android.background.JSABackgroundJob;
import nz.co.jsalibrary.android.background.JSABackgroundJobAsyncTask;
import nz.co.jsalibrary.android.background.JSABackgroundJobIntentService;
import nz.co.jsalibrary.android.tuple.JSATuple;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.SDIArtistBiography;
import uk.co.braratra.android.library.eo.SDIScrobble;
import uk.co.braratra.android.library.eo.SDIShopItem;
import uk.co.braratra.android.library.eo.server.job.SDIGetArtistBiographiesJob;
import uk.co.braratra.android.library.eo.server.job.SDIGetArtistReleasesJob;
import uk.co.braratra.android.library.eo.server.job.SDIGetArtistTopTracksJob;
import uk.co.braratra.android.library.eo.server.job.SDIGetGenreResultsJob;
import uk.co.braratra.android.library.eo.server.job.SDIGetReleaseGenresJob;
import uk.co.braratra.android.library.eo.server.job.SDISendLastFmScrobblesJob;
import uk.co.braratra.android.library.eo.server.job.SDISendPingLogJob;
import uk.co.braratra.android.library.eo.server.job.SDISendPingLogJob.PingLog;
import uk.co.braratra.android.library.eo.server.job.SDISendWishlistJob;

public class SDIServerJobUtil {

    public static JSATuple<String, String> defaultCredentials() {
        return SDIApplication.getOAuthConsumerCredentials();
    }

    /**
     * Bundle credentials win only when the key is present, and the secret is passed through as
     * read, so a bundle holding only the key yields (key, null). A null bundle or a missing key
     * gives the application's OAuth consumer pair.
     */
    public static JSATuple<String, String> credentialsFromBundle(Bundle job, String consumerKeyKey, String consumerSecretKey) {
        String consumerKey = job != null ? job.getString(consumerKeyKey) : null;
        String consumerSecret = job != null ? job.getString(consumerSecretKey) : null;
        if ( consumerKey != null ) {
            return new JSATuple<String, String>(consumerKey, consumerSecret);
        }
        return defaultCredentials();
    }

    public static JSATuple<String, String> defaultPartnerCredentials() {
        return SDIApplication.getInstance().getPartnerCredentials();
    }

    /**
     * Same lookup as credentialsFromBundle, but the fallback is the partner pair held by the
     * application instance rather than the OAuth consumer pair.
     */
    public static JSATuple<String, String> partnerCredentialsFromBundle(Bundle job, String consumerKeyKey, String consumerSecretKey) {
        String consumerKey = job != null ? job.getString(consumerKeyKey) : null;
        String consumerSecret = job != null ? job.getString(consumerSecretKey) : null;
        if ( consumerKey != null ) {
            return new JSATuple<String, String>(consumerKey, consumerSecret);
        }
        return defaultPartnerCredentials();
    }

    /**
     * The single-argument constructor uses a queue size of 1. The third value is 30000 in debug
     * mode and 0 otherwise, read once when the service is constructed.
     */
    private static class LoggedBackgroundJobIntentService extends JSABackgroundJobIntentService {
        LoggedBackgroundJobIntentService(JSABackgroundJob<?> backgroundJob) {
            super(backgroundJob, 1, SDIApplication.isDebugMode() ? 30000L : 0L);
        }
        LoggedBackgroundJobIntentService(JSABackgroundJob<?> backgroundJob, int queueSize) {
            super(backgroundJob, queueSize, SDIApplication.isDebugMode() ? 30000L : 0L);
        }
    }

    public static class SendLastFmScrobblesIntentService extends LoggedBackgroundJobIntentService {

        public SendLastFmScrobblesIntentService() {
            super(new SDISendLastFmScrobblesJob());
        }

        public static void enqueueScrobble(Context context, SDIScrobble scrobble) {
            enqueue(context, SendLastFmScrobblesIntentService.class, SDISendLastFmScrobblesJob.createArguments(scrobble));
        }

        /**
         * Enqueues with empty arguments, so the job receives no new scrobble in this request.
         */
        public static void enqueueQueuedScrobbles(Context context) {
            enqueue(context, SendLastFmScrobblesIntentService.class, SDISendLastFmScrobblesJob.emptyArguments());
        }
    }

    public static class SendPingLogIntentService extends LoggedBackgroundJobIntentService {

        public SendPingLogIntentService() {
            super(new SDISendPingLogJob());
        }

        /**
         * Builds the PingLog from the context and the two event strings, then goes through the
         * same path as the overload below.
         */
        public static void enqueuePingLog(Context context, String eventType, String eventTag) {
            enqueuePingLog(context, new PingLog(context, eventType, eventTag));
        }

        public static void enqueuePingLog(Context context, PingLog log) {
            enqueue(context, SendPingLogIntentService.class, SDISendPingLogJob.createArguments(log));
        }
    }

    public static class SendWishlistIntentService extends LoggedBackgroundJobIntentService {

        public SendWishlistIntentService() {
            super(new SDISendWishlistJob());
        }
    }

    public static class UpdateReleaseGenresIntentService extends LoggedBackgroundJobIntentService {

        public UpdateReleaseGenresIntentService() {
            // Queue size 5 here, against 1 for the other services built on the single-argument
            // constructor.
            super(new SDIGetReleaseGenresJob(), 5);
        }

        public static void enqueueReleaseGenresUpdate(Context context, long releaseId) {
            enqueue(context, UpdateReleaseGenresIntentService.class, SDIGetReleaseGenresJob.createArguments(releaseId));
        }
    }

    public static class GetArtistBiographiesAsyncTask extends JSABackgroundJobAsyncTask<List<SDIArtistBiography>> {

        public GetArtistBiographiesAsyncTask(Context context, long artistId) {
            super(new SDIGetArtistBiographiesJob(), context, SDIGetArtistBiographiesJob.forArtist(artistId));
        }
    }

    public static class GetArtistChartTracksAsyncTask extends JSABackgroundJobAsyncTask<SDIGetArtistTopTracksJob.Result> {

        public GetArtistChartTracksAsyncTask(Context context, long artistId) {
            super(new SDIGetArtistTopTracksJob(), context, SDIGetArtistTopTracksJob.createArgs(artistId));
        }
    }

    public static class GetArtistReleasesAsyncTask extends JSABackgroundJobAsyncTask<SDIGetArtistReleasesJob.Result> {

        public GetArtistReleasesAsyncTask(Context context, long artistId, String sort, int maxResults) {
            super(new SDIGetArtistReleasesJob(), context, SDIGetArtistReleasesJob.createArgs(artistId, sort, maxResults));
        }
    }

    public static class GetGenreResultsAsyncTask extends JSABackgroundJobAsyncTask<List<? extends SDIShopItem>> {

        public GetGenreResultsAsyncTask(Context context, String genre) {
            super(new SDIGetGenreResultsJob(), context, SDIGetGenreResultsJob.createArguments(genre));
        }
    }

    /**
     * Builds the same job and the same arguments as GetGenreResultsAsyncTask, so the two differ
     * only in their class.
     */
    public static class GetGenreReleaseResultsAsyncTask extends JSABackgroundJobAsyncTask<List<? extends SDIShopItem>> {

        public GetGenreReleaseResultsAsyncTask(Context context, String genre) {
            super(new SDIGetGenreResultsJob(), context, SDIGetGenreResultsJob.createArguments(genre));
        }
    }
}
