package uk.co.braratra.android.library.ui.fragment.checkout;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.Nullable;

import nz.co.jsalibrary.android.tuple.JSATuple;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.SDIBasket;
import uk.co.braratra.android.library.shop.SDIUiShopHelper;

/**
 * Fills the shared basket from the model's purchase item and context off the main thread.
 */
class SetupBasketAsyncTask extends AsyncTask<Void, Void, SDIBasket.BasketError> {
  final SDIShopPurchaseConfirmationDialogFragment fragment;

  private SetupBasketAsyncTask(SDIShopPurchaseConfirmationDialogFragment fragment) {
    this.fragment = fragment;
  }

  @Nullable
  protected SDIBasket.BasketError setupBasket(Void... params) {
    Thread.currentThread().setName(getClass().getSimpleName());
    Context context = SDIApplication.getInstance().getApplicationContext();
    JSATuple itemTuple = this.fragment.mModel.getPurchaseItemTuple();
    JSATuple contextTuple = this.fragment.mModel.getPurchaseContextTuple();
    // setupBasket reports failure by storing an error on the basket, so the result is read back
    // from the basket, not from the call.
    SDIUiShopHelper.setupBasket(context, this.fragment.mModel, itemTuple, contextTuple, SDIShopPurchaseConfirmationDialogFragment.getBasket(this.fragment));
    return SDIShopPurchaseConfirmationDialogFragment.getBasket(this.fragment).getError();
  }

  /**
   * A null error is passed on too, which clears any error shown before.
   */
  protected void handleSetupResult(@Nullable SDIBasket.BasketError basketError) {
    SDIShopPurchaseConfirmationDialogFragment.setError(this.fragment, basketError);
    // The spinner is refreshed after the basket setup finishes.
    SDIShopPurchaseConfirmationDialogFragment.getSpinnerAdapter(this.fragment).notifyDataSetChanged();
  }

  @Nullable
  @Override
  protected SDIBasket.BasketError doInBackground(Void... params) {
    return setupBasket(params);
  }

  @Override
  protected void onPostExecute(@Nullable SDIBasket.BasketError basketError) {
    handleSetupResult(basketError);
  }
}
