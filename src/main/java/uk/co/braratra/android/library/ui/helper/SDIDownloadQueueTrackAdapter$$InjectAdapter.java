/*
 * Lets Dagger inject the members of SDIDownloadQueueTrackAdapter. attach asks the Linker for
 * bindings of SDIApplicationModel, SDIDownloader and the members of the JSACustomCursorAdapter
 * superclass. injectMembers then sets mModel and mDownloader and passes the object on so the
 * superclass's own fields are filled. attach must run before injectMembers, because the three
 * bindings stay null until then.
 */
package uk.co.braratra.android.library.ui.helper;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import nz.co.jsalibrary.android.widget.adapter.JSACustomCursorAdapter;

import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.download.SDIDownloader;

public final class SDIDownloadQueueTrackAdapter$$InjectAdapter extends Binding<SDIDownloadQueueTrackAdapter>
    implements MembersInjector<SDIDownloadQueueTrackAdapter> {
  private Binding<SDIApplicationModel> mModel;
  private Binding<SDIDownloader> mDownloader;
  private Binding<JSACustomCursorAdapter> cursorAdapter;

  public SDIDownloadQueueTrackAdapter$$InjectAdapter() {
    // A null provide key and a false singleton flag make this binding inject members only, never
    // construct the adapter.
    super(null, "members/uk.co.braratra.android.library.ui.helper.SDIDownloadQueueTrackAdapter", false, SDIDownloadQueueTrackAdapter.class);
  }

  @Override
  public void attach(Linker linker) {
    mModel = (Binding<SDIApplicationModel>) linker.requestBinding("uk.co.braratra.android.library.SDIApplicationModel", SDIDownloadQueueTrackAdapter.class, getClass().getClassLoader());
    mDownloader = (Binding<SDIDownloader>) linker.requestBinding("uk.co.braratra.android.library.download.SDIDownloader", SDIDownloadQueueTrackAdapter.class, getClass().getClassLoader());
    cursorAdapter = (Binding<JSACustomCursorAdapter>) linker.requestBinding("members/nz.co.jsalibrary.android.widget.adapter.JSACustomCursorAdapter", SDIDownloadQueueTrackAdapter.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void injectMembers(SDIDownloadQueueTrackAdapter object) {
    object.mModel = mModel.get();
    object.mDownloader = mDownloader.get();
    cursorAdapter.injectMembers(object);
  }
}
