package uk.co.braratra.android.library;

import java.util.List;

/**
 * The application (the manifest's): the library's application with the application's own module
 * and its build type's.
 */
public class SDAApplication extends SDIUiApplication {

    @Override
    protected List<Object> getModuleList() {
        final List<Object> modules = super.getModuleList();
        modules.add(new SDAApplicationModule(this));
        modules.add(new SDABuildTypeModule(this));
        return modules;
    }
}
