/*
 * Registers SDAApplicationModule with Dagger's runtime graph without reflection. The constructor
 * passes the module's metadata to ModuleAdapter, and getBindings adds two set contributions. Each
 * contribution is a nested ProvidesBinding that holds the module instance and forwards get() to
 * one provider method on it. Both go into named sets of JDHPrioritisedObject wrappers, so other
 * modules can add elements under the same set keys and the graph merges them instead of treating
 * them as duplicates.
 */
package uk.co.braratra.android.library;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;
import dagger.internal.SetBinding;

import javax.inject.Provider;

import nz.co.jsadaggerhelper.android.util.JDHPrioritisedObject;
import nz.co.jsalibrary.android.model.JSAModel;

import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.dagger.SDIUiCoreModule;

/**
 * A {@link dagger.internal.ModuleAdapter} implementation for
 * {@link uk.co.braratra.android.library.SDAApplicationModule}.
 */
public final class SDAApplicationModule$$ModuleAdapter
    extends ModuleAdapter<SDAApplicationModule> {
  /**
   * The members/ prefix marks a members-injection key, so the graph can inject the fields of
   * SDAApplication, and this module declares it as an entry point.
   */
  private static final String[] INJECTS = { "members/uk.co.braratra.android.library.SDAApplication", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { SDIUiCoreModule.class, };

  public SDAApplicationModule$$ModuleAdapter() {
    // The boolean arguments, in order: this module does not override other bindings, it is
    // complete (every dependency must resolve within it and its includes), and it is a library
    // (unused bindings are not reported).
    super(SDAApplicationModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
  }

  @Override 
  public void getBindings(BindingsGroup bindings, SDAApplicationModule module) {
    // SetBinding.add merges into any existing set binding under this key. The Named qualifier text
    // must match the consumers' key exactly, or the element lands in a separate set.
    SetBinding.add(bindings, "@javax.inject.Named(value=runtime_config)/java.util.Set<nz.co.jsadaggerhelper.android.util.JDHPrioritisedObject<uk.co.braratra.android.library.config.SDIRuntimeConfig>>", new ProvideRuntimeConfigProvidesAdapter(module));
    SetBinding.add(bindings, "@javax.inject.Named(value=application_model_root)/java.util.Set<nz.co.jsadaggerhelper.android.util.JDHPrioritisedObject<nz.co.jsalibrary.android.model.JSAModel>>", new ProvideRootApplicationModelProvidesAdapter(module));
  }

  /**
   * A {@link dagger.internal.ProvidesBinding} backed by {@link SDAApplicationModule#provideRuntimeConfig()}.
   */
  public static final class ProvideRuntimeConfigProvidesAdapter extends ProvidesBinding<JDHPrioritisedObject<SDIRuntimeConfig>>
      implements Provider<JDHPrioritisedObject<SDIRuntimeConfig>> {
    private final SDAApplicationModule module;

    public ProvideRuntimeConfigProvidesAdapter(SDAApplicationModule module) {
      // true makes this a singleton binding, so provideRuntimeConfig runs once per graph and the
      // same wrapper is reused.
      super("@javax.inject.Named(value=runtime_config)/nz.co.jsadaggerhelper.android.util.JDHPrioritisedObject<uk.co.braratra.android.library.config.SDIRuntimeConfig>", true, "uk.co.braratra.android.library.SDAApplicationModule", "provideRuntimeConfig");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public JDHPrioritisedObject<SDIRuntimeConfig> get() {
      return module.provideRuntimeConfig();
    }
  }

  /**
   * A {@link dagger.internal.ProvidesBinding} backed by {@link SDAApplicationModule#provideRootApplicationModel()}.
   */
  public static final class ProvideRootApplicationModelProvidesAdapter extends ProvidesBinding<JDHPrioritisedObject<JSAModel>>
      implements Provider<JDHPrioritisedObject<JSAModel>> {
    private final SDAApplicationModule module;

    public ProvideRootApplicationModelProvidesAdapter(SDAApplicationModule module) {
      super("@javax.inject.Named(value=application_model_root)/nz.co.jsadaggerhelper.android.util.JDHPrioritisedObject<nz.co.jsalibrary.android.model.JSAModel>", true, "uk.co.braratra.android.library.SDAApplicationModule", "provideRootApplicationModel");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public JDHPrioritisedObject<JSAModel> get() {
      return module.provideRootApplicationModel();
    }
  }
}
