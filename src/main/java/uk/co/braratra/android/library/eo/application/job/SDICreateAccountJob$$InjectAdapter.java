/*
 * Fills in an existing SDICreateAccountJob with an OAuth consumer, the application model and a
 * Jackson ObjectMapper, then forwards the job to the JDHDaggerBackgroundJob members binding for
 * the fields it inherits. Bindings are looked up in attach and read in injectMembers, so the
 * linker has to attach this adapter first. The job fields are assigned directly from this class,
 * so they must not be private.
 */
package uk.co.braratra.android.library.eo.application.job;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import nz.co.jsadaggerhelper.android.job.JDHDaggerBackgroundJob;

import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.commons.util.SCMServerUtil;

public final class SDICreateAccountJob$$InjectAdapter extends Binding<SDICreateAccountJob> implements MembersInjector<SDICreateAccountJob> {
    private Binding<SCMServerUtil.OauthConsumer> consumerBinding;
    private Binding<SDIApplicationModel> modelBinding;
    private Binding<ObjectMapper> mapperBinding;
    private Binding<JDHDaggerBackgroundJob> backgroundJobBinding;

    public SDICreateAccountJob$$InjectAdapter() {
        // With no provide key, this binding cannot construct a job; it can only inject one that
        // was created elsewhere.
        super(null, "members/uk.co.braratra.android.library.eo.application.job.SDICreateAccountJob", false, SDICreateAccountJob.class);
    }

    @Override
    public void attach(Linker linker) {
        this.consumerBinding = (Binding<SCMServerUtil.OauthConsumer>) linker.requestBinding("uk.co.braratra.commons.util.SCMServerUtil$OauthConsumer", SDICreateAccountJob.class, getClass().getClassLoader());
        this.modelBinding = (Binding<SDIApplicationModel>) linker.requestBinding("uk.co.braratra.android.library.SDIApplicationModel", SDICreateAccountJob.class, getClass().getClassLoader());
        this.mapperBinding = (Binding<ObjectMapper>) linker.requestBinding("com.fasterxml.jackson.databind.ObjectMapper", SDICreateAccountJob.class, getClass().getClassLoader());
        // Requested with false, so a supertype without injectable members still links.
        this.backgroundJobBinding = (Binding<JDHDaggerBackgroundJob>) linker.requestBinding("members/nz.co.jsadaggerhelper.android.job.JDHDaggerBackgroundJob", SDICreateAccountJob.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void injectMembers(SDICreateAccountJob job) {
        job.mConsumer = this.consumerBinding.get();
        job.mModel = this.modelBinding.get();
        job.mMapper = this.mapperBinding.get();
        // Supertype injection comes last, after this class's three fields are set.
        this.backgroundJobBinding.injectMembers(job);
    }
}
