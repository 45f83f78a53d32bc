package uk.co.braratra.android.library.eo.database.launcher;


import android.content.Context;
import android.os.Bundle;

import nz.co.jsalibrary.android.background.JSABackgroundJob;
import nz.co.jsalibrary.android.background.JSABackgroundJobIntentService;
import nz.co.jsalibrary.android.background.JSABackgroundJobLauncher;
import java.io.File;
import java.util.Date;
import java.util.List;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.SDIDownloadTrack;
import uk.co.braratra.android.library.eo.SDIWishlistProduct;
import uk.co.braratra.android.library.eo.database.job.SDIAddOrRemoveProductsWishlistJob;
import uk.co.braratra.android.library.eo.database.job.SDIAddToDownloadQueueJob;
import uk.co.braratra.android.library.eo.database.job.SDIClearDownloadQueueJob;
import uk.co.braratra.android.library.eo.database.job.SDIDeleteTracksJob;
import uk.co.braratra.android.library.eo.database.job.SDIGetMediaStoreInfoJob;
import uk.co.braratra.android.library.eo.database.job.SDIIncrementTrackPlayCountJob;
import uk.co.braratra.android.library.eo.database.job.SDIRemoveFromDownloadQueueJob;
import uk.co.braratra.android.library.eo.database.job.SDIRestoreFailedDownloadsJob;
import uk.co.braratra.android.library.eo.database.job.SDIUpdateArtistCacheStateJob;
import uk.co.braratra.android.library.eo.database.job.SDIUpdateLocalWishlistJob;
import uk.co.braratra.android.library.eo.database.job.SDIUpdateDownloadNotificationJob;
import uk.co.braratra.android.library.eo.database.job.SDIUpdateReleaseCacheStateJob;
import uk.co.braratra.android.library.eo.database.job.SDIUpdateSessionPurchasedDownloadQueueJob;
import uk.co.braratra.android.library.eo.database.job.SDIUpdateStorageFoldersJob;
import uk.co.braratra.android.library.eo.database.job.SDIUpdateTrackCacheStateJob;
import uk.co.braratra.android.library.eo.database.job.SDIUpdateTrackDownloadDateJob;
import uk.co.braratra.android.library.eo.database.job.playlist.SDIAddTracksToPlaylistJob;
import uk.co.braratra.android.library.ui.helper.SDIPlayableItem;
import uk.co.braratra.android.library.ui.helper.SDIPurchasableRelease;

/**
 * Runs the database jobs: the instance for its callers, and the intent services (one a job) that
 * run them in the background (one request at a time unless a service says more), from anywhere in
 * the app.
 */
public class SDIDatabaseJobLauncher extends JSABackgroundJobLauncher {

    public SDIDatabaseJobLauncher(final Context context) {
        super(context);
    }

    /**
     * Base of the database job services: logs a job that runs slower than a second.
     */
    public abstract static class LoggedBackgroundJobIntentService extends JSABackgroundJobIntentService {

        private static final long SLOW_JOB_LOG_MS = 1000L;

        protected LoggedBackgroundJobIntentService(final JSABackgroundJob<?> job) {
            this(job, 1);
        }

        /**
         * @param threads how many of the service's requests run at a time
         */
        protected LoggedBackgroundJobIntentService(final JSABackgroundJob<?> job, final int threads) {
            super(job, threads, SLOW_JOB_LOG_MS);
        }

        protected static void launch(final Context context, final Class<? extends JSABackgroundJobIntentService> serviceClass) {
            enqueue(context, serviceClass, new Bundle());
        }

        protected static void launch(final Context context, final Class<? extends JSABackgroundJobIntentService> serviceClass, final Bundle args) {
            enqueue(context, serviceClass, args);
        }
    }

    /**
     * Runs SDIUpdateStorageFoldersJob: reads the mounted storage folders and caches their states.
     */
    public static class UpdateStorageFoldersIntentService extends LoggedBackgroundJobIntentService {
        public UpdateStorageFoldersIntentService() {
            super(new SDIUpdateStorageFoldersJob(), 1);
        }

        public static void updateStorageFolders(Context context) {
            launch(context, UpdateStorageFoldersIntentService.class);
        }
    }

    /**
     * Runs SDIUpdateDownloadNotificationJob: brings the download notification up to date.
     */
    public static class UpdateDownloadNotificationIntentService extends LoggedBackgroundJobIntentService {
        public UpdateDownloadNotificationIntentService() {
            super(new SDIUpdateDownloadNotificationJob(), 1);
        }

        public static void start(Context context) {
            launch(context, UpdateDownloadNotificationIntentService.class, SDIUpdateDownloadNotificationJob.createUpdateBundle());
        }

        /**
         * The downloader has stopped: the progress notification gives way to the completed (or error) one.
         */
        public static void halt(Context context) {
            launch(context, UpdateDownloadNotificationIntentService.class, SDIUpdateDownloadNotificationJob.createHaltBundle());
        }

        public static void networkStateChanged(Context context) {
            launch(context, UpdateDownloadNotificationIntentService.class, SDIUpdateDownloadNotificationJob.createNetworkStateChangeBundle());
        }

        public static void externalStorageStateChanged(Context context) {
            launch(context, UpdateDownloadNotificationIntentService.class, SDIUpdateDownloadNotificationJob.createExternalStorageStateChangeBundle());
        }
    }

    /**
     * Runs SDIUpdateSessionPurchasedDownloadQueueJob: queues the downloads of this session's
     * purchases.
     */
    public static class UpdateSessionPurchasedDownloadQueueIntentService extends LoggedBackgroundJobIntentService {
        public UpdateSessionPurchasedDownloadQueueIntentService() {
            super(new SDIUpdateSessionPurchasedDownloadQueueJob());
        }

        public static void start(Context context) {
            launch(context, UpdateSessionPurchasedDownloadQueueIntentService.class);
        }
    }

    /**
     * Runs SDIAddOrRemoveProductsWishlistJob to add products; every overload marks the wishlist model
     * changed before launching.
     */
    public static class AddProductsToWishlistIntentService
    extends LoggedBackgroundJobIntentService {
        public AddProductsToWishlistIntentService() {
            super(new SDIAddOrRemoveProductsWishlistJob());
        }

        public static void addProducts(Context context, Bundle bundle) {
            // The bundle is passed through as given, so it must already be in the job's add format.
            SDIApplication.getApplicationModel().getWishlistModel().markChanged();
            launch(context, AddProductsToWishlistIntentService.class, bundle);
        }

        public static void addProducts(Context context, List<? extends SDIWishlistProduct> list) {
            // The bundle is built before markChanged, so an exception while building it leaves the
            // model unflagged and launches nothing.
            Bundle bundle = SDIAddOrRemoveProductsWishlistJob.createAddProductsBundle(list);
            SDIApplication.getApplicationModel().getWishlistModel().markChanged();
            launch(context, AddProductsToWishlistIntentService.class, bundle);
        }

        public static void addProducts(Context context, SDIPlayableItem item) {
            Bundle bundle = SDIAddOrRemoveProductsWishlistJob.createPlayableBundle(item);
            SDIApplication.getApplicationModel().getWishlistModel().markChanged();
            launch(context, AddProductsToWishlistIntentService.class, bundle);
        }

        public static void addProducts(Context context, SDIPurchasableRelease release) {
            Bundle bundle = SDIAddOrRemoveProductsWishlistJob.createReleaseBundle(release);
            SDIApplication.getApplicationModel().getWishlistModel().markChanged();
            launch(context, AddProductsToWishlistIntentService.class, bundle);
        }
    }

    /**
     * The three entry points differ only in which argument builder sets the queue position.
     */
    public static class AddToDownloadQueueIntentService
    extends LoggedBackgroundJobIntentService {
        public AddToDownloadQueueIntentService() {
            super(new SDIAddToDownloadQueueJob());
        }

        /**
         * ids is varargs, so a call with no ids still launches with an empty array.
         */
        public static void enqueue(Context context, boolean flag, long ... ids) {
            launch(context, AddToDownloadQueueIntentService.class, SDIAddToDownloadQueueJob.createEnqueueArgs(ids, flag));
        }

        public static void enqueueFirst(Context context, boolean flag, long ... ids) {
            launch(context, AddToDownloadQueueIntentService.class, SDIAddToDownloadQueueJob.createEnqueueFirstArgs(ids, flag));
        }

        public static void enqueueLast(Context context, boolean flag, long ... ids) {
            launch(context, AddToDownloadQueueIntentService.class, SDIAddToDownloadQueueJob.createEnqueueLastArgs(ids, flag));
        }
    }

    /**
     * Offers no static launch helper, unlike most sibling services.
     */
    public static class AddTracksToPlaylistIntentService
    extends LoggedBackgroundJobIntentService {
        public AddTracksToPlaylistIntentService() {
            super(new SDIAddTracksToPlaylistJob());
        }
    }

    /**
     * Runs SDIClearDownloadQueueJob as an intent service.
     */
    public static class ClearDownloadQueueIntentService
    extends LoggedBackgroundJobIntentService {
        public ClearDownloadQueueIntentService() {
            super(new SDIClearDownloadQueueJob());
        }

        /**
         * Launches with no argument bundle.
         */
        public static void clear(Context context) {
            launch(context, ClearDownloadQueueIntentService.class);
        }
    }

    public static class DeleteTracksIntentService
    extends LoggedBackgroundJobIntentService {
        public DeleteTracksIntentService() {
            // The job gets the application context because it is built in the constructor, before any
            // caller context exists.
            super(new SDIDeleteTracksJob(SDIApplication.getInstance().getApplicationContext()));
        }
    }

    /**
     * Runs SDIGetMediaStoreInfoJob for one file per launch.
     */
    public static class GetMediaStoreInfoIntentService
    extends LoggedBackgroundJobIntentService {
        public GetMediaStoreInfoIntentService() {
            super(new SDIGetMediaStoreInfoJob(), 10);
        }

        public static void getMediaStoreInfo(Context context, File file) {
            // The file is wrapped in the job's own argument format before launching.
            launch(context, GetMediaStoreInfoIntentService.class, SDIGetMediaStoreInfoJob.createArgs(file));
        }
    }

    public static class IncrementTrackPlayCountIntentService
    extends LoggedBackgroundJobIntentService {
        public IncrementTrackPlayCountIntentService() {
            super(new SDIIncrementTrackPlayCountJob());
        }

        /**
         * Each call launches its own job for one track id, so n calls request n increments.
         */
        public static void incrementPlayCount(Context context, long trackId) {
            launch(context, IncrementTrackPlayCountIntentService.class, SDIIncrementTrackPlayCountJob.createArgs(trackId));
        }
    }

    public static class RemoveFromDownloadQueueIntentService
    extends LoggedBackgroundJobIntentService {
        public RemoveFromDownloadQueueIntentService() {
            super(new SDIRemoveFromDownloadQueueJob());
        }

        public static void removeFromQueue(Context context, long[] ids) {
            // Ids go in as track arguments through createTrackArgs; the array is passed as given, even
            // when empty.
            launch(context, RemoveFromDownloadQueueIntentService.class, SDIRemoveFromDownloadQueueJob.createTrackArgs(ids));
        }
    }

    /**
     * Shares SDIAddOrRemoveProductsWishlistJob with the add service; the bundle from
     * createRemoveProductsBundle is what selects removal.
     */
    public static class RemoveProductsFromWishlistIntentService
    extends LoggedBackgroundJobIntentService {
        public RemoveProductsFromWishlistIntentService() {
            super(new SDIAddOrRemoveProductsWishlistJob());
        }

        public static void removeProducts(Context context, List<? extends SDIWishlistProduct> list) {
            Bundle bundle = SDIAddOrRemoveProductsWishlistJob.createRemoveProductsBundle(list);
            // Marks the wishlist model changed before launching, matching the add service.
            SDIApplication.getApplicationModel().getWishlistModel().markChanged();
            launch(context, RemoveProductsFromWishlistIntentService.class, bundle);
        }
    }

    public static class RestoreFailedDownloadsIntentService
    extends LoggedBackgroundJobIntentService {
        public RestoreFailedDownloadsIntentService() {
            super(new SDIRestoreFailedDownloadsJob());
        }

        /**
         * Restores by a single id.
         */
        public static void restoreFailedDownloads(Context context, long id) {
            launch(context, RestoreFailedDownloadsIntentService.class, SDIRestoreFailedDownloadsJob.buildTrackArgs(id));
        }

        /**
         * Restores by download source instead; both overloads feed the same job through different
         * argument builders.
         */
        public static void restoreFailedDownloads(Context context, SDIDownloadTrack.DownloadSource[] sources) {
            launch(context, RestoreFailedDownloadsIntentService.class, SDIRestoreFailedDownloadsJob.buildSourcesArgs(sources));
        }
    }

    /**
     * Runs SDIUpdateArtistCacheStateJob and offers no static launch helper.
     */
    public static class UpdateArtistCacheStateIntentService
    extends LoggedBackgroundJobIntentService {
        public UpdateArtistCacheStateIntentService() {
            super(new SDIUpdateArtistCacheStateJob(), 3);
        }
    }

    public static class UpdateLocalWishlistIntentService
    extends LoggedBackgroundJobIntentService {
        public UpdateLocalWishlistIntentService() {
            super(new SDIUpdateLocalWishlistJob());
        }

        public static void updateWishlist(Context context) {
            // Flags the wishlist model changed before launching, as every wishlist service here does;
            // no arguments are passed.
            SDIApplication.getApplicationModel().getWishlistModel().markChanged();
            launch(context, UpdateLocalWishlistIntentService.class);
        }
    }

    /**
     * Runs SDIUpdateReleaseCacheStateJob and offers no static launch helper.
     */
    public static class UpdateReleaseCacheStateIntentService
    extends LoggedBackgroundJobIntentService {
        public UpdateReleaseCacheStateIntentService() {
            super(new SDIUpdateReleaseCacheStateJob(), 3);
        }
    }

    public static class UpdateTrackCacheStateIntentService
    extends LoggedBackgroundJobIntentService {
        public UpdateTrackCacheStateIntentService() {
            super(new SDIUpdateTrackCacheStateJob(), 3);
        }

        /**
         * One launch per track id; the arguments come from the job's own createArguments.
         */
        public static void updateCacheState(Context context, long trackId) {
            launch(context, UpdateTrackCacheStateIntentService.class, SDIUpdateTrackCacheStateJob.createArguments(trackId));
        }
    }

    public static class UpdateTrackDownloadDateIntentService
    extends LoggedBackgroundJobIntentService {
        public UpdateTrackDownloadDateIntentService() {
            super(new SDIUpdateTrackDownloadDateJob(), 3);
        }

        /**
         * The track id and date are packed together by createArguments, so both reach the job in one
         * launch.
         */
        public static void updateDownloadDate(Context context, long trackId, Date date) {
            launch(context, UpdateTrackDownloadDateIntentService.class, SDIUpdateTrackDownloadDateJob.createArguments(trackId, date));
        }
    }
}
