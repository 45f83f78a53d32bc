/*
 * Fills SDIDataHubCallbacks.ObjectGraphDependencies with four Lazy handles rather than the objects
 * themselves. It follows the same attach-then-injectMembers sequence as the SDIDataHub adapter.
 * Requesting a dagger.Lazy key defers creating each target, such as the SDIDataHub, until the
 * holder calls get on the handle.
 */
package uk.co.braratra.android.library.datahub;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.eo.SDIDbHelper;
import uk.co.braratra.playback.logger.SDLogger;

public final class SDIDataHubCallbacks$ObjectGraphDependencies$$InjectAdapter extends Binding<SDIDataHubCallbacks.ObjectGraphDependencies>
    implements MembersInjector<SDIDataHubCallbacks.ObjectGraphDependencies> {
  private Binding<Lazy<SDIApplicationModel>> applicationModelLazyBinding;

  private Binding<Lazy<SDIDataHub>> dataHubLazyBinding;

  private Binding<Lazy<SDLogger>> loggerLazyBinding;

  private Binding<Lazy<SDIDbHelper>> dbHelperLazyBinding;

  /**
   * As with the data hub adapter, no provide key is given, so this binding only injects fields
   * into instances created elsewhere.
   */
  public SDIDataHubCallbacks$ObjectGraphDependencies$$InjectAdapter() {
    super(null, "members/uk.co.braratra.android.library.datahub.SDIDataHubCallbacks$ObjectGraphDependencies",
        false, SDIDataHubCallbacks.ObjectGraphDependencies.class);
  }

  /**
   * The Lazy prefix in each key is part of the lookup, so the linker returns a binding that yields
   * a wrapper. Dropping the prefix would bind the plain type and create it during injection.
   */
  @Override
  public void attach(Linker linker) {
    applicationModelLazyBinding =
        (Binding<Lazy<SDIApplicationModel>>) linker.requestBinding("dagger.Lazy<uk.co.braratra.android.library.SDIApplicationModel>",
            SDIDataHubCallbacks.ObjectGraphDependencies.class, getClass().getClassLoader());
    dataHubLazyBinding =
        (Binding<Lazy<SDIDataHub>>) linker.requestBinding("dagger.Lazy<uk.co.braratra.android.library.datahub.SDIDataHub>",
            SDIDataHubCallbacks.ObjectGraphDependencies.class, getClass().getClassLoader());
    loggerLazyBinding =
        (Binding<Lazy<SDLogger>>) linker.requestBinding("dagger.Lazy<uk.co.braratra.playback.logger.SDLogger>",
            SDIDataHubCallbacks.ObjectGraphDependencies.class, getClass().getClassLoader());
    dbHelperLazyBinding =
        (Binding<Lazy<SDIDbHelper>>) linker.requestBinding("dagger.Lazy<uk.co.braratra.android.library.eo.SDIDbHelper>",
            SDIDataHubCallbacks.ObjectGraphDependencies.class, getClass().getClassLoader());
  }

  /**
   * Each get here returns only the Lazy wrapper, so injection does not build the application
   * model, data hub, logger or database helper.
   */
  @Override
  public void injectMembers(SDIDataHubCallbacks.ObjectGraphDependencies object) {
    object.mApplicationModel = applicationModelLazyBinding.get();
    object.mDataHub = dataHubLazyBinding.get();
    object.mLogger = loggerLazyBinding.get();
    object.mDbHelper = dbHelperLazyBinding.get();
  }
}
