/*
 * Sets three static fields on SDIDetermineCountryCodeJob (the application model, an OAuth consumer
 * and an XML serializer) rather than per-instance fields. attach resolves the bindings by key and
 * must come before inject. inject writes class-wide values, so every job instance shares them, and
 * a later inject call would overwrite them.
 */
package uk.co.braratra.android.library.eo.application.job;

import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.StaticInjection;

import org.simpleframework.xml.Serializer;

import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.commons.util.SCMServerUtil;

public final class SDIDetermineCountryCodeJob$$StaticInjection extends StaticInjection {

    private Binding<SDIApplicationModel> modelBinding;
    private Binding<SCMServerUtil.OauthConsumer> consumerBinding;
    private Binding<Serializer> serializerBinding;

    @Override
    public void inject() {
        // These assignments touch no job instance, so they must happen before any job reads the
        // static fields.
        SDIDetermineCountryCodeJob.sApplicationModel = this.modelBinding.get();
        SDIDetermineCountryCodeJob.sOauthConsumer = this.consumerBinding.get();
        SDIDetermineCountryCodeJob.sSerializer = this.serializerBinding.get();
    }

    @Override
    public void attach(Linker linker) {
        this.modelBinding = (Binding<SDIApplicationModel>) linker.requestBinding("uk.co.braratra.android.library.SDIApplicationModel", SDIDetermineCountryCodeJob.class, getClass().getClassLoader());
        this.consumerBinding = (Binding<SCMServerUtil.OauthConsumer>) linker.requestBinding("uk.co.braratra.commons.util.SCMServerUtil$OauthConsumer", SDIDetermineCountryCodeJob.class, getClass().getClassLoader());
        this.serializerBinding = (Binding<Serializer>) linker.requestBinding("org.simpleframework.xml.Serializer", SDIDetermineCountryCodeJob.class, getClass().getClassLoader());
    }
}
