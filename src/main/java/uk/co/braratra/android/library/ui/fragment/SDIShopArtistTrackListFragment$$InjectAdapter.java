/*
 * Lets the Dagger object graph build and fill a SDIShopArtistTrackListFragment. attach asks the
 * Linker for the bindings this fragment depends on. injectMembers sets the runtime config field,
 * then hands the same object to the base fragment's members binding. get creates a new fragment
 * and runs injectMembers on it. attach must run before injectMembers or get, because both read the
 * binding fields that attach sets.
 */
package uk.co.braratra.android.library.ui.fragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.ui.core.SDIBaseDaggerFragment;

public final class SDIShopArtistTrackListFragment$$InjectAdapter extends Binding<SDIShopArtistTrackListFragment> implements MembersInjector<SDIShopArtistTrackListFragment>, Provider<SDIShopArtistTrackListFragment> {
  private Binding<SDIRuntimeConfig> runtimeConfigBinding;
  private Binding<SDIBaseDaggerFragment> baseFragmentBinding;

  public SDIShopArtistTrackListFragment$$InjectAdapter() {
    // The first key, the bare class name, is used to provide instances; the second, with the
    // members/ prefix, is used for member injection; false marks the binding as not a singleton.
    super("uk.co.braratra.android.library.ui.fragment.SDIShopArtistTrackListFragment", "members/uk.co.braratra.android.library.ui.fragment.SDIShopArtistTrackListFragment", false, SDIShopArtistTrackListFragment.class);
  }

  public void attach(Linker linker) {
    runtimeConfigBinding = (Binding<SDIRuntimeConfig>)linker.requestBinding("uk.co.braratra.android.library.config.SDIRuntimeConfig", SDIShopArtistTrackListFragment.class, getClass().getClassLoader());
    baseFragmentBinding = (Binding<SDIBaseDaggerFragment>)linker.requestBinding("members/uk.co.braratra.android.library.ui.core.SDIBaseDaggerFragment", SDIShopArtistTrackListFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void injectMembers(SDIShopArtistTrackListFragment object) {
    object.mRuntimeConfig = (SDIRuntimeConfig)runtimeConfigBinding.get();
    baseFragmentBinding.injectMembers(object);
  }

  @Override
  public SDIShopArtistTrackListFragment get() {
    SDIShopArtistTrackListFragment result = new SDIShopArtistTrackListFragment();
    injectMembers(result);
    return result;
  }
}
