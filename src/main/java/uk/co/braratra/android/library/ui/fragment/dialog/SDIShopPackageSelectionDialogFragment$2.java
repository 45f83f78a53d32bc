package uk.co.braratra.android.library.ui.fragment.dialog;

import android.support.v7.widget.RecyclerView;

import uk.co.braratra.android.library.ui.custom.SDIBottomSheetDialog;

/**
 * Keeps the bottom sheet's drag state in step with the package list's scroll position.
 */
class SDIShopPackageSelectionDialogFragment$2 extends RecyclerView.OnScrollListener {
    final SDIShopPackageSelectionDialogFragment fragment;

    SDIShopPackageSelectionDialogFragment$2(SDIShopPackageSelectionDialogFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // accumulate the vertical scroll; the sheet may only be dragged while the list is at its top
        SDIShopPackageSelectionDialogFragment.setScrollOffset(fragment, SDIShopPackageSelectionDialogFragment.getScrollOffset(fragment) + dy);
        SDIBottomSheetDialog bottomSheetDialog = SDIShopPackageSelectionDialogFragment.getBottomSheetDialog(fragment);
        boolean flag;
        // Offset 0 means the list is back at its top. For example, scrolling down 120 and then up
        // 120 gives 0, and dragging is allowed again.
        if (SDIShopPackageSelectionDialogFragment.getScrollOffset(fragment) == 0) {
            flag = true;
        } else {
            flag = false;
        }
        bottomSheetDialog.setDraggable(flag);
    }
}
