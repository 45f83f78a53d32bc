/*
 * Injects the application model and the runtime config into a navigation drawer fragment. attach
 * resolves both bindings and the parent fragment's members binding through the linker, and it must
 * run before injectMembers, which calls get on them. injectMembers sets the fragment's own two
 * fields first. It then passes the same object to the parent binding so that fields declared
 * higher up are injected as well.
 */
package uk.co.braratra.android.library.ui.core;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import nz.co.jsadaggerhelper.android.ui.JDHDaggerSupportFragment;

import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.config.SDIRuntimeConfig;

/**
 * {@link Binding} for {@link SDIBaseNavigationDrawerFragment}.
 */
public final class SDIBaseNavigationDrawerFragment$$InjectAdapter extends Binding<SDIBaseNavigationDrawerFragment> implements MembersInjector<SDIBaseNavigationDrawerFragment> {
  private Binding<SDIApplicationModel> applicationModelBinding;
  private Binding<SDIRuntimeConfig> runtimeConfigBinding;
  private Binding<JDHDaggerSupportFragment> daggerSupportFragmentBinding;

  public SDIBaseNavigationDrawerFragment$$InjectAdapter() {
    // With a null provide key and a members key, this binding only injects an existing fragment,
    // never constructs one, and is not a singleton.
    super(null, "members/uk.co.braratra.android.library.ui.core.SDIBaseNavigationDrawerFragment", false, SDIBaseNavigationDrawerFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    applicationModelBinding = (Binding<SDIApplicationModel>) linker.requestBinding("uk.co.braratra.android.library.SDIApplicationModel", SDIBaseNavigationDrawerFragment.class, getClass().getClassLoader());
    runtimeConfigBinding = (Binding<SDIRuntimeConfig>) linker.requestBinding("uk.co.braratra.android.library.config.SDIRuntimeConfig", SDIBaseNavigationDrawerFragment.class, getClass().getClassLoader());
    // The trailing flags ask for the parent's members binding without requiring it to have
    // injections and mark it as a library binding.
    daggerSupportFragmentBinding = (Binding<JDHDaggerSupportFragment>) linker.requestBinding("members/nz.co.jsadaggerhelper.android.ui.JDHDaggerSupportFragment", SDIBaseNavigationDrawerFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void injectMembers(SDIBaseNavigationDrawerFragment object) {
    object.mModel = applicationModelBinding.get();
    object.mRuntimeConfig = runtimeConfigBinding.get();
    daggerSupportFragmentBinding.injectMembers(object);
  }
}
