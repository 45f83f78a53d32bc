package uk.co.braratra.android.library.ui.fragment;

/**
 * Implemented by the host activity. It receives 0 for add to wishlist and 1 for share.
 */
interface ContextMenuFragmentListener {
    void onMenuItemSelected(final int menuId);
}
