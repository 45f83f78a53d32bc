/*
 * Supplies a track adapter's dependencies from the object graph. attach asks the linker for the
 * application model, download queue and device state bindings, plus the members binding of the
 * image-fade cursor adapter. injectMembers then assigns the three fields and runs that supertype's
 * member injection on the same object. attach must run before injectMembers, because the binding
 * fields stay null until then.
 */
package uk.co.braratra.android.library.ui.helper;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.download.SDIDownloadQueue;
import uk.co.braratra.android.library.state.SDIDeviceState;
import uk.co.braratra.android.library.util.SDIImageFadeUtil;

public final class SDIMusicTrackAdapter$$InjectAdapter extends Binding<SDIMusicTrackAdapter>
    implements MembersInjector<SDIMusicTrackAdapter> {
  private Binding<SDIApplicationModel> applicationModelBinding;

  private Binding<SDIImageFadeUtil.ImageFadeInCursorAdapter> imageFadeBinding;

  private Binding<SDIDownloadQueue> downloadQueueBinding;

  private Binding<SDIDeviceState> deviceStateBinding;

  public SDIMusicTrackAdapter$$InjectAdapter() {
    // Only a members key is passed, with no provide key, and the binding is not a singleton, so it
    // fills in an existing adapter rather than creating one.
    super(null, "members/uk.co.braratra.android.library.ui.helper.SDIMusicTrackAdapter", false, uk.co.braratra.android.library.ui.helper.SDIMusicTrackAdapter.class);
  }

  @Override
  public void attach(Linker linker) {
    applicationModelBinding = (Binding<SDIApplicationModel>) linker.requestBinding("uk.co.braratra.android.library.SDIApplicationModel", uk.co.braratra.android.library.ui.helper.SDIMusicTrackAdapter.class, getClass().getClassLoader());
    downloadQueueBinding = (Binding<SDIDownloadQueue>) linker.requestBinding("uk.co.braratra.android.library.download.SDIDownloadQueue", uk.co.braratra.android.library.ui.helper.SDIMusicTrackAdapter.class, getClass().getClassLoader());
    deviceStateBinding = (Binding<SDIDeviceState>) linker.requestBinding("uk.co.braratra.android.library.state.SDIDeviceState", uk.co.braratra.android.library.ui.helper.SDIMusicTrackAdapter.class, getClass().getClassLoader());
    // The supertype's members binding is requested with mustHaveInjections false and library true.
    imageFadeBinding = (Binding<SDIImageFadeUtil.ImageFadeInCursorAdapter>) linker.requestBinding("members/uk.co.braratra.android.library.util.SDIImageFadeUtil$ImageFadeInCursorAdapter", uk.co.braratra.android.library.ui.helper.SDIMusicTrackAdapter.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void injectMembers(SDIMusicTrackAdapter object) {
    object.mModel = applicationModelBinding.get();
    object.mDownloadQueue = downloadQueueBinding.get();
    object.mDeviceState = deviceStateBinding.get();
    imageFadeBinding.injectMembers(object);
  }
}
