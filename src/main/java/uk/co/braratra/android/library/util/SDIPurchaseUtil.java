/*
 * Declares only a callback interface, onPurchase, which receives a long byte count.
 */
package uk.co.braratra.android.library.util;

public class SDIPurchaseUtil
{
	public interface OnCurrentPurchaseListener
	{
		void onPurchase(long bytesPurchased);
	}
}
