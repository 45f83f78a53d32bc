/*
 * Creates and injects SDIShopArtistSimilarArtistListFragment instances for Dagger. attach has to
 * run before get or injectMembers: it looks up the SDIApplicationModel binding and the members
 * binding of SDIBaseDaggerFragment through the Linker. get constructs the fragment with its
 * no-argument constructor and passes it to injectMembers, which assigns mModel and then delegates
 * the inherited fields to the base-class binding.
 */
package uk.co.braratra.android.library.ui.fragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.ui.core.SDIBaseDaggerFragment;

/**
 * Dagger dependency injection adapter
 */
public final class SDIShopArtistSimilarArtistListFragment$$InjectAdapter
        extends Binding<SDIShopArtistSimilarArtistListFragment>
        implements Provider<SDIShopArtistSimilarArtistListFragment>,
        MembersInjector<SDIShopArtistSimilarArtistListFragment> {
    /**
     * Resolved once in attach and asked for a model on each injection; whether that model is
     * shared depends on how its binding is declared.
     */
    private Binding<SDIApplicationModel> applicationModelBinding;
    private Binding<SDIBaseDaggerFragment> baseFragmentBinding;

    public SDIShopArtistSimilarArtistListFragment$$InjectAdapter() {
        // The class-name key serves requests for new fragments and the "members/" key serves
        // injection into existing ones; false marks the binding as not a singleton.
        super("uk.co.braratra.android.library.ui.fragment.SDIShopArtistSimilarArtistListFragment", "members/uk.co.braratra.android.library.ui.fragment.SDIShopArtistSimilarArtistListFragment", false, SDIShopArtistSimilarArtistListFragment.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        applicationModelBinding = (Binding<SDIApplicationModel>) linker.requestBinding("uk.co.braratra.android.library.SDIApplicationModel", SDIShopArtistSimilarArtistListFragment.class, getClass().getClassLoader());
        // Requested by its members key so the base class's fields can be injected into this
        // subclass instance.
        baseFragmentBinding = (Binding<SDIBaseDaggerFragment>) linker.requestBinding("members/uk.co.braratra.android.library.ui.core.SDIBaseDaggerFragment", SDIShopArtistSimilarArtistListFragment.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public SDIShopArtistSimilarArtistListFragment get() {
        SDIShopArtistSimilarArtistListFragment result = new SDIShopArtistSimilarArtistListFragment();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(SDIShopArtistSimilarArtistListFragment object) {
        object.mModel = applicationModelBinding.get();
        // Runs after mModel is set; the base binding handles the fields that SDIBaseDaggerFragment
        // declares.
        baseFragmentBinding.injectMembers(object);
    }
}
