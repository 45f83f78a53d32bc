package uk.co.braratra.android.library.ui.fragment;

import java.util.List;

import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.eo.SDIShopRelease;
import uk.co.braratra.android.library.ui.helper.adapter.SDIHomeSectionAdapter;
import uk.co.braratra.android.library.ui.helper.adapter.SDIShopReleaseCardAdapter;

/**
 * A class holding all of the relevant objects for a merchandising section in the
 * {@link SDIShopHomeSectionedListFragment}.
 */
class MerchandisingHolder implements SDIShopHomeSectionedListFragment.Holder {

    /** The {@link SDIShopReleaseCardAdapter} for this section. */
    private SDIShopReleaseCardAdapter cardAdapter;

    /** The {@link uk.co.braratra.android.library.ui.helper.adapter.SDIHomeSectionAdapter} for this section. */
    private final SDIHomeSectionAdapter sectionAdapter;

    /** The {@link List} of {@link uk.co.braratra.android.library.eo.SDIShopRelease}s for this section. */
    private final List<SDIShopRelease> releases;

    /** Represents the data displayed in the section. */
    private final SDIRuntimeConfig.DynamicMerchandisingFragmentContainer container;

    /**
     * Constructor.
     * @param container the {@link SDIRuntimeConfig.DynamicMerchandisingFragmentContainer} to display.
     * @param sectionAdapter the {@link uk.co.braratra.android.library.ui.helper.adapter.SDIHomeSectionAdapter} for this section.
     * @param cardAdapter the {@link SDIShopReleaseCardAdapter} for this section.
     * @param releases the list of {@link SDIShopRelease}s of this section.
     */
    private MerchandisingHolder(SDIRuntimeConfig.DynamicMerchandisingFragmentContainer container, SDIHomeSectionAdapter sectionAdapter, SDIShopReleaseCardAdapter cardAdapter, List<SDIShopRelease> releases) {
        // The arguments are stored by reference with no null checks. Changes made through the list
        // after construction show in getReleases().
        this.container       =  container;
        this.cardAdapter     =  cardAdapter;
        this.releases        =  releases;
        this.sectionAdapter  =  sectionAdapter;
    }

    /**
     * Gets the {@link SDIShopReleaseCardAdapter} of this section.
     * @return the {@link SDIShopReleaseCardAdapter} of this section.
     */
    @Override
    public SDIShopReleaseCardAdapter getCardAdapter() {
        return cardAdapter;
    }

    /**
     * Holds the {@link List} of {@link SDIShopRelease}s for this container.
     * @return the {@link SDIShopRelease}s of this section.
     */
    @Override
    public List<SDIShopRelease> getReleases() {
        // This is the same list instance given to the constructor, not a copy.
        return releases;
    }

    /**
     * Holds the {@link SDIHomeSectionAdapter} of this section.
     * @return the {@link SDIHomeSectionAdapter}.
     */
    public SDIHomeSectionAdapter getSectionAdapter() {
        // Rows from this adapter get no inset from the fragment's inset lookup, while card rows
        // get the grid spacing.
        return sectionAdapter;
    }

    /**
     * Returns the {@link SDIRuntimeConfig.SpanConfig} from the {@link #container}.
     * @return as described.
     */
    @Override
    public SDIRuntimeConfig.SpanConfig getSpanConfig() {
        // The field is read directly on every call, so a null container throws
        // NullPointerException here.
        return container.spanConfig;
    }
}
