/*
 * Dagger binding that both creates SDIShopHomeActivity instances and fills their injected fields.
 * attach must run first, because it resolves the two dependency bindings that get and
 * injectMembers then read. injectMembers sets mRuntimeConfig and then passes the object to the
 * members binding of SDIShopHomeBaseActivity, so the superclass's fields are filled as well.
 */
package uk.co.braratra.android.library.ui;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

import uk.co.braratra.android.library.config.SDIRuntimeConfig;

/**
 * Dagger binding adapter for {@link SDIShopHomeActivity}.
 */
public final class SDIShopHomeActivity$$InjectAdapter extends Binding<SDIShopHomeActivity> implements MembersInjector<SDIShopHomeActivity>, Provider<SDIShopHomeActivity> {
    private Binding<SDIRuntimeConfig> runtimeConfigBinding;
    private Binding<SDIShopHomeBaseActivity> baseActivityBinding;

    public SDIShopHomeActivity$$InjectAdapter() {
        // The provide key and the members key both name this class, and the false marks the
        // binding as not a singleton, so each get builds a new activity.
        super("uk.co.braratra.android.library.ui.SDIShopHomeActivity", "members/uk.co.braratra.android.library.ui.SDIShopHomeActivity", false, SDIShopHomeActivity.class);
    }

    @Override
    public SDIShopHomeActivity get() {
        return createInstance();
    }

    public SDIShopHomeActivity createInstance() {
        SDIShopHomeActivity result = new SDIShopHomeActivity();
        // Creation always goes through injectMembers, so a provided activity never lacks its
        // config.
        injectMembers(result);
        return result;
    }

    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        runtimeConfigBinding = (Binding<SDIRuntimeConfig>) linker.requestBinding("uk.co.braratra.android.library.config.SDIRuntimeConfig", SDIShopHomeActivity.class, getClass().getClassLoader());
        // This requests a members-only binding for the superclass, so inherited fields are
        // injected together with this class's own.
        baseActivityBinding = (Binding<SDIShopHomeBaseActivity>) linker.requestBinding("members/uk.co.braratra.android.library.ui.SDIShopHomeBaseActivity", SDIShopHomeActivity.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void injectMembers(SDIShopHomeActivity object) {
        object.mRuntimeConfig = runtimeConfigBinding.get();
        // The superclass injection runs after this class's own field, continuing the chain up to
        // the navigation drawer activity.
        baseActivityBinding.injectMembers(object);
    }
}
