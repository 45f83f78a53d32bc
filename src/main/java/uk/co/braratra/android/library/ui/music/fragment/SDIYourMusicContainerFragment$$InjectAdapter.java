/*
 * Builds SDIYourMusicContainerFragment instances for the Dagger 1 object graph and injects both
 * its own mModel field and the members declared by SDIBaseDaggerFragment. attach resolves the
 * application model binding and a members-only binding for the base class. injectMembers, reached
 * through get or newInstance, then sets mModel and passes the same object to the base class
 * binding for the inherited fields.
 */
package uk.co.braratra.android.library.ui.music.fragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.ui.core.SDIBaseDaggerFragment;

/**
 * Providers and members injector for {@link SDIYourMusicContainerFragment}.
 *
 */
public final class SDIYourMusicContainerFragment$$InjectAdapter extends Binding<SDIYourMusicContainerFragment> implements MembersInjector<SDIYourMusicContainerFragment>, Provider<SDIYourMusicContainerFragment> {
  private Binding<SDIApplicationModel> applicationModelBinding;
  private Binding<SDIBaseDaggerFragment> baseFragmentBinding;

  public SDIYourMusicContainerFragment$$InjectAdapter() {
    super("uk.co.braratra.android.library.ui.music.fragment.SDIYourMusicContainerFragment",
            "members/uk.co.braratra.android.library.ui.music.fragment.SDIYourMusicContainerFragment",
            false,
            SDIYourMusicContainerFragment.class);
  }

  @Override
  public SDIYourMusicContainerFragment get() {
    return newInstance();
  }

  @Override
  public void attach(Linker linker) {
    applicationModelBinding = (Binding<SDIApplicationModel>) linker.requestBinding(
            "uk.co.braratra.android.library.SDIApplicationModel",
            SDIYourMusicContainerFragment.class, getClass().getClassLoader());
    // The members/ key asks only for field injection into the base class, not for a way to
    // construct one. The trailing false and true are Dagger's mustHaveInjections and library
    // flags; with the first set to false, the base class need not declare any injected fields.
    baseFragmentBinding = (Binding<SDIBaseDaggerFragment>) linker.requestBinding(
            "members/uk.co.braratra.android.library.ui.core.SDIBaseDaggerFragment",
            SDIYourMusicContainerFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void injectMembers(SDIYourMusicContainerFragment object) {
    object.mModel = applicationModelBinding.get();
    baseFragmentBinding.injectMembers(object);
  }

  public SDIYourMusicContainerFragment newInstance() {
    SDIYourMusicContainerFragment result = new SDIYourMusicContainerFragment();
    injectMembers(result);
    return result;
  }
}
