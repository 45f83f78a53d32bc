/*
 * Lets a Dagger object graph both fill in and create SDIAutoUpgradeDialogActivity instances.
 * attach looks up bindings for the application model, the downloader and the members of
 * SDIBaseActivity. injectMembers sets the two fields and then passes the object on for its
 * inherited fields, and get builds a new instance and runs that injection on it. attach must run
 * before injectMembers or get, because until then the three binding fields are null.
 */
package uk.co.braratra.android.library.ui;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.download.SDIDownloader;
import uk.co.braratra.android.library.ui.core.SDIBaseActivity;

/**
 * Dagger meta data
 *
 */
public final class SDIAutoUpgradeDialogActivity$$InjectAdapter extends Binding<SDIAutoUpgradeDialogActivity> implements MembersInjector<SDIAutoUpgradeDialogActivity>, Provider<SDIAutoUpgradeDialogActivity> {
  private Binding<SDIApplicationModel> modelBinding;
  private Binding<SDIDownloader> downloaderBinding;
  private Binding<SDIBaseActivity> baseActivityBinding;

  public SDIAutoUpgradeDialogActivity$$InjectAdapter() {
    // The first key lets the graph provide the activity itself and the second names its members
    // binding; false marks the binding as not a singleton.
    super("uk.co.braratra.android.library.ui.SDIAutoUpgradeDialogActivity", "members/uk.co.braratra.android.library.ui.SDIAutoUpgradeDialogActivity", false, SDIAutoUpgradeDialogActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    modelBinding = (Binding<SDIApplicationModel>) linker.requestBinding("uk.co.braratra.android.library.SDIApplicationModel", SDIAutoUpgradeDialogActivity.class, getClass().getClassLoader());
    downloaderBinding = (Binding<SDIDownloader>) linker.requestBinding("uk.co.braratra.android.library.download.SDIDownloader", SDIAutoUpgradeDialogActivity.class, getClass().getClassLoader());
    // The members/ key asks for the injections declared on SDIBaseActivity, so fields the activity
    // inherits are filled as well.
    baseActivityBinding = (Binding<SDIBaseActivity>) linker.requestBinding("members/uk.co.braratra.android.library.ui.core.SDIBaseActivity", SDIAutoUpgradeDialogActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void injectMembers(SDIAutoUpgradeDialogActivity object) {
    object.mModel = modelBinding.get();
    object.mDownloader = downloaderBinding.get();
    baseActivityBinding.injectMembers(object);
  }

  @Override
  public SDIAutoUpgradeDialogActivity get() {
    SDIAutoUpgradeDialogActivity result = new SDIAutoUpgradeDialogActivity();
    injectMembers(result);
    return result;
  }
}
