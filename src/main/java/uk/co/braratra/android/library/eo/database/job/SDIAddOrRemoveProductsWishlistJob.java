package uk.co.braratra.android.library.eo.database.job;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nz.co.jsalibrary.android.background.JSABackgroundJob;
import nz.co.jsalibrary.android.runnable.JSAShowDebugToastRunnable;
import nz.co.jsalibrary.android.service.JSAStoppableProcess;
import nz.co.jsalibrary.android.tuple.JSATuple;
import nz.co.jsalibrary.android.util.JSAArrayUtil;
import nz.co.jsalibrary.android.util.JSALogUtil;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.eo.SDIDbHelper;
import uk.co.braratra.android.library.eo.SDIPreviewTrackShopItem;
import uk.co.braratra.android.library.eo.SDIReleaseShopItem;
import uk.co.braratra.android.library.eo.SDIUserActionTimestamp;
import uk.co.braratra.android.library.eo.SDIWishlistProduct;
import uk.co.braratra.android.library.eo.server.job.SDIGetWishlistJob;
import uk.co.braratra.android.library.eo.server.job.SDISendWishlistJob;
import uk.co.braratra.android.library.eo.server.util.SDIServerJobUtil;
import uk.co.braratra.android.library.model.SDIWishlistModel;
import uk.co.braratra.android.library.shop.SDIShopHelper;
import uk.co.braratra.android.library.ui.helper.SDIPlayableItem;
import uk.co.braratra.android.library.ui.helper.SDIPurchasableRelease;
import uk.co.braratra.android.library.ui.helper.SDIPurchasableTrack;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;

/**
 * Adds tracks, releases or products to the user's wishlist, or removes them. The stored list is
 * merged with the server wishlist when the shop is reachable, and the result is pushed back to the
 * server.
 */
public class SDIAddOrRemoveProductsWishlistJob extends JSABackgroundJob.SimpleBackgroundJob<Boolean> {

    /**
     * An enum representing the actions that this job supports. Added to
     * bundles by the bundle creation methods to tell the job what to do.
     */
    public static enum Action {
        ADD,
        REMOVE
    }

    /**
     * Create a bundle for a list of tracks to add.
     * 
     * @param tracks the tracks to add
     * @return a bundle for this job
     */
    public static Bundle createAddTracksBundle(List<JSATuple<SDIPurchasableRelease, SDIPurchasableTrack>> tracks) {
        return createTracksBundle(tracks, Action.ADD);
    }

    /**
     * Create a bundle that will run this job.
     * 
     * @param tracks the items to add
     * @param action the action being performed
     * @return a bundle containing the data for this job
     */
    private static Bundle createTracksBundle(List<JSATuple<SDIPurchasableRelease, SDIPurchasableTrack>> tracks, Action action) {
        // safety check the items that will be sent to this job
        if(tracks == null) {
            throw new IllegalArgumentException();
        }

        // get the bundle ready, then add the tracks as serializable
        Bundle bundle = new Bundle();

        // Bundle.putSerializable needs a Serializable list, so other list types are copied into an
        // ArrayList. Serializable lists are stored as they are, not copied.
        bundle.putSerializable("tracks", tracks instanceof Serializable ? (Serializable)tracks : new ArrayList<JSATuple<SDIPurchasableRelease, SDIPurchasableTrack>>(tracks));
        // Stored by name because runJob reads it back with Action.valueOf. The name must match a
        // constant exactly.
        bundle.putString("action", action.name());

        return bundle;
    }

    /**
     * Create a bundle for a single release to add to the wishlist.
     *
     * @param release the release to add
     * @return a bundle for this job
     */
    public static Bundle createReleaseBundle(SDIPurchasableRelease release) {
        // A single release goes through the same path as a list, so runJob sees one shape.
        return createAddReleasesBundle(Arrays.asList(release));
    }

    /**
     * Create a bundle for a list of releases to add.
     *
     * @param releases the releases to add
     * @return a bundle for this job
     */
    public static Bundle createAddReleasesBundle(List<? extends SDIPurchasableRelease> releases) {
        return createReleasesBundle(releases, Action.ADD);
    }

    /**
     * Create a bundle that will run this job.
     *
     * @param releases the items to add
     * @param action   the action being performed
     * @return a bundle containing the data for this job
     */
    private static Bundle createReleasesBundle(List<? extends SDIPurchasableRelease> releases, Action action) {
        // safety check the items that will be sent to this job
        if(releases == null) {
            throw new IllegalArgumentException();
        }

        // get the bundle ready, then add the releases as serializable
        Bundle bundle = new Bundle();

        bundle.putSerializable("releases", releases instanceof Serializable ? (Serializable)releases : new ArrayList<SDIPurchasableRelease>(releases));
        bundle.putString("action", action.name());

        return bundle;
    }

    /**
     * Create a bundle for a single track to add to the wishlist.
     *
     * @param release the release to add
     * @param track   the track to add
     * @return a bundle for this job
     */
    public static Bundle createTrackBundle(SDIPurchasableRelease release, SDIPurchasableTrack track) {
        List<JSATuple<SDIPurchasableRelease, SDIPurchasableTrack>> tracks = new ArrayList<JSATuple<SDIPurchasableRelease, SDIPurchasableTrack>>();

        tracks.add(new JSATuple<SDIPurchasableRelease, SDIPurchasableTrack>(release, track));

        return createAddTracksBundle(tracks);
    }

    /**
     * Create a bundle for a list of products to add.
     *
     * @param products the products to add
     * @return a bundle for this job
     */
    public static Bundle createAddProductsBundle(List<? extends SDIWishlistProduct> products) {
        return createProductsBundle(products, Action.ADD);
    }

    /**
     * Create a bundle for a list of products to remove.
     *
     * @param products the products to remove
     * @return a bundle for this job
     */
    public static Bundle createRemoveProductsBundle(List<? extends SDIWishlistProduct> products) {
        return createProductsBundle(products, Action.REMOVE);
    }

    /**
     * Create a bundle for a playable item to add.
     *
     * @param playable the playable to add
     * @return a bundle for this job
     */
    public static Bundle createPlayableBundle(SDIPlayableItem playable) {

        // firstly create a track based on the playable
        SDIPreviewTrackShopItem shopTrack = new SDIPreviewTrackShopItem();

        shopTrack.setTrackId(playable.getSourceTrackId());
        shopTrack.setTrackTitle(playable.getTrackTitle());
        shopTrack.setTrackVersion(playable.getTrackVersion());
        shopTrack.setArtistId(playable.getSourceArtistId());
        shopTrack.setArtistName(playable.getArtistTitle());
        shopTrack.setImageUrl(playable.getCoverUrl());

        // secondly create a release based on the playable
        SDIReleaseShopItem shopRelease = new SDIReleaseShopItem(0);

        shopRelease.setReleaseSdiId(playable.getSourceReleaseId());
        shopRelease.setReleaseTitle(playable.getReleaseTitle());
        shopRelease.setArtistId(playable.getSourceArtistId());
        shopRelease.setArtistName(playable.getArtistTitle());
        shopRelease.setImageUrl(playable.getCoverUrl());

        // let the method create the bundle
        return createTrackBundle(shopRelease, shopTrack);
    }

    /**
     * Create a bundle for a list of products.
     *
     * @param products the products
     * @param action   the action being performed
     * @return a bundle for this job
     */
    private static Bundle createProductsBundle(List<? extends SDIWishlistProduct> products, Action action) {

        // A null list is rejected at once. An empty list is accepted; the job then changes no rows
        // but still fetches and sends the server wishlist when the shop is available.
        if(products == null) {
            throw new IllegalArgumentException();
        }

        // add the list of products
        Bundle bundle = new Bundle();

        bundle.putSerializable("products", products instanceof Serializable ? (Serializable)products : new ArrayList<SDIWishlistProduct>(products));
        bundle.putString("action", action.name());

        // return the bundle
        return bundle;
    }

    @Override
    public Boolean runJob(Context context, Bundle bundle, Handler callbackHandler, JSAStoppableProcess stoppableProcess) throws Exception {
        try {
            // get the items from the bundle and make sure they're ok
            List<JSATuple<SDIPurchasableRelease, SDIPurchasableTrack>> tracks = (List<JSATuple<SDIPurchasableRelease, SDIPurchasableTrack>>)bundle.getSerializable("tracks");
            List<SDIPurchasableRelease> releases = (List<SDIPurchasableRelease>)bundle.getSerializable("releases");
            List<SDIWishlistProduct> products = (List<SDIWishlistProduct>)bundle.getSerializable("products");

            // With none of the keys present there is nothing to apply. The finally block still
            // ends the wishlist update.
            if(tracks == null && releases == null && products == null) {
                throw new IllegalArgumentException("invalid items provided");
            }

            // A missing action throws NullPointerException, and an unknown name throws
            // IllegalArgumentException.
            Action action = Action.valueOf(bundle.getString("action"));
            JSATuple<String, String> sessionPair = SDIServerJobUtil.defaultCredentials();
            JSATuple<String, String> partnerPair = SDIServerJobUtil.defaultPartnerCredentials();
            String currentUserId = SDIApplication.getApplicationModel().getUserName();

            if(tracks != null) {
                return runForTracks(context, action, tracks, currentUserId, sessionPair, partnerPair, callbackHandler);
            } else if(releases != null) {
                return runForReleases(context, action, releases, currentUserId, sessionPair, partnerPair, callbackHandler);
            } else {
                return applyWishlistChanges(context, action, products, currentUserId, sessionPair, partnerPair, callbackHandler);
            }
        } finally {
            // call to end an update
            SDIApplication.getApplicationModel().getWishlistModel().endUpdate();
        }
    }

    /**
     * Each release/track pair becomes a wishlist product owned by the current user.
     */
    public static Boolean runForTracks(final Context context, Action action, List<JSATuple<SDIPurchasableRelease, SDIPurchasableTrack>> tracks, final String currentUserId, JSATuple<String, String> sessionPair, JSATuple<String, String> partnerPair, Handler callbackHandler) throws Exception {
        return applyWishlistChanges(context, action, JSAArrayUtil.map(tracks, new JSAArrayUtil.MapFunction<JSATuple<SDIPurchasableRelease, SDIPurchasableTrack>, SDIWishlistProduct>() {
            @Override
            public SDIWishlistProduct map(JSATuple<SDIPurchasableRelease, SDIPurchasableTrack> item) {
                return new SDIWishlistProduct(item.getFirst(), item.getSecond(), currentUserId);
            }
        }), currentUserId, sessionPair, partnerPair, callbackHandler);
    }

    /**
     * Each release becomes a release-level wishlist product owned by the current user.
     */
    public static Boolean runForReleases(final Context context, final Action action, List<? extends SDIPurchasableRelease> releases, final String currentUserId, final JSATuple<String, String> sessionPair, final JSATuple<String, String> partnerPair, final Handler callbackHandler) throws Exception {
        return applyWishlistChanges(context, action, JSAArrayUtil.map(releases, new JSAArrayUtil.MapFunction<SDIPurchasableRelease, SDIWishlistProduct>() {
            @Override
            public SDIWishlistProduct map(SDIPurchasableRelease item) {
                return new SDIWishlistProduct(item, currentUserId);
            }
        }), currentUserId, sessionPair, partnerPair, callbackHandler);
    }

    /**
     * Updates the stored wishlist with the new items, and then updates the server wishlist if need be.
     *
     * @param context         the context
     * @param action          the action being performed
     * @param newProducts     the new products
     * @param currentUserId   the current user id
     * @param sessionPair     the session credentials
     * @param partnerPair     the partner credentials
     * @param callbackHandler the callback handler
     */
    public static Boolean applyWishlistChanges(Context context, Action action, List<? extends SDIWishlistProduct> newProducts, String currentUserId, JSATuple<String, String> sessionPair, JSATuple<String, String> partnerPair, Handler callbackHandler) throws Exception {
        // The order matters: fetch the server list, replace local rows if the server is newer,
        // upsert, delete removals, reload the model, stamp the time, then send. Stamping before
        // the send keeps the next comparison anchored to this local change.
        final SDIDbHelper dbHelper = SDIApplication.getDatabaseHelper();
        final SDIUserActionTimestamp.UserActionTimestampDatabase timestampDb = dbHelper.getUserActionTimestampDatabase();
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        final boolean applyToServer = SDIShopHelper.isShopEnabled();
        final boolean removing = action.equals(Action.REMOVE);

        // get the current server wishlist
        SDIGetWishlistJob.Response response = null;

        // The server is only consulted when the shop is available. A failed fetch leaves response
        // null, and the merge then uses local rows only.
        if(applyToServer) {
            try {
                response = SDIGetWishlistJob.requestWishlist(context, sessionPair, partnerPair);
            } catch(Exception e) {
                // carry on without the server wishlist
                e.printStackTrace();
            }
        }

        // work out what data needs saving
        List<SDIWishlistProduct> toSave = new ArrayList<SDIWishlistProduct>();

        if(response != null) {
            long responseTimestamp = response.getLastUpdatedDate().getTime();
            boolean changed;
            SDIUserActionTimestamp currentWishlistTimestamp = timestampDb.getItem("WISHLIST_LAST_UPDATE_KEY", db, false);
            // With no stored timestamp the client counts as 0, so any server list wins. For
            // example, server 1500 and client 1200 means local rows are replaced; 1500 against
            // 1500 keeps local rows.
            long clientTimestamp = currentWishlistTimestamp != null ? currentWishlistTimestamp.getTimestamp() : 0;

            if(responseTimestamp > clientTimestamp) {
                changed = true;
            } else {
                changed = false;
            }

            // delete the stored wishlist of this user
            if(changed) {
                // This delete is outside any transaction and runs before the upsert. If the upsert
                // fails, the user's rows stay deleted.
                SDIWishlistProduct.deleteForUser(db, currentUserId);
            }

            // add to the list of things to be saved
            if(changed) {
                toSave = JSAArrayUtil.map(response.products, new JSAArrayUtil.MapFunction<SDIGetWishlistJob.WishlistResponseItem, SDIWishlistProduct>() {
                    @Override
                    public SDIWishlistProduct map(SDIGetWishlistJob.WishlistResponseItem item) {
                        return new SDIWishlistProduct(item, currentUserId);
                    }
                });
            }
        }

        // apply the changes to that list before saving
        toSave.addAll(newProducts);

        // save all the new products. update ones if they already exist.
        db.beginTransaction();

        try {
            for(SDIWishlistProduct product : toSave) {
                // Checking existence per row means a product listed twice in toSave is inserted
                // once and then updated.
                if(SDIWishlistProduct.exists(db, product)) {
                    product.update(db);
                } else {
                    product.insert(db);
                }
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        // delete any explicitly removed wishlist items
        db.beginTransaction();

        try {
            // if we are dealing with a remove, delete the new products from the database
            if(removing) {
                for(SDIWishlistProduct product : newProducts) {
                    product.delete(db);
                }
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        // update in-memory model
        SDIApplicationModel model = SDIApplication.getApplicationModel();
        SDIWishlistModel wishlistModel = model != null ? model.getWishlistModel() : null;

        if(wishlistModel != null) {
            // Reloading from the database makes the model show the merged result, not just
            // newProducts.
            wishlistModel.setWishlistProducts(SDIWishlistProduct.loadForUser(db, currentUserId));
        }

        // update that we've updated the wishlist
        timestampDb.insertOrUpdateItem(new SDIUserActionTimestamp("WISHLIST_LAST_UPDATE_KEY"), db);

        // send to server if need be
        if(applyToServer) {
            try {
                // A failed send is swallowed and the job still returns true. The local rows and
                // timestamp stay as written.
                SDISendWishlistJob.sendWishlist(context, currentUserId, sessionPair, partnerPair);
            } catch(Exception e) {
                // the local wishlist is already saved, so carry on
                e.printStackTrace();
            }
        }

        // update analytics if adding
        if(action.equals(Action.ADD)) {
            // Only additions are tracked; removals send nothing to analytics.
            for(SDIWishlistProduct product : newProducts) {
                SDIAnalyticsUtil.trackWishlistAdd(product.getReleaseId(), product.getTrackId(), product.getProductType());
            }
        }

        // success!
        return true;
    }

    @Override
    public Boolean onJobError(Context context, Bundle bundle, Exception e, Handler callbackHandler) {
        SDIApplication.isDebugMode();
        JSAShowDebugToastRunnable.showToast(context, "error in " + this.getClass().getSimpleName(), Toast.LENGTH_LONG);
        JSALogUtil.logError("error in " + this.getClass().getSimpleName(), e);
        SDIAnalyticsUtil.trackException(e);

        // Returns null, not false, so callers cannot read a result from a failed run.
        return null;
    }

}
