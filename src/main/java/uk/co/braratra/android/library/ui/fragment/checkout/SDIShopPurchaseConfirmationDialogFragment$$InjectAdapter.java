/*
 * Supplies the purchase confirmation dialog fragment with its application model, UI model and
 * database helper through the Dagger 1 runtime. The linker calls attach first, which resolves the
 * three dependency bindings by key. injectMembers then copies each binding's current value into
 * the matching fragment field. get builds a fresh fragment and injects it the same way.
 */
package uk.co.braratra.android.library.ui.fragment.checkout;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.SDIUiApplicationModel;
import uk.co.braratra.android.library.eo.SDIDbHelper;

public final class SDIShopPurchaseConfirmationDialogFragment$$InjectAdapter extends Binding<SDIShopPurchaseConfirmationDialogFragment> implements MembersInjector<SDIShopPurchaseConfirmationDialogFragment>, Provider<SDIShopPurchaseConfirmationDialogFragment> {
  private Binding<SDIApplicationModel> modelBinding;
  private Binding<SDIUiApplicationModel> uiModelBinding;
  private Binding<SDIDbHelper> dbHelperBinding;

  public SDIShopPurchaseConfirmationDialogFragment$$InjectAdapter() {
    // The first key lets the fragment be provided, and the second lets an existing instance be
    // member-injected. false marks it as not a singleton, so each get call creates a new fragment.
    super("uk.co.braratra.android.library.ui.fragment.checkout.SDIShopPurchaseConfirmationDialogFragment", "members/uk.co.braratra.android.library.ui.fragment.checkout.SDIShopPurchaseConfirmationDialogFragment", false, SDIShopPurchaseConfirmationDialogFragment.class);
  }

  /**
   * Must run before injectMembers or get, because the three binding fields stay null until then.
   * The fragment class is passed as the requester of each key.
   */
  @Override public void attach(Linker linker) {
    modelBinding = (Binding<SDIApplicationModel>) linker.requestBinding("uk.co.braratra.android.library.SDIApplicationModel", SDIShopPurchaseConfirmationDialogFragment.class, getClass().getClassLoader());
    uiModelBinding = (Binding<SDIUiApplicationModel>) linker.requestBinding("uk.co.braratra.android.library.SDIUiApplicationModel", SDIShopPurchaseConfirmationDialogFragment.class, getClass().getClassLoader());
    dbHelperBinding = (Binding<SDIDbHelper>) linker.requestBinding("uk.co.braratra.android.library.eo.SDIDbHelper", SDIShopPurchaseConfirmationDialogFragment.class, getClass().getClassLoader());
  }

  /**
   * Assigns the fields directly, so the fragment's fields must not be private.
   */
  @Override public void injectMembers(SDIShopPurchaseConfirmationDialogFragment object) {
    object.mModel = modelBinding.get();
    object.mUiModel = uiModelBinding.get();
    object.mDbHelper = dbHelperBinding.get();
  }

  @Override public SDIShopPurchaseConfirmationDialogFragment get() {
    // Relies on the fragment's no-argument constructor, which Android also uses when it recreates
    // fragments.
    SDIShopPurchaseConfirmationDialogFragment result = new SDIShopPurchaseConfirmationDialogFragment();
    injectMembers(result);
    return result;
  }
}
