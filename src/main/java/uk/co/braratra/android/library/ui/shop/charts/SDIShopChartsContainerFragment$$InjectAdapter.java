/*
 * Creates SDIShopChartsContainerFragment instances for Dagger 1 and fills in their runtime config
 * and model fields. attach must resolve the three bindings through the Linker before use.
 * injectMembers then assigns the config and model, and after that runs the base fragment's field
 * injection. get builds a new fragment and injects it the same way.
 */
package uk.co.braratra.android.library.ui.shop.charts;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.ui.core.SDIBaseDaggerFragment;

/**
 * dagger1.
 */
public final class SDIShopChartsContainerFragment$$InjectAdapter extends Binding<SDIShopChartsContainerFragment> implements MembersInjector<SDIShopChartsContainerFragment>, Provider<SDIShopChartsContainerFragment> {
  private Binding<SDIRuntimeConfig> runtimeConfig;
  private Binding<SDIApplicationModel> model;
  private Binding<SDIBaseDaggerFragment> supertype;

  public SDIShopChartsContainerFragment$$InjectAdapter() {
    // The provide key and the members/ key both name this fragment. false means it is not a
    // singleton.
    super("uk.co.braratra.android.library.ui.shop.charts.SDIShopChartsContainerFragment", "members/uk.co.braratra.android.library.ui.shop.charts.SDIShopChartsContainerFragment", false, SDIShopChartsContainerFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    runtimeConfig = (Binding<SDIRuntimeConfig>) linker.requestBinding("uk.co.braratra.android.library.config.SDIRuntimeConfig", SDIShopChartsContainerFragment.class, getClass().getClassLoader());
    model = (Binding<SDIApplicationModel>) linker.requestBinding("uk.co.braratra.android.library.SDIApplicationModel", SDIShopChartsContainerFragment.class, getClass().getClassLoader());
    // Only the base class's field injection is requested. Its fields may be absent, given the
    // false argument.
    supertype = (Binding<SDIBaseDaggerFragment>) linker.requestBinding("members/uk.co.braratra.android.library.ui.core.SDIBaseDaggerFragment", SDIShopChartsContainerFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void injectMembers(SDIShopChartsContainerFragment object) {
    object.mRuntimeConfig = runtimeConfig.get();
    object.mModel = model.get();
    // Base class fields are injected last, after this fragment's own two fields.
    supertype.injectMembers(object);
  }

  @Override
  public SDIShopChartsContainerFragment get() {
    // The fragment is built with its no-argument constructor and then receives field injection
    // only.
    SDIShopChartsContainerFragment result = new SDIShopChartsContainerFragment();
    injectMembers(result);
    return result;
  }

}
