/*
 * Connects the provider methods of SCMCoreModule to a Dagger 1 object graph for six service types:
 * the Volley RequestQueue, SCMServerEndpoints, the Jackson ObjectMapper, the Simple XML
 * Serializer, and the playlist and login job launchers. For each type, getBindings adds a
 * JDHPrioritisedObject element to a set under that type's Named qualifier, and also adds a plain
 * binding for the type itself. Each plain binding, apart from Injected's own, takes an
 * SCMCoreModule.Injected. Injected is built from the application Context and carries lazy handles
 * to those named sets. Every adapter looks up its dependencies in attach and calls its module
 * method in get, so attach must run first.
 */
package uk.co.braratra.commons.module;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;
import dagger.internal.SetBinding;

import javax.inject.Provider;

import nz.co.jsadaggerhelper.android.util.JDHPrioritisedObject;

import org.simpleframework.xml.Serializer;

import uk.co.braratra.commons.eo.server.login.launcher.SCMServerLoginJobLauncher;
import uk.co.braratra.commons.eo.server.playlist.SCMGetPlaylistJob;
import uk.co.braratra.commons.eo.server.playlist.launcher.SCMServerPlaylistJobLauncher;
import uk.co.braratra.commons.module.core.SCMServerEndpoints;

/**
 * Dagger module adapter that registers the bindings provided by {@link SCMCoreModule}.
 */
public final class SCMCoreModule$$ModuleAdapter extends ModuleAdapter<SCMCoreModule> {
    /**
     * These are members-injection keys that the module declares as injectable. The "members/"
     * prefix means fields are injected into an instance that already exists, not that a new one is
     * constructed. The last entry is the Injected holder, whose fields
     * SCMCoreModule$Injected$$InjectAdapter fills.
     */
    private static final String[] INJECTS = {
                                               "members/uk.co.braratra.commons.module.core.SCMServerEndpointsImpl",
                                               "members/uk.co.braratra.commons.eo.server.login.launcher.SCMServerLoginJobLauncher",
                                               "members/uk.co.braratra.commons.eo.server.playlist.launcher.SCMServerPlaylistJobLauncher",
                                               "members/uk.co.braratra.commons.eo.server.login.SCMGetUserIdJob",
                                               "members/uk.co.braratra.commons.eo.server.login.SCMLoginUserJob",
                                               "members/uk.co.braratra.commons.eo.server.login.SCMGetUserExistsJob",
                                               "members/uk.co.braratra.commons.eo.server.playlist.SCMAddPlaylistJob",
                                               "members/uk.co.braratra.commons.eo.server.playlist.SCMAddPlaylistTracksJob",
                                               "members/uk.co.braratra.commons.eo.server.playlist.SCMDeletePlaylistJob",
                                               "members/uk.co.braratra.commons.eo.server.playlist.SCMDeletePlaylistTrackJob",
                                               "members/uk.co.braratra.commons.eo.server.playlist.SCMGetPlaylistJob",
                                               "members/uk.co.braratra.commons.eo.server.playlist.SCMGetPlaylistsJob",
                                               "members/uk.co.braratra.commons.eo.server.playlist.SCMGetUserPlaylistsJob",
                                               "members/uk.co.braratra.commons.eo.server.playlist.SCMMovePlaylistTrackJob",
                                               "members/uk.co.braratra.commons.eo.server.playlist.SCMSyncUserPlaylistsJob",
                                               "members/uk.co.braratra.commons.eo.server.playlist.SCMSyncRemoteUserPlaylistsJob",
                                               "members/uk.co.braratra.commons.eo.server.playlist.SCMUpdatePlaylistDetailsJob",
                                               "members/uk.co.braratra.commons.eo.server.playlist.SCMUpdatePlaylistJob",
                                               "members/uk.co.braratra.commons.eo.server.playlist.SCMUpdatePlaylistTracksMinimalJob",
                                               "members/uk.co.braratra.commons.eo.server.locker.SCMGetUserLockerPageJob",
                                               "members/uk.co.braratra.commons.module.SCMCoreModule$Injected",
    };

    /**
     * These classes get their static fields injected when the graph's injectStatics runs.
     * SCMGetPlaylistJob is the only entry, and it is also listed in INJECTS for instance members.
     */
    private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] {
            SCMGetPlaylistJob.class,
    };

    /**
     * No modules are included. Any dependency not provided here, such as the Context qualified
     * with InjectApplicationContext, must therefore come from another module in the same graph.
     */
    private static final Class<?>[] INCLUDES = new Class<?>[] {
    };

    public SCMCoreModule$$ModuleAdapter() {
        // The arguments follow ModuleAdapter's order: module class, injectable keys, static
        // injections, overrides=false (no existing binding of the same key is replaced), includes,
        // complete=false (dependencies such as the Context may be left unresolved at this module's
        // level), and library=true (bindings that nothing uses are not reported).
        super(SCMCoreModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
    }

    /**
     * Adds thirteen bindings: six elements contributed to named sets and seven plain provides
     * bindings. The last plain binding is Injected, which the other six plain bindings depend on.
     * Every adapter gets the same module instance, so all provider calls reach one SCMCoreModule
     * object.
     */
    @Override
    public void getBindings(final BindingsGroup map, final SCMCoreModule module) {
        // Here is how the keys relate for the request queue. The element adapter's own key is
        // "@Named(request_queue)/JDHPrioritisedObject<RequestQueue>", and SetBinding.add places it
        // under the set key written here,
        // "@Named(request_queue)/Set<JDHPrioritisedObject<RequestQueue>>". Injected then asks for
        // that same set wrapped in dagger.Lazy. If another module adds to this set key, the set
        // grows rather than conflicting.
        SetBinding.add(map, "@javax.inject.Named(value=request_queue)/java.util.Set<nz.co.jsadaggerhelper.android.util.JDHPrioritisedObject<com.android.volley.RequestQueue>>", new ProvideDefaultRequestQueueProvidesAdapter(module));
        // The unqualified RequestQueue key. Its adapter depends on Injected, not directly on the
        // Context.
        map.contributeProvidesBinding("com.android.volley.RequestQueue", new ProvideVolleyRequestQueueProvidesAdapter(module));
        // The qualifier and the Set wrapper are part of the key string, so this set key and the
        // plain SCMServerEndpoints key on the next line never collide.
        SetBinding.add(map, "@javax.inject.Named(value=server_endpoints)/java.util.Set<nz.co.jsadaggerhelper.android.util.JDHPrioritisedObject<uk.co.braratra.commons.module.core.SCMServerEndpoints>>", new ProvideDefaultServerEndpointsProvidesAdapter(module));
        map.contributeProvidesBinding("uk.co.braratra.commons.module.core.SCMServerEndpoints", new ProvideServerEndpointsProvidesAdapter(module));
        SetBinding.add(map, "@javax.inject.Named(value=object_mapper)/java.util.Set<nz.co.jsadaggerhelper.android.util.JDHPrioritisedObject<com.fasterxml.jackson.databind.ObjectMapper>>", new ProvideDefaultObjectMapperProvidesAdapter(module));
        // The plain ObjectMapper is built from Injected, which has a lazy handle to the
        // object_mapper set filled on the previous line.
        map.contributeProvidesBinding("com.fasterxml.jackson.databind.ObjectMapper", new ProvideObjectMapperProvidesAdapter(module));
        // The default serializer element needs no dependencies, just like the default object
        // mapper.
        SetBinding.add(map, "@javax.inject.Named(value=serializer)/java.util.Set<nz.co.jsadaggerhelper.android.util.JDHPrioritisedObject<org.simpleframework.xml.Serializer>>", new ProvideDefaultSerializerProvidesAdapter(module));
        map.contributeProvidesBinding("org.simpleframework.xml.Serializer", new ProvideSerializerProvidesAdapter(module));
        // Both job launcher sets get their default element from adapters that need only the
        // application Context.
        SetBinding.add(map, "@javax.inject.Named(value=server_playlist_job_launcher)/java.util.Set<nz.co.jsadaggerhelper.android.util.JDHPrioritisedObject<uk.co.braratra.commons.eo.server.playlist.launcher.SCMServerPlaylistJobLauncher>>", new ProvideDefaultServerPlaylistJobLauncherProvidesAdapter(module));
        map.contributeProvidesBinding("uk.co.braratra.commons.eo.server.playlist.launcher.SCMServerPlaylistJobLauncher", new ProvideServerPlaylistJobLauncherProvidesAdapter(module));
        SetBinding.add(map, "@javax.inject.Named(value=server_login_job_launcher)/java.util.Set<nz.co.jsadaggerhelper.android.util.JDHPrioritisedObject<uk.co.braratra.commons.eo.server.login.launcher.SCMServerLoginJobLauncher>>", new ProvideDefaultServerLoginJobLauncherProvidesAdapter(module));
        map.contributeProvidesBinding("uk.co.braratra.commons.eo.server.login.launcher.SCMServerLoginJobLauncher", new ProvideServerLoginJobLauncherProvidesAdapter(module));
        // This key is also the provide key of SCMCoreModule$Injected$$InjectAdapter. Here
        // provideInjected supplies the Injected instance from the application Context.
        map.contributeProvidesBinding("uk.co.braratra.commons.module.SCMCoreModule$Injected", new ProvideInjectedProvidesAdapter(module));
    }

    @Override
    public SCMCoreModule newModule() {
        // Creates a module through its no-argument constructor, for when the runtime has to
        // instantiate SCMCoreModule itself.
        return new SCMCoreModule();
    }

    /**
     * Provides the default playlist job launcher, wrapped in a JDHPrioritisedObject, as one
     * element of the server_playlist_job_launcher set. It depends only on the application Context.
     */
    public static final class ProvideDefaultServerPlaylistJobLauncherProvidesAdapter extends ProvidesBinding<JDHPrioritisedObject<SCMServerPlaylistJobLauncher>> implements Provider<JDHPrioritisedObject<SCMServerPlaylistJobLauncher>> {
        /**
         * Assigned in attach and null until then, so calling get before linking would throw a
         * NullPointerException.
         */
        private Binding<Context> contextBinding;
        private final SCMCoreModule module;

        public ProvideDefaultServerPlaylistJobLauncherProvidesAdapter(final SCMCoreModule module) {
            // The key carries the Named qualifier and the element type. True marks the binding as
            // a singleton, so the first JDHPrioritisedObject built is reused. The last two strings
            // name the module class and method, which identify this binding in diagnostics.
            super("@javax.inject.Named(value=server_playlist_job_launcher)/nz.co.jsadaggerhelper.android.util.JDHPrioritisedObject<uk.co.braratra.commons.eo.server.playlist.launcher.SCMServerPlaylistJobLauncher>", true, "uk.co.braratra.commons.module.SCMCoreModule", "provideDefaultServerPlaylistJobLauncher");
            this.module = module;
            // Marks the binding as library, so the graph's unused-binding check skips it.
            setLibrary(true);
        }

        @Override
        public void attach(final Linker linker) {
            // Requests the Context qualified with InjectApplicationContext. SCMCoreModule is
            // passed as the requiring class for error reports, and this adapter's class loader is
            // used to load whatever adapter backs the key.
            contextBinding = (Binding<Context>) linker.requestBinding("@nz.co.jsadaggerhelper.android.qualifiers.InjectApplicationContext()/android.content.Context", SCMCoreModule.class, ProvideDefaultServerPlaylistJobLauncherProvidesAdapter.class.getClassLoader());
        }

        @Override
        public JDHPrioritisedObject<SCMServerPlaylistJobLauncher> get() {
            // Resolves the Context when get is called and passes it to the module. Because the
            // binding is a singleton, this runs once per graph.
            return module.provideDefaultServerPlaylistJobLauncher(contextBinding.get());
        }
    }

    /**
     * Provides the default login job launcher element for the server_login_job_launcher set. It is
     * built the same way as the playlist launcher element above.
     */
    public static final class ProvideDefaultServerLoginJobLauncherProvidesAdapter extends ProvidesBinding<JDHPrioritisedObject<SCMServerLoginJobLauncher>> implements Provider<JDHPrioritisedObject<SCMServerLoginJobLauncher>> {
        private Binding<Context> contextBinding;
        private final SCMCoreModule module;

        public ProvideDefaultServerLoginJobLauncherProvidesAdapter(final SCMCoreModule module) {
            super("@javax.inject.Named(value=server_login_job_launcher)/nz.co.jsadaggerhelper.android.util.JDHPrioritisedObject<uk.co.braratra.commons.eo.server.login.launcher.SCMServerLoginJobLauncher>", true, "uk.co.braratra.commons.module.SCMCoreModule", "provideDefaultServerLoginJobLauncher");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public void attach(final Linker linker) {
            // The Context key string must match, character for character, the key another module
            // provides, or linking fails.
            contextBinding = (Binding<Context>) linker.requestBinding("@nz.co.jsadaggerhelper.android.qualifiers.InjectApplicationContext()/android.content.Context", SCMCoreModule.class, ProvideDefaultServerLoginJobLauncherProvidesAdapter.class.getClassLoader());
        }

        @Override
        public JDHPrioritisedObject<SCMServerLoginJobLauncher> get() {
            // The module method builds the prioritised launcher, and the set binding gathers it
            // together with any other elements for the same key.
            return module.provideDefaultServerLoginJobLauncher(contextBinding.get());
        }
    }

    /**
     * Provides the default RequestQueue element for the request_queue set. This adapter is
     * contributed through SetBinding.add, not as a plain binding.
     */
    public static final class ProvideDefaultRequestQueueProvidesAdapter extends ProvidesBinding<JDHPrioritisedObject<RequestQueue>> implements Provider<JDHPrioritisedObject<RequestQueue>> {
        private Binding<Context> contextBinding;
        private final SCMCoreModule module;

        public ProvideDefaultRequestQueueProvidesAdapter(final SCMCoreModule module) {
            super("@javax.inject.Named(value=request_queue)/nz.co.jsadaggerhelper.android.util.JDHPrioritisedObject<com.android.volley.RequestQueue>", true, "uk.co.braratra.commons.module.SCMCoreModule", "provideDefaultRequestQueue");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public void attach(final Linker linker) {
            // Attach is the only place the context binding is assigned.
            contextBinding = (Binding<Context>) linker.requestBinding("@nz.co.jsadaggerhelper.android.qualifiers.InjectApplicationContext()/android.content.Context", SCMCoreModule.class, ProvideDefaultRequestQueueProvidesAdapter.class.getClassLoader());
        }

        @Override
        public JDHPrioritisedObject<RequestQueue> get() {
            // Runs only when the request_queue set is materialised, which happens when a Lazy
            // handle in Injected is first dereferenced.
            return module.provideDefaultRequestQueue(contextBinding.get());
        }
    }

    /**
     * There is no attach override because provideDefaultObjectMapper takes no arguments. The
     * inherited attach requests nothing.
     */
    public static final class ProvideDefaultObjectMapperProvidesAdapter extends ProvidesBinding<JDHPrioritisedObject<ObjectMapper>> implements Provider<JDHPrioritisedObject<ObjectMapper>> {
        private final SCMCoreModule module;

        public ProvideDefaultObjectMapperProvidesAdapter(final SCMCoreModule module) {
            super("@javax.inject.Named(value=object_mapper)/nz.co.jsadaggerhelper.android.util.JDHPrioritisedObject<com.fasterxml.jackson.databind.ObjectMapper>", true, "uk.co.braratra.commons.module.SCMCoreModule", "provideDefaultObjectMapper");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public JDHPrioritisedObject<ObjectMapper> get() {
            // Singleton, so every read of the object_mapper set sees this same default element.
            return module.provideDefaultObjectMapper();
        }
    }

    /**
     * Provides the unqualified RequestQueue from Injected. The module method therefore has the
     * lazy request_queue set, and the other sets, available to it.
     */
    public static final class ProvideVolleyRequestQueueProvidesAdapter extends ProvidesBinding<RequestQueue> implements Provider<RequestQueue> {
        private Binding<SCMCoreModule.Injected> injectedBinding;
        private final SCMCoreModule module;

        public ProvideVolleyRequestQueueProvidesAdapter(final SCMCoreModule module) {
            super("com.android.volley.RequestQueue", true, "uk.co.braratra.commons.module.SCMCoreModule", "provideVolleyRequestQueue");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public void attach(final Linker linker) {
            // Building the queue forces Injected to exist first. Injected's set elements are built
            // only if something dereferences its Lazy fields.
            injectedBinding = (Binding<SCMCoreModule.Injected>) linker.requestBinding("uk.co.braratra.commons.module.SCMCoreModule$Injected", SCMCoreModule.class, ProvideVolleyRequestQueueProvidesAdapter.class.getClassLoader());
        }

        @Override
        public RequestQueue get() {
            // As a singleton binding, this yields one RequestQueue for the whole graph.
            return module.provideVolleyRequestQueue(injectedBinding.get());
        }
    }

    /**
     * Like the default object mapper, this element needs no dependencies and so has no attach
     * override.
     */
    public static final class ProvideDefaultSerializerProvidesAdapter extends ProvidesBinding<JDHPrioritisedObject<Serializer>> implements Provider<JDHPrioritisedObject<Serializer>> {
        private final SCMCoreModule module;

        public ProvideDefaultSerializerProvidesAdapter(final SCMCoreModule module) {
            super("@javax.inject.Named(value=serializer)/nz.co.jsadaggerhelper.android.util.JDHPrioritisedObject<org.simpleframework.xml.Serializer>", true, "uk.co.braratra.commons.module.SCMCoreModule", "provideDefaultSerializer");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public JDHPrioritisedObject<Serializer> get() {
            return module.provideDefaultSerializer();
        }
    }

    /**
     * Provides the unqualified ObjectMapper. It is built from Injected, which holds the lazy
     * object_mapper set.
     */
    public static final class ProvideObjectMapperProvidesAdapter extends ProvidesBinding<ObjectMapper> implements Provider<ObjectMapper> {
        private Binding<SCMCoreModule.Injected> injectedBinding;
        private final SCMCoreModule module;

        public ProvideObjectMapperProvidesAdapter(final SCMCoreModule module) {
            super("com.fasterxml.jackson.databind.ObjectMapper", true, "uk.co.braratra.commons.module.SCMCoreModule", "provideObjectMapper");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public void attach(final Linker linker) {
            // Requests the same Injected binding as the other plain adapters, so they all share
            // one Injected instance.
            injectedBinding = (Binding<SCMCoreModule.Injected>) linker.requestBinding("uk.co.braratra.commons.module.SCMCoreModule$Injected", SCMCoreModule.class, ProvideObjectMapperProvidesAdapter.class.getClassLoader());
        }

        @Override
        public ObjectMapper get() {
            return module.provideObjectMapper(injectedBinding.get());
        }
    }

    /**
     * Provides the default SCMServerEndpoints element for the server_endpoints set, built from the
     * application Context.
     */
    public static final class ProvideDefaultServerEndpointsProvidesAdapter extends ProvidesBinding<JDHPrioritisedObject<SCMServerEndpoints>> implements Provider<JDHPrioritisedObject<SCMServerEndpoints>> {
        private Binding<Context> contextBinding;
        private final SCMCoreModule module;

        public ProvideDefaultServerEndpointsProvidesAdapter(final SCMCoreModule module) {
            super("@javax.inject.Named(value=server_endpoints)/nz.co.jsadaggerhelper.android.util.JDHPrioritisedObject<uk.co.braratra.commons.module.core.SCMServerEndpoints>", true, "uk.co.braratra.commons.module.SCMCoreModule", "provideDefaultServerEndpoints");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public void attach(final Linker linker) {
            contextBinding = (Binding<Context>) linker.requestBinding("@nz.co.jsadaggerhelper.android.qualifiers.InjectApplicationContext()/android.content.Context", SCMCoreModule.class, ProvideDefaultServerEndpointsProvidesAdapter.class.getClassLoader());
        }

        @Override
        public JDHPrioritisedObject<SCMServerEndpoints> get() {
            // Like the other default elements, its priority is whatever the module method wraps it
            // with. Here it is simply handed to the set.
            return module.provideDefaultServerEndpoints(contextBinding.get());
        }
    }

    /**
     * Provides the plain SCMServerEndpoints that other code injects. The module method receives
     * Injected rather than the set directly.
     */
    public static final class ProvideServerEndpointsProvidesAdapter extends ProvidesBinding<SCMServerEndpoints> implements Provider<SCMServerEndpoints> {
        private Binding<SCMCoreModule.Injected> injectedBinding;
        private final SCMCoreModule module;

        public ProvideServerEndpointsProvidesAdapter(final SCMCoreModule module) {
            super("uk.co.braratra.commons.module.core.SCMServerEndpoints", true, "uk.co.braratra.commons.module.SCMCoreModule", "provideServerEndpoints");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public void attach(final Linker linker) {
            injectedBinding = (Binding<SCMCoreModule.Injected>) linker.requestBinding("uk.co.braratra.commons.module.SCMCoreModule$Injected", SCMCoreModule.class, ProvideServerEndpointsProvidesAdapter.class.getClassLoader());
        }

        @Override
        public SCMServerEndpoints get() {
            // Injected is resolved once, because its provides binding is a singleton, and then
            // passed to provideServerEndpoints.
            return module.provideServerEndpoints(injectedBinding.get());
        }
    }

    /**
     * Provides the plain SCMServerPlaylistJobLauncher through Injected, in the same way as the
     * other plain types.
     */
    public static final class ProvideServerPlaylistJobLauncherProvidesAdapter extends ProvidesBinding<SCMServerPlaylistJobLauncher> implements Provider<SCMServerPlaylistJobLauncher> {
        private Binding<SCMCoreModule.Injected> injectedBinding;
        private final SCMCoreModule module;

        public ProvideServerPlaylistJobLauncherProvidesAdapter(final SCMCoreModule module) {
            super("uk.co.braratra.commons.eo.server.playlist.launcher.SCMServerPlaylistJobLauncher", true, "uk.co.braratra.commons.module.SCMCoreModule", "provideServerPlaylistJobLauncher");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public void attach(final Linker linker) {
            injectedBinding = (Binding<SCMCoreModule.Injected>) linker.requestBinding("uk.co.braratra.commons.module.SCMCoreModule$Injected", SCMCoreModule.class, ProvideServerPlaylistJobLauncherProvidesAdapter.class.getClassLoader());
        }

        @Override
        public SCMServerPlaylistJobLauncher get() {
            return module.provideServerPlaylistJobLauncher(injectedBinding.get());
        }
    }

    /**
     * Provides the plain Serializer through Injected, which holds the lazy serializer set.
     */
    public static final class ProvideSerializerProvidesAdapter extends ProvidesBinding<Serializer> implements Provider<Serializer> {
        private Binding<SCMCoreModule.Injected> injectedBinding;
        private final SCMCoreModule module;

        public ProvideSerializerProvidesAdapter(final SCMCoreModule module) {
            super("org.simpleframework.xml.Serializer", true, "uk.co.braratra.commons.module.SCMCoreModule", "provideSerializer");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public void attach(final Linker linker) {
            injectedBinding = (Binding<SCMCoreModule.Injected>) linker.requestBinding("uk.co.braratra.commons.module.SCMCoreModule$Injected", SCMCoreModule.class, ProvideSerializerProvidesAdapter.class.getClassLoader());
        }

        @Override
        public Serializer get() {
            return module.provideSerializer(injectedBinding.get());
        }
    }

    /**
     * Provides the plain SCMServerLoginJobLauncher through Injected. This is the last of the six
     * plain service bindings.
     */
    public static final class ProvideServerLoginJobLauncherProvidesAdapter extends ProvidesBinding<SCMServerLoginJobLauncher> implements Provider<SCMServerLoginJobLauncher> {
        private Binding<SCMCoreModule.Injected> injectedBinding;
        private final SCMCoreModule module;

        public ProvideServerLoginJobLauncherProvidesAdapter(final SCMCoreModule module) {
            super("uk.co.braratra.commons.eo.server.login.launcher.SCMServerLoginJobLauncher", true, "uk.co.braratra.commons.module.SCMCoreModule", "provideServerLoginJobLauncher");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public void attach(final Linker linker) {
            injectedBinding = (Binding<SCMCoreModule.Injected>) linker.requestBinding("uk.co.braratra.commons.module.SCMCoreModule$Injected", SCMCoreModule.class, ProvideServerLoginJobLauncherProvidesAdapter.class.getClassLoader());
        }

        @Override
        public SCMServerLoginJobLauncher get() {
            return module.provideServerLoginJobLauncher(injectedBinding.get());
        }
    }

    /**
     * Provides the Injected holder itself from the application Context. Every plain service
     * adapter above requests this key.
     */
    public static final class ProvideInjectedProvidesAdapter extends ProvidesBinding<SCMCoreModule.Injected> implements Provider<SCMCoreModule.Injected> {
        private Binding<Context> contextBinding;
        private final SCMCoreModule module;

        public ProvideInjectedProvidesAdapter(final SCMCoreModule module) {
            super("uk.co.braratra.commons.module.SCMCoreModule$Injected", true, "uk.co.braratra.commons.module.SCMCoreModule", "provideInjected");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public void attach(final Linker linker) {
            // This is the only dependency this adapter requests. The named sets reach Injected
            // through members injection, not through this adapter.
            contextBinding = (Binding<Context>) linker.requestBinding("@nz.co.jsadaggerhelper.android.qualifiers.InjectApplicationContext()/android.content.Context", SCMCoreModule.class, ProvideInjectedProvidesAdapter.class.getClassLoader());
        }

        @Override
        public SCMCoreModule.Injected get() {
            // As a singleton, provideInjected runs once, and the single resulting Injected is
            // shared by all six plain bindings.
            return module.provideInjected(contextBinding.get());
        }
    }
}
