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
   * Including SDAApplicationModule brings its set contributions into the same graph.
   */
  private static final Class<?>[] INCLUDES = { SDAApplicationModule.class, };

  public SDABuildTypeModule$$ModuleAdapter() {
    // The fourth argument is true, which marks this as an overriding module: its bindings may
    // replace same-keyed bindings from other modules, including the included SDAApplicationModule.
    super(SDABuildTypeModule.class, INJECTS, STATIC_INJECTIONS, true, INCLUDES, true, true);
  }

  @Override 
  public void a(BindingsGroup bindings, SDABuildTypeModule module) {
    // Each key must match the injection site exactly, qualifier and type included. A mismatch
    // leaves that dependency unresolved.
    bindings.a("@nz.co.jsadaggerhelper.android.qualifiers.InjectApplicationModel()/nz.co.jsalibrary.android.model.JSAModel", new ProvideRootApplicationModelProvidesAdapter(module));
    bindings.a("com.android.volley.RequestQueue", new ProvideVolleyRequestQueueProvidesAdapter(module));
    bindings.a("@nz.co.jsadaggerhelper.android.daggerdrawer.qualifiers.InjectActivityContainer()/nz.co.jsadaggerhelper.android.daggerdrawer.app.JDDActivityContainer", new ProvideActivityContainerProvidesAdapter(module));
    bindings.a("uk.co.braratra.android.library.config.SDIRuntimeConfig", new ProvideRuntimeConfigProvidesAdapter(module));
  }

  /**
   * A {@link dagger.internal.ProvidesBinding} backed by {@link SDABuildTypeModule#c()}.
   */
  public static final class ProvideActivityContainerProvidesAdapter extends ProvidesBinding<JDDActivityContainer>
      implements Provider<JDDActivityContainer> {
    private final SDABuildTypeModule module;

    public ProvideActivityContainerProvidesAdapter(SDABuildTypeModule module) {
      // The second argument is false, unlike the other three bindings here. So this is not a
      // singleton, and every request gets a fresh container from module.c().
      super("@nz.co.jsadaggerhelper.android.daggerdrawer.qualifiers.InjectActivityContainer()/nz.co.jsadaggerhelper.android.daggerdrawer.app.JDDActivityContainer", false, "uk.co.braratra.android.library.SDABuildTypeModule", "provideActivityContainer");
      this.module = module;
      a(true);
    }

    @Override
    public JDDActivityContainer a() {
      return module.c();
    }
  }

  /**
   * A {@link dagger.internal.ProvidesBinding} backed by {@link SDABuildTypeModule#a()}.
   */
  public static final class ProvideRootApplicationModelProvidesAdapter extends ProvidesBinding<JSAModel>
      implements Provider<JSAModel> {
    private final SDABuildTypeModule module;

    public ProvideRootApplicationModelProvidesAdapter(SDABuildTypeModule module) {
      // The method name string only labels the binding; the call actually goes to module.a(). Keep
      // the two in step if either changes.
      super("@nz.co.jsadaggerhelper.android.qualifiers.InjectApplicationModel()/nz.co.jsalibrary.android.model.JSAModel", true, "uk.co.braratra.android.library.SDABuildTypeModule", "provideRootApplicationModel");
      this.module = module;
      a(true);
    }

    @Override
    public JSAModel a() {
      return module.a();
    }
  }

  /**
   * A {@link dagger.internal.ProvidesBinding} backed by {@link SDABuildTypeModule#d()}.
   */
  public static final class ProvideRuntimeConfigProvidesAdapter extends ProvidesBinding<SDIRuntimeConfig>
      implements Provider<SDIRuntimeConfig> {
    private final SDABuildTypeModule module;

    public ProvideRuntimeConfigProvidesAdapter(SDABuildTypeModule module) {
      super("uk.co.braratra.android.library.config.SDIRuntimeConfig", true, "uk.co.braratra.android.library.SDABuildTypeModule", "provideRuntimeConfig");
      this.module = module;
      a(true);
    }

    @Override
    public SDIRuntimeConfig a() {
      return module.d();
    }
  }

  /**
   * A {@link dagger.internal.ProvidesBinding} backed by {@link SDABuildTypeModule#b()}.
   */
  public static final class ProvideVolleyRequestQueueProvidesAdapter extends ProvidesBinding<RequestQueue>
      implements Provider<RequestQueue> {
    private final SDABuildTypeModule module;

    public ProvideVolleyRequestQueueProvidesAdapter(SDABuildTypeModule module) {
      super("com.android.volley.RequestQueue", true, "uk.co.braratra.android.library.SDABuildTypeModule", "provideVolleyRequestQueue");
      this.module = module;
      a(true);
    }

    @Override
    public RequestQueue a() {
      return module.b();
    }
  }
}
