/*
 * Creates and injects SDIMusicMainActivity instances through Dagger's runtime binding API. attach
 * resolves bindings for the application model, the runtime config and the database helper, plus
 * the members binding of the SDINavigationDrawerActivity supertype. injectMembers copies the three
 * values into the activity's fields, then lets the supertype binding fill its own fields. get and
 * createInstance build the activity with its no-argument constructor and inject it at once, so
 * attach must run before either of them is called.
 */
package uk.co.braratra.android.library.ui.music;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.eo.SDIDbHelper;
import uk.co.braratra.android.library.ui.core.SDINavigationDrawerActivity;

/**
 * Provides dagger binding and injection methods for {@link SDIMusicMainActivity}.
 */
public final class SDIMusicMainActivity$$InjectAdapter extends Binding<SDIMusicMainActivity>
    implements MembersInjector<SDIMusicMainActivity>, Provider<SDIMusicMainActivity> {

    private Binding<SDIApplicationModel>        modelBinding;
    private Binding<SDIRuntimeConfig>           runtimeConfigBinding;
    private Binding<SDIDbHelper>                dbHelperBinding;
    private Binding<SDINavigationDrawerActivity>           drawerBinding;

    public SDIMusicMainActivity$$InjectAdapter() {
        // Both a provide key and a members key are given, so other bindings can request this
        // activity as a dependency and existing instances can be member-injected. It is not a
        // singleton, so each call to get builds a new activity.
        super("uk.co.braratra.android.library.ui.music.SDIMusicMainActivity", "members/uk.co.braratra.android.library.ui.music.SDIMusicMainActivity", false, SDIMusicMainActivity.class);
    }

    @Override
    public SDIMusicMainActivity get() {
        return createInstance();
    }

    @Override
    public void attach(final Linker pLinker) {
        modelBinding = (Binding<SDIApplicationModel>) pLinker.requestBinding("uk.co.braratra.android.library.SDIApplicationModel", SDIMusicMainActivity.class, getClass().getClassLoader());
        runtimeConfigBinding = (Binding<SDIRuntimeConfig>) pLinker.requestBinding("uk.co.braratra.android.library.config.SDIRuntimeConfig", SDIMusicMainActivity.class, getClass().getClassLoader());
        dbHelperBinding = (Binding<SDIDbHelper>) pLinker.requestBinding("uk.co.braratra.android.library.eo.SDIDbHelper", SDIMusicMainActivity.class, getClass().getClassLoader());
        // Only the members key of the drawer activity is requested, because this adapter needs its
        // field injection and never an instance of it.
        drawerBinding = (Binding<SDINavigationDrawerActivity>) pLinker.requestBinding(
            "members/uk.co.braratra.android.library.ui.core.SDINavigationDrawerActivity",
            SDIMusicMainActivity.class,
            getClass().getClassLoader(),
            false,
            true
        );
    }

    @Override
    public void injectMembers(final SDIMusicMainActivity pInstance) {
        pInstance.mModel = modelBinding.get();
        pInstance.mRuntimeConfig = runtimeConfigBinding.get();
        pInstance.mDbhelper = dbHelperBinding.get();

        // The supertype binding runs after this class's three fields are set, on the same
        // instance.
        drawerBinding.injectMembers(pInstance);
    }

    public SDIMusicMainActivity createInstance() {
        SDIMusicMainActivity sdiMusicMainActivity = new SDIMusicMainActivity();
        injectMembers(sdiMusicMainActivity);
        return sdiMusicMainActivity;
    }
}
