package uk.co.braratra.android.library.ui.fragment.checkout;

/**
 * Lets the host follow the checkout steps from basket setup to purchase end.
 */
abstract interface FragmentListener
{
  public abstract void onBasketReady();
  
  public abstract void onCardsLoaded();
  
  public abstract void onPurchaseFinished();
  
  public abstract void onPurchaseStarted();
}
