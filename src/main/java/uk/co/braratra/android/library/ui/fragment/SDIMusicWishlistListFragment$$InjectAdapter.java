/*
 * Wires SDIMusicWishlistListFragment into a Dagger object graph. attach asks the linker for
 * bindings of the application model, database helper and runtime config, plus the members binding
 * of SDIToolbarActionModeBaseFragment. injectMembers copies the three values into the fragment's
 * fields and then hands the fragment to the parent's members binding. attach must run before
 * injectMembers or get, because the binding fields stay null until then. get builds a fresh
 * fragment and injects it.
 */
package uk.co.braratra.android.library.ui.fragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.eo.SDIDbHelper;
import uk.co.braratra.android.library.ui.core.SDIToolbarActionModeBaseFragment;

public final class SDIMusicWishlistListFragment$$InjectAdapter extends Binding<SDIMusicWishlistListFragment> implements MembersInjector<SDIMusicWishlistListFragment>, Provider<SDIMusicWishlistListFragment>
{
    private Binding<SDIApplicationModel> applicationModelBinding;
    private Binding<SDIDbHelper> dbHelperBinding;
    private Binding<SDIRuntimeConfig> runtimeConfigBinding;
    private Binding<SDIToolbarActionModeBaseFragment> toolbarFragmentBinding;

    public SDIMusicWishlistListFragment$$InjectAdapter()
    {
        // The first key is the provider key and the second the members key. The false flag marks
        // the binding as not a singleton, so each get call yields a new fragment.
        super("uk.co.braratra.android.library.ui.fragment.SDIMusicWishlistListFragment", "members/uk.co.braratra.android.library.ui.fragment.SDIMusicWishlistListFragment", false, SDIMusicWishlistListFragment.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker)
    {
        applicationModelBinding = (Binding<SDIApplicationModel>) linker.requestBinding("uk.co.braratra.android.library.SDIApplicationModel", SDIMusicWishlistListFragment.class, getClass().getClassLoader());
        dbHelperBinding = (Binding<SDIDbHelper>) linker.requestBinding("uk.co.braratra.android.library.eo.SDIDbHelper", SDIMusicWishlistListFragment.class, getClass().getClassLoader());
        runtimeConfigBinding = (Binding<SDIRuntimeConfig>) linker.requestBinding("uk.co.braratra.android.library.config.SDIRuntimeConfig", SDIMusicWishlistListFragment.class, getClass().getClassLoader());
        // The members/ prefix asks only for field injection of the parent class, not for a
        // provider of it. The trailing false lets the parent have no injectable members without
        // failing the link.
        toolbarFragmentBinding = (Binding<SDIToolbarActionModeBaseFragment>) linker.requestBinding("members/uk.co.braratra.android.library.ui.core.SDIToolbarActionModeBaseFragment", SDIMusicWishlistListFragment.class, getClass().getClassLoader(), false, true);
    }

    /**
     * Injects any {@code @Inject} annotated fields in the given instance with
     * corresponding values from the injector.
     */
    @Override
    public void injectMembers(SDIMusicWishlistListFragment object)
    {
        object.mModel = applicationModelBinding.get();
        object.mDbHelper = dbHelperBinding.get();
        object.mRuntimeConfig = runtimeConfigBinding.get();
        // Runs after this class's own fields are set so that the inherited injected fields are
        // filled too. Without it they would stay unset.
        toolbarFragmentBinding.injectMembers(object);
    }

    /**
     * Returns a new fragment with all its members injected.
     */
    @Override
    public SDIMusicWishlistListFragment get()
    {
        SDIMusicWishlistListFragment result = new SDIMusicWishlistListFragment();
        injectMembers(result);
        return result;
    }
}
