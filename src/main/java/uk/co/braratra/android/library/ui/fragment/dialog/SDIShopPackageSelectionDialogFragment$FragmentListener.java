package uk.co.braratra.android.library.ui.fragment.dialog;

import java.util.List;

import uk.co.braratra.android.library.eo.model.SDIPackage;

/**
 * The host supplies the packages to list and receives either the chosen package id or a
 * cancellation.
 */
interface FragmentListener {
    public List<? extends SDIPackage> getPackages();

    public void onPackageSelected(long packageId);

    public void onSelectionCancelled();
}
