/*
 * Adds SDIShopGenreReleaseListFragment to a Dagger object graph with a single field of its own.
 * attach links the runtime config binding and the members injector of SDIBaseDaggerListFragment;
 * injectMembers sets the config field and then fills the inherited fields. attach must come first,
 * or both binding fields are still null.
 */
package uk.co.braratra.android.library.ui.fragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.ui.core.SDIBaseDaggerListFragment;

public final class SDIShopGenreReleaseListFragment$$InjectAdapter extends Binding<SDIShopGenreReleaseListFragment> implements MembersInjector<SDIShopGenreReleaseListFragment>, Provider<SDIShopGenreReleaseListFragment> {
    private Binding<SDIRuntimeConfig> runtimeConfigBinding;
    private Binding<SDIBaseDaggerListFragment> baseListFragmentBinding;

    public SDIShopGenreReleaseListFragment$$InjectAdapter() {
        // Passing false makes this binding not a singleton, so each get call builds a separate
        // fragment.
        super("uk.co.braratra.android.library.ui.fragment.SDIShopGenreReleaseListFragment", "members/uk.co.braratra.android.library.ui.fragment.SDIShopGenreReleaseListFragment", false, SDIShopGenreReleaseListFragment.class);
    }

    /**
     * Used internally to link bindings/providers together at run time according to their dependency
     * graph.
     */
    @Override
	public void attach(Linker linker) {
        runtimeConfigBinding = (Binding<SDIRuntimeConfig>) linker.requestBinding("uk.co.braratra.android.library.config.SDIRuntimeConfig", SDIShopGenreReleaseListFragment.class, getClass().getClassLoader());
        // The members key requests the base list fragment's field injector; false lets that base
        // class have no injectable fields of its own.
        baseListFragmentBinding = (Binding<SDIBaseDaggerListFragment>) linker.requestBinding("members/uk.co.braratra.android.library.ui.core.SDIBaseDaggerListFragment", SDIShopGenreReleaseListFragment.class, getClass().getClassLoader(), false, true);
    }

    /**
     * Injects the required member bindings for a
     * SDIShopGenreReleaseListFragment.
     */
    @Override
	public void injectMembers(SDIShopGenreReleaseListFragment object) {
        object.mRuntimeConfig = runtimeConfigBinding.get();
        // The base class's fields are filled after mRuntimeConfig is set.
        baseListFragmentBinding.injectMembers(object);
    }

	@Override
    public SDIShopGenreReleaseListFragment get() {
        // The no-argument constructor is used, so the fragment has no injected fields until
        // injectMembers runs.
        SDIShopGenreReleaseListFragment result = new SDIShopGenreReleaseListFragment();
        injectMembers(result);
        return result;
    }
}
