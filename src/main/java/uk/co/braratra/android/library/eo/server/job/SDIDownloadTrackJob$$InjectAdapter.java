/*
 * Lets the dependency injector build and inject SDIDownloadTrackJob. The linker calls attach
 * first, which resolves the members binding of the JSABackgroundJob.SimpleBackgroundJob supertype.
 * Then get and newInstance build the job with its no-argument constructor and pass it to
 * injectMembers, which hands all injection to that supertype binding.
 */
package uk.co.braratra.android.library.eo.server.job;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

import nz.co.jsalibrary.android.background.JSABackgroundJob;

public final class SDIDownloadTrackJob$$InjectAdapter extends Binding<SDIDownloadTrackJob> implements MembersInjector<SDIDownloadTrackJob>, Provider<SDIDownloadTrackJob> {
    private Binding<JSABackgroundJob.SimpleBackgroundJob> backgroundJobBinding;

    public SDIDownloadTrackJob$$InjectAdapter() {
        // Registers the class under a provider key and a members key. The false marks the binding
        // as not a singleton, so each get builds a new job.
        super("uk.co.braratra.android.library.eo.server.job.SDIDownloadTrackJob", "members/uk.co.braratra.android.library.eo.server.job.SDIDownloadTrackJob", false, SDIDownloadTrackJob.class);
    }

    @Override
    public SDIDownloadTrackJob get() {
        return newInstance();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        this.backgroundJobBinding = (Binding<JSABackgroundJob.SimpleBackgroundJob>) linker.requestBinding("members/nz.co.jsalibrary.android.background.JSABackgroundJob$SimpleBackgroundJob", SDIDownloadTrackJob.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void injectMembers(SDIDownloadTrackJob object) {
        this.backgroundJobBinding.injectMembers(object);
    }

    public SDIDownloadTrackJob newInstance() {
        SDIDownloadTrackJob result = new SDIDownloadTrackJob();
        injectMembers(result);
        return result;
    }
}
