/*
 * Lets the Dagger object graph create and fill a SDIShopEditorialListFragment. attach resolves the
 * application model binding and the members binding of SDIBaseDaggerFragment through the Linker.
 * injectMembers sets mModel first and then injects the inherited fields. get constructs a fragment
 * and injects it before returning it. attach has to run first, or both methods would use null
 * bindings.
 */
package uk.co.braratra.android.library.ui.fragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.ui.core.SDIBaseDaggerFragment;

public final class SDIShopEditorialListFragment$$InjectAdapter extends Binding<SDIShopEditorialListFragment> implements MembersInjector<SDIShopEditorialListFragment>, Provider<SDIShopEditorialListFragment> {
  private Binding<SDIApplicationModel> modelBinding;
  private Binding<SDIBaseDaggerFragment> baseFragmentBinding;

  public SDIShopEditorialListFragment$$InjectAdapter() {
    super("uk.co.braratra.android.library.ui.fragment.SDIShopEditorialListFragment", "members/uk.co.braratra.android.library.ui.fragment.SDIShopEditorialListFragment", false, SDIShopEditorialListFragment.class);
  }

  public void attach(Linker linker) {
    modelBinding = (Binding<SDIApplicationModel>)linker.requestBinding("uk.co.braratra.android.library.SDIApplicationModel", SDIShopEditorialListFragment.class, getClass().getClassLoader());
    // The trailing flags request the superclass's members binding without requiring it to have
    // injectable fields and mark it as a library binding, so linking still succeeds when the base
    // class injects nothing.
    baseFragmentBinding = (Binding<SDIBaseDaggerFragment>)linker.requestBinding("members/uk.co.braratra.android.library.ui.core.SDIBaseDaggerFragment", SDIShopEditorialListFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void injectMembers(SDIShopEditorialListFragment object) {
    object.mModel = (SDIApplicationModel)modelBinding.get();
    baseFragmentBinding.injectMembers(object);
  }

  @Override
  public SDIShopEditorialListFragment get() {
    SDIShopEditorialListFragment result = new SDIShopEditorialListFragment();
    injectMembers(result);
    return result;
  }
}
