package uk.co.braratra.android.library;

import android.support.annotation.NonNull;

import com.android.volley.RequestQueue;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

import nz.co.jsadaggerhelper.android.daggerdrawer.app.JDDActivityContainer;
import nz.co.jsadaggerhelper.android.daggerdrawer.qualifiers.InjectActivityContainer;
import nz.co.jsadaggerhelper.android.qualifiers.InjectApplicationModel;
import nz.co.jsalibrary.android.model.JSAModel;

import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.dagger.SDICoreModule;

/**
 * The build type's module (this build: release). It overrides the graph's runtime config and root
 * model with the prioritised choice of the core module's sets, its request queue with one that
 * caches on the disk, and the drawer activities' container. The running graph uses the module's
 * adapter (SDABuildTypeModule$$ModuleAdapter), which has no {@code newModule()}: the application
 * passes an instance of it.
 */
@Module(
        injects = SDAApplication.class,
        includes = SDAApplicationModule.class,
        overrides = true,
        complete = true,
        library = true
)
public class SDABuildTypeModule {

    private final SDIApplication mApplication;

    /**
     * @param application The application.
     */
    public SDABuildTypeModule(@NonNull final SDIApplication application) {
        mApplication = application;
    }

    @Provides
    @Singleton
    @InjectApplicationModel
    JSAModel provideRootApplicationModel() {
        return getInjected().getRootApplicationModel();
    }

    @Provides
    @Singleton
    RequestQueue provideVolleyRequestQueue() {
        return SDICoreModule.createRequestQueue(mApplication);
    }

    @Provides
    @InjectActivityContainer
    JDDActivityContainer provideActivityContainer() {
        return new JDDActivityContainer();
    }

    @Provides
    @Singleton
    SDIRuntimeConfig provideRuntimeConfig() {
        return getInjected().getRuntimeConfig();
    }

    /**
     * @return The core module's sets, from the application's graph.
     */
    private SDICoreModule.Injected getInjected() {
        return mApplication.getApplicationObjectGraph().get(SDICoreModule.Injected.class);
    }
}
