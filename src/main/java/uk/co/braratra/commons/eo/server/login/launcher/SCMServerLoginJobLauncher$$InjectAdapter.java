/*
 * Injects dependencies into an existing SCMServerLoginJobLauncher. attach resolves each dependency
 * by key and must run before injectMembers. Unlike a plain instance binding, the endpoints and
 * OAuth consumer are requested as javax.inject Provider types, so the launcher receives providers
 * it can query later rather than resolved values. Only the Serializer arrives as an instance.
 * Inherited fields are then filled through the JSABackgroundJobLauncher members binding.
 */
package uk.co.braratra.commons.eo.server.login.launcher;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

import nz.co.jsalibrary.android.background.JSABackgroundJobLauncher;

import org.simpleframework.xml.Serializer;

import uk.co.braratra.commons.module.core.SCMServerEndpoints;
import uk.co.braratra.commons.util.SCMServerUtil;

/**
 * {@link Binding} for injecting dependencies into {@link uk.co.braratra.commons.eo.server.login.launcher.SCMServerLoginJobLauncher}.
 */
public final class SCMServerLoginJobLauncher$$InjectAdapter extends Binding<SCMServerLoginJobLauncher> implements MembersInjector<SCMServerLoginJobLauncher> {

    /**
     * Holds a binding whose value is itself a Provider, so get() on it yields the provider, not
     * the endpoints.
     */
    private Binding<Provider<SCMServerEndpoints>> serverEndpointsProvider;
    private Binding<Serializer> serializer;
    private Binding<Provider<SCMServerUtil.OauthConsumer>> oauthConsumerProvider;
    private Binding<JSABackgroundJobLauncher> jobLauncherBinding;

    public SCMServerLoginJobLauncher$$InjectAdapter() {
        // The null provide key means this binding only injects launchers created elsewhere. false
        // marks it as not a singleton.
        super(null, "members/uk.co.braratra.commons.eo.server.login.launcher.SCMServerLoginJobLauncher", false, SCMServerLoginJobLauncher.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void attach(final Linker linker) {
        // The key names the parameterised Provider type, which must match the form Dagger uses for
        // Provider<SCMServerEndpoints>.
        this.serverEndpointsProvider = (Binding<Provider<SCMServerEndpoints>>) linker.requestBinding("javax.inject.Provider<uk.co.braratra.commons.module.core.SCMServerEndpoints>", SCMServerLoginJobLauncher.class, getClass().getClassLoader());
        this.serializer = (Binding<Serializer>) linker.requestBinding("org.simpleframework.xml.Serializer", SCMServerLoginJobLauncher.class, getClass().getClassLoader());
        this.oauthConsumerProvider = (Binding<Provider<SCMServerUtil.OauthConsumer>>) linker.requestBinding("javax.inject.Provider<uk.co.braratra.commons.util.SCMServerUtil$OauthConsumer>", SCMServerLoginJobLauncher.class, getClass().getClassLoader());
        // The "members/" prefix asks for the superclass's members injector. The extra flags let
        // linking pass if that superclass declares no injected fields.
        this.jobLauncherBinding = (Binding<JSABackgroundJobLauncher>) linker.requestBinding("members/nz.co.jsalibrary.android.background.JSABackgroundJobLauncher", SCMServerLoginJobLauncher.class, getClass().getClassLoader(), false, true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void injectMembers(final SCMServerLoginJobLauncher scmServerLoginJobLauncher) {
        // mServerEndpoints receives a Provider here, not an SCMServerEndpoints instance; the same
        // applies to mOauthConsumer two lines below.
        scmServerLoginJobLauncher.mServerEndpoints = this.serverEndpointsProvider.get();
        scmServerLoginJobLauncher.mSerializer = this.serializer.get();
        scmServerLoginJobLauncher.mOauthConsumer = this.oauthConsumerProvider.get();
        // Superclass injection runs last. Calling this method before attach fails on the null
        // bindings.
        this.jobLauncherBinding.injectMembers(scmServerLoginJobLauncher);
    }

}
