/*
 * Fills in an existing SDIApplyVoucherJob with an OAuth consumer, an XML serializer and the
 * application model, then passes the job on to the JDHDaggerBackgroundJob members binding for its
 * inherited fields. attach, called by the linker, resolves each dependency from its key string. It
 * must run before injectMembers reads the bindings.
 */
package uk.co.braratra.android.library.eo.application.job;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import nz.co.jsadaggerhelper.android.job.JDHDaggerBackgroundJob;

import org.simpleframework.xml.Serializer;

import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.commons.util.SCMServerUtil;

public final class SDIApplyVoucherJob$$InjectAdapter extends Binding<SDIApplyVoucherJob> implements MembersInjector<SDIApplyVoucherJob> {
    private Binding<SCMServerUtil.OauthConsumer> consumerBinding;
    private Binding<Serializer> serializerBinding;
    private Binding<SDIApplicationModel> modelBinding;
    private Binding<JDHDaggerBackgroundJob> backgroundJobBinding;

    public SDIApplyVoucherJob$$InjectAdapter() {
        super(null, "members/uk.co.braratra.android.library.eo.application.job.SDIApplyVoucherJob", false, SDIApplyVoucherJob.class);
    }

    @Override
    public void attach(Linker linker) {
        // The key names the nested OauthConsumer class with '$', the binary-name form of a nested
        // class.
        this.consumerBinding = (Binding<SCMServerUtil.OauthConsumer>) linker.requestBinding("uk.co.braratra.commons.util.SCMServerUtil$OauthConsumer", SDIApplyVoucherJob.class, getClass().getClassLoader());
        this.serializerBinding = (Binding<Serializer>) linker.requestBinding("org.simpleframework.xml.Serializer", SDIApplyVoucherJob.class, getClass().getClassLoader());
        this.modelBinding = (Binding<SDIApplicationModel>) linker.requestBinding("uk.co.braratra.android.library.SDIApplicationModel", SDIApplyVoucherJob.class, getClass().getClassLoader());
        this.backgroundJobBinding = (Binding<JDHDaggerBackgroundJob>) linker.requestBinding("members/nz.co.jsadaggerhelper.android.job.JDHDaggerBackgroundJob", SDIApplyVoucherJob.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void injectMembers(SDIApplyVoucherJob job) {
        // Each get() returns whatever instance the bound provider yields. The job's own fields are
        // written before the supertype's members are injected.
        job.mConsumer = this.consumerBinding.get();
        job.mSerializer = this.serializerBinding.get();
        job.mModel = this.modelBinding.get();
        this.backgroundJobBinding.injectMembers(job);
    }
}
