package uk.co.braratra.android.library.util;

/**
 * Shop types shared by the purchase code.
 */
public class SDIShopUtil
{
	/**
	 * How a basket is paid for.
	 */
	public enum PaymentAvenue
	{
		CREDIT_CARD,
		PAYPAL,
		VOUCHER
	}
}
