/*
 * Makes SDIDownloadTrackListActivity available from a Dagger object graph that has a single
 * dependency of its own, the downloader. attach must resolve downloaderBinding and the
 * SDIBaseActivity members binding before injectMembers runs. injectMembers sets mDownloader and
 * then injects the inherited fields, and get constructs a fresh activity and runs that injection
 * on it.
 */
package uk.co.braratra.android.library.ui;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

import uk.co.braratra.android.library.download.SDIDownloader;
import uk.co.braratra.android.library.ui.core.SDIBaseActivity;

/**
 * Dagger meta data
 *
 */
public final class SDIDownloadTrackListActivity$$InjectAdapter extends Binding<SDIDownloadTrackListActivity> implements MembersInjector<SDIDownloadTrackListActivity>, Provider<SDIDownloadTrackListActivity> {
  private Binding<SDIDownloader> downloaderBinding;
  private Binding<SDIBaseActivity> baseActivityBinding;

  public SDIDownloadTrackListActivity$$InjectAdapter() {
    super("uk.co.braratra.android.library.ui.SDIDownloadTrackListActivity", "members/uk.co.braratra.android.library.ui.SDIDownloadTrackListActivity", false, SDIDownloadTrackListActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    downloaderBinding = (Binding<SDIDownloader>) linker.requestBinding("uk.co.braratra.android.library.download.SDIDownloader", SDIDownloadTrackListActivity.class, getClass().getClassLoader());
    baseActivityBinding = (Binding<SDIBaseActivity>) linker.requestBinding("members/uk.co.braratra.android.library.ui.core.SDIBaseActivity", SDIDownloadTrackListActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void injectMembers(SDIDownloadTrackListActivity object) {
    // The one field declared on this class is set before the inherited ones.
    object.mDownloader = downloaderBinding.get();
    baseActivityBinding.injectMembers(object);
  }

  @Override
  public SDIDownloadTrackListActivity get() {
    // The new instance is not a started Activity, so Android never calls its lifecycle methods.
    SDIDownloadTrackListActivity result = new SDIDownloadTrackListActivity();
    injectMembers(result);
    return result;
  }
}
