/*
 * Injects dependencies into an activity's fields. attach asks the linker for the application
 * model, the media route selector and the parent activity's member binding, and injectMembers
 * reads from those bindings, so attach must run first. After setting its own two fields,
 * injectMembers passes the same activity to the parent binding so that inherited fields are filled
 * too.
 */
package uk.co.braratra.android.library.ui.core;

import android.support.v7.media.MediaRouteSelector;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import nz.co.jsadaggerhelper.android.daggerdrawer.compat.app.JDDAppCompatActivity;

import uk.co.braratra.android.library.SDIApplicationModel;

/**
 * {@link Binding} for {@link SDIBaseActivity}.
 */
public final class SDIBaseActivity$$InjectAdapter extends Binding<SDIBaseActivity> implements MembersInjector<SDIBaseActivity> {
  private Binding<SDIApplicationModel> applicationModelBinding;
  private Binding<MediaRouteSelector> mediaRouteSelectorBinding;
  private Binding<JDDAppCompatActivity> appCompatActivityBinding;

  public SDIBaseActivity$$InjectAdapter() {
    // The null provide key and the members key mean this binding only fills fields of an activity
    // that already exists; it never constructs one, and it is not a singleton.
    super(null, "members/uk.co.braratra.android.library.ui.core.SDIBaseActivity", false, SDIBaseActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    applicationModelBinding = (Binding<SDIApplicationModel>) linker.requestBinding("uk.co.braratra.android.library.SDIApplicationModel", SDIBaseActivity.class, getClass().getClassLoader());
    mediaRouteSelectorBinding = (Binding<MediaRouteSelector>) linker.requestBinding("android.support.v7.media.MediaRouteSelector", SDIBaseActivity.class, getClass().getClassLoader());
    // The two trailing flags request the parent's members binding without requiring injections of
    // its own and mark it as a library binding.
    appCompatActivityBinding = (Binding<JDDAppCompatActivity>) linker.requestBinding("members/nz.co.jsadaggerhelper.android.daggerdrawer.compat.app.JDDAppCompatActivity", SDIBaseActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void injectMembers(SDIBaseActivity object) {
    object.mModel = applicationModelBinding.get();
    object.mMediaRouteSelector = mediaRouteSelectorBinding.get();
    appCompatActivityBinding.injectMembers(object);
  }
}
