/*
 * Lets Dagger create SDIPreferenceFragment instances and fill their fields with ten dependencies,
 * looked up by fully qualified type name. The linker first calls attach, which resolves and stores
 * one binding for each dependency. Only after that can injectMembers copy a value from each
 * binding into the fragment's matching field. get combines construction with that same injection
 * step, so a provided fragment is never returned with unfilled fields.
 */
package uk.co.braratra.android.library.ui.fragment;

import com.android.volley.RequestQueue;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.datahub.SDIDatabaseHub;
import uk.co.braratra.android.library.download.SDIDownloader;
import uk.co.braratra.android.library.eo.SDIDbHelper;
import uk.co.braratra.android.library.eo.application.launcher.SDIApplicationJobLauncher;
import uk.co.braratra.android.library.imageloader.SDIImageLoader;
import uk.co.braratra.android.library.service.SDIPlayerServiceLauncher;
import uk.co.braratra.android.library.stream.SDIStreamService;

/**
 * Acts as a binding, a members injector and a provider all at once, so Dagger can either build the
 * fragment or inject an instance that already exists, such as one the Android framework created.
 */
public final class SDIPreferenceFragment$$InjectAdapter extends Binding<SDIPreferenceFragment> implements MembersInjector<SDIPreferenceFragment>, Provider<SDIPreferenceFragment> {
    /**
     * Each binding field stays null until attach runs; injectMembers reads all ten, so calling it
     * before linking throws NullPointerException.
     */
    private Binding<SDIApplicationJobLauncher> applicationJobLauncherBinding;
    private Binding<SDIApplicationModel> modelBinding;
    private Binding<SDIStreamService> streamServiceBinding;
    private Binding<SDIDownloader> downloaderBinding;
    private Binding<SDIDbHelper> dbHelperBinding;
    private Binding<SDIImageLoader> imageLoaderBinding;
    private Binding<RequestQueue> requestQueueBinding;
    private Binding<SDIRuntimeConfig> runtimeConfigBinding;
    private Binding<SDIPlayerServiceLauncher> playerServiceLauncherBinding;
    private Binding<SDIDatabaseHub> databaseHubBinding;

    public SDIPreferenceFragment$$InjectAdapter() {
        // The first key is used when a fragment is requested as a value, the second when only its
        // members are injected. Passing false marks the binding as unscoped, so each get call
        // builds a new fragment.
        super("uk.co.braratra.android.library.ui.fragment.SDIPreferenceFragment", "members/uk.co.braratra.android.library.ui.fragment.SDIPreferenceFragment", false, SDIPreferenceFragment.class);
    }

    @Override // dagger.internal.Binding
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        // Each request names the dependency by its fully qualified type, so renaming or moving one
        // of these classes means updating its key string here. SDIPreferenceFragment.class is
        // passed as the requester, so resolution errors point back to the fragment, and this
        // adapter's class loader is used to load any binding that must be found by reflection.
        this.applicationJobLauncherBinding = (Binding<SDIApplicationJobLauncher>) linker.requestBinding("uk.co.braratra.android.library.eo.application.launcher.SDIApplicationJobLauncher", SDIPreferenceFragment.class, getClass().getClassLoader());
        this.modelBinding = (Binding<SDIApplicationModel>) linker.requestBinding("uk.co.braratra.android.library.SDIApplicationModel", SDIPreferenceFragment.class, getClass().getClassLoader());
        this.streamServiceBinding = (Binding<SDIStreamService>) linker.requestBinding("uk.co.braratra.android.library.stream.SDIStreamService", SDIPreferenceFragment.class, getClass().getClassLoader());
        this.downloaderBinding = (Binding<SDIDownloader>) linker.requestBinding("uk.co.braratra.android.library.download.SDIDownloader", SDIPreferenceFragment.class, getClass().getClassLoader());
        this.dbHelperBinding = (Binding<SDIDbHelper>) linker.requestBinding("uk.co.braratra.android.library.eo.SDIDbHelper", SDIPreferenceFragment.class, getClass().getClassLoader());
        this.imageLoaderBinding = (Binding<SDIImageLoader>) linker.requestBinding("uk.co.braratra.android.library.imageloader.SDIImageLoader", SDIPreferenceFragment.class, getClass().getClassLoader());
        this.requestQueueBinding = (Binding<RequestQueue>) linker.requestBinding("com.android.volley.RequestQueue", SDIPreferenceFragment.class, getClass().getClassLoader());
        this.runtimeConfigBinding = (Binding<SDIRuntimeConfig>) linker.requestBinding("uk.co.braratra.android.library.config.SDIRuntimeConfig", SDIPreferenceFragment.class, getClass().getClassLoader());
        this.playerServiceLauncherBinding = (Binding<SDIPlayerServiceLauncher>) linker.requestBinding("uk.co.braratra.android.library.service.SDIPlayerServiceLauncher", SDIPreferenceFragment.class, getClass().getClassLoader());
        this.databaseHubBinding = (Binding<SDIDatabaseHub>) linker.requestBinding("uk.co.braratra.android.library.datahub.SDIDatabaseHub", SDIPreferenceFragment.class, getClass().getClassLoader());
    }

    @Override // dagger.internal.Binding
    public void injectMembers(SDIPreferenceFragment object) {
        // Writes straight into the fragment's fields, so they must be visible from this package.
        // Whether each value is shared or fresh depends on the scope of the binding it comes from,
        // not on this method.
        object.mApplicationJobLauncher = this.applicationJobLauncherBinding.get();
        object.mModel = this.modelBinding.get();
        object.mStreamService = this.streamServiceBinding.get();
        object.mDownloader = this.downloaderBinding.get();
        object.mDbHelper = this.dbHelperBinding.get();
        object.mImageLoader = this.imageLoaderBinding.get();
        object.mRequestQueue = this.requestQueueBinding.get();
        object.mRuntimeConfig = this.runtimeConfigBinding.get();
        object.mPlayerServiceLauncher = this.playerServiceLauncherBinding.get();
        object.mDatabaseHub = this.databaseHubBinding.get();
    }

    @Override // javax.inject.Provider
    public SDIPreferenceFragment get() {
        // The fragment must keep a no-argument constructor, and it is built without the Android
        // arguments bundle that a framework-created fragment may receive.
        SDIPreferenceFragment result = new SDIPreferenceFragment();
        injectMembers(result);
        return result;
    }
}
