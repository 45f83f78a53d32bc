/*
 * Dagger 1 adapter that injects a storage-folder portal and the application model into a
 * custom-download-directory background job. attach resolves the two field bindings plus a members
 * binding for the superclass. injectMembers sets both fields and then delegates to the superclass
 * binding so inherited dependencies are filled too. attach must have run first, or the bindings
 * are still null.
 */
package uk.co.braratra.android.library.eo.application.job;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import nz.co.jsadaggerhelper.android.job.JDHDaggerBackgroundJob;

import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.eo.database.portal.SDIDatabaseStorageFolderPortal;

public final class SDIUpdateCustomDownloadDirectoryJob$$InjectAdapter extends Binding<SDIUpdateCustomDownloadDirectoryJob> implements MembersInjector<SDIUpdateCustomDownloadDirectoryJob> {
  private Binding<SDIDatabaseStorageFolderPortal> storageFolderPortalBinding;
  private Binding<SDIApplicationModel> applicationModelBinding;
  private Binding<JDHDaggerBackgroundJob> superBinding;

  public SDIUpdateCustomDownloadDirectoryJob$$InjectAdapter() {
    // There is no provide key, only a members key, so this adapter fills an existing job instance;
    // it is not a singleton.
    super(null, "members/uk.co.braratra.android.library.eo.application.job.SDIUpdateCustomDownloadDirectoryJob", false, SDIUpdateCustomDownloadDirectoryJob.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    storageFolderPortalBinding = (Binding<SDIDatabaseStorageFolderPortal>) linker.requestBinding("uk.co.braratra.android.library.eo.database.portal.SDIDatabaseStorageFolderPortal", SDIUpdateCustomDownloadDirectoryJob.class, getClass().getClassLoader());
    applicationModelBinding = (Binding<SDIApplicationModel>) linker.requestBinding("uk.co.braratra.android.library.SDIApplicationModel", SDIUpdateCustomDownloadDirectoryJob.class, getClass().getClassLoader());
    // Requested by the superclass's members key with extra flags, so the parent's adapter injects
    // its own fields.
    superBinding = (Binding<JDHDaggerBackgroundJob>) linker.requestBinding("members/nz.co.jsadaggerhelper.android.job.JDHDaggerBackgroundJob", SDIUpdateCustomDownloadDirectoryJob.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void injectMembers(SDIUpdateCustomDownloadDirectoryJob object) {
    object.mStorageFolderPortal = storageFolderPortalBinding.get();
    object.mApplicationModel = applicationModelBinding.get();
    // Called after this class's fields are assigned, so the parent's fields are set last.
    superBinding.injectMembers(object);
  }
}
