package uk.co.braratra.android.library.eo.database.launcher;

import android.content.Context;
import android.os.Bundle;

import java.util.List;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.SDIWishlistProduct;
import uk.co.braratra.android.library.eo.database.job.SDIAddOrRemoveProductsWishlistJob;
import uk.co.braratra.android.library.ui.helper.SDIPlayableItem;
import uk.co.braratra.android.library.ui.helper.SDIPurchasableRelease;

/**
 * Runs SDIAddOrRemoveProductsWishlistJob to add products; every overload marks the wishlist model
 * changed before launching.
 */
public class SDIDatabaseJobLauncher$AddProductsToWishlistIntentService
extends SDIDatabaseJobLauncher$LoggedBackgroundJobIntentService {
    public SDIDatabaseJobLauncher$AddProductsToWishlistIntentService() {
        super(new SDIAddOrRemoveProductsWishlistJob());
    }

    public static void addProducts(Context context, Bundle bundle) {
        // The bundle is passed through as given, so it must already be in the job's add format.
        SDIApplication.getAppModel().getWishlistModel().markChanged();
        launch(context, SDIDatabaseJobLauncher$AddProductsToWishlistIntentService.class, bundle);
    }

    public static void addProducts(Context context, List<? extends SDIWishlistProduct> list) {
        // The bundle is built before markChanged, so an exception while building it leaves the
        // model unflagged and launches nothing.
        Bundle bundle = SDIAddOrRemoveProductsWishlistJob.createAddProductsBundle(list);
        SDIApplication.getAppModel().getWishlistModel().markChanged();
        launch(context, SDIDatabaseJobLauncher$AddProductsToWishlistIntentService.class, bundle);
    }

    public static void addProducts(Context context, SDIPlayableItem item) {
        Bundle bundle = SDIAddOrRemoveProductsWishlistJob.createPlayableBundle(item);
        SDIApplication.getAppModel().getWishlistModel().markChanged();
        launch(context, SDIDatabaseJobLauncher$AddProductsToWishlistIntentService.class, bundle);
    }

    public static void addProducts(Context context, SDIPurchasableRelease release) {
        Bundle bundle = SDIAddOrRemoveProductsWishlistJob.createReleaseBundle(release);
        SDIApplication.getAppModel().getWishlistModel().markChanged();
        launch(context, SDIDatabaseJobLauncher$AddProductsToWishlistIntentService.class, bundle);
    }
}
