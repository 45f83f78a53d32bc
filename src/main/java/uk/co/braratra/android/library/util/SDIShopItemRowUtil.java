package uk.co.braratra.android.library.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import uk.co.braratra.android.library.R;
import uk.co.braratra.android.library.ui.helper.SDIPurchasableItemGetter;

/**
 * Binds the parts that every purchasable shop row shares.
 */
public class SDIShopItemRowUtil
{
	/** Provides a standardized interface for purchasable release/track rows. */
	public interface PurchasableRowWrapper
	{
		/**
		 * Callers must handle null.
		 */
		@Nullable
		TextView getBuyButton();
	}

	/**
	 * Shows the item's price on the row's buy button, or that it is sold out. A row without a buy
	 * button is left as it is.
	 *
	 * @param context    a context
	 * @param rowWrapper the row
	 * @param item       the release or track the row shows
	 */
	public static void bindPurchasableRow(@NonNull final Context context,
	                                      @NonNull final PurchasableRowWrapper rowWrapper,
	                                      @NonNull final SDIPurchasableItemGetter item)
	{
		final TextView buyButton = rowWrapper.getBuyButton();
		if(buyButton == null)
		{
			return;
		}

		if(item.isSoldOut())
		{
			buyButton.setText(context.getString(R.string.util_sold_out));
			buyButton.setEnabled(false);
			return;
		}

		// without a price to show, the button just offers to buy
		final String formattedPrice = item.getFormattedPrice();
		buyButton.setText(TextUtils.isEmpty(formattedPrice) ? context.getString(R.string.util_buy) : formattedPrice);
		buyButton.setEnabled(true);
	}
}
