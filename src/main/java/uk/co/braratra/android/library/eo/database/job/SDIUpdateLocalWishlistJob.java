/*
 * Background job that refreshes the locally stored wishlist from the server and publishes the
 * result to the wishlist model. runJob gathers the default credentials and the user name and
 * delegates to syncWishlist. syncWishlist optionally fetches the server wishlist and compares its
 * last-updated time with a locally stored timestamp. Only when the server is newer does it replace
 * the user's rows, all inside one SQLite transaction. It then reloads the user's products from the
 * database into the model, whether or not the server was reached.
 */
package uk.co.braratra.android.library.eo.database.job;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import nz.co.jsalibrary.android.background.JSABackgroundJob;
import nz.co.jsalibrary.android.runnable.JSAShowDebugToastRunnable;
import nz.co.jsalibrary.android.tuple.JSATuple;
import nz.co.jsalibrary.android.util.JSAArrayUtil;
import nz.co.jsalibrary.android.util.JSALogUtil;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.SDIDbHelper;
import uk.co.braratra.android.library.eo.SDIUserActionTimestamp;
import uk.co.braratra.android.library.eo.SDIWishlistProduct;
import uk.co.braratra.android.library.eo.server.job.SDIGetWishlistJob;
import uk.co.braratra.android.library.eo.server.util.SDIServerJobUtil;
import uk.co.braratra.android.library.shop.SDIShopHelper;

public class SDIUpdateLocalWishlistJob extends JSABackgroundJob.SimpleBackgroundJob<Boolean> {

    @Override
    public Boolean runJob(Context context, Bundle data, Handler handler) throws Exception {
        // The finally block ends the wishlist model's update even when reading the credentials or
        // syncing throws.
        try {
            JSATuple<String, String> oauthCredentials = SDIServerJobUtil.defaultCredentials();
            JSATuple<String, String> partnerCredentials = SDIServerJobUtil.defaultPartnerCredentials();
            String userId = SDIApplication.getApplicationModel().getUserName();
            return syncWishlist(context, userId, oauthCredentials, partnerCredentials);

        } finally {
            SDIApplication.getApplicationModel().getWishlistModel().endUpdate();
        }
    }

    @Override
    public Boolean onJobError(Context context, Bundle data, Exception exception, Handler handler) {
        JSAShowDebugToastRunnable.showToast(context, "error in " + getClass().getSimpleName(), Toast.LENGTH_LONG);
        JSALogUtil.logError("error in " + getClass().getSimpleName(), exception, new Class[] { SDIUpdateLocalWishlistJob.class });
        // Reports failure as false after the debug toast and log.
        return false;
    }

    /**
     * Returns true whenever it finishes without throwing, including when the server request
     * failed. In that case local rows are left untouched and the model is reloaded from them.
     */
    public static Boolean syncWishlist(Context context, final String userId, JSATuple<String, String> oauthCredentials, JSATuple<String, String> partnerCredentials) throws Exception {
        // default is false, only overwrite if server responds
        boolean overwrite = false;

        // the server wishlist is only requested when the shop helper allows it
        boolean requestServerWishlist = SDIShopHelper.isShopEnabled();

        // get local db
        final SDIDbHelper database = SDIApplication.getDatabaseHelper();
        final SQLiteDatabase writableDatabase = database.getWritableDatabase();

        List<SDIWishlistProduct> localProducts = new ArrayList<SDIWishlistProduct>();

        // get server data
        SDIGetWishlistJob.Response wishlistResponse = null;
        if(requestServerWishlist) {
            // Request failures are caught and printed rather than thrown. The response stays null,
            // so nothing is deleted or inserted and only the reload at the end happens.
            try {
                // get products
                wishlistResponse = SDIGetWishlistJob.requestWishlist(context, oauthCredentials, partnerCredentials);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The delete, the new timestamp and the inserts commit together. If an insert throws,
        // setTransactionSuccessful is never reached and endTransaction rolls them all back.
        writableDatabase.beginTransaction();

        try {
            // did we get a response?
            if(wishlistResponse != null) {
                // do we need to overwrite the local wishlist?
                long lastUpdated = wishlistResponse.getLastUpdatedDateLong();
                // The local timestamp is read through the same writable database, so it is seen
                // consistently within the transaction.
                SDIUserActionTimestamp.UserActionTimestampDatabase timestampDatabase = database.getUserActionTimestampDatabase();
                SDIUserActionTimestamp localLastUpdated = timestampDatabase.getItem("WISHLIST_LAST_UPDATE_KEY", writableDatabase, false);
                // With no stored timestamp the local time counts as 0, so any positive server time
                // overwrites. Example: server 1000 and local 0 overwrite; server 1000 and local
                // 1000 do not, because the comparison is strict.
                long localLastUpdatedMs = localLastUpdated != null ? localLastUpdated.getTimestamp() : 0;
                overwrite = lastUpdated > localLastUpdatedMs;

                if(overwrite) {
                    // delete existing wishlist
                    SDIWishlistProduct.deleteForUser(writableDatabase, userId);
                }

                // remove all items without a release id
                JSAArrayUtil.filterInPlace(wishlistResponse.products, new JSAArrayUtil.FilterFunction<SDIGetWishlistJob.WishlistResponseItem>() {

                    @Override
                    public boolean accept(SDIGetWishlistJob.WishlistResponseItem wishlistResponseItem) {
                        // Server items with a null releaseId are dropped before any conversion to
                        // local products.
                        return wishlistResponseItem.releaseId != null;
                    }
                });

                if(overwrite) {
                    // convert the server items to local products
                    localProducts = JSAArrayUtil.map(wishlistResponse.products, new JSAArrayUtil.MapFunction<SDIGetWishlistJob.WishlistResponseItem, SDIWishlistProduct>() {

                        @Override
                        public SDIWishlistProduct map(SDIGetWishlistJob.WishlistResponseItem wishlistResponseItem) {
                            // Each converted product is tied to the userId passed into
                            // syncWishlist, the same id used for the delete and the final reload.
                            return new SDIWishlistProduct(wishlistResponseItem, userId);
                        }
                    });

                    // The new timestamp is written only when overwriting and inside the
                    // transaction. A rollback therefore also keeps the old timestamp, and the next
                    // run compares against it again.
                    timestampDatabase.insertOrUpdateItem(new SDIUserActionTimestamp("WISHLIST_LAST_UPDATE_KEY", lastUpdated), writableDatabase);
                }
            }

            // skip products that are already stored locally
            JSAArrayUtil.filterInPlace(localProducts, new JSAArrayUtil.FilterFunction<SDIWishlistProduct>() {
                @Override
                public boolean accept(SDIWishlistProduct localProduct) {
                    // Each product is checked against the database one at a time, so a product
                    // already present is not inserted a second time.
                    return !SDIWishlistProduct.exists(writableDatabase, localProduct);
                }
            });

            // insert the new products
            for(SDIWishlistProduct product : localProducts) {
                product.insert(writableDatabase);
            }

            // Reached only after the delete, the timestamp write and every insert have succeeded.
            writableDatabase.setTransactionSuccessful();

        } finally {
            writableDatabase.endTransaction();
        }

        // get and provide the local wishlist
        SDIApplication.getApplicationModel().getWishlistModel().setWishlistProducts(SDIWishlistProduct.loadForUser(writableDatabase, userId));

        return true;
    }
}
