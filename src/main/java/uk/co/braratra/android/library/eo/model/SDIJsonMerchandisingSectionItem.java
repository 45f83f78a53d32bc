/*
 * Jackson binds one merchandising item together with its nested packages, prices and formats, and
 * ignores unknown keys at each level. Packages are read as JsonPackage objects but exposed as
 * SDIPackage. Their getters supply defaults: an empty name, a price with no amounts, and formats
 * copied into SDIFormat objects. The display-price getters on JsonPrice pass through to
 * SDIPrice.Util, which reads the application's price setting on each call.
 */
package uk.co.braratra.android.library.eo.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import uk.co.braratra.android.library.eo.SDIFormat;

/**
 * An item of a merchandising list section: {"id": .., "title": .., "artist": .., "imageUrl": ..,
 * "type": .., "packages": [{"id": .., "name": .., "price": {"currencyCode": .., "rawPrice": ..,
 * "rawRetailPrice": ..}, "formats": [{"id": .., "fileFormat": .., "bitRate": ..}]}]}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SDIJsonMerchandisingSectionItem implements SDIMerchandisingSectionItem {

    private static final long serialVersionUID = 7920358470138853214L;

    @JsonProperty("id")
    private long mId;

    @JsonProperty("title")
    private String mTitle;

    @JsonProperty("artist")
    private String mArtist;

    @JsonProperty("imageUrl")
    private String mImageUrl;

    @JsonProperty("type")
    private String mType;

    /**
     * contentAs tells Jackson to build a JsonPackage for each element, because the declared
     * element type SDIPackage is an interface it cannot instantiate.
     */
    @JsonProperty("packages")
    @JsonDeserialize(contentAs = JsonPackage.class)
    private List<SDIPackage> mPackages = new ArrayList<SDIPackage>();

    public long getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getArtist() {
        return mArtist;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    /**
     * @return The item's type as the shop names it (e.g. "album").
     */
    public String getType() {
        return mType;
    }

    public List<SDIPackage> getPackages() {
        return mPackages;
    }

    /**
     * A package of an item: its id, name, price and formats.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    static class JsonPackage implements SDIPackage, Serializable {

        private static final long serialVersionUID = -1240707355961460735L;

        @JsonProperty("id")
        private long mSdiId;

        @JsonProperty("name")
        private String mName;

        @JsonProperty("price")
        private JsonPrice mPrice;

        @JsonProperty("formats")
        private List<JsonFormat> mFormats = new ArrayList<JsonFormat>();

        @Override
        public long getSdiId() {
            return mSdiId;
        }

        @NonNull
        @Override
        public String getName() {
            // A missing name gives an empty string so the NonNull contract holds.
            return mName != null ? mName : "";
        }

        @NonNull
        @Override
        public Type getType() {
            // The type is derived from the package id on each call, and isHighQuality depends on
            // it.
            return Type.fromSdiId(mSdiId);
        }

        @Override
        public boolean isHighQuality() {
            return getType().isHighQuality();
        }

        @NonNull
        @Override
        public SDIPrice getPrice() {
            // A missing price gives a new JsonPrice with no amounts, so the display price is 0 and
            // the formatted price is null instead of a null object.
            return mPrice != null ? mPrice : new JsonPrice();
        }

        @NonNull
        @Override
        public List<SDIFormat> getFormats() {
            // Each call builds a new list in JSON order, passing id, bit rate and file format to
            // SDIFormat, so changing the result leaves mFormats untouched.
            final List<SDIFormat> formats = new ArrayList<SDIFormat>(mFormats.size());
            for (final JsonFormat format : mFormats) {
                formats.add(new SDIFormat(format.mSdiId, format.mBitRate, format.mFileFormat));
            }
            return formats;
        }
    }

    /**
     * A package's price: the raw and retail amounts in one currency.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    static class JsonPrice implements SDIPrice, Serializable {

        private static final long serialVersionUID = 4514785120384452716L;

        @JsonProperty("currencyCode")
        private String mCurrencyCode;

        /**
         * Float rather than float lets an absent amount stay null, distinct from a real price of
         * zero.
         */
        @JsonProperty("rawPrice")
        private Float mRawPrice;

        @JsonProperty("rawRetailPrice")
        private Float mRawRetailPrice;

        @NonNull
        @Override
        public String getCurrencyCode() {
            return mCurrencyCode;
        }

        @Nullable
        @Override
        public Float getRawPrice() {
            return mRawPrice;
        }

        @Nullable
        @Override
        public Float getRawRetailPrice() {
            return mRawRetailPrice;
        }

        @Override
        public float getRawDisplayPrice() {
            // For example, with raw 9.99 and no retail price, both settings give 9.99. With
            // neither amount, the result is 0.
            return SDIPrice.Util.getSelectedRawPrice(this);
        }

        @Nullable
        @Override
        public String getFormattedDisplayPrice() {
            // This gives null when both amounts are missing. For an unknown currency code it falls
            // back to the code followed by the amount.
            return SDIPrice.Util.formatSelectedPrice(this);
        }
    }

    /**
     * A format of a package.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    static class JsonFormat implements Serializable {

        private static final long serialVersionUID = 2912278716101264862L;

        @JsonProperty("id")
        long mSdiId;

        @JsonProperty("fileFormat")
        String mFileFormat;

        /**
         * The fields are package-private so getFormats can read them directly. A missing id or bit
         * rate stays 0.
         */
        @JsonProperty("bitRate")
        int mBitRate;
    }
}
