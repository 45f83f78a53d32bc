package uk.co.braratra.android.library.ui.fragment.dialog;

import android.view.MotionEvent;
import android.view.View;

import uk.co.braratra.android.library.ui.custom.SDIBottomSheetDialog;

/**
 * Applies the drag rule again on touch, using the offset last recorded by the scroll listener.
 * Returning false leaves the touch unconsumed.
 */
class SDIShopPackageSelectionDialogFragment$3
    implements android.view.View.OnTouchListener
{
    final SDIShopPackageSelectionDialogFragment fragment;

    SDIShopPackageSelectionDialogFragment$3(SDIShopPackageSelectionDialogFragment fragment)
    {
        this.fragment = fragment;
    }

    public boolean onTouch(View view, MotionEvent event)
    {
        SDIBottomSheetDialog bottomSheetDialog = SDIShopPackageSelectionDialogFragment.getBottomSheetDialog(fragment);
        boolean flag;
        if(SDIShopPackageSelectionDialogFragment.getScrollOffset(fragment) == 0)
            flag = true;
        else
            flag = false;
        bottomSheetDialog.setDraggable(flag);
        return false;
    }
}
