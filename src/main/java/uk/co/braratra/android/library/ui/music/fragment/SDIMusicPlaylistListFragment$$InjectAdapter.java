/*
 * Lets the dependency graph create and fill an SDIMusicPlaylistListFragment. attach asks the
 * linker for one binding per dependency. injectMembers copies each binding's value into the
 * fragment's fields, then passes the same object to the base fragment's members binding. get and
 * newInstance build a fragment and run that injection. attach must run before any of them, because
 * every binding field stays null until then and the first get() on it would throw a
 * NullPointerException. The adapter holds only these binding references, and it shares them across
 * every fragment it injects.
 */
package uk.co.braratra.android.library.ui.music.fragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.datahub.SDIDataHub;
import uk.co.braratra.android.library.download.SDIDownloadQueue;
import uk.co.braratra.android.library.eo.SDIDbHelper;
import uk.co.braratra.android.library.eo.application.launcher.SDIApplicationJobLauncher;
import uk.co.braratra.android.library.eo.database.job.playlist.launcher.SDIDatabasePlaylistJobLauncher;
import uk.co.braratra.android.library.service.SDIPlayerServiceLauncher;
import uk.co.braratra.android.library.ui.core.SDIBaseDaggerFragment;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;

public final class SDIMusicPlaylistListFragment$$InjectAdapter extends Binding<SDIMusicPlaylistListFragment> implements MembersInjector<SDIMusicPlaylistListFragment>, Provider<SDIMusicPlaylistListFragment> {
  /**
   * Each of these bindings backs one injected field of the fragment, and only attach sets them.
   */
  private Binding<SDIApplicationModel> modelBinding;
  private Binding<SDIDownloadQueue> downloadQueueBinding;
  private Binding<SDIApplicationJobLauncher> jobLauncherBinding;
  private Binding<SDIDbHelper> dbHelperBinding;
  private Binding<SDIDataHub> dataHubBinding;
  private Binding<SDIAnalyticsUtil.AnalyticsTracker> analyticsTrackerBinding;
  private Binding<SDIPlayerServiceLauncher> playerServiceLauncherBinding;
  private Binding<SDIDatabasePlaylistJobLauncher> databasePlaylistJobLauncherBinding;
  /**
   * This members-only binding injects the fields declared by SDIBaseDaggerFragment rather than
   * creating a base instance.
   */
  private Binding<SDIBaseDaggerFragment> supertypeBinding;

  public SDIMusicPlaylistListFragment$$InjectAdapter() {
    // The first key lets the graph provide a new fragment, and the second, prefixed with members/,
    // lets it inject an existing one. The false flag marks the binding as not a singleton, so each
    // get() returns a fresh fragment.
    super("uk.co.braratra.android.library.ui.music.fragment.SDIMusicPlaylistListFragment", "members/uk.co.braratra.android.library.ui.music.fragment.SDIMusicPlaylistListFragment", false, SDIMusicPlaylistListFragment.class);
  }

  @Override
  public SDIMusicPlaylistListFragment get() {
    return newInstance();
  }

  @Override
  public void attach(Linker linker) {
    modelBinding = (Binding<SDIApplicationModel>) linker.requestBinding("uk.co.braratra.android.library.SDIApplicationModel", SDIMusicPlaylistListFragment.class, getClass().getClassLoader());
    downloadQueueBinding = (Binding<SDIDownloadQueue>) linker.requestBinding("uk.co.braratra.android.library.download.SDIDownloadQueue", SDIMusicPlaylistListFragment.class, getClass().getClassLoader());
    jobLauncherBinding = (Binding<SDIApplicationJobLauncher>) linker.requestBinding("uk.co.braratra.android.library.eo.application.launcher.SDIApplicationJobLauncher", SDIMusicPlaylistListFragment.class, getClass().getClassLoader());
    dbHelperBinding = (Binding<SDIDbHelper>) linker.requestBinding("uk.co.braratra.android.library.eo.SDIDbHelper", SDIMusicPlaylistListFragment.class, getClass().getClassLoader());
    dataHubBinding = (Binding<SDIDataHub>) linker.requestBinding("uk.co.braratra.android.library.datahub.SDIDataHub", SDIMusicPlaylistListFragment.class, getClass().getClassLoader());
    // The nested type is keyed by its binary name, with $ between the outer and inner class, as
    // Class.getName returns it.
    analyticsTrackerBinding = (Binding<SDIAnalyticsUtil.AnalyticsTracker>) linker.requestBinding("uk.co.braratra.android.library.util.SDIAnalyticsUtil$AnalyticsTracker", SDIMusicPlaylistListFragment.class, getClass().getClassLoader());
    playerServiceLauncherBinding = (Binding<SDIPlayerServiceLauncher>) linker.requestBinding("uk.co.braratra.android.library.service.SDIPlayerServiceLauncher", SDIMusicPlaylistListFragment.class, getClass().getClassLoader());
    databasePlaylistJobLauncherBinding = (Binding<SDIDatabasePlaylistJobLauncher>) linker.requestBinding("uk.co.braratra.android.library.eo.database.job.playlist.launcher.SDIDatabasePlaylistJobLauncher", SDIMusicPlaylistListFragment.class, getClass().getClassLoader());
    // This request uses the base type's members key, not its provision key, because only its
    // fields are injected into an object that already exists.
    supertypeBinding = (Binding<SDIBaseDaggerFragment>) linker.requestBinding("members/uk.co.braratra.android.library.ui.core.SDIBaseDaggerFragment", SDIMusicPlaylistListFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void injectMembers(SDIMusicPlaylistListFragment object) {
    // Whether each get() returns a shared or a new value depends on how the graph binds that type,
    // not on this adapter.
    object.mModel = modelBinding.get();
    object.mDownloadQueue = downloadQueueBinding.get();
    object.mJobLauncher = jobLauncherBinding.get();
    object.mDbHelper = dbHelperBinding.get();
    object.mDataHub = dataHubBinding.get();
    object.mAnalyticsTracker = analyticsTrackerBinding.get();
    object.mPlayerServiceLauncher = playerServiceLauncherBinding.get();
    object.mDatabasePlaylistJobLauncher = databasePlaylistJobLauncherBinding.get();
    // Base-class fields are filled after the fragment's own fields, so both layers are set before
    // newInstance returns the object.
    supertypeBinding.injectMembers(object);
  }

  public SDIMusicPlaylistListFragment newInstance() {
    SDIMusicPlaylistListFragment result = new SDIMusicPlaylistListFragment();
    injectMembers(result);
    return result;
  }
}
