/*
 * Injects an SDITrackListTrackAdapter's model, runtime config and device state, then its
 * supertype's members, as a Dagger members binding. attach must run first, because it fills the
 * four binding fields through the linker. Three are bindings for the field types, and one is a
 * members binding for JSACustomArrayAdapter, each loaded with this class's class loader.
 * injectMembers then takes an instance from each of the three bindings and passes the object on to
 * the supertype binding.
 */
package uk.co.braratra.android.library.ui.helper;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import nz.co.jsalibrary.android.widget.adapter.JSACustomArrayAdapter;

import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.state.SDIDeviceState;

public final class SDITrackListTrackAdapter$$InjectAdapter extends Binding<SDITrackListTrackAdapter> implements MembersInjector<SDITrackListTrackAdapter> {
  private Binding<SDIApplicationModel> modelBinding;

  private Binding<SDIRuntimeConfig> runtimeConfigBinding;

  private Binding<SDIDeviceState> deviceStateBinding;

  private Binding<JSACustomArrayAdapter> adapterBinding;

  public SDITrackListTrackAdapter$$InjectAdapter() {
    // The null provide key and the false singleton flag mean this binding only injects members of
    // instances that already exist and never constructs one.
    super(null, "members/uk.co.braratra.android.library.ui.helper.SDITrackListTrackAdapter", false, SDITrackListTrackAdapter.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    modelBinding = (Binding<SDIApplicationModel>) linker.requestBinding("uk.co.braratra.android.library.SDIApplicationModel", SDITrackListTrackAdapter.class, getClass().getClassLoader());
    runtimeConfigBinding = (Binding<SDIRuntimeConfig>) linker.requestBinding("uk.co.braratra.android.library.config.SDIRuntimeConfig", SDITrackListTrackAdapter.class, getClass().getClassLoader());
    deviceStateBinding = (Binding<SDIDeviceState>) linker.requestBinding("uk.co.braratra.android.library.state.SDIDeviceState", SDITrackListTrackAdapter.class, getClass().getClassLoader());
    // The trailing flags ask for a supertype binding that need not have injections and counts as a
    // library binding, so linking still succeeds if JSACustomArrayAdapter declares no injected
    // members.
    adapterBinding = (Binding<JSACustomArrayAdapter>) linker.requestBinding("members/nz.co.jsalibrary.android.widget.adapter.JSACustomArrayAdapter", SDITrackListTrackAdapter.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void injectMembers(SDITrackListTrackAdapter object) {
    object.mModel = modelBinding.get();
    object.mRuntimeConfig = runtimeConfigBinding.get();
    object.mDeviceState = deviceStateBinding.get();
    // Fields are set before the supertype's members, so this class's own fields are already filled
    // when the supertype injection runs.
    adapterBinding.injectMembers(object);
  }
}
