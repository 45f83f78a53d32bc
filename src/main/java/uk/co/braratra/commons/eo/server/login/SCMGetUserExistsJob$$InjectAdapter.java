/*
 * Injects dependencies into an existing SCMGetUserExistsJob. attach must run first: it asks the
 * linker for a binding per dependency, keyed by type name. injectMembers then copies each
 * binding's value into the job: server endpoints, the OAuth consumer and a Simple XML Serializer.
 * It finishes by delegating to the members binding of JDHDaggerBackgroundJob so that inherited
 * fields are filled as well.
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
 * {@link Binding} for injecting dependencies into {@link uk.co.braratra.commons.eo.server.login.SCMGetUserExistsJob}.
 */
public final class SCMGetUserExistsJob$$InjectAdapter extends Binding<SCMGetUserExistsJob> implements MembersInjector<SCMGetUserExistsJob> {

    private Binding<SCMServerEndpoints> serverEndpointsBinding;
    private Binding<SCMServerUtil.OauthConsumer> oauthConsumerBinding;
    private Binding<Serializer> serializerBinding;
    private Binding<JDHDaggerBackgroundJob> jobBinding;

    public SCMGetUserExistsJob$$InjectAdapter() {
        // With no provide key, this binding only injects jobs created elsewhere and never
        // constructs one. false means it is not a singleton.
        super(null, "members/uk.co.braratra.commons.eo.server.login.SCMGetUserExistsJob", false, SCMGetUserExistsJob.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void attach(final Linker linker) {
        this.serverEndpointsBinding = (Binding<SCMServerEndpoints>) linker.requestBinding("uk.co.braratra.commons.module.core.SCMServerEndpoints", SCMGetUserExistsJob.class, getClass().getClassLoader());
        // The "$" form is the binary name of the nested OauthConsumer type, which is what the key
        // must match.
        this.oauthConsumerBinding = (Binding<SCMServerUtil.OauthConsumer>) linker.requestBinding("uk.co.braratra.commons.util.SCMServerUtil$OauthConsumer", SCMGetUserExistsJob.class, getClass().getClassLoader());
        this.serializerBinding = (Binding<Serializer>) linker.requestBinding("org.simpleframework.xml.Serializer", SCMGetUserExistsJob.class, getClass().getClassLoader());
        // The "members/" prefix requests the superclass's members injector, not an instance. The
        // extra flags let linking succeed when that class declares no injected fields.
        this.jobBinding = (Binding<JDHDaggerBackgroundJob>) linker.requestBinding("members/nz.co.jsadaggerhelper.android.job.JDHDaggerBackgroundJob", SCMGetUserExistsJob.class, getClass().getClassLoader(), false, true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void injectMembers(final SCMGetUserExistsJob scmGetUserExistsJob) {
        scmGetUserExistsJob.mServerEndpoints = this.serverEndpointsBinding.get();
        scmGetUserExistsJob.mOauthConsumer = this.oauthConsumerBinding.get();
        scmGetUserExistsJob.mSerializer = this.serializerBinding.get();
        // This runs after the job's own fields are set, so the subclass assignments above do not
        // depend on superclass state. Calling this before attach fails on the null bindings.
        this.jobBinding.injectMembers(scmGetUserExistsJob);
    }

}
