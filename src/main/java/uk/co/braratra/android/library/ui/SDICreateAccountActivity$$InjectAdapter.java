/*
 * Supplies SDICreateAccountActivity to a Dagger object graph, either by injecting an existing
 * instance or by constructing one. attach resolves bindings for the application model, the runtime
 * configuration and the members of SDIBaseActivity. injectMembers copies the first two into mModel
 * and mRuntimeConfig and then passes the object on for its inherited fields. Calling injectMembers
 * or get before attach dereferences null bindings.
 */
package uk.co.braratra.android.library.ui;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.ui.core.SDIBaseActivity;

/**
 * Dagger meta data
 *
 */
public final class SDICreateAccountActivity$$InjectAdapter extends Binding<SDICreateAccountActivity> implements MembersInjector<SDICreateAccountActivity>, Provider<SDICreateAccountActivity> {
  private Binding<SDIApplicationModel> modelBinding;
  private Binding<SDIRuntimeConfig> runtimeConfigBinding;
  private Binding<SDIBaseActivity> baseActivityBinding;

  public SDICreateAccountActivity$$InjectAdapter() {
    super("uk.co.braratra.android.library.ui.SDICreateAccountActivity", "members/uk.co.braratra.android.library.ui.SDICreateAccountActivity", false, SDICreateAccountActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    modelBinding = (Binding<SDIApplicationModel>) linker.requestBinding("uk.co.braratra.android.library.SDIApplicationModel", SDICreateAccountActivity.class, getClass().getClassLoader());
    runtimeConfigBinding = (Binding<SDIRuntimeConfig>) linker.requestBinding("uk.co.braratra.android.library.config.SDIRuntimeConfig", SDICreateAccountActivity.class, getClass().getClassLoader());
    // Requested by members key rather than type key, so it injects SDIBaseActivity's fields into
    // this object instead of creating a new one.
    baseActivityBinding = (Binding<SDIBaseActivity>) linker.requestBinding("members/uk.co.braratra.android.library.ui.core.SDIBaseActivity", SDICreateAccountActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void injectMembers(SDICreateAccountActivity object) {
    object.mModel = modelBinding.get();
    object.mRuntimeConfig = runtimeConfigBinding.get();
    baseActivityBinding.injectMembers(object);
  }

  @Override
  public SDICreateAccountActivity get() {
    // Creation goes through the no-argument constructor; the object gets its fields here but none
    // of the Android lifecycle callbacks.
    SDICreateAccountActivity result = new SDICreateAccountActivity();
    injectMembers(result);
    return result;
  }
}
