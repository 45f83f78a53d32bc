/*
 * Dagger binding that fills the injected fields of SDICacheStorageFolderStatesJob. The linker must
 * call attach first, which resolves bindings for the storage folder portal, the application model
 * and the members of the SimpleBackgroundJob supertype. injectMembers then reads from those
 * bindings, so calling it before attach would dereference null bindings.
 */
package uk.co.braratra.android.library.eo.model.job;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import nz.co.jsalibrary.android.background.JSABackgroundJob;

import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.eo.database.portal.SDIDatabaseStorageFolderPortal;

/**
 * {@link Binding} For {@link uk.co.braratra.android.library.eo.model.job.SDICacheStorageFolderStatesJob}
 */
public final class SDICacheStorageFolderStatesJob$$InjectAdapter extends Binding<SDICacheStorageFolderStatesJob> implements MembersInjector<SDICacheStorageFolderStatesJob> {

    private Binding<SDIDatabaseStorageFolderPortal> portalBinding;
    private Binding<SDIApplicationModel> applicationModelBinding;
    private Binding<JSABackgroundJob.SimpleBackgroundJob> supertypeBinding;


    public SDICacheStorageFolderStatesJob$$InjectAdapter() {
        // The null provide key with a members key means this binding only injects members into an
        // existing job and never constructs one.
        super(null, "members/uk.co.braratra.android.library.eo.model.job.SDICacheStorageFolderStatesJob", false, SDICacheStorageFolderStatesJob.class);
    }


    public void attach(Linker linker) {
        portalBinding =
                (Binding<SDIDatabaseStorageFolderPortal>) linker.requestBinding("uk.co.braratra.android.library.eo.database.portal.SDIDatabaseStorageFolderPortal",
                        SDICacheStorageFolderStatesJob.class, getClass().getClassLoader());
        applicationModelBinding =
                (Binding<SDIApplicationModel>) linker.requestBinding("uk.co.braratra.android.library.SDIApplicationModel",
                        SDICacheStorageFolderStatesJob.class, getClass().getClassLoader());
        // The members/ key asks for the supertype's member injector rather than a provider of
        // instances.
        supertypeBinding =
                (Binding<JSABackgroundJob.SimpleBackgroundJob>) linker.requestBinding("members/nz.co.jsalibrary.android.background.JSABackgroundJob$SimpleBackgroundJob",
                        SDICacheStorageFolderStatesJob.class, getClass().getClassLoader(), false, true);
    }


    @Override
    public void injectMembers(SDICacheStorageFolderStatesJob object) {
        object.mStorageFolderPortal = portalBinding.get();
        object.mApplicationModel = applicationModelBinding.get();
        // The job's own fields are set first, then the supertype's injected members are filled on
        // the same object.
        supertypeBinding.injectMembers(object);
    }

}
