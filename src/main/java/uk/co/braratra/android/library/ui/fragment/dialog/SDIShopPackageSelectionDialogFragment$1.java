package uk.co.braratra.android.library.ui.fragment.dialog;

import android.view.MotionEvent;
import android.view.View;

/**
 * Any touch on its view makes the bottom sheet draggable. Returning false lets the view still
 * handle the touch normally.
 */
class SDIShopPackageSelectionDialogFragment$1
    implements View.OnTouchListener
{
    final SDIShopPackageSelectionDialogFragment fragment;

    SDIShopPackageSelectionDialogFragment$1(SDIShopPackageSelectionDialogFragment fragment)
    {
        this.fragment = fragment;
    }

    public boolean onTouch(View view, MotionEvent event)
    {
        SDIShopPackageSelectionDialogFragment.getBottomSheetDialog(fragment).setDraggable(true);
        return false;
    }
}
