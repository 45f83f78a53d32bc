/*
 * Registers three Dagger 1 provides bindings for SCMTestModule in the graph's BindingsGroup. Each
 * binding has a string key, and its get() calls the matching method on the module instance passed
 * to getBindings. The graph finds bindings only by these key strings, so each must match the key
 * of its injection site exactly.
 */
package uk.co.braratra.commons;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

/**
 * The Dagger 1 adapter of {@link SCMTestModule}, written as the annotation processor would.
 */
public final class SCMTestModule$$ModuleAdapter extends ModuleAdapter<SCMTestModule> {

    public SCMTestModule$$ModuleAdapter() {
        // no entry points, static injections or includes; not an override, not complete, a library
        super(SCMTestModule.class, new String[0], new Class<?>[0], false, new Class<?>[0], false, true);
    }

    @Override
    public void getBindings(final BindingsGroup map, final SCMTestModule module) {
        // A qualified key is the qualifier annotation, a slash, then the type name; the keys below
        // are just the type name, with "$" for a nested class. The true flag asks the graph to
        // keep one instance of what get() returns.
        map.contributeProvidesBinding("@nz.co.jsadaggerhelper.android.qualifiers.InjectApplicationContext()/android.content.Context", new ProvidesBinding<Object>("@nz.co.jsadaggerhelper.android.qualifiers.InjectApplicationContext()/android.content.Context", true, SCMTestModule.class.getName(), "provideApplicationContext") {
            @Override
            public Object get() {
                return module.provideApplicationContext();
            }
        });
        map.contributeProvidesBinding("uk.co.braratra.commons.module.core.SCMServerConfig", new ProvidesBinding<Object>("uk.co.braratra.commons.module.core.SCMServerConfig", true, SCMTestModule.class.getName(), "provideServerConfig") {
            @Override
            public Object get() {
                return module.provideServerConfig();
            }
        });
        map.contributeProvidesBinding("uk.co.braratra.commons.util.SCMServerUtil$OauthConsumer", new ProvidesBinding<Object>("uk.co.braratra.commons.util.SCMServerUtil$OauthConsumer", true, SCMTestModule.class.getName(), "provideOauthConsumer") {
            @Override
            public Object get() {
                return module.provideOauthConsumer();
            }
        });
    }
}
