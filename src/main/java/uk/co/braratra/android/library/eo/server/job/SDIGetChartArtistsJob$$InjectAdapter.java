/*
 * Lets Dagger fill the fields of SDIGetChartArtistsJob without reflection. attach asks the Linker
 * for one binding per dependency key, and injectMembers copies each binding's value into the job's
 * serializer, consumer, queue and model fields. It then runs the JDHDaggerBackgroundJob members
 * binding so inherited fields are filled too. attach must run before injectMembers, because the
 * binding fields are null until then.
 */
package uk.co.braratra.android.library.eo.server.job;

import com.android.volley.RequestQueue;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import nz.co.jsadaggerhelper.android.job.JDHDaggerBackgroundJob;

import org.simpleframework.xml.Serializer;

import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.commons.util.SCMServerUtil;

/**
 * A {@link Binding} to inject dependencies into {@link SDIGetChartArtistsJob}.
 */
public final class SDIGetChartArtistsJob$$InjectAdapter extends Binding<SDIGetChartArtistsJob> implements MembersInjector<SDIGetChartArtistsJob> {
    private Binding<Serializer> serializerBinding;
    private Binding<SCMServerUtil.OauthConsumer> consumerBinding;
    private Binding<RequestQueue> queueBinding;
    private Binding<SDIApplicationModel> modelBinding;
    private Binding<JDHDaggerBackgroundJob> jobBinding;

    /**
     * Constructs a new {@link Binding} to inject dependencies into {@link SDIGetChartArtistsJob}.
     */
    public SDIGetChartArtistsJob$$InjectAdapter() {
        // The null provide key and the members key mean this binding only injects into instances
        // that already exist. The false argument marks it as not a singleton.
        super(null, "members/uk.co.braratra.android.library.eo.server.job.SDIGetChartArtistsJob", false, SDIGetChartArtistsJob.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void attach(final Linker linker) {
        serializerBinding = (Binding<Serializer>) linker.requestBinding("org.simpleframework.xml.Serializer", SDIGetChartArtistsJob.class, getClass().getClassLoader());
        // Keys are fully qualified type names, and a nested type uses $, as in
        // SCMServerUtil$OauthConsumer.
        consumerBinding = (Binding<SCMServerUtil.OauthConsumer>) linker.requestBinding("uk.co.braratra.commons.util.SCMServerUtil$OauthConsumer", SDIGetChartArtistsJob.class, getClass().getClassLoader());
        queueBinding = (Binding<RequestQueue>) linker.requestBinding("com.android.volley.RequestQueue", SDIGetChartArtistsJob.class, getClass().getClassLoader());
        modelBinding = (Binding<SDIApplicationModel>) linker.requestBinding("uk.co.braratra.android.library.SDIApplicationModel", SDIGetChartArtistsJob.class, getClass().getClassLoader());
        // Requests the superclass members binding by its members key, passing two extra flags, so
        // fields declared on JDHDaggerBackgroundJob are injected as well.
        jobBinding = (Binding<JDHDaggerBackgroundJob>) linker.requestBinding("members/nz.co.jsadaggerhelper.android.job.JDHDaggerBackgroundJob",
                                SDIGetChartArtistsJob.class, getClass().getClassLoader(), false, true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void injectMembers(final SDIGetChartArtistsJob object) {
        // The job's own fields are set first, and the superclass members are injected after them.
        object.mSerializer = serializerBinding.get();
        object.mConsumer = consumerBinding.get();
        object.mQueue = queueBinding.get();
        object.mModel = modelBinding.get();
        jobBinding.injectMembers(object);
    }
}
