/*
 * Adds SDIShopGenreListFragment to a Dagger object graph. The constructor registers it under a
 * provide key and a members key. attach asks the Linker for bindings of the four field types it
 * fills, plus the members injector of SDIBaseDaggerFragment. injectMembers then copies each
 * binding's value into the fragment and hands it to the base injector. attach must run before
 * injectMembers or get, because the binding fields stay null until then.
 */
package uk.co.braratra.android.library.ui.fragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.datahub.SDIDataHub;
import uk.co.braratra.android.library.ui.core.SDIBaseDaggerFragment;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;

public final class SDIShopGenreListFragment$$InjectAdapter extends Binding<SDIShopGenreListFragment> implements MembersInjector<SDIShopGenreListFragment>, Provider<SDIShopGenreListFragment> {
    private Binding<SDIApplicationModel> applicationModelBinding;
    private Binding<SDIAnalyticsUtil.AnalyticsTracker> analyticsTrackerBinding;
    private Binding<SDIDataHub> dataHubBinding;
    private Binding<nz.co.jsalibrary.android.log.JSALogger> loggerBinding;
    private Binding<SDIBaseDaggerFragment> baseFragmentBinding;

    public SDIShopGenreListFragment$$InjectAdapter() {
        // The false argument marks this binding as not a singleton, so each get call returns a new
        // fragment.
        super("uk.co.braratra.android.library.ui.fragment.SDIShopGenreListFragment", "members/uk.co.braratra.android.library.ui.fragment.SDIShopGenreListFragment", false, SDIShopGenreListFragment.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @Override
    public void attach(Linker linker) {
        // Each key is a fully qualified class name resolved with this adapter's class loader, and
        // the fragment class is given as the requester so a missing binding can be traced to it.
        applicationModelBinding = (Binding<SDIApplicationModel>) linker.requestBinding("uk.co.braratra.android.library.SDIApplicationModel", SDIShopGenreListFragment.class, getClass().getClassLoader());
        analyticsTrackerBinding = (Binding<SDIAnalyticsUtil.AnalyticsTracker>) linker.requestBinding("uk.co.braratra.android.library.util.SDIAnalyticsUtil$AnalyticsTracker", SDIShopGenreListFragment.class, getClass().getClassLoader());
        dataHubBinding = (Binding<SDIDataHub>) linker.requestBinding("uk.co.braratra.android.library.datahub.SDIDataHub", SDIShopGenreListFragment.class, getClass().getClassLoader());
        loggerBinding = (Binding<nz.co.jsalibrary.android.log.JSALogger>) linker.requestBinding("nz.co.jsalibrary.android.log.JSALogger", SDIShopGenreListFragment.class, getClass().getClassLoader());
        // The members prefix requests the base class's field injector rather than a provider;
        // false means the base class need not declare injectable fields itself.
        baseFragmentBinding = (Binding<SDIBaseDaggerFragment>) linker.requestBinding("members/uk.co.braratra.android.library.ui.core.SDIBaseDaggerFragment", SDIShopGenreListFragment.class, getClass().getClassLoader(), false, true);
    }

    /**
     * Injects the required member bindings for a SDIShopGenreListFragment.
     */
    @Override
    public void injectMembers(SDIShopGenreListFragment object) {
        object.mModel = applicationModelBinding.get();
        object.mAnalyticsTracker = analyticsTrackerBinding.get();
        object.mDataHub = dataHubBinding.get();
        object.mLogger = loggerBinding.get();
        // This fills the inherited fields, after this class's own four are set.
        baseFragmentBinding.injectMembers(object);
    }

    @Override
	public SDIShopGenreListFragment get() {
        // The no-argument constructor is used, and the fields are filled by injectMembers before
        // the fragment is returned.
        SDIShopGenreListFragment result = new SDIShopGenreListFragment();
        injectMembers(result);
        return result;
    }
}
