/*
 * Dagger binding that fills in an SDIPlaylistTrackRecyclerAdapter's injected fields. attach must
 * run first: it asks the Linker for the model, device state and RecyclerViewAdapter members
 * bindings and stores them in the three fields. injectMembers then reads those fields, so calling
 * it before attach fails on a null binding.
 */
package uk.co.braratra.android.library.ui.helper.adapter;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.state.SDIDeviceState;
import uk.co.braratra.android.library.util.recyclerutil.RecyclerViewAdapter;

/**
 * {@link dagger.internal.Binding} for
 * {@link SDIPlaylistTrackRecyclerAdapter}.
 */
public final class SDIPlaylistTrackRecyclerAdapter$$InjectAdapter extends Binding<SDIPlaylistTrackRecyclerAdapter> implements MembersInjector<SDIPlaylistTrackRecyclerAdapter> {
  /**
   * Supplies the value assigned to mModel; set only in attach.
   */
  private Binding<SDIApplicationModel> applicationModelBinding;
  private Binding<SDIDeviceState> deviceStateBinding;
  /**
   * Members-injection binding for the superclass, so RecyclerViewAdapter's own injected fields are
   * filled too.
   */
  private Binding<uk.co.braratra.android.library.util.recyclerutil.RecyclerViewAdapter> recyclerViewAdapterBinding;

  public SDIPlaylistTrackRecyclerAdapter$$InjectAdapter() {
    // The "members/" key marks this as a members-only binding that cannot create instances (null
    // provide key), and the binding is not a singleton.
    super(null, "members/uk.co.braratra.android.library.ui.helper.adapter.SDIPlaylistTrackRecyclerAdapter", false, SDIPlaylistTrackRecyclerAdapter.class);
  }


  @Override
  public void attach(Linker linker) {
    applicationModelBinding = (Binding<SDIApplicationModel>) linker.requestBinding("uk.co.braratra.android.library.SDIApplicationModel", SDIPlaylistTrackRecyclerAdapter.class, getClass().getClassLoader());
    deviceStateBinding = (Binding<SDIDeviceState>) linker.requestBinding("uk.co.braratra.android.library.state.SDIDeviceState", SDIPlaylistTrackRecyclerAdapter.class, getClass().getClassLoader());
    // The "members/" key requests the superclass's field-injection binding rather than a provider
    // of RecyclerViewAdapter instances.
    recyclerViewAdapterBinding = (Binding<uk.co.braratra.android.library.util.recyclerutil.RecyclerViewAdapter>) linker.requestBinding("members/uk.co.braratra.android.library.util.recyclerutil.RecyclerViewAdapter", SDIPlaylistTrackRecyclerAdapter.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void injectMembers(SDIPlaylistTrackRecyclerAdapter object) {
    // Each get() asks the linked binding for a value; whether it is shared or new depends on that
    // binding.
    object.mModel = applicationModelBinding.get();
    object.mDeviceState = deviceStateBinding.get();
    // Runs after this class's own fields are set, letting the superclass binding fill the
    // inherited injected fields.
    recyclerViewAdapterBinding.injectMembers(object);
  }

}
