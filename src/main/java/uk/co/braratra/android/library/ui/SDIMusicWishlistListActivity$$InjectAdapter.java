/*
 * Dagger binding that builds and injects SDIMusicWishlistListActivity. attach fills in two
 * bindings: the SDIRuntimeConfig provider and the members-only binding for SDIBaseActivity.
 * injectMembers sets mRuntimeConfig and then lets the base class inject its own fields. Neither
 * get nor injectMembers works before attach has filled both fields.
 */
package uk.co.braratra.android.library.ui;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

/**
 * A class used by Dagger for dependency injection
 */
public final class SDIMusicWishlistListActivity$$InjectAdapter extends Binding<SDIMusicWishlistListActivity> implements MembersInjector<SDIMusicWishlistListActivity>, Provider<SDIMusicWishlistListActivity> {
private Binding<uk.co.braratra.android.library.config.SDIRuntimeConfig> runtimeConfigBinding;
private Binding<uk.co.braratra.android.library.ui.core.SDIBaseActivity> baseActivityBinding;
  public SDIMusicWishlistListActivity$$InjectAdapter() {
    // The arguments are the provider key, the members key, false so a new instance is built each
    // time, and the class that requires the binding.
    super("uk.co.braratra.android.library.ui.SDIMusicWishlistListActivity", "members/uk.co.braratra.android.library.ui.SDIMusicWishlistListActivity", false, SDIMusicWishlistListActivity.class);
  }

  @Override public SDIMusicWishlistListActivity get() {
    // get constructs the activity directly and injects it before returning it.
    SDIMusicWishlistListActivity result = new SDIMusicWishlistListActivity();
    injectMembers(result);
    return result;
  }

  @Override public void attach(Linker linker) {
    runtimeConfigBinding = (Binding<uk.co.braratra.android.library.config.SDIRuntimeConfig>)linker.requestBinding("uk.co.braratra.android.library.config.SDIRuntimeConfig", SDIMusicWishlistListActivity.class, getClass().getClassLoader());
    // The members/ key asks Dagger only to inject SDIBaseActivity's fields, never to construct
    // one.
    baseActivityBinding = (Binding<uk.co.braratra.android.library.ui.core.SDIBaseActivity>)linker.requestBinding("members/uk.co.braratra.android.library.ui.core.SDIBaseActivity", SDIMusicWishlistListActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override public void injectMembers(SDIMusicWishlistListActivity object) {
    // The runtime config field is set from its provider before the superclass fields are injected.
    object.mRuntimeConfig = runtimeConfigBinding.get();
    baseActivityBinding.injectMembers(object);
  }

}
