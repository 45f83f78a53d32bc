/*
 * Builds SDICoreModule.Injected objects for a Dagger 1 object graph and fills in their fields.
 * attach asks the Linker for fourteen named bindings, and injectMembers copies each binding's
 * value into the matching field of a given object. get goes through newInstance, which constructs
 * an object and then injects it. attach has to run before get, newInstance or injectMembers,
 * because until then every binding field is null and the first call on it would throw a
 * NullPointerException. Every injected value is a dagger.Lazy wrapper, so the sets of prioritised
 * objects behind them are built on the first Lazy.get made by the receiving object, not during
 * injection.
 */
package uk.co.braratra.android.library.dagger;

import com.birbit.android.jobqueue.JobManager;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import nz.co.jsadaggerhelper.android.util.JDHPrioritisedObject;
import nz.co.jsalibrary.android.log.JSALogger;
import nz.co.jsalibrary.android.model.JSAModel;
import nz.co.jsalibrary.android.ticket.JSATicketMaster;

import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.datahub.SDIDataHub;
import uk.co.braratra.android.library.datahub.SDIDataHubCallbacks;
import uk.co.braratra.android.library.datahub.SDIDatabaseHub;
import uk.co.braratra.android.library.datahub.SDINetworkHub;
import uk.co.braratra.android.library.download.SDIDownloadQueue;
import uk.co.braratra.android.library.download.SDIDownloader;
import uk.co.braratra.android.library.state.SDIDeviceState;
import uk.co.braratra.commons.util.SCMServerUtil;
import uk.co.braratra.playback.logger.SDLogger;

/**
 * Binding that injects the lazy members of {@link uk.co.braratra.android.library.dagger.SDICoreModule.Injected}.
 */
public final class SDICoreModule$Injected$$InjectAdapter extends Binding<SDICoreModule.Injected> implements MembersInjector<SDICoreModule.Injected>, Provider<SDICoreModule.Injected> {
    /**
     * attach resolves each of these fields from a key made of a javax.inject.Named qualifier plus
     * the full generic type. That key string has to match exactly what the providing module
     * contributes, or the Linker cannot resolve it.
     */
    private Binding<Lazy<Set<JDHPrioritisedObject<JSAModel>>>> applicationModelRootBinding;
    private Binding<Lazy<Set<JDHPrioritisedObject<SDIRuntimeConfig>>>> runtimeConfigBinding;
    private Binding<Lazy<Set<JDHPrioritisedObject<SDIDataHub>>>> dataHubBinding;
    private Binding<Lazy<Set<JDHPrioritisedObject<SDIDataHubCallbacks>>>> dataHubCallbacksBinding;
    private Binding<Lazy<Set<JDHPrioritisedObject<SDINetworkHub>>>> networkHubBinding;
    private Binding<Lazy<Set<JDHPrioritisedObject<SDIDatabaseHub>>>> databaseHubBinding;
    private Binding<Lazy<Set<JDHPrioritisedObject<SDIDownloader>>>> downloaderBinding;
    private Binding<Lazy<Set<JDHPrioritisedObject<SDIDownloadQueue>>>> downloadQueueBinding;
    /**
     * Unlike the others, this one wraps a Provider inside the Lazy, so the receiver goes back
     * through the Provider for the set instead of holding one value fixed by the Lazy.
     */
    private Binding<Lazy<Provider<Set<JDHPrioritisedObject<SCMServerUtil.OauthConsumer>>>>> oauthConsumerBinding;
    private Binding<Lazy<Set<JDHPrioritisedObject<SDLogger>>>> sdLoggerBinding;
    private Binding<Lazy<Set<JDHPrioritisedObject<JSALogger>>>> jsaLoggerBinding;
    private Binding<Lazy<Set<JDHPrioritisedObject<SDIDeviceState>>>> deviceStateBinding;
    private Binding<Lazy<Set<JDHPrioritisedObject<JSATicketMaster>>>> ticketMasterBinding;
    private Binding<Lazy<Set<JDHPrioritisedObject<JobManager>>>> jobManagerBinding;

    public SDICoreModule$Injected$$InjectAdapter() {
        // Passes the provide key (the binary class name), the members key with its members/
        // prefix, and false for singleton, so each request yields a new instance; the class itself
        // is the requiredBy object.
        super("uk.co.braratra.android.library.dagger.SDICoreModule$Injected", "members/uk.co.braratra.android.library.dagger.SDICoreModule$Injected", false, SDICoreModule.Injected.class);
    }

    /**
     * {@inheritDoc}
     *
     * @see javax.inject.Provider#get()
     */
    @Override
    public SDICoreModule.Injected get() {
        // No scoping applies here: every call constructs and injects a fresh Injected, so two
        // callers never share an instance through this binding.
        return newInstance();
    }

    /**
     * {@inheritDoc}
     *
     * @see dagger.internal.Binding#attach(dagger.internal.Linker)
     */
    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        // Each request names SDICoreModule.Injected as the requester and uses this adapter's class
        // loader. The casts are unchecked because the Linker returns raw bindings, which is why
        // the method suppresses those warnings.
        applicationModelRootBinding = (Binding<Lazy<Set<JDHPrioritisedObject<JSAModel>>>>) linker.requestBinding("@javax.inject.Named(value=application_model_root)/dagger.Lazy<java.util.Set<nz.co.jsadaggerhelper.android.util.JDHPrioritisedObject<nz.co.jsalibrary.android.model.JSAModel>>>", SDICoreModule.Injected.class, getClass().getClassLoader());
        runtimeConfigBinding = (Binding<Lazy<Set<JDHPrioritisedObject<SDIRuntimeConfig>>>>) linker.requestBinding("@javax.inject.Named(value=runtime_config)/dagger.Lazy<java.util.Set<nz.co.jsadaggerhelper.android.util.JDHPrioritisedObject<uk.co.braratra.android.library.config.SDIRuntimeConfig>>>", SDICoreModule.Injected.class, getClass().getClassLoader());
        dataHubBinding = (Binding<Lazy<Set<JDHPrioritisedObject<SDIDataHub>>>>) linker.requestBinding("@javax.inject.Named(value=data_hub)/dagger.Lazy<java.util.Set<nz.co.jsadaggerhelper.android.util.JDHPrioritisedObject<uk.co.braratra.android.library.datahub.SDIDataHub>>>", SDICoreModule.Injected.class, getClass().getClassLoader());
        dataHubCallbacksBinding = (Binding<Lazy<Set<JDHPrioritisedObject<SDIDataHubCallbacks>>>>) linker.requestBinding("@javax.inject.Named(value=data_hub_callbacks)/dagger.Lazy<java.util.Set<nz.co.jsadaggerhelper.android.util.JDHPrioritisedObject<uk.co.braratra.android.library.datahub.SDIDataHubCallbacks>>>", SDICoreModule.Injected.class, getClass().getClassLoader());
        networkHubBinding = (Binding<Lazy<Set<JDHPrioritisedObject<SDINetworkHub>>>>) linker.requestBinding("@javax.inject.Named(value=network_hub)/dagger.Lazy<java.util.Set<nz.co.jsadaggerhelper.android.util.JDHPrioritisedObject<uk.co.braratra.android.library.datahub.SDINetworkHub>>>", SDICoreModule.Injected.class, getClass().getClassLoader());
        databaseHubBinding = (Binding<Lazy<Set<JDHPrioritisedObject<SDIDatabaseHub>>>>) linker.requestBinding("@javax.inject.Named(value=database_hub)/dagger.Lazy<java.util.Set<nz.co.jsadaggerhelper.android.util.JDHPrioritisedObject<uk.co.braratra.android.library.datahub.SDIDatabaseHub>>>", SDICoreModule.Injected.class, getClass().getClassLoader());
        downloaderBinding = (Binding<Lazy<Set<JDHPrioritisedObject<SDIDownloader>>>>) linker.requestBinding("@javax.inject.Named(value=downloader)/dagger.Lazy<java.util.Set<nz.co.jsadaggerhelper.android.util.JDHPrioritisedObject<uk.co.braratra.android.library.download.SDIDownloader>>>", SDICoreModule.Injected.class, getClass().getClassLoader());
        downloadQueueBinding = (Binding<Lazy<Set<JDHPrioritisedObject<SDIDownloadQueue>>>>) linker.requestBinding("@javax.inject.Named(value=download_queue)/dagger.Lazy<java.util.Set<nz.co.jsadaggerhelper.android.util.JDHPrioritisedObject<uk.co.braratra.android.library.download.SDIDownloadQueue>>>", SDICoreModule.Injected.class, getClass().getClassLoader());
        // The key nests javax.inject.Provider inside dagger.Lazy to mirror the field's type; a key
        // naming only Lazy of the set would not match this request.
        oauthConsumerBinding = (Binding<Lazy<Provider<Set<JDHPrioritisedObject<SCMServerUtil.OauthConsumer>>>>>) linker.requestBinding("@javax.inject.Named(value=oauth_consumer)/dagger.Lazy<javax.inject.Provider<java.util.Set<nz.co.jsadaggerhelper.android.util.JDHPrioritisedObject<uk.co.braratra.commons.util.SCMServerUtil$OauthConsumer>>>>", SDICoreModule.Injected.class, getClass().getClassLoader());
        sdLoggerBinding = (Binding<Lazy<Set<JDHPrioritisedObject<SDLogger>>>>) linker.requestBinding("@javax.inject.Named(value=sd_logger)/dagger.Lazy<java.util.Set<nz.co.jsadaggerhelper.android.util.JDHPrioritisedObject<uk.co.braratra.playback.logger.SDLogger>>>", SDICoreModule.Injected.class, getClass().getClassLoader());
        jsaLoggerBinding = (Binding<Lazy<Set<JDHPrioritisedObject<JSALogger>>>>) linker.requestBinding("@javax.inject.Named(value=jsa_logger)/dagger.Lazy<java.util.Set<nz.co.jsadaggerhelper.android.util.JDHPrioritisedObject<nz.co.jsalibrary.android.log.JSALogger>>>", SDICoreModule.Injected.class, getClass().getClassLoader());
        deviceStateBinding = (Binding<Lazy<Set<JDHPrioritisedObject<SDIDeviceState>>>>) linker.requestBinding("@javax.inject.Named(value=device_state)/dagger.Lazy<java.util.Set<nz.co.jsadaggerhelper.android.util.JDHPrioritisedObject<uk.co.braratra.android.library.state.SDIDeviceState>>>", SDICoreModule.Injected.class, getClass().getClassLoader());
        ticketMasterBinding = (Binding<Lazy<Set<JDHPrioritisedObject<JSATicketMaster>>>>) linker.requestBinding("@javax.inject.Named(value=ticket_master)/dagger.Lazy<java.util.Set<nz.co.jsadaggerhelper.android.util.JDHPrioritisedObject<nz.co.jsalibrary.android.ticket.JSATicketMaster>>>", SDICoreModule.Injected.class, getClass().getClassLoader());
        jobManagerBinding = (Binding<Lazy<Set<JDHPrioritisedObject<JobManager>>>>) linker.requestBinding("@javax.inject.Named(value=job_manager)/dagger.Lazy<java.util.Set<nz.co.jsadaggerhelper.android.util.JDHPrioritisedObject<com.birbit.android.jobqueue.JobManager>>>", SDICoreModule.Injected.class, getClass().getClassLoader());
    }

    /**
     * {@inheritDoc}
     *
     * @see dagger.internal.Binding#injectMembers(java.lang.Object)
     */
    @Override
    public void injectMembers(SDICoreModule.Injected object) {
        // Fields are assigned directly, so on Injected they must be visible at least to this
        // package. Each get returns a Lazy wrapper rather than the set itself, so this step stays
        // cheap and constructs no hub, downloader or logger.
        object.mApplicationModelRoot = applicationModelRootBinding.get();
        object.mRuntimeConfig = runtimeConfigBinding.get();
        object.mDataHub = dataHubBinding.get();
        object.mDataHubCallbacks = dataHubCallbacksBinding.get();
        object.mNetworkHub = networkHubBinding.get();
        object.mDatabaseHub = databaseHubBinding.get();
        object.mDownloader = downloaderBinding.get();
        object.mDownloadQueue = downloadQueueBinding.get();
        object.mOauthConsumer = oauthConsumerBinding.get();
        object.mSDLogger = sdLoggerBinding.get();
        object.mJSALogger = jsaLoggerBinding.get();
        object.mDeviceState = deviceStateBinding.get();
        object.mTicketMaster = ticketMasterBinding.get();
        // The assignments follow the order in which the fields are declared. None of them depends
        // on another here, because each value is still an unresolved Lazy.
        object.mJobManager = jobManagerBinding.get();
    }

    /**
     * Creates a new instance and injects its members.
     */
    public SDICoreModule.Injected newInstance() {
        // Calls the no-argument constructor of Injected and only then injects. Code inside that
        // constructor therefore sees every injected field as null.
        SDICoreModule.Injected result = new SDICoreModule.Injected();
        injectMembers(result);
        return result;
    }

}
