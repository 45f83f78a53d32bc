/*
 * Builds SCMCoreModule.Injected instances and fills their six fields with lazy handles to the
 * named sets of JDHPrioritisedObject values that SCMCoreModule$$ModuleAdapter contributes. attach
 * resolves the Lazy-wrapped set key for each field once. injectMembers copies a Lazy from each
 * resolved binding into the instance, and get combines construction with injection, so attach must
 * precede either call.
 */
package uk.co.braratra.commons.module;

import com.android.volley.RequestQueue;
import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import nz.co.jsadaggerhelper.android.util.JDHPrioritisedObject;

import org.simpleframework.xml.Serializer;

import uk.co.braratra.commons.eo.server.login.launcher.SCMServerLoginJobLauncher;
import uk.co.braratra.commons.eo.server.playlist.launcher.SCMServerPlaylistJobLauncher;
import uk.co.braratra.commons.module.core.SCMServerEndpoints;

/**
 * Dagger binding that creates {@link SCMCoreModule.Injected} instances and injects their lazy sets of prioritised objects.
 */
public final class SCMCoreModule$Injected$$InjectAdapter extends Binding<SCMCoreModule.Injected> implements Provider<SCMCoreModule.Injected>, MembersInjector<SCMCoreModule.Injected> {
    /**
     * Each field holds the binding, not the value. Calling get on it yields a Lazy, so a set and
     * its elements are built only when that Lazy is first dereferenced.
     */
    private Binding<Lazy<Set<JDHPrioritisedObject<RequestQueue>>>> mRequestQueues;
    private Binding<Lazy<Set<JDHPrioritisedObject<SCMServerLoginJobLauncher>>>> mServerLoginJobLauncher;
    private Binding<Lazy<Set<JDHPrioritisedObject<ObjectMapper>>>> mObjectMapper;
    private Binding<Lazy<Set<JDHPrioritisedObject<SCMServerPlaylistJobLauncher>>>> mServerPlaylistJobLauncher;
    private Binding<Lazy<Set<JDHPrioritisedObject<SCMServerEndpoints>>>> mServerEndpoints;
    private Binding<Lazy<Set<JDHPrioritisedObject<Serializer>>>> mSerializer;

    public SCMCoreModule$Injected$$InjectAdapter() {
        // The arguments are the provide key, the members key, singleton=false (each call to get
        // builds a new Injected), and the class that requires the binding.
        super("uk.co.braratra.commons.module.SCMCoreModule$Injected", "members/uk.co.braratra.commons.module.SCMCoreModule$Injected", false, SCMCoreModule.Injected.class);
    }

    /**
     * Requests the bindings of the injected members.
     */
    @Override
    public void attach(final Linker linker) {
        // The key is the module adapter's set key with dagger.Lazy wrapped around the type. For
        // example, "@Named(request_queue)" joins
        // "dagger.Lazy<Set<JDHPrioritisedObject<RequestQueue>>>". The qualifier and type must
        // match the set key exactly for the linker to find it.
        mRequestQueues = (Binding<Lazy<Set<JDHPrioritisedObject<RequestQueue>>>>) linker.requestBinding("@javax.inject.Named(value=request_queue)/dagger.Lazy<java.util.Set<nz.co.jsadaggerhelper.android.util.JDHPrioritisedObject<com.android.volley.RequestQueue>>>", SCMCoreModule.Injected.class, SCMCoreModule$Injected$$InjectAdapter.class.getClassLoader());
        mServerEndpoints = (Binding<Lazy<Set<JDHPrioritisedObject<SCMServerEndpoints>>>>) linker.requestBinding("@javax.inject.Named(value=server_endpoints)/dagger.Lazy<java.util.Set<nz.co.jsadaggerhelper.android.util.JDHPrioritisedObject<uk.co.braratra.commons.module.core.SCMServerEndpoints>>>", SCMCoreModule.Injected.class, SCMCoreModule$Injected$$InjectAdapter.class.getClassLoader());
        mObjectMapper = (Binding<Lazy<Set<JDHPrioritisedObject<ObjectMapper>>>>) linker.requestBinding("@javax.inject.Named(value=object_mapper)/dagger.Lazy<java.util.Set<nz.co.jsadaggerhelper.android.util.JDHPrioritisedObject<com.fasterxml.jackson.databind.ObjectMapper>>>", SCMCoreModule.Injected.class, SCMCoreModule$Injected$$InjectAdapter.class.getClassLoader());
        mSerializer = (Binding<Lazy<Set<JDHPrioritisedObject<Serializer>>>>) linker.requestBinding("@javax.inject.Named(value=serializer)/dagger.Lazy<java.util.Set<nz.co.jsadaggerhelper.android.util.JDHPrioritisedObject<org.simpleframework.xml.Serializer>>>", SCMCoreModule.Injected.class, SCMCoreModule$Injected$$InjectAdapter.class.getClassLoader());
        mServerPlaylistJobLauncher = (Binding<Lazy<Set<JDHPrioritisedObject<SCMServerPlaylistJobLauncher>>>>) linker.requestBinding("@javax.inject.Named(value=server_playlist_job_launcher)/dagger.Lazy<java.util.Set<nz.co.jsadaggerhelper.android.util.JDHPrioritisedObject<uk.co.braratra.commons.eo.server.playlist.launcher.SCMServerPlaylistJobLauncher>>>", SCMCoreModule.Injected.class, SCMCoreModule$Injected$$InjectAdapter.class.getClassLoader());
        mServerLoginJobLauncher = (Binding<Lazy<Set<JDHPrioritisedObject<SCMServerLoginJobLauncher>>>>) linker.requestBinding("@javax.inject.Named(value=server_login_job_launcher)/dagger.Lazy<java.util.Set<nz.co.jsadaggerhelper.android.util.JDHPrioritisedObject<uk.co.braratra.commons.eo.server.login.launcher.SCMServerLoginJobLauncher>>>", SCMCoreModule.Injected.class, SCMCoreModule$Injected$$InjectAdapter.class.getClassLoader());
    }

    /**
     * Assigns the injected members of the given instance.
     *
     * @param     object Object to inject.
     */
    @Override
    public void injectMembers(final SCMCoreModule.Injected object) {
        // Each assignment writes straight into a field of Injected, so those fields must stay
        // visible to this package. Only Lazy handles are stored here, and no set elements are
        // built yet.
        object.mRequestQueues = mRequestQueues.get();
        object.mServerEndpoints = mServerEndpoints.get();
        object.mObjectMapper = mObjectMapper.get();
        object.mSerializer = mSerializer.get();
        object.mServerPlaylistJobLauncher = mServerPlaylistJobLauncher.get();
        object.mServerLoginJobLauncher = mServerLoginJobLauncher.get();
    }

    /**
     * Creates a new instance and injects its members.
     *
     * @return     The injected instance.
     */
    @Override
    public SCMCoreModule.Injected get() {
        // The fields are filled only after the no-argument constructor returns, so the constructor
        // cannot rely on them.
        final SCMCoreModule.Injected result = new SCMCoreModule.Injected();
        injectMembers(result);
        return result;
    }
}
