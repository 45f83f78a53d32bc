/*
 * Supplies SDIMediaBrowserServiceHelper instances to a Dagger 1 object graph and fills their
 * application model, player launcher and data hub fields. attach must run first: it asks the
 * Linker for the three bindings by class-name key, and both get and injectMembers then read from
 * them. Each get call builds a new helper and injects it.
 */
package uk.co.braratra.android.library.service.auto;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.datahub.SDIDataHub;
import uk.co.braratra.android.library.service.SDIPlayerServiceLauncher;

public final class SDIMediaBrowserServiceHelper$$InjectAdapter extends Binding<SDIMediaBrowserServiceHelper> implements
        Provider<SDIMediaBrowserServiceHelper>, MembersInjector<SDIMediaBrowserServiceHelper> {
    private Binding<SDIApplicationModel>  applicationModelBinding;
    private Binding<SDIPlayerServiceLauncher>  playerLauncherBinding;
    private Binding<SDIDataHub>  dataHubBinding;

    public SDIMediaBrowserServiceHelper$$InjectAdapter() {
        // The arguments are the provision key, the members-injection key, false for not singleton,
        // and the requiring class.
        super("uk.co.braratra.android.library.service.auto.SDIMediaBrowserServiceHelper", "members/uk.co.braratra.android.library.service.auto.SDIMediaBrowserServiceHelper", false, SDIMediaBrowserServiceHelper.class);
    }

    @Override
    public SDIMediaBrowserServiceHelper get() {
        return createHelper();
    }

    @Override
    public void attach(final Linker linker) {
		// The class loader is this adapter's own, and the helper class is passed as the type that
		// requires the binding.
		applicationModelBinding = (Binding<SDIApplicationModel>) linker.requestBinding("uk.co.braratra.android.library.SDIApplicationModel", SDIMediaBrowserServiceHelper.class, getClass().getClassLoader());
		playerLauncherBinding = (Binding<SDIPlayerServiceLauncher>) linker.requestBinding("uk.co.braratra.android.library.service.SDIPlayerServiceLauncher", SDIMediaBrowserServiceHelper.class, getClass().getClassLoader());
		dataHubBinding = (Binding<SDIDataHub>) linker.requestBinding("uk.co.braratra.android.library.datahub.SDIDataHub", SDIMediaBrowserServiceHelper.class, getClass().getClassLoader());
    }

    @Override
    public void injectMembers(final SDIMediaBrowserServiceHelper helper) {
	    // Assigns the package-visible fields directly, with one value from each binding's get per
	    // injection.
	    helper.mModel =  applicationModelBinding.get();
	    helper.mPlayerLauncher =  playerLauncherBinding.get();
	    helper.mDataHub =  dataHubBinding.get();
    }

    public SDIMediaBrowserServiceHelper createHelper() {
        final SDIMediaBrowserServiceHelper helper = new SDIMediaBrowserServiceHelper();
        injectMembers(helper);
        return helper;
    }
}
