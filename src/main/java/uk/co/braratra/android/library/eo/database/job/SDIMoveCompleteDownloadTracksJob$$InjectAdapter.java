/*
 * Dagger binding for SDIMoveCompleteDownloadTracksJob that fills its mDbHelper and
 * mStorageFolderPortal fields and then injects the members of its SimpleBackgroundJob supertype.
 */
package uk.co.braratra.android.library.eo.database.job;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import nz.co.jsalibrary.android.background.JSABackgroundJob;

import uk.co.braratra.android.library.eo.SDIDbHelper;
import uk.co.braratra.android.library.eo.database.portal.SDIDatabaseStorageFolderPortal;

public final class SDIMoveCompleteDownloadTracksJob$$InjectAdapter
    extends Binding<SDIMoveCompleteDownloadTracksJob>
    implements MembersInjector<SDIMoveCompleteDownloadTracksJob> {
  private Binding<SDIDbHelper> dbHelper;
  private Binding<SDIDatabaseStorageFolderPortal> storageFolderPortal;
  private Binding<JSABackgroundJob.SimpleBackgroundJob> supertype;

  public SDIMoveCompleteDownloadTracksJob$$InjectAdapter() {
    // The provide key is null and only the members key is given, so this binding injects fields
    // into an existing job and does not construct one; it is not a singleton.
    super(null, "members/uk.co.braratra.android.library.eo.database.job.SDIMoveCompleteDownloadTracksJob", false, SDIMoveCompleteDownloadTracksJob.class);
  }

  @Override
  public void attach(Linker linker) {
    dbHelper = (Binding<SDIDbHelper>) linker.requestBinding("uk.co.braratra.android.library.eo.SDIDbHelper", SDIMoveCompleteDownloadTracksJob.class, getClass().getClassLoader());
    storageFolderPortal = (Binding<SDIDatabaseStorageFolderPortal>) linker.requestBinding("uk.co.braratra.android.library.eo.database.portal.SDIDatabaseStorageFolderPortal", SDIMoveCompleteDownloadTracksJob.class, getClass().getClassLoader());
    // The supertype binding is requested by its members key, so the fields of the JSABackgroundJob
    // base class are injected as well.
    supertype = (Binding<JSABackgroundJob.SimpleBackgroundJob>) linker.requestBinding("members/nz.co.jsalibrary.android.background.JSABackgroundJob$SimpleBackgroundJob", SDIMoveCompleteDownloadTracksJob.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void injectMembers(SDIMoveCompleteDownloadTracksJob object) {
    // Each field gets whatever its resolved binding supplies; the supertype's members are injected
    // last.
    object.mDbHelper = dbHelper.get();
    object.mStorageFolderPortal = storageFolderPortal.get();
    supertype.injectMembers(object);
  }

}
