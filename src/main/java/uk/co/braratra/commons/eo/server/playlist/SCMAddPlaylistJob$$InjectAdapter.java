/*
 * Lets Dagger 1 fill the dependency fields of SCMAddPlaylistJob. The object graph first calls
 * attach with a Linker, which looks up one binding per dependency. Later, injectMembers copies a
 * value from each binding into the job and then hands the job to the binding for its
 * JDHDaggerBackgroundJob superclass. attach must run before injectMembers, because every binding
 * field stays null until then.
 */
package uk.co.braratra.commons.eo.server.playlist;

import com.android.volley.RequestQueue;
import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import nz.co.jsadaggerhelper.android.job.JDHDaggerBackgroundJob;

import uk.co.braratra.commons.module.core.SCMServerEndpoints;
import uk.co.braratra.commons.util.SCMServerUtil;

/**
 * A {@link dagger.internal.Binding} to handle injection of {@link SCMAddPlaylistJob}.
 */
public final class SCMAddPlaylistJob$$InjectAdapter extends Binding<SCMAddPlaylistJob> implements MembersInjector<SCMAddPlaylistJob> {

    /**
     * Each binding is null until attach runs. The four plain bindings are found by their fully
     * qualified type name, which is the Dagger key.
     */
    private Binding<SCMServerEndpoints> serverEndpointsBinding;
    private Binding<RequestQueue> requestQueueBinding;
    private Binding<ObjectMapper> objectMapperBinding;
    private Binding<SCMServerUtil.OauthConsumer> oauthConsumerBinding;
    /**
     * Members-injection binding of the superclass; it is used only to inject the superclass's own
     * fields, never to create an instance.
     */
    private Binding<JDHDaggerBackgroundJob> jdhBackgroundJobBinding;

    /**
     * Create a dagger adapter.
     */
    public SCMAddPlaylistJob$$InjectAdapter() {
        // The null provide key means this adapter can only inject a job that already exists, not
        // build one. The members/ prefix marks the key as members injection, and false means not a
        // singleton.
        super(null, "members/uk.co.braratra.commons.eo.server.playlist.SCMAddPlaylistJob", false, SCMAddPlaylistJob.class);
    }

    /**
     * Create bindings to handle further injection of the fields of {@link SCMAddPlaylistJob}.
     *
     * @param binder The linker to use.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker binder) {
        serverEndpointsBinding = (Binding<SCMServerEndpoints>) binder.requestBinding("uk.co.braratra.commons.module.core.SCMServerEndpoints", SCMAddPlaylistJob.class, getClass().getClassLoader());
        requestQueueBinding = (Binding<RequestQueue>) binder.requestBinding("com.android.volley.RequestQueue", SCMAddPlaylistJob.class, getClass().getClassLoader());
        objectMapperBinding = (Binding<ObjectMapper>) binder.requestBinding("com.fasterxml.jackson.databind.ObjectMapper", SCMAddPlaylistJob.class, getClass().getClassLoader());
        // The key uses $, the binary-name form for the nested OauthConsumer class, instead of the
        // dotted source name.
        oauthConsumerBinding = (Binding<SCMServerUtil.OauthConsumer>) binder.requestBinding("uk.co.braratra.commons.util.SCMServerUtil$OauthConsumer", SCMAddPlaylistJob.class, getClass().getClassLoader());
        jdhBackgroundJobBinding = (Binding<JDHDaggerBackgroundJob>) binder.requestBinding("members/nz.co.jsadaggerhelper.android.job.JDHDaggerBackgroundJob", SCMAddPlaylistJob.class, getClass().getClassLoader(), false, true);
    }

    /**
     * Injects dependencies into the fields of {@code instance}.
     *
     * @param instance Object to inject.
     */
    @Override
    public void injectMembers(SCMAddPlaylistJob instance) {
        instance.mServerEndpoints = serverEndpointsBinding.get();
        instance.mRequestQueue = requestQueueBinding.get();
        instance.mObjectMapper = objectMapperBinding.get();
        instance.mOauthConsumer = oauthConsumerBinding.get();
        jdhBackgroundJobBinding.injectMembers(instance);
    }
}
