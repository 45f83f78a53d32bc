/*
 * Builds and fills SDIShopChartsReleaseListFragment objects for the Dagger object graph. The
 * linker first calls attach, which looks up by string key the bindings for the application model,
 * the runtime config and the members of the base fragment class. get and injectMembers then read
 * those bindings, so neither may run before attach, or the binding fields are still null. Each
 * call to get makes a new fragment and passes it to injectMembers.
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
 * Dagger binding that creates {@link SDIShopChartsReleaseListFragment} instances and injects their members.
 */
public final class SDIShopChartsReleaseListFragment$$InjectAdapter extends Binding<SDIShopChartsReleaseListFragment>
        implements MembersInjector<SDIShopChartsReleaseListFragment>, Provider<SDIShopChartsReleaseListFragment> {

    private Binding<SDIApplicationModel> modelBinding;
    private Binding<SDIRuntimeConfig> runtimeConfigBinding;
    private Binding<SDIBaseDaggerFragment> fragmentBinding;

    public SDIShopChartsReleaseListFragment$$InjectAdapter() {
        // The first key is the one callers request to obtain a fragment, the "members/" key is for
        // injecting an existing one, and false marks the binding as not a singleton, which is why
        // get never reuses an instance.
        super("uk.co.braratra.android.library.ui.shop.charts.SDIShopChartsReleaseListFragment",
                "members/uk.co.braratra.android.library.ui.shop.charts.SDIShopChartsReleaseListFragment", false,
                SDIShopChartsReleaseListFragment.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        modelBinding = (Binding<SDIApplicationModel>) linker.requestBinding(
                "uk.co.braratra.android.library.SDIApplicationModel",
                SDIShopChartsReleaseListFragment.class,
                getClass().getClassLoader());
        runtimeConfigBinding = (Binding<SDIRuntimeConfig>) linker.requestBinding(
                "uk.co.braratra.android.library.config.SDIRuntimeConfig",
                SDIShopChartsReleaseListFragment.class,
                getClass().getClassLoader());
        // This key names the members injector of the superclass, not a provider, and the trailing
        // flags are passed only on this lookup.
        fragmentBinding = (Binding<SDIBaseDaggerFragment>) linker.requestBinding(
                "members/uk.co.braratra.android.library.ui.core.SDIBaseDaggerFragment",
                SDIShopChartsReleaseListFragment.class,
                getClass().getClassLoader(), false, true);
    }

    @Override
    public void injectMembers(SDIShopChartsReleaseListFragment fragment) {
        fragment.mModel = modelBinding.get();
        fragment.mRuntimeConfig = runtimeConfigBinding.get();
        // Runs after this class's own fields are set so that fields declared in
        // SDIBaseDaggerFragment are filled as well; without it the base class members would stay
        // unset.
        fragmentBinding.injectMembers(fragment);
    }

    @Override
    public SDIShopChartsReleaseListFragment get() {
        SDIShopChartsReleaseListFragment fragment = new SDIShopChartsReleaseListFragment();
        injectMembers(fragment);
        return fragment;
    }
}
