/*
 * Exposes SDABuildTypeModule's four provider methods to Dagger's runtime graph as single keyed
 * bindings. getBindings creates one nested ProvidesBinding per method, and each holds the module
 * instance and forwards get() to that method. SDAApplicationModule, which this module includes,
 * contributes prioritised set elements; here, by contrast, runtime config is bound as a plain
 * SDIRuntimeConfig and the JSAModel root under the InjectApplicationModel qualifier. A Volley
 * RequestQueue and an activity container are bound alongside them.
 */
package uk.co.braratra.android.library;

import com.android.volley.RequestQueue;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

import nz.co.jsadaggerhelper.android.daggerdrawer.app.JDDActivityContainer;
import nz.co.jsalibrary.android.model.JSAModel;

import uk.co.braratra.android.library.config.SDIRuntimeConfig;

/**
 * A {@link dagger.internal.ModuleAdapter} implementation for
 * {@link uk.co.braratra.android.library.SDABuildTypeModule}.
 */
public final class SDABuildTypeModule$$ModuleAdapter
    extends ModuleAdapter<SDABuildTypeModule> {
  private static final String[] INJECTS = { "members/uk.co.braratra.android.library.SDAApplication", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  /**
   * Including SDAApplicationModule pulls its set bindings into the same graph, along with
   * SDIUiCoreModule through that module's own includes.
   */
  private static final Class<?>[] INCLUDES = { SDAApplicationModule.class, };

  public SDABuildTypeModule$$ModuleAdapter() {
    // The fourth argument, overrides, is true: where a key here collides with one from another
    // module, this module's binding replaces it instead of raising a duplicate-binding error. The
    // last two arguments mark the module complete and a library.
    super(SDABuildTypeModule.class, INJECTS, STATIC_INJECTIONS, true, INCLUDES, true, true);
  }

  @Override 
  public void getBindings(BindingsGroup bindings, SDABuildTypeModule module) {
    // contributeProvidesBinding registers one binding per key. The key string, qualifier
    // annotation included, is what injection sites must match.
    bindings.contributeProvidesBinding("@nz.co.jsadaggerhelper.android.qualifiers.InjectApplicationModel()/nz.co.jsalibrary.android.model.JSAModel", new ProvideRootApplicationModelProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.android.volley.RequestQueue", new ProvideVolleyRequestQueueProvidesAdapter(module));
    bindings.contributeProvidesBinding("@nz.co.jsadaggerhelper.android.daggerdrawer.qualifiers.InjectActivityContainer()/nz.co.jsadaggerhelper.android.daggerdrawer.app.JDDActivityContainer", new ProvideActivityContainerProvidesAdapter(module));
    bindings.contributeProvidesBinding("uk.co.braratra.android.library.config.SDIRuntimeConfig", new ProvideRuntimeConfigProvidesAdapter(module));
  }

  /**
   * A {@link dagger.internal.ProvidesBinding} backed by {@link SDABuildTypeModule#provideActivityContainer()}.
   */
  public static final class ProvideActivityContainerProvidesAdapter extends ProvidesBinding<JDDActivityContainer>
      implements Provider<JDDActivityContainer> {
    private final SDABuildTypeModule module;

    public ProvideActivityContainerProvidesAdapter(SDABuildTypeModule module) {
      // The second argument is false, unlike the other three bindings here. So this is not a
      // singleton, and every request gets a fresh container from module.provideActivityContainer().
      super("@nz.co.jsadaggerhelper.android.daggerdrawer.qualifiers.InjectActivityContainer()/nz.co.jsadaggerhelper.android.daggerdrawer.app.JDDActivityContainer", false, "uk.co.braratra.android.library.SDABuildTypeModule", "provideActivityContainer");
      this.module = module;
      // setLibrary(true) keeps the graph's unused-binding check from flagging this binding when
      // nothing injects it.
      setLibrary(true);
    }

    @Override
    public JDDActivityContainer get() {
      return module.provideActivityContainer();
    }
  }

  /**
   * A {@link dagger.internal.ProvidesBinding} backed by {@link SDABuildTypeModule#provideRootApplicationModel()}.
   */
  public static final class ProvideRootApplicationModelProvidesAdapter extends ProvidesBinding<JSAModel>
      implements Provider<JSAModel> {
    private final SDABuildTypeModule module;

    public ProvideRootApplicationModelProvidesAdapter(SDABuildTypeModule module) {
      // The method name string only labels the binding; the call goes to the method it names.
      super("@nz.co.jsadaggerhelper.android.qualifiers.InjectApplicationModel()/nz.co.jsalibrary.android.model.JSAModel", true, "uk.co.braratra.android.library.SDABuildTypeModule", "provideRootApplicationModel");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public JSAModel get() {
      // Delegates straight to the module. Singleton scoping is applied by the graph around this
      // binding, not here.
      return module.provideRootApplicationModel();
    }
  }

  /**
   * A {@link dagger.internal.ProvidesBinding} backed by {@link SDABuildTypeModule#provideRuntimeConfig()}.
   */
  public static final class ProvideRuntimeConfigProvidesAdapter extends ProvidesBinding<SDIRuntimeConfig>
      implements Provider<SDIRuntimeConfig> {
    private final SDABuildTypeModule module;

    public ProvideRuntimeConfigProvidesAdapter(SDABuildTypeModule module) {
      // The key has no qualifier prefix, so any plain SDIRuntimeConfig injection resolves to this
      // binding.
      super("uk.co.braratra.android.library.config.SDIRuntimeConfig", true, "uk.co.braratra.android.library.SDABuildTypeModule", "provideRuntimeConfig");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public SDIRuntimeConfig get() {
      return module.provideRuntimeConfig();
    }
  }

  /**
   * A {@link dagger.internal.ProvidesBinding} backed by {@link SDABuildTypeModule#provideVolleyRequestQueue()}.
   */
  public static final class ProvideVolleyRequestQueueProvidesAdapter extends ProvidesBinding<RequestQueue>
      implements Provider<RequestQueue> {
    private final SDABuildTypeModule module;

    public ProvideVolleyRequestQueueProvidesAdapter(SDABuildTypeModule module) {
      // Singleton, so every injection of RequestQueue shares the one queue built by
      // provideVolleyRequestQueue.
      super("com.android.volley.RequestQueue", true, "uk.co.braratra.android.library.SDABuildTypeModule", "provideVolleyRequestQueue");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public RequestQueue get() {
      return module.provideVolleyRequestQueue();
    }
  }
}
