/*
 * Dagger members injector for SDIShopHomeBaseActivity. It has no provide key and does not
 * implement Provider, so it only fills the fields of an existing object and never creates one.
 * attach resolves the runtime config binding and the navigation drawer activity's members binding;
 * injectMembers then sets mRuntimeConfig and passes the object up that chain.
 */
package uk.co.braratra.android.library.ui;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.ui.core.SDINavigationDrawerActivity;

/**
 * Dagger binding adapter for {@link SDIShopHomeBaseActivity}.
 */
public final class SDIShopHomeBaseActivity$$InjectAdapter extends Binding<SDIShopHomeBaseActivity> implements MembersInjector<SDIShopHomeBaseActivity> {
    private Binding<SDIRuntimeConfig> runtimeConfigBinding;
    private Binding<SDINavigationDrawerActivity> navigationDrawerBinding;

    public SDIShopHomeBaseActivity$$InjectAdapter() {
        // The null provide key makes this a members-only binding, which is the key subclass
        // adapters request.
        super(null, "members/uk.co.braratra.android.library.ui.SDIShopHomeBaseActivity", false, SDIShopHomeBaseActivity.class);
    }

    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        runtimeConfigBinding = (Binding<SDIRuntimeConfig>) linker.requestBinding("uk.co.braratra.android.library.config.SDIRuntimeConfig", SDIShopHomeBaseActivity.class, getClass().getClassLoader());
        navigationDrawerBinding = (Binding<SDINavigationDrawerActivity>) linker.requestBinding("members/uk.co.braratra.android.library.ui.core.SDINavigationDrawerActivity", SDIShopHomeBaseActivity.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void injectMembers(SDIShopHomeBaseActivity object) {
        // This requires attach to have run first, since both binding fields are null until it
        // does.
        object.mRuntimeConfig = runtimeConfigBinding.get();
        // This continues the injection into the fields declared by SDINavigationDrawerActivity.
        navigationDrawerBinding.injectMembers(object);
    }
}
