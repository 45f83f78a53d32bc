// Stand-in for the helper library's nz.co.jsadaggerhelper.android.application.JDHDaggerApplication
// (the library is not served): an application that builds its Dagger object graph from the modules
// its subclass gives (the first time anything asks for the graph, which may be before onCreate),
// runs the graph's static injections, and injects itself in onCreate.
package nz.co.jsadaggerhelper.android.application;

import android.app.Application;

import dagger.ObjectGraph;

public abstract class JDHDaggerApplication extends Application implements JDHObjectGraphHolder {

    private ObjectGraph mObjectGraph;

    /**
     * @return The modules of the application's graph (instances, or classes for modules made with
     * their no-argument constructor).
     */
    protected abstract Object[] getModules();

    @Override
    public synchronized ObjectGraph getApplicationObjectGraph() {
        if (mObjectGraph == null) {
            mObjectGraph = ObjectGraph.create(getModules());
            mObjectGraph.injectStatics();
        }
        return mObjectGraph;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        getApplicationObjectGraph().inject(this);
    }
}
