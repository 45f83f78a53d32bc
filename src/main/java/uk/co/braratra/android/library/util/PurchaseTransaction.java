package uk.co.braratra.android.library.util;

/**
 * Represents a transaction made in the store.
 */
public class PurchaseTransaction {

    private final String transactionId;
    private final String storeId;
    private final double revenue;
    private final double tax;
    private final String currency;
    private final double shipping;

    /**
     * Only id and store id are required. Revenue, tax and shipping are taken as given, and
     * currency may be null.
     */
    public PurchaseTransaction(final String id,
                               final String storeId,
                               final double revenue,
                               final double tax,
                               final double shipping,
                               final String currency) {

        // check for valid parameters
        if (id == null) {
            throw new IllegalArgumentException("transaction id cannot be null");
        }

        if (storeId == null) {
            throw new IllegalArgumentException("transaction store id cannot be null");
        }

        this.transactionId = id;
        this.storeId = storeId;
        this.revenue = revenue;
        this.tax = tax;
        this.shipping = shipping;
        this.currency = currency;

    }

    @Override
    public String toString() {
        // A null currency prints as "null".
        return "id:" + transactionId + ", store:" + storeId + ", revenue:" + revenue + ", tax:" + tax + ", shipping:" + shipping + ", currency:" + currency;
    }
}
