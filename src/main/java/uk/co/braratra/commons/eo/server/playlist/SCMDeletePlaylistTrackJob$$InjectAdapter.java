/*
 * Lets Dagger 1 fill SCMDeletePlaylistTrackJob with the same dependency set as the playlist delete
 * job. attach asks the Linker for bindings to the endpoints, request queue, OauthConsumer, Simple
 * XML Serializer and the superclass's members. injectMembers copies each bound value into the
 * matching field and then has the superclass binding inject JDHDaggerBackgroundJob's own fields.
 * Both methods rely on attach running first, because the binding fields start as null.
 */
package uk.co.braratra.commons.eo.server.playlist;

import com.android.volley.RequestQueue;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import nz.co.jsadaggerhelper.android.job.JDHDaggerBackgroundJob;

import org.simpleframework.xml.Serializer;

import uk.co.braratra.commons.module.core.SCMServerEndpoints;
import uk.co.braratra.commons.util.SCMServerUtil;

/**
 * A {@link dagger.internal.Binding} to handle injection of {@link SCMDeletePlaylistTrackJob}.
 */
public final class SCMDeletePlaylistTrackJob$$InjectAdapter extends Binding<SCMDeletePlaylistTrackJob> implements MembersInjector<SCMDeletePlaylistTrackJob> {

    /**
     * These bindings are set only by attach and are read by injectMembers.
     */
    private Binding<SCMServerEndpoints> serverEndpointsBinding;
    private Binding<RequestQueue> requestQueueBinding;
    private Binding<SCMServerUtil.OauthConsumer> oauthConsumerBinding;
    private Binding<Serializer> serializerBinding;
    /**
     * This binding injects superclass fields into the job; it does not provide a superclass
     * instance.
     */
    private Binding<JDHDaggerBackgroundJob> jdhBackgroundJobBinding;

    /**
     * Create a dagger adapter.
     */
    public SCMDeletePlaylistTrackJob$$InjectAdapter() {
        // Passing null as the provide key limits this binding to injecting members of a job
        // created elsewhere. The members/ key names the job class, and false means not a
        // singleton.
        super(null, "members/uk.co.braratra.commons.eo.server.playlist.SCMDeletePlaylistTrackJob", false, SCMDeletePlaylistTrackJob.class);
    }

    /**
     * Create bindings to handle further injection of the fields of {@link SCMDeletePlaylistTrackJob}.
     * @param binder The linker to use.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker binder) {
        serverEndpointsBinding = (Binding<SCMServerEndpoints>) binder.requestBinding("uk.co.braratra.commons.module.core.SCMServerEndpoints", SCMDeletePlaylistTrackJob.class, getClass().getClassLoader());
        requestQueueBinding = (Binding<RequestQueue>) binder.requestBinding("com.android.volley.RequestQueue", SCMDeletePlaylistTrackJob.class, getClass().getClassLoader());
        oauthConsumerBinding = (Binding<SCMServerUtil.OauthConsumer>) binder.requestBinding("uk.co.braratra.commons.util.SCMServerUtil$OauthConsumer", SCMDeletePlaylistTrackJob.class, getClass().getClassLoader());
        serializerBinding = (Binding<Serializer>) binder.requestBinding("org.simpleframework.xml.Serializer", SCMDeletePlaylistTrackJob.class, getClass().getClassLoader());
        // The false and true flags mean the superclass need not have injected fields, and the
        // request counts as library use.
        jdhBackgroundJobBinding = (Binding<JDHDaggerBackgroundJob>) binder.requestBinding("members/nz.co.jsadaggerhelper.android.job.JDHDaggerBackgroundJob", SCMDeletePlaylistTrackJob.class, getClass().getClassLoader(), false, true);
    }

    /**
     * Injects dependencies into the fields of {@code instance}.
     * @param instance Object to inject.
     */
    @Override
    public void injectMembers(SCMDeletePlaylistTrackJob instance) {
        // Each get() returns the value the linked binding supplies. The fields are assigned
        // directly, so they cannot be private.
        instance.mServerEndpoints = serverEndpointsBinding.get();
        instance.mRequestQueue = requestQueueBinding.get();
        instance.mOauthConsumer = oauthConsumerBinding.get();
        instance.mSerializer = serializerBinding.get();
        // The superclass fields are injected last, after the four fields the job declares itself.
        jdhBackgroundJobBinding.injectMembers(instance);
    }
}
