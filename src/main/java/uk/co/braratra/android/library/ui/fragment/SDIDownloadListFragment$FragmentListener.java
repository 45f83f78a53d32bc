package uk.co.braratra.android.library.ui.fragment;

/**
 * Callback with the affected track ids and an onlyDisplayChanges flag.
 */
interface FragmentListener {
        void onTrackIdsChanged(long[] trackIds, boolean onlyDisplayChanges);
    }
