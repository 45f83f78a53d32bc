/*
 * Lets Dagger 1 inject SCMDeletePlaylistJob. attach resolves bindings for the endpoints, request
 * queue, OauthConsumer, a Simple XML Serializer and the JDHDaggerBackgroundJob superclass.
 * injectMembers then reads a value from the first four bindings into the job's fields and
 * delegates the superclass's fields to the last binding. The bindings are null until attach has
 * run, so the graph must link the adapter before any injection.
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
 * A {@link dagger.internal.Binding} to handle injection of {@link SCMDeletePlaylistJob}.
 */
public final class SCMDeletePlaylistJob$$InjectAdapter extends Binding<SCMDeletePlaylistJob>
        implements MembersInjector<SCMDeletePlaylistJob> {

    private Binding<SCMServerEndpoints> serverEndpointsBinding;
    private Binding<RequestQueue> requestQueueBinding;
    private Binding<SCMServerUtil.OauthConsumer> oauthConsumerBinding;
    /**
     * Simple XML Serializer binding. The delete jobs receive this where the add jobs receive a
     * Jackson ObjectMapper.
     */
    private Binding<Serializer> serializerBinding;
    /**
     * This superclass binding is requested under a members/ key, so it only injects fields and
     * never supplies an instance.
     */
    private Binding<JDHDaggerBackgroundJob> jdhBackgroundJobBinding;

    /**
     * Create a dagger adapter.
     */
    public SCMDeletePlaylistJob$$InjectAdapter() {
        // The null provide key makes this a members-only binding, and false marks it as not a
        // singleton.
        super(null, "members/uk.co.braratra.commons.eo.server.playlist.SCMDeletePlaylistJob", false, SCMDeletePlaylistJob.class);
    }

    /**
     * Create bindings to handle further injection of the fields of {@link SCMDeletePlaylistJob}.
     *
     * @param binder The linker to use.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker binder) {
        serverEndpointsBinding = (Binding<SCMServerEndpoints>) binder.requestBinding("uk.co.braratra.commons.module.core.SCMServerEndpoints", SCMDeletePlaylistJob.class, getClass().getClassLoader());
        requestQueueBinding = (Binding<RequestQueue>) binder.requestBinding("com.android.volley.RequestQueue", SCMDeletePlaylistJob.class, getClass().getClassLoader());
        oauthConsumerBinding = (Binding<SCMServerUtil.OauthConsumer>) binder.requestBinding("uk.co.braratra.commons.util.SCMServerUtil$OauthConsumer", SCMDeletePlaylistJob.class, getClass().getClassLoader());
        // Serializer is requested by its plain type name; there is no members/ prefix because an
        // instance is wanted.
        serializerBinding = (Binding<Serializer>) binder.requestBinding("org.simpleframework.xml.Serializer", SCMDeletePlaylistJob.class, getClass().getClassLoader());
        // The extra false and true flags let the superclass declare no injected fields of its own
        // and mark the request as library use.
        jdhBackgroundJobBinding = (Binding<JDHDaggerBackgroundJob>) binder.requestBinding("members/nz.co.jsadaggerhelper.android.job.JDHDaggerBackgroundJob", SCMDeletePlaylistJob.class, getClass().getClassLoader(), false, true);
    }

    /**
     * Injects dependencies into the fields of {@code instance}.
     *
     * @param instance Object to inject.
     */
    @Override
    public void injectMembers(SCMDeletePlaylistJob instance) {
        // The fields are written straight onto the job, so they must be visible within this
        // package.
        instance.mServerEndpoints = serverEndpointsBinding.get();
        instance.mRequestQueue = requestQueueBinding.get();
        instance.mOauthConsumer = oauthConsumerBinding.get();
        instance.mSerializer = serializerBinding.get();
        // The superclass is injected after the subclass fields and into the same job object.
        jdhBackgroundJobBinding.injectMembers(instance);
    }
}
