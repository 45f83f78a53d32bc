package uk.co.braratra.android.library.ui.fragment;

import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

import nz.co.jsalibrary.android.util.JSAArrayUtil;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplication;

/**
 * A fragment for managing Dialog creations.
 */
final class ContextMenuDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    // ===========================================================
    // Constants
    // ===========================================================

    public static final String FRAGMENT_TAG = SDIMusicPlayerFragment.ContextMenuDialogFragment.class.getName();

    // ===========================================================
    // Fields
    // ===========================================================

    private List<String> mItems;

    // ===========================================================
    // Methods for/from SuperClass/Interfaces
    // ===========================================================

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // Items are matched by their displayed text, so these strings must be the same ones
        // onCreateDialog added to mItems.
        boolean isAdd = mItems.get(which).equals(getString(R.string.add_to_wishlist));
        boolean isShare = mItems.get(which).equals(getString(R.string.share));

        // Action codes sent to the listener: 1 for share and 0 for add to wishlist.
        int menuAction;
        if (isShare) {
            menuAction = 1;
        } else if (isAdd) {
            menuAction = 0;
        } else {
            menuAction = 1;
        }

        // Only a host activity that implements the listener receives the choice; with any other
        // activity the click is dropped.
        ContextMenuFragmentListener listener = null;
        if (getActivity() instanceof ContextMenuFragmentListener) {
            listener = (ContextMenuFragmentListener) getActivity();
        }
        if (listener != null) {
            listener.onMenuItemSelected(menuAction);
        }
    }

    @Override
    public final Dialog onCreateDialog(final Bundle pSavedInstanceState) {
        final Builder builder = new Builder(getActivity());

        // The list is rebuilt each time the dialog is created, so the indexes in onClick match the
        // order shown. With both features off, only the title and cancel appear.
        mItems = new ArrayList<String>();

        // Add to wishlist
        if (! SDIApplication.getAppConfig().isWishlistDisabled()) {
            mItems.add(getString(R.string.add_to_wishlist));
        }

        if (SDIApplication.getAppConfig().isSharingEnabled()) {
            mItems.add(getString(R.string.share));
        }

        String[] items = (String[]) JSAArrayUtil.toArray(mItems, String.class);

        // Cancel has no listener, so it only dismisses the dialog.
        return builder.setTitle(R.string.action).setItems(items, this).setNegativeButton(uk.co.braratra.android.library.R.string.cancel, null).create();
    }
}
