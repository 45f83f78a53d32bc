/*
 * Builds and fills SDIShopHomeSectionedListFragment instances for Dagger's runtime graph. The
 * Linker calls attach first, which resolves one binding per dependency. After that, get and create
 * build a fragment with its no-argument constructor and pass it to injectMembers. injectMembers
 * assigns the four own fields from their bindings, then lets the base-fragment binding inject the
 * inherited members. Calling get, create or injectMembers before attach fails, because the binding
 * fields are still null.
 */
package uk.co.braratra.android.library.ui.fragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.datahub.SDIDataHub;
import uk.co.braratra.android.library.ui.core.SDIBaseDaggerFragment;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;

/**
 * A {@link Binding} to instantiate {@link SDIShopHomeSectionedListFragment} objects.
 */
public final class SDIShopHomeSectionedListFragment$$InjectAdapter extends Binding<SDIShopHomeSectionedListFragment>
    implements MembersInjector<SDIShopHomeSectionedListFragment>, Provider<SDIShopHomeSectionedListFragment> {
    /**
     * Each binding field stays null until attach runs, and is only read afterwards in
     * injectMembers.
     */
    private Binding<SDIAnalyticsUtil.AnalyticsTracker> analyticsTrackerBinding;
    private Binding<SDIApplicationModel> modelBinding;
    private Binding<SDIRuntimeConfig> runtimeConfigBinding;
    private Binding<SDIDataHub> dataHubBinding;
    private Binding<SDIBaseDaggerFragment> baseFragmentBinding;

    /**
     * Constructor.
     */
    public SDIShopHomeSectionedListFragment$$InjectAdapter() {
        // The first key is the provider key and the "members/" key is the members-injection key
        // for the same class; false marks the binding as not a singleton, so every get builds a
        // new fragment.
        super(
                "uk.co.braratra.android.library.ui.fragment.SDIShopHomeSectionedListFragment",
                "members/uk.co.braratra.android.library.ui.fragment.SDIShopHomeSectionedListFragment",
                false,
                SDIShopHomeSectionedListFragment.class);
    }

    @Override
    public SDIShopHomeSectionedListFragment get() {
        return create();
    }

    @Override
    public void attach(Linker l) {
        analyticsTrackerBinding = (Binding<SDIAnalyticsUtil.AnalyticsTracker>) l.requestBinding("uk.co.braratra.android.library.util.SDIAnalyticsUtil$AnalyticsTracker", SDIShopHomeSectionedListFragment.class, getClass().getClassLoader());
        modelBinding = (Binding<SDIApplicationModel>) l.requestBinding("uk.co.braratra.android.library.SDIApplicationModel", SDIShopHomeSectionedListFragment.class, getClass().getClassLoader());
        runtimeConfigBinding = (Binding<SDIRuntimeConfig>) l.requestBinding("uk.co.braratra.android.library.config.SDIRuntimeConfig", SDIShopHomeSectionedListFragment.class, getClass().getClassLoader());
        dataHubBinding = (Binding<SDIDataHub>) l.requestBinding("uk.co.braratra.android.library.datahub.SDIDataHub", SDIShopHomeSectionedListFragment.class, getClass().getClassLoader());
        // The "members/" key asks for the base class's members injector rather than a provider,
        // and the extra false, true flags relax the need for that class to declare injectable
        // members of its own.
        baseFragmentBinding = (Binding<SDIBaseDaggerFragment>) l.requestBinding("members/uk.co.braratra.android.library.ui.core.SDIBaseDaggerFragment", SDIShopHomeSectionedListFragment.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void injectMembers(SDIShopHomeSectionedListFragment object) {
        object.mAnalyticsTracker = analyticsTrackerBinding.get();
        object.mModel = modelBinding.get();
        object.mRuntimeConfig = runtimeConfigBinding.get();
        object.mDataHub = dataHubBinding.get();
        // Inherited fields are filled after this class's own fields, through the base class's
        // members binding rather than being assigned here.
        baseFragmentBinding.injectMembers(object);
    }

    /**
     * Create a new fragment for {@link SDIShopHomeSectionedListFragment}'s requirements.
     * @return a new {@link SDIShopHomeSectionedListFragment} instance.
     */
    public SDIShopHomeSectionedListFragment create() {
        SDIShopHomeSectionedListFragment fabric = new SDIShopHomeSectionedListFragment();
        injectMembers(fabric);
        return fabric;
    }
}
