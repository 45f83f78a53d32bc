/*
 * Supplies and injects SDIShopArtistReleaseListFragment instances for Dagger. attach must run
 * first: it asks the Linker for the SDIRuntimeConfig binding and for the members binding of
 * SDIBaseDaggerFragment, and keeps both in fields. get builds a fragment with the no-argument
 * constructor and hands it to injectMembers, which sets mRuntimeConfig and then lets the
 * base-class binding fill the inherited fields.
 */
package uk.co.braratra.android.library.ui.fragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.ui.core.SDIBaseDaggerFragment;

/**
 * Dagger dependency injection adapter
 */
public final class SDIShopArtistReleaseListFragment$$InjectAdapter extends Binding<SDIShopArtistReleaseListFragment> implements Provider<SDIShopArtistReleaseListFragment>, MembersInjector<SDIShopArtistReleaseListFragment> {
    /**
     * Set in attach and read by injectMembers, so injectMembers cannot work before attach has run.
     */
    private Binding<SDIRuntimeConfig> runtimeConfigBinding;
    private Binding<SDIBaseDaggerFragment> baseFragmentBinding;

    public SDIShopArtistReleaseListFragment$$InjectAdapter() {
        // Registers both the class-name key and the "members/" key, so one adapter serves requests
        // for new instances and for injecting existing ones; false marks it as not a singleton.
        super("uk.co.braratra.android.library.ui.fragment.SDIShopArtistReleaseListFragment", "members/uk.co.braratra.android.library.ui.fragment.SDIShopArtistReleaseListFragment", false, SDIShopArtistReleaseListFragment.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        runtimeConfigBinding = (Binding<SDIRuntimeConfig>) linker.requestBinding("uk.co.braratra.android.library.config.SDIRuntimeConfig", SDIShopArtistReleaseListFragment.class, getClass().getClassLoader());
        baseFragmentBinding = (Binding<SDIBaseDaggerFragment>) linker.requestBinding("members/uk.co.braratra.android.library.ui.core.SDIBaseDaggerFragment", SDIShopArtistReleaseListFragment.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public SDIShopArtistReleaseListFragment get() {
        SDIShopArtistReleaseListFragment result = new SDIShopArtistReleaseListFragment();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(SDIShopArtistReleaseListFragment object) {
        object.mRuntimeConfig = runtimeConfigBinding.get();
        // Runs after the subclass field so SDIBaseDaggerFragment's own fields are filled by that
        // class's binding.
        baseFragmentBinding.injectMembers(object);
    }
}
