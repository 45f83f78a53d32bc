/*
 * Injects seven collaborators into the fields of SDIDataHub.ObjectGraphDependencies for the Dagger
 * 1 object graph. The linker first calls attach, which looks up one binding per dependency by its
 * fully qualified key. Later, injectMembers copies each binding's current instance into the
 * matching field. The bindings are kept in fields between those two calls, so injectMembers
 * depends on attach having run first.
 */
package uk.co.braratra.android.library.datahub;

import com.birbit.android.jobqueue.JobManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import nz.co.jsalibrary.android.ticket.JSATicketMaster;

import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.eo.SDIDbHelper;

public final class SDIDataHub$ObjectGraphDependencies$$InjectAdapter extends Binding<SDIDataHub.ObjectGraphDependencies>
    implements MembersInjector<SDIDataHub.ObjectGraphDependencies> {
  private Binding<SDINetworkHub> networkHubBinding;

  private Binding<SDIDatabaseHub> databaseHubBinding;

  private Binding<JSATicketMaster> ticketMasterBinding;

  private Binding<SDIDataHubCallbacks> dataHubCallbacksBinding;

  private Binding<JobManager> jobManagerBinding;

  private Binding<SDIDbHelper> dbHelperBinding;

  private Binding<SDIApplicationModel> applicationModelBinding;

  /**
   * The null provide key means this adapter only injects members and never constructs an
   * ObjectGraphDependencies itself. The members key string identifies it to the linker, and false
   * marks it as not a singleton.
   */
  public SDIDataHub$ObjectGraphDependencies$$InjectAdapter() {
    super(null, "members/uk.co.braratra.android.library.datahub.SDIDataHub$ObjectGraphDependencies",
        false, SDIDataHub.ObjectGraphDependencies.class);
  }

  /**
   * Each key string must exactly match the key under which that dependency is bound, or the linker
   * cannot resolve it. ObjectGraphDependencies is passed as the requiring class so that resolution
   * errors can name it.
   */
  @Override
  public void attach(Linker linker) {
    networkHubBinding =
        (Binding<SDINetworkHub>) linker.requestBinding("uk.co.braratra.android.library.datahub.SDINetworkHub",
            SDIDataHub.ObjectGraphDependencies.class, getClass().getClassLoader());
    databaseHubBinding =
        (Binding<SDIDatabaseHub>) linker.requestBinding("uk.co.braratra.android.library.datahub.SDIDatabaseHub",
            SDIDataHub.ObjectGraphDependencies.class, getClass().getClassLoader());
    ticketMasterBinding =
        (Binding<JSATicketMaster>) linker.requestBinding("nz.co.jsalibrary.android.ticket.JSATicketMaster",
            SDIDataHub.ObjectGraphDependencies.class, getClass().getClassLoader());
    dataHubCallbacksBinding =
        (Binding<SDIDataHubCallbacks>) linker.requestBinding("uk.co.braratra.android.library.datahub.SDIDataHubCallbacks",
            SDIDataHub.ObjectGraphDependencies.class, getClass().getClassLoader());
    jobManagerBinding =
        (Binding<JobManager>) linker.requestBinding("com.birbit.android.jobqueue.JobManager",
            SDIDataHub.ObjectGraphDependencies.class, getClass().getClassLoader());
    dbHelperBinding =
        (Binding<SDIDbHelper>) linker.requestBinding("uk.co.braratra.android.library.eo.SDIDbHelper",
            SDIDataHub.ObjectGraphDependencies.class, getClass().getClassLoader());
    applicationModelBinding =
        (Binding<SDIApplicationModel>) linker.requestBinding("uk.co.braratra.android.library.SDIApplicationModel",
            SDIDataHub.ObjectGraphDependencies.class, getClass().getClassLoader());
  }

  /**
   * Fields are assigned in the same order the bindings were requested. A binding field that attach
   * never set would still be null here, and calling get on it would throw.
   */
  @Override
  public void injectMembers(SDIDataHub.ObjectGraphDependencies object) {
    object.mNetworkHub = networkHubBinding.get();
    object.mDatabaseHub = databaseHubBinding.get();
    object.mTicketMaster = ticketMasterBinding.get();
    object.mDataHubCallbacks = dataHubCallbacksBinding.get();
    object.mJobManger = jobManagerBinding.get();
    object.mDbHelper = dbHelperBinding.get();
    object.mApplicationModel = applicationModelBinding.get();
  }
}
