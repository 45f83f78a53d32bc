/*
 * Dagger binding that builds and injects SDIMusicPlayerActivity. attach fills in two bindings: the
 * SDIApplicationModel provider and the members-only binding for SDIBaseActivity. injectMembers
 * uses both to set mModel and then runs the base class's field injection. attach must run before
 * get or injectMembers, because both read the fields it sets.
 */
package uk.co.braratra.android.library.ui;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

/**
 * A class used by Dagger for dependency injection
 */
public final class SDIMusicPlayerActivity$$InjectAdapter extends Binding<SDIMusicPlayerActivity> implements MembersInjector<SDIMusicPlayerActivity>, Provider<SDIMusicPlayerActivity> {
private Binding<uk.co.braratra.android.library.SDIApplicationModel> applicationModelBinding;
private Binding<uk.co.braratra.android.library.ui.core.SDIBaseActivity> baseActivityBinding;
  public SDIMusicPlayerActivity$$InjectAdapter() {
    // The arguments are the provider key, the members-injection key, false so the binding is not a
    // singleton, and the class that requires it.
    super("uk.co.braratra.android.library.ui.SDIMusicPlayerActivity", "members/uk.co.braratra.android.library.ui.SDIMusicPlayerActivity", false, SDIMusicPlayerActivity.class);
  }

  @Override public SDIMusicPlayerActivity get() {
    SDIMusicPlayerActivity result = new SDIMusicPlayerActivity();
    // get creates the activity with its no-arg constructor and then injects it, so fields are
    // filled before the caller sees it.
    injectMembers(result);
    return result;
  }

  @Override public void attach(Linker linker) {
    applicationModelBinding = (Binding<uk.co.braratra.android.library.SDIApplicationModel>)linker.requestBinding("uk.co.braratra.android.library.SDIApplicationModel", SDIMusicPlayerActivity.class, getClass().getClassLoader());
    // The members/ key asks only for field injection of the superclass, not for a way to construct
    // one.
    baseActivityBinding = (Binding<uk.co.braratra.android.library.ui.core.SDIBaseActivity>)linker.requestBinding("members/uk.co.braratra.android.library.ui.core.SDIBaseActivity", SDIMusicPlayerActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override public void injectMembers(SDIMusicPlayerActivity object) {
    object.mModel = applicationModelBinding.get();
    // The subclass field is set first, then the superclass's injected fields.
    baseActivityBinding.injectMembers(object);
  }

}
