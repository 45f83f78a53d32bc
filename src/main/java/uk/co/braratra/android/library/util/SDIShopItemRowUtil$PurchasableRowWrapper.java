package uk.co.braratra.android.library.util;

import android.support.annotation.Nullable;
import android.widget.TextView;

/** Provides a standardized interface for purchasable release/track rows. */
interface PurchasableRowWrapper
{
	/**
	 * Callers must handle null.
	 */
	@Nullable
	TextView getBuyButton();
}
