package uk.co.braratra.android.library.ui.helper;

import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import nz.co.jsalibrary.android.util.JSAArrayUtil;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIUiApplication;
import uk.co.braratra.android.library.eo.SDIShopRelease;
import uk.co.braratra.android.library.ui.helper.SDIPurchasableRelease;
import uk.co.braratra.android.library.eo.model.SDIPackage;
import uk.co.braratra.android.library.eo.model.SDIPackaged;
import uk.co.braratra.android.library.model.SDIBasketModel;
import uk.co.braratra.android.library.shop.SDIUiShopHelper;
import uk.co.braratra.android.library.ui.fragment.dialog.SDIShopSelectPackageDialogFragment;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;

/**
 * Release Util
 */
public class SDIShopReleaseUtil {


    /**
     * Add release to basket
     *
     * @param fragment
     * @param release
     */
    public static void addReleaseToBasket(Fragment fragment, SDIPurchasableRelease release, String releaseCursor) {

        // Analytics tracking for tapping on release
        SDIAnalyticsUtil.trackBuyRelease(releaseCursor);

        // Package id
        Long packageId = null;

        // If we are dealing with a packaged release
        if (release instanceof SDIPackaged && release != null && !JSAArrayUtil.isNullOrEmpty(release.getPackages())) {

            // Get the list of packages for the release
            List<SDIPackage> packages = SDIApplication.getPreferencesModel().isHighQualityOnly() ?
                    SDIPackage.Util.filterHighQuality(release.getPackages()) : new ArrayList<>(release.getPackages());

            // With the high-quality-only setting, the list is filtered first. The count can then
            // be zero even when the release has packages.
            int count = packages.size();

            // A count of zero falls through, and the release is added with a null package id.
            if (count == 1) {
                /*
                 * If the release has one package, it is added to the shopping basket.
                 */
                packageId = packages.get(0).getSdiId();
            } else if (count > 1) {
                /*
                 * If the release has two or more packages, the user must select one.
                 */
                SDIShopSelectPackageDialogFragment selectDialogFragment = SDIShopSelectPackageDialogFragment.newInstance(release, fragment.getString(R.string.purchase_options));
                // The dialog reports the chosen package back to this fragment under request code
                // 301.
                selectDialogFragment.setTargetFragment(fragment, 301);
                selectDialogFragment.show(fragment.getFragmentManager(), "SELECT_PACKAGE_DIALOG");
                // The basket stays untouched until a package is chosen in the dialog.
                return;
            }
        }

        /**
         * Reset the basket model and add the release/package
         */
        SDIBasketModel basketModel = SDIUiApplication.getUiInstance().getBasketModel();
        // Clearing first means the basket only ever holds this one release.
        basketModel.clearBasket();
        basketModel.addRelease(release, packageId);
        SDIUiShopHelper.showBasket(fragment);
    }

}
