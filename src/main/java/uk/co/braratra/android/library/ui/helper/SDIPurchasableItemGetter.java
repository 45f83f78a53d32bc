/*
 * Read-only purchase data of a packaged item: price, sale price, currency, label, formatted price
 * and sold-out state. copyPurchaseData reads these values.
 */
package uk.co.braratra.android.library.ui.helper;

import uk.co.braratra.android.library.eo.model.SDIPackaged;

public interface SDIPurchasableItemGetter extends SDIPackaged {

    Float getPrice();

    String getCurrencyCode();

    String getLabel();

    Float getSalePrice();

    String getFormattedPrice();

    boolean isSoldOut();
}
