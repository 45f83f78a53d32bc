// Stand-in for the helper library's nz.co.jsadaggerhelper.android.util.JDHInjectUtil (the library
// is not served): injects objects from, and gets objects of, the application's Dagger graph.
package nz.co.jsadaggerhelper.android.util;

import android.content.Context;

import dagger.ObjectGraph;
import nz.co.jsadaggerhelper.android.application.JDHObjectGraphHolder;

public final class JDHInjectUtil {

    private JDHInjectUtil() {
    }

    /**
     * Injects the object's fields from the object graph of the context's application, which must
     * be a {@link JDHObjectGraphHolder}.
     *
     * @return The object.
     */
    public static <T> T inject(final Context context, final T object) {
        final JDHObjectGraphHolder holder = (JDHObjectGraphHolder) context.getApplicationContext();
        return holder.getApplicationObjectGraph().inject(object);
    }

    /**
     * @return The graph's instance of the type.
     */
    public static <T> T get(final ObjectGraph objectGraph, final Class<T> type) {
        return objectGraph.get(type);
    }
}
