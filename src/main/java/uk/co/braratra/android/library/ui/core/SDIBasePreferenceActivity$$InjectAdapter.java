/*
 * Members-injection binding for SDIBasePreferenceActivity, built on Dagger's Binding and
 * MembersInjector. attach asks the linker for two bindings: the application model, and the
 * superclass members binding. injectMembers then sets the activity's mModel and passes the same
 * object to the superclass injector. attach must run before injectMembers, because both binding
 * fields stay null until it does.
 */
package uk.co.braratra.android.library.ui.core;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import nz.co.jsadaggerhelper.android.compat.ui.JDHDaggerAppCompatActivity;

import uk.co.braratra.android.library.SDIApplicationModel;

public final class SDIBasePreferenceActivity$$InjectAdapter extends Binding<SDIBasePreferenceActivity> implements MembersInjector<SDIBasePreferenceActivity> {
    private Binding<SDIApplicationModel> applicationModelBinding;
    private Binding<JDHDaggerAppCompatActivity> supertypeBinding;

    public SDIBasePreferenceActivity$$InjectAdapter() {
        // A null provide key with a members/ key and a false singleton flag makes this a
        // members-only binding, which never provides an instance by key.
        super((String) null, "members/uk.co.braratra.android.library.ui.core.SDIBasePreferenceActivity", false, SDIBasePreferenceActivity.class);
    }

    @Override
    public void attach(Linker linker) {
        this.applicationModelBinding = (Binding<SDIApplicationModel>) linker.requestBinding("uk.co.braratra.android.library.SDIApplicationModel", SDIBasePreferenceActivity.class, getClass().getClassLoader());
        this.supertypeBinding = (Binding<JDHDaggerAppCompatActivity>) linker.requestBinding("members/nz.co.jsadaggerhelper.android.compat.ui.JDHDaggerAppCompatActivity", SDIBasePreferenceActivity.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void injectMembers(SDIBasePreferenceActivity object) {
        object.mModel = (SDIApplicationModel) this.applicationModelBinding.get();
        this.supertypeBinding.injectMembers(object);
    }
}
