/*
 * Dagger 1 members-injection binding for SDISearchShopJob. attach looks up four bindings from the
 * Linker by key: the OAuth consumer, the XML serializer, the application model and the supertype's
 * members binding. injectMembers copies the three provided values into the job's fields, then lets
 * the supertype binding fill the inherited fields. attach must run before injectMembers, because
 * the bindings are null until then.
 */
package uk.co.braratra.android.library.eo.server.job;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import nz.co.jsadaggerhelper.android.job.JDHDaggerBackgroundJob;

import org.simpleframework.xml.Serializer;

import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.commons.util.SCMServerUtil;

public final class SDISearchShopJob$$InjectAdapter extends Binding<SDISearchShopJob> implements MembersInjector<SDISearchShopJob> {
	private Binding<SCMServerUtil.OauthConsumer> consumerBinding;
	private Binding<Serializer> serializerBinding;
	private Binding<SDIApplicationModel> modelBinding;
	private Binding<JDHDaggerBackgroundJob> jobHelperBinding;

	public SDISearchShopJob$$InjectAdapter() {
		// No provide key and not a singleton: the binding only injects members into an existing
		// SDISearchShopJob, and never constructs one.
		super(null, "members/uk.co.braratra.android.library.eo.server.job.SDISearchShopJob", false, SDISearchShopJob.class);
	}

	@Override
	public void attach(Linker linker) {
		consumerBinding = (Binding<SCMServerUtil.OauthConsumer>) linker.requestBinding("uk.co.braratra.commons.util.SCMServerUtil$OauthConsumer", SDISearchShopJob.class, getClass().getClassLoader());
		serializerBinding = (Binding<Serializer>) linker.requestBinding("org.simpleframework.xml.Serializer", SDISearchShopJob.class, getClass().getClassLoader());
		modelBinding = (Binding<SDIApplicationModel>) linker.requestBinding("uk.co.braratra.android.library.SDIApplicationModel", SDISearchShopJob.class, getClass().getClassLoader());
		// The "members/" key requests the supertype's field injection rather than a provider of
		// new JDHDaggerBackgroundJob instances.
		jobHelperBinding = (Binding<JDHDaggerBackgroundJob>) linker.requestBinding("members/nz.co.jsadaggerhelper.android.job.JDHDaggerBackgroundJob", SDISearchShopJob.class, getClass().getClassLoader(), false, true);
	}

	@Override
	public void injectMembers(SDISearchShopJob object) {
		object.mConsumer = consumerBinding.get();
		object.mSerializer = serializerBinding.get();
		object.mModel = modelBinding.get();
		// Injects the fields inherited from JDHDaggerBackgroundJob into the same object, after
		// this class's own fields.
		jobHelperBinding.injectMembers(object);
	}
}
