/*
 * Dagger 1 adapter for SCMAdsWizzModule: it creates the module and registers one provides-binding,
 * keyed by the SCMAdsWizzConfig type name, whose get() calls the module's providesAdsWizzConfig().
 * Going by its constructor flags, the module declares no injects, static injections or includes.
 * It is also not an override module, not complete, and is a library module.
 */
package uk.co.braratra.commons.module;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

import uk.co.braratra.commons.module.adswizz.SCMAdsWizzConfig;

public final class SCMAdsWizzModule$$ModuleAdapter extends ModuleAdapter<SCMAdsWizzModule> {
  private static final String[] INJECTS = { };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public SCMAdsWizzModule$$ModuleAdapter() {
    super(SCMAdsWizzModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  @Override
  public SCMAdsWizzModule newModule() {
    return new SCMAdsWizzModule();
  }

  @Override public void getBindings(BindingsGroup map, SCMAdsWizzModule module) {
    // The key string must equal the fully qualified name of the requested type, or requests for
    // SCMAdsWizzConfig will not find this binding.
    map.contributeProvidesBinding("uk.co.braratra.commons.module.adswizz.SCMAdsWizzConfig", new ProvidesAdsWizzConfigProvidesAdapter(module));
  }

  /**
   * Provides {@link SCMAdsWizzConfig} from the module.
   */
  public static final class ProvidesAdsWizzConfigProvidesAdapter extends ProvidesBinding<SCMAdsWizzConfig> implements Provider<SCMAdsWizzConfig> {
    private final SCMAdsWizzModule module;

    public ProvidesAdsWizzConfigProvidesAdapter(SCMAdsWizzModule module) {
      super("uk.co.braratra.commons.module.adswizz.SCMAdsWizzConfig", true, "uk.co.braratra.commons.module.SCMAdsWizzModule", "providesAdsWizzConfig");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public SCMAdsWizzConfig get() {
      return module.providesAdsWizzConfig();
    }
  }
}
