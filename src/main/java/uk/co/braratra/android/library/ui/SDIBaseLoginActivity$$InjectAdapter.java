/*
 * Injects the model and runtime configuration into an existing SDIBaseLoginActivity, then injects
 * its SDIBaseActivity fields; attach must have linked the three bindings first. Unlike the other
 * activity adapters here, it implements no Provider and has no get, so the graph can only inject
 * objects created elsewhere.
 */
package uk.co.braratra.android.library.ui;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.ui.core.SDIBaseActivity;

/**
 * Dagger meta data
 *
 */
public final class SDIBaseLoginActivity$$InjectAdapter extends Binding<SDIBaseLoginActivity> implements MembersInjector<SDIBaseLoginActivity> {
  private Binding<SDIApplicationModel> modelBinding;
  private Binding<SDIRuntimeConfig> runtimeConfigBinding;
  private Binding<SDIBaseActivity> baseActivityBinding;

  public SDIBaseLoginActivity$$InjectAdapter() {
    // The null provide key means this binding only injects members and never constructs the
    // activity.
    super(null, "members/uk.co.braratra.android.library.ui.SDIBaseLoginActivity", false, SDIBaseLoginActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    modelBinding = (Binding<SDIApplicationModel>) linker.requestBinding("uk.co.braratra.android.library.SDIApplicationModel", SDIBaseLoginActivity.class, getClass().getClassLoader());
    runtimeConfigBinding = (Binding<SDIRuntimeConfig>) linker.requestBinding("uk.co.braratra.android.library.config.SDIRuntimeConfig", SDIBaseLoginActivity.class, getClass().getClassLoader());
    baseActivityBinding = (Binding<SDIBaseActivity>) linker.requestBinding("members/uk.co.braratra.android.library.ui.core.SDIBaseActivity", SDIBaseLoginActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void injectMembers(SDIBaseLoginActivity object) {
    // Fields declared on this class are set before the base activity binding fills the inherited
    // ones.
    object.mModel = modelBinding.get();
    object.mRuntimeConfig = runtimeConfigBinding.get();
    baseActivityBinding.injectMembers(object);
  }
}
