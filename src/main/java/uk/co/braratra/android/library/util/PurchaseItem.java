package uk.co.braratra.android.library.util;

/**
 * Product item in a purchase transaction.
 */
public class PurchaseItem {

    private final PurchaseItemCategory category;
    private final String currency;
    private final double price;
    private final String itemId;
    private final String itemName;
    private final long quantity;

    /**
     * Id, name and category are required. Price, quantity and currency are taken as given, so
     * currency may be null and the numbers may hold any value.
     */
    public PurchaseItem(final String id,
                        final String itemName,
                        final PurchaseItemCategory category,
                        final double price,
                        final long quantity,
                        final String currency) {

        // check for valid parameters
        if (id == null) {
            throw new IllegalArgumentException("item id cannot be null");
        }

        if (itemName == null) {
            throw new IllegalArgumentException("item name cannot be null");
        }

        if (category == null) {
            throw new IllegalArgumentException("category cannot be null");
        }

        this.itemId = id;
        this.itemName = itemName;
        this.category = category;
        this.price = price;
        this.quantity = quantity;
        this.currency = currency;

    }

    @Override
    public String toString() {
        // Category is left out of this text, and a null currency prints as "null".
        return "id:" + itemId + ", name:" + itemName + ", price:" + price + ", quantity:" + quantity + ", currency:" + currency;
    }
}
