package uk.co.braratra.android.library;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import java.io.Serializable;

/**
 * The basket as the shop's server returns it: its items with their prices.
 */
public final class SDIBasketHelper {

    private SDIBasketHelper() {
    }

    /**
     * An item of the server's basket: a release, or one of its tracks, and its price.
     */
    @Root(name = "basketItem", strict = false)
    public static class ShopBasketItem implements Serializable {

        private static final long serialVersionUID = -2236214357716372468L;

        @Attribute(name = "id", required = false)
        public String id;

        @Element(name = "releaseId", required = false)
        public Long releaseId;

        @Element(name = "trackId", required = false)
        public Long trackId;

        @Element(name = "price", required = false)
        public Price price;
    }

    /**
     * A price: its amount and the amount formatted in its currency.
     */
    @Root(name = "price", strict = false)
    public static class Price implements Serializable {

        private static final long serialVersionUID = 5524683690826117305L;

        @Element(name = "value", required = false)
        public float value;

        @Element(name = "formattedPrice", required = false)
        public String formattedPrice;
    }
}
