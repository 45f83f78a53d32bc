/*
 * Injects a SDIBaseStoreSearchFragment's fields through Dagger: attach asks the linker for one
 * binding per dependency and keeps them in fields, and injectMembers later takes a value from each
 * into the fragment and then hands the fragment to the SDIBaseDaggerFragment members binding.
 * attach must run before injectMembers, since the binding fields stay null until then. No instance
 * is ever created here.
 */
package uk.co.braratra.android.library.ui.shop.fragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.ui.core.SDIBaseDaggerFragment;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;

/**
 * Loads dependencies for SDIBaseStoreSearchFragment.
 */
public final class SDIBaseStoreSearchFragment$$InjectAdapter extends Binding<SDIBaseStoreSearchFragment> implements MembersInjector<SDIBaseStoreSearchFragment> {

    private Binding<SDIApplicationModel> modelBinding;
    private Binding<SDIAnalyticsUtil.AnalyticsTracker> trackerBinding;
    private Binding<SDIRuntimeConfig> runtimeConfigBinding;
    private Binding<EventBus> eventBusBinding;
    private Binding<SDIBaseDaggerFragment> fragmentBinding;

    /**
     * The provide key is null and there is no get method, so this binding can only fill an
     * existing fragment, never build one.
     */
    public SDIBaseStoreSearchFragment$$InjectAdapter() {
        super(null, "members/uk.co.braratra.android.library.ui.shop.fragment.SDIBaseStoreSearchFragment", false, SDIBaseStoreSearchFragment.class);
    }

    @Override
    public void attach(Linker linker) {
        modelBinding = (Binding<SDIApplicationModel>) linker.requestBinding("uk.co.braratra.android.library.SDIApplicationModel", SDIBaseStoreSearchFragment.class, getClass().getClassLoader());
        trackerBinding = (Binding<SDIAnalyticsUtil.AnalyticsTracker>) linker.requestBinding("uk.co.braratra.android.library.util.SDIAnalyticsUtil$AnalyticsTracker", SDIBaseStoreSearchFragment.class, getClass().getClassLoader());
        runtimeConfigBinding = (Binding<SDIRuntimeConfig>) linker.requestBinding("uk.co.braratra.android.library.config.SDIRuntimeConfig", SDIBaseStoreSearchFragment.class, getClass().getClassLoader());
        eventBusBinding = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", SDIBaseStoreSearchFragment.class, getClass().getClassLoader());
        // The members/ key asks for the parent class's field injector, so inherited fields get
        // filled too.
        fragmentBinding = (Binding<SDIBaseDaggerFragment>) linker.requestBinding("members/uk.co.braratra.android.library.ui.core.SDIBaseDaggerFragment", SDIBaseStoreSearchFragment.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void injectMembers(SDIBaseStoreSearchFragment object) {
        // The four own fields are set first, then the inherited ones through the parent's binding
        // in the last step.
        object.mModel = modelBinding.get();
        object.mTracker = trackerBinding.get();
        object.mRuntimeConfig = runtimeConfigBinding.get();
        object.mEventBus = eventBusBinding.get();
        fragmentBinding.injectMembers(object);
    }
}
