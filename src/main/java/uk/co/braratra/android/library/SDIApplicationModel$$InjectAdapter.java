/*
 * Injects the members of an SDIApplicationModel: attach looks up the analytics tracker binding and
 * the member injector of the JSAModel superclass, and injectMembers sets mAnalyticsTracker before
 * handing the same object to that superclass injector.
 */
package uk.co.braratra.android.library;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import nz.co.jsalibrary.android.model.JSAModel;

import uk.co.braratra.android.library.util.SDIAnalyticsUtil;

public final class SDIApplicationModel$$InjectAdapter extends Binding<SDIApplicationModel> implements MembersInjector<SDIApplicationModel> {
    private Binding<SDIAnalyticsUtil.AnalyticsTracker> analyticsTracker;
    private Binding<JSAModel> baseModel;

    public SDIApplicationModel$$InjectAdapter() {
        super(null, "members/uk.co.braratra.android.library.SDIApplicationModel", false, SDIApplicationModel.class);
    }
    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @Override public void attach(Linker linker) {
        analyticsTracker = (Binding<SDIAnalyticsUtil.AnalyticsTracker>) linker.requestBinding("uk.co.braratra.android.library.util.SDIAnalyticsUtil$AnalyticsTracker", SDIApplicationModel.class, getClass().getClassLoader());
        baseModel = (Binding<JSAModel>) linker.requestBinding("members/nz.co.jsalibrary.android.model.JSAModel", SDIApplicationModel.class, getClass().getClassLoader(), false, true);
    }

    /**
     * Copies injectable dependencies to the given object.
     */
    @Override public void injectMembers(SDIApplicationModel object) {
        object.mAnalyticsTracker = analyticsTracker.get();
        // Runs after this class's own field is set, so JSAModel's injected fields are filled last;
        // calling injectMembers before attach fails with a NullPointerException on these binding
        // fields.
        baseModel.injectMembers(object);
    }

}
