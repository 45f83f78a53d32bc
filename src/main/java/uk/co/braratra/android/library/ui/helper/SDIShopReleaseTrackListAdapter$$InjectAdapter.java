/*
 * Injects four app services into the fields of an existing SDIShopReleaseTrackListAdapter, then
 * passes the same object to the JSACustomArrayRecyclerAdapter members binding. attach asks the
 * Linker for each binding once. injectMembers then reads them all, so attach must run first. Until
 * then every binding field is null, and the first get call would throw.
 */
package uk.co.braratra.android.library.ui.helper;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import nz.co.jsalibrary.android.widget.adapter.JSACustomArrayRecyclerAdapter;

import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.download.SDIDownloadQueue;
import uk.co.braratra.android.library.download.SDIDownloader;

public final class SDIShopReleaseTrackListAdapter$$InjectAdapter extends Binding<SDIShopReleaseTrackListAdapter> implements MembersInjector<SDIShopReleaseTrackListAdapter> {
  private Binding<SDIApplicationModel> model;
  private Binding<SDIDownloader> downloader;
  private Binding<SDIDownloadQueue> downloadQueue;
  private Binding<SDIRuntimeConfig> runtimeConfig;
  private Binding<JSACustomArrayRecyclerAdapter> supertype;

  public SDIShopReleaseTrackListAdapter$$InjectAdapter() {
    // A null provide key together with a members/ key means this binding only fills the fields of
    // an adapter that already exists and never constructs one. false marks it as not a singleton,
    // and the adapter class is recorded as what requires it.
    super(null, "members/uk.co.braratra.android.library.ui.helper.SDIShopReleaseTrackListAdapter", false, SDIShopReleaseTrackListAdapter.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    model = (Binding<SDIApplicationModel>) linker.requestBinding("uk.co.braratra.android.library.SDIApplicationModel", SDIShopReleaseTrackListAdapter.class, getClass().getClassLoader());
    downloader = (Binding<SDIDownloader>) linker.requestBinding("uk.co.braratra.android.library.download.SDIDownloader", SDIShopReleaseTrackListAdapter.class, getClass().getClassLoader());
    downloadQueue = (Binding<SDIDownloadQueue>) linker.requestBinding("uk.co.braratra.android.library.download.SDIDownloadQueue", SDIShopReleaseTrackListAdapter.class, getClass().getClassLoader());
    runtimeConfig = (Binding<SDIRuntimeConfig>) linker.requestBinding("uk.co.braratra.android.library.config.SDIRuntimeConfig", SDIShopReleaseTrackListAdapter.class, getClass().getClassLoader());
    // The two extra flags request the superclass's members binding without requiring it to have
    // injectable fields, and mark the request as library use. Because of this, a superclass with
    // nothing to inject does not fail linking.
    supertype = (Binding<JSACustomArrayRecyclerAdapter>) linker.requestBinding("members/nz.co.jsalibrary.android.widget.adapter.JSACustomArrayRecyclerAdapter", SDIShopReleaseTrackListAdapter.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void injectMembers(SDIShopReleaseTrackListAdapter object) {
    object.mModel = model.get();
    object.mDownloader = downloader.get();
    object.mDownloadQueue = downloadQueue.get();
    object.mRuntimeConfig = runtimeConfig.get();
    // Runs after this class's own four fields are set, so fields declared on
    // JSACustomArrayRecyclerAdapter are filled last.
    supertype.injectMembers(object);
  }
}
