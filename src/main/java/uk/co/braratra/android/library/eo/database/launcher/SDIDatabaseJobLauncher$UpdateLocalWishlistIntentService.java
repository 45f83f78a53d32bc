package uk.co.braratra.android.library.eo.database.launcher;

import android.content.Context;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.database.job.SDIUpdateLocalWishlistJob;

public class SDIDatabaseJobLauncher$UpdateLocalWishlistIntentService
extends SDIDatabaseJobLauncher$LoggedBackgroundJobIntentService {
    public SDIDatabaseJobLauncher$UpdateLocalWishlistIntentService() {
        super(new SDIUpdateLocalWishlistJob());
    }

    public static void updateWishlist(Context context) {
        // Flags the wishlist model changed before launching, as every wishlist service here does;
        // no arguments are passed.
        SDIApplication.getAppModel().getWishlistModel().markChanged();
        launch(context, SDIDatabaseJobLauncher$UpdateLocalWishlistIntentService.class);
    }
}
