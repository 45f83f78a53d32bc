/*
 * Dagger binding that builds and injects SDIMusicPlaylistViewActivity. attach fills in two
 * bindings: the analytics tracker provider and the members-only binding for SDIBaseActivity.
 * injectMembers then sets mTracker and hands the object on for the base class's field injection.
 * get and injectMembers both depend on attach having run first.
 */
package uk.co.braratra.android.library.ui;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

/**
 * A class used by Dagger for dependency injection
 */
public final class SDIMusicPlaylistViewActivity$$InjectAdapter extends Binding<SDIMusicPlaylistViewActivity> implements MembersInjector<SDIMusicPlaylistViewActivity>, Provider<SDIMusicPlaylistViewActivity> {
private Binding<uk.co.braratra.android.library.util.SDIAnalyticsUtil.AnalyticsTracker> trackerBinding;
private Binding<uk.co.braratra.android.library.ui.core.SDIBaseActivity> baseActivityBinding;
  public SDIMusicPlaylistViewActivity$$InjectAdapter() {
    // The arguments are the provider key, the members key, false for non-singleton, and the owning
    // class.
    super("uk.co.braratra.android.library.ui.SDIMusicPlaylistViewActivity", "members/uk.co.braratra.android.library.ui.SDIMusicPlaylistViewActivity", false, SDIMusicPlaylistViewActivity.class);
  }

  @Override public SDIMusicPlaylistViewActivity get() {
    SDIMusicPlaylistViewActivity result = new SDIMusicPlaylistViewActivity();
    injectMembers(result);
    return result;
  }

  @Override public void attach(Linker linker) {
    // The key uses the binary name with $, because AnalyticsTracker is nested inside
    // SDIAnalyticsUtil.
    trackerBinding = (Binding<uk.co.braratra.android.library.util.SDIAnalyticsUtil.AnalyticsTracker>)linker.requestBinding("uk.co.braratra.android.library.util.SDIAnalyticsUtil$AnalyticsTracker", SDIMusicPlaylistViewActivity.class, getClass().getClassLoader());
    // The members/ prefix requests only field injection for SDIBaseActivity, never construction.
    baseActivityBinding = (Binding<uk.co.braratra.android.library.ui.core.SDIBaseActivity>)linker.requestBinding("members/uk.co.braratra.android.library.ui.core.SDIBaseActivity", SDIMusicPlaylistViewActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override public void injectMembers(SDIMusicPlaylistViewActivity object) {
    // The tracker is taken from its provider on each injection, and the superclass injection
    // follows.
    object.mTracker = trackerBinding.get();
    baseActivityBinding.injectMembers(object);
  }

}
