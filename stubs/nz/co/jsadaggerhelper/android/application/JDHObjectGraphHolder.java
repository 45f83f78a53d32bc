// Stand-in for the helper library's object graph holder (the library, nz.co.jsadaggerhelper, is
// not served): the application implements it to hand its Dagger graph to the helpers that inject
// objects from a Context (JDHInjectUtil, JDHDaggerBackgroundJob).
package nz.co.jsadaggerhelper.android.application;

import dagger.ObjectGraph;

public interface JDHObjectGraphHolder {

    /**
     * @return The application's object graph.
     */
    ObjectGraph getApplicationObjectGraph();
}
