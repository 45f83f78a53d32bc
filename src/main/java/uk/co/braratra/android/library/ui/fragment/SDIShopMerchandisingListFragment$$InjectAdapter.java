/*
 * Dagger runtime binding that creates and injects SDIShopMerchandisingListFragment instances.
 * attach resolves the SDIDataHub binding and the members binding of SDIBaseFragment. create builds
 * a fragment with the no-argument constructor and hands it to injectMembers. injectMembers sets
 * mDataHub, then delegates the inherited fields to the base binding. attach has to run before get,
 * create or injectMembers, since both binding fields are null until then.
 */
package uk.co.braratra.android.library.ui.fragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

import uk.co.braratra.android.library.datahub.SDIDataHub;
import uk.co.braratra.android.library.ui.core.SDIBaseFragment;

/**
 * A {@link Binding} to instantiate {@link SDIShopMerchandisingListFragment} objects.
 */
public final class SDIShopMerchandisingListFragment$$InjectAdapter extends Binding<SDIShopMerchandisingListFragment>
    implements MembersInjector<SDIShopMerchandisingListFragment>, Provider<SDIShopMerchandisingListFragment> {
    private Binding<SDIDataHub> dataHubBinding;
    private Binding<SDIBaseFragment> baseFragmentBinding;

    /**
     * Constructor.
     */
    public SDIShopMerchandisingListFragment$$InjectAdapter() {
        // Not a singleton, so every get call goes through create and yields a fresh fragment.
        super(
            "uk.co.braratra.android.library.ui.fragment.SDIShopMerchandisingListFragment",
            "members/uk.co.braratra.android.library.ui.fragment.SDIShopMerchandisingListFragment",
            false,
            SDIShopMerchandisingListFragment.class);
    }

    @Override
    public SDIShopMerchandisingListFragment get() {
        return create();
    }

    @Override
    public void attach(Linker l) {
        dataHubBinding = (Binding<SDIDataHub>) l.requestBinding("uk.co.braratra.android.library.datahub.SDIDataHub", SDIShopMerchandisingListFragment.class, getClass().getClassLoader());
        // The members key and the false, true flags request the base class's members injector
        // without requiring it to declare injectable members.
        baseFragmentBinding = (Binding<SDIBaseFragment>) l.requestBinding(
            "members/uk.co.braratra.android.library.ui.core.SDIBaseFragment",
            SDIShopMerchandisingListFragment.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void injectMembers(SDIShopMerchandisingListFragment object) {
        object.mDataHub = dataHubBinding.get();
        baseFragmentBinding.injectMembers(object);
    }

    /**
     * Create a new fragment for {@link SDIShopMerchandisingListFragment}'s requirements.
     * @return a new {@link SDIShopMerchandisingListFragment} instance.
     */
    public SDIShopMerchandisingListFragment create() {
        SDIShopMerchandisingListFragment fabric = new SDIShopMerchandisingListFragment();
        injectMembers(fabric);
        return fabric;
    }
}
