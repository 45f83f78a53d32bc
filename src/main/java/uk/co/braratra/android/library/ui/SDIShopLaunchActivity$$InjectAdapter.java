/*
 * Dagger binding that creates SDIShopLaunchActivity instances and injects them. attach looks up
 * the runtime config binding and the members binding of JDHDaggerActivity. get and createInstance
 * build a new activity with its no-argument constructor and pass it through injectMembers, which
 * sets mRuntimeConfig and then has the JDHDaggerActivity binding fill the inherited fields.
 * Neither binding exists until attach runs.
 */
package uk.co.braratra.android.library.ui;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

import nz.co.jsadaggerhelper.android.ui.JDHDaggerActivity;

import uk.co.braratra.android.library.config.SDIRuntimeConfig;

/**
 * Dagger binding adapter for {@link SDIShopLaunchActivity}.
 */
public final class SDIShopLaunchActivity$$InjectAdapter extends Binding<SDIShopLaunchActivity> implements MembersInjector<SDIShopLaunchActivity>, Provider<SDIShopLaunchActivity> {
    private Binding<SDIRuntimeConfig> runtimeConfigBinding;
    private Binding<JDHDaggerActivity> daggerActivityBinding;

    public SDIShopLaunchActivity$$InjectAdapter() {
        // The false marks the binding as not a singleton, so every get produces a separate
        // instance.
        super("uk.co.braratra.android.library.ui.SDIShopLaunchActivity", "members/uk.co.braratra.android.library.ui.SDIShopLaunchActivity", false, SDIShopLaunchActivity.class);
    }

    @Override
    public SDIShopLaunchActivity get() {
        return createInstance();
    }

    public SDIShopLaunchActivity createInstance() {
        SDIShopLaunchActivity result = new SDIShopLaunchActivity();
        injectMembers(result);
        return result;
    }

    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        runtimeConfigBinding = (Binding<SDIRuntimeConfig>) linker.requestBinding("uk.co.braratra.android.library.config.SDIRuntimeConfig", SDIShopLaunchActivity.class, getClass().getClassLoader());
        // Only the members of the helper base class are requested, which carries injection on into
        // JDHDaggerActivity's fields.
        daggerActivityBinding = (Binding<JDHDaggerActivity>) linker.requestBinding("members/nz.co.jsadaggerhelper.android.ui.JDHDaggerActivity", SDIShopLaunchActivity.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void injectMembers(SDIShopLaunchActivity object) {
        object.mRuntimeConfig = runtimeConfigBinding.get();
        daggerActivityBinding.injectMembers(object);
    }
}
