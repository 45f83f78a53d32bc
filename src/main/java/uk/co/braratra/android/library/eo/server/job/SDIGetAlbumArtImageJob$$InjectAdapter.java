/*
 * Lets the dependency injector build and inject SDIGetAlbumArtImageJob. attach resolves two
 * bindings: the Volley ImageLoader and the members binding of the
 * JSABackgroundJob.SimpleBackgroundJob supertype. Then get and newInstance build a job and run
 * injectMembers on it, so attach must come first or the binding fields are still null.
 */
package uk.co.braratra.android.library.eo.server.job;

import com.android.volley.toolbox.ImageLoader;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

import nz.co.jsalibrary.android.background.JSABackgroundJob;

public final class SDIGetAlbumArtImageJob$$InjectAdapter extends Binding<SDIGetAlbumArtImageJob> implements MembersInjector<SDIGetAlbumArtImageJob>, Provider<SDIGetAlbumArtImageJob> {
    private Binding<ImageLoader> imageLoaderBinding;
    private Binding<JSABackgroundJob.SimpleBackgroundJob> backgroundJobBinding;

    public SDIGetAlbumArtImageJob$$InjectAdapter() {
        // The false marks the binding as not a singleton, so every get returns a fresh job.
        super("uk.co.braratra.android.library.eo.server.job.SDIGetAlbumArtImageJob", "members/uk.co.braratra.android.library.eo.server.job.SDIGetAlbumArtImageJob", false, SDIGetAlbumArtImageJob.class);
    }

    @Override
    public SDIGetAlbumArtImageJob get() {
        return newInstance();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        this.imageLoaderBinding = (Binding<ImageLoader>) linker.requestBinding("com.android.volley.toolbox.ImageLoader", SDIGetAlbumArtImageJob.class, getClass().getClassLoader());
        this.backgroundJobBinding = (Binding<JSABackgroundJob.SimpleBackgroundJob>) linker.requestBinding("members/nz.co.jsalibrary.android.background.JSABackgroundJob$SimpleBackgroundJob", SDIGetAlbumArtImageJob.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void injectMembers(SDIGetAlbumArtImageJob object) {
        // The job's own mImageLoader field is set from the ImageLoader binding first, then the
        // supertype binding injects any members declared higher up the hierarchy.
        object.mImageLoader = this.imageLoaderBinding.get();
        this.backgroundJobBinding.injectMembers(object);
    }

    public SDIGetAlbumArtImageJob newInstance() {
        SDIGetAlbumArtImageJob result = new SDIGetAlbumArtImageJob();
        injectMembers(result);
        return result;
    }
}
