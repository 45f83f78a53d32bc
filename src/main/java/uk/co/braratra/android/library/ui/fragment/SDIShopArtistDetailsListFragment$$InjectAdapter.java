/*
 * Creates and injects SDIShopArtistDetailsListFragment objects for a Dagger object graph. The
 * linker must call attach first, which stores the model, runtime config and base-class members
 * bindings in fields. After that, get and createInstance build a fragment with its no-argument
 * constructor and pass it to injectMembers, which sets the fragment's two own fields and then
 * hands it to the base class's members binding.
 */
package uk.co.braratra.android.library.ui.fragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.ui.core.SDIBaseDaggerFragment;

/**
 * One object serves as the binding, the provider and the members injector for the fragment, so
 * both the plain key and the members key resolve here.
 */
public final class SDIShopArtistDetailsListFragment$$InjectAdapter extends Binding<SDIShopArtistDetailsListFragment> implements MembersInjector<SDIShopArtistDetailsListFragment>, Provider<SDIShopArtistDetailsListFragment> {
    private Binding<SDIApplicationModel> applicationModelBinding;
    private Binding<SDIRuntimeConfig> runtimeConfigBinding;
    private Binding<SDIBaseDaggerFragment> baseFragmentBinding;

    /**
     * The false flag marks the binding as not a singleton, which matches get building a new
     * fragment on each call.
     */
    public SDIShopArtistDetailsListFragment$$InjectAdapter() {
        super(
                "uk.co.braratra.android.library.ui.fragment.SDIShopArtistDetailsListFragment",
                "members/uk.co.braratra.android.library.ui.fragment.SDIShopArtistDetailsListFragment",
                false,
                SDIShopArtistDetailsListFragment.class
        );
    }

    @Override
    public SDIShopArtistDetailsListFragment get() {
        return createInstance();
    }

    /**
     * Looks up all three dependency bindings by key. This must run before injectMembers, which reads
     * every one of these fields.
     */
    @Override
    public void attach(final Linker linker) {
        applicationModelBinding = (Binding<SDIApplicationModel>) linker.requestBinding(
                "uk.co.braratra.android.library.SDIApplicationModel",
                SDIShopArtistDetailsListFragment.class,
                getClass().getClassLoader()
        );

        runtimeConfigBinding = (Binding<SDIRuntimeConfig>) linker.requestBinding(
                "uk.co.braratra.android.library.config.SDIRuntimeConfig",
                SDIShopArtistDetailsListFragment.class,
                getClass().getClassLoader()
        );

        // This binding uses the "members/" key, so it is applied to this fragment in injectMembers
        // and does not supply a new instance.
        baseFragmentBinding = (Binding<SDIBaseDaggerFragment>) linker.requestBinding(
                "members/uk.co.braratra.android.library.ui.core.SDIBaseDaggerFragment",
                SDIShopArtistDetailsListFragment.class,
                getClass().getClassLoader(),
                false, true
        );
    }

    @Override
    public void injectMembers(final SDIShopArtistDetailsListFragment fragment) {
        // Values come from the bindings stored in attach; if attach has not run, these fields are
        // still null and this line throws a NullPointerException.
        fragment.mModel = applicationModelBinding.get();
        fragment.mRuntimeConfig = runtimeConfigBinding.get();
        // Base-class fields are injected last, after this class's own fields.
        baseFragmentBinding.injectMembers(fragment);
    }

    /**
     * A fragment made directly with new gets no dependencies, so callers that need them go through
     * here or through injectMembers.
     */
    public SDIShopArtistDetailsListFragment createInstance() {
        final SDIShopArtistDetailsListFragment result = new SDIShopArtistDetailsListFragment();
        injectMembers(result);
        return result;
    }
}
