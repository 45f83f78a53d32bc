/*
 * Builds and fills SDIShopChartsTrackListFragment objects for the Dagger object graph. attach
 * resolves five bindings by string key: the application model, the database helper, the runtime
 * config, the analytics tracker and the members injector of the base fragment class. injectMembers
 * copies one value from each of the first four into the fragment's fields and then hands the
 * fragment to the base class injector, so attach must have run first. get creates a new fragment
 * on each call and injects it before returning.
 */
package uk.co.braratra.android.library.ui.shop.charts;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.eo.SDIDbHelper;
import uk.co.braratra.android.library.ui.core.SDIBaseDaggerFragment;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;

/**
 * Dagger binding that creates {@link SDIShopChartsTrackListFragment} instances and injects their members.
 */
public final class SDIShopChartsTrackListFragment$$InjectAdapter extends Binding<SDIShopChartsTrackListFragment>
        implements MembersInjector<SDIShopChartsTrackListFragment>, Provider<SDIShopChartsTrackListFragment> {

    private Binding<SDIApplicationModel> modelBinding;
    private Binding<SDIDbHelper> dbHelperBinding;
    private Binding<SDIRuntimeConfig> runtimeConfigBinding;
    private Binding<SDIAnalyticsUtil.AnalyticsTracker> analyticsTrackerBinding;
    /**
     * Unlike the other four, this binding yields no value; it is only used to inject the fields
     * that the superclass declares.
     */
    private Binding<SDIBaseDaggerFragment> fragmentBinding;

    public SDIShopChartsTrackListFragment$$InjectAdapter() {
        // The plain key serves requests for a new fragment and the "members/" key serves injection
        // into an existing one; false means no single instance is cached.
        super("uk.co.braratra.android.library.ui.shop.charts.SDIShopChartsTrackListFragment",
                "members/uk.co.braratra.android.library.ui.shop.charts.SDIShopChartsTrackListFragment", false,
                SDIShopChartsTrackListFragment.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        modelBinding = (Binding<SDIApplicationModel>) linker.requestBinding(
                "uk.co.braratra.android.library.SDIApplicationModel",
                SDIShopChartsTrackListFragment.class,
                getClass().getClassLoader());
        dbHelperBinding = (Binding<SDIDbHelper>) linker.requestBinding(
                "uk.co.braratra.android.library.eo.SDIDbHelper",
                SDIShopChartsTrackListFragment.class,
                getClass().getClassLoader());
        runtimeConfigBinding = (Binding<SDIRuntimeConfig>) linker.requestBinding(
                "uk.co.braratra.android.library.config.SDIRuntimeConfig",
                SDIShopChartsTrackListFragment.class,
                getClass().getClassLoader());
        // The key writes the nested AnalyticsTracker type with a $ separator, as its binary class
        // name, so it must match that form to resolve.
        analyticsTrackerBinding = (Binding<SDIAnalyticsUtil.AnalyticsTracker>) linker.requestBinding(
                "uk.co.braratra.android.library.util.SDIAnalyticsUtil$AnalyticsTracker",
                SDIShopChartsTrackListFragment.class,
                getClass().getClassLoader());
        // The "members/" prefix asks for the superclass members injector rather than a provider,
        // and the two extra flags are passed only on this lookup.
        fragmentBinding = (Binding<SDIBaseDaggerFragment>) linker.requestBinding(
                "members/uk.co.braratra.android.library.ui.core.SDIBaseDaggerFragment",
                SDIShopChartsTrackListFragment.class,
                getClass().getClassLoader(), false, true);
    }

    @Override
    public void injectMembers(SDIShopChartsTrackListFragment fragment) {
        // Each get call asks the matching binding for a value, so whether the fragment shares
        // these objects with others depends on how those bindings are scoped.
        fragment.mModel = modelBinding.get();
        fragment.mDbHelper = dbHelperBinding.get();
        fragment.mRuntimeConfig = runtimeConfigBinding.get();
        fragment.mAnalyticsTracker = analyticsTrackerBinding.get();
        // Called last so that the base class fields are filled after the four fields above;
        // leaving it out would leave everything SDIBaseDaggerFragment expects injected unset.
        fragmentBinding.injectMembers(fragment);
    }

    @Override
    public SDIShopChartsTrackListFragment get() {
        // The no-argument constructor is used, so the fragment has no injected values until
        // injectMembers returns.
        SDIShopChartsTrackListFragment fragment = new SDIShopChartsTrackListFragment();
        injectMembers(fragment);
        return fragment;
    }
}
