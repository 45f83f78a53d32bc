/*
 * Dagger members-injection binding that fills the dependency fields of SDIBaseMusicSearchFragment.
 * The linker first calls attach to resolve one binding per dependency, plus the supertype's
 * members binding. Then injectMembers copies each resolved instance into the fragment and
 * delegates the inherited fields to SDIActionModeRecyclerBaseFragment's binding. attach must run
 * before injectMembers, because the binding fields stay null until then.
 */
package uk.co.braratra.android.library.ui.music.fragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.download.SDIDownloadQueue;
import uk.co.braratra.android.library.eo.SDIDbHelper;
import uk.co.braratra.android.library.state.SDIDeviceState;
import uk.co.braratra.android.library.ui.core.SDIActionModeRecyclerBaseFragment;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;

public final class SDIBaseMusicSearchFragment$$InjectAdapter extends Binding<SDIBaseMusicSearchFragment> implements MembersInjector<SDIBaseMusicSearchFragment> {
  private Binding<SDIApplicationModel> modelBinding;
  private Binding<SDIDownloadQueue> downloadQueueBinding;
  private Binding<SDIAnalyticsUtil.AnalyticsTracker> trackerBinding;
  private Binding<SDIRuntimeConfig> runtimeConfigBinding;
  private Binding<SDIDbHelper> dbHelperBinding;
  private Binding<SDIDeviceState> deviceStateBinding;
  /**
   * Members-only binding of the superclass, so that fields declared higher in the hierarchy are
   * injected too.
   */
  private Binding<SDIActionModeRecyclerBaseFragment> actionModeFragmentBinding;

  public SDIBaseMusicSearchFragment$$InjectAdapter() {
    // The null provide key means this binding can only inject an existing fragment, never
    // construct one. The members key identifies it to the linker, and false marks it as not a
    // singleton.
    super(null, "members/uk.co.braratra.android.library.ui.music.fragment.SDIBaseMusicSearchFragment", false, SDIBaseMusicSearchFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    // Each request is keyed by the dependency's fully qualified class name, with the fragment
    // class recorded as the requester for error reporting.
    modelBinding = (Binding<SDIApplicationModel>) linker.requestBinding("uk.co.braratra.android.library.SDIApplicationModel", SDIBaseMusicSearchFragment.class, getClass().getClassLoader());
    downloadQueueBinding = (Binding<SDIDownloadQueue>) linker.requestBinding("uk.co.braratra.android.library.download.SDIDownloadQueue", SDIBaseMusicSearchFragment.class, getClass().getClassLoader());
    trackerBinding = (Binding<SDIAnalyticsUtil.AnalyticsTracker>) linker.requestBinding("uk.co.braratra.android.library.util.SDIAnalyticsUtil$AnalyticsTracker", SDIBaseMusicSearchFragment.class, getClass().getClassLoader());
    runtimeConfigBinding = (Binding<SDIRuntimeConfig>) linker.requestBinding("uk.co.braratra.android.library.config.SDIRuntimeConfig", SDIBaseMusicSearchFragment.class, getClass().getClassLoader());
    dbHelperBinding = (Binding<SDIDbHelper>) linker.requestBinding("uk.co.braratra.android.library.eo.SDIDbHelper", SDIBaseMusicSearchFragment.class, getClass().getClassLoader());
    deviceStateBinding = (Binding<SDIDeviceState>) linker.requestBinding("uk.co.braratra.android.library.state.SDIDeviceState", SDIBaseMusicSearchFragment.class, getClass().getClassLoader());
    // The "members/" key asks for the supertype's injector rather than a provider. The flags say
    // the supertype need not have injections of its own and is treated as a library binding.
    actionModeFragmentBinding = (Binding<SDIActionModeRecyclerBaseFragment>) linker.requestBinding("members/uk.co.braratra.android.library.ui.core.SDIActionModeRecyclerBaseFragment", SDIBaseMusicSearchFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void injectMembers(SDIBaseMusicSearchFragment object) {
    // Fields are assigned directly rather than by reflection, so they must be visible within this
    // package.
    object.mModel = modelBinding.get();
    object.mDownloadQueue = downloadQueueBinding.get();
    object.mTracker = trackerBinding.get();
    object.mRuntimeConfig = runtimeConfigBinding.get();
    object.mDbHelper = dbHelperBinding.get();
    object.mDeviceState = deviceStateBinding.get();
    // The supertype's fields are injected last, after this class's own six fields.
    actionModeFragmentBinding.injectMembers(object);
  }
}
