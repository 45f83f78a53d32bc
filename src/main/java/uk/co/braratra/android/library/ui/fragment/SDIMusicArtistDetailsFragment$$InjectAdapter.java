/*
 * Lets Dagger build or fill in an SDIMusicArtistDetailsFragment. attach must run first, because it
 * fills the binding fields that injectMembers and get read. injectMembers sets this class's five
 * fields and then hands the same object to the supertype binding for the inherited fields. get
 * builds a new fragment and injects it, so this adapter can serve both as a provider and as a
 * members injector.
 */
package uk.co.braratra.android.library.ui.fragment;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.download.SDIDownloadQueue;
import uk.co.braratra.android.library.eo.SDIDbHelper;
import uk.co.braratra.android.library.ui.core.SDIActionModeRecyclerCursorBaseFragment;

public final class SDIMusicArtistDetailsFragment$$InjectAdapter extends Binding<SDIMusicArtistDetailsFragment> implements MembersInjector<SDIMusicArtistDetailsFragment>, Provider<SDIMusicArtistDetailsFragment> {
  private Binding<Context> contextBinding;
  private Binding<SDIApplicationModel> modelBinding;
  private Binding<SDIDownloadQueue> downloadQueueBinding;
  private Binding<SDIDbHelper> dbHelperBinding;
  private Binding<SDIRuntimeConfig> runtimeConfigBinding;
  private Binding<SDIActionModeRecyclerCursorBaseFragment> supertypeBinding;

  public SDIMusicArtistDetailsFragment$$InjectAdapter() {
    // The non-null first key lets Dagger supply whole fragments through get. The "members/" key is
    // for injecting an existing instance. Passing false means the binding is not a singleton, so
    // each get call returns a new fragment.
    super("uk.co.braratra.android.library.ui.fragment.SDIMusicArtistDetailsFragment", "members/uk.co.braratra.android.library.ui.fragment.SDIMusicArtistDetailsFragment", false, SDIMusicArtistDetailsFragment.class);
  }

  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    contextBinding = (Binding<Context>) linker.requestBinding("android.content.Context", SDIMusicArtistDetailsFragment.class, getClass().getClassLoader());
    modelBinding = (Binding<SDIApplicationModel>) linker.requestBinding("uk.co.braratra.android.library.SDIApplicationModel", SDIMusicArtistDetailsFragment.class, getClass().getClassLoader());
    downloadQueueBinding = (Binding<SDIDownloadQueue>) linker.requestBinding("uk.co.braratra.android.library.download.SDIDownloadQueue", SDIMusicArtistDetailsFragment.class, getClass().getClassLoader());
    dbHelperBinding = (Binding<SDIDbHelper>) linker.requestBinding("uk.co.braratra.android.library.eo.SDIDbHelper", SDIMusicArtistDetailsFragment.class, getClass().getClassLoader());
    runtimeConfigBinding = (Binding<SDIRuntimeConfig>) linker.requestBinding("uk.co.braratra.android.library.config.SDIRuntimeConfig", SDIMusicArtistDetailsFragment.class, getClass().getClassLoader());
    // This asks for the supertype's "members/" key, so only its field injection is wanted, not a
    // way to build it. With the two trailing flags, Dagger does not require the supertype to have
    // injectable members and treats the request as a library one.
    supertypeBinding = (Binding<SDIActionModeRecyclerCursorBaseFragment>) linker.requestBinding("members/uk.co.braratra.android.library.ui.core.SDIActionModeRecyclerCursorBaseFragment", SDIMusicArtistDetailsFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override public void injectMembers(SDIMusicArtistDetailsFragment object) {
    object.mContext = contextBinding.get();
    object.mModel = modelBinding.get();
    object.mDownloadQueue = downloadQueueBinding.get();
    object.mDbHelper = dbHelperBinding.get();
    object.mRuntimeConfig = runtimeConfigBinding.get();
    // The supertype's fields are injected after this class's own, so all of this fragment's fields
    // are already set when that step runs.
    supertypeBinding.injectMembers(object);
  }

  @Override public SDIMusicArtistDetailsFragment get() {
    // The fragment comes from its no-argument constructor and only has its dependencies once
    // injectMembers returns, so callers must not use a fragment built any other way without
    // injecting it first.
    SDIMusicArtistDetailsFragment result = new SDIMusicArtistDetailsFragment();
    injectMembers(result);
    return result;
  }
}
