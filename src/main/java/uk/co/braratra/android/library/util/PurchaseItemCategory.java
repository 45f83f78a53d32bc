package uk.co.braratra.android.library.util;

/**
 * Category of a purchase item.
 */
public enum  PurchaseItemCategory {

    /**
     * Each category keeps a lower-case title string set at construction. The titles match the
     * constant names apart from case.
     */
    TRACK("track"),
    RELEASE("release");

    // --------------------------------------------------------------------------------
    // Fields
    // --------------------------------------------------------------------------------

    private final String mTitle;

    // --------------------------------------------------------------------------------
    // Constructors
    // --------------------------------------------------------------------------------

    PurchaseItemCategory(final String title) {
        this.mTitle = title;
    }

}
