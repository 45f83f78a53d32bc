/*
 * Injects the storage-folder job's dependencies. attach asks the linker for the
 * SDIDatabaseStorageFolderPortal binding and for the members binding of
 * JSABackgroundJob.SimpleBackgroundJob. injectMembers then fills mDatabaseStorageFolderPortal and
 * hands the same object to the supertype's injection. attach must run before injectMembers, since
 * both bindings are null until then.
 */
package uk.co.braratra.android.library.eo.database.job;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import nz.co.jsalibrary.android.background.JSABackgroundJob;

import uk.co.braratra.android.library.eo.database.portal.SDIDatabaseStorageFolderPortal;

/**
 * {@link Binding} for {@link uk.co.braratra.android.library.eo.database.job.SDIUpdateStorageFoldersJob}.
 */
@SuppressWarnings("all")
public final class SDIUpdateStorageFoldersJob$$InjectAdapter extends Binding<SDIUpdateStorageFoldersJob> implements MembersInjector<SDIUpdateStorageFoldersJob> {
  private Binding<SDIDatabaseStorageFolderPortal> databaseStorageFolderPortalBinding;
  private Binding<JSABackgroundJob.SimpleBackgroundJob> simpleBackgroundJobBinding;

  public SDIUpdateStorageFoldersJob$$InjectAdapter() {
    // A null provide key means this binding only injects members of an existing instance under its
    // members/ key, and false marks it as not a singleton.
    super(null, "members/uk.co.braratra.android.library.eo.database.job.SDIUpdateStorageFoldersJob", false, uk.co.braratra.android.library.eo.database.job.SDIUpdateStorageFoldersJob.class);
  }

  @Override
  public void attach(Linker linker) {
    databaseStorageFolderPortalBinding = (Binding<SDIDatabaseStorageFolderPortal>) linker.requestBinding("uk.co.braratra.android.library.eo.database.portal.SDIDatabaseStorageFolderPortal", uk.co.braratra.android.library.eo.database.job.SDIUpdateStorageFoldersJob.class, getClass().getClassLoader());
    simpleBackgroundJobBinding = (Binding<JSABackgroundJob.SimpleBackgroundJob>) linker.requestBinding("members/nz.co.jsalibrary.android.background.JSABackgroundJob$SimpleBackgroundJob", uk.co.braratra.android.library.eo.database.job.SDIUpdateStorageFoldersJob.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void injectMembers(SDIUpdateStorageFoldersJob object) {
    object.mDatabaseStorageFolderPortal = databaseStorageFolderPortalBinding.get();
    // Runs after the job's own field is set, so any members declared by the supertype are injected
    // too.
    simpleBackgroundJobBinding.injectMembers(object);
  }

}
