/*
 * Lets Dagger both build and fill a SDIShopEditorialGridFragment: attach resolves the model
 * binding and the parent's members binding, get creates a fragment with its no-argument
 * constructor and runs injectMembers on it, and injectMembers sets mModel before passing the
 * object on for inherited fields. Both get and injectMembers need attach to have run first.
 */
package uk.co.braratra.android.library.ui.shop.fragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.ui.core.SDIBaseDaggerFragment;

/**
 * Loads dependencies into the fragment.
 */
public final class SDIShopEditorialGridFragment$$InjectAdapter extends Binding<SDIShopEditorialGridFragment> implements javax.inject.Provider<SDIShopEditorialGridFragment>, MembersInjector<SDIShopEditorialGridFragment> {

    private Binding<SDIApplicationModel> modelBinding;
    private Binding<SDIBaseDaggerFragment> baseFragmentBinding;

    public SDIShopEditorialGridFragment$$InjectAdapter() {
        // Unlike the search fragment adapter, a provide key is given, which matches the get method
        // this class offers.
        super("uk.co.braratra.android.library.ui.shop.fragment.SDIShopEditorialGridFragment", "members/uk.co.braratra.android.library.ui.shop.fragment.SDIShopEditorialGridFragment", false, SDIShopEditorialGridFragment.class);
    }

    @Override
    public void attach(Linker linker) {
        modelBinding = (Binding<SDIApplicationModel>) linker.requestBinding("uk.co.braratra.android.library.SDIApplicationModel", SDIShopEditorialGridFragment.class, getClass().getClassLoader());
        baseFragmentBinding = (Binding<SDIBaseDaggerFragment>) linker.requestBinding("members/uk.co.braratra.android.library.ui.core.SDIBaseDaggerFragment", SDIShopEditorialGridFragment.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public SDIShopEditorialGridFragment get() {
        SDIShopEditorialGridFragment result = new SDIShopEditorialGridFragment();
        // Injection happens before return, so callers never see a fragment with mModel unset.
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(SDIShopEditorialGridFragment object) {
        object.mModel = modelBinding.get();
        baseFragmentBinding.injectMembers(object);
    }
}
