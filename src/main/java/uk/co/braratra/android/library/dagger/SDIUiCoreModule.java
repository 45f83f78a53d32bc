package uk.co.braratra.android.library.dagger;

import dagger.Module;
import dagger.Provides;

import nz.co.jsadaggerhelper.android.daggerdrawer.app.JDDActivityContainer;
import nz.co.jsadaggerhelper.android.daggerdrawer.qualifiers.InjectActivityContainer;

import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.SDIUiApplicationModel;
import uk.co.braratra.android.library.util.SDIDialogUtil;

/**
 * The user interface's module: the activities, fragments and jobs of the screens, over the core
 * module. The running graph uses the module's adapter (SDIUiCoreModule$$ModuleAdapter), which
 * makes the module with its no-argument constructor.
 */
@Module(
        includes = SDICoreModule.class,
        staticInjections = SDIDialogUtil.class,
        complete = true,
        library = true
)
public class SDIUiCoreModule {

    public SDIUiCoreModule() {
    }

    /**
     * Not a singleton: each drawer activity gets a container of its own.
     */
    @Provides
    @InjectActivityContainer
    JDDActivityContainer provideActivityContainer() {
        return new JDDActivityContainer();
    }

    /**
     * Not a singleton: each screen gets its own view of the application model.
     */
    @Provides
    SDIUiApplicationModel provideUIApplicationModel(final SDIApplicationModel applicationModel) {
        return new SDIUiApplicationModel(applicationModel);
    }
}
