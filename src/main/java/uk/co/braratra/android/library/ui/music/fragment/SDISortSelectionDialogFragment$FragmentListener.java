package uk.co.braratra.android.library.ui.music.fragment;

/**
 * Notified when a sort order is picked in the sort selection dialog.
 */
public interface SDISortSelectionDialogFragment$FragmentListener
{
    /**
     * Called after the matching sort order has been saved to preferences.
     */
    public abstract void onAZSortSelected();

    public abstract void onRecentSortSelected();
}
