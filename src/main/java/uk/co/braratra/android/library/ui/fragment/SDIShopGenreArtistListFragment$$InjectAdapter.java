/*
 * Lets the Dagger object graph create and fill a SDIShopGenreArtistListFragment. It wires in three
 * dependencies: the application model, an analytics tracker, and the inherited members of
 * SDIBaseDaggerListFragment. The Linker resolves all three bindings in attach, which must run
 * before injectMembers or get. get builds a new fragment and passes it through injectMembers,
 * which sets this class's own two fields before delegating to the base list fragment binding.
 */
package uk.co.braratra.android.library.ui.fragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.ui.core.SDIBaseDaggerListFragment;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;

public final class SDIShopGenreArtistListFragment$$InjectAdapter extends Binding<SDIShopGenreArtistListFragment>
    implements MembersInjector<SDIShopGenreArtistListFragment>, Provider<SDIShopGenreArtistListFragment>
{

    public SDIShopGenreArtistListFragment$$InjectAdapter()
    {
        super("uk.co.braratra.android.library.ui.fragment.SDIShopGenreArtistListFragment", "members/uk.co.braratra.android.library.ui.fragment.SDIShopGenreArtistListFragment", false, SDIShopGenreArtistListFragment.class);
    }

    public void attach(Linker linker)
    {
        modelBinding = (Binding)linker.requestBinding("uk.co.braratra.android.library.SDIApplicationModel", SDIShopGenreArtistListFragment.class, getClass().getClassLoader());
        // The key uses the binary name of the nested AnalyticsTracker type, with a $ separator, so
        // it has to match the key the providing module registers.
        trackerBinding = (Binding)linker.requestBinding("uk.co.braratra.android.library.util.SDIAnalyticsUtil$AnalyticsTracker", SDIShopGenreArtistListFragment.class, getClass().getClassLoader());
        baseListFragmentBinding = (Binding)linker.requestBinding("members/uk.co.braratra.android.library.ui.core.SDIBaseDaggerListFragment", SDIShopGenreArtistListFragment.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void injectMembers(SDIShopGenreArtistListFragment fragment)
    {
        fragment.mModel = (SDIApplicationModel)modelBinding.get();
        fragment.mAnalyticsTracker = (SDIAnalyticsUtil.AnalyticsTracker)trackerBinding.get();
        // Inherited fields are injected only after mModel and mAnalyticsTracker are set, the same
        // order the other fragment adapters use.
        baseListFragmentBinding.injectMembers(fragment);
    }

    @Override
    public SDIShopGenreArtistListFragment get()
    {
        SDIShopGenreArtistListFragment result = new SDIShopGenreArtistListFragment();
        injectMembers(result);
        return result;
    }

    /**
     * These fields are filled in by attach and stay null until it runs.
     */
    private Binding<SDIBaseDaggerListFragment> baseListFragmentBinding;
    private Binding<SDIApplicationModel> modelBinding;
    private Binding<SDIAnalyticsUtil.AnalyticsTracker> trackerBinding;
}
