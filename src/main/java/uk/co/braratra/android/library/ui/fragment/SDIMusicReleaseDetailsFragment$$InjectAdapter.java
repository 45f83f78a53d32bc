/*
 * Creates and fills SDIMusicReleaseDetailsFragment instances for a Dagger object graph. attach
 * must run before injectMembers or get, because it resolves the six bindings that those methods
 * read. injectMembers sets five fields from their bindings and then passes the object to the
 * superclass's members binding. get builds a fragment with the no-argument constructor and injects
 * it the same way.
 */
package uk.co.braratra.android.library.ui.fragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.datahub.SDIDataHub;
import uk.co.braratra.android.library.download.SDIDownloadQueue;
import uk.co.braratra.android.library.eo.SDIDbHelper;
import uk.co.braratra.android.library.ui.core.SDIActionModeBaseListFragment;

public final class SDIMusicReleaseDetailsFragment$$InjectAdapter extends Binding<SDIMusicReleaseDetailsFragment> implements MembersInjector<SDIMusicReleaseDetailsFragment>, Provider<SDIMusicReleaseDetailsFragment> {
    /**
     * Each binding field stays null until attach fills it, and injectMembers dereferences every
     * one of them.
     */
    private Binding<SDIApplicationModel> applicationModelBinding;
    private Binding<SDIDownloadQueue> downloadQueueBinding;
    private Binding<SDIDbHelper> dbHelperBinding;
    private Binding<SDIRuntimeConfig> runtimeConfigBinding;
    private Binding<SDIDataHub> dataHubBinding;
    private Binding<SDIActionModeBaseListFragment> parentMembersBinding;

    public SDIMusicReleaseDetailsFragment$$InjectAdapter() {
        // The first key lets the fragment be provided directly and the "members/" key names its
        // field injection. The false flag marks it as not a singleton, so each get call returns a
        // new fragment.
        super("uk.co.braratra.android.library.ui.fragment.SDIMusicReleaseDetailsFragment", "members/uk.co.braratra.android.library.ui.fragment.SDIMusicReleaseDetailsFragment", false, SDIMusicReleaseDetailsFragment.class);
    }


    @Override
    public void attach(Linker linker) {
        applicationModelBinding = (Binding<SDIApplicationModel>) linker.requestBinding("uk.co.braratra.android.library.SDIApplicationModel", SDIMusicReleaseDetailsFragment.class, getClass().getClassLoader());
        downloadQueueBinding = (Binding<SDIDownloadQueue>) linker.requestBinding("uk.co.braratra.android.library.download.SDIDownloadQueue", SDIMusicReleaseDetailsFragment.class, getClass().getClassLoader());
        dbHelperBinding = (Binding<SDIDbHelper>) linker.requestBinding("uk.co.braratra.android.library.eo.SDIDbHelper", SDIMusicReleaseDetailsFragment.class, getClass().getClassLoader());
        runtimeConfigBinding = (Binding<SDIRuntimeConfig>) linker.requestBinding("uk.co.braratra.android.library.config.SDIRuntimeConfig", SDIMusicReleaseDetailsFragment.class, getClass().getClassLoader());
        dataHubBinding = (Binding<SDIDataHub>) linker.requestBinding("uk.co.braratra.android.library.datahub.SDIDataHub", SDIMusicReleaseDetailsFragment.class, getClass().getClassLoader());
        // This uses the "members/" key, so only field injection of SDIActionModeBaseListFragment
        // is requested, not its construction. The two trailing flags are passed as false and true.
        parentMembersBinding = (Binding<SDIActionModeBaseListFragment>) linker.requestBinding("members/uk.co.braratra.android.library.ui.core.SDIActionModeBaseListFragment", SDIMusicReleaseDetailsFragment.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void injectMembers(SDIMusicReleaseDetailsFragment object) {
        object.mModel = applicationModelBinding.get();
        object.mDownloadQueue = downloadQueueBinding.get();
        object.mDbHelper = dbHelperBinding.get();
        object.mRuntimeConfig = runtimeConfigBinding.get();
        object.mDataHub = dataHubBinding.get();
        // Superclass fields are filled after this class's own five. Calling this before attach
        // throws a NullPointerException on the first binding read.
        parentMembersBinding.injectMembers(object);
    }

    @Override
    public SDIMusicReleaseDetailsFragment get() {
        // Needs the fragment's no-argument constructor. Construction and injection happen together
        // here, so a provided fragment always has its fields set.
        SDIMusicReleaseDetailsFragment result = new SDIMusicReleaseDetailsFragment();
        injectMembers(result);
        return result;
    }
}
