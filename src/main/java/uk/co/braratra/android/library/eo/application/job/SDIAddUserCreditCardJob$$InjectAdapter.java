/*
 * Fills in an existing SDIAddUserCreditCardJob with an application model, a database helper and an
 * XML serializer. It then passes the same job on to the JDHDaggerBackgroundJob members binding so
 * the inherited fields are set as well. The linker must call attach before any injectMembers call,
 * because attach looks up the bindings by key string; until then the binding fields are still
 * null.
 */
package uk.co.braratra.android.library.eo.application.job;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import nz.co.jsadaggerhelper.android.job.JDHDaggerBackgroundJob;

import org.simpleframework.xml.Serializer;

import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.eo.SDIDbHelper;

public final class SDIAddUserCreditCardJob$$InjectAdapter extends Binding<SDIAddUserCreditCardJob> implements MembersInjector<SDIAddUserCreditCardJob> {
    private Binding<SDIApplicationModel> modelBinding;
    private Binding<SDIDbHelper> dbHelperBinding;
    private Binding<Serializer> serializerBinding;
    private Binding<JDHDaggerBackgroundJob> backgroundJobBinding;

    public SDIAddUserCreditCardJob$$InjectAdapter() {
        // A null provide key means this adapter only injects members into jobs created elsewhere
        // and never builds a job itself; false marks the binding as not a singleton.
        super(null, "members/uk.co.braratra.android.library.eo.application.job.SDIAddUserCreditCardJob", false, SDIAddUserCreditCardJob.class);
    }

    @Override
    public void attach(Linker linker) {
        this.modelBinding = (Binding<SDIApplicationModel>) linker.requestBinding("uk.co.braratra.android.library.SDIApplicationModel", SDIAddUserCreditCardJob.class, getClass().getClassLoader());
        this.dbHelperBinding = (Binding<SDIDbHelper>) linker.requestBinding("uk.co.braratra.android.library.eo.SDIDbHelper", SDIAddUserCreditCardJob.class, getClass().getClassLoader());
        this.serializerBinding = (Binding<Serializer>) linker.requestBinding("org.simpleframework.xml.Serializer", SDIAddUserCreditCardJob.class, getClass().getClassLoader());
        // The false argument lets the supertype have no injectable members of its own without the
        // lookup failing.
        this.backgroundJobBinding = (Binding<JDHDaggerBackgroundJob>) linker.requestBinding("members/nz.co.jsadaggerhelper.android.job.JDHDaggerBackgroundJob", SDIAddUserCreditCardJob.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void injectMembers(SDIAddUserCreditCardJob job) {
        job.mModel = this.modelBinding.get();
        job.mDbHelper = this.dbHelperBinding.get();
        job.mSerializer = this.serializerBinding.get();
        this.backgroundJobBinding.injectMembers(job);
    }
}
