/*
 * Dagger 1 members-injection adapter that fills the dependency fields of a chart-artists
 * background job. The linker calls attach first, which resolves one binding for each of the four
 * field types and one for the superclass. injectMembers then reads each binding into the job's
 * fields and passes the same object to the superclass binding. attach must run before
 * injectMembers, because every binding field stays null until then.
 */
package uk.co.braratra.android.library.eo.application.job;

import com.android.volley.RequestQueue;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import nz.co.jsadaggerhelper.android.job.JDHDaggerBackgroundJob;

import org.simpleframework.xml.Serializer;

import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.commons.util.SCMServerUtil;

public final class SDIUpdateChartArtistsJob$$InjectAdapter extends Binding<SDIUpdateChartArtistsJob> implements MembersInjector<SDIUpdateChartArtistsJob> {
  private Binding<Serializer> serializerBinding;
  private Binding<SCMServerUtil.OauthConsumer> consumerBinding;
  private Binding<RequestQueue> queueBinding;
  private Binding<SDIApplicationModel> modelBinding;
  private Binding<JDHDaggerBackgroundJob> superBinding;

  public SDIUpdateChartArtistsJob$$InjectAdapter() {
    // The null provide key and the "members/" key mean this adapter only fills fields of an
    // existing job and never creates one; the false flag marks it as not a singleton.
    super(null, "members/uk.co.braratra.android.library.eo.application.job.SDIUpdateChartArtistsJob", false, SDIUpdateChartArtistsJob.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    serializerBinding = (Binding<Serializer>) linker.requestBinding("org.simpleframework.xml.Serializer", SDIUpdateChartArtistsJob.class, getClass().getClassLoader());
    consumerBinding = (Binding<SCMServerUtil.OauthConsumer>) linker.requestBinding("uk.co.braratra.commons.util.SCMServerUtil$OauthConsumer", SDIUpdateChartArtistsJob.class, getClass().getClassLoader());
    queueBinding = (Binding<RequestQueue>) linker.requestBinding("com.android.volley.RequestQueue", SDIUpdateChartArtistsJob.class, getClass().getClassLoader());
    modelBinding = (Binding<SDIApplicationModel>) linker.requestBinding("uk.co.braratra.android.library.SDIApplicationModel", SDIUpdateChartArtistsJob.class, getClass().getClassLoader());
    // The superclass is looked up by its members key with two extra flags, unlike the field
    // lookups, so the parent's own adapter handles the inherited fields.
    superBinding = (Binding<JDHDaggerBackgroundJob>) linker.requestBinding("members/nz.co.jsadaggerhelper.android.job.JDHDaggerBackgroundJob", SDIUpdateChartArtistsJob.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void injectMembers(SDIUpdateChartArtistsJob object) {
    object.mSerializer = serializerBinding.get();
    object.mConsumer = consumerBinding.get();
    object.mQueue = queueBinding.get();
    object.mModel = modelBinding.get();
    // Runs after this class's four fields are set, so inherited fields are filled last.
    superBinding.injectMembers(object);
  }
}
