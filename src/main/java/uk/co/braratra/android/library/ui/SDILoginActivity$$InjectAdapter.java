/*
 * Wires SDILoginActivity into a Dagger 1 object graph. attach asks the linker for bindings of the
 * application model, the runtime config and the members of SDIBaseLoginActivity. injectMembers
 * then fills the two fields from those bindings and passes the same instance to the base-class
 * binding. get and createInstance build a new activity with its no-argument constructor and inject
 * it, so attach must run before any of them or the binding fields are still null.
 */
package uk.co.braratra.android.library.ui;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.config.SDIRuntimeConfig;

/**
 * Dagger binding that injects and creates {@link uk.co.braratra.android.library.ui.SDILoginActivity}.
 */
public final class SDILoginActivity$$InjectAdapter extends Binding<SDILoginActivity> implements MembersInjector<SDILoginActivity>, Provider<SDILoginActivity> {
    private Binding<SDIApplicationModel> modelBinding;
    private Binding<SDIRuntimeConfig> runtimeConfigBinding;
    private Binding<SDIBaseLoginActivity> baseLoginBinding;

    public SDILoginActivity$$InjectAdapter() {
        // The first key provides the type and the second injects members. false marks the binding
        // as not a singleton, so each get builds a new activity.
        super("uk.co.braratra.android.library.ui.SDILoginActivity", "members/uk.co.braratra.android.library.ui.SDILoginActivity", false, SDILoginActivity.class);
    }

    @Override
    public SDILoginActivity get() {
        return createInstance();
    }


    @Override
    public void attach(final Linker linker) {
        modelBinding = (Binding<SDIApplicationModel>) linker.requestBinding("uk.co.braratra.android.library.SDIApplicationModel", SDILoginActivity.class, getClass().getClassLoader());
        runtimeConfigBinding = (Binding<SDIRuntimeConfig>) linker.requestBinding("uk.co.braratra.android.library.config.SDIRuntimeConfig", SDILoginActivity.class, getClass().getClassLoader());
        // The false flag lets the base class be linked even if it declares no injected members of
        // its own.
        baseLoginBinding = (Binding<SDIBaseLoginActivity>) linker.requestBinding("members/uk.co.braratra.android.library.ui.SDIBaseLoginActivity", SDILoginActivity.class,  getClass().getClassLoader(), false, true);
    }

    @Override
    public void injectMembers(final SDILoginActivity activity) {
        activity.mModel = modelBinding.get();
        activity.mRuntimeConfig = runtimeConfigBinding.get();
        // The subclass fields are set first; the base binding then fills the fields declared in
        // SDIBaseLoginActivity on the same instance.
        baseLoginBinding.injectMembers(activity);
    }

    /**
     * Create an instance of {@link uk.co.braratra.android.library.ui.SDILoginActivity} and inject its dependencies.
     *
     * @return the new instance
     */
    public SDILoginActivity createInstance() {
        final SDILoginActivity target = new SDILoginActivity();
        injectMembers(target);
        return target;
    }
}
