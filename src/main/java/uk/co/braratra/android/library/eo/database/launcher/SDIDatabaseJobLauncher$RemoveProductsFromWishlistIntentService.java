package uk.co.braratra.android.library.eo.database.launcher;

import android.content.Context;
import android.os.Bundle;

import java.util.List;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.SDIWishlistProduct;
import uk.co.braratra.android.library.eo.database.job.SDIAddOrRemoveProductsWishlistJob;

/**
 * Shares SDIAddOrRemoveProductsWishlistJob with the add service; the bundle from
 * createRemoveProductsBundle is what selects removal.
 */
public class SDIDatabaseJobLauncher$RemoveProductsFromWishlistIntentService
extends SDIDatabaseJobLauncher$LoggedBackgroundJobIntentService {
    public SDIDatabaseJobLauncher$RemoveProductsFromWishlistIntentService() {
        super(new SDIAddOrRemoveProductsWishlistJob());
    }

    public static void removeProducts(Context context, List<? extends SDIWishlistProduct> list) {
        Bundle bundle = SDIAddOrRemoveProductsWishlistJob.createRemoveProductsBundle(list);
        // Marks the wishlist model changed before launching, matching the add service.
        SDIApplication.getAppModel().getWishlistModel().markChanged();
        launch(context, SDIDatabaseJobLauncher$RemoveProductsFromWishlistIntentService.class, bundle);
    }
}
