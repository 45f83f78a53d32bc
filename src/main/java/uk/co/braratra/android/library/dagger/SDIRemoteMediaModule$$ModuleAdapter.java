/*
 * Registers three Dagger 1 provides bindings for SDIRemoteMediaModule. getBindings creates one
 * adapter per provided type, and each adapter holds the module instance. The graph later calls
 * attach to resolve dependencies, and calls get, which delegates through create to the module's
 * matching provide method. Two adapters need SDIRuntimeConfig, which this module does not provide,
 * so another module in the same graph must supply it.
 */
package uk.co.braratra.android.library.dagger;

import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;

import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

import uk.co.braratra.android.library.config.SDIRuntimeConfig;

/**
 * Module adapter for {@link uk.co.braratra.android.library.dagger.SDIRemoteMediaModule}, which injects
 * {@link uk.co.braratra.android.library.SDIApplication}, {@link uk.co.braratra.android.library.service.playerservice.remote.chromecast.SDIChromecastMediaPlayer}, {@link uk.co.braratra.android.library.service.playerservice.remote.chromecast.SDIChromecastKeyEventCallback}, {@link uk.co.braratra.android.library.service.playerservice.remote.SDIMediaRouterCallback} and {@link uk.co.braratra.android.library.service.playerservice.remote.ffmpeg.SDIVLCMediaPlayer}.
 */
public final class SDIRemoteMediaModule$$ModuleAdapter extends ModuleAdapter<SDIRemoteMediaModule> {
    /**
     * Members-injection keys for the five types this module declares it can inject. Each one is
     * the members/ prefix plus a binary class name, and must match the members key of that class's
     * inject adapter.
     */
    private static final String[] INJECTS = { "members/uk.co.braratra.android.library.SDIApplication", "members/uk.co.braratra.android.library.service.playerservice.remote.chromecast.SDIChromecastMediaPlayer", "members/uk.co.braratra.android.library.service.playerservice.remote.chromecast.SDIChromecastKeyEventCallback", "members/uk.co.braratra.android.library.service.playerservice.remote.SDIMediaRouterCallback", "members/uk.co.braratra.android.library.service.playerservice.remote.ffmpeg.SDIVLCMediaPlayer", };

    private static final Class<?>[] STATIC_INJECTIONS = {  };

    private static final Class<?>[] INCLUDES = {  };

    public SDIRemoteMediaModule$$ModuleAdapter() {
        // The first false means this module overrides no other bindings. The second false marks
        // the module incomplete, which lets dependencies such as SDIRuntimeConfig come from
        // elsewhere. The final true marks it as a library module whose unused bindings are
        // tolerated.
        super(SDIRemoteMediaModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
    }

    @Override
    public void getBindings(BindingsGroup map, SDIRemoteMediaModule module) {
        // These keys are plain type names with no qualifier, so any unqualified request for these
        // types in the graph resolves to these adapters.
        map.contributeProvidesBinding("com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager", new ProvideVideoCastManagerProvidesAdapter(module));
        map.contributeProvidesBinding("android.support.v7.media.MediaRouteSelector", new ProvideMediaRouteSelectorProvidesAdapter(module));
        // The nested Callback type is keyed by its binary name with a dollar sign, and requests
        // for MediaRouter.Callback must use that form.
        map.contributeProvidesBinding("android.support.v7.media.MediaRouter$Callback", new ProvideMediaRouterCallbackProvidesAdapter(module));
    }

    /**
     * A {@code @Provides} method's binding for {@code android.support.v7.media.MediaRouteSelector}.
     */
    public static final class ProvideMediaRouteSelectorProvidesAdapter extends ProvidesBinding<MediaRouteSelector> implements Provider<MediaRouteSelector> {
        private final SDIRemoteMediaModule module;
        /**
         * Stays null until attach runs; create reads it, so calling get before attach throws a
         * NullPointerException.
         */
        private Binding<SDIRuntimeConfig> runtimeConfigBinding;

        public ProvideMediaRouteSelectorProvidesAdapter(SDIRemoteMediaModule module) {
            // The true argument marks the binding as a singleton, so the graph keeps the first
            // MediaRouteSelector instead of calling the module method on every request.
            // setLibrary(true) keeps the binding from being reported as unused.
            super("android.support.v7.media.MediaRouteSelector", true, "uk.co.braratra.android.library.dagger.SDIRemoteMediaModule", "provideMediaRouteSelector");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public void attach(Linker linker) {
            runtimeConfigBinding = (Binding<SDIRuntimeConfig>) linker.requestBinding("uk.co.braratra.android.library.config.SDIRuntimeConfig", SDIRemoteMediaModule.class, getClass().getClassLoader());
        }

        public MediaRouteSelector create() {
            // Resolves SDIRuntimeConfig from the graph and passes it to the module's provide
            // method.
            return module.provideMediaRouteSelector(runtimeConfigBinding.get());
        }

        @Override
        public MediaRouteSelector get() {
            return create();
        }
    }

    /**
     * A {@code @Provides} method's binding for {@code android.support.v7.media.MediaRouter$Callback}.
     */
    public static final class ProvideMediaRouterCallbackProvidesAdapter extends ProvidesBinding<MediaRouter.Callback> implements Provider<MediaRouter.Callback> {
        private final SDIRemoteMediaModule module;

        public ProvideMediaRouterCallbackProvidesAdapter(SDIRemoteMediaModule module) {
            // There is no attach override because provideMediaRouterCallback takes no arguments,
            // so nothing has to be linked before create can run.
            super("android.support.v7.media.MediaRouter$Callback", true, "uk.co.braratra.android.library.dagger.SDIRemoteMediaModule", "provideMediaRouterCallback");
            this.module = module;
            setLibrary(true);
        }

        public MediaRouter.Callback create() {
            return module.provideMediaRouterCallback();
        }

        @Override
        public MediaRouter.Callback get() {
            return create();
        }
    }

    /**
     * A {@code @Provides} method's binding for {@code com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager}.
     */
    public static final class ProvideVideoCastManagerProvidesAdapter extends ProvidesBinding<VideoCastManager> implements Provider<VideoCastManager> {
        private final SDIRemoteMediaModule module;
        private Binding<SDIRuntimeConfig> runtimeConfigBinding;

        public ProvideVideoCastManagerProvidesAdapter(SDIRemoteMediaModule module) {
            super("com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager", true, "uk.co.braratra.android.library.dagger.SDIRemoteMediaModule", "provideVideoCastManager");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public void attach(Linker linker) {
            // Uses the same SDIRuntimeConfig key as the selector adapter, so both provide methods
            // receive whatever that single binding supplies.
            runtimeConfigBinding = (Binding<SDIRuntimeConfig>) linker.requestBinding("uk.co.braratra.android.library.config.SDIRuntimeConfig", SDIRemoteMediaModule.class, getClass().getClassLoader());
        }

        public VideoCastManager create() {
            return module.provideVideoCastManager(runtimeConfigBinding.get());
        }

        @Override
        public VideoCastManager get() {
            return create();
        }
    }
}
