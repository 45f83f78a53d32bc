/*
 * Injects dependencies into an existing SCMGetUserIdJob. attach resolves one binding per
 * dependency by key and must precede injectMembers. injectMembers then sets server endpoints, the
 * OAuth consumer and a Simple XML Serializer on the job. Finally it hands the job to the
 * JDHDaggerBackgroundJob members binding for inherited fields.
 */
package uk.co.braratra.commons.eo.server.login;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import nz.co.jsadaggerhelper.android.job.JDHDaggerBackgroundJob;

import org.simpleframework.xml.Serializer;

import uk.co.braratra.commons.module.core.SCMServerEndpoints;
import uk.co.braratra.commons.util.SCMServerUtil;

/**
 * {@link Binding} for injecting dependencies into {@link uk.co.braratra.commons.eo.server.login.SCMGetUserIdJob}.
 */
public final class SCMGetUserIdJob$$InjectAdapter extends Binding<SCMGetUserIdJob> implements MembersInjector<SCMGetUserIdJob> {

    private Binding<SCMServerEndpoints> serverEndpointsBinding;
    private Binding<SCMServerUtil.OauthConsumer> oauthConsumerBinding;
    private Binding<Serializer> serializerBinding;
    private Binding<JDHDaggerBackgroundJob> jobBinding;

    public SCMGetUserIdJob$$InjectAdapter() {
        // A null provide key makes this a members-only binding: it fills jobs built elsewhere and
        // cannot create one. false marks it as not a singleton.
        super(null, "members/uk.co.braratra.commons.eo.server.login.SCMGetUserIdJob", false, SCMGetUserIdJob.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void attach(final Linker linker) {
        this.serverEndpointsBinding = (Binding<SCMServerEndpoints>) linker.requestBinding("uk.co.braratra.commons.module.core.SCMServerEndpoints", SCMGetUserIdJob.class, getClass().getClassLoader());
        // The nested type is named in binary form with "$", so the key must keep that spelling to
        // resolve.
        this.oauthConsumerBinding = (Binding<SCMServerUtil.OauthConsumer>) linker.requestBinding("uk.co.braratra.commons.util.SCMServerUtil$OauthConsumer", SCMGetUserIdJob.class, getClass().getClassLoader());
        this.serializerBinding = (Binding<Serializer>) linker.requestBinding("org.simpleframework.xml.Serializer", SCMGetUserIdJob.class, getClass().getClassLoader());
        // This asks for the superclass's members injector, not an instance. Its extra flags allow
        // that superclass to have no injected fields without a linking error.
        this.jobBinding = (Binding<JDHDaggerBackgroundJob>) linker.requestBinding("members/nz.co.jsadaggerhelper.android.job.JDHDaggerBackgroundJob", SCMGetUserIdJob.class, getClass().getClassLoader(), false, true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void injectMembers(final SCMGetUserIdJob scmGetUserIdJob) {
        scmGetUserIdJob.mServerEndpoints = this.serverEndpointsBinding.get();
        scmGetUserIdJob.mOauthConsumer = this.oauthConsumerBinding.get();
        scmGetUserIdJob.mSerializer = this.serializerBinding.get();
        // Superclass fields are filled last. Without a prior attach call, the bindings are null
        // and this throws a NullPointerException.
        this.jobBinding.injectMembers(scmGetUserIdJob);
    }

}
