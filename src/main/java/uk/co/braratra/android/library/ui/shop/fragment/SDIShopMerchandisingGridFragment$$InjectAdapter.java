/*
 * Builds and fills SDIShopMerchandisingGridFragment instances for Dagger in the same way as the
 * editorial adapter, but with a SDIDataHub as its one own dependency. attach stores both bindings,
 * get constructs a fragment and injects it, and injectMembers writes mDataHub and then lets the
 * SDIBaseDaggerFragment members binding fill the inherited fields.
 */
package uk.co.braratra.android.library.ui.shop.fragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

import uk.co.braratra.android.library.datahub.SDIDataHub;
import uk.co.braratra.android.library.ui.core.SDIBaseDaggerFragment;

/**
 * Loads dependencies for the merchandising grid fragment.
 */
public final class SDIShopMerchandisingGridFragment$$InjectAdapter extends Binding<SDIShopMerchandisingGridFragment> implements Provider<SDIShopMerchandisingGridFragment>, MembersInjector<SDIShopMerchandisingGridFragment> {

    private Binding<SDIDataHub> dataHubBinding;
    private Binding<SDIBaseDaggerFragment> baseFragmentBinding;

    public SDIShopMerchandisingGridFragment$$InjectAdapter() {
        super("uk.co.braratra.android.library.ui.shop.fragment.SDIShopMerchandisingGridFragment", "members/uk.co.braratra.android.library.ui.shop.fragment.SDIShopMerchandisingGridFragment", false, SDIShopMerchandisingGridFragment.class);
    }

    @Override
    public void attach(Linker linker) {
        dataHubBinding = (Binding<SDIDataHub>) linker.requestBinding("uk.co.braratra.android.library.datahub.SDIDataHub", SDIShopMerchandisingGridFragment.class, getClass().getClassLoader());
        baseFragmentBinding = (Binding<SDIBaseDaggerFragment>) linker.requestBinding("members/uk.co.braratra.android.library.ui.core.SDIBaseDaggerFragment", SDIShopMerchandisingGridFragment.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public SDIShopMerchandisingGridFragment get() {
        SDIShopMerchandisingGridFragment result = new SDIShopMerchandisingGridFragment();
        // A fragment from get is only returned after injection, which fails on a null binding if
        // attach has not run.
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(SDIShopMerchandisingGridFragment object) {
        // The data hub is set before the parent binding runs, so inherited fields are filled last.
        object.mDataHub = dataHubBinding.get();
        baseFragmentBinding.injectMembers(object);
    }
}
