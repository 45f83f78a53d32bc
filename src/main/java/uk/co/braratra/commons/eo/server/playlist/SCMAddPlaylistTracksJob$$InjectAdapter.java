/*
 * Lets Dagger 1 supply the dependencies of SCMAddPlaylistTracksJob in two phases. In attach, the
 * Linker resolves a binding for the endpoints, request queue, Jackson ObjectMapper, OauthConsumer
 * and the superclass's members. In injectMembers, each binding's value is written into the job's
 * fields, and then the superclass binding injects what JDHDaggerBackgroundJob declares. Calling
 * injectMembers before attach would dereference null bindings.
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
 * A {@link dagger.internal.Binding} to handle injection of {@link SCMAddPlaylistTracksJob}.
 */
public final class SCMAddPlaylistTracksJob$$InjectAdapter extends Binding<SCMAddPlaylistTracksJob>
        implements MembersInjector<SCMAddPlaylistTracksJob> {

    /**
     * Each binding is assigned in attach; before that it is null.
     */
    private Binding<SCMServerEndpoints> serverEndpointsBinding;
    private Binding<RequestQueue> requestQueueBinding;
    private Binding<ObjectMapper> objectMapperBinding;
    private Binding<SCMServerUtil.OauthConsumer> oauthConsumerBinding;
    private Binding<JDHDaggerBackgroundJob> jdhBackgroundJobBinding;

    /**
     * Create a dagger adapter.
     */
    public SCMAddPlaylistTracksJob$$InjectAdapter() {
        // No provide key is given, so this adapter injects members of a job created elsewhere and
        // never constructs one.
        super(null, "members/uk.co.braratra.commons.eo.server.playlist.SCMAddPlaylistTracksJob", false, SCMAddPlaylistTracksJob.class);
    }

    /**
     * Create bindings to handle further injection of the fields of {@link SCMAddPlaylistTracksJob}.
     *
     * @param binder The linker to use.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker binder) {
        serverEndpointsBinding = (Binding<SCMServerEndpoints>) binder.requestBinding("uk.co.braratra.commons.module.core.SCMServerEndpoints", SCMAddPlaylistTracksJob.class, getClass().getClassLoader());
        requestQueueBinding = (Binding<RequestQueue>) binder.requestBinding("com.android.volley.RequestQueue", SCMAddPlaylistTracksJob.class, getClass().getClassLoader());
        objectMapperBinding = (Binding<ObjectMapper>) binder.requestBinding("com.fasterxml.jackson.databind.ObjectMapper", SCMAddPlaylistTracksJob.class, getClass().getClassLoader());
        oauthConsumerBinding = (Binding<SCMServerUtil.OauthConsumer>) binder.requestBinding("uk.co.braratra.commons.util.SCMServerUtil$OauthConsumer", SCMAddPlaylistTracksJob.class, getClass().getClassLoader());
        // The trailing false and true are Dagger 1's mustHaveInjections and library flags. With
        // them, the superclass does not have to declare injected fields, and the binding is
        // treated as library code.
        jdhBackgroundJobBinding = (Binding<JDHDaggerBackgroundJob>) binder.requestBinding("members/nz.co.jsadaggerhelper.android.job.JDHDaggerBackgroundJob", SCMAddPlaylistTracksJob.class, getClass().getClassLoader(), false, true);
    }

    /**
     * Injects dependencies into the fields of {@code instance}.
     *
     * @param instance Object to inject.
     */
    @Override
    public void injectMembers(SCMAddPlaylistTracksJob instance) {
        // The fields are assigned directly, so they cannot be private; this works because the
        // adapter shares the job's package. Each get() asks the linked binding for a value, and
        // whether that value is new or shared depends on the binding's scope.
        instance.mServerEndpoints = serverEndpointsBinding.get();
        instance.mRequestQueue = requestQueueBinding.get();
        instance.mObjectMapper = objectMapperBinding.get();
        instance.mOauthConsumer = oauthConsumerBinding.get();
        // The superclass is injected last, after the job's four own fields are set.
        jdhBackgroundJobBinding.injectMembers(instance);
    }
}
