// Stand-in for the helper library's nz.co.jsalibrary.android.model.JSAModelProxy (the library is not
// served): a sub-model of a parent model: its property changes are told to the parent's listeners
// (with the sub-model as their source), it shares the parent's lock and settings, and listeners
// added to it are added to the parent.
package nz.co.jsalibrary.android.model;

import java.util.HashMap;

import nz.co.jsalibrary.android.event.JSAOnEventListener;
import nz.co.jsalibrary.android.event.events.JSAPropertyChangeEvent;

public class JSAModelProxy extends JSAModel {

    private static final long serialVersionUID = 1L;

    private final JSAModel mParent;

    public JSAModelProxy(final JSAModel parent) {
        mParent = parent;
    }

    @Override
    public void addListener(final JSAOnEventListener<JSAPropertyChangeEvent> listener) {
        mParent.addListener(listener);
    }

    @Override
    public void removeListener(final JSAOnEventListener<JSAPropertyChangeEvent> listener) {
        mParent.removeListener(listener);
    }

    @Override
    public Object b() {
        return mParent.b();
    }

    @Override
    public void a(final String propertyName, final Object value) {
        mParent.fire(new JSAPropertyChangeEvent(this, propertyName, value));
    }

    @Override
    HashMap<String, Object> settings() {
        return mParent.settings();
    }
}
