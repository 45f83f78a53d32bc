/*
 * Builds SDISortSelectionDialogFragment instances for the Dagger 1 object graph and sets their
 * mModel field. attach must run first to resolve the SDIApplicationModel binding by its key. get
 * and newInstance then construct a fragment and hand it to injectMembers, which copies the model
 * from that binding into the fragment.
 */
package uk.co.braratra.android.library.ui.music.fragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

import uk.co.braratra.android.library.SDIApplicationModel;

/**
 * Providers and members injector for {@link SDISortSelectionDialogFragment}.
 *
 */
public final class SDISortSelectionDialogFragment$$InjectAdapter extends Binding<SDISortSelectionDialogFragment> implements MembersInjector<SDISortSelectionDialogFragment>, Provider<SDISortSelectionDialogFragment> {
  private Binding<SDIApplicationModel> applicationModelBinding;

  public SDISortSelectionDialogFragment$$InjectAdapter() {
    super("uk.co.braratra.android.library.ui.music.fragment.SDISortSelectionDialogFragment",
            "members/uk.co.braratra.android.library.ui.music.fragment.SDISortSelectionDialogFragment",
            false,
            SDISortSelectionDialogFragment.class);
  }

  @Override
  public SDISortSelectionDialogFragment get() {
    return newInstance();
  }

  @Override
  public void attach(Linker linker) {
    // The key is the fully qualified type name with no members/ prefix, so the linker supplies a
    // provided SDIApplicationModel instance rather than only injecting fields into one.
    applicationModelBinding = (Binding<SDIApplicationModel>) linker.requestBinding(
            "uk.co.braratra.android.library.SDIApplicationModel",
            SDISortSelectionDialogFragment.class, getClass().getClassLoader());
  }

  @Override
  public void injectMembers(SDISortSelectionDialogFragment object) {
    object.mModel = applicationModelBinding.get();
  }

  public SDISortSelectionDialogFragment newInstance() {
    SDISortSelectionDialogFragment result = new SDISortSelectionDialogFragment();
    injectMembers(result);
    return result;
  }
}
