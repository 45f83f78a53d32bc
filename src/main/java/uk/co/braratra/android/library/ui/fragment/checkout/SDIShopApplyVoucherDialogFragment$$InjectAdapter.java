/*
 * Creates SDIShopApplyVoucherDialogFragment instances and fills their mModel field from an
 * SDIApplicationModel binding. attach must run first, since only it sets the binding that
 * injectMembers reads. get and createInstance build a fragment and inject it in one step.
 */
package uk.co.braratra.android.library.ui.fragment.checkout;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

import uk.co.braratra.android.library.SDIApplicationModel;

public final class SDIShopApplyVoucherDialogFragment$$InjectAdapter
  extends Binding<SDIShopApplyVoucherDialogFragment>
  implements MembersInjector<SDIShopApplyVoucherDialogFragment>, Provider<SDIShopApplyVoucherDialogFragment>
{
  private Binding<SDIApplicationModel> applicationModelBinding;
  
  public SDIShopApplyVoucherDialogFragment$$InjectAdapter()
  {
    // Registers the class under a provider key and a members key. Passing false means it is not a
    // singleton, so each get returns a new fragment.
    super("uk.co.braratra.android.library.ui.fragment.checkout.SDIShopApplyVoucherDialogFragment", "members/uk.co.braratra.android.library.ui.fragment.checkout.SDIShopApplyVoucherDialogFragment", false, SDIShopApplyVoucherDialogFragment.class);
  }
  
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker)
  {
    // The binding is requested by key name with the fragment class as requester. Until this runs
    // it is null, and injectMembers would throw.
    this.applicationModelBinding = (Binding<SDIApplicationModel>) linker.requestBinding("uk.co.braratra.android.library.SDIApplicationModel", SDIShopApplyVoucherDialogFragment.class, getClass().getClassLoader());
  }
  
  public SDIShopApplyVoucherDialogFragment createInstance()
  {
    SDIShopApplyVoucherDialogFragment fragment = new SDIShopApplyVoucherDialogFragment();
    // The model is set before the fragment is returned, so callers never see a fragment without
    // it.
    injectMembers(fragment);
    return fragment;
  }
  
  @Override
  public SDIShopApplyVoucherDialogFragment get()
  {
    return createInstance();
  }
  
  @Override
  public void injectMembers(SDIShopApplyVoucherDialogFragment fragment)
  {
    fragment.mModel = ((SDIApplicationModel)this.applicationModelBinding.get());
  }
}
