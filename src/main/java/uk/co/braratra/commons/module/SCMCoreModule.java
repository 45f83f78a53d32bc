/*
 * Supplies the graph with one Volley request queue, endpoint set, Jackson mapper, Simple XML
 * serializer and two job launchers, each chosen from a named set rather than bound directly. For
 * each kind, a SET provider adds this module's default at priority 0 to the named set. A plain
 * @Singleton provider then asks the Injected holder for that set and returns what
 * JDHPrioritisedObject.getHighestPriorityObject picks from it. Each set is built only when its
 * typed object is first needed.
 */
package uk.co.braratra.commons.module;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import dagger.Lazy;
import dagger.Module;
import dagger.Provides;

import nz.co.jsadaggerhelper.android.qualifiers.InjectApplicationContext;
import nz.co.jsadaggerhelper.android.util.JDHInjectUtil;
import nz.co.jsadaggerhelper.android.util.JDHPrioritisedObject;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

import uk.co.braratra.commons.eo.server.locker.SCMGetUserLockerPageJob;
import uk.co.braratra.commons.eo.server.login.SCMGetUserExistsJob;
import uk.co.braratra.commons.eo.server.login.SCMGetUserIdJob;
import uk.co.braratra.commons.eo.server.login.SCMLoginUserJob;
import uk.co.braratra.commons.eo.server.login.launcher.SCMServerLoginJobLauncher;
import uk.co.braratra.commons.eo.server.playlist.SCMAddPlaylistJob;
import uk.co.braratra.commons.eo.server.playlist.SCMAddPlaylistTracksJob;
import uk.co.braratra.commons.eo.server.playlist.SCMDeletePlaylistJob;
import uk.co.braratra.commons.eo.server.playlist.SCMDeletePlaylistTrackJob;
import uk.co.braratra.commons.eo.server.playlist.SCMGetPlaylistJob;
import uk.co.braratra.commons.eo.server.playlist.SCMGetUserPlaylistsJob;
import uk.co.braratra.commons.eo.server.playlist.launcher.SCMServerPlaylistJobLauncher;
import uk.co.braratra.commons.module.core.SCMServerEndpoints;
import uk.co.braratra.commons.module.core.SCMServerEndpointsImpl;

/**
 * The server jobs' module. Each object it provides is the one of the highest priority in its set
 * (request_queue, server_endpoints, object_mapper, serializer, server_playlist_job_launcher,
 * server_login_job_launcher), where this module offers a default; another module of the graph may
 * offer one of a higher priority. The graph must provide the {@link InjectApplicationContext}
 * Context, the {@link uk.co.braratra.commons.module.core.SCMServerConfig} and the
 * {@link uk.co.braratra.commons.util.SCMServerUtil.OauthConsumer}.
 * <p>
 * The running graph uses the module's adapter (SCMCoreModule$$ModuleAdapter), whose entry points
 * also name the playlist sync jobs.
 */
@Module(
        injects = {
                SCMServerEndpointsImpl.class,
                SCMServerLoginJobLauncher.class,
                SCMServerPlaylistJobLauncher.class,
                SCMGetUserIdJob.class,
                SCMLoginUserJob.class,
                SCMGetUserExistsJob.class,
                SCMAddPlaylistJob.class,
                SCMAddPlaylistTracksJob.class,
                SCMDeletePlaylistJob.class,
                SCMDeletePlaylistTrackJob.class,
                SCMGetPlaylistJob.class,
                SCMGetUserPlaylistsJob.class,
                SCMGetUserLockerPageJob.class,
                SCMCoreModule.Injected.class
        },
        staticInjections = SCMGetPlaylistJob.class,
        complete = false,
        library = true
)
public class SCMCoreModule {

//	Constants

    /**
     * The priority of this module's defaults.
     */
    private static final int DEFAULT_PRIORITY = 0;


//	Request queue

    @Provides(type = Provides.Type.SET)
    @Named("request_queue")
    @Singleton
    JDHPrioritisedObject<RequestQueue> provideDefaultRequestQueue(@InjectApplicationContext final Context context) {
        // Volley.newRequestQueue builds a queue with its own cache and network threads and starts
        // it, so the default is ready to take requests as soon as it is picked.
        return new JDHPrioritisedObject<RequestQueue>(Volley.newRequestQueue(context), DEFAULT_PRIORITY);
    }

    @Provides
    @Singleton
    RequestQueue provideVolleyRequestQueue(final Injected injected) {
        // Because this provider is @Singleton, the pick happens once. A contribution with priority
        // 1 from another module would be returned here instead of the priority-0 default for the
        // whole life of the graph. Calling get() on the Lazy is what first builds the set and
        // every queue in it.
        return JDHPrioritisedObject.getHighestPriorityObject(injected.mRequestQueues.get());
    }


//	Server endpoints

    @Provides(type = Provides.Type.SET)
    @Named("server_endpoints")
    @Singleton
    JDHPrioritisedObject<SCMServerEndpoints> provideDefaultServerEndpoints(@InjectApplicationContext final Context context) {
        // The new instance is passed through JDHInjectUtil.inject with the application context
        // before wrapping. Its only field is the @Inject SCMServerConfig, and the class is listed
        // in injects, so the graph must be able to supply that config.
        return new JDHPrioritisedObject<SCMServerEndpoints>(JDHInjectUtil.inject(context, new SCMServerEndpointsImpl()), DEFAULT_PRIORITY);
    }

    @Provides
    @Singleton
    SCMServerEndpoints provideServerEndpoints(final Injected injected) {
        return JDHPrioritisedObject.getHighestPriorityObject(injected.mServerEndpoints.get());
    }


//	Object mapper

    @Provides(type = Provides.Type.SET)
    @Named("object_mapper")
    @Singleton
    JDHPrioritisedObject<ObjectMapper> provideDefaultObjectMapper() {
        // the server's JSON may carry more than the jobs read
        final ObjectMapper objectMapper = new ObjectMapper();
        // With this off, Jackson skips JSON fields that have no matching property instead of
        // throwing. For example, {"id":"7","extra":1} read into a type with only id yields id 7
        // rather than an exception.
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        return new JDHPrioritisedObject<ObjectMapper>(objectMapper, DEFAULT_PRIORITY);
    }

    @Provides
    @Singleton
    ObjectMapper provideObjectMapper(final Injected injected) {
        return JDHPrioritisedObject.getHighestPriorityObject(injected.mObjectMapper.get());
    }


//	Serializer

    @Provides(type = Provides.Type.SET)
    @Named("serializer")
    @Singleton
    JDHPrioritisedObject<Serializer> provideDefaultSerializer() {
        // A Persister built with no arguments uses Simple XML's default strategy. Classes it
        // reads, such as SCMServerUtil.XmlResponse, declare strict = false themselves to tolerate
        // extra XML.
        return new JDHPrioritisedObject<Serializer>(new Persister(), DEFAULT_PRIORITY);
    }

    @Provides
    @Singleton
    Serializer provideSerializer(final Injected injected) {
        return JDHPrioritisedObject.getHighestPriorityObject(injected.mSerializer.get());
    }


//	Job launchers

    @Provides(type = Provides.Type.SET)
    @Named("server_playlist_job_launcher")
    @Singleton
    JDHPrioritisedObject<SCMServerPlaylistJobLauncher> provideDefaultServerPlaylistJobLauncher(@InjectApplicationContext final Context context) {
        // The launcher takes the application context in its constructor and then goes through
        // JDHInjectUtil.inject as well; its class is listed in injects for that step.
        return new JDHPrioritisedObject<SCMServerPlaylistJobLauncher>(JDHInjectUtil.inject(context, new SCMServerPlaylistJobLauncher(context)), DEFAULT_PRIORITY);
    }

    @Provides
    @Singleton
    SCMServerPlaylistJobLauncher provideServerPlaylistJobLauncher(final Injected injected) {
        return JDHPrioritisedObject.getHighestPriorityObject(injected.mServerPlaylistJobLauncher.get());
    }

    @Provides(type = Provides.Type.SET)
    @Named("server_login_job_launcher")
    @Singleton
    JDHPrioritisedObject<SCMServerLoginJobLauncher> provideDefaultServerLoginJobLauncher(@InjectApplicationContext final Context context) {
        // Built the same way as the playlist launcher: constructed with the application context,
        // then passed through JDHInjectUtil.inject before taking priority 0.
        return new JDHPrioritisedObject<SCMServerLoginJobLauncher>(JDHInjectUtil.inject(context, new SCMServerLoginJobLauncher(context)), DEFAULT_PRIORITY);
    }

    @Provides
    @Singleton
    SCMServerLoginJobLauncher provideServerLoginJobLauncher(final Injected injected) {
        return JDHPrioritisedObject.getHighestPriorityObject(injected.mServerLoginJobLauncher.get());
    }


//	Injected

    @Provides
    @Singleton
    Injected provideInjected(@InjectApplicationContext final Context context) {
        // Injected declares the named sets as fields, so each typed provider above depends on it
        // instead of on the sets. It is created here and passed through JDHInjectUtil.inject with
        // the application context, and as a singleton this one holder serves every typed provider.
        return JDHInjectUtil.inject(context, new Injected());
    }

    /**
     * The sets the module picks its objects from. Each set is lazy, so that nothing in it is made
     * before its object is first asked for.
     */
    public static class Injected {

        /**
         * Injecting Injected builds none of its sets. A set and all contributions in it are made
         * on the first get(), and later get() calls return the same set.
         */
        @Inject
        @Named("request_queue")
        Lazy<Set<JDHPrioritisedObject<RequestQueue>>> mRequestQueues;

        @Inject
        @Named("server_endpoints")
        Lazy<Set<JDHPrioritisedObject<SCMServerEndpoints>>> mServerEndpoints;

        @Inject
        @Named("object_mapper")
        Lazy<Set<JDHPrioritisedObject<ObjectMapper>>> mObjectMapper;

        @Inject
        @Named("serializer")
        Lazy<Set<JDHPrioritisedObject<Serializer>>> mSerializer;

        @Inject
        @Named("server_playlist_job_launcher")
        Lazy<Set<JDHPrioritisedObject<SCMServerPlaylistJobLauncher>>> mServerPlaylistJobLauncher;

        @Inject
        @Named("server_login_job_launcher")
        Lazy<Set<JDHPrioritisedObject<SCMServerLoginJobLauncher>>> mServerLoginJobLauncher;
    }
}
