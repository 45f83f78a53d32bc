/*
 * Describes an item that can be bought, and collects price logic for any packaged item. Most
 * Helper queries first pick the item's cheapest package through SDIPackage.Util.getCheapest and
 * read that package's SDIPrice, returning null or false when there is none. Setter receives price
 * data, either parsed from an XML price element by applyPurchasableInfo or copied from a getter by
 * copyPurchaseData. Helper cannot be instantiated; all of its methods are static.
 */
package uk.co.braratra.android.library.ui.helper;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;


import uk.co.braratra.android.library.eo.SDIWishlistProduct;
import uk.co.braratra.android.library.eo.model.SDIPackage;
import uk.co.braratra.android.library.eo.model.SDIPackaged;
import uk.co.braratra.android.library.eo.model.SDIPrice;

public interface SDIPurchasableItem extends SDIPackaged, SDIPurchasableItemGetter {

    boolean isPurchasable();

    /**
     * Each value may be null: applyPurchasableInfo passes null for empty or unparseable numbers,
     * and copyPurchaseData passes whatever the source getters return.
     */
    public interface Setter {
        void setPrice(final Float price);

        void setSalePrice(final Float salePrice);

        void setCurrencyCode(final String currencyCode);
    }

    String getFormatName();

    boolean isOnSale();

    boolean isPreviewAvailable();


    /**
     * The price of a purchasable item is the price of its cheapest package; items without packages
     * have no price and cannot be bought.
     */
    public static final class Helper {

        private Helper() {
        }

        /**
         * The price of the item's cheapest package, or null when it has none.
         */
        private static SDIPrice getCheapestPrice(final SDIPackaged item) {
            // Whatever getCheapest returns, including null, is handled here, so callers only need
            // to check the returned price for null.
            final SDIPackage cheapest = SDIPackage.Util.getCheapest(item);
            return cheapest != null ? cheapest.getPrice() : null;
        }

        public static boolean isPackaged(final SDIPackaged item) {
            // getPackages must not return null. An empty list means the item is not packaged.
            return !item.getPackages().isEmpty();
        }

        /**
         * Packaged and priced.
         */
        public static boolean isPurchasable(final SDIPackaged item) {
            final SDIPrice price = getCheapestPrice(item);
            // An item can have a package and still not be purchasable, when its price carries no
            // value according to hasAnyPrice.
            return price != null && SDIPrice.Util.hasAnyPrice(price);
        }

        public static boolean isAvailable(final SDIPackaged item) {
            return isPurchasable(item);
        }

        public static boolean isSoldOut(final SDIPackaged item) {
            // Sold out means only that there are no packages. An item with an unpriced package is
            // therefore neither sold out nor purchasable.
            return !isPackaged(item);
        }

        /**
         * A price below the retail price.
         */
        public static boolean isOnSale(final SDIPackaged item) {
            final SDIPrice price = getCheapestPrice(item);
            // Both raw values must be present. For example, raw 0.99 and retail 1.29 is on sale;
            // equal values, or a missing value, is not.
            return price != null && price.getRawPrice() != null && price.getRawRetailPrice() != null
                    && price.getRawPrice() < price.getRawRetailPrice();
        }

        public static String getCurrencyCode(final SDIPackaged item) {
            final SDIPrice price = getCheapestPrice(item);
            return price != null ? price.getCurrencyCode() : null;
        }

        /**
         * The price shown, as the runtime config prefers the raw or the retail price.
         */
        public static Float getPrice(final SDIPackaged item) {
            final SDIPrice price = getCheapestPrice(item);
            // Unlike getRawPrice, this returns null when the price carries no value, even if a
            // package exists.
            return price != null && SDIPrice.Util.hasAnyPrice(price) ? SDIPrice.Util.getSelectedRawPrice(price) : null;
        }

        /**
         * The raw price when isRegularPrice is set, else the retail price (each falling back to the
         * other).
         */
        public static Float getPrice(final SDIPackaged item, final boolean isRegularPrice) {
            final SDIPrice price = getCheapestPrice(item);
            return price != null && SDIPrice.Util.hasAnyPrice(price) ? SDIPrice.Util.selectRawPrice(price, isRegularPrice) : null;
        }

        public static Float getRawPrice(final SDIPackaged item) {
            final SDIPrice price = getCheapestPrice(item);
            return price != null ? price.getRawPrice() : null;
        }

        public static Float getSalePrice(final SDIPackaged item) {
            // Returns the cheapest package's raw price, the same value as getRawPrice.
            return getRawPrice(item);
        }

        public static Float getRawRetailPrice(final SDIPackaged item) {
            final SDIPrice price = getCheapestPrice(item);
            return price != null ? price.getRawRetailPrice() : null;
        }

        public static String getFormattedPrice(final SDIPackaged item) {
            final SDIPrice price = getCheapestPrice(item);
            // Formats the raw price with the price's own currency code.
            return price != null ? SDIPrice.Util.formatCurrency(price.getCurrencyCode(), price.getRawPrice()) : null;
        }

        public static String getFormattedPrice(final SDIPackaged item, final boolean isRegularPrice) {
            final SDIPrice price = getCheapestPrice(item);
            return price != null ? SDIPrice.Util.formatPrice(price, isRegularPrice) : null;
        }

        public static String getFormattedRetailPrice(final SDIPackaged item) {
            final SDIPrice price = getCheapestPrice(item);
            return price != null ? SDIPrice.Util.formatCurrency(price.getCurrencyCode(), price.getRawRetailPrice()) : null;
        }

        public static String getDisplayPrice(final SDIPackaged item) {
            final SDIPrice price = getCheapestPrice(item);
            return price != null ? SDIPrice.Util.formatSelectedPrice(price) : null;
        }

        public static String getFormattedDisplayPrice(final SDIPackaged item) {
            final SDIPrice price = getCheapestPrice(item);
            return price != null ? price.getFormattedDisplayPrice() : null;
        }

        /**
         * The name of the cheapest package.
         */
        public static String getLabel(final SDIPackaged item) {
            final SDIPackage cheapest = SDIPackage.Util.getCheapest(item);
            return cheapest != null ? cheapest.getName() : null;
        }

        /**
         * The format label of the cheapest package (e.g. MP3), or null.
         */
        public static String getFormatName(final SDIPackaged item) {
            // The cheapest package goes in directly, even when it is null, with null as the second
            // argument.
            return SDIPackage.Util.getFormatLabel(SDIPackage.Util.getCheapest(item), null);
        }

        /**
         * Copies the price, sale price and currency of one item to another.
         */
        public static void copyPurchaseData(final SDIPurchasableItemGetter source, final Setter target) {
            // Reads through the getter's methods, so any overrides on the source decide which
            // values are copied.
            target.setPrice(source.getPrice());
            target.setSalePrice(source.getSalePrice());
            target.setCurrencyCode(source.getCurrencyCode());
        }

        public static void copyPackages(final SDIPackaged source, final SDIWishlistProduct target) {
            // Gives the target the source's package list as returned by getPackages.
            target.setPackages(source.getPackages());
        }

        /**
         * Reads the item's price from its &lt;price&gt; element: currencyCode, rawPrice (the price)
         * and rawRetailPrice (kept as the sale price).
         */
        public static void applyPurchasableInfo(final Node node, final Setter item) {
            // Only direct children named price are read. With several price elements, each later
            // one overwrites the fields the earlier one set.
            final NodeList children = node.getChildNodes();
            for (int i = 0; i < children.getLength(); i++) {
                final Node child = children.item(i);
                if (child.getNodeType() != Node.ELEMENT_NODE || !child.getNodeName().equals("price")) {
                    continue;
                }
                final NodeList priceChildren = child.getChildNodes();
                for (int j = 0; j < priceChildren.getLength(); j++) {
                    final Node priceChild = priceChildren.item(j);
                    // Text, whitespace and comment nodes are skipped, and unknown element names
                    // are ignored. A missing element leaves the matching setter uncalled.
                    if (priceChild.getNodeType() != Node.ELEMENT_NODE) {
                        continue;
                    }
                    // getTextContent joins the text of all nodes below the element.
                    final String text = ((Element) priceChild).getTextContent();
                    if (priceChild.getNodeName().equals("currencyCode")) {
                        item.setCurrencyCode(text);
                    } else if (priceChild.getNodeName().equals("rawPrice")) {
                        item.setPrice(parseFloat(text));
                    } else if (priceChild.getNodeName().equals("rawRetailPrice")) {
                        item.setSalePrice(parseFloat(text));
                    }
                }
            }
        }

        private static Float parseFloat(final String text) {
            try {
                // Blank, null or unparseable text gives null rather than an exception. For
                // example, " 1.49 " gives 1.49f, while "" and "abc" both give null.
                return text != null && text.trim().length() > 0 ? Float.valueOf(text.trim()) : null;
            } catch (final NumberFormatException e) {
                return null;
            }
        }
    }
}
