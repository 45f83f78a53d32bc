package uk.co.braratra.android.library.eo;

/**
 * A release of a merchandising list (the shop's curated lists): a shop release made from a list
 * item, with the packages the list offers and the price of its first package.
 */
public class SDIMerchandisingRelease extends SDIShopRelease {

    private static final long serialVersionUID = -3866092254301651745L;
}
