/*
 * Gives an item that only has a flat price, currency and retail price the same package-and-price
 * shape used by package-priced items. Each helper creates one SDILegacyPrice, wraps it in a single
 * SDILegacyPackage and holds that package in a one-element list. The setters write directly into
 * the shared price, so changes show through any package list already returned by getPackages. The
 * helper, its package and its price all implement Serializable with fixed serialVersionUIDs.
 */
package uk.co.braratra.android.library.eo.model.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import uk.co.braratra.android.library.eo.SDIFormat;
import uk.co.braratra.android.library.eo.model.SDIPackage;
import uk.co.braratra.android.library.eo.model.SDIPrice;

public class SDILegacyPriceHelper implements Serializable {

    private static final long serialVersionUID = -6763872595359344573L;

    /**
     * Package whose only real data is the price. The id is 0, the type is UNKNOWN, it is not high
     * quality, the name is empty and there are no formats.
     */
    private static class SDILegacyPackage implements Serializable, SDIPackage {

        private static final long serialVersionUID = -278355413427847157L;

        private SDIPrice mPrice;

        public SDILegacyPackage(@NonNull final SDIPrice price) {
            mPrice = price;
        }

        @Override public long getSdiId() {
            return 0;
        }

        @NonNull @Override public Type getType() {
            return SDIPackage.Type.UNKNOWN;
        }

        @Override public boolean isHighQuality() {
            return false;
        }

        @NonNull @Override public String getName() {
            return "";
        }

        @NonNull @Override public SDIPrice getPrice() {
            return mPrice;
        }

        @NonNull @Override public List<SDIFormat> getFormats() {
            // Builds a new empty list on each call, so a caller that adds to it never changes the
            // package.
            return new ArrayList<SDIFormat>(0);
        }
    }

    /**
     * Basic implementation of {@link SDIPrice}
     */
    private static class SDILegacyPrice implements Serializable, SDIPrice {

        private static final long serialVersionUID = -8381702328783749771L;

        /**
         * All three fields start null until the helper's setters fill them. Using Float keeps "not
         * known" distinct from a price of 0.
         */
        private String mCurrencyCode;

        private Float mRawPrice;

        private Float mRawRetailPrice;

        @NonNull @Override public String getCurrencyCode() {
            return mCurrencyCode;
        }

        @Nullable @Override public String getFormattedDisplayPrice() {
            return SDIPrice.Util.formatSelectedPrice(this);
        }

        @Nullable public String getFormattedPrice() {
            return SDIPrice.Util.formatCurrency(getCurrencyCode(), getRawPrice());
        }

        @Nullable
        public String getFormattedRetailPrice() {
            return SDIPrice.Util.formatCurrency(getCurrencyCode(), getRawRetailPrice());
        }

        @Override public float getRawDisplayPrice() {
            return SDIPrice.Util.getSelectedRawPrice(this);
        }

        @Override
        @Nullable public Float getRawPrice() {
            return mRawPrice;
        }

        @Override public Float getRawRetailPrice() {
            return mRawRetailPrice;
        }

        /**
         * True only when a raw price is set and it differs from the retail price. Raw 0.99 with
         * retail 1.29 gives true, raw 0.99 with a null retail also gives true because equals(null)
         * is false, and a null raw price gives false.
         */
        public boolean isOnSale() {
            return mRawPrice != null && !mRawPrice.equals(mRawRetailPrice);
        }
    }

    /**
     * {@link SDIPrice} shared by the single {@link SDILegacyPackage}
     */
    private SDILegacyPrice mPrice = new SDILegacyPrice();

    /**
     * ArrayList containing a single {@link SDILegacyPackage}
     */
    private ArrayList<SDIPackage> mPackage;

    /**
     * The field initializer has already created mPrice before this body runs, so the package wraps
     * that same non-null price object.
     */
    public SDILegacyPriceHelper() {
        final SDILegacyPackage price = new SDILegacyPackage(mPrice);
        mPackage = new ArrayList<SDIPackage>(1);
        mPackage.add(price);
    }

    @NonNull
    public List<SDIPackage> getPackages() {
        // Returns the internal list itself, so any change a caller makes to it alters this
        // helper's packages.
        return mPackage;
    }

    /**
     * Writes into the price shared with the package, so the change shows through earlier results
     * of getPackages.
     */
    public void setRawPrice(final Float rawPrice) {
        mPrice.mRawPrice = rawPrice;
    }

    public void setCurrencyCode(final String currencyCode) {
        mPrice.mCurrencyCode = currencyCode;
    }

    public void setRawRetailPrice(final Float rawRetailPrice) {
        mPrice.mRawRetailPrice = rawRetailPrice;
    }
}
