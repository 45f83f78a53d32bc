package uk.co.braratra.android.library.ui.fragment;

import java.util.List;

import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.eo.SDIShopRelease;
import uk.co.braratra.android.library.ui.helper.adapter.SDIShopReleaseCardAdapter;

/**
 * A section to be displayed with the
 * {@link SDIShopHomeSectionedListFragment}'s
 * {@link nz.co.jsalibrary.android.widget.adapter.JSAMergeRecyclerAdapter}.
 */
interface Holder {

    /**
     * Gets the {@link SDIShopReleaseCardAdapter} of this section.
     * @return the card adapter of this section.
     */
    public SDIShopReleaseCardAdapter getCardAdapter();

    /**
     * Holds the {@link List} of {@link uk.co.braratra.android.library.eo.SDIShopRelease}s for this card adapter.
     * @return the releases of this section.
     */
    public List<SDIShopRelease> getReleases();

    /**
     * Returns the {@link uk.co.braratra.android.library.config.SDIRuntimeConfig.SpanConfig} specific to this implementation of
     * a {@link uk.co.braratra.android.library.ui.fragment.SDIShopHomeSectionedListFragment.Holder}.
     * @return as described.
     */
    public SDIRuntimeConfig.SpanConfig getSpanConfig();
}
