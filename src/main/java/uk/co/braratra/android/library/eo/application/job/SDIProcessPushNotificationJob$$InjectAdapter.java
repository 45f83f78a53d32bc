/*
 * Dagger field injection for an SDIProcessPushNotificationJob: attach looks up the needed bindings
 * from the Linker, then injectMembers sets the job's model and passes the same object to the
 * members binding of its JDHDaggerBackgroundJob supertype. attach must run before injectMembers,
 * because both binding fields stay null until then.
 */
package uk.co.braratra.android.library.eo.application.job;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import nz.co.jsadaggerhelper.android.job.JDHDaggerBackgroundJob;

import uk.co.braratra.android.library.SDIApplicationModel;

/**
 * {@link MembersInjector} implementation for
 * {@link SDIProcessPushNotificationJob}.
 */
public final class SDIProcessPushNotificationJob$$InjectAdapter extends Binding<SDIProcessPushNotificationJob> implements MembersInjector<SDIProcessPushNotificationJob> {

	private Binding<SDIApplicationModel> applicationModelBinding;
	private Binding<JDHDaggerBackgroundJob> backgroundJobBinding;

	public SDIProcessPushNotificationJob$$InjectAdapter() {
		// The provide key is null, so this binding cannot create jobs; it only fills the fields of
		// existing ones, under the members/ key.
		super(null, "members/uk.co.braratra.android.library.eo.application.job.SDIProcessPushNotificationJob", false, SDIProcessPushNotificationJob.class);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void attach(Linker linker) {
		applicationModelBinding = (Binding<SDIApplicationModel>) linker.requestBinding("uk.co.braratra.android.library.SDIApplicationModel", SDIProcessPushNotificationJob.class, getClass().getClassLoader());
		backgroundJobBinding = (Binding<JDHDaggerBackgroundJob>) linker.requestBinding("members/nz.co.jsadaggerhelper.android.job.JDHDaggerBackgroundJob", SDIProcessPushNotificationJob.class, getClass().getClassLoader(), false, true);
	}

	@Override
	public void injectMembers(SDIProcessPushNotificationJob object) {
		object.mModel = applicationModelBinding.get();
		// Accepts the job because it is a JDHDaggerBackgroundJob, so the supertype's own fields
		// are injected by its adapter.
		backgroundJobBinding.injectMembers(object);
	}

}
