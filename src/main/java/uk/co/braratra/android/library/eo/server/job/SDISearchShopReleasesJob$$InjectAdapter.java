/*
 * Dagger member-injection adapter that fills an SDISearchShopReleasesJob's consumer, serializer
 * and model fields and then runs the injection of its JDHDaggerBackgroundJob superclass. attach
 * must run before injectMembers, because it resolves the four bindings that injectMembers reads.
 * The three fields are set first, and the superclass's own fields are injected last.
 */
package uk.co.braratra.android.library.eo.server.job;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import nz.co.jsadaggerhelper.android.job.JDHDaggerBackgroundJob;

import org.simpleframework.xml.Serializer;

import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.commons.util.SCMServerUtil;

public final class SDISearchShopReleasesJob$$InjectAdapter extends Binding<SDISearchShopReleasesJob> implements MembersInjector<SDISearchShopReleasesJob> {
    private Binding<SCMServerUtil.OauthConsumer> consumerBinding;
    private Binding<Serializer> serializerBinding;
    private Binding<SDIApplicationModel> modelBinding;
    private Binding<JDHDaggerBackgroundJob> jobBinding;

    public SDISearchShopReleasesJob$$InjectAdapter() {
        // The key uses the "members/" prefix with no provide key and no singleton scope, so this
        // binding only injects fields into an existing job and never constructs one.
        super(null, "members/uk.co.braratra.android.library.eo.server.job.SDISearchShopReleasesJob", false, SDISearchShopReleasesJob.class);
    }

    @Override @SuppressWarnings("unchecked") public void attach(Linker linker) {
        consumerBinding = (Binding<SCMServerUtil.OauthConsumer>) linker.requestBinding("uk.co.braratra.commons.util.SCMServerUtil$OauthConsumer", SDISearchShopReleasesJob.class, getClass().getClassLoader());
        serializerBinding = (Binding<Serializer>) linker.requestBinding("org.simpleframework.xml.Serializer", SDISearchShopReleasesJob.class, getClass().getClassLoader());
        modelBinding = (Binding<SDIApplicationModel>) linker.requestBinding("uk.co.braratra.android.library.SDIApplicationModel", SDISearchShopReleasesJob.class, getClass().getClassLoader());
        // This is requested under the superclass's "members/" key, so it injects that class's
        // fields rather than supplying an instance.
        jobBinding = (Binding<JDHDaggerBackgroundJob>) linker.requestBinding("members/nz.co.jsadaggerhelper.android.job.JDHDaggerBackgroundJob", SDISearchShopReleasesJob.class, getClass().getClassLoader(), false, true);
    }

    @Override public void injectMembers(SDISearchShopReleasesJob injectable) {
        injectable.mConsumer = consumerBinding.get();
        injectable.mSerializer = serializerBinding.get();
        injectable.mModel = modelBinding.get();
        // The superclass's binding gets the same object, so fields declared on
        // JDHDaggerBackgroundJob are filled as well.
        jobBinding.injectMembers(injectable);
    }
}
