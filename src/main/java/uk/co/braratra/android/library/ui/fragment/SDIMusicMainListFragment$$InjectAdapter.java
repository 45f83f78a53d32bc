/*
 * Lets Dagger inject dependencies into an existing SDIMusicMainListFragment. The fragment has to
 * be created elsewhere, because this binding has no provide key and no get method. attach resolves
 * four dependency bindings plus the supertype's member binding, and it must run before
 * injectMembers. injectMembers then assigns the four fields and passes the object to the supertype
 * binding.
 */
package uk.co.braratra.android.library.ui.fragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.download.SDIDownloadQueue;
import uk.co.braratra.android.library.eo.SDIDbHelper;
import uk.co.braratra.android.library.service.SDIPlayerServiceLauncher;
import uk.co.braratra.android.library.ui.core.SDIActionModeRecyclerCursorBaseFragment;

public final class SDIMusicMainListFragment$$InjectAdapter extends Binding<SDIMusicMainListFragment> implements MembersInjector<SDIMusicMainListFragment> {
  private Binding<SDIApplicationModel> modelBinding;
  private Binding<SDIDownloadQueue> downloadQueueBinding;
  private Binding<SDIDbHelper> dbHelperBinding;
  private Binding<SDIPlayerServiceLauncher> launcherBinding;
  private Binding<SDIActionModeRecyclerCursorBaseFragment> supertypeBinding;

  public SDIMusicMainListFragment$$InjectAdapter() {
    // The null provide key means this fragment type cannot be requested as a dependency. Only
    // injection into an instance created elsewhere is possible.
    super(null, "members/uk.co.braratra.android.library.ui.fragment.SDIMusicMainListFragment", false, SDIMusicMainListFragment.class);
  }

  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    modelBinding = (Binding<SDIApplicationModel>) linker.requestBinding("uk.co.braratra.android.library.SDIApplicationModel", SDIMusicMainListFragment.class, getClass().getClassLoader());
    downloadQueueBinding = (Binding<SDIDownloadQueue>) linker.requestBinding("uk.co.braratra.android.library.download.SDIDownloadQueue", SDIMusicMainListFragment.class, getClass().getClassLoader());
    dbHelperBinding = (Binding<SDIDbHelper>) linker.requestBinding("uk.co.braratra.android.library.eo.SDIDbHelper", SDIMusicMainListFragment.class, getClass().getClassLoader());
    launcherBinding = (Binding<SDIPlayerServiceLauncher>) linker.requestBinding("uk.co.braratra.android.library.service.SDIPlayerServiceLauncher", SDIMusicMainListFragment.class, getClass().getClassLoader());
    // Only field injection of the supertype is requested here. The two trailing flags do not
    // require the supertype to have injectable members.
    supertypeBinding = (Binding<SDIActionModeRecyclerCursorBaseFragment>) linker.requestBinding("members/uk.co.braratra.android.library.ui.core.SDIActionModeRecyclerCursorBaseFragment", SDIMusicMainListFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override public void injectMembers(SDIMusicMainListFragment object) {
    object.mModel = modelBinding.get();
    object.mDownloadQueue = downloadQueueBinding.get();
    object.mDbHelper = dbHelperBinding.get();
    object.mPlayerServiceLauncher = launcherBinding.get();
    // The order matters: this class's fields are set first, then the supertype binding fills the
    // inherited ones on the same object.
    supertypeBinding.injectMembers(object);
  }
}
