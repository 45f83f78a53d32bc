/*
 * Supplies SDIAboutPreferenceFragment instances to Dagger and fills their mModel and
 * mRuntimeConfig fields. attach must run first so the linker can resolve both dependency bindings;
 * after that, injectMembers copies each binding's value into a fragment, and get builds a new
 * fragment and injects it.
 */
package uk.co.braratra.android.library.ui.fragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.config.SDIRuntimeConfig;

public final class SDIAboutPreferenceFragment$$InjectAdapter extends Binding<SDIAboutPreferenceFragment> implements MembersInjector<SDIAboutPreferenceFragment>, Provider<SDIAboutPreferenceFragment> {
    private Binding<SDIApplicationModel> mModel;
    private Binding<SDIRuntimeConfig> mRuntimeConfig;

    public SDIAboutPreferenceFragment$$InjectAdapter() {
        // The arguments are the provide key, the members-injection key, a non-singleton flag and
        // the class that requires the binding.
        super("uk.co.braratra.android.library.ui.fragment.SDIAboutPreferenceFragment", "members/uk.co.braratra.android.library.ui.fragment.SDIAboutPreferenceFragment", false, SDIAboutPreferenceFragment.class);
    }

    public void attach(Linker linker) {
        // Bindings are requested by fully qualified type name, with the fragment class named as
        // the requester.
        this.mModel = (Binding<SDIApplicationModel>) linker.requestBinding("uk.co.braratra.android.library.SDIApplicationModel", SDIAboutPreferenceFragment.class, getClass().getClassLoader());
        this.mRuntimeConfig = (Binding<SDIRuntimeConfig>) linker.requestBinding("uk.co.braratra.android.library.config.SDIRuntimeConfig", SDIAboutPreferenceFragment.class, getClass().getClassLoader());
    }

    @Override
    public void injectMembers(SDIAboutPreferenceFragment member) {
        // Depends on attach having run; until then both binding fields are null and this throws.
        member.mModel = (SDIApplicationModel) this.mModel.get();
        member.mRuntimeConfig = (SDIRuntimeConfig) this.mRuntimeConfig.get();
    }

    @Override
    public SDIAboutPreferenceFragment get() {
        // Each call builds and injects a separate fragment instance.
        SDIAboutPreferenceFragment result = new SDIAboutPreferenceFragment();
        injectMembers(result);
        return result;
    }
}
