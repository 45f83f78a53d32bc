package uk.co.braratra.android.library;

import android.support.annotation.NonNull;

import javax.inject.Named;
import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

import nz.co.jsadaggerhelper.android.util.JDHPrioritisedObject;
import nz.co.jsalibrary.android.model.JSAModel;

import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.config.SDIRuntimeConfigImpl;
import uk.co.braratra.android.library.dagger.SDICoreModule;
import uk.co.braratra.android.library.dagger.SDIUiCoreModule;

/**
 * The application's module: it offers the application's runtime config and root model to the
 * core module's prioritised sets, above the library's defaults. The running graph uses the
 * module's adapter (SDAApplicationModule$$ModuleAdapter), which has no {@code newModule()}: the
 * application passes an instance of it.
 */
@Module(
        injects = SDAApplication.class,
        includes = SDIUiCoreModule.class,
        complete = true,
        library = true
)
public class SDAApplicationModule {

    /**
     * The priority of the application's offers, above the library's
     * {@link SDICoreModule#DEFAULT_PRIORITY}.
     */
    public static final int APPLICATION_PRIORITY = SDICoreModule.DEFAULT_PRIORITY + 10;

    private final SDIApplication mApplication;

    /**
     * @param application The application.
     */
    public SDAApplicationModule(@NonNull final SDIApplication application) {
        mApplication = application;
    }

    @Provides(type = Provides.Type.SET)
    @Named("runtime_config")
    @Singleton
    JDHPrioritisedObject<SDIRuntimeConfig> provideRuntimeConfig() {
        return new JDHPrioritisedObject<SDIRuntimeConfig>(new SDIRuntimeConfigImpl(mApplication), APPLICATION_PRIORITY);
    }

    @Provides(type = Provides.Type.SET)
    @Named("application_model_root")
    @Singleton
    JDHPrioritisedObject<JSAModel> provideRootApplicationModel() {
        return new JDHPrioritisedObject<JSAModel>(SDICoreModule.createApplicationModel(mApplication), APPLICATION_PRIORITY);
    }
}
