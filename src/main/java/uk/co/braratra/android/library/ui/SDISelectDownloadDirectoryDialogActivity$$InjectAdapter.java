/*
 * Builds and fills SDISelectDownloadDirectoryDialogActivity objects for a Dagger object graph.
 * attach must run first to look up the bindings for the job launcher, the model and the members of
 * SDIBaseActivity. injectMembers then sets the activity's two fields and passes it to the
 * base-class binding. get and newInstance create a new activity and inject it before returning it.
 */
package uk.co.braratra.android.library.ui;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.eo.application.launcher.SDIApplicationJobLauncher;
import uk.co.braratra.android.library.ui.core.SDIBaseActivity;

public final class SDISelectDownloadDirectoryDialogActivity$$InjectAdapter extends Binding<SDISelectDownloadDirectoryDialogActivity> implements Provider<SDISelectDownloadDirectoryDialogActivity>, MembersInjector<SDISelectDownloadDirectoryDialogActivity> {
  private Binding<SDIApplicationJobLauncher> jobLauncherBinding;
  private Binding<SDIApplicationModel> modelBinding;
  private Binding<SDIBaseActivity> baseActivityBinding;


  public SDISelectDownloadDirectoryDialogActivity$$InjectAdapter()
  {
    // The first key serves requests for the activity itself, the members/ key serves field-only
    // injection, and false marks the binding as not a singleton, so each get call builds a new
    // activity.
    super("uk.co.braratra.android.library.ui.SDISelectDownloadDirectoryDialogActivity", "members/uk.co.braratra.android.library.ui.SDISelectDownloadDirectoryDialogActivity", false, SDISelectDownloadDirectoryDialogActivity.class);
  }


  public void attach(Linker linker)
  {
    jobLauncherBinding = (Binding<SDIApplicationJobLauncher>) linker.requestBinding("uk.co.braratra.android.library.eo.application.launcher.SDIApplicationJobLauncher", SDISelectDownloadDirectoryDialogActivity.class, getClass().getClassLoader());
    modelBinding = (Binding<SDIApplicationModel>) linker.requestBinding("uk.co.braratra.android.library.SDIApplicationModel", SDISelectDownloadDirectoryDialogActivity.class, getClass().getClassLoader());
    // The members/ key asks only for the superclass's field injection, so the base part is filled
    // on the same object rather than by building another one.
    baseActivityBinding = (Binding<SDIBaseActivity>) linker.requestBinding("members/uk.co.braratra.android.library.ui.core.SDIBaseActivity", SDISelectDownloadDirectoryDialogActivity.class, getClass().getClassLoader(), false, true);
  }


  @Override
  public SDISelectDownloadDirectoryDialogActivity get()
  {
    return newInstance();
  }


  @Override
  public void injectMembers(SDISelectDownloadDirectoryDialogActivity object)
  {
    // Both bindings are set only in attach, so calling this before attach fails on a null binding.
    object.mApplicationJobLauncher = (SDIApplicationJobLauncher)jobLauncherBinding.get();
    object.mModel = (SDIApplicationModel)modelBinding.get();
    baseActivityBinding.injectMembers(object);
  }


  public SDISelectDownloadDirectoryDialogActivity newInstance() {
    SDISelectDownloadDirectoryDialogActivity localSDISelectDownloadDirectoryDialogActivity = new SDISelectDownloadDirectoryDialogActivity();
    injectMembers(localSDISelectDownloadDirectoryDialogActivity);
    return localSDISelectDownloadDirectoryDialogActivity;
  }
}
