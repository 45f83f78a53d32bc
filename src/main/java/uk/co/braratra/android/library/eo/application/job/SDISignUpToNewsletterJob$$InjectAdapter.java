/*
 * Dagger field injection for an SDISignUpToNewsletterJob: attach resolves a Jackson ObjectMapper
 * binding and the JDHDaggerBackgroundJob members binding, and injectMembers sets mMapper and then
 * injects the supertype's fields into the same job. attach must come first, or the bindings are
 * null.
 */
package uk.co.braratra.android.library.eo.application.job;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import nz.co.jsadaggerhelper.android.job.JDHDaggerBackgroundJob;

/**
 * {@link MembersInjector} implementation for
 * {@link SDISignUpToNewsletterJob}.
 */
public final class SDISignUpToNewsletterJob$$InjectAdapter extends Binding<SDISignUpToNewsletterJob> implements MembersInjector<SDISignUpToNewsletterJob> {

	private Binding<ObjectMapper> objectMapperBinding;
	private Binding<JDHDaggerBackgroundJob> backgroundJobBinding;

	public SDISignUpToNewsletterJob$$InjectAdapter() {
		// A null provide key means this adapter only injects into jobs that already exist.
		super(null, "members/uk.co.braratra.android.library.eo.application.job.SDISignUpToNewsletterJob", false, SDISignUpToNewsletterJob.class);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void attach(Linker linker) {
		objectMapperBinding = (Binding<ObjectMapper>) linker.requestBinding("com.fasterxml.jackson.databind.ObjectMapper", SDISignUpToNewsletterJob.class, getClass().getClassLoader());
		backgroundJobBinding = (Binding<JDHDaggerBackgroundJob>) linker.requestBinding("members/nz.co.jsadaggerhelper.android.job.JDHDaggerBackgroundJob", SDISignUpToNewsletterJob.class, getClass().getClassLoader(), false, true);
	}

	@Override
	public void injectMembers(SDISignUpToNewsletterJob object) {
		object.mMapper = objectMapperBinding.get();
		// The job is passed as a JDHDaggerBackgroundJob, which it extends, so the parent's adapter
		// fills the inherited fields.
		backgroundJobBinding.injectMembers(object);
	}

}
