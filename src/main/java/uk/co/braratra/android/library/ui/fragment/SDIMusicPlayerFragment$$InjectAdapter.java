/*
 * Dagger 1 binding adapter that builds SDIMusicPlayerFragment instances and fills their injected
 * fields. The linker first calls attach, which looks up one binding per dependency by its string
 * key. injectMembers then copies a value from each binding into the fragment and hands the same
 * object to the base class's members binding. newInstance, and get through it, run the no-argument
 * constructor and then injectMembers. The binding fields stay null until attach has run, so
 * calling get or injectMembers before that throws a NullPointerException.
 */
package uk.co.braratra.android.library.ui.fragment;

import android.support.v7.media.MediaRouteSelector;

import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.service.SDIPlayerServiceLauncher;
import uk.co.braratra.android.library.ui.core.SDIBaseDaggerFragment;

public final class SDIMusicPlayerFragment$$InjectAdapter extends Binding<SDIMusicPlayerFragment> implements MembersInjector<SDIMusicPlayerFragment>, Provider<SDIMusicPlayerFragment> {
    private Binding<SDIApplicationModel> modelBinding;
    private Binding<SDIRuntimeConfig> runtimeConfigBinding;
    private Binding<SDIPlayerServiceLauncher> playerServiceLauncherBinding;
    private Binding<MediaRouteSelector> mediaRouteSelectorBinding;
    private Binding<VideoCastManager> videoCastManagerBinding;
    private Binding<SDIBaseDaggerFragment> baseFragmentBinding;

    public SDIMusicPlayerFragment$$InjectAdapter() {
        // The first key is for providing the type and the "members/" key is for injecting into an
        // existing instance. The false flag marks the binding as not a singleton, so each get
        // builds a new fragment.
        super("uk.co.braratra.android.library.ui.fragment.SDIMusicPlayerFragment", "members/uk.co.braratra.android.library.ui.fragment.SDIMusicPlayerFragment", false, SDIMusicPlayerFragment.class);
    }

    @Override
    public SDIMusicPlayerFragment get() {
        return newInstance();
    }

    @Override
    public void attach(Linker linker) {
        // Each key must match the fully qualified type name exactly, because the linker resolves
        // bindings by string rather than by Class.
        modelBinding = (Binding<SDIApplicationModel>) linker.requestBinding("uk.co.braratra.android.library.SDIApplicationModel", SDIMusicPlayerFragment.class, getClass().getClassLoader());
        runtimeConfigBinding = (Binding<SDIRuntimeConfig>) linker.requestBinding("uk.co.braratra.android.library.config.SDIRuntimeConfig", SDIMusicPlayerFragment.class, getClass().getClassLoader());
        playerServiceLauncherBinding = (Binding<SDIPlayerServiceLauncher>) linker.requestBinding("uk.co.braratra.android.library.service.SDIPlayerServiceLauncher", SDIMusicPlayerFragment.class, getClass().getClassLoader());
        mediaRouteSelectorBinding = (Binding<MediaRouteSelector>) linker.requestBinding("android.support.v7.media.MediaRouteSelector", SDIMusicPlayerFragment.class, getClass().getClassLoader());
        videoCastManagerBinding = (Binding<VideoCastManager>) linker.requestBinding("com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager", SDIMusicPlayerFragment.class, getClass().getClassLoader());
        // The "members/" prefix requests the base class's field-injection binding instead of a
        // provider for it, so the base class's own fields get filled on this same object.
        baseFragmentBinding = (Binding<SDIBaseDaggerFragment>) linker.requestBinding("members/uk.co.braratra.android.library.ui.core.SDIBaseDaggerFragment", SDIMusicPlayerFragment.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void injectMembers(SDIMusicPlayerFragment object) {
        object.mModel = modelBinding.get();
        object.mRuntimeConfig = runtimeConfigBinding.get();
        object.mPlayerServiceLauncher = playerServiceLauncherBinding.get();
        object.mMediaRouteSelector = mediaRouteSelectorBinding.get();
        object.mVideoCastManager = videoCastManagerBinding.get();
        // Superclass fields are injected after this class's own fields, using the binding attached
        // for the base class.
        baseFragmentBinding.injectMembers(object);
    }

    public SDIMusicPlayerFragment newInstance() {
        SDIMusicPlayerFragment result = new SDIMusicPlayerFragment();
        injectMembers(result);
        return result;
    }
}
