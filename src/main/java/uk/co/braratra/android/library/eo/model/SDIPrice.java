package uk.co.braratra.android.library.eo.model;


import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import java.text.NumberFormat;
import java.util.Currency;
import org.jetbrains.annotations.Contract;
import uk.co.braratra.android.library.SDIApplication;

/**
 * A price of a package: the raw and retail amounts in one currency, and the amount the
 * application's price setting selects for display.
 */
public interface SDIPrice {

    /**
     * @return The currency code of both amounts.
     */
    @NonNull String getCurrencyCode();

    /**
     * @return The raw price, or null when there is none.
     */
    @Nullable Float getRawPrice();

    /**
     * @return The retail price, or null when there is none.
     */
    @Nullable Float getRawRetailPrice();

    /**
     * @return The amount the application's price setting selects, 0 when there is no price.
     */
    float getRawDisplayPrice();

    /**
     * @return The selected amount formatted in the currency, or null when there is no price.
     */
    @Nullable String getFormattedDisplayPrice();

    /**
     * Static methods for working with prices
     */
    @SuppressWarnings({ "unused", "WeakerAccess" })
    public static final class Util {
      // With acceptRawPrice set, the raw price is preferred; otherwise the retail price is. Each falls
      // back to the other, and 0 is returned when both are missing. A null price throws despite the
      // annotation.
      public static float selectRawPrice(@NonNull final SDIPrice price, final boolean acceptRawPrice) {
        if (price == null) {
          throw new IllegalArgumentException("item cannot be null");
        }

        final Float rawPrice = price.getRawPrice();
        final Float rawRetailPrice = price.getRawRetailPrice();

        if (rawPrice != null || rawRetailPrice != null) {
          if (acceptRawPrice) {
            return rawPrice != null ? rawPrice : rawRetailPrice;
          } else {
            return rawRetailPrice != null ? rawRetailPrice : rawPrice;
          }
        } else {
          return 0;
        }
      }

      /**
       * Formats a price in the given currency.
       *
       * @param currencyCode  Currency code for formatting (null for a legacy price whose currency
       *                      was never set, such as a wishlist product's).
       * @param rawPrice      Price to format.
       * @return Formatted price, or null if rawPrice or currencyCode was null.
       */
      @Nullable @Contract public static String formatCurrency(@Nullable final String currencyCode, @Nullable final Float rawPrice) {
        // A null price gives null rather than a formatted zero; so does a price of no currency.
        if (rawPrice == null || currencyCode == null) {
          return null;
        }

        try {
          // Uses the default locale for symbol placement and separators. An unknown currency code
          // makes Currency.getInstance throw IllegalArgumentException, which triggers the plain
          // fallback, for example "XYZ 9.99".
          final NumberFormat currencyFormat = NumberFormat.getCurrencyInstance();
          currencyFormat.setCurrency(Currency.getInstance(currencyCode));
          return currencyFormat.format(rawPrice);
        } catch (final IllegalArgumentException e) {
          // fallback: currency code + raw price
          return currencyCode + " " + rawPrice;
        }
      }

      public static boolean hasAnyPrice(@NonNull final SDIPrice price) {
        if (price == null) {
          throw new IllegalArgumentException("item cannot be null");
        }

        return price.getRawPrice() != null || price.getRawRetailPrice() != null;
      }

      /**
       * Gets the raw price selected by the application's current price setting.
       *
       * @return Selected raw price (float, to be formatted for display), or 0 if no price data is available.
       */
      public static float getSelectedRawPrice(@NonNull final SDIPrice price) {
        // The application preference is read on every call, so a change in the setting applies
        // immediately.
        return selectRawPrice(price, SDIApplication.getRuntimeConfig().prefersRawPrice());
      }

      /**
       * Formats the price for display using either the raw price or the retail price.
       *
       * @return Formatted price, or null if price data is not available.
       */
      @Nullable public static String formatPrice(@NonNull final SDIPrice price, final boolean acceptRawPrice) {
        if (price == null) {
          throw new IllegalArgumentException("item cannot be null");
        }

        // This check must come first. selectRawPrice returns 0 when both prices are missing, which
        // would otherwise be shown as a zero price.
        if (!hasAnyPrice(price)) {
          return null;
        }

        return formatCurrency(price.getCurrencyCode(), selectRawPrice(price, acceptRawPrice));
      }

      /**
       * Formats the price for display using the application's current price setting.
       *
       * @return Formatted price, or null if price data is not available.
       */
      @Nullable public static String formatSelectedPrice(@NonNull final SDIPrice price) {
        return formatPrice(price, SDIApplication.getRuntimeConfig().prefersRawPrice());
      }
    }
}
