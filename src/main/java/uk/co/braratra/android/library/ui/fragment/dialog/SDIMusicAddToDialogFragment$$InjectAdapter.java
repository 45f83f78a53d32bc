/*
 * Dagger binding that builds SDIMusicAddToDialogFragment instances and fills in their model and
 * player-service-launcher fields. attach must run first, because it resolves both dependency
 * bindings through the linker. get and createInstance then construct the fragment with its
 * no-argument constructor and call injectMembers, which can also fill a fragment created
 * elsewhere, such as by the framework.
 */
package uk.co.braratra.android.library.ui.fragment.dialog;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.service.SDIPlayerServiceLauncher;

public final class SDIMusicAddToDialogFragment$$InjectAdapter extends Binding<SDIMusicAddToDialogFragment>
        implements
        MembersInjector<SDIMusicAddToDialogFragment>,
        Provider<SDIMusicAddToDialogFragment> {

    private Binding<SDIApplicationModel> modelBinding;
    private Binding<SDIPlayerServiceLauncher> playerServiceLauncherBinding;

    public SDIMusicAddToDialogFragment$$InjectAdapter() {
        // The false flag marks the binding as not a singleton, so each get returns a new fragment.
        super("uk.co.braratra.android.library.ui.fragment.dialog.SDIMusicAddToDialogFragment",
              "members/" + "uk.co.braratra.android.library.ui.fragment.dialog.SDIMusicAddToDialogFragment",
              false, SDIMusicAddToDialogFragment.class);
    }

    @Override
    public SDIMusicAddToDialogFragment get() {
        return createInstance();
    }

    @Override
    public void attach( final Linker linker ) {

        modelBinding = (Binding<SDIApplicationModel>) linker.requestBinding("uk.co.braratra.android.library.SDIApplicationModel", SDIMusicAddToDialogFragment.class,
                        getClass().getClassLoader());
        playerServiceLauncherBinding = (Binding<SDIPlayerServiceLauncher>) linker.requestBinding("uk.co.braratra.android.library.service.SDIPlayerServiceLauncher",
                        SDIMusicAddToDialogFragment.class, getClass().getClassLoader());
    }

    @Override
    public void injectMembers( final SDIMusicAddToDialogFragment target ) {

        // Assigns the fields directly, so they must stay visible to this package; calling this
        // before attach fails on null bindings.
        target.mModel = modelBinding.get();
        target.mPlayerServiceLauncher = playerServiceLauncherBinding.get();
    }

    public SDIMusicAddToDialogFragment createInstance() {

        final SDIMusicAddToDialogFragment result = new SDIMusicAddToDialogFragment();
        injectMembers(result);
        return result;
    }
}
