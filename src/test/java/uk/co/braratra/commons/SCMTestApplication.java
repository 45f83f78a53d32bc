package uk.co.braratra.commons;

import android.app.Application;

import dagger.ObjectGraph;

import nz.co.jsadaggerhelper.android.application.JDHObjectGraphHolder;

import uk.co.braratra.commons.module.SCMCoreModule;

/**
 * An application holding the object graph that SCMCoreModule builds, with SCMTestModule giving
 * what the app's own modules would: the application Context, the server config and the OAuth
 * consumer.
 */
public class SCMTestApplication extends Application implements JDHObjectGraphHolder {

    private ObjectGraph mObjectGraph;

    @Override
    public void onCreate() {
        super.onCreate();
        mObjectGraph = ObjectGraph.create(new SCMCoreModule(), new SCMTestModule(this));
        mObjectGraph.injectStatics();
    }

    @Override
    public ObjectGraph getApplicationObjectGraph() {
        return mObjectGraph;
    }
}
