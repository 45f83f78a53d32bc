/*
 * Creates and injects SDIMusicSearchActivity instances through Dagger's runtime binding API.
 * attach resolves a qualified SharedPreferences binding and the members binding of the
 * SDIBaseActivity supertype. injectMembers sets the preferences field first and then hands the
 * instance to the supertype binding. get builds a new activity through createInstance.
 */
package uk.co.braratra.android.library.ui.music;

import android.content.SharedPreferences;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

import uk.co.braratra.android.library.ui.core.SDIBaseActivity;

/**
 * Provides dagger binding and injection methods for {@link SDIMusicSearchActivity}.
 */
public final class SDIMusicSearchActivity$$InjectAdapter extends Binding<SDIMusicSearchActivity>
    implements MembersInjector<SDIMusicSearchActivity>, Provider<SDIMusicSearchActivity> {

    private Binding<SharedPreferences> sharedPrefsBinding;
    private Binding<SDIBaseActivity>   baseActivityBinding;

    public SDIMusicSearchActivity$$InjectAdapter() {
        super("uk.co.braratra.android.library.ui.music.SDIMusicSearchActivity", "members/uk.co.braratra.android.library.ui.music.SDIMusicSearchActivity", false, SDIMusicSearchActivity.class);
    }

    @Override
    public SDIMusicSearchActivity get() {
        return createInstance();
    }

    @Override
    public void attach(final Linker pLinker) {
        // The key carries the InjectPublicSharedPreferences qualifier, so only a SharedPreferences
        // binding provided under that annotation matches it, not an unqualified one.
        sharedPrefsBinding = (Binding<SharedPreferences>) pLinker.requestBinding("@uk.co.braratra.android.library.dagger.InjectPublicSharedPreferences()/android.content.SharedPreferences", SDIMusicSearchActivity.class, getClass().getClassLoader());
        baseActivityBinding = (Binding<SDIBaseActivity>) pLinker.requestBinding(
            "members/uk.co.braratra.android.library.ui.core.SDIBaseActivity",
            SDIMusicSearchActivity.class,
            getClass().getClassLoader(),
            false,
            true
        );
    }

    @Override
    public void injectMembers(final SDIMusicSearchActivity pInstance) {
        pInstance.mPublicSharedPreferences = sharedPrefsBinding.get();

        baseActivityBinding.injectMembers(pInstance);
    }

    /**
     * Builds the activity through its no-argument constructor and injects it straight away, so
     * each call returns a new, fully populated activity.
     */
    public SDIMusicSearchActivity createInstance() {
        SDIMusicSearchActivity sdiMusicSearchActivity = new SDIMusicSearchActivity();
        injectMembers(sdiMusicSearchActivity);
        return sdiMusicSearchActivity;
    }
}
