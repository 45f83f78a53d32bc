/*
 * Injects the fields of an existing SDIQueueTracksForPlayAsyncTask through Dagger's runtime
 * binding API. attach asks the linker for three bindings, for the application model, the database
 * helper and the player service launcher, plus the members binding of the JSANamedAsyncTask
 * supertype. injectMembers then copies the three values into the task's fields and passes the same
 * instance to the supertype binding. attach must run before injectMembers, because the binding
 * fields stay null until it does.
 */
package uk.co.braratra.android.library.ui.helper.asynctask;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import nz.co.jsalibrary.android.service.JSANamedAsyncTask;

import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.eo.SDIDbHelper;
import uk.co.braratra.android.library.service.SDIPlayerServiceLauncher;

/**
 * Provides dagger binding and injection methods for {@link SDIQueueTracksForPlayAsyncTask}.
 */
public final class SDIQueueTracksForPlayAsyncTask$$InjectAdapter extends Binding<SDIQueueTracksForPlayAsyncTask>
    implements MembersInjector<SDIQueueTracksForPlayAsyncTask> {

    private Binding<SDIApplicationModel> modelBinding;
    private Binding<SDIDbHelper>         dbHelperBinding;
    private Binding<SDIPlayerServiceLauncher> launcherBinding;
    private Binding<JSANamedAsyncTask>   asyncTaskBinding;

    public SDIQueueTracksForPlayAsyncTask$$InjectAdapter() {
        // The provide key is null, so this adapter can only inject members into a task built
        // elsewhere and can never construct one; the false flag means the task is not a singleton.
        super(null, "members/uk.co.braratra.android.library.ui.helper.asynctask.SDIQueueTracksForPlayAsyncTask", false, SDIQueueTracksForPlayAsyncTask.class);
    }

    @Override
    public void attach(final Linker pLinker) {
        modelBinding = (Binding<SDIApplicationModel>) pLinker.requestBinding(
            "uk.co.braratra.android.library.SDIApplicationModel",
            SDIQueueTracksForPlayAsyncTask.class,
            getClass().getClassLoader()
        );
        dbHelperBinding = (Binding<SDIDbHelper>) pLinker.requestBinding(
            "uk.co.braratra.android.library.eo.SDIDbHelper",
            SDIQueueTracksForPlayAsyncTask.class,
            getClass().getClassLoader()
        );
        launcherBinding = (Binding<SDIPlayerServiceLauncher>) pLinker.requestBinding(
            "uk.co.braratra.android.library.service.SDIPlayerServiceLauncher",
            SDIQueueTracksForPlayAsyncTask.class,
            getClass().getClassLoader()
        );
        // The supertype is requested by its members key with the flags false and true. This lets
        // that binding exist even when the supertype has no injected fields, and marks it as
        // library code.
        asyncTaskBinding = (Binding<JSANamedAsyncTask>) pLinker.requestBinding(
            "members/nz.co.jsalibrary.android.service.JSANamedAsyncTask",
            SDIQueueTracksForPlayAsyncTask.class,
            getClass().getClassLoader(),
            false,
            true
        );
    }

    @Override
    public void injectMembers(final SDIQueueTracksForPlayAsyncTask pInstance) {
        pInstance.mModel = modelBinding.get();
        pInstance.mDbHelper = dbHelperBinding.get();
        pInstance.mPlayerServiceLauncher = launcherBinding.get();

        // The supertype binding runs last, on the same object, so the JSANamedAsyncTask fields are
        // filled after this class's own three fields.
        asyncTaskBinding.injectMembers(pInstance);
    }
}
