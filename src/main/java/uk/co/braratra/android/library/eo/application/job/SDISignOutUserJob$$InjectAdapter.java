/*
 * Dagger field injection for an SDISignOutUserJob. attach resolves four instance bindings and one
 * supertype members binding from the Linker. injectMembers then copies an instance from each of
 * the four into the job's fields and passes the job on so its JDHDaggerBackgroundJob fields are
 * filled too. Because the binding fields are only set in attach, calling injectMembers first would
 * fail on a null binding.
 */
package uk.co.braratra.android.library.eo.application.job;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import nz.co.jsadaggerhelper.android.job.JDHDaggerBackgroundJob;

import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.eo.SDIDbHelper;
import uk.co.braratra.android.library.service.SDIPlayerServiceLauncher;
import uk.co.braratra.android.library.stream.SDIStreamService;

/**
 * {@link MembersInjector} implementation for
 * {@link SDISignOutUserJob}.
 */
public final class SDISignOutUserJob$$InjectAdapter extends Binding<SDISignOutUserJob> implements MembersInjector<SDISignOutUserJob> {

	private Binding<SDIApplicationModel> applicationModelBinding;
	private Binding<SDIPlayerServiceLauncher> playerServiceLauncherBinding;
	private Binding<SDIDbHelper> dbHelperBinding;
	private Binding<SDIStreamService> streamServiceBinding;
	private Binding<JDHDaggerBackgroundJob> backgroundJobBinding;

	public SDISignOutUserJob$$InjectAdapter() {
		// A null provide key means this adapter never constructs an SDISignOutUserJob; the job
		// must already exist when injectMembers is called.
		super(null, "members/uk.co.braratra.android.library.eo.application.job.SDISignOutUserJob", false, SDISignOutUserJob.class);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void attach(Linker linker) {
		applicationModelBinding = (Binding<SDIApplicationModel>) linker.requestBinding("uk.co.braratra.android.library.SDIApplicationModel", SDISignOutUserJob.class, getClass().getClassLoader());
		playerServiceLauncherBinding = (Binding<SDIPlayerServiceLauncher>) linker.requestBinding("uk.co.braratra.android.library.service.SDIPlayerServiceLauncher", SDISignOutUserJob.class, getClass().getClassLoader());
		dbHelperBinding = (Binding<SDIDbHelper>) linker.requestBinding("uk.co.braratra.android.library.eo.SDIDbHelper", SDISignOutUserJob.class, getClass().getClassLoader());
		streamServiceBinding = (Binding<SDIStreamService>) linker.requestBinding("uk.co.braratra.android.library.stream.SDIStreamService", SDISignOutUserJob.class, getClass().getClassLoader());
		// The members/ prefix asks for the supertype's field injector rather than an instance, so
		// this binding is used through injectMembers, not get. Only this request passes the extra
		// false and true flags.
		backgroundJobBinding = (Binding<JDHDaggerBackgroundJob>) linker.requestBinding("members/nz.co.jsadaggerhelper.android.job.JDHDaggerBackgroundJob", SDISignOutUserJob.class, getClass().getClassLoader(), false, true);
	}

	@Override
	public void injectMembers(SDISignOutUserJob object) {
		// Each get is called on every injection, so the values depend on how each binding supplies
		// instances.
		object.mModel = applicationModelBinding.get();
		object.mPlayerServiceLauncher = playerServiceLauncherBinding.get();
		object.mDbHelper = dbHelperBinding.get();
		object.mStreamService = streamServiceBinding.get();
		// Runs after this class's four fields are assigned and hands the same object to the parent
		// adapter.
		backgroundJobBinding.injectMembers(object);
	}

}
