package uk.co.braratra.android.library.ui.helper;

import uk.co.braratra.android.library.eo.model.SDIPackaged;

public interface SDIPurchasableItem extends SDIPackaged, SDIPurchasableItemGetter {

    boolean isPurchasable();

    /**
     * Price and sale price are boxed Floats, so null is accepted as well as zero.
     */
    public interface Setter {
        void setPrice(final Float price);

        void setSalePrice(final Float salePrice);

        void setCurrencyCode(final String currencyCode);
    }

    String getFormatName();

    boolean isOnSale();

    boolean isPreviewAvailable();

}
