/*
 * Builds and fills SDIShopRecommendedReleaseListFragment for Dagger's runtime graph. attach looks
 * up bindings for the application model, the runtime config and the members injector of
 * SDIBaseDaggerListFragment. get makes a fresh fragment with the no-argument constructor and
 * passes it to injectMembers. injectMembers sets the two fields and then delegates to the base
 * class binding. attach must run before either call, or the null bindings throw.
 */
package uk.co.braratra.android.library.ui.fragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.ui.core.SDIBaseDaggerListFragment;

/**
 * Dagger binding that creates and injects {@link SDIShopRecommendedReleaseListFragment}.
 */
public final class SDIShopRecommendedReleaseListFragment$$InjectAdapter extends Binding<SDIShopRecommendedReleaseListFragment> implements Provider<SDIShopRecommendedReleaseListFragment>, MembersInjector<SDIShopRecommendedReleaseListFragment> {
  private Binding<SDIApplicationModel> modelBinding;

  private Binding<SDIRuntimeConfig> runtimeConfigBinding;

  /**
   * Members-only binding for the list base class: it injects fields declared there but never
   * constructs anything.
   */
  private Binding<SDIBaseDaggerListFragment> baseListFragmentBinding;

  public SDIShopRecommendedReleaseListFragment$$InjectAdapter() {
    // The non-members key serves get and the members/ key serves injectMembers; false marks it as
    // not a singleton, so each get returns a new fragment.
    super("uk.co.braratra.android.library.ui.fragment.SDIShopRecommendedReleaseListFragment", "members/uk.co.braratra.android.library.ui.fragment.SDIShopRecommendedReleaseListFragment", false, SDIShopRecommendedReleaseListFragment.class);
  }

  /** Used internally to link bindings/providers together at run time
    * according to their dependency graph.
    **/
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    modelBinding = (Binding<SDIApplicationModel>) linker.requestBinding("uk.co.braratra.android.library.SDIApplicationModel", SDIShopRecommendedReleaseListFragment.class, getClass().getClassLoader());
    runtimeConfigBinding = (Binding<SDIRuntimeConfig>) linker.requestBinding("uk.co.braratra.android.library.config.SDIRuntimeConfig", SDIShopRecommendedReleaseListFragment.class, getClass().getClassLoader());
    // mustHaveInjections false lets a base class without injected fields link anyway; library true
    // keeps this binding from being reported as unused.
    baseListFragmentBinding = (Binding<SDIBaseDaggerListFragment>) linker.requestBinding("members/uk.co.braratra.android.library.ui.core.SDIBaseDaggerListFragment", SDIShopRecommendedReleaseListFragment.class, getClass().getClassLoader(), false, true);
  }

  /* Used internally to retrieve objects from a factory. */
  
  @Override
  public SDIShopRecommendedReleaseListFragment get() {
    SDIShopRecommendedReleaseListFragment injectedInstance = new SDIShopRecommendedReleaseListFragment();
    injectMembers(injectedInstance);
    return injectedInstance;
  }

  /* Used internally to inject an existing object. */
  @Override
  public void injectMembers(SDIShopRecommendedReleaseListFragment instance) {
    instance.mModel = modelBinding.get();
    instance.mRuntimeConfig = runtimeConfigBinding.get();
    // This runs after the subclass fields are set, so injection is finished only once the base
    // list fragment's fields are filled here.
    baseListFragmentBinding.injectMembers(instance);
  }
}
