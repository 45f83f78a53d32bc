/*
 * Fills the dependency fields of an existing SCMGetUserLockerPageJob using Dagger's generated
 * binding mechanism. The linker must call attach first, which resolves one binding per dependency
 * by its string key; only then may injectMembers run, copying each binding's value into the job.
 * Four values are assigned directly: server endpoints, a Volley request queue, the OAuth consumer
 * and a Jackson mapper. The last step passes the same job to the JDHDaggerBackgroundJob members
 * binding so that the superclass's fields are filled too.
 */
package uk.co.braratra.commons.eo.server.locker;

import com.android.volley.RequestQueue;
import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import nz.co.jsadaggerhelper.android.job.JDHDaggerBackgroundJob;

import uk.co.braratra.commons.module.core.SCMServerEndpoints;
import uk.co.braratra.commons.util.SCMServerUtil;

/**
 * {@link Binding} for injecting dependencies into {@link uk.co.braratra.commons.eo.server.locker.SCMGetUserLockerPageJob}.
 */
public final class SCMGetUserLockerPageJob$$InjectAdapter extends Binding<SCMGetUserLockerPageJob> implements MembersInjector<SCMGetUserLockerPageJob> {

    private Binding<SCMServerEndpoints> serverEndpointsBinding;
    private Binding<RequestQueue> requestQueueBinding;
    private Binding<SCMServerUtil.OauthConsumer> oauthConsumerBinding;
    private Binding<ObjectMapper> objectMapperBinding;
    private Binding<JDHDaggerBackgroundJob> jobBinding;

    public SCMGetUserLockerPageJob$$InjectAdapter() {
        // The null provide key means this binding can inject an existing job but cannot be asked
        // to construct one. The "members/" key is how it is looked up, and false marks it as not a
        // singleton.
        super(null, "members/uk.co.braratra.commons.eo.server.locker.SCMGetUserLockerPageJob", false, SCMGetUserLockerPageJob.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void attach(final Linker linker) {
        this.serverEndpointsBinding = (Binding<SCMServerEndpoints>) linker.requestBinding("uk.co.braratra.commons.module.core.SCMServerEndpoints", SCMGetUserLockerPageJob.class, getClass().getClassLoader());
        this.requestQueueBinding = (Binding<RequestQueue>) linker.requestBinding("com.android.volley.RequestQueue", SCMGetUserLockerPageJob.class, getClass().getClassLoader());
        // The nested type is keyed by its binary name with "$", so the key must keep that form to
        // match the one Dagger derives for SCMServerUtil.OauthConsumer.
        this.oauthConsumerBinding = (Binding<SCMServerUtil.OauthConsumer>) linker.requestBinding("uk.co.braratra.commons.util.SCMServerUtil$OauthConsumer", SCMGetUserLockerPageJob.class, getClass().getClassLoader());
        this.objectMapperBinding = (Binding<ObjectMapper>) linker.requestBinding("com.fasterxml.jackson.databind.ObjectMapper", SCMGetUserLockerPageJob.class, getClass().getClassLoader());
        // This "members/" key asks for the superclass's members injector rather than an instance.
        // The trailing flags differ from the calls above and let linking succeed when that
        // superclass has no injected fields of its own.
        this.jobBinding = (Binding<JDHDaggerBackgroundJob>) linker.requestBinding("members/nz.co.jsadaggerhelper.android.job.JDHDaggerBackgroundJob", SCMGetUserLockerPageJob.class, getClass().getClassLoader(), false, true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void injectMembers(final SCMGetUserLockerPageJob scmGetUserLockerPageJob) {
        scmGetUserLockerPageJob.mServerEndpoints = this.serverEndpointsBinding.get();
        scmGetUserLockerPageJob.mRequestQueue = this.requestQueueBinding.get();
        scmGetUserLockerPageJob.mOauthConsumer = this.oauthConsumerBinding.get();
        scmGetUserLockerPageJob.mObjectMapper = this.objectMapperBinding.get();
        // Superclass injection runs after the job's own fields are set. If attach has not run,
        // every binding field is still null and this method throws a NullPointerException.
        this.jobBinding.injectMembers(scmGetUserLockerPageJob);
    }

}
