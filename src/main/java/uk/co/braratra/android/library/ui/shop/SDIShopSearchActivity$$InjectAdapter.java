/*
 * Creates SDIShopSearchActivity objects for the Dagger 1 object graph and fills in their injected
 * fields. The linker must call attach before injectMembers, get or createInstance, because attach
 * resolves the four bindings that injectMembers reads. get builds a new activity through
 * createInstance, which calls the no-argument constructor and then injectMembers. injectMembers
 * sets the activity's own three fields and then passes the object to the SDIBaseActivity members
 * binding, so the superclass fields are filled in as well.
 */
package uk.co.braratra.android.library.ui.shop;

import android.content.SharedPreferences;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

import uk.co.braratra.android.library.datahub.SDIDataHub;
import uk.co.braratra.android.library.service.SDIPlayerServiceLauncher;
import uk.co.braratra.android.library.ui.core.SDIBaseActivity;

public final class SDIShopSearchActivity$$InjectAdapter extends Binding<SDIShopSearchActivity> implements MembersInjector<SDIShopSearchActivity>, Provider<SDIShopSearchActivity> {
    private Binding<SharedPreferences> sharedPreferencesBinding;
    private Binding<SDIDataHub> dataHubBinding;
    private Binding<SDIPlayerServiceLauncher> playerLauncherBinding;
    private Binding<SDIBaseActivity> baseActivityBinding;

    public SDIShopSearchActivity$$InjectAdapter() {
        // The false flag makes this binding non-singleton, so each call to get returns a new
        // activity instead of a shared one.
        super("uk.co.braratra.android.library.ui.shop.SDIShopSearchActivity", "members/uk.co.braratra.android.library.ui.shop.SDIShopSearchActivity", false, SDIShopSearchActivity.class);
    }

    @Override
    public SDIShopSearchActivity get() {
        return createInstance();
    }

    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        // The key carries the InjectPublicSharedPreferences qualifier, so this resolves the
        // SharedPreferences bound under that qualifier, not an unqualified one.
        sharedPreferencesBinding = (Binding<SharedPreferences>) linker.requestBinding("@uk.co.braratra.android.library.dagger.InjectPublicSharedPreferences()/android.content.SharedPreferences", SDIShopSearchActivity.class, getClass().getClassLoader());
        dataHubBinding = (Binding<SDIDataHub>) linker.requestBinding("uk.co.braratra.android.library.datahub.SDIDataHub", SDIShopSearchActivity.class, getClass().getClassLoader());
        playerLauncherBinding = (Binding<SDIPlayerServiceLauncher>) linker.requestBinding("uk.co.braratra.android.library.service.SDIPlayerServiceLauncher", SDIShopSearchActivity.class, getClass().getClassLoader());
        // This is a members key, so it asks for injection into an existing object rather than for
        // a provider of new SDIBaseActivity instances.
        baseActivityBinding = (Binding<SDIBaseActivity>) linker.requestBinding("members/uk.co.braratra.android.library.ui.core.SDIBaseActivity", SDIShopSearchActivity.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void injectMembers(SDIShopSearchActivity object) {
        object.mPublicSharedPreferences = sharedPreferencesBinding.get();
        object.mDataHub = dataHubBinding.get();
        object.mPlayerLauncher = playerLauncherBinding.get();
        // Runs after the subclass fields are set, and fills in whatever fields SDIBaseActivity
        // declares for injection.
        baseActivityBinding.injectMembers(object);
    }

    public SDIShopSearchActivity createInstance() {
        SDIShopSearchActivity result = new SDIShopSearchActivity();
        injectMembers(result);
        return result;
    }
}
