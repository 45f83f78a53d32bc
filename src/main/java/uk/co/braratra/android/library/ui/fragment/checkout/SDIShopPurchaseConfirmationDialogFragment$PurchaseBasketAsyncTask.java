package uk.co.braratra.android.library.ui.fragment.checkout;

import android.os.AsyncTask;
import android.support.annotation.Nullable;

import nz.co.jsalibrary.android.util.JSALogUtil;

import uk.co.braratra.android.library.eo.SDIBasket;
import uk.co.braratra.android.library.eo.SDICreditCard;
import uk.co.braratra.android.library.shop.SDIUiShopHelper;
import uk.co.braratra.android.library.util.SDIShopUtil;

/**
 * Charges the basket off the main thread. A null result means success; anything else is the error
 * to show.
 */
class PurchaseBasketAsyncTask extends AsyncTask<Object, Void, SDIBasket.BasketError> {
  private final SDICreditCard card;
  final SDIShopPurchaseConfirmationDialogFragment fragment;
  private final SDIShopUtil.PaymentAvenue paymentAvenue;

  private PurchaseBasketAsyncTask(SDIShopPurchaseConfirmationDialogFragment fragment, SDICreditCard creditCard, SDIShopUtil.PaymentAvenue paymentAvenue) {
      this.fragment = fragment;
      this.card = creditCard;
    this.paymentAvenue = paymentAvenue;
  }

  @Nullable
  protected SDIBasket.BasketError purchaseBasket(Object... params) {
    Thread.currentThread().setName(getClass().getName());
    // The chosen card goes on the basket, and any earlier error is cleared before the call. A
    // stale error then cannot leak into this attempt.
    SDIShopPurchaseConfirmationDialogFragment.getBasket(this.fragment).setCreditCard(card);
    SDIShopPurchaseConfirmationDialogFragment.getBasket(this.fragment).setError((SDIBasket.BasketError) null);
    try {
      return SDIUiShopHelper.purchaseBasket(SDIShopPurchaseConfirmationDialogFragment.getBasket(this.fragment), this.paymentAvenue);
    }
    catch (Exception e) {
      JSALogUtil.logError("error purchasing basket", e);
    }
    return SDIBasket.BasketError.UNKNOWN;
  }

  protected void handleResult(SDIBasket.BasketError basketError) {
    super.onPostExecute(basketError);
    // On success the busy state is left as it is and the finish notice takes over. Only the error
    // path clears busy.
    if (basketError == null) {
      SDIShopPurchaseConfirmationDialogFragment.notifyPurchaseFinished(this.fragment);
      return;
    }
    else {
      SDIShopPurchaseConfirmationDialogFragment.showError(this.fragment, basketError);
      SDIShopPurchaseConfirmationDialogFragment.setBusy(this.fragment, false);
    }
  }

  @Nullable
  @Override
  protected SDIBasket.BasketError doInBackground(Object... params) {
    return purchaseBasket(params);
  }

  @Override
  protected void onPostExecute(SDIBasket.BasketError basketError) {
    handleResult(basketError);
  }
}
