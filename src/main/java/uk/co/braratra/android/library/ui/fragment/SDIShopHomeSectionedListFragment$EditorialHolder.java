package uk.co.braratra.android.library.ui.fragment;

import java.util.List;

import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.eo.SDIShopRelease;
import uk.co.braratra.android.library.ui.helper.adapter.SDIHomeSectionAdapter;
import uk.co.braratra.android.library.ui.helper.adapter.SDIShopReleaseCardAdapter;

/**
 * A class holding all of the relevant objects for an editorial section in the
 * {@link SDIShopHomeSectionedListFragment}.
 */
class EditorialHolder implements SDIShopHomeSectionedListFragment.Holder {

    /** The {@link SDIShopReleaseCardAdapter} for this section. */
    private SDIShopReleaseCardAdapter cardAdapter;

    /** The {@link uk.co.braratra.android.library.ui.helper.adapter.SDIHomeSectionAdapter} for this section. */
    private final SDIHomeSectionAdapter sectionAdapter;

    /** The {@link List} of {@link uk.co.braratra.android.library.eo.SDIShopRelease}s for this section. */
    private final List<SDIShopRelease> releases;

    /** Represents the data displayed in the section. */
    private final SDIRuntimeConfig.DynamicEditorialInfo info;

    /**
     * Constructor.
     * @param info the {@link uk.co.braratra.android.library.config.SDIRuntimeConfig.DynamicEditorialInfo} to display.
     * @param sectionAdapter the {@link uk.co.braratra.android.library.ui.helper.adapter.SDIHomeSectionAdapter} for this section.
     * @param cardAdapter the {@link SDIShopReleaseCardAdapter} for this section.
     * @param releases the list of {@link uk.co.braratra.android.library.eo.SDIShopRelease}s of this section.
     */
    private EditorialHolder(SDIRuntimeConfig.DynamicEditorialInfo info, SDIHomeSectionAdapter sectionAdapter, SDIShopReleaseCardAdapter cardAdapter, List<SDIShopRelease> releases) {
        // The arguments are stored by reference with no null checks. Changes made through the list
        // after construction show in getReleases().
        this.info            =  info;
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
        // cardAdapter is not final, but nothing in this class reassigns it.
        return cardAdapter;
    }

    /**
     * Holds the {@link List} of {@link SDIShopRelease}s in this section.
     * @return the releases of this section.
     */
    @Override
    public List<SDIShopRelease> getReleases() {
        // This is the same list instance given to the constructor, not a copy.
        return releases;
    }

    /**
     * Hold the {@link SDIRuntimeConfig.DynamicEditorialInfo} instance that defines this {@link SDIShopRelease} block.
     * @return the {@link SDIRuntimeConfig.DynamicEditorialInfo} for this section.
     */
    public SDIRuntimeConfig.DynamicEditorialInfo getInfo() {
        return info;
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
     * Returns the {@link SDIRuntimeConfig.SpanConfig} from the {@link #info}.
     * @return as described.
     */
    @Override
    public SDIRuntimeConfig.SpanConfig getSpanConfig() {
        // The span config is read through info on every call, so a null info throws
        // NullPointerException here and not at construction.
        return info.getSpanConfig();
    }
}
