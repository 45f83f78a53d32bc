/*
 * Fills SDIDownloadTrackJob's static sApplicationModel field. attach asks the linker for the
 * SDIApplicationModel binding, and inject, which must run after attach, stores the instance that
 * binding provides, shared by every job.
 */
package uk.co.braratra.android.library.eo.server.job;

import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.StaticInjection;

import uk.co.braratra.android.library.SDIApplicationModel;

public final class SDIDownloadTrackJob$$StaticInjection extends StaticInjection {
    private Binding<SDIApplicationModel> applicationModelBinding;

    @Override
    public void inject() {
        SDIDownloadTrackJob.sApplicationModel = this.applicationModelBinding.get();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        this.applicationModelBinding = (Binding<SDIApplicationModel>) linker.requestBinding("uk.co.braratra.android.library.SDIApplicationModel", SDIDownloadTrackJob.class, getClass().getClassLoader());
    }
}
