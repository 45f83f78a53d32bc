package uk.co.braratra.android.library.eo.model;

import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import java.util.ArrayList;
import java.util.List;

import nz.co.jsalibrary.android.util.JSAArrayUtil;

import org.jetbrains.annotations.Contract;

import uk.co.braratra.android.library.R;
import uk.co.braratra.android.library.eo.SDIFormat;

/**
 * A purchasable package of formats with a price.
 */
public interface SDIPackage
{
  long getSdiId();
  @NonNull String getName();
  @NonNull Type getType();
  boolean isHighQuality();
  @NonNull SDIPrice getPrice();
  @NonNull List<SDIFormat> getFormats();

  /**
   * Maps a package SDI id to its quality flag, name and badge resources, and the format types it
   * contains. A resource value of 0 means the type has no such resource.
   */
  enum Type {
    STANDARD(2, false, 0, 0,
          SDIFormat.Type.FORMAT_17, SDIFormat.Type.FORMAT_33, SDIFormat.Type.FORMAT_48),
    PREMIUM(9, true, 0, R.color.format_background_16bit,
          SDIFormat.Type.FORMAT_45),
    DELUXE_1(12, true, R.string.package_hi_res, R.color.format_background_24bit,
          SDIFormat.Type.FORMAT_52, SDIFormat.Type.FORMAT_57),
    DELUXE_2(16, true, R.string.package_hi_res, R.color.format_background_24bit,
          SDIFormat.Type.FORMAT_58, SDIFormat.Type.FORMAT_60),
    DELUXE_3(17, true, R.string.package_hi_res, R.color.format_background_24bit,
          SDIFormat.Type.FORMAT_61, SDIFormat.Type.FORMAT_62),
    MQA_1(19, true, R.string.package_hi_res, R.color.format_background_24bit,
          SDIFormat.Type.FORMAT_72, SDIFormat.Type.FORMAT_73, SDIFormat.Type.FORMAT_74, SDIFormat.Type.FORMAT_75, SDIFormat.Type.FORMAT_76, SDIFormat.Type.FORMAT_77, SDIFormat.Type.FORMAT_78, SDIFormat.Type.FORMAT_79),
      MQA_2(20, true, R.string.package_hi_res, R.color.format_background_24bit,
              SDIFormat.Type.FORMAT_80, SDIFormat.Type.FORMAT_81, SDIFormat.Type.FORMAT_82, SDIFormat.Type.FORMAT_83, SDIFormat.Type.FORMAT_84, SDIFormat.Type.FORMAT_85, SDIFormat.Type.FORMAT_86, SDIFormat.Type.FORMAT_87),
      /**
       * Fallback for unmatched ids; it carries no formats and is not high quality.
       */
      UNKNOWN(- 1, false, 0, 0);

    private final long                  mSdiId;
    private final boolean               mHighQuality;
    @StringRes private final int        mName;
    @ColorRes private final int         mBadgeColor;
    private final SDIFormat.Type[] mFormats;

    Type(final long sdiId, final boolean highQuality, @StringRes final int name, @ColorRes final int badgeColor, final SDIFormat.Type ... formats) {
      mSdiId        = sdiId;
      mHighQuality  = highQuality;
      mName         = name;
      mBadgeColor   = badgeColor;
      mFormats      = formats;
    }

    /**
     * Linear scan over all constants. It never returns null: any id without a match, including -1,
     * gives UNKNOWN.
     */
    @NonNull public static Type fromSdiId(final long sdiId) {
      for (final Type type : values()) {
        if (type.mSdiId == sdiId) {
          return type;
        }
      }

      return UNKNOWN;
    }

    public boolean isHighQuality() {
      return mHighQuality;
    }
  }

  /**
   * Static methods for working with packages
   */
  @SuppressWarnings({ "unused", "CodeBlock2Expr" })
  final class Util {
    /**
     * Returns a suffix for a given package. If the package has no recognized format, defaultSuffix is returned.
     *
     * @param sdiPackage    Package to get suffix for.
     * @param defaultSuffix Value to return if no format is recognized.
     * @return Suffix of the highest recognized format, or defaultSuffix if none is recognized.
     */
    @Nullable @Contract public static String getFormatSuffix(@NonNull final SDIPackage sdiPackage, @Nullable final String defaultSuffix) {
      // Only formats whose SDI id maps to a known SDIFormat.Type are considered, so unrecognized
      // formats never decide the suffix.
      final List<SDIFormat> formats = sdiPackage.getFormats();

      final List<SDIFormat> interestingFormats = new ArrayList<>(formats.size());
      for (final SDIFormat format : formats) {
        if (SDIFormat.Type.fromSdiId(format.getSdiId()) != SDIFormat.Type.UNKNOWN) {
          interestingFormats.add(format);
        }
      }

      if (!JSAArrayUtil.isNullOrEmpty(interestingFormats)) {
        // The "highest" format is the one with the largest SDI id, not a quality ranking. The
        // strict comparison keeps the first format when ids are equal.
        SDIFormat.Type highestFormat = SDIFormat.Type.UNKNOWN;

        for (final SDIFormat format : interestingFormats) {
          if (format.getSdiId() > highestFormat.getSdiId()) {
            highestFormat = SDIFormat.Type.fromSdiId(format.getSdiId());
          }
        }

        // This guards the case where no recognized format has an id above UNKNOWN's, so
        // defaultSuffix is returned instead.
        if (highestFormat != SDIFormat.Type.UNKNOWN) {
          return highestFormat.shortDescriptionOr(defaultSuffix);
        }
      }

      return defaultSuffix;
    }

    // Uses each package's own isHighQuality, not its Type. Order is preserved, and a new list is
    // always returned, empty for empty input.
    @NonNull
    public static List<SDIPackage> filterHighQuality(@NonNull final List<? extends SDIPackage> sdiPackages) {
      final List<SDIPackage> result = new ArrayList<>(sdiPackages.size());

      for (final SDIPackage sdiPackage : sdiPackages) {
        if (sdiPackage.isHighQuality()) {
          result.add(sdiPackage);
        }
      }

      return result;
    }

    /**
     * Returns all formats from all packages.
     * @param sdiPackaged Packaged to collect formats from.
     * @return All formats, empty if there are no packages.
     */
    @SuppressWarnings("unused")
    @Nullable
    public static List<SDIFormat> getAllFormats(@NonNull final SDIPackaged sdiPackaged) {
      // Formats are concatenated in package order and duplicates are kept. The result is a new
      // list that is empty when there are no packages.
      final List<SDIFormat> allFormats = new ArrayList<>();

      for (final SDIPackage sdiPackage : sdiPackaged.getPackages()) {
        allFormats.addAll(sdiPackage.getFormats());
      }

      return allFormats;
    }

    /**
     * Returns the package with a given SDI ID, or null if no such package exists.
     *
     * @param packageSdiId Package SDI ID.
     * @param sdiPackages  Packages to look through.
     * @return SDIPackage with the given SDI ID, or null if no such package exists.
     */
    @Nullable
    public static SDIPackage findBySdiId(final long packageSdiId, @NonNull final List<? extends SDIPackage> sdiPackages) {
      if (sdiPackages.size() == 0) {
        return null;
      }

      // If several packages share the id, the first one wins.
      for (final SDIPackage sdiPackage : sdiPackages) {
        if (sdiPackage.getSdiId() == packageSdiId) {
          return sdiPackage;
        }
      }

      return null;
    }

    /**
     * Returns a label for a given package. If the package has no recognized format, defaultLabel is returned.
     *
     * @param sdiPackage    Package to get label for.
     * @param defaultLabel  Value to return if no format is recognized.
     * @return Label for the package's formats, or defaultLabel if none is recognized.
     */
    @Nullable @Contract public static String getFormatLabel(@Nullable final SDIPackage sdiPackage, @Nullable final String defaultLabel) {
      // A null package falls straight through to defaultLabel.
      if (sdiPackage != null) {
        final List<SDIFormat> formats = sdiPackage.getFormats();

        final List<SDIFormat> interestingFormats = new ArrayList<>(formats.size());
        for (final SDIFormat format : formats) {
          if (SDIFormat.Type.fromSdiId(format.getSdiId()) != SDIFormat.Type.UNKNOWN) {
            interestingFormats.add(format);
          }
        }

        if (!JSAArrayUtil.isNullOrEmpty(interestingFormats)) {
          // Only a STANDARD package with two or more recognized formats gets a combined label.
          // Every other case uses the single highest format.
          if (sdiPackage.getType() == Type.STANDARD && interestingFormats.size() > 1) {
            final boolean hasMp3_320 = hasFormat33(interestingFormats);
            final boolean hasMp3_256 = hasFormat17(interestingFormats);

            // An exact pair of FORMAT_33 and FORMAT_17 is shown as FORMAT_17's label with a fixed
            // " + ACC" suffix.
            if (interestingFormats.size() == 2 && hasMp3_320 && hasMp3_256) {
              return SDIFormat.Type.FORMAT_17.longDescriptionOr("") + " + ACC";
            }

            // we have a more complex situation, let's go through all the formats and make a "+" string
            final StringBuilder builder = new StringBuilder();

            // Labels are joined in list order. For example, three formats with labels A, B and C
            // give "A + B + C".
            for (final SDIFormat format : interestingFormats) {
              final SDIFormat.Type formatType = SDIFormat.Type.fromSdiId(format.getSdiId());

              if (builder.length() > 0) {
                builder.append(" + ");
              }

              builder.append(formatType.longDescriptionOr(""));
            }

            return builder.toString();
          } else {
            SDIFormat.Type highestFormat = SDIFormat.Type.UNKNOWN;

            for (final SDIFormat sdiFormat : interestingFormats) {
              if (sdiFormat.getSdiId() > highestFormat.getSdiId()) {
                highestFormat = SDIFormat.Type.fromSdiId(sdiFormat.getSdiId());
              }
            }

            if (highestFormat != SDIFormat.Type.UNKNOWN) {
              return highestFormat.longDescriptionOr(defaultLabel);
            }
          }
        }
      }

      return defaultLabel;
    }

    /**
     * Get the cheapest package in the provided Packaged.
     * @param packaged Packaged to get cheapest price for.
     * @return Cheapest package, or null.
     */
    @Nullable
    public static SDIPackage getCheapest(@NonNull final SDIPackaged packaged) {
      // Delegates to the list overload, so an empty package list gives null.
      return getCheapest(packaged.getPackages());
    }

    /**
     * Get the cheapest package in the provided list of packages.
     * @param sdiPackages List of packages to get cheapest price for.
     * @return Cheapest package, or null.
     */
    @Nullable
    public static SDIPackage getCheapest(@NonNull final List<? extends SDIPackage> sdiPackages) {
      // An empty list gives null. A single package is returned without reading its price.
      if (sdiPackages.size() == 0) {
        return null;
      }

      if (sdiPackages.size() == 1) {
        return sdiPackages.get(0);
      }

      SDIPackage result = sdiPackages.get(0);

      for (int i = 1; i < sdiPackages.size(); ++ i) {
        final SDIPackage sdiPackage = sdiPackages.get(i);
        // Compares getRawDisplayPrice. The strict "<" means equal prices keep the earliest package
        // in the list.
        if (sdiPackage.getPrice().getRawDisplayPrice() < result.getPrice().getRawDisplayPrice()) {
          result = sdiPackage;
        }
      }

      return result;
    }

    // Same scan as getCheapest, but by SDI id. Ties keep the earliest package; an empty list gives
    // null.
    @SuppressWarnings("unused")
    @Nullable
    public static SDIPackage getLowestIdPackage(@NonNull final List<? extends SDIPackage> sdiPackages) {
      if (sdiPackages.size() == 0) {
        return null;
      }

      if (sdiPackages.size() == 1) {
        return sdiPackages.get(0);
      }

      SDIPackage result = sdiPackages.get(0);

      for (int i = 1; i < sdiPackages.size(); ++ i) {
        final SDIPackage sdiPackage = sdiPackages.get(i);
        if (sdiPackage.getSdiId() < result.getSdiId()) {
          result = sdiPackage;
        }
      }

      return result;
    }

    // Matches on getType() rather than SDI id. An empty list gives false.
    public static boolean hasFormat33(@NonNull final List<SDIFormat> formats) {
      for (final SDIFormat format : formats) {
        if (format.getType() == SDIFormat.Type.FORMAT_33) {
          return true;
        }
      }

      return false;
    }

    public static boolean hasFormat17(@NonNull final List<SDIFormat> formats) {
      for (final SDIFormat format : formats) {
        if (format.getType() == SDIFormat.Type.FORMAT_17) {
          return true;
        }
      }

      return false;
    }

    public static boolean hasFormat48(@NonNull final List<SDIFormat> formats) {
      for (final SDIFormat format : formats) {
        if (format.getType() == SDIFormat.Type.FORMAT_48) {
          return true;
        }
      }

      return false;
    }
  }
}
