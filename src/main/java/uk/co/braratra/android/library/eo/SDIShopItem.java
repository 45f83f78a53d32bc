package uk.co.braratra.android.library.eo;

import android.support.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import nz.co.jsalibrary.android.util.JSAObjectUtil;

import uk.co.braratra.android.library.eo.model.SDIPackage;
import uk.co.braratra.android.library.eo.model.util.SDILegacyPriceHelper;
import uk.co.braratra.android.library.ui.helper.SDIPurchasableItem;
import uk.co.braratra.android.library.ui.helper.SDIPurchasableItemGetter;

/**
 * Shop item that handles API shop items
 *
 */
public class SDIShopItem extends SDIItem implements Serializable, SDIPurchasableItem.Setter, SDIPurchasableItemGetter {

  /**
   * {@link Serializable}
   */
  private static final long serialVersionUID = -1096214960155889915L;

  /**
   * Stays null until the first call to setPrice, setSalePrice or setCurrencyCode, each of which
   * creates it on demand.
   */
  protected SDILegacyPriceHelper mLegacyPriceHelper;
  int type;
  String chartNumber;

  /**
   * Maps a chart name to a type code; any name not listed falls back to 4, the same code as
   * "featured-products-last-week".
   */
  public static int typeFromChartName(String chartName) {
    if (JSAObjectUtil.areEqual(chartName, "featured-products-last-week")) {
      return 4;
    } else if (JSAObjectUtil.areEqual(chartName, "new-albums")) {
      return 5;
    } else if (JSAObjectUtil.areEqual(chartName, "new-tracks")) {
      return 11;
    } else if (JSAObjectUtil.areEqual(chartName, "promo_selection")) {
      return 6;
    } else if (JSAObjectUtil.areEqual(chartName, "new-preorders")) {
      return 7;
    } else if (JSAObjectUtil.areEqual(chartName, "new-hd")) {
      return 12;
    }
    return 4;
  }


  public int getType() {
    return type;
  }

  /**
   * Set price field with new price through {@link SDILegacyPriceHelper}, creating the helper if needed.
   *
   * @param price {@link Float}
   */
  @Override
  public final void setPrice(Float price) {
    if (mLegacyPriceHelper == null) {
      mLegacyPriceHelper = new SDILegacyPriceHelper();
    }

    mLegacyPriceHelper.setRawPrice(price);
  }

  public void setChartNumber(String chartNumber) {
    this.chartNumber = chartNumber;
  }

  public String getChartNumber() {
    return chartNumber;
  }

  public void setType(int type) {
    this.type = type;
  }

  /**
   * Set sale price field with new price through {@link SDILegacyPriceHelper}, creating the helper if needed.
   *
   * @param price {@link Float}
   */
  @Override
  public final void setSalePrice(Float price) {
    if (mLegacyPriceHelper == null) {
      mLegacyPriceHelper = new SDILegacyPriceHelper();
    }

    // The sale price is kept as the helper's raw retail price, not as a separate sale field.
    mLegacyPriceHelper.setRawRetailPrice(price);
  }

  /**
   * Get price through {@link SDIPurchasableItem.Helper}.
   *
   * @return {@link Float}
   */
  @Override
  public final Float getPrice() {
    // Reads go through the shared Helper with this item, not straight to mLegacyPriceHelper.
    return SDIPurchasableItem.Helper.getPrice(this);
  }

  /**
   * Get currency code through {@link SDIPurchasableItem.Helper}.
   *
   * @return {@link String}
   */
  @Override
  public final String getCurrencyCode() {
    return SDIPurchasableItem.Helper.getCurrencyCode(this);
  }

  /**
   * Get package list.
   *
   * @return {@link List} of {@link SDIPackage} held by the price helper, or an empty list if there is none.
   */
  @Override
  @NonNull
  public List<? extends SDIPackage> getPackages() {
    // Without a helper a new empty list is returned each call, so adding to it never changes the
    // item.
    if (mLegacyPriceHelper != null) {
      return mLegacyPriceHelper.getPackages();
    }

    return new ArrayList<>();
  }

  /**
   * Set currency code field with new currency code through {@link SDILegacyPriceHelper}, creating the helper
   * if needed.
   *
   * @param currencyCode {@link String}
   */
  @Override
  public final void setCurrencyCode(String currencyCode) {
    if (mLegacyPriceHelper == null) {
      mLegacyPriceHelper = new SDILegacyPriceHelper();
    }

    mLegacyPriceHelper.setCurrencyCode(currencyCode);
  }

  /**
   * These getters are final, so subclasses cannot change how the values are derived from Helper.
   */
  @Override
  public final String getLabel() {
    return SDIPurchasableItem.Helper.getLabel(this);
  }

  @Override
  public final Float getSalePrice() {
    return SDIPurchasableItem.Helper.getSalePrice(this);
  }

  @Override
  public final String getFormattedPrice() {
    return SDIPurchasableItem.Helper.getFormattedPrice(this);
  }

  @Override
  public final boolean isSoldOut() {
    return SDIPurchasableItem.Helper.isSoldOut(this);
  }
}
