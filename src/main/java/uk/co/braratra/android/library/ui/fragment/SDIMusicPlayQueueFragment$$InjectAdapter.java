/*
 * Lets the dependency graph create and fill SDIMusicPlayQueueFragment. The linker calls attach to
 * resolve a binding for each injected type, and injectMembers copies their values into the
 * fragment's fields. The superclass members binding then fills what SDIActionModeBaseListFragment
 * declares. get builds a fragment with its no-argument constructor and injects it, so attach must
 * have run before get or injectMembers.
 */
package uk.co.braratra.android.library.ui.fragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.download.SDIDownloadQueue;
import uk.co.braratra.android.library.service.SDIPlayerServiceLauncher;
import uk.co.braratra.android.library.ui.core.SDIActionModeBaseListFragment;

public final class SDIMusicPlayQueueFragment$$InjectAdapter extends Binding<SDIMusicPlayQueueFragment> implements Provider<SDIMusicPlayQueueFragment>, MembersInjector<SDIMusicPlayQueueFragment> {
  private Binding<SDIApplicationModel> modelBinding;
  private Binding<SDIRuntimeConfig> runtimeConfigBinding;
  private Binding<SDIDownloadQueue> downloadQueueBinding;
  private Binding<SDIPlayerServiceLauncher> playerServiceLauncherBinding;
  private Binding<SDIActionModeBaseListFragment> actionModeListBinding;

  public SDIMusicPlayQueueFragment$$InjectAdapter() {
    // Registers both the provide key and the members key for the fragment; false marks the binding
    // as not a singleton, so each get returns a new instance.
    super("uk.co.braratra.android.library.ui.fragment.SDIMusicPlayQueueFragment", "members/uk.co.braratra.android.library.ui.fragment.SDIMusicPlayQueueFragment", false, SDIMusicPlayQueueFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    // Each dependency is looked up by its fully qualified class name, with the fragment class
    // named as the type that requires it.
    modelBinding = (Binding<SDIApplicationModel>) linker.requestBinding("uk.co.braratra.android.library.SDIApplicationModel", SDIMusicPlayQueueFragment.class, getClass().getClassLoader());
    runtimeConfigBinding = (Binding<SDIRuntimeConfig>) linker.requestBinding("uk.co.braratra.android.library.config.SDIRuntimeConfig", SDIMusicPlayQueueFragment.class, getClass().getClassLoader());
    downloadQueueBinding = (Binding<SDIDownloadQueue>) linker.requestBinding("uk.co.braratra.android.library.download.SDIDownloadQueue", SDIMusicPlayQueueFragment.class, getClass().getClassLoader());
    playerServiceLauncherBinding = (Binding<SDIPlayerServiceLauncher>) linker.requestBinding("uk.co.braratra.android.library.service.SDIPlayerServiceLauncher", SDIMusicPlayQueueFragment.class, getClass().getClassLoader());
    // Uses the members key of the superclass, so it injects fields into an existing object rather
    // than creating one.
    actionModeListBinding = (Binding<SDIActionModeBaseListFragment>) linker.requestBinding("members/uk.co.braratra.android.library.ui.core.SDIActionModeBaseListFragment", SDIMusicPlayQueueFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void injectMembers(SDIMusicPlayQueueFragment t) {
    t.mModel = modelBinding.get();
    t.mRuntimeConfig = runtimeConfigBinding.get();
    t.mDownloadQueue = downloadQueueBinding.get();
    t.mPlayerServiceLauncher = playerServiceLauncherBinding.get();
    // Runs after this class's own fields are set, filling the fields declared by
    // SDIActionModeBaseListFragment.
    actionModeListBinding.injectMembers(t);
  }

  @Override
  public SDIMusicPlayQueueFragment get() {
    // Built with the no-argument constructor, then filled in place by injectMembers.
    SDIMusicPlayQueueFragment result = new SDIMusicPlayQueueFragment();
    injectMembers(result);
    return result;
  }
}
