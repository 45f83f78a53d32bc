/*
 * Builds and fills SDIDownloadListFragment instances for a Dagger object graph. The linker first
 * calls attach, which looks up one binding for each injected dependency and one for the parent
 * class's members. injectMembers copies a value from each binding into the fragment, and get
 * creates a new fragment and runs injectMembers on it. attach has to run before either of them,
 * because until then every binding field is null.
 */
package uk.co.braratra.android.library.ui.fragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.download.SDIDownloadQueue;
import uk.co.braratra.android.library.download.SDIDownloader;
import uk.co.braratra.android.library.eo.SDIDbHelper;
import uk.co.braratra.android.library.stream.SDIStreamService;
import uk.co.braratra.android.library.ui.core.SDIActionModeBaseListFragment;

/**
 * Serves as the binding, as a members injector for fragments created elsewhere, and as a provider
 * that creates them.
 */
public final class SDIDownloadListFragment$$InjectAdapter extends Binding<SDIDownloadListFragment> implements MembersInjector<SDIDownloadListFragment>, Provider<SDIDownloadListFragment> {
  private Binding<SDIApplicationModel> mModel;
  private Binding<SDIDownloader> mDownloader;
  private Binding<SDIDownloadQueue> mDownloadQueue;
  private Binding<SDIDbHelper> mDbHelper;
  private Binding<SDIStreamService> mStreamService;
  private Binding<SDIActionModeBaseListFragment> supertype;

  public SDIDownloadListFragment$$InjectAdapter() {
    // The two keys name this type for construction and for members-only injection; false marks it
    // as not a singleton, so each get returns a new fragment.
    super("uk.co.braratra.android.library.ui.fragment.SDIDownloadListFragment", "members/uk.co.braratra.android.library.ui.fragment.SDIDownloadListFragment", false, SDIDownloadListFragment.class);
  }

  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    mModel = (Binding<SDIApplicationModel>) linker.requestBinding("uk.co.braratra.android.library.SDIApplicationModel", SDIDownloadListFragment.class, getClass().getClassLoader());
    mDownloader = (Binding<SDIDownloader>) linker.requestBinding("uk.co.braratra.android.library.download.SDIDownloader", SDIDownloadListFragment.class, getClass().getClassLoader());
    mDownloadQueue = (Binding<SDIDownloadQueue>) linker.requestBinding("uk.co.braratra.android.library.download.SDIDownloadQueue", SDIDownloadListFragment.class, getClass().getClassLoader());
    mDbHelper = (Binding<SDIDbHelper>) linker.requestBinding("uk.co.braratra.android.library.eo.SDIDbHelper", SDIDownloadListFragment.class, getClass().getClassLoader());
    mStreamService = (Binding<SDIStreamService>) linker.requestBinding("uk.co.braratra.android.library.stream.SDIStreamService", SDIDownloadListFragment.class, getClass().getClassLoader());
    // The members/ prefix requests only field injection for the parent class, so no parent
    // instance is constructed.
    supertype = (Binding<SDIActionModeBaseListFragment>) linker.requestBinding("members/uk.co.braratra.android.library.ui.core.SDIActionModeBaseListFragment", SDIDownloadListFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override public void injectMembers(SDIDownloadListFragment object) {
    object.mModel = mModel.get();
    object.mDownloader = mDownloader.get();
    object.mDownloadQueue = mDownloadQueue.get();
    object.mDbHelper = mDbHelper.get();
    object.mStreamService = mStreamService.get();
    // The parent's fields are injected after this class's own, into the same object.
    supertype.injectMembers(object);
  }

  @Override public SDIDownloadListFragment get() {
    // Uses the no-argument constructor, so every dependency arrives through fields.
    SDIDownloadListFragment result = new SDIDownloadListFragment();
    injectMembers(result);
    return result;
  }
}
