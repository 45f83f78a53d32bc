/*
 * Maps candidate country codes to a country and its shop code, using two parallel arrays.
 * deriveCountryCode takes the first usable candidate, the European group code EU, or a default.
 * The DerivedCountryCode constructor then looks that country up through selectShopCode, which
 * reads the device locale for Canada. countryCodes and shopCodes must be the same length, and the
 * chosen country must appear in countryCodes, or IllegalCountryCodeException is thrown.
 */
package uk.co.braratra.android.library.util;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.Locale;

import nz.co.jsalibrary.android.util.JSAArrayUtil;

import uk.co.braratra.android.library.SDIApplication;

public class SDICountryCodeUtil {


    /**
     * Thrown when the chosen country is not among the given country codes; getCountryCode returns
     * the code that failed the lookup.
     */
    public static final class IllegalCountryCodeException extends RuntimeException {

        private static final long serialVersionUID = 4070682876702286424L;

        private final String mCountryCode;

        public IllegalCountryCodeException(@NonNull String countryCode) {
            super("country code not found: " + countryCode);
            mCountryCode = countryCode;
        }

        public String getCountryCode() {
            return mCountryCode;
        }

    }

    /**
     * Candidates are tried in order. Each non-empty one is upper-cased and used as it is if listed
     * in countryCodes, or mapped to EU if listed in iso3166Europe; empty ones are skipped, and
     * deflt is used if none match. Example: candidates ("", "fr") with FR only in iso3166Europe
     * give country EU. The shop code then comes from the same arrays, so EU and deflt must also be
     * in countryCodes.
     */
    public static DerivedCountryCode deriveCountryCode(String deflt,
                                                       String[] countryCodes,
                                                       String[] shopCodes,
                                                       String[] iso3166Europe,
                                                       String... candidates) {

        if (countryCodes == null || shopCodes == null) {
            throw new IllegalArgumentException("country or shop codes invalid");
        }

        if (countryCodes.length != shopCodes.length) {
            throw new IllegalArgumentException("country and shop arrays invalid length");
        }

        for (String candidate : Arrays.asList(candidates)) {
            if (!TextUtils.isEmpty(candidate)) {
                candidate = candidate.toUpperCase();
                if (JSAArrayUtil.contains(countryCodes, candidate)) {
                    return new DerivedCountryCode(candidate, countryCodes, shopCodes);
                } else if (JSAArrayUtil.contains(iso3166Europe, candidate)) {
                    return new DerivedCountryCode("EU", countryCodes, shopCodes);
                }
            }
        }
        return new DerivedCountryCode(deflt, countryCodes, shopCodes);
    }

    public static DerivedCountryCode deriveCountryCodeDefault(String[] countryCodes,
                                                              String[] shopCodes,
                                                              String[] iso3166Europe,
                                                              String... candidates) {
        // XW is the fallback country here, so it must be present in countryCodes.
        return deriveCountryCode("XW", countryCodes, shopCodes, iso3166Europe, candidates);
    }


    public static class DerivedCountryCode {

        private final String country;
        private final String shopCode;

        /**
         * Both values must be non-null, and equals and hashCode depend on that.
         */
        public DerivedCountryCode(final String country, final String shopCode) {
            if (country == null || shopCode == null) {
                throw new IllegalArgumentException();
            }
            this.country = country;
            this.shopCode = shopCode;
        }

        public DerivedCountryCode(final String country, final String[] countryCodes, final String[] shopCodes) {
            this(country, selectShopCode(country, countryCodes, shopCodes));
        }

        public String getCountry() {
            return country;
        }

        public String getShopCode() {
            return shopCode;
        }

        @Override
        public boolean equals(Object obj) {
            boolean equal = false;
            if (obj instanceof DerivedCountryCode) {
                DerivedCountryCode that = (DerivedCountryCode) obj;
                equal = that.country.equals(this.country) && that.shopCode.equals(this.shopCode);
            }
            return equal;
        }

        @Override
        public int hashCode() {
            // Sums the two string hashes; this agrees with equals because both fields take part in
            // each.
            return country.hashCode() + shopCode.hashCode();
        }

        @Override
        public String toString() {
            return country + '/' + shopCode;
        }

    }


    //
    // //////// PRIVATE
    //


    private static String selectShopCode(final String country, final String[] countryCodes, final String[] shopCodes)
        throws IllegalCountryCodeException {
        final String shopCode;
        if (country == null) {
            throw new IllegalArgumentException();
        } else if (countryCodes == null || shopCodes == null) {
            throw new IllegalArgumentException();
        } else if (countryCodes.length != shopCodes.length) {
            throw new IllegalArgumentException("invalid array lengths");
        } else {
            // The arrays are parallel: the shop code for countryCodes[i] is shopCodes[i].
            int index = JSAArrayUtil.indexOf(country, countryCodes);
            if (index == -1) {
                throw new IllegalCountryCodeException(country);
            } else {
                // canada has a second shop code, used unless the locale language is french
                if (country.equals("CA")) {
                    String language = SDIApplication.getInstance().getApplicationContext().getResources().getConfiguration().locale.getLanguage();
                    if (!language.equals(Locale.FRENCH.getLanguage())) {
                        // Example: with CA at index 3, a device whose language is not French gets
                        // shopCodes[4] and a French one gets shopCodes[3], so the entry after CA
                        // holds its second shop code.
                        index++;
                    }
                }
                shopCode = shopCodes[index];
            }
        }
        return shopCode;
    }
}
