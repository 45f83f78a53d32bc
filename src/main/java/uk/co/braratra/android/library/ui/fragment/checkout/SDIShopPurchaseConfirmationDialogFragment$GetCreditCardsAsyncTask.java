package uk.co.braratra.android.library.ui.fragment.checkout;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import java.util.List;

import nz.co.jsalibrary.android.tuple.JSATuple;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.SDICreditCard;
import uk.co.braratra.android.library.shop.SDIUiShopHelper;

/**
 * Syncs the saved credit cards, then reads them back from the local database.
 */
class GetCreditCardsAsyncTask extends AsyncTask<Void, Void, JSATuple<SDICreditCard, List<SDICreditCard>>> {
  final SDIShopPurchaseConfirmationDialogFragment fragment;

  private GetCreditCardsAsyncTask(SDIShopPurchaseConfirmationDialogFragment fragment) {
    this.fragment = fragment;
  }

  protected JSATuple<SDICreditCard, List<SDICreditCard>> loadCreditCards(Void... params) {
    // Names the worker thread after the task so it can be picked out in thread dumps.
    Thread.currentThread().setName(getClass().getSimpleName());
    // The sync runs before the reads so the query sees the updated cards.
    SDIUiShopHelper.syncCreditCards(SDIApplication.getInstance().getApplicationContext(), this.fragment.mModel);
    SQLiteDatabase database = this.fragment.mDbHelper.getReadableDatabase();
    List cards = SDICreditCard.getAllCards(database);
    // First holds the default card and second holds all cards.
    return new JSATuple(SDICreditCard.getDefaultCard(database), cards);
  }

  protected void deliverCreditCards(JSATuple<SDICreditCard, List<SDICreditCard>> result) {
    super.onPostExecute(result);
    // The tuple is unpacked in reverse order to match setCreditCards(list, default).
    this.fragment.setCreditCards((List) result.getSecond(), (SDICreditCard) result.getFirst());
  }

  @Override
  protected JSATuple<SDICreditCard, List<SDICreditCard>> doInBackground(Void... params) {
    return loadCreditCards(params);
  }

  @Override
  protected void onPostExecute(JSATuple<SDICreditCard, List<SDICreditCard>> result) {
    deliverCreditCards(result);
  }
}
