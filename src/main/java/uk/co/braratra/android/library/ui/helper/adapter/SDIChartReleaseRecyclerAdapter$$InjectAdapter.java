/*
 * Injects SDIChartReleaseRecyclerAdapter's members with Dagger. attach asks the linker for the
 * SDIRuntimeConfig binding and for the members binding of the fade-in adapter supertype.
 * injectMembers then sets mRuntimeConfig and lets the supertype binding inject its own members.
 * attach has to run before injectMembers, or both bindings are still null.
 */
package uk.co.braratra.android.library.ui.helper.adapter;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.util.SDIImageFadeUtil;

public final class SDIChartReleaseRecyclerAdapter$$InjectAdapter
    extends Binding<SDIChartReleaseRecyclerAdapter>
    implements MembersInjector<SDIChartReleaseRecyclerAdapter> {
  private Binding<SDIRuntimeConfig> runtimeConfigBinding;
  private Binding<SDIImageFadeUtil.ImageFadeInRecyclerAdapter> imageFadeBinding;

  public SDIChartReleaseRecyclerAdapter$$InjectAdapter() {
    // Registered only under the members key, with no provide key and not as a singleton.
    super(null, "members/uk.co.braratra.android.library.ui.helper.adapter.SDIChartReleaseRecyclerAdapter", false, SDIChartReleaseRecyclerAdapter.class);
  }

  @Override
  public void attach(Linker linker) {
    runtimeConfigBinding = (Binding<SDIRuntimeConfig>) linker.requestBinding("uk.co.braratra.android.library.config.SDIRuntimeConfig", SDIChartReleaseRecyclerAdapter.class, getClass().getClassLoader());
    imageFadeBinding = (Binding<SDIImageFadeUtil.ImageFadeInRecyclerAdapter>) linker.requestBinding("members/uk.co.braratra.android.library.util.SDIImageFadeUtil$ImageFadeInRecyclerAdapter", SDIChartReleaseRecyclerAdapter.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void injectMembers(SDIChartReleaseRecyclerAdapter object) {
    object.mRuntimeConfig = runtimeConfigBinding.get();
    imageFadeBinding.injectMembers(object);
  }

}
