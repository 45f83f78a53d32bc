/*
 * Dagger binding for SDIShopArtistReleaseTrackListsActivity. attach resolves bindings for the
 * analytics tracker and for the members of SDIBaseActivity. injectMembers then sets
 * mAnalyticsTracker and hands the same object to the base class's binding, while get builds a new
 * instance and injects it. attach must run first, because both other methods read the bindings it
 * sets.
 */
package uk.co.braratra.android.library.ui;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

import uk.co.braratra.android.library.ui.core.SDIBaseActivity;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;

public final class SDIShopArtistReleaseTrackListsActivity$$InjectAdapter extends Binding<SDIShopArtistReleaseTrackListsActivity> implements Provider<SDIShopArtistReleaseTrackListsActivity>, MembersInjector<SDIShopArtistReleaseTrackListsActivity> {
  private Binding<SDIAnalyticsUtil.AnalyticsTracker> analyticsTrackerBinding;
  private Binding<SDIBaseActivity> baseActivityBinding;

  public SDIShopArtistReleaseTrackListsActivity$$InjectAdapter() {
    // Registers both the provide key and the members key for the class; the false argument marks
    // it as not a singleton.
    super("uk.co.braratra.android.library.ui.SDIShopArtistReleaseTrackListsActivity", "members/uk.co.braratra.android.library.ui.SDIShopArtistReleaseTrackListsActivity", false, SDIShopArtistReleaseTrackListsActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    analyticsTrackerBinding = (Binding<SDIAnalyticsUtil.AnalyticsTracker>) linker.requestBinding("uk.co.braratra.android.library.util.SDIAnalyticsUtil$AnalyticsTracker", SDIShopArtistReleaseTrackListsActivity.class, getClass().getClassLoader());
    // The supertype binding is requested as a library binding that need not have injections of its
    // own.
    baseActivityBinding = (Binding<SDIBaseActivity>) linker.requestBinding("members/uk.co.braratra.android.library.ui.core.SDIBaseActivity", SDIShopArtistReleaseTrackListsActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public SDIShopArtistReleaseTrackListsActivity get() {
    SDIShopArtistReleaseTrackListsActivity result = new SDIShopArtistReleaseTrackListsActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SDIShopArtistReleaseTrackListsActivity object) {
    object.mAnalyticsTracker = analyticsTrackerBinding.get();
    baseActivityBinding.injectMembers(object);
  }

}
