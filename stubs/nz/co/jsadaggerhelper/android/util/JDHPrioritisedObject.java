// Stand-in for the helper library's nz.co.jsadaggerhelper.android.util.JDHPrioritisedObject (the
// library is not served): an object offered to a Dagger set binding with a priority, so that a
// module can offer a default that another module outranks.
package nz.co.jsadaggerhelper.android.util;

import java.util.Collection;

public class JDHPrioritisedObject<T> {

    private final T mObject;
    private final int mPriority;

    public JDHPrioritisedObject(final T object, final int priority) {
        mObject = object;
        mPriority = priority;
    }

    public T getObject() {
        return mObject;
    }

    public int getPriority() {
        return mPriority;
    }

    /**
     * @return The object of the highest priority (the first offered of those that tie), or null
     * when there is none.
     */
    public static <T> T getHighestPriorityObject(final Collection<JDHPrioritisedObject<T>> objects) {
        JDHPrioritisedObject<T> highest = null;
        for (final JDHPrioritisedObject<T> object : objects) {
            if (highest == null || object.mPriority > highest.mPriority) {
                highest = object;
            }
        }
        return highest != null ? highest.mObject : null;
    }
}
