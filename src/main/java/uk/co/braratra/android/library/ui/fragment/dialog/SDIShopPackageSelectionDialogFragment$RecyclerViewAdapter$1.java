package uk.co.braratra.android.library.ui.fragment.dialog;

import android.view.View;

import uk.co.braratra.android.library.eo.model.SDIPackage;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;

/**
 * Click handler for one package row, fixed to the package it was created with.
 */
class SDIShopPackageSelectionDialogFragment$RecyclerViewAdapter$1
    implements android.view.View.OnClickListener
{
    final SDIPackage packageItem;
    final SDIShopPackageSelectionDialogFragment.RecyclerViewAdapter adapter;

    SDIShopPackageSelectionDialogFragment$RecyclerViewAdapter$1(SDIShopPackageSelectionDialogFragment.RecyclerViewAdapter adapter, SDIPackage packageItem)
    {
        this.adapter = adapter;
        this.packageItem = packageItem;
    }

    @Override
    public void onClick(View view)
    {
        // The selection is tracked, then reported, then the dialog is dismissed. The listener
        // therefore runs while the dialog is still showing.
        SDIAnalyticsUtil.trackPackageSelected(packageItem);
        SDIShopPackageSelectionDialogFragment.RecyclerViewAdapter.getListener(adapter).onPackageSelected(packageItem.getSdiId());
        // getDialog is dereferenced directly, so the fragment must still be showing its dialog.
        SDIShopPackageSelectionDialogFragment.RecyclerViewAdapter.getFragment(adapter).getDialog().dismiss();
    }
}
