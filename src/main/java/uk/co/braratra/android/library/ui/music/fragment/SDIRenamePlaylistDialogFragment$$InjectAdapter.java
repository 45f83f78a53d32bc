/*
 * Builds SDIRenamePlaylistDialogFragment instances for the Dagger 1 object graph and fills in
 * their data hub field. The linker first calls attach to resolve the SDIDataHub binding. After
 * that, get and newInstance construct a fragment and pass it to injectMembers, which reads the hub
 * from that binding. The false argument in the constructor marks the binding as not a singleton,
 * so each get call yields a new fragment.
 */
package uk.co.braratra.android.library.ui.music.fragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

import uk.co.braratra.android.library.datahub.SDIDataHub;

/**
 * Providers and members injector for {@link SDIRenamePlaylistDialogFragment}.
 *
 */
public final class SDIRenamePlaylistDialogFragment$$InjectAdapter extends Binding<SDIRenamePlaylistDialogFragment> implements MembersInjector<SDIRenamePlaylistDialogFragment>, Provider<SDIRenamePlaylistDialogFragment> {
  /**
   * Set only by attach and null until then, so calling injectMembers before linking would throw a
   * NullPointerException.
   */
  private Binding<SDIDataHub> dataHubBinding;

  public SDIRenamePlaylistDialogFragment$$InjectAdapter() {
    super("uk.co.braratra.android.library.ui.music.fragment.SDIRenamePlaylistDialogFragment",
            "members/uk.co.braratra.android.library.ui.music.fragment.SDIRenamePlaylistDialogFragment",
            false,
            SDIRenamePlaylistDialogFragment.class);
  }

  @Override
  public SDIRenamePlaylistDialogFragment get() {
    return newInstance();
  }

  @Override
  public void attach(Linker linker) {
    dataHubBinding = (Binding<SDIDataHub>) linker.requestBinding(
            "uk.co.braratra.android.library.datahub.SDIDataHub",
            SDIRenamePlaylistDialogFragment.class, getClass().getClassLoader());
  }

  @Override
  public void injectMembers(SDIRenamePlaylistDialogFragment object) {
    object.mDataHub = dataHubBinding.get();
  }

  public SDIRenamePlaylistDialogFragment newInstance() {
    SDIRenamePlaylistDialogFragment result = new SDIRenamePlaylistDialogFragment();
    injectMembers(result);
    return result;
  }
}
